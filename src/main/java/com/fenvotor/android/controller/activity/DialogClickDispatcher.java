/*
 * Routes a dialog button click to one of four handlers, chosen by the integer kind fixed at
 * construction, and passes the stored target, the dialog and the clicked button to it. The target
 * is cast only when the click arrives, so it must match the type expected by the handler for that
 * kind, or the click throws ClassCastException.
 */
package com.fenvotor.android.controller.activity;

import android.content.DialogInterface;

import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.camera.CamerasFragment;
import com.fenvotor.android.controller.activity.settings.management.PlanActivity;
import com.fenvotor.android.controller.activity.util.UtilsMethod;

/**
 * Dialog click listener that dispatches to one of several handlers selected by {@code kind},
 * passing {@code target} along with the dialog and the clicked button.
 */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * The argument order (target, kind) differs from the field order.
     */
    public DialogClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Object target = this.target;
        // Kinds 0, 1 and 2 each select one handler; any other value, including a negative one,
        // takes the default branch.
        switch (kind) {
            case 0: MainAppTemplateActivity.onConnectionAlertRetry((MainAppTemplateActivity) target, dialog, which); return;
            case 1: CamerasFragment.onGroupingDialogClick((CamerasActivity) target, dialog, which); return;
            case 2: PlanActivity.onDeleteConfirmed((PlanActivity) target, dialog, which); return;
            default: ((UtilsMethod.Companion) null).invokeAlertCallback((UtilsMethod.AlertDialogCallBack) target, dialog, which); return;
        }
    }
}
