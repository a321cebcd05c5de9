/*
 * Describes one camera model entry, read either from an isSupported XML element by Simple XML or
 * from a JSON object through the constructor. It carries a name, alternate name, type, value,
 * platform and version.
 */
package com.fenvotor.android.model.camera.field;

import com.fenvotor.android.utilities.CCJSON;

import org.json.JSONObject;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

public class SupportedCamera
{
	@Attribute
	@Root(strict=false)
	private String name = null;
	
	@Attribute(required=false)
	private String alt = null;
	
	@Attribute(required=false)
	private String type = null;
	
	@Attribute
	private String value = null;
	
	@Attribute(required=false)
	private String platform = null;
	
	@Attribute
	private Integer version = 0;
	
	public String getAlt() {
		return alt;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	
	public Integer getVersion() {
		return version;
	}

	/**
	 * A missing platform counts as mobile, the same rule Section and Step use.
	 */
	public boolean isMobilePlatform() 
	{
		if (platform == null || "mobile".equals(platform)) return true; 
		return false;
	}
	
	public String toString()
	{
		// Example: name X, value Y and version 3 give "X : Y v3".
		return this.name + " : " + this.value + " v" + this.version;
	}
	
	public SupportedCamera(JSONObject json) {
		this.name 		= CCJSON.getString(json, "name");
		this.alt 		= CCJSON.getString(json, "alt");
		this.type 		= CCJSON.getString(json, "type");
		this.value 		= CCJSON.getString(json, "value");
		this.platform 	= CCJSON.getString(json, "platform");
		this.version 	= CCJSON.getInt	  (json, "version");
	}
	
}
