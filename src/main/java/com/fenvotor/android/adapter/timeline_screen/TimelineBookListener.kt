package com.fenvotor.android.adapter.timeline_screen

import android.view.View
import com.fenvotor.android.adapter.CCIndexPath

/**
 * Lifecycle events for timeline pages, each given the page's item, index path and root view. Only
 * onPageUnload declares a non-null item, but the fragment casts the entry to a non-null item for
 * all six.
 */
interface TimelineBookListener {
        fun onPageAppear(item: TimelineBookItem?, indexPath: CCIndexPath,view: View?, initialCreation: Boolean)

        fun onPageDisappear(item: TimelineBookItem?, indexPath: CCIndexPath,view: View?)

        fun onPageLoad(item: TimelineBookItem?, indexPath: CCIndexPath,view: View?, configurationChanged: Boolean)

        fun onPageUnload(item: TimelineBookItem, indexPath: CCIndexPath, view: View?)

        fun onPageResume(item: TimelineBookItem?, indexPath: CCIndexPath,view: View?)

        fun onPagePause(item: TimelineBookItem?, indexPath: CCIndexPath,view: View?)
}
