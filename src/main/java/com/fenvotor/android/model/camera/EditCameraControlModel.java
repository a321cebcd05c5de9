/*
 * Builds the edit-mode camera settings screen from camera type definitions loaded from XML, and
 * works out whether the edited settings differ from the camera's stored ones. importCameraXML
 * starts a background task, and processGetEditCameraXMLDataResponse stores the resulting
 * cameraTypeList and notifies listeners. setupViews then fills a container: each field goes
 * through createFieldFromXML, createFieldInfoFromField and createViewFromFieldInfo, or is appended
 * to an adapter list instead. Field values are read from fresh data first and then from the shared
 * outputMapper, at the step held in stepNumber. updateAndExecuteActions writes validated input
 * back into that mapper, and getDifferenceFromCamera compares it with the camera's attributes,
 * leaving out hiddenEntries.
 */
package com.fenvotor.android.model.camera;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.adapter.camera_details.CCAdapter_CameraDetails;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.xml.GetCameraXMLDataResponse;
import com.fenvotor.android.data.camera.xml.GetEditCameraXMLDataTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.Section;
import com.fenvotor.android.model.media.FenvotorEvent;
import com.fenvotor.android.model.schedule.ScheduleProfile;
import com.fenvotor.android.model.user.User;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCEditText;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldListSelectionLabel;
import com.fenvotor.android.view.camera.CCFieldListView;
import com.fenvotor.android.view.camera.CCFieldListViewWrapper;
import com.fenvotor.android.view.camera.CCFieldPasswordField;
import com.fenvotor.android.view.camera.CCFieldSlider;
import com.fenvotor.android.view.camera.CCFieldSwitch;
import com.fenvotor.android.view.camera.CCFieldTextField;
import com.fenvotor.android.view.camera.CCSectionLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
    The model parses the attribute values and adds their respective fields.

    After validating that the required values are set on the adapters, update the mapper with the
    fields
 */

public class EditCameraControlModel extends ModifyCameraControlModel {
    /**
     * Log tag, used when a successful XML response is logged.
     */
    private static final String TAG = "EditCameraControlModel";

    /**
     * Pair returned by createViewFromFieldInfo. rowView is the inflated row that
     * createFieldFromXML adds to the container. labelView is the label inside that row, which is
     * cast to CCFieldLabel and given the field's name and identifier. Either one may be null.
     */
    public class CreateViewFromFieldResult {
        public View rowView = null;
        public View labelView = null;

        public CreateViewFromFieldResult(View _rowView, View _labelView) {
            rowView = _rowView;
            labelView = _labelView;
        }
    }

    /**
     * The XML load that is in flight, kept so that importCameraXML and clear can cancel it. It is
     * reset to null once its response has been processed.
     */
    private GetEditCameraXMLDataTask getEditCameraXMLDataTask = null;
    /**
     * Names of hidden fields whose default values were written into the output mapper, with each
     * name added once. getDifferenceFromCamera removes these keys from both maps, so they never
     * count as a change. Nothing in this class clears the list.
     */
    public List<String> hiddenEntries = new ArrayList<>();

    public EditCameraControlModel(Model _model, Context _context) {
        super(_model, _context);
    }

    /**
     * Joins the items with commas, in list order, and gives "" for an empty list. For example,
     * ["audio","motion"] becomes "audio,motion".
     */
    private String getStringValueForSelectedItems(List<String> selectedItems){
        String value = "";

        for(String option : selectedItems){
            if(value.length() > 0){
                value += ",";
            }
            value = String.format("%s%s", value, option);
        }
        return value;
    }

    /**
     * Direct-view overload: a null adapter list makes the six-argument version inflate a row and
     * add it to the container, so inflater and container must be real here.
     */
    private void createFieldFromXML(CameraField cameraField, LayoutInflater inflater, ViewGroup container,
                                    HashMap<String, Object> attributes, int step) {
        createFieldFromXML(cameraField, inflater, container, attributes, step, null);
    }

    @Override
    public Enums.CameraControlType getCameraControlType() {
        return Enums.CameraControlType.EDIT;
    }

    /**
     * Linear search by exact name that returns the first match. A null or empty name, or no match,
     * gives null. cameraTypeList must be loaded whenever a non-empty name is passed.
     */
    public CameraType getCameraTypeList(String typeName) {
        if (typeName != null && typeName.length() > 0) {
            for (CameraType cameraType : cameraTypeList) {
                if (typeName.equals(cameraType.getName())) {
                    return cameraType;
                }
            }
        }
        return null;
    }

