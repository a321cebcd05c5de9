/*
 * Lays out up to four motion detection areas for one camera as colored rectangles over a black 4:3
 * background, with one selector button per area in two columns on its right. The delegate supplies
 * the areas for the current camera hash, so setDelegate and setCameraHash must both be called, and
 * the view must have a size, before anything is drawn. Each redraw removes all children and adds
 * back cached area views and buttons, reusing them by index. The selection is held in
 * selectedIndex and kept in step between rectangles and buttons, and a button click reports the
 * new index to the delegate.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.MotionDetectionArea;

import java.util.ArrayList;

public class MotionDetectionAreaViewLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Wherever redraw uses BUTTON_SIZE and MINIMUM_PADDING, it multiplies them by the display
     * density.
     */
    private static int BUTTON_PADDING = 5;
    private static int BUTTON_SIZE = 30;
    private static int MINIMUM_PADDING = 10;
    private String cameraHash = null;
    private MotionDetectionAreaViewDelegate delegate = null;
    /**
     * Content size inside the padding, set by onSizeChanged; it stays zero until the first size
     * change, and redraw does nothing while the width is not positive.
     */
    private float mDrawWidth = 0.0f;
    private float mDrawHeight = 0.0f;
    private View mAreaBackground;
    /**
     * Cached per-index views kept across redraws, so color, index and click listener are set only
     * when a view is first created.
     */
    private ArrayList<MotionDetectionAreaSelectorButton> mAreaButtons;
    private ArrayList<MotionDetectionAreaView> mAreaViews;
    /**
     * Index into the delegate's area list; if it matches no drawn area, nothing is shown as
     * selected.
     */
    private int selectedIndex = 0;
    /**
     * One color per area, so the array length of four also caps how many areas are drawn.
     */
    private int[] mdAreaColors = new int[4];

    public interface MotionDetectionAreaViewDelegate {
        void didSelectMDArea(Integer index);

        ArrayList<MotionDetectionArea> motionDetectionAreasForCameraHash(String cameraHash);
    }

    private void initializeColors(Context context) {
        this.mAreaButtons = new ArrayList<>();
        this.mAreaViews = new ArrayList<>();
        this.mdAreaColors[0] = ContextCompat.getColor(context, R.color.md_area_red);
        this.mdAreaColors[1] = ContextCompat.getColor(context, R.color.md_area_green);
        this.mdAreaColors[2] = ContextCompat.getColor(context, R.color.md_area_blue);
        this.mdAreaColors[3] = ContextCompat.getColor(context, R.color.md_area_yellow);
    }

    public MotionDetectionAreaViewLayout(Context context) {
        super(context);
        initializeColors(context);
    }

    public MotionDetectionAreaViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeColors(context);
    }

    public MotionDetectionAreaViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeColors(context);
    }

    public void setDelegate(MotionDetectionAreaViewDelegate Delegate) {
        this.delegate = Delegate;
    }

    public void setCameraHash(String CameraHash) {
        this.cameraHash = CameraHash;
    }

    /**
     * Rebuilds the children with the new selection but does not force invalidate or requestLayout.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        redraw(false);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mDrawWidth = ((float) w) - ((float) (getPaddingLeft() + getPaddingRight()));
        this.mDrawHeight = ((float) h) - ((float) (getPaddingTop() + getPaddingBottom()));
        redraw(false);
    }

    public void redraw() {
        redraw(true);
    }

    /**
     * Nothing is rebuilt if the camera hash, the delegate or a positive draw width is missing, or
     * if the delegate returns null for the hash.
     */
    private void redraw(boolean force) {
        String cameraHash = this.cameraHash;
        if (!(cameraHash == null || this.delegate == null || this.mDrawWidth <= 0.0f)) {
            ArrayList<MotionDetectionArea> areas = this.delegate.motionDetectionAreasForCameraHash(cameraHash);
            if (areas != null) {
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                // Example: with two areas, density 2 and not a tablet, (10 + 30 + 35) * 2 = 150
                // pixels are reserved for the button columns.
                float buttonWidth = (float) ((MINIMUM_PADDING + BUTTON_SIZE + (areas.size() > 1 ? BUTTON_SIZE + BUTTON_PADDING : 0)) * density * (getResources().getBoolean(R.bool.isTablet) ? 2 : 1));
                // Rows are ceil(n / 2); with three areas and density 2 this gives (2 - 1) * 5 + 2
                // * 30 * 2 = 125 pixels.
                float buttonHeight = (float) ((Math.ceil(areas.size() / 2.0d) - 1.0d) * BUTTON_PADDING + Math.ceil(areas.size() / 2.0d) * BUTTON_SIZE * (double) density);
                float dw = this.mDrawWidth - buttonWidth;
                float dh = this.mDrawHeight;
                // Fit a 4:3 area into the space left of the buttons
                double widthForHeight = Math.ceil(dh * 4.0d / 3.0d);
                double heightForWidth = Math.ceil(dw * 3.0d / 4.0d);
                // Example: a 1000 by 600 draw size with 150 reserved gives dw 850; widthForHeight
                // 800 fits, heightForWidth 638 exceeds 600, so dw becomes 800 and the area is 800
                // by 600.
                if (widthForHeight > dw) {
                    dh = (float) heightForWidth;
                } else if (heightForWidth > this.mDrawHeight) {
                    dw = (float) widthForHeight;
                }
                // Centers the background in the leftover width; in the example above px = (1000 -
                // 950) / 2 = 25 and py = 0.
                int px = (int) (this.mDrawWidth - (buttonWidth + dw)) / 2;
                int py = (int) (this.mDrawHeight - dh) / 2;
                int qx = (int) (px + dw);
                int qy = (int) (py + dh);
                // The background is created once and re-added on each redraw; MEASURED_STATE_MASK
                // is opaque black.
                if (this.mAreaBackground == null) {
                    this.mAreaBackground = new View(getContext());
                    this.mAreaBackground.setBackgroundColor(ViewCompat.MEASURED_STATE_MASK);
                }
                LayoutParams layout = new LayoutParams(qx - px, qy - py);
                layout.leftMargin = px;
                layout.topMargin = py;
                addView(this.mAreaBackground, layout);
                View selView = null;
                for (int i = 0; i < areas.size() && i < this.mdAreaColors.length; i++) {
                    MotionDetectionArea area = areas.get(i);
                    // Corners arrive as strings on a 0 to 10000 scale; x0 "2500" with dw 800 and
                    // px 25 puts the left edge at 225.
                    float lox = ((float) Integer.parseInt((String) area.get("x0"))) / 10000.0f;
                    float hix = ((float) Integer.parseInt((String) area.get("x1"))) / 10000.0f;
                    float loy = ((float) Integer.parseInt((String) area.get("y0"))) / 10000.0f;
                    float hiy = ((float) Integer.parseInt((String) area.get("y1"))) / 10000.0f;
                    Rect rect = new Rect((int) (lox * dw) + px, (int) (loy * dh) + py, (int) (hix * dw) + px, (int) (hiy * dh) + py);
                    MotionDetectionAreaView view;
                    // Reuse the cached view for this index, or create one and fix its color and
                    // listener.
                    if (i < this.mAreaViews.size()) {
                        view = this.mAreaViews.get(i);
                    } else {
                        view = new MotionDetectionAreaView(getContext());
                        view.setColor(this.mdAreaColors[i]);
                        view.setOnClickListener(this);
                        this.mAreaViews.add(view);
                    }
                    if (i == this.selectedIndex) {
                        view.setSelected(true);
                        selView = view;
                    } else {
                        view.setSelected(false);
                    }
                    LayoutParams vlayout = new LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
                    vlayout.leftMargin = rect.left;
                    vlayout.topMargin = rect.top;
                    addView(view, vlayout);
                    MotionDetectionAreaSelectorButton button;
                    if (i < this.mAreaButtons.size()) {
                        button = this.mAreaButtons.get(i);
                    } else {
                        button = new MotionDetectionAreaSelectorButton(getContext());
                        button.setColor(this.mdAreaColors[i]);
                        button.setIndex(i);
                        button.setOnClickListener(this);
                        this.mAreaButtons.add(button);
                    }
                    if (i == this.selectedIndex) {
                        button.setSelected(true);
                    } else {
                        button.setSelected(false);
                    }
                    LayoutParams layout2 = new LayoutParams((int) (((float) BUTTON_SIZE) * density), (int) (((float) BUTTON_SIZE) * density));
                    // Buttons sit in two columns to the right of the area background
                    layout2.leftMargin = (int) (((BUTTON_SIZE + BUTTON_PADDING) * (i % 2) + MINIMUM_PADDING) * density + qx);
                    // Offset that centers the button column vertically in the full draw height.
                    double top = (this.mDrawHeight - buttonHeight) / 2.0d;
                    // Integer division gives the row, so buttons 2 and 3 sit one row below buttons
                    // 0 and 1.
                    layout2.topMargin = (int) (Math.ceil(i / 2) * density * (BUTTON_SIZE + BUTTON_PADDING) + top);
                    addView(button, layout2);
                }
                // Moving the selected rectangle to the end of the child list draws it above any
                // overlapping area.
                if (selView != null) {
                    selView.bringToFront();
                }
            }
        }
        // Only the public redraw forces a new layout pass, and only while a camera hash is set.
        if (this.cameraHash != null && force) {
            invalidate();
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Area rectangles also send their clicks here, but only selector buttons change the
        // selection.
        if (v instanceof MotionDetectionAreaSelectorButton) {
            MotionDetectionAreaSelectorButton button = (MotionDetectionAreaSelectorButton) v;
            int i = this.selectedIndex;
            // Clears the old selection only when it indexes an existing button; a stale index is
            // just skipped.
            if (i >= 0 && this.mAreaButtons.size() > i) {
                this.mAreaButtons.get(this.selectedIndex).setSelected(false);
                this.mAreaViews.get(this.selectedIndex).setSelected(false);
            }
            this.selectedIndex = button.getIndex();
            button.setSelected(true);
            this.mAreaViews.get(this.selectedIndex).setSelected(true);
            MotionDetectionAreaViewDelegate motionDetectionAreaViewDelegate = this.delegate;
            if (motionDetectionAreaViewDelegate != null) {
                motionDetectionAreaViewDelegate.didSelectMDArea(Integer.valueOf(this.selectedIndex));
            }
        }
    }
}
