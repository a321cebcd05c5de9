package com.fenvotor.android.adapter

import com.fenvotor.android.adapter.settings.CCAdapterSetting
import com.fenvotor.android.adapter.settings.CCDataSourceSettingType
import com.fenvotor.android.utilities.CCJSON
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

object ARSettingsUtils {

    const val AR_SETTINGS_DATA_SOURCE = "customQuality"
    const val AR_SETTINGS_VIDEO_QUALITY = "video_quality"
    const val AR_SETTINGS_VIDEO_QUALITY_CAPABILITY = "video_quality_capabilities"
    private var saveDataTask: ARSettingsSaveDataTask? = null

    fun getDefaultResolution(
        currentSettings: JSONObject?,
        arCapabilities: JSONArray,
        requirementsData: HashMap<String, Any?>
    ): JSONObject? {

        var saveData: JSONObject? = null
        if (arCapabilities.length() > 0) {
            val arObject: JSONObject? = CCJSON.getJSONObject(arCapabilities, 0)
            if (arObject != null) {

                // Get the default force selected resolution
                val defaultResolution: String? = CCJSON.getString(arObject, "default")
                if (defaultResolution != null) {
                    // Default settings
                    val defaultSettings: JSONObject? = CCJSON.getJSONObject(arObject, "schema")

                    // ..also use the schema if current settings are not available..
                    var settings = currentSettings
                    if (settings == null) {
                        settings = defaultSettings
                    }

                    // Get the default setting
                    val defaultSaveData = switchResolution(settings, arCapabilities, defaultResolution, settings === defaultSettings)

                    // Double check this default meets any requirements
                    if (!saveDataMeetsRequirements(arCapabilities, defaultSaveData, requirementsData)) {

                        // Default did not meet requirements so get a setting that will
                        val resolutions: MutableList<CCAdapterSetting> = getResolutionOptionSettings(arCapabilities, null, null, requirementsData)
                        // When no resolution meets the requirements, saveData stays null and the
                        // caller gets null.
                        if (resolutions.size > 0) {
                            val resolution: CCAdapterSetting = resolutions[0]
                            saveData = switchResolution(settings, arCapabilities, resolution.key as String, settings === defaultSettings)
                        }
                    } else {
                        saveData = defaultSaveData
                    }
                }
            }
        }

        return saveData
    }

    /**
     * Returns an array of custom quality resolution settings keys and its label based
     * on the video settings
     * @param arSettings Current AR settings object
     * @param arCapabilities AR capabilities JSON array
     * @param currentIndex If set, this will be set to the current selected resolution index
     * @param requirementsData Data item required to be there to allow given resolution
     * @return Array of resolution keys and labels
     */
    fun getResolutionOptionSettings(
        arCapabilities: JSONArray,
        arSettings: JSONObject?,
        currentIndex: AtomicInteger?,
        requirementsData: HashMap<String, Any?>
    ): MutableList<CCAdapterSetting> {

        val resArray: MutableList<CCAdapterSetting> = mutableListOf()
        // Reset first so callers get 0 when there are no capabilities, no resolutions or no match.
        currentIndex?.set(0)

        if (arCapabilities.length() > 0) {
            val arObject = CCJSON.getJSONObject(arCapabilities, 0)

            // The current selected resolution key
            val currentResolution = getResolutionKey(arSettings)
            var resolutionSetting: CCAdapterSetting? = null

            // Get a list of resolutions
            val resolutions = CCJSON.getJSONObject(arObject, "resolutions")

            if (resolutions != null) {
                val resolutionKeys = resolutions.keys()
                while (resolutionKeys.hasNext()) {
                    val key = resolutionKeys.next() as String
                    val resolution = CCJSON.getJSONObject(resolutions, key)

                    if (resolution != null) {
                        // Make sure any requirements are met
                        if (meetsRequirements(resolution, requirementsData)) {
                            val optionSettings = getResolutionSettings(arCapabilities, key, arSettings)
                            val showCog = optionSettings.size > 0
                            val setting = createOptionFieldFromResolution(key, resolution, showCog)
                            resArray.add(setting)

                            // Check if this resolution is the current resolution
                            if ("${setting.key}".contains("$currentResolution")) {
                                resolutionSetting = setting
                            }
                        }
                    }
                }

                // Sort the list
                val copy = sort(resArray)
                if (copy != null) {
                    val sorted = copy.toMutableList()
                    resArray.clear()
                    resArray.addAll(sorted)

                    // If we already have a current resolution selected, set the index to it
                    if (currentResolution != null && resolutionSetting != null) {
                        // The index is looked up after sorting, so it points into the sorted list;
                        // if the match was not found it stays 0 from the reset above.
                        val index = resArray.indexOf(resolutionSetting)
                        currentIndex?.set(index)
                    }
                }
            }
        }

        return resArray
    }

