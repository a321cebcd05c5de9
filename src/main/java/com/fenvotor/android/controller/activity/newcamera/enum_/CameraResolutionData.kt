/*
 * ArrayList of CameraResolutionDataItem in which every override only calls the ArrayList version,
 * so it behaves as a plain list.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

class CameraResolutionData: ArrayList<CameraResolutionDataItem>(){
    /**
     * Matching uses CameraResolutionDataItem's equals; indexOf and lastIndexOf return -1 when
     * nothing matches.
     */
    override fun contains(element: CameraResolutionDataItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: CameraResolutionDataItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: CameraResolutionDataItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Removes the first equal item only, returning false if none exists.
     */
    override fun remove(element: CameraResolutionDataItem): Boolean {
        return super.remove(element)
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside 0 until size.
     */
    override fun removeAt(index: Int): CameraResolutionDataItem {
        return super.removeAt(index)
    }

}
