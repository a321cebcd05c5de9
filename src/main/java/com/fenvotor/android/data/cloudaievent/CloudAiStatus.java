package com.fenvotor.android.data.cloudaievent;

import android.net.Uri;

/**
 * Reports the outcome of saving a cloud AI event image: the message to show and, when the image
 * was stored through MediaStore, its Uri (null otherwise).
 */
public interface CloudAiStatus {
    void imageDownloadStatus(boolean status, String filename, Uri filePath);
}
