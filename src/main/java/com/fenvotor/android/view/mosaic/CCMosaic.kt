/*
 * Lays out a RecyclerView as a mosaic of freely placed rectangles that a subclass supplies, and
 * does its own vertical scrolling by tracking a single offset. The adapter's whole-set change
 * notices reach the layout manager through a weakly held observer and become a coalesced layout
 * request. Each layout pass, and each scroll step that moves the offset, trims off-screen items
 * from the ends of the shown range and adds newly visible neighbours. The listener is told
 * whenever a holder is shown or hidden. Shown holders are kept in a sparse map keyed by adapter
 * position, which also feeds the rect cache and the visibility queries.
 */
package com.fenvotor.android.view.mosaic

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.utilities.rect
import java.lang.ref.WeakReference

class CCMosaic {

    /**
     * Callbacks raised as items enter or leave the mosaic; the show callback gets the padded
     * on-screen rect, already shifted by the scroll offset.
     */
    interface LayoutManagerListener {
        fun onMosaicItemShow(viewHolder: ViewHolder, index: Int, grideItemSize: Rect)
        fun onMosaicItemHide(viewHolder: ViewHolder, index: Int)
        fun onMosaicItemClick(viewHolder: ViewHolder, index: Int)
    }

    /**
     * Only the whole-set change callback is overridden, so range notifications keep RecyclerView's
     * default no-op behaviour and don't trigger a relayout here. The adapter is held weakly, so
     * the observer does not keep it reachable.
     */
    class AdapterDataObserver(parent: Adapter<*>) : RecyclerView.AdapterDataObserver() {

        internal var weakParent: WeakReference<Adapter<*>>? = WeakReference(parent)

        override fun onChanged() {
            super.onChanged()
            weakParent?.let { it ->
                if (it.get() != null) {
                    it.get()?.onDataChanged()
                }
            }
        }
    }

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The adapter registers its own observer in init, so every adapter built on this class
     * forwards whole-set changes to its layout manager from construction onward.
     */
    abstract class Adapter<T>(internal var layoutManager: LayoutManager) : RecyclerView.Adapter<CCMosaic.ViewHolder>() {

        private var observer: AdapterDataObserver

        init {
            observer = AdapterDataObserver(this)
            registerAdapterDataObserver(observer)
        }

        fun onDataChanged() {
            layoutManager.requestLayout()
        }
    }

    /**
     * Maps adapter positions to the holders currently attached.
     */
    class MosaicItemMap: SparseArray<CCMosaic.ViewHolder>() {
        /**
         * A null key throws on the non-null assertion instead of being stored.
         */
        internal fun addIndex(key: Int?, value: CCMosaic.ViewHolder) {
            put(key!!, value)
        }

        internal fun removeIndex(index: Int?) {
            delete(index!!)
        }

        /**
         * Returns -1 when empty, otherwise the largest key. Keys are adapter positions, so
         * starting the scan from 0 does not hide any of them.
         */
        internal fun getMax(): Int {
            var max = -1
            if (size() > 0) {
                max = 0
                for (index in 0 until size()) {
                    max = Math.max(max, keyAt(index))
                }
            }
            return max
        }

        /**
         * Returns -1 when empty, otherwise the smallest key. For example, keys {7, 3, 9} give 3.
         */
        internal fun getMin(): Int {
            var min = -1
            if (size() > 0) {
                min = Integer.MAX_VALUE
                for (index in 0 until size()) {
                    min = Math.min(min, keyAt(index))
                }
            }
            return min
        }

    }

    class MosaicIndexList: ArrayList<Int>()

