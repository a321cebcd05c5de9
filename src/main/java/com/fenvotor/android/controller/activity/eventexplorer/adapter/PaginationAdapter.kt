/*
 * Backs a RecyclerView of event search results, where each row shows a camera name, a local start
 * time, a nested flexbox list of events, and an image that is either a wide panned strip or a
 * single snapshot. The host fills the rows through add, addAll and the loading-footer methods. A
 * trailing null entry is the footer, and it counts as the footer type only while isLoadingAdded is
 * set. Binding fetches each image on a background coroutine through CommonViewModel, then posts
 * back to the main thread. There the row's tag is compared with the bound item, so rows that were
 * rebound or recycled drop late results. Strip images are panned by a self-reposting Runnable kept
 * in a view tag, which stopScroll and onViewRecycled remove.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.fenvotor.android.Managers.Image.CCImageDownloadManager
import com.fenvotor.android.controller.activity.eventexplorer.CommonViewModel
import com.fenvotor.android.controller.activity.eventexplorer.RoundRectCornerImageView
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.google.android.flexbox.FlexboxLayoutManager

import java.util.TimeZone


import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The Activity is used only to check whether it is destroyed or finishing. The view model supplies
 * the viewer download flag and the image fetches, and the interface receives download and image
 * taps.
 */
