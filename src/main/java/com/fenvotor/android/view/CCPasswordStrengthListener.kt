/*
 * Receives start and result callbacks from the meter, and both callbacks do nothing by default.
 */
package com.fenvotor.android.view

interface CCPasswordStrengthListener {
    fun onProcessStart() {}
    fun onProcessResult(result: CCPasswordStrengthResult, processAgain: Boolean) {}
}
