/*
 * Carries the edited schedule entry and its schedule's hash as a DataResponse, both set once in
 * the constructor and exposed only through getters.
 */
package com.fenvotor.android.data.schedule;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.schedule.ScheduleEntry;

public class EditScheduleEntryDataResponse extends DataResponse {
	private ScheduleEntry entry = null;
	private String scheduleHash = null;
	
	public EditScheduleEntryDataResponse(ScheduleEntry entry, String scheduleHash) {
		this.scheduleHash = scheduleHash;
		this.entry = entry;
	}
	
	public ScheduleEntry getScheduleEntry() {
		return this.entry;
	}
	
	public String getScheduleHash() {
		return this.scheduleHash;
	}
}
