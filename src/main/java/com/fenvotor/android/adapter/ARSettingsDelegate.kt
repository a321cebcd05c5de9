/*
 * Save-outcome callbacks; both default to no-ops, so overriding either one is optional.
 */
package com.fenvotor.android.adapter

interface ARSettingsDelegate {
    fun onARSettingsSaveSuccess() {}
    fun onARSettingsSaveFailure() {}
}
