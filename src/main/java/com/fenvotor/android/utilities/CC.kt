/*
 * Provides a Java-callable static helper that detaches a view from its parent ViewGroup and
 * reports whether it did so.
 */
package com.fenvotor.android.utilities

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.JvmStatic

class CC {

    companion object {

        @JvmStatic
        fun removeFromParent(view: View?) : Boolean {

            // A null view, or a parent that is not a ViewGroup, changes nothing and returns false.
            return if (view != null && view.parent is ViewGroup) {

                (view.parent as ViewGroup).removeView(view)
                true
            } else {
                false
            }
        }
    }
}
