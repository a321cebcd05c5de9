package com.fenvotor.android.utilities

import android.content.Context
import android.content.SharedPreferences
import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.model.Model
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 *  It represents the preferences
 *  Its it using for storing and get information for commen values
 */
object CCUserDefaults {
    /**
     * The preference filename
     */
    private val SHARED_PREFERENCES_FILE = "SHARED_PREFERENCES_FILE"

    /**
     * Only Boolean, Float, Int, Long, String and Set are stored; any other type writes nothing,
     * while null removes the key.
     */
    private fun setValueForPrefs(key: String, value: Any?, prefs: SharedPreferences) {
        val editor = prefs.edit()

        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            is Set<*> -> editor.putStringSet(key, CCObjectUtil.uncheckedCast(value))
            null -> editor.remove(key)
        }

        // commit writes synchronously, so a following read already sees the value.
        editor.commit()
    }

    /**
     * Get the array list for key
     *
     * @param prefKey  The preference key used to store the array list
     *
     * @return The array list
     */
    fun getArrayList(prefKey: String?): ArrayList<String>? {
        // Each list lives in its own preferences file named after the key, under the same key
        // inside it.
        val preferences = Model.getInstance().context.getSharedPreferences(prefKey, Context.MODE_PRIVATE)
        val gson = Gson()
        // When nothing is stored the empty string goes to Gson, which yields null, so callers must
        // handle null.
        val json = preferences.getString(prefKey, "")!!
        val type = object : TypeToken<ArrayList<String>>() {

        }.getType()
        val arrayList = gson.fromJson<ArrayList<String>>(json, type)
        return arrayList
    }

    /**
     * Get object from preferences for a specific key
     *
     * @param key          The key that you use to store the preference
     * @param defaultValue A default value for the preference in case it doesn't exist yet (if the default value is null, and the preference doesn't exist, no value will be saved)
     *
     * @return The stored value for the given key
     */
    fun <T> getObjectForKey(key: String, defaultValue: Any): T {
        return getObjectForKey(SHARED_PREFERENCES_FILE, key, defaultValue)
    }

    /**
     * Get object from preferences for a specific key
     *
     * @param filename     The filename containing the preferences
     * @param key          The key that you use to store the preference
     * @param defaultValue A default value for the preference in case it doesn't exist yet (if the default value is null, and the preference doesn't exist, no value will be saved)
     *
     * @return The stored value for the given key
     */
    fun <T> getObjectForKey(filename: String, key: String, defaultValue: Any?): T {
        val prefs = Model.getInstance().context.getSharedPreferences(filename, Context.MODE_PRIVATE)

        // Read through all, so the stored type is returned as is; the caller's T is not checked
        // until used.
        var value: Any? = prefs.all[key]

        //If object was not found use the default value
        if (value == null) {
            // With a null default nothing is saved and null is returned.
            if (defaultValue != null) {
                val message = String.format("COULD NOT FIND SAVE FOR KEY [%s], creating save with default value [%s]", key, defaultValue)
                CCAndroidLog.DEBUG_LOG(message)

                setValueForPrefs(key, defaultValue, prefs)
                value = defaultValue
            }
        }
        return CCObjectUtil.uncheckedCast(value)
    }

    /**
     * Check for a key in the local preferences
     *
     * @param cameraHash : The camera hash, first part of the key
     * @param eventType    : The event type, second part of the key
     *
     * @return `true` if the key exists
     */
    fun isContainsKeyInLocal(cameraHash: String, eventType:String): Boolean {
        // The file name and the key inside it are the same concatenation, e.g. hash "ab" and type
        // "motion" give "abmotion".
        val preferenceKey = cameraHash + eventType;
        val prefs = Model.getInstance().getContext().getSharedPreferences(
            preferenceKey,
            Context.MODE_PRIVATE
        )
        prefs.edit()

        return prefs.contains(preferenceKey)
    }

    /**
     * Check For the particular key is exists in LocalDB by user defined key
     *
     * @param key     The key that you use to store the preference
     *
     * @return `true` if the key exists
     */
    fun isKeyExistInLocal(key: String): Boolean {
        val prefs = Model.getInstance().getContext().getSharedPreferences(
            key,
            Context.MODE_PRIVATE
        )
        prefs.edit()
        return prefs.contains(key)
    }


    /**
     * Saving array list to the preferences under a specific key
     *
     * @param list    List of values to be stored
     * @param prefKey Preference key which will be used to retrieve the data
     */
    fun saveArrayList(list: ArrayList<String>?, prefKey: String?) {
        val prefs = Model.getInstance().context.getSharedPreferences(
            prefKey, Context.MODE_PRIVATE
        )
        val editor = prefs.edit()
        val gson = Gson()
        val json = gson.toJson(list)
        editor.putString(prefKey, json)
        // apply writes in the background, unlike the commit used for single values.
        editor.apply()
    }


    /**
     * Set object for a specific key
     *
     * @param key   The key that you use to store the preference
     * @param value The value stored in the given key
     */
    fun setObjectForKey(key: String, value: Any) {
        setObjectForKey(SHARED_PREFERENCES_FILE, key, value)
    }

    /**
     * Set object for a specific key
     *
     * @param filename The filename containing the preferences
     * @param key      The key that you use to store the preference
     * @param value    The value stored in the given key
     */
    fun setObjectForKey(filename: String, key: String, value: Any?) {
        val prefs = Model.getInstance().context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        setValueForPrefs(key, value, prefs)
    }
}
