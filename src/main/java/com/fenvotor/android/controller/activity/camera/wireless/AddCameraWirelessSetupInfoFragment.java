/*
 * A step in the add-camera flow that offers a choice: set up Wi-Fi or skip it. onCreateView
 * returns no view when the inherited setup is invalid or the user is neither an admin nor an
 * owner. The Wi-Fi button builds a WirelessSettingsActivitySetup from this step's data and the
 * camera token, stores it in WirelessSettingsActivity's companion, and then starts that activity.
 * The skip button calls the inherited goToNextStep.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.camera.AddCameraBaseFragment;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

public class AddCameraWirelessSetupInfoFragment extends AddCameraBaseFragment {
    private static final String TAG = "AddCameraWirelessSetupInfoFragment";
    public static final int wifiSetupStepIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CCAndroidLog.d(getActivity(), TAG, "onCreateView");

        // Both guards return before isViewActive is set, so the fragment is only marked active
        // when the view is actually built.
        if (!setupValid) {
            return null;
        }

        if (!Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType()) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.activity_add_wireless_setup_info, container, false);
        Button wifiSetupButton = (Button) rootView.findViewById(R.id.do_wifi_setup_button);
        // Each button is wired only if the layout contains it.
        if(wifiSetupButton != null) {
            wifiSetupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToWiFiSetupFrom(AddCameraWirelessSetupInfoFragment.this);
                }
            });
        }
        Button skipWifiSetupButton = rootView.findViewById(R.id.skip_wifi_setup_button);
        if (skipWifiSetupButton != null ) {
            skipWifiSetupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToNextStep();
                }
            });
        }

        isViewActive = true;

        // Update title
        getActivity().setTitle(getResources().getString(R.string.Step_Title_ethernet_wifi_setup));

        return rootView;
    }

    private void goToWiFiSetup() {
        // Go to Wireless settings screen
        WirelessSettingsActivitySetup setupObject = new WirelessSettingsActivitySetup(
                getString(R.string.Step_Title_ethernet_wifi_setup),
                stepNumber,
                controlModel.isAutoConfig(),
                cameraType,
                (String) controlModel.getCurrentMap().get(getResources().getString(R.string.json_field_camera_token)),
                null,
                lastActions,
                lastOutput,
                true,
                WirelessSettingsType.NONE,
                WirelessSettingsType.TOKEN,
                WirelessSettingsType.TOKEN,
                WirelessSaveResponseAction.ADD,
                WirelessSaveType.NEXT_BUTTON
        );
        // The setup object is passed through a static on the companion rather than in intent
        // extras. It is stored before the activity is started.
        WirelessSettingsActivity.Companion.setSetupObject(setupObject);

        Intent intent = new Intent(getActivity(), WirelessSettingsActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
    }

    /**
     * Gives the click listener a static entry point to the private method.
     */
    public static void goToWiFiSetupFrom(AddCameraWirelessSetupInfoFragment fragment) {
        fragment.goToWiFiSetup();
    }

    public static AddCameraWirelessSetupInfoFragment newInstance(Bundle args) {
        AddCameraWirelessSetupInfoFragment fragment = new AddCameraWirelessSetupInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
