/*
 * Holds the outcome of one video-URL lookup. The media id and record mode are fixed when it is
 * built. The streaming URL, download URL, media name and job-completion flag are filled in from
 * the server's JSON reply. Fields the reply never sets keep their defaults of null or false, and
 * the inherited response code tells the caller whether the lookup succeeded.
 */
package com.fenvotor.android.data.media;

import com.fenvotor.android.data.DataResponse;

public class GetVideoUrlDataResponse extends DataResponse {

    private String mediaId;
    private boolean recordMode;

    private String url = null;
    private String downloadUrl = null;
    private String mediaName = null;
    private Boolean jobStatusCompleted = false;

    public GetVideoUrlDataResponse(String mediaId, boolean recordMode) {
        this.mediaId = mediaId;
        this.recordMode = recordMode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public boolean getRecordMode() {
        return recordMode;
    }

    public String getUrl() {
        return url;
    }

    public boolean isJobStatusCompleted() {
        return jobStatusCompleted;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setJobStatus(Boolean jobStatusCompleted) {
        this.jobStatusCompleted = jobStatusCompleted;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
