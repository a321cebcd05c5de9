package com.fenvotor.android.controller.activity.camera.wireless;

import android.os.Bundle;

import com.fenvotor.android.lib.R;

public class EditCameraWirelessSettingsActivity extends CameraWirelessSettingsActivity {

	@Override
	public final CameraWirelessSettingsFragment createFragment() {
		String cameraHashKey = getResources().getString(R.string.key_camera_hash);
		Bundle bundle = getIntent().getExtras();
		// Starts as an empty string so the length check works when no extras are given; a bundle
		// lacking the key also gives an empty string.
		String cameraHash = "";
		if (bundle != null) {
			cameraHash = bundle.getString(cameraHashKey, "");
		}
		
		CameraWirelessSettingsFragment settings = (CameraWirelessSettingsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		// A fragment already attached, for example a retained one, is used again instead of making
		// a new one.
		if (cameraHash.length() > 0 && settings == null) {
			settings = EditCameraWirelessSettingsFragment.newInstance(cameraHashKey, cameraHash);
		}

		return settings;
	}

}
