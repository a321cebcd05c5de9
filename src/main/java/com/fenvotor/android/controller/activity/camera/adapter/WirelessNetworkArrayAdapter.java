package com.fenvotor.android.controller.activity.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.wireless.WirelessNetwork;
import com.fenvotor.android.model.camera.wireless.WirelessNetworkList;
import com.fenvotor.android.utilities.CCUtils;

/**
 * Rows of the network list of the camera Wi-Fi screens: the network's SSID, its encryption type
 * as the camera type names it, and its signal quality (0-100). The list passed in is the
 * fragment's own, so notifyDataSetChanged after changing it shows the change.
 */
public class WirelessNetworkArrayAdapter extends ArrayAdapter<WirelessNetwork> {

	private final int resource;
	private final String cameraType;

	public WirelessNetworkArrayAdapter(Context context, int resource, WirelessNetworkList networks, String cameraType) {
		super(context, resource, networks);
		this.resource = resource;
		this.cameraType = cameraType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused; only a new one is inflated from the given layout.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}

		WirelessNetwork network = getItem(position);
		if (network != null) {
			TextView ssidLabel = (TextView) row.findViewById(R.id.network_ssid);
			TextView encryptTypeLabel = (TextView) row.findViewById(R.id.network_encrypt_type);
			TextView qualityLabel = (TextView) row.findViewById(R.id.network_quality);

			ssidLabel.setText(network.getSSID());
			encryptTypeLabel.setText(encryptionLabel(network));
			Integer quality = network.getQuality();
			// A network without a quality gets an empty label, so a recycled row does not keep the
			// quality of the network it showed before.
			qualityLabel.setText(quality != null ? getContext().getString(R.string.label_camera_wireless_quality_format, quality) : "");
		}
		return row;
	}

	/**
	 * The name this camera type gives the network's encryption, as the header's encryption label
	 * shows it; a type the camera does not list shows the camera's fallback (its last entry).
	 */
	private String encryptionLabel(WirelessNetwork network) {
		// The parsed type's enum name is preferred; the raw string is used when getEncryptType
		// gives null.
		String encryptName = network.getEncryptType() != null ? network.getEncryptType().name() : network.getEncryptTypeString();
		if (encryptName == null) {
			return "";
		}
		// Without a camera type the app-wide mapping to camera names is used.
		if (cameraType == null) {
			return CCUtils.INSTANCE.getEncryptTypeForCamera(encryptName);
		}
		String[] encryptionTypes = CCUtils.INSTANCE.getEncryptionListForCameraType(cameraType);
		int index = CCUtils.INSTANCE.getCorrectedOrdinalForCameraType(cameraType, encryptName);
		// An index past the list is clamped to its last entry. For example, index 7 in a 5-entry
		// list shows entry 4.
		return encryptionTypes[Math.min(index, encryptionTypes.length - 1)];
	}
}
