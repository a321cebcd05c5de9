/*
 * Runs one step of a multi-step add-camera flow inside a fragment, building that step's views from
 * the shared add-camera control model and handling the model's callbacks. onCreate reads the step
 * number, camera type and auto-config flag from the arguments and sets setupValid. onCreateView
 * then builds either a settings list or the model's modify views. onResume and onPause attach this
 * fragment as the action, control and wireless listener and detach it again. A finished step
 * launches a new AddCameraBaseActivity for the next step; after the last step the camera is added
 * to the camera list and its timeline is opened. Selector and settings-dialog callbacks write the
 * chosen values back into the control model, which holds the state shared across steps.
 */
package com.fenvotor.android.controller.activity.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.adapter.ARSettingsUtils;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.adapter.camera_details.CCAdapter_CameraDetails;
import com.fenvotor.android.adapter.settings.CCAdapterSetting;
import com.fenvotor.android.adapter.settings.CCAdapterSettings;
import com.fenvotor.android.adapter.settings.CCAdapterSettingsDelegate;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.controller.activity.CCSelectorActivity;
import com.fenvotor.android.controller.activity.QRCodeReaderActivity2;
import com.fenvotor.android.controller.activity.camera.wireless.AddCameraWirelessSetupInfoActivity;
import com.fenvotor.android.controller.activity.camera.wireless.QRCodeGeneratorFragment;
import com.fenvotor.android.controller.activity.newcamera.AddedNewCameraActivity;
import com.fenvotor.android.controller.activity.notification.NotificationSetting;
import com.fenvotor.android.controller.activity.schedule.SchedulesActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.controller.activity.timeline.TimelineActivity;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.controller.alert.CCAlertController;
import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.AddCameraControlModel;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.Step;
import com.fenvotor.android.model.camera.wireless.WirelessNetwork;
import com.fenvotor.android.model.camera.wireless.WirelessNetworkList;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCDialogTableView;
import com.fenvotor.android.view.CCOKDialog;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldListViewWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements four listener roles so the single control model can report action progress, field
 * selections, settings-dialog events and wireless results to the step fragment that registered in
 * onResume and has not yet paused.
 */
public class AddCameraBaseFragment extends CCFragment implements ModifyCameraControlModel.ModifyCameraActionListener, CameraModel.CameraModelWirelessListener, ModifyCameraControlModel.ModifyCameraControlListener, CCAdapterSettingsDelegate {
    /**
     * Used instead of the scroll view when the step supplies edit settings; refreshStepViews
     * toggles which of the two is visible.
     */
    public RecyclerView recyclerView;

    /**
     * Tag passed to the log calls in this class.
     */
    private static final String TAG = "AddCameraBaseFragment";
    //The controlmodel contains the logic for displaying the step views
    public AddCameraControlModel controlModel = null;

    //Stores the values to be restored on resume
    public final HashMap<String, Object> savedValues = new HashMap<>();

    //The id of the parent activity to return to in clearStackToParent
    private int parentActivityId = 0;

    /**
     * Hosts addCameraLayout; it is hidden whenever the step is shown as a settings list.
     */
    public ScrollView scrollView = null;

    //The holder for all the subviews to be added at a given step
    public LinearLayout addCameraLayout = null;

    /**
     * Given to the model's setupModifyViews for the step's buttons, and hidden in settings-list
     * mode.
     */
    public LinearLayout buttonContainer = null;
    //The information passed to the view from the activity, used to determine what to show and build
    public Integer stepNumber = 0;
    /**
     * At step 1 this is the value of the first entry in the camera type list; later steps take it
     * from the arguments, so it is null when that argument is missing. "AMCREST" and "SPECO" turn
     * on extra failure handling in onActionsFailed.
     */
    public String cameraType = null;
    /**
     * Passed to the model when it looks up steps and titles; onCreate forces it to false at step
     * 1.
     */
    public boolean autoConfig = false;
    //Whether the arguments and model were valid enough to build the view
    public boolean setupValid = false;
    //Whether the view has been created and not paused since
    public boolean isViewActive = false;

    //Temporarily stores the field hash that needs setting. Cleared on complete
    public String pendingQrCodeHash = null;

    /**
     * Action names handed over in the arguments; null at step 1 or when the argument is absent.
     */
    public ArrayList<String> lastActions = null;

    /**
     * Set only when the argument is a HashMap; otherwise it stays null.
     */
    public HashMap<String, Object> lastOutput = null;

    /**
     * Non-null once refreshStepViews has chosen list mode. onRefreshRequested checks it to decide
     * between rebuilding the whole step and letting the model refresh the existing views.
     */
    public CCAdapter_CameraDetails cameraDetailsAdapter = null;

    /**
     * The popup dialog adapter created in modifyControlListSelected. didClickSetting and
     * didClickCogAtSetting compare the incoming instance with this reference to tell which dialog
     * fired.
     */
    private CCAdapterSettings resolutionDataSource = null;
    /**
     * The per-resolution dialog adapter opened from a cog tap; settingDidChange acts only on
     * changes that come from this instance.
     */
    private CCAdapterSettings advancedSettingsDataSource = null;
    /**
     * Stops the spinner before showing the alert, with a fixed cannot-connect title and the
     * caller's message.
     */
    public final void showConnectFailure(String message) {
        showProgress(false);
        showAlert(getString(R.string.label_camera_action_failed_cannot_connect), message, null);
    }

    /**
     * A null title falls back to the generic action-failed label. onActionsFailed passes null
     * unless a setPassword failure has supplied a specific title.
     */
    public final void showActionFailure(String message, String localizedTitle) {
        showProgress(false);
        if (localizedTitle == null) {
            localizedTitle = getResources().getString(R.string.label_camera_action_failed);
        }
        showAlert(localizedTitle, message, null);
    }

