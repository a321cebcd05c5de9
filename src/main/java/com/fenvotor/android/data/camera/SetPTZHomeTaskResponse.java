package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;

/**
 * A Response for setting the PTZ home position of a camera.
 */
public class SetPTZHomeTaskResponse extends DataResponse {
	/**
	 * Null when built with the no-argument constructor.
	 */
	private String cameraHash = null;

    /**
     * Creates a new SetPTZHomeTaskResponse.
     */
    public SetPTZHomeTaskResponse() {}
    
    /**
     * The hash tells the receiving model which camera this response belongs to.
     */
    public SetPTZHomeTaskResponse(final String cameraHash_in) {
    	this();
    	this.cameraHash = cameraHash_in;
    }

    /**
     * Returns the hash of the camera associated with this object.
     * 
     * @return the camera hash.
     */
    public String getCameraHash() {
        return cameraHash;
    }
}
