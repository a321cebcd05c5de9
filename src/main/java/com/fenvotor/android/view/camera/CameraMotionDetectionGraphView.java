/*
 * Draws a strip of motion-event markers for one camera over a recent time window, plus a one-pixel
 * underline. onSizeChanged measures the drawable area inside the padding and rebuilds the marker
 * rectangles. redraw() rebuilds them from the delegate's period and event timeline, then
 * invalidates so onDraw paints them. It draws nothing until a camera hash, a delegate and a
 * positive width are all present. setCameraHash and setDelegate only store their values, so
 * redraw() must follow them to refresh the strip.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.media.EventItem;
import com.fenvotor.android.model.media.TimelineArray;
import com.fenvotor.android.model.media.TimelineEventArray;

import java.util.ArrayList;
import java.util.Date;

public class CameraMotionDetectionGraphView extends View {

    /**
     * Supplies, per camera hash, the window length in seconds and the timelines the markers are
     * read from.
     */
    public interface CameraMotionDetectionGraphViewDelegate {
        long displayPeriodInSecsForCameraHash(String cameraHash);
        TimelineArray timelineMediaForCameraHash(String cameraHash);
        TimelineEventArray timelineEventsForCameraHash( String cameraHash );
    }

    private Paint mPaint;

    private String cameraHash = null;
    private CameraMotionDetectionGraphViewDelegate delegate = null;

    private float mDrawWidth = 0;  // The maximum drawable width
    private float mDrawHeight = 0;  // The maximum drawable height
    private RectF mUnderlineBounds = null;  // The rect of the underline
    /**
     * One slot per horizontal pixel of the drawable width; true marks a pixel covered by an event.
     */
    private boolean[] mDrawArray = null;

    /**
     * Rectangles of consecutive marked pixels, rebuilt on each redraw and painted by onDraw.
     */
    private final ArrayList<Rect> mViewBounds = new ArrayList<Rect>();

    public CameraMotionDetectionGraphView(Context context) {
        super(context);
        initializePaints(context);
    }

    public CameraMotionDetectionGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePaints(context);
    }

    public CameraMotionDetectionGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializePaints(context);
    }

    private void initializePaints(final Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(context,R.color.main_app_timeline_cameras_media_color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Clears the previous markers first, so a missing hash, a missing delegate or a zero width
     * leaves only the underline.
     */
    private void redraw( boolean notifyNow ) {
        mDrawArray = null;
        mViewBounds.clear();

        if( cameraHash != null && delegate != null && mDrawWidth > 0 ) {

            Date now = new Date();
            long nowMillis = now.getTime();
            // The window ends now and reaches back by the delegate's period, converted from
            // seconds to milliseconds.
            long startTimeMillis = nowMillis - (long)(delegate.displayPeriodInSecsForCameraHash(cameraHash) * 1000);
            long endTimeMillis = nowMillis;
            // Pixels per millisecond. For example, a width of 300 and a period of 3600 s give 300
            // / 3,600,000, so an event 1,800,000 ms after the window start lands on pixel 150.
            double scaleMillisToPixels = mDrawWidth / ((long)(delegate.displayPeriodInSecsForCameraHash(cameraHash) * 1000));

            if( mDrawArray == null || mDrawArray.length != (int)mDrawWidth ) {
                mDrawArray = new boolean[(int)mDrawWidth];
            }

            for( int i = 0; i < mDrawArray.length; i++ ) {
                mDrawArray[i] = false;
            }

            TimelineEventArray l_timelineEventArray = delegate.timelineEventsForCameraHash(cameraHash);
            if( l_timelineEventArray != null ) {
                int mediaEventIndex = l_timelineEventArray.findClosestIndexForValue( startTimeMillis - (2 * 60 * 1000) );
                if( mediaEventIndex >= 0 ) {
                    long mediaEventIndexTimeMillis = l_timelineEventArray.keyAt(mediaEventIndex);
                    if( mediaEventIndexTimeMillis <= endTimeMillis ) {
                        int numTimelineEvents = l_timelineEventArray.size();
                        for( int i = mediaEventIndex; i < numTimelineEvents; i++ ) {
                            mediaEventIndexTimeMillis = l_timelineEventArray.keyAt(i);
                            if( mediaEventIndexTimeMillis > endTimeMillis ) {
                                break;
                            }
                        }
                    }
                }
            }

            l_timelineEventArray = delegate.timelineEventsForCameraHash(cameraHash);
            if( l_timelineEventArray != null ) {
                // The search starts from the event closest to two minutes before the window start,
                // so events near the left edge are still found.
                int mediaEventIndex = l_timelineEventArray.findClosestIndexForValue( startTimeMillis - (2 * 60 * 1000) );
                if( mediaEventIndex >= 0 ) {
                    long mediaEventIndexTimeMillis = l_timelineEventArray.keyAt(mediaEventIndex);
                    if( mediaEventIndexTimeMillis <= endTimeMillis ) {
                        int mediaEventArraySize = l_timelineEventArray.size();
                        // Ends on the first index past the end time (or the array size)
                        int lastMediaEventIndex;
                        // Advances to the first index whose key is past the end time, or to the
                        // array size.
                        for( lastMediaEventIndex = mediaEventIndex; lastMediaEventIndex < mediaEventArraySize && l_timelineEventArray.keyAt(lastMediaEventIndex) <= endTimeMillis; lastMediaEventIndex++ ) {
                        }
                        for( int i = mediaEventIndex; i <= lastMediaEventIndex && i < mediaEventArraySize; i++ ) {
                            // Only the first event stored under each key is plotted.
                            ArrayList<EventItem> mediaEvents = (ArrayList<EventItem>) l_timelineEventArray.valueAt(i);
                            if( mediaEvents != null && mediaEvents.size() > 0 ) {
                                EventItem mediaEvent = mediaEvents.get(0);
                                Date mediaEventDate = mediaEvent.getEventDate();
                                long date = mediaEventDate.getTime();
                                long milliseconds = date - startTimeMillis;
                                // Events before the window start give negative offsets, which the
                                // inner loop skips.
                                int pixelOffset = (int)((double)((double)milliseconds * scaleMillisToPixels));
                                int rectWidth = 3;
                                // Each event marks a 3-pixel-wide run, clipped at the right edge;
                                // pixel 150 marks 150, 151 and 152.
                                for( int j = pixelOffset; j < (pixelOffset + rectWidth) && j < mDrawArray.length; j++ ) {
                                    if( j < 0 ) {
                                        continue;
                                    }
                                    mDrawArray[j] = true;
                                }
                            }
                        }
                    }
                }
            }

            final int paddingTop = getPaddingTop();
            final int paddingLeft = getPaddingLeft();
            boolean inRun = false;
            int pixelStart = 0;

            // Scans the pixel flags and turns each run of true values into one full-height
            // rectangle, shifted by the padding.
            for( int i = 0; i < mDrawArray.length; i++ ) {
                boolean drawPixel = mDrawArray[i];
                if( drawPixel && !inRun ) {
                    pixelStart = i;
                    inRun = true;
                }
                else if( !drawPixel && inRun ) {
                    int left = paddingLeft + pixelStart;
                    // A run 150..152 ending at pixel 153 yields left = paddingLeft + 150 and right
                    // = left + 3.
                    int right = left + (i - pixelStart);
                    mViewBounds.add(new Rect(left, paddingTop, right, paddingTop + (int)mDrawHeight));
                    inRun = false;
                    pixelStart = 0;
                }
            }

            // A run reaching the last pixel is closed here, with its right edge at paddingLeft + mDrawWidth.
            if( inRun ) {
                int left = paddingLeft + pixelStart;
                int right = paddingLeft + (int)mDrawWidth;
                mViewBounds.add(new Rect(left, paddingTop, right, paddingTop + (int)mDrawHeight));
            }
        }

        // When called from onSizeChanged, notifyNow is false, so the bounds are rebuilt without
        // requesting another invalidate or layout.
        if( cameraHash != null && notifyNow ) {
            invalidate();
            requestLayout();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the underline even when empty
        if (mUnderlineBounds != null) {
            canvas.drawRect(mUnderlineBounds, mPaint);
        }

        // Draw each clip region
        if( mViewBounds.size() > 0 ) {
            for( Rect rect : mViewBounds ) {
                canvas.drawRect(rect, mPaint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This method is called even before the initial layout, to make
        // sure we know the maximum drawable width and height.
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        float horizontalPadding = paddingLeft + paddingRight;
        float verticalPadding = paddingTop + paddingBottom;
        // The drawable area excludes padding on both axes; rectangles and the underline are offset
        // back by the left and top padding.
        mDrawWidth = w - horizontalPadding;
        mDrawHeight = h - verticalPadding;

        // The underline is the bottom pixel row of the drawable area, moved into place by the
        // padding offset.
        mUnderlineBounds = new RectF(0, mDrawHeight - 1, mDrawWidth, mDrawHeight);
        mUnderlineBounds.offsetTo(mUnderlineBounds.left + getPaddingLeft(), mUnderlineBounds.top + getPaddingTop());

        // See if we need to update the line positions.
        redraw(false);
    }

    /**
     * Public entry point that rebuilds the markers and, once a camera hash is set, repaints the
     * view.
     */
    public void redraw() {
        redraw(true);
    }

    public void setCameraHash(String newCameraHash) {
        cameraHash = newCameraHash;
    }

    public void setDelegate(CameraMotionDetectionGraphViewDelegate newDelegate) {
        delegate = newDelegate;
    }

}
