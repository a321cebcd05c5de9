/*
 * Same shape as CamcSdkModel, except that the app is held by a strong reference, so getApp returns
 * it for as long as the token exists.
 */
package com.fenvotor.android.model.camera.sdk;

import java.util.ArrayList;
import java.util.List;

public class CamcSdkToken {
	public String				name				= null;
	public CamcSdkFirmware		latestFirmware		= null;
	public List<CamcSdkFirmware>	supportedFirmware	= new ArrayList<CamcSdkFirmware>();
	public CamcSdkApp			app = null;
	
	public CamcSdkToken(String name, CamcSdkFirmware latestFirmware,
			List<CamcSdkFirmware> supportedFirmware, CamcSdkApp app) {
		this.name = name;
		this.latestFirmware = latestFirmware;
		// The passed list is stored as is, null included, and replaces the default empty list.
		this.supportedFirmware = supportedFirmware;
		this.app = app;
	}
	
	public CamcSdkApp getApp() {
		return this.app;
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
