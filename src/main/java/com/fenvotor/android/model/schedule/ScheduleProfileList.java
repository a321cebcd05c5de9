package com.fenvotor.android.model.schedule;

import java.util.ArrayList;

/*
 * ScheduleProfileList contains a collection of ScheduleProfiles
 * 
 * 
 * It is a data object - no validation performed on the contents
 */

public class ScheduleProfileList extends ArrayList<ScheduleProfile> {
	/**
	 * The class adds no members and performs no validation; it exists as a named list type.
	 */
	private static final long serialVersionUID = 7922488763535448519L;

}
