package com.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header row, the content items and an
 * optional footer row, in that order.
 */
public abstract class Section {
    /**
     * Returned by getItemViewType when the item row uses the section's own item layout.
     */
    public static final int NO_CUSTOM_VIEW_TYPE = -1;

    @LayoutRes private final int itemResourceId;
    @LayoutRes private final int headerResourceId;
    @LayoutRes private final int footerResourceId;
    private final boolean hasHeader;
    private final boolean hasFooter;

    public Section(SectionParameters sectionParameters) {
        this.itemResourceId = sectionParameters.itemResourceId;
        this.headerResourceId = sectionParameters.headerResourceId;
        this.footerResourceId = sectionParameters.footerResourceId;
        // A header or footer exists only when its layout id is nonzero, so id 0 always means none.
        this.hasHeader = headerResourceId != 0;
        this.hasFooter = footerResourceId != 0;
    }

    public final boolean hasHeader() {
        return hasHeader;
    }

    public final boolean hasFooter() {
        return hasFooter;
    }

    @LayoutRes
    public final int getItemResourceId() {
        return itemResourceId;
    }

    @LayoutRes
    public final int getHeaderResourceId() {
        return headerResourceId;
    }

    @LayoutRes
    public final int getFooterResourceId() {
        return footerResourceId;
    }

    /**
     * Rows this section takes in the adapter: the content items plus its header and footer.
     */
    public final int getSectionItemsTotal() {
        // For example, a header, 5 items and no footer take 6 adapter rows; an empty section with
        // both takes 2.
        return getContentItemsTotal() + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    /**
     * Number of content items, headers and footers not counted.
     */
    public abstract int getContentItemsTotal();

    /**
     * Key of the custom view type for the content item at the position (as given by
     * SectionedRecyclerViewAdapter.getCustomViewTypeKey), or NO_CUSTOM_VIEW_TYPE to use the
     * section's item layout and getItemViewHolder.
     */
    public int getItemViewType(int position) {
        // By default every content item uses the section's item layout.
        return NO_CUSTOM_VIEW_TYPE;
    }

    /**
     * Holder for an item row inflated from the section's item layout.
     */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * The position counts content items only, from 0, with the header excluded.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * By default the header or footer row shows its layout as inflated and binding does nothing.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }
}
