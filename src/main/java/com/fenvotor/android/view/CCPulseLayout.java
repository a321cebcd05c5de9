/*
 * Draws pulses as expanding, fading filled circles. Count, duration, repeat, color and
 * interpolator come from layout attributes. startWithColor marks the animators already running to
 * stop at their next repeat, then build adds count pulse views with staggered start delays, all
 * driven by one AnimatorSet. A listener on each animator removes stopped pulses when they repeat
 * and drops finished sets from the set list. stop, which also runs on detach, cancels every set
 * and removes every pulse. The center and radius worked out in onMeasure are shared by all pulses.
 */
package com.fenvotor.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCWeakReference;

import java.util.ArrayList;
import java.util.List;

public class CCPulseLayout extends RelativeLayout {

    private static final int DEFAULT_COUNT = 4;

    private static final int DEFAULT_DURATION = 1500;

    private static final int DEFAULT_COLOR = Color.rgb(0, 116, 193);

    /**
     * In build, a repeat value of 0 becomes ValueAnimator.INFINITE.
     */
    public static final int INFINITE = 0;

    /**
     * These codes select the interpolator in createInterpolator. Any other value falls back to
     * linear.
     */
    public static final int INTERP_LINEAR = 0;

    public static final int INTERP_ACCELERATE = 1;

    public static final int INTERP_DECELERATE = 2;

    public static final int INTERP_ACCELERATE_DECELERATE = 3;

    private static final int DEFAULT_REPEAT = INFINITE;

    private static final int DEFAULT_INTERPOLATOR = INTERP_LINEAR;

    private int mColor;

    private int mCount;

    private int mRepeat;

    private int mDuration;

    private int mInterpolator;

    /**
     * mCenterX, mCenterY and mRadius are set in onMeasure and read by every PulseView when it
     * draws.
     */
    private float mCenterX;

    private float mCenterY;

    private float mRadius;

    /**
     * Holds the pulse views added by build. They are removed one by one when stopped at a repeat,
     * or all at once by stop.
     */
    private final List<View> mViews = new ArrayList<>();

    /**
     * build adds one set per call. An older set remains here while any of its animators still
     * waits to stop.
     */
    private ArrayList<AnimatorSet> mAnimatorSetArray = new ArrayList<>();

    /**
     * Holds animators asked to end at their next repeat. onAnimationRepeat checks this list, and
     * cleanupAnimatorSetArray uses it to keep sets that are still pending.
     */
    private final List<Animator> mRequestToStop = new ArrayList<>();


    public CCPulseLayout(Context context) {

        this(context, null);

    }


