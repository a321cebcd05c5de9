/*
 * ArrayList of CameraAnalyticsDataItem in which every override only calls the ArrayList version,
 * so it behaves as a plain list.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

class CameraAnalyticsData : ArrayList<CameraAnalyticsDataItem>(){
    /**
     * Data class equality applies, so an item whose field values all match counts as contained.
     */
    override fun contains(element: CameraAnalyticsDataItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: CameraAnalyticsDataItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CameraAnalyticsDataItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes only the first equal item and returns false when none matches.
     */
    override fun remove(element: CameraAnalyticsDataItem): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until size.
     */
    override fun removeAt(index: Int): CameraAnalyticsDataItem {
        return super.removeAt(index)
    }
}
