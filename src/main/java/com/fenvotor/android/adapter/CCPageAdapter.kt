/*
 * Turns the entries of section 0 into ViewPager pages, with one view holder per page that the
 * pager has built, stored in a map keyed by page position. The pager calls instantiateItem and
 * destroyItem, which create or drop holders and fire their load and unload hooks. onCreateView
 * attaches the adapter to a CCViewPager through a weak reference and installs a scroll listener.
 * When scrolling settles on a new position, onPageChange tells the outgoing holder it disappeared
 * and the incoming one it appeared. Call onCreateView before setPage, because setPage does nothing
 * until a pager is attached.
 */
package com.fenvotor.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.utilities.CCAssert
import com.fenvotor.android.view.CCViewPager
import java.lang.ref.WeakReference

abstract class CCPageAdapter : PagerAdapter(), CCAdapterInterface {
    /**
     * A value of -1 means no page has been reported as shown, so the next page change skips the
     * disappear call and always fires appear.
     */
    var currentPage: Int = 0
    /**
     * Held weakly so the adapter does not keep the pager alive; it is null until onCreateView
     * runs, and then every holder callback receives a null pager.
     */
    private var viewPager: WeakReference<CCViewPager>? = null
    /**
     * An entry exists for a position only between instantiateItem and destroyItem, so pages the
     * pager has dropped get no callbacks.
     */
    private var viewHolders: HashMap<Int, CCPageAdapterViewHolder> = hashMapOf()

    /**
     * Returning null makes instantiateItem fall back to DefaultViewHolder.
     */
    abstract fun viewHolderForRowAtIndexPath(viewPager: ViewPager?, indexPath: CCIndexPath): CCPageAdapterViewHolder?

    override fun getCount(): Int {
        // Only section 0 is paged; with sections of 3 and 5 entries, the pager shows 3 pages.
        return getRowCountForSection(0)
    }

    /**
     * Visits only pages that are currently instantiated, in HashMap order rather than page order.
     */
    fun enumerateIndexPathsAndViewsUsingBlock(enumerator: CCPageAdapterEnumerater) {
        viewHolders.forEach {
            // Each page position becomes the row of an index path in section 0.
            val indexPath = CCIndexPath.indexPathForRow(it.key, 0)
            it.value.let { viewHolder ->
                enumerator.enumerate(indexPath, viewHolder)
            }
        }
    }

    fun viewHolderAtIndex(index: Int): CCPageAdapterViewHolder? {
        return viewHolders[index]
    }

    override fun sectionAtIndex(index: Int, copy: Boolean): CCAdapterSection? {
        val ret = sections?.let {
            // An index past the last section yields null instead of an exception.
            if (index < getSectionCount()) {
                it[index]
            } else {
                null
            }
        }
        if (ret != null && copy) {
            CCAssert.NEEDS_IMPLEMENTATION()
        }
        return ret
    }

    override fun sectionAtIndex(index: Int): CCAdapterSection? {
        return sectionAtIndex(index, false);
    }

    /**
     * Starts as an empty list, so all counts read 0 before any sections are set.
     */
    private var sections: CCAdapterSections? = CCAdapterSections()

    override fun getSections(): CCAdapterSections? {
        return sections
    }

    override fun setSections(sections: CCAdapterSections?) {
        this.sections = sections
    }

    override fun updateSections(newAdapterSections: CCAdapterSections?): Map<String?, Any?>? {
        TODO("not implemented")
    }

    override fun reloadSections(newAdapterSections: CCAdapterSections?) {
        sections = newAdapterSections
        // Resetting to -1 makes the next page change report appear without a disappear call for a
        // page index that may no longer exist.
        currentPage = -1
        // Because getItemPosition answers POSITION_NONE, this makes the pager destroy and rebuild
        // every page.
        notifyDataSetChanged()
        if (sections != null) {
            // Jumps to the starting page without animation, and only when a pager is attached.
            setPage(this.startingPage(), false)
        }
    }

    override fun getSectionCount(): Int {
        // The inner return leaves the function with the size; a null list falls through to 0.
        return this.sections?.let { sections ->
            return sections.size
        } ?: 0
    }

    override fun getRowCountForSection(section: Int): Int {
        this.sections?.let { sections ->
            if (section < getSectionCount()) {
                // A section whose entries are null counts as 0 rows.
                sections[section].entries()?.let { entries ->
                    return entries.size
                }
            }
        }
        return 0
    }

    override fun objectAtIndexPath(indexPath: CCIndexPath?): Any? {
        return objectAtIndexPath(this.sections, indexPath)
    }

    override fun entriesForSection(section: Int): List<Any>? {
        this.sections?.let { sections ->
            if (section < sections.size) {
                return sections[section].entries()
            }
        }
        return null
    }

    override fun positionForItem(item: Any?): CCIndexPath? {
        TODO("not implemented")

    }

    fun setPage(pageNumber: Int, smoothScroll: Boolean = true) {
        this.viewPager?.get()?.setCurrentItem(pageNumber, smoothScroll)
    }

    /**
     * Override to choose which page reloadSections lands on.
     */
    open fun startingPage(): Int {
        return 0
    }

