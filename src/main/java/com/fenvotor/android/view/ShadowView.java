package com.fenvotor.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Floating copy of a camera tile while it is dragged: the tile's image with a drop shadow around
 * it. The view is meant to be shadowRadius larger than the tile on every side; the image is drawn
 * inset by that margin and the shadow fills it.
 */
public class ShadowView extends View {
    private final BitmapDrawable drawable;
    private final float shadowRadius;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowView(Context context, BitmapDrawable drawable, float shadowRadius) {
        super(context);
        this.drawable = drawable;
        this.shadowRadius = shadowRadius;

        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, Color.BLACK);
        // Shadow layers on shapes are only drawn by the software renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int inset = (int) shadowRadius;
        int right = getWidth() - inset;
        int bottom = getHeight() - inset;
        canvas.drawRect(inset, inset, right, bottom, shadowPaint);
        drawable.setBounds(inset, inset, right, bottom);
        drawable.draw(canvas);
    }
}
