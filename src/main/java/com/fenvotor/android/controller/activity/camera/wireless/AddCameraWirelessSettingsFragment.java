/*
 * The wireless-settings step of the add-camera flow. loadCameraModel reads the step number, parent
 * activity id, camera type and the previous actions and output from the fragment arguments, and
 * requires the shared AddCameraControlModel. Retrieve and save take the camera token and type from
 * that model's current map. The Next button saves with savingFromButton set, so
 * onWirelessSetResponse moves on to the next step, or offers a skip on failure, instead of only
 * showing an alert. goToNextStep either starts AddCameraBaseActivity for the following step or
 * returns to the parent screen that started the flow.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.camera.AddCameraBaseActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.schedule.SchedulesActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.AddCameraControlModel;
import com.fenvotor.android.model.camera.field.Step;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.fenvotor.android.view.CCOKDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AddCameraWirelessSettingsFragment extends CameraWirelessSettingsFragment {
	public static final String TAG = "AddCameraWirelessSettingsFragment";

	/**
	 * The step number and the fields below are filled from the arguments in loadCameraModel and
	 * forwarded to the next step.
	 */
	public int                            stepNumber               = 0;
	public String                         cameraType               = null;
	/**
	 * Selects the parent screen in clearStackToParent: 2 is Schedules, 3 is Settings, and 1 or any
	 * other value is Cameras.
	 */
	public int                            parentActivityId         = 0;
	/**
	 * Ensures the network scan starts only on the first resume of this fragment instance.
	 */
	public boolean                        scanStarted              = false;
	public ArrayList<String>              lastActions              = null;
	public HashMap<String, Object>        lastOutput               = null;
	public AddCameraControlModel          cameraControlModel       = null;
	/**
	 * True only between a Next-button save and its response. It decides whether a response
	 * advances the flow or just shows an alert.
	 */
	public boolean                        savingFromButton         = false;

    @Override
    public final String getCameraType() {
        return this.cameraType;
    }

    @Override
    public final String getLogTag() {return TAG;}

	@SuppressLint("InflateParams")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreateView");

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Both lookups tolerate a null root view or a view missing from the layout.
        View buttonContainer = rootView == null ? null :rootView.findViewById(R.id.button_container);
        if (buttonContainer != null){
            buttonContainer.setVisibility(View.VISIBLE);
        }

        Button nextButton = rootView == null ? null : (Button) rootView.findViewById(R.id.next_button);
        if(nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the click through the static helper, which calls the private
                    // button-save path.
                    triggerSaveFromButton(AddCameraWirelessSettingsFragment.this);
                }
            });
        }

		return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The no-scan subclass skips scanning. The flag is set before the scan starts, so later
        // resumes do not start another one.
        if (!scanStarted &&  !(this instanceof AddCameraWirelessSettings_NoScan_Fragment)) {
            scanStarted = true;
            // Show a refreshing spinner while the network list is being retrieved.
            String title = getResources().getString(R.string.label_camera_wireless_scanning);
            showRefreshSpinner(title, null);
            scanWifiNetworks();
        }
    }

	/**
	 * Edits do nothing here; changes are only acted on when saved.
	 */
	@Override
	public void onSettingsEdited(String networkName, String networkPassword, Enums.WirelessEncyptionType networkType) {
	}

    // Override the Save Wireless Setting to handle moving to the next screen.
    // If there is an error don't go to the next screen, allow the user to Skip to the next screen.
    @Override
    public void onWirelessSetResponse(ResponseCode responseCode) {

        String title = "";
        String message = "";

        // Success from a button save moves straight on. Success from any other save only shows a
        // confirmation alert.
        if (responseCode == ResponseCode.SUCCESS) {

            if (savingFromButton) {
                goToNextStep();
            } else {
                title = getActivity().getResources().getString(R.string.label_camera_wireless_saving_success_title);
                message = getActivity().getResources().getString(R.string.label_camera_wireless_saving_success_message);
                showAlert(title, message, null);
            }
        } else {

            if (savingFromButton) {
                // A failed button save offers a choice. When continuePressed is true, the flow
                // advances even though the settings were not saved. Otherwise it stays on this
                // screen.
                showDecisionAlert(getString(R.string.label_camera_wireless_saving_failed_title), getString(R.string.label_add_camera_wireless_saving_failed_on_next), new CCOKDialog.CCTwoButtonDialogResult() {
                    @Override
                    public void onComplete(boolean continuePressed) {
                        if (continuePressed) {
                            goToNextStep();
                        }
                    }
                }, getString(R.string.label_alert_try_again), getString(R.string.Button_Text_skip_wifi_setup));
            } else {
                title = getActivity().getResources().getString(R.string.label_camera_wireless_saving_failed_title);
                message = responseCode.getLabel(getActivity());
                showAlert(title, message, null);
            }
        }


        // Must set the saving state to false.
        savingFromButton = false;
        String spinnerMessage = (responseCode == ResponseCode.SUCCESS) ? getString(R.string.spinner_text_success) : getString(R.string.spinner_text_failure);
        hideRefreshSpinner(spinnerMessage, null);
    }

	@Override
	public final boolean loadCameraModel(Bundle savedInstanceState) {
        // Set before the superclass load runs.
        networkRetrieved = true;

        // Any failure in the superclass load, missing arguments, or missing model data returns
        // false.
        boolean success = super.loadCameraModel(savedInstanceState);

        if (!success){
            return false;
        }

		Bundle bundle = getArguments();
		if (bundle == null) {
            return false;
		}

		Model model = Model.getInstance();
		if (model == null) {
			CCAndroidLog.d(getActivity(), TAG, "Null model");
			return false;
		}

        cameraControlModel = model.getAddCameraControlModel();
        if (cameraControlModel == null) {
            CCAndroidLog.d(getActivity(), TAG, "Null control model");
            return false;
        }

		if (!cameraControlModel.doesCameraTypeListExist()) {
			CCAndroidLog.d(getActivity(), TAG, "No camera types");
			return false;
        }

		// Missing keys fall back to step 0, parent id 0 (which means Cameras) and a null camera
		// type.
		this.stepNumber               = bundle.getInt(getResources().getString(R.string.add_camera_step_number), 0);
		this.parentActivityId         = bundle.getInt(getResources().getString(R.string.key_parent_activity_id), 0);
		this.cameraType               = bundle.getString(getResources().getString(R.string.add_camera_camera_type), null);
		this.lastActions              = bundle.getStringArrayList(getResources().getString(R.string.add_camera_last_actions));
		
		Serializable serializedOutputMap = bundle.getSerializable(getResources().getString(R.string.add_camera_last_output));
		// The instanceof check leaves lastOutput null if the stored value is absent or is not a
		// HashMap.
		if (serializedOutputMap instanceof HashMap<?, ?>) {
            this.lastOutput = CCObjectUtil.uncheckedCast(serializedOutputMap);
        }

        return true;
	}

	@Override
	public final void retrieveSettings() {
		// Token and type come from the control model's current map, not from the cameraType field.
		// If either is missing, the request is never made and BAD_REQUEST goes straight to the
		// response handler.
		HashMap<String, Object> dict = cameraControlModel.getCurrentMap();
		String cameraToken = (String) dict.get(getResources().getString(R.string.json_field_camera_token));
		String cameraType = (String) dict.get(getResources().getString(R.string.json_field_camera_type));
		if (cameraType != null && cameraToken != null) {
			cameraModel.retrieveWireless(cameraType, cameraToken);
		} else {
			onWirelessRetrieveResponse(ResponseCode.BAD_REQUEST, null);
		}
	}

	@Override
	public void saveWirelessSettings(String networkName, String networkPassword,
			Enums.WirelessEncyptionType networkType) {
		HashMap<String, Object> dict = cameraControlModel.getCurrentMap();
		String cameraToken = (String) dict.get(getResources().getString(R.string.json_field_camera_token));
		String cameraType = (String) dict.get(getResources().getString(R.string.json_field_camera_type));
		if (cameraType != null && cameraToken != null) {
			cameraModel.setWireless(cameraType, cameraToken, networkName, networkType, networkPassword);
		} else {
			// During a Next-button save, this BAD_REQUEST leads to the skip decision alert rather
			// than a plain failure alert.
			onWirelessSetResponse(ResponseCode.BAD_REQUEST);
		}
	}

    public final void goToNextStep() {
        hideSoftKeyBoard();

        // The next step depends on the camera type, the current step number and whether
        // auto-config is on. A null result means the flow is finished.
        Step nextStep = cameraControlModel.getNextStep(cameraType, stepNumber, cameraControlModel.isAutoConfig());

        if (nextStep != null) {
            // Go to next step
            Intent intent = new Intent(getActivity(), AddCameraBaseActivity.class);
            intent.putExtra(getResources().getString(R.string.add_camera_step_number), nextStep.getValue());
            intent.putExtra(getResources().getString(R.string.add_camera_camera_type), cameraType);
            intent.putExtra(getResources().getString(R.string.add_camera_auto_config), cameraControlModel.isAutoConfig());

            intent.putStringArrayListExtra(getResources().getString(R.string.add_camera_last_actions), lastActions);
            intent.putExtra(getResources().getString(R.string.add_camera_last_output), lastOutput);
            // When the next step does not allow going back, the parent is relaunched with
            // clear-top first. The next step then starts on top of it, leaving no earlier steps
            // behind it.
            if (!nextStep.doesAllowPrevious()) {
                this.clearStackToParent();
            }
            startActivity(intent);

            getActivity().overridePendingTransition(R.anim.push_up_in,   R.anim.fadeout);

        } else {
            // Go back to main page
            this.clearStackToParent();

            // The flow is finished. Only the transition animation for returning to the parent is
            // set here.
            getActivity().overridePendingTransition(R.anim.fadein,  R.anim.push_down_out);
        }
    }

    public void clearStackToParent() {
        Intent intent;

        // Example: parentActivityId 2 opens SchedulesActivity; 0 or 7 falls through to the default
        // and opens CamerasActivity.
        switch (this.parentActivityId) {
            case 2:  // Schedules
                intent = new Intent(this.getActivity(), SchedulesActivity.class);
                break;
            case 3:  // settings
                intent = new Intent(this.getActivity(), SettingsActivity.class);
                break;
            case 1:  // Cameras
            default:
                intent = new Intent(this.getActivity(), CamerasActivity.class);
                break;
        }

        // With CLEAR_TOP and SINGLE_TOP, an existing instance of the parent is brought to the
        // front and every activity above it is finished, which removes the add-camera screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    // Instead of calling saveSettings() directly, call it from this method.
    // This is for example for Next button saves that go to the next screen.
    private void saveSettingsFromButton() {
        this.savingFromButton = true;
        // Marking the settings as changed makes the superclass save run even when the user edited
        // nothing.
        settingsChanged = true;
        super.saveSettings();
    }

    public static void triggerSaveFromButton(AddCameraWirelessSettingsFragment fragment) {
        fragment.saveSettingsFromButton();
    }

    @Override
    public void saveSettings() {
        // A save that did not start from the Next button clears the flag, so its response only
        // shows an alert.
        savingFromButton = false;
        super.saveSettings();
    }


    private void hideSoftKeyBoard(){
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view has focus.
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    public static AddCameraWirelessSettingsFragment newInstance(Bundle args) {
        AddCameraWirelessSettingsFragment fragment = new AddCameraWirelessSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
