package com.fenvotor.android.model.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.notification.NotificationResponse;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.management.camera_command_manager.CameraCommandDataResponse;
import com.fenvotor.android.data.camera.management.camera_command_manager.CameraCommandManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.field.CameraButtonAction;
import com.fenvotor.android.model.camera.field.CameraCapability;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.camera.field.CameraRequirement;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.user.User;
import com.fenvotor.android.view.camera.CCFieldButton;
import com.fenvotor.android.view.camera.CCFieldListSelectionLabel;
import com.fenvotor.android.view.camera.CCFieldListView;
import com.fenvotor.android.view.camera.CCFieldListViewWrapper;
import com.fenvotor.android.view.camera.CCFieldPasswordField;
import com.fenvotor.android.view.camera.CCFieldSlider;
import com.fenvotor.android.view.camera.CCFieldSwitch;
import com.fenvotor.android.view.camera.CCFieldTextField;
import com.fenvotor.android.view.camera.CCStartQRReaderButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared base of the add-camera and edit-camera models. It holds the values entered so far, one map
 * per step (outputMapper), the camera type definitions, and the action pipeline: requested actions
 * run one after another through CameraModel (or CameraCommandManager for direct camera commands),
 * each one started only when the previous one succeeded. Progress and results go to the
 * ModifyCameraActionListener set; view events (field changes, section, list and delete clicks) go
 * to the ModifyCameraControlListener set.
 */
public abstract class ModifyCameraControlModel implements CameraModel.CameraModelActionListener {
    private static final String TAG = "ModifyCameraControlModel";

    public interface ModifyCameraActionListener {
        void onActionStart(Enums.CameraControlType controlType, String action);

        void onActionsComplete(Enums.CameraControlType controlType);

        /**
         * Also sent for each automatic retry, before the action is re-sent; reconnect is still
         * true then and false on the final failure.
         */
        void onActionsFailed(Enums.CameraControlType controlType, ResponseCode responseCode, String action, HashMap<String, Object> data);

        /**
         * From a field button, parameters is null unless the step's values were collected for a
         * Helix or Cloud Connect camera.
         */
        void onActionsRequested(Enums.CameraControlType controlType, ArrayList<String> actions, HashMap<String, Object> parameters);

        void onRefreshRequested(Enums.CameraControlType controlType, HashMap<String, Object> currentValues);

        void onShowDialog(int titleResId, int messageResId);

        void onShowProgress(boolean show, String message);

        void onTestActionFailed(Enums.CameraControlType controlType, HashMap<String, Object> results);

        /**
         * Sent for both "test" and "testDefaultCredentials"; after the latter the pipeline has
         * already stopped.
         */
        void onTestActionSuccess(Enums.CameraControlType controlType, HashMap<String, Object> results);

        void onValidationFailed(Enums.CameraControlType controlType, String message);

        void startActivityIntent(Class activityClass, Bundle extras);

        void startQRCodeReader(Enums.CameraControlType controlType, String fieldKey);
    }

    public interface ModifyCameraControlListener {
        void onModifyCameraControlUpdate(Enums.CameraControlType controlType);

        void onModifyCameraControlError(Enums.CameraControlType controlType, ResponseCode responseCode);

        void modifyControlActionRequested(String action);

        void modifyControlDeleteCameraClicked();

        void modifyControlSectionClicked(String sectionType, String identifier);

        void modifyControlListSelected(CameraField field);

        void modifyControlListSelected(CCFieldListViewWrapper listViewWrapper);
    }

    /**
     * Names that some requirement has been checked against. A change of one of these values can
     * show or hide other fields, so the views need a refresh.
     */
    private static final Set<String> requirementNames = Collections.synchronizedSet(new HashSet<String>());

    protected Model model;
    protected Context context;
    public CameraControlOutputMapper outputMapper = new CameraControlOutputMapper();
    protected List<CameraType> cameraTypeList = new ArrayList<>();
    protected boolean xmlDataLoaded = false;
    public int stepNumber = 0;

    // Action pipeline. pendingActions are the actions still to run; processingAction is the one
    // running. actions, currentAction and isUpdating are the edit screens' names for the request,
    // the running action and the busy flag.
    protected ArrayList<String> pendingActions = null;
    protected boolean processingActions = false;
    protected String processingAction = null;
    protected ArrayList<String> actions = null;
    protected String currentAction = null;
    protected boolean isUpdating = false;
    // Data sent with the actions of a one-off executeAction; null sends the values entered so far.
    private HashMap<String, Object> actionData = null;

