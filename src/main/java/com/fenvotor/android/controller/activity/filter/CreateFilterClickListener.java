/*
 * Dispatches clicks from the filter-creation screen to CreateFilterActivity's static handlers,
 * with one listener instance per control and type choosing the handler. The values fall into
 * groups: actions (0 apply, 1 cancel, 2 finish, 3 clear), dropdown openers (4 camera through 9
 * sign), adding a cloud AI filter (10), confirming group or event choices (11, 12), and checkbox
 * clicks (13 camera, 14 group, anything else event).
 */
package com.fenvotor.android.controller.activity.filter;

import android.view.View;

public final class CreateFilterClickListener implements View.OnClickListener {
    public final CreateFilterActivity activity;
    public final int type;

    public CreateFilterClickListener(CreateFilterActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The numbers are fixed at construction, so renumbering a case changes which handler every
        // listener already built with that number calls.
        switch (this.type) {
            case 0:
                CreateFilterActivity.onApplyClick(this.activity, view);
                return;
            case 1:
                CreateFilterActivity.onCancelClick(this.activity, view);
                return;
            case 2:
                CreateFilterActivity.finishOnClick(this.activity, view);
                return;
            case 3:
                CreateFilterActivity.onClearFilterClick(this.activity, view);
                return;
            case 4:
                CreateFilterActivity.onCameraDropDownClick(this.activity, view);
                return;
            case 5:
                CreateFilterActivity.onGroupDropDownClick(this.activity, view);
                return;
            case 6:
                CreateFilterActivity.onEventDropDownClick(this.activity, view);
                return;
            case 7:
                CreateFilterActivity.onHardwareEventDropDownClick(this.activity, view);
                return;
            case 8:
                CreateFilterActivity.onCloudAiDropDownClick(this.activity, view);
                return;
            case 9:
                CreateFilterActivity.onSignDropDownClick(this.activity, view);
                return;
            case 10:
                CreateFilterActivity.onAddCloudAiFilterClick(this.activity, view);
                return;
            case 11:
                CreateFilterActivity.onGroupSelectionDone(this.activity, view);
                return;
            case 12:
                CreateFilterActivity.onEventApplyClick(this.activity, view);
                return;
            case 13:
                CreateFilterActivity.onCameraCheckBoxClick(this.activity, view);
                return;
            case 14:
                CreateFilterActivity.onGroupCheckBoxClick(this.activity, view);
                return;
            // Covers 15 and every unlisted value, so any unknown number acts as an event checkbox
            // click.
            default:
                CreateFilterActivity.onEventCheckBoxClick(this.activity, view);
                return;
        }
    }
}
