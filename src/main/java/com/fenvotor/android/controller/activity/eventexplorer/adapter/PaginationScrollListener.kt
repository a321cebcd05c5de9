/*
 * Watches a grid's scrolling and calls loadNextPage once the last item is on screen. Subclasses
 * supply the loading and last-page state that keeps extra requests from starting.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PaginationScrollListener : RecyclerView.OnScrollListener {
    var layoutManager: GridLayoutManager

    constructor(layoutManager: GridLayoutManager) : super() {
        this.layoutManager = layoutManager
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (!isLoadingPage() && !isLastPage()) {
            // Example: 10 visible children starting at position 40 of 50 items gives 50 >= 50, so
            // a load starts. The >= 0 check skips the -1 reported when no position is found.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                loadNextPage()
            }
        }
    }

    abstract fun loadNextPage()
    abstract fun isLastPage(): Boolean
    abstract fun isLoadingPage(): Boolean
    abstract fun totalPageCount(): Int
    abstract fun X_Next_Page(): String
}
