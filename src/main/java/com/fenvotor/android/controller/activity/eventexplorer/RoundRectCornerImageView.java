/*
 * Image view that draws its content clipped to a rounded rectangle matching the view's current
 * size, with a fixed corner radius of 18.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundRectCornerImageView extends AppCompatImageView {

    /**
     * Used as both the x and y corner radius, in raw canvas units.
     */
    private float radius = 18.0f;
    private Path path;
    private RectF rect;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        path = new Path();
    }
    @Override
    public final void onDraw(Canvas canvas) {
        // Any exception while clipping or drawing is logged and the frame is left undrawn instead
        // of crashing the view.
        try {
            // The rect is rebuilt on each draw so a change in view size is picked up.
            rect = new RectF(0, 0, this.getWidth(), this.getHeight());
            // clip only to the current bounds, not to shapes from earlier draws
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        }catch (Exception e){
            Log.e("largeBitmap=>",e.getMessage());
        }

    }

}
