/*
 * Holds a camera type read by Simple XML, with its name, identifier and value, an autoConfig flag,
 * and inline lists of sections and steps. Steps are looked up by number and auto flag, sections by
 * type, and a field value by field name across the fields of every section.
 */
package com.fenvotor.android.model.camera.field;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class CameraType {

	@Attribute
	@Root(strict = false)
	private String name = null;

	@Attribute
	private String identifier = null;

	@Attribute
	private String value = null;

	@Attribute(required = false)
	private boolean autoConfig = false;

	@ElementList(entry = "section", inline = true, required = false)
	private List<Section> sections = new ArrayList<Section>();

	@ElementList(entry = "step", inline = true, required = false)
	private List<Step> steps = new ArrayList<Step>();

	public String toString() {
		String cameraTypeStr = "CameraType { name : " + this.name + " ; value : " + this.value + " ; identifier : "
				+ this.identifier + " ; autoConfig : " + this.autoConfig;
		for (Step step : this.steps) {
			cameraTypeStr += "\n" + step.toString();
		}
		for (Section section : this.sections) {
			cameraTypeStr += "\n" + section.toString();
		}
		cameraTypeStr += " }";
		return cameraTypeStr;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	/**
	 * Among mobile-platform steps numbered above value whose auto flag is unset or equal to auto,
	 * returns the one with the smallest number, or null if none qualifies. For example steps 1, 4
	 * and 3 with value 1 give step 3.
	 */
	public Step getNextStep(Integer value, Boolean auto) {
		Step nextStep = null;
		for (Step step : this.steps) {
			if (step.isMobilePlatform() && step.getValue() > value) {
				if (step.isAuto() == null || step.isAuto() == auto) {
					if (nextStep == null || nextStep.getValue() > step.getValue()) {
						nextStep = step;
					}
				}
			}
		}
		return nextStep;
	}

	public List<Section> getSections() {
		return sections;
	}

	/**
	 * A null or empty sectionType gives an empty list, never null.
	 */
	public ArrayList<Section> getSectionsForType(String sectionType) {
		ArrayList<Section> sectionsForType = new ArrayList<Section>();
		if (sectionType != null && sectionType.length() > 0) {
			for (Section section : this.sections) {
				if (sectionType.equals(section.getType())) {
					sectionsForType.add(section);
				}
			}
		}
		return sectionsForType;
	}

	/**
	 * Passes a null auto, so a step whose auto flag is set does not match and only steps without
	 * one are returned.
	 */
	public Step getStep(Integer value) {
		return getStep(value, null);
	}

	public Step getStep(Integer value, Boolean auto) {
		for (Step step : this.steps) {
			if (value != null && value.equals(step.getValue())) {
				if (step.isAuto() == null || step.isAuto() == auto) {
					return step;
				}
			}
		}
		return null;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns "" when no field has that name; break only leaves the inner loop, so a match in a
	 * later section replaces one from an earlier section.
	 */
	public String getValueForFieldName(String fieldName) {
		String value = "";
		for (Section section : this.sections) {
			for (CameraField field : section.getFields()) {
				if (field.getName().equals(fieldName)) {
					value = field.getValue();
					break;
				}
			}
		}
		return value;
	}

	public void setAutoConfig(boolean autoConfig) {
		this.autoConfig = autoConfig;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
