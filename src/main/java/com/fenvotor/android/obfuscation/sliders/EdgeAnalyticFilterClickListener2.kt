/*
 * Routes a click to one of two static handlers on EdgeAnalyticFilter, chosen by mode: 0 goes to
 * the hardware-layout handler and any other value goes to the cloud-layout handler, each receiving
 * the stored filter, ref, listener and clicked view.
 */
package com.fenvotor.android.obfuscation.sliders

import android.view.View
import kotlin.jvm.internal.Ref

class EdgeAnalyticFilterClickListener2(
    private val filter: EdgeAnalyticFilter,
    val ref: Ref.ObjectRef<*>,
    val listener: EdgeAnalyticFilter.EdgeAnalyticFilterListener?,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 ->
                EdgeAnalyticFilter.onHardwareLayoutClick(filter, ref, listener, view)
            else ->
                EdgeAnalyticFilter.onCloudLayoutClick(filter, ref, listener, view)
        }
    }

}
