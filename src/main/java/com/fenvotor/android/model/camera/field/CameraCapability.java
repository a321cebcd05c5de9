/*
 * Holds a named capability with an optional value and an optional match-regex pattern, filled
 * either from XML attributes by Simple XML or from an Android Parcel. writeToParcel and the Parcel
 * constructor use the same name, value, regex order, and clone copies all three strings into a new
 * instance.
 */
package com.fenvotor.android.model.camera.field;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

public class CameraCapability implements Parcelable {

	@Attribute
	@Root(strict = false)
	private String name;

	@Attribute(required = false)
	private String value;

	@Attribute(name = "match-regex", required = false)
	private String regex;

	public CameraCapability() {}

	public CameraCapability(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Reads the strings in the exact order writeToParcel writes them; changing one side without
	 * the other shifts every later string.
	 */
	public CameraCapability(Parcel in) {
		this.name = in.readString();
		this.value = in.readString();
		this.regex = in.readString();
	}

	public CameraCapability clone() {
		CameraCapability cloned = new CameraCapability();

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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
		dest.writeString(regex);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CameraCapability createFromParcel(Parcel in) {
			return new CameraCapability(in);
		}

		public CameraCapability[] newArray(int size) {
			return new CameraCapability[size];
		}
	};
}