    /**
     * Returns an array of custom quality resolution settings based on a list of settings
     * at a certain resolution values
     * @param arCapabilities AR capabilities JSON array
     * @param videoQualityKey This is the view key in the arCapabilities
     * @param arSettings Current AR settings object
     * @return Array of resolutions as CCAdapterSetting items
     */
    fun getResolutionSettings(
        arCapabilities: JSONArray,
        videoQualityKey: String,
        arSettings: JSONObject?
    ) = getResolutionSettings(arCapabilities, videoQualityKey, arSettings, false)

    /**
     * Returns an array of custom quality resolution settings based on a list of settings
     * at a certain resolution values
     * @param arCapabilities AR capabilities JSON array
     * @param resolutionKey This is the view key in the arCapabilities
     * @param arSettings Current AR settings object
     * @param useSchema Use the schema information instead of anything in the arSettings
     * @return Array of resolutions as CCAdapterSetting items
     */
    private fun getResolutionSettings(
        arCapabilities: JSONArray,
        resolutionKey: String,
        arSettings: JSONObject?,
        useSchema: Boolean
    ): MutableList<CCAdapterSetting> {
        val resArray: MutableList<CCAdapterSetting> = mutableListOf()

        val resolutionData = getResolution(arCapabilities, resolutionKey)
        if (resolutionData != null) {
            val firstDic = CCJSON.getJSONObject(arCapabilities, 0)
            if (firstDic != null) {
                // The "fields" list of the first capability entry sets which fields appear and in
                // what order; fields absent from this resolution are skipped.
                val fields = CCJSON.getJSONArray(firstDic, "fields")

                if (fields != null) {
                    val length = fields.length()
                    for (i in 0 until length) {
                        val fieldKey = CCJSON.getString(fields, i)
                        if (fieldKey != null) {
                            val field: JSONObject? =
                                CCJSON.getJSONObject(resolutionData, fieldKey)
                            if (field != null) {
                                val setting = createSettingsForField(
                                    fieldKey,
                                    field,
                                    arSettings,
                                    useSchema
                                )
                                if (setting != null) {
                                    resArray.add(setting)
                                }
                            }
                        }
                    }
                }
            }
        }

        return resArray
    }

    /**
     * Creates the default settings list, starting with the current setting
     * @param settings The settings to pick from
     * @param currentSetting The currently selected setting
     * @param currentIndex Set to the index of the current setting in the sorted list
     */
    fun createDefaultSettings(
        settings: MutableList<CCAdapterSetting>,
        currentSetting: CCAdapterSetting,
        currentIndex: AtomicInteger
    ): MutableList<CCAdapterSetting> {
        var resArray: MutableList<CCAdapterSetting> = mutableListOf()


        // Add the current setting as first value
        resArray.add(currentSetting)

        // Entries with "(" in the title make up the default list; createMoreSettings takes the
        // rest, so the two lists split the settings between them.
        for (arSetting in settings) {
            // Filter out all but the key values that have something in parens
            val currentKey = currentSetting.key as? String
            val settingKey = arSetting.key as? String
            if (currentKey != null && settingKey != null && currentKey != settingKey) {
                // title must be non-null or this throws. Keys are compared as Strings, so a
                // setting whose key is not a String is never added.
                if (arSetting.title!!.contains("(")) {
                    resArray.add(arSetting)
                }
            }
        }


        // Sort the array
        val copy = sort(resArray)
        if (copy != null) {
            resArray = copy.toMutableList()
            // The current setting is always in resArray, so the index is valid after sorting.
            currentIndex.set(resArray.indexOf(currentSetting))
        }

        return resArray
    }

    /**
     * Creates the more settings list
     * @param settings The settings to pick from
     * @param currentSetting The currently selected setting, left out of the list
     */
    fun createMoreSettings(
        settings: MutableList<CCAdapterSetting>,
        currentSetting: CCAdapterSetting?
    ): MutableList<CCAdapterSetting>? {
        var resArray: MutableList<CCAdapterSetting> = mutableListOf()

        for (arSetting in settings) {
            // With a null currentSetting, only settings whose key is not a String are left out.
            if (currentSetting?.key as? String != arSetting.key as? String) {
                if (!arSetting.title!!.contains("(")) {
                    resArray.add(arSetting)
                }
            }
        }

        val copy = sort(resArray)
        if (copy != null) {
            resArray = copy.toMutableList()
        }
        // Null, not an empty list, when nothing is left once the current setting is removed.
        return if (resArray.size > 0) resArray else null
    }

