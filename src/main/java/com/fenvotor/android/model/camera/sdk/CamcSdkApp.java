package com.fenvotor.android.model.camera.sdk;

import java.util.ArrayList;
<<<<<<< HEAD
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
=======

/**
 * One camera SDK app of the SDK catalogue (name, version, download URL, file name) with the camera
 * models it supports; the models are set after the app is read.
>>>>>>> addcamera
 */
public class CamcSdkApp {
	public String				name		= null;
	public String				version		= null;
	public String				url			= null;
	public String				filename	= null;
<<<<<<< HEAD
<<<<<<< HEAD
	public List<CamcSdkModel>	models		= new ArrayList<CamcSdkModel>();
=======
	public ArrayList<CamcSdkModel>	models		= new ArrayList<CamcSdkModel>();
>>>>>>> core
=======
	public ArrayList<CamcSdkModel>	models		= new ArrayList<CamcSdkModel>();
>>>>>>> addcamera

	public CamcSdkApp(String name, String version, String url, String filename) {
		this.name = name;
		this.version = version;
		this.url = url;
		this.filename = filename;
	}

<<<<<<< HEAD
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

=======
	public String getFilename() {
		return filename;
	}

>>>>>>> addcamera
	public ArrayList<CamcSdkModel> getModels() {
		return models;
	}

	public String getName() {
		return name;
<<<<<<< HEAD
>>>>>>> core
=======
>>>>>>> addcamera
	}

	public String getUrl() {
		return url;
	}

<<<<<<< HEAD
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
=======
	public String getVersion() {
		return version;
	}

	public void setModels(ArrayList<CamcSdkModel> models) {
>>>>>>> addcamera
		this.models = models;
	}
}
