package com.fenvotor.android.data.media;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.media.EventItem;
import com.fenvotor.android.model.media.GetMediaData;
import com.fenvotor.android.model.media.MediaItem;

import java.util.ArrayList;

/**
 * Result of a media query for the timeline. The connection type tells the model which request it
 * answers (0 latest media, 1 a date range). The request's own times (start, requested end, newest
 * ids) are kept here; the parsed body (media, events, end time, completion, VOD host) is the
 * GetMediaData, and is empty until setGetMediaData. Times are in seconds.
 */
public class GetMediaDataResponse extends DataResponse {

    private final int connectionType;
    /**
     * Boxed so that an unset time is null, which is different from zero.
     */
    private Long startTime = null;
    /**
     * The end that was asked for, kept apart from getEndTime, which comes from the parsed body.
     */
    private Long requestEndTime = null;
    /**
     * GetMediaDataTask sets only the start and requested end, so these ids stay null unless
     * another caller sets them.
     */
    private String latestMediaId = null;
    private String latestCRMediaId = null;
    private GetMediaData getMediaData = null;

    public GetMediaDataResponse(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getRequestEndTime() {
        return requestEndTime;
    }

    public void setRequestEndTime(Long requestEndTime) {
        this.requestEndTime = requestEndTime;
    }

    public String getLastestMediaId() {
        return latestMediaId;
    }

    public void setLatestMediaId(String latestMediaId) {
        this.latestMediaId = latestMediaId;
    }

    public String getLastestCRMediaId() {
        return latestCRMediaId;
    }

    public void setLatestCRMediaId(String latestCRMediaId) {
        this.latestCRMediaId = latestCRMediaId;
    }

    public void setGetMediaData(GetMediaData getMediaData) {
        this.getMediaData = getMediaData;
    }

    /**
     * Null before setGetMediaData, like every body getter below; callers must check before
     * unboxing.
     */
    public Long getEndTime() {
        return getMediaData != null ? getMediaData.getEndTime() : null;
    }

    /**
     * The end time lives in the parsed body, so without one it is not kept.
     */
    public void setEndTime(Long endTime) {
        if (getMediaData != null) {
            getMediaData.setEndTime(endTime);
        }
    }

    public String getVodHostname() {
        return getMediaData != null ? getMediaData.getVodHostname() : null;
    }

    public ArrayList<MediaItem> getMediaList() {
        return getMediaData != null ? getMediaData.getMedia() : null;
    }

    public ArrayList<EventItem> getEventList() {
        return getMediaData != null ? getMediaData.getEvents() : null;
    }

    /**
     * The server marks a complete answer with completed = 1; anything else means more media is
     * left to fetch up to the requested end.
     */
    public boolean isCompleted() {
        // With no parsed body, for example after a failed request, the answer counts as not
        // completed.
        return getMediaData != null && getMediaData.isCompleted() == 1;
    }
}
