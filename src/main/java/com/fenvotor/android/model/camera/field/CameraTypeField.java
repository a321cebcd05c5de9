package com.fenvotor.android.model.camera.field;

import java.util.ArrayList;

/**
 * The camera type picker of the first add-camera step: a "camera_type" list field whose options
 * are the supported camera types and whose default is the type chosen so far.
 */
public class CameraTypeField extends CameraField {

	public CameraTypeField(String cameraType, ArrayList<CameraFieldOption> options) {
		super("camera_type", "list");
		this.identifier = "Camera Type";
		this.value = cameraType;
		this.options = options;
	}
}
