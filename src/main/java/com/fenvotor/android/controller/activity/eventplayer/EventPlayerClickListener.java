/*
 * Lets one listener class serve six EventPlayer controls: the type given at construction picks
 * which static EventPlayer handler receives the player and the clicked view. Types 0 to 4 map to
 * back, download, player control, next event and previous event.
 */
package com.fenvotor.android.controller.activity.eventplayer;

import android.view.View;

public final class EventPlayerClickListener implements View.OnClickListener {
    public final EventPlayer player;
    public final int type;

    public EventPlayerClickListener(EventPlayer player, int type) {
        this.type = type;
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                EventPlayer.onBackClick(this.player, view);
                return;
            case 1:
                EventPlayer.onDownloadButtonClick(this.player, view);
                return;
            case 2:
                EventPlayer.onPlayerControlClick(this.player, view);
                return;
            case 3:
                EventPlayer.onNextEventClick(this.player, view);
                return;
            case 4:
                EventPlayer.onPreviousEventClick(this.player, view);
                return;
            // Every type above 4, or below 0, lands here and calls onKeepPlayingClick.
            default:
                EventPlayer.onKeepPlayingClick(this.player, view);
                return;
        }
    }
}
