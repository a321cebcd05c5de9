/*
 * Binds a list of cameras to mosaic grid cells, and lays those cells out in one of several grid
 * arrangements. The adapter fills each cell with the camera name, an event count for the current
 * display period, a motion-detection graph and a warning layout. The adapter is also the graph's
 * delegate, so the graph reads its period and timeline data back through this class. The nested
 * layout manager turns a pinch into a fractional animation percent between two arrangements, and
 * it handles a long-press drag that swaps cameras and saves the new order. Both gestures share
 * currentAnimationPercent and animationMode, which getItemRect reads on every requestLayout, and
 * both are kept apart by switching the grid touch listener on and off.
 */
package com.fenvotor.android.controller.activity.camera.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.controller.activity.camera.CamerasActivity
import com.fenvotor.android.controller.activity.camera.CamerasFragment
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.camera.CameraList
import com.fenvotor.android.model.media.MediaItem
import com.fenvotor.android.model.media.MediaModel
import com.fenvotor.android.model.media.TimelineArray
import com.fenvotor.android.model.media.TimelineEventArray
import com.fenvotor.android.utilities.CCCameraSortManager
import com.fenvotor.android.utilities.CCMath
import com.fenvotor.android.utilities.CCUtils
import com.fenvotor.android.utilities.SpringUtil
import com.fenvotor.android.utilities.center
import com.fenvotor.android.utilities.plus
import com.fenvotor.android.utilities.removeFromParent
import com.fenvotor.android.utilities.setCenter
import com.fenvotor.android.view.CCSingleFingerSwipeRefreshLayout
import com.fenvotor.android.view.CCSingleFingerViewPager
import com.fenvotor.android.view.CCView
import com.fenvotor.android.view.ShadowView
import com.fenvotor.android.view.camera.CameraMotionDetectionGraphView
import com.fenvotor.android.view.mosaic.CCMosaic
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Date
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class CameraGridViewAdapter(
    layoutManager: CCMosaic.LayoutManager,
    val parent: WeakReference<CamerasFragment?>,
    var cameraList: CameraList,
    private val mediaModel: MediaModel
) : CCMosaic.Adapter<CameraGridViewAdapter.CameraGridItemHolder>(layoutManager), CameraMotionDetectionGraphView.CameraMotionDetectionGraphViewDelegate {

    /**
     * Display period in seconds, shared by every camera. updateTimePeriod replaces it and the
     * graph delegate returns it.
     */
    private var timePeriod: Long = 3600

    /**
     * Counts timeline events whose key is at or after a cutoff of now minus the display period.
     * With the default 3600 the cutoff is one hour before the current time in milliseconds. When
     * either timeline is present and non-empty but its lookup returns a negative index, the method
     * returns 0 at once. A missing or empty event timeline leaves the count at 0.
     */
    private fun countOfMediaForCurrentPeriod(cameraHash: String): Int {
        var result = 0
        var arrTimeline = timelineMediaForCameraHash(cameraHash)
        val arrTimelineEvents: TimelineEventArray? = timelineEventsForCameraHash(cameraHash)
        val endTimeMillis = Date().time - displayPeriodInSecsForCameraHash(cameraHash) * 1000 /       //1000 for seconds.
                                        1

        if (arrTimeline != null && arrTimeline.size() > 0) {
            // The scan starts from the index nearest the cutoff, and each key is still checked
            // against the cutoff, because that index may fall just before it.
            var idx = arrTimeline.findClosestIndexForValue(endTimeMillis)
            if (idx >= 0) {
                val iSize: Int = arrTimeline.size()
                while (idx < iSize) {
                    val key = arrTimeline.keyAt(idx)
                    if (key >= endTimeMillis) {
                        val mediaArray = arrTimeline.valueAt(idx) as ArrayList<MediaItem>
                    }
                    ++idx
                }
            } else {
                return 0
            }
        }
        if (arrTimelineEvents != null && arrTimelineEvents.size() > 0) {
            var idx2 = arrTimelineEvents.findClosestIndexForValue(endTimeMillis)
            if (idx2 >= 0) {
                val iSize: Int = arrTimelineEvents.size()
                while (idx2 < iSize) {
                    val key = arrTimelineEvents.keyAt(idx2)
                    if (key >= endTimeMillis)
                        ++result
                    ++idx2
                }
            } else {
                return 0
            }
        }
        return result
    }

    /**
     * Returns a recycled or out-of-range cell to a blank state. An empty tag and an empty graph
     * hash detach the cell from any camera it showed before.
     */
    private fun resetView(holder: CCMosaic.ViewHolder) {
        val itemHolder = holder as CameraGridItemHolder
        itemHolder.imageBG.visibility = View.GONE
        itemHolder.cameraName.text = ""
        itemHolder.eventsCount.text = ""
        itemHolder.itemView?.tag = ""
        itemHolder.graphView.setCameraHash("")
        itemHolder.graphView.visibility = View.INVISIBLE
        itemHolder.chcFailWarningLayout.visibility = View.GONE
    }

    //CameraMotionDetectionGraphDelegate
    override fun displayPeriodInSecsForCameraHash(cameraHash: String): Long {
        return timePeriod
    }

    override fun getItemCount(): Int {
        return cameraList.size
    }

    /**
     * Fills a cell from the camera at this position, or blanks it when the position is outside
     * cameraList. The event count and the no-events label are set only when the camera has a hash,
     * and the name only when it has one. The parent fragment can hide the whole timeline area in
     * favour of a no-preview label.
     */
    override fun onBindViewHolder(holder: CCMosaic.ViewHolder, position: Int) {
        val itemHolder = holder as CameraGridItemHolder

        if(position >= 0 && position < this.cameraList.size) {

            var cameraSettings = cameraList[position].cameraSettings
            if (cameraSettings != null) {
                if (cameraSettings.hash != null) {
                    // The camera hash is stored as the view tag, so other code can match a view to
                    // its camera.
                    itemHolder.itemView?.tag = cameraSettings.hash
                    val events = countOfMediaForCurrentPeriod(cameraSettings.hash!!)
                    itemHolder.eventsCount.text = holder.itemView?.context?.resources?.getString(
                        R.string.label_cameras_events_count_format)?.let {
                        String.format(it, events)
                    }
                    // The no-events label shows exactly when the count is zero.
                    itemHolder.cameraNoEvents.visibility = if (events > 0) View.GONE else View.VISIBLE
                }
                if (cameraSettings.name != null)
                    itemHolder.cameraName.text = cameraSettings.name
            }
            if (parent.get()?.shouldHideCellTimeline() == true) {
                itemHolder.graphView.visibility = View.INVISIBLE
                itemHolder.eventsCount.visibility = View.INVISIBLE
                itemHolder.cameraNoEvents.visibility = View.INVISIBLE
                itemHolder.noPreviewAvailable.visibility = View.VISIBLE
            }
            else {
                itemHolder.graphView.visibility = View.VISIBLE
                itemHolder.eventsCount.visibility = View.VISIBLE
                itemHolder.noPreviewAvailable.visibility = View.INVISIBLE
                cameraSettings?.hash?.let { itemHolder.graphView.setCameraHash(it) }
                itemHolder.graphView.redraw()
            }
            // The warning layout shows whenever the settings hold a non-empty value under the key
            // named by the chc fail type string resource.
            val failLabelStr = cameraSettings.getValueForKey(holder.itemView?.context?.resources?.getString(R.string.json_field_chc_fail_type)!!)
            if (failLabelStr.isNullOrEmpty()) {
                itemHolder.chcFailWarningLayout.visibility = View.GONE
            } else {
                itemHolder.chcFailWarningLayout.visibility = View.VISIBLE
            }
            // During a long-press drag, originalCell is non-null. When the dragged row is rebound,
            // the new view takes its place and is hidden, so that only the floating copy shows.
            val mosaicLayoutManager = layoutManager as CameraGridLayoutManager
            val initialIndexPath = mosaicLayoutManager.indexPathLT
            val lookingIndexPath = CCIndexPath.indexPathForRow(position, 0)
            if(mosaicLayoutManager.originalCell != null && initialIndexPath == lookingIndexPath) {
                mosaicLayoutManager.originalCell = itemHolder.itemView;
                mosaicLayoutManager.originalCell?.setAlpha(0.0f);
            }
        } else {
            resetView(itemHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CCMosaic.ViewHolder {
        // Every cell uses the same layout, whatever the view type.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.camera_list_grid_item, parent, false)
        return CameraGridItemHolder(v, this)
    }

    /**
     * Clears the cell after the base class has handled it, so a reused holder never shows the last
     * camera's data.
     */
    override fun onViewRecycled(holder: CCMosaic.ViewHolder) {
        super.onViewRecycled(holder)
        resetView(holder)
    }

    //CameraMotionDetectionGraphDelegate
    override fun timelineEventsForCameraHash(cameraHash: String): TimelineEventArray? {
        return mediaModel.timelineEventsForCameraHash(cameraHash)
    }

    override fun timelineMediaForCameraHash(cameraHash: String): TimelineArray? {
        return mediaModel.timelineForCameraHash(cameraHash)
    }

    /**
     * notifyDataSetChanged rebinds every cell, so the counts and graphs are recomputed for the new
     * period.
     */
    fun updateTimePeriod(timePeriod: Long) {
        this.timePeriod = timePeriod
        notifyDataSetChanged()
    }

    /**
     * Caches the cell's child views. Every lookup uses !!, so the item layout must contain all of
     * these ids or construction throws.
     */
    class CameraGridItemHolder(itemView: View, adapter: CameraGridViewAdapter) : CCMosaic.ViewHolder(itemView) {

        var hasShown: Boolean  = false
        var imageBG: ImageView = itemView.findViewById<ImageView>(R.id.imageBG)!!
        var noPreviewAvailable: TextView = itemView.findViewById<TextView>(R.id.no_preview_available)!!
        var transparentLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.transparentLayout)!!
        var cameraName: TextView = itemView.findViewById<TextView>(R.id.camera_name_text_view)!!
        var cameraNoEvents: TextView = itemView.findViewById<TextView>(R.id.camera_no_events_text_view)!!
        var graphView: CameraMotionDetectionGraphView = itemView.findViewById<CameraMotionDetectionGraphView>(R.id.camera_md_graph_view)!!
        var eventsCount: TextView = itemView.findViewById<TextView>(R.id.events_count_text_view)!!
        var chcFailWarningLayout: View = itemView.findViewById<View>(R.id.chc_fail_warning_layout)!!

        init {
            // Makes this adapter the graph's data source for period and timeline lookups.
            graphView.setDelegate(adapter)
            cameraName.let { CCView.resizeText(it, 15) }
            eventsCount.let { CCView.resizeText(it, 8) }
            cameraNoEvents.let { CCView.resizeText(it, 12) }
            noPreviewAvailable.let { CCView.resizeText(it, 12) }
        }

    }

    /**
     * PINCH is both the idle mode and the pinch mode, and getItemRect lerps between whole view
     * types in it. MOVE is active only while a drag swap animates, and getItemRect lerps between
     * cached cell rects in it.
     */
    enum class CCCamerasPageAnimationMode {
        ANIMATION_MODE_PINCH,
        ANIMATION_MODE_MOVE
    }

    /**
     * One slot move for a drag animation: the cell laid out at src travels toward dst as the
     * percent rises to 1.
     */
    class CCIndexPathAnimation {
        var src: CCIndexPath? = null
        var dst: CCIndexPath? = null
    }

    /**
     * Computes cell rects for the current camera view type. During a pinch it blends two view
     * types; during a drag swap it blends cached rects. It owns the long-press overlay views and
     * the touch listener that drives both gestures.
     */
    class CameraGridLayoutManager(
        viewPager: WeakReference<CCSingleFingerViewPager?>,
        swipeRefreshLayout: WeakReference<CCSingleFingerSwipeRefreshLayout?>,
        activity: WeakReference<CCFragmentActivity?>,
        recyclerView: WeakReference<RecyclerView>,
        interactiveListener: CCMosaic.LayoutManagerListener,
        padding: Int,
        mosaicMargin: Int,
        var camerasPage: CamerasActivity.CamerasPage
    ) : CCMosaic.LayoutManager(recyclerView, interactiveListener, padding, mosaicMargin) {

        /**
         * The screenshot of the dragged cell, with a shadow, that follows the finger. It is held
         * weakly and cleared by cleanupLongPress.
         */
        private var floatingCell: WeakReference<ShadowView?>? = null
        /**
         * Dimming overlay behind the floating cell while a drag is in progress.
         */
        private var fullScreenView: WeakReference<View?>? = null
        /**
         * The real cell being dragged. It stays at alpha 0 until cleanupLongPress restores it.
         */
        var originalCell: View? = null
        /**
         * Slot the dragged camera occupies now. It is updated after each completed swap.
         */
        var indexPathLT: CCIndexPath? = null
        /**
         * Slot where the current drag began.
         */
        private var indexPathLTO: CCIndexPath? = null
        /**
         * startMove sets this to the previous LTO slot and MPO to the swap target. A later move
         * animates the cell at MP back to MPO and swaps those rows.
         */
        private var indexPathMP: CCIndexPath? = null
        private var indexPathMPO: CCIndexPath? = null
        /**
         * Set when the finger lifts while touch is disabled mid-animation. The spring or swap
         * completion then runs the finish itself.
         */
        private var queueLongPressEnded: Boolean = false
        /**
         * Pinch progress kept in [-1, 1]. Each whole step of ±1 is one move to the next or
         * previous view type. In MOVE mode it runs from 0 to 1 over the swap.
         */
        internal var currentAnimationPercent = 0.0f

        private var animationHandler: Handler? = null
        private var animationRunnable: Runnable? = null
        /**
         * Latest pan offset from the long-press start, added to originalCenter to place the
         * floating cell.
         */
        private var translation: Point = Point(0, 0)
        private var originalCenter: Point = Point(0, 0)
        private val scaleAnimationTime: Long = 250
        private val scaleToGoTo: Float = 1.1f
        private val shadowRadius: Float = 25.0f

        /**
         * Shared by the pinch and drag code paths. getItemRect branches on it.
         */
        private var animationMode: CCCamerasPageAnimationMode = CCCamerasPageAnimationMode.ANIMATION_MODE_PINCH
        private var indexPathAnimations: ArrayList<CCIndexPathAnimation> = ArrayList()
        private var touchListenerCameraGrid: OnItemTouchListenerCameraGrid? = null

        enum class CamerasViewType {
            NONE,
            ONE_THIRD,
            HALF,
            /**
             * The view types form a chain: ONE_THIRD, HALF, TWO_THIRD_ONE_THIRD_ONE_THIRD,
             * FULL_HALF_HALF, FULL. NONE has no neighbours.
             */
            TWO_THIRD_ONE_THIRD_ONE_THIRD,
            FULL_HALF_HALF,
            FULL
        }

        fun interface OnAnimationCompleteListener {
            fun onComplete()
        }

        companion object {
            private const val ANIMATION_DURATION_IN_MILLIS: Long = 300
            private const val FULL_SCREEN_ALPHA = 0.7f
            /**
             * Pinch deltas whose magnitude is 0.25 or less are ignored, so small jitter does not
             * move the layout.
             */
            private const val PINCH_EPSILON = 0.25f
            private const val SWAP_ANIMATION_DURATION: Long = 100
            /**
             * Scales a pinch delta into percent. A pinch of 4 adds 4 × 0.025 = 0.1.
             */
            private const val SWIPE_PRECENT_MULTIPLIER = 0.025f
        }

        /**
         * Builds the grid touch listener and attaches it to the RecyclerView. Both the activity
         * and the RecyclerView must still be alive here, because they are dereferenced with !!.
         * The listener starts disabled, and resetAnimation enables it.
         */
        init {
            // Initialize an on item touch listener so we can work with long press
            val itemTouchListener = object : OnItemTouchListenerCameraGrid.OnItemClickListener {

                // Reaches the fragment through the adapter's weak parent, so it returns null once
                // either is gone.
                private fun getCameraFragment(): CamerasFragment? = (recyclerView.get()?.adapter as? CameraGridViewAdapter)?.parent?.get()

                // Touch is turned off before the click is forwarded. The click reaches the
                // listener only when a cell view exists for that row.
                override fun onItemClick(view: View, position: Int) {
                    touchListenerCameraGrid?.setEnable(false)
                    val indexPath: CCIndexPath = CCIndexPath.indexPathForRow(position, 0)
                    val cell = getCellforItem(indexPath)
                    if(cell != null) {
                        listener.onMosaicItemClick(cell, position)
                    }
                }

                override fun onPinchBegin() {

                }

                // Moves the pinch percent and relayouts. For example, 0.3 plus a pinch of 8 gives
                // 0.3 + 0.2 = 0.5. The result is clamped at ±1, and deltas within the epsilon
                // return early without a layout.
                override fun onPinchChange(pinch: Float) {
                    if(pinch > PINCH_EPSILON) {
                        currentAnimationPercent = min(1.0f, (currentAnimationPercent + (abs(pinch) * SWIPE_PRECENT_MULTIPLIER)))
                    }
                    else if(pinch < -PINCH_EPSILON){
                        currentAnimationPercent = max(-1.0f, (currentAnimationPercent - (abs(pinch) * SWIPE_PRECENT_MULTIPLIER)))
                    }
                    else {
                        return
                    }
                    requestLayout()
                }

                // The view type changes only when the pinch ends past the halfway mark in either
                // direction. Any other value springs back to the current view type.
                override fun onPinchEnd() {
                    if(currentAnimationPercent < -0.5) {
                        lerpToPreviousView()
                    }
                    else if(currentAnimationPercent > 0.5) {
                        lerpToNextView()
                    }
                    else {
                        lerpToCurrentView()
                    }
                }

                // Starts animating a swap between the dragged slot and closestIndexPath. The
                // dragged slot animates toward the target, and the target animates back to LTO,
                // where the drag began. An earlier displaced cell, recorded in MP and MPO, first
                // goes back to its own slot. Touch stays off until the swap completes.
                fun startMove(closestIndexPath: CCIndexPath) {
                    animationMode = CCCamerasPageAnimationMode.ANIMATION_MODE_MOVE
                    currentAnimationPercent = 0.0f
                    indexPathAnimations.clear()
                    // The return move is added only when the cell at MP is away from MPO.
                    if((this@CameraGridLayoutManager.indexPathMP != null) && (this@CameraGridLayoutManager.indexPathMP != this@CameraGridLayoutManager.indexPathMPO)) {
                        val indexPathAnimation = CCIndexPathAnimation()
                        indexPathAnimation.src = this@CameraGridLayoutManager.indexPathMP
                        indexPathAnimation.dst = this@CameraGridLayoutManager.indexPathMPO
                        indexPathAnimations.add(indexPathAnimation)
                    }

                    val indexPathAnimation = CCIndexPathAnimation()
                    indexPathAnimation.src = indexPathLT
                    indexPathAnimation.dst = closestIndexPath
                    indexPathAnimations.add(indexPathAnimation)

                    val indexPathAnimation2 = CCIndexPathAnimation()
                    indexPathAnimation2.src = closestIndexPath
                    indexPathAnimation2.dst = indexPathLTO
                    indexPathAnimations.add(indexPathAnimation2)

                    touchListenerCameraGrid?.setEnable(false)
                    // From 0 to 1 with a base of 100 ms, the lerp lasts 100 × (1 / 0.5) = 200 ms.
                    startLerpToView(currentAnimationPercent, 1.0f, 100, object : OnAnimationCompleteListener {
                        override fun onComplete() {
                            val recycler = recyclerView.get()
                            if(recycler != null) {
                                (recycler.adapter as? CameraGridViewAdapter)?.let { adapter ->
                                    val initialIndexPath = this@CameraGridLayoutManager.indexPathLT
                                    val targetPath = closestIndexPath
                                    // The list is swapped only after the animation ends, so the
                                    // rects drawn during the animation still come from the old
                                    // order.
                                    if(initialIndexPath != null) {
                                        val source: Int = initialIndexPath.row
                                        val target: Int = targetPath.row
                                        Collections.swap(adapter.cameraList, source, target)
                                    }
                                    // The earlier displaced pair is swapped back unless the new
                                    // target is that same slot.
                                    if(this@CameraGridLayoutManager.indexPathMP != null && this@CameraGridLayoutManager.indexPathMPO != null && targetPath != this@CameraGridLayoutManager.indexPathMP) {
                                        Collections.swap(adapter.cameraList, this@CameraGridLayoutManager.indexPathMP!!.row, this@CameraGridLayoutManager.indexPathMPO!!.row)
                                    }
                                    // Saves the new order under the fragment's active group id.
                                    // The id is null when the fragment is gone.
                                    val activeGroupId = getCameraFragment()?.groupIdForSave()
                                    CCCameraSortManager.set(adapter.cameraList, activeGroupId)
                                    // The dragged camera now lives at the target slot. This must
                                    // be set before notifyDataSetChanged, because onBindViewHolder
                                    // compares rows with indexPathLT to re-hide the dragged cell.
                                    this@CameraGridLayoutManager.indexPathLT = targetPath
                                    this@CameraGridLayoutManager.indexPathMP = this@CameraGridLayoutManager.indexPathLTO
                                    this@CameraGridLayoutManager.indexPathMPO = targetPath
                                    resetAnimation()
                                    adapter.notifyDataSetChanged()

                                    touchListenerCameraGrid?.setEnable(true)
                                    // A lift that arrived during the swap is handled now that the
                                    // animation is done.
                                    if(queueLongPressEnded) {
                                        doLongPressFinish()
                                        queueLongPressEnded = false
                                    }
                                }
                            }
                        }
                    })
                }

                // Ends a drag only if the floating cell still exists. The dim fades out, the
                // floating cell glides back to the real cell's center and scales to 1, and then
                // the overlays are removed. Touch stays off through the animation, and
                // cleanupLongPress re-enables it through resetAnimation.
                fun doLongPressFinish() {
                    val geometryChild = floatingCell?.get()
                    if(geometryChild != null) {
                        touchListenerCameraGrid?.setEnable(false)
                        CCUtils.animateAlpha(fullScreenView!!.get()!!, scaleAnimationTime, 0.0f, null)
                        CCUtils.animateCenter(geometryChild, scaleAnimationTime, originalCell!!.center(), null)
                        CCUtils.animateScale(geometryChild, scaleAnimationTime, 1.0f, object : CCUtils.AnimationCallback {
                            override fun onFinish() {
                                cleanupLongPress(viewPager.get(), swipeRefreshLayout.get(), false)
                            }
                        })
                    }
                }

                // Starts a drag from the pressed cell. It screenshots the cell, caches every cell
                // rect, and builds a dimming overlay and a floating shadowed copy. It then hides
                // the real cell and turns off paging, pull-to-refresh and grid touch. Touch comes
                // back only after the spring scale-up finishes, unless a lift was queued
                // meanwhile.
                override fun onHandleLongPressPanBegin(beginPt: Point, view: View?, position: Int) {
                    val currentActivity = activity.get()
                    if(view != null && currentActivity != null) {
                        // Take a screenshot of the view
                        val bitmap: Bitmap? = CCView.toBitmap(view, 12)
                        bitmap?.let {
                            // The drag uses section 0, and the row is the adapter position.
                            val cellIndexPath = CCIndexPath.indexPathForRow(position, 0)

                            // Calculate the rects of all the cells at the time user went into longpress. The cells should not move
                            // unless the currently selected cell is over a different cell.
                            cacheRectsForCells()

                            // Setup the full screen to darken the background of the app.
                            fullScreenView = WeakReference(View(currentActivity))

                            // Setup the floating cell to move along with the finger based on position inside the view pager.
                            floatingCell = WeakReference(ShadowView(currentActivity, BitmapDrawable(view.resources, bitmap), shadowRadius))
                            // The weak references were just created, but get() is still checked
                            // before the views are used.
                            if(floatingCell != null && fullScreenView != null) {
                                val floatingShadowView = floatingCell!!.get()
                                val fullScreenView1 = fullScreenView!!.get()
                                if((floatingShadowView != null) && (fullScreenView1 != null)) {
                                    fullScreenView1.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                    fullScreenView1.setBackgroundColor(CCUtils.adjustAlpha(Color.BLACK, FULL_SCREEN_ALPHA))
                                    fullScreenView1.alpha = 0.0f

                                    // Inflate the shadow view we have created more then the cell so that shadow can be shown.
                                    floatingShadowView.layoutParams = ConstraintLayout.LayoutParams(
                                        view.width + (shadowRadius.toInt() * 2), view.height + (shadowRadius.toInt() * 2)
                                    )

                                    // X/Y Should be moved because we inflated the cell above.
                                    floatingShadowView.x = view.x - shadowRadius.toInt()
                                    // The copy is 2 × 25 = 50 px larger in each dimension and
                                    // shifted by 25 px, so its bitmap lines up with the cell and
                                    // the shadow spills past it.
                                    floatingShadowView.y = view.y - shadowRadius.toInt()
                                    // Base point for all later pan translations.
                                    originalCenter = floatingShadowView.center()

                                    // Hide the original so that the floating cell name is the only thing we see.
                                    originalCell = view
                                    originalCell?.alpha = 0.0f

                                    // Attach the full screen view (background dim) and the floating cell.
                                    val activityScreenViewPagerParent = currentActivity.findViewById<RelativeLayout>(R.id.activity_screen_view_pager_parent)
                                    // Both views are inserted before the parent's last child, so
                                    // that child stays on top of them. The dim view goes in first,
                                    // so the floating cell is drawn above it.
                                    activityScreenViewPagerParent?.addView(fullScreenView1, activityScreenViewPagerParent.childCount - 1)
                                    activityScreenViewPagerParent?.addView(floatingShadowView, activityScreenViewPagerParent.childCount - 1)

                                    // Disable both so user can only drag the shadow cell and view pager is disabled.
                                    viewPager.get()?.isEnabled = false
                                    // MARK:SWIPE_REFRESH_DISABLE_HERE
                                    swipeRefreshLayout.get()?.setHARDEnable(false)
                                    // Both start indices point at the pressed cell. LT moves with
                                    // each swap, and LTO keeps the start slot.
                                    touchListenerCameraGrid?.setEnable(false)
                                    indexPathLTO = cellIndexPath
                                    indexPathLT = cellIndexPath

                                    CCUtils.animateAlpha(fullScreenView1, 200L, 1.0f, null)
                                    // Grows the copy to 1.1 times its size. Touch is re-enabled
                                    // only when the spring finishes, so pans cannot start a swap
                                    // mid-scale.
                                    SpringUtil.doScale(floatingShadowView, scaleToGoTo, object : SpringUtil.SpringComplete {
                                        override fun onComplete() {
                                            if (queueLongPressEnded) {
                                                doLongPressFinish()
                                                queueLongPressEnded = false
                                            }
                                            else {
                                                touchListenerCameraGrid?.setEnable(true)
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    }
                }

                // Returns the visible cell nearest the floating cell's center, leaving out the
                // dragged slot. That cell is chosen only if it is closer than the dragged cell's
                // own cached slot is. For example, if the own slot is 60 px away and the nearest
                // other cell 40 px, that cell is chosen. If the nearest is 70 px away, nothing
                // happens.
                private fun processFloatingCellLocation(floatingShadowViewCenter: Point, originalCellCenter: Point) {
                    val distanceBaseline = CCMath.PointDistance(floatingShadowViewCenter, originalCellCenter)
                    var iclosestIndexPath: CCIndexPath? = null
                    val mosaicLayoutManager = recyclerView.get()?.layoutManager as CCMosaic.LayoutManager?
                    if (mosaicLayoutManager != null) {
                        // closestDistance always tracks the minimum distance seen. A cell is
                        // recorded only when it beats both that minimum and the baseline, so the
                        // result is the overall nearest cell or null.
                        var closestDistance = Double.MAX_VALUE
                        mosaicLayoutManager.visibleCellIndexes().forEach { idxOfVisible ->
                            if(idxOfVisible != indexPathLT) {
                                cachedRectForIndexPath(idxOfVisible, false, false)?.let { rectInListViewOfCell ->
                                    val centerOfVisibleCell = rectInListViewOfCell.center()
                                    val currentDistance = CCMath.PointDistance(floatingShadowViewCenter, centerOfVisibleCell)
                                    if(currentDistance < closestDistance) {
                                        if(currentDistance < distanceBaseline) {
                                            iclosestIndexPath = idxOfVisible
                                        }
                                        closestDistance = currentDistance
                                    }
                                }
                            }
                        }

                        // A qualifying cell switches to MOVE mode at once. Further pan events then
                        // skip this search until the swap completes.
                        if(iclosestIndexPath != null) {
                            startMove(iclosestIndexPath!!)
                        }
                    }
                }

                // The translation is always stored, so getItemRect can keep the floating cell
                // under the finger during a swap. Moving and hit-testing happen only outside MOVE
                // mode.
                override fun onHandleLongPressPanChanged(translate: Point) {
                    this@CameraGridLayoutManager.translation = translate
                    if(animationMode != CCCamerasPageAnimationMode.ANIMATION_MODE_MOVE) {
                        val viewShadow = this@CameraGridLayoutManager.floatingCell?.get()
                        if (viewShadow != null) {
                            viewShadow.setCenter(this@CameraGridLayoutManager.originalCenter + translate)
                            // Uses the cached rect of the slot the dragged camera holds now.
                            // indexPathLT must be set, which onHandleLongPressPanBegin ensures.
                            cachedRectForIndexPath(indexPathLT!!, false, false)?.let { rectInListViewOfOriginal ->
                                processFloatingCellLocation(viewShadow.center(), rectInListViewOfOriginal.center())
                            }
                        }
                    }

                }

                // A disabled listener means an animation is running, so the finish is deferred to
                // that animation's completion.
                override fun onHandleLongPressPanEnded() {
                    if(touchListenerCameraGrid!!.isEnabled) {
                        doLongPressFinish()
                    }
                    else {
                        queueLongPressEnded = true
                    }
                }
            }

            touchListenerCameraGrid = OnItemTouchListenerCameraGrid(activity.get()!!, recyclerView, itemTouchListener)
            touchListenerCameraGrid!!.setEnable(false)
            (recyclerView.get()!!).addOnItemTouchListener(touchListenerCameraGrid!!)
        }
        /**
         * Sets the percent for one eased step and relayouts. It returns true while the percent has
         * not yet equalled the target.
         */
        private fun doLerpToView(srcAnimPercent: Float, dstAnimPercent: Float, nextVal: Float): Boolean {
            currentAnimationPercent = lerpf(
                srcAnimPercent, dstAnimPercent, nextVal
            )
            requestLayout()
            return !(currentAnimationPercent == dstAnimPercent)
        }

        /**
         * Drives an animation by posting itself to a Handler on the calling thread's Looper with
         * no delay, once per tick. On each tick, elapsed over duration is clamped to [0, 1] and
         * eased with sin(π/2 · t). At t = 0.5 this gives sin(π/4) ≈ 0.707 of the way. When the
         * percent already equals the target, or the duration is zero or less, the listener fires
         * at once.
         */
        private fun lerpToView(srcAnimPercent: Float, dstAnimPercent: Float, anchorTime: Long, runForSpecifiedDurationInMillis: Long, listener: OnAnimationCompleteListener) {
            if(dstAnimPercent != currentAnimationPercent) {
                // A new Handler and Runnable are made on each tick, and the fields are cleared
                // before the step runs.
                animationHandler = Handler()
                animationRunnable = Runnable {
                    animationHandler = null
                    animationRunnable = null
                    if(runForSpecifiedDurationInMillis > 0 && doLerpToView(srcAnimPercent, dstAnimPercent, sin(0.5 * Math.PI * max(min(1.0f, (System.currentTimeMillis() - anchorTime).toFloat() / runForSpecifiedDurationInMillis.toFloat()), 0.0f)).toFloat())) {
                        lerpToView(srcAnimPercent, dstAnimPercent, anchorTime, runForSpecifiedDurationInMillis, listener)
                    }
                    else {
                        listener.onComplete()
                    }
                }
                animationHandler?.postDelayed(animationRunnable!!, 0)
            }
            else {
                listener.onComplete()
            }
        }

        /**
         * Straight linear interpolation. lerpf(0.3, 1.0, 0.5) gives 0.65.
         */
        private fun lerpf(srcFloat: Float, destFloat: Float, percentage: Float): Float {
            return ((destFloat - srcFloat) * percentage) + srcFloat
        }

        /**
         * Blends each edge of the rect separately, truncating toward zero. A percent of zero or
         * less returns srcRect itself, unchanged, and destRect may be null only in that case.
         */
        private fun lerp(srcRect: Rect, destRect: Rect?, percent: Float): Rect {
            var newRect = srcRect
            if(percent > 0.0f) {
                newRect = Rect(
                    srcRect.left  + ((destRect!!.left   - srcRect.left)   * percent).toInt(),
                    srcRect.top   + ((destRect.top    - srcRect.top)    * percent).toInt(),
                    srcRect.right + ((destRect.right  - srcRect.right)  * percent).toInt(),
                    srcRect.bottom + ((destRect.bottom - srcRect.bottom) * percent).toInt()
                )
            }
            return newRect
        }

        /**
         * Steps one view type up the chain. FULL and NONE stay where they are.
         */
        private fun getNextViewFromView(camerasViewType: CamerasViewType): CamerasViewType {
            return when (camerasViewType) {
                CamerasViewType.ONE_THIRD -> {
                    CamerasViewType.HALF
                }
                CamerasViewType.HALF -> {
                    CamerasViewType.TWO_THIRD_ONE_THIRD_ONE_THIRD
                }
                CamerasViewType.TWO_THIRD_ONE_THIRD_ONE_THIRD -> {
                    CamerasViewType.FULL_HALF_HALF
                }
                CamerasViewType.FULL_HALF_HALF -> {
                    CamerasViewType.FULL
                }
                else -> {
                    camerasViewType
                }
            }
        }

        /**
         * Steps one view type down the chain. ONE_THIRD and NONE stay where they are.
         */
        private fun getPreviousViewFromView(camerasViewType: CamerasViewType): CamerasViewType {
            return when (camerasViewType) {
                CamerasViewType.HALF -> {
                    CamerasViewType.ONE_THIRD
                }
                CamerasViewType.TWO_THIRD_ONE_THIRD_ONE_THIRD -> {
                    CamerasViewType.HALF
                }
                CamerasViewType.FULL_HALF_HALF -> {
                    CamerasViewType.TWO_THIRD_ONE_THIRD_ONE_THIRD
                }
                CamerasViewType.FULL -> {
                    CamerasViewType.FULL_HALF_HALF
                }
                else -> {
                    camerasViewType
                }
            }
        }

        /**
         * Strips whole units from the percent, taking one chain step per unit. HALF at 1.3 becomes
         * TWO_THIRD_ONE_THIRD_ONE_THIRD, and HALF at -1.0 becomes ONE_THIRD.
         */
        private fun getSrcCameraViewFor(currentCameraView: CamerasViewType, percent: Float): CamerasViewType {
            var workingView = currentCameraView
            var workingPercent = percent

            if(workingPercent >= 1.0) {
                while(workingPercent >= 1.0) {
                    workingPercent -= 1.0f
                    workingView = getNextViewFromView(workingView)
                }
            }
            else if(workingPercent <= -1.0) {
                while(workingPercent <= -1.0) {
                    workingPercent += 1.0f
                    workingView = getPreviousViewFromView(workingView)
                }
            }
            return workingView
        }

        /**
         * Returns the fractional part as a non-negative value. 1.3 gives 0.3, -0.3 gives 0.3, and
         * -1.0 gives 0.
         */
        private fun getRemainderFromPercent(percent: Float): Float {
            var workingPercent = percent
            if(workingPercent >= 1.0) {
                while(workingPercent >= 1.0) {
                    workingPercent -= 1.0f
                }
            }
            else if(workingPercent <= -1.0) {
                while(workingPercent <= -1.0) {
                    workingPercent += 1.0f
                }
            }
            return abs(workingPercent)
        }

        /**
         * Rect cached for a cell, read with both flags set to true. getItemRect uses it during
         * swaps, so every slot stays put while the drag is under way.
         */
        private fun gridItemSizeForIndexPath(indexPath: CCIndexPath): Rect? {
            return cachedRectForIndexPath(indexPath, true, true)
        }

        /**
         * Blends two cached rects. If either is missing, it returns an empty rect at the origin.
         */
        private fun gridItemSizeForView(srcIndexPath: CCIndexPath, dstIndexPath: CCIndexPath, percent: Float): Rect {
            var srcRect: Rect? = Rect(0, 0, 0, 0)
            val srcIndexSizeRect = this.gridItemSizeForIndexPath(srcIndexPath)
            val dstIndexSizeRect = this.gridItemSizeForIndexPath(dstIndexPath)
            if(srcIndexSizeRect != null && dstIndexSizeRect != null) {
                srcRect = lerp(srcIndexSizeRect, dstIndexSizeRect, percent)
            }
            return srcRect!!
        }

        /**
         * Computes a cell's rect for a view type from the RecyclerView width minus the mosaic
         * margin. Every cell height is its width × 0.5625, truncated. Width 1080 with margin 24
         * gives totalWidth 1056, half 528 by 297, third 352 by 198, two-thirds 704 by 396. The
         * result is an empty rect if the RecyclerView or its layout manager is gone, or for NONE.
         */
        private fun gridItemSizeForView(view: CamerasViewType, position: Int): Rect {
            var result = Rect()
            if(this.getWeakRecyclerView().get() != null) {
                val localRV: RecyclerView = this.getWeakRecyclerView().get()!!
                if (localRV.layoutManager != null) {
                    val layoutManager: CCMosaic.LayoutManager = (localRV.layoutManager as CCMosaic.LayoutManager)
                    val mosaicMargin: Int = layoutManager.mosaicMargin
                    val totalWidth: Int = localRV.width - mosaicMargin
                    val totalHalfWidth: Int = totalWidth / 2
                    val totalOneThirdWidth: Int = totalWidth / 3
                    val totalTwoThirdWidth: Int = totalWidth * 2 / 3

                    when (view) {
                        CamerasViewType.ONE_THIRD -> {
                            // Three across. With the numbers above, position 4 gives x 352, y 198,
                            // size 352 by 198.
                            result = CCMosaic.LayoutManager.createRect(
                                position % 3 * totalOneThirdWidth, // x
                                position / 3 * (totalOneThirdWidth * 0.5625f).toInt(), // y
                                totalOneThirdWidth, // w
                                (totalOneThirdWidth * 0.5625f).toInt() // h
                            )
                        }
                        CamerasViewType.HALF -> {
                            // Two across. Position 3 gives x 528, y 297.
                            result = CCMosaic.LayoutManager.createRect(
                                position % 2 * totalHalfWidth, // x
                                position / 2 * (totalHalfWidth * 0.5625f).toInt(), // y
                                totalHalfWidth, // w
                                (totalHalfWidth * 0.5625f).toInt() // h
                            )
                        }
                        CamerasViewType.TWO_THIRD_ONE_THIRD_ONE_THIRD -> {
                            // Each group of three is one big cell at the left plus two small cells
                            // stacked at its right. Position 4 gives x 704, y 396, size 352 by
                            // 198. Position 5 sits 198 px lower, at y 594.
                            val y = position / 3 * (totalTwoThirdWidth * 0.5625f).toInt()
                            result = when (position % 3) {
                                0 -> {
                                    CCMosaic.LayoutManager.createRect(
                                        0, // x
                                        y, // y
                                        totalTwoThirdWidth, // w
                                        (totalTwoThirdWidth * 0.5625f).toInt() // h
                                    )
                                }
                                else -> {
                                    CCMosaic.LayoutManager.createRect(
                                        totalTwoThirdWidth, // x
                                        when (position % 3) {
                                            1 -> y
                                            else -> y + (totalOneThirdWidth * 0.5625f).toInt()
                                        }, // y
                                        totalOneThirdWidth, // w
                                        (totalOneThirdWidth * 0.5625f).toInt() // h
                                    )
                                }
                            }
                        }

                        CamerasViewType.FULL_HALF_HALF -> {

                            // Each group of three is one full-width cell above two half-width
                            // cells. With the numbers above, a group is 594 + 297 = 891 px tall.
                            val y = (position / 3) // row
                            result = when (position % 3) {
                                0 -> {
                                    CCMosaic.LayoutManager.createRect(
                                        0, // x
                                        (y * ((totalWidth * 0.5625f).toInt() + (totalHalfWidth * 0.5625f).toInt())), // y
                                        totalWidth, // w
                                        (totalWidth * 0.5625f).toInt() // h
                                    )
                                }
                                else -> {
                                    // The half cells sit under the full cell of their group.
                                    // Position 4 gives y = 891 + 594 = 1485, with x 0 for position
                                    // 4 and 528 for position 5.
                                    val y = (y * ((totalWidth * 0.5625f).toInt() + (totalHalfWidth * 0.5625f).toInt())) + (totalWidth * 0.5625f).toInt()
                                    when (position % 3) {
                                        1 -> CCMosaic.LayoutManager.createRect(
                                            0, // x
                                            y, // y
                                            totalHalfWidth, // w
                                            (totalHalfWidth * 0.5625f).toInt() // h
                                        )
                                        else -> CCMosaic.LayoutManager.createRect(
                                            totalHalfWidth, // x
                                            y, // y
                                            totalHalfWidth, // w
                                            (totalHalfWidth * 0.5625f).toInt() // h
                                        )
                                    }
                                }
                            }
                        }
                        CamerasViewType.FULL -> {
                            // One cell per row. Position 2 gives y = 2 × 594 = 1188.
                            result = CCMosaic.LayoutManager.createRect(
                                0, // x
                                position * (totalWidth * 0.5625f).toInt(), // y
                                totalWidth, // w
                                (totalWidth * 0.5625f).toInt() // h
                            )
                        }
                        else -> {

                        }
                    }
                    // Shifts every rect right by half the margin, which centres the grid. A margin
                    // of 24 gives a 12 px shift.
                    result.offset((0.5 * mosaicMargin).toInt(), 0)
                }
            }
            return result
        }

        /**
         * Blends the same position between two view types, so each cell slides from its old
         * arrangement to its new one.
         */
        private fun gridItemSizeForView(srcView: CamerasViewType, dstView: CamerasViewType, position: Int, percent: Float): Rect {
            val srcRect = gridItemSizeForView(srcView, position)
            val dstRect = gridItemSizeForView(dstView, position)
            return lerp(srcRect, dstRect, percent)
        }

        /**
         * Public teardown of any drag in progress. Unlike the end of a normal drag, it leaves grid
         * touch disabled.
         */
        fun cleanup(viewPager: CCSingleFingerViewPager?, swipeRefreshLayout: CCSingleFingerSwipeRefreshLayout?) {
            cleanupLongPress(viewPager, swipeRefreshLayout, true)
        }

        /**
         * Removes both overlays, shows the real cell again and clears all four drag slots. It
         * resets the animation, which turns touch back on, and then turns touch off again if
         * disableTouch is set. Paging and pull-to-refresh are re-enabled whenever they are passed
         * in.
         */
        private fun cleanupLongPress(viewPager: CCSingleFingerViewPager?, swipeRefreshLayout: CCSingleFingerSwipeRefreshLayout?, disableTouch: Boolean) {
            CCAndroidLog.DEBUG_LOG("cleanupLongPress")
            if(this.floatingCell?.get() != null) {
                this.floatingCell?.get()!!.removeFromParent()
            }
            if(this.fullScreenView?.get() != null) {
                this.fullScreenView?.get()!!.removeFromParent()
            }
            this.fullScreenView = null
            this.floatingCell = null
            this.originalCell?.alpha = 1.0f
            this.originalCell = null
            this.indexPathLT = null
            this.indexPathLTO = null
            this.indexPathMP = null
            this.indexPathMPO = null

            this.resetAnimation()
            if(disableTouch) {
                this.touchListenerCameraGrid?.setEnable(false)
            }
            if(viewPager != null) {
                viewPager.isEnabled = true
            }
            // MARK:SWIPE_REFRESH_DISABLE_HERE
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setHARDEnable(true)
            }
        }

        /**
         * Springs the pinch back to 0. The durations below scale with the distance: from 0.4, 300
         * × 0.4 / 0.5 gives 240 ms.
         */
        private fun lerpToCurrentView() {
            startLerpToView(
                currentAnimationPercent, 0.0f, 300, object : OnAnimationCompleteListener {
                    override fun onComplete() {
                        resetAnimation()
                        requestLayout()
                    }
                })
        }

        /**
         * The view type is committed only after the animation reaches 1. After resetAnimation the
         * percent is 0, so the layout shows the new type without any jump.
         */
        private fun lerpToNextView() {
            startLerpToView(currentAnimationPercent, 1.0f, 300, object : OnAnimationCompleteListener {
                override fun onComplete() {
                    camerasPage.setCamerasView(getNextViewFromView(camerasPage.getCamerasViewType(this@CameraGridLayoutManager.itemCount)))
                    resetAnimation()
                    requestLayout()
                }
            })
        }

        /**
         * Mirror of lerpToNextView, moving toward -1 and one view type down.
         */
        private fun lerpToPreviousView() {
            startLerpToView(currentAnimationPercent, -1.0f, 300, object : OnAnimationCompleteListener {
                override fun onComplete() {
                    camerasPage.setCamerasView(getPreviousViewFromView(camerasPage.getCamerasViewType(this@CameraGridLayoutManager.itemCount)))
                    resetAnimation()
                    requestLayout()
                }
            })
        }

        //invokable section
        fun onRefreshStart() {
            disableScroll()
        }

        fun onRefreshFinished() {
            enableScroll()
        }

        /**
         * Returns to the idle pinch mode at percent 0 and re-enables grid touch. Each animation
         * completion and each cleanup goes through it.
         */
        private fun resetAnimation() {
            animationMode = CCCamerasPageAnimationMode.ANIMATION_MODE_PINCH
            touchListenerCameraGrid?.setEnable(true)
            currentAnimationPercent = 0.0f
        }

        /**
         * Scales a base duration by the distance to cover, using 0.5 as the reference. From 0.3 to
         * 1.0 with a base of 300 ms, the lerp lasts 420 ms.
         */
        private fun startLerpToView(srcAnimPercent: Float, dstAnimPercent: Float, runForSpecifiedDurationInMillis: Long, listener: OnAnimationCompleteListener) {
            lerpToView(
                srcAnimPercent, dstAnimPercent, System.currentTimeMillis(), (runForSpecifiedDurationInMillis * (abs(srcAnimPercent - dstAnimPercent) / 0.5f)).toLong(), listener
            )
        }

        /**
         * Returns true only when the enabled state actually changed. Without a listener it does
         * nothing and returns false.
         */
        fun enableTouch(enable: Boolean): Boolean {
            var result = false
            if (touchListenerCameraGrid != null) {
                val bWasEnabled = touchListenerCameraGrid!!.isEnabled
                touchListenerCameraGrid?.setEnable(enable)
                if(bWasEnabled != enable) {
                    result = true
                }
            }
            return result
        }


        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }

        /**
         * Static rect for the current view type. A percent of 0 makes the lerp return the source
         * rect.
         */
        override fun computeRectForIndexPath(indexPath: CCIndexPath): Rect {
            val camerasViewType = this.camerasPage.getCamerasViewType(itemCount)
            return gridItemSizeForView(camerasViewType, camerasViewType, indexPath.row, 0.0f)
        }

        /**
         * Rect used to lay out a cell for the current animation state. In PINCH mode it blends the
         * position between two view types; at percent 0 the destination has no effect. In MOVE
         * mode it blends between cached slot rects following indexPathAnimations.
         */
        override fun getItemRect(position: Int): Rect? {

            var bounds = Rect(0, 0, 0, 0)
            when(animationMode) {
                CCCamerasPageAnimationMode.ANIMATION_MODE_PINCH -> {
                    val percent: Float = currentAnimationPercent
                    // Whole units of the percent select the source type, and its sign selects
                    // whether the target is the next or previous type. The remainder is the blend
                    // amount.
                    val srcCameraViewType = this.getSrcCameraViewFor(camerasPage.getCamerasViewType(itemCount), percent)
                    val dstCameraViewType =
                        if (percent >= 0.0f) getNextViewFromView(srcCameraViewType)
                        else getPreviousViewFromView(srcCameraViewType)
                    bounds = gridItemSizeForView(srcCameraViewType, dstCameraViewType, position, getRemainderFromPercent(percent))
                }
                CCCamerasPageAnimationMode.ANIMATION_MODE_MOVE -> {

                    //We don't want to have the original cell showing on the screen.
                    originalCell?.alpha = 0.0f
                    // In MOVE mode the percent stays within [0, 1], so the remainder is the swap
                    // progress, except at exactly 1.0, where it is 0.
                    val lerpPercent = getRemainderFromPercent(currentAnimationPercent)
                    val srcIndexPath = CCIndexPath.indexPathForRow(position, 0)
                    var dstIndexPath = srcIndexPath
                    // Only the first animation whose src matches is used. Cells not named in any
                    // animation stay at their own cached rect.
                    for(indexPathAnimation in indexPathAnimations) {
                        if(srcIndexPath == indexPathAnimation.src) {
                            dstIndexPath = indexPathAnimation.dst!!
                            break
                        }
                    }
                    bounds = gridItemSizeForView(srcIndexPath, dstIndexPath, lerpPercent)
                    // The floating copy is resized to the dragged cell's interpolated size plus
                    // its shadow margin, and kept centered under the finger.
                    if(srcIndexPath == indexPathLT) {
                        val viewShadow = floatingCell?.get()
                        if(viewShadow != null) {
                            val params = viewShadow.layoutParams as RelativeLayout.LayoutParams
                            params.width = bounds.width() + shadowRadius.toInt() * 2
                            params.height = bounds.height() + shadowRadius.toInt() * 2
                            viewShadow.setCenter(originalCenter + translation)
                        }
                    }
                }
            }
            return bounds
        }
    }
}
