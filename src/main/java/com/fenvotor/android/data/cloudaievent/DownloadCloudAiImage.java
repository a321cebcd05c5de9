package com.fenvotor.android.data.cloudaievent;

/**
 * Task slot for a cloud AI image download. MediaModel only declares a field of this type; the
 * download itself goes through the retrofit snapshot call and CloudAiResponse.
 */
public class DownloadCloudAiImage {
}
