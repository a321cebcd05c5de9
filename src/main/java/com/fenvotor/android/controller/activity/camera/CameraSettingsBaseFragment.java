/*
 * Base fragment for one level of a camera's settings, which edits values held in the shared
 * edit-camera control model. onCreate runs initData to look up the models and the camera named by
 * the arguments. onCreateView builds the list from the values the model holds at this fragment's
 * depth. onResume and onPause register and unregister the fragment as the model's listener. The
 * model's callbacks drive the progress spinner, result dialogs and navigation back. Section clicks
 * open child screens at depth + 1, list choices come back through onActivityResult into the model,
 * and the resolution popups change the model's custom video quality JSON.
 */
package com.fenvotor.android.controller.activity.camera;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.adapter.ARSettingsDelegate;
import com.fenvotor.android.adapter.ARSettingsUtils;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.camera_details.CCAdapter_CameraDetails;
import com.fenvotor.android.adapter.settings.CCAdapterSetting;
import com.fenvotor.android.adapter.settings.CCAdapterSettings;
import com.fenvotor.android.adapter.settings.CCAdapterSettingsDelegate;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.controller.activity.addons.ManageAddOns;
import com.fenvotor.android.controller.activity.camera.MDAreas.MDAreasActivity;
import com.fenvotor.android.controller.activity.camera.edge_analytic.EdgeAnalyticActivity;
import com.fenvotor.android.controller.activity.camera.wireless.EditCameraWirelessSettingsQRActivity;
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSaveResponseAction;
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSaveType;
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSettingsActivity;
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSettingsActivitySetup;
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSettingsType;
import com.fenvotor.android.controller.activity.notification.NotificationSetting;
import com.fenvotor.android.controller.alert.CCAlertController;
import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.media.FenvotorEvent;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCDialogFragment;
import com.fenvotor.android.view.CCDialogSpinner;
import com.fenvotor.android.view.CCDialogTableView;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldListViewWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the control model's action and control listener, and as the delegate for both settings
 * dialogs this class opens; subclasses provide getLogTag and usually createSections.
 */
public abstract class CameraSettingsBaseFragment extends CCFragment implements ModifyCameraControlModel.ModifyCameraActionListener, ModifyCameraControlModel.ModifyCameraControlListener, CCAdapterSettingsDelegate, ARSettingsDelegate {

    /**
     * Taken from the Model singleton, so parent and child section screens read and write the same
     * step stack and value map.
     */
    public EditCameraControlModel editCameraControlModel = null;
    public CameraModel cameraModel = null;
    public UserModel userModel = null;
    /**
     * A depth of 0 makes initData reset the model's step stack, and any other value, including the
     * default -1, continues from the model's current map; child sections are launched with this
     * value + 1.
     */
    public int settingsDepth = -1;

    public String cameraHash = null;
    public String sectionName = null;
    public String sectionIdentifier = null;
    public Camera camera = null;
    public CameraType cameraType = null;
    /**
     * Holds the action named in onActionStart so onActionsComplete can pick its reaction; it is
     * set back to null after completion, after failure and when new actions are requested.
     */
    private String currentAction = null;

    public RecyclerView recyclerView = null;
    /**
     * Created once and kept across view re-creation, because initData retains the fragment
     * instance.
     */
    private CCAdapter_CameraDetails recyclerViewAdapter = null;
    /**
     * Snapshot of field values: filled by initData, rebuilt in onCreateView and onPause, and
     * handed to createSections on every refresh.
     */
    public final HashMap<String, Object> currentValues = new HashMap<>();

    /**
     * Hook for subclasses; the base class has no extra parameters.
     */
    public Map<String, Object> getExtraParams() {
        return null;
    }

    /**
     * Default yields no sections, so a subclass that does not override this shows an empty list
     * after refreshViews reloads the adapter.
     */
    public CCAdapterSections createSections(CameraType cameraType, final String selectedSectionName, final HashMap<String, Object> currValues, EditCameraControlModel editCameraModel, CCAdapter_CameraDetails recyclerAdapter) {
        return new CCAdapterSections();
    }

    public abstract String getLogTag();

