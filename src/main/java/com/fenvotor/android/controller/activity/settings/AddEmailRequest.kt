/*
 * Holds the address string for an add-email request.
 */
package com.fenvotor.android.controller.activity.settings

data class AddEmailRequest(
        var address : String
)