    //*******************ModifyCameraControlModel.ModifyCameraControlListener Methods*******************//
    @Override
    public void modifyControlListSelected(CameraField field) {
        String key = field.getName();
        String fieldType = field.getType();

        // Title for the selector screen, resolved from the field name.
        String selectionTitle = CCFieldLabel.localizedTextForFieldName(key, null, true);
        // Wraps the model's current values so the camera hash can be read; that hash is sent to
        // the notification settings service before any branch below runs.
        CameraSettings current_map = new CameraSettings(controlModel.getCurrentMap());
        Log.e("addCameraData1=>", "cameraHash=>" + current_map.getHash());
        updateSelectedNotification(current_map.getHash());
        // The notifications field opens its own screen, started from the host activity with
        // request code 1, so the result goes to the activity and not to this fragment's
        // onActivityResult.
        if (key.equalsIgnoreCase("notifications")) {
            Intent notificationIntent = new Intent(requireContext(), NotificationSetting.class);
            notificationIntent.putExtra("camera_hash", "");
            requireActivity().startActivityForResult(notificationIntent, 1);
            requireActivity().overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
        } else if (field.isPopup()) {
            AtomicInteger defaultIndex = new AtomicInteger();
            // defaultIndex is filled in by the settings builder. Only the "customQuality" data
            // source returns a list. Any other data source returns null, and no dialog is
            // shown.
            List<CCAdapterSetting> settings = createSettings(field, defaultIndex);

            // A null or empty list means no dialog is shown and the tap does nothing further.
            if (settings != null && settings.size() > 0) {
                String titleForField = CCFieldLabel.localizedTextForFieldName(field.getName(), null, false);
                RecyclerView tableView = CCDialogTableView.Companion.show((CCFragmentActivity) getActivity(), true, true, true, false, titleForField, null, null);
                // defaultIndex was filled while the settings were built, so it must fall inside
                // this list.
                CCAdapterSetting defaultSetting = settings.get(defaultIndex.get());
                List<CCAdapterSetting> defaultSettings = ARSettingsUtils.INSTANCE.createDefaultSettings(settings,defaultSetting,defaultIndex);
                List<CCAdapterSetting> advancedSettings = ARSettingsUtils.INSTANCE.createMoreSettings(settings,defaultSetting);
                List<CCAdapterSetting> unstableSettings = ARSettingsUtils.INSTANCE.createMoreSettings(settings, null);

                // The three lists are built from the same options and, together with the default
                // index, feed the dialog adapter. Keeping the reference lets later callbacks
                // recognise this dialog.
                resolutionDataSource = new CCAdapterSettings(tableView, defaultSettings,advancedSettings,unstableSettings,defaultIndex.get(), this);
            }
        } else {
            // keyData travels through the selector and comes back in onComplete, where "key" and
            // "type" decide which model value is written.
            HashMap<String, Object> keyData = new HashMap<>();
            keyData.put("key", key);
            keyData.put("type", fieldType);

            List<CameraFieldOption> options = controlModel.selectableItemsForField(field);
            CCSelectorActivity.Items items = new CCSelectorActivity.Items();

            // Each option is checked against the field's stored value, a comma separated list. For
            // example, a stored value "a,c" splits into ["a","c"], so only the options whose
            // values are a or c start selected.
            for (CameraFieldOption itemOption : options) {
                List<String> values;
                String currentSelectionValue;
                // Schedule fields first use a pending schedule_hash written by onComplete, then
                // the stored field value, and finally "ENABLED", so the enabled option starts
                // selected when nothing is stored.
                if (fieldType.equals("md_schedules")) {
                    //It is using a schedule change so get the last change to the value and the original value
                    String schedHash = (String) controlModel.retrieveValueForKey("schedule_hash");
                    if (schedHash != null) {
                        currentSelectionValue = schedHash;
                    } else {
                        String sch = (String) controlModel.retrieveValueForKey(key);
                        if (sch != null) {
                            currentSelectionValue = sch;
                        } else {
                            currentSelectionValue = "ENABLED";
                        }
                    }
                } else {
                    currentSelectionValue = (String) controlModel.retrieveValueForKey(key);
                }

                // A null value gives an empty list, so no option starts selected.
                if (currentSelectionValue != null) {
                    values = Arrays.asList(currentSelectionValue.split(","));
                } else {
                    values = new ArrayList<>();
                }

                boolean isValueSelected = values.contains(itemOption.getValue());

                ModifyCameraSelectorItem item = new ModifyCameraSelectorItem(isValueSelected, field, itemOption);
                items.add(item);
            }

            // Only "multilist" fields allow several selections; every other type is single-select.
            boolean isMultiSelect = fieldType.equals("multilist");
            showSelector(selectionTitle, items, isMultiSelect, keyData);
        }
    }

    //*******************ModifyCameraControlModel.ModifyCameraActionListener Methods*******************//
    @Override
    public void onActionStart(Enums.CameraControlType controlType, String message) {
        // The shared model also reports actions for other control types; only ADD is handled by
        // this fragment.
        if (controlType != Enums.CameraControlType.ADD) return;
        showProgress(true);
    }

    @Override
    public void onActionsComplete(Enums.CameraControlType controlType) {
        if (controlType != Enums.CameraControlType.ADD) return;
        CCAndroidLog.d(getActivity(), TAG, "onActionsComplete");

        if ("AMCREST".equals(cameraType)) {
            if (controlModel.reconnect) {
                controlModel.reconnect = false;
            }

            // The current step's type decides whether the wireless check below runs.
            Step currentStep = controlModel.getStep(cameraType, stepNumber, controlModel.isAutoConfig());
            String currentStepType = currentStep.getType();

            // On the network step of a wifi capable camera, check its wireless settings before moving on
            if ("network_fields".equals(currentStepType) && CCUtils.INSTANCE.apiStringToBoolean((String) controlModel.getCurrentMap().get(this.getResources().getString(R.string.json_field_wifi_supported)))) {
                String cameraType = (String) controlModel.getCurrentMap().get(this.getResources().getString(R.string.json_field_camera_type));
                String cameraToken = (String) controlModel.getCurrentMap().get(this.getResources().getString(R.string.json_field_camera_token));
                Model.getInstance().getCameraModel().retrieveWireless(cameraType, cameraToken);
                return;
            }
        }

        // Every other camera type or step advances at once.
        goToNextStep();
    }

