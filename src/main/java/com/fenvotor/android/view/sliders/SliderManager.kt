/*
 * Keeps, in one shared instance, a stack of slider views per activity and a dimming overlay behind
 * them that clears the sliders when tapped. The first push for an activity creates its stack and
 * fades the overlay in, and popping the last slider or clearing removes both. One busy flag,
 * shared by all activities, is raised while a slide runs and makes push and pop do nothing until a
 * completion callback lowers it.
 */
package com.fenvotor.android.view.sliders

import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils

import com.fenvotor.android.controller.activity.CCFragment
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.utilities.CCUtils
import com.fenvotor.android.view.CCView

import java.lang.reflect.Constructor
import java.util.ArrayDeque
import java.util.Hashtable

class SliderManager {

	companion object {

		@JvmStatic
		val instance: SliderManager by lazy { SliderManager() }
	}

	/**
	 * The head of each deque is the visible top slider; sliders below it may be detached from the
	 * view group after an animated push.
	 */
	val stacks = Hashtable<CCFragmentActivity?, ArrayDeque<CCSliderView>>()
	private var fullScreenTouchable : CCView? = null
	private var busy = false

	private fun addFullScreenButton(activity: CCFragmentActivity?) {
		val viewGroup: ViewGroup? = activity?.viewGroup()
		viewGroup?.let {
			fullScreenTouchable = CCView(activity)
			// Alpha 127 of 255 gives black at about half opacity.
			fullScreenTouchable?.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 127))
			when(viewGroup) {
				is ConstraintLayout -> {
					fullScreenTouchable?.layoutParams = ConstraintLayout.LayoutParams(
						ConstraintLayout.LayoutParams.MATCH_PARENT,
						ConstraintLayout.LayoutParams.MATCH_PARENT
					)
				}
				is FrameLayout -> {
					fullScreenTouchable?.layoutParams = FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT
					)
				}
				is RelativeLayout -> {
					fullScreenTouchable?.layoutParams = RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT
					)
				}
			}
			// Added before the first slider, so later sliders draw above it; a tap clears that
			// activity's sliders with animation.
			fullScreenTouchable?.setOnClickListener {
				clear(activity, true)
			}
			// Starts transparent and fades to full alpha over the sliders' default duration.
			fullScreenTouchable?.alpha = 0f
			viewGroup.addView(fullScreenTouchable)
			CCUtils.animateAlpha(fullScreenTouchable!!, CCSliderView.DEFAULT_ANIMATION_DUR, 1f, null)
		}
	}

	// When aSlider is given, that slider is pushed instead of constructing a new one from classType.
	internal fun push(activity: CCFragmentActivity?, frameHeight: Int, classType : Class<out CCSliderView>, data: HashMap<String, Any?>, animate : Boolean, aSlider : CCSliderView?) : Any? {
		// Stays null when busy, so a refused push returns null.
		var slider : CCSliderView? = null
		if (!busy) {
			// Looked up even when aSlider is given, so classType needs a public
			// (CCFragmentActivity, Int, HashMap) constructor.
			val constructor: Constructor<*> = classType.getConstructor(
				CCFragmentActivity::class.java,
				Int::class.java,
				HashMap::class.java
			)
			slider = aSlider ?: constructor.newInstance(activity, frameHeight, data) as CCSliderView
			var stack = stacks[activity]
			if (stack == null) {
				stack = ArrayDeque<CCSliderView>()
				stacks[activity] = stack
				addFullScreenButton(activity)
			}
			if (animate) {
				busy = true
				val oldSlider = stack.peek()
				// An empty stack, or a re-entry from the callback below, pushes the slider and
				// slides it in at once.
				if (aSlider != null || oldSlider == null) {
					stack.push(slider)
					activity?.viewGroup()?.let {
						it.addView(slider)
					}
					slider?.slideIn(object : CCUtils.AnimationCallback {
						override fun onFinish() {
							busy = false
						}
					})
				} else {
					// Otherwise the old top slides out and leaves the view group but stays in the
					// deque, and its callback re-enters push with the built slider as aSlider.
					// Example: with stack [A], an animated push of B returns B at once, A slides
					// out and detaches, then B goes above A and slides in.
					oldSlider.slideOut(object : CCUtils.AnimationCallback {
						override fun onFinish() {
							activity?.viewGroup()?.let {
								it.removeView(oldSlider)
							}
							busy = false
							slider = push(activity, frameHeight, classType, data, animate, slider) as? CCSliderView
						}
					})
				}
			} else {
				stack.push(slider)
				activity?.viewGroup()?.let {
					it.addView(slider)
				}
			}
		}
		return slider
	}

	/**
	 * The animated branch dereferences the overlay with !!, so the overlay must exist.
	 */
	private fun removeFullScreenButton(activity: CCFragmentActivity?, animate : Boolean) {
		if (animate) {
			CCUtils.animateAlpha(fullScreenTouchable!!, CCSliderView.DEFAULT_ANIMATION_DUR, 0f, object : CCUtils.AnimationCallback {
				override fun onFinish() {
					activity?.viewGroup()?.let {
						it.removeView(fullScreenTouchable)
					}
					fullScreenTouchable = null
				}
			})
		} else {
			activity?.viewGroup()?.let {
				it.removeView(fullScreenTouchable)
			}
			fullScreenTouchable = null
		}
	}

	fun clear(fragment: CCFragment?, animate: Boolean) {
		clear(fragment?.activity as CCFragmentActivity, animate)
	}

	fun clear(activity: CCFragmentActivity?, animate: Boolean) {
		if (fullScreenTouchable != null) {
			removeFullScreenButton(activity, animate)
		}
		stacks[activity]?.let { stack ->
			if (animate) {
				// Only the top slider slides out; every slider is popped and detached together
				// when that slide finishes.
				stack.peek()?.let {
					busy = true
					it.slideOut(object : CCUtils.AnimationCallback {
						override fun onFinish() {
							while (stack.peek() != null) {
								val slider = stack.pop()
								activity?.viewGroup()?.let {
									it.removeView(slider)
								}
							}
							busy = false
						}
					})
				}
			} else {
				while (stack.peek() != null) {
					val slider = stack.pop()
					activity?.viewGroup()?.let {
						it.removeView(slider)
					}
				}
			}
			// Removed immediately, so contains is already false while the animation runs.
			stacks.remove(activity)
		}
	}

	fun contains(fragment: CCFragment?): Boolean {
		return stacks.containsKey(fragment?.activity as CCFragmentActivity)
	}

	fun contains(activity: CCFragmentActivity?): Boolean {
		return stacks.containsKey(activity)
	}

	fun pop(fragment: CCFragment?, animate: Boolean) {
		pop(fragment?.activity as CCFragmentActivity, animate)
	}

	/**
	 * Popping the last slider drops the stack entry and always fades the overlay out, even when
	 * animate is false.
	 */
	fun pop(activity: CCFragmentActivity?, animate: Boolean) {
		if (!busy) {
			stacks[activity]?.let { stack ->
				val slider = stack.pop()
				if (stack.peek() == null) {
					stacks.remove(activity)
					removeFullScreenButton(activity, true)
				}
				if (animate) {
					busy = true
					slider?.let {
						it.slideOut(object : CCUtils.AnimationCallback {
							override fun onFinish() {
								activity?.viewGroup()?.let {
									it.removeView(slider)
								}
								// The slider beneath is re-attached if an animated push detached
								// it, then slides back in; with an empty stack busy is simply
								// cleared.
								stack.peek()?.let { under ->
									if (under.parent == null) {
										activity?.viewGroup()?.addView(under)
									}
									under.slideIn(object : CCUtils.AnimationCallback {
										override fun onFinish() {
											busy = false
										}
									})
								} ?: run {
									busy = false
								}
							}
						})
					}
				} else {
					slider?.let {
						activity?.viewGroup()?.let {
							it.removeView(slider)
						}
					}
				}
			}
		}
	}

	/**
	 * Public entry that passes no ready-made slider, so classType is always instantiated.
	 */
	fun push(fragment: CCFragment?, frameHeight: Int, classType : Class<out CCSliderView>, data: HashMap<String, Any?>, animate : Boolean) : Any? {
		return push(fragment?.activity as CCFragmentActivity, frameHeight, classType, data, animate, null)
	}

	fun push(activity: CCFragmentActivity?, frameHeight: Int, classType : Class<out CCSliderView>, data: HashMap<String, Any?>, animate : Boolean) : Any? {
		return push(activity, frameHeight, classType, data, animate, null)
	}
}
