/*
 * Converts between the text used for camera settings and typed values: Wi-Fi encryption, storage
 * buffer mode, on/off status, pan-tilt-zoom direction, add/edit mode and subuser role. Most
 * constants override toString, and each static lookup scans values() comparing that text
 * case-insensitively, so the toString strings, not the constant names, are the parse keys. Lookups
 * return null on no match, except SubuserType, which falls back to UNKNOWN. Wireless encryption
 * also maps by ordinal to a resource array and to camera-specific strings, and carries per-type
 * password length rules.
 */
package com.fenvotor.android.model;

import android.content.Context;
import android.content.res.Resources;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;

public class Enums
{
	// Declaration order matters: ordinals index the wireless_encrypt_type array and the camera encryption mapping.
	public enum WirelessEncyptionType
	{
		WEP{
			@Override public String toString() {
				return "WEP";
			}
		},
		WEP_OPEN{
			@Override public String toString() {
				return "WEP-OPEN";
			}
		},
		WEP_SHARED{
			@Override public String toString() {
				return "WEP-SHARED";
			}
		},
		WPA{
			@Override public String toString() {
				return "WPA";
			}
		},
		WPA_PSK_TKIP{
			@Override public String toString() {
				return "WPA-PSK-TKIP";
			}
		},
		WPA_PSK_AES_TKIP{
			@Override public String toString() {
				return "WPA-PSK-AES-TKIP";
			}
		},
		WPA_PSK_AES{
			@Override public String toString() {
				return "WPA-PSK-AES";
			}
		},
		WPA2{
			@Override public String toString() {
				return "WPA2";
			}
		},
		WPA2_PSK_TKIP{
			@Override public String toString() {
				return "WPA2-PSK-TKIP";
			}
		},
		WPA2_PSK_AES_TKIP{
			@Override public String toString() {
				return "WPA2-PSK-AES-TKIP";
			}
		},
		WPA2_PSK_AES{
			@Override public String toString() {
				return "WPA2-PSK-AES";
			}
		},
		WPA2_TKIP{
			@Override public String toString() {
				return "WPA2-TKIP";
			}
		},
		WPAWPA2{
			@Override public String toString() {
				return "WPAWPA2";
			}
		},
		OPEN{
			@Override public String toString() {
				return "OPEN";
			}
		},
		/**
		 * Its text is "OFF", not its name, so parsing "off" yields UNKNOWN while parsing "UNKNOWN"
		 * yields null, and the labels array shows "OFF" at ordinal 14.
		 */
		UNKNOWN{
			@Override public String toString() {
				return "OFF";
			}
		},
		NONE{
			@Override public String toString() {
				return "NONE";
			}
		};
		
		/**
		 * value must be non-null, since value.equals runs first. The AES-TKIP rewrites are
		 * case-sensitive and happen before the case-insensitive scan, so "WPA2-PSK-AES-TKIP"
		 * returns WPA2_PSK_TKIP, but "wpa2-psk-aes-tkip" skips the rewrite and returns
		 * WPA2_PSK_AES_TKIP. Text matching no toString returns null.
		 */
		public static WirelessEncyptionType getWirelessEncyptionType(String value) {
			int intEnumVal = WirelessEncyptionType.values().length;
			if (value.equals("WPA2-PSK-AES-TKIP")) {
				value = "WPA2-PSK-TKIP";
			} else if (value.equals("WPA-PSK-AES-TKIP")) {
				value = "WPA-PSK-TKIP";
			}
			
			for (int index = 0; index < intEnumVal; index++) {
				if (WirelessEncyptionType.values()[index].toString().equalsIgnoreCase(value)) {
					return WirelessEncyptionType.values()[index];	
				} 
			}
			return null;
		}
		
		public static String getWirelessEncyptionTypeByType(Context context, WirelessEncyptionType encryptionType) {
			if (encryptionType != null) {
				// The array must hold at least one entry per constant, in declaration order; for
				// example WPA2_PSK_AES has ordinal 10 and reads element 10, and a shorter array
				// throws ArrayIndexOutOfBoundsException.
				String[] encryptionTypeGroup = context.getResources().getStringArray(R.array.wireless_encrypt_type);
				return encryptionTypeGroup[encryptionType.ordinal()];
			}
			return "";
		}
		
