package com.fenvotor.android.model.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.fenvotor.android.lib.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One weekly schedule range: the days it applies to and a start and end time, or all day.
 */
public class ScheduleEntry {
	private static final String		TAG					= "ScheduleEntry";

	/**
	 * Fixed length of 7, Sunday at index 0; every setter copies values into this array and never
	 * replaces it.
	 */
	private final boolean[]			effectiveDays		= { false, false, false, false, false, false, false };
    private String 				entryHash			= null;
    private String 				id					= null;
	private boolean					isAllDay			= false;
	private Integer					startHour			= 0;
	private Integer					startMinute			= 0;
	private Integer					endHour				= 0;
	private Integer					endMinute			= 0;
    private boolean selected;
    private JSONObject range;

    public ScheduleEntry() {
    }

    /**
     * ScheduleEntry constructor.
     *
     * @param allDay					A flag to denote whether the schedule applies to all-day
     * @param startHour					The hour to start this schedule (0..23) - ignored if allDay is true
     * @param startMinute				The minute to start this schedule - ignored if allDay is true 
     * @param endHour					The hour to end this schedule (0..23) - ignored if allDay is true
     * @param endMinute					The minute to end this schedule - ignored if allDay is true
     * @param effectiveDays				A boolean array denoting each effective day (Sunday is at [0] and Saturday is at [6]);
     *                                  an array without exactly 7 elements is ignored
     */
    public ScheduleEntry(boolean allDay, Integer startHour, Integer startMinute, Integer endHour, Integer endMinute, boolean[] effectiveDays) {
        super();
        
        this.isAllDay = allDay;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;

        // Throws NullPointerException on a null array; a length other than 7 leaves all days
        // false.
        if(this.effectiveDays.length == effectiveDays.length) {
            System.arraycopy(effectiveDays, 0, this.effectiveDays, 0, effectiveDays.length);
        }
    }

    /**
     * @return a copy of the boolean array denoting each effective day (Sunday is at [0] and Saturday is at [6])
     */
	public boolean[] getEffectiveDays() {
		boolean[] returnValue = new boolean[effectiveDays.length];
		System.arraycopy(this.effectiveDays, 0, returnValue, 0, this.effectiveDays.length);
		return returnValue;
	}

    /**
     * @return the hour to end this schedule (0..23) - ignored if isAllDay() returns true
     */
	public Integer getEndHour() {
		return endHour;
	}
	
    /**
     * @return the minute to end this schedule - ignored if isAllDay() returns true
     */
	public Integer getEndMinute() {
		return endMinute;
	}

    public String getEntryHash() {
        return entryHash;
    }

    public String getId() {
        return id;
    }

    public JSONObject getRange() {
        return range;
    }

    /**
     * @return the hour to start this schedule (0..23) - ignored if isAllDay() returns true
     */
	public Integer getStartHour() {
		return startHour;
	}
	
    /**
     * @return the minute to start this schedule - ignored if isAllDay() returns true
     */
	public Integer getStartMinute() {
		return startMinute;
	}

    /**
     * @return a boolean denoting whether the schedule applies to all-day
     */
	public boolean isAllDay() {
		return isAllDay;
	}

	public boolean isSelected() {
		return selected;
	}

    /**
     * Sets the flag denoting whether this schedule entry applies to all-day
	 *
	 * @param isAllDay - true if the schedule applies to the whole day
     */
	public void setAllDay(boolean isAllDay) {
		this.isAllDay = isAllDay;
	}

    /**
     * Assigns a boolean array to the denote each effective day of the week.
	 *
	 * @param effectiveDays - if not exactly 7 elements in the array, no change will take place
     */
	public void setEffectiveDays(boolean[] effectiveDays) {
		if(effectiveDays.length == this.effectiveDays.length) {
            System.arraycopy(effectiveDays, 0, this.effectiveDays, 0, effectiveDays.length);
		}
	}

    /**
     * Sets the hour to end this schedule if the hour is valid (between [0..23]) - ignored if isAllDay() returns true
	 *
	 * @param endHour - if not set to a valid value [0..23], this value will be ignored
     */
	public void setEndHour(Integer endHour) {
		// Unboxing throws NullPointerException on a null argument; this also applies to the other
		// Integer setters below.
		if(endHour >= 0 && endHour <= 23) {
			this.endHour = endHour;
		}
	}

    /**
     * Sets the minute to end this schedule if the minute is valid (0 or 30) - ignored if isAllDay() returns true
	 *
	 * @param endMinute - if not set to a valid value (0 or 30), this value will be ignored
     */
	public void setEndMinute(Integer endMinute) {
		// Only half-hour steps are kept; e.g. 15 is ignored and the old minute stays.
		if(endMinute == 0 || endMinute == 30) {
			this.endMinute = endMinute;
		}
	}

