package com.fenvotor.android.controller.activity.camera.wireless;

import android.os.Bundle;

import com.fenvotor.android.controller.activity.camera.AddCameraBaseActivity;
import com.fenvotor.android.controller.activity.camera.AddCameraBaseFragment;

/**
 * Add-camera screen shown when a camera that supports Wi-Fi has no network set yet: the user sets
 * it up (WirelessSettingsActivity) or skips to the next step.
 */
public class AddCameraWirelessSetupInfoActivity extends AddCameraBaseActivity {

    @Override
    public AddCameraBaseFragment createFragment(Bundle arguments) {
        // The whole screen lives in the fragment; this activity only picks it for the add-camera
        // base.
        return AddCameraWirelessSetupInfoFragment.newInstance(arguments);
    }
}