		/**
		 * Only the ordinal reaches the camera lookup, so adding or reordering constants changes
		 * which camera string each type selects; null gives an empty string without calling it.
		 */
		public static String getWirelessEncyptionTypeByType(String cameraModel, WirelessEncyptionType encryptionType) {
			if (encryptionType != null) {
				return CCUtils.INSTANCE.getEncryptTypeForCamera(cameraModel, encryptionType.ordinal());
			}
			return "";
		}
		
		/**
		 * Index i holds the toString text of the constant with ordinal i, so a position chosen
		 * from this array can be turned back into a type by ordinal or by
		 * getWirelessEncyptionType.
		 */
		public static String[] getWirelessEncyptionTypeLabels() {
			int intEnumVal = WirelessEncyptionType.values().length;
			String[]  returnArray = new String[intEnumVal];
			for (int index = 0; index < intEnumVal; index++) {
				returnArray[index] = WirelessEncyptionType.values()[index].toString();
			}
			return returnArray;
		}
		
		/**
		 * WPA_PSK_AES and WPA2_PSK_AES share one localized string, and OPEN and UNKNOWN reach the
		 * default branch and return an empty string. A null type throws NullPointerException,
		 * because switching on a null enum does.
		 */
		public static String localizeEncryptionType(Context context, Enums.WirelessEncyptionType encryptionType){
			Resources resources;
			int stringId;
			switch(encryptionType){
			case WEP:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WEP;
				break;
			case WEP_OPEN:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WEP_OPEN;
				break;
			case WEP_SHARED:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WEP_SHARED;
				break;
			case WPA:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPA;
				break;
			case WPA_PSK_TKIP:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPA_PSK_TKIP;
				break;
			case WPA_PSK_AES:
			case WPA2_PSK_AES:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPA_PSK_AES;
				break;
			case WPA_PSK_AES_TKIP:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPA_PSK_TKIP_AES;
				break;
			case WPA2_PSK_AES_TKIP:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPA2_PSK_TKIP_AES;
				break;
			case WPA2:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPA2;
				break;
			case WPA2_PSK_TKIP:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPA2_PSK_TKIP;
				break;
			case WPA2_TKIP:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPA2_TKIP;
				break;
			case WPAWPA2:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_WPAWPA2;
				break;
			case NONE:
				resources = context.getResources();
				stringId = R.string.Wireless_Encryption_None;
				break;
			default:
				return "";
			}
			return resources.getString(stringId);
		}
		
		/**
		 * The three branches mirror isValidPasswordLength, so the message shown describes the same
		 * rule that rejected the length.
		 */
		public String getPasswordLengthError(Context context){
			if(this == WEP || 
					this == WEP_OPEN ||
						this == WEP_SHARED){
				return context.getResources().getString(R.string.label_alert_camera_wireless_ssid_password_WEP_length_error);
			}
			else if(this == NONE){
				return context.getResources().getString(R.string.label_alert_camera_wireless_ssid_password_length_error);
			}
			else{
				return context.getResources().getString(R.string.label_alert_camera_wireless_ssid_password_WPA_length_error);
			}
		}
		
		/**
		 * The WEP family accepts exactly 5 or 13 characters. NONE accepts any length below 64,
		 * including 0. Every other type, OPEN and UNKNOWN included, needs 8 to 63; for example,
		 * WPA2 rejects 7 and 64 and accepts 8.
		 */
		public boolean isValidPasswordLength(int length){
			if(this == WEP || 
					this == WEP_OPEN ||
						this == WEP_SHARED){
				return (length == 5 || length == 13);
			}
			else if(this == NONE){
				return (length < 64);
			}
			else{
				return (length >= 8 && length < 64);
			}
		}
	};
	
	public enum StorageBuffer
	{
		CAPPED{
			@Override public String toString() {
				return "CAPPED";
			}
		},
		CIRCULAR{
			@Override public String toString() {
				return "CIRCULAR";
			}
		};
		
