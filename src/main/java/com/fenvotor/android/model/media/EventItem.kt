/*
 * Holds one camera event read from JSON by Gson under the annotated keys, plus timeline view state
 * set by callers. The color helpers choose a timeline color resource from the change-color flag
 * and media availability. The filter methods read the event's JSON payload: the edge path looks
 * for analytic keys in a nested "event_data" object, and the cloud path derives a name for each
 * "cloudAi" entry and matches it by substring. The contains methods also check per-camera lists
 * saved in CCUserDefaults and can set a caller's filter to disabled.
 */
package com.fenvotor.android.model.media

import android.content.Context
import android.graphics.Bitmap
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.lib.R
import com.fenvotor.android.obfuscation.viewholders.EdgeAnalyticFilterItem
import com.fenvotor.android.utilities.CCColor
import com.fenvotor.android.utilities.CCUserDefaults
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.Locale

data class EventItem(
    @SerializedName(value = "event_id")
    var eventId: String? = null,

    @SerializedName(value = "camera_hash")
    var cameraHash: String? = null,

    @SerializedName(value = "event_item")
    var eventItem: String? = null,

    @SerializedName(value = "event_data")
    var eventData: JsonObject? = null,

    @SerializedName(value = "event_length")
    var eventLength: Int? = null,

    @SerializedName(value = "date")
    var eventDate: Date? = null,

    @SerializedName(value = "end")
    var eventEndDate: Date? = null,

    var imageCarousel: Bitmap? = null,
    var isShowItem: Boolean = true,
    var isShouldChangecolor: Boolean = false
) {
    /**
     * Reads the flag from the passed eventItem, not from this instance. With the flag off the
     * result is the plain media color; with it on, both sides must have media to get the other
     * media color, so forth true and back false yields the loaded-area color.
     */
    fun getColorWithMediaAvailable(
        isMediaAvailableForth: Boolean,
        isMediaAvailableBack: Boolean,
        context: Context?,
        eventItem: EventItem
    ): Int {
        return if (eventItem.isShouldChangecolor) {
            if (isMediaAvailableForth && isMediaAvailableBack) {
                CCColor.getColor(context, R.color.main_app_timeline_cr_media_color)
            } else {
                CCColor.getColor(context, R.color.main_app_timeline_loaded_area_color)
            }
        } else {
            CCColor.getColor(context, R.color.main_app_timeline_media_color)
        }
    }

    /**
     * When the passed item's flag is set, only forward availability chooses between the media and
     * loaded-area colors.
     */
    fun getColorWithMediaAvailableForth(
        isMediaAvailableForth: Boolean,
        context: Context?,
        eventItem: EventItem
    ): Int {
        return if (eventItem.isShouldChangecolor) {
            if (isMediaAvailableForth) {
                CCColor.getColor(context, R.color.main_app_timeline_cr_media_color)
            } else {
                CCColor.getColor(context, R.color.main_app_timeline_loaded_area_color)
            }
        } else {
            CCColor.getColor(context, R.color.main_app_timeline_media_color)
        }
    }

    /**
     * Returns true when the payload or the filter list is null or empty, so such events pass.
     * Otherwise it returns true at the first enabled filter whose string is an exact key of the
     * nested "event_data" object. It returns true at the end if a key matched ignoring case. A
     * filter absent from the saved "hardware_events" list returns false at once, even after
     * earlier filters matched.
     */
    fun containsEdgeAnalyticFilters(filters: List<EdgeAnalyticFilterItem>?): Boolean {
        eventData.let {
            if (it != null) {
                if (it.size() > 0 && filters != null && filters.size > 0) {
                    var valid = false
                    for (filterItem in filters) {
                        val iotEvents =
                            CCUserDefaults.getArrayList(cameraHash + "hardware_events")
                        // A filter missing from the camera's saved list is disabled and rejects the event
                        if (iotEvents != null && CCUserDefaults.isContainsKeyInLocal(
                                cameraHash!!, "hardware_events"
                            )
                        ) {
                            // Searches the lowercased text form of the saved list, so "person"
                            // counts as present inside "[person, vehicle]".
                            if (!iotEvents.toString().lowercase(Locale.getDefault())
                                    .contains(filterItem.analytic!!.filterString())
                            ) {
                                // Changes the caller's filter item, so later calls and the
                                // analytic lookups below skip it too.
                                filterItem.enabled = false
                                return false
                            }
                        }
                        if (filterItem.enabled) {
                            // Shadows the property. getAsJsonObject returns null when "event_data"
                            // is absent and throws, caught here, when that member is not an
                            // object.
                            var eventData: JsonObject? = null
                            try {
                                eventData = this.eventData?.getAsJsonObject("event_data")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val filterString = filterItem.analytic!!.filterString()
                            if (eventData != null) {
                                if (eventData.has(filterString)) {
                                    return true
                                } else {
                                    // Matches keys that differ only in case. It records the hit
                                    // and goes on to the next filter instead of returning.
                                    for (key in eventData.keySet()) {
                                        if (key.lowercase() == filterString.toString().lowercase()) {
                                            valid = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // False when no enabled filter matched, which includes the case where every
                    // filter was disabled.
                    return valid
                }
            }
        }
        return true
    }

    /**
     * Follows the same flow as containsEdgeAnalyticFilters, but uses the saved "cloud_ai_events"
     * list and reads "cloudAi" straight from the payload. Matches never return early, so a later
     * filter missing from the saved list still returns false.
     */
    fun containsEdgeCloudAiFilters(filters: List<EdgeAnalyticFilterItem>?): Boolean {
        eventData.let {
            if (it != null) {
                if (it.size() > 0 && filters != null && filters.size > 0) {
                    var valid = false
                    for (filterItem in filters) {
                        val iotEvents =
                            CCUserDefaults.getArrayList(cameraHash + "cloud_ai_events")
                        // A filter missing from the camera's saved list is disabled and rejects the event
                        if (iotEvents != null && CCUserDefaults.isContainsKeyInLocal(
                                cameraHash!!, "cloud_ai_events"
                            )
                        ) {
                            if (!iotEvents.toString().lowercase(Locale.getDefault())
                                    .contains(filterItem.analytic!!.filterString())
                            ) {
                                filterItem.enabled = false
                                return false
                            }
                        }
                        if (filterItem.enabled) {
                            var cloudData: JsonObject? = null
                            try {
                                cloudData = eventData?.getAsJsonObject("cloudAi")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            if (cloudData != null) {
                                for (cloudAiEvent in cloudData.keySet()) {
                                    // Each value under "cloudAi" has to be a JSON object for
                                    // getAsJsonObject, and entries whose derived name is empty are
                                    // skipped.
                                    val eventName = CommonMethods.returnCloudAiEventsName(
                                        cloudData.getAsJsonObject(cloudAiEvent.toString())
                                    )
                                    val filterString = filterItem.analytic!!.filterString()
                                    if (eventName.isNotEmpty()) {
                                        if (eventName.lowercase(Locale.getDefault())
                                                .contains(filterString.lowercase(Locale.getDefault()))
                                        ) {
                                            valid = true
                                            // Exits only the loop over cloud entries, and the
                                            // remaining filters are still checked.
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return valid
                }
            }
        }
        return true
    }

    /**
     * Lists, in filter order, the analytics of enabled filters whose string is an exact key of the
     * nested "event_data" object. It has no case-insensitive fallback and leaves the saved lists
     * untouched.
     */
    fun analyticsForEventItem(filters: List<EdgeAnalyticFilterItem>?): List<EdgeAnalyticManager.EdgeAnalytic> {
        val analyticMap: MutableList<EdgeAnalyticManager.EdgeAnalytic> = ArrayList()
        eventData.let {
            if (it != null) {
                if (it.size() > 0 && filters != null && filters.size > 0) {
                    for (filterItem in filters) {
                        if (filterItem.enabled) {
                            var eventData: JsonObject? = null
                            try {
                                eventData = this.eventData?.getAsJsonObject("event_data")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val filterString = filterItem.analytic!!.filterString()
                            if (eventData != null) {
                                if (eventData.has(filterString)) {
                                    analyticMap.add(filterItem.analytic!!)
                                }
                            }
                        }
                    }
                }
            }
        }
        return analyticMap
    }

    /**
     * There is no break after a match, so a filter is added once per matching entry: two entries
     * whose names contain "person" add that analytic twice.
     */
    fun cloudAnalyticForEventItem(filters: List<EdgeAnalyticFilterItem>?): List<EdgeAnalyticManager.EdgeAnalytic> {
        val analyticMap: MutableList<EdgeAnalyticManager.EdgeAnalytic> = ArrayList()
        eventData.let {
            if (it != null) {
                if (it.size() > 0 && filters != null && filters.size > 0) {
                    for (filterItem in filters) {
                        if (filterItem.enabled) {
                            var cloudData: JsonObject? = null
                            try {
                                cloudData = eventData?.getAsJsonObject("cloudAi")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            if (cloudData != null) {
                                for (key in cloudData.keySet()) {
                                    val eventName = CommonMethods.returnCloudAiEventsName(
                                        cloudData.getAsJsonObject(key.toString())
                                    )
                                    val filterString = filterItem.analytic!!.filterString()
                                    if (eventName.isNotEmpty()) {
                                        if (eventName.lowercase(Locale.getDefault())
                                                .contains(filterString.lowercase(Locale.getDefault()))
                                        ) {
                                            analyticMap.add(filterItem.analytic!!)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return analyticMap
    }

    /**
     * Compares the argument's date to this one's, which is the reverse of natural order. With this
     * at 10:00 and the argument at 12:00 the result is positive, so later events come first. Both
     * dates must be non-null or !! throws.
     */
    fun compareTo(eventItem: EventItem) = eventItem.eventDate!!.compareTo(eventDate!!)
}
