package com.fenvotor.android.adapter.timeline_screen

import com.fenvotor.android.model.camera.Camera

/**
 * One page's entry. camera is var so refreshCamera can replace it in place.
 */
data class TimelineBookItem(var camera: Camera)
