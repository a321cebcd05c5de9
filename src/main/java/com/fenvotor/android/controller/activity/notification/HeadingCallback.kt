/*
 * Receives a click on a heading item, identified by its index.
 */
package com.fenvotor.android.controller.activity.notification

interface HeadingCallback {

    fun headingItemClick(index: Int)
}
