/*
 * Root XML element that collects SupportedCamera entries parsed from inline isSupported children,
 * with add for building the list in code.
 */
package com.fenvotor.android.model.camera.field;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class SupportedCameras 
{
	@ElementList(entry="isSupported", inline=true)
	@Root(strict=false)
	private List<SupportedCamera> supportedCameras	= new ArrayList<SupportedCamera>();
	
	
	public String toString()
	{
		// Joins each entry's toString with a trailing newline; an empty list yields an empty
		// string.
		String str = "";
		for (SupportedCamera supportedCamera : supportedCameras)
		{
			str += supportedCamera.toString() +"\n";
		}
		return str;
	}
	
	public void add(SupportedCamera supportedCamera) {
		this.supportedCameras.add(supportedCamera);
	}
	
	
	public List<SupportedCamera> getSupportedCameras() {
		return supportedCameras;
	}
	
	
}
