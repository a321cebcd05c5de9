/*
 * Holds one filter choice: a display label and a flag for whether it is supported, both readable
 * and replaceable through plain getters and setters.
 */
package com.fenvotor.android.obfuscation.sliders;

public class EventFilterOption {
	String label;
	boolean isSupported;



	public EventFilterOption(String label,boolean isSupported) {
		super();
		this.label = label;
		this.isSupported = isSupported;
	}



	public String getLabel() {
		return label;
	}



	public boolean isSupported() {
		return isSupported;
	}



	public void setLabel(String label) {
		this.label = label;
	}



	public void setSupported(boolean isSupported) {
		this.isSupported = isSupported;
	}
	
	
}
