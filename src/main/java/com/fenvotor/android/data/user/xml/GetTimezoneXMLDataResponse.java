package com.fenvotor.android.data.user.xml;

import androidx.annotation.NonNull;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.user.CCTimezone;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the timezones parsed from the cached timezones XML file; the response code is set by the
 * task that fills it.
 */
public class GetTimezoneXMLDataResponse extends DataResponse {

	private List<CCTimezone> timezones = new ArrayList<CCTimezone>();

	/**
	 * Adds a List<CCTimezone> to the response's list of timezones
	 * 
	 * @param timezonesList
	 *            Timezone list to be added
	 */
	public void addTimezones(@NonNull List<CCTimezone> timezonesList) {
		// Appends rather than replaces, so repeated calls accumulate entries, including
		// duplicates.
		this.timezones.addAll(timezonesList);
	}

	/**
	 * Returns a List<CCTimezone> of timezones contained in the response
	 * 
	 * @return The list of timezones contained in the response object
	 */
	public List<CCTimezone> getTimezones() {
		// Returns the live list, not a copy, so callers that change it change the response.
		return this.timezones;
	}

}
