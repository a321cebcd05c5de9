package com.fenvotor.android.model.camera.sdk;

import java.util.ArrayList;

/**
 * One camera SDK app of the SDK catalogue (name, version, download URL, file name) with the camera
 * models it supports; the models are set after the app is read.
 */
public class CamcSdkApp {
	public String				name		= null;
	public String				version		= null;
	public String				url			= null;
	public String				filename	= null;
	public ArrayList<CamcSdkModel>	models		= new ArrayList<CamcSdkModel>();

	public CamcSdkApp(String name, String version, String url, String filename) {
		this.name = name;
		this.version = version;
		this.url = url;
		this.filename = filename;
	}

	public String getFilename() {
		return filename;
	}

	public ArrayList<CamcSdkModel> getModels() {
		return models;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public void setModels(ArrayList<CamcSdkModel> models) {
		this.models = models;
	}
}