class PaginationAdapter(
    private val context: Activity,
    var eventExplorelViewModel: CommonViewModel,
    var eventExplorerInterface: EventExplorerInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the rows in display order and may end with one null entry that stands for the loading
     * footer. getItemCount treats a null list as empty, but most other members dereference it with
     * !! and expect a list.
     */
    private var searchEventListItems: ArrayList<SearchEventListItem>? = ArrayList()
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter or clear. While it is true,
     * getItemViewType reports the last position as LOADING.
     */
    private var isLoadingAdded = false
    /**
     * Written on the main thread with the pixel size of the most recent strip bitmap loaded by any
     * row, so this is shared state rather than per-row state.
     */
    var width = 0
    var height = 0
    var scrollPos = 0

    /**
     * Inflates the event row without attaching it to the parent, because RecyclerView attaches the
     * view itself.
     */
    private fun getViewHolder(parent: ViewGroup?, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val viewItem = inflater.inflate(R.layout.explorer_adapter, parent, false)
        return MovieVH(viewItem)
    }

    /**
     * Only the ITEM and LOADING values produced by getItemViewType are handled. Any other view
     * type leaves viewHolder null, and the !! then throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            ITEM -> viewHolder = getViewHolder(parent, inflater)
            LOADING -> {
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                viewHolder = LoadingVH(v2)
            }
        }
        return viewHolder!!
    }

    /**
     * A context that is not an Activity is treated as alive. Callers use this check to skip view
     * updates and Glide calls once the Activity is going away.
     */
    private fun isActivityDestroyed(context: Context): Boolean {
        if (context is Activity) {
            return context.isDestroyed || context.isFinishing
        }
        return false
    }

    /**
     * Any exception during binding is caught and printed, which can leave the row partly bound.
     * TimeZone.getTimeZone falls back to GMT when it does not recognise the user's timezone ID.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The footer position holds null, so item is null for LOADING rows.
            val item = if (searchEventListItems != null) searchEventListItems!![position] else null
            val targetTimeZone =
                TimeZone.getTimeZone(Model.getInstance().userModel.user.timezone)
            when (getItemViewType(position)) {
                ITEM -> {
                    val movieVH = holder as MovieVH
                    if (item != null) {
                        if (!isActivityDestroyed(context)) {
                            movieVH.cameraTitle.text = item.camera!!.name
                            // Viewers take the download permission from the view model's
                            // downloadStatus, and all other user types take it from
                            // UtilsMethod.returnDownloadStatus. A disabled button is shown at half
                            // opacity.
                            if (UtilsMethod.returnUserType().equals("VIEWER", ignoreCase = true)) {
                                if (!eventExplorelViewModel.downloadStatus) {
                                    movieVH.downloadEventLayout.alpha = 0.5f
                                    movieVH.downloadEventLayout.isEnabled = false
                                } else {
                                    movieVH.downloadEventLayout.alpha = 1f
                                    movieVH.downloadEventLayout.isEnabled = true
                                }
                            } else {
                                if (!UtilsMethod.returnDownloadStatus()) {
                                    movieVH.downloadEventLayout.alpha = 0.5f
                                    movieVH.downloadEventLayout.isEnabled = false
                                } else {
                                    movieVH.downloadEventLayout.alpha = 1f
                                    movieVH.downloadEventLayout.isEnabled = true
                                }
                            }
                            // A new FlexboxLayoutManager and EventAdapterInner are created on
                            // every bind, so the nested list never keeps state from the item this
                            // row showed before.
                            val eventList = CommonMethods.returnEventList(item)
                            val flexboxLayoutManager: RecyclerView.LayoutManager =
                                FlexboxLayoutManager(movieVH.horizontalEventList.context)
                            movieVH.horizontalEventList.layoutManager = flexboxLayoutManager
                            val eventAdapter = EventAdapterInner(eventList)
                            movieVH.horizontalEventList.adapter = eventAdapter
                            movieVH.dateTime.text =
                                CommonMethods.convertUTCtoLocalTime(item.start, targetTimeZone)
                            disableChildsOnTouch(movieVH.imageConstraintLayout)
                            // Both image views are hidden and any running pan is stopped before
                            // the new fetch starts. This keeps a reused row from showing or
                            // scrolling the previous item's image.
                            movieVH.scrollView.visibility = View.GONE
                            movieVH.eventSnapShot.visibility = View.GONE
                            stopScroll(movieVH.scrollView)
                            // The item itself is the identity token checked when the fetch
                            // completes. onViewRecycled resets it to null.
                            movieVH.itemView.tag = item
                            // The work is deferred with post so that imageMainLayout has normally
                            // been laid out by the time its width is read for the strip request.
                            movieVH.imageView.post {
                                val startEndValue = returnStartTimeForCarousel(
                                    item.start,
                                    item.end
                                )
                                // The padded range comes back as "start=end". Each half is parsed
                                // back to a long and formatted as an ISO-8601 string for the strip
                                // request.
                                val start = startEndValue.split("=")[0]
                                val end = startEndValue.split("=")[1]
                                val start1 = CommonMethods.returnISO8601Date(start.toLong())
                                val end1 = CommonMethods.returnISO8601Date(end.toLong())
                                // GlobalScope.launch without a dispatcher runs on
                                // Dispatchers.Default, off the main thread. The job is tied
                                // neither to the row nor to the Activity, so its result is
                                // filtered afterwards by the tag check.
                                GlobalScope.launch {
                                    var retWebUrl: Bitmap? = null
                                    // returnMediaType decides from the time range and the record
                                    // mode. For "Video" the view model builds a strip sized to the
                                    // layout width, and for any other type it fetches one snapshot
                                    // at the event start.
                                    val mediaType = UtilsMethod.returnMediaType(
                                        item.start,
                                        item.end,
                                        item.recordMode
                                    )
                                    val layoutWidth = movieVH.imageMainLayout.width
                                    val viewWidth = movieVH.imageMainLayout.width
                                    Log.e("viewWidth=>", layoutWidth.toString() + "   " + viewWidth)
                                    if (mediaType.equals("Video", ignoreCase = true)) {
                                        Log.e(
                                            "viewWidth1=>",
                                            start1 + "=>" + end1 + "=>" + CommonMethods.getUserTimeZoneStamp(start.toLong()) +
                                                "=>" + CommonMethods.getUserTimeZoneStamp(end.toLong())
                                        )
                                        retWebUrl = eventExplorelViewModel
                                            .animateImage(item.camera?.id!!, start1, end1, item.cloudAi, layoutWidth, mediaType)
                                    } else {
                                        retWebUrl =
                                            eventExplorelViewModel.getCameraSnapShot(item.camera?.id!!, item.start, item.cloudAi)
                                    }
                                    // When the fetch returns null, both image views stay hidden
                                    // and the placeholder is left as it was.
                                    if (retWebUrl != null) {
                                        Handler(Looper.getMainLooper()).post {
                                            // The result is dropped if the row was recycled (tag
                                            // null) or rebound to another item. The comparison is
                                            // by identity, so a different but equal item object
                                            // also causes a drop.
                                            if (movieVH.itemView.tag !== item) return@post
                                            if (mediaType.equals("Video", ignoreCase = true)) {
                                                movieVH.scrollView.visibility =
                                                    View.VISIBLE
                                                movieVH.eventSnapShot.visibility =
                                                    View.GONE
                                                movieVH.placeHolderLayout.visibility =
                                                    View.GONE
                                                movieVH.imageView.setImageDrawable(null)
                                                // The strip view is widened to the bitmap's pixel
                                                // width, which gives the HorizontalScrollView the
                                                // whole strip to pan across.
                                                width = retWebUrl!!.width
                                                height = retWebUrl!!.height
                                                calculateHeightFromWidth(width, 16, 9)
                                                Log.d("TAG", "onBindViewHolder: " + width.toFloat() / viewWidth)
                                                movieVH.imageView.layoutParams.width = width
                                                movieVH.imageView.requestLayout()
                                                // Any exception from Glide is ignored here, so
                                                // updateScroll below still starts the pan.
                                                try {
                                                    if (!isActivityDestroyed(context)) {
                                                        Glide.with(movieVH.imageView.context)
                                                            .load(retWebUrl)
                                                            .into(
                                                                DrawableImageViewTarget(
                                                                    movieVH.imageView
                                                                )
                                                            )
                                                    }
                                                } catch (e: Exception) {
                                                }
                                                updateScroll(movieVH.scrollView, width, movieVH.imageView)
                                            } else {
                                                movieVH.scrollView.visibility =
                                                    View.GONE
                                                movieVH.eventSnapShot.visibility =
                                                    View.VISIBLE
                                                movieVH.placeHolderLayout.visibility =
                                                    View.GONE
                                                movieVH.eventSnapShot.setImageDrawable(null)
                                                if (!isActivityDestroyed(context)) {
                                                    Glide.with(movieVH.eventSnapShot.context)
                                                        .load(retWebUrl)
                                                        .into(
                                                            DrawableImageViewTarget(
                                                                movieVH.eventSnapShot
                                                            )
                                                        )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The download listener is set only when the item is non-null and the
                            // Activity is alive. It passes the position captured at bind time.
                            movieVH.downloadEventLayout.setOnClickListener {
                                eventExplorerInterface.clickOnDownloadButton(
                                    item,
                                    position,
                                    movieVH.downloadEventLayout
                                )
                            }
                        }
                    }
                    // Both image views forward taps with the bound item and the position captured
                    // at bind time. Inserts or removals made later are not reflected in that
                    // position.
                    movieVH.imageView?.setOnClickListener {
                        eventExplorerInterface.eventImageClick(
                            item!!,
                            position
                        )
                    }
                    movieVH.eventSnapShot.setOnClickListener {
                        eventExplorerInterface.eventImageClick(
                            item!!,
                            position
                        )
                    }
                }
                // The footer has nothing to bind, so its layout is shown as inflated.
                LOADING -> {
                    val loadingVH = holder as LoadingVH
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Pads the start/end range symmetrically so that it spans at least 10 units
    private fun returnStartTimeForCarousel(start: String, end: String): String {
        var startLong =
            CommonMethods.returnISO8601DateTimeStamp(start)
        var endLong =
            CommonMethods.returnISO8601DateTimeStamp(end)
        // When the range is shorter than 10 units, each side is moved out by half the shortfall,
        // rounded up. For example, 100..103 gives a shortfall of 7, each side moves by 4, and the
        // result is 96..107, a span of 11. For 100..104, the shortfall is 6, each side moves by 3,
        // and the result is 97..107.
        val timeDiff = endLong - startLong
        // This is computed before the check and is zero or negative when the range already spans
        // 10 or more. In that case it is not used.
        val difference: Int = (10 - timeDiff).toInt()
        if (timeDiff < 10) {
            if (difference % 2 == 0) {
                startLong -= (difference / 2).toLong()
                endLong += (difference / 2).toLong()
            } else {
                startLong -= (difference / 2 + 1).toLong()
                endLong += (difference / 2 + 1).toLong()
            }
        }
        return "$startLong=$endLong"
    }

    /**
     * Integer division truncates. For example, a width of 1000 at 16:9 gives 9000 / 16 = 562.
     */
    fun calculateHeightFromWidth(
        originalWidth: Int,
        aspectRatioWidth: Int,
        aspectRatioHeight: Int
    ): Int {
        return originalWidth * aspectRatioHeight / aspectRatioWidth
    }

    /**
     * Pans the strip in tenths of its width every 2000 ms. For a width of 1600, the step is 160,
     * and the view moves 0, 160, …, 1600, then returns to 0 and holds there for one extra tick
     * before panning again. A width under 10 gives a step of 0, so the view never moves.
     */
    fun updateScroll(
        scrollView: HorizontalScrollView,
        width: Int,
        imageView: RoundRectCornerImageView?
    ) {
        val step = width / 10
        // Any earlier Runnable for this view is removed first. Otherwise two loops would pan the
        // same view at once.
        stopScroll(scrollView)
        var scrollPos = 0
        if (scrollPos == 0) {
            scrollView.scrollTo(scrollPos, 0)
        }
        // The callback re-posts itself after every run until the row is rebound or recycled, or
        // the activity is finishing. Each row keeps its own scroll position.
        val scrollRunnable = object : Runnable {
            override fun run() {
                // Once the Activity is destroyed or finishing, the loop ends by not reposting
                // itself.
                if (isActivityDestroyed(context)) {
                    return
                }
                if (width >= scrollPos) {
                    scrollView.scrollTo(scrollPos, 0)
                    scrollPos += step
                } else {
                    scrollPos = 0
                    scrollView.scrollTo(scrollPos, 0)
                }
                scrollView.postDelayed(this, 2000)
            }
        }
        // The Runnable is stored under a tag id so that stopScroll can later find and remove
        // exactly this callback.
        scrollView.setTag(R.id.eventImageScroll, scrollRunnable)
        scrollView.postDelayed(scrollRunnable, 2000)
    }

    /**
     * Removes the pending pan callback, if any, and clears the tag. It does nothing when no pan is
     * running.
     */
    private fun stopScroll(scrollView: HorizontalScrollView) {
        (scrollView.getTag(R.id.eventImageScroll) as? Runnable)?.let { scrollView.removeCallbacks(it) }
        scrollView.setTag(R.id.eventImageScroll, null)
    }

    /**
     * Clearing the tag makes any fetch still in flight discard its bitmap. The pan is stopped, and
     * Glide requests are cleared only while the Activity is alive.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is MovieVH) {
            holder.itemView.tag = null
            stopScroll(holder.scrollView)
            if (!isActivityDestroyed(context)) {
                Glide.with(holder.imageView.context).clear(holder.imageView)
                Glide.with(holder.eventSnapShot.context).clear(holder.eventSnapShot)
            }
        }
    }

    /**
     * Looks up each child view once per holder, so binds do not repeat findViewById.
     */
    inner class MovieVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cameraTitle: TextView
        val dateTime: TextView
        var placeHolderLayout: RelativeLayout
        val imageView: RoundRectCornerImageView
        val scrollView: HorizontalScrollView
        val horizontalEventList: RecyclerView
        val downloadEventLayout: LinearLayout
        var imageConstraintLayout: ConstraintLayout
        var imageMainLayout: ConstraintLayout
        var eventSnapShot: RoundRectCornerImageView

        init {
            cameraTitle = itemView.findViewById(R.id.cameraText)
            dateTime = itemView.findViewById(R.id.dateTextView)
            placeHolderLayout = itemView.findViewById(R.id.placeholderLayout)
            imageView = itemView.findViewById(R.id.eventImage)
            scrollView = itemView.findViewById(R.id.eventImageScroll)
            horizontalEventList = itemView.findViewById(R.id.cameraEventList)
            downloadEventLayout = itemView.findViewById(R.id.downloadEventLayout)
            imageConstraintLayout = itemView.findViewById(R.id.imageConstraintLayout)
            imageMainLayout = itemView.findViewById(R.id.imageMainLayout)
            eventSnapShot = itemView.findViewById(R.id.eventSnapShot)
        }
    }

    /*
      View Holders
      __________________________________________________________________________________________________
    */
    /**
     * Loading footer ViewHolder
     */
    inner class LoadingVH(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    /**
     * Delegates to the shared CCImageDownloadManager instance with sizes 0 and 0 and the given
     * callback. A null view is skipped.
     */
    private fun setImageWithURL(
        imageView: ImageView?,
        url: Uri?,
        placeHolder: CCImageDownloadManager.CCPicassoCallback?
    ) {
        if (imageView != null) CCImageDownloadManager.getInstance()
            .load(url, imageView, 0, 0, placeHolder)
    }

    /*
        Helpers
    _________________________________________________________________________________________________
     */
    fun add(searchEventListItem: SearchEventListItem?) {
        // Items already present are ignored, where presence is checked with equals. Because
        // contains also finds a stored null, at most one footer null can be held. Non-null items
        // are also appended to the shared UtilsMethod.searchEventList, which remove, clear and
        // clearAll never shrink.
        if (!searchEventListItems!!.contains(searchEventListItem)) {
            if (searchEventListItem != null) {
                UtilsMethod.searchEventList.add(searchEventListItem)
                searchEventListItems!!.add(searchEventListItem)
            } else {
                (searchEventListItems as ArrayList<SearchEventListItem?>).add(null)
            }
            notifyItemInserted(searchEventListItems!!.size - 1)
        }
    }

    /**
     * Each entry goes through add, which already sends one insert notification per item.
     * notifyDataSetChanged then rebinds every row. A null list does nothing.
     */
    fun addAll(mcList: ArrayList<SearchEventListItem>?) {
        if (mcList != null) {
            for (searchEventListItem in mcList) {
                add(searchEventListItem)
            }
            for (searchEventListItem in searchEventListItems!!) {
            }
            notifyDataSetChanged()
            Log.e(
                "arraySize=>",
                searchEventListItems?.size.toString() + "=>" + UtilsMethod.searchEventList.size
            )
        }
    }

    /**
     * Removes the first entry equal to the argument and notifies that position. An absent item is
     * ignored.
     */
    fun remove(searchEventListItem: SearchEventListItem?) {
        val position = searchEventListItems!!.indexOf(searchEventListItem)
        if (position > -1) {
            searchEventListItems!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Returns the live list, so changes made through it bypass the adapter's notifications.
     */
    fun getsearchEventLists(): ArrayList<SearchEventListItem>? {
        return searchEventListItems
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the view. A null
     * list makes getItemCount return 0.
     */
    fun setsearchEventLists(searchEventLists: ArrayList<SearchEventListItem>?) {
        searchEventListItems = searchEventLists
    }

    /**
     * Swaps in an empty list and refreshes the whole view. isLoadingAdded is left as it was.
     */
    fun clearAll() {
        searchEventListItems = ArrayList()
        notifyDataSetChanged()
    }

    /**
     * Resets the footer flag first, then removes entries from the front one at a time, sending one
     * remove notification each.
     */
    fun clear() {
        isLoadingAdded = false
        while (itemCount > 0) {
            remove(getItem(0))
        }
    }

    /**
     * The footer entry counts as an item here.
     */
    val isEmpty: Boolean
        get() = itemCount == 0

    /**
     * The flag is set before add(null), so when the inserted row binds, its last position already
     * reports LOADING. If a null is already present, no new row is added but the flag stays set.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        Log.e(
            "arraySize=>",
            searchEventListItems?.size.toString() + "=>" + UtilsMethod.searchEventList.size
        )
        add(null)
    }

    /**
     * Removes the last entry only when it is null, so a real item in that position is kept. The
     * flag is cleared in every case.
     */
    fun removeLoadingFooter() {
        if (isLoadingAdded) {
            val position = searchEventListItems!!.size - 1
            val item = getItem(position)
            if (item == null) {
                searchEventListItems!!.removeAt(position)
                notifyItemRemoved(position)
            }
        }
        isLoadingAdded = false
    }

    /**
     * Recurses through nested ViewGroups and clears touch and click listeners only on leaf views.
     * The groups themselves keep any listeners they have.
     */
    fun disableChildsOnTouch(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is ViewGroup) {
                disableChildsOnTouch(child)
            } else {
                child.setOnTouchListener(null)
                child.setOnClickListener(null)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (searchEventListItems == null) 0 else searchEventListItems!!.size
    }

    /**
     * For example, with 21 entries and the footer flag set, position 20 is LOADING and positions 0
     * through 19 are ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == searchEventListItems!!.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    fun getItem(position: Int): SearchEventListItem? {
        return searchEventListItems!![position]
    }

    /**
     * Ids are positions, so an id belongs to a slot rather than to an item and changes when
     * entries shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * View type values returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val ITEM = 0
        private const val LOADING = 1
    }
}