    /**
     * A hash assigned to each entry to be used for performing schedule range adds and deletes
	 *
	 * @param entryHash - the string used to identify this entry for performing schedule range adds and deletes
     */
    public void setEntryHash(String entryHash) {
        this.entryHash = entryHash;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRange(JSONObject range) {
        this.range = range;
    }

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

    /**
     * Sets the hour to start this schedule if the hour is valid (between [0..23]) - ignored if isAllDay() returns true
	 *
	 * @param startHour - if not set to a valid value [0..23], this value will be ignored
     */
	public void setStartHour(Integer startHour) {
		if(startHour >= 0 && startHour <= 23) {
			this.startHour = startHour;
		}
	}

    /**
     * Sets the minute to start this schedule if the minute is valid (0 or 30) - ignored if isAllDay() returns true
	 *
	 * @param startMinute - if not set to a valid value (0 or 30), this value will be ignored
     */
	public void setStartMinute(Integer startMinute) {
		if(startMinute == 0 || startMinute == 30) {
			this.startMinute = startMinute;
		}
	}

	/**
	 * A formatted representation of the effective days of this schedule entry.
	 *
	 * @param context
	 * @return the comma-separated names of the effective days, or the "no day set" text if none is set
	 */
	public String dayStringForSchedule(Context context) {
		String[] names = context.getResources().getStringArray(R.array.schedule_day_of_week);

		String dayString = "";
		for(int i = 0; i < effectiveDays.length; i++) {
			if(effectiveDays[i]) {
				if(dayString.equals("")) {
					// Nothing to do at start
				}
				else {
					dayString += ", ";
				}
				
				dayString += names[i];
			}
		}
		
		if(dayString.equals("")) {
			return context.getResources().getString(R.string.schedule_no_day_set);
		}
		else {
			return dayString;
		}
	}
	
	/**
	 * A formatted representation of the time range of this schedule entry.
	 *
	 * @param context
	 * @return the all-day text, or the start and end times separated by the divider text,
	 * followed by the next-day text when the range ends on the following day
	 */
	public String timeStringForSchedule(Context context) {
		String timeString = "";
		
		if(isAllDay) {
			return context.getResources().getString(R.string.schedule_all_day);
		}
		
		// 00:00 to 00:00 is treated as all day, not as a 24-hour range crossing midnight.
		if(startHour == 0 && startMinute == 0 && endHour == 0 && endMinute == 0 ) {
			return context.getResources().getString(R.string.schedule_all_day);
		}

		boolean nextDay = false;
		// An end at or before the start means the range finishes the next day; e.g. 22:00 to
		// 06:00, or 09:30 to 09:30.
		if(startHour > endHour || (startHour.equals(endHour) && startMinute >= endMinute)) {
			nextDay = true;
		}
		
		try {
			// Parses with a fixed US pattern and then formats in the device's own time format from
			// resources.
			DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
			Date startTime = sdf.parse(String.format(Locale.getDefault(), "%1$02d:%2$02d", startHour, startMinute));
			Date endTime = sdf.parse(String.format(Locale.getDefault(), "%1$02d:%2$02d", endHour, endMinute));
			sdf = new SimpleDateFormat(context.getResources().getString(R.string.TIME_FORMAT_HOUR_MINUTES), Locale.getDefault());
			timeString = sdf.format(startTime) + " " + context.getResources().getString(R.string.schedule_time_divider) + " " + sdf.format(endTime);
			if(nextDay) {
				timeString +=  " " + context.getResources().getString(R.string.schedule_next_day);
			}
		}
		catch(Exception ex) {
			timeString = String.format(Locale.getDefault(), "%1$02d", startHour) + ":" + String.format(Locale.getDefault(), "%1$02d", startMinute) + " " +
					context.getResources().getString(R.string.schedule_time_divider) + " " + String.format(Locale.getDefault(), "%1$02d", endHour) + ":" +
					String.format(Locale.getDefault(), "%1$02d", endMinute);
			if(nextDay) {
				timeString +=  " " + context.getResources().getString(R.string.schedule_next_day);
			}
		}
		
		return timeString;
	}
	
	/**
	 * A formatted JSON representation of this schedule entry.
	 *
	 * @param context
	 * @return the JSON string, or null if it could not be built
	 */
	public String toJSON(Context context) {
		return toJSON(context, null);
	}
	
	/**
	 * A formatted JSON representation of this schedule entry.
	 *
	 * @param context
	 * @param scheduleHash - added to the JSON when not null or empty
	 * @return the JSON string, or null if it could not be built
	 */
	public String toJSON(Context context, String scheduleHash) {
		Resources resources = context.getResources();
		
		JSONObject entryJSONObject = new JSONObject();
		try {
			if(scheduleHash != null && scheduleHash.length() > 0) {
				entryJSONObject.put(resources.getString(R.string.json_field_schedule_hash), scheduleHash);
			}
			entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_all_day), isAllDay);
			entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_sun), effectiveDays[0]);
			entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_mon), effectiveDays[1]);
			entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_tue), effectiveDays[2]);
			entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_wed), effectiveDays[3]);
			entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_thu), effectiveDays[4]);
			entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_fri), effectiveDays[5]);
			entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_sat), effectiveDays[6]);

			// Times are left out for all-day entries, so receivers must not expect those fields
			// then.
			if(!isAllDay) {
				entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_start_hour), startHour);			
				entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_start_minute), startMinute);
				entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_end_hour), endHour);
				entryJSONObject.put(resources.getString(R.string.json_field_schedule_entry_end_minute), endMinute);
			}
		}
		catch(Resources.NotFoundException | JSONException ex) {
			Log.i(TAG, ex.toString());
			return null;
		}
		
		Log.i(TAG, entryJSONObject.toString());
		return entryJSONObject.toString();
	}


	/**
	 * Toggles the value in the selected days array to its complement.
	 * @param dayIndex - index of the day (Sunday is 0)
	 * @return the new value of the day, or false if the index is out of range
	 */
	public boolean toggleEffectiveDay(Integer dayIndex) {
		boolean result = false;
		
		// Unboxing throws NullPointerException on a null index; an index out of range changes
		// nothing and returns false.
		if(dayIndex >= 0 && dayIndex < effectiveDays.length) {
			effectiveDays[dayIndex] = !effectiveDays[dayIndex];
			result = effectiveDays[dayIndex];
		}
		
		return result;
	}
}
