package com.fenvotor.android.data.camera.management;

import com.fenvotor.android.data.DataResponse;

/**
<<<<<<< HEAD
<<<<<<< HEAD
 * Result of a firmware or SDK file download: the response code and the downloaded bytes (null
 * unless the download succeeded).
=======
 * Result of a firmware or SDK file download: the downloaded bytes, null until a download succeeds.
>>>>>>> core
=======
 * Result of a firmware or SDK file download: the downloaded bytes, null until a download succeeds.
>>>>>>> addcamera
 */
public class CameraManagerDownloadResponse extends DataResponse {

    private byte[] data = null;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
