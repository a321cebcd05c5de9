/*
 * Pairs a schedule profile with its name as a DataResponse; the constructor sets both fields and
 * the two getters return them as given.
 */
package com.fenvotor.android.data.schedule;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.schedule.ScheduleProfile;

public class EditScheduleDataResponse extends DataResponse {
    private ScheduleProfile schedule = null;
    private String scheduleName = null;

    /**
     * Neither argument is checked, so a null passed here comes back from its getter.
     */
    public EditScheduleDataResponse(String name, ScheduleProfile data) {
        this.schedule = data;
        this.scheduleName = name;
    }

    public String getScheduleName() {
        return this.scheduleName;
    }

    public ScheduleProfile getScheduleProfile() {
        return this.schedule;
    }
}
