package com.fenvotor.android.data.camera.management;

import com.fenvotor.android.data.DataResponse;

/**
 * Result of a firmware or SDK file download: the downloaded bytes, null until a download succeeds.
 */
public class CameraManagerDownloadResponse extends DataResponse {

    /**
     * Null means no bytes were received. getData returns this same array, not a copy.
     */
    private byte[] data = null;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
