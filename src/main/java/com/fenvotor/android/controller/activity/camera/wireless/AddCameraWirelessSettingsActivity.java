/*
 * An activity that hosts the add-camera variant of the wireless settings screen. createFragment
 * reuses a fragment already attached to the content container, for example after recreation, and
 * otherwise builds a new one from the intent extras. The options menu adds a close item that sends
 * the flow back to its parent screen.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;

public class AddCameraWirelessSettingsActivity extends CameraWirelessSettingsActivity {

    @Override
    public CameraWirelessSettingsFragment createFragment() {
        // Looking up the existing fragment first prevents a second copy from being added when the
        // activity is recreated.
        CameraWirelessSettingsFragment fragment = (CameraWirelessSettingsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = AddCameraWirelessSettingsFragment.newInstance(getIntent().getExtras());
        }

        return fragment;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_camera_wireless_actionbar, menu);
        closeMenuItem = CCUtils.INSTANCE.prepareMenuItem(this, getResources(), menu, R.id.action_close, R.string.CLOSE_VIEW_FA_ICON, R.string.MENU_CLOSE_IMAGE_NAME);

        return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // activity specific actions
        if (id == android.R.id.home) {
            // UP navigation action
            onBackPressed();
            return true;
        }else if (id == R.id.action_close) {

            FragmentManager fm = getSupportFragmentManager();
            // The cast assumes the content fragment is an AddCameraWirelessSettingsFragment. This
            // holds when createFragment supplied it.
            AddCameraWirelessSettingsFragment mForecastFragment = (AddCameraWirelessSettingsFragment)fm.findFragmentById(android.R.id.content);
            // This relaunches the parent activity with clear-top flags before the back press below
            // finishes this screen.
            mForecastFragment.clearStackToParent();

            onBackPressed();
            return true;
        }

        // Unhandled ids return false so that other handlers can process them.
        return false;
	}

}
