package com.fenvotor.android.adapter

import com.fenvotor.android.utilities.CCObjectUtil

/**
 * Represents a section in an adapter. Can contain 0 or more rows.
 */
open class CCAdapterSection {
    /**
     * Entries to store in the section
     */
    private val entries = ArrayList<Any>()

    /**
     * Add a list of entries to the section
     *
     * @param entries the list of entries to add
     */
    open fun <T> addEntries(entries: List<T>?) {
        // A null list is ignored rather than clearing or failing; the entries are appended after
        // any existing ones, so repeated calls accumulate.
        if (entries != null) {
            this.entries.addAll(CCObjectUtil.uncheckedCast(entries))
        }
    }

    /**
     * Adds 1 entry to the entries list
     *
     * @param entry the entry to add
     */
    open fun addEntry(entry: Any) {
        entries.add(entry)
    }

    /**
     * Removes all entries from the section
     */
    open fun clearEntries() {
        entries.clear()
    }

    /**
     * Returns true if the section contains the given object by reference
     *
     * @return true if the object is contained in the entries list
     */
    open fun containsObject(obj: Any?): Boolean {
        // Matching is by reference (===), so an equal but distinct object is not found here,
        // unlike removeEntry which uses equals.
        for (entry in entries) {
            if (entry === obj) {
                return true
            }
        }
        return false
    }

    /**
     * Get access to the entries list
     *
     * @return the entries list
     */
    open fun entries(): MutableList<Any>? {
        // This is the live backing list, not a copy; changes made through it alter the section
        // directly.
        return entries
    }

    /**
     * Get an object from the section at the given index
     *
     * @param index the index of the entry to return
     * @return the object at the index
     */
    open operator fun get(index: Int): Any? {
        // An index outside 0 until objectCount() throws IndexOutOfBoundsException rather than
        // returning null.
        return entries[index]
    }

    /**
     * Returns the object at the given index, only in the section
     *
     * @param index index of the object to return
     * @return the object at the index
     */
    open fun objectAtIndex(index: Int): Any? {
        return entries[index]
    }

    /**
     * Get the total count of objects contained in the section
     *
     * @return the count of objects contained in the section
     */
    open fun objectCount(): Int {
        return entries.size
    }

    /**
     * Removes a list of entries from the section
     *
     * @param entries the list of entries to remove
     */
    open fun <T> removeEntries(entries: List<T>?) {
        if (entries != null) {
            // removeAll and remove match by equals, so every equal entry is removed by
            // removeEntries, while removeEntry drops only the first.
            this.entries.removeAll(CCObjectUtil.uncheckedCast<Collection<Any>>(entries))
        }
    }

    /**
     * Removes an entry from the section
     *
     * @param entry the entry to remove
     */
    open fun removeEntry(entry: Any) {
        entries.remove(entry)
    }
}
