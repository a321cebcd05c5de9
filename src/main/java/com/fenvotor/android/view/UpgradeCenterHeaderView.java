/*
 * Builds a header strip with one tappable container per page, each holding a centered title label
 * and a small count badge. setup() creates the containers. A one-shot global layout listener then
 * calls layoutItems() to split the width evenly once the real size is known.
 * updatePercentageOfScroll() recolors and rescales every container from a scroll fraction,
 * highlighting the page nearest the position. setBadgeCount() updates one badge. The click
 * listener is held only weakly.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.utilities.CCWeakReference;
import com.fenvotor.android.utilities.CCWeakReferenceArrayList;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpgradeCenterHeaderView extends CCView {
    private CCWeakReferenceArrayList pages;
    /**
     * Containers are kept in list order, so an index here matches the page index used by
     * setBadgeCount and updatePercentageOfScroll.
     */
    private ArrayList<RelativeLayout> containers;
    /**
     * Both colors are 0 until setup computes them, so badges created during the first setup are
     * skinned transparent until updatePercentageOfScroll repaints them.
     */
    private int offColor;
    private int onColor;

    public interface UpgradeCenterHeaderViewListener {
        void onHeaderItemClick(int index);
    }

    public UpgradeCenterHeaderView(Context context) {
        this(context, null);
    }

    public UpgradeCenterHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeCenterHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        containers = new ArrayList<>();
        pages = new CCWeakReferenceArrayList();
        offColor = 0;
        onColor = 0;
    }

    @Override
    public final int layoutRes() {
        return 0;
    }

    @Override
    public void initialize(Configuration newConfig) {
        super.initialize(newConfig);
        final UpgradeCenterHeaderView view = this;
        // Every call registers a new listener that removes itself after the next layout pass. At
        // that point getWidth and getHeight hold real values for layoutItems.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // only the first layout pass is needed
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                viewTreeObserver.removeOnGlobalLayoutListener(this);

                // layout the items
                view.layoutItems();
            }
        });
    }

    /**
     * Detaches each container from this view before dropping it from the list, so a new setup
     * starts with no old views left behind.
     */
    private void cleanup() {
        Iterator<RelativeLayout> it = containers.iterator();
        while (it.hasNext()) {
            RelativeLayout container = (RelativeLayout) it.next();
            removeView(container);
        }
        containers.clear();
    }

    public final void layoutItems() {

        RelativeLayout container;
        float containerW;
        float containerH;
        float left;
        float top;

        int i = 0;
        Iterator<RelativeLayout> it = containers.iterator();
        while (it.hasNext()) {
            container = (RelativeLayout) it.next();

            // getWidth() / containers.size() is integer division: 900 px with 3 containers gives
            // 300. An empty list skips the loop, so no division by zero occurs.
            containerW = getWidth() / containers.size();
            containerH = getHeight();

            // left, with 10 px padding on each side
            left = i * containerW + 10;
            // top
            top = 0;
            Rect rect = new Rect((int) left, (int) top, (int) (left + (containerW - 20)), (int) (top + containerH));

            ConstraintLayout.LayoutParams layoutParams = new Constraints.LayoutParams(rect.width(), rect.height());
            container.setLayoutParams(layoutParams);
            container.setX(rect.left);
            container.setY(rect.top);

            i++;
        }
    }

    public void setup(List<Object> containerList, final UpgradeCenterHeaderViewListener listener) {

        // Only a weak reference is kept, so clicks are ignored once the listener has been
        // garbage-collected.
        CCWeakReference listenerReference = new CCWeakReference(listener);
        pages.addAll(containerList);
        // Runs before the loop, so calling setup again replaces the containers instead of adding
        // to them.
        cleanup();

        // create a new view per object in the list
        Iterator<Object> iterator = containerList.iterator();
        while (iterator.hasNext()) {
            Object anObject = iterator.next();

            final RelativeLayout view = new RelativeLayout(getContext());
            // Lets the badge, shifted outside the container, draw past the container's bounds.
            view.setClipChildren(false);

            // Each list element must be an UpgradeCenterPageType, or the cast throws.
            IconTextView label = createLabelWithPage(view, (UpgradeCenterItem.UpgradeCenterPageType) anObject);
            TextView badge = createBadgeWithPage(view, (UpgradeCenterItem.UpgradeCenterPageType) anObject);

            view.addView(label);
            view.addView(badge);

            view.setEnabled(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object listenerObject = listenerReference.get();
                    if (listenerObject != null) {
                        UpgradeCenterHeaderViewListener listener = (UpgradeCenterHeaderViewListener) listenerObject;
                        // The index is looked up at click time; if the list holds duplicates, the
                        // first match's index is reported.
                        int index = containerList.indexOf(anObject);
                        listener.onHeaderItemClick(index);
                    }
                }
            });

            addView(view);
            containers.add(view);
        }

        // These colors are computed after the badges are created. The updatePercentageOfScroll(0)
        // call below repaints every label and badge with them, which highlights the first page.
        offColor = (int) CCColor.manipulateColor(BorderColor(), 1.0f);
        onColor = (int) CCColor.manipulateColor(BorderColor(), 0.25f);

        updatePercentageOfScroll(0.0f);
    }

    private IconTextView createLabelWithPage(RelativeLayout view, UpgradeCenterItem.UpgradeCenterPageType upgradeCenterPage) {
        IconTextView label = new IconTextView(getContext());
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setText(upgradeCenterPage.getTitle(), TextView.BufferType.NORMAL);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(25);
        label.setTag("LABEL");

        ConstraintLayout.LayoutParams lp = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        label.setLayoutParams(lp);

        return label;
    }

    private TextView createBadgeWithPage(RelativeLayout view, UpgradeCenterItem.UpgradeCenterPageType upgradeCenterPage) {
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.TRANSPARENT);
        badge.setGravity(Gravity.CENTER);
        badge.setTextSize(8);
        badge.setTag("BADGE");

        // A 36×36 px badge is centered in the container, then shifted 28 px right and 28 px up to
        // sit over the label's upper-right area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(36, 36);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        badge.setTranslationX(28);
        badge.setTranslationY(-28);
        badge.setLayoutParams(lp);

        skin(badge, offColor, 30, 2, offColor);

        return badge;
    }

    private float lerpf(float mn, float mx, float t) {
        return (mx - mn) * t + mn;
    }

    public void updatePercentageOfScroll(float percentage) {

        int size = containers.size();
        int i = 0;
        Iterator<RelativeLayout> it = containers.iterator();
        while (it.hasNext()) {
            RelativeLayout container = (RelativeLayout) it.next();
            IconTextView label = container.findViewWithTag("LABEL");
            TextView badge = container.findViewWithTag("BADGE");

            // The scroll fraction maps to a fractional container index. With 3 containers and 0.5,
            // that index is 1, so container 1 gets value 1 and containers 0 and 2 get 0. At 0.25
            // the index is 0.5, and containers 0 and 1 both get 0.5. With one container the value
            // is always 1.
            float diff = 1.0f - Math.abs((size - 1) * percentage - i);
            float value = Math.max(diff, 0) * 1.0f;

            int colorRes = getColorOfDegradate(offColor, onColor, (int) ((1.0f - value) * 100.0f));
            label.setTextColor(colorRes);
            skin(badge, colorRes, 30, 2, colorRes);

            // The container grows from 1.0 at value 0 to 1.5 at value 1.
            float scaleCont = lerpf(1.0f, 1.5f, value);
            container.setScaleX(scaleCont);
            container.setScaleY(scaleCont);

            i++;
        }
    }

    /**
     * Blends each channel between the smaller and the larger of the two inputs, not from c1 to c2.
     * Percentage 0 gives the per-channel minimum and 100 the maximum. For example, 200 and 100 at
     * 25 give (100 × 75 + 200 × 25) / 100 = 125. Alpha is dropped and the result is opaque.
     */
    public static int getColorOfDegradate(int c1, int c2, int percentage) {

        int red1, green1, blue1;
        int red2, green2, blue2;
        red1 = Color.red(c1);
        green1 = Color.green(c1);
        blue1 = Color.blue(c1);
        red2 = Color.red(c2);
        green2 = Color.green(c2);
        blue2 = Color.blue(c2);

        return Color.rgb(getColorOfDegradateCalculation(red1, red2, percentage),
                getColorOfDegradateCalculation(green1, green2, percentage),
                getColorOfDegradateCalculation(blue1, blue2, percentage));
    }

    private static int getColorOfDegradateCalculation(int a, int b, int percentage) {
        return (Math.min(a, b) * (100 - percentage) + Math.max(a, b) * percentage) / 100;
    }

    public void setBadgeCount(int badgeCount, int index) {

        // Indexes past the end are ignored; a negative index would make get throw.
        if (index < containers.size()) {
            RelativeLayout container = (RelativeLayout) containers.get(index);
            TextView badge = (TextView) container.findViewWithTag("BADGE");

            // Compared before setText, so the pop-in animation only plays when the shown count
            // actually changes.
            boolean updated = !badge.getText().toString().equals(String.valueOf(badgeCount));

            badge.setText(String.valueOf(badgeCount));
            // Zero and negative counts hide the badge but still store the text, so a later equal
            // count is not treated as a change.
            if (badgeCount <= 0) {
                badge.setVisibility(View.GONE);
            } else {
                badge.setVisibility(View.VISIBLE);

                if (updated) {
                    ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(300);
                    animation.setInterpolator(new OvershootInterpolator());
                    badge.startAnimation(animation);
                }
            }
        }
    }
}