    /**
     * Scrolling is tracked in scrollOffsetY, which is kept between maxScroll and 0. A subclass
     * must make getItemRect return a non-null rect for every adapter position, because the sizing
     * and max-scroll code dereference it with a non-null assertion.
     */
    abstract class LayoutManager(
            private var recyclerView: WeakReference<RecyclerView>,
            var listener: CCMosaic.LayoutManagerListener,
            val mosaicPadding: Int,
            var mosaicMargin: Int): RecyclerView.LayoutManager() {

        companion object {

            /**
             * Turns a size into edges: createRect(10, 20, 30, 40) gives left 10, top 20, right 40,
             * bottom 60.
             */
            @JvmStatic
            fun createRect(left: Int, top: Int, width: Int, height: Int): Rect {
                return Rect(left, top, width + left, height + top)
            }

        }

        private var shownCellIndexes = MosaicItemMap()
        private val cachedRect = HashMap<CCIndexPath, Rect>()

        private var reloadRequested = false
        private var recycler: RecyclerView.Recycler? = null
        internal var scrollOffsetY = 0
        internal var oldScrollOffsetY = 0
        internal var oldItemCount = 0
        /**
         * Starts positive so that the first non-forced getMaxScroll call still computes a value;
         * once computed it is at most 0.
         */
        internal var maxScroll = 1
        internal var mEnableScroll = true

        fun getWeakRecyclerView(): WeakReference<RecyclerView> {
            return recyclerView
        }

        /**
         * Fallback used by cachedRectForIndexPath when no rect has been cached for the path.
         */
        open fun computeRectForIndexPath(indexPath: CCIndexPath): Rect {
            return Rect(0,0,0,0)
        }

        open fun getItemRect(index: Int): Rect? {
            return null
        }

        /**
         * Layout work runs only after this manager's own requestLayout set the flag. Other layout
         * passes leave the children as they are. The recycler is stored so doLayout can fetch
         * views.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {

            if (reloadRequested) {
                reloadRequested = false
                this.recycler = recycler
                doLayout()
            }
        }

        override fun canScrollVertically(): Boolean {
            return mEnableScroll
        }

        fun disableScroll() {
            mEnableScroll = false
        }

        fun enableScroll() {
            mEnableScroll = true
        }

        /**
         * Coalesces repeated requests: until onLayoutChildren clears the flag, later calls do not
         * reach RecyclerView again.
         */
        override fun requestLayout() {
            if (!reloadRequested) {
                reloadRequested = true
                super.requestLayout()
            }
        }

        /**
         * Snapshots each attached view's on-screen bounds under a section-0 path. These bounds
         * include the scroll offset and the padding inset.
         */
        fun cacheRectsForCells() {
            cachedRect.clear()
            for (index in 0 until shownCellIndexes.size()) {
                val mosaicIndex = shownCellIndexes.keyAt(index)
                val view = shownCellIndexes.get(mosaicIndex).itemView
                val rect = Rect(view.x.toInt(), view.y.toInt(), view.x.toInt() + view.width, view.y.toInt() + view.height)
                cacheRectForIndexPath(CCIndexPath.indexPathForRow(mosaicIndex, 0), rect)
            }
        }

        private fun cacheRectForIndexPath(indexPath: CCIndexPath, rect: Rect) {
            cachedRect[indexPath] = rect
        }

        /**
         * Returns a copy, so callers can change it without touching the cache. With padding 4 and
         * scrollOffsetY -50, a cached (4, -46, 96, 46) becomes (0, -50, 100, 50) when
         * removePadding is set, and then (0, 0, 100, 100) when removeScrollOffset is also set.
         */
        fun cachedRectForIndexPath(indexPath: CCIndexPath, removePadding: Boolean, removeScrollOffset: Boolean): Rect? {
            return if (cachedRect.containsKey(indexPath)) {
                val rect = Rect(cachedRect[indexPath])

                if (removePadding) {
                    rect.left = rect.left - mosaicPadding
                    rect.top = rect.top - mosaicPadding
                    rect.right = rect.right + mosaicPadding
                    rect.bottom = rect.bottom + mosaicPadding
                }

                if (removeScrollOffset) {
                    rect.offset(0, -scrollOffsetY)
                }

                rect
            } else {
                computeRectForIndexPath(indexPath)
            }
        }

        /**
         * Builds paths for every position from the smallest to the largest shown key. With nothing
         * shown, both are -1, so the list holds one path with row -1.
         */
        fun visibleCellIndexes(): List<CCIndexPath> {
            val indexPaths = mutableListOf<CCIndexPath>()
            for (index in shownCellIndexes.getMin()..shownCellIndexes.getMax()) {
                indexPaths.add(CCIndexPath.indexPathForRow(index, 0))
            }
            return indexPaths
        }

        fun getCellforItem(indexPath: CCIndexPath): ViewHolder? {
            return shownCellIndexes.get(indexPath.row)
        }

        fun getHolderAtIndex(index: Int): ViewHolder? {
            return shownCellIndexes.get(index)
        }

        /**
         * Insets the subclass rect by the padding on every side and shifts it by the scroll
         * offset. For example, (0, 0, 100, 100) with padding 4 and offset -50 becomes (4, -46, 96,
         * 46).
         */
        private fun getMosaicItemSize(itemIndex: Int): Rect {
            val rect = getItemRect(itemIndex)!!
            rect.left = rect.left + mosaicPadding
            rect.top = rect.top + mosaicPadding
            rect.right = rect.right - mosaicPadding
            rect.bottom = rect.bottom - mosaicPadding
            rect.offset(0, scrollOffsetY)
            return rect
        }

        /**
         * Hides and detaches every child, but keeps the keys of the shown positions. If the item
         * count is unchanged, the same positions are laid out again at the current offset.
         * Otherwise the offset and shown set are reset to the top. refreshViews then trims items
         * and fills in newly visible ones.
         */
        private fun doLayout() {

            recycler?.let {

                val shownItemsCount = shownCellIndexes.size()
                for (index in 0 until shownItemsCount) {
                    val mosaicIndex = shownCellIndexes.keyAt(index)
                    listener.onMosaicItemHide(shownCellIndexes.get(mosaicIndex), mosaicIndex)
                }
                removeAllViews()

                val itemsCount = itemCount
                if (itemsCount > 0) {

                    // Forced so that maxScroll reflects the current item rects, not a value cached
                    // before the data changed.
                    getMaxScroll(true)

                    if (oldItemCount == itemsCount) {
                        for (index in 0 until shownCellIndexes.size()) {
                            // Putting a key that is already present replaces its value, so the map
                            // size stays fixed while this loop runs.
                            addIndex(shownCellIndexes.keyAt(index), recycler)
                        }
                    } else {
                        shownCellIndexes.clear()
                        scrollOffsetY = 0
                        oldScrollOffsetY = 0
                    }

                    refreshViews(recycler)
                } else {
                    shownCellIndexes.clear()
                }

                oldItemCount = itemsCount
            }
        }

        /**
         * Finger motion dy moves the offset the opposite way, clamped to [maxScroll, 0]. Example:
         * offset -100, dy 150, maxScroll -2000 gives -250, a change of -150. Children are shifted
         * by the clamped change, then the range is refreshed. The result is 0 once the offset sits
         * at the top; otherwise dy is returned unchanged.
         */
        override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
            var yChangeWithLimit = dy

            //get the direction 1 = forward 0 = back
            scrollOffsetY += -dy
            scrollOffsetY = Math.min(scrollOffsetY, 0)

            val maxScroll = getMaxScroll(false)
            scrollOffsetY = Math.max(scrollOffsetY, maxScroll)

            val change = scrollOffsetY - oldScrollOffsetY
            val direction = when {
                change > 0 -> 1
                change < 0 -> 0
                else -> -1
            }

            if (change != 0) {
                for (index in 0 until childCount) {
                    getChildAt(index)?.offsetTopAndBottom(change)
                }

                oldScrollOffsetY = scrollOffsetY

                when (direction) {
                    1 -> onScrollUp(recycler)
                    0 -> onScrollDown(recycler)
                }
            }

            if (scrollOffsetY == 0) {
                yChangeWithLimit = scrollOffsetY
            }
            return yChangeWithLimit
        }

