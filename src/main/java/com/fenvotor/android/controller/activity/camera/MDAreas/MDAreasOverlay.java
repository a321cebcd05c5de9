/*
 * Feeds CCRegionsOverlay from the regions list handed to setup: how many there are, which are
 * active, their colours and their four corners, which are parsed from each region's data map.
 * Corner edits made in the view come back through setRegionValues. The fragment is held weakly, so
 * the overlay does not keep it alive.
 */
package com.fenvotor.android.controller.activity.camera.MDAreas;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvotor.android.view.camera.CCRegionsOverlay;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Draws the motion-detection regions of MDAreasFragment over the live image and lets the user draw, move
 * and resize the region of the page shown. Corner values are written back through the fragment as the
 * region's "x0", "y0", "x1" and "y1" strings.
 */
public class MDAreasOverlay extends CCRegionsOverlay {

    /**
     * Starts empty so that get() returns null before setup; setRegionValues then writes corners
     * straight into the region's data.
     */
    private WeakReference<MDAreasFragment> fragment = new WeakReference<>(null);
    private List<MDAreasFragment.MDAreasRegion> regions = null;

    /**
     * The order matches the x0, y0, x1, y1 parameters and indexes the arrays in both regionValues
     * and setRegionValues.
     */
    private static final String[] KEYS = {"x0", "y0", "x1", "y1"};

    public MDAreasOverlay(Context context) {
        super(context);
    }

    public MDAreasOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDAreasOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(MDAreasFragment fragment, List<MDAreasFragment.MDAreasRegion> regions) {
        this.fragment = new WeakReference<>(fragment);
        this.regions = regions;
        invalidate();
    }

    @Override
    protected int regionCount() {
        // Before setup the list is null, so no regions are reported.
        return regions != null ? regions.size() : 0;
    }

    @Override
    protected boolean isRegionActive(int index) {
        MDAreasFragment.MDAreasRegion region = regions.get(index);
        // A region without a data map counts as inactive.
        return region.data != null && region.isActive();
    }

    @Override
    protected int regionColor(int index) {
        return regions.get(index).color;
    }

    @Override
    protected int[] regionValues(int index) {
        MDAreasFragment.MDAreasRegion region = regions.get(index);
        int[] values = new int[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            Object value = region.data.get(KEYS[i]);
            // The region's default for this key is used when the key is absent. String.valueOf
            // accepts both stored strings and numbers, so 12 and "12" both give 12, while "abc"
            // falls back to the default.
            String fallback = region.defaultValueForName(KEYS[i], null);
            try {
                values[i] = Integer.parseInt(String.valueOf(value != null ? value : fallback));
            } catch (NumberFormatException e) {
                values[i] = Integer.parseInt(fallback);
            }
        }
        return values;
    }

    @Override
    protected void setRegionValues(int index, int x0, int y0, int x1, int y1) {
        MDAreasFragment.MDAreasRegion region = regions.get(index);
        MDAreasFragment parent = fragment.get();
        int[] values = {x0, y0, x1, y1};
        for (int i = 0; i < KEYS.length; i++) {
            // If the fragment is alive, each corner goes through onMDAreaValueChanged as a decimal
            // string, one call per key; otherwise the string is put into data directly.
            if (parent != null) {
                parent.onMDAreaValueChanged(region, KEYS[i], Integer.toString(values[i]));
            } else {
                region.data.put(KEYS[i], Integer.toString(values[i]));
            }
        }
    }
}