    public CCPulseLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }


    public CCPulseLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Pulsator4Droid, 0, 0);

        mCount = DEFAULT_COUNT;

        mDuration = DEFAULT_DURATION;

        mRepeat = DEFAULT_REPEAT;

        mColor = DEFAULT_COLOR;

        mInterpolator = DEFAULT_INTERPOLATOR;

        try {

            mCount = a.getInteger(R.styleable.Pulsator4Droid_pulse_count, DEFAULT_COUNT);

            mDuration = a.getInteger(R.styleable.Pulsator4Droid_pulse_duration, DEFAULT_DURATION);

            mRepeat = a.getInteger(R.styleable.Pulsator4Droid_pulse_repeat, DEFAULT_REPEAT);

            mColor = a.getColor(R.styleable.Pulsator4Droid_pulse_color, DEFAULT_COLOR);

            mInterpolator = a.getInteger(R.styleable.Pulsator4Droid_pulse_interpolator, DEFAULT_INTERPOLATOR);

        } finally {

            // The TypedArray is recycled in finally, so it goes back even if reading an attribute
            // throws.
            a.recycle();

        }

    }


    @Override
    public final void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Cancelling here keeps the animators from running on after the view leaves the window.
        stop();

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With a 200 by 100 measure and no padding, the center is (100, 50) and the radius is 50,
        // half the smaller side. Padding is removed before halving.
        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        mCenterX = width * 0.5f;

        mCenterY = height * 0.5f;

        mRadius = Math.min(width, height) * 0.5f;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    /**
     * Only the value returned by getColor is stored here. build paints with the color passed to
     * startWithColor.
     */
    public void setColor(final int color) {

        if (color != mColor) {

            mColor = color;

        }

    }


    /**
     * @return the pulse color
     */
    public int getColor() {

        return mColor;

    }


    /**
     * @return the count of pulses
     */
    public int getCount() {

        return mCount;

    }


    /**
     * @return the duration for one pulse in milliseconds
     */
    public int getDuration() {

        return mDuration;

    }


    /**
     * Each child animator of each set is added once. Nothing stops right away; the animators end
     * at their next repeat in the listener.
     */
    public void requestStop() {

        for (final AnimatorSet animatorSet : mAnimatorSetArray) {

            if (animatorSet != null) {

                for (final Animator animator : animatorSet.getChildAnimations()) {

                    if (!mRequestToStop.contains(animator)) {

                        mRequestToStop.add(animator);

                    }

                }

            }

        }

    }


    public synchronized void startWithColor(final int color) {

        // Older pulses are marked before new ones are built, so they are removed at their next
        // repeat while the new pulses start.
        requestStop();

        final Paint paint = new Paint();

        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);

        paint.setColor(color);

        // All pulses from this call share one Paint.
        build(paint);

    }


    private void build(final Paint paint) {

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int repeat;

        // A nonzero mRepeat is used as the repeat count as it is.
        repeat = mRepeat == INFINITE ? ValueAnimator.INFINITE : mRepeat;

        final List<Animator> animators = new ArrayList<>();

        for (int index = 0; index < mCount; index++) {

            final View pulse = new PulseView(getContext(), paint);

            // Each pulse starts at zero scale, so nothing shows during its start delay.
            pulse.setScaleX(0.0f);

            pulse.setScaleY(0.0f);

            pulse.setAlpha(1f);

            // Inserting at index puts pulses ahead of the layout's existing children in drawing
            // order, so they are drawn beneath them.
            addView(pulse, index, params);

            mViews.add(pulse);

            // The delays spread the pulses evenly over one duration. With 1500 ms and a count of
            // 4, the delays are 0, 375, 750 and 1125 ms. The multiplication comes before the
            // integer division. A count of 0 skips the loop, so no division happens.
            final long startDelay = index * mDuration / mCount;

            // One adapter is shared by the pulse's three animators, so it can remove the pulse
            // only once.
            final AnimatorListenerAdapter animatorListenerAdapter = new PulseAnimatorListenerAdapter(pulse);

            // The pulse grows from nothing to 3.5 times the circle's size while it fades from
            // opaque to clear below.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(pulse, "ScaleX", 0.0f, 3.5f);

            scaleXAnimator.setRepeatCount(repeat);

            scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);

            scaleXAnimator.setStartDelay(startDelay);

            scaleXAnimator.addListener(animatorListenerAdapter);

            animators.add(scaleXAnimator);

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(pulse, "ScaleY", 0.0f, 3.5f);

            scaleYAnimator.setRepeatCount(repeat);

            scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);

            scaleYAnimator.setStartDelay(startDelay);

            scaleYAnimator.addListener(animatorListenerAdapter);

            animators.add(scaleYAnimator);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(pulse, "Alpha", 1.0f, 0.0f);

            alphaAnimator.setRepeatCount(repeat);

            alphaAnimator.setRepeatMode(ValueAnimator.RESTART);

            alphaAnimator.setStartDelay(startDelay);

            alphaAnimator.addListener(animatorListenerAdapter);

            animators.add(alphaAnimator);

        }

        final AnimatorSet animatorSet = new AnimatorSet();

        // All animators run in one set. The set's duration and interpolator apply to every child.
        animatorSet.playTogether(animators);

        animatorSet.setInterpolator(createInterpolator(mInterpolator));

        animatorSet.setDuration(mDuration);

        animatorSet.start();

        mAnimatorSetArray.add(animatorSet);

    }


    public synchronized void stop() {

        // A copy is iterated because cancel fires onAnimationCancel, which can remove sets from
        // the list during the loop.
        for (final AnimatorSet animatorSet : new ArrayList<>(mAnimatorSetArray)) {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        }

        mAnimatorSetArray.clear();

        for (final View pulse : mViews) {
            removeView(pulse);
        }

        mViews.clear();

        // Clearing the requests means repeats after a restart are not treated as stops.
        mRequestToStop.clear();

    }


    public class PulseView extends View {

        public final Paint paint;


        public PulseView(final Context context, final Paint paint) {

            super(context);

            this.paint = paint;

        }

        @Override
        public final void onDraw(final Canvas canvas) {

            // Every pulse draws the same circle. Its visible size and fade come only from the
            // animated scale and alpha.
            canvas.drawCircle(mCenterX, mCenterY, mRadius, paint);

        }

    }


    public class PulseAnimatorListenerAdapter extends AnimatorListenerAdapter {

        private CCWeakReference<View> view;

        public PulseAnimatorListenerAdapter(final View pulse) {

            this.view = new CCWeakReference<>(pulse);

        }

        /**
         * Does a linear search over all sets. The break leaves only the inner loop, so a later set
         * that also holds the animator wins. Returns null when no set holds it, for example after
         * stop has cleared the list.
         */
        private AnimatorSet getAnimationSetForAnimator(Animator animator) {
            AnimatorSet retval = null;
            for (final AnimatorSet animatorSet : mAnimatorSetArray) {
                for (final Animator an : animatorSet.getChildAnimations()) {
                    if (an == animator) {
                        retval = animatorSet;
                        break;
                    }
                }
            }
            return retval;
        }

        @Override
        public void onAnimationEnd(final Animator animator) {
            cleanupAnimatorSetArray(getAnimationSetForAnimator(animator));
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            cleanupAnimatorSetArray(getAnimationSetForAnimator(animator));
        }

        @Override
        public void onAnimationRepeat(final Animator animator) {
            CCAndroidLog.DEBUG_LOG("onAnimationRepeat");
            // A flagged animator gets a repeat count of 0 so it does not keep cycling.
            if (mRequestToStop.contains(animator)) {
                ((ObjectAnimator) animator).setRepeatCount(0);

                // The reference is cleared after the first removal, so the pulse's other two
                // animators find it null and skip the removal.
                if (this.view != null) {
                    final View refView = this.view.get();
                    if (refView != null) {
                        removeView(refView);
                        mViews.remove(refView);
                        this.view = null;
                    }
                }

                // The request is removed per animator. A set can leave the list only once none of
                // its children are still listed.
                mRequestToStop.remove(animator);
            }
        }
    }

    /**
     * A set is removed only if none of its children are waiting to stop. For example, after
     * startWithColor the old set stays until each of its animators has repeated once and been
     * removed from mRequestToStop.
     */
    private void cleanupAnimatorSetArray(AnimatorSet animatorSet) {
        if (animatorSet != null) {
            boolean supposeToBeStopped = false;
            for (final Animator an : animatorSet.getChildAnimations()) {
                if (mRequestToStop.contains(an)) {
                    supposeToBeStopped = true;
                    break;
                }
            }

            if (!supposeToBeStopped) {
                mAnimatorSetArray.remove(animatorSet);
            }
        }
    }

    private static Interpolator createInterpolator(final int index) {

        switch (index) {

            case INTERP_LINEAR:

                return new LinearInterpolator();

            case INTERP_ACCELERATE:

                return new AccelerateInterpolator();

            case INTERP_DECELERATE:

                return new DecelerateInterpolator();

            case INTERP_ACCELERATE_DECELERATE:

                return new AccelerateDecelerateInterpolator();

            default:

                return new LinearInterpolator();

        }

    }


    // statics
    public static float getCenterX(CCPulseLayout layout) { return layout.mCenterX; }

    /**
     * These static accessors expose private state and the cleanup step, with the layout passed in.
     */
    public static float getCenterY(CCPulseLayout layout) { return layout.mCenterY; }

    public static float getRadius(CCPulseLayout layout) { return layout.mRadius; }

    public static void cleanupAnimatorSetOf(CCPulseLayout layout, AnimatorSet animatorSet) { layout.cleanupAnimatorSetArray(animatorSet); }

    public static ArrayList getAnimatorSetArray(CCPulseLayout layout) { return layout.mAnimatorSetArray; }

    public static List getRequestToStop(CCPulseLayout layout) { return layout.mRequestToStop; }

    public static List getViews(CCPulseLayout layout) { return layout.mViews; }


}
