/*
 * A minimal page fragment that inflates default_page_layout and writes the page's row number into
 * its textView. Every other hook is left empty.
 */
package com.fenvotor.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.lib.R

class DefaultStatePageAdapterFragment : CCStatePageAdapterFragment() {
    override fun viewForRowAtIndexPath(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Passes false so the pager's container, not the inflater, attaches the view.
        return inflater.inflate(R.layout.default_page_layout, container, false)
    }

    override fun reloadData(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {
    }

    override fun viewDidAppear(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?, bFirstAppearance: Boolean) {
    }

    override fun viewDidDisappear(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {
    }

    override fun viewDidLoad(viewPager: ViewPager?, view: View?, indexPath: CCIndexPath, `object`: Any?, isChangingConfigurations: Boolean) {
        // For example, row 4 shows "4". If the view or its TextView is missing, nothing is set.
        view?.findViewById<TextView>(R.id.textView)?.text = indexPath.row.toString()
    }

    override fun viewDidUnload(viewPager: ViewPager?, indexPath: CCIndexPath, `object`: Any?) {
    }
}
