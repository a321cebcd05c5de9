/*
 * Hosts SettingsFragment in frame_container, hides three custom action-bar controls, and forwards
 * the base activity's refresh start, refresh finish and user-model state events to that fragment.
 * Each forwarder looks the fragment up again by container id instead of keeping a reference.
 */
package com.fenvotor.android.controller.activity.settings;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

public class SettingsActivity extends MainAppBaseActivity {

    private static final String TAG = "SettingsActivity";

    /**
     * Reports this screen as the Settings entry to the inherited side-menu handling.
     */
    @Override public final SideMenuCellType getCurrentCellType() {

        return SideMenuCellType.SideMenuCellType_Settings;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.logDebugWithContext(this, TAG, "onCreateView");

        super.onCreate(savedInstanceState);

        SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager()
            .findFragmentById(R.id.frame_container);

        if(fragment == null) {
            fragment = SettingsFragment.newInstance();
        }

        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the existing fragment in frame_container, which the lookup above then returns.
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_container, fragment)
                .commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // These ids are looked up in the action bar's custom view, so that view must already
            // be set when the menu is created.
            actionBar.getCustomView().findViewById(R.id.right_button).setVisibility(View.GONE);
            actionBar.getCustomView().findViewById(R.id.right_button_2).setVisibility(View.GONE);
            actionBar.getCustomView().findViewById(R.id.groupSelectorIcon).setVisibility(View.GONE);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onRefreshFinish() {
        super.onRefreshFinish();

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        SettingsFragment fragment = (SettingsFragment) fragmentManager.findFragmentById(R.id.frame_container);
        // Relies on the fragment that onCreate added to frame_container still being there.
        fragment.onRefreshFinish();
    }

    @Override
    public void onRefreshStart() {
        super.onRefreshStart();

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        SettingsFragment fragment = (SettingsFragment) fragmentManager.findFragmentById(R.id.frame_container);
        fragment.onRefreshStart();
    }

    @Override
    public void onRefreshStateUpdated(Model.SubModel submodel) {
        super.onRefreshStateUpdated(submodel);

        // Only refresh updates for the USER submodel reach the fragment; other submodels are
        // handled by the base class alone.
        if(submodel == Model.SubModel.USER) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            SettingsFragment fragment = (SettingsFragment) fragmentManager.findFragmentById(R.id.frame_container);
            fragment.onRefreshStateUpdated();
        }
    }
}