    /**
     * Checks run in order and the first missing piece logs and returns false: the Model, its
     * camera and user submodels, a camera for the argument hash, the control model, then its
     * camera type list. It sets isDataInitialized to true on entry, but onCreate overwrites the
     * flag with the returned value.
     */
    public boolean initData(Bundle savedInstanceState){
        // A retained fragment keeps its fields, including the adapter, across configuration
        // changes.
        setRetainInstance(true);
        isDataInitialized = true;
        Model model = Model.getInstance();
        if (model == null) {
            CCAndroidLog.d(getActivity(), getLogTag(), "Null model");
            return false;
        }

        cameraModel = model.getCameraModel();
        userModel = model.getUserModel();
        editCameraControlModel = model.getEditCameraControlModel();

        if (cameraModel == null || userModel == null) {
            CCAndroidLog.d(getActivity(), getLogTag(), "Null submodel(s)");
            return false;
        }

        // Cleared first so a camera from an earlier call cannot pass the null check below.
        camera = null;

        Bundle extrasBundle = getArguments();
        if (extrasBundle != null) {
            cameraHash = extrasBundle.getString(getResources().getString(R.string.key_camera_hash));
        }
        // A missing or empty hash leaves camera null, so the method logs "Bad camera hash" and
        // returns false.
        if (cameraHash != null && cameraHash.length() > 0) {
            camera = cameraModel.getCameraForHash(cameraHash);
        }
        if (camera == null) {
            CCAndroidLog.d(getActivity(), getLogTag(), "Bad camera hash: " + cameraHash);
            return false;
        }

        if (editCameraControlModel == null) {
            CCAndroidLog.d(getActivity(), getLogTag(), "Null control model");
            return false;
        }

        if (!editCameraControlModel.doesCameraTypeListExist()) {
            CCAndroidLog.d(getActivity(), getLogTag(), "No camera types");
            return false;
        }

        // Only the top screen starts a fresh edit, seeded from the camera's saved attributes;
        // deeper screens keep the edits already collected in the model.
        if (settingsDepth == 0) {
            //
            // user is coming back to depth 0, reset the step stack
            //
            editCameraControlModel.reset();
            // putAll adds to whatever the map already holds; onCreateView clears it before it is
            // built again.
            currentValues.putAll(camera.getCameraSettings().getAttributes());
            editCameraControlModel.updateStepWithData(currentValues);
        } else {
            currentValues.putAll(editCameraControlModel.getCurrentMap());
        }
        return true;
    }

    @Override
    public void onActionStart(Enums.CameraControlType type, String action) {
        // The control model is shared by several control types, and this screen reacts only to
        // EDIT events; the callbacks below use the same guard.
        if (type != Enums.CameraControlType.EDIT)
            return;

        currentAction = action;

        showProgress(true);
    }

    @Override
    public void onActionsComplete(Enums.CameraControlType type) {
        if (type != Enums.CameraControlType.EDIT)
            return;

        // "reconfig" stays on screen with a success dialog, "edit" returns to the previous screen
        // when the host is a CameraSettingsActivity, and any other action only hides the progress
        // spinner.
        if ("reconfig".equals(currentAction)) {
            showResultDialog(getString(R.string.label_camera_reconfigure_camera), getString(R.string.label_camera_reconfigure_camera_success), null);
        }
        else if ("edit".equals(currentAction)) {
            FragmentActivity activity = getActivity();
            if (activity instanceof CameraSettingsActivity)
                ((CameraSettingsActivity) activity).popToPreviousActivity();
        }

        // Reset so a later completion callback does not act on a stale action.
        currentAction = null;

        CCAndroidLog.d(getActivity(), getLogTag(), "onActionsComplete");

        // hide progress
        showProgress(false);
    }

