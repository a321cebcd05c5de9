/*
 * Holds app-wide helpers and shared mutable state in one companion object, so callers use them
 * without an instance. Many helpers read the same globals: selectedSearchEventItem feeds the event
 * time, duration and camera-hash helpers, and featureList feeds the download check. Persistence
 * goes through Paper's default book as key-value pairs, so each save and read pair must use the
 * same key and value type. Other helpers map server codes, camera types, comparison signs and
 * confidence levels to display values, build the default notification request, show dialogs, and
 * capture and blur the screen.
 */
package com.fenvotor.android.controller.activity.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem
import com.fenvotor.android.controller.activity.eventplayer.EventOption
import com.fenvotor.android.controller.activity.eventplayer.EventPlayer
import com.fenvotor.android.controller.activity.filter.response.Filter
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticData
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.AddCameraControlModel
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraLabel
import com.fenvotor.android.model.features.FetauresResponseItem
import com.fenvotor.android.retrofit.Api
import com.fenvotor.android.retrofit.RetrofitClient
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.paperdb.Paper
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

class UtilsMethod {
    companion object {
        /**
         * Appends the length of the selected event, end minus start, to the URL. For example,
         * start 100 and end 130 add "&duration=30". Nothing is appended when no event is selected
         * or the difference is zero or negative. The "&" assumes the URL already has a query
         * string. The result is never null despite the nullable type.
         */
        fun addDurationParameterEventPlayer(url: String): String? {
            var urlForServer: String = (url)
            selectedSearchEventItem?.let { selectedEvent ->
                val mEventStartTime = CommonMethods.returnISO8601DateTimeStamp(selectedEvent.start)
                val mEventEndTime = CommonMethods.returnISO8601DateTimeStamp(selectedEvent.end)
                if (mEventEndTime-mEventStartTime > 0) {
                    urlForServer += "&duration="+(mEventEndTime - mEventStartTime).toString()
                }
            }
            return urlForServer
        }
        fun saveApplyFilter() {
            // applyFilter must be set before this call, because the !! throws on null.
            Paper.book().write(Constant.APPLY_FILTER_SAVE_KEY, applyFilter!!)
        }
        /**
         * Builds a new object on every call, so callers can change it without touching other
         * copies. Health check is on and every event, object, type, action and plate filter is
         * empty.
         */
        fun getDefaultNotificationUpdateRequest(): JSONObject {
            val notificationRequestBody = JSONObject()
            val emptyEventList: JSONArray = JSONArray()
            val emptyObjectList: JSONArray = JSONArray()
            notificationRequestBody.put("healthCheck", true)
            val eventFilter = JSONObject()
            eventFilter.put("events", emptyEventList)
            eventFilter.put("objects", emptyObjectList)
            eventFilter.put("types", JSONArray())
            eventFilter.put("actions", JSONArray())
            eventFilter.put("attributes", JSONObject())
            val lprObject = JSONObject()
            lprObject.put("attributes", JSONArray())
            lprObject.put("plates", JSONArray())
            eventFilter.put("lpr", lprObject)
            notificationRequestBody.put("eventFilter", eventFilter)
            notificationRequestBody.put("scheduleId", null)
            return notificationRequestBody
        }
        fun saveUserPoliciesResponse(jsonObject: JSONObject) {
            Paper.book().write("userPolicies", jsonObject)
        }

        fun readUserPoliciesResponse(): JSONObject {
            // Returns an empty JSONObject when nothing has been saved under "userPolicies".
            return  Paper.book().read("userPolicies", JSONObject())!!
        }

        fun saveStringValue(key: String, value: String) {
            Paper.book().write(key, value)
        }

        fun clearValueFromKey(key:String) {
            Paper.book().delete(key)
        }

        fun returnStringValueFromKey(key: String): String {
            // A missing key reads as the "" default, so the result is "" rather than null.
            return Paper.book().read<String?>(key, "").toString()
        }

        /**
         * Fills selectedEventStartTime and selectedEventEndTime from the selected event. When no
         * event is selected, the earlier values stay. The widening applies only when EventPlayer's
         * media type equals "Video", ignoring case.
         */
        fun setEventStartEndTime() {
            selectedSearchEventItem?.let { selectedEvent ->
                selectedEventStartTime = CommonMethods.returnISO8601DateTimeStamp(selectedEvent.start)
                selectedEventEndTime = CommonMethods.returnISO8601DateTimeStamp(selectedEvent.end)
                if (EventPlayer.eventMediaType.equals(VIDEO_MEDIA_TYPE, true)) {
                    // Widen the range by 3 on each side, unless it is a triggered event with distinct start and end
                    if ((selectedEvent.recordMode != "triggered") || (selectedEventStartTime == selectedEventEndTime)) {
                        selectedEventStartTime = selectedEventStartTime!! - 3
                        selectedEventEndTime = selectedEventEndTime!! + 3
                    }
                }
            }
        }

        /**
         * Maps a sort label to its server value, ignoring case. For example, "oldest" gives "asc".
         * Any unknown label falls back to "desc", the same as Newest.
         */
        fun returnSortFilterValue(sendValue: String): String {
            if (sendValue.equals(NEWEST_FILTER,true)) {
                return NEWEST_FILTER_VALUE
            } else if (sendValue.equals(OLDEST_FILTER,true)) {
                return OLDEST_FILTER_VALUE
            } else {
                return NEWEST_FILTER_VALUE
            }
        }
        fun saveValueForNotificationPermission() {
            Paper.book().write(NOTIFICATION_PERMISSION_DIALOG_APPEARS, true)
        }
        /**
         * Reads false until saveValueForNotificationPermission has stored true.
         */
        fun getNotificationDialogPromptValue(): Boolean? {
            return Paper.book().read(NOTIFICATION_PERMISSION_DIALOG_APPEARS, false)
        }
        /**
         * Shared playback view reference held in the companion object.
         */
        var mediaPlaybackFrameLayout: MediaPlaybackFrameLayout? = null

        /**
         * Draws the source, then draws a shrunken copy stretched back over the same area with
         * bitmap filtering, which smooths the detail. For example, a 1000x800 source with radius
         * 25 is scaled to 40x32 and then redrawn at 1000x800. Each scaled side is at least 1
         * pixel, so a radius larger than the image still works.
         */
        fun blurBitmap(bitmap: Bitmap, blurRadius: Float): Bitmap {
            // Copy the bitmap to draw the blur effect on
            val blurredBitmap = Bitmap.createBitmap(bitmap)

            // Create a Canvas to draw on the bitmap
            val canvas = Canvas(blurredBitmap)

            // Create a paint object with bitmap filtering
            val paint = Paint()
            paint.flags = Paint.FILTER_BITMAP_FLAG

            // Draw the original bitmap on the canvas
            canvas.drawBitmap(bitmap, 0f, 0f, paint)

            // Create a rectangle that covers the whole bitmap
            val rect = Rect(0, 0, blurredBitmap.width, blurredBitmap.height)

            // No shader for the blurred effect
            val shader = null

            val blurMaskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)

            // Set the shader and blur mask filter to the paint object
            paint.shader = shader
            paint.maskFilter = blurMaskFilter

            // Draw a downscaled copy stretched back over the whole bitmap so its content is smoothed
            val scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width / blurRadius).toInt().coerceAtLeast(1),
                (bitmap.height / blurRadius).toInt().coerceAtLeast(1),
                true
            )
            // Uses a new Paint with only the filter flag, so the result depends on the downscale
            // and stretch.
            canvas.drawBitmap(scaledBitmap, null, rect, Paint(Paint.FILTER_BITMAP_FLAG))

            return blurredBitmap
        }

        /**
         * Returns "" when no event is selected, or when the event's camera or its id is null.
         */
        fun getSelectedCameraHash(): String {
            selectedSearchEventItem?.let {
                return selectedSearchEventItem?.camera?.id ?: ""
            } ?: run {
                return ""
            }
        }

        /**
         * Resets the feature list and the user id fields. Until featureList is filled again,
         * returnDownloadStatus returns false.
         */
        fun clearFeatiresList() {
            featureList = arrayListOf()
            CommonMethods.userId = ""
            CommonMethods.userUuid = ""
        }
        /**
         * The first feature named "mediaDownload", ignoring case, decides the result. A null
         * enabled flag, or no such feature, gives false.
         */
        fun returnDownloadStatus(): Boolean {
            featureList.forEach { feature ->
                if (feature.name.equals("mediaDownload", true)) {
                    return feature.enabled ?: false
                }
            }
            return false
        }

        // A triggered recording whose start equals its end is an image, anything else is a video
        fun returnMediaType(startDate: String, endDate:String, recordMode: String) : String {
            // Both comparisons are exact and case-sensitive. "Video" here is the same text as
            // VIDEO_MEDIA_TYPE, which setEventStartEndTime checks.
            if ((startDate == endDate) && (recordMode == "triggered")) {
                return "Image"
            } else {
                return "Video"
            }
        }

        fun saveCameraCapabilities(key: String, value: String) {
            Paper.book().write(key, value)
        }

        /**
         * The key must hold a JSON object string written by saveCameraCapabilities. A missing key
         * reads as "", and the JSONObject constructor throws JSONException on it.
         */
        fun getCameraCapabilities(key: String): JSONObject {
            val cameraCapabilities = Paper.book().read(key, "")
            return JSONObject(cameraCapabilities)
        }

        /**
         * The ranges are closed and checked in order. For example, 85.0 falls in the first range
         * and 86.0 in the second. A value between ranges, such as 85.5, or a value outside 80 to
         * 100, matches none of the first four branches and gets the last colour.
         */
        fun getAiColourFromConfidenceLevel(confidenceLevel:Double) : String {
            if (confidenceLevel in 80.0..85.0) {
                return "#FF7823"
            } else if (confidenceLevel in 86.0..90.0) {
                return "#FFD223"
            } else if (confidenceLevel in 91.0..95.0) {
                return "#96FF23"
            } else if (confidenceLevel in 96.0..100.0) {
                return "#23DCF0"
            } else if (confidenceLevel in 80.0..100.0) {
                return "#FF2323"
            } else {
                return "#FF2323"
            }
        }

        fun getColor(state: String, context: Context): Int {
            // Matching ignores case, so "Online" gives green. Any state not listed, including an
            // empty one, gives red.
            when (state.toString().lowercase()) {
                "success", "online", "healthy" -> {
                    return context.getColor(R.color.text_green_color)
                }
                "unhealthy", "unstable" -> {
                    return context.resources.getColor(R.color.text_color_orange)
                }
                else -> {
                    return context.resources.getColor(R.color.text_red_color)
                }
            }
        }

        /**
         * Gson builds an ArrayList for the List type token, which allows the ArrayList return
         * type.
         */
        fun parseAnalyticsJsonArray(jsonArray: String): ArrayList<AnalyticData> {
            val type = object : TypeToken<List<AnalyticData>>() {}.type
            return Gson().fromJson(jsonArray, type)
        }

        fun returnUserIdForFilter(): String {
            return CommonMethods.userId
        }
        fun saveStartTimeRange(startTimeDateRange: Calendar) {
            Paper.book().write(START_DATE_TIME_RANGE, startTimeDateRange)
        }
        fun returnSaveStartDateTimeRange(): Calendar? {
            // Returns null when no start range has been saved.
            return Paper.book().read(START_DATE_TIME_RANGE,null)
        }
        fun saveEndTimeRange(endTimeDateRange: Calendar) {
            Paper.book().write(END_DATE_TIME_RANGE, endTimeDateRange)
        }
        fun returnSaveEndDateTimeRange(): Calendar? {
            // Returns null when no end range has been saved.
            return Paper.book().read(END_DATE_TIME_RANGE,null)
        }
        /**
         * Writes only when both the list and the key are non-null. Otherwise it does nothing.
         */
        fun saveNotificationSelectedOption(selectedList: ArrayList<String>?, key: String?) {
            selectedList?.let { list ->
                key?.let {
                Paper.book().write(key, list)
            }
            }
        }
        /**
         * Returns an empty list when nothing is stored, so callers never get null.
         */
        fun fetchNotificationSelectedOption(key: String): ArrayList<String> {
            val emptyList: ArrayList<String> = arrayListOf()
            return Paper.book().read(NOTIFICATION_SAVE_LIST, emptyList) ?: emptyList
        }
        fun returnTypeForCamera(cameraType:String) : String {
            // Takes the lowercase names returned by returnProtocolForCamera and matches them
            // exactly. For example, "AMCRESTHELIX" gives "helix", and "helix" gives "camcconnect".
            // Any other input gives "".
            if (cameraType.equals("helix") || cameraType.equals("cloudconnect")) {
                return "camcconnect"
            }
            return ""
        }

        fun returnProtocolForCamera(cameraType:String) : String {
            // The match is exact and case-sensitive against the uppercase type constants. Unknown
            // types give "".
            if (cameraType == AMCREST_HELIX_CAMERA_TYPE) {
                return "helix"
            }  else if (cameraType == CLOUD_CONNECT_CAMERA_TYPE){
                return "cloudconnect"
            }
            return ""
        }

        fun returnCamera(cameraId: String) : Camera? {
            // Searches the model's camera list in order and returns the first camera whose
            // cameraHash equals the id. Returns null when none matches.
            Model.getInstance().cameraModel.cameraList.forEach {
                if (cameraId == it.cameraHash()) {
                    Log.e("eventPlayerMatched=>", "true")
                    return it
                }
            }
            return null
        }

        fun isCameraHelixOrConnect(addCameraControlModel: AddCameraControlModel): Boolean {
            // The cast throws if the "camera_type" value is absent or not a String. Unlike
            // returnProtocolForCamera, the comparison below ignores case.
            val cameraType = (addCameraControlModel.retrieveValueForKey("camera_type") as String)
            if (cameraType.equals(AMCREST_HELIX_CAMERA_TYPE,true) || cameraType.equals(CLOUD_CONNECT_CAMERA_TYPE,true)) {
                return true
            }
            return false
        }

        fun returnUserTimeZone(): TimeZone {
            Log.e("returnTimeZone=>",TimeZone.getTimeZone(Model.getInstance().userModel.user.timezone).toString())
            // For an unrecognised zone id, TimeZone.getTimeZone returns GMT instead of throwing.
            return TimeZone.getTimeZone(Model.getInstance().userModel.user.timezone)
        }
        fun returnUserType(): String {
            return Model.getInstance().userModel.user.subuserType.name
        }
        /**
         * Only the positive button calls the callback, always with true. Cancel just dismisses the
         * dialog. Because the dialog is not cancelable, back press and outside taps do not close
         * it.
         */
        fun showingCommonAlert(context: Context, tittle:String? = "", message: String, alertDialogCallBack: AlertDialogCallBack) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(tittle)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.okay_text, DialogInterface.OnClickListener { dialog, which ->
                alertDialogCallBack.onButtonClick(true)
            })
            builder.setNegativeButton(R.string.cancel_text, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
            val alert: AlertDialog? = builder.create()
            alert?.setCancelable(false)
            alert?.show()
        }
        fun showBlurEffect(context: Activity, view: View) {
            // Captures the current content view into a full-size bitmap and uses a blurred copy as
            // the given view's background. The root view must already be laid out: a zero width or
            // height makes Bitmap.createBitmap throw IllegalArgumentException.
            val rootView = context.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!

            val bitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            rootView.draw(canvas)

            // Apply blur effect
            val blurredBitmap = blurBitmap(bitmap, 25f) // Adjust blur radius as needed

            // Set the blurred bitmap as the background of the popup view
            view.background = BitmapDrawable(context.resources, blurredBitmap)
        }

        /**
         * Returns the width in pixels of the activity's default display, read through
         * DisplayMetrics.
         */
        fun returnScreenWidith(context: Activity): Int {
            val displayMetric = DisplayMetrics()
            context.windowManager.defaultDisplay.getMetrics(displayMetric)
            return displayMetric.widthPixels
        }

        /**
         * Matches the code exactly against the dotted constants declared below. Any other code,
         * including an empty one, returns the camera_already_use string.
         */
        fun returnMessageFromMessageCode(messageCode: String, context: Context): String {
            val defaultMessage = context.getString(R.string.something_went_wrong)
            when(messageCode) {
                rtspPathMismatch -> {
                    return context.getString(R.string.rtsp_path_mismatch)
                }
                cloudDisconnected-> {
                    return context.getString(R.string.cloud_disconnected)
                }
                rtspErrorCloud -> {
                    return context.getString(R.string.rtsp_error_cloud)
                }
                recordingUnhealthy -> {
                    return context.getString(R.string.recording_unhealthy)
                }
                httpErrorCloud -> {
                    return context.getString(R.string.http_error_cloud)
                }
                credentialsRejected -> {
                    return context.getString(R.string.credentials_rejected)
                }
                httpProtocolMismatch -> {
                    return context.getString(R.string.http_protocol_mismatch)
                }
                rtspErrorDevice -> {
                    return context.getString(R.string.rtsp_error_device)
                }
                rtspBitrateExceeded -> {
                    return context.getString(R.string.rtsp_bitrate_exceeded)
                }
                rtspErrorTcp -> {
                    return context.getString(R.string.rtsp_error_tcp)
                }
                httpErrorDevice -> {
                    return context.getString(R.string.http_error_device)
                }
                httpErrorTcp -> {
                    return context.getString(R.string.http_error_tcp)
                }
                aiLimitExceeded -> {
                    return context.getString(R.string.ai_limit_exceeded)
                }
                else -> {
                    return context.getString(R.string.camera_already_use)
                }
            }
        }

        /**
         * Turns a comparison code into its symbol, for example "ge" into "≥". returnSignEnum does
         * the reverse, so the two round-trip. Unknown input gives "".
         */
        fun returnSignSymbol(toString: String): String {
            when (toString) {
                "lt" -> {
                    return "<"
                }
                "le" -> {
                    return "≤"
                }
                "eq" -> {
                    return "="
                }
                "ge" -> {
                    return "≥"
                }
                "gt" -> {
                    return ">"
                }

            }
            return ""
        }

        /**
         * Inverse of returnSignSymbol. A symbol not listed gives "".
         */
        fun returnSignEnum(toString: String): String {
            when (toString) {
                "<" -> {
                    return "lt"
                }
                "≤" -> {
                    return "le"
                }
                "=" -> {
                    return "eq"
                }
                "≥" -> {
                    return "ge"
                }
                ">" -> {
                    return "gt"
                }
            }
            return ""
        }

        var conText: Context? = null
        /**
         * Base address for video-on-demand requests, kept as a mutable global.
         */
        var BASE_URL_FOR_VOD: String = "https://vod.media-platform.example/"
        /**
         * Read by getApi on every call. returnPublicUrlForDevApps overwrites it, so it must run
         * before any request meant for the chosen host.
         */
        var BASE_URL: String = "https://api.media-platform.example/"
        /**
         * Camera selections for the event filter, shared between screens through the companion
         * object.
         */
        var selectedCameraListFilter: ArrayList<Camera> = arrayListOf()
        var selectedGroupListFilter: ArrayList<CameraLabel> = arrayListOf()
        var hardwareCloudAiResponse = ""
        var selectedHardwareEvent: ArrayList<String> = arrayListOf()
        /**
         * Filled elsewhere, read by returnDownloadStatus and cleared by clearFeatiresList.
         */
        var featureList:ArrayList<FetauresResponseItem> = arrayListOf()
        /**
         * Starts as NONE until a camera add or edit flow sets it.
         */
        var cameraAction: CameraAction = CameraAction.NONE
        var selectedCloudAiList:ArrayList<com.fenvotor.android.controller.activity.filter.response.Object> = arrayListOf()
        var selectedEventList: ArrayList<EventOption> = arrayListOf()
        /**
         * Written by setEventStartEndTime from the selected event. For video, both times are
         * widened.
         */
        var selectedEventStartTime:Long?  = 0
        var selectedEventEndTime:Long?  = 0
        var searchEventList: ArrayList<SearchEventListItem> = arrayListOf()
        /**
         * Starts as "desc", the same value as NEWEST_FILTER_VALUE from returnSortFilterValue.
         */
        var selectedSortFilter: String = "desc"
        var selectedFilter: FilterResponse? = null
        /**
         * Must be non-null whenever saveApplyFilter is called.
         */
        var applyFilter: Filter? = null
        var notificationUpdateRequestBody: JSONObject = JSONObject()
        var saveSelectedScheduleId: String = ""
        /**
         * Shared current event, read by addDurationParameterEventPlayer, setEventStartEndTime and
         * getSelectedCameraHash. While it is null, those helpers do nothing or return "".
         */
        var selectedSearchEventItem: SearchEventListItem? = null
        var selectedNotificationScheduleId: String? = null
        var selectedSearchEventItemPosition: Int = 0
        var isUserHavePTZPermissionValue: Boolean = false
        /**
         * The Api for BASE_URL, built by RetrofitClient.
         */
        fun getApi(): Api {
            return RetrofitClient.getInstance(BASE_URL).myApi
        }

        /**
         * Delegates to getApi, so it uses whatever BASE_URL holds at call time.
         */
        fun getApiService(): Api {
            return getApi()
        }

        /**
         * Same as getApiService: both return getApi().
         */
        fun getRetrofitInstance(): Api {
            return getApi()
        }

        fun getApplicationID(): String {
            Log.e("PlanActivity=>", "2=>com.bumptech.glide")
            return ""
        }

        fun saveStringDataInLocal(key:String, value:String) {
            Paper.book().write(key, value)
        }
        fun readStringDataFromLocal(key:String) : String? {
            // A missing key gives "", so null is returned only if a null was stored.
            return Paper.book().read(key,"")
        }

        fun showSnackBar(view: Context, message: String) {
            // Shows a short Toast despite the name. Any Context works as the first argument.
            Toast.makeText(view, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * Sort labels and the server values that returnSortFilterValue maps them to.
         */
        const val NEWEST_FILTER = "Newest"
        const val OLDEST_FILTER = "Oldest"
        const val NEWEST_FILTER_VALUE = "desc"
        const val OLDEST_FILTER_VALUE = "asc"

        const val RECORDING = "Recording"
        const val TIMELAPSE = "Timelapse"

        const val ROLL_UP_VALUE = "PT0S"
        /**
         * Compared, ignoring case, against EventPlayer's media type in setEventStartEndTime.
         */
        const val VIDEO_MEDIA_TYPE = "Video"
        const val NO_VIDEO_FOUND = "NO_VIDEO_FOUND"

        /**
         * Camera type values that returnProtocolForCamera and isCameraHelixOrConnect compare
         * against.
         */
        const val AMCREST_HELIX_CAMERA_TYPE = "AMCRESTHELIX"
        const val CLOUD_CONNECT_CAMERA_TYPE = "CLOUDCONNECT"
        const val SAVE_SELECTED_SCHEDULE_ID = "selectedScheduleId"

        /**
         * Paper key holding the notification dialog flag, which defaults to false when read.
         */
        const val NOTIFICATION_PERMISSION_DIALOG_APPEARS = "dialogShowingOnAppInstall"
        const val NOTIFICATION_SAVE_LIST = "selectedNotificationOption"
        const val START_DATE_TIME_RANGE = "startDateTimeRange"
        const val END_DATE_TIME_RANGE = "endDateTimeRange"

        const val CAMERA_TYPE_TO_HIDE_SETTING_BUTTON = "H264FTP"

        /**
         * Server message codes matched exactly by returnMessageFromMessageCode.
         */
        const val rtspPathMismatch = "rtsp.path.mismatch"
        const val cloudDisconnected = "cloud.disconnected"
        const val rtspErrorCloud = "rtsp.error.cloud"
        const val recordingUnhealthy = "recording.unhealthy"
        const val httpErrorCloud = "http.error.cloud"
        const val credentialsRejected = "credentials.rejected"
        const val httpProtocolMismatch = "http.protocol.mismatch"
        const val rtspErrorDevice = "rtsp.error.device"
        const val rtspBitrateExceeded = "rtsp.bitrate.exceeded"
        const val rtspErrorTcp = "rtsp.error.tcp"
        const val httpErrorDevice = "http.error.device"
        const val httpErrorTcp = "http.error.tcp"
        const val aiLimitExceeded = "ai.limit.exceeded"

        const val defaultPage = 20

        /**
         * Picks BASE_URL from the api_url_host_name resource, comparing while ignoring case. A
         * match selects the production host. Any other value, including "null" when the resources
         * are missing, selects the staging host.
         */
        fun returnPublicUrlForDevApps(context: Context) {
            val applicationHostName = context.getResources()?.getString(R.string.api_url_host_name).toString()
            if (applicationHostName.equals("sapi.media-platform.example",true)) {
                BASE_URL = "https://api.media-platform.example/"
            } else {
                BASE_URL = "https://api.staging-platform.example/"
            }
            Log.e("baseUrl=>",BASE_URL)
        }
    }

    /**
     * Callback that receives a ResponseCode.
     */
    interface ApiResponseCode {
        fun apiResponse(responseCode: ResponseCode)
    }

    /**
     * Values for the shared cameraAction field, which starts at NONE.
     */
    enum class CameraAction{
        CameraAdd,CameraEdit,NONE
    }

    enum class EnumApplicationId{HCV,NCV,FCM,SHV,STC,SVM,CC,AMC,NONE}

    /**
     * Implemented by callers of showingCommonAlert, which calls it only for the positive button.
     */
    interface AlertDialogCallBack {
        fun onButtonClick(buttonStatus: Boolean)
    }

    /**
     * Receives the start and end values of the media chosen for download.
     */
    interface MediaDownloadDialogCallback {
        fun downloadMediaClick(startDate: Long, endDate: Long)
    }
}
