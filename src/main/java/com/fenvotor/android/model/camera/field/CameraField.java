/*
 * Models one configurable camera field: its section, name, type, default value, validation limits,
 * on/off strings, display hints and nested requirement, capability and option lists, read from XML
 * attributes and child entries through Simple XML. Instances also pass between Android components
 * as Parcels, where writeToParcel and the Parcel constructor must agree field for field. clone
 * gives a copy whose nested lists are rebuilt from each item's own clone. Other code reads the
 * field through getters, checks its type with the schedule and multi-select helpers, and can
 * replace its type or options with setAttributes.
 */
package com.fenvotor.android.model.camera.field;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class CameraField implements Parcelable {

	@Attribute(required = false)
	@Root(strict = false)
	protected String section = null;

	@Attribute
	protected String name = null;

	@Attribute
	protected String type = null;

	@Attribute(required = false)
	protected boolean required = false;

	@Attribute(required = false)
	protected String value = null;

	@Attribute(required = false)
	protected String identifier = null;

	@Attribute(required = false)
	private String on = null;

	@Attribute(required = false)
	private String off = null;

	@Attribute(required = false)
	private String filter = null;

	/**
	 * Defaults to 0 rather than null, unlike minValue and maxValue, so the Parcel form writes it
	 * as a plain int with no presence byte.
	 */
	@Attribute(required = false, name = "min-length")
	private Integer minLength = 0;

	@Attribute(required = false, name = "max-length")
	private Integer maxLength = 0;

	@Attribute(required = false, name = "match-regex")
	private String regex = null;

	@Attribute(required = false, name = "wifi-match-regex")
	private String wifiRegexString = null;

	/**
	 * Null means no bound was given; the Parcel form keeps that by writing a presence byte before
	 * the int.
	 */
	@Attribute(required = false, name = "min-value")
	private Integer minValue = null;

	@Attribute(required = false, name = "max-value")
	private Integer maxValue = null;

	/**
	 * The nested lists start empty so clone can append copies straight into the new instance's
	 * lists.
	 */
	@ElementList(entry = "requirement", inline = true, required = false)
	private List<CameraRequirement> requirements = new ArrayList<CameraRequirement>();

	@ElementList(entry = "capability", inline = true, required = false)
	private List<CameraCapability> capabilities = new ArrayList<CameraCapability>();

	@ElementList(entry = "option", inline = true, required = false)
	protected List<CameraFieldOption> options = new ArrayList<CameraFieldOption>();

	@Attribute(required = false, name = "align")
	private String align = null;

	@Attribute(required = false, name = "textSize")
	private String textSize = null;

	@Attribute(required = false, name = "valueTextSize")
	private String valueTextSize = null;

	@Attribute(required = false, name = "inputEnabled")
	private String inputEnabled = null;

	@Attribute(required = false, name = "dialogBG")
	private String dialogBG = null;

	@Attribute(required = false, name = "hint")
	private String hint = null;

	@Attribute(required = false, name = "data-source")
	private String datasource = null;

	@Attribute(required = false, name = "cog")
	private String cog = null;

	@Attribute(required = false, name = "popup")
	private boolean popup = false;

	public CameraField() {}

	/**
	 * Reads values in the order writeToParcel writes them: the ten strings, the two lengths, each
	 * optional bound behind its presence byte, then the required flag and the three lists. Fields
	 * that are not written, such as align, hint, cog or popup, come back with their initial
	 * values.
	 */
	public CameraField(Parcel in) {
		this.section = in.readString();
		this.name = in.readString();
		this.type = in.readString();
		this.value = in.readString();
		this.identifier = in.readString();
		this.on = in.readString();
		this.off = in.readString();
		this.filter = in.readString();
		this.regex = in.readString();
		this.wifiRegexString = in.readString();
		this.minLength = in.readInt();
		this.maxLength = in.readInt();
		// A non-zero byte means writeToParcel wrote an int next; with a zero byte no int follows
		// and the bound stays null.
		if (in.readByte() != 0) {
			this.minValue = in.readInt();
		}
		if (in.readByte() != 0) {
			this.maxValue = in.readInt();
		}
		this.required = in.readByte() != 0;

		this.requirements = new ArrayList<CameraRequirement>();
		this.capabilities = new ArrayList<CameraCapability>();
		this.options = new ArrayList<CameraFieldOption>();

		// readList adds into the list it is given, so fresh lists are made first; the class
		// loaders let Android find each element type's CREATOR.
		in.readList(this.requirements, CameraRequirement.class.getClassLoader());
		in.readList(this.capabilities, CameraCapability.class.getClassLoader());
		in.readList(this.options, CameraFieldOption.class.getClassLoader());
	}

	public CameraField(String name, String type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Copies the scalar fields one by one and deep-copies the nested lists through each item's
	 * clone, so edits to the copy's requirements, capabilities or options do not reach this
	 * instance.
	 */
	public CameraField clone() {
		CameraField cloned = new CameraField();

		cloned.section = this.section;
		cloned.name = this.name;
		cloned.type = this.type;
		cloned.required = this.required;
		cloned.value = this.value;
		cloned.identifier = this.identifier;
		cloned.on = this.on;
		cloned.off = this.off;
		cloned.filter = this.filter;
		cloned.minLength = this.minLength;
		cloned.maxLength = this.maxLength;
		cloned.regex = this.regex;
		cloned.wifiRegexString = this.wifiRegexString;
		cloned.minValue = this.minValue;
		cloned.maxValue = this.maxValue;

		for (CameraRequirement item : this.requirements) {
			cloned.requirements.add(item.clone());
		}
		for (CameraCapability item : this.capabilities) {
			cloned.capabilities.add(item.clone());
		}
		for (CameraFieldOption item : this.options) {
			cloned.options.add(item.clone());
		}

		return cloned;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAlign() {
		return align;
	}

	public List<CameraCapability> getCapabilities() {
		return capabilities;
	}

	public String getCog() {
		return cog;
	}

	public String getDatasource() {
		return datasource;
	}

	public String getDefaultValue() {
		return this.value;
	}

	public String getDialogBG() {
		return dialogBG;
	}

	public String getFilter() {
		return filter;
	}

	public String getHint() {
		return hint;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getInputEnabled() {
		return inputEnabled;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public Integer getMinValue() {
		return minValue;
	}

	public String getName() {
		return name;
	}

	public List<CameraFieldOption> getOptions() {
		return options;
	}

	public String getRegex() {
		return regex;
	}

	public List<CameraRequirement> getRequirements() {
		return requirements;
	}

	public String getSection() {
		return section;
	}

	public String getTextSize() {
		return textSize;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns the on string when bOn is true and the off string otherwise, so a toggle state maps
	 * to its stored string.
	 */
	public String getValue(boolean bOn) {
		if (bOn) {
			return on;
		} else {
			return off;
		}
	}

	public String getValueTextSize() {
		return valueTextSize;
	}

	public String getWifiRegexStr() {
		return this.wifiRegexString;
	}

	/**
	 * The literal is compared with equals, so the match is exact and case-sensitive and a null
	 * type gives false.
	 */
	public boolean isMdScheduleList() {
		return "md_schedules".equals(this.type);
	}

	public boolean isMultiSelectList() {
		return "multilist".equals(this.type);
	}

	public boolean isPopup() {
		return popup;
	}

	public boolean isRequired() {
		return required;
	}

	/**
	 * Compares each option's identifier with the argument ignoring case and keeps looping after a
	 * hit; options "A" and "b" with argument "B" return true through the second.
	 */
	public boolean optionsContainIdentifier(String identifier) {
		boolean bContains = false;
		for (CameraFieldOption option : this.options) {
			if (option.getIdentifier().equalsIgnoreCase(identifier)) {
				bContains = true;
			}
		}

		return bContains;
	}

	/**
	 * Only the keys "type" and "options" have an effect and other keys are ignored; each value is
	 * cast directly, so a value of another type throws ClassCastException, and the options list is
	 * stored as given.
	 */
	public void setAttributes(HashMap<String, Object> attributes) {
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			String key = entry.getKey();
			if ("type".equals(key)) {
				this.type = (String) entry.getValue();
			} else if ("options".equals(key)) {
				this.options = (List<CameraFieldOption>) entry.getValue();
			}
		}
	}

	/**
	 * Stores the value upper-cased, so "auto" is kept and returned as "AUTO", whereas setValue
	 * stores it unchanged.
	 */
	public String setDefaultValue(String value) {
		this.value = value.toUpperCase();
		return this.value;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOff(String off) {
		this.off = off;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public void setOptions(List<CameraFieldOption> options) {
		this.options = options;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * This order is the format the Parcel constructor reads: ten strings, minLength and maxLength
	 * as ints, a presence byte and optional int for each bound, the required flag as a byte, then
	 * requirements, capabilities and options.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.section);
		dest.writeString(this.name);
		dest.writeString(this.type);
		dest.writeString(this.value);
		dest.writeString(this.identifier);
		dest.writeString(this.on);
		dest.writeString(this.off);
		dest.writeString(this.filter);
		dest.writeString(this.regex);
		dest.writeString(this.wifiRegexString);
		dest.writeInt(this.minLength);
		dest.writeInt(this.maxLength);
		dest.writeByte((byte) (this.minValue != null ? 1 : 0));
		if (this.minValue != null) {
			dest.writeInt(this.minValue);
		}
		dest.writeByte((byte) (this.maxValue != null ? 1 : 0));
		if (this.maxValue != null) {
			dest.writeInt(this.maxValue);
		}
		dest.writeByte((byte) (this.required ? 1 : 0));

		dest.writeList(this.requirements);
		dest.writeList(this.capabilities);
		dest.writeList(this.options);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CameraField createFromParcel(Parcel in) {
			return new CameraField(in);
		}

		public CameraField[] newArray(int size) {
			return new CameraField[size];
		}
	};
}
