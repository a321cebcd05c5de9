/*
 * Holds the schedule profiles from a get-schedule request in a list that starts empty, along with
 * the base response data.
 */
package com.fenvotor.android.data.schedule;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.schedule.ScheduleProfileList;

public class GetScheduleDataResponse extends DataResponse {
	private ScheduleProfileList scheduleList = new ScheduleProfileList();
	
	public GetScheduleDataResponse() {
        super();
	}
	
	public ScheduleProfileList getScheduleProfileList() {
		return scheduleList;
	}
}
