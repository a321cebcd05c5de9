/*
 * Result of a wireless network list request: a list the task fills in place, plus a response
 * object naming the camera asked, either its settings or a type and token pair.
 */
package com.fenvotor.android.data.camera.wireless;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.wireless.WirelessNetworkList;

public class ListCameraWirelessDataResponse extends DataResponse {
    private WirelessNetworkList networkList = new WirelessNetworkList();

    public WirelessNetworkList getNetworkList() {
        return networkList;
    }
    private Object responseObject = null;
    public Object getResponseObject() {
        return responseObject;
    }
    public void setResponseObject(Object responseObject) {
        this.responseObject = responseObject;
    }
    public void setResponseObject(String type, String token) {
        responseObject = new GetWirelessListTokenObject(type, token);
    }

    /**
     * An inner class, so each instance also holds a reference to its enclosing response.
     */
    public class GetWirelessListTokenObject {
        public String cameraToken = null;
        public String cameraType = null;
        public GetWirelessListTokenObject(String type, String token) {
            this.cameraToken = token;
            this.cameraType = type;
        }
    }
}
