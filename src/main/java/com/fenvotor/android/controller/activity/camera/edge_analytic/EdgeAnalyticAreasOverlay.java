package com.fenvotor.android.controller.activity.camera.edge_analytic;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.view.camera.CCRegionsOverlay;

import java.lang.ref.WeakReference;

/**
 * Draws the zones of the edge analytic shown in EdgeAnalyticFragment over the live image (the enabled
 * zones, each in the colour of its page) and lets the user draw, move and resize the zone of the page shown.
 * A zone's corners are its "x0", "y0", "x1" and "y1" fields, kept in the EdgeAnalyticManager's saved values
 * like every other zone field; a zone without such fields covers the whole image and is not editable.
 */
public class EdgeAnalyticAreasOverlay extends CCRegionsOverlay {

    private static final String[] KEYS = {"x0", "y0", "x1", "y1"};

    /**
     * Held weakly so the overlay does not keep a closed fragment alive.
     */
    private WeakReference<EdgeAnalyticFragment> fragment = new WeakReference<>(null);
    private EdgeAnalyticManager.EdgeAnalyticField_Area areaField = null;
    private int zoneCount = 0;

    public EdgeAnalyticAreasOverlay(Context context) {
        super(context);
    }

    public EdgeAnalyticAreasOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EdgeAnalyticAreasOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null area field (an analytic without zones) leaves nothing to draw.
     */
    public void setup(EdgeAnalyticFragment fragment, EdgeAnalyticManager.EdgeAnalyticField_Area areaField, int zoneCount) {
        this.fragment = new WeakReference<>(fragment);
        this.areaField = areaField;
        // Forced to 0 without an area field, so regionCount reports nothing to draw.
        this.zoneCount = areaField != null ? zoneCount : 0;
        invalidate();
    }

    /**
     * The field of the given zone whose key matches, or null when the zone has no such corner.
     */
    private EdgeAnalyticManager.EdgeAnalyticField cornerField(int index, String key) {
        for (EdgeAnalyticManager.EdgeAnalyticField field : areaField.fieldsForZoneIndex(index)) {
            if (key.equals(field.key())) {
                return field;
            }
        }
        return null;
    }

    @Override
    protected int regionCount() {
        return zoneCount;
    }

    @Override
    protected boolean isRegionActive(int index) {
        return areaField.zoneIsEnabledAtIndex(index);
    }

    @Override
    protected int regionColor(int index) {
        // White when the fragment, its pager adapter or its analytic is gone.
        EdgeAnalyticFragment parent = fragment.get();
        EdgeAnalyticManager.EdgeAnalytic analytic = (parent != null && parent.pagerAdapter != null) ? parent.pagerAdapter.analytic : null;
        // zone N is shown on page N + 1
        return analytic != null ? analytic.pageSquareColor(index + 1) : 0xffffffff;
    }

    @Override
    protected int[] regionValues(int index) {
        // Starts as the whole image, 0 to MAX_POSITION on both axes. A missing or unreadable
        // corner keeps its value.
        int[] values = {0, 0, MAX_POSITION, MAX_POSITION};
        for (int i = 0; i < KEYS.length; i++) {
            EdgeAnalyticManager.EdgeAnalyticField field = cornerField(index, KEYS[i]);
            if (field != null) {
                Object value = EdgeAnalyticManager.getInstance().getSavedValueForField(field, areaField, index);
                try {
                    // Saved values may be numbers or strings. A number 120.7 gives 120, while the
                    // string "120.7" fails to parse and keeps the default.
                    values[i] = value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
                } catch (NumberFormatException e) {
                    // keeps the whole-image corner
                }
            }
        }
        return values;
    }

    @Override
    protected void setRegionValues(int index, int x0, int y0, int x1, int y1) {
        int[] values = {x0, y0, x1, y1};
        for (int i = 0; i < KEYS.length; i++) {
            EdgeAnalyticManager.EdgeAnalyticField field = cornerField(index, KEYS[i]);
            // A zone without corner fields is left unchanged, so it stays whole-image.
            if (field != null) {
                EdgeAnalyticManager.getInstance().setSavedValueForField(field, values[i], areaField, index);
            }
        }
    }
}
