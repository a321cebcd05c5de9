/*
 * Shows a horizontally swiping ViewPager of analytic cards, one per ItemObject, and reports which
 * analytic the user settles on. A caller passes a listener, the item list and the current analytic
 * to setup, which builds the Adapter once and calls refresh to attach it along with a page-change
 * listener. The Adapter holds the item list and the selected index, and each page is a fresh
 * EdgeAnalyticChooserItem filled from its item's analytic. selectedAnalytic reads that shared
 * index, and touches anywhere on the view are forwarded to the pager.
 */
package com.fenvotor.android.controller.activity.camera.edge_analytic;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCView;

import java.lang.ref.WeakReference;
import java.util.List;

public class EdgeAnalyticChooser extends CCView {
    public EdgeAnalyticChooser(Context context) {
        this(context, null);
    }

    public EdgeAnalyticChooser(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EdgeAnalyticChooser(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Callbacks to the host; onEdgeAnalyticChooserItemSelected fires from the page listener set in
     * refresh when the page index changes.
     */
    public interface Listener {
        void onEdgeAnalyticChooserShow(float yAxis);

        void onEdgeAnalyticChooserHide(float yAxis);

        void onEdgeAnalyticChooserItemSelected(ItemObject item);
    }

    public ViewPager viewPager;
    public Adapter adapter;
    public Listener listener;

    @Override
    public final int layoutRes() {
        return R.layout.edge_analytic_chooser;
    }

    public static class ItemObject {

        private EdgeAnalyticChooserItem view;
        private boolean selected;
        /**
         * The analytic this page shows; its type() is what the Adapter matches to choose the
         * starting page.
         */
        public final EdgeAnalyticManager.EdgeAnalytic analytic;

        public ItemObject(EdgeAnalyticManager.EdgeAnalytic analytic) {
            this.analytic = analytic;
        }
    }

    @Override
    public void initialize(Configuration configuration) {
        super.initialize(configuration);

        setBackgroundColor(Color.TRANSPARENT);

        viewPager = findViewById(R.id.scrollView);
        // Keeps up to five pages on each side of the current one attached, so nearby cards stay
        // built while swiping.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPageMargin(0);

        // Shrink and fade pages as they move away from the center
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Scale shrinks linearly with distance from the center but never below 0.8:
                // position 0 gives 1, 0.1 gives 0.9, and 0.2 or farther gives 0.8.
                float scale = Math.max(0.8f, 1f - Math.abs(position));

                // The same value drives both scale axes and the alpha, so a card drawn at 0.8 size
                // is also 80% opaque.
                float absPosition = Math.min(1, scale);
                page.setScaleX(absPosition);
                page.setScaleY(absPosition);

                page.setAlpha(absPosition);
            }
        });
    }

    public EdgeAnalyticManager.EdgeAnalytic selectedAnalytic() {
        // Returns null when no adapter exists yet, when the stored index is past the end of the
        // list (for example an empty list with index 0), or when the item at that index is null.
        return adapter != null && adapter.position < adapter.items.size() ? (adapter.items.get(adapter.position) != null ? adapter.items.get(adapter.position).analytic : null) : null;
    }

    public void show() {

    }

    public boolean isShowing() {
        return false;
    }

    public void hide() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Forwards every touch on the chooser to the pager so a swipe anywhere on this view
        // changes page, and returns the pager's handled result.
        return viewPager.onTouchEvent(ev);
    }

    public void setup(Listener listener, List<ItemObject> items, EdgeAnalyticManager.EdgeAnalytic analytic) {
        this.listener = listener;
        // The adapter is built only on the first call; later calls replace the listener but keep
        // the original items and selected index.
        if(adapter == null) {
            adapter = new Adapter(this, items, analytic);
        }
        refresh();
    }

    public void refresh() {
        viewPager.setAdapter(adapter);
        // Clearing first keeps repeated refresh calls from stacking listeners that would each
        // report the same selection.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The guard skips the index already stored, so landing on the page the adapter
                // already holds does not call the listener.
                if(position != adapter.position) {
                    adapter.position = position;
                    if(listener != null) {
                        listener.onEdgeAnalyticChooserItemSelected(adapter.items.get(position));
                    }
                }
            }
        });
        // Jumps without animation to the stored index, restoring the selection after the adapter
        // is reattached.
        viewPager.setCurrentItem(adapter.position, false);
    }

    public class Adapter extends PagerAdapter {
        public final List<ItemObject> items;
        public int position = 0;

        /**
         * The starting index is the first item whose analytic type equals the given one's type;
         * with a null analytic or no match it stays 0.
         */
        public Adapter(EdgeAnalyticChooser parent, List<ItemObject> items, EdgeAnalyticManager.EdgeAnalytic analytic) {
            new WeakReference<>(parent);
            this.items = items;
            if(analytic != null) {
                for(int i = 0; i < items.size(); i++) {
                    ItemObject item = items.get(i);
                    if(item.analytic.type() == analytic.type()) {
                        this.position = i;
                        break;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int pos) {
            ItemObject item = items.get(pos);
            EdgeAnalyticChooserItem view = new EdgeAnalyticChooserItem(getContext());
            // initialize must run before setup: it looks up the child views that setup writes to,
            // and setup skips them while they are null.
            view.initialize(null);
            view.setup(item.analytic);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes the full pager width.
            return 1f;
        }
    }
}
