/*
 * Routes a click to one of two EdgeAnalyticFilter actions, chosen by the mode fixed at
 * construction, so one listener class serves both controls.
 */
package com.fenvotor.android.obfuscation.sliders;

import android.view.View;

public final class EdgeAnalyticFilterClickListener implements View.OnClickListener {
    public final int mode;
    public final EdgeAnalyticFilter filter;

    public EdgeAnalyticFilterClickListener(EdgeAnalyticFilter filter, int i) {
        this.mode = i;
        this.filter = filter;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        EdgeAnalyticFilter filter = this.filter;
        switch (i) {
            case 0:
            filter.onCloseClick();
                return;
            // Every mode other than 0, not only 1, runs check-all.
            default:
                filter.onCheckAllClick();
                return;
        }
    }
}
