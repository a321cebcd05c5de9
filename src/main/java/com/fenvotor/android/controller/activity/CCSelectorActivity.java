package com.fenvotor.android.controller.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_SelectorActivity;
import com.sectionedrecyclerviewadapter.CustomViewType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Lets the user pick one item (single) or several items (multi) of a list. The caller hands the
 * items, its listener and its key data to CCSelectorListenerManager before the screen starts (see
 * CCFragment.showSelector); the title and the multi-select flag come as intent extras. Selection
 * changes are reported to the listener as they happen, and when the screen is left the listener
 * gets every item it was given, each with its selected flag, plus its key data. In single mode the
 * screen is left as soon as an item is selected.
 */
public class CCSelectorActivity extends MainAppTemplateActivity {
    private static final String TAG = "CCSelectorActivity";

    /**
     * These keys are shared with CCFragment.showSelector; renaming one side loses the title or the
     * mode.
     */
    public static final String EXTRA_TITLE = "cc_selector_title";
    public static final String EXTRA_MULTI_SELECT = "cc_selector_multi_select";

    /**
     * One row of the selector. Subclasses give the text shown; selected and enabled drive the
     * check mark and whether the row can be tapped.
     */
    public abstract static class Item {
        /**
         * Public and mutable: a listener may change it and then call Adapter.reloadData to bring
         * the selection set back in line.
         */
        public boolean selected;
        /**
         * A disabled row is still listed and still reported in onComplete; it just can't be
         * tapped.
         */
        public boolean enabled = true;

        public Item(boolean selected) {
            this.selected = selected;
        }

        public abstract String title();
    }

    /**
     * The rows given to the selector, in display order.
     */
    public static class Items extends ArrayList<Item> {
    }

    public interface CCSelectorListener {
        /**
         * Called once when the selector is left, with all of its items and the caller's key data.
         */
        void onComplete(ArrayList<Item> items, HashMap<String, Object> keyData);

        void didSelectItem(CCIndexPath indexPath, Adapter adapter);

        void didDeselectItem(CCIndexPath indexPath, Adapter adapter);
    }

    /**
     * Hands the items, listener and key data from the caller to the selector. The listener is
     * held weakly, so a screen that went away is not kept alive or called. Values stay until the
     * next set or until a selector screen completes.
     */
    public static class CCSelectorListenerManager {
        /**
         * One manager serves every selector, so only one pending selection is held at a time.
         */
        private static CCSelectorListenerManager instance = null;

        private WeakReference<CCSelectorListener> listener = null;
        private Items items = null;
        private HashMap<String, Object> keyData = null;

        public static synchronized CCSelectorListenerManager getInstance() {
            if (instance == null) {
                instance = new CCSelectorListenerManager();
            }
            return instance;
        }

        public void set(@Nullable CCSelectorListener listener, @Nullable Items items, @Nullable HashMap<String, Object> keyData) {
            // A null listener is stored as null rather than as an empty reference; getListener
            // returns null for both.
            this.listener = listener != null ? new WeakReference<>(listener) : null;
            this.items = items;
            this.keyData = keyData;
        }

        @Nullable
        public CCSelectorListener getListener() {
            // Also null once the listener has been collected.
            return listener != null ? listener.get() : null;
        }

        @Nullable
        public Items getItems() {
            return items;
        }

        @Nullable
        public HashMap<String, Object> getKeyData() {
            return keyData;
        }
    }

    /**
     * One section of selector rows. An item's selected flag is kept equal to its membership in the
     * shared selection set, and every change is passed on to the manager's listener.
     */
    public static class Adapter extends CCRecyclerViewAdapter {
        private static final CustomViewType SelectorCell = new CustomViewType(ViewHolder_SelectorActivity.ViewHolder.class, R.layout.cc_selector_cell);

        public static class SelectorSection extends CCDataSourceSection_Title {
            public SelectorSection(CCRecyclerViewAdapter adapter) {
                // No title is given, and the header and footer are turned off below.
                super(adapter, null);
            }

            @NonNull
            @Override
            public CCRecyclerViewAdapterSection makeCopy() {
                return new SelectorSection(weakReferenceAdapter.get());
            }

            @Override
            public boolean shouldShowHeader() {
                return false;
            }

            @Override
            public boolean shouldShowFooter() {
                return false;
            }

            @Override
            public CustomViewType getCustomViewTypeAtPosition(int position) {
                return SelectorCell;
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The click listener is set first; setup then makes rows of disabled items
                // non-clickable.
                super.onBindItemViewHolder(holder, position);
                ((ViewHolder_SelectorActivity.ViewHolder) holder).setup((Item) entries.get(position));
            }
        }

        /**
         * Shows the items last handed to CCSelectorListenerManager.
         */
        public Adapter(RecyclerView recyclerView, SelectionMode selectionMode) {
            super(recyclerView, selectionMode, SelectorCell);
            // The items are read at construction, so the caller must call set before this screen's
            // UI loads.
            populateWithItems(CCSelectorListenerManager.getInstance().getItems());
        }