    /**
     * Works in two modes. With a non-empty sectionType it shows the fields of one section.
     * Otherwise it lists every qualifying section and then adds fixed action rows. Sections are
     * checked against the user's capabilities and against requirements read from the output
     * mapper.
     */
    public void setupViews(CameraType cameraType, String sectionType, final ViewGroup container,
                           Context _context, HashMap<String, Object> newData, boolean updateData) {
        if (container == null) {
            return;
        }

        // The container is cleared before the null checks, so a call that returns early still
        // leaves it empty rather than showing stale rows.
        container.removeAllViews();

        if (cameraTypeList == null || cameraType==null || newData==null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // An alias of outputMapper, not a copy, so updates made through it reach the shared
        // mapper.
        CameraControlOutputMapper localSettings = outputMapper;

        // The new data is merged at the current step before any requirement check, so sections
        // that depend on just-edited values are judged on those values.
        if (updateData) {
            localSettings.updateStepWithData(newData, stepNumber);
        }

        final User user =model.getUserModel().getUser();

        if (sectionType != null && sectionType.length() > 0) {
            // Only the first section that passes both checks is shown; later sections of the same
            // type are ignored even if they would also pass.
            List<Section> sectionsList = cameraType.getSectionsForType(sectionType);
            // Only the first section that meets the capabilities and requirements is shown
            for(Section s : sectionsList) {
                if (areCapabilitiesMet(s.getCapabilities(), user) == true &&
                        ModifyCameraControlModel.areRequirementsMet(s.getRequirements(), localSettings) == true) {

                    for(CameraField cameraField : s.getFields()) {
                        createFieldFromXML(cameraField, inflater, container, newData, stepNumber);
                    }

                    // After its fields, the network section can get three extra read-only rows for
                    // the FTP server, user and password.
                    if ("network".equals(sectionType)) {
                        // Each of the three values below is taken from newData first and falls
                        // back to the mapper, so unsaved edits take precedence over stored
                        // settings.
                        String cameraTypeValue = (String)newData.get(_context.getResources().getString(R.string.json_field_camera_type));
                        if (cameraTypeValue == null) {
                            String cameraTypeKey = _context.getResources().getString(R.string.json_field_camera_type);
                            cameraTypeValue = (String) localSettings.getValueForKey(cameraTypeKey);
                        }

                        String autoConfigValue = (String)newData.get(_context.getResources().getString(R.string.json_field_auto_config));
                        if (autoConfigValue == null) {
                            String autoConfigKey = _context.getResources().getString(R.string.json_field_auto_config);
                            autoConfigValue = (String) localSettings.getValueForKey(autoConfigKey);
                        }

                        String storageOnlyValue = (String)newData.get(_context.getResources().getString(R.string.json_field_cloud_storage_only));
                        if (storageOnlyValue == null) {
                            String storageOnlyKey = _context.getResources().getString(R.string.json_field_cloud_storage_only);
                            storageOnlyValue = (String) localSettings.getValueForKey(storageOnlyKey);
                        }

                        // No FTP rows are added when the camera type is unknown or is one of the
                        // listed type values.
                        if (cameraTypeValue == null || "AXIS_O3C".equals(cameraTypeValue) || "FOSCAM_P2P".equals(cameraTypeValue) || "AMCREST".equals(cameraTypeValue) || "HILLS".equals(cameraTypeValue)) {
                            return;
                        }

                        // FTP rows are also skipped when auto-config converts to true while
                        // cloud-storage-only converts to false. For example, auto-config "true"
                        // with storage-only "false" returns here.
                        if (CCUtils.INSTANCE.apiStringToBoolean(autoConfigValue) && !CCUtils.INSTANCE.apiStringToBoolean(storageOnlyValue)) {
                            return;
                        }

                        // The server row shows a fixed string resource, while the user and
                        // password rows show mapper values. Each text is made selectable so the
                        // user can select it.
                        View ftpServerView = inflater.inflate(R.layout.row_camera_settings_ftp_text_field, container, false);
                        CCFieldLabel label = ftpServerView.findViewById(R.id.row_camera_settings_ftp_text_field_label);
                        CCEditText field = ftpServerView.findViewById(R.id.row_camera_settings_ftp_text_field_field);
                        label.setFieldLabelText("ftp_server");
                        field.setText(context.getResources().getString(R.string.ftp_server));
                        field.setTextIsSelectable(true);
                        container.addView(ftpServerView);

                        View ftpUserView = inflater.inflate(R.layout.row_camera_settings_ftp_text_field, container, false);
                        label = ftpUserView.findViewById(R.id.row_camera_settings_ftp_text_field_label);
                        field = ftpUserView.findViewById(R.id.row_camera_settings_ftp_text_field_field);
                        label.setFieldLabelText("ftp_user");
                        field.setText((String)localSettings.getValueForKey("ftp_user"));
                        field.setTextIsSelectable(true);
                        container.addView(ftpUserView);

                        View ftpPassView = inflater.inflate(R.layout.row_camera_settings_ftp_text_field, container, false);
                        label = ftpPassView.findViewById(R.id.row_camera_settings_ftp_text_field_label);
                        field = ftpPassView.findViewById(R.id.row_camera_settings_ftp_text_field_field);
                        label.setFieldLabelText("ftp_pass");
                        field.setText((String)localSettings.getValueForKey("ftp_pass"));
                        field.setTextIsSelectable(true);
                        container.addView(ftpPassView);
                    }
                    // The method ends after the first qualifying section, whether or not any of
                    // its fields produced a row.
                    return;
                }
            }
        } else {
            // Top-level mode: a qualifying "camera_settings" section has its fields inlined, and
            // any other qualifying section becomes one tappable row.
            for(final Section s : cameraType.getSections()) {
                if (areCapabilitiesMet(s.getCapabilities(), user) == true &&
                        ModifyCameraControlModel.areRequirementsMet(s.getRequirements(), localSettings) == true) {
                    String sType = s.getType();
                    if (s != null && "camera_settings".equals(sType) == true) {
                        for(CameraField cameraField : s.getFields()) {
                            createFieldFromXML(cameraField, inflater, container, newData, stepNumber);
                        }
                    } else {
                        View sectionView = inflater.inflate(R.layout.row_camera_settings_section, container, false);
                        CCSectionLabel sectionLabel = sectionView.findViewById(R.id.row_camera_settings_section_label);
                        sectionLabel.setSection(s);
                        container.addView(sectionView);

                        // A tap reports the section's type and identifier, taken from the loop
                        // variable captured as final.
                        sectionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String key = s.getType();
                                String value = s.getIdentifier();
                                invokeModifyControlSectionClicked(key, value);
                            }
                        });
                    }
                }
            }

