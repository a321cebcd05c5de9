/*
 * Builds ScheduleEntry objects, reads their toJSON output back with org.json, and checks each
 * field. The field names come from string resources, looked up through the application context.
 * The tests cover a timed entry with a schedule hash, and an all-day entry built with a days array
 * of the wrong length.
 */
package com.fenvotor.android.model.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvotor.android.lib.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleEntryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Looks up field names from resources, so the checks follow the same key strings that toJSON
     * uses.
     */
    private String key(int id) {
        return context.getString(id);
    }

    @Test
    public void timedEntryCarriesDaysTimesAndHash() throws Exception {
        // Only indices 1 and 5 are true; the assertions expect Monday to be set and Sunday not.
        boolean[] days = {false, true, false, false, false, true, false};
        // Arguments are all-day false, start 8:30 and end 17:00. Passing "s1" puts that value
        // under the schedule hash field.
        JSONObject json = new JSONObject(new ScheduleEntry(false, 8, 30, 17, 0, days).toJSON(context, "s1"));
        assertEquals("s1", json.getString(key(R.string.json_field_schedule_hash)));
        assertTrue(json.getBoolean(key(R.string.json_field_schedule_entry_mon)));
        assertFalse(json.getBoolean(key(R.string.json_field_schedule_entry_sun)));
        assertEquals(8, json.getInt(key(R.string.json_field_schedule_entry_start_hour)));
        assertEquals(30, json.getInt(key(R.string.json_field_schedule_entry_start_minute)));
        assertEquals(17, json.getInt(key(R.string.json_field_schedule_entry_end_hour)));
    }

    @Test
    public void allDayEntryLeavesTimesOutAndWrongDayCountIsIgnored() throws Exception {
        // An all-day entry with only three days and no hash: the output has the all-day flag, but
        // no start hour and no hash field.
        JSONObject json = new JSONObject(new ScheduleEntry(true, 8, 0, 9, 0, new boolean[3]).toJSON(context));
        assertTrue(json.getBoolean(key(R.string.json_field_schedule_entry_all_day)));
        assertFalse(json.has(key(R.string.json_field_schedule_entry_start_hour)));
        assertFalse(json.has(key(R.string.json_field_schedule_hash)));
        // The three-element array is not used for days; Saturday is still written, as false.
        assertFalse(json.getBoolean(key(R.string.json_field_schedule_entry_sat)));
    }
}
