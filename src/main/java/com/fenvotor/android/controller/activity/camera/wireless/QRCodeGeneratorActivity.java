package com.fenvotor.android.controller.activity.camera.wireless;

import android.os.Bundle;

import com.fenvotor.android.controller.activity.camera.AddCameraBaseActivity;
import com.fenvotor.android.controller.activity.camera.AddCameraBaseFragment;

/**
 * Add-camera screen that shows, full width, the Wi-Fi QR code made for the camera to read
 * (QRCodeGeneratorViewRelativeLayout holds the image); Next carries on with the step's actions.
 */
public class QRCodeGeneratorActivity extends AddCameraBaseActivity {

    @Override
    public AddCameraBaseFragment createFragment(Bundle arguments) {
        // The whole screen lives in the fragment; this activity only picks it for the add-camera
        // base.
        return QRCodeGeneratorFragment.newInstance(arguments);
    }
}
