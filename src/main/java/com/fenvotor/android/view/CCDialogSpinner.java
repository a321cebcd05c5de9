/*
 * Shows a blocking progress overlay inside a ViewGroup. It has a full-size backdrop that swallows
 * touches, a translucent rounded panel with two white labels, and either an animated GIF or a view
 * supplied by the caller. showHUDAddedTo reuses a spinner that is already a direct child of the
 * group, or builds, initializes, adds and fades in a new one. hideHUDAddedTo finds that spinner,
 * marks it as hiding and, after the given delay, fades it out on the UI thread, removes it from
 * the group and then calls the completion handler. Fades last 300 ms when animated and are skipped
 * otherwise.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;

import java.lang.ref.WeakReference;

public class CCDialogSpinner extends CCView {
    /**
     * Read by initialize to decide whether to paint the dimmed backdrop.
     */
    public Boolean darkenBG = true;
    public ConstraintLayout contentView = null;
    public ConstraintLayout customViewContainer = null;
    public ConstraintLayout dialogView = null;
    public FontFitTextView labelText = null;
    public FontFitTextView detailsLabelText = null;
    /**
     * Set by hideHUDAddedTo and never cleared here, so later hide requests for the same spinner
     * return it without scheduling another removal.
     */
    public boolean hiding = false;

    public interface AnimationComplete {
        void onComplete();
    }

    public enum CCDialogSpinnerAnimationType {
        NONE,
        FADE
    }

    public enum CCDialogSpinnerMode {
        NONE,
        CUSTOM
    }

    public static CCDialogSpinner showHUDAddedTo(ViewGroup view, CCDialogSpinnerAnimationType type, View customView, boolean darkenBG2) {
        CCDialogSpinner hud = null;
        int i = 0;
        // Only direct children are searched, and the first spinner found wins.
        int length = view.getChildCount();
        while (true) {
            if (i >= length) {
                break;
            } else if (view.getChildAt(i) instanceof CCDialogSpinner) {
                hud = (CCDialogSpinner) view.getChildAt(i);
                break;
            } else {
                i++;
            }
        }
        // An existing spinner is returned unchanged, so type, customView and darkenBG2 then have
        // no effect.
        if (hud == null) {
            hud = new CCDialogSpinner(view.getContext(), darkenBG2);
            hud.initialize((Configuration) null);
            if (customView != null) {
                // setCustomView clears the container first, so the custom view replaces the
                // default animated image.
                hud.setCustomView(customView);
            }
            view.addView(hud);
            // Any animation type other than NONE fades the content view from alpha 0 to 1 over 300
            // ms.
            hud.show(type != CCDialogSpinnerAnimationType.NONE);
        }
        return hud;
    }

    public static CCDialogSpinner hideHUDAddedTo(ViewGroup view, CCDialogSpinnerAnimationType animationType, float withDelaySeconds) {
        return hideHUDAddedTo(view, animationType, withDelaySeconds, (AnimationComplete) null);
    }

    @Nullable
    public static CCDialogSpinner hideHUDAddedTo(ViewGroup view, CCDialogSpinnerAnimationType animationType, float withDelaySeconds, AnimationComplete animationComplete) {
        CCDialogSpinner hud = null;
        int i = 0;
        int length = view.getChildCount();
        while (true) {
            if (i >= length) {
                break;
            } else if (view.getChildAt(i) instanceof CCDialogSpinner) {
                hud = (CCDialogSpinner) view.getChildAt(i);
                break;
            } else {
                i++;
            }
        }
        // With no spinner present the result is null. A spinner that is already hiding is returned
        // untouched.
        if (hud != null && !hud.hiding) {
            hud.hiding = true;
            hud.hide(animationType != CCDialogSpinnerAnimationType.NONE, withDelaySeconds, view, animationComplete);
        }
        return hud;
    }

    public CCDialogSpinner(Context context) {
        this(context, (AttributeSet) null);
    }

    public CCDialogSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCDialogSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CCDialogSpinner(Context context, boolean isOpaque) {
        this(context, (AttributeSet) null);
        // darkenBG is assigned after the chained constructors run, so it only takes effect if
        // initialize is called afterwards, as showHUDAddedTo does.
        this.darkenBG = Boolean.valueOf(isOpaque);
    }

    @Override
    public int layoutRes() {
        return R.layout.cc_spinner;
    }

    @Override
    public void initialize(Configuration newConfig) {
        super.initialize(newConfig);
        this.labelText = (FontFitTextView) findViewById(R.id.labelText);
        this.detailsLabelText = (FontFitTextView) findViewById(R.id.description);
        this.contentView = (ConstraintLayout) findViewById(R.id.contentView);
        this.dialogView = (ConstraintLayout) findViewById(R.id.dialogView);
        this.customViewContainer = (ConstraintLayout) this.contentView.findViewById(R.id.customViewContainer);
        // The default GIF is placed now; a later setCustomView replaces it.
        setCustomView(getGIFView());
        if (this.darkenBG.booleanValue()) {
            // Alpha 89 of 255 gives black at about 35% opacity across the backdrop; the panel
            // below uses 178, about 70%.
            skin(this.contentView, Color.argb(89, 0, 0, 0), 0.0f, 0, 0);
        }
        skin(this.dialogView, Color.argb(178, 0, 0, 0), CornerRadius(1.25f), 0, 0);
        // -1 is 0xFFFFFFFF, which is opaque white.
        this.labelText.setTextColor(-1);
        this.detailsLabelText.setTextColor(-1);
        // -1 is MATCH_PARENT in both directions, so the backdrop covers the whole parent.
        ConstraintLayout.LayoutParams contentLayoutParams = new ConstraintLayout.LayoutParams(-1, -1);
        this.contentView.setLayoutParams(contentLayoutParams);
        this.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps from reaching the views under the overlay while
                // it is shown.
                return true;
            }
        });
    }

    public CCGif getGIFView() {
        CCGif gif = new CCGif(getContext());
        gif.initialize((Configuration) null);
        gif.setGif(R.drawable.camera_icon_gif);
        return gif;
    }

    public void setCustomView(View customView) {
        // A null view clears the container; any non-null view replaces its contents.
        ViewGroup viewGroup = this.customViewContainer;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            if (customView != null) {
                customView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
                this.customViewContainer.addView(customView);
                return;
            }
            viewGroup.removeAllViews();
        }
    }

    public void show(boolean animated) {
        // When animated is false the duration is 0, so startAnimation only calls this empty
        // completion and the view keeps its current alpha.
        startAnimation(this.contentView, millis(animated), 0.0f, 1.0f, new AnimationComplete() {
            @Override
            public void onComplete() {
            }
        });
    }

    public void hide(boolean animated, float delay, ViewGroup viewGroup) {
        hide(animated, delay, viewGroup, (AnimationComplete) null);
    }

    public void hide(final boolean animated, float delay, final ViewGroup viewGroup, AnimationComplete completionHandler) {
        // The weak reference means a spinner collected during the delay is skipped, both before
        // the fade starts and when it ends.
        final WeakReference<CCDialogSpinner> reference = new WeakReference<>(this);
        final AnimationComplete animationComplete = completionHandler;
        CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
            @Override
            public void run() {
                CCDialogSpinner sp = (CCDialogSpinner) reference.get();
                if (sp != null) {
                    CCDialogSpinner.animateLayout(CCDialogSpinner.this, sp.contentView, CCDialogSpinner.durationMillis(sp, animated), new AnimationComplete() {
                        @Override
                        public void onComplete() {
                            CCDialogSpinner dialogSpinner = (CCDialogSpinner) reference.get();
                            if (dialogSpinner != null) {
                                // The spinner is removed from the group passed in, which should be
                                // its parent. The completion handler runs only after that removal
                                // and only if the spinner still exists.
                                viewGroup.removeView(dialogSpinner);
                                if (animationComplete != null) {
                                    animationComplete.onComplete();
                                }
                            }
                        }
                    });
                }
            }
        }, (int) (1000.0f * delay));
    }

    private int millis(boolean animated) {
        return animated ? 300 : 0;
    }

    /**
     * Fades the given view from full to zero opacity by way of the parent spinner's
     * startAnimation.
     */
    public static void animateLayout(CCDialogSpinner parentDialogSpinner, ConstraintLayout viewToAnimate, int durationMillis, AnimationComplete onComplete) {
        parentDialogSpinner.startAnimation(viewToAnimate, durationMillis, 1.0f, 0.0f, onComplete);
    }

    public static int durationMillis(CCDialogSpinner parentDialogSpinner, boolean animated) {
        return parentDialogSpinner.millis(animated);
    }

    private void startAnimation(View view, int duration, float alphaStart, float alphaEnd, final AnimationComplete completionHandler) {
        // A zero or negative duration calls the completion at once on the calling thread and
        // leaves alpha untouched.
        if (duration <= 0) {
            completionHandler.onComplete();
        } else if (view != null) {
            // Clearing first cancels any animation still running on the view, so a fade-out can
            // start while a fade-in is still in progress.
            view.clearAnimation();
            AlphaAnimation animation = new AlphaAnimation(alphaStart, alphaEnd);
            animation.setDuration((long) duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    completionHandler.onComplete();
                }
            });
            view.startAnimation(animation);
        }
    }
}
