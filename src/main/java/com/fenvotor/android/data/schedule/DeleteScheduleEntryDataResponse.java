/*
 * Response for deleting a schedule entry, carrying the hash of that entry.
 */
package com.fenvotor.android.data.schedule;

import com.fenvotor.android.data.DataResponse;

/**
 * Schedule entry deletion response
 */
public class DeleteScheduleEntryDataResponse extends DataResponse {

    /**
     * Null unless the one-argument constructor was used.
     */
    public String entryHash;


    public DeleteScheduleEntryDataResponse() {
        super();
    }

    public DeleteScheduleEntryDataResponse(String entryHash) {
        super();
        this.entryHash = entryHash;
    }

    public String getEntryHash() {
        return this.entryHash;
    }
}
