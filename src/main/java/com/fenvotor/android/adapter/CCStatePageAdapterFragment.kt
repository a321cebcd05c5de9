/*
 * A retained fragment that stands for one page and reports its own lifecycle to a
 * CCFragmentStatePageAdapter, which it holds through a weak reference. onCreateView builds the
 * page view and reports viewDidLoad, onPause and onResume report pause and resume, and onDestroy
 * reports unload. Each report carries the page's indexPath. The page hooks that take a ViewPager
 * are empty defaults for subclasses.
 */
package com.fenvotor.android.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.controller.activity.CCFragment
import java.lang.ref.WeakReference

abstract class CCStatePageAdapterFragment : CCFragment() {
    /**
     * When this is null or has been collected, lifecycle events are not reported to any adapter.
     */
    var adapter: WeakReference<CCFragmentStatePageAdapter>? = null
    var indexPath: CCIndexPath = CCIndexPath.indexPathForRow(0, 0)
    /**
     * This is true from onPause until the next onResume, so a view that is rebuilt in between
     * reports true to viewDidLoad.
     */
    var isChangingConfigurations: Boolean = false

    abstract fun viewForRowAtIndexPath(inflater: LayoutInflater, container: ViewGroup?): View?

    open fun reloadData(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {
    }

    open fun viewDidLoad(viewPager: ViewPager?, view: View?, indexPath: CCIndexPath, `object`: Any?, isChangingConfigurations: Boolean) {

    }

    open fun viewDidAppear(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?, bFirstAppearance: Boolean) {
    }

    open fun viewDidDisappear(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {
    }

    open fun viewDidUnload(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {

    }

    open fun viewDidPause(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {

    }


    open fun viewDidResume(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its indexPath and adapter, across configuration changes.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return this.viewForRowAtIndexPath(inflater, container).also { view ->
            adapter?.get()?.viewDidLoad(this, view, indexPath, isChangingConfigurations)
        }
    }

    fun pageObject(): Any? {
        // This is null once the adapter has been collected.
        return adapter?.get()?.objectAtIndexPath(indexPath)
    }

    override fun onPause() {
        super.onPause()
        isChangingConfigurations = true
        adapter?.get()?.viewDidPause(this, indexPath)
    }

    override fun onResume() {
        super.onResume()
        isChangingConfigurations = false
        adapter?.get()?.viewDidResume(this, indexPath)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.get()?.viewDidUnload(this, indexPath)
    }
}
