/*
 * Models a single media entry that Gson maps from JSON, reading its type and record-mode wrappers
 * as Booleans and ordering entries by date. The companion converts those Booleans to and from the
 * strings VIDEO/IMAGE and CONTINUOUS/MOTION. It also builds a tagged ID by prefixing the media ID
 * with M or C.
 */
package com.fenvotor.android.model.media

import com.google.gson.annotations.SerializedName
import java.util.Date

data class MediaItem(
    @SerializedName("video_length")
    var videoLength: Int? = null,

    @SerializedName("storage")
    var storage: String? = null,

    @SerializedName("camera_hash")
    var cameraHash: String? = null,

    @SerializedName("record_mode")
    private var recordModeData: RecordMode? = RecordMode(false),

    @SerializedName("type")
    private var mediaTypeData: MediaType? = MediaType(false),

    @SerializedName("media_id")
    var mediaId: String? = null,

    @SerializedName("datetime")
    var mediaDate: Date? = null,

    @SerializedName("start_date")
    var mediaStartDate: Date? = null,

    @SerializedName("end_date")
    var mediaEndDate: Date? = null,

    @SerializedName("name")
    var name: String? = null,

    private var imageUrl: String? = null,

    var videoUrl: String? = null,

    var edgeStoragePlaybackUrl: String? = null,
    var edgeStorageDownloadUrl: String? = null,
    var edgeStorageMediaReady: Boolean = false
) : Comparable<MediaItem> {

    /**
     * The value is lazy, so whatever is read on first access is kept even if mediaTypeData changes
     * later; it is null when the wrapper is null.
     */
    val mediaType: Boolean? by lazy {
        this.mediaTypeData?.value
    }

    val recordMode: Boolean? by lazy {
        this.recordModeData?.value
    }

    fun getImageUrl(): String? {
        return imageUrl
    }

    // Only image media keeps an image URL
    fun setImageUrl(imageUrl: String) {
        // A null type also fails this check, so the URL is stored only when the type is known to
        // be image (false).
        if (mediaType != MEDIA_TYPE_IMAGE) return
        this.imageUrl = imageUrl
    }

    /**
     * Requires mediaId to be non-null; for example, motion mode with ID 42 gives M42, and a null
     * record mode gives null.
     */
    val taggedMediaId: String?
        get() = convertToTaggedMediaId(recordMode, mediaId!!)

    /**
     * Compares the other item's date to this one's, which reverses natural order so that sorting
     * puts the newest first; both dates must be set.
     */
    override fun compareTo(mediaItem: MediaItem): Int {
        return mediaItem.mediaDate?.compareTo(this.mediaDate)!!
    }

    companion object {
        const val MEDIA_TYPE_IMAGE: Boolean = false
        const val MEDIA_TYPE_VIDEO: Boolean = true

        const val RECORD_MODE_MOTION: Boolean = false
        const val RECORD_MODE_CONTINUOUS: Boolean = true

        fun mediaTypeToString(mediaType: Boolean?): String? {
            if (mediaType == null) return null
            return if (mediaType == MEDIA_TYPE_VIDEO) "VIDEO" else "IMAGE"
        }

        fun valueOfMediaType(value: String?): Boolean? {
            if (value == null) return null
            if (value == "VIDEO") return MEDIA_TYPE_VIDEO
            if (value == "IMAGE") return MEDIA_TYPE_IMAGE
            return null
        }


        fun recordModeToString(recordMode: Boolean?): String? {
            if (recordMode == null) return null
            return if (recordMode == RECORD_MODE_CONTINUOUS) "CONTINUOUS" else "MOTION"
        }

        fun valueOfRecordMode(value: String?): Boolean? {
            if (value == null) return null
            // TRIGGERED is folded into motion, so converting it back yields MOTION; any other
            // unrecognised string gives null.
            if (value == "MOTION" || value == "TRIGGERED") return RECORD_MODE_MOTION
            if (value == "CONTINUOUS") return RECORD_MODE_CONTINUOUS
            return null
        }


        fun convertToTaggedMediaId(recordMode: Boolean?, mediaId: String): String? {
            if (recordMode != null) {
                return (if (recordMode == RECORD_MODE_MOTION) "M" else "C") + mediaId
            }
            return null
        }
    }
}
