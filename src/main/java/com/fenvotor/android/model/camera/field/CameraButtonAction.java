/*
 * Describes one action of a camera button as read by Simple XML: a required type attribute plus
 * optional inline capability and requirement entries, returned through plain getters with no
 * initial lists.
 */
package com.fenvotor.android.model.camera.field;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class CameraButtonAction {

	@Attribute
	@Root(strict = false)
	protected String type;

	@ElementList(entry = "capability", inline = true, required = false)
	private List<CameraCapability> capabilities;

	@ElementList(entry = "requirement", inline = true, required = false)
	private List<CameraRequirement> requirements;

	public List<CameraCapability> getCapabilities() {
		return capabilities;
	}

	public List<CameraRequirement> getRequirements() {
		return requirements;
	}

	public String getType() {
		return type;
	}

}
