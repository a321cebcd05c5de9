/*
 * Configures the shared supported-XML loader for analytics with a fixed log tag, a URL built by
 * filling the host name into the analytics base format string, and an empty prepareAnalytics hook.
 */
package com.fenvotor.android.data.camera.xml;

import com.fenvotor.android.data.camera.GetSupportedXMLDataTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

public class GetAnalyticXMLDataTask extends GetSupportedXMLDataTask {

	public GetAnalyticXMLDataTask(Model model) {
		super(model);
	}

	@Override
	public final String getLogTag() {
		return "GetAnalyticXMLDataTask";
	}

	@Override
	public final String getUrlFormat() {
		return String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras_analytics_base), Model.getInstance().getContext().getString(R.string.api_url_host_name));
	}

	@Override
	public final void prepareAnalytics() {
	}

}
