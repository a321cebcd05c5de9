package com.fenvotor.android.controller.activity.camera.wireless;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;

/**
 * Base of the camera Wi-Fi screens (add flow, edit, edit by QR code). The subclass makes the
 * CameraWirelessSettingsFragment, which is shown in the content view; the encryption type picker
 * (StringSelectorActivity, request code 1) answers to this activity and is passed on to the
 * fragment. The Save menu item saves the edited network; leaving the screen stops the fragment's
 * wireless requests.
 */
public abstract class CameraWirelessSettingsActivity extends MainAppTemplateActivity {

    /**
     * Must match the code the picker is started with; results for any other code are not passed to
     * the fragment.
     */
    private static final int ENCRYPTION_SELECTOR_REQUEST_CODE = 1;

    // The close item of the subclasses' menus, kept to be referred to later.
    public MenuItem closeMenuItem = null;

    /**
     * The fragment to show: the one already in the content view (after recreation) or a new one,
     * or null when the extras do not name a camera.
     */
    public abstract CameraWirelessSettingsFragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called on every creation, so after a restore it has to hand back the fragment already
        // there rather than a second one.
        CameraWirelessSettingsFragment fragment = createFragment();
        // Only the first creation adds the fragment; after a restore the fragment manager has
        // re-added it already.
        if (savedInstanceState == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.wireless_settings));
    }

    private CameraWirelessSettingsFragment currentFragment() {
        return (CameraWirelessSettingsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.camera_wireless_settings_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts as back, so it stops the wireless requests too.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_save) {
            CameraWirelessSettingsFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.saveSettings();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data reaches the fragment; a cancelled picker leaves it
        // untouched.
        if (requestCode == ENCRYPTION_SELECTOR_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            CameraWirelessSettingsFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.onActivityResult(data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        CameraWirelessSettingsFragment fragment = currentFragment();
        // willStop runs only when the fragment has a camera model. It runs before
        // super.onBackPressed, since leaving may destroy the fragment.
        if (fragment != null && fragment.cameraModel != null) {
            fragment.willStop();
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }
}
