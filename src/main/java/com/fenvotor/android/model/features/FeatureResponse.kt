/*
 * Holds FetauresResponseItem entries as an ArrayList subclass; every override below only calls the
 * ArrayList version, so lookups, size and removal behave exactly as on a plain ArrayList.
 */
package com.fenvotor.android.model.features

class FeatureResponse: ArrayList<FetauresResponseItem>() {
    override fun contains(element: FetauresResponseItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: FetauresResponseItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: FetauresResponseItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until size.
     */
    override fun removeAt(index: Int): FetauresResponseItem {
        return super.removeAt(index)
    }

    override fun remove(element: FetauresResponseItem): Boolean {
        return super.remove(element)
    }
}