    /**
     * Saves the current settings for custom quality
     * @param cameraHash Camera hash to save settings for
     * @param currentSettings The current settings that need to be saved
     */
    fun doSave(
        cameraHash: String,
        currentSettings: JSONObject?,
        delegate: ARSettingsDelegate
    ) {
        // Keeps only the latest task; an earlier one is no longer referenced from here.
        saveDataTask = ARSettingsSaveDataTask(cameraHash, currentSettings, delegate)
    }

    /*
    * Helpers
    */

    // Builds a read-only option entry for a resolution, labelled with its "label" value
    private fun createOptionFieldFromResolution(
        key: String,
        resolution: JSONObject,
        showCog: Boolean
    ): CCAdapterSetting {
        // Throws JSONException when "label" is missing; a non-String label gives a null title.
        val label = resolution.get("label") as? String
        return CCAdapterSetting(
            CCDataSourceSettingType.IMMUTABLE_TEXT,
            label,
            key,
            key,
            resolution,
            false,
            showCog
        )
    }

    private fun getResolutionKey(settings: JSONObject?): String? {
        var key: String? = null
        val resolution = CCJSON.getJSONObject(settings, "resolution")
        if (resolution != null) {
            // Width and height must be stored as Ints, otherwise no key is built and the settings
            // count as having no resolution.
            val resWidth = resolution.get("width") as? Int
            val resHeight = resolution.get("height") as? Int
            if (resWidth != null && resHeight != null) {
                key = "${resWidth}x${resHeight}"
            }
        }

        return key
    }

    /**
     * Returns the resolution object base on the key ex. 1280x720
     * @param arCapabilities AR capabilities JSON array
     * @param resolutionKey Resolution key
     */
    private fun getResolution(
        arCapabilities: JSONArray,
        resolutionKey: String
    ): JSONObject? {

        if (arCapabilities.length() > 0) {
            val resolutions = CCJSON.getJSONObject(CCJSON.getJSONObject(arCapabilities, 0), "resolutions")
            if (resolutions != null) {
                val resolution = CCJSON.getJSONObject(resolutions, resolutionKey)
                return resolution
            }
        }

        return null
    }

    private fun meetsRequirements(
        resolutionDic: JSONObject,
        requirementsData: HashMap<String, Any?>
    ): Boolean {
        // A resolution with no "requirements" object, or a requirement whose value is not an
        // array, always passes.
        val requirements = CCJSON.getJSONObject(resolutionDic, "requirements")
        if (requirements != null) {
            val keys = requirements.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                val list = CCJSON.getJSONArray(requirements, key)
                if (list != null) {
                    // A key that is present but mapped to null is treated as present and compared
                    // with the listed values.
                    if (!requirementsData.containsKey(key)) {
                        return false // The field we need does not even exists
                    }

                    // Look through all the required setting values for the given field
                    var found = false
                    var i = 0
                    while (i < list.length()) {
                        val value = requirementsData[key]
                        // Plain equals between the map value and the JSON element, so an Int 30
                        // does not match a Long 30 or the text "30".
                        if (value == CCJSON.get(list, i)) {
                            found = true
                            break
                        }
                        i++
                    }

                    // Did we meet this requirement field?
                    if (!found) {
                        return false
                    }
                }
            }
        }

