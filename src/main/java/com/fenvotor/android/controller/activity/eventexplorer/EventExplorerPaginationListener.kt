/*
 * Binds grid paging to state held in the activity's EventExplorelViewModel. Every override reads
 * or updates that view model's last-page flag, loading flag, page number, next-page token or page
 * total, so the view model is the single store of paging progress.
 */
package com.fenvotor.android.controller.activity.eventexplorer

import android.os.Handler
import androidx.recyclerview.widget.GridLayoutManager
import com.fenvotor.android.controller.activity.eventexplorer.adapter.PaginationScrollListener

class EventExplorerPaginationListener(
    val activity: EventExplorerActivity,
    layoutManager: GridLayoutManager
) :
    PaginationScrollListener(layoutManager) {
    override fun isLastPage(): Boolean =
        activity.eventExplorelViewModel.isLastPage

    override fun isLoadingPage(): Boolean =
        activity.eventExplorelViewModel.isLoading

    override fun loadNextPage() {
        // The loading flag is raised at once, so isLoadingPage already reports true during the 500
        // ms wait before the fetch.
        activity.eventExplorelViewModel.isLoading = true
        // The page number advances before the fetch is posted.
        activity.eventExplorelViewModel.currentPage += 1
        // Fetch the next page after a short delay
        Handler().postDelayed({ activity.eventExplorelViewModel.getCameraEvents() }, 500)

    }


    /**
     * Returns the view model's next-page token unchanged.
     */
    override fun X_Next_Page(): String {
        return activity.eventExplorelViewModel.XnextPage
    }

    override fun totalPageCount(): Int {
        return activity.eventExplorelViewModel.TOTAL_PAGES
    }

}
