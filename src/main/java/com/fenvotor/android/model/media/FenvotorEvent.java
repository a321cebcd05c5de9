/*
 * Holds one event configuration (enabled flag, quality, record mode, capture mode, storage
 * location and trigger names) and converts it between enums, server strings and JSON. An event is
 * built from a JSON string, from a CameraControlOutputMapper, or from defaults. The static
 * stringTo… parsers map incoming strings to enums and fall back to a fixed value on null or
 * unknown input. toJSON writes each enum through its getString, under the same keys the JSON
 * constructor reads, so its output can be parsed back in. isValidEvent checks the result before
 * use.
 */
package com.fenvotor.android.model.media;

import com.fenvotor.android.model.camera.CameraControlOutputMapper;
import com.fenvotor.android.utilities.CCUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenvotorEvent {
	
	/**
	 * Where an event is stored; STORAGE_NONE has no string of its own, so both methods below treat
	 * it as cloud, and parsing never yields it.
	 */
	public enum StorageLocation {
		STORAGE_NONE,
		STORAGE_CLOUD,
		STORAGE_NAS,
		STORAGE_SD;

		/**
		 * Gives the storage name that stringToStorageLocationEnum reads back, e.g. STORAGE_NAS
		 * gives NETWORK_SHARE, which parses to STORAGE_NAS again.
		 */
		public String getString() {
			String key;
			switch (this) {
				case STORAGE_NAS:
					key = "NETWORK_SHARE";
					break;
				case STORAGE_SD:
					key = "SD_CARD";
					break;
				case STORAGE_CLOUD:
				default:
					key = "CLOUD";
					break;
			}
			return key;
		}
		
		/**
		 * Gives a per-location key, falling back to cloud_event for STORAGE_CLOUD and STORAGE_NONE
		 * alike.
		 */
		public String getAttributeKey() {
			String key;
			switch (this) {
				case STORAGE_NAS:
					key = "nas_event";
					break;
				case STORAGE_SD:
					key = "sd_event";
					break;
				case STORAGE_CLOUD:
				default:
					key = "cloud_event";
					break;
			}
			return key;
		}
	}

	public enum RecordMode_ENUM {
		RECORD_MODE_MOTION,
		RECORD_MODE_CONTINUOUS,
		RECORD_MODE_TRIGGERED;

		/**
		 * Names written by toJSON; reading them through stringToRecordModeEnum gives back
		 * CONTINUOUS and TRIGGERED unchanged, but MOTION comes back as RECORD_MODE_TRIGGERED.
		 */
		public String getString() {
			String key;
			switch (this) {
				case RECORD_MODE_MOTION:
					key = "MOTION";
					break;
				case RECORD_MODE_CONTINUOUS:
					key = "CONTINUOUS";
					break;
				case RECORD_MODE_TRIGGERED:
					key = "TRIGGERED";
					break;
				default:
					key = "MOTION";
					break;
			}
			return key;
		}
	}

	public enum CaptureMode {
		CAPTURE_MODE_IMAGE,
		CAPTURE_MODE_VIDEO,
		CAPTURE_MODE_BOTH, 
		CAPTURE_MODE_CONTINUOUS,
		CAPTURE_MODE_UNKNOWN;

		/**
		 * Every name here parses back to the same mode in stringToCaptureModeEnum; UNKNOWN matches
		 * none of the checked names and so also comes back as CAPTURE_MODE_UNKNOWN.
		 */
		public String getString(){
			switch (this){
				case CAPTURE_MODE_IMAGE:
					return "IMAGE";
				case CAPTURE_MODE_VIDEO:
					return "VIDEO";
				case CAPTURE_MODE_BOTH:
					return "BOTH";
				case CAPTURE_MODE_CONTINUOUS:
					return "CONTINUOUS";
				default:
					return "UNKNOWN";
			}
		}
	}

	public enum Quality {
		QUALITY_HD,
		QUALITY_HIGH,
		QUALITY_MEDIUM,
		QUALITY_MOBILE,
		QUALITY_HD_1080P,
		QUALITY_HD_720P,
		QUALITY_SD_4CIF,
		QUALITY_SD_480P,
		QUALITY_LOW_BANDWIDTH,
		QUALITY_1280_1280, //also known as "1280x1280"
		QUALITY_2048_2048, //also known as "2048x2048"
		QUALITY_640_640, //also known as "640x640"
		QUALITY_3MP,
		QUALITY_4MP,
		QUALITY_UNKNOWN;

		/**
		 * Each key here is accepted by stringToCameraQualityEnum and reads back as the same
		 * quality; QUALITY_UNKNOWN gives None Selected, which matches nothing and parses back to
		 * QUALITY_UNKNOWN.
		 */
		public String getString() {
			String key;
			switch (this) {
				case QUALITY_HD:
					key = "HD";
					break;
				case QUALITY_HIGH:
					key = "HIGH";
					break;
				case QUALITY_MEDIUM:
					key = "MEDIUM";
					break;
				case QUALITY_MOBILE:
					key = "MOBILE";
					break;
				case QUALITY_HD_1080P:
					key = "HD-1080P";
					break;
				case QUALITY_HD_720P:
					key = "HD-720P";
					break;
				case QUALITY_SD_4CIF:
					key = "4CIF";
					break;
				case QUALITY_SD_480P:
					key = "SD-480P";
					break;
				case QUALITY_LOW_BANDWIDTH:
					key = "BANDWIDTH";
					break;
				case QUALITY_1280_1280:
					key = "RES-1280x1280";
					break;
				case QUALITY_2048_2048:
					key = "RES-2048x2048";
					break;
				case QUALITY_640_640:
					key = "RES-640x640";
					break;
				case QUALITY_3MP:
					key = "3MP";
					break;
				case QUALITY_4MP:
					key = "4MP";
					break;
				default:
					key = "None Selected";
					break;
			}
			return key;
		}

		/**
		 * The two display strings here, "Standard" and "Low Bandwidth", are also accepted when
		 * parsing, and map back to the same quality.
		 */
		public String localizedString() {
			String localizedString = "";

			switch (this){
				case QUALITY_SD_4CIF:
					localizedString = "Standard";
					break;
				case QUALITY_LOW_BANDWIDTH:
					localizedString = "Low Bandwidth";
					break;
				default:
					localizedString = getString();
					break;
			}

			return localizedString;
		}
	}

	/**
	 * Initial values, kept by any field a constructor finds no input for; e.g. JSON with no
	 * quality key leaves QUALITY_UNKNOWN.
	 */
	public boolean enabled = false;
	/**
	 * QUALITY_UNKNOWN makes isValidEvent(true) return false until a known quality is set.
	 */
	public Quality quality = Quality.QUALITY_UNKNOWN;
	public RecordMode_ENUM record_mode = RecordMode_ENUM.RECORD_MODE_TRIGGERED;
	public CaptureMode capture_mode = CaptureMode.CAPTURE_MODE_VIDEO;
	public StorageLocation storage_location = StorageLocation.STORAGE_CLOUD;

	/**
	 * Trigger names, filled in array order from the JSON media_triggers array and written back as
	 * a JSON array by toJSON.
	 */
	public List<String> media_triggers = new ArrayList<>();

	/**
	 * Same as passing an empty string: not enabled, triggered video recording to the cloud, no
	 * triggers, quality left unknown.
	 */
	public FenvotorEvent(){
		this("");
	}

	/**
	 * Sets only storage and the enabled flag; the other fields keep their initial values, so
	 * quality stays QUALITY_UNKNOWN.
	 */
	public FenvotorEvent(StorageLocation defaultStorage, boolean defaultEnabled){
		enabled = defaultEnabled;
		storage_location = defaultStorage;
	}

	/**
	 * Case-insensitive lookup that accepts each getString key, the two localized names, bare sizes
	 * such as 640x640, and SD_480P with an underscore; null or any other text gives
	 * QUALITY_UNKNOWN, e.g. 720P alone matches nothing.
	 */
	public static Quality stringToCameraQualityEnum(String qualityString){
		Quality quality = Quality.QUALITY_UNKNOWN;

		if (qualityString != null) {
			if (qualityString.equalsIgnoreCase("HD")) {
				quality = Quality.QUALITY_HD;
			} else if (qualityString.equalsIgnoreCase("HIGH")) {
				quality = Quality.QUALITY_HIGH;
			} else if (qualityString.equalsIgnoreCase("MEDIUM")) {
				quality = Quality.QUALITY_MEDIUM;
			} else if (qualityString.equalsIgnoreCase("MOBILE")) {
				quality = Quality.QUALITY_MOBILE;
			} else if (qualityString.equalsIgnoreCase("HD-720P")) {
				quality = Quality.QUALITY_HD_720P;
			} else if (qualityString.equalsIgnoreCase("HD-1080P")) {
				quality = Quality.QUALITY_HD_1080P;
			} else if (qualityString.equalsIgnoreCase("SD-480P")) {
				quality = Quality.QUALITY_SD_480P;
			} else if (qualityString.equalsIgnoreCase("4CIF")) {
				quality = Quality.QUALITY_SD_4CIF;
			} else if (qualityString.equalsIgnoreCase("SD_480P")) {
				quality = Quality.QUALITY_SD_480P;
			} else if (qualityString.equalsIgnoreCase("Standard")) {
				quality = Quality.QUALITY_SD_4CIF;
			} else if (qualityString.equalsIgnoreCase("BANDWIDTH")) {
				quality = Quality.QUALITY_LOW_BANDWIDTH;
			} else if (qualityString.equalsIgnoreCase("Low Bandwidth")) {
				quality = Quality.QUALITY_LOW_BANDWIDTH;
			} else if (qualityString.equalsIgnoreCase("RES-1280x1280")) {
				quality = Quality.QUALITY_1280_1280;
			} else if (qualityString.equalsIgnoreCase("1280x1280")) {
				quality = Quality.QUALITY_1280_1280;
			} else if (qualityString.equalsIgnoreCase("RES-2048x2048")) {
				quality = Quality.QUALITY_2048_2048;
			} else if (qualityString.equalsIgnoreCase("2048x2048")) {
				quality = Quality.QUALITY_2048_2048;
			} else if (qualityString.equalsIgnoreCase("RES-640x640")) {
				quality = Quality.QUALITY_640_640;
			} else if (qualityString.equalsIgnoreCase("640x640")) {
				quality = Quality.QUALITY_640_640;
			} else if (qualityString.equalsIgnoreCase("3MP")) {
				quality = Quality.QUALITY_3MP;
			} else if (qualityString.equalsIgnoreCase("4MP")) {
				quality = Quality.QUALITY_4MP;
			}
		}

		return quality;
	}

    /**
     * Case-sensitive: only the exact text ENABLED gives true, so enabled, Enabled and null give
     * false; the mapper constructor compares ignoring case instead.
     */
    public static boolean stringToCameraEnabled(String stringValue){
        boolean enabled = false;

        if (stringValue != null) {
			enabled = stringValue.equals("ENABLED");
		}

		return enabled;
	}

    /**
     * Null gives RECORD_MODE_MOTION; CONTINUOUS or Continuous Recording, ignoring case, give
     * RECORD_MODE_CONTINUOUS; any other text, MOTION and the empty string included, gives
     * RECORD_MODE_TRIGGERED.
     */
    public static RecordMode_ENUM stringToRecordModeEnum(String recordModeString){
		RecordMode_ENUM recordMode = RecordMode_ENUM.RECORD_MODE_MOTION;

		if (recordModeString != null) {
			if (recordModeString.equalsIgnoreCase("CONTINUOUS") || recordModeString.equalsIgnoreCase("Continuous Recording")) {
				recordMode = RecordMode_ENUM.RECORD_MODE_CONTINUOUS;
			} else {
				recordMode = RecordMode_ENUM.RECORD_MODE_TRIGGERED;
			}
		}

		return recordMode;
    }

	/**
	 * Matches the four CaptureMode names ignoring case; null or anything else gives
	 * CAPTURE_MODE_UNKNOWN, which isValidEvent rejects.
	 */
	public static FenvotorEvent.CaptureMode stringToCaptureModeEnum(String captureString){
		CaptureMode mode = CaptureMode.CAPTURE_MODE_UNKNOWN;

		if (captureString != null) {
			if (captureString.equalsIgnoreCase("IMAGE")) {
				mode = CaptureMode.CAPTURE_MODE_IMAGE;
			} else if (captureString.equalsIgnoreCase("VIDEO")) {
				mode = CaptureMode.CAPTURE_MODE_VIDEO;
			} else if (captureString.equalsIgnoreCase("BOTH")) {
				mode = CaptureMode.CAPTURE_MODE_BOTH;
			} else if (captureString.equalsIgnoreCase("CONTINUOUS")) {
				mode = CaptureMode.CAPTURE_MODE_CONTINUOUS;
			}
		}

		return mode;
	}

	/**
	 * Never returns STORAGE_NONE: NETWORK_SHARE and SD_CARD, ignoring case, map to NAS and SD, and
	 * null or any other text maps to STORAGE_CLOUD.
	 */
	private static StorageLocation stringToStorageLocationEnum(String locationString){
		StorageLocation location = StorageLocation.STORAGE_CLOUD;

		if (locationString != null) {
			if (locationString.equalsIgnoreCase("NETWORK_SHARE")) {
				location = StorageLocation.STORAGE_NAS;
			} else if (locationString.equalsIgnoreCase("SD_CARD")) {
				location = StorageLocation.STORAGE_SD;
			} else {
				location = StorageLocation.STORAGE_CLOUD;
			}
		}

		return location;
	}

	/**
	 * Parses with STORAGE_CLOUD as the fallback storage.
	 */
	public FenvotorEvent(String fenvotorEventString){
    	this(fenvotorEventString, StorageLocation.STORAGE_CLOUD);
	}

	/**
	 * The fallback storage is used only when the string is null or empty; a non-empty string with
	 * no storage_location key leaves STORAGE_CLOUD instead.
	 */
	public FenvotorEvent(String fenvotorEventString, StorageLocation defaultStorageLocation){
		if (fenvotorEventString != null && !fenvotorEventString.isEmpty()) {
			// Only a JSONObject result is read; null or any other type leaves every field at its
			// initial value.
			Object jsonData = CCUtils.INSTANCE.generateJson(fenvotorEventString);
			if (jsonData != null) {
				// Keys are optional and read one after another, so an exception partway, such as a
				// non-boolean enabled value, keeps the fields already set, leaves the rest at
				// their initial values, and may leave triggers only partly added.
				try {
					if (jsonData instanceof JSONObject) {
						JSONObject jsonDataValue = (JSONObject) jsonData;

						if (jsonDataValue.has("enabled")) {
							this.enabled = jsonDataValue.getBoolean("enabled");
						}

						if (jsonDataValue.has("storage_location")) {
							this.storage_location = stringToStorageLocationEnum(jsonDataValue.getString("storage_location"));
						}

						if (jsonDataValue.has("quality")) {
							this.quality = stringToCameraQualityEnum(jsonDataValue.getString("quality"));
						}

						if (jsonDataValue.has("record_mode")) {
							this.record_mode = stringToRecordModeEnum(jsonDataValue.getString("record_mode"));
						}

						if (jsonDataValue.has("capture_mode")) {
							this.capture_mode = stringToCaptureModeEnum(jsonDataValue.getString("capture_mode"));
						}

						if (jsonDataValue.has("media_triggers")) {
							JSONArray triggersArray = jsonDataValue.getJSONArray("media_triggers");

							if (triggersArray != null) {
								// Each element is read as a string in array order, and duplicate
								// names are kept.
								for (int i = 0; i < triggersArray.length(); i++) {
									this.media_triggers.add(triggersArray.getString(i));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Null or empty input: explicit defaults, with the caller's storage location.
			this.enabled = false;
			this.record_mode = RecordMode_ENUM.RECORD_MODE_TRIGGERED;
			this.capture_mode = CaptureMode.CAPTURE_MODE_VIDEO;
			this.media_triggers = new ArrayList<>();
			this.storage_location = defaultStorageLocation;
		}

		if(this.record_mode == RecordMode_ENUM.RECORD_MODE_TRIGGERED){
			if(media_triggers.size() < 1){
				this.media_triggers = new ArrayList<>();
			}
		}
    }

	/**
	 * Starts from the given storage and enabled flag, then overrides from the mapper's
	 * camera_quality, capture_mode, record_mode and camera_status values; each value is cast to
	 * String, so a value of another type throws ClassCastException.
	 */
	public FenvotorEvent(StorageLocation defaultStorage, boolean defaultEnabled, CameraControlOutputMapper mapper){
		this(defaultStorage, defaultEnabled);

		if(mapper.getValueForKey("camera_quality") != null){
			this.quality = stringToCameraQualityEnum((String)mapper.getValueForKey("camera_quality"));
		}

		// An absent capture_mode gives VIDEO, but an unrecognized one gives CAPTURE_MODE_UNKNOWN
		// through stringToCaptureModeEnum.
		if(mapper.getValueForKey("capture_mode") != null){
			this.capture_mode = stringToCaptureModeEnum((String)mapper.getValueForKey("capture_mode"));
		} else {
			this.capture_mode = CaptureMode.CAPTURE_MODE_VIDEO; // default to video if not specified in mapper
		}

		if(mapper.getValueForKey("record_mode") != null){
			String recordModeString = (String)mapper.getValueForKey("record_mode");

			// Unlike stringToRecordModeEnum, only CONTINUOUS maps to continuous here; Continuous
			// Recording and any other text give RECORD_MODE_TRIGGERED, and MOTION is never set by
			// this path.
			if(recordModeString != null && recordModeString.equalsIgnoreCase("CONTINUOUS")){
				this.record_mode = RecordMode_ENUM.RECORD_MODE_CONTINUOUS;
			} else {
				this.record_mode = RecordMode_ENUM.RECORD_MODE_TRIGGERED;
			}
		}

		if(mapper.getValueForKey("camera_status") != null){
			// Compares ignoring case, so enabled also counts, unlike stringToCameraEnabled.
			this.enabled = ((String)mapper.getValueForKey("camera_status")).equalsIgnoreCase("ENABLED");
		}
	}

	/**
	 * True only if capture_mode is set and known, record_mode is non-null and, when requireQuality
	 * is true, quality is set and known; e.g. a default-constructed event passes with false but
	 * fails with true, since its quality is QUALITY_UNKNOWN.
	 */
	public boolean isValidEvent(boolean requireQuality){
		boolean valid = true;

		if(this.capture_mode != null && this.capture_mode != CaptureMode.CAPTURE_MODE_UNKNOWN){
			valid = valid && true;
		} else {
			valid = false;
		}

		if(this.record_mode != null){
			valid = valid && true;
		} else {
			valid = false;
		}

		if(requireQuality){
			if(this.quality != null && this.quality != Quality.QUALITY_UNKNOWN){
				valid = valid && true;
			} else {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Every enum field must be non-null, since a null one throws NullPointerException, which the
	 * catch does not handle; a JSONException instead makes the result null, so callers must check
	 * for it.
	 */
	public JSONObject toJSON(){
		JSONObject returnObject = new JSONObject();

		try{
			returnObject.put("enabled", this.enabled);
			// STORAGE_NONE is written as CLOUD and so reads back as STORAGE_CLOUD.
			returnObject.put("storage_location", this.storage_location.getString());
			returnObject.put("quality", this.quality.getString());
			// RECORD_MODE_MOTION is written as MOTION, which the JSON constructor reads back as
			// RECORD_MODE_TRIGGERED.
			returnObject.put("record_mode", this.record_mode.getString());
			returnObject.put("capture_mode", this.capture_mode.getString());
			returnObject.put("media_triggers", new JSONArray(this.media_triggers));
		} catch (JSONException e){
			e.printStackTrace();
			returnObject = null;
		}

		return returnObject;
	}
}
