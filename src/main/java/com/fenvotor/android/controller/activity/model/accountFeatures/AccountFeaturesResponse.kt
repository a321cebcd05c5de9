/*
 * Models a list of account feature items as a typed ArrayList subclass.
 */
package com.fenvotor.android.controller.activity.model.accountFeatures

class AccountFeaturesResponse : ArrayList<AccountFeaturesResponseItem>(){
    /**
     * Each override here only calls the ArrayList version, so the list behaves as a plain
     * ArrayList.
     */
    override val size: Int
        get() = super.size

    override fun indexOf(element: AccountFeaturesResponseItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: AccountFeaturesResponseItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: AccountFeaturesResponseItem): Boolean {
        return super.remove(element)
    }

    /**
     * As in ArrayList, an index outside 0 until size throws IndexOutOfBoundsException.
     */
    override fun removeAt(index: Int): AccountFeaturesResponseItem {
        return super.removeAt(index)
    }

    override fun contains(element: AccountFeaturesResponseItem): Boolean {
        return super.contains(element)
    }
}
