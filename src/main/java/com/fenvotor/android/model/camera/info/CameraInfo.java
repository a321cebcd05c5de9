/*
 * Tracks what the app knows about one camera during discovery and setup: network address,
 * identity, credentials, firmware and SDK state, progress status and the last response code.
 * Subclasses parse device responses in updateWithResponse. The base class derives status checks
 * from the public fields and keeps a first-in-first-out queue of SDK apps to remove. It also
 * builds a map of camera details whose keys come from string resources.
 */
package com.fenvotor.android.model.camera.info;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.management.CameraManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.sdk.CamcSdkApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class CameraInfo implements Serializable
{
	/**
	 * Setup stages a camera can be in; isBusy and isSelectableState sort them into idle,
	 * selectable and in-progress groups.
	 */
	public enum CameraInfoActionStatus {
		UNKNOWN_SELECTABLE,
		UNKNOWN_NON_SELECTABLE,
		SETTING_ADMIN_PASSWORD,
		PENDING_FIRMWARE_DOWNLOAD,
		UPLOADING_FIRMWARE,
		INSTALLING_FIRMWARE,
		VERIFYING_FIRMWARE,
		FIRMWARE_COMPLETE,
		GETTING_SDK_INFORMATION,
		PENDING_SDK_DOWNLOAD,
		INSTALLING_SDK,
		UPDATING_SDK_SETTINGS,
		STARTING_SDK,
		SETTING_TIMEZONE,
		ADDING_CAMERA,
		CAMERA_ADDED,
		GETTING_SDK_INFORMATION_For_INITIAL_STATE,
		CAMERAADDED_BUT_UPDATE_FOUND,
		CAMERAADDED_UPGRADE_SUCCESS
	}
	
	public boolean didAttemptCredentials	= false;
	public boolean didAttemptToAdd			= false;
	
	public long    nextSnapshotTime			= 0;
	public String  sdkVersion				= null;
	public boolean isAutoStart				= false;
	public boolean isSdkRunning				= false;
	public boolean needsStartConfirmation	= false;	
    public String  ip						= null;
    public int     port						= 0;
    public String  manufacturer				= null;
    public String  mac						= null;
    public String  serialNumber				= null;
    public String  model					= null;
    public String  firmwareVersion			= null;
    public String  deviceName				= null;

    
    /**
     * Starts as SUCCESS, so a new instance is not treated as failed by isBusy or isErrorFree.
     */
    public ResponseCode 					responseCode				= ResponseCode.SUCCESS;
	public CameraManager.CameraManagerAction 	failedOnAction				= CameraManager.CameraManagerAction.UNKNOWN;
    
    public String  addedAsName				= null;
	/**
	 * Created lazily by addAppToUninstall and drained from the front by getNextAppToUninstall.
	 */
	private ArrayList<CamcSdkApp> 			appsToUninstall				= null;
    public String  username					= null;
    public String  password					= null;
    public String  sdkInstallCookie			= null;
    public byte[]  snapshot					= null;
    public int     firmwarePercentageProgress					= 0;
    /**
     * Null means no stage has been set yet; isBusy treats that as not busy and isSelectableState
     * as not selectable.
     */
    public CameraInfoActionStatus actionStatus	= null;
    
    
    
    private CameraInfoCapabilities capabilities = null;
    
    public Boolean 	flipEnabled 	= null;
    public Boolean 	mirrorEnabled 	= null;
    public Boolean 	wdrEnabled 		= null;
    public String   wiseStream		= null;
    
    public abstract 		void updateWithResponse(String resposneString);
    public void				addAppToUninstall		(CamcSdkApp appToUninstall)	{
    		if (appsToUninstall == null) appsToUninstall = new ArrayList<CamcSdkApp>();
    		appsToUninstall.add(appToUninstall);
    }
    public CameraInfoCapabilities getCapabilities() {
		return capabilities;
	}
    /**
     * Removes every character that is not an ASCII letter or digit, so "00:1A:2B:3C:4D:5E" becomes
     * "001A2B3C4D5E"; returns null when mac is unset.
     */
    public String 	getCleanMac()	
    {
    	if (this.mac != null) return this.mac.replaceAll("[^A-Za-z0-9]", "");
    	else 				  return null;
    }
	public HashMap<String, Object>
    				getHashMap				(Resources resources)
    	{
    	  	HashMap<String,Object> hashMap = new HashMap<String, Object>();
    	    
    	  	// Type and record mode are fixed strings. The other values are put even when null,
    	  	// while deviceName is added only when set.
    	  	hashMap.put(resources.getString(R.string.json_field_camera_type), 							"CAMC_SDK");   
			hashMap.put(resources.getString(R.string.json_field_camera_manufacturer), 					manufacturer); 
			hashMap.put(resources.getString(R.string.json_field_camera_token), 							serialNumber); 
			hashMap.put(resources.getString(R.string.json_field_camera_mac), 							mac); 
			hashMap.put(resources.getString(R.string.json_field_camera_model), 							model);
			hashMap.put(resources.getString(R.string.json_field_camera_username), 						username); 
			hashMap.put(resources.getString(R.string.json_field_camera_password), 						password); 
					
			hashMap.put(resources.getString(R.string.json_field_camera_capabilities_fish_eye_camera_position), resources.getString(R.string.json_field_camera_capabilities_fish_eye_camera_position_wall));
			
			if (deviceName != null)
				hashMap.put(resources.getString(R.string.json_field_camera_name), deviceName);
			hashMap.put(resources.getString(R.string.json_field_record_mode),							"CONTINUOUS"); 
			
			
    		return hashMap;
    	}
    
    /**
     * Removes and returns the head of the queue, so apps come out in the order they were added;
     * returns null when the queue is empty or was never created.
     */
    public CamcSdkApp		getNextAppToUninstall	()	{
    	
    		if (appsToUninstall != null && appsToUninstall.size() > 0)
    		{
    			CamcSdkApp app = appsToUninstall.get(0);
    			appsToUninstall.remove(0);
    			return app;
    		}
    		
    		return null;
    }
    
    public boolean 			hasAppsToUninstall		()	{
    	if (appsToUninstall == null) return false;
    	if (appsToUninstall.size() == 0) return false;
    	return true;
    }
    
  	public boolean			isBusy					() {
  		// A non-success code ends the busy state, but a null code falls through to the status
  		// checks.
  		if (responseCode != null && responseCode != ResponseCode.SUCCESS) 
  			return false;
  		if (actionStatus == null) 
  			return false;
  		// Idle and finished stages are not busy; every other stage, such as uploading firmware or
  		// starting the SDK, counts as busy.
  		if (				actionStatus == CameraInfoActionStatus.UNKNOWN_NON_SELECTABLE 
  			|| 	actionStatus == CameraInfoActionStatus.UNKNOWN_SELECTABLE
  	    	|| 	actionStatus == CameraInfoActionStatus.CAMERAADDED_BUT_UPDATE_FOUND
  	    	|| 	actionStatus == CameraInfoActionStatus.CAMERAADDED_UPGRADE_SUCCESS
  	    	|| 	actionStatus == CameraInfoActionStatus.CAMERA_ADDED)
  			return false;
  		
	  	return true;
  	}
    
    public boolean isErrorFree() 	{ return !isMissingInfo() && (responseCode == ResponseCode.SUCCESS);}
    public boolean 		isMissingInfo			()
    {
      	// A port of 0 counts as missing, so any instance whose port was never set is reported
      	// incomplete.
      	if (	   ip 				== null
        		|| port 			== 0
        		|| manufacturer 	== null
        		|| mac 				== null
        		|| serialNumber 	== null
        		|| model 			== null
        		|| firmwareVersion 	== null
        		|| username 		== null
        		|| password 		== null 
        		)
      		return true; 
    	return false;
    }
  	
  	public boolean 			isSelectableState		()     {
		boolean isSelectableState = false;
		if      (actionStatus == CameraInfoActionStatus.UNKNOWN_SELECTABLE)		isSelectableState  = true;
		else if (actionStatus == CameraInfoActionStatus.CAMERAADDED_BUT_UPDATE_FOUND)			isSelectableState  = true;
		return isSelectableState;
	}
  	
  	public void 			setCapabilities			(CameraInfoCapabilities capabilities) {
		this.capabilities = capabilities;
	}
  	
  	public void				setResponseCode			(ResponseCode	responseCode			) {	
  		this.responseCode					=	responseCode;			
  	}
    
    public void 			updateWithCameraInfo	(@NonNull CameraInfo cameraInfo)
    {
    	// Copies only the name, IP and port, and only when this mac is set and both MACs match, so
    	// an unrelated camera leaves this instance unchanged; a null argument throws once this mac
    	// is set.
    	if (this.mac != null && this.mac.equals(cameraInfo.mac))
    	{
	    	this.deviceName 		= cameraInfo.deviceName;
	    	this.ip 				= cameraInfo.ip;
	    	this.port 				= cameraInfo.port;
    	}
    }
}
