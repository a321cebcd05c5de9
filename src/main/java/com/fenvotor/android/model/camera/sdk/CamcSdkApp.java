package com.fenvotor.android.model.camera.sdk;

import java.util.ArrayList;
<<<<<<< HEAD
import java.util.List;

/**
 * One CamC SDK app of the SDK catalogue: its name, version, download URL and file name, and the
 * camera models it supports. The models hold the app only weakly (CamcSdkModel.appRef), so the
 * app keeps them, not the other way round.
=======

/**
 * One camera SDK app of the SDK catalogue (name, version, download URL, file name) with the camera
 * models it supports; the models are set after the app is read.
>>>>>>> core
 */
public class CamcSdkApp {
	public String				name		= null;
	public String				version		= null;
	public String				url			= null;
	public String				filename	= null;
<<<<<<< HEAD
	public List<CamcSdkModel>	models		= new ArrayList<CamcSdkModel>();
=======
	public ArrayList<CamcSdkModel>	models		= new ArrayList<CamcSdkModel>();
>>>>>>> core

	public CamcSdkApp(String name, String version, String url, String filename) {
		this.name = name;
		this.version = version;
		this.url = url;
		this.filename = filename;
	}

<<<<<<< HEAD
	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
=======
	public String getFilename() {
		return filename;
	}

	public ArrayList<CamcSdkModel> getModels() {
		return models;
	}

	public String getName() {
		return name;
>>>>>>> core
	}

	public String getUrl() {
		return url;
	}

<<<<<<< HEAD
	public String getFilename() {
		return filename;
	}

	public List<CamcSdkModel> getModels() {
		return models;
	}

	/**
	 * The caller's list is stored as given, like the firmware lists of CamcSdkModel.
	 */
	public void setModels(List<CamcSdkModel> models) {
=======
	public String getVersion() {
		return version;
	}

	public void setModels(ArrayList<CamcSdkModel> models) {
>>>>>>> core
		this.models = models;
	}
}
