package com.sectionedrecyclerviewadapter;

/**
 * A section that always shows its content items (no loading, failed or empty states).
 */
public abstract class StatelessSection extends Section {

    /**
     * Adds nothing to Section. Subclasses supply the content count, holders and binding.
     */
    public StatelessSection(SectionParameters sectionParameters) {
        super(sectionParameters);
    }
}
