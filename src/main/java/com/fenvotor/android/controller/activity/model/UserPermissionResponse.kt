/*
 * Bundles a user's permission flags and groups; download, playback and ptz default to allowed,
 * delete to not.
 */
package com.fenvotor.android.controller.activity.model

data class UserPermissionResponse(
    var download: Boolean? = true,
    var groups: List<Group>? = arrayListOf(),
    var playback: Boolean? = true,
    var ptz: Boolean? = true,
    var type: String? = null,
    var userType: String? = null,
    var delete: Boolean? = false
)
