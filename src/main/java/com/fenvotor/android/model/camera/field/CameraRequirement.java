/*
 * Describes a condition on one named setting, given either as an exact expected value or as a
 * regex to search for. The check exists twice: once against a camera's settings looked up by name,
 * once against a value passed in directly. Parsed by Simple XML and carried in Parcels with name,
 * value and regex in the same order.
 */
package com.fenvotor.android.model.camera.field;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvotor.android.model.camera.Camera;

import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

public class CameraRequirement implements Parcelable {

	@Attribute
	@Root(strict = false)
	private String name = null;

	@Attribute(required = false)
	private String value = null;

	@Attribute(name = "match-regex", required = false)
	private String regex = null;

	public CameraRequirement() {}

	public CameraRequirement(Parcel in) {
		this.name = in.readString();
		this.value = in.readString();
		this.regex = in.readString();
	}

	public CameraRequirement(String name, String value, String regex) {
		this.name = name;
		this.value = value;
		this.regex = regex;
	}

	public CameraRequirement clone() {
		CameraRequirement cloned = new CameraRequirement();

		cloned.name = this.name;
		cloned.value = this.value;
		cloned.regex = this.regex;

		return cloned;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getRegex() {
		return regex;
	}

	public String getValue() {
		return value;
	}

	/**
	 * A set value takes precedence over the regex and matches by equality, with "0" also matching
	 * a missing setting: value "0" with no stored setting returns true, while value "1" with none
	 * returns false. Otherwise a non-empty regex must be found somewhere in the setting, so "HD"
	 * matches "1080HD"; with neither value nor regex the requirement is always met.
	 */
	public boolean isRequirementMet(Camera camera) {
		String fieldValue = camera.getCameraSettings().getValueForKey(this.name);

		if (this.value != null) {
			return "0".equals(this.value) && fieldValue == null || this.value.equals(fieldValue);
		} else if (this.regex != null && this.regex.length() > 0) {

			// return false if the regex string can not find a match within the value string
			if (fieldValue == null || !Pattern.compile(this.regex).matcher(fieldValue).find()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same rules as the Camera overload, applied to the given value instead of a settings lookup.
	 */
	public boolean isRequirementMet(String value) {
		if (this.value != null) {
			return "0".equals(this.value) && value == null || this.value.equals(value);
		} else if (this.regex != null && this.regex.length() > 0) {

			// return false if the regex string cannot find a match within the value string
			if (value == null || !Pattern.compile(this.regex).matcher(value).find()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.value);
		dest.writeString(this.regex);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CameraRequirement createFromParcel(Parcel in) {
			return new CameraRequirement(in);
		}

		public CameraRequirement[] newArray(int size) {
			return new CameraRequirement[size];
		}
	};
}