        return true
    }

    private fun saveDataMeetsRequirements(
        arCapabilities: JSONArray,
        saveData: JSONObject,
        requirementsData: HashMap<String, Any?>
    ): Boolean {
        val resolutionKey = getResolutionKey(saveData)
        if (resolutionKey != null) {
            val resolution = getResolution(arCapabilities, resolutionKey)
            // Settings whose resolution is missing, not Int-typed, or not listed in the
            // capabilities never meet the requirements.
            return if (resolution != null) {
                meetsRequirements(resolution, requirementsData)
            } else {
                false
            }
        }

        return false
    }

    private fun generateFieldData(fieldDic: JSONObject): JSONObject {
        val res = JSONObject()
        val fieldType = CCJSON.getString(fieldDic, "type")

        if (fieldType != null) {
            if (fieldType == "range") {
                val range = CCJSON.getJSONObject(fieldDic, "range")
                if (range != null) {
                    // Cast, not conversion: a min or max stored as Long or Double leaves the data
                    // object empty for this field.
                    val rangeMin = range.get("min") as? Int
                    val rangeMax = range.get("max") as? Int

                    if (rangeMin != null && rangeMax != null) {
                        res.put("min-value", rangeMin)
                        res.put("max-value", rangeMax)
                    }
                }
            } else {
                if (fieldType == "list") {
                    val list = CCJSON.getJSONObject(fieldDic, "list")
                    if (list != null) {
                        // getJSONArray throws when "values" is missing, unlike the optJSONArray
                        // used in generateFieldValue. getInt also throws on a non-numeric entry.
                        val values = list.getJSONArray("values")
                        if (values != null) {
                            val optionArray = JSONArray()
                            val valuesLength = values.length()
                            for (i in 0 until valuesLength) {
                                val valueDic = JSONObject()
                                valueDic.put("value", values.getInt(i))
                                optionArray.put(valueDic)
                            }

                            res.put("option", optionArray)
                        }
                    }
                }
            }
        }

        return res
    }

    private fun generateFieldTitleFromKey(fieldKey: String): String? {
        return fieldKey
    }

    private fun generateFieldValue(
        fieldKey: String,
        fieldDic: JSONObject,
        arSettings: JSONObject?,
        useSchema: Boolean
    ): Int? {
        var value:Int? = null
        val fieldType: String? = CCJSON.getString(fieldDic, "type")

        if (fieldType != null) {
            if (fieldType == "range") {
                val range = CCJSON.getJSONObject(fieldDic, "range")
                if (range == null) {
                    return null
                }

                val rangeMin = range.optInt("min")
                val rangeMax = range.optInt("max")

                if (rangeMin > rangeMax) {
                    return null
                }

                if (!useSchema) {
                    // Reading stored settings is skipped when useSchema is set, so only the
                    // field's default or fallback applies.
                    value = CCJSON.getInt(arSettings, fieldKey)
                }

                val defaultValue = CCJSON.getInt(fieldDic, "default")
                val fallbackValue = if (defaultValue == null || defaultValue < rangeMin || defaultValue > rangeMax) {
                    (rangeMax - rangeMin) / 2
                } else {
                    defaultValue
                }

                val nValue = value ?: fallbackValue
                // Unreachable: the check above already returned null when rangeMin > rangeMax, so
                // only the coerceIn(rangeMin, rangeMax) branch runs.
                if (rangeMin > rangeMax) {
                    value = nValue.coerceIn(rangeMax, rangeMin)
                } else {
                    value = nValue.coerceIn(rangeMin, rangeMax)
                }


            } else {
                if (fieldType == "list") {
                    val list = CCJSON.getJSONObject(fieldDic, "list") ?: return null
                    val values = list.optJSONArray("values") ?: return null

                    if (!useSchema) {
                        value = CCJSON.getInt(arSettings, fieldKey)
                    }

                    var defaultVal = CCJSON.getInt(fieldDic, "default")
                    if (defaultVal == null || !CCJSON.containsInt(values, defaultVal)) {
                        // Falls back to the middle entry by position: for values [1, 2, 3, 4]
                        // index 4 / 2 = 2 picks 3. Throws ClassCastException if that entry is not
                        // an Int.
                        defaultVal = values[values.length() / 2] as Int
                    }

                    value = value ?: defaultVal
                    // Min and max are taken from the first and last entries, so clamping assumes
                    // the values are ordered; the swap below lets them be listed in either
                    // direction. A stored value between entries is kept as is, not snapped to a
                    // listed value.
                    val min =  values.optInt(0)
                    val max =  values.optInt(values.length() - 1)

                    if (min > max) {
                        value = value?.coerceIn(max, min)
                    } else {
                        value = value?.coerceIn(min, max)
                    }
                }
            }
        }

        return value
    }

    private fun createSettingsForField(
        fieldKey: String,
        fieldDic: JSONObject,
        arSettings: JSONObject?,
        useSchema: Boolean
    ): CCAdapterSetting? {

        val value = generateFieldValue(fieldKey, fieldDic, arSettings, useSchema)
        if (value != null) {

            // Parse field data and then callback with new data
            val data = generateFieldData(fieldDic)
            if (data != null) {
                val title = generateFieldTitleFromKey(fieldKey)
                if (title != null) {
                    val fieldType = CCJSON.getString(fieldDic, "type")
                    if (fieldType != null) {
                        if (fieldType == "range") {
                            return CCAdapterSetting(
                                CCDataSourceSettingType.RANGE,
                                title,
                                fieldKey,
                                value,
                                data,
                                true,
                                false
                            )
                        } else {
                            if (fieldType == "list") {
                                return CCAdapterSetting(
                                    CCDataSourceSettingType.LIST,
                                    title,
                                    fieldKey,
                                    value,
                                    data,
                                    true,
                                    false
                                )
                            }
                        }
                    }
                }
            }
        }

        return null
    }

    private fun switchResolution(
        arSettings: JSONObject?,
        arCapabilities: JSONArray,
        selectedResolution: String,
        useSchema: Boolean
    ): JSONObject {

        if (arSettings != null) {
            val settings = getResolutionSettings(
                arCapabilities,
                selectedResolution,
                arSettings,
                useSchema
            )

            // Work on a copy of the passed in settings
            val saveData = JSONObject(arSettings.toString())

            return updateSaveData(
                updateResolution(
                    saveData,
                    arCapabilities,
                    selectedResolution
                ), settings
            )
        }
        // Without current settings there is nothing to copy, so an empty object comes back
        // whatever resolution was selected.
        return JSONObject()
    }

    /**
     * Returns the resolution setting from a resolution change
     * @param currentSettings current setting
     * @param videoQualityCapabilitiesArray VideoQualityCapabilities array
     * @param selectedResolution selected resolution
     * @return New settings object (COPY)
     */
    private fun updateResolution(
        currentSettings: JSONObject,
        videoQualityCapabilitiesArray: JSONArray,
        selectedResolution: String
    ): JSONObject {
        // Another deep copy. Width and height are written only when the settings already hold a
        // "resolution" object; otherwise the resolution change is silently dropped.
        val updatedResolution = JSONObject(currentSettings.toString())

        val resolution = getResolution(videoQualityCapabilitiesArray, selectedResolution)
        if (resolution != null) {
            val width = CCJSON.getInt(resolution, "width")
            val height = CCJSON.getInt(resolution, "height")
            if (width != null && height != null) {
                val resolutionObject = CCJSON.getJSONObject(updatedResolution, "resolution")
                if(resolutionObject != null) {
                    resolutionObject.put("width", width)
                    resolutionObject.put("height", height)
                    updatedResolution.put("resolution", resolutionObject)
                }

            }
        }

        return updatedResolution
    }

    /**
     * Sorts the data item base on the width and height property, largest first
     * @param list Data items to sort
     * @return New SORTED settings array
     */
    fun sort(list: List<CCAdapterSetting>?): List<CCAdapterSetting>? {
        // Each item's data must hold Int "width" and "height"; a missing or non-Int value throws
        // here instead of returning null. Ascending by width then height, reversed so 1920x1080
        // comes before 1280x720.
        val sortedList = list?.sortedWith(compareBy(
            { it.data?.get("width") as Int },
            { it.data?.get("height") as Int }
        ))
        // asReversed returns a view over sortedList, so callers copy it with toMutableList before
        // changing it.
        return sortedList?.asReversed()

    }

    /**
     * Returns a new resolution setting based on the selected resolution
     * @param currentSettings Current AR setting
     * @param arCapabilities ARCapabilities to search from
     * @param resolutionKey Selected resolution key
     * @return New AR setting
     */
    fun switchResolution(
        currentSettings: JSONObject?,
        arCapabilities: JSONArray,
        resolutionKey: String
    ) = switchResolution(currentSettings, arCapabilities, resolutionKey, false)

    /**
     * Updates the save data object with the new settings
     * @param currentSettings Current save data
     * @param settings Settings to update with
     * @return Save object with updated values..
     */
    fun updateSaveData(
        currentSettings: JSONObject?,
        settings: MutableList<CCAdapterSetting>
    ): JSONObject {

        // A null input gives an empty object rather than null, so callers always get a JSONObject.
        if (currentSettings == null) {
            return JSONObject()
        }

        val updatedSettings = JSONObject(currentSettings.toString())
        for (value in settings) {
            // Only keys already in the save data are overwritten; fields that appear only in the
            // capabilities are not added.
            if (updatedSettings.has(value.key as String)) {
                updatedSettings.put(value.key as String, value.value)
            }
        }
        return updatedSettings
    }

    fun updateSaveDataForRequirements(
        currentSettings: JSONObject?,
        arCapabilities: JSONArray,
        requirementsData: HashMap<String, Any?>
    ): JSONObject {
        var workingSaveData = JSONObject()
        if (currentSettings != null) {
            workingSaveData = JSONObject(currentSettings.toString())

            // Do we meet our requirements?
            if (!saveDataMeetsRequirements(
                    arCapabilities,
                    currentSettings,
                    requirementsData
                )
            ) {

                // we do not so lets try and find a compatible data setting
                val altSaveData = getDefaultResolution(currentSettings, arCapabilities, requirementsData)
                // If no compatible resolution exists, the unchanged copy of the current settings
                // is returned.
                if(altSaveData != null) {
                    workingSaveData = altSaveData
                }
            }
        }

        return workingSaveData
    }
}
