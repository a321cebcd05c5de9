/*
 * Named list type for ScheduleEntry items, with behaviour from ArrayList.
 */
package com.fenvotor.android.model.schedule;

import java.util.ArrayList;

public class ScheduleEntryList extends ArrayList<ScheduleEntry> {
    private static final long serialVersionUID = 7922488763535448518L;
}
