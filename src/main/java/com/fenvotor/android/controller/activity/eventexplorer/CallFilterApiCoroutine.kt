/*
 * Suspending callable that runs the created-filter fetch on the activity's shared view model.
 */
package com.fenvotor.android.controller.activity.eventexplorer

class CallFilterApiCoroutine(val activity: EventExplorerActivity) {
    suspend operator fun invoke() {
        activity.commonViewModel.getCreatedFilter()
    }
}
