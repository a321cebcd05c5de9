package com.fenvotor.android.controller.activity.camera;

import android.os.Bundle;

/**
 * Add-camera screen shown when a camera could not be reached after it was added (AMCREST and
 * SPECO cameras): EthernetHelpFragment asks the user to plug the camera in by Ethernet, tries to
 * connect again and, failing that, looks for it on the local network (ONVIF) and restarts it.
 */
public class EthernetHelpActivity extends AddCameraBaseActivity {

    @Override
    public AddCameraBaseFragment createFragment(Bundle arguments) {
        // Only the fragment differs; the base activity still copies the extras, adds the fragment
        // once and handles close and back.
        return EthernetHelpFragment.newInstance(arguments);
    }
}
