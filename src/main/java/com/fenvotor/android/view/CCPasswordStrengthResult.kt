/*
 * Holds one scoring outcome, whose score sets how many meter bars light and in which color.
 */
package com.fenvotor.android.view

import com.fenvotor.android.data.DataResponse

class CCPasswordStrengthResult(
    val password: String,
    val userInputs: Array<String>?,
    val score: Int,
    val success: Boolean,
    val message: String)
    : DataResponse() {

}
