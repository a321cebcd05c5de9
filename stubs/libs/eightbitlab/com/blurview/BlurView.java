// Stand-in for BlurView 2.0.x's eightbitlab.com.blurview.BlurView (com.github.Dimezis:BlurView, not served):
// a FrameLayout that shows a blurred copy of the root view's content behind it, tinted with an overlay color.
// The blur is done by drawing the root into a bitmap shrunk by about half the radius and drawing that back
// with bilinear filtering (the real library uses RenderScript/RenderEffect on a shrunk copy).
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {

    private static boolean drawingRoot;

    private ViewGroup rootView;
    private Drawable frameClearDrawable;
    private float blurRadius = 16f;
    private int overlayColor;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Only the Context constructor, so unlike the real view it cannot be inflated from a layout.
     */
    public BlurView(Context context) {
        super(context);
    }

    public BlurViewFacade setupWith(ViewGroup rootView) {
        this.rootView = rootView;
        setWillNotDraw(false);
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable frameClearDrawable) {
        this.frameClearDrawable = frameClearDrawable;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.blurRadius = radius;
        invalidate();
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root is drawn into the blur bitmap, this view (part of the root) leaves itself out.
        if (drawingRoot) {
            return;
        }
        if (rootView != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.max(1f, blurRadius / 2f);
            Bitmap blurred = Bitmap.createBitmap((int) Math.ceil(getWidth() / scale), (int) Math.ceil(getHeight() / scale), Bitmap.Config.ARGB_8888);
            Canvas blurCanvas = new Canvas(blurred);
            int[] own = new int[2];
            int[] root = new int[2];
            getLocationInWindow(own);
            rootView.getLocationInWindow(root);
            blurCanvas.scale(1f / scale, 1f / scale);
            blurCanvas.translate(root[0] - own[0], root[1] - own[1]);
            if (frameClearDrawable != null) {
                frameClearDrawable.setBounds(0, 0, rootView.getWidth(), rootView.getHeight());
                frameClearDrawable.draw(blurCanvas);
            }
            drawingRoot = true;
            try {
                rootView.draw(blurCanvas);
            } finally {
                drawingRoot = false;
            }
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), bitmapPaint);
            blurred.recycle();
            canvas.drawColor(overlayColor);
        }
        super.draw(canvas);
    }
}
