/*
 * Holds the filter lists for a camera events request, each serialized under the JSON key named in
 * its annotation.
 */
package com.fenvotor.android.model

import com.google.gson.annotations.SerializedName

/**
 * Each list defaults to empty rather than null, though it may be set to null.
 */
class CameraEventsRequest (

    @SerializedName("types")
    var types:List<String>? = ArrayList(),

    @SerializedName("groupIds")
    var groupIds:  List<String>? = ArrayList(),

    @SerializedName("actions")
    var actions:  List<String>? = ArrayList(),

    @SerializedName("cameraIds")
    var cameraIds:  List<String>? = ArrayList(),

    @SerializedName("events")
    var events:  List<String>? = ArrayList()

    )