    // After "connected" succeeds, the camera is also tested with its factory credentials.
    public boolean shouldTestDefaultCredentials = false;
    // A manual reconnect (executeManualAction) retries a failed action up to
    // MAX_CONNECTION_RETRIES times; retryConnectCount counts the retries made.
    public boolean reconnect = false;
    public int retryConnectCount = 0;

    // The layout of the step screen shown last.
    public ViewGroup latestViewGroup = null;

    // Notification choices of the camera being added.
    public ArrayList<NotificationResponse> notificationResponsesList = null;
    public ArrayList<String> selectedNotificationSetting = null;

    /**
     * Listeners are called in the order they were added; adding the same listener twice has no
     * effect.
     */
    private final LinkedHashSet<ModifyCameraActionListener> actionListeners = new LinkedHashSet<>();
    protected final LinkedHashSet<ModifyCameraControlListener> controlUpdateListeners = new LinkedHashSet<>();

    public ModifyCameraControlModel(Model model, Context context) {
        // getCameraControlType is called below before subclass field initializers run, so it must
        // not depend on subclass fields.
        this.model = model;
        this.context = context;
        // Results of the actions this model runs come back through CameraModel.
        model.getCameraModel().addCameraModelActionListener(getCameraControlType(), this);
    }

    public abstract Enums.CameraControlType getCameraControlType();

    /**
     * Starts loading the camera type definitions; the response sets cameraTypeList and
     * xmlDataLoaded.
     */
    public abstract void importCameraXML();

    /**
     * Shows or hides the field views of the layout for the current values; returns whether any view
     * changed.
     */
    public abstract boolean populateViews(LayoutInflater inflater, ViewGroup parentLayout, HashMap<String, Object> attributes);

    //region Requirements and capabilities =========================================================

