/*
 * Wraps org.json access in typed getters that return null on a missing key, a wrong type or an
 * exception, reporting exceptions through CCAssert. On top of these, the requirement checks read
 * "capability" and "requirement" entries from a JSON object and test them against the current user
 * and a camera.
 */
package com.fenvotor.android.utilities;

import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.field.CameraRequirement;
import com.fenvotor.android.model.user.User;

import java.util.Iterator;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class CCJSON {

	public static class ArrayList extends java.util.ArrayList<JSONObject> {
	}

	/**
	 * setObject takes the JSON first, but it is stored as the value and the second argument is the
	 * key.
	 */
	public static class HashMap extends java.util.HashMap<Object, JSONObject> {

		public void setObject(JSONObject json, Object o) {
			put(o, json);
		}
	}

	public interface JSONEnumerateCallback {
		public void onEnumerate(String key, Object object);
	}

	public CCJSON() {

	}

	public static boolean areCapabilitiesMet(JSONObject json) {
		boolean areCapabilitiesMet = true;

		User user = Model.getInstance().getUserModel().getUser();

		// arrayValueForKeyPath accepts a single object as well as an array, so both shapes of
		// "capability" are checked; a missing key leaves every capability met.
		JSONArray capabilities = arrayValueForKeyPath(json, "capability");

		if (capabilities != null) {
			for (int capabilityCount = 0; capabilityCount < capabilities.length(); capabilityCount++) {
				JSONObject capabilityJSON = getJSONObject(capabilities, capabilityCount);
				if (capabilityJSON != null) {
					String name = getString(capabilityJSON, "name");
					String value = getString(capabilityJSON, "value");
					// The loop stops at the first unmet capability, and entries that are not JSON
					// objects are skipped.
					if (!user.isCapabilityMet(name, value)) {
						areCapabilitiesMet = false;
						break;
					}
				}
			}
		}

		return areCapabilitiesMet;
	}

	public static boolean areRequirementsMet(JSONObject json, Camera camera) {
		boolean areRequirementsMet = true;

		JSONArray requirements = arrayValueForKeyPath(json, "requirement");

		if (requirements != null) {
			for (int requrementCount = 0; requrementCount < requirements.length(); requrementCount++) {
				JSONObject requrementJSON = getJSONObject(requirements, requrementCount);
				if (requrementJSON != null) {
					String name = getString(requrementJSON, "name");
					Object value = get(requrementJSON, "value");
					String regex = getString(requrementJSON, "match-regex");

					// The value is compared as text, so a numeric value 5 becomes "5" before
					// matching.
					CameraRequirement requirement = new CameraRequirement(name, value.toString(), regex);
					if (!requirement.isRequirementMet(camera)) {
						areRequirementsMet = false;
						break;
					}
				}
			}
		}

		return areRequirementsMet;
	}

	/**
	 * A missing key gives null, and a non-array value is wrapped in a one-element array; {"k": 7}
	 * yields [7].
	 */
	@Nullable
	public static JSONArray arrayValueForKeyPath(JSONObject json, String key) {
		JSONArray array = null;
		try {
			if (json.has(key)) {
				Object value = json.get(key);
				if (value instanceof JSONArray)
					array = (JSONArray) value;
				else {
					array = new JSONArray();
					array.put(value);
				}
			}

		} catch (Exception e) {
			CCAssert.ASSERT(false, e.getMessage());
		}
		return array;
	}

	/**
	 * Only Integer elements are compared, so a target stored as a Long or Double in the array is
	 * not found.
	 */
	public static boolean containsInt(JSONArray array, Integer target) {
		boolean contains = false;
		for (int i = 0; i < array.length(); i++) {
			Integer userID = getInt(array, i);
			if (userID != null && userID.equals(target)) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Elements that are not JSON objects are dropped, so [{"a":1}, 3] copies to [{"a":1}].
	 */
	public static JSONArray copy(JSONArray inputJSON) {
		JSONArray outputJSON = new JSONArray();
		for (int array = 0; array < inputJSON.length(); array++) {
			JSONObject jsonObject = getJSONObject(inputJSON, array);
			if (jsonObject != null) {
				outputJSON.put(copy(jsonObject));
			}
		}
		return outputJSON;
	}

	/**
	 * Each top-level value is put again under its key; nested objects and arrays are not copied by
	 * this code.
	 */
	public static JSONObject copy(JSONObject inputJSON) {
		JSONObject outputJSON = new JSONObject();
		enumerateKeyAndObjectsUsingBlock(inputJSON, (key, object) -> {
			CCJSON.put(outputJSON, key, object);
		});

		return outputJSON;
	}

	/**
	 * Keys are cast to String, and each value is read through get(), so an exception reports via
	 * CCAssert and passes null; a null callback still walks every key.
	 */
	public static void enumerateKeyAndObjectsUsingBlock(JSONObject json, JSONEnumerateCallback callback) {
		Iterator<?> keys = json.keys();
		Object object;
		while (keys.hasNext()) {
			String key = (String) keys.next();

			object = get(json, key);
			if (callback != null)
				callback.onEnumerate(key, object);
		}
	}

	/**
	 * An index at or past the end returns null without an exception; a null array also returns
	 * null.
	 */
	@Nullable
	public static Object get(JSONArray json, int index) {
		Object object = null;
		if (json != null) {
			if (index < json.length()) {
				try {
					object = json.get(index);
				} catch (Exception e) {
					CCAssert.ASSERT(false, e.getMessage());
				}
			}
		}
		return object;
	}

	@Nullable
	public static Object get(JSONObject json, String key) {
		Object object = null;
		if (json.has(key)) {
			try {
				object = json.get(key);
			} catch (Exception e) {
				CCAssert.ASSERT(false, e.getMessage());
			}
		}
		return object;
	}

	/**
	 * Only an actual Boolean counts, so the string "true" returns null.
	 */
	@Nullable
	public static Boolean getBool(JSONObject json, String key) {
		Boolean actual = null;
		if (json != null) {
			if (json.has(key)) {
				try {
					Object object = json.get(key);
					if (object instanceof Boolean)
						actual = (Boolean) object;
				} catch (Exception e) {
					CCAssert.ASSERT(false, e.getMessage());
				}
			}
		}
		return actual;
	}

	/**
	 * Only Integer instances are returned; a number such as 3.0 or a value parsed as a Long gives
	 * null.
	 */
	@Nullable
	public static Integer getInt(JSONArray json, int index) {
		Integer actual = null;
		if (index < json.length()) {
			try {
				Object object = json.get(index);
				if (object instanceof Integer)
					actual = (Integer) object;
			} catch (Exception e) {
				CCAssert.ASSERT(false, e.getMessage());
			}
		}
		return actual;
	}

	@Nullable
	public static Integer getInt(JSONObject json, String key) {
		Integer actual = null;
		try {
			if (json.has(key)) {
				Object object = json.get(key);
				if (object instanceof Integer)
					actual = (Integer) object;
			}
		} catch (Exception e) {
			CCAssert.ASSERT(false, e.getMessage());
		}
		return actual;
	}

	@Nullable
	public static JSONArray getJSONArray(JSONObject json, String key) {
		JSONArray actual = null;
		try {
			if (json.has(key)) {
				Object object = json.get(key);
				if (object instanceof JSONArray)
					actual = (JSONArray) object;
			}
		} catch (Exception e) {
			CCAssert.ASSERT(false, e.getMessage());
		}
		return actual;
	}

	@Nullable
	public static JSONObject getJSONObject(JSONArray json, int index) {
		JSONObject actual = null;
		if (json != null) {
			if (index < json.length()) {
				try {
					Object object = json.get(index);
					if (object instanceof JSONObject)
						actual = (JSONObject) object;
				} catch (Exception e) {
					CCAssert.ASSERT(false, e.getMessage());
				}
			}
		}
		return actual;
	}

	/**
	 * isNull also excludes JSON null, so an explicit null value returns null here rather than
	 * being looked up.
	 */
	@Nullable
	public static JSONObject getJSONObject(JSONObject json, String key) {
		JSONObject actual = null;
		try {
			if (json.has(key) && !json.isNull(key)) {
				Object object = json.get(key);
				if (object instanceof JSONObject)
					actual = (JSONObject) object;
			}
		} catch (Exception e) {
			CCAssert.ASSERT(false, e.getMessage());
		}
		return actual;
	}

	/**
	 * Delegates to get(JSONArray, int), so out-of-range indexes and non-string elements both give
	 * null.
	 */
	@Nullable
	public static String getString(JSONArray json, int index) {
		String actualString = null;

		if (json != null) {
			Object object = CCJSON.get(json, index);
			if (object instanceof String)
				actualString = (String) object;
		}
		return actualString;
	}

	@Nullable
	public static String getString(JSONObject json, String key) {
		String actual = null;
		if (json.has(key)) {
			try {

				Object object = json.get(key);
				if (object instanceof String) {
					actual = (String) object;
				}

			} catch (Exception e) {
				CCAssert.ASSERT(false, e.getMessage());
			}
		}
		return actual;
	}

	public static boolean meetsAllRequirements(JSONObject json, Camera camera) {
		// Camera requirements are checked only when every capability is met, because && stops
		// early.
		return areCapabilitiesMet(json) && areRequirementsMet(json, camera);
	}

	/**
	 * org.json pads the array with nulls when index lies beyond its current length.
	 */
	public static void put(JSONArray json, int index, JSONObject object) {
		try {
			json.put(index, object);
		} catch (Exception e) {
			CCAssert.ASSERT(false, e.getMessage());
		}
	}

	public static void put(JSONObject json, String key, Object object) {
		try {
			json.put(key, object);
		} catch (Exception e) {
			CCAssert.ASSERT(false, e.getMessage());
		}
	}

}
