/*
 * Groups filter options under a heading name, pairing the heading with the list of
 * EventFilterOption entries shown beneath it.
 */
package com.fenvotor.android.obfuscation.sliders;

import java.util.ArrayList;

public class EventFilterResponse {


	String headingName;
	ArrayList<EventFilterOption>list;

	
	public EventFilterResponse(String headingName,
			ArrayList<EventFilterOption> list) {
		super();
		this.headingName = headingName;
		this.list = list;
	}



	public String getHeadingName() {
		return headingName;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this response.
	 */
	public ArrayList<EventFilterOption> getList() {
		return list;
	}



	public void setHeadingName(String headingName) {
		this.headingName = headingName;
	}



	public void setList(ArrayList<EventFilterOption> list) {
		this.list = list;
	}
	
}
