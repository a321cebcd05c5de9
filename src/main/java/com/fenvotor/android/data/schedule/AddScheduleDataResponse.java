/*
 * Holds the result of an add-schedule request: the name is fixed at construction, and the hash the
 * server returns is set afterwards, staying null if it is never set.
 */
package com.fenvotor.android.data.schedule;

import com.fenvotor.android.data.DataResponse;

public class AddScheduleDataResponse extends DataResponse {
    private String scheduleName;
    private String scheduleHash;
    
    /**
     * Constructor
     * 
     * @param scheduleName
     */
    public AddScheduleDataResponse(String scheduleName) {
        super();
        
        this.scheduleName = scheduleName;
    }

    public String getScheduleHash() {
        return scheduleHash;
    }

    public String getScheduleName() {
        return scheduleName;
    }


    public void setScheduleHash(String scheduleHash) {
        this.scheduleHash = scheduleHash;
    }

}
