/*
 * Models one selectable option of a field, read by Simple XML from its value, data, identifier,
 * alt and disabled attributes and its inline requirement and capability entries. The Parcel
 * constructor and writeToParcel carry value, data, identifier, alt, the enabled flag and the two
 * lists in one fixed order. clone builds a copy with deep-copied lists. getDataMap turns the data
 * string into key-value pairs and isAlt reads the alt flag.
 */
package com.fenvotor.android.model.camera.field;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class CameraFieldOption implements Parcelable {

	@Attribute
	@Root(strict = false)
	protected String value = null;

	@Attribute(required = false)
	private String data = null;

	@Attribute(required = false)
	protected String identifier = null;

	@Attribute(required = false)
	protected String alt = null;

	/**
	 * Has no XML annotation, so parsing leaves it true; it changes only through setEnabled, a
	 * Parcel or clone, and is separate from the disabled string attribute.
	 */
	private boolean isEnabled = true;

	@ElementList(entry = "requirement", inline = true, required = false)
	private List<CameraRequirement> requirements = new ArrayList<CameraRequirement>();

	@ElementList(entry = "capability", inline = true, required = false)
	private List<CameraCapability> capabilities = new ArrayList<CameraCapability>();

	@Attribute(required = false)
	protected String disabled = null;

	public CameraFieldOption() {}

	public CameraFieldOption(Parcel in) {
		this.value = in.readString();
		this.data = in.readString();
		this.identifier = in.readString();
		this.alt = in.readString();
		this.isEnabled = in.readBoolean();

		this.requirements = new ArrayList<CameraRequirement>();
		this.capabilities = new ArrayList<CameraCapability>();

		in.readList(this.requirements, CameraRequirement.class.getClassLoader());
		in.readList(this.capabilities, CameraCapability.class.getClassLoader());
	}

	public CameraFieldOption(String value, String identifier) {
		this.value = value;
		this.identifier = identifier;
	}

	public CameraFieldOption clone() {
		CameraFieldOption cloned = new CameraFieldOption();

		cloned.value = this.value;
		cloned.data = this.data;
		cloned.identifier = this.identifier;
		cloned.isEnabled = this.isEnabled;

		for (CameraRequirement item : this.requirements) {
			cloned.requirements.add(item.clone());
		}
		for (CameraCapability item : this.capabilities) {
			cloned.capabilities.add(item.clone());
		}

		return cloned;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public List<CameraCapability> getCapabilities() {
		return capabilities;
	}

	public String getData() {
		return data;
	}

	public HashMap<String, Object> getDataMap() {
		HashMap<String, Object> hashMap = null;
		if (this.data != null) {
			hashMap = new HashMap<String, Object>();
			String[] pairs = this.data.split(";");
			for (String pair : pairs) {
				String[] keyValue = pair.split(":");
				if (keyValue.length == 2) {
					hashMap.put(keyValue[0].trim(), keyValue[1].replace("\"", "").replace("'", "").trim());
				}
			}
		}
		return hashMap;
	}

	public String getDisabled() {
		return disabled;
	}

	public String getIdentifier() {
		return identifier;
	}

	public List<CameraRequirement> getRequirements() {
		return requirements;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Only the exact string "1" counts as true; null, "true" or "0" all give false.
	 */
	public boolean isAlt() {
		boolean alt = false;
		if (this.alt != null) {
			alt = this.alt.equals("1");
		}
		return alt;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.value);
		dest.writeString(this.data);
		dest.writeString(this.identifier);
		dest.writeString(this.alt);
		dest.writeBoolean(this.isEnabled);

		dest.writeList(this.requirements);
		dest.writeList(this.capabilities);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CameraFieldOption createFromParcel(Parcel in) {
			return new CameraFieldOption(in);
		}

		public CameraFieldOption[] newArray(int size) {
			return new CameraFieldOption[size];
		}
	};
}
