package com.fenvotor.android.model.camera.field;

/**
 * One camera type offered by CameraTypeField: the type's value and its display identifier.
 */
public class CameraTypeFieldOption extends CameraFieldOption {

	public CameraTypeFieldOption(String value, String identifier) {
		super(value, identifier);
	}
}