		/**
		 * A null or unmatched value returns null, because equalsIgnoreCase(null) is false for
		 * every constant.
		 */
		public static StorageBuffer getStorageBuffer(String value) {
			int intEnumVal = StorageBuffer.values().length;
			for (int index = 0; index < intEnumVal; index++) {
				if (StorageBuffer.values()[index].toString().equalsIgnoreCase(value)) {
					return StorageBuffer.values()[index];	
				} 
			}
			return null;
		}
	};
	
	public enum Status
	{
		DISABLED{
			@Override public String toString() {
				return "DISABLED";
			}
		},
		ENABLED{
			@Override public String toString() {
				return "ENABLED";
			}
		};
		
		public static Status getStatus(String value) {
			int intEnumVal = Status.values().length;
			for (int index = 0; index < intEnumVal; index++) {
				if (Status.values()[index].toString().equalsIgnoreCase(value)) {
					return Status.values()[index];	
				} 
			}
			return null;
		}
		
		/**
		 * Only ENABLED gives true; DISABLED and null both give false, so a failed getStatus parse
		 * reads as disabled.
		 */
		public static boolean getStatusBoolean(Status status) {
			if (status == Status.ENABLED)
				return true;
			
			return false;
		}
	};

	/**
	 * Most directions render in lower case, but IN and OUT render in upper case. Parsing ignores
	 * case, so "in" and "IN" both return IN, while toString always gives the case shown.
	 */
	public static enum PTZDirection{
		UP{
			@Override public String toString() {
				return "up";
			}
		},
		DOWN{
			@Override public String toString(){
				return "down";
			}
		},
		LEFT{
			@Override public String toString(){
				return "left";
			}
		},
		RIGHT{
			@Override public String toString(){
				return "right";
			}
		},
		UPLEFT{
			@Override public String toString(){
				return "upleft";
			}
		},
		UPRIGHT{
			@Override public String toString(){
				return "upright";
			}
		},
		DOWNLEFT{
			@Override public String toString(){
				return "downleft";
			}
		},
		DOWNRIGHT{
			@Override public String toString(){
				return "downright";
			}
		},
		HOME{
			@Override public String toString(){
				return "home";
			}
		},
		IN{
			@Override public String toString(){
				return "IN";
			}
		},
		OUT{
			@Override public String toString(){
				return "OUT";
			}
		};

		/**
		 * Returns null for null or unknown text, such as "zoom", so callers must check before
		 * sending a direction.
		 */
		public static PTZDirection getPTZDirection(String value) {
			int intEnumVal = PTZDirection.values().length;
			for (int index = 0; index < intEnumVal; index++) {
				if (PTZDirection.values()[index].toString().equalsIgnoreCase(value)) {
					return PTZDirection.values()[index];	
				} 
			}
			return null;
		}
	}

	/**
	 * Has no toString overrides, so its text is the constant name, and there is no string lookup
	 * for it.
	 */
	public static enum CameraControlType {
		ADD,
		EDIT,
		UNKNOWN;
	}
	
	public enum SubuserType
	{
		OWNER{
			@Override public String toString() {
				return "OWNER";
			}
		},
		ADMIN{
			@Override public String toString() {
				return "ADMIN";
			}
		},
		OPERATOR{
			@Override public String toString() {
				return "OPERATOR";
			}
		},
		VIEWER{
			@Override public String toString() {
				return "VIEWER";
			}
		},
		UNKNOWN{
			@Override public String toString() {
				return "UNKNOWN";
			}
		};
		
		/**
		 * Any unmatched or null value falls back to UNKNOWN instead of null, so this never returns
		 * null; the text "unknown" also gives UNKNOWN, so a failed parse cannot be told apart from
		 * an explicit one.
		 */
		public static SubuserType getSubuserType(String value) {
			int intEnumVal = SubuserType.values().length;
			for (int index = 0; index < intEnumVal; index++) {
				if (SubuserType.values()[index].toString().equalsIgnoreCase(value)) {
					return SubuserType.values()[index];	
				} 
			}
			return SubuserType.UNKNOWN;
		}
	};
}
