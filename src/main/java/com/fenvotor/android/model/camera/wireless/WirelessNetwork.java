/*
 * Describes one wireless network: its SSID, its encryption and its signal quality. The JSON
 * constructor sets only the raw encryption string, while the other constructor sets only the enum.
 * equals and hashCode use SSID, enum and quality but not the string. So two networks parsed from
 * JSON that differ only in encryption string compare as equal.
 */
package com.fenvotor.android.model.camera.wireless;

import com.fenvotor.android.model.Enums;
import com.fenvotor.android.utilities.CCJSON;

import org.json.JSONObject;

public class WirelessNetwork {

	private String ssid = null;
	private String encryptTypeString = null;
	private Enums.WirelessEncyptionType encryptType = null;
	/**
	 * The default of 0 is overwritten by both constructors.
	 */
	private Integer	quality = 0;

	public WirelessNetwork(JSONObject jobj) {
		this.ssid = CCJSON.getString(jobj, "ssid");
		this.encryptTypeString = CCJSON.getString(jobj, "encryptType");
		this.quality = CCJSON.getInt(jobj,"quality");
	}
	
	public WirelessNetwork(String ssid, Enums.WirelessEncyptionType encryptType, Integer quality) {
		this.ssid = ssid;
		this.encryptType = encryptType;
		this.quality = quality;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WirelessNetwork other = (WirelessNetwork) obj;
		if (ssid == null) {
			if (other.ssid != null)
				return false;
		} else if (!ssid.equals(other.ssid))
			return false;
		// Enum values are compared by identity, and null on both sides counts as a match.
		if (encryptType != other.encryptType)
			return false;
		// quality may be null on either side, as in hashCode.
		if (quality == null) {
			if (other.quality != null)
				return false;
		} else if (!quality.equals(other.quality))
			return false;
		return true;
	}

	public Enums.WirelessEncyptionType getEncryptType() {
		return encryptType;
	}

	public String getEncryptTypeString() {
		return encryptTypeString;
	}
	
	public Integer getQuality() {
		return quality;
	}


	public String getSSID() {
		return ssid;
	}

	@Override
	public int hashCode() {
		// hashCode uses the same three fields as equals, so equal networks always give equal
		// hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((ssid == null) ? 0 : ssid.hashCode());
		result = prime * result
				+ ((encryptType == null) ? 0 : encryptType.hashCode());
		result = prime * result
				+ ((quality == null) ? 0 : quality.hashCode());
		return result;
	}

	public void setEncryptType(Enums.WirelessEncyptionType encryptType) {
		this.encryptType = encryptType;
	}

	/**
	 * The setters change fields that feed hashCode, so a network must not be changed while it is
	 * held in a hash-based collection.
	 */
	public void setQuality(Integer quality) {
		this.quality = quality;
	}

	public void setSSID(String ssid) {
		this.ssid = ssid;
	}

}
