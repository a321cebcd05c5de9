package com.fenvotor.android.adapter

/**
 * Interface for CCAdapters so they share a common interface
 */
interface CCAdapterInterface {
    /**
     * Returns true if the object is contained in any section's entries list
     */
    fun containsObject(obj: Any?): Boolean

    /**
     * Used to trigger deselection
     */
    fun deselectItem(obj: Any?, notify: Boolean)

    /**
     * Notification when an item is deselected
     */
    fun didDeselectItem(obj: Any?, indexPath: CCIndexPath?)

    /**
     * Notification when footer is selected
     */
    fun didSelectFooter()

    /**
     * Notification when an item is selected
     */
    fun didSelectItem(obj: Any?, indexPath: CCIndexPath?)

    /**
     * Return the entries for the section that is given by the section input parameter
     */
    fun entriesForSection(section: Int): List<Any>?

    /**
     * Return the object at the index path that is given by the indexPath input parameter
     */
    fun objectAtIndexPath(indexPath: CCIndexPath?): Any?

    /**
     * Returns the CCIndexPath of the given obj that is used by the adapter
     *
     * @param obj memory object that is in the adapter
     * @return indexPath of the obj, or null if not found
     */
    fun positionForItem(obj: Any?): CCIndexPath?

    /**
     * Reloads the data in the adapter
     */
    fun reloadData()

    /**
     * Sets the sections to the sections that are provided, and then reloads data
     */
    fun reloadSections(sections: CCAdapterSections?)

    /**
     * Returns the CCAdapterSection at the given index
     *
     * @param index the index of the section contained in the adapter
     * @return CCAdapterSection at the index
     */
    fun sectionAtIndex(index: Int): CCAdapterSection?

    /**
     * Returns the CCAdapterSection at the given index
     *
     * @param index the index of the section contained in the adapter
     * @param copy  whether or not to create a copy of the section
     * @return CCAdapterSection at the index
     */
    fun sectionAtIndex(index: Int, copy: Boolean): CCAdapterSection?

    /**
     * Used to trigger selection
     */
    fun selectItem(obj: Any?, notify: Boolean)

    /**
     * Set the sections to use in the adapter
     */
    fun setSections(sections: CCAdapterSections?)

    /**
     * Return the row count for the given section
     */
    fun getRowCountForSection(section: Int): Int

    /**
     * Return the list of the sections being used by the adapter
     */
    fun getSections(): CCAdapterSections?

    /**
     * Return the count of the sections that are contained in the adapter
     */
    fun getSectionCount(): Int

    /**
     * Update the new sections when some of the underlying object representations are unknown until after the adapter
     * is bound to the view.
     *
     * @param newSections the new sections data
     * @return Map containing the diff data used for animations
     */
    fun updateSections(newSections: CCAdapterSections?): Map<String?, Any?>?
}
