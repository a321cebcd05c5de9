package com.fenvotor.android.adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.utilities.CCAssert
import com.fenvotor.android.view.CCViewPager
import java.lang.ref.WeakReference

abstract class CCFragmentStatePageAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager), CCAdapterInterface {
    /**
     * Current page that the view pager is visible on
     */
    private var currentPage = 0

    /**
     * Sections for the adapter
     */
    private var sections: CCAdapterSections? = CCAdapterSections()

    /**
     * View pager weakly contained for fragments to grab the rootview properly.
     */
    private var viewPager: WeakReference<CCViewPager>? = null

    private fun doCreateView(b: CCViewPager?) {
        if (b == null) {
            return
        }

        // A pager with no child views means nothing to restore, so -1 marks startup; onPageChange
        // later reports that first appearance with appearStartup true.
        if (b.childCount == 0) {
            // if view pager has no children views, then we need to not restore
            currentPage = -1
        }

        viewPager = WeakReference(b)
        b.setAdapter(this)
        // Clearing first keeps a repeated reload from stacking a second scroll listener on the
        // same pager.
        b.clearOnPageChangeListeners()

        // When not at startup, the pager's own current item takes over as the page to return to in
        // setPage below.
        if (currentPage >= 0) {
            currentPage = b.currentItem
        }
        var pager: ViewPager? = null
        if (viewPager != null) {
            pager = viewPager!!.get()
            if (pager != null) {
                pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        didScroll(b, position, positionOffset, positionOffsetPixels)
                        // A page change is reported only once scrolling settles exactly on a page
                        // (offset 0), not on every intermediate frame.
                        if (position != currentPage && positionOffset == 0f) {
                            this@CCFragmentStatePageAdapter.onPageChange(position)
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                    }
                })
            }
        }

        // startingPage() defaults to currentPage, so at startup this asks the pager for page -1;
        // subclasses can override it.
        this.setPage(this.startingPage(), false)
    }

    /**
     * Returns an object at the index path given the given sections
     *
     * @param sections  sections for the adapter
     * @param indexPath index path to find an object at
     * @return the object at the index path
     */
    private fun objectAtIndexPath(
        sections: CCAdapterSections?,
        indexPath: CCIndexPath?
    ): Any? {
        // Out-of-range sections or rows give null instead of throwing, so callers may pass any
        // index path.
        if (sections == null || indexPath == null || indexPath.section >= sections.size) {
            return null
        }
        val section = sections[indexPath.section]
        return if (section == null || indexPath.row >= section.objectCount()) {
            null
        } else section.objectAtIndex(indexPath.row)
    }

    /**
     * Performs creation of the view pager having a root view to inflate fragments.
     *
     * @param viewPager the root view to inflate fragments
     */
    private fun onCreateView(viewPager: CCViewPager?) {
        if (viewPager == null) {
            return
        }
        this.doCreateView(viewPager)
    }

    override fun containsObject(obj: Any?): Boolean {
        // With zero sections total is -1 and the range 0..-1 is empty, so the result is false.
        val total = getSectionCount() - 1
        for (i in 0..total) {
            if (this.sectionAtIndex(i)!!.containsObject(obj)) {
                return true
            }
        }
        return false
    }

    /**
     * Called to define the current page the viewpager is on
     *
     * @return the current page
     */
    fun currentPage(): Any? {
        return if (currentPage >= 0) {
            // Pages are rows of section 0; a negative currentPage means no page is shown yet.
            this.objectAtIndexPath(CCIndexPath.CREATOR.indexPathForRow(currentPage, 0))
        } else null
    }

    /**
     * Returns the current page index
     */
    fun currentPageIndex(): Int {
        return currentPage
    }

    override fun deselectItem(obj: Any?, notify: Boolean) {
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    override fun didDeselectItem(obj: Any?, indexPath: CCIndexPath?) {
    }

    /**
     * Called when viewpager scrolls
     *
     * @param viewPager           main viewpager
     * @param position            position of fragment
     * @param offset              offset of fragment
     * @param offsetPixels        offset in pixels
     */
    open fun didScroll(viewPager: ViewPager?, position: Int, offset: Float, offsetPixels: Int) {
    }

    override fun didSelectFooter() {
    }

    override fun didSelectItem(obj: Any?, indexPath: CCIndexPath?) {
    }

    override fun entriesForSection(section: Int): List<Any>? {
        return if (getSections() != null && section < getSections()!!.size) {
            getSections()!![section].entries()
        } else null
    }

    fun enumerateIndexPathsAndViewsUsingBlock(enumerater: CCFragmentStatePageAdapterEnumerater) {
        var pager: CCViewPager? = null
        if (viewPager != null) {
            pager = viewPager!!.get()
        }
        if (pager != null) {
            val totalRows = pager.childCount
            // The range stops at childCount - 1, so every child index is visited.
            for (i in 0 until totalRows) {
                val fragment = fragmentAtIndex(i)
                if (fragment != null) {
                    enumerater.enumerate(CCIndexPath.CREATOR.indexPathForRow(i, 0), fragment)
                }
            }
        }
    }

    /**
     * Returns a fragment at the given index
     *
     * @param index index of the fragment to return
     * @return fragment at the index
     */
    fun fragmentAtIndex(index: Int): CCStatePageAdapterFragment? {
        var pager: CCViewPager? = null
        if (viewPager != null) {
            pager = viewPager!!.get()
        }
        if (pager != null) {
            val currentPage = currentPage
            // Only the current page and its immediate neighbours are returned; others yield null
            // rather than being instantiated.
            if (index < currentPage - 1 || index > currentPage + 1) {
                return null
            }
            try {
                val obj = instantiateItem(pager, index)
                if (obj is CCStatePageAdapterFragment) {
                    return obj
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Called when the fragment is created to setup the view
     *
     * @param indexPath index path of the fragment
     * @return CCStatePageAdapterFragment instance that defines the fragment to use
     */
    abstract fun fragmentForRowAtIndexPath(
        viewPager: ViewPager?,
        indexPath: CCIndexPath
    ): CCStatePageAdapterFragment?

    override fun getCount(): Int {
        return getRowCountForSection(0)
    }

    override fun getItem(position: Int): Fragment {
        Log.d("CCFragmentStatePageAdapter", "getItem: ")
        // If the subclass returns null or throws, the default fragment is returned so the pager
        // always gets a Fragment.
        var frag: CCStatePageAdapterFragment = DefaultStatePageAdapterFragment()
        try {
            val index = position
            val indexPath = CCIndexPath.CREATOR.indexPathForRow(index, 0)
            var pager: CCViewPager? = null
            if (viewPager != null) {
                pager = viewPager!!.get()
            }
            frag = fragmentForRowAtIndexPath(pager, indexPath)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return frag
    }

    override fun getRowCountForSection(section: Int): Int {
        var rowCount = 0
        if (getSections() != null && section < getSectionCount()) {
            // Only the size of the section's list is read, so a section with no entries gives 0.
            rowCount = getSections()?.get(section)!!.entries()?.size ?: 0
        }
        return rowCount
    }

    override fun getSectionCount(): Int {
        var sectionCount = 0
        if (getSections() != null) {
            sectionCount = getSections()!!.size
        }
        return sectionCount
    }

    override fun getSections(): CCAdapterSections? {
        return sections
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val indexPath = CCIndexPath.CREATOR.indexPathForRow(position, 0)
        // The cast fails if getItem produced a fragment that is not a CCStatePageAdapterFragment.
        val fragment = super.instantiateItem(container, position) as CCStatePageAdapterFragment
        // The fragment holds the adapter weakly so a retained fragment does not keep the adapter
        // alive.
        fragment.adapter = WeakReference(this)
        fragment.indexPath = indexPath
        return fragment
    }

    override fun objectAtIndexPath(indexPath: CCIndexPath?): Any? {
        return this.objectAtIndexPath(getSections(), indexPath)
    }

    /**
     * Called when the viewpager is scrolled to a new page
     *
     * @param newPage index that the current page changed to
     */
    fun onPageChange(newPage: Int) {
        val oldPage = currentPage
        if (oldPage == newPage) {
            return  // no change
        }
        var pager: CCViewPager? = null
        if (oldPage >= 0) {
            // viewDidDisappear
            val oldIndexPath = CCIndexPath.CREATOR.indexPathForRow(oldPage, 0)
            if (viewPager != null) {
                pager = viewPager!!.get()
            }
            if (pager != null) {
                // currentPage still equals oldPage here, so this fetches the outgoing fragment
                // before currentPage is reassigned.
                val fragment = fragmentAtIndex(currentPage)
                fragment?.viewDidDisappear(pager, oldIndexPath, this.objectAtIndexPath(oldIndexPath))
            }
        }
        // Must be read before currentPage is overwritten; true only when the previous page was the
        // -1 startup marker.
        val appearStartup = currentPage < 0
        currentPage = newPage
        if (newPage >= 0) {
            // viewDidAppear
            val newIndexPath = CCIndexPath.CREATOR.indexPathForRow(newPage, 0)
            if (viewPager != null) {
                pager = viewPager!!.get()
            }
            if (pager != null) {
                val fragment = fragmentAtIndex(currentPage)
                fragment?.viewDidAppear(
                    pager,
                    newIndexPath,
                    this.objectAtIndexPath(newIndexPath),
                    appearStartup
                )
            }
        }
    }

    override fun positionForItem(obj: Any?): CCIndexPath? {
        TODO("not implemented")
    }

    fun reload(sections: CCAdapterSections?, parent: CCViewPager?) {
        try {
            // Sections are replaced and the pager notified before the view is rebuilt, so
            // setAdapter sees the new counts.
            this.reloadSections(sections)
            this.onCreateView(parent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun reloadData() {
        this.enumerateIndexPathsAndViewsUsingBlock(object : CCFragmentStatePageAdapterEnumerater {
            override fun enumerate(indexPath: CCIndexPath, fragment: CCStatePageAdapterFragment?) {
                if (fragment != null) {
                    var pager: CCViewPager? = null
                    if (viewPager != null) {
                        pager = viewPager!!.get()
                    }
                    fragment.reloadData(pager, indexPath, objectAtIndexPath(indexPath))
                }
            }
        })
    }

    override fun reloadSections(sections: CCAdapterSections?) {
        this.setSections(sections)
        // Required after any change to sections, or ViewPager throws when its cached count no
        // longer matches getCount.
        this.notifyDataSetChanged()
    }

    override fun sectionAtIndex(index: Int): CCAdapterSection? {
        return this.sectionAtIndex(index, false)
    }

    override fun sectionAtIndex(index: Int, copy: Boolean): CCAdapterSection? {
        var section: CCAdapterSection? = null
        if (getSections() != null && index < getSectionCount()) {
            section = getSections()?.get(index)
        }

        if (section != null && copy) {
            CCAssert.NEEDS_IMPLEMENTATION()
        }

        return section
    }

    override fun selectItem(obj: Any?, notify: Boolean) {
    }

    fun setPage(pageNumber: Int, animated: Boolean) {
        if (viewPager != null) {
            val pager = viewPager!!.get()
            pager?.setCurrentItem(pageNumber, animated)
        }
    }

    override fun setSections(sections: CCAdapterSections?) {
        this.sections = sections
    }

    open fun startingPage(): Int {
        return currentPage
    }

    override fun updateSections(newSections: CCAdapterSections?): Map<String?, Any?>? {
        TODO("not implemented")
    }

    /**
     * On view did load callback for the fragment
     *
     * @param fragment                 fragment to call view did load on
     * @param view                     the view to use
     * @param indexPath                current index path of the fragment
     * @param isConfigurationChanging  whether or not we are currently changing configuration due to orientation
     */
    fun viewDidLoad(
        fragment: CCStatePageAdapterFragment,
        view: View?,
        indexPath: CCIndexPath,
        isConfigurationChanging: Boolean
    ) {
        var pager: CCViewPager? = null
        if (viewPager != null) {
            pager = viewPager!!.get()
        }
        fragment.viewDidLoad(
            pager,
            view,
            indexPath,
            this.objectAtIndexPath(indexPath),
            isConfigurationChanging
        )
    }

    fun viewDidPause(fragment: CCStatePageAdapterFragment, indexPath: CCIndexPath) {
        var pager: CCViewPager? = null
        if (viewPager != null) {
            pager = viewPager!!.get()
        }
        fragment.viewDidPause(pager, indexPath, this.objectAtIndexPath(indexPath))
    }

    fun viewDidResume(fragment: CCStatePageAdapterFragment, indexPath: CCIndexPath) {
        var pager: CCViewPager? = null
        if (viewPager != null) {
            pager = viewPager!!.get()
        }
        fragment.viewDidResume(pager, indexPath, this.objectAtIndexPath(indexPath))
    }

    fun viewDidUnload(fragment: CCStatePageAdapterFragment, indexPath: CCIndexPath) {
        var pager: CCViewPager? = null
        if (viewPager != null) {
            pager = viewPager!!.get()
        }
        fragment.viewDidUnload(pager, indexPath, this.objectAtIndexPath(indexPath))
    }
}
