/*
 * A list of networks with lookups by SSID and conversion into CCWirelessListEntry rows built from
 * SSID, encryption string and quality.
 */
package com.fenvotor.android.model.camera.wireless;

import com.fenvotor.android.adapter.wireless_settings.CCWirelessListEntry;

import java.util.ArrayList;
import java.util.List;

public class WirelessNetworkList extends ArrayList<WirelessNetwork> {

	private static final long serialVersionUID = 7922488763535448520L;

	public WirelessNetwork getNetworkWithSSID(String ssid) {
		for (WirelessNetwork network : this) {
			// The first network with a matching SSID wins. Every element must have a non-null
			// SSID, because equals is called on it.
			if (network.getSSID().equals(ssid)) {
				return network;
			}
		}
		return null;
	}
	
	public List<CCWirelessListEntry> getWirelessListEntries() {
		List<CCWirelessListEntry> wirelessListEntries = new ArrayList<CCWirelessListEntry>();
		
		for (WirelessNetwork network : this) {
			// The list yields one entry per network, in list order. The encryption string is null
			// for networks built with the enum constructor.
			wirelessListEntries.add(new CCWirelessListEntry(network.getSSID(), network.getEncryptTypeString(), network.getQuality()));
		}
		return wirelessListEntries;
	}
	
	public CCWirelessListEntry getWirelessListEntryWithSSID(String ssid) {
		for (WirelessNetwork network : this) {
			if (network.getSSID().equals(ssid)) {
				// A new entry is built on each call rather than a stored one being returned.
				return new CCWirelessListEntry(network.getSSID(), network.getEncryptTypeString(), network.getQuality());
			}
		}
		return null;
	}
}
