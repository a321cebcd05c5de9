/*
 * Holds one firmware entry: version, download URL, file name, a requiresSetMD flag and an optional
 * key. equals compares version, URL and file name with null on both sides counted as equal. It
 * compares the flag only when the file name is non-null and never looks at firmwareKey.
 */
package com.fenvotor.android.model.camera.sdk;

public class CamcSdkFirmware {
	public String	version		= null;
	public String	url			= null;
	public String	filename	= null;
	public boolean	requiresSetMD=false;
	public String firmwareKey = null;

	/**
	 * firmwareKey stays null when this constructor is used.
	 */
	public CamcSdkFirmware(String version, String url, String filename,
			boolean requiresSetMD) {
		this.version = version;
		this.url = url;
		this.filename = filename;
		this.requiresSetMD=requiresSetMD;
	}
	public CamcSdkFirmware(String version, String url, String filename,
			boolean requiresSetMD, String firmwareKey) {
		this.version = version;
		this.url = url;
		this.filename = filename;
		this.requiresSetMD=requiresSetMD;
		this.firmwareKey=firmwareKey;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public String getFirmwareKey() {
		return firmwareKey;
	}
	
	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}
	
	public boolean requiresSetMD() {
		return requiresSetMD;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CamcSdkFirmware == false) return false;
		
		CamcSdkFirmware dObj = (CamcSdkFirmware)obj;
		// This rejects any field that is null on exactly one side, so after it each pair is either
		// both null or both non-null.
		if (version == null && dObj.version != null ||
			version != null && dObj.version == null ||
			url == null && dObj.url != null ||
			url != null && dObj.url == null ||
			filename == null && dObj.filename != null ||
			filename != null && dObj.filename == null) return false;
		
		// Example: two entries with null file names and different requiresSetMD values are equal,
		// because the flag is only checked inside the file-name clause.
		if (version != null && !version.equals(dObj.version) ||
			url != null && !url.equals(dObj.url) ||
			filename != null && (!filename.equals(dObj.filename) || this.requiresSetMD!=dObj.requiresSetMD)) return false;
		else return true;
	}
}
