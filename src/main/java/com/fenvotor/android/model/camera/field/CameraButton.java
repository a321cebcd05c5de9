/*
 * Holds a camera button read by Simple XML: a required name attribute, an optional identifier, and
 * inline lists of capability, requirement and action child entries. The getters hand back these
 * lists as they are, and none of them is given an initial list here.
 */
package com.fenvotor.android.model.camera.field;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class CameraButton {

	@Attribute
	@Root(strict = false)
	protected String name;

	@Attribute(required = false)
	protected String identifier;

	@ElementList(entry = "capability", inline = true, required = false)
	private List<CameraCapability> capabilities;

	@ElementList(entry = "requirement", inline = true, required = false)
	private List<CameraRequirement> requirements;

	@ElementList(entry = "action", inline = true, required = false)
	private List<CameraButtonAction> actions;

	public List<CameraButtonAction> getActions() {
		return actions;
	}

	public List<CameraCapability> getCapabilities() {
		return capabilities;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public List<CameraRequirement> getRequirements() {
		return requirements;
	}

}
