/*
 * Holds one section of a camera setup description. Simple XML fills it from attributes and inline
 * child lists through the no-argument constructor, or code builds it from a type and section name.
 * Callers read the attributes and the nested field, requirement and capability lists through
 * getters, and use isMobilePlatform to decide whether the section applies to the mobile client.
 */
package com.fenvotor.android.model.camera.field;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class Section
{
	@Attribute(required=false)
	@Root(strict=false)
	private String section = null;
	
	/**
	 * This is the only attribute without required=false, so Simple XML rejects a section element
	 * that lacks type.
	 */
	@Attribute
	private String type = null;
	
	@Attribute(required=false)
	private String identifier = null;
	
	/**
	 * Stays mobile when the attribute is absent, so untagged sections count as mobile.
	 */
	@Attribute(required=false)
	private String platform = "mobile";

	@Attribute(required=false)
	private String on = null;
	
	@Attribute(required=false)
	private String off = null;
	
	@Attribute(required=false)
	protected String value = null;
	
	
	@ElementList(inline=true, required=false, entry="field")
	private List<CameraField> fields = new ArrayList<CameraField>();
	
	@ElementList(inline=true, required=false, entry="requirement")
	private List<CameraRequirement> requirements 	= new ArrayList<CameraRequirement>();
	
	@ElementList(inline=true, required=false, entry="capability")
	private List<CameraCapability> capabilities 	= new ArrayList<CameraCapability>();
	
	
	public Section()
	{
		//Default constructor required for SimpleXML
	}
	
	public Section(String type, String section)
	{
		this.type 	= type;
		this.section	= section;
	}
	
	public List<CameraCapability> getCapabilities() {
		return capabilities;
	}

	/**
	 * When fields was set to null, this returns a new empty list without storing it, so anything
	 * added to the result is lost; use setFields to keep items.
	 */
	public List<CameraField> getFields() {
		if (fields == null) return new ArrayList<CameraField>();
		return fields;
	}

	
	
	public String getIdentifier() {
		return identifier;
	}

	
	public String getOff() 		{	return off;			}
	public String getOn() 		{	return on;			}
	public String getPlatform() {	return platform;	}
	
	public List<CameraRequirement> getRequirements() {
		return requirements;
	}

	public String getSection() {
		return section;
	}

	public String getType() {
		return type;
	}
	
	public String getValue() 
	{
		return value;
	}

	/**
	 * Returns true for a null platform as well as for mobile, so clearing it with
	 * setPlatform(null) still keeps the section on mobile.
	 */
	public boolean isMobilePlatform() 
	{
		if (platform == null || "mobile".equals(platform)) return true; 
		return false;
	}

	public void setCapabilities(List<CameraCapability> capabilities) {
		this.capabilities = capabilities;
	}

	public void setFields(List<CameraField> fields) {
		this.fields = fields;
	}
	
	

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setOff(String off) {
		this.off = off;
	}

	public void setOn(String on) {
		this.on = on;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setRequirements(List<CameraRequirement> requirements) {
		this.requirements = requirements;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public void setValue(String value) 
	{
		this.value = value;
	}

	
}