            // After the sections, up to four fixed rows are appended in this order: wireless
            // settings, reconfigure, test connection and delete all media. The first three are
            // each gated by a flag string in the mapper, and the last by the user's role.
            boolean wifiSupported = CCUtils.INSTANCE.apiStringToBoolean((String)localSettings.getValueForKey(context.getResources().getString(R.string.json_field_wifi_supported)));
            if (wifiSupported) {
                View wifiSettings = inflater.inflate(R.layout.row_camera_settings_section, container, false);
                CCSectionLabel sectionLabel = wifiSettings.findViewById(R.id.row_camera_settings_section_label);
                String identifier = "section_network";
                // This Section is built here only to give the row its label. Its tap sends a null
                // identifier, unlike sections from the XML.
                Section wifi_section = new Section("wireless_settings", identifier);
                sectionLabel.setSection(wifi_section);
                wifiSettings.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        invokeModifyControlSectionClicked("wireless_settings", null);
                    }
                });
                container.addView(wifiSettings);
            }

            boolean reconfigSupported = CCUtils.INSTANCE.apiStringToBoolean((String)localSettings.getValueForKey(context.getResources().getString(R.string.json_field_reconfig_supported)));
            if (reconfigSupported) {
                View reconfigView = inflater.inflate(R.layout.row_camera_settings_action, container, false);
                CCTextView tv = reconfigView.findViewById(R.id.row_camera_settings_action_label);
                String reconfigString = context.getResources().getString(R.string.label_camera_reconfigure_camera);
                tv.setText(reconfigString);
                reconfigView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listeners receive a list that holds the single action name
                        // "reconfig".
                        ArrayList<String> array = new ArrayList<String>();
                        array.add("reconfig");
                        ArrayList<String> finalArray = new ArrayList<>(array);
                        invokeActionsRequestedListeners(finalArray, null);
                    }
                });
                container.addView(reconfigView);
            }

            boolean testSupported = CCUtils.INSTANCE.apiStringToBoolean((String)localSettings.getValueForKey(context.getResources().getString(R.string.json_field_test_supported)));
            if (testSupported) {
                View testView = inflater.inflate(R.layout.row_camera_settings_action, container, false);
                CCTextView tv = testView.findViewById(R.id.row_camera_settings_action_label);
                String testString = context.getResources().getString(R.string.label_camera_test_connection);
                tv.setText(testString);
                testView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern as reconfigure, with the single action name "test".
                        ArrayList<String> array = new ArrayList<String>();
                        array.add("test");
                        ArrayList<String> finalArray = new ArrayList<>(array);
                        invokeActionsRequestedListeners(finalArray, null);
                    }
                });
                container.addView(testView);
            }

            // Only admin or owner users get this row, and its tap goes through the single-action
            // listener rather than the action-list listener.
            if (model.getUserModel().getUser().isUSerAdminOrOwnerType()) {
                View testView = inflater.inflate(R.layout.row_camera_settings_action, container, false);
                CCTextView tv = testView.findViewById(R.id.row_camera_settings_action_label);
                String delString = context.getResources().getString(R.string.label_camera_delete_all_media);
                tv.setText(delString);
                testView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeModifyControlActionRequested("delete_all_media");
                    }
                });
                container.addView(testView);
            }
        }
    }

    /**
     * Collects and validates every field in the container. On a validation error it clears
     * isUpdating and currentAction, reports the message and returns false, and the mapper is left
     * untouched. On success it stores the values at the current step, records the actions, runs
     * them and returns true. isUpdating stays set while the actions run.
     */
    public boolean updateAndExecuteActions(ArrayList<String> actions, ViewGroup container) {
        if (container == null) {
            return false;
        }

        isUpdating = true;
        HashMap<String, Object> data = new HashMap<>();
        String errorMessage = validateAndCollectFields(container, data);
        // A null or empty message means every field passed validation.
        if (errorMessage != null && errorMessage.length() >= 1) {
            isUpdating = false;
            currentAction = null;
            invokeValidationErrorListeners(errorMessage);
            return false;
        }

        outputMapper.updateStepWithData(data, stepNumber);
        this.actions = actions;
        executeActions();
        return true;
    }

    public void updateStepWithData(HashMap<String, Object> data) {
        outputMapper.updateStepWithData(data, stepNumber);
    }

    /**
     * Negative steps are ignored, so this setter never lowers stepNumber below zero.
     */
    public void updateCurrentStep(int step) {
        if (step >= 0) {
            stepNumber = step;
        }
    }

    /**
     * This inherited entry point always returns false and builds nothing; views here come from
     * setupViews or from adapter entries.
     */
    @Override
    public final boolean populateViews(LayoutInflater inflater, ViewGroup container,
                                       HashMap<String, Object> attributes) {
        return false;
    }

    /**
     * Per-field pipeline. It skips fields whose capabilities are not met, adapts the camera label
     * list, writes hidden-field defaults, resolves the current value and builds the field info. In
     * view mode it adds a row to the container; in adapter mode it appends the info to
     * adaptersList.
     */
    private void createFieldFromXML(CameraField cameraField, LayoutInflater inflater, ViewGroup container,
                                    HashMap<String, Object> newData, int step, List<CCAdapter_CameraDetails.FieldInfoForAdapter> adaptersList) {

        if (meetsCapabilities(cameraField.getCapabilities()) == false) {
            return;
        }

        // Every field call overwrites the shared stepNumber, so later mapper reads and writes in
        // this model use this step.
        stepNumber = step;

        CameraField field = cameraField;
        // A custom data list is supported only for "camera_labels", and only when the user has at
        // least one label. It is turned into a multilist on a cloned field, so the attributes are
        // replaced on the clone and not on the field held in cameraTypeList.
        if ("customdatalist".equals(cameraField.getType())) {
            if (!"camera_labels".equals(cameraField.getName())) {
                return;
            } else if (model.getUserModel().getUser().getCameraLabels().size() == 0) {
                return;
            }
            field = cameraField.clone();
            HashMap<String, Object> attributes = new HashMap<>();
            attributes.put("type", "multilist");
            ArrayList<CameraFieldOption> options = new ArrayList<>();
            // Each user label becomes one option, built from its label id and label name.
            for(CameraLabel label : model.getUserModel().getUser().getCameraLabels()) {
                CameraFieldOption option = new CameraFieldOption(label.getLabelId(), label.getLabelName());
                options.add(option);
            }
            attributes.put("options", options);
            field.setAttributes(attributes);
        }

        boolean requirementsMet = meetsRequirements(field.getRequirements());

        // Hidden fields never produce a view. If their requirements are met and the token check
        // passes, the default value is written to the mapper and the name is recorded once in
        // hiddenEntries.
        if ("hidden".equals(field.getType())) {
            if (requirementsMet) {
                String token = (String)newData.get("camera_token");
                String str = field.getWifiRegexStr();

                // No regex means create. A regex with a token means create only if the regex is
                // found anywhere in the token, since find() is used rather than a full match; for
                // example, regex "AB" finds a match in "XABY". A regex without a token leaves
                // create false.
                boolean create = str == null;
                if (str != null && token != null) {
                    Pattern pattern = Pattern.compile(str);
                    Matcher m = pattern.matcher(token);
                    create = m.find();
                } else if (str == null) {
                    create = true;
                }

                if (create) {
                    outputMapper.setValueForKey(field.getName(), field.getDefaultValue(), stepNumber);
                    if (hiddenEntries.contains(field.getName()) == false) {
                        hiddenEntries.add(field.getName());
                    }
                }
            }
            return;
        }

        CCAdapter_CameraDetails.FieldInfoForAdapter fieldInfo = null;
        User user = model.getUserModel().getUser();

        // The value comes from newData first, then from the mapper, then "". For example, if
        // newData lacks the key and the mapper holds "5", the value is "5". The empty fallback is
        // what the later length checks treat as having no selection.
        String fieldData = (String)newData.get(field.getName());
        if (fieldData == null) {
            fieldData = (String)outputMapper.getValueForKey(field.getName());
        }
        if (fieldData == null) {
            fieldData = "";
        }
        if("record_mode".equalsIgnoreCase(field.getName())){
        }
        fieldInfo = createFieldInfoFromField(field, inflater, container, fieldData, user, requirementsMet);

        // For list fields, requirementsMet also includes visibility, so list fields that are
        // hidden or have no options stop here.
        if (fieldInfo == null || fieldInfo.requirementsMet == false) {
            return;
        }

        // View mode: the row is inflated and added to the container straight away.
        if (adaptersList == null) {
            CreateViewFromFieldResult result = createViewFromFieldInfo(fieldInfo, inflater, container);

            if (result == null) {
                return;
            }

            // The label is given the field's name and identifier, along with the field itself.
            if (result.labelView != null) {
                ((CCFieldLabel) result.labelView).setFieldLabelText(field.getName(), field.getIdentifier(),true);
                ((CCFieldLabel) result.labelView).setField(field);
            }

            if (result.rowView != null) {
                container.addView(result.rowView);
            }
        }
        else {
            // Adapter mode: no view is created here, and the info is handed to the caller's list
            // to render later.
            adaptersList.add(fieldInfo);
        }
    }

    /**
     * Only logs the differing keys at debug level; neither map is changed.
     */
    private void examineDifference(HashMap<String, Object> camera, HashMap<String, Object> customer) {
        List<Object> keys = getKeyValueDifferences(camera, customer);
        CCAndroidLog.DEBUG_LOG("ATTRIBUTES ARE NOT THE SAME -- SAVING: ");
        CCAndroidLog.DEBUG_LOG(keys.toString());
    }

    /**
     * Puts a settings map into a form where values compare equal. Event keys are rewritten as
     * FenvotorEvent JSON. Notifications are sorted, so "motion,audio" becomes "audio,motion". Then
     * null and empty entries are dropped.
     */
    private void formatMapping(HashMap<String, Object> attributes) {
        // Keys are removed after the loop, because removing entries from a HashMap while iterating
        // its entrySet throws ConcurrentModificationException. Replacing the value of an existing
        // key during the loop is allowed.
        ArrayList<String> keysToRemove = new ArrayList<String>();
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();

            if (keyValueIsFenvotorEvent(key)) {
                value = attributes.get(key);
                if (value != null) {
                    // Parses the stored JSON into an event and serialises it again, so both
                    // compared maps hold the event in the same serialised form.
                    String loadNotismed = ((FenvotorEvent) new FenvotorEvent((String) value)).toJSON().toString();
                    attributes.put(key, loadNotismed);
                }
            } else if (keyValueShouldBeAlphabeticalized(key)) {
                value = attributes.get(key);
                if (value != null) {
                    // The value is split on commas and sorted only when it has two or more parts;
                    // a single part is left as it is.
                    List<String> events = new ArrayList<String>(java.util.Arrays.asList(((String) value).split(",")));
                    if (events.size() > 1) {
                        Collections.sort(events);
                        String notificationsString = getStringValueForSelectedItems(events);
                        attributes.put(key, notificationsString);
                    }
                }
            }

            // A null value is always removed. Empty strings and empty lists are removed too,
            // except under "notifications", and a "camera_labels" string is kept even when empty.
            // For example, "notifications" = "" and "camera_labels" = "" stay, while "name" = ""
            // goes.
            if (value == null || (keyValueAllowEmpty(key) == false && (
                    (value instanceof String && key.contains("camera_labels") == false && ((String)value).length() <= 0) ||
                    (value instanceof List && ((List)value).size() <= 0)))) {
                keysToRemove.add(key);
            }
        }

        for (String key : keysToRemove) {
            attributes.remove(key);
        }

    }

    /**
     * Returns each key, once, that is missing from one map, holds null on only one side, or has
     * values that are not equal(). Two passes are needed because the first only walks camera's
     * keys. For example, camera {a:1, b:2} and customer {b:3, c:4} give a, b and c, in HashMap
     * iteration order.
     */
    public static List<Object> getKeyValueDifferences(HashMap<String, Object> camera, HashMap<String, Object> customer) {
        List<Object> keys = new ArrayList<Object>();
        for (Map.Entry<String, Object> e : camera.entrySet()) {
            Object key = e.getKey();
            if (customer.containsKey(key)) {
                Object camera1 = camera.get(key);
                Object customer1 = customer.get(key);

                // video_quality is compared as text, so an Integer 720 on one side and "720" on
                // the other count as equal.
                if (key.equals("video_quality")) {
                    camera1 = camera1.toString();
                    customer1 = customer1.toString();
                }

                if (camera1 == null || customer1 == null) {
                    if (camera1 == null && customer1 == null) {

                    } else {
                        if (keys.contains(key) == false) {
                            keys.add(key);
                        }
                    }
                } else if (camera1.equals(customer1) == false) {
                    if (keys.contains(key) == false) {
                        keys.add(key);
                    }
                }
            } else {
                if (keys.contains(key) == false) {
                    keys.add(key);
                }
            }
        }

        // The mirror pass finds keys present only in customer; keys already listed are skipped by
        // the contains check.
        for (Map.Entry<String, Object> e : customer.entrySet()) {
            Object key = e.getKey();
            if (camera.containsKey(key)) {
                Object camera1 = camera.get(key);
                Object customer1 = customer.get(key);

                if (key.equals("video_quality")) {
                    camera1 = camera1.toString();
                    customer1 = customer1.toString();
                }

                if (camera1 == null || customer1 == null) {
                    if (camera1 == null && customer1 == null) {

                    } else {
                        if (keys.contains(key) == false) {
                            keys.add(key);
                        }
                    }
                } else if (camera1.equals(customer1) == false) {
                    if (keys.contains(key) == false) {
                        keys.add(key);
                    }
                }
            } else {
                if (keys.contains(key) == false) {
                    keys.add(key);
                }
            }
        }

        return keys;
    }

    /**
     * These three keys hold event JSON, which formatMapping re-serialises before comparison.
     */
    private boolean keyValueIsFenvotorEvent(String key) {
        return key.equals("cloud_event") || key.equals("nas_event") || key.equals("sd_event");
    }

    /**
     * Only "notifications" has its comma-separated items sorted, so a different order does not
     * count as a change.
     */
    private boolean keyValueShouldBeAlphabeticalized(String key) {
        return key.equals("notifications");
    }

    /**
     * Only "notifications" may stay in the map with an empty value during normalisation.
     */
    private boolean keyValueAllowEmpty(String key) {
        return key.equals("notifications");
    }

    /**
     * Returns either an empty map or the whole normalised output map, never just the changed keys.
     * A null camera gives an empty map. blocks must not be null, since it is copied into a new
     * list.
     */
    public HashMap<String, Object> getDifferenceFromCamera(Camera camera, List<String> blocks) {
        HashMap<String, Object> difference = new HashMap<>();

        if (camera != null) {
            // Exclude the given keys and the hidden entries from the comparison
            List<String> entriesToExclude = new ArrayList<>(blocks);
            for (String value : hiddenEntries) {
                if (entriesToExclude.contains(value) == false) {
                    entriesToExclude.add(value);
                }
            }

            // Both maps lose the excluded keys and are then normalised the same way, so formatting
            // differences alone do not produce a difference.
            HashMap<String, Object> cameraAttrs = camera.getCameraSettings().getAttributes();
            HashMap<String, Object> _outputMapper = outputMapper.getCombinedMap();

            for (String key : entriesToExclude) {
                cameraAttrs.remove(key);
                _outputMapper.remove(key);
            }

            formatMapping(cameraAttrs);
            formatMapping(_outputMapper);

            // If any key differs, the differing keys are logged and every remaining mapper entry
            // is returned.
            if (getKeyValueDifferences(cameraAttrs, _outputMapper).size() > 0) {
                examineDifference(cameraAttrs, _outputMapper);
                difference.putAll(_outputMapper);
            }
        }

        return difference;
    }

    /**
     * Depth-first search in child order that skips invisible views and everything under them. Five
     * field view types are matched by name; any other ViewGroup, or a field view that does not
     * match, is searched into. It returns the first match, or null if there is none.
     */
    public View getFieldViewInLayoutWithName(ViewGroup layout, String name) {
        View returnView = null;

        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);

            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }

            if (view instanceof CCFieldListSelectionLabel) {
                if (name.equals(((CCFieldListSelectionLabel)view).getWrapper().getName())) {
                    returnView = view;
                }
            } else if (view instanceof CCFieldListView) {
                if (name.equals(((CCFieldListView)view).getName())) {
                    returnView = view;
                }
            } else if (view instanceof CCFieldTextField) {
                if (name.equals(((CCFieldTextField)view).getName())) {
                    returnView = view;
                }
            } else if (view instanceof CCFieldSwitch) {
                if (name.equals(((CCFieldSwitch)view).getName())) {
                    returnView = view;
                }
            } else if (view instanceof CCFieldSlider) {
                if (name.equals(((CCFieldSlider)view).getName())) {
                    returnView = view;
                }
            }

            if (returnView != null) {
                break;
            }

            if (view instanceof ViewGroup) {
                returnView = getFieldViewInLayoutWithName((ViewGroup) view, name);
                if (returnView != null) {
                    break;
                }
            }
        }

        return returnView;
    }

    /**
     * Adapter path: the null inflater and container are never used, because a non-null list makes
     * createFieldFromXML append field info instead of inflating views.
     */
    public void createRecyclerViewAdapterEntryFromXML(CameraField field, HashMap<String, Object> stepData, int step, List<CCAdapter_CameraDetails.FieldInfoForAdapter> viewEntries) {
        createFieldFromXML(field, null, null, stepData, step, viewEntries);
    }

    /**
     * Cancels any in-flight XML load before the parent clears its state.
     */
    @Override
    public void clear() {
        if (getEditCameraXMLDataTask != null) {
            getEditCameraXMLDataTask.cancel(true);
            getEditCameraXMLDataTask = null;
        }
        super.clear();
    }

    /**
     * A previous load is cancelled first, so at most one task is held. THREAD_POOL_EXECUTOR runs
     * the task in parallel instead of queueing it behind other AsyncTasks on the default serial
     * executor.
     */
    @Override
    public void importCameraXML() {
        if (getEditCameraXMLDataTask != null) {
            getEditCameraXMLDataTask.cancel(true);
            getEditCameraXMLDataTask = null;
        }

        getEditCameraXMLDataTask = new GetEditCameraXMLDataTask(this, model.getUserModel());
        getEditCameraXMLDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * The task reference is cleared first. Auth failure and upgrade-required both empty the type
     * list and fire the authentication-failure listeners. Success replaces the list and sets
     * xmlDataLoaded only if it is non-empty. Any other code goes to each listener with the EDIT
     * control type. The refreshing flag is cleared after every response, whenever a model exists.
     */
    public void processGetEditCameraXMLDataResponse(GetCameraXMLDataResponse response) {
        getEditCameraXMLDataTask = null;
        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
                cameraTypeList.clear();
                if (model != null) {
                    model.invokeAuthenticationFailureListeners();
                }
                break;
            case UPGRADE_REQUIRED:
                cameraTypeList.clear();
                if (model != null) {
                    model.invokeAuthenticationFailureListeners();
                }
                break;
            case SUCCESS:
                cameraTypeList = response.getCameraTypes();
                Log.e(TAG, "xml33=>" + cameraTypeList.size());
                if (cameraTypeList.size() > 0) {
                    xmlDataLoaded = true;
                } else {
                    xmlDataLoaded = false;
                }
                notifyControlUpdated();
                break;
            default:
                for (ModifyCameraControlListener listener : controlUpdateListeners) {
                    listener.onModifyCameraControlError(getCameraControlType(), responseCode);
                }
        }
        if (model != null) {
            model.clearModifyCameraControlModelRefreshing(getCameraControlType());
        }
    }

    /**
     * For list, md_schedules and multilist types it builds a list wrapper, works out which option
     * indices are selected and decides visibility. Every other type gets info without a wrapper
     * and with the given requirements flag.
     */
    private CCAdapter_CameraDetails.FieldInfoForAdapter createFieldInfoFromField(CameraField _cameraField, LayoutInflater _inflater,
                                                                            ViewGroup _container, String _fieldData, User _user,
                                                                            boolean _requirementsMet) {
        CCAdapter_CameraDetails.FieldInfoForAdapter fieldInfo = null;
        if ("list".equals(_cameraField.getType()) || "md_schedules".equals(_cameraField.getType()) || "multilist".equals(_cameraField.getType())) {
            CCFieldListViewWrapper fieldListViewWrapper = null;
            List<CameraFieldOption> cameraFieldOptions = new ArrayList<>();
            ArrayList<Integer> selections = new ArrayList<Integer>();
            fieldListViewWrapper = new CCFieldListViewWrapper(context);
            // When schedules are enabled, a missing cloud_event is first created with defaults and
            // stored. A disabled event forces camera_status to "DISABLED" at step 0. An enabled
            // event lists the schedules as options and shows the stored schedule hash, if any.
            if ("md_schedules".equals(_cameraField.getType()) && Model.getInstance().getScheduleModel().isScheduleModelEnabled()) {
                FenvotorEvent event;
                String value = (String) outputMapper.getValueForKey("cloud_event");
                if (value == null) {
                    event = new FenvotorEvent(FenvotorEvent.StorageLocation.STORAGE_CLOUD, true, outputMapper);
                    setCameraValue("cloud_event", event.toJSON().toString());
                } else {
                    event = new FenvotorEvent((String)outputMapper.getValueForKey("cloud_event"));
                }

                if (event.enabled == false) {
                    outputMapper.setValueForKey("camera_status", "DISABLED", 0);
                }

                if (event.enabled) {
                    for(ScheduleProfile s : Model.getInstance().getScheduleModel().getScheduleList()) {
                        CameraFieldOption option = new CameraFieldOption(s.getScheduleHash(), s.getScheduleName());
                        cameraFieldOptions.add(option);
                    }

                    String key = context.getResources().getString(R.string.json_field_schedule_hash);
                    String scheduleHash = (String) outputMapper.getValueForKey(key);
                    if (scheduleHash != null) {
                        _fieldData = scheduleHash;
                    }
                }
            } else if ("camera_quality".equalsIgnoreCase(_cameraField.getName())){
                FenvotorEvent event;
                String value = (String) outputMapper.getValueForKey("cloud_event");
                if (value != null) {
                    event = new FenvotorEvent(value);
                    _fieldData = event.quality.getString();
                }
            }
            // This is a separate if-chain, so every list field, including the md_schedules and
            // camera_quality cases above, also reaches one of the four branches below. The options
            // built above are passed to setAttributes there.
            if ("record_mode".equalsIgnoreCase(_cameraField.getName())){
                FenvotorEvent event;
                String value = (String) outputMapper.getValueForKey("cloud_event");
                if (value == null) {
                    event = new FenvotorEvent(FenvotorEvent.StorageLocation.STORAGE_CLOUD, true, outputMapper);
                    setCameraValue("cloud_event", event.toJSON().toString());
                    Log.e("feildData23=>",event.record_mode+"=>"+event.enabled);
                } else {
                    event = new FenvotorEvent((String)outputMapper.getValueForKey("cloud_event"));
                    Log.e("feildData22=>",event.record_mode+"=>"+event.enabled);
                }
                 // record_mode shows "OFF" when the event is disabled and the event's own mode
                 // when it is enabled, and that value also becomes the field's default.
                 _fieldData = "OFF";
                if (event.enabled) {
                    _fieldData = event.record_mode.getString();
                }
                _cameraField.setDefaultValue(_fieldData);
                fieldListViewWrapper.setAttributes(_cameraField, cameraFieldOptions, outputMapper, _user, true);
                fieldListViewWrapper.setSelection(0);
                List<CameraFieldOption> fieldOptions = fieldListViewWrapper.getSelectableOptions();

                String[] selected;
                if (_fieldData.length() < 1) {
                    selected =null;
                }else{
                    selected = _fieldData.split(",");
                }
                if (_cameraField.getOptions() != null && selected != null) {
                    if (selected.length > 0) {
                        // get the options selected
                        for (String s : selected) {
                            for (int i = 0; i < fieldOptions.size(); i++) {
                                if (s.equals(fieldOptions.get(i).getValue())) {
                                    selections.add(i);
                                }else if((s.equals("MOTION"))&&fieldOptions.get(i).getValue().equals("TRIGGERED")){
                                    selections.add(i);
                                }
                            }
                        }
                    }
                }
            }else if("event_triggers".equalsIgnoreCase(_cameraField.getName())){
                fieldListViewWrapper.setAttributes(_cameraField, cameraFieldOptions, outputMapper, _user, true);
                fieldListViewWrapper.setSelection(0);
                List<CameraFieldOption> fieldOptions = fieldListViewWrapper.getSelectableOptions();

                String[] selected;
                if (_fieldData.length() < 1) {
                    selected =null;
                }else{
                    selected = _fieldData.split(",");
                }
                // When cloud_event exists, its media triggers replace the comma-split field value,
                // and only enabled options are marked selected.
                if (outputMapper.getValueForKey("cloud_event")!=null){
                    FenvotorEvent  event = new FenvotorEvent((String)outputMapper.getValueForKey("cloud_event"));
                    selected = event.media_triggers.toArray(new String[0]);
                }
                if (_cameraField.getOptions() != null && selected != null) {
                    if (selected.length > 0) {
                        // get the options selected
                        for (String s : selected) {
                            for (int i = 0; i < fieldOptions.size(); i++) {
                                if (s.equals(fieldOptions.get(i).getValue())) {
                                    if(fieldOptions.get(i).isEnabled()){
                                        selections.add(i);
                                    }
                                }
                            }
                        }
                    }
                }
            }else if("camera_status".equalsIgnoreCase(_cameraField.getName())){
                // camera_status is set to "DISABLED" in the mapper when the event is disabled.
                // _fieldData was resolved before this point, so the selection computed in this
                // call still uses the earlier value.
                if (outputMapper.getValueForKey("cloud_event")!=null){
                    FenvotorEvent  event = new FenvotorEvent((String)outputMapper.getValueForKey("cloud_event"));
                    if(event.enabled == false){
                        outputMapper.setValueForKey("camera_status","DISABLED",0);
                    }
                }
                fieldListViewWrapper.setAttributes(_cameraField, cameraFieldOptions, outputMapper, _user, true);
                fieldListViewWrapper.setSelection(0);
                List<CameraFieldOption> fieldOptions = fieldListViewWrapper.getSelectableOptions();

                String[] selected;
                if (_fieldData.length() < 1) {
                    selected =null;
                }else{
                    selected = _fieldData.split(",");
                }
                if (_cameraField.getOptions() != null && selected != null) {
                    if (selected.length > 0) {
                        // get the options selected
                        for (String s : selected) {
                            for (int i = 0; i < fieldOptions.size(); i++) {
                                if (s.equals(fieldOptions.get(i).getValue())) {
                                    selections.add(i);
                                }
                            }
                        }
                    }
                }
            }
            else {
                // General case: each comma-separated part is matched against the selectable option
                // values, and indices refer to that list rather than to the raw options. For
                // example, "a,c" with options [a, b, c] gives [0, 2], and "a,a" gives [0, 0].
                fieldListViewWrapper.setAttributes(_cameraField, cameraFieldOptions, outputMapper, _user, true);
                fieldListViewWrapper.setSelection(0);
                List<CameraFieldOption> fieldOptions = fieldListViewWrapper.getSelectableOptions();

                String[] selected;
                if (_fieldData.length() < 1) {
                    selected =null;
                }else{
                    selected = _fieldData.split(",");
                }
                if (_cameraField.getOptions() != null && selected != null) {
                    if (selected.length > 0) {
                        // get the options selected
                        for (String s : selected) {
                            for (int i = 0; i < fieldOptions.size(); i++) {
                                if (s.equals(fieldOptions.get(i).getValue())) {
                                    selections.add(i);
                                }
                            }
                        }
                    }
                }
            }
            // A list is visible if the wrapper returns no option list at all, if it has at least
            // one option, if it is md_schedules, or if the field has a datasource.
            boolean visible = false;
            List<CameraFieldOption> fieldsOptions = fieldListViewWrapper.getSelectableOptions();
            if(fieldsOptions != null) {
                if(fieldsOptions.size() >= 1 || "md_schedules".equals(_cameraField.getType())) {
                    visible = true;
                }
            }else{
                visible = true;
            }
            if(visible == false && _cameraField.getDatasource() != null) {
                visible = true;
            }
            fieldListViewWrapper.setSelections(selections);

            // A field with a filter is hidden when the mapper holds no value for the filter key.
            String filter = _cameraField.getFilter();
            if (filter != null) {
                String filterString = (String)outputMapper.getValueForKey(filter);
                if (filterString == null || filterString.split(",") == null) {
                    visible = false;
                }
            }


            // Visibility is folded into requirementsMet, so createFieldFromXML drops list fields
            // that have nothing to show.
            fieldInfo = new CCAdapter_CameraDetails.FieldInfoForAdapter(_cameraField, _fieldData, fieldListViewWrapper, _requirementsMet && visible);
        } else {
            fieldInfo = new CCAdapter_CameraDetails.FieldInfoForAdapter(_cameraField, _fieldData, null, _requirementsMet);
        }

        return fieldInfo;
    }

    /**
     * Inflates one row layout per field type; any other type returns null, and no row is added.
     * Text rows use the value as both text and hint, password rows use a fixed hint resource, and
     * switch and slider rows use the inherited init helpers.
     */
    private CreateViewFromFieldResult createViewFromFieldInfo(final CCAdapter_CameraDetails.FieldInfoForAdapter fieldInfo,
                                                              LayoutInflater _inflater,
                                                              final ViewGroup _container) {
        CreateViewFromFieldResult result = null;

        if ("text".equals(fieldInfo.cameraField.getType())) {
            View fieldView = _inflater.inflate(R.layout.row_camera_settings_text_field, _container, false);
            View labelView = fieldView.findViewById(R.id.row_camera_settings_text_field_label);
            CCFieldTextField textField = fieldView.findViewById(R.id.row_camera_settings_text_field_field);
            textField.setAttributes(fieldInfo.cameraField);
            textField.setText(fieldInfo.defaultValue);
            textField.setHint(fieldInfo.defaultValue);
            result = new CreateViewFromFieldResult(fieldView, labelView);
        } else if ("password".equals(fieldInfo.cameraField.getType())) {
            View fieldView = _inflater.inflate(R.layout.row_camera_settings_password_field, _container, false);
            View labelView = fieldView.findViewById(R.id.row_camera_settings_password_field_label);
            CCFieldPasswordField textField = fieldView.findViewById(R.id.row_camera_settings_password_field_field);
            textField.setAttributes(fieldInfo.cameraField);

            textField.setText(fieldInfo.defaultValue);

            String hint = context.getResources().getString(R.string.camera_password_hint);
            textField.setHint(hint);

            result = new CreateViewFromFieldResult(fieldView, labelView);
        } else if ("list".equals(fieldInfo.cameraField.getType()) || "md_schedules".equals(fieldInfo.cameraField.getType()) || "multilist".equals(fieldInfo.cameraField.getType())) {
            View fieldView = _inflater.inflate(R.layout.row_camera_settings_list_field, _container, false);
            View labelView = fieldView.findViewById(R.id.row_camera_settings_list_field_label);
            CCFieldListSelectionLabel textField = fieldView.findViewById(R.id.row_camera_settings_list_field_selection_label);

            // The selection label reads its text from the wrapper, so the wrapper is set before
            // updateLabel is called.
            textField.setWrapper(fieldInfo.wrapper);

            textField.updateLabel();
            // A tap hands this field's wrapper to the list-selection listeners.
            fieldView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CCFieldListViewWrapper wrapper = fieldInfo.wrapper;
                    invokeModifyControlListSelected(wrapper);
                }
            });

            result = new CreateViewFromFieldResult(fieldView, labelView);
        } else if ("switch".equals(fieldInfo.cameraField.getType())) {
            View fieldView = _inflater.inflate(R.layout.row_camera_settings_switch_field, _container, false);
            View labelView = fieldView.findViewById(R.id.row_camera_settings_switch_field_label);
            CCFieldSwitch switchField = fieldView.findViewById(R.id.row_camera_settings_switch_field_switch);
            initSwitch(switchField, fieldInfo.cameraField, fieldInfo.defaultValue);
            result = new CreateViewFromFieldResult(fieldView, labelView);
        } else if ("slider".equals(fieldInfo.cameraField.getType())) {
            View fieldView = _inflater.inflate(R.layout.row_camera_settings_slider_field, _container, false);
            View labelView = fieldView.findViewById(R.id.row_camera_settings_slider_field_label);
            CCFieldSlider sliderField = fieldView.findViewById(R.id.row_camera_settings_switch_field_slider);
            initSlider(sliderField, fieldInfo.cameraField, fieldInfo.defaultValue);
            result = new CreateViewFromFieldResult(fieldView, labelView);
        }

        return result;
    }
}