    @Override public void onActionsFailed(Enums.CameraControlType controlType, ResponseCode responseCode, String message, HashMap<String, Object> keyParams) {
        if (controlType != Enums.CameraControlType.ADD) return;
        // The default message is the response code's label; a null title makes showActionFailure
        // use the generic one.
        String localizedMessage = responseCode.getLabel(getActivity());
        String localizedTitle = null;

        // For these two camera types the message names the action that failed and selects a
        // specific reaction.
        if (cameraType != null && (cameraType.equals("AMCREST") || cameraType.equals("SPECO"))) {
            // A "connected" failure shows a wifi failure alert inside the QR generator fragment.
            // Elsewhere it opens the Ethernet help screen with the same step, type and auto-config
            // extras that step screens use. The return skips the generic alert.
            if (message.equals("connected")) {
                if (this instanceof QRCodeGeneratorFragment) {
                    showProgress(false);
                    showAlert(getString(R.string.Wifisetup_Connection_Failure_Title), getString(R.string.Wifisetup_Connection_Failure_Message),null);
                } else {
                    Intent i = new Intent(getActivity(), EthernetHelpActivity.class);
                    i.putExtra(getResources().getString(R.string.add_camera_step_number), controlModel.getStep(cameraType, stepNumber, controlModel.isAutoConfig()).getValue());
                    i.putExtra(getResources().getString(R.string.add_camera_camera_type), cameraType);
                    i.putExtra(getResources().getString(R.string.add_camera_auto_config), controlModel.isAutoConfig());
                    getActivity().startActivity(i);
                }
                return;
            } else if (message.equals("doActivationCheck")) {

               showProgress(false);
               showAlert(getString(R.string.UnidenEthernetSetup_Connection_Failure_Title), getString(R.string.UnidenEthernetSetup_Connection_Failure_Message),null);
               return;
            } else if (message.equals("setPassword")) {
                localizedTitle = getResources().getString(R.string.error_password_set_title);
                localizedMessage = getResources().getString(R.string.error_password_set_message);
            }
        }

        // For AXIS_O3C cameras the message is replaced whatever was chosen above, while any title
        // set above is kept.
        if ((controlModel != null) && (controlModel.getCurrentMap() != null)) {
            String currentCameraType = (String) controlModel.getCurrentMap().get("camera_type");
            if (currentCameraType != null && currentCameraType.equals("AXIS_O3C")) {
                localizedMessage = getString(R.string.LOGIN_INVALID_AxisO3C);
            }
        }

        showActionFailure(localizedMessage, localizedTitle);

    }

    @Override
    public void onActionsRequested(Enums.CameraControlType controlType, ArrayList<String> actions, HashMap<String, Object> parameters) {
        if (controlType != Enums.CameraControlType.ADD) return;
        // Helix or Connect cameras skip the action pipeline and open the new-camera screen with
        // the camera type and name, so parameters must contain camera_name.
        if(UtilsMethod.Companion.isCameraHelixOrConnect(controlModel)){
            Intent intent = new Intent(getActivity(), AddedNewCameraActivity.class);
            Log.e(TAG, " cameraType=>"+controlModel.retrieveValueForKey("camera_type").toString() +"=>"+parameters.get("camera_name").toString());
            intent.putExtra("cameraType",controlModel.retrieveValueForKey("camera_type").toString());
            intent.putExtra("cameraName",parameters.get("camera_name").toString());
            startActivity(intent);
        } else {
            // When the actions include "add", the parameters are replaced by the model's map for
            // this step before they run.
            if (actions != null && actions.contains("add")) {
                parameters = controlModel.getStepMap(parameters, stepNumber);
                CCAndroidLog.DEBUG_LOG(parameters);
            }

            // The spinner is shown only when the model reports that it started running the
            // actions.
            if (controlModel.updateAndExecuteActions(actions, parameters, cameraType, stepNumber, autoConfig, addCameraLayout)) {
                showProgress(true);
            }
        }
    }

    @Override public void onModifyCameraControlError(Enums.CameraControlType controlType, ResponseCode responseCode) { }

    @Override public void onModifyCameraControlUpdate(Enums.CameraControlType controlType) { }

    /**
     * Converts the resource ids into strings for a plain alert.
     */
    @Override public void onShowDialog(int dialogTitle, int dialogText) {
        String title = getString(dialogTitle);
        String message = getString(dialogText);
        showAlert(title, message, null);
    }

    @Override public void onRefreshRequested(Enums.CameraControlType controlType, HashMap<String, Object> parameters) {
        if (controlType != Enums.CameraControlType.ADD) return;
        CCAndroidLog.DEBUG_LOG("!!!!REFRESH VIEWS!!!!!");
        if (controlModel != null) {
            // In list mode the whole step is rebuilt. Otherwise the model updates the existing
            // layout with the given parameters, which are null when the call comes from
            // onComplete.
            if (cameraDetailsAdapter != null) {
                refreshStepViews();
            } else {
                controlModel.refreshViews(getActivity(), addCameraLayout, parameters);
            }
        }
    }

