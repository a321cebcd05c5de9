/*
 * Collects CamcSdkApp entries one at a time. getAllApps hands back that same list, so callers see
 * every added app and any changes they make go into it.
 */
package com.fenvotor.android.data.camera.management.xml;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.sdk.CamcSdkApp;

import java.util.ArrayList;

public class GetCameraSDKXMLDataResponse extends DataResponse {
	private ArrayList<CamcSdkApp> apps = new ArrayList<>();

	public void addApp(CamcSdkApp app) {
		apps.add(app);
	}

	public ArrayList<CamcSdkApp> getAllApps() {
		return apps;
	}
}
