/*
 * Carries the camera hash and PTZ direction of a move request alongside the inherited response
 * code, so the model can tell which command a result belongs to.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.Enums;

public class PTZDataResponse extends DataResponse
{
	private String cameraHash = null;
	private Enums.PTZDirection direction = null;
	
	public PTZDataResponse(String cameraHash, Enums.PTZDirection direction)
	{
		this.cameraHash = cameraHash;
		this.direction  = direction;
	}
	
	public String getCameraHash() { return cameraHash; }
	public Enums.PTZDirection getPTZDirection() { return direction; }
}
