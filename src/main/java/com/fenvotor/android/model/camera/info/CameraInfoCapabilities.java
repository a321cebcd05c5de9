/*
 * Records which image features a camera supports, all false by default, plus its resolution, which
 * stays null until assigned.
 */
package com.fenvotor.android.model.camera.info;

import java.io.Serializable;

public class CameraInfoCapabilities implements Serializable
{
	public boolean flipSupported 		= false;
	public boolean mirrorSupported 		= false;
	public boolean wdrSupported 		= false;
	public boolean simpleFocusSupported = false;
	public boolean wiseStreamSupported  = false;
	
	public Integer resolutionWidth 		= null;
	public Integer resolutionHeight 	= null;
	
}
