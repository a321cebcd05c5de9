/*
 * Response type for schedule deletion; it adds nothing beyond the DataResponse base.
 */
package com.fenvotor.android.data.schedule;

import com.fenvotor.android.data.DataResponse;

/**
 * Schedule deletion response
 */
public class DeleteScheduleDataResponse extends DataResponse {
    public DeleteScheduleDataResponse() {
        super();
    }
}
