/*
 * Fragment for one timeline page. It inflates the media playback layout and passes each lifecycle
 * callback on to the listener, with the entry cast to TimelineBookItem and the page's view. With
 * no listener, every callback does nothing.
 */
package com.fenvotor.android.adapter.timeline_screen

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCStatePageAdapterFragment
import com.fenvotor.android.lib.R
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout

class CCAdapterTimelineBookFragment(val listener: TimelineBookListener? = null) : CCStatePageAdapterFragment() {

    /**
     * Null before the view exists or after it is destroyed, and null if the root is another type.
     * The adapter's view lookups rely on this.
     */
    fun playbackView() : MediaPlaybackFrameLayout? {
        return view as? MediaPlaybackFrameLayout
    }

    override fun viewDidAppear(
        pager: ViewPager?,
        indexPath: CCIndexPath,
        entry: Any?,
        initialCreation: Boolean
    ) {
        // The cast is to a non-null type, so a null entry throws even though the listener accepts
        // a null item. Because of the safe call, the cast is not evaluated when listener is null.
        listener?.onPageAppear(entry as TimelineBookItem, indexPath, view, initialCreation)
    }

    override fun viewDidDisappear(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?) {
        listener?.onPageDisappear(entry as TimelineBookItem, indexPath, view)
    }

    override fun viewDidLoad(
        pager: ViewPager?,
        view: View?,
        indexPath: CCIndexPath,
        entry: Any?,
        configurationChanged: Boolean
    ) {
        // Unlike the other callbacks, this one forwards the view parameter it was given, not the
        // fragment's view property.
        listener?.onPageLoad(entry as TimelineBookItem, indexPath, view, configurationChanged)
    }

    override fun viewDidPause(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?) {
        listener?.onPagePause(entry as TimelineBookItem, indexPath, view)
    }

    override fun viewDidResume(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?) {
        listener?.onPageResume(entry as TimelineBookItem, indexPath, view)
    }

    override fun viewDidUnload(pager: ViewPager?, indexPath: CCIndexPath, entry: Any?) {
        listener?.onPageUnload(entry as TimelineBookItem, indexPath, view)
    }

    override fun viewForRowAtIndexPath(inflater: LayoutInflater, container: ViewGroup?): View? {
        Log.d("CCAdapterTimelineBookFragment", "viewForRowAtIndexPath: ")
        // attachToRoot is false, so the inflated layout is the returned root, which playbackView
        // later casts.
        return inflater.inflate(R.layout.view_media_playback, container, false)
    }

}
