package com.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView adapter made of sections, each an optional header, its items and an optional
 * footer. Item rows may use custom view types: the types are given to the constructor, and their
 * keys (getCustomViewTypeKey) are the view types 0..n-1. The view types after them belong to the
 * sections, three per section (header, footer, item layout); sections added after
 * removeAllSections get new ones, so pooled holders of removed sections are not bound to them.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_QTY = 3;

    /**
     * Holder for header and footer rows of sections that do not make their own.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final List<CustomViewType> customViewTypes;
    // Tags and sections in display order. Tags may be null and need not be unique; a tag lookup
    // finds the first section added with that tag.
    private final List<String> sectionTags = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();
    private final List<Integer> sectionViewTypeNumbers = new ArrayList<>();
    private int viewTypeCount;

    public SectionedRecyclerViewAdapter(CustomViewType... customViewTypes) {
        this.customViewTypes = customViewTypes != null ? Arrays.asList(customViewTypes) : new ArrayList<CustomViewType>();
        this.viewTypeCount = this.customViewTypes.size();
    }

    /**
     * View type of the given custom view type in this adapter, or Section.NO_CUSTOM_VIEW_TYPE when
     * it is null or was not given to the constructor.
     */
    public int getCustomViewTypeKey(CustomViewType customViewType) {
        if (customViewType == null) {
            return Section.NO_CUSTOM_VIEW_TYPE;
        }
        return customViewTypes.indexOf(customViewType);
    }

    public void addSection(String tag, Section section) {
        sectionTags.add(tag);
        sections.add(section);
        sectionViewTypeNumbers.add(viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
    }

    public void removeAllSections() {
        sectionTags.clear();
        sections.clear();
        sectionViewTypeNumbers.clear();
    }

    /**
     * First section added with the tag (a null tag matches sections added with null), or null.
     */
    public Section getSection(String tag) {
        int index = indexOfTag(tag);
        return index >= 0 ? sections.get(index) : null;
    }

    /**
     * Section holding the adapter position (its header, items or footer), or null when the
     * position is outside every section.
     */
    public Section getSectionForPosition(int position) {
        int index = sectionIndexForPosition(position);
        return index >= 0 ? sections.get(index) : null;
    }

    /**
     * Index of the section among the sections, in the order they were added, or -1.
     */
    public int getSectionPosition(Section section) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Item index within its section for an adapter position: 0 for the first content item, -1
     * for a header row. Positions outside every section give -1.
     */
    public int getPositionInSection(int position) {
        int index = sectionIndexForPosition(position);
        if (index < 0) {
            return -1;
        }
        Section section = sections.get(index);
        return position - sectionStart(index) - (section.hasHeader() ? 1 : 0);
    }

    /**
     * Adapter position of the content item at the position within the section.
     */
    public int getPositionInAdapter(Section section, int position) {
        int index = getSectionPosition(section);
        return sectionStart(index) + (section.hasHeader() ? 1 : 0) + position;
    }

    /**
     * Redraws one content item of the section with the tag. When no section has the tag, the
     * position is taken as an adapter position.
     */
    public void notifyItemChangedInSection(String tag, int position) {
        int index = indexOfTag(tag);
        if (index >= 0) {
            notifyItemChanged(getPositionInAdapter(sections.get(index), position));
        } else {
            notifyItemChanged(position);
        }
    }

    public void notifyItemChangedInSection(Section section, int position) {
        notifyItemChanged(getPositionInAdapter(section, position));
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = sectionIndexForPosition(position);
        if (index < 0) {
            throw new IndexOutOfBoundsException("Invalid position " + position);
        }
        Section section = sections.get(index);
        int viewTypeBase = sectionViewTypeNumbers.get(index);
        int offset = position - sectionStart(index);
        if (section.hasHeader() && offset == 0) {
            return viewTypeBase + VIEW_TYPE_HEADER;
        }
        if (section.hasFooter() && offset == section.getSectionItemsTotal() - 1) {
            return viewTypeBase + VIEW_TYPE_FOOTER;
        }
        int customViewType = section.getItemViewType(offset - (section.hasHeader() ? 1 : 0));
        if (customViewType >= 0) {
            return customViewType;
        }
        return viewTypeBase + VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= 0 && viewType < customViewTypes.size()) {
            return customViewTypes.get(viewType).createViewHolder(parent);
        }
        for (int i = 0; i < sections.size(); i++) {
            int viewTypeBase = sectionViewTypeNumbers.get(i);
            if (viewType >= viewTypeBase && viewType < viewTypeBase + VIEW_TYPE_QTY) {
                Section section = sections.get(i);
                switch (viewType - viewTypeBase) {
                    case VIEW_TYPE_HEADER:
                        return section.getHeaderViewHolder(inflate(section.getHeaderResourceId(), parent));
                    case VIEW_TYPE_FOOTER:
                        return section.getFooterViewHolder(inflate(section.getFooterResourceId(), parent));
                    default:
                        return section.getItemViewHolder(inflate(section.getItemResourceId(), parent));
                }
            }
        }
        throw new IllegalArgumentException("Invalid view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index = sectionIndexForPosition(position);
        if (index < 0) {
            throw new IndexOutOfBoundsException("Invalid position " + position);
        }
        Section section = sections.get(index);
        int offset = position - sectionStart(index);
        if (section.hasHeader() && offset == 0) {
            section.onBindHeaderViewHolder(holder);
        } else if (section.hasFooter() && offset == section.getSectionItemsTotal() - 1) {
            section.onBindFooterViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, offset - (section.hasHeader() ? 1 : 0));
        }
    }

    private View inflate(int layoutResourceId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
    }

    private int indexOfTag(String tag) {
        for (int i = 0; i < sectionTags.size(); i++) {
            String sectionTag = sectionTags.get(i);
            if (sectionTag == null ? tag == null : sectionTag.equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    private int sectionIndexForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int total = sections.get(i).getSectionItemsTotal();
            if (position < start + total) {
                return i;
            }
            start += total;
        }
        return -1;
    }

    private int sectionStart(int sectionIndex) {
        int start = 0;
        for (int i = 0; i < sectionIndex; i++) {
            start += sections.get(i).getSectionItemsTotal();
        }
        return start;
    }
}