        /**
         * Both scroll directions refresh the same way.
         */
        private fun onScrollDown(recycler: RecyclerView.Recycler?) {
            refreshViews(recycler)
        }

        private fun onScrollUp(recycler: RecyclerView.Recycler?) {
            refreshViews(recycler)
        }

        /**
         * Removal runs first, so getItemsToAdd scans outward from the trimmed range.
         */
        private fun refreshViews(recycler: RecyclerView.Recycler?) {
            val itemsToRemove = getItemsToRemove()

            itemsToRemove.forEach {
                removeIndex(it)
            }

            val itemsToAdd = getItemsToAdd()

            itemsToAdd.forEach {
                addIndex(it, recycler)
            }

        }

        /**
         * Scans backward from before the first shown item and forward from after the last. Both
         * scans share one off-screen counter and stop after 5 misses in total. Before anything is
         * shown or found, forward misses are not counted, so leading off-screen items are skipped
         * freely. Any gap is then filled. Example: shown {3, 4} and found {1, 6} sort to [1, 3, 4,
         * 6], which adds 2 and 5 and keeps the shown range contiguous.
         */
        private fun getItemsToAdd(): MosaicIndexList{
            val mosaicIndexList = MosaicIndexList()
            val minIndex = shownCellIndexes.getMin()
            val maxIndex = shownCellIndexes.getMax()
            val limit = 5
            // shared across both directions
            var invisibleCount = 0

            for (found in minIndex - 1 downTo 0) {
                if (isOnScreen(getMosaicItemSize(found))) {
                    if (!mosaicIndexList.contains(found)) {
                        mosaicIndexList.add(found)
                    }
                } else {
                    invisibleCount++
                    if (invisibleCount >= limit) {
                        break
                    }
                }
            }

            for (found in (maxIndex + 1) until itemCount) {
                if (isOnScreen(getMosaicItemSize(found))) {
                    if (!mosaicIndexList.contains(found)) {
                        mosaicIndexList.add(found)
                    }
                } else if (mosaicIndexList.isNotEmpty() || shownCellIndexes.size() > 0) {
                    invisibleCount++
                    if (invisibleCount >= limit) {
                        break
                    }
                }
            }

            val sortedAddList = mutableListOf<Int>()
            for (index in 0 until shownCellIndexes.size()) {
                sortedAddList.add(shownCellIndexes.keyAt(index))
            }
            sortedAddList.addAll(mosaicIndexList)
            sortedAddList.sort()

            if (sortedAddList.size > 0) {
                for (found in sortedAddList[0]..sortedAddList[sortedAddList.size - 1]) {
                    if (!sortedAddList.contains(found)) {
                        if (!mosaicIndexList.contains(found)) {
                            mosaicIndexList.add(found)
                        }
                    }
                }
            }

            return mosaicIndexList
        }

