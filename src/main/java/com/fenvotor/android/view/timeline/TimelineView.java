/*
 * Draws a horizontal timeline for one camera. The visible window spans a delegate-chosen number of
 * minutes and is centred on a delegate-chosen timestamp. The view shows time labels, loaded-range
 * bands, media coverage bars, coloured event blocks with edge-analytic dots, a playing marker and
 * a fixed centre line. redraw(boolean) does all the layout work: it asks the TimelineViewDelegate
 * for data, writes media and events into per-pixel arrays with one cell per horizontal pixel, then
 * collapses runs of cells into Rect lists. onDraw only paints those prepared lists, so nothing is
 * laid out until onSizeChanged has given a positive width and both cameraHash and a delegate are
 * set.
 */
package com.fenvotor.android.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.controller.activity.timeline.TimelineFragment;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.media.EventItem;
import com.fenvotor.android.model.media.MediaItem;
import com.fenvotor.android.model.media.TimelineArray;
import com.fenvotor.android.model.media.TimelineEventArray;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.utilities.CCRange;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.ColorUtilKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimelineView extends View {
    /**
     * Shared paint for event blocks and analytic dots; configPainter and setMediaColor retune or
     * replace it between draws, so its colour and style at any moment depend on the last of those
     * calls.
     */
    private Paint mPaint;
    private Paint mCRPaint;
    private Paint mPlayingPaint;
    private Paint mRangePaint;
    private Paint mCenterIndicatorPaint;
    private Paint mTextPaint;

    /**
     * Static, so each of these three values is shared by every TimelineView in the process.
     */
    public static boolean mediaImagePlayingStatus = false;
    public static boolean autoPlayMediaStatus = false;
    public static long currentPlayingVideoDuration = 0 ;

    private String cameraHash = null;
    private TimelineViewDelegate delegate = null;
    /**
     * Supplies everything redraw(boolean) lays out, and each of its nine methods is called from
     * there, only while cameraHash and the delegate are set and the width is positive.
     */
    public interface TimelineViewDelegate {
        /**
         * Centre of the visible window, in the same millisecond units as the media and event dates
         * and keys it is compared with.
         */
        long timelineViewCurrentDateTimestamp(TimelineView timelineView);
        /**
         * Window width in minutes; zero or negative values are treated as 1.
         */
        int timelineViewScaleInMinutes(TimelineView timelineView);
        /**
         * Offset added to lastMediaPlayDate, scaled by the same pixels-per-millisecond factor, to
         * place the playing marker.
         */
        long timelineViewMediaPlayingTimestamp(TimelineView timelineView);
        /**
         * Compared by reference with each media item, so the marker appears only when this is the
         * very instance held in the returned TimelineArray.
         */
        MediaItem timelineViewMediaPlaying(TimelineView timelineView);
        /**
         * Ranges in seconds, read through getLocation and getLength; each one that meets the
         * widened window is drawn at its full extent.
         */
        ArrayList<CCRange> timelineViewLoadedDateRanges(TimelineView timelineView);
        TimelineArray timelineViewMediaForCameraHash(TimelineView timelineView, String cameraHash);
        TimelineEventArray timelineViewEventsForCameraHash(TimelineView timelineView, String cameraHash);

        /**
         * Called once for every pixel an event covers, not once per event.
         */
        List<EdgeAnalyticManager.EdgeAnalytic> analyticsForEventItem(EventItem eventItem);

        /**
         * True sets the event's shouldChangecolor flag and false clears it, before its colour is
         * picked for its run.
         */
        boolean filterEventItem(EventItem eventItem);
    }

    /**
     * View size minus padding, set in onSizeChanged; the width also fixes the cell count of both
     * pixel arrays.
     */
    private float mDrawWidth  = 0.0f;
    private float mDrawHeight = 0.0f;
    /**
     * One cell per horizontal pixel, holding the EventItem covering that pixel or null; where
     * events overlap the one written last wins.
     */
    private Object[] mDrawArray = null;
    /**
     * One cell per pixel, true where any media item covers it.
     */
    private boolean[] mDrawCRArray = null;
    /**
     * Event runs in view coordinates; boundsColors holds the colour for each entry at the same
     * index.
     */
    private ArrayList<Rect> mViewBounds = new ArrayList<>();

    // Edge analytics to draw, keyed by the index of their bounds in mViewBounds
    public final HashMap<Integer, List<EdgeAnalyticManager.EdgeAnalytic>> edgeAnalyticsByBounds = new HashMap<>();

    /**
     * Media coverage runs built from mDrawCRArray.
     */
    private ArrayList<Rect> mViewCRBounds = new ArrayList<>();
    /**
     * Three pixel wide playing marker, or null when the playing item is not in view.
     */
    private RectF mPlayingBounds = null;
    /**
     * Set in onSizeChanged and never cleared by redraw(boolean), so the centre line is drawn even
     * when nothing else is laid out.
     */
    private RectF mCenterIndicatorBounds = null;
    private ArrayList<Rect> mLoadedRangeViewBounds = new ArrayList<>();    // LOADED RANGES

    /**
     * Rebuilt on every redraw(boolean) and read by onDraw.
     */
    private ArrayList<TimeliveViewTimeIndicator> mTimeIndicators = new ArrayList<>();

    private SimpleDateFormat timeFormatterHour = null;
    private SimpleDateFormat timeFormatterMins = null;

    /**
     * Start timestamp that, plus the delegate's playing offset, places mPlayingBounds; it takes
     * effect only at the next redraw.
     */
    public long lastMediaPlayDate = 0;

    /**
     * Starts at -1 so initializePaints loads the default; afterwards it holds the last colour
     * chosen, which a run reaching the right edge reuses.
     */
    private int mediaColor = -1;
    private Context context;


    /**
     * Reads no delegate data; layering follows the order below, from loaded ranges at the back to
     * the centre line on top.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Density comes from the Model singleton's context rather than the view's own and drives
        // the widening of blocks below.
        final float dp = Model.getInstance().getContext().getResources().getDisplayMetrics().density;

        // DRAW RANGE
        if(mLoadedRangeViewBounds.size() > 0){
            for (Rect rect: mLoadedRangeViewBounds) {
                canvas.drawRect(rect, mRangePaint);
            }
        }

        // DRAWCR RECTS
        if(mViewCRBounds.size() > 0){
            for (Rect rect: mViewCRBounds) {
                canvas.drawRect(rect, mCRPaint);
            }
        }

        // DRAW VIEW RECTS
        if(mViewBounds.size() > 0){
            for (Rect rect: mViewBounds) {
                // indexOf compares by value; runs are disjoint and non-empty, so each rect finds
                // its own index, which lines up with boundsColors.
                int colorBoundsPosition = mViewBounds.indexOf(rect);
                // With no colours, the paint keeps whatever colour it already has.
                if(boundsColors.size() > 0){
                    int selectedColor  = boundsColors.get(colorBoundsPosition);
                    setMediaColor(selectedColor);
                }

                 // SCALING HERE
                int sidePadding = (int)(dp -1);
                int twidth = (int) (rect.width() * sidePadding * 0.5f);
                Rect scaledRect = new Rect(rect);
                scaledRect.left -= twidth;
                scaledRect.right += twidth;

                canvas.drawRect(scaledRect, mPaint);
            }

            // A second pass draws the dots over every block, with the same widening so they stay
            // centred on the drawn block.
            for (Rect bounds : mViewBounds) {
                Rect rect = new Rect(bounds);

                // SCALING HERE
                int sidePadding = (int)(dp -1);
                int twidth = (int) (rect.width() * sidePadding * 0.5f);
                rect.left -= twidth;
                rect.right += twidth;

                // DRAW EDGE ANALYTICS
                int index = mViewBounds.indexOf(bounds);
                List<EdgeAnalyticManager.EdgeAnalytic> edgeAnalytics = edgeAnalyticsByBounds.get(index);
                // Keys are run indexes; runs whose event had no analytics were never put, so they
                // are skipped.
                if (edgeAnalyticsByBounds == null || edgeAnalytics == null) continue;
                int size = edgeAnalytics.size();
                if (size <= 0) continue;
                // CONFIG FOR MAX
                final float dp1 = Model.getInstance().getContext().getResources().getDisplayMetrics().density;

                int interval = (int) (3 * dp1);
                int maxSize = (int) (10 * dp1);
                // Diameter is the slot height per analytic minus the gap, capped at 10 dp, then
                // made odd. At dp 3 with a 90 px block and two analytics: 90 / 2 - 9 = 36, capped
                // to 30, then 29.
                int circleSize = Math.min(rect.height() / size - interval, maxSize);
                if (circleSize % 2 == 0) circleSize -= 1;

                int left = rect.left + (int)((rect.width() - circleSize) * 0.5f);
                // Centres the stack vertically: in the example the stack is (29 + 9) * 2 - 9 = 67
                // px tall, so the top sits (90 - 67) / 2 = 11 px below the block top.
                int top = rect.top + (int)((rect.height() - ((circleSize + interval) * edgeAnalytics.size() - interval)) * 0.5f);

                for (int i = 0; i < edgeAnalytics.size(); i++) {
                    EdgeAnalyticManager.EdgeAnalytic analytic = edgeAnalytics.get(i);

                    // The top is shifted by twice the pitch but the bottom is not, so centerY, the
                    // average of the two, moves down by one pitch of circleSize + interval per
                    // dot: 25 px, then 63 px below the block top in the example.
                    Rect edgeAnalyticRect = new Rect(left, top + ((circleSize + interval) * 2 * i), left + circleSize, top + circleSize);
                    float cx = edgeAnalyticRect.centerX();
                    float cy = edgeAnalyticRect.centerY();
                    float radius = (edgeAnalyticRect.width()) * 0.5f;

                    // Filled disc first, then a darker 4 px outline over it, both with the shared
                    // paint.
                    configPainter(PainterMode.ANALYTIC_FULL, analytic);
                    canvas.drawCircle(cx, cy, radius, mPaint);

                    configPainter(PainterMode.ANALYTIC_BORDER, analytic);
                    canvas.drawCircle(cx, cy, radius, mPaint);
                }
                // Restores media fill on the shared paint before the next block.
                configPainter(PainterMode.MEDIA, null);
            }
        }

        //clear list
        edgeAnalyticsByBounds.clear();

        // DRAW PLAYING
        if(mPlayingBounds != null){
            canvas.drawRect(mPlayingBounds, mPlayingPaint);
        }

        // DRAW TIME INDICATORS
        if(mTimeIndicators.size() > 0){
            // A ConcurrentModificationException from the label list is swallowed: labels already
            // drawn stay, and the rest are skipped for this frame.
            try {

                for (TimeliveViewTimeIndicator timeIndicator : mTimeIndicators) {
                    canvas.drawText(timeIndicator.text, timeIndicator.posX, timeIndicator.posY, mTextPaint);
                }
            } catch (ConcurrentModificationException e){

            }
        }

        // DRAW CENTER INDICATOR
        if(mCenterIndicatorBounds != null){
            canvas.drawRect(mCenterIndicatorBounds, mCenterIndicatorPaint);
        }

    }

    /**
     * Colour per entry of mViewBounds at the same index; redraw(boolean) swaps in a new list
     * rather than clearing this one.
     */
    public ArrayList<Integer> boundsColors = new ArrayList<>();

    public TimelineView(Context context) {
        super(context);
        this.context = context;
        boundsColors = new ArrayList<>();
        initializePaints(context);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boundsColors = new ArrayList<>();
        this.context = context;
        initializePaints(context);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializePaints(context);
    }

    /**
     * Label text with its horizontal centre (the text paint centres) and baseline.
     */
    public class TimeliveViewTimeIndicator{
        public String  text;
        public float    posX;
        public float    posY;

        /**
         * Private, so only TimelineView creates labels.
         */
        private TimeliveViewTimeIndicator() {}
    }

    /**
     * Minutes between labels for a scale; the tablet flag halves the phone spacing. Scales outside
     * the table divide by 6 or 3, so 1440 gives 240 on tablets and 480 on phones, and an unlisted
     * 120 gives 20 or 40.
     */
    private int getMinutesPerSeparationForScaleInMinutes(int scaleInMinutes){
        boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);

        int timePerSeparation = 1;
        switch (scaleInMinutes){
            case 15:  timePerSeparation = isTablet? 2:4;     break;
            case 30:  timePerSeparation = isTablet? 4:8;    break;
            case 60:  timePerSeparation = isTablet? 10:20;    break;
            case 360: timePerSeparation = isTablet? 60:120;    break;
            case 640: timePerSeparation = isTablet? 120:240;    break;

            case 1440:
            default:  timePerSeparation = isTablet? scaleInMinutes / 6 : scaleInMinutes / 3;    break;
        }
        return timePerSeparation;
    }

    /**
     * Builds the fixed paints, an 18 dp label size and both time formatters from string resources;
     * mPaint is created through configPainter(MEDIA).
     */
    private void initializePaints(Context context){
        // The field starts at -1, so this branch loads the default media colour and creates mPaint
        // in it.
        if(this.mediaColor == -1){
            this.mediaColor = CCColor.getColor(context, R.color.main_app_timeline_media_color);
            configPainter(PainterMode.MEDIA, null);
        }
        mCRPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCRPaint.setColor(ContextCompat.getColor(context ,R.color.main_app_timeline_cr_media_color));
        mCRPaint.setStyle(Paint.Style.FILL);

        mPlayingPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPlayingPaint.setColor(ContextCompat.getColor(context ,R.color.main_app_timeline_media_playing_color));
        mPlayingPaint.setStyle(Paint.Style.FILL);

        mRangePaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRangePaint.setColor(ContextCompat.getColor(context ,R.color.main_app_timeline_loaded_area_color));
        mRangePaint.setStyle(Paint.Style.FILL);

        mCenterIndicatorPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterIndicatorPaint.setColor(ContextCompat.getColor(context ,R.color.main_app_timeline_center_indicator_color));
        mCenterIndicatorPaint.setStyle(Paint.Style.FILL);


        mTextPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(context ,R.color.main_app_timeline_time_indicator_text_color));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        int pixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
        mTextPaint.setTextSize(pixelSize);
        timeFormatterHour = new SimpleDateFormat(getResources().getString(R.string.TIME_FORMAT_TIMELINE_HOUR), Locale.getDefault());
        timeFormatterMins = new SimpleDateFormat(getResources().getString(R.string.TIME_FORMAT_TIMELINE_MINS), Locale.getDefault());
    }

    /**
     * Clears every output first, so without a camera hash, a delegate or a width the view paints
     * only the centre line.
     */
    private void redraw(boolean reDrawView){
        // CLEAR PLAYING
        mPlayingBounds = null;
        mViewBounds.clear();
        boundsColors = new ArrayList<>();
        mViewCRBounds.clear();
        mLoadedRangeViewBounds.clear();

        mTimeIndicators.clear();

        boolean bCanDraw = (cameraHash != null && delegate != null && mDrawWidth > 0);
        if(bCanDraw){
            // Arrays are reused while their length matches the width, and both are cleared just
            // below either way.
            if(mDrawArray == null || mDrawArray.length != mDrawWidth){
                mDrawArray = new Object[(int)mDrawWidth];
            }

            if(mDrawCRArray == null || mDrawCRArray.length != mDrawWidth){
                mDrawCRArray = new boolean[(int)mDrawWidth];
            }

            setObjectArrayToValue(mDrawArray, null);
            setBoolArrayToValue(mDrawCRArray, false);


            long currentTimelineDateTimestamp = delegate.timelineViewCurrentDateTimestamp(this);
            int scaleInMinutes = delegate.timelineViewScaleInMinutes(this);
            // Keeps the divisions by the scale below away from zero.
            if(scaleInMinutes <= 0){
                scaleInMinutes = 1;
            }

            // Half the window in ms: 60 minutes gives 1,800,000, so the window reaches 30 minutes
            // on each side of the current timestamp.
            long delta =  scaleInMinutes * 60000 / 2;

            long maxTime = currentTimelineDateTimestamp + delta;
            long minTime = currentTimelineDateTimestamp - delta;

            long minTimeSecs = CCUtils.INSTANCE.convertTimestampToSeconds(minTime);
            // Holds pixels per millisecond, so a span in ms times this gives pixels: 1080 px over
            // 60 minutes is 1080 / 3,600,000 = 0.0003, and a 10 s clip spans 3 px.
            double millisecondsPerPixel = mDrawWidth / (scaleInMinutes * 60000);

            int leftPadding = getPaddingLeft();
            int topPadding  = getPaddingTop();

            int timePerSeparation = getMinutesPerSeparationForScaleInMinutes(scaleInMinutes);

            // With 1080 px, a 60 minute scale and 20 minute phone spacing, labels sit 18 * 20 =
            // 360 px apart and separationCount is 60 / 20 + 1 = 4. The loop below then makes five
            // labels, enough to cover the window after the shift left; a remainder of exactly 1
            // adds one more.
            float pixelsPerSeparation = (mDrawWidth / scaleInMinutes) * timePerSeparation;
            int separationCount = (scaleInMinutes / timePerSeparation);
            if(scaleInMinutes % timePerSeparation == 1){
                separationCount++;
            }
            separationCount++;

            Calendar midNightTime = Calendar.getInstance();
            // Shifts minTime by the user's timezone offset minus the device's, both taken at the
            // current timestamp, so the Calendar's local fields read as wall-clock time in the
            // user's timezone.
            midNightTime.setTimeInMillis((minTime - TimeZone.getDefault().getOffset(currentTimelineDateTimestamp) + TimeZone.getTimeZone(Model.getInstance().getUserModel().getUser().getTimezone()).getOffset(currentTimelineDateTimestamp)));
            int minutes = midNightTime.get(Calendar.MINUTE);
            int hour = midNightTime.get(Calendar.HOUR_OF_DAY);
            int seconds = midNightTime.get(Calendar.SECOND);
            // Seconds past the last label boundary: at 10:37:15 with 20 minute spacing this is 17
            // * 60 + 15 = 1035, and minutes rounds down to 20.
            int offset = minutes % timePerSeparation * 60 + seconds;
            minutes -= (minutes % timePerSeparation);

            // For spacings over an hour, the hour also rounds down to a multiple of the spacing in
            // hours, and the dropped hours move into the offset; 120 minutes at 13:xx adds 3600
            // and gives hour 12.
            if(timePerSeparation > 60){
                offset += (hour % ((int)Math.floor(timePerSeparation / 60))) * 3600;
                hour -= (hour % ((int)Math.floor(timePerSeparation / 60)));
            }
            // Offset in pixels: 1035 / 60 * 1080 / 60 = 310.5, so the 10:20 label lands at -310.5
            // px, off screen, and 10:40 lands at 49.5 px.
            float pixelOffset = offset / 60.0f * mDrawWidth / scaleInMinutes;

            // INITIALIZE TEXTS
            for(int i = 0; i <= separationCount; i++){

                Calendar calendar = Calendar.getInstance();

                TimeliveViewTimeIndicator timeIndicator = new TimeliveViewTimeIndicator();
                timeIndicator.posX = (pixelsPerSeparation * i) - pixelOffset;
                // Baseline one text size below the top of the view.
                timeIndicator.posY = (mTextPaint.getTextSize());

                // The first label keeps the rounded-down time.
                if(i > 0){
                    minutes += timePerSeparation;
                }

                // Carries minutes into hours and wraps past 23 back to 0.
                while (minutes >= 60){
                    minutes -= 60;
                    hour += 1;
                }
                if(hour > 23){   hour -= 24;    }

                // Year, month and day are set to 0; the hour and minute set here carry the label's
                // time.
                calendar.set(0,0,0, hour, minutes);
                timeIndicator.text = timeFormatterHour.format(calendar.getTime());

                // ADD TIME INDICATOR
                mTimeIndicators.add(timeIndicator);

            }

            // Window in seconds, widened to start 120 s before minTime and end 1 s after maxTime.
            CCRange loadedRange = new CCRange(minTimeSecs - 120L, CCUtils.INSTANCE.convertTimestampToSeconds(maxTime) - minTimeSecs + 121L);
            ArrayList<CCRange> loadedRanges = delegate.timelineViewLoadedDateRanges(this);
            for (CCRange range: loadedRanges) {

                CCRange interesectRange = loadedRange.intersect(range);
                if(interesectRange != null){
                    // The whole range is drawn, not just the intersection, so positions may be
                    // negative or past the width.
                    int drawPositionX = (int)((range.getLocation() - minTimeSecs) * 1000 * millisecondsPerPixel);
                    int drawPositionWidth = (int)(range.getLength() * 1000 * millisecondsPerPixel);
                    mLoadedRangeViewBounds.add(new Rect(drawPositionX + leftPadding, topPadding, drawPositionX + leftPadding + drawPositionWidth, topPadding + (int)mDrawHeight));
                }
            }

            // Floor in pixels, so even the shortest item stays visible.
            int minDrawPositionWidth = 3;
            TimelineArray cameraMedia = delegate.timelineViewMediaForCameraHash(this, cameraHash);
            if(cameraMedia != null){
                // Starts 5 minutes before the window so a clip that began earlier but runs into
                // view is still marked; -1 or a first key past maxTime leaves nothing to draw.
                int index   = cameraMedia.findClosestIndexForValue(minTime - ( 5 * 60 * 1000 ));
                if(index != -1 && index >= 0 && cameraMedia.keyAt(index) <= maxTime ){
                    int endIndex = index;
                    // endIndex stops at the first key after maxTime; the loop below also visits
                    // that entry when it exists, and any of its pixels past the width are dropped
                    // by the bounds checks.
                    while (endIndex < cameraMedia.size() && cameraMedia.keyAt(endIndex) <= maxTime){
                        endIndex++;
                    }

                    MediaItem mediaItem = delegate.timelineViewMediaPlaying(this);
                    while (index <= endIndex && index < cameraMedia.size()) {

                        ArrayList<MediaItem> medias = cameraMedia.valueAt(index);
                        for (MediaItem item: medias ) {
                                // Lengths under 2 s count as 2000 ms, and the width rounds up
                                // before the 3 px floor.
                                int itemWidth = item.getVideoLength() < 2 ? 2000 : (item.getVideoLength() * 1000);
                            int drawWidth = (int)Math.ceil(itemWidth * millisecondsPerPixel);
                            drawWidth = drawWidth < minDrawPositionWidth ? minDrawPositionWidth: drawWidth;
                            int drawPositionX = (int)((item.getMediaDate().getTime() - minTime) * millisecondsPerPixel);

                            // Both branches mark the same pixels and place the playing marker the
                            // same way.
                            if (TimelineFragment.storageLocation != null){

                                if(mDrawCRArray != null){
                                    // Marks only cells inside the array; a clip starting left of
                                    // the view still marks its visible tail.
                                    for(int i = drawPositionX; i < (drawWidth + drawPositionX); i++){
                                        if(i >= mDrawCRArray.length){
                                            break;
                                        } else if(i >= 0){
                                            mDrawCRArray[i] = true;
                                        }
                                    }
                                }

                                // Marker at lastMediaPlayDate plus the delegate's playing offset,
                                // both in pixels; a later matching item would replace it.
                                if (mediaItem != null && mediaItem == item){


                                    int playingLocation = (int)((lastMediaPlayDate - minTime) * millisecondsPerPixel);
                                    int additionalOffset = (int)(delegate.timelineViewMediaPlayingTimestamp(this) * millisecondsPerPixel);

                                    mPlayingBounds = new RectF(playingLocation + leftPadding + additionalOffset, topPadding, playingLocation + leftPadding + additionalOffset + 3, topPadding + (int)mDrawHeight);
                                }

                           }else{

                                if(mDrawCRArray != null){
                                    for(int i = drawPositionX; i < (drawWidth + drawPositionX); i++){
                                        if(i >= mDrawCRArray.length){
                                            break;
                                        } else if(i >= 0){
                                            mDrawCRArray[i] = true;
                                        }
                               }
                                }
                                // PLAYING

                                if (mediaItem != null && mediaItem == item){

                                    int playingLocation = (int)((lastMediaPlayDate - minTime) * millisecondsPerPixel);
                                    int additionalOffset = (int)(delegate.timelineViewMediaPlayingTimestamp(this) * millisecondsPerPixel);

                                    mPlayingBounds = new RectF(playingLocation + leftPadding + additionalOffset, topPadding, playingLocation + leftPadding + additionalOffset + 3, topPadding + (int)mDrawHeight);
                                }


                         }

                        }

                        index++;
                    }
                }
            }

            // FILL DRAW ARRAY WITH EVENT ITEMS
            TimelineEventArray cameraEvents = delegate.timelineViewEventsForCameraHash(this, cameraHash);
            if(cameraEvents != null){
                // Events are searched from 2 minutes before the window.
                int index   = cameraEvents.findClosestIndexForValue(minTime - ( 2 * 60 * 1000 ));
                if(index >= 0 && cameraEvents.keyAt(index) <= maxTime ){
                    int endIndex = index;
                    while (endIndex < cameraEvents.size() && cameraEvents.keyAt(endIndex) <= maxTime){
                        endIndex++;
                    }

                    while (index <= endIndex && index < cameraEvents.size()) {
                        ArrayList<EventItem> events = null;
                        events = cameraEvents.valueAt(index);
                        if(events != null && events.size() > 0){
                            // Only the first event under each key is drawn.
                            EventItem item = events.get(0);
                            if (delegate.filterEventItem(item)) {
                                item.setShouldChangecolor(true);
                            }else{
                                item.setShouldChangecolor(false);
                            }
                            int itemWidth = item.getEventLength() < 2 ? 2000 : (item.getEventLength() * 1000);
                            int drawWidth = (int)Math.ceil(itemWidth * millisecondsPerPixel);
                            Log.e("itemWidth1=>",""+drawWidth);
                            drawWidth = drawWidth < minDrawPositionWidth ? minDrawPositionWidth: drawWidth;
                            int drawPositionX = (int)((item.getEventDate().getTime() - minTime) * millisecondsPerPixel);

                            if(mDrawArray != null){
                                // Every covered pixel gets a reference to the item; later events
                                // overwrite earlier ones where they overlap.
                                for(int i = drawPositionX; i < (drawWidth + drawPositionX); i++){
                                    if(i >= mDrawArray.length){
                                        break;
                                    } else if(i >= 0){
                                        mDrawArray[i] = item;
                                    }
                                }
                            }
                        }
                        index++;
                    }
                }
            }

            // Holds the analytics of the most recent event pixel, so when a run closes they belong
            // to that run's event.
            List<EdgeAnalyticManager.EdgeAnalytic> edgeAnalytics = null;
            HashMap<Integer, List<EdgeAnalyticManager.EdgeAnalytic>> hashMap = edgeAnalyticsByBounds;

            int startPosition = 0;
            boolean wasLastItemOnline = false;

            // Collapses the pixel array into runs: a run opens at an event pixel and closes at an
            // empty pixel or where the event date changes, and each closed run adds one rect, one
            // colour and possibly an analytics entry.
            if(mDrawArray != null){
                for(int i = 0; i < mDrawArray.length; i++){
                    Object item = mDrawArray[i];

                    boolean isOnline = false;
                    if(item instanceof Boolean){
                        isOnline = (Boolean) item;
                    }else if (item instanceof EventItem){
                        EventItem eventItem = (EventItem) item;

                        // Close the current bounds when a different event starts
                        if(wasLastItemOnline && mDrawArray[i-1] instanceof EventItem){
                            EventItem previousItem = (EventItem) mDrawArray[i-1];
                            // Events are told apart by date, not identity; on a change the
                            // previous run ends at i, and the code below reopens a new run at this
                            // same pixel.
                            if(eventItem.getEventDate().getTime() != previousItem.getEventDate().getTime()){
                                int endPosition = i;
                                boolean bIsCRMedia = mDrawCRArray[i - 1];
                                if (i > 0){
                                    boolean bWasCRMedia = mDrawCRArray[i - 1];
                                }

                                Rect viewBounds = new Rect(startPosition + leftPadding, topPadding, startPosition + leftPadding + (endPosition - startPosition), topPadding + (int)mDrawHeight);
                                mViewBounds.add(viewBounds);

                                Log.e("mediaStatus=>",bIsCRMedia+"=>false=>"+previousItem.isShouldChangecolor()+mDrawCRArray[i]);

                                // For a run ended by a different event, the second flag is false
                                // and the first is the media coverage of the run's last pixel.
                                mediaColor = previousItem.getColorWithMediaAvailable(bIsCRMedia,false,context,previousItem);
                                boundsColors.add(mediaColor);

                                if (edgeAnalytics != null) hashMap.put(mViewBounds.indexOf(viewBounds), edgeAnalytics);

                                startPosition = 0;
                                wasLastItemOnline = false;
                            }
                        }
                        edgeAnalytics = delegate.analyticsForEventItem(eventItem);
                        isOnline = true;
                    }

                    if(isOnline && !wasLastItemOnline){
                        startPosition = i;
                        wasLastItemOnline = true;
                    }else if(!isOnline && wasLastItemOnline){
                        int endPosition = i;
                        boolean bIsCRMedia = false;
                        // An exception here is printed; if it occurs before the state reset, the
                        // run stays open and continues.
                        try {
                            Object object = mDrawArray[i - 1];
                            if(object instanceof EventItem){
                                EventItem eventItemNew = (EventItem) object;
                                bIsCRMedia = mDrawCRArray[i - 1];


                                Rect viewBounds = new Rect(startPosition + leftPadding, topPadding, startPosition + leftPadding + (endPosition - startPosition), topPadding + (int)mDrawHeight);
                                mViewBounds.add(viewBounds);

                                // For a run ended by an empty pixel, both flags take the media
                                // coverage of the run's last pixel.
                                mediaColor = eventItemNew.getColorWithMediaAvailable(bIsCRMedia,bIsCRMedia,context,eventItemNew);
                                boundsColors.add(mediaColor);

                                if (edgeAnalytics != null) hashMap.put(mViewBounds.indexOf(viewBounds), edgeAnalytics);

                                startPosition = 0;
                                wasLastItemOnline = false;


                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            // A run still open at the last pixel extends to the width and takes the current
            // mediaColor: the colour of the last closed run, or the earlier set value.
            if(wasLastItemOnline){
                Rect viewBounds = new Rect(startPosition + leftPadding, topPadding, (int)mDrawWidth, topPadding + (int)mDrawHeight);
                mViewBounds.add(viewBounds);
                boundsColors.add(mediaColor);

                if (edgeAnalytics != null) hashMap.put(mViewBounds.indexOf(viewBounds), edgeAnalytics);
            }

            boolean wasLastItemCRMedia = false;
            startPosition = 0;
            if(mDrawCRArray != null){
                // The same run collapse for media coverage, giving mViewCRBounds with no colour or
                // analytics per run.
                for(int i = 0; i < mDrawCRArray.length; i++){
                    boolean isOnline = mDrawCRArray[i];
                    if(isOnline && !wasLastItemCRMedia){
                        startPosition = i;
                        wasLastItemCRMedia = true;
                    } else if(!isOnline && wasLastItemCRMedia){
                        int endPosition = i;

                        mViewCRBounds.add(new Rect(startPosition + leftPadding, topPadding, startPosition + leftPadding + (endPosition - startPosition), topPadding + (int)mDrawHeight));
                        wasLastItemCRMedia = false;
                        startPosition = 0;
                    }
                }
            }

            if(wasLastItemCRMedia){
                mViewCRBounds.add(new Rect(startPosition + leftPadding, topPadding, (int)mDrawWidth, topPadding + (int)mDrawHeight));
            }
        }


        // invalidate schedules onDraw; onSizeChanged passes false to skip both calls.
        if(cameraHash != null && reDrawView){
            invalidate();
            requestLayout();
        }
    }

    private void setBoolArrayToValue(boolean[] array , boolean value){
        for(int i = 0; i < array.length; i++){
            array[i] = value;
        }
    }

    private void setObjectArrayToValue(Object[] array , Object value){
        for(int i = 0; i < array.length; i++){
            array[i] = value;
        }
    }

    /**
     * NONE leaves the paint unchanged.
     */
    public enum PainterMode{
        NONE, MEDIA, ANALYTIC_FULL, ANALYTIC_BORDER
    }

    /**
     * Creates mPaint if needed, then retunes it. The analytic modes need a non-null analytic for
     * its colour, while MEDIA ignores it; border mode leaves a 4 px stroke width that the fill
     * modes do not reset.
     */
    public void configPainter(PainterMode mode, EdgeAnalyticManager.EdgeAnalytic analytic){
        if (mPaint == null) mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        switch (mode){
            case  MEDIA:
                mPaint.setColor(mediaColor);
                mPaint.setStyle(Paint.Style.FILL);
                break;
            case ANALYTIC_FULL:
                mPaint.setColor(analytic.color());
                mPaint.setStyle(Paint.Style.FILL);
                break;
            case ANALYTIC_BORDER:
                mPaint.setColor(ColorUtilKt.mixDarker(analytic.color(), 0.3f));
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(4);
                break;
        }
    }

    /**
     * Width without padding, equal to the pixel array length used for layout.
     */
    public float getScrollingWidth(){
        return mDrawWidth;
    }
    /**
     * Recomputes the draw area and centre line, then lays out for the new width.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Account for padding
        float xpad = (float)(getPaddingLeft() + getPaddingRight());
        float ypad = (float)(getPaddingTop() + getPaddingBottom());

        mDrawWidth  = w - xpad;
        mDrawHeight = h - ypad;

        // A one pixel line centred on the draw width, from y = 0 down to the bottom of the drawing
        // area, then moved right by the left padding.
        mCenterIndicatorBounds = new RectF(mDrawWidth / 2 - 0.5f, 0, mDrawWidth / 2 + 0.5f, mDrawHeight + getPaddingTop());
        mCenterIndicatorBounds.offsetTo(mCenterIndicatorBounds.left + getPaddingLeft(), mCenterIndicatorBounds.top);

        // Layout only, without invalidate or requestLayout.
        redraw(false);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ------------------------------------------------------------------------------
    //
    //              Public Methods
    //
    // ------------------------------------------------------------------------------
    public void redraw(){
        // Full layout, followed by invalidate and requestLayout when a camera hash is set.
        redraw(true);
    }

    /**
     * Triggers a layout, which does nothing without a delegate, so set the delegate first.
     */
    public void setCameraHash(String theValue){
        cameraHash = theValue;

        redraw();
    }

    /**
     * Does not lay out; call redraw() afterwards if a camera hash is already set.
     */
    public void setDelegate(TimelineViewDelegate theValue){
        delegate = theValue;
    }

    /**
     * Replaces mPaint with a new fill paint in this colour; onDraw calls it for each block with
     * the matching boundsColors entry.
     */
    public void setMediaColor(int theValue){
        mediaColor = theValue;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mediaColor);
        mPaint.setStyle(Paint.Style.FILL);
    }
    /**
     * Read at the next redraw; this setter does not lay out by itself.
     */
    public void setlastMediaPlayDate(long theValue){
        lastMediaPlayDate = theValue;
    }
}
