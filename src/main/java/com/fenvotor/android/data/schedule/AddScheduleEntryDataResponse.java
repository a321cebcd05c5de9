/*
 * Carries the entry and the schedule hash for an add-entry result; both are set only in the
 * constructor, since the class has no setters of its own, and the response code is inherited from
 * DataResponse.
 */
package com.fenvotor.android.data.schedule;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.schedule.ScheduleEntry;

public class AddScheduleEntryDataResponse extends DataResponse {
    private ScheduleEntry scheduleEntry;
    private String scheduleHash;

    /**
     * Constructor
     * 
     * @param scheduleEntry
     * @param scheduleHash
     */
    public AddScheduleEntryDataResponse(ScheduleEntry scheduleEntry, String scheduleHash) {
        super();
        
        this.scheduleEntry = scheduleEntry;
        this.scheduleHash = scheduleHash;
    }
    
    public ScheduleEntry getScheduleEntry() {
        return this.scheduleEntry;
    }
    
    public String getScheduleHash() {
        return this.scheduleHash;
    }
}