        /**
         * Walks inward from each end of the shown range and stops at the first visible item, so
         * off-screen items in the middle stay attached. This relies on the range being contiguous,
         * which getItemsToAdd keeps.
         */
        private fun getItemsToRemove(): MosaicIndexList {
            val mosaicIndexList = MosaicIndexList()
            val minIndex = shownCellIndexes.getMin()
            val maxIndex = shownCellIndexes.getMax()

            for (found in minIndex..maxIndex) {
                if (!isOnScreen(getMosaicItemSize(found))) {
                    if (!mosaicIndexList.contains(found)) {
                        mosaicIndexList.add(found)
                    }

                } else break
            }

            for (found in maxIndex downTo minIndex) {
                if (!isOnScreen(getMosaicItemSize(found))) {
                    if (!mosaicIndexList.contains(found)) {
                        mosaicIndexList.add(found)
                    }

                } else break
            }

            return mosaicIndexList
        }

        /**
         * Sizes the view's layout params to the padded rect before measuring, then places it at
         * that rect. The holder is recorded, and the listener told, only while the RecyclerView
         * reference is still alive.
         */
        private fun addIndex(mosaicIndex: Int, recycler: RecyclerView.Recycler?) {
            if (mosaicIndex >= 0) {
                val gridItemSize = getMosaicItemSize(mosaicIndex)
                val view = recycler!!.getViewForPosition(mosaicIndex)
                val params = view.layoutParams as RecyclerView.LayoutParams
                params.width = gridItemSize.width()
                params.height = gridItemSize.height()
                addView(view)
                measureChildWithMargins(view, 0, 0)
                layoutDecorated(view, gridItemSize.left, gridItemSize.top, gridItemSize.right, gridItemSize.bottom)
                this.recyclerView.get()?.let {
                    val holder = it.getChildViewHolder(view) as CCMosaic.ViewHolder
                    listener.onMosaicItemShow(holder, mosaicIndex, gridItemSize)
                    shownCellIndexes.addIndex(mosaicIndex, holder)
                }
            }
        }

        /**
         * Intersects a copy, because Rect.intersect changes its receiver. This is compared against
         * the RecyclerView's rect() extension. With the view gone, nothing counts as on screen.
         */
        private fun isOnScreen(rect: Rect): Boolean {
            return recyclerView.get()?.let { Rect(rect).intersect(it.rect()) } ?: false
        }

        /**
         * Positions that are not in the map are ignored.
         */
        private fun removeIndex(mosaicIndex: Int) {
            if (mosaicIndex >= 0) {
                shownCellIndexes.get(mosaicIndex)?.let {
                    listener.onMosaicItemHide(it, mosaicIndex)
                    removeView(it.itemView)
                    shownCellIndexes.removeIndex(mosaicIndex)
                }
            }
        }

        /**
         * Example: the lowest item bottom is 3000 and the view height is 1000, which gives -2000.
         * Content shorter than the view gives a positive value, which is clamped to 0, so no
         * scrolling happens. Non-forced calls return the cached value once it is at most 0.
         */
        private fun getMaxScroll(force: Boolean): Int {
            if (maxScroll > 0 || force) {
                if (itemCount > 0) {
                    var maxY = 0
                    for (mosaicIndex in 0 until itemCount) {
                        val rect = getItemRect(mosaicIndex)
                        maxY = Math.max(maxY, rect!!.bottom)
                    }
                    recyclerView.get()?.let {
                        maxScroll = Math.min(-(maxY - it.height), 0)
                    }
                }
            }
            return maxScroll
        }

    }


}
