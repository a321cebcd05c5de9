/*
 * Drives CCSelectorActivity under Robolectric with three titled items, the first preselected, and
 * checks through a recording listener what the activity reports. In single-selection mode one tap
 * replaces the choice and closes the activity. In multi-selection mode taps toggle rows and the
 * result is reported on back. Items, listener and key data go through CCSelectorListenerManager
 * before the activity is built, and rows are tapped only after the list is laid out.
 */
package com.fenvotor.android.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.model.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CCSelectorActivityTest {
    /**
     * A minimal item whose title is its name; the selected flag is passed to the superclass.
     */
    static class Named extends CCSelectorActivity.Item {
        final String name;
        Named(String name, boolean selected) { super(selected); this.name = name; }
        @Override public String title() { return name; }
    }

    /**
     * Keeps the last onComplete arguments and counts didSelectItem calls; deselections are
     * ignored.
     */
    static class Recorder implements CCSelectorActivity.CCSelectorListener {
        ArrayList<CCSelectorActivity.Item> result;
        HashMap<String, Object> keyData;
        int selects;
        @Override public void onComplete(ArrayList<CCSelectorActivity.Item> items, HashMap<String, Object> keyData) { result = items; this.keyData = keyData; }
        @Override public void didSelectItem(CCIndexPath indexPath, CCSelectorActivity.Adapter adapter) { selects++; }
        @Override public void didDeselectItem(CCIndexPath indexPath, CCSelectorActivity.Adapter adapter) { }
    }

    private final Recorder recorder = new Recorder();
    private final HashMap<String, Object> keyData = new HashMap<>();

    @Before
    public void setUp() {
        Model.init(RuntimeEnvironment.getApplication());
        // This key data must come back unchanged in onComplete, as the single-selection test
        // checks.
        keyData.put("key", "record_mode");
    }

    private CCSelectorActivity open(boolean multiSelect) {
        CCSelectorActivity.Items items = new CCSelectorActivity.Items();
        items.add(new Named("a", true));
        items.add(new Named("b", false));
        items.add(new Named("c", false));
        // Registered before the activity is built so it finds these items and this listener when
        // it starts.
        CCSelectorActivity.CCSelectorListenerManager.getInstance().set(recorder, items, keyData);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCSelectorActivity.class)
                .putExtra(CCSelectorActivity.EXTRA_MULTI_SELECT, multiSelect);
        // setup() takes the activity through create, start and resume.
        ActivityController<CCSelectorActivity> controller = Robolectric.buildActivity(CCSelectorActivity.class, intent).setup();
        return controller.get();
    }

    /** Lays the list out and taps an item row; adapter position 0 is the hidden section header. */
    private void tapRow(CCSelectorActivity activity, int row) {
        RecyclerView list = activity.recyclerView;
        // Without an exact measure and a layout pass the RecyclerView has no child views, so the
        // holder lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
    }

    private boolean[] selectedFlags() {
        // Reads the items from the last onComplete; result stays null until one arrives.
        boolean[] flags = new boolean[recorder.result.size()];
        for (int i = 0; i < flags.length; i++) flags[i] = recorder.result.get(i).selected;
        return flags;
    }

    @Test
    public void singleSelectionReplacesTheChoiceAndCloses() {
        CCSelectorActivity activity = open(false);
        // Row 2 is item c, so a and b must end unselected.
        tapRow(activity, 2);

        assertTrue(activity.isFinishing());
        assertEquals(3, recorder.result.size());
        assertFalse(selectedFlags()[0]);
        assertFalse(selectedFlags()[1]);
        assertTrue(selectedFlags()[2]);
        assertEquals("record_mode", recorder.keyData.get("key"));
    }

    @Test
    public void multiSelectionTogglesRowsAndReportsAllOnBack() {
        CCSelectorActivity activity = open(true);
        tapRow(activity, 1);
        tapRow(activity, 0);   // deselects the preselected row
        assertFalse(activity.isFinishing());
        // In multi-selection mode tapping did not finish the activity, so onComplete runs only on
        // leaving with back.
        activity.onBackPressed();

        // Only the tap on row 1 selects; the tap on row 0 is a deselection and is not counted.
        assertEquals(1, recorder.selects);
        assertFalse(selectedFlags()[0]);
        assertTrue(selectedFlags()[1]);
        assertFalse(selectedFlags()[2]);
    }
}