    /**
     * Sets itself as the pager's adapter and removes every page change listener already on the
     * pager, including ones added elsewhere.
     */
    fun onCreateView(viewPager: CCViewPager?) {
        viewPager?.let { b ->
            this.viewPager = WeakReference(b)
            b.adapter = this

            // Let's add our own listener to the viewpager
            b.clearOnPageChangeListeners()
            this.viewPager?.get()?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    val viewPager = b
                    val pageAdapter = this@CCPageAdapter
                    pageAdapter.didScroll(viewPager, position, positionOffset, positionOffsetPixels)
                    // The page counts as changed once scrolling has settled on another position
                    if (position != pageAdapter.currentPage && positionOffset == 0f) {
                        // For example, a swipe from page 0 reports position 0 while dragging and
                        // then 1 with offset 0, which calls onPageChange(1); page changes are
                        // detected only here, since onPageSelected is empty.
                        pageAdapter.onPageChange(position)
                    }
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            // Set the current page
            this.setPage(currentPage, false)
        }

    }

    open fun didScroll(viewPager: ViewPager?, position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * For example, with currentPage 2 and pageNumber 3, holder 2 gets viewDidDisappear,
     * currentPage becomes 3, and holder 3 gets viewDidAppear. A position with no holder in the map
     * gets no call.
     */
    fun onPageChange(pageNumber: Int) {
        if (currentPage != pageNumber) {

            // Tell the previous page that it disappeared
            if (currentPage >= 0) {
                val outgoingIndexPath = CCIndexPath.indexPathForRow(currentPage, 0)
                viewHolders[currentPage]?.viewDidDisappear(viewPager?.get(), outgoingIndexPath, objectAtIndexPath(outgoingIndexPath))
            }

            currentPage = pageNumber

            // Tell the new page that it appeared
            if (pageNumber >= 0) {
                val incomingIndexPath = CCIndexPath.indexPathForRow(currentPage, 0)
                viewHolders[currentPage]?.viewDidAppear(viewPager?.get(), incomingIndexPath, objectAtIndexPath(incomingIndexPath))
            }
        }
    }

    /**
     * Only holders of instantiated pages reload; other pages receive their object later through
     * viewDidLoad.
     */
    override fun reloadData() {
        this.enumerateIndexPathsAndViewsUsingBlock(object : CCPageAdapterEnumerater {
            override fun enumerate(indexPath: CCIndexPath, viewHolder: CCPageAdapterViewHolder) {
                viewHolder?.reloadData(viewPager?.get(), indexPath, objectAtIndexPath(indexPath))
            }

        })
    }

    /**
     * Checks both the section index and the row index against their bounds, and returns null when
     * either is out of range.
     */
    private fun objectAtIndexPath(sections: CCAdapterSections?, indexPath: CCIndexPath?): Any? {
        if (sections != null && indexPath != null && indexPath.section < sections.size) {
            val section = sections.get(indexPath.section)
            return if (section != null && indexPath.row < section.objectCount()) {
                section.objectAtIndex(indexPath.row)

            } else {
                null
            }
        } else {
            return null
        }
    }

    override fun containsObject(`object`: Any?): Boolean {
        if (getSectionCount() >= 0) {
            for (i in 0 until getSectionCount()) {
                // The !! cannot fail here, because the loop runs only while sections is non-null
                // and i is below its size.
                val section = sectionAtIndex(i)!!
                if (section.containsObject(`object`)) {
                    return true
                }
            }
        }
        return false
    }

    override fun didSelectItem(item: Any?, indexPath: CCIndexPath?) {
    }

    override fun didDeselectItem(item: Any?, indexPath: CCIndexPath?) {
    }

    override fun didSelectFooter() {
    }

    override fun selectItem(item: Any?, emitChangedEvent: Boolean) {
    }

    override fun deselectItem(item: Any?, emitChangedEvent: Boolean) {
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view === `object`
    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page is treated as changed, so notifyDataSetChanged rebuilds all of them.
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val indexPath = CCIndexPath.indexPathForRow(position, 0)
        // If a holder already exists for this position, it gets viewDidUnload with reusing set to
        // true before a new holder replaces it.
        val reusing = viewHolders.containsKey(position)
        if (reusing) {
            viewHolders[position]?.let { oldViewHolder ->
                oldViewHolder?.viewDidUnload(this.viewPager?.get(), indexPath, objectAtIndexPath(indexPath), reusing)
            }
        }

        val newViewHolder = viewHolderForRowAtIndexPath(this.viewPager?.get(), indexPath) ?: DefaultViewHolder()
        val inflater = LayoutInflater.from(this.viewPager?.get()?.context)
        val itemView = newViewHolder.viewForRowAtIndexPath(inflater, container)
        // Stored weakly; the container holds the strong reference after addView.
        newViewHolder.itemView = WeakReference(itemView)
        container.addView(itemView)
        viewHolders[position] = newViewHolder

        newViewHolder.viewDidLoad(this.viewPager?.get(), indexPath, objectAtIndexPath(indexPath), reusing)

        // After reloadSections has set currentPage to -1, building page 0 reports it as appeared,
        // for example on first display of a reloaded list.
        if (currentPage < 0 && position == 0) {
            onPageChange(position)
        }

        // Returns the view as the page key, which matches isViewFromObject.
        return newViewHolder.itemView!!.get()!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the view that instantiateItem returned for this position.
        container.removeView(`object` as View)
        val indexPath = CCIndexPath.indexPathForRow(position, 0)
        // Unload here passes reusing as false, unlike the replacement path in instantiateItem.
        viewHolders[position]?.viewDidUnload(this.viewPager?.get(), indexPath, objectAtIndexPath(indexPath), false)
        this.viewHolders.remove(position)
    }

}
