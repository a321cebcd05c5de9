/*
 * Passes the boolean answer of a two-button CCOKDialog back to EventPlayer, with the handler
 * chosen by the type fixed at construction. Type 0 goes to onReadMediaPermissionResult, and any
 * other value goes to onTwoButtonDialogResult.
 */
package com.fenvotor.android.controller.activity.eventplayer;

import com.fenvotor.android.view.CCOKDialog;

public final class EventPlayerDialogResult implements CCOKDialog.CCTwoButtonDialogResult {
    public final EventPlayer player;
    public final int type;

    public EventPlayerDialogResult(EventPlayer player, int type) {
        this.type = type;
        this.player = player;
    }

    @Override
    public final void onComplete(boolean result) {
        switch (this.type) {
            case 0:
                EventPlayer.onReadMediaPermissionResult(this.player, result);
                return;
            default:
                EventPlayer.onTwoButtonDialogResult(this.player, result);
                return;
        }
    }
}
