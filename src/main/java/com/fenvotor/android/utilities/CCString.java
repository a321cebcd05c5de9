/*
 * Returns the text between the first "<name>" and "</name>" tags of the string; "<id>42</id>" with
 * name "id" gives "42". When either tag is missing it logs a debug line and returns null.
 */
package com.fenvotor.android.utilities;

import com.fenvotor.android.CCAndroidLog;

public class CCString {
	public static String extractJSONProperty(String jsonString, String name) {
		String value = null;

		if (jsonString != null && name != null) {

			String openingRestString = String.format("<%s>", name);
			String closingRestString = String.format("</%s>", name);

			int properyIndex = jsonString.indexOf(openingRestString);
			int starteIndex = jsonString.indexOf('>', properyIndex);
			int endIndex = jsonString.indexOf(closingRestString);

			if (starteIndex != -1 && endIndex != -1) {
				value = jsonString.substring(starteIndex + 1, endIndex);
			} else {
				CCAndroidLog.DEBUG_LOG("string was not found");
			}

		}
		return value;
	}
}
