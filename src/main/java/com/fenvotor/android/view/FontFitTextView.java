package com.fenvotor.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * TextView that shrinks its text size until the text fits the width, never growing beyond the
 * largest size ever set.
 */
public class FontFitTextView extends CCTextView
{
    private Paint mTestPaint;
    private float defaultTextSize;

    public FontFitTextView(Context context)
    {
        super(context);
        initialize();
    }
    public FontFitTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize();
    }
    private void initialize()
    {
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());

        defaultTextSize = this.getTextSize();
    }
    /* Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    private void refitText(String text, int textWidth)
    {
        // Text is shrunk by binary search between 2 px and the default size until the range is
        // within 0.5 px.
        if (textWidth <= 0 || text.isEmpty())
            return;
        int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
        // With 2 px or less of room there is nothing useful to fit.
        if (targetWidth <= 2)
            return; // text could not be seen
        // Make sure the paint has the default/standard setup
        mTestPaint.set(this.getPaint());
        mTestPaint.setTextSize(defaultTextSize);

        float hi = defaultTextSize;
        float lo = 2;

        // Get width of the text
        float width = mTestPaint.measureText(text);

        // See if it fits in our box
        if(width <= targetWidth){
            // It fits, just set the text size to the default
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

            return;
        }

        final float threshold = 0.5f; // How close we have to be

        while((hi - lo) > threshold) {
            float size = (hi+lo)/2;
            mTestPaint.setTextSize(size);

            // Get width of the text
            width = mTestPaint.measureText(text);

            // Check the width
            if(width >= targetWidth)
                hi = size; // too big
            else
                lo = size; // too small
        }
        // Use lo so that we undershoot rather than overshoot
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The incoming spec width is used rather than the measured width, so the text is fitted to
        // the space offered.
        int blockWidth = MeasureSpec.getSize(widthMeasureSpec);
        int blockHeight = getMeasuredHeight();
        refitText(this.getText().toString(), blockWidth);
        this.setMeasuredDimension(blockWidth, blockHeight);
    }
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (w != oldw || h != oldh) {
            refitText(this.getText().toString(), w);
        }
    }
    @Override
    public final void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        refitText(text.toString(), this.getWidth());
    }
    /**
     * Sizes only ratchet up, so the shrunk size applied by refitText never lowers the default.
     * Because of that, a deliberate smaller size cannot take effect.
     */
    @Override
    public void setTextSize(float size){
        super.setTextSize(size);
        defaultTextSize =  Math.max(size, defaultTextSize);
    }

    @Override
    public void setTextSize(int unit, float size){
        super.setTextSize(unit, size);
        defaultTextSize =  Math.max(size, defaultTextSize);
    }
}