        /**
         * Replaces the rows with the items. The shared selection set is rebuilt from their
         * selected flags.
         */
        public void populateWithItems(@Nullable Items items) {
            // selections is shared through the class (complete clears it that way), so it is
            // emptied before new items are shown.
            selections.clear();
            SelectorSection section = new SelectorSection(this);
            section.addEntries(items);
            CCAdapterSections sections = new CCAdapterSections();
            sections.add(new CCAdapterSectionRecyclerContainer(section));
            reloadSections(sections);
        }

        /**
         * Redraws the rows. Listeners change the items' selected flags directly and then call this,
         * so the shared selection set is rebuilt from the flags.
         */
        @Override
        public void reloadData() {
            super.reloadData();
            // Section 0 is the only section, and every entry is an Item.
            for (Object entry : entriesForSection(0)) {
                if (((Item) entry).selected) {
                    selections.add(entry);
                }
            }
        }

        /**
         * Selects or deselects every item whose flag differs, reporting each change to the listener.
         */
        public void setAllSelected(Boolean selected) {
            for (Object entry : entriesForSection(0)) {
                // Only items whose flag differs are touched, so unchanged items send no callbacks.
                if (((Item) entry).selected != selected) {
                    if (selected) {
                        selectItem(entry, true);
                    } else {
                        deselectItem(entry, true);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void didSelectItem(@Nullable Object obj, @Nullable CCIndexPath indexPath) {
            if (obj instanceof Item) {
                ((Item) obj).selected = true;
                CCSelectorListener listener = CCSelectorListenerManager.getInstance().getListener();
                if (listener != null) {
                    listener.didSelectItem(indexPath, this);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void didDeselectItem(@Nullable Object obj, @Nullable CCIndexPath indexPath) {
            if (obj instanceof Item) {
                ((Item) obj).selected = false;
                CCSelectorListener listener = CCSelectorListenerManager.getInstance().getListener();
                if (listener != null) {
                    listener.didDeselectItem(indexPath, this);
                }
                notifyDataSetChanged();
            }
        }
    }

    private String title = null;
    private boolean isMultiSelect = false;
    /**
     * Set by the first complete, so the listener is not told twice when the screen is left by more
     * than one path.
     */
    private boolean completed = false;
    public RecyclerView recyclerView = null;
    public Adapter adapter = null;

    @Override
    public int getRes() {
        return R.layout.activity_cc_selector;
    }

    @Override
    public void loadBundle(@Nullable Bundle extras) {
        // Without extras the title stays empty and the screen is single select.
        if (extras != null) {
            title = extras.getString(EXTRA_TITLE);
            isMultiSelect = extras.getBoolean(EXTRA_MULTI_SELECT);
        }
    }

    @Override
    public void loadActionBar(@Nullable ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }
        if (title != null && title.length() > 0) {
            // The leading space is part of the title text shown, as in StringSelectorActivity.
            setTitle(" " + title);
        }
    }

    @Override
    public void loadUI() {
        super.loadUI();

        recyclerView = findViewById(R.id.recyclerview);
        // isMultiSelect is read here, so it must already be set from the extras when loadUI runs.
        adapter = new Adapter(recyclerView, isMultiSelect ? CCRecyclerViewAdapter.SelectionMode.MULTI : CCRecyclerViewAdapter.SelectionMode.SINGLE) {
            @Override
            public void didSelectItem(@Nullable Object obj, @Nullable CCIndexPath indexPath) {
                // super runs first, so the flag and the listener's didSelectItem come before the
                // screen closes and onComplete is sent.
                super.didSelectItem(obj, indexPath);
                // A single choice is final, so the screen closes on it.
                if (!isMultiSelect) {
                    popScreen();
                }
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            popScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // complete runs before super, while this screen's adapter still holds the rows.
        complete();
        super.onBackPressed();
        // Reverse of the enter animation used by CCFragment.showSelector.
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }

    @Override
    public void popScreen() {
        complete();
        super.popScreen();
    }

    /**
     * Reports the result once: every item with its selected flag, and the caller's key data. The
     * manager and the shared selection set are cleared first, so they do not leak into the next
     * list.
     */
    private void complete() {
        if (completed) {
            return;
        }
        completed = true;

        CCSelectorListenerManager manager = CCSelectorListenerManager.getInstance();
        // Read before the manager is cleared below.
        CCSelectorListener listener = manager.getListener();
        HashMap<String, Object> keyData = manager.getKeyData();
        Items items = new Items();
        // The adapter is null if the screen is left before loadUI; the listener then gets an empty
        // list.
        if (adapter != null) {
            for (Object entry : adapter.entriesForSection(0)) {
                items.add((Item) entry);
            }
        }
        // Cleared before the callback, so a listener that opens another selector in onComplete
        // keeps its new values.
        manager.set(null, null, null);
        CCRecyclerViewAdapter.selections.clear();

        CCAndroidLog.d(this, TAG, "complete: " + items.size() + " items");
        if (listener != null) {
            listener.onComplete(items, keyData);
        }
    }
}
