/*
 * Edits the Wi-Fi settings of an existing camera, found by a hash passed in the fragment
 * arguments. loadCameraModel resolves the hash to a Camera and keeps its CameraSettings. Retrieve,
 * scan and save then hand those settings to the inherited cameraModel, and the type lookup reads
 * them directly. Saving is asynchronous: saveWirelessSettings only starts the request, and
 * onWirelessSetResponse handles the result by closing the activity or showing an error, then
 * dismissing the spinner. One camera type string is handled differently: its settings are not
 * retrieved, and its network scan is left to the parent class.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraSettings;

public class EditCameraWirelessSettingsFragment extends CameraWirelessSettingsFragment
{
    public static final String TAG = "EditCameraWirelessSettingsFragment";

    /**
     * Set by loadCameraModel from the camera that matches the argument hash; stays null if that
     * lookup fails.
     */
    public CameraSettings cameraSettings = null;

    @Override
    public final void retrieveSettings()
    {
        // Skips retrieval, and so shows no spinner, both when no settings were loaded and for the
        // one type excluded here.
        if (this.cameraSettings != null && !this.cameraSettings.getType().equals("AMCREST"))
        {
            this.cameraModel.retrieveWireless(this.cameraSettings);
            
            String msg = this.getResources().getString(R.string.label_camera_wireless_retrieving);
            this.showRefreshSpinner(msg, null);
        }
    }
    
    @Override
    public final void saveWirelessSettings(String newSSID, String newPassword, Enums.WirelessEncyptionType newEncype)
    {
        // The model takes the encryption type before the password, unlike this method's own
        // parameter order.
        this.cameraModel.setWireless(this.cameraSettings,  newSSID, newEncype, newPassword);
    }
    
    @Override
    public void onSettingsEdited(String newSSID, String newPassword, Enums.WirelessEncyptionType newEncype) {
    	//left blank
    }
    
    @Override
    public void onWirelessSetResponse(ResponseCode resp)
    {
        FragmentActivity activity = this.getActivity();
        // On success the hosting activity is finished; on failure the response code supplies its
        // own localized message for the alert.
        if (resp == ResponseCode.SUCCESS)
        {
            activity.finish();
        }
        else
        {
            Resources res = activity.getResources();
            String title = res.getString(R.string.label_camera_wireless_saving_failed_title);
            String msg = resp.getLabel(this.getActivity());
            this.showAlertDialog(title, msg, null);
        }
        
        // The spinner is hidden in both branches, with a success or failure text chosen by the
        // same response check as above.
        boolean success  = resp == ResponseCode.SUCCESS;
        String msg = null;
        if (success)
        {
            msg = this.getString(R.string.spinner_text_success);
        }
        else
        {
            msg = this.getString(R.string.spinner_text_failure);
        }
        
        this.hideRefreshSpinner(msg, null);
    }
    
    @Override
    public boolean loadCameraModel(Bundle savedInstanceState)
    {
        // Each false return makes loading fail: the parent fails, there are no arguments, the hash
        // is empty or unknown, or the camera has no settings.
        if (!super.loadCameraModel(savedInstanceState))
        {
            return false;
        }
        
        Bundle bundle = this.getArguments();
        
        if (bundle == null)
        {
            return false;
        }
        
        // The key is read from a string resource, so callers of newInstance must store the hash
        // under this same key.
        String key = this.getResources().getString(R.string.key_camera_hash);
        String cameraHash = bundle.getString(key);
        
        Camera camera = null;
        // A null or empty hash is never looked up, so camera stays null and the log line below
        // reports it.
        if (cameraHash != null && cameraHash.length() > 0)
        {
            camera = this.cameraModel.getCameraForHash(cameraHash);
        }
        
        if (camera == null)
        {
            CCAndroidLog.logDebugWithContext(this.getActivity(), TAG, "Bad camera hash: " + cameraHash);
            return false;
        }
        
        this.cameraSettings = camera.getCameraSettings();
        
        return this.cameraSettings != null;
    }
    
    @Override
    public final void scanWifiNetworks()
    {
        // The excluded type uses the parent's scan; any other type is scanned through the model
        // with these settings.
        if (this.cameraSettings != null && this.cameraSettings.getType().equals("AMCREST"))
        {
            super.scanWifiNetworks();
            return;
        }
        
        this.cameraModel.scanWireless(this.cameraSettings);
    }
    
    @Override
    public final String getCameraType()
    {
        // Null until loadCameraModel has succeeded.
        if (this.cameraSettings == null)
        {
            return null;
        }
        
        return this.cameraSettings.getType();
    }
    
    @Override
    public String getLogTag()
    {
        return TAG;
    }
    
    /**
     * Stores the camera hash under the caller-supplied key; loadCameraModel reads it back under
     * the key_camera_hash resource.
     */
    public static EditCameraWirelessSettingsFragment newInstance(String key, String cameraHash)
    {
        EditCameraWirelessSettingsFragment fragment = new EditCameraWirelessSettingsFragment();
        Bundle args = new Bundle();
        args.putString(key, cameraHash);
        fragment.setArguments(args);
        return fragment;
    }
}
