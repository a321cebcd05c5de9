package com.fenvotor.android.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvotor.android.utilities.CCColor;

/**
 * Region editor drawn over a camera's live image (the motion-area and analytic-zone overlays): every active
 * region is drawn as a tinted rectangle in its colour, the current one with corner handles. The current
 * region is edited by touch: dragging a corner resizes it, dragging inside moves it, and dragging outside it
 * draws it anew. Region corners are kept as camera coordinates from 0 to MAX_POSITION on both axes.
 */
public abstract class CCRegionsOverlay extends View {

    public static final int MAX_POSITION = 9999;

    private static final int X0 = 0, Y0 = 1, X1 = 2, Y1 = 3;
    private static final int MOVE = -1, DRAW = -2, NONE = -3;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int currentRegionIndex = 0;

    // touch state: which corner (or MOVE/DRAW) is dragged, where the drag started, the region at its start
    private int dragMode = NONE;
    private float downX, downY;
    private final int[] downValues = new int[4];

    public CCRegionsOverlay(Context context) {
        super(context);
        init();
    }

    public CCRegionsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CCRegionsOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    // ---- the regions, as the subclass holds them ----

    protected abstract int regionCount();

    protected abstract boolean isRegionActive(int index);

    protected abstract int regionColor(int index);

    /**
     * Corner values x0, y0, x1, y1 of the region, each from 0 to MAX_POSITION.
     */
    protected abstract int[] regionValues(int index);

    protected abstract void setRegionValues(int index, int x0, int y0, int x1, int y1);

    public int getCurrentRegionIndex() {
        return currentRegionIndex;
    }

    public void setCurrentRegionIndex(int index) {
        currentRegionIndex = index;
        invalidate();
    }

    // ---- drawing ----

    private float toViewX(int value) {
        return (float) value / MAX_POSITION * getWidth();
    }

    private float toViewY(int value) {
        return (float) value / MAX_POSITION * getHeight();
    }

    private int toValue(float position, int size) {
        if (size <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(MAX_POSITION, Math.round(position / size * MAX_POSITION)));
    }

    private void regionRect(int index, RectF out) {
        int[] v = regionValues(index);
        out.set(toViewX(Math.min(v[X0], v[X1])), toViewY(Math.min(v[Y0], v[Y1])),
                toViewX(Math.max(v[X0], v[X1])), toViewY(Math.max(v[Y0], v[Y1])));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = regionCount();
        for (int i = 0; i < count; i++) {
            if (i == currentRegionIndex || !isRegionActive(i)) {
                continue;
            }
            drawRegion(canvas, i, false);
        }
        // the current region comes last so that it lies on top of the others
        if (currentRegionIndex >= 0 && currentRegionIndex < count && isRegionActive(currentRegionIndex)) {
            drawRegion(canvas, currentRegionIndex, true);
        }
    }

    private void drawRegion(Canvas canvas, int index, boolean current) {
        int color = regionColor(index);
        regionRect(index, rect);
        fillPaint.setColor(CCColor.adjustAlpha(color | 0xff000000, current ? 0.5f : 0.25f));
        strokePaint.setColor(color | 0xff000000);
        canvas.drawRect(rect, fillPaint);
        canvas.drawRect(rect, strokePaint);
        if (current) {
            float radius = handleRadius() / 2;
            canvas.drawCircle(rect.left, rect.top, radius, strokePaint);
            canvas.drawCircle(rect.right, rect.top, radius, strokePaint);
            canvas.drawCircle(rect.left, rect.bottom, radius, strokePaint);
            canvas.drawCircle(rect.right, rect.bottom, radius, strokePaint);
        }
    }

    private float handleRadius() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    // ---- editing ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = currentRegionIndex;
        if (!isEnabled() || index < 0 || index >= regionCount() || !isRegionActive(index)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] v = regionValues(index);
                System.arraycopy(v, 0, downValues, 0, 4);
                downX = x;
                downY = y;
                dragMode = touchedPart(index, x, y);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragMode != NONE) {
                    drag(index, x, y);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragMode = NONE;
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The corner within reach of the touch, else MOVE inside the region, else DRAW.
     */
    private int touchedPart(int index, float x, float y) {
        regionRect(index, rect);
        float reach = handleRadius();
        int[] v = downValues;
        // corners of the values as stored, so a drag keeps the other corner where it is
        float[][] corners = {{toViewX(v[X0]), toViewY(v[Y0])}, {toViewX(v[X1]), toViewY(v[Y0])},
                {toViewX(v[X0]), toViewY(v[Y1])}, {toViewX(v[X1]), toViewY(v[Y1])}};
        for (int c = 0; c < corners.length; c++) {
            if (Math.abs(corners[c][0] - x) <= reach && Math.abs(corners[c][1] - y) <= reach) {
                return c;
            }
        }
        return rect.contains(x, y) ? MOVE : DRAW;
    }

    private void drag(int index, float x, float y) {
        int w = getWidth();
        int h = getHeight();
        int[] v = downValues.clone();
        if (dragMode == MOVE) {
            int dx = toValue(x, w) - toValue(downX, w);
            int dy = toValue(y, h) - toValue(downY, h);
            int left = Math.min(v[X0], v[X1]), right = Math.max(v[X0], v[X1]);
            int top = Math.min(v[Y0], v[Y1]), bottom = Math.max(v[Y0], v[Y1]);
            dx = Math.max(-left, Math.min(MAX_POSITION - right, dx));
            dy = Math.max(-top, Math.min(MAX_POSITION - bottom, dy));
            setRegionValues(index, left + dx, top + dy, right + dx, bottom + dy);
        } else if (dragMode == DRAW) {
            int ax = toValue(downX, w), ay = toValue(downY, h), bx = toValue(x, w), by = toValue(y, h);
            setRegionValues(index, Math.min(ax, bx), Math.min(ay, by), Math.max(ax, bx), Math.max(ay, by));
        } else {
            // corner 0: x0/y0, 1: x1/y0, 2: x0/y1, 3: x1/y1
            int xKey = (dragMode == 0 || dragMode == 2) ? X0 : X1;
            int yKey = (dragMode == 0 || dragMode == 1) ? Y0 : Y1;
            v[xKey] = toValue(x, w);
            v[yKey] = toValue(y, h);
            setRegionValues(index, Math.min(v[X0], v[X1]), Math.min(v[Y0], v[Y1]), Math.max(v[X0], v[X1]), Math.max(v[Y0], v[Y1]));
        }
        invalidate();
    }
}
