/*
 * Data response that holds one camera list, which callers read through its getter.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.CameraList;

public class GetCameraDataResponse extends DataResponse
{
    /**
     * Starts as an empty CameraList rather than null.
     */
    private CameraList cameraList = new CameraList();

    public CameraList getCameraList()
    {
        return this.cameraList;
    }

}
