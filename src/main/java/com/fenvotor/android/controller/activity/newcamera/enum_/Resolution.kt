/*
 * Mutable height and width pair; positional construction takes height first, then width.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class Resolution (
    var height: Int,
    var width: Int
)
