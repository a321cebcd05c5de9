/*
 * Adapter for a pager whose pages each show one camera, taken from the entries of section 0 and
 * found by camera hash. A hash is turned into a page index by scanning section 0 in order. That
 * index then leads to the page's fragment and its inflated playback layout, from which the mute
 * icon, snapshot and spinner views are taken. refreshCamera replaces a page's Camera with the
 * model's current one. Every page fragment gets the same listener, and the pager opens at
 * startPage.
 */
package com.fenvotor.android.adapter.timeline_screen

import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.adapter.CCFragmentStatePageAdapter
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCStatePageAdapterFragment
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.view.CCDialogSpinner
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout
import com.joanzapata.iconify.widget.IconButton

class CCAdapterTimelineBook(fragmentManager : FragmentManager, private val startPage : Int, val listener : TimelineBookListener) : CCFragmentStatePageAdapter(fragmentManager) {

    fun cameraWithCameraHash(cameraHash: String?): Camera? {
        if(cameraHash != null) {
            for (entry in entriesForSection(0).orEmpty()) {
                // This cast is unchecked, unlike the one in the index lookup, so any entry in
                // section 0 that is not a TimelineBookItem throws here.
                val item = entry as TimelineBookItem
                if(item.camera.cameraHash() == cameraHash) {
                    return item.camera
                }
            }
        }
        return null
    }

    override fun fragmentForRowAtIndexPath(
        pager: ViewPager?,
        indexPath: CCIndexPath
    ): CCStatePageAdapterFragment {
        return CCAdapterTimelineBookFragment(listener)
    }

    fun muteIconWithCameraHash(cameraHash: String?): IconButton? {
        if(cameraHash != null) {
            val view = this.playbackViewWithCameraHash(cameraHash)
            return view?.findViewById(R.id.muteIcon)
        }
        return null
    }

    /**
     * Returns null when the hash has no page, when that page's fragment is not a timeline
     * fragment, or when its view is not yet created. Any exception from the lookup is printed and
     * also gives null.
     */
    fun playbackViewWithCameraHash(cameraHash: String) : MediaPlaybackFrameLayout? {
        try {
            val pageIndex = this.getPageIndexWithCameraHash(cameraHash)
            if(pageIndex >= 0) {
                val fragment = this.fragmentAtIndex(pageIndex)
                if(fragment is CCAdapterTimelineBookFragment) {
                    return fragment.playbackView()
                }
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The counter advances on every entry, including non-item ones, so the result is the row index
     * in section 0. For entries [A, other, B], B gives 2. The first match wins for a repeated
     * hash, and -1 means absent or empty.
     */
    private fun getPageIndexWithCameraHash(cameraHash: String): Int {
        var i = 0
        for (entry in entriesForSection(0).orEmpty()) {
            if(entry is TimelineBookItem) {
                if(entry.camera.cameraHash() == cameraHash) {
                    return i
                }
            }
            i++
        }
        return -1
    }

    fun refreshCamera(cameraHash: String) {
        val pageIndex = this.getPageIndexWithCameraHash(cameraHash)
        if(pageIndex >= 0) {
            val entry = this.objectAtIndexPath(CCIndexPath.indexPathForRow(pageIndex, 0))
            if(entry is TimelineBookItem) {
                // If the model has no camera for this hash, the entry keeps its old one. Only the
                // stored entry changes; no view is touched here.
                val camera = Model.getInstance()?.getCameraModel()?.getCameraForHash(cameraHash)
                camera?.let {
                    entry.camera = it;
                }
            }
        }
    }

    /**
     * Both lookups return null when the playback view can't be found.
     */
    fun snapshotViewWithCameraHash(cameraHash: String): ImageView? {
        return this.playbackViewWithCameraHash(cameraHash)?.findViewById(R.id.media_playback_snapshot_view)
    }

    fun spinnerViewWithCameraHash(cameraHash: String): CCDialogSpinner? {
        return this.playbackViewWithCameraHash(cameraHash)?.findViewById(R.id.media_playback_progress_indicator_layout)
    }

    override fun startingPage(): Int {
        return startPage
    }
}