    @Override
    public void onActionsFailed(Enums.CameraControlType type, ResponseCode responseCode, String failedAction, HashMap<String, Object> response) {
        if (type != Enums.CameraControlType.EDIT)
            return;

        CCAndroidLog.d(getActivity(), getLogTag(), "onActionsFailed");

        // hide progress
        showProgress(false);

        // Branches are tried in order: a failed reconfig or test shows a fixed message; a response
        // carrying "test_result" shows the test results alert, whose button goes back; anything
        // else shows the response code's label, and tapping it goes back.
        if("reconfig".equals(failedAction)) {
            showResultDialog(getString(R.string.label_camera_reconfigure_camera), getString(R.string.label_edit_camera_error_message), null);
        }
        else if("test".equals(failedAction)) {
            showResultDialog(getString(R.string.label_camera_test_connection), getString(R.string.label_camera_action_failed), null);
        }
        else if((response != null) && response.get("test_result") != null) {
            CCAlertController.displayTestResultsAlert(getActivity(), response, null,
                    new android.content.DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int id)
                        {
                            FragmentActivity activity = getActivity();
                            if (activity instanceof CameraSettingsActivity)
                                ((CameraSettingsActivity) activity).popToPreviousActivity();
                        }
                    });
        }
        else {
            // This branch calls getLabel on responseCode, so any failure that reaches it must come
            // with a response code.
            showResultDialog(getString(R.string.label_camera_action_failed), responseCode.getLabel(getActivity()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FragmentActivity activity = getActivity();
                            if (activity instanceof CameraSettingsActivity)
                                ((CameraSettingsActivity) activity).popToPreviousActivity();
                        }
                    });
        }

        currentAction = null;
    }

    @Override
    public void onShowDialog(int titleResId, int messageResId) {
        // The model passes string resource ids, which are resolved to text here.
        showResultDialog(getString(titleResId), getString(messageResId), null);
    }

    @Override
    public void onTestActionSuccess(Enums.CameraControlType type, HashMap<String, Object> response) {
        if (type != Enums.CameraControlType.EDIT)
            return;

        CCAndroidLog.d(getActivity(), getLogTag(), "onTestActionSuccess");

        // hide progress
        showProgress(false);

        // Success and failure of a connection test both show the same results alert built from the
        // response map.
        CCAlertController.displayTestResultsAlert(getActivity(), response);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onTestActionFailed(Enums.CameraControlType type, HashMap<String, Object> response) {
        if (type != Enums.CameraControlType.EDIT)
            return;

        CCAndroidLog.d(getActivity(), getLogTag(), "onTestActionFailed");

        // hide progress
        showProgress(false);

        CCAlertController.displayTestResultsAlert(getActivity(), response);
    }

    @Override
    public void onValidationFailed(Enums.CameraControlType type, String errorMsg) {
        if (type != Enums.CameraControlType.EDIT)
            return;

        CCAndroidLog.d(getActivity(), getLogTag(), "onValidationFailed");

        // hide progress
        showProgress(false);

        // The validation message from the model is shown unchanged as the dialog body.
        showResultDialog(getString(R.string.label_camera_action_failed), errorMsg, null);
    }

    /**
     * Picks the spinner text from the model's processing action; for example "register" shows the
     * registering label, and an unknown action or a null model shows the generic processing label.
     * Hiding always uses the "complete" label.
     */
    private void showProgress(boolean show) {

        String progressText;

        if (show) {
            // An empty string when there is no model makes every comparison below fail, so the
            // generic label is chosen.
            String action = (editCameraControlModel == null) ? "" : editCameraControlModel.getProcessingAction();
            if (editCameraControlModel != null && "test".equals(action))
                progressText = getResources().getString(R.string.label_testing_camera_connection);
            else if (editCameraControlModel != null && "register".equals(action))
                progressText = getResources().getString(R.string.label_registering_camera);
            else if (editCameraControlModel != null && "connected".equals(action))
                progressText = getResources().getString(R.string.label_connecting_camera);
            else if (editCameraControlModel != null && "reconfig".equals(action))
                progressText = getResources().getString(R.string.label_camera_reconfiguring_camera);
            else
                progressText = getResources().getString(R.string.label_add_camera_processing);
        } else
            progressText = getResources().getString(R.string.label_complete);

        if (show)
            showRefreshSpinner(progressText, null);
        else
            hideRefreshSpinner(progressText, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs initData before super.onCreate; its result becomes the flag that onCreateView
        // checks.
        CCAndroidLog.d(getActivity(), getLogTag(), "onCreate");

        // init model obj references
        isDataInitialized = initData(savedInstanceState);

        super.onCreate(savedInstanceState);
    }

    /**
     * Starts false at construction and is overwritten by the initData result in onCreate.
     */
    public boolean isDataInitialized = false;

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), getLogTag(), "onCreateView");

        // Returns no view when initialization failed or the user is neither admin nor owner;
        // userModel is non-null whenever the flag is true, because initData returns false
        // otherwise.
        if(!isDataInitialized || !userModel.getUser().isUSerAdminOrOwnerType())
            return null;

        View view = inflater.inflate(R.layout.activity_camera_settings, container, false);
        recyclerView = ((RecyclerView)view.findViewById(R.id.camera_settings_recycler_view));
        LinearLayout settingsList = view.findViewById(R.id.camera_settings_table);

        // With a retained instance the adapter survives, so a rebuilt view is attached to the
        // existing adapter instead of creating a new one.
        if (recyclerViewAdapter == null)
            recyclerViewAdapter = new CCAdapter_CameraDetails(recyclerView, editCameraControlModel);
        else {
            recyclerViewAdapter.onCreateView(recyclerView);
        }

        showProgress(false);

        // The step must be set to this depth before values are read from the views and written
        // back, or they would land in another screen's step.
        editCameraControlModel.updateCurrentStep(settingsDepth);

        // Rebuilt from scratch: the camera hash from the arguments first, then whatever the list
        // views hold, and the result is pushed into the current step.
        currentValues.clear();

        Bundle extrasBundle = getArguments();
        if (extrasBundle != null) {
            currentValues.put(getResources().getString(R.string.json_field_camera_hash), extrasBundle.getString(getResources().getString(R.string.key_camera_hash)));
        }
        editCameraControlModel.getValuesForSubviews(recyclerView, currentValues);
        editCameraControlModel.updateStepWithData(currentValues);

        Activity activity = getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getActionBar();
            TextView textView;
            // Titles the custom action bar view with the localized section label, or with the
            // generic settings title on the top screen where sectionName is null.
            if (actionBar != null && (textView = actionBar.getCustomView().findViewById(R.id.mytext)) != null) {
                textView.setText(sectionName == null ? getResources().getString(R.string.title_camera_settings) : CCFieldNameLocalizer.getSectionLabel(getContext(), sectionName, sectionIdentifier));
            }
        }
        return view;
    }

    @Override
    public void onShowProgress(boolean show, String message) {
    }

    @Override
    public void onPause() {
        CCAndroidLog.d(getActivity(), getLogTag(), "onPause");

        // Values are collected from the views before the listeners are removed, so onResume can
        // rebuild the list from them and callbacks stop reaching a paused fragment.
        super.onPause();

        if (editCameraControlModel != null) {
            // save values
            currentValues.clear();
            editCameraControlModel.getValuesForSubviews(recyclerView, currentValues);

            editCameraControlModel.removeActionListener(this);
            editCameraControlModel.removeModifyCameraControlListener(this);
        }

        // hide progress
        showProgress(false);
    }

    @Override
    public void onResume() {
        CCAndroidLog.d(getActivity(), getLogTag(), "onResume1");

        super.onResume();

        if (editCameraControlModel != null) {

            // Listeners are added back on every resume because onPause removes them.
            editCameraControlModel.addActionListener(this);
            editCameraControlModel.addModifyCameraControlListener(this);

            // A child section screen sets the model's step to its own depth, so coming back here
            // selects this depth again.
            editCameraControlModel.updateCurrentStep(settingsDepth);

            // Actions started before the pause may still be running, so the spinner follows the
            // model's processing state.
            showProgress(editCameraControlModel.isProcessingActions());

            refreshViews(cameraType, sectionName, currentValues);

            // When a "camera_quality" list is shown, its current selection is copied into the
            // quality of the serialized cloud event and stored as the field's own value, keeping
            // both in step.
            if (recyclerViewAdapter != null) {
                CCFieldListViewWrapper lv = recyclerViewAdapter.getWrapperWithName("camera_quality");
                if (lv != null) {
                    FenvotorEvent cameraEvent = new FenvotorEvent((String) editCameraControlModel.getCurrentMap().get("cloud_event"));
                    cameraEvent.quality = FenvotorEvent.stringToCameraQualityEnum(lv.getSelectedItem().getValue());
                    editCameraControlModel.setCameraValue("cloud_event", cameraEvent.toJSON().toString());
                    editCameraControlModel.setCameraValue(lv.getField().getName(), lv.getSelectedItem().getValue());
                }
            }

        }
    }

    @Override
    public void modifyControlActionRequested(String action) {
    }

    /**
     * True for CameraSettingsFragment and any subclass of it.
     */
    public boolean isCameraSettingsFragment() {
        if(this instanceof CameraSettingsFragment)
            return true;

        return false;
    }

    @Override
    public void startActivityIntent(Class activityClass, Bundle extrasBundle) {
        // Launches the given class from the host activity; the extras bundle is not attached to
        // the intent.
        startActivity(new Intent(getActivity(), activityClass));
    }

    /**
     * Routes a tapped section by name. Nothing happens without both a host activity and arguments.
     * Wireless settings open the plain wireless screen when Wi-Fi is supported, otherwise the QR
     * screen when QR setup is supported, and nothing when neither is. A few names open dedicated
     * activities, and any other name opens a nested section screen.
     */
    @Override
    public void modifyControlSectionClicked(String name, String identifier) {
        Activity activity = getActivity();
        Intent intent;

        Bundle extrasBundle = getArguments();
        Log.e("section-->",name);
        if (activity != null && extrasBundle != null) {
            if ("wireless_settings".equals(name)) {
                if (CCUtils.INSTANCE.apiStringToBoolean((String) editCameraControlModel.getValueForKey(getResources().getString(R.string.json_field_wifi_supported))))
                    showWifiScreen(false);
                else if (CCUtils.INSTANCE.apiStringToBoolean((String) editCameraControlModel.getValueForKey(getResources().getString(R.string.json_field_wifi_qr_supported))))
                    showWifiScreen(true);
            } else {

                if("md_area".equals(name))
                {
                    intent = new Intent(activity, MDAreasActivity.class);
                } else if ("analytics".equals(name)) {
                    intent = new Intent(activity, EdgeAnalyticActivity.class);
                } else if ("edge_storage".equals(name)) {
                    intent = new Intent(activity, EdgeStorageActivity.class);
                } else if ("addons".equals(name)) {
                    intent = new Intent(activity, ManageAddOns.class);
                } else {
                    // create intent to edit camera settings
                    intent = new Intent(activity, CameraSettingsSectionActivity.class);
                    intent.putExtra(getResources().getString(R.string.key_edit_settings_section), name);
                    intent.putExtra(getResources().getString(R.string.key_edit_settings_section_identifier), identifier);
                    // Example: tapping a section at depth 0 opens a screen at depth 1, whose
                    // initData then continues from the model's map instead of resetting it.
                    intent.putExtra(getResources().getString(R.string.key_edit_settings_section_depth), settingsDepth + 1);
                }

                // Every target activity gets the camera hash so it can look up the same camera.
                intent.putExtra(getResources().getString(R.string.key_camera_hash), extrasBundle.getString(getResources().getString(R.string.key_camera_hash)));

                startActivity(intent);

                // Slide-in transition for the newly started screen.
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
            }
        }
    }

    @Override
    public void modifyControlDeleteCameraClicked() {

    }

    @Override
    public void modifyControlListSelected(CameraField cameraField) {

    }

    @Override
    public void modifyControlListSelected(CCFieldListViewWrapper cfl) {

        // Popup fields open an in-place dialog; every other field opens a separate selection
        // activity.
        if(cfl.getField().isPopup()) // popup in activity
        {
            showListPopup(cfl.getField());
        }
        else
        {
            FragmentActivity activity = this.getActivity();

            if (activity != null) {
                Log.e("wrapper=>",cfl.getName().toString()+"=>"+cameraHash);

                // Before a record_mode list opens, its default value is taken from the media
                // model's selected record value.
                if(cfl.getName().equalsIgnoreCase("record_mode")){
                    Log.e("feildData12=>",Model.getInstance().getMediaModel().selectedRecordValue);
                    cfl.setDefaultValue(Model.getInstance().getMediaModel().selectedRecordValue);
                }
                // The notifications field opens its own screen, passing the camera hash and the
                // schedule hash held in the control model.
                if(cfl.getName().equalsIgnoreCase("notifications")){
                    Intent intent = new Intent(activity, NotificationSetting.class);
                    intent.putExtra("camera_hash",cameraHash);
                    intent.putExtra("schedule_hash", (String)editCameraControlModel.retrieveValueForKey("schedule_hash"));

                    activity.startActivityForResult(intent,1);
                }else{
                    Intent intent = new Intent(activity, StringSelectorActivity.class);

                    StringSelectorActivity.prepareIntent(getActivity(), intent, 5, cfl);

                    // The host activity, not the fragment, starts this, so the result reaches the
                    // activity; onActivityResult(Intent) below takes only the returned data.
                    activity.startActivityForResult(intent, 1);  // pass int value > 0
                }

                activity.overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
            }
        }
    }

    /**
     * Applies the selector's result: the extras give the chosen indexes and the field name, the
     * matching list wrapper takes the selections, and the model is updated according to the field.
     * data must be non-null. updateAdvancedVideoSettings and refreshViews run even when the
     * extras, the name or the wrapper are missing.
     */
    public void onActivityResult(Intent data) {
        Bundle extrasBundle = data.getExtras();
        if (extrasBundle != null && editCameraControlModel != null) {
            ArrayList<Integer> answers = extrasBundle.getIntegerArrayList(getResources().getString(R.string.key_string_selector_selected_list_response));
            String name = extrasBundle.getString(getResources().getString(R.string.key_string_selector_name));
            if (name == null || recyclerViewAdapter == null)
                return;

            CCFieldListViewWrapper cfl = recyclerViewAdapter.getWrapperWithName(name);
            if (cfl != null) {
                cfl.setSelections(answers);

                // A single-choice schedule list at position 0 or lower clears the schedule hash;
                // for example position 0 stores null, while position 2 stores that option's value.
                if ("md_schedules".equals(cfl.getField().getType()) && cfl.getSelectionsCount() == 1) {
                    if (cfl.getSelectedItemPosition() <= 0)
                        editCameraControlModel.setCameraValue(getResources().getString(R.string.json_field_schedule_hash), null); // remove schedule
                    else
                        editCameraControlModel.setCameraValue(getResources().getString(R.string.json_field_schedule_hash), cfl.getSelectedItem().getValue());
                }
                else if ("camera_quality".equals(cfl.getField().getName()) && editCameraControlModel.getCurrentMap().get("cloud_event") != null) {
                    // update CameraEvent
                    FenvotorEvent cameraEvent = new FenvotorEvent((String) editCameraControlModel.getCurrentMap().get("cloud_event"));
                    cameraEvent.quality = FenvotorEvent.stringToCameraQualityEnum(cfl.getSelectedItem().getValue());
                    editCameraControlModel.setCameraValue("cloud_event", cameraEvent.toJSON().toString());
                    editCameraControlModel.setCameraValue(cfl.getField().getName(), cfl.getSelectedItem().getValue());
                }
                else if ("capture_mode".equals(cfl.getField().getName()) && editCameraControlModel.getCurrentMap().get("cloud_event") != null) {
                    // update CameraEvent
                    FenvotorEvent cameraEvent = new FenvotorEvent((String) editCameraControlModel.getCurrentMap().get("cloud_event"));
                    cameraEvent.capture_mode = FenvotorEvent.stringToCaptureModeEnum(cfl.getSelectedItem().getValue());
                    editCameraControlModel.setCameraValue("cloud_event", cameraEvent.toJSON().toString());
                    editCameraControlModel.setCameraValue(cfl.getField().getName(), cfl.getSelectedItem().getValue());
                }
                else if ("record_mode".equals(cfl.getField().getName()) && editCameraControlModel.getCurrentMap().get("cloud_event") != null) {
                    // update CameraEvent
                    CameraFieldOption cfo = cfl.getSelectedItem();
                    // Any case of "OFF" disables recording. When enabled, the field value is
                    // stored and the event gets the record mode. When disabled, the field value is
                    // left unchanged and only the event is turned off. camera_status follows:
                    // "off" gives DISABLED.
                    boolean enabled = !cfo.getValue().equalsIgnoreCase("OFF");

                    FenvotorEvent cameraEvent;

                    if (enabled) {
                        editCameraControlModel.setCameraValue(cfl.getField().getName(), cfo.getValue());
                        cameraEvent = new FenvotorEvent((String) editCameraControlModel.getCurrentMap().get("cloud_event"));
                        cameraEvent.enabled = true;
                        cameraEvent.record_mode = FenvotorEvent.stringToRecordModeEnum(cfo.getValue());
                    }
                    else {
                        cameraEvent = new FenvotorEvent((String) editCameraControlModel.getCurrentMap().get("cloud_event"));
                        cameraEvent.enabled = false;
                    }

                    editCameraControlModel.setCameraValue("cloud_event", cameraEvent.toJSON().toString());
                    editCameraControlModel.setCameraValue("camera_status", enabled ? "ENABLED" : "DISABLED");
                }
                else if ("event_triggers".equals(cfl.getField().getName()) && editCameraControlModel.getCurrentMap().get("cloud_event") != null) {
                    // update CameraEvent
                    FenvotorEvent cameraEvent = new FenvotorEvent((String) editCameraControlModel.getCurrentMap().get("cloud_event"));
                    // The existing trigger list is emptied or created, so the new selection
                    // replaces the old triggers instead of adding to them.
                    if (cameraEvent.media_triggers != null)
                        cameraEvent.media_triggers.clear();
                    else
                        cameraEvent.media_triggers = new ArrayList<>();

                    // Adding stops at the first selected option whose value is "NONE" in any case.
                    // For example, with selected positions [0, 2] and option 2 being NONE, only
                    // option 0 is stored; a leading NONE leaves the list empty.
                    for (Integer index : cfl.getSelectedPositions()) {
                        if (((CameraFieldOption) cfl.getSelectableOptions().get(index)).getValue().equalsIgnoreCase("NONE"))
                            break;
                        cameraEvent.media_triggers.add(((CameraFieldOption) cfl.getSelectableOptions().get(index)).getValue());
                    }
                    editCameraControlModel.setCameraValue("cloud_event", cameraEvent.toJSON().toString());
                }
                else {
                    // Multi-select lists store one combined string for all selected items; single
                    // lists store the selected option's value.
                    if (cfl.isMultiSelectList())
                        editCameraControlModel.setCameraValue(cfl.getField().getName(), cfl.getStringValueForSelectedItems());
                    else
                        editCameraControlModel.setCameraValue(cfl.getField().getName(), cfl.getSelectedItem().getValue());
                }
            }
        }

        // Brings the custom video quality into line with whatever changed, before the sections are
        // rebuilt.
        updateAdvancedVideoSettings();

        refreshViews(cameraType, sectionName, currentValues);
    }

    private void refreshViews(CameraType cameraType, String sectionName, HashMap<String, Object> currentValues) {
        // Does nothing until onCreateView has created the adapter.
        if(recyclerViewAdapter != null)
            recyclerViewAdapter.reloadSections(createSections(cameraType, sectionName, currentValues, editCameraControlModel, recyclerViewAdapter));
    }

    /**
     * Needs both a host activity and arguments. The non-QR screen gets its configuration through a
     * static setter on the activity's companion, so the setup must be stored before startActivity;
     * both screens also get the camera hash as an extra.
     */
    private void showWifiScreen(boolean showQR) {
        Activity activity = getActivity();
        Bundle extrasBundle = getArguments();

        if (activity != null && extrasBundle != null) {
            // create intent to edit camera settings
            Intent intent;
            if (showQR) {
                intent = new Intent(activity, EditCameraWirelessSettingsQRActivity.class);
            }
            else {
                WirelessSettingsActivitySetup setup = new WirelessSettingsActivitySetup(
                        getString(R.string.wireless_settings),
                        0,
                        false,
                        camera.type(),
                        null,
                        camera.getCameraSettings(),
                        null,
                        null,
                        false,
                        WirelessSettingsType.CAMERA_SETTINGS,
                        WirelessSettingsType.CAMERA_SETTINGS,
                        WirelessSettingsType.CAMERA_SETTINGS,
                        WirelessSaveResponseAction.EDIT,
                        WirelessSaveType.SAVE_BUTTON);

                WirelessSettingsActivity.Companion.setSetupObject(setup);
                intent = new Intent(activity, WirelessSettingsActivity.class);
            }
            intent.putExtra(getResources().getString(R.string.key_camera_hash), extrasBundle.getString(getResources().getString(R.string.key_camera_hash)));
            startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
        }
    }

    private List<CCAdapterSetting> createSettings(CameraField field, AtomicInteger defaultSelectedIndex) {
        // The field's data source decides which options the popup lists.
        return createSettingsFromDataSource(field.getDatasource(), defaultSelectedIndex);
    }

    /**
     * Builds resolution options from the model's capabilities, its current custom quality and its
     * value map; the AtomicInteger lets the utility hand back the default index that showListPopup
     * reads afterwards.
     */
    private List<CCAdapterSetting> createSettingsFromAdvancedVideoSettings(AtomicInteger defaultSelectedIndex) {
        JSONArray customVideoQualityCapabilities = editCameraControlModel.customVideoQualityCapabilities();
        JSONObject customVideoQuality = editCameraControlModel.customVideoQuality();
        return ARSettingsUtils.INSTANCE.getResolutionOptionSettings(customVideoQualityCapabilities, customVideoQuality, defaultSelectedIndex, editCameraControlModel.getCurrentMap());
    }

    /**
     * Only the "customQuality" data source has settings; any other returns an empty list, so
     * showListPopup opens no dialog.
     */
    private List<CCAdapterSetting> createSettingsFromDataSource(String dataSource, AtomicInteger defaultSelectedIndex) {
        // Called on the data source string, so a field with a null data source throws here.
        if (dataSource.equals("customQuality")) {
            List<CCAdapterSetting> settings = createSettingsFromAdvancedVideoSettings(defaultSelectedIndex);
            return settings;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * An empty option list opens no dialog. Otherwise it shows a table dialog titled with the
     * localized field name and splits the options around the default entry into default, "more"
     * and full lists.
     */
    private void showListPopup(CameraField cameraField) {
        AtomicInteger defaultSelectedIndex = new AtomicInteger();
        List<CCAdapterSetting> defaultSettings = createSettings(cameraField, defaultSelectedIndex);
        if (defaultSettings.size() > 0) {
            String fieldName = CCFieldLabel.localizedTextForFieldName(cameraField.getName(), null, false);

            RecyclerView recyclerView = CCDialogTableView.Companion.show((CCFragmentActivity) getActivity(), true, true, true, false,
                    fieldName, null, null);

            // The index comes back from createSettings through the AtomicInteger; with the initial
            // 0 the first option is the default.
            CCAdapterSetting defaultSetting = defaultSettings.get(defaultSelectedIndex.get());

            List<CCAdapterSetting> defaultSettingsList = ARSettingsUtils.INSTANCE.createDefaultSettings(defaultSettings, defaultSetting, defaultSelectedIndex);
            List<CCAdapterSetting> moreSettings = ARSettingsUtils.INSTANCE.createMoreSettings(defaultSettings, defaultSetting);
            List<CCAdapterSetting> settings = ARSettingsUtils.INSTANCE.createMoreSettings(defaultSettings, null);
            // Stored so the click callbacks can tell, by identity, that an event came from this
            // popup; each new popup replaces it.
            resolutionDataSource = new CCAdapterSettings(recyclerView, defaultSettingsList, moreSettings, settings, defaultSelectedIndex.get(), this);
        }
    }

    @Override
    public void settingsDataDidChange(@Nullable CCAdapterSettings dataSource) {

    }

    @Override
    public void didClickSetting(@Nullable CCAdapterSettings dataSource, @Nullable CCAdapterSetting setting) {
        // Only clicks in the resolution popup apply; a null setting or a null key leaves the model
        // unchanged.
        if (dataSource == resolutionDataSource) {
            JSONArray customVideoQualityCapabilities = editCameraControlModel.customVideoQualityCapabilities();
            JSONObject customVideoQuality = editCameraControlModel.customVideoQuality();
            if (setting != null) {
                String key = (String)setting.getKey();
                if (key != null) {
                    // Switches the saved quality to the chosen resolution key, checked against the
                    // capabilities, and writes it back to the model.
                    customVideoQuality = ARSettingsUtils.INSTANCE.switchResolution(customVideoQuality, customVideoQualityCapabilities, key);
                    editCameraControlModel.customVideoQualityUpdate(customVideoQuality);
                }
            }
        }
    }

    /**
     * Opens a second table dialog with the tunable options for the tapped resolution; the subtitle
     * inserts the setting's title into the localized format, and nothing opens when the setting or
     * its key is null.
     */
    private void didSelectCogItem(@Nullable CCAdapterSetting setting) {
        if (setting != null) {
            String title = getString(R.string.AdvancedVideoSettings);
            String subTitle = String.format(getString(R.string.AdvancedVideoSettingsSubTitle), setting.getTitle());
            JSONArray customVideoQualityCapabilities = editCameraControlModel.customVideoQualityCapabilities();
            JSONObject customVideoQuality = editCameraControlModel.customVideoQuality();
            String key = (String)setting.getKey();
            if (key != null) {
                List<CCAdapterSetting> resolutionSettings = ARSettingsUtils.INSTANCE.getResolutionSettings(customVideoQualityCapabilities, key, customVideoQuality);
                RecyclerView recyclerView = CCDialogTableView.Companion.show((CCFragmentActivity) getActivity(), true, true, false, true,
                        title, subTitle, null);
                // Kept so settingDidChange can recognise edits coming from this dialog.
                advancedSettingsDataSource = new CCAdapterSettings(recyclerView, resolutionSettings, null, null, 0, this);
            }
        }
    }

    @Override
    public void didClickCogAtSetting(@Nullable CCAdapterSettings dataSource, @Nullable CCAdapterSetting setting) {
        // Only resolution rows show a cog that opens advanced settings.
        if (dataSource == resolutionDataSource)
            didSelectCogItem(setting);
    }

    /**
     * Compared by reference in the delegate callbacks to tell the two dialogs apart.
     */
    private CCAdapterSettings resolutionDataSource = null;
    private CCAdapterSettings advancedSettingsDataSource = null;

    @Override
    public void settingDidChange(@Nullable CCAdapterSettings dataSource, @Nullable CCAdapterSetting setting) {
        // Only edits in the advanced settings dialog are saved; the single changed setting is
        // merged into the custom video quality.
        if (dataSource == advancedSettingsDataSource) {
            JSONObject customVideoQuality = editCameraControlModel.customVideoQuality();
            customVideoQuality = ARSettingsUtils.INSTANCE.updateSaveData(customVideoQuality, Collections.singletonList(setting));
            editCameraControlModel.customVideoQualityUpdate(customVideoQuality);
        }
    }

    @Override
    public void onRefreshRequested(Enums.CameraControlType type, HashMap<String, Object> currentValues) {
        if (type != Enums.CameraControlType.EDIT)
            return;

        if(editCameraControlModel != null) {

            // The parameter map shadows the field, so the model refreshes the list with the values
            // it passed, not with this fragment's snapshot.
            editCameraControlModel.refreshViews(getActivity(), recyclerView, currentValues);
        }

    }

    @Override
    public void onActionsRequested(Enums.CameraControlType type, ArrayList<String> request, HashMap<String, Object> extraParameters) {
        if (type != Enums.CameraControlType.EDIT)
            return;

        // Cleared here; onActionStart records the next action once the model starts running it.
        currentAction = null;

        boolean actionProcessed = editCameraControlModel.updateAndExecuteActions(request, recyclerView);

        // The spinner is shown only when the model reports that it started processing the request.
        if (actionProcessed){// show progress
            showProgress(true);
        }
    }

    @Override
    public void startQRCodeReader(Enums.CameraControlType type, String qrField) {
    }

    @Override
    public void onModifyCameraControlUpdate(Enums.CameraControlType type) {
    }

    @Override
    public void onModifyCameraControlError(Enums.CameraControlType type, ResponseCode errorCode) {
    }

    @Override
    public void onARSettingsSaveFailure() {
        // Shows the failure text on the topmost dialog's spinner, then closes that dialog when the
        // spinner animation completes.
        CCDialogFragment.Companion.grabTop().hideRefreshSpinner(getString(R.string.spinner_text_failure), null, true, 0.5f, new CCDialogSpinner.AnimationComplete() {
            @Override
            public void onComplete() {
                CCDialogFragment.Companion.grabTop().hide();
            }
        });
    }

    @Override
    public void onARSettingsSaveSuccess() {
        // Same flow as the failure case, with the success text.
        CCDialogFragment.Companion.grabTop().hideRefreshSpinner(getString(R.string.spinner_text_success), null, true, 0.5f, new CCDialogSpinner.AnimationComplete() {
            @Override
            public void onComplete() {
                CCDialogFragment.Companion.grabTop().hide();
            }
        });
    }

    /**
     * Runs only when the model has both capability and quality data; it adjusts the saved quality
     * to the requirements implied by the current value map and stores the result.
     */
    private void updateAdvancedVideoSettings() {
        JSONArray customVideoQualityCapabilities = editCameraControlModel.customVideoQualityCapabilities();
        JSONObject customVideoQuality = editCameraControlModel.customVideoQuality();
        if (customVideoQualityCapabilities != null && customVideoQuality != null) {
            customVideoQuality = ARSettingsUtils.INSTANCE.updateSaveDataForRequirements(customVideoQuality, customVideoQualityCapabilities, editCameraControlModel.getCurrentMap());
            editCameraControlModel.customVideoQualityUpdate(customVideoQuality);
        }
    }
}
