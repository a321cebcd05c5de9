/*
 * Pairs one edge analytic with the filter listener for its row. enabled starts true, and the cell
 * shown reads only analytic.
 */
package com.fenvotor.android.obfuscation.viewholders

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager
import com.fenvotor.android.obfuscation.sliders.EdgeAnalyticFilter

class EdgeAnalyticFilterItem(analytic: EdgeAnalyticManager.EdgeAnalytic, listener: EdgeAnalyticFilter.EdgeAnalyticFilterListener?) {

    var analytic: EdgeAnalyticManager.EdgeAnalytic? = analytic
    var listener: EdgeAnalyticFilter.EdgeAnalyticFilterListener? = listener
    var enabled = true
}
