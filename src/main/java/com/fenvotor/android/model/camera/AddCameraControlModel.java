/*
 * Drives the add-camera wizard: it downloads the camera type definitions, resolves which numbered
 * step of a type applies to this user and the values gathered so far, and turns that step either
 * into live field views or into adapter rows. Entered values are collected in the inherited
 * outputMapper under the current stepNumber, and updateAndExecuteActions hands a validated step's
 * data plus its action list to the inherited action pipeline. Calls are expected in order:
 * importCameraXML fills cameraTypeList through processGetAddCameraXMLDataResponse, then
 * setupModifyViews or settingsForCameraType render a step, populateViews re-evaluates visibility
 * after edits, and resetToStep rewinds.
 */
package com.fenvotor.android.model.camera;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.adapter.ARSettingsUtils;
import com.fenvotor.android.adapter.camera_details.CCAdapter_CameraDetails;
import com.fenvotor.android.controller.activity.add_camera_scan.AddCameraScanActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.management.camera_command_manager.CameraCommandManager;
import com.fenvotor.android.data.camera.xml.GetAddCameraXMLDataTask;
import com.fenvotor.android.data.camera.xml.GetCameraXMLDataResponse;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.field.CameraButton;
import com.fenvotor.android.model.camera.field.CameraButtonAction;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.CameraTypeField;
import com.fenvotor.android.model.camera.field.CameraTypeFieldOption;
import com.fenvotor.android.model.camera.field.Step;
import com.fenvotor.android.model.media.FenvotorEvent;
import com.fenvotor.android.model.schedule.ScheduleProfile;
import com.fenvotor.android.model.user.User;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCEditText;
import com.fenvotor.android.view.CCView;
import com.fenvotor.android.view.camera.CCFieldButton;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldListView;
import com.fenvotor.android.view.camera.CCFieldPasswordField;
import com.fenvotor.android.view.camera.CCFieldSlider;
import com.fenvotor.android.view.camera.CCFieldSwitch;
import com.fenvotor.android.view.camera.CCFieldTextField;
import com.fenvotor.android.view.camera.CCStartQRReaderButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Add-mode control model; step lookup, view building and action execution all read cameraTypeList,
 * outputMapper and stepNumber inherited from ModifyCameraControlModel.
 */
public class AddCameraControlModel extends ModifyCameraControlModel {
    private static final String TAG = "AddCameraControlModel";
    private CamerasActivity.IsCameraXmlAdded isCameraXmlAdded;
    /**
     * A HashSet, so registering the same listener twice keeps one entry and notification order is
     * not defined.
     */
    private HashSet<ModifyCameraTypeChangedListener> camTypeListeners = new HashSet<>();
    /**
     * The download in flight, or null; importCameraXML and clear cancel it, and the response
     * handler nulls it, so at most one is tracked.
     */
    private GetAddCameraXMLDataTask getAddCameraXMLDataTask = null;

    /**
     * Callback raised when the user picks a different camera type in the step-one picker built by
     * setupModifyViews.
     */
    public interface ModifyCameraTypeChangedListener {
        void onCameraTypeChanged();
    }

    /**
     * Stores the callback in a static slot on CommonMethods rather than on this instance, so the
     * last callback registered by any model is the one callll reports to.
     */
    public void isCameraXmlAdded(CamerasActivity.IsCameraXmlAdded isCameraAdeddXml) {
        CommonMethods.isCameraAdeddXml = isCameraAdeddXml;
    }

    /**
     * Logs the type count and load flag, then tells the globally registered callback, if any,
     * whether the XML produced at least one camera type.
     */
    public void callll() {
        Log.e(TAG, "xml331=>" + this.cameraTypeList.size() + "=>" + this.xmlDataLoaded);
        CamerasActivity.IsCameraXmlAdded isCameraAdeddXml = CommonMethods.isCameraAdeddXml;
        if (isCameraAdeddXml != null) {
            isCameraAdeddXml.isAddedStatus(this.xmlDataLoaded);
        }
    }

    /**
     * Listeners stay registered until removed; the set holds them strongly.
     */
    public void addCameraTypeChangedListener(ModifyCameraTypeChangedListener listener) {
        this.camTypeListeners.add(listener);
    }

    public void removeCameraTypeChangedListener(ModifyCameraTypeChangedListener listener) {
        this.camTypeListeners.remove(listener);
    }

    /**
     * Calls every registered listener synchronously on the calling thread.
     */
    private void invokeCameraTypeChangedListeners() {
        Iterator<ModifyCameraTypeChangedListener> it = this.camTypeListeners.iterator();
        while (it.hasNext()) {
            ModifyCameraTypeChangedListener listener = it.next();
            listener.onCameraTypeChanged();
        }
    }

    /**
     * Static entry point so the anonymous selection listener in setupModifyViews can fire the
     * private notifier for its enclosing model.
     */
    public static void notifyCameraTypeChanged(AddCameraControlModel model) {
        model.invokeCameraTypeChangedListeners();
    }

    public AddCameraControlModel(Model model, Context context) {
        super(model, context);
    }

    /**
     * This value is passed to error listeners and to clearModifyCameraControlModelRefreshing so
     * the shared Model knows which control finished.
     */
    @Override
    public Enums.CameraControlType getCameraControlType() {
        return Enums.CameraControlType.ADD;
    }

    /**
     * Cancels any download still running before the base class resets its state, so the stale task
     * is no longer referenced by this model.
     */
    @Override
    public void clear() {
        GetAddCameraXMLDataTask getAddCameraXMLDataTask = this.getAddCameraXMLDataTask;
        if (getAddCameraXMLDataTask != null) {
            getAddCameraXMLDataTask.cancel(true);
            this.getAddCameraXMLDataTask = null;
        }
        super.clear();
    }

