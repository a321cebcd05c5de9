/*
 * Describes one numbered step of a camera setup flow. Simple XML fills it from attributes and
 * inline lists of fields, requirements, capabilities, buttons and fields shown after the buttons.
 * With no setters, its state comes from parsing and is read through getters.
 */
package com.fenvotor.android.model.camera.field;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class Step
{
	/**
	 * This attribute is required, so a step element without value fails to parse; the default of 0
	 * holds only for instances the parser did not build.
	 */
	@Attribute
	@Root(strict=false)
	private Integer value = 0;
	
	@Attribute(required=false)
	private String type = null;
	
	@Attribute(required=false)
	private String identifier = null;
	
	/**
	 * Left null when the attribute is absent, so isAuto returns null rather than false and callers
	 * must check before unboxing.
	 */
	@Attribute(required=false)
	private Boolean auto = null;
	
	@Attribute(required=false)
	private Boolean allowPrevious = true;

	@Attribute(required=false)
	private String platform = "mobile";
	
	@ElementList(inline=true, required=false, entry="field")
	private List<CameraField> fields;
	
	@ElementList(inline=true, required=false, entry="requirement")
	private List<CameraRequirement> requirements 	= new ArrayList<CameraRequirement>();
	
	@ElementList(inline=true, required=false, entry="capability")
	private List<CameraCapability> capabilities 	= new ArrayList<CameraCapability>();
	
	@ElementList(inline=true, required=false, entry="button")
	private List<CameraButton> buttons = new ArrayList<CameraButton>();
	
	@ElementList(inline=true, required=false, entry="field_post_button")
	private List<CameraField> field_post_button;
	
	public Boolean doesAllowPrevious() {
		return allowPrevious;
	}
	
	public List<CameraButton> getButtons() {
		return buttons;
	}
	
	public List<CameraCapability> getCapabilities() {
		return capabilities;
	}
	
	/**
	 * When the XML had no field entries, this creates and stores an empty list on first use, so
	 * later calls return the same list and additions are kept.
	 */
	public List<CameraField> getFields() 
	{
		if (fields == null) fields = new ArrayList<CameraField>();
		return fields;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	
	public String getPlatform() {
		return platform;
	}
	
	public List<CameraField> getPostButtonFields() 
	{
		if (field_post_button == null) field_post_button = new ArrayList<CameraField>();
		return field_post_button;
	}
	
	public List<CameraRequirement> getRequirements() {
		return requirements;
	}
	
	public String getType() {
		return type;
	}
	
	public Integer getValue() 
	{
		return value;
	}
	
	public Boolean isAuto() {
		return auto;
	}
	
	public boolean isMobilePlatform() 
	{
		if (platform == null || platform.equals("mobile")) return true; 
		return false;
	}
	
	
	
}
