/*
 * A panel view that spans its parent's width at a given height and slides vertically in or out of
 * place. The constructor takes the activity's root view group, computes a bottom-anchored frame
 * with createFrame and turns it into layout params of that parent's type, so the parent needs its
 * size already measured. SliderManager builds subclasses reflectively and chains its stack logic
 * onto the slideIn and slideOut callbacks.
 */
package com.fenvotor.android.view.sliders

import android.graphics.Point
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.utilities.CCUtils
import com.fenvotor.android.view.CCView

open class CCSliderView(activity: CCFragmentActivity?, val frameHeight: Int, val data: HashMap<String, Any?>) : CCView(activity) {

	companion object {
		/**
		 * Also used by SliderManager to fade its overlay, so the overlay and the sliders animate
		 * for the same time.
		 */
		val DEFAULT_ANIMATION_DUR = 500L
	}

	init {
		val viewGroup: ViewGroup? = activity?.viewGroup()
		val widgetFrame = createFrame(viewGroup, frameHeight, SliderAnchorType.DEFAULT)
		viewGroup?.let {
			// Only these three parent types get layout params; the frame's left and top become
			// margins.
			when(viewGroup) {
				is ConstraintLayout -> {
					layoutParams = ConstraintLayout.LayoutParams(widgetFrame.width(), widgetFrame.height())
					(layoutParams as ConstraintLayout.LayoutParams).setMargins(widgetFrame.left, widgetFrame.top, 0, 0)
				}
				is FrameLayout -> {
					layoutParams = FrameLayout.LayoutParams(widgetFrame.width(), widgetFrame.height())
					(layoutParams as FrameLayout.LayoutParams).setMargins(widgetFrame.left, widgetFrame.top, 0, 0)
				}
				is RelativeLayout -> {
					layoutParams = RelativeLayout.LayoutParams(widgetFrame.width(), widgetFrame.height())
					(layoutParams as RelativeLayout.LayoutParams).setMargins(widgetFrame.left, widgetFrame.top, 0, 0)
				}
			}
		}
		initialize(null)
	}

	/**
	 * Example: a 1080x1920 parent with frameHeight 600 and DEFAULT gives Rect(x, 1320, x + 1080,
	 * 1920); a null parent gives an empty Rect at 0,0.
	 */
	private fun createFrame(viewGroup: ViewGroup?, frameHeight: Int, anchorType: SliderAnchorType) : Rect {
		var x = 0
		var y = 0
		var width = 0
		var height = 0

		viewGroup?.let {
			width = viewGroup.width
			height = frameHeight
			when(anchorType) {
				SliderAnchorType.TOP -> {
					x = viewGroup.x.toInt()
					y = viewGroup.y.toInt()
				} else -> {
					x = viewGroup.x.toInt()
					y = viewGroup.height - height
				}
			}
		}
		return Rect(x, y, x + width, y + height)
	}

	fun animationDuration() : Long {
		return DEFAULT_ANIMATION_DUR
	}

	/**
	 * Jumps at once to an offset of frameHeight, then animates back to 0, so the slider rises by
	 * its own height; slideOut does the reverse.
	 */
	fun slideIn(completion: CCUtils.AnimationCallback?) {
		CCUtils.translatePosition(this, 0, Point(0, frameHeight), null)
		CCUtils.translatePosition(this, animationDuration(), Point(0, 0), completion)
	}

	fun slideOut(completion: CCUtils.AnimationCallback?) {
		CCUtils.translatePosition(this, 0, Point(0, 0), null)
		CCUtils.translatePosition(this, animationDuration(), Point(0, frameHeight), completion)
	}
}