    /**
     * Restarts the download: a running task is cancelled first so only one request is tracked at a
     * time.
     */
    @Override
    public void importCameraXML() {
        GetAddCameraXMLDataTask getAddCameraXMLDataTask = this.getAddCameraXMLDataTask;
        if (getAddCameraXMLDataTask != null) {
            getAddCameraXMLDataTask.cancel(true);
            this.getAddCameraXMLDataTask = null;
        }
        // The task receives this model and the user model; its result is delivered to
        // processGetAddCameraXMLDataResponse.
        GetAddCameraXMLDataTask getAddCameraXMLDataTask2 = new GetAddCameraXMLDataTask(this, this.model.getUserModel());
        this.getAddCameraXMLDataTask = getAddCameraXMLDataTask2;
        // THREAD_POOL_EXECUTOR lets the download run in parallel with other AsyncTasks instead of
        // queuing behind them on the serial executor.
        getAddCameraXMLDataTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Applies the downloaded camera type list; whatever the outcome, the task reference is dropped
     * first and the refreshing flag for ADD is cleared at the end.
     */
    public void processGetAddCameraXMLDataResponse(GetCameraXMLDataResponse response) {
        this.getAddCameraXMLDataTask = null;
        ResponseCode responseCode = response.getResponseCode();
        boolean success = true;
        // Branches on the response code's ordinal value; ordinal 1 carries the type list, ordinals
        // 3 and 20 are handled as authentication failures, and any other ordinal is reported as an
        // error.
        switch (responseCode.ordinal()) {
            case 1:
                // The response's types are stored and then extended below; the loop only logs each
                // type.
                this.cameraTypeList = response.getCameraTypes();
                for (CameraType cameraType : this.cameraTypeList) {
                    Log.e(TAG, "xml33=>" + cameraType.getIdentifier() + "=>" + cameraType.getName() + "=>" + cameraType.getValue());
                }
                // Two extra camera types not present in the XML are appended, each only when the
                // user's isCameraSupported check passes for its key.
                if (this.model.getUserModel().getUser().isCameraSupported("helix")) {
                    CameraType cameraType2 = new CameraType();
                    cameraType2.setIdentifier("Helix");
                    cameraType2.setName("AMCRESTHELIX");
                    cameraType2.setValue("AMCRESTHELIX");
                    this.cameraTypeList.add(cameraType2);
                }
                if (this.model.getUserModel().getUser().isCameraSupported("cloudconnect")) {
                    CameraType cameraType3 = new CameraType();
                    cameraType3.setIdentifier("Cloud Connect");
                    cameraType3.setName("CLOUDCONNECT");
                    cameraType3.setValue("CLOUDCONNECT");
                    this.cameraTypeList.add(cameraType3);
                }
                // Sorts by identifier ignoring case, so the step-one picker lists types
                // alphabetically, with the appended types mixed in by name.
                Collections.sort(this.cameraTypeList, new Comparator() {
                    @Override
                    public int compare(Object a, Object b) {
                        CameraType ca = (CameraType) a;
                        CameraType cb = (CameraType) b;
                        return ca.getIdentifier().compareToIgnoreCase(cb.getIdentifier());
                    }
                });
                // An empty list after the extras are added counts as a failed load.
                if (this.cameraTypeList.size() <= 0) {
                    success = false;
                }
                // Set before callll so the registered callback sees the final result, and before
                // notifyControlUpdated so control listeners read the new list.
                this.xmlDataLoaded = success;
                callll();
                notifyControlUpdated();
                break;
            // These two codes empty the type list so no stale steps can be resolved, then hand off
            // to the model's authentication failure listeners; control listeners are not told.
            case 3:
            case 20:
                this.cameraTypeList.clear();
                this.model.invokeAuthenticationFailureListeners();
                break;
            // Every other code is passed unchanged to each control listener together with the ADD
            // control type.
            default:
                for (ModifyCameraControlModel.ModifyCameraControlListener controlUpdateListener : this.controlUpdateListeners) {
                    controlUpdateListener.onModifyCameraControlError(getCameraControlType(), responseCode);
                }
                break;
        }
        // Reached for every response code, since each branch breaks out of the switch.
        this.model.clearModifyCameraControlModelRefreshing(getCameraControlType());
    }

    /**
     * True when getStep can resolve a usable step at or after the given number.
     */
    public boolean doesStepExist(String cameraType, Integer step, boolean menu) {
        return getStep(cameraType, step, menu) != null;
    }

    /**
     * Finds the first step at or after the requested number that has a field list and whose
     * capabilities and requirements hold; unusable steps are skipped by trying the next number.
     * For example, with steps 2 and 3 failing their requirements and step 4 passing, asking for
     * step 2 returns step 4.
     */
    public Step getStep(String cameraType, Integer step, boolean menu) {
        for (CameraType type : this.cameraTypeList) {
            if (type.getValue().equals(cameraType)) {
                // menu selects between the type's menu steps and its wizard steps; the same flag
                // is used for every later lookup.
                Step stepObj = type.getStep(step, Boolean.valueOf(menu));
                int nextStep = step.intValue();
                while (stepObj != null) {
                    // The skip loop ends when the type has no step at nextStep; the outer loop
                    // then continues with any later type whose value matches, and null is returned
                    // if none yields a step.
                    if (stepObj.getFields() == null || !meetsCapabilities(stepObj.getCapabilities()) || !meetsRequirements(stepObj.getRequirements())) {
                        nextStep++;
                        stepObj = type.getStep(Integer.valueOf(nextStep), Boolean.valueOf(menu));
                    } else {
                        return stepObj;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Step 1 always gets the fixed camera-info title from resources, without a step lookup.
     */
    public String getTitle(String cameraType, Integer step, boolean menu) {
        if (step.intValue() == 1) {
            return this.context.getResources().getString(R.string.Step_Title_camera_info);
        }
        Step s2 = getStep(cameraType, step, menu);
        if (s2 == null) {
            return "";
        }
        // Any other resolved step gets its localized title prefixed with one space; an
        // unresolvable step gets an empty string.
        return String.format(" %s", CCFieldNameLocalizer.getStepTitle(this.context, s2.getType(), s2.getIdentifier()));
    }

    /**
     * Returns false, meaning drop the field, only when the field is named key and some sibling
     * named value passes both its capability check and its requirement check against outputMapper.
     * With key camera_quality and value camera_resolution, the quality field disappears whenever a
     * usable resolution field exists in the same step.
     */
    private boolean hackFilterSetting(CameraField field, List<CameraField> fields, CameraControlOutputMapper outputMapper, String key, String value) {
        if (!field.getName().equals(key)) {
            return true;
        }
        for (CameraField f : fields) {
            if (areCapabilitiesMet(f.getCapabilities(), this.model.getUserModel().getUser()) && areRequirementsMet(f.getRequirements(), outputMapper) && f.getName().equals(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one adapter row for an XML field and, as a side effect, resolves and records the
     * field's effective value through setCameraValue; returns null when the field is absent,
     * unusable, hidden or has nothing to pick.
     */
    private CCAdapter_CameraDetails.FieldInfoForAdapter createFieldDataFromXMLDictionary(CameraField field, boolean isMenu) {
        CameraField cameraField;
        String fieldName;
        String value;
        String aSelectedValue;
        CCAdapter_CameraDetails.FieldInfoForAdapter objToAdd = null;
        // A field that fails its capabilities or requirements produces no row and records nothing;
        // only a field that passes these checks but is dropped below records a null value.
        if (field != null && meetsCapabilities(field.getCapabilities()) && meetsRequirements(field.getRequirements())) {
            String fieldName2 = field.getName();
            String fieldType = field.getType();
            // With the schedule model enabled, a schedule field is rebuilt on a clone as a list
            // whose first option is ENABLED and the rest are the user's schedules keyed by hash;
            // the original XML field is left untouched.
            if ("md_schedules".equals(field.getType()) && Model.getInstance().getScheduleModel().isScheduleModelEnabled()) {
                List<CameraFieldOption> options2 = new ArrayList<>();
                options2.add(new CameraFieldOption("ENABLED", "On"));
                List<ScheduleProfile> scheduleProfiles = Model.getInstance().getScheduleModel().getScheduleList();
                for (ScheduleProfile schedule : scheduleProfiles) {
                    options2.add(new CameraFieldOption(schedule.getScheduleHash(), schedule.getScheduleName()));
                }
                // The clone's attributes are replaced entirely by the options map, and its value
                // defaults to ENABLED.
                cameraField = field.clone();
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("options", options2);
                cameraField.setAttributes(attributes);
                cameraField.setValue("ENABLED");
                // Only the ENABLED option means the user has no schedules, so the field is
                // dropped; with one schedule the list has two entries and is kept.
                if (options2.size() <= 1) {
                    cameraField = null;
                }
            } else if ("customdatalist".equals(field.getType())) {
                // Camera labels become a multilist whose options are the user's labels, built on a
                // clone so the shared definition keeps its original type.
                if ("camera_labels".equals(field.getName())) {
                    List<CameraFieldOption> options3 = new ArrayList<>();
                    List<CameraLabel> labels = this.model.getUserModel().getUser().getCameraLabels();
                    if (labels.size() > 0) {
                        for (CameraLabel lb : labels) {
                            options3.add(new CameraFieldOption(lb.getLabelId(), lb.getLabelName()));
                        }
                        CameraField cameraField2 = field.clone();
                        HashMap<String, Object> attributes2 = new HashMap<>();
                        attributes2.put("type", "multilist");
                        attributes2.put("options", options3);
                        cameraField2.setAttributes(attributes2);
                        fieldType = "multilist";
                        cameraField = cameraField2;
                    } else {
                        fieldType = "multilist";
                        cameraField = null;
                    }
                } else {
                    cameraField = null;
                }
            } else {
                cameraField = field;
            }
            // Schedule fields store their choice under schedule_hash instead of the XML field
            // name, both when reading the previous value and when writing the result.
            if (fieldType.equals("md_schedules")) {
                fieldName = "schedule_hash";
            } else {
                fieldName = fieldName2;
            }
            // A null cameraField here means the field was dropped above; its key is then cleared
            // through setCameraValue(fieldName, null).
            if (cameraField != null) {
                String defaultValue = cameraField.getValue();
                CCAdapter_CameraDetails.FieldInfoForAdapter objToAdd2 = new CCAdapter_CameraDetails.FieldInfoForAdapter(cameraField, defaultValue, true, true);
                // A value already in outputMapper, for example from an earlier visit to this step,
                // takes precedence over the XML default.
                String aSelectedValue2 = (String) this.outputMapper.getValueForKey(fieldName);
                if (aSelectedValue2 == null) {
                    if ("hidden".equals(fieldType)) {
                        aSelectedValue = defaultValue;
                    } else if ("switch".equals(fieldType)) {
                        if (defaultValue.equals("ENABLED")) {
                            aSelectedValue = cameraField.getValue(true);
                        } else {
                            aSelectedValue = cameraField.getValue(false);
                        }
                    } else {
                        aSelectedValue = defaultValue;
                    }
                } else {
                    aSelectedValue = aSelectedValue2;
                }
                // The ENABLED schedule choice is recorded as null rather than as a schedule hash.
                if (fieldType.equals("md_schedules") && aSelectedValue.equals("ENABLED")) {
                    value = null;
                } else {
                    value = aSelectedValue;
                }
                // For list types the value is a comma-separated set of option values, and only
                // those present among the currently selectable options survive. For example, a
                // value A,B,Z with selectable options A and C becomes A.
                if ("list".equals(cameraField.getType()) || "multilist".equals(cameraField.getType())) {
                    String[] selectedValues;
                    // A null or empty value yields no selection array, so the filtering loop is
                    // skipped and value becomes an empty join.
                    if (value == null || value.length() < 1) {
                        selectedValues = null;
                    } else {
                        selectedValues = value.split(",");
                    }
                    List<CameraFieldOption> selectableOptions = selectableItemsForField(cameraField);
                    List<String> selectedOptions = new ArrayList<>();
                    // An XML field without options keeps no selections even if the stored value is
                    // non-empty.
                    if (cameraField.getOptions() != null && selectedValues != null && selectedValues.length > 0) {
                        int length = selectedValues.length;
                        for (int i = 0; i < length; i++) {
                            String selectedValue = selectedValues[i];
                            int i2 = 0;
                            while (i2 < selectableOptions.size()) {
                                CameraFieldOption option = selectableOptions.get(i2);
                                if (selectedValue.equals(option.getValue())) {
                                    selectedOptions.add(selectedValue);
                                }
                                i2++;
                            }
                        }
                    }
                    // Entries are joined in the order of the stored value; a duplicated stored
                    // entry stays duplicated.
                    value = TextUtils.join(",", selectedOptions);
                    if (value == null || value.length() <= 0) {
                        // Only "list" fields, or fields offering an alternative option, fall back to a default selection
                        boolean useDefault = true;
                        if (!fieldType.equals("list")) {
                            boolean hasAltOption = false;
                            Iterator<CameraFieldOption> it = selectableOptions.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                CameraFieldOption option2 = it.next();
                                if (option2.isAlt()) {
                                    hasAltOption = true;
                                    break;
                                }
                            }
                            useDefault = hasAltOption;
                        }
                        // Keeps the default only if it is one of the selectable options; otherwise
                        // the first selectable option is used, and with no selectable options the
                        // value becomes an empty string. For example, default B with selectable
                        // options A and C gives A.
                        if (useDefault) {
                            boolean defaultIsMet = false;
                            Iterator<CameraFieldOption> it2 = selectableOptions.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    // Reached when no selectable option matches the default, so
                                    // the stale default is discarded before the first-option
                                    // fallback below.
                                    defaultValue = null;
                                    break;
                                }
                                CameraFieldOption option3 = it2.next();
                                if (option3.getValue().equals(defaultValue)) {
                                    defaultIsMet = true;
                                    break;
                                }
                            }
                            if (!defaultIsMet && selectableOptions.size() > 0) {
                                defaultValue = selectableOptions.get(0).getValue();
                            }
                            value = defaultValue == null ? "" : defaultValue;
                        }
                    }
                    // A customQuality datasource makes the row drive the custom video quality: the
                    // stored quality object, or a default derived from the resolution capabilities
                    // when none is stored, is adjusted for the current requirements and written
                    // back to outputMapper.
                    String datasource = objToAdd2.cameraField.getDatasource();
                    if (datasource != null && datasource.equals("customQuality")) {
                        HashMap<String, Object> capabilities = this.outputMapper.getCombinedMap();
                        JSONArray resolutionArr = this.outputMapper.customVideoQualityCapabilities();
                        JSONObject obj = this.outputMapper.customVideoQuality();
                        if (obj == null) {
                            obj = ARSettingsUtils.INSTANCE.getDefaultResolution(null, resolutionArr, capabilities);
                        }
                        JSONObject obj2 = ARSettingsUtils.INSTANCE.updateSaveDataForRequirements(obj, resolutionArr, capabilities);
                        this.outputMapper.customVideoQualityUpdate(obj2);
                    }
                    // In menu mode, a list with no datasource and no selectable option is omitted
                    // from the rows, but its value is still recorded below.
                    if (datasource == null && isMenu && selectableOptions.size() <= 0) {
                        objToAdd = null;
                    } else {
                        objToAdd = objToAdd2;
                    }
                } else {
                    objToAdd = objToAdd2;
                    // Hidden fields never get a row, yet their default value is still written
                    // through setCameraValue.
                    if (fieldType.equals("hidden")) {
                        objToAdd = null;
                    }
                }
                // Any record mode other than OFF marks the camera ENABLED; the status is written
                // both to outputMapper under step 0 and through setCameraValue.
                if (fieldName.equals("record_mode")) {
                    String aValue = Boolean.valueOf(!value.equals("OFF")).booleanValue() ? "ENABLED" : "DISABLED";
                    this.outputMapper.setValueForKey("camera_status", aValue, 0);
                    setCameraValue("camera_status", aValue);
                }
                // The resolved value is recorded under fieldName even when no row is returned.
                setCameraValue(fieldName, value);
                // The row shows the resolved value, not the raw XML default it was constructed
                // with.
                if (objToAdd != null) {
                    objToAdd.defaultValue = value;
                }
            } else {
                objToAdd = null;
                setCameraValue(fieldName, null);
            }
        }
        return objToAdd;
    }

    /**
     * Produces adapter rows for the first step at or after startStep that targets the mobile
     * platform; onMenu picks menu or wizard steps and isMenu is forwarded to the field builder.
     */
    public List<CCAdapter_CameraDetails.FieldInfoForAdapter> settingsForCameraType(String cameraType, int startStep, boolean onMenu, boolean isMenu) {
        Step step;
        int stepIndex = startStep;
        // Steps not marked for the mobile platform are stepped over one number at a time until a
        // mobile step or no step is found.
        while (true) {
            Step nextStep = getStep(cameraType, Integer.valueOf(stepIndex), onMenu);
            step = nextStep;
            if (nextStep == null || nextStep.isMobilePlatform()) {
                break;
            }
            stepIndex++;
        }
        // No usable step, or a step without a type, yields null rather than an empty list.
        if (step == null || step.getType() == null) {
            return null;
        }
        // The FTP step gets fixed read-only rows for server, user name and password ahead of its
        // XML fields, and each shown value is also recorded so it is saved with the camera.
        if (step.getType().equals("ftp_optional_fields")) {
            List<CCAdapter_CameraDetails.FieldInfoForAdapter> objsToAdd2 = new ArrayList<>();
            Resources res = this.context.getResources();
            String strCloudStorageOnly = res.getString(R.string.json_field_cloud_storage_only);
            CameraControlOutputMapper outputMapper = this.outputMapper;
            // The cloud-storage-only flag counts as set only when its stored value is the string
            // 1; then an information row with the skip notice is placed first.
            boolean cloudStore = "1".equals(outputMapper.getValueForKey(strCloudStorageOnly));
            if (cloudStore) {
                objsToAdd2.add(new CCAdapter_CameraDetails.FieldInfoForAdapter("label", AppHelpers.getResources().getString(R.string.SECTION_INFORMATION), null, res.getString(R.string.label_add_camera_skip_notice)));
            }
            String strServerLabel = res.getString(R.string.label_ftp_server);
            String strServerName = res.getString(R.string.ftp_server);
            objsToAdd2.add(new CCAdapter_CameraDetails.FieldInfoForAdapter("immutable_text", AppHelpers.getResources().getString(R.string.SECTION_NETWORK), strServerLabel, strServerName));
            // The server comes from a string resource, while user name and password come from
            // outputMapper with null replaced by an empty string.
            setCameraValue("ftp_server", strServerName);
            String strUsernameLabel = res.getString(R.string.label_ftp_username);
            String strUsername = (String) outputMapper.getValueForKey("ftp_user");
            if (strUsername == null) {
                strUsername = "";
            }
            objsToAdd2.add(new CCAdapter_CameraDetails.FieldInfoForAdapter("immutable_text", Model.getInstance().getContext().getResources().getString(R.string.SECTION_NETWORK), strUsernameLabel, strUsername));
            setCameraValue("ftp_user", strUsername);
            String strPasswordLabel = res.getString(R.string.label_ftp_password);
            String pass = (String) outputMapper.getValueForKey("ftp_pass");
            String str = "";
            if (pass != null) {
                str = pass;
            }
            objsToAdd2.add(new CCAdapter_CameraDetails.FieldInfoForAdapter("immutable_text", Model.getInstance().getContext().getResources().getString(R.string.SECTION_NETWORK), strPasswordLabel, str));
            setCameraValue("ftp_pass", str);
            // The step's own XML fields and buttons follow the fixed FTP rows.
            List<CCAdapter_CameraDetails.FieldInfoForAdapter> fieldObjsToAdd = settingsFieldsForStep(step, isMenu);
            objsToAdd2.addAll(fieldObjsToAdd);
            return objsToAdd2;
        }
        // Only optional_fields steps yield rows here; any other step type returns null.
        List<CCAdapter_CameraDetails.FieldInfoForAdapter> objsToAdd3 = null;
        if (step.getType().equals("optional_fields")) {
            objsToAdd3 = settingsFieldsForStep(step, isMenu);
        }
        return objsToAdd3;
    }

    /**
     * Returns field rows first, then button rows, for the given step; the list is raw because both
     * kinds of FieldInfoForAdapter are mixed.
     */
    public final ArrayList settingsFieldsForStep(Step step, boolean isMenu) {
        ArrayList settingFieldDataObjs = new ArrayList();
        List<CameraField> fieldList = step.getFields();
        for (CameraField cameraField : fieldList) {
            CCAdapter_CameraDetails.FieldInfoForAdapter fieldData = createFieldDataFromXMLDictionary(cameraField, isMenu);
            // A field needs a built row and must survive the camera_quality versus
            // camera_resolution filter to be listed.
            if (fieldData != null && hackFilterSetting(cameraField, fieldList, this.outputMapper, "camera_quality", "camera_resolution")) {
                settingFieldDataObjs.add(fieldData);
            }
        }
        // Buttons are gathered separately so all of them land after every field regardless of XML
        // order.
        List<CCAdapter_CameraDetails.FieldInfoForAdapter> buttonObjs = new ArrayList<>();
        List<CameraButton> buttonList = step.getButtons();
        for (CameraButton button : buttonList) {
            if (meetsCapabilities(button.getCapabilities()) && meetsRequirements(button.getRequirements())) {
                String name = CCFieldNameLocalizer.getButtonText(this.context, button.getName(), button.getIdentifier());
                ArrayList<String> actions = new ArrayList<>();
                if (button.getActions() != null) {
                    for (CameraButtonAction action : button.getActions()) {
                        // Actions are filtered individually, so a visible button may carry only
                        // part of its XML action list, or none.
                        if (meetsCapabilities(action.getCapabilities()) && meetsRequirements(action.getRequirements())) {
                            actions.add(action.getType());
                        }
                    }
                }
                // The button row carries its localized label and the surviving action types.
                CCAdapter_CameraDetails.FieldInfoForAdapter buttonData = new CCAdapter_CameraDetails.FieldInfoForAdapter(name, actions, true);
                buttonObjs.add(buttonData);
            }
        }
        // Appending keeps buttons below the fields in the adapter.
        settingFieldDataObjs.addAll(buttonObjs);
        return settingFieldDataObjs;
    }

    /**
     * Validates and stores the data of the current step, then queues the actions and starts
     * processing them; returns false when the step is not the current one or validation fails.
     */
    public boolean updateAndExecuteActions(ArrayList<String> actions, HashMap<String, Object> data, String cameraType, int step, boolean menu, ViewGroup baseView) {
        String validateErrorMessage;
        // Calls for any step other than stepNumber are rejected without touching state.
        if (step != this.stepNumber) {
            return false;
        }
        this.processingActions = true;
        // Without prepared data the values are read from the view tree; a skip action bypasses
        // validation and replaces the whole action list with skip alone.
        if (data == null) {
            data = new HashMap<>();
            // For example, actions next and skip become just skip, and the step's views are not
            // read.
            if (actions.contains("skip")) {
                actions.clear();
                actions.add("skip");
                validateErrorMessage = null;
            } else if (baseView != null) {
                validateErrorMessage = validateSubviews(baseView, data);
            } else {
                validateErrorMessage = "no view!";
            }
        } else {
            validateErrorMessage = null;
        }
        // A non-empty message aborts: the processing flags are reset and validation listeners
        // receive the message.
        if (validateErrorMessage != null && validateErrorMessage.length() > 0) {
            this.processingActions = false;
            this.processingAction = null;
            notifyValidationFailed(validateErrorMessage);
            return false;
        }
        // The camera token is upper-cased with the device locale before being stored or used for
        // the default-credentials check.
        if (data.containsKey("camera_token")) {
            data.put("camera_token", ((String) data.get("camera_token")).toUpperCase(Locale.getDefault()));
        }
        // For a connected action, the default-credentials test is armed when the camera type calls
        // for it, and the shared command manager receives the token.
        if (actions.contains("connected") && shouldTestDefaultCredentialsForCameraType(cameraType, (String) data.get("camera_token"), (String) data.get("WifiRegexStr"))) {
            this.shouldTestDefaultCredentials = true;
            CameraCommandManager cm = CameraCommandManager.getInstance(this.context, this);
            cm.cameraToken = (String) data.get("camera_token");
        }
        // An add action builds the cloud event settings and stores them as a JSON string under
        // cloud_event alongside the step data.
        if (actions.contains("add")) {
            FenvotorEvent ce = new FenvotorEvent(FenvotorEvent.StorageLocation.STORAGE_CLOUD, true);
            // Enabled only when the stored camera_status equals ENABLED, ignoring case; a missing
            // status leaves the event disabled.
            ce.enabled = this.outputMapper.getValueForKey("camera_status") != null && ((String) this.outputMapper.getValueForKey("camera_status")).equalsIgnoreCase("ENABLED");
            if (data.get("record_mode") != null) {
                FenvotorEvent.RecordMode_ENUM rm = FenvotorEvent.stringToRecordModeEnum((String) data.get("record_mode"));
                ce.record_mode = rm;
                // Continuous recording also forces video capture; other record modes keep the
                // event's existing capture mode.
                if (rm == FenvotorEvent.RecordMode_ENUM.RECORD_MODE_CONTINUOUS) {
                    ce.capture_mode = FenvotorEvent.CaptureMode.CAPTURE_MODE_VIDEO;
                }
            }
            // Quality starts from the stored camera_quality, or low bandwidth when none is stored;
            // a camera_quality in this step's data overrides it below.
            ce.quality = this.outputMapper.getValueForKey("camera_quality") == null ? FenvotorEvent.Quality.QUALITY_LOW_BANDWIDTH : FenvotorEvent.stringToCameraQualityEnum((String) this.outputMapper.getValueForKey("camera_quality"));
            // Triggers arrive as a comma-separated string; repeats and the NONE placeholder are
            // skipped, so NONE,MOTION,MOTION adds only MOTION.
            if (data.get("event_triggers") != null) {
                String event_array_temp = (String) data.get("event_triggers");
                String[] array_split = event_array_temp.split(",");
                for (String mt : array_split) {
                    if (!ce.media_triggers.contains(mt) && !mt.equalsIgnoreCase("NONE")) {
                        ce.media_triggers.add(mt);
                    }
                }
            }
            if (data.get("camera_quality") != null) {
                ce.quality = FenvotorEvent.stringToCameraQualityEnum((String) data.get("camera_quality"));
            }
            data.put("cloud_event", ce.toJSON().toString());
        }
        // Data is merged into the current step before actions run, so every action sees the values
        // just entered.
        this.outputMapper.updateStepWithData(data, this.stepNumber);
        this.pendingActions = actions;
        processNextAction();
        return true;
    }

    /**
     * Asks the matching camera type for its next step and accepts it only if it has fields; unlike
     * getStep, no capability or requirement check is made here.
     */
    @Nullable
    public Step getNextStep(String cameraType, Integer startingStep, boolean menuSteps) {
        for (CameraType ct : this.cameraTypeList) {
            if (ct.getValue().equals(cameraType)) {
                Step s = ct.getNextStep(startingStep, menuSteps);
                if (s != null && s.getFields() != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Re-applies requirement rules to an existing view tree after values change, hiding or
     * re-showing fields and their labels; returns true when any visibility was changed.
     */
    @Override
    public final boolean populateViews(LayoutInflater inflater, ViewGroup parentLayout, HashMap<String, Object> usernameAndPassword) {
        boolean modified = false;
        CCFieldLabel viewLabel = null;
        // A label is remembered as viewLabel so the field view that follows it can hide or show it
        // together with itself.
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            View v = parentLayout.getChildAt(i);
            boolean reqObj;
            boolean enablePreviousView;
            // A label bound to a field is itself subject to that field's requirements; when they
            // fail, the block below hides this label.
            if (v instanceof CCFieldLabel) {
                viewLabel = (CCFieldLabel) v;
                if (viewLabel.getField() != null) {
                    reqObj = true;
                    // reqObj marks views that may be shown again once their requirements hold;
                    // enablePreviousView marks views hidden in this pass.
                    if (meetsRequirements(viewLabel.getField().getRequirements())) {
                        enablePreviousView = false;
                    } else {
                        enablePreviousView = true;
                    }
                } else {
                    reqObj = false;
                    enablePreviousView = false;
                }
            } else if (v instanceof CCFieldListView) {
                CCFieldListView view = (CCFieldListView) v;
                view.recalculateSelectableOptions(this.outputMapper, this.model.getUserModel().getUser());
                view.refreshOptions(inflater, parentLayout);
                // A list with one option or none is hidden, since there is nothing to choose.
                if (view.getSelectableOptions().size() <= 1 || !meetsRequirements(view.getField().getRequirements())) {
                    enablePreviousView = true;
                    modified = true;
                    v.setVisibility(8);
                    v.setEnabled(false);
                } else {
                    enablePreviousView = false;
                }
                // Record mode becomes CONTINUOUS if any selected option is continuous, otherwise
                // TRIGGERED when anything is selected; camera_status follows the primary
                // selection, ENABLED unless it is OFF.
                if (view.getName().equals("record_mode")) {
                    List<CameraFieldOption> sel = view.getSelectedItems();
                    for (CameraFieldOption opt : sel) {
                        if (opt.getValue().equalsIgnoreCase("CONTINUOUS")) {
                            this.outputMapper.setValueForKey("record_mode", "CONTINUOUS", this.stepNumber);
                            break;
                        }
                        this.outputMapper.setValueForKey("record_mode", "TRIGGERED", this.stepNumber);
                    }
                    this.outputMapper.setValueForKey("camera_status", Boolean.valueOf(!view.getSelectedItem().getValue().equalsIgnoreCase("OFF")).booleanValue() ? "ENABLED" : "DISABLED", this.stepNumber);
                }
                // A prefilled value for this field updates the selection, and the chosen option's
                // data map is merged into the current step.
                if (usernameAndPassword != null && usernameAndPassword.get(view.getName()) != null) {
                    view.updateSelection((String) usernameAndPassword.get(view.getName()));
                    CameraFieldOption option = view.getSelectedItem();
                    if (option != null) {
                        HashMap<String, Object> resultDataMap = option.getDataMap();
                        if (resultDataMap != null) {
                            this.outputMapper.updateStepWithData(resultDataMap, this.stepNumber);
                        }
                    }
                }
                reqObj = true;
            } else if (v instanceof CCFieldTextField) {
                CCFieldTextField fieldTextView = (CCFieldTextField) v;
                if (meetsRequirements(fieldTextView.getField().getRequirements())) {
                    enablePreviousView = false;
                } else {
                    enablePreviousView = true;
                    modified = true;
                    v.setVisibility(8);
                    v.setEnabled(false);
                }
                if (usernameAndPassword != null && usernameAndPassword.get(fieldTextView.getName()) != null) {
                    fieldTextView.setText((String) usernameAndPassword.get(fieldTextView.getName()));
                }
                reqObj = true;
            } else if (v instanceof CCFieldSwitch) {
                CCFieldSwitch fieldSwitchView = (CCFieldSwitch) v;
                if (meetsRequirements(fieldSwitchView.getField().getRequirements())) {
                    enablePreviousView = false;
                } else {
                    enablePreviousView = true;
                    modified = true;
                    v.setVisibility(8);
                    v.setEnabled(false);
                }
                if (usernameAndPassword != null && usernameAndPassword.get(fieldSwitchView.getName()) != null) {
                    fieldSwitchView.setChecked(usernameAndPassword.get(fieldSwitchView.getName()).equals(fieldSwitchView.getValueForState(true)));
                    HashMap<String, Object> updateRequirementsDataMap = fieldSwitchView.getDataMapForState(fieldSwitchView.isChecked(), this.outputMapper, this.model.getUserModel().getUser());
                    if (updateRequirementsDataMap != null) {
                        this.outputMapper.updateStepWithData(updateRequirementsDataMap, this.stepNumber);
                    }
                }
                reqObj = true;
            } else if (v instanceof CCFieldSlider) {
                CCFieldSlider view2 = (CCFieldSlider) v;
                if (meetsRequirements(view2.getField().getRequirements())) {
                    enablePreviousView = false;
                } else {
                    enablePreviousView = true;
                    modified = true;
                    v.setVisibility(8);
                    v.setEnabled(false);
                }
                reqObj = true;
            } else if (v instanceof CCFieldButton) {
                CCFieldButton fieldButton = (CCFieldButton) v;
                if (meetsRequirements(fieldButton.getButtonField().getRequirements())) {
                    enablePreviousView = false;
                } else {
                    enablePreviousView = true;
                    modified = true;
                    v.setVisibility(8);
                    v.setEnabled(false);
                }
                reqObj = false;
            } else {
                // Plain containers are walked recursively and pass their modified flag upward.
                if (v instanceof ViewGroup) {
                    boolean subViewModified = populateViews(inflater, (ViewGroup) v, usernameAndPassword);
                    modified = modified || subViewModified;
                }
                reqObj = false;
                enablePreviousView = false;
            }
            // A hidden field takes its preceding label with it, and the label is forgotten so
            // later views do not touch it.
            if (enablePreviousView && viewLabel != null) {
                viewLabel.setVisibility(8);
                viewLabel.setEnabled(false);
                viewLabel = null;
            }
            // A requirement-driven view that is not visible (visibility 0) and was not hidden in
            // this pass is shown and enabled again, with its label.
            if (reqObj && v.getVisibility() != 0 && !enablePreviousView) {
                if (viewLabel != null) {
                    viewLabel.setVisibility(0);
                    viewLabel.setEnabled(true);
                }
                v.setVisibility(0);
                v.setEnabled(true);
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Inflates a view, preceded by a label, for each usable field and writes each shown field's
     * starting value into outputMapper; usernameAndPassword must be non-null because it is read
     * for every field.
     */
    private void createFields(List<CameraField> fields, Integer step, HashMap<String, Object> usernameAndPassword, LayoutInflater inflater, ViewGroup parentLayout, CCStartQRReaderButton qrButton, User user, Context context) {
        View v;
        for (CameraField cameraField : fields) {
            // Fields failing capabilities never get a view; requirement failures still get a view,
            // added hidden, so populateViews can reveal it later.
            if (!meetsCapabilities(cameraField.getCapabilities())) {
                continue;
            }
            CameraField field = cameraField;
            // As in createFieldDataFromXMLDictionary, only camera labels are supported, and only
            // when the user has at least one label; the clone becomes a multilist of those labels.
            if ("customdatalist".equals(cameraField.getType())) {
                if (!"camera_labels".equals(cameraField.getName())) {
                    continue;
                }
                if (this.model.getUserModel().getUser().getCameraLabels().size() == 0) {
                    continue;
                }
                field = cameraField.clone();
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("type", "multilist");
                List<CameraFieldOption> options = new ArrayList<>();
                List<CameraLabel> labels = this.model.getUserModel().getUser().getCameraLabels();
                for (CameraLabel lb : labels) {
                    options.add(new CameraFieldOption(lb.getLabelId(), lb.getLabelName()));
                }
                attributes.put("options", options);
                field.setAttributes(attributes);
            }
            boolean reqObj = meetsRequirements(field.getRequirements());
            // Hidden fields get no view; their default is written under the step argument, and
            // only when their requirements hold.
            if ("hidden".equals(field.getType())) {
                if (reqObj) {
                    this.outputMapper.setValueForKey(field.getName(), field.getDefaultValue(), step.intValue());
                }
                continue;
            }
            String value;
            // A switch default of on picks the on-state value; any other default picks the
            // off-state value.
            if ("switch".equals(field.getType())) {
                boolean state = "on".equals(field.getDefaultValue());
                value = field.getValue(state);
            } else {
                value = field.getDefaultValue();
            }
            // Value precedence is the prefilled map, then the XML default, then a value already in
            // outputMapper, then an empty string.
            if (usernameAndPassword.get(field.getName()) != null) {
                value = (String) usernameAndPassword.get(field.getName());
            } else if (value == null) {
                value = (String) this.outputMapper.getValueForKey(field.getName());
            }
            if (value == null) {
                value = "";
            }
            // QR text fields are text fields whose name is handed to the QR button so a scan
            // result lands in them.
            if ("qr_text".equals(field.getType())) {
                v = inflater.inflate(R.layout.view_ccfieldtextfield, parentLayout, false);
                CCFieldTextField textField = (CCFieldTextField) v;
                textField.setInputType(4097);
                textField.setAttributes(field);
                textField.setText(value);
                if (qrButton != null && "qr_text".equals(field.getType())) {
                    qrButton.setFieldKey(field.getName());
                }
            } else if ("text".equals(field.getType())) {
                v = inflater.inflate(R.layout.view_ccfieldtextfield, parentLayout, false);
                CCFieldTextField textField2 = (CCFieldTextField) v;
                textField2.setAttributes(field);
                textField2.setText(value);
            } else if ("label".equals(field.getType())) {
                v = inflater.inflate(R.layout.view_ccfieldlabel, parentLayout, false);
                String label = field.getIdentifier() == null ? field.getValue() : field.getIdentifier();
                CCFieldLabel labelView = (CCFieldLabel) v;
                labelView.setFieldLabelText(field.getName(), label);
                labelView.setField(field);
            } else if ("password".equals(field.getType())) {
                v = inflater.inflate(R.layout.view_ccfieldpasswordfield, parentLayout, false);
                ((CCFieldPasswordField) v).setAttributes(field);
                ((CCFieldTextField) v).setText(value);
            } else if ("list".equals(field.getType()) || "md_schedules".equals(field.getType()) || "multilist".equals(field.getType())) {
                v = inflater.inflate(R.layout.view_ccfieldlistview, parentLayout, false);
                ArrayList<CameraFieldOption> scheduleOptions = null;
                if ("md_schedules".equals(field.getType()) && Model.getInstance().getScheduleModel().isScheduleModelEnabled()) {
                    scheduleOptions = new ArrayList<>();
                    List<ScheduleProfile> scheduleProfiles = Model.getInstance().getScheduleModel().getScheduleList();
                    for (ScheduleProfile schedule : scheduleProfiles) {
                        CameraFieldOption option = new CameraFieldOption(schedule.getScheduleHash(), schedule.getScheduleName());
                        scheduleOptions.add(option);
                    }
                }
                CCFieldListView view = (CCFieldListView) v;
                // The final flag is false only for the event_triggers field.
                view.setAttributes(field, scheduleOptions, this.outputMapper, user, inflater, parentLayout, Boolean.valueOf(!field.getName().equalsIgnoreCase("event_triggers")));
                view.setSelection(0);
                // Listeners are attached in a posted runnable, after the programmatic selections
                // set below.
                v.post(new ModifyCameraControlModel.ListViewSetListenerRunnable(view));
                // The comma-separated value is mapped to option indices; for A,C with options A,
                // B, C the indices are 0 and 2.
                String[] array_split = value.length() < 1 ? null : value.split(",");
                ArrayList<Integer> indices = new ArrayList<>();
                List<CameraFieldOption> listOptions = ((CCFieldListView) v).getSelectableOptions();
                if (field.getOptions() != null && array_split != null && array_split.length > 0) {
                    for (String key : array_split) {
                        for (int i = 0; i < listOptions.size(); i++) {
                            CameraFieldOption listItem = listOptions.get(i);
                            if (key.equals(listItem.getValue())) {
                                indices.add(Integer.valueOf(i));
                            }
                        }
                    }
                }
                ((CCFieldListView) v).setSelections(indices);
                List<CameraFieldOption> selectedOptions = ((CCFieldListView) v).getSelectableOptions();
                // A list offering fewer than two selectable options is added hidden and its value
                // is not written.
                if (selectedOptions.size() < 2) {
                    reqObj = false;
                }
                // Record mode also sets camera_status for the current step, ENABLED unless the
                // selected option is OFF.
                if (field.getName().equals("record_mode")) {
                    String aValue = Boolean.valueOf(!((CCFieldListView) v).getSelectedItem().getValue().equalsIgnoreCase("OFF")).booleanValue() ? "ENABLED" : "DISABLED";
                    this.outputMapper.setValueForKey("camera_status", aValue, this.stepNumber);
                }
            } else if ("switch".equals(field.getType())) {
                // The switch is checked when its on-state value equals the resolved value; without
                // an on-state value it keeps its inflated state.
                v = (CCFieldSwitch) inflater.inflate(R.layout.view_ccfieldswitch, parentLayout, false);
                ((CCFieldSwitch) v).setAttributes(field);
                if (field.getValue(true) != null) {
                    ((CCFieldSwitch) v).setChecked(field.getValue(true).equals(value));
                }
                final CCFieldSwitch fieldSwitch = (CCFieldSwitch) v;
                // The change listener is attached in a posted runnable, after setChecked above.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        ModifyCameraControlModel.ModifyCameraControlCheckedChangeListener checkedListener = new ModifyCameraControlModel.ModifyCameraControlCheckedChangeListener();
                        fieldSwitch.setOnCheckedChangeListener(checkedListener);
                    }
                });
            } else if (!"slider".equals(field.getType())) {
                v = null;
            } else {
                v = inflater.inflate(R.layout.view_ccfieldslider, parentLayout, false);
                ((CCFieldSlider) v).setAttributes(field);
                ((CCFieldSlider) v).setValue(value);
                final CCFieldSlider fixedSlider = (CCFieldSlider) v;
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        ModifyCameraControlModel.ModifyCameraControlSeekBarChangeListener seekListener = new ModifyCameraControlModel.ModifyCameraControlSeekBarChangeListener();
                        fixedSlider.setOnSeekBarChangeListener(seekListener);
                    }
                });
            }
            // Label fields stand alone; other fields get a freshly inflated label above them
            // showing the field's identifier.
            if (v != null) {
                if ("label".equals(field.getType())) {
                    if (field.getDialogBG() != null && field.getDialogBG().equals("true")) {
                        CCView.skin(v);
                    }
                    parentLayout.addView(v);
                    // A field whose requirements fail is added hidden and disabled, and its value
                    // is not written until populateViews shows it.
                    if (!reqObj) {
                        v.setVisibility(8);
                        v.setEnabled(false);
                        continue;
                    }
                } else {
                    CCFieldLabel label2 = (CCFieldLabel) inflater.inflate(R.layout.view_ccfieldlabel, parentLayout, false);
                    label2.setFieldLabelText(field.getName(), field.getIdentifier());
                    parentLayout.addView(label2);
                    parentLayout.addView(v);
                    if (!reqObj) {
                        label2.setVisibility(8);
                        label2.setEnabled(false);
                        v.setVisibility(8);
                        v.setEnabled(false);
                        continue;
                    }
                }
                // Written under stepNumber, which setupModifyViews sets to the resolved step
                // before calling this method.
                this.outputMapper.setValueForKey(field.getName(), value, this.stepNumber);
            }
        }
    }

    /**
     * Convenience overload with no prefilled values and no navigation bar.
     */
    public void setupModifyViews(String cameraType, Integer step, boolean menuSteps, ViewGroup parentLayout, Context context) {
        setupModifyViews(cameraType, step, menuSteps, parentLayout, context, new HashMap<>(), null);
    }

    /**
     * Rebuilds parentLayout for the first mobile step at or after step; when none exists the
     * layout, and navbar if given, are left empty.
     */
    public void setupModifyViews(String cameraType, Integer step, boolean menuSteps, ViewGroup parentLayout, Context context, HashMap<String, Object> usernameAndPassword, LinearLayout navbar) {
        if (parentLayout == null) {
            return;
        }
        // Existing views are always removed first, even when no step is found afterwards.
        parentLayout.removeAllViews();
        if (navbar != null) {
            navbar.removeAllViews();
        }
        // An empty camera type string builds nothing beyond the cleared layout.
        if (this.cameraTypeList != null && cameraType.length() >= 1) {
            Step s = getStep(cameraType, step, menuSteps);
            Integer checkStep = step;
            // Steps not marked for the mobile platform are skipped, so checkStep can end up beyond
            // the requested number.
            while (s != null && !s.isMobilePlatform()) {
                Integer checkStep2 = Integer.valueOf(checkStep.intValue() + 1);
                s = getStep(cameraType, checkStep2, menuSteps);
                checkStep = checkStep2;
            }
            // stepNumber is updated only when a step was found; all later writes and action checks
            // use it.
            if (s != null) {
                this.stepNumber = checkStep;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
                User user = this.model.getUserModel().getUser();
                CCStartQRReaderButton qrButton = null;
                // Step one sets up the type choice; the FTP and QR branches are not used on step
                // one whatever its step type.
                if (checkStep.intValue() == 1) {
                    // With any types loaded, the requested camera type is recorded under step 1,
                    // even when no picker is shown.
                    if (this.cameraTypeList.size() > 0) {
                        this.outputMapper.setValueForKey("camera_type", cameraType, 1);
                    }
                    // A picker is built only when there is more than one type to choose from.
                    if (this.cameraTypeList.size() > 1) {
                        ArrayList<CameraFieldOption> options = new ArrayList<>();
                        for (CameraType type : this.cameraTypeList) {
                            CameraFieldOption option = new CameraTypeFieldOption(type.getValue(), type.getIdentifier());
                            options.add(option);
                        }
                        CameraField cameraTypeTempField = new CameraTypeField(cameraType, options);
                        View v = inflater.inflate(R.layout.view_ccfieldlistview, parentLayout, false);
                        final CCFieldListView view = (CCFieldListView) v;
                        view.setAttributes(cameraTypeTempField, null, user, inflater, parentLayout);
                        // The posted runnable replaces the default listener with one that, for the
                        // camera_type list, stores the selection under the current step and
                        // notifies camera-type listeners before running the base handling.
                        v.post(new ModifyCameraControlModel.ListViewSetListenerRunnable(view) {
                            @Override
                            public void run() {
                                ModifyCameraControlModel.ModifyCameraControlItemSelectedListener selectListener = new ModifyCameraControlModel.ModifyCameraControlItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(CCFieldListView listView, CameraFieldOption selectedOption) {
                                        if ("camera_type".equals(listView.getName()) && selectedOption != null) {
                                            AddCameraControlModel.this.outputMapper.setValueForKey("camera_type", selectedOption.getValue(), AddCameraControlModel.this.stepNumber);
                                            AddCameraControlModel.notifyCameraTypeChanged(AddCameraControlModel.this);
                                        }
                                        super.onItemSelected(listView, selectedOption);
                                    }
                                };
                                view.setOnListViewItemSelectedListener(selectListener);
                            }
                        });
                        // The picker is positioned on the option whose value equals the field's
                        // default, if any.
                        if (cameraTypeTempField.getOptions() != null) {
                            for (int i = 0; i < cameraTypeTempField.getOptions().size(); i++) {
                                if (cameraTypeTempField.getDefaultValue() != null && cameraTypeTempField.getDefaultValue().equals(((CameraFieldOption) cameraTypeTempField.getOptions().get(i)).getValue())) {
                                    view.setSelection(i);
                                    break;
                                }
                            }
                        }
                        CCFieldLabel labelView = (CCFieldLabel) inflater.inflate(R.layout.view_ccfieldlabel, parentLayout, false);
                        labelView.setFieldLabelText(cameraTypeTempField.getName(), cameraTypeTempField.getIdentifier());
                        parentLayout.addView(labelView);
                        parentLayout.addView(v);
                        // The field's default value is written under the resolved step number.
                        this.outputMapper.setValueForKey(cameraTypeTempField.getName(), cameraTypeTempField.getDefaultValue(), checkStep.intValue());
                    }
                } else if ("ftp_optional_fields".equals(s.getType())) {
                    CameraControlOutputMapper outputMapper = this.outputMapper;
                    String strCloudStorageOnly = this.context.getResources().getString(R.string.json_field_cloud_storage_only);
                    Object objValue = outputMapper.getValueForKey(strCloudStorageOnly);
                    boolean cloudStore = "1".equals(objValue);
                    if (cloudStore) {
                        CCFieldLabel label = (CCFieldLabel) inflater.inflate(R.layout.view_ccfieldlabel, parentLayout, false);
                        label.setText(this.context.getResources().getString(R.string.label_add_camera_skip_notice));
                        parentLayout.addView(label);
                    }
                    addFTPCredentialsToView(parentLayout, inflater);
                } else if (this.context.getPackageManager().hasSystemFeature("android.hardware.camera") && "qr_code_reader".equals(s.getType())) {
                    qrButton = new CCStartQRReaderButton(context);
                    qrButton.setTextColor(CCColor.getColor(this.context, R.color.main_app_button_text_color_normal));
                    // A fixed 300 by 300 pixel size, centred horizontally.
                    LinearLayout.LayoutParams paramsForQRButton = new LinearLayout.LayoutParams(300, 300);
                    paramsForQRButton.gravity = 1;
                    qrButton.setLayoutParams(paramsForQRButton);
                    qrButton.setPadding(16, 16, 16, 16);
                    qrButton.setPadding(16, 16, 16, 16);
                    qrButton.setText(this.context.getResources().getString(R.string.label_scan_qr_code));
                    qrButton.post(new ModifyCameraControlModel.ButtonSetListenerRunnable(qrButton));
                    parentLayout.addView(qrButton);
                }
                // Regular fields come first, then the step's buttons, then the post-button fields.
                createFields(s.getFields(), checkStep, usernameAndPassword, inflater, parentLayout, qrButton, user, context);
                List<CameraButton> buttonList = s.getButtons();
                for (CameraButton button : buttonList) {
                    if (meetsCapabilities(button.getCapabilities())) {
                        boolean reqObj = meetsRequirements(button.getRequirements());
                        CCFieldButton buttonView = (CCFieldButton) inflater.inflate(R.layout.view_ccfieldbutton, parentLayout, false);
                        buttonView.setAttributes(button);
                        buttonView.post(new ModifyCameraControlModel.ButtonSetListenerRunnable(buttonView));
                        // On a model_select step, buttons go into the navigation bar when one is
                        // given; otherwise they stay in the layout.
                        if (navbar != null && "model_select".equals(s.getType())) {
                            navbar.addView(buttonView);
                        } else {
                            parentLayout.addView(buttonView);
                        }
                        if (!reqObj) {
                            buttonView.setVisibility(8);
                            buttonView.setEnabled(false);
                        }
                    }
                }
                // Post-button fields share the QR button and prefilled values with the first field
                // pass.
                createFields(s.getPostButtonFields(), checkStep, usernameAndPassword, inflater, parentLayout, qrButton, user, context);
                // On step one, an extra scan entry point is added only when both capability values
                // are 1 and the camera type is one of the two listed values; the button's tag
                // holds the scan activity class.
                if (checkStep.intValue() == 1 && (user.isCapabilityMet(this.context.getResources().getString(R.string.json_field_camc_supported), "1") && user.isCapabilityMet(this.context.getResources().getString(R.string.json_field_bulk_add_supported), "1") && ("SAMSUNG".equals(cameraType) || "HANWHATECHWIN".equals(cameraType)))) {
                    CCFieldLabel scanLabel = (CCFieldLabel) inflater.inflate(R.layout.view_ccfieldlabel, parentLayout, false);
                    scanLabel.setText(this.context.getResources().getString(R.string.label_add_camera_or_udp_scan));
                    parentLayout.addView(scanLabel);
                    CCButton udpScanButton = (CCButton) inflater.inflate(R.layout.view_ccbutton, parentLayout, false);
                    udpScanButton.setTag(AddCameraScanActivity.class);
                    udpScanButton.setText(this.context.getResources().getString(R.string.udp_scan_title));
                    udpScanButton.post(new ModifyCameraControlModel.ButtonSetListenerRunnable(udpScanButton));
                    parentLayout.addView(udpScanButton);
                }
            }
        }
    }

    /**
     * Puts scanned text into the visible QR text field whose name matches, searching the view tree
     * depth first.
     */
    public void setQRCodeResponse(ViewGroup parentLayout, Context context, String fieldName, String text) {
        if (parentLayout == null) {
            return;
        }
        for (int i = 0; i < parentLayout.getChildCount(); i++) {
            View v = parentLayout.getChildAt(i);
            // Hidden views and their children are skipped, so a hidden QR field never receives the
            // text.
            if (v.getVisibility() == 0) {
                if (v instanceof CCFieldTextField) {
                    CCFieldTextField textView = (CCFieldTextField) v;
                    if (textView.isQRField() && textView.getName().equals(fieldName)) {
                        textView.setText(text);
                        // Returning ends the search only at this level; a match inside a nested
                        // group does not stop the caller from scanning later siblings.
                        return;
                    }
                }
                if (v instanceof ViewGroup) {
                    setQRCodeResponse((ViewGroup) v, context, fieldName, text);
                }
            }
        }
    }

    /**
     * Values set here are stored under the following step, stepNumber plus 1; a null or empty
     * value removes the key from that step instead, and a null or empty key is ignored.
     */
    @Override
    public void setCameraValueForNextStep(String key, String value) {
        if (key != null && key.length() > 0) {
            if (value != null && value.length() > 0) {
                this.outputMapper.setValueForKey(key, value, this.stepNumber + 1);
            } else {
                this.outputMapper.removeKeyFromStep(key, this.stepNumber + 1);
            }
        }
    }

    /**
     * Returns the field's options that pass an optional value filter, their capabilities for the
     * current user and their requirements against outputMapper.
     */
    public List<CameraFieldOption> selectableItemsForField(CameraField field) {
        User user = this.model.getUserModel().getUser();
        List<CameraFieldOption> selectableOptions = new ArrayList<>();
        String filter = field.getFilter();
        String[] filteredArray = null;
        // The filter names another key whose stored value is a comma-separated allow list. For
        // example, a stored value A,B keeps options A and B and drops C.
        if (filter != null && filter.length() > 0) {
            // When the filter key has no stored value, the list stays empty, so only options with
            // an empty value survive the filter.
            filteredArray = new String[0];
            String filteredValues = (String) this.outputMapper.getValueForKey(filter);
            if (filteredValues != null && filteredValues.length() > 0) {
                filteredArray = filteredValues.split(",");
            }
        }
        List<CameraFieldOption> possibleOptions = field.getOptions();
        for (CameraFieldOption possibleOption : possibleOptions) {
            boolean display = true;
            if (filteredArray != null) {
                display = false;
                for (String filteredValue : filteredArray) {
                    // An option with an empty value always passes the filter.
                    if (possibleOption.getValue().length() == 0 || filteredValue.equals(possibleOption.getValue())) {
                        display = true;
                        break;
                    }
                }
            }
            if (display && areCapabilitiesMet(possibleOption.getCapabilities(), user) && areRequirementsMet(possibleOption.getRequirements(), this.outputMapper)) {
                selectableOptions.add(possibleOption);
            }
        }
        return selectableOptions;
    }

    /**
     * Shows the FTP server from resources and the stored FTP user name and password as selectable
     * text, each under its own label.
     */
    private void addFTPCredentialsToView(ViewGroup parentLayout, LayoutInflater inflater) {
        CCFieldLabel serverLabel = (CCFieldLabel) inflater.inflate(R.layout.view_ccfieldlabel, parentLayout, false);
        serverLabel.setFieldLabelText("ftp_server");
        parentLayout.addView(serverLabel);
        CCEditText serverValue = (CCEditText) inflater.inflate(R.layout.view_ccedittext, parentLayout, false);
        serverValue.setText(this.context.getResources().getString(R.string.ftp_server));
        serverValue.setTextIsSelectable(true);
        serverValue.setPadding(16, 16, 16, 16);
        parentLayout.addView(serverValue);
        CCFieldLabel usernameLabel = (CCFieldLabel) inflater.inflate(R.layout.view_ccfieldlabel, parentLayout, false);
        usernameLabel.setFieldLabelText("ftp_user");
        parentLayout.addView(usernameLabel);
        CCEditText usernameValue = (CCEditText) inflater.inflate(R.layout.view_ccedittext, parentLayout, false);
        usernameValue.setText((String) this.outputMapper.getValueForKey("ftp_user"));
        usernameValue.setTextIsSelectable(true);
        usernameValue.setPadding(16, 16, 16, 16);
        parentLayout.addView(usernameValue);
        CCFieldLabel passwordLabel = (CCFieldLabel) inflater.inflate(R.layout.view_ccfieldlabel, parentLayout, false);
        passwordLabel.setFieldLabelText("ftp_pass");
        parentLayout.addView(passwordLabel);
        CCEditText passwordValue = (CCEditText) inflater.inflate(R.layout.view_ccedittext, parentLayout, false);
        passwordValue.setText((String) this.outputMapper.getValueForKey("ftp_pass"));
        passwordValue.setTextIsSelectable(true);
        passwordValue.setPadding(16, 16, 16, 16);
        parentLayout.addView(passwordValue);
    }

    /**
     * Auto configuration counts as on when the stored value is 1, yes, true or on in any letter
     * case; a missing value means off.
     */
    public boolean isAutoConfig() {
        Object value = this.outputMapper.getValueForKey("auto_config");
        return value != null && ("1".equalsIgnoreCase((String) value) || "yes".equalsIgnoreCase((String) value) || "true".equalsIgnoreCase((String) value) || "on".equalsIgnoreCase((String) value));
    }

    /**
     * Rewinds the wizard: queued actions are dropped, any running action execution is cancelled,
     * and outputMapper is reset to the given step.
     */
    public void resetToStep(Integer step) {
        this.pendingActions = null;
        // Cancellation comes before processingActions is cleared so no running action continues
        // once the flag is reset.
        this.model.getCameraModel().cancelActionExecution();
        this.processingActions = false;
        this.stepNumber = step.intValue();
        this.outputMapper.resetToStep(this.stepNumber);
    }
}
