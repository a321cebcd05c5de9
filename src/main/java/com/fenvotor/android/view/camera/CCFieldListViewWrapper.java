/*
 * Keeps the option list and the chosen entries for one camera-control list field, without drawing
 * anything itself. setAttributes copies the field's metadata and calls
 * recalculateSelectableOptions. That method rebuilds selectableOptions from the field's options
 * (output-mapper filter, capability check, an optional leading clear entry, then any schedule
 * options) and maps earlier choices onto their new positions. Choices are stored as indices into
 * selectableOptions, so they only hold for the list built by the latest recalculation.
 * setAttributes must run before any method that reads field or selectableOptions.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.Log;

import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.CameraControlOutputMapper;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraCapability;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.user.User;
import com.fenvotor.android.utilities.CCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CCFieldListViewWrapper {

    private Context context;
    private String name;
    private String defaultValue;
    private String identifier;
    private boolean required;
    private CameraField field;
    private boolean clearOptionRequired;
    private List<CameraFieldOption> options;
    private List<CameraFieldOption> scheduleOptions;
    private List<CameraFieldOption> selectableOptions;
    /**
     * Indices into selectableOptions; getSelectedItem and getSelectedItemPosition read only the
     * first entry.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Values split from the output mapper's filter key. It stays null, so nothing is filtered,
     * until a field with a filter is loaded, and a later field without a filter does not reset it.
     */
    private String filterArray[];

    /**
     * Boxed so it can be compared with equals against positions taken from a List<Integer> and
     * from indexOf.
     */
    private static final Integer INVALID_POSITION = -1;
    /**
     * Clear entry with an empty value, created once and reused so that indexOf finds a previously
     * selected clear entry again after each recalculation.
     */
    private CameraFieldOption multiSelectClearOption;

    public CCFieldListViewWrapper(Context context) {
        super();

        this.context = context;
    }

    /**
     * Reads the "camera_status" entry of an option's data map. It is true only for "ENABLED" in
     * any letter case; a null map or any other value gives false, and a missing key becomes the
     * string "null".
     */
    private boolean getFieldEnableDisableStatus(HashMap<String, Object> mapData) {

        if (mapData != null) {

            String statusValue = String.valueOf(mapData.get("camera_status"));
            Log.e("statusValue=>", statusValue);
            if (statusValue.equalsIgnoreCase("ENABLED")) {

                return true;

            } else {

                return false;
            }

        }

        return false;
    }

    public void clearSelections() {
        selectedPositions.clear();
    }

    /**
     * Because the argument is an Integer, List.remove(Object) runs, so this removes the first
     * stored index equal to the value, not the entry at that position.
     */
    public void deselectIndex(Integer indexToDeselect) {
        selectedPositions.remove(indexToDeselect);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public CameraField getField() {
        return field;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfSelectableOptions() {
        return selectableOptions.size();
    }

    public CameraFieldOption getSelectableItem(Integer index) {
        return selectableOptions.get(index);
    }

    public List<CameraFieldOption> getSelectableOptions() {
        return selectableOptions;
    }

    /**
     * Returns the option at the first stored index, or null when nothing is selected or that index
     * lies past the end of the current list.
     */
    public CameraFieldOption getSelectedItem() {
        if (selectedPositions.size() > 0) {
            Integer selectedItemIndex = selectedPositions.get(0);

            if (selectableOptions.size() > selectedItemIndex) {
                return selectableOptions.get(selectedItemIndex);
            }
        }

        return null;
    }

    public Integer getSelectedItemPosition() {
        return selectedPositions.size() > 0 ? selectedPositions.get(0) : INVALID_POSITION;
    }

    /**
     * Skips stored indices that no longer fit the list and keeps the order in which indices were
     * selected.
     */
    public List<CameraFieldOption> getSelectedItems() {
        ArrayList<CameraFieldOption> selectedItems = new ArrayList<>();

        for (Integer index : selectedPositions) {
            if (selectableOptions.size() > index) {
                selectedItems.add(selectableOptions.get(index));
            }
        }

        return selectedItems;
    }

    /**
     * Joins the values of getSelectedItems with commas in selection order. For example, values "a"
     * then "b" give "a,b", and the result is an empty string when nothing valid is selected.
     */
    public String getStringValueForSelectedItems() {
        String stringValue = "";

        for (CameraFieldOption selectedItem : getSelectedItems()) {
            if (stringValue.length() > 0) {
                stringValue += ",";
            }

            stringValue = stringValue + selectedItem.getValue();
        }

        return stringValue;
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getSelectionsCount() {
        return selectedPositions.size();
    }

    /**
     * Decides whether an option is listed at all, and an option without capabilities always is.
     * Otherwise each recognised capability overwrites the result, so the last recognised one
     * decides. "app_version" and exact "cr_supported" give true, and "cr_supported" in other
     * letter case gives true only with value "1". "media_retention" with a value gives true only
     * when the user's retention equals CCUtils.getMediaRetention of it; with an empty value it
     * gives true unless the retention equals the constant below. Unrecognised names leave the
     * result unchanged, so only those yields false.
     */
    public boolean isAddedToSelectList(CameraFieldOption fieldOption, User user) {

        List<CameraCapability> cameraCapabilityList = fieldOption.getCapabilities();
        boolean isRequired = true;
        if (cameraCapabilityList == null || fieldOption.getCapabilities().isEmpty())
            return isRequired;

        // Options with capabilities are only added when one of them qualifies
        isRequired = false;

        for (CameraCapability cameraCapability : fieldOption.getCapabilities()) {

            if ("media_retention".equals(cameraCapability.getName())) {

                if (cameraCapability.getValue().length() > 0) {

                    Log.e("mediaRetention=>", fieldOption.getIdentifier() + "=>" + user.getMediaRetention() + "=>" + cameraCapability.getValue() + "=>" + CCUtils.INSTANCE.getMediaRetention(cameraCapability.getValue()));

                    if (user.getMediaRetention() != CCUtils.INSTANCE.getMediaRetention(cameraCapability.getValue())) {
                        isRequired = false;
                    } else {
                        isRequired = true;
                    }

                } else {

                    if (user.getMediaRetention() == 14400000000L) {

                        isRequired = false;

                        Log.e("mediaRetention2=>", fieldOption.getIdentifier() + "=>" + user.getMediaRetention() + "=>" + cameraCapability.getValue() + "=>" + CCUtils.INSTANCE.getMediaRetention(cameraCapability.getValue()));

                    } else {
                        isRequired = true;
                        Log.e("mediaRetention1=>", "14400000=>" + fieldOption.getIdentifier() + "=>" + user.getMediaRetention() + "=>" + cameraCapability.getValue() + "=>" + CCUtils.INSTANCE.getMediaRetention(cameraCapability.getValue()));
                    }
                }

            } else if ("app_version".equals(cameraCapability.getName())) {
                isRequired = true;

            } else if ("cr_supported".equals(cameraCapability.getName())) {
                isRequired = true;

            } else if ("cr_supported".equalsIgnoreCase(cameraCapability.getName()) &&
                    cameraCapability.getValue().equalsIgnoreCase("1")) {

                isRequired = true;
            }
        }

        return isRequired;
    }

    public boolean isIndexSelected(Integer index) {
        return selectedPositions.contains(index);
    }

    public boolean isMdScheduleList() {
        return field.isMdScheduleList();
    }

    public boolean isMultiSelectList() {
        return field.isMultiSelectList();
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * A field that is not required is always valid. A required field fails when nothing is
     * selected, the list is null, the first stored index is past the end, or the selected value is
     * null or empty. The clear entry has an empty value, so choosing it fails a required field.
     */
    public boolean isValid() {
        if (required && (INVALID_POSITION.equals(getSelectedItemPosition()) || selectableOptions == null)) {
            return false;
        }
        if (required && !INVALID_POSITION.equals(getSelectedItemPosition())) {
            if (getSelectedItemPosition() < selectableOptions.size()) {
                CameraFieldOption selectedOption = getSelectedItem();
                if (selectedOption == null || selectedOption.getValue() == null || selectedOption.getValue().length() < 1) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs the same checks as isValid and returns null exactly when isValid would return true.
     * Otherwise it returns a localized message built from the field's descriptor, and for an
     * empty-valued selection also from the option's label.
     */
    public String isValidMessage() {
    	String fieldName = CCFieldNameLocalizer.getDescriptor(context, name, identifier);

    	if (required && (INVALID_POSITION.equals(getSelectedItemPosition()) || selectableOptions == null)) {
        	return String.format(context.getResources().getString(R.string.cc_field_must_select_option), fieldName);
        }
        if (required && !INVALID_POSITION.equals(getSelectedItemPosition())) {
            if (getSelectedItemPosition() < selectableOptions.size()) {
                CameraFieldOption selectedOption = getSelectedItem();
                if (selectedOption == null || selectedOption.getValue() == null || selectedOption.getValue().length() < 1) {
                	return String.format(context.getResources().getString(R.string.cc_field_invalid_option), selectedOption == null ? "\"\"" : CCFieldNameLocalizer.getOptionLabel(context, name, selectedOption.getValue(), selectedOption.getIdentifier()), fieldName);
                }
            } else {
            	return String.format(context.getResources().getString(R.string.cc_field_must_select_option), fieldName);
            }
        }

        return null;
    }

    public boolean optionMeetsRequirements(CameraFieldOption option, CameraControlOutputMapper outputMapper, User user) {
        return ModifyCameraControlModel.areCapabilitiesMet(option.getCapabilities(), user) &&
               ModifyCameraControlModel.areRequirementsMet(option.getRequirements(), outputMapper);
    }

    public void recalculateSelectableOptions(CameraControlOutputMapper outputMapper, User user) {
        // Captured as option objects before the list is replaced, so they can be located again at
        // their new positions.
        List<CameraFieldOption> previousSelections = getSelectedItems();

        // Get the current available options. Update all option disabled/available values while doing so
        if (field.getFilter() != null) {
            // The mapped value is comma-separated; "a,b" allows only options valued "a" or "b". A
            // missing value gives an empty array, which leaves only empty-valued options.
            String stringValue = (String) outputMapper.getValueForKey(field.getFilter());

            if (stringValue == null) {
                filterArray = new String[0];
            } else {
                filterArray = stringValue.split(",");
            }
        }

        selectableOptions = new ArrayList<>();
        ArrayList<String> foundStrings = new ArrayList<>();

        // The clear entry always sits at index 0, the index setSelections applies by default to
        // multi-select lists.
        if (isMultiSelectList() && clearOptionRequired) {
            if (multiSelectClearOption == null) {
                multiSelectClearOption = new CameraFieldOption("", context.getResources().getString(R.string.Field_Option_no_value));
            }

            selectableOptions.add(multiSelectClearOption);
            foundStrings.add("");
        }
        boolean isAdded = true;

        if (identifier != null) {
            identifier.equals("Recording Mode");
        }

        for (CameraFieldOption option : options) {
            boolean foundData = true;
            if (filterArray != null) {
                foundData = false;

                for (String checkValue : filterArray) {
                    // Options with an empty value pass any filter.
                    if (option.getValue().length() == 0 || checkValue.equals(option.getValue())) {
                        foundData = true;
                        break;
                    }
                }
            }

            if (foundData) {
                Log.e("foundData=>", option.getIdentifier() + "=>" + getFieldEnableDisableStatus(option.getDataMap()) + "==>" + optionMeetsRequirements(option, outputMapper, user));

                // The enabled state is set even for options that isAddedToSelectList then leaves
                // out, and options that are not enabled can still be listed.
                option.setEnabled(option.getDisabled() == null && optionMeetsRequirements(option, outputMapper, user));

                isAdded = isAddedToSelectList(option, user);
                if (isAdded) {
                    selectableOptions.add(option);
                    foundStrings.add(option.getIdentifier());
                }
            }
        }

        // Schedule options are appended after the filtered options with no filter or capability
        // check.
        if (scheduleOptions != null) {
            selectableOptions.addAll(scheduleOptions);
        }

        // Remaps old choices: an option that was at index 3 and now sits at index 1 becomes
        // selection 1, and options no longer listed drop out of the selection.
        selectedPositions.clear();

        for (CameraFieldOption previousSelection : previousSelections) {

            Integer position = selectableOptions.indexOf(previousSelection);

            if (!INVALID_POSITION.equals(position))
                selectedPositions.add(position);
        }

    }

    public void setAttributes(CameraField field, CameraControlOutputMapper outputMapper, User user) {
        setAttributes(field, null, outputMapper, user, true);
    }

    /**
     * Sets every field-derived member and then rebuilds the list, so the wrapper is usable once
     * this returns.
     */
    public void setAttributes(CameraField field, List<CameraFieldOption> scheduleOptions, CameraControlOutputMapper outputMapper, User user, boolean clearOptionRequired) {
        this.field = field;
        name = field.getName();
        defaultValue = field.getDefaultValue();
        required = field.isRequired();
        options = field.getOptions();
        identifier = field.getIdentifier();
        this.scheduleOptions = scheduleOptions;
        this.clearOptionRequired = clearOptionRequired;

        // Fields named "event_triggers" or with "addon" in the name never get the clear entry,
        // whatever the caller passed.
        if (name != null && (name.equals("event_triggers") || name.contains("addon"))) {
            Log.e("addonStatus=>", "enter");
            this.clearOptionRequired = false;
        }
        recalculateSelectableOptions(outputMapper, user);
    }

    /**
     * Upper-cases and stores the value and returns the stored form; a null argument throws
     * NullPointerException.
     */
    public String setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue.toUpperCase();
        return this.defaultValue;
    }

    public boolean setSelection(Integer selectionIndex) {
        return setSelection(selectionIndex, true);
    }

    /**
     * Out-of-range indices return false and leave the selection untouched; with
     * clearPreviousSelections false the index is appended to the existing ones.
     */
    public boolean setSelection(Integer selectionIndex, boolean clearPreviousSelections) {
        if (selectionIndex >= 0 && selectionIndex < selectableOptions.size()) {
            if (clearPreviousSelections) {
                selectedPositions.clear();
            }

            selectedPositions.add(selectionIndex);
            return true;
        }

        return false;
    }

    /**
     * Returns whether the last processed index was accepted. A null list on a single-select field
     * returns false, and a null or empty list on a multi-select field becomes [0]. The first index
     * replaces any old selection, and index 0 always replaces it and then stops the loop unless
     * the field is "event_triggers". A rejected index also stops the loop. For example, [2, 0, 3]
     * ends as [0] on other fields but as [0, 3] on "event_triggers".
     */
    public boolean setSelections(List<Integer> selections) {
        boolean selectionsSucceeded = false;
        if (selections == null && !isMultiSelectList()) {
            return selectionsSucceeded;
        }
        if ((selections == null || selections.size() == 0) && isMultiSelectList()) {
            // Apply the default to the list.
            selections = new ArrayList<Integer>();
            selections.add(0);
        }

        if (selections != null) {
            selectionsSucceeded = false;

            for (Integer selection : selections) {

                boolean clearPreviousSelections = !selectionsSucceeded || selection == 0;
                selectionsSucceeded = setSelection(selection, clearPreviousSelections);
                if (selectionsSucceeded == false) {
                    break;
                }
                if (selection == 0) {
                    if (name == null || !name.equals("event_triggers")) {
                        break;
                    }
                }
            }
        }
        return selectionsSucceeded;
    }

    /**
     * Selects the first option whose value equals the given one, replacing any earlier selection;
     * with no match the selection is left unchanged.
     */
    public void updateSelection(String value) {
        int i = 0;

        for (CameraFieldOption option : selectableOptions) {
            if (option.getValue().equals(value)) {
                setSelection(i, true);
                return;
            }
            ++i;
        }
    }
}
