/*
 * Groups a named model with its latest firmware, its supported firmware list and the CamcSdkApp it
 * belongs to. The app is held through a WeakReference, so the model does not keep it alive, and
 * getApp returns null once the app has been collected.
 */
package com.fenvotor.android.model.camera.sdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CamcSdkModel {
	public String				name				= null;
	public CamcSdkFirmware		latestFirmware		= null;
	public List<CamcSdkFirmware>	supportedFirmware	= new ArrayList<CamcSdkFirmware>();
	public WeakReference<CamcSdkApp>		appRef = null;
	
	public CamcSdkModel(String name, CamcSdkFirmware latestFirmware,
			List<CamcSdkFirmware> supportedFirmware, CamcSdkApp app) {
		this.name = name;
		this.latestFirmware = latestFirmware;
		// The caller's list is stored as given and replaces the default empty list, so a null
		// argument leaves the field null.
		this.supportedFirmware = supportedFirmware;
		this.appRef = new WeakReference<CamcSdkApp>(app);
	}
	
	public CamcSdkApp getApp() {
		return this.appRef.get();
	}

	public CamcSdkFirmware getLatestFirmware() {
		return latestFirmware;
	}


	public String getName() {
		return name;
	}

	public List<CamcSdkFirmware> getSupportedFirmware() {
		return supportedFirmware;
	}
}
