/*
 * Collects the camera types parsed from a camera XML response in the order they are added; the
 * list starts empty, and getCameraTypes returns the same list object rather than a copy.
 */
package com.fenvotor.android.data.camera.xml;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.field.CameraType;

import java.util.ArrayList;
import java.util.List;

public class GetCameraXMLDataResponse extends DataResponse
{
	//CLASS
	private List<CameraType> cameraTypes =  new ArrayList<CameraType>();
	
	public void addCameraType(CameraType cameraType) { this.cameraTypes.add(cameraType); }
	public List<CameraType> getCameraTypes() { return this.cameraTypes; }
}
