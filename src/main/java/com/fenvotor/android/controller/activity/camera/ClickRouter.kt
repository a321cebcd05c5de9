/*
 * Implements a single click listener that dispatches on an integer kind to one of six static
 * handlers. target and argument are untyped and are cast per kind, so each instance must be built
 * with values that match its kind.
 */
package com.fenvotor.android.controller.activity.camera

import android.app.Dialog
import android.view.View
import android.widget.PopupWindow
import com.fenvotor.android.controller.activity.eventexplorer.EventExplorerActivity
import com.fenvotor.android.controller.activity.eventplayer.EventPlayer
import com.fenvotor.android.controller.activity.newcamera.adapter.CameraSettingCallbackListener
import com.fenvotor.android.controller.activity.newcamera.adapter.CameraSettingSectionItemViewHolder
import com.fenvotor.android.controller.activity.newcamera.setting.Row
import kotlin.jvm.internal.Ref

class ClickRouter(@JvmField val target: Any,
                    @JvmField val argument: Any,
                    @JvmField val kind: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            // Kinds 1 and 4 expect a Ref.ObjectRef target and the activity or player as argument;
            // 2, 3 and 5 expect the activity or player with a Dialog or PopupWindow; any other
            // kind goes to the settings row handler. A mismatch throws ClassCastException only
            // when the view is clicked.
            when (kind) {
                1 -> EventExplorerActivity.openSavedImage(
                    target as Ref.ObjectRef<*>,
                    argument as EventExplorerActivity,
                    view
                )
                2 -> EventExplorerActivity.onDateRangeApply(
                    target as EventExplorerActivity,
                    argument as Dialog,
                    view
                )
                3 -> EventExplorerActivity.onPopupDownloadClicked(
                    target as EventExplorerActivity,
                    argument as PopupWindow,
                    view
                )
                4 -> EventPlayer.onViewSavedImageClick(
                    target as Ref.ObjectRef<*>,
                    argument as EventPlayer,
                    view
                )
                5 -> EventPlayer.onPopupDownloadClick(
                    target as EventPlayer,
                    argument as PopupWindow,
                    view
                )
                else -> CameraSettingSectionItemViewHolder.onRowClick(
                    target as CameraSettingCallbackListener,
                    argument as Row,
                    view
                )
            }
        }
    }