    /**
     * True when the user has every capability; an empty or null list is always met.
     */
    public static boolean areCapabilitiesMet(List<CameraCapability> capabilities, User user) {
        if (capabilities != null) {
            for (CameraCapability capability : capabilities) {
                // A null user fails any non-empty list, since no capability can be checked against
                // it.
                if (user == null || !user.isCapabilityMet(capability)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when every requirement holds for the values entered so far; an empty or null list is
     * always met.
     */
    public static boolean areRequirementsMet(List<CameraRequirement> requirements, CameraControlOutputMapper outputMapper) {
        if (requirements != null) {
            for (CameraRequirement requirement : requirements) {
                // Added on every check and never removed, so the set only grows and is shared by
                // all models. Names after the first unmet requirement in a list are not reached.
                requirementNames.add(requirement.getName());
                // A missing value is checked as null, not as an empty string; other values are
                // checked as their toString text.
                Object value = outputMapper != null ? outputMapper.getValueForKey(requirement.getName()) : null;
                if (!requirement.isRequirementMet(value != null ? value.toString() : null)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when some field's requirement depends on the field, so its views must be refreshed when
     * its value changes.
     */
    public static boolean requiresRefreshOnValueChange(String fieldKey) {
        // False until a requirement naming the field has been checked at least once.
        return fieldKey != null && requirementNames.contains(fieldKey);
    }

    public boolean meetsCapabilities(List<CameraCapability> capabilities) {
        return areCapabilitiesMet(capabilities, model.getUserModel().getUser());
    }

    public boolean meetsRequirements(List<CameraRequirement> requirements) {
        return areRequirementsMet(requirements, outputMapper);
    }
    //endregion =====================================================================================

    //region State ==================================================================================
    public Context getContext() {
        return context;
    }

    public List<CameraType> getCameraTypeList() {
        return cameraTypeList;
    }

    public boolean doesCameraTypeListExist() {
        // A null list and an empty list both count as missing.
        return cameraTypeList != null && cameraTypeList.size() > 0;
    }

    public boolean isXMLDataLoaded() {
        return xmlDataLoaded;
    }

    public boolean isProcessingActions() {
        return processingActions;
    }

    public String getProcessingAction() {
        return processingAction;
    }

    /**
     * Drops the type definitions, the entered values and any running actions (e.g. on logout).
     */
    public void clear() {
        // Listeners stay registered and are not told that a running action was dropped.
        outputMapper.clear();
        if (cameraTypeList != null) {
            cameraTypeList.clear();
        }
        xmlDataLoaded = false;
        stepNumber = 0;
        stopActions();
        shouldTestDefaultCredentials = false;
        latestViewGroup = null;
    }

    /**
     * Starts over at step 0 with no values entered.
     */
    public void reset() {
        // Unlike clear, the type definitions, the running actions and the listeners are kept.
        outputMapper.clear();
        stepNumber = 0;
    }

    /**
     * All values entered so far, later steps overriding earlier ones.
     */
    public HashMap<String, Object> getCurrentMap() {
        return outputMapper.getCombinedMap();
    }

    /**
     * The values recorded for the step with the parameters on top of them; null without parameters
     * (a button tap), so the step's views are validated and collected instead.
     */
    public HashMap<String, Object> getStepMap(HashMap<String, Object> parameters, Integer step) {
        if (parameters == null) {
            return null;
        }
        HashMap<String, Object> stepMap = new HashMap<>();
        // A step with nothing recorded yet gives just the parameters.
        HashMap<String, Object> recorded = outputMapper.get(step);
        if (recorded != null) {
            stepMap.putAll(recorded);
        }
        // Parameters win over recorded values of the same key: recorded {camera_user: "a", port:
        // "80"} with parameters {port: "8080"} gives {camera_user: "a", port: "8080"}.
        stepMap.putAll(parameters);
        return stepMap;
    }

    public Object retrieveValueForKey(String key) {
        return outputMapper.getValueForKey(key);
    }

    public Object getValueForKey(String key) {
        return outputMapper.getValueForKey(key);
    }

    /**
     * Records the value in the current step; null removes it there.
     */
    public void setCameraValue(String key, String value) {
        // Stored in the map of stepNumber, the step shown now.
        outputMapper.setValueForKey(key, value, stepNumber);
    }

    public void setCameraValueForNextStep(String key, String value) {
        // With stepNumber 2 the value lands in step 3's map.
        outputMapper.setValueForKey(key, value, stepNumber + 1);
    }

    public JSONObject customVideoQuality() {
        return outputMapper.customVideoQuality();
    }

    public JSONArray customVideoQualityCapabilities() {
        return outputMapper.customVideoQualityCapabilities();
    }

    public void customVideoQualityUpdate(JSONObject videoQuality) {
        outputMapper.customVideoQualityUpdate(videoQuality);
    }

    /**
     * Cameras of these types can be found by an ONVIF scan when their IP cannot be retrieved.
     */
    public boolean shouldScanForCamerasOnIPRetrievalForCameraType(String cameraType) {
        // An exact, case-sensitive match; null gives false.
        return "AMCREST".equals(cameraType);
    }

    /**
     * Only camera types with known factory credentials are tested with them, and only with a
     * camera token; when a wifi pattern is given, the token must match it.
     */
    public boolean shouldTestDefaultCredentialsForCameraType(String cameraType, String cameraToken, String wifiRegex) {
        if (cameraType == null || cameraToken == null) {
            return false;
        }
        if (CameraCommandManager.getInstance(context, this).defaultCameraPasswordForCameraType(cameraType) == null) {
            return false;
        }
        // find() accepts a match anywhere in the token: "AMC" matches both "AMC0123" and "XAMC9",
        // "^AMC" only the first. An invalid pattern throws PatternSyntaxException.
        return wifiRegex == null || Pattern.compile(wifiRegex).matcher(cameraToken).find();
    }
    //endregion =====================================================================================

    //region Views ==================================================================================
    /**
     * Re-applies the current values to the layout's field views.
     */
    public boolean refreshViews(Context context, ViewGroup parentLayout, HashMap<String, Object> attributes) {
        // Without a context or a layout nothing is populated and false is returned.
        if (context == null || parentLayout == null) {
            return false;
        }
        return populateViews(LayoutInflater.from(context), parentLayout, attributes);
    }

    public void initSwitch(CCFieldSwitch switchField, CameraField field, String value) {
        switchField.setAttributes(field);
        String onValue = field.getValue(true);
        // Checked only when the value equals the field's on-value; a null value leaves it
        // unchecked.
        switchField.setChecked(onValue != null && onValue.equals(value));
        // Attached after setChecked, so the initial state is not recorded as a user change.
        switchField.setOnCheckedChangeListener(new ModifyCameraControlCheckedChangeListener());
    }

    public void initSlider(CCFieldSlider slider, CameraField field, String value) {
        slider.setAttributes(field, value);
        // Attached after the initial value is set, so it is not recorded as a change.
        slider.setOnSeekBarChangeListener(new ModifyCameraControlSeekBarChangeListener());
    }

    public void initTextField(CCFieldTextField textField, CameraField field, String value, String hint) {
        textField.setAttributes(field);
        // Text fields get no change listener here; their values are taken only when the views are
        // collected.
        textField.setText(value);
        if (hint != null) {
            // A null hint leaves the current hint as is.
            textField.setHint(hint);
        }
    }

    /**
     * Checks the visible field views and collects their values into data. Returns the message of
     * the first invalid field (nothing more is collected then) or null.
     */
    public String validateAndCollectFields(ViewGroup container, HashMap<String, Object> data) {
        return collectFields(container, data, true);
    }

    /**
     * Same check and collection as validateAndCollectFields.
     */
    public String validateSubviews(ViewGroup container, HashMap<String, Object> data) {
        return collectFields(container, data, true);
    }

    /**
     * Collects the values of the visible field views into data without checking them.
     */
    public void getValuesForSubviews(ViewGroup container, HashMap<String, Object> data) {
        collectFields(container, data, false);
    }

    private String collectFields(ViewGroup container, HashMap<String, Object> data, boolean validate) {
        // No container collects nothing and reports no error.
        if (container == null) {
            return null;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            // Views that are INVISIBLE or GONE are neither checked nor collected, nor are any
            // children of a hidden group.
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            String error = null;
            if (view instanceof CCFieldTextField) {
                CCFieldTextField textField = (CCFieldTextField) view;
                // An invalid field's value is not put into data.
                if (validate && !textField.isTextValid()) {
                    error = textField.isValidMessage();
                } else {
                    // A null text is stored as an empty string.
                    String text = textField.getText() != null ? textField.getText().toString() : "";
                    // A password left empty keeps the stored one.
                    if (!(textField instanceof CCFieldPasswordField && text.length() == 0 && !textField.isRequired())) {
                        // Every other text field, a required empty password among them, is stored
                        // even when empty.
                        data.put(textField.getName(), text);
                    }
                }
            } else if (view instanceof CCFieldListView) {
                CCFieldListView listView = (CCFieldListView) view;
                if (validate && !listView.isValid()) {
                    error = listView.isValidMessage();
                } else {
                    putListValue(listView.getWrapper(), data);
                }
            } else if (view instanceof CCFieldListSelectionLabel) {
                CCFieldListViewWrapper wrapper = ((CCFieldListSelectionLabel) view).getWrapper();
                // A selection label without a wrapper adds nothing.
                if (wrapper != null) {
                    if (validate && !wrapper.isValid()) {
                        error = wrapper.isValidMessage();
                    } else {
                        putListValue(wrapper, data);
                    }
                }
            } else if (view instanceof CCFieldSwitch) {
                CCFieldSwitch switchField = (CCFieldSwitch) view;
                // The switch stores the field's value for its state, not a boolean.
                data.put(switchField.getName(), switchField.getValueForState(switchField.isChecked()));
            } else if (view instanceof CCFieldSlider) {
                CCFieldSlider slider = (CCFieldSlider) view;
                data.put(slider.getName(), slider.stringValue());
            } else if (view instanceof ViewGroup) {
                // Nested groups are walked in child order; the first error found inside ends the
                // whole walk.
                error = collectFields((ViewGroup) view, data, validate);
            }
            // An empty message does not stop the walk, though that field's value stays out of
            // data.
            if (error != null && error.length() > 0) {
                return error;
            }
        }
        return null;
    }

    /**
     * A schedule list is stored under schedule_hash, where "ENABLED" (on, no schedule) is empty.
     */
    private void putListValue(CCFieldListViewWrapper wrapper, HashMap<String, Object> data) {
        String value = wrapper.getStringValueForSelectedItems();
        // A schedule list is stored under schedule_hash, never under the wrapper's own name.
        if (wrapper.isMdScheduleList()) {
            data.put("schedule_hash", "ENABLED".equals(value) ? "" : value);
        } else {
            data.put(wrapper.getName(), value);
        }
    }

    /**
     * Records a changed field value and asks for a refresh when other fields depend on it.
     */
    private void fieldValueChanged(String name, String value, HashMap<String, Object> extraData) {
        // A field without a name changes nothing, and its extra data is not applied either.
        if (name == null) {
            return;
        }
        setCameraValue(name, value);
        if (extraData != null) {
            // Extra data is written after the value, so a key of the same name in it wins.
            outputMapper.updateStepWithData(extraData, stepNumber);
        }
        if (requiresRefreshOnValueChange(name)) {
            // The refresh is handed the values of all steps combined.
            invokeRefreshRequestedListeners(getCurrentMap());
        }
    }

    public class ModifyCameraControlCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView instanceof CCFieldSwitch) {
                CCFieldSwitch switchField = (CCFieldSwitch) buttonView;
                // The data map for the state is built from the values before this change is
                // recorded.
                fieldValueChanged(switchField.getName(), switchField.getValueForState(isChecked),
                        switchField.getDataMapForState(isChecked, outputMapper, model.getUserModel().getUser()));
            }
        }
    }

    public class ModifyCameraControlSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * The value is taken once the finger is lifted.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar instanceof CCFieldSlider) {
                CCFieldSlider slider = (CCFieldSlider) seekBar;
                fieldValueChanged(slider.getName(), slider.stringValue(), null);
            }
        }
    }

    public class ModifyCameraControlItemSelectedListener implements CCFieldListView.OnListViewItemSelectedListener {
        /**
         * A null option means an item was deselected; the list's value is recorded either way.
         */
        @Override
        public void onItemSelected(CCFieldListView listView, CameraFieldOption selectedOption) {
            HashMap<String, Object> extraData = selectedOption != null ? selectedOption.getDataMap() : null;
            HashMap<String, Object> value = new HashMap<>();
            // putListValue puts exactly one string entry: the list's name, or schedule_hash.
            putListValue(listView.getWrapper(), value);
            for (String key : value.keySet()) {
                fieldValueChanged(key, (String) value.get(key), extraData);
            }
        }
    }

    /**
     * Posted to a list view so its selection listener is attached after the initial selection.
     */
    public class ListViewSetListenerRunnable implements Runnable {
        public final CCFieldListView view;

        public ListViewSetListenerRunnable(CCFieldListView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Each run attaches a new listener, replacing any the view had.
            view.setOnListViewItemSelectedListener(new ModifyCameraControlItemSelectedListener());
        }
    }

    /**
     * Posted to a button to attach its click handling: the QR button starts the QR reader for its
     * field, a field button requests its actions (those whose checks pass), and any other button
     * starts the activity class held in its tag.
     */
    public class ButtonSetListenerRunnable implements Runnable {
        public final View button;

        public ButtonSetListenerRunnable(View button) {
            this.button = button;
        }

        @Override
        public void run() {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof CCStartQRReaderButton) {
                        invokeStartQRCodeReaderListeners(((CCStartQRReaderButton) v).getFieldKey());
                    } else if (v instanceof CCFieldButton) {
                        ArrayList<String> buttonActions = new ArrayList<>();
                        List<CameraButtonAction> fieldActions = ((CCFieldButton) v).getActions();
                        if (fieldActions != null) {
                            for (CameraButtonAction action : fieldActions) {
                                // Actions whose capabilities or requirements are not met are left
                                // out silently; the list can end up empty.
                                if (meetsCapabilities(action.getCapabilities()) && meetsRequirements(action.getRequirements())) {
                                    buttonActions.add(action.getType());
                                }
                            }
                        }
                        // Helix and Cloud Connect cameras are added on their own screen, which is
                        // handed the values entered in the step; other steps are validated by the listener.
                        HashMap<String, Object> values = null;
                        if (ModifyCameraControlModel.this instanceof AddCameraControlModel
                                && UtilsMethod.Companion.isCameraHelixOrConnect((AddCameraControlModel) ModifyCameraControlModel.this)) {
                            values = new HashMap<>();
                            // With no step layout shown nothing is collected, and an empty map is
                            // handed on rather than null.
                            getValuesForSubviews(latestViewGroup, values);
                        }
                        // A null map tells the listener to validate and collect the step's views
                        // itself.
                        invokeActionsRequestedListeners(buttonActions, values);
                    } else if (v.getTag() instanceof Class) {
                        // Only a tag holding a Class starts an activity, always without extras.
                        invokeStartActivityIntentListeners((Class) v.getTag(), null);
                    }
                }
            });
        }
    }
    //endregion =====================================================================================

    //region Listeners ==============================================================================
    public void addActionListener(ModifyCameraActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ModifyCameraActionListener listener) {
        actionListeners.remove(listener);
    }

    public void addModifyCameraControlListener(ModifyCameraControlListener listener) {
        controlUpdateListeners.add(listener);
    }

    public void removeModifyCameraControlListener(ModifyCameraControlListener listener) {
        controlUpdateListeners.remove(listener);
    }

    // Listeners may remove themselves while being called, so copies are iterated.
    private List<ModifyCameraActionListener> actionListenersCopy() {
        // Iterating a copy lets a listener add or remove listeners during the call without a
        // ConcurrentModificationException.
        return new ArrayList<>(actionListeners);
    }

    private List<ModifyCameraControlListener> controlListenersCopy() {
        return new ArrayList<>(controlUpdateListeners);
    }

    public void notifyControlUpdated() {
        for (ModifyCameraControlListener listener : controlListenersCopy()) {
            listener.onModifyCameraControlUpdate(getCameraControlType());
        }
    }

    public void notifyValidationFailed(String message) {
        invokeValidationErrorListeners(message);
    }

    public void invokeValidationErrorListeners(String message) {
        for (ModifyCameraActionListener listener : actionListenersCopy()) {
            listener.onValidationFailed(getCameraControlType(), message);
        }
    }

    public void invokeActionsRequestedListeners(ArrayList<String> requestedActions, HashMap<String, Object> parameters) {
        for (ModifyCameraActionListener listener : actionListenersCopy()) {
            listener.onActionsRequested(getCameraControlType(), requestedActions, parameters);
        }
    }

    public void invokeRefreshRequestedListeners(HashMap<String, Object> currentValues) {
        for (ModifyCameraActionListener listener : actionListenersCopy()) {
            listener.onRefreshRequested(getCameraControlType(), currentValues);
        }
    }

    public void invokeStartQRCodeReaderListeners(String fieldKey) {
        for (ModifyCameraActionListener listener : actionListenersCopy()) {
            listener.startQRCodeReader(getCameraControlType(), fieldKey);
        }
    }

    public void invokeStartActivityIntentListeners(Class activityClass, Bundle extras) {
        for (ModifyCameraActionListener listener : actionListenersCopy()) {
            listener.startActivityIntent(activityClass, extras);
        }
    }

    public void invokeModifyControlActionRequested(String action) {
        for (ModifyCameraControlListener listener : controlListenersCopy()) {
            listener.modifyControlActionRequested(action);
        }
    }

    public void invokeModifyControlSectionClicked(String sectionType, String identifier) {
        for (ModifyCameraControlListener listener : controlListenersCopy()) {
            listener.modifyControlSectionClicked(sectionType, identifier);
        }
    }

    public void invokeModifyControlListSelected(CameraField field) {
        for (ModifyCameraControlListener listener : controlListenersCopy()) {
            listener.modifyControlListSelected(field);
        }
    }

    public void invokeModifyControlListSelected(CCFieldListViewWrapper wrapper) {
        for (ModifyCameraControlListener listener : controlListenersCopy()) {
            listener.modifyControlListSelected(wrapper);
        }
    }

    public void invokeOnDeleteCameraClicked() {
        for (ModifyCameraControlListener listener : controlListenersCopy()) {
            listener.modifyControlDeleteCameraClicked();
        }
    }
    //endregion =====================================================================================

    //region Actions ================================================================================
    /**
     * Runs the requested actions (set in actions) with the values entered so far.
     */
    public void executeActions() {
        // Cleared so data from an earlier executeAction is not sent again. A null actions list
        // completes at once.
        actionData = null;
        startActions(actions);
    }

    /**
     * Runs one action with the given data, reporting to the registered action listeners.
     */
    public void executeAction(String action, HashMap<String, Object> data) {
        executeAction(action, data, null);
    }

    /**
     * Runs one action with the given data; the listener is added to the action listeners first and
     * is expected to remove itself when told the result.
     */
    public void executeAction(String action, HashMap<String, Object> data, ModifyCameraActionListener listener) {
        if (listener != null) {
            // Added before the action starts, so it also gets onActionStart; it stays registered
            // unless it removes itself.
            addActionListener(listener);
        }
        ArrayList<String> single = new ArrayList<>();
        single.add(action);
        // Used for every retry of the action too. While it is set, data returned on success is not
        // stored in the entered values.
        actionData = data;
        startActions(single);
    }

    /**
     * Runs one action the user asked for, with the values entered so far. If it fails it is retried
     * (reconnect is set) until retryConnectCount, starting at the given count, reaches
     * MAX_CONNECTION_RETRIES.
     */
    public void executeManualAction(String action, int retryCount) {
        // Cleared only by stopActions, when the run completes or fails for good.
        reconnect = true;
        // Starting at 0 allows MAX_CONNECTION_RETRIES retries after the first attempt, one more
        // attempt in all; starting at 1 allows one retry fewer.
        retryConnectCount = retryCount;
        ArrayList<String> single = new ArrayList<>();
        single.add(action);
        actionData = null;
        startActions(single);
    }

    private void startActions(List<String> requested) {
        // Copied so taking actions off the list never changes the caller's list. Null runs nothing
        // and reports completion at once.
        pendingActions = requested != null ? new ArrayList<>(requested) : new ArrayList<String>();
        processingActions = true;
        isUpdating = true;
        // A run already going is replaced; its pending actions are dropped.
        processNextAction();
    }

    private void stopActions() {
        pendingActions = null;
        processingActions = false;
        processingAction = null;
        currentAction = null;
        isUpdating = false;
        actionData = null;
        reconnect = false;
        retryConnectCount = 0;
    }

    /**
     * Starts the next pending action, or reports that all of them completed.
     */
    public void processNextAction() {
        if (pendingActions == null || pendingActions.isEmpty()) {
            // Stopped before notifying, so a listener sees an idle model and can start new actions
            // from onActionsComplete without them being wiped.
            stopActions();
            for (ModifyCameraActionListener listener : actionListenersCopy()) {
                listener.onActionsComplete(getCameraControlType());
            }
            return;
        }

        processingActions = true;
        // Actions run first in, first out.
        processingAction = pendingActions.remove(0);
        currentAction = processingAction;
        for (ModifyCameraActionListener listener : actionListenersCopy()) {
            listener.onActionStart(getCameraControlType(), processingAction);
        }
        runProcessingAction();
    }

    private void runProcessingAction() {
        CCAndroidLog.d(context, TAG, "Running " + processingAction);
        HashMap<String, Object> data;
        if (actionData != null) {
            // A fresh copy for each attempt, so retries start from the same data.
            data = new HashMap<>(actionData);
        } else if ("skip".equals(processingAction)) {
            // A skipped step sends what the earlier steps collected, marked as manually configured.
            data = outputMapper.getCombinedSkipMap(context, stepNumber);
        } else {
            data = getCurrentMap();
        }

        if ("setPassword".equals(processingAction)) {
            // The password is set on the camera itself; the result comes to handleResponseForAction.
            CameraCommandManager commandManager = CameraCommandManager.getInstance(context, this);
            commandManager.setCameraPassword((String) data.get("camera_type"), (String) data.get("camera_password"), false, stepNumber);
        } else if ("testDefaultCredentials".equals(processingAction)) {
            // The camera is tested with its factory credentials, not the ones entered.
            CameraCommandManager commandManager = CameraCommandManager.getInstance(context, this);
            // Copied so the factory credentials never land in the map the data came from.
            data = new HashMap<>(data);
            // A type without known defaults sends null user and password.
            data.put("camera_user", commandManager.defaultCameraUserForCameraType((String) data.get("camera_type")));
            data.put("camera_password", commandManager.defaultCameraPasswordForCameraType((String) data.get("camera_type")));
            model.getCameraModel().executeAction(getCameraControlType(), processingAction, data);
        } else {
            model.getCameraModel().executeAction(getCameraControlType(), processingAction, data);
        }
    }

    @Override
    public void onActionSuccess(Enums.CameraControlType cameraControlType, String action, HashMap<String, Object> data) {
        // Results for another control type, or for an action not running now (none runs after
        // stopActions), are ignored. Results are matched by name only.
        if (cameraControlType != getCameraControlType() || action == null || !action.equals(processingAction)) {
            return;
        }
        actionSucceeded(action, data);
    }

    @Override
    public void onActionFailed(Enums.CameraControlType cameraControlType, ResponseCode responseCode, String action, HashMap<String, Object> data) {
        if (cameraControlType != getCameraControlType() || action == null || !action.equals(processingAction)) {
            return;
        }
        actionFailed(responseCode, action, data);
    }

    /**
     * Result of a command sent straight to the camera (setting the password, rebooting).
     */
    public void handleResponseForAction(CameraCommandDataResponse response, String action) {
        // A null response counts as a failure and is reported as FAILURE.
        boolean success = response != null && response.getResponseCode() == ResponseCode.SUCCESS;
        // The running action is checked first; a reboot or failure that is not running is handled
        // below.
        if (action != null && action.equals(processingAction)) {
            if (success) {
                actionSucceeded(action, null);
            } else {
                actionFailed(response != null ? response.getResponseCode() : ResponseCode.FAILURE, action, null);
            }
        } else if ("reboot".equals(action) && success) {
            // A rebooted camera is connected again, retrying while it starts up.
            executeManualAction("connected", 0);
        } else if (!success) {
            // A failed command that is not running is still reported, but the pipeline state stays
            // as it is.
            for (ModifyCameraActionListener listener : actionListenersCopy()) {
                listener.onActionsFailed(getCameraControlType(), response != null ? response.getResponseCode() : ResponseCode.FAILURE, action, null);
            }
        }
    }

    private void actionSucceeded(String action, HashMap<String, Object> data) {
        // Values the server returns (e.g. the new camera's hash) are kept for the next steps.
        if (data != null && actionData == null) {
            outputMapper.updateStepWithData(data, stepNumber);
        }

        if ("test".equals(action)) {
            for (ModifyCameraActionListener listener : actionListenersCopy()) {
                // A successful "test" notifies the listeners and then the remaining actions go on.
                listener.onTestActionSuccess(getCameraControlType(), data);
            }
        } else if ("testDefaultCredentials".equals(action)) {
            // The camera still has its factory credentials; the listener decides how to go on.
            stopActions();
            for (ModifyCameraActionListener listener : actionListenersCopy()) {
                listener.onTestActionSuccess(getCameraControlType(), data);
            }
            // Returning here sends no onActionsComplete, and any remaining actions are dropped.
            return;
        } else if ("connected".equals(action) && shouldTestDefaultCredentials) {
            // Put first so it runs right after "connected", before the other pending actions.
            pendingActions.add(0, "testDefaultCredentials");
        }
        processNextAction();
    }

    private void actionFailed(ResponseCode responseCode, String action, HashMap<String, Object> data) {
        if ("testDefaultCredentials".equals(action)) {
            // The factory credentials no longer work, so nothing needs to be set.
            shouldTestDefaultCredentials = false;
            processNextAction();
            return;
        }

        // The limit is read from resources on each failure.
        if (reconnect && retryConnectCount < context.getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES)) {
            retryConnectCount++;
            // Listeners see reconnect set and show the retry progress.
            for (ModifyCameraActionListener listener : actionListenersCopy()) {
                listener.onActionsFailed(getCameraControlType(), responseCode, action, data);
            }
            // The same action is re-sent from here without another onActionStart.
            runProcessingAction();
            return;
        }

        // Stopped before notifying, so listeners see an idle model with reconnect false and
        // retryConnectCount back at 0.
        stopActions();
        // A "test" failure goes to onTestActionFailed only when its data holds test_result;
        // otherwise listeners get the generic failure.
        if (("test".equals(action)) && data != null && data.get("test_result") != null) {
            for (ModifyCameraActionListener listener : actionListenersCopy()) {
                listener.onTestActionFailed(getCameraControlType(), data);
            }
        } else {
            for (ModifyCameraActionListener listener : actionListenersCopy()) {
                listener.onActionsFailed(getCameraControlType(), responseCode, action, data);
            }
        }
    }
    //endregion =====================================================================================
}
