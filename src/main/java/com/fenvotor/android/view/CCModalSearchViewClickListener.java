/*
 * Routes a view click to one of two static handlers on CCModalSearchView, picked by the mode fixed
 * at construction: mode 0 goes to onPrimaryViewClick, and every other value, negative ones
 * included, goes to onSecondaryViewClick, each given the held search view and the clicked view.
 */
package com.fenvotor.android.view;

import android.view.View;

public final class CCModalSearchViewClickListener implements View.OnClickListener {

    public final int mode;
    public final CCModalSearchView searchView;

    public CCModalSearchViewClickListener(CCModalSearchView searchView, int mode) {
        this.mode = mode;
        this.searchView = searchView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        CCModalSearchView searchView = this.searchView;
        switch (mode) {
            case 0:
                CCModalSearchView.onPrimaryViewClick(searchView, view);
                return;
            default:
                CCModalSearchView.onSecondaryViewClick(searchView, view);
                return;
        }
    }
}
