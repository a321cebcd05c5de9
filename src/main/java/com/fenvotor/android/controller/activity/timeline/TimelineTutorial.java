/*
 * Runs a step-by-step help overlay over the timeline fragment. The constructor builds three
 * parallel lists, in a fixed order, from whichever parent controls exist: target views, help
 * strings and icon resource ids, where index i of each list describes the same step. start shows
 * the overlay and posts the first step. Each tap on the transparent background then shows the next
 * step, and once the counter passes the last entry, finish hides the overlay and tells the
 * delegate. For each step, showHelpOverlay points an arrow at the target view, places a highlight
 * over its on-screen position, and skips any step whose view is null or gone.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.timeline.TimelineView;

import java.util.ArrayList;

public class TimelineTutorial {

    private static final String TAG = "TimelineTutorial";
    private TimelineFragment parent;
    /**
     * Index of the next step to show. It is incremented after a step is displayed, and
     * prepareHelpOverlay and dismissHelpOverlay reset it to 0.
     */
    private int helpTutorialStepNumber = 0;
    private Button skipTutorialButton = null;
    private RelativeLayout transparentLayout = null;
    private View highlightedView = null;
    /**
     * Each add in initHelpOverlay appends one entry to all three lists, so they stay the same
     * length and share indices.
     */
    private ArrayList<View> helpTutorialViews = null;
    private ArrayList<String> helpTextStringArray = null;
    private ArrayList<Integer> helpFaIconsArray = null;

    private ImageView arrowImageView = null;
    private TextView helpTextView = null;
    private TimelineTutorialInterface delegate;

    public TimelineTutorial(TimelineFragment fragment, TimelineTutorialInterface delegate) {

        parent = fragment;
        this.delegate = delegate;
        // Runs in the constructor, so the step lists reflect which parent controls exist at
        // construction time.
        initHelpOverlay();

    }

    /**
     * Hides the arrow, background, highlight and skip button, and resets the step counter so the
     * next start begins at the first step.
     */
    private void dismissHelpOverlay() {

        View v;

        v = arrowImageView;
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        v = transparentLayout;
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        v = highlightedView;
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        v = skipTutorialButton;
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        this.helpTutorialStepNumber = 0;
    }

    /**
     * Reached from the skip button, from a background tap after the last step, and when skipping
     * past the final entry in showHelpOverlay.
     */
    public final void finish() {

        dismissHelpOverlay();
        this.delegate.onTutorialEnd(this);

    }

    private void initHelpOverlay() {

        View parentView = parent.view;
        if (parentView == null) {
            // When the parent has no view, the lists and overlay views stay null.
            return;
        }
        arrowImageView = (ImageView) parent.view.findViewById(R.id.arrow_image_view);

        Resources r = parent.getResources();
        // When this flag is false, every icon id stored is 0.
        boolean usesFA = r.getBoolean(R.bool.APP_MENU_USE_FA);

        // Initialize arrays for overlay path
        this.helpTextStringArray = new ArrayList<String>();
        this.helpFaIconsArray = new ArrayList<Integer>();
        this.helpTutorialViews = new ArrayList<View>();

        // The live button is included only while visible; the other buttons are checked only for
        // null.
        if (parent.liveViewButton != null && parent.liveViewButton.getVisibility() == View.VISIBLE) {
            helpTutorialViews.add(parent.liveViewButton);
            helpTextStringArray.add(r.getString(R.string.Help_Text_live_view_control));
            helpFaIconsArray.add(0);
        }

        if (parent.playButton != null) {
            helpTutorialViews.add(parent.playButton);
            helpTextStringArray.add(r.getString(R.string.Help_Text_play_control));
            helpFaIconsArray.add(usesFA ? R.string.PLAY_MEDIA_FA_ICON : 0);
        }

        if (parent.previousButton != null) {
            helpTutorialViews.add(parent.previousButton);
            helpTextStringArray.add(r.getString(R.string.Help_Text_previous_control));
            helpFaIconsArray.add(usesFA ? R.string.PREVIOUS_MEDIA_FA_ICON : 0);
        }

        if (parent.nextButton != null) {
            helpTutorialViews.add(parent.nextButton);
            helpTextStringArray.add(r.getString(R.string.Help_Text_next_control));
            helpFaIconsArray.add(usesFA ? R.string.NEXT_MEDIA_FA_ICON : 0);
        }

        // Three steps depend on the root layout: the calendar button, the timeline view and the
        // scale container. The calendar button is added without a null check, so a null one also
        // becomes a skipped step.
        if (parent.timelineRootLayout != null) {
            helpTutorialViews.add(parent.openDateSelectorButton);
            helpTextStringArray.add(r.getString(R.string.Help_Text_calendar_control));
            helpFaIconsArray.add(usesFA ? R.string.CALENDAR_FA_ICON : 0);

            helpTutorialViews.add(parent.timelineView);
            helpTextStringArray.add(r.getString(R.string.Help_Text_timeline_view));
            helpFaIconsArray.add(0);

            // The scale container step has no view, so it is skipped when shown
            helpTutorialViews.add(null);
            helpTextStringArray.add(r.getString(R.string.Help_Text_scale_container));
            helpFaIconsArray.add(0);
        }

        TimelineActivity activity = (TimelineActivity) parent.getActivity();
        // Menu item views 0 and 1 become steps only when the activity returns them.
        View editOptionsMenuItem = activity.getOptionsMenuItemView(0);
        View infoOptionsMenuItem = activity.getOptionsMenuItemView(1);

        if (editOptionsMenuItem != null) {
            helpTutorialViews.add(editOptionsMenuItem);
            helpTextStringArray.add(r.getString(R.string.Help_Text_edit_camera));
            helpFaIconsArray.add(0);
        }

        if (infoOptionsMenuItem != null) {
            helpTutorialViews.add(infoOptionsMenuItem);
            helpTextStringArray.add(r.getString(R.string.Help_Text_more_options));
            helpFaIconsArray.add(0);
        }

        if (parent.downloadButton != null) {
            helpTutorialViews.add(parent.downloadButton);
            helpTextStringArray.add(r.getString(R.string.Help_Text_download_view));
            helpFaIconsArray.add(0);
        }

        highlightedView = parent.view.findViewById(R.id.highlighted_view);

        skipTutorialButton = (Button) parent.view.findViewById(R.id.skip_tutorial_button);
        if (skipTutorialButton != null) {
            skipTutorialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();

                }
            });
        }
        helpTextView = (TextView) parent.view.findViewById(R.id.help_text_view);

        transparentLayout = (RelativeLayout) parent.view.findViewById(R.id.transparent_background_layout);
        if (transparentLayout != null) {
            transparentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing without an arrow view. Otherwise the next step is shown, or
                    // the tour ends once the counter has passed the last index.
                    if (arrowImageView != null) {
                        if (helpTutorialStepNumber >= helpTutorialViews.size()) {
                            finish();
                        } else {
                            showHelpOverlayNow(TimelineTutorial.this);
                        }
                    }
                }
            });
        }

        // Hide tutorial UI
        arrowImageView.setVisibility(View.GONE);
        transparentLayout.setVisibility(View.GONE);

    }

    private void prepareHelpOverlay() {

        // Starts from the first step each time, whatever state a previous run left.
        helpTutorialStepNumber = 0;

        if (transparentLayout != null) {
            transparentLayout.setVisibility(View.VISIBLE);
        }

        if (arrowImageView != null) {
            arrowImageView.setVisibility(View.VISIBLE);
        }

        if (helpTextView != null) {
            helpTextView.setVisibility(View.VISIBLE);
        }

        if (skipTutorialButton != null) {
            skipTutorialButton.setVisibility(View.VISIBLE);
        }

        if (highlightedView != null) {
            highlightedView.setVisibility(View.VISIBLE);
        }

        if (transparentLayout != null) {
            // The first step runs from a posted runnable after a layout request, so the first step
            // is placed only after that layout.
            transparentLayout.requestLayout();
            transparentLayout.post(new Runnable() {
                @Override
                public void run() {
                    showHelpOverlayNow(TimelineTutorial.this);
                }
            });
        }

    }

    public static void showHelpOverlayNow(TimelineTutorial helper) {

        helper.showHelpOverlay(true);

    }

    private void showHelpOverlay(final boolean incrementHelpCount) {

        // In full screen, the layout is switched out of full screen and the step is deferred. A
        // one-shot global-layout listener re-enters through showHelpOverlayNow once the new layout
        // is done, and this call returns without changing the step counter.
        if (parent.isFullScreen()) {
            parent.setFullScreenLayout(!parent.isFullScreen());

            transparentLayout.invalidate();
            try {
                transparentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Without this visibility check
                        // the layout will show on every rotation change even
                        // when the tour is not runnong.
                        if (transparentLayout.getVisibility() == View.VISIBLE) {
                            showHelpOverlayNow(TimelineTutorial.this);
                        }
                        // Removes itself so the deferred step runs only once per full-screen exit.
                        transparentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                transparentLayout.requestLayout();
            } catch (Exception e) {
                CCAndroidLog.e(TAG, e.getMessage());
            }

            return;
        }

        if (parent.playbackView() != null) {
            // The button's Y position is taken from the playback view's Y coordinate.
            skipTutorialButton.setY(parent.playbackView().getY());
        }
        // The text is set before the view is checked, so a skipped step's text is replaced by the
        // next shown step.
        helpTextView.setText(helpTextStringArray.get(helpTutorialStepNumber));

        int[] location = new int[2];
        Point arrowPoint = new Point();
        Point helpViewPoint = new Point();
        View v = helpTutorialViews.get(helpTutorialStepNumber);

        //Display arrow on View
        if (v != null && v.getVisibility() != View.GONE) {

            // The centre of the transparent layout is the reference point for choosing the arrow's
            // side and direction.
            arrowPoint.x = (transparentLayout.getLeft() + transparentLayout.getRight()) / 2;
            arrowPoint.y = (transparentLayout.getTop() + transparentLayout.getBottom()) / 2;

            arrowImageView.setScaleX(1.0f);
            arrowImageView.setScaleY(1.0f);

            CCUtils.INSTANCE.getAbsolutePositionOnScreen(parent.getActivity(), v, parent.getResources(), location);


            helpViewPoint.x = location[0];
            helpViewPoint.y = location[1];

            //Position arrow

            arrowImageView.setX(helpViewPoint.x + (v.getWidth() / 2) - arrowImageView.getWidth());
            // A target in the upper half gets the arrow just below it; otherwise the arrow goes
            // just above it.
            if (helpViewPoint.y <= arrowPoint.y) {
                arrowImageView.setY(location[1] + v.getHeight());
            } else {
                arrowImageView.setY(location[1] - arrowImageView.getHeight());
            }

            //Determine arrow direction

            if (helpViewPoint.x <= arrowPoint.x) {
                // Mirrors the arrow horizontally when the target sits left of centre; the scale
                // reset to 1 above ensures the flip is not carried over from the previous step.
                arrowImageView.setScaleX(-1.0f);
            }

            if (helpViewPoint.y <= arrowPoint.y) {
                arrowImageView.setScaleY(-1.0f);
            }

            // Places the help text so its bottom edge sits at the layout's vertical middle.
            helpTextView.setY(transparentLayout.getHeight() / 2 - helpTextView.getHeight());

            highlightedView.setBackground(CCUtils.INSTANCE.getDrawableFromView(parent.getContext(), helpFaIconsArray.get(helpTutorialStepNumber), v));

            // An exact class match: only a TimelineView itself gets the half-transparent
            // highlight, not a subclass.
            if (v.getClass() == TimelineView.class) {
                highlightedView.setAlpha(0.5f);
            } else {
                highlightedView.setAlpha(1.0f);
            }

            // The highlight takes the target's size and, below, its absolute position, so it
            // covers the target exactly.
            highlightedView.getLayoutParams().width = v.getWidth();
            highlightedView.getLayoutParams().height = v.getHeight();

            highlightedView.setX(helpViewPoint.x);
            highlightedView.setY(helpViewPoint.y);

            if (incrementHelpCount) {
                helpTutorialStepNumber++;
            }

        } else {

            // A skipped step advances the counter and recurses until a showable view is found or
            // the list ends, so recursion depth is bounded by the number of steps.
            if (incrementHelpCount) {
                helpTutorialStepNumber++;
            }
            if (helpTutorialStepNumber >= helpTutorialViews.size()) {
                finish();
            } else {
                showHelpOverlay(true);
            }

        }
    }

    public void start() {

        // Only prepares the overlay; the first step appears later, when the posted runnable runs,
        // after the delegate has already been notified.
        prepareHelpOverlay();
        this.delegate.onTutorialStart(this);
    }

    public interface TimelineTutorialInterface {
        void onTutorialStart(TimelineTutorial tutorial);

        void onTutorialEnd(TimelineTutorial tutorial);

    }

}
