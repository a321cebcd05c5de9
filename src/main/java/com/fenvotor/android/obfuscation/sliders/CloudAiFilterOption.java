package com.fenvotor.android.obfuscation.sliders;

/**
 * One event label with its display colour (a "#rrggbb" string) and how many instances of it an
 * event holds; the count starts at 0.
 */
public class CloudAiFilterOption {
	String label;
	String color;
	int eventCount = 0;

	public CloudAiFilterOption(String label, String color) {
		super();
		this.label = label;
		this.color = color;
	}

	public String getColor() {
		return color;
	}

	public int getEventCount() {
		return eventCount;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
