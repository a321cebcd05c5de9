package com.fenvotor.android.controller.activity.model.userGroup

/**
 * Every override here only delegates to ArrayList, so list behaviour is unchanged; equality-based
 * calls such as contains, indexOf and remove match items by both id and name, because
 * GroupResponseItem is a data class.
 */
class GroupResponse : ArrayList<GroupResponseItem>() {
    /**
     * Returns `true` if the specified element is present in this collection, `false` otherwise.
     */
    override fun contains(element: GroupResponseItem): Boolean {

        return super.contains(element)
    }

    /**
     * Returns the number of elements in the collection.
     */
    override val size: Int
        get() = super.size

    /**
     * Returns the index of the first occurrence of the specified element in the collection, or -1 if the specified
     * element is not contained in the collection.
     */
    override fun indexOf(element: GroupResponseItem): Int {
        return super.indexOf(element)
    }

    /**
     * Returns the index of the last occurrence of the specified element in the collection, or -1 if the specified
     * element is not contained in the collection.
     */
    override fun lastIndexOf(element: GroupResponseItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes an element at the specified [index] from the list.
     */
    override fun removeAt(index: Int): GroupResponseItem {
        return super.removeAt(index)
    }

    /**
     * Kotlin maps this to the object overload of remove, so it deletes by element value, while
     * removeAt deletes by position; an Int here is never taken as an index.
     */
    override fun remove(element: GroupResponseItem): Boolean {
        return super.remove(element)
    }


}