    @Override
    public void onTestActionSuccess(Enums.CameraControlType cameraControlType, HashMap<String, Object> results) {
        CCAndroidLog.d(this.getContext(), TAG, "onTestActionSuccess");
        // Acts only while a default-credentials test is pending, and does not check the control
        // type; other successes are ignored here.
        if (controlModel.shouldTestDefaultCredentials) {
            showDecisionAlert(getString(R.string.add_camera_network_check_title), getString(R.string.add_camera_network_check_message), new CCOKDialog.CCTwoButtonDialogResult() {
                @Override
                public void onComplete(boolean ok) {
                    if (!ok) {
                        hideProgress(AddCameraBaseFragment.this);
                    } else {
                        // Only on a local network are the two flags stored for the next step.
                        // shouldTestDefaultCredentials is then cleared so a later test success
                        // does not ask again, and the flow advances.
                        if (CCUtils.INSTANCE.isConnectedToLocalNetwork(getContext())) {
                            controlModel.setCameraValueForNextStep("uses_default_credentials", "1");
                            controlModel.setCameraValueForNextStep("__should_set_password", "1");
                            controlModel.shouldTestDefaultCredentials = false;
                            goToNextStep();
                        } else {
                            // Off the local network, the wifi check failure is shown and the
                            // spinner hidden, and the step stays where it is.
                            showActionFailure(getResources().getString(R.string.add_camera_wifi_check_message), getResources().getString(R.string.add_camera_wifi_check_title));
                            hideProgress(AddCameraBaseFragment.this);
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    @Override public void onTestActionFailed(Enums.CameraControlType controlType, HashMap<String, Object>  failedResults) {
        if (controlType != Enums.CameraControlType.ADD) return;
        showProgress(false);
        // The failed results are shown in a dedicated alert after the spinner stops.
        CCAlertController.displayTestResultsAlert(getActivity(), failedResults);
    }

    @Override public void onValidationFailed(Enums.CameraControlType controlType, String message) {
        if (controlType != Enums.CameraControlType.ADD) return;
        // Validation failures are shown as cannot-connect alerts carrying the model's message.
        showConnectFailure(message);
    }

    @Override public void onResume() {
        CCAndroidLog.d(getActivity(), TAG, "onResume");
        super.onResume();

        // Listener registration is skipped while the activity is being recreated for a
        // configuration change.
        if (!getActivity().isChangingConfigurations()) {
            if (controlModel != null) {
                controlModel.addActionListener(this);
                controlModel.addModifyCameraControlListener(this);
                Model.getInstance().getCameraModel().addWirelessListener(this);
                // isViewActive is false when the fragment resumes without onCreateView having run
                // since the last pause, so the model is moved back to this step; after a fresh
                // onCreateView, refreshStepViews has already reset it.
                if (!isViewActive) {
                    controlModel.resetToStep(stepNumber);
                }

            }
        }

        // Any exception, such as a null controlModel, falls back to hiding the spinner.
        try {
            showProgress(controlModel.isProcessingActions());
        } catch (Exception exception) {
            showProgress(false);
        }
    }

    @Override public void onPause() {
        CCAndroidLog.d(getActivity(), TAG, "onPause");
        super.onPause();
        // Cleared so onResume resets the model to this step unless onCreateView runs again first.
        isViewActive = false;
        if (controlModel != null) {
            //Gets values from subviews for one off tools once the view changes
            savedValues.clear();
            controlModel.getValuesForSubviews(addCameraLayout, savedValues);
            // Removing the listeners keeps a paused step from receiving callbacks meant for the
            // step now on screen.
            controlModel.removeActionListener(this);
            controlModel.removeModifyCameraControlListener(this);
            Model.getInstance().getCameraModel().removeWirelessListener(this);
        }
        showProgress(false);
    }

    @Override public void onStart() {
        super.onStart();
        // Points the model at this step's layout as its latest view group.
        if (controlModel != null) controlModel.latestViewGroup = addCameraLayout;
    }

    /**
     * Called by the model to show or hide the spinner with its own message.
     */
    @Override public void onShowProgress(boolean progress, String progressMessage) {
        if (progress) {
            showRefreshSpinner(progressMessage, null);
        } else {
            hideRefreshSpinner(progressMessage, null);
        }
    }

    /**
     * The camera type is always added to the extras, together with a fixed scan camera type; an
     * empty bundle is created when none is given. The keyboard is hidden before the switch.
     */
    @Override public void startActivityIntent(Class activityClass, Bundle extras) {
        Intent i = new Intent(getActivity(), activityClass);
        if (extras == null) extras = new Bundle();
        extras.putString(getResources().getString(R.string.add_camera_camera_type), cameraType);
        extras.putString(getResources().getString(R.string.add_camera_for_scan_camera_type), "CAMC_SDK");
        i.putExtras(extras);
        hideSoftKeyBoard();
        startActivity(i);
    }

    /**
     * The field hash is kept until the reader returns under request code 1.
     */
    @Override public void startQRCodeReader(Enums.CameraControlType controlType, String fieldHash) {
        if (controlType != Enums.CameraControlType.ADD) return;
        pendingQrCodeHash = fieldHash;
        startActivityForResult(new Intent(getActivity(), QRCodeReaderActivity2.class), 1);
    }

    @Override public void modifyControlActionRequested(String actionName) { }

    @Override public void modifyControlDeleteCameraClicked() { }

    @Override public void modifyControlSectionClicked(String sectionName, String sectionType) { }

    @Override public void modifyControlListSelected(CCFieldListViewWrapper listViewWrapper) { }

    /**
     * Only RESULT_OK results are handled; any other result is neither forwarded to super nor
     * allowed to clear the pending hash.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            CCAndroidLog.d(getActivity(), TAG, "onActivityResult");
            if (requestCode == 1) {
                //Request code 1 is the QR code reader
                if (controlModel != null && pendingQrCodeHash != null) {
                    // The scanned text is read from the intent under the reader's result key.
                    String qrCodeData = data.getStringExtra(getResources().getString(R.string.qr_code_activity_result_key));
                    //Sets the control model view with the data fetched
                    controlModel.setQRCodeResponse(addCameraLayout, getActivity(), pendingQrCodeHash, qrCodeData);
                    // Cleared so a later result is not applied to the same field again.
                    pendingQrCodeHash = null;
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * For example, with options a, b and c where a and c are ticked, the stored value becomes
     * "a,c".
     */
    @Override public void onComplete(ArrayList<CCSelectorActivity.Item> items, HashMap<String, Object> keyData) {
        /*
         * The selector returns all of the options it was given and who's selected.
         * In order to set the display of the string, we have to update the options to be a comma separated list
         * of the selected options value and store that in the model.
         *
         * Once the update is done, we check for dependency changes to ensure that we update the display with the right changes.
         */

        ArrayList<String> selectedListItems = new ArrayList<>();
        String fieldType = (String) keyData.get("type");
        String fieldKey = (String) keyData.get("key");
        //Gets all of the selected items and builds their values into an array
        for (CCSelectorActivity.Item item : items) {
            if (item.selected) {
                ModifyCameraSelectorItem modifyCameraSelectorItem = (ModifyCameraSelectorItem) item;
                selectedListItems.add(modifyCameraSelectorItem.getOption().getValue());
            }
        }

        //If it requires at least one selected item, we set it to an alternate value if there were no items selected and that value was set
        if ((selectedListItems.size() <= 0) && keyData.containsKey("alt")) {
            selectedListItems.add((String) keyData.get("alt"));
        }

        //Build the comma separated list if at least one item is selected, otherwise use an empty string
        String fieldValue = (selectedListItems.size() > 0) ? TextUtils.join(",", selectedListItems) : "";

        //If it is a schedule, set the schedule_hash
        if (fieldType.equals("md_schedules")) {
            fieldKey = "schedule_hash";
            if (fieldValue.equals("ENABLED")) {
                fieldValue = null;
            }
        }

        controlModel.setCameraValue(fieldKey, fieldValue);

        // Fields that other fields depend on trigger a refresh with null parameters so those
        // fields update.
        if (ModifyCameraControlModel.requiresRefreshOnValueChange(fieldKey)) {
            onRefreshRequested(Enums.CameraControlType.ADD, null);
        }
    }

    @Override public void onWirelessRetrieveResponse(ResponseCode responseCode, WirelessNetwork wirelessNetwork) {
        // Success needs a network with a non-empty SSID and a non-null encryption type. Any other
        // case, failure codes included, opens the wireless setup info screen instead.
        if ((responseCode == ResponseCode.SUCCESS) && (wirelessNetwork != null) && (wirelessNetwork.getSSID() != null) && (wirelessNetwork.getEncryptType() != null) && (wirelessNetwork.getSSID().length() > 0)) {
            goToNextStep();
        } else {
            openWirelessSetupInfo();
        }
    }

    @Override public void onWirelessScanResponse(ResponseCode responseCode, WirelessNetworkList wirelessNetworkList) {
    }

    @Override public void onWirelessSetResponse(ResponseCode responseCode) {
    }

    /**
     * goToNextStep passes an instance of this to addCameraToCameraList and finishes the flow
     * inside it.
     */
    public interface AddCameraCallBack {
        public void onRetrieveCameraProperty();
    }

    //*****************Begin Camera Add Methods*****************//

    /*
     * Force the user back to the original calling activity to prevent them from seeing the older steps.
     * This is to ensure they don't get lost in steps that were no longer valid now that they've continued on
     */
    public void clearStackToParent() {
        // Parent id 3 returns to settings, 2 to schedules, and 1 or any other value, including the
        // default 0, to the camera list.
        if (getActivity() != null) {
            Intent intent;
            switch (parentActivityId) {
                case 3:
                    intent = new Intent(getActivity(), SettingsActivity.class);
                    break;
                case 2:
                    intent = new Intent(getActivity(), SchedulesActivity.class);
                    break;
                case 1:
                default:
                    intent = new Intent(getActivity(), CamerasActivity.class);
                    break;
            }

            // CLEAR_TOP with SINGLE_TOP reuses the existing parent activity and finishes
            // everything above it, including earlier step screens.
            int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.setFlags(flags);
            startActivity(intent);
        }
    }


    /**
     * Copies selectedScheduleId to a key prefixed with the camera hash, so hash "h1" gives
     * "h1selectedScheduleId", and stores the notification options under the hash. Both generic
     * keys are then cleared so the next added camera starts empty.
     */
    private void saveNotificationSelectedOptionWithCameraHash(String cameraHash){
        UtilsMethod.Companion.saveStringValue(cameraHash+"selectedScheduleId",UtilsMethod.Companion.returnStringValueFromKey("selectedScheduleId"));
        ArrayList<String> notificationSelectedOption  = UtilsMethod.Companion.fetchNotificationSelectedOption("selectedNotificationOption");
        UtilsMethod.Companion.saveNotificationSelectedOption(notificationSelectedOption,cameraHash);
        UtilsMethod.Companion.clearValueFromKey("selectedNotificationOption");
        UtilsMethod.Companion.clearValueFromKey("selectedScheduleId");
    }
    /*
     * Update the step and resume the view to display the newly selected step
     * Clears the stack if this could no longer be seen after moving forward
     */
    public final void goToNextStep() {
        // The keyboard is hidden before leaving this step.
        hideSoftKeyBoard();

        // A null next step means this is the last step.
        final Step nextStep = controlModel.getNextStep(cameraType, stepNumber, controlModel.isAutoConfig());
        if (nextStep != null) {
            // Each step runs in its own AddCameraBaseActivity, carrying the step value, camera
            // type and auto-config flag under the same keys onCreate reads.
            Intent i = new Intent(getActivity(), AddCameraBaseActivity.class);
            i.putExtra(getResources().getString(R.string.add_camera_step_number), nextStep.getValue());
            i.putExtra(getResources().getString(R.string.add_camera_camera_type), cameraType);
            i.putExtra(getResources().getString(R.string.add_camera_auto_config), controlModel.isAutoConfig());

            // For steps that forbid going back, the stack is cleared to the parent first, so the
            // new step opens on top of the parent alone.
            if (!nextStep.doesAllowPrevious()) {
                clearStackToParent();
            }
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
        } else {
                Model model =  Model.getInstance();
                // Final step: the model's current values become the new camera's settings.
                final CameraSettings current_map = new CameraSettings(controlModel.getCurrentMap());
                Log.e("addCameraData=>", "cameraHash=>"+current_map.getHash()+ "=>"+current_map.getValueForKey("schedule_hash"));
                updateSelectedNotification(current_map.getHash());
                String scheduleHash = current_map.getValueForKey("schedule_hash");
                // A missing schedule hash is passed on as an empty string.
                if(scheduleHash == null){
                    scheduleHash = "";
                }

                // The camera is added only when its name is present and is not the text "null";
                // otherwise the flow just returns to the parent.
                if(current_map.getName() != null && !"null".equals(current_map.getName())){
                Log.e("addCameraData1=>", "cameraHash=>"+current_map.getName());
                model.getCameraModel().addCameraToCameraList(scheduleHash,new Camera(current_map), new AddCameraCallBack() {
                    @Override
                    public void onRetrieveCameraProperty() {
                        // Once the camera's properties are back, the stack is cleared. With a
                        // known hash the notification choices are saved under it and the timeline
                        // opens; without one, the activity handles a back press.
                        clearStackToParent();
                        if (current_map.getHash() != null) {
                            saveNotificationSelection(AddCameraBaseFragment.this, current_map.getHash());
                            //here we have move to timeLine Activity.
                            Intent intent = new Intent(getActivity(), TimelineActivity.class);
                            intent.putExtra(getResources().getString(R.string.key_camera_hash), current_map.getHash());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }else{
                    clearStackToParent();
                }

        }
    }

    /*
     * Opens the wireless setup info screen for the current step
     */
    public final void openWirelessSetupInfo() {
        // Opens wireless setup for the current step with the same three extras that step screens
        // use.
        Step currentStep = controlModel.getStep(cameraType, stepNumber, controlModel.isAutoConfig());
        Intent i = new Intent(getActivity(), AddCameraWirelessSetupInfoActivity.class);
        i.putExtra(getResources().getString(R.string.add_camera_step_number), currentStep.getValue());
        i.putExtra(getResources().getString(R.string.add_camera_camera_type), cameraType);
        i.putExtra(getResources().getString(R.string.add_camera_auto_config), controlModel.isAutoConfig());
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
    }

    /**
     * The bundle must carry the step number and, for later steps, the camera type, or onCreate
     * marks the setup invalid.
     */
    public static AddCameraBaseFragment newInstance(Bundle bundle) {
        AddCameraBaseFragment fragment = new AddCameraBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /*
     * Shows or hides the progress spinner with a message matching the action being processed
     */
    private void showProgress(boolean processing) {
      // The message follows the model's processing action: "test", "register" and "connected" each
      // have their own label, and anything else uses the generic one. Hiding passes the complete
      // label.
      String message = null;
        if (processing) {
            if ((controlModel != null) && ("test".equals(controlModel.getProcessingAction()))) {
                message = getResources().getString(R.string.label_testing_camera_connection);
            } else if ((controlModel != null) && ("register".equals(controlModel.getProcessingAction()))) {
                message = getResources().getString(R.string.label_registering_camera);
            } else if ((controlModel != null) && ("connected".equals(controlModel.getProcessingAction()))) {
                message = getResources().getString(R.string.label_connecting_camera);
            } else {
                message = getResources().getString(R.string.label_add_camera_processing);
            }
        } else {
            message = getResources().getString(R.string.label_complete);
        }

        if (processing) {
            showRefreshSpinner(message, null);
        } else {
            hideRefreshSpinner(message, null);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps these fields across configuration changes, which is why
        // onResume can skip registration then.
        setRetainInstance(true);
        // Starts true; each missing prerequisite below clears it, and onCreateView returns no view
        // when it is false.
        setupValid = true;
        Bundle arguments = getArguments();
        if (arguments != null) {
            Model model = Model.getInstance();
            if (model != null) {
                controlModel = model.getAddCameraControlModel();
                if (controlModel != null) {
                    if (controlModel.doesCameraTypeListExist()) {
                        // A missing step number reads as 0, which is treated below as an unknown
                        // step.
                        stepNumber = arguments.getInt(getResources().getString(R.string.add_camera_step_number), 0);
                        parentActivityId = arguments.getInt(getResources().getString(R.string.key_parent_activity_id), 0);
                        // Step 1 ignores the arguments for type and auto-config.
                        if (stepNumber == 1) {
                            //The first step always uses the first camera type
                            cameraType = ((CameraType) controlModel.getCameraTypeList().get(0)).getValue();
                            autoConfig = false;
                        } else if (stepNumber == 0) {
                            CCAndroidLog.d(getActivity(), TAG, "Unknown step");
                            setupValid = false;
                        } else {
                            // Later steps take the type, auto-config flag, last actions and last
                            // output from the arguments.
                            cameraType = arguments.getString(getResources().getString(R.string.add_camera_camera_type), null);
                            autoConfig = arguments.getBoolean(getResources().getString(R.string.add_camera_auto_config), false);
                            lastActions = arguments.getStringArrayList(getResources().getString(R.string.add_camera_last_actions));
                            Serializable lastOutputExtra = arguments.getSerializable(getResources().getString(R.string.add_camera_last_output));
                            if (lastOutputExtra instanceof HashMap) {
                                lastOutput = (HashMap<String, Object>) CCObjectUtil.uncheckedCast(lastOutputExtra);
                            }
                        }
                    } else {
                        CCAndroidLog.d(getActivity(), TAG, "No camera types");
                        setupValid = false;
                    }
                } else {
                    CCAndroidLog.d(getActivity(), TAG, "Null control model");
                    setupValid = false;
                }
            } else {
                CCAndroidLog.d(getActivity(), TAG, "Null model");
                setupValid = false;
            }
        } else {
            setupValid = false;
        }
        // The superclass is called only after the fields have been set.
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreateView=>" + setupValid);
        if (setupValid) {
            // Only admin or owner users get the step views; anyone else, like an invalid setup,
            // gets a null view.
            if (Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType()) {
                final View rootView = inflater.inflate(R.layout.activity_add_camera, container, false);
                scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
                addCameraLayout = (LinearLayout) rootView.findViewById(R.id.add_camera_layout);
                buttonContainer = (LinearLayout) rootView.findViewById(R.id.button_container);
                recyclerView = rootView.findViewById(R.id.recyclerView);

                // The spinner is hidden and the views built; isViewActive is then set so the
                // following onResume does not reset the model again.
                showProgress(false);
                refreshStepViews();
                isViewActive = true;

                //Set title on the activity.
                Activity activity = getActivity();
                // The activity title comes from the model for this type, step and auto-config
                // flag.
                activity.setTitle(controlModel.getTitle(cameraType, stepNumber, autoConfig));
                return rootView;
            }
        }

        return null;
    }

    private List<CCAdapterSetting> createSettings(CameraField field, AtomicInteger defaultIndex) {

        // Picks the options by the field's data source name.
        return createSettingsFromDataSource(field.getDatasource(), defaultIndex);
    }

    /**
     * Builds the resolution options from the camera's capabilities, the saved quality and the
     * current values; inDefaultIndex is set inside that call.
     */
    private List<CCAdapterSetting> createSettingsFromAdvancedVideoSettings(AtomicInteger inDefaultIndex) {
        JSONArray videoSettings = controlModel.customVideoQualityCapabilities();
        JSONObject savedQualityData = controlModel.customVideoQuality();
        HashMap<String, Object> data = controlModel.getCurrentMap();
        return ARSettingsUtils.INSTANCE.getResolutionOptionSettings(videoSettings, savedQualityData, inDefaultIndex, data);

    }

    private List<CCAdapterSetting> createSettingsFromDataSource(String dataSource, AtomicInteger defaultIndex) {
        // Only "customQuality" produces options, and dataSource must be non-null because equals is
        // called on it.
        if (dataSource.equals("customQuality")) {
            return createSettingsFromAdvancedVideoSettings(defaultIndex);
        }
        return null;
    }

    /**
     * Selecting a regular option deselects the first alternate option in section 0. Selecting an
     * alternate option deselects every other entry, so the alternate stays exclusive.
     */
    @Override
    public void didSelectItem(CCIndexPath indexPath, CCSelectorActivity.Adapter adapter) {
        ModifyCameraSelectorItem item = (ModifyCameraSelectorItem) adapter.objectAtIndexPath(indexPath);
        if (item != null) {
            if (!item.getOption().isAlt()) {
                //Deselect the first alternate item
                for (Object pieceObj : adapter.entriesForSection(0)) {
                    ModifyCameraSelectorItem piece = (ModifyCameraSelectorItem) pieceObj;
                    if (piece.getOption().isAlt()) {
                        piece.selected = false;
                        break;
                    }
                }
            } else {
                for (Object pieceObj : adapter.entriesForSection(0)) {
                    ModifyCameraSelectorItem piece = (ModifyCameraSelectorItem) pieceObj;
                    if (piece != item) {
                        piece.selected = false;
                    }
                }
            }
            adapter.reloadData();
        }
    }

    @Override
    public void didDeselectItem(CCIndexPath indexPath, CCSelectorActivity.Adapter adapter) {
        ModifyCameraSelectorItem item = (ModifyCameraSelectorItem) adapter.objectAtIndexPath(indexPath);
        if (item != null) {
            if (!item.getOption().isAlt()) {
                boolean hasSelected = false;
                for (Object pieceObj : adapter.entriesForSection(0)) {
                    ModifyCameraSelectorItem piece = (ModifyCameraSelectorItem) pieceObj;
                    if (piece.selected) {
                        hasSelected = true;
                        break;
                    }
                }

                if (!hasSelected) {
                    for (Object pieceObj : adapter.entriesForSection(0)) {
                        ModifyCameraSelectorItem piece = (ModifyCameraSelectorItem) pieceObj;
                        if (piece.getOption().isAlt()) {
                            piece.selected = true;
                            break;
                        }
                    }
                }
            } else {
                for (Object pieceObj : adapter.entriesForSection(0)) {
                    ModifyCameraSelectorItem piece = (ModifyCameraSelectorItem) pieceObj;
                    piece.selected = (piece == item);
                }
            }
            adapter.reloadData();
        }
    }

    /**
     * Selector row that keeps its field and option, so onComplete can read the chosen option's
     * value.
     */
    public static class ModifyCameraSelectorItem extends CCSelectorActivity.Item {
        public CameraField cameraField;
        public CameraFieldOption option;

        public ModifyCameraSelectorItem(boolean isSelected, CameraField field, CameraFieldOption option) {
            super(isSelected);
            this.cameraField = field;
            this.option = option;
        }

        public CameraFieldOption getOption() {
            return option;
        }

        /**
         * Uses the localized option label, falling back to the option identifier when no label
         * exists.
         */
        @Override public String title() {
            String itemLabel = CCFieldNameLocalizer.getOptionLabel(Model.getInstance().getContext(), cameraField.getName(), option.getValue(), option.getIdentifier());
            if (itemLabel == null) {
                itemLabel = option.getIdentifier();
            }
            return itemLabel;
        }
    }

    /**
     * Hides the keyboard only when a view currently holds focus.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
 /*
  * update notification setting when the user add camera.
  *
  * */
    public void updateSelectedNotification(String cameraHash) {

        Log.e("addCamera=>", "NotificationObject=>" +CommonMethods.notificationObject.toString());
        JsonObject getNotificationObject = new JsonObject();
        getNotificationObject = (JsonObject) new JsonParser().parse(CommonMethods.notificationObject.toString());
        retrofit2.Call<ResponseBody> call = UtilsMethod.Companion.getRetrofitInstance().updateNotificationSetting(
                cameraHash,
                getNotificationObject,
                CommonMethods.getDeviceId(getActivity()),CommonMethods.getAccessToken(getActivity())
        );
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("updateResponse=>", response.code()+"");
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Log.e("updateResponse=>", "error");
            }
        });


    }
    /**
     * Static wrapper that calls the private save method for the given fragment.
     */
    public static void saveNotificationSelection(AddCameraBaseFragment fragment, String cameraHash) {
        fragment.saveNotificationSelectedOptionWithCameraHash(cameraHash);
    }

    /**
     * Static wrapper that stops the given fragment's spinner.
     */
    public static void hideProgress(AddCameraBaseFragment fragment) {
        fragment.showProgress(false);
    }

    /*
     * Rebuilds the views for the current step, either as a settings list or as the step's modify views
     */
    public final void refreshStepViews() {
        // Nothing is rebuilt when the model has no such step.
        if (controlModel.doesStepExist(this.cameraType, this.stepNumber, this.autoConfig)) {
            // The model is moved to this step before its settings are read.
            controlModel.resetToStep(this.stepNumber);

            String cameraType = this.cameraType;
            int stepNumber = this.stepNumber;
            boolean isAutoConfig = this.autoConfig;

            List<CCAdapter_CameraDetails.FieldInfoForAdapter> editSettings = controlModel.settingsForCameraType(cameraType, stepNumber, isAutoConfig, true);
            // A non-null list selects settings-list mode; null selects the model's modify views
            // inside the scroll view.
            if (editSettings != null) {
                recyclerView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                buttonContainer.setVisibility(View.GONE);
                // A new adapter is created on each refresh and bound to the recycler view.
                cameraDetailsAdapter = new CCAdapter_CameraDetails(recyclerView, controlModel);
                CCAdapterSections addSectionData = cameraDetailsAdapter.createSectionsFromSupportedEditSettings(editSettings,true);
                cameraDetailsAdapter.reloadSections(addSectionData);
            } else {
                recyclerView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                buttonContainer.setVisibility(View.VISIBLE);
                // savedValues lets the model restore values entered before the last pause.
                controlModel.setupModifyViews(cameraType, stepNumber, isAutoConfig, addCameraLayout, getActivity(), savedValues, buttonContainer);
            }
        }
    }

    /**
     * Opens the per-resolution dialog, titled with the chosen setting's title, only when the
     * setting and its key are non-null.
     */
    private void didSelectCogItem(@Nullable CCAdapterSetting setting) {
        if (setting != null) {
            String title = getString(R.string.AdvancedVideoSettings);
            String subTitle = String.format(getString(R.string.AdvancedVideoSettingsSubTitle), setting != null ? setting.getTitle() : null);
            JSONArray data = controlModel.customVideoQualityCapabilities();
            JSONObject savedData = controlModel.customVideoQuality();
            String key = setting != null ? (String) setting.getKey() : null;
            if (key != null) {
                List<CCAdapterSetting> settings =  ARSettingsUtils.INSTANCE.getResolutionSettings(data, key, savedData);
                RecyclerView dialog = CCDialogTableView.Companion.show((CCFragmentActivity) getActivity(), true, true, false, true, title, subTitle, null);
                // Kept so settingDidChange can recognise changes coming from this dialog.
                advancedSettingsDataSource = new CCAdapterSettings(dialog,settings, null,null,0, this);
                return;
            }
        }}

    @Override
    public void settingsDataDidChange(@Nullable CCAdapterSettings settingsInstance) {

    }

    @Override
    public void didClickCogAtSetting(@Nullable CCAdapterSettings settingInstance, @Nullable CCAdapterSetting setting) {
        // Cog taps are handled only for the resolution dialog.
        if (settingInstance == resolutionDataSource) {
            didSelectCogItem(setting);
        }

    }

    @Override
    public void didClickSetting(@Nullable CCAdapterSettings settingsInstance, @Nullable CCAdapterSetting setting) {
        // Clicking a resolution produces new saved quality data for that key and stores it in the
        // model.
        if (settingsInstance == resolutionDataSource) {
            JSONArray data = controlModel.customVideoQualityCapabilities();
            JSONObject savedData = controlModel.customVideoQuality();
            String key = setting != null ? (String) setting.getKey() : null;
            if (key != null) {
                JSONObject jsonObject = ARSettingsUtils.INSTANCE.switchResolution(savedData, data, key);
                controlModel.customVideoQualityUpdate(jsonObject);
            }
        }

    }

    @Override
    public void settingDidChange(@Nullable CCAdapterSettings settingsInstance, @Nullable CCAdapterSetting changedSetting) {
        // A change in the advanced dialog is merged into the saved quality data as a one-item list
        // and stored back in the model.
        if (settingsInstance == advancedSettingsDataSource) {
            JSONObject jsonObject = controlModel.customVideoQuality();

            List<CCAdapterSetting> changedSettings = new ArrayList<>();
            changedSettings.add(changedSetting);
            JSONObject data = ARSettingsUtils.INSTANCE.updateSaveData(jsonObject, changedSettings);
            controlModel.customVideoQualityUpdate(data);

        }
    }
}
