/*
 * Holds one media response as Gson maps it from JSON: a list of media, a list of events, an end
 * time, a completion flag and a VOD hostname.
 */
package com.fenvotor.android.model.media

import com.google.gson.annotations.SerializedName

data class GetMediaData(
    @SerializedName("media")
    var media: ArrayList<MediaItem>? = null,

    @SerializedName("cr_events")
    var events: ArrayList<EventItem>? = null,

    @SerializedName("end_time")
    var endTime: Long? = null,

    @SerializedName("completed")
    var isCompleted: Int = 0,

    @SerializedName("vod_hostname")
    var vodHostname: String? = null
)
