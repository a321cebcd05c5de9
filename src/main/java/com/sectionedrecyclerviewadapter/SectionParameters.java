package com.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

/**
 * Layouts a section is built with. A header or footer id of 0 means the section has none.
 */
public class SectionParameters {
    @LayoutRes public final int itemResourceId;
    @LayoutRes public final int headerResourceId;
    @LayoutRes public final int footerResourceId;

    /**
     * The builder's values are copied here, so changing the builder later leaves built parameters
     * as they are.
     */
    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
        this.footerResourceId = builder.footerResourceId;
    }

    public static class Builder {
        @LayoutRes private final int itemResourceId;
        /**
         * Both stay 0 unless set, so a section has no header or footer by default.
         */
        @LayoutRes private int headerResourceId = 0;
        @LayoutRes private int footerResourceId = 0;

        /**
         * @param itemResourceId layout for item rows that do not use a custom view type
         */
        public Builder(@LayoutRes int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        /**
         * Passing 0 takes the header away again.
         */
        public Builder headerResourceId(@LayoutRes int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public Builder footerResourceId(@LayoutRes int footerResourceId) {
            this.footerResourceId = footerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
