/*
 * Chooses where createFrame anchors a slider: TOP at the parent's top, DEFAULT at its bottom.
 */
package com.fenvotor.android.view.sliders

enum class SliderAnchorType  {
	DEFAULT,
	TOP
}
