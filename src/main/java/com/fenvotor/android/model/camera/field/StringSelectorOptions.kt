/*
 * Pairs a selectable name with its on/off state, parcelable between Android components.
 */
package com.fenvotor.android.model.camera.field

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StringSelectorOptions(
    val name: String,
    var isEnable: Boolean
): Parcelable
