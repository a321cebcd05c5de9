/*
 * Base class for one page of CCPageAdapter. The adapter calls viewForRowAtIndexPath to build the
 * view, keeps that view weakly in itemView, and then drives the load, appear, disappear, reload
 * and unload hooks. All of these hooks do nothing by default.
 */
package com.fenvotor.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference

abstract class CCPageAdapterViewHolder {
    /**
     * Set by the adapter right after the view is built; the container keeps the view alive.
     */
    var itemView: WeakReference<View>? = null

    open fun viewDidLoad(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?, isReusingView: Boolean) {}
    open fun viewDidAppear(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {}
    open fun viewDidDisappear(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {}
    open fun viewDidUnload(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?, isReusingView: Boolean) {}
    open fun reloadData(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {}
    abstract fun viewForRowAtIndexPath(inflater: LayoutInflater, container: ViewGroup): View?

    fun <T : View> findViewById(@IdRes id: Int): T {
        // The cast is unchecked, so a wrong T fails at the caller's use of the result.
        return itemView?.get()?.findViewById<View>(id) as T
    }

    fun <T : View> itemView(): T {
        return itemView?.get() as T
    }
}
