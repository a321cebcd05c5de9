/*
 * Supplies a fallback pager page: it inflates the default page layout and, once the page loads,
 * shows its row number in the layout's text view. The appear, disappear, unload and reload
 * callbacks do nothing.
 */
package com.fenvotor.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.lib.R

class DefaultViewHolder : CCPageAdapterViewHolder() {
    override fun viewForRowAtIndexPath(inflater: LayoutInflater, container: ViewGroup): View? {
        val defaultLayout = R.layout.default_page_layout
        // The container is used only for layout parameters, and attaching the view is left to the
        // caller.
        return inflater.inflate(defaultLayout, container, false)
    }

    override fun viewDidLoad(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?, configurationChanged: Boolean) {
        val tv: TextView? = findViewById(R.id.textView)
        tv?.text = "${indexPath.row}"
    }
    override fun viewDidAppear(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?) {

    }

    override fun viewDidDisappear(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?) {

    }

    override fun viewDidUnload(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?, configurationChanged: Boolean) {

    }

    override fun reloadData(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?) {

    }
}
