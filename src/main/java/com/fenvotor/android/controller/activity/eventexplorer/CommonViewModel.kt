/*
 * Backs the event-explorer screens by calling AuthRepo for camera jobs, exports, downloads,
 * snapshots, animated previews, media types, user IDs, feature flags and saved filters. Results
 * reach the UI through the LiveData getters, mostly by postValue from GlobalScope coroutines. Edge
 * recordings run as a chain: syncEdgeRecording asks the server to sync a time range, takes the
 * first jobId it returns, and getAllCameraJobs polls the camera's job list for that id. Feature
 * checks read the shared UtilsMethod.featureList, which getFeatures fills. filterList holds the
 * saved filters, and filterSelectedId decides which entry is marked as selected.
 */
package com.fenvotor.android.controller.activity.eventexplorer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.apirequest.SyncEdgeRecordingRequest
import com.fenvotor.android.controller.activity.filter.response.FilterArrayResponse
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.Constant
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.data.media.GetVideoUrlDataResponse
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.features.FeatureResponse
import com.fenvotor.android.model.features.FetauresResponseItem
import com.fenvotor.android.model.media.MediaItem
import com.fenvotor.android.model.media.MediaModel
import com.fenvotor.android.model.request.MediaDownloadRequest
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The wait before a job that is not ready yet is polled again. */
private const val JOB_POLL_DELAY_MS = 2000L

class CommonViewModel (internal val authRepo: AuthRepo) : ViewModel() {
    /**
     * Matched against each FilterResponse.id by returnSelectedFilterIdPosition. When no entry's id
     * equals it, the first entry of filterList is marked instead.
     */
    var filterSelectedId: String? = null
    /**
     * Set only by setSelectedValueForFilterList from filterList.indexOf, so it becomes -1 when the
     * passed item is not in the list.
     */
    var filterSelectedPosition=0
    /**
     * Internal visibility lets other code in the same module post to this field. Observers reach
     * it through getMatchedJobIdDataLiveData.
     */
    internal val matchedJobIdData = MutableLiveData<SingleEvent<String>>()
    /**
     * Written by handleSubUserFeatureResponse from the "playback" key and by returnRecordingStatus
     * from the continuousRecording feature. The value depends on which of them ran last.
     */
    var recordingStatus = false
    /**
     * Both download methods compare this exactly with "Recording". Any other value, including
     * "recording", adds the "PT1M40S" duration argument to the request.
     */
    var type = "Recording"
    /**
     * Written by handleSubUserFeatureResponse from the "download" key and reset by
     * returnDownloadStatus on every call.
     */
    var downloadStatus = false
    /**
     * getExportList posts "NO_VIDEO_FOUND" here when it has no job id to export.
     */
    internal val apiError = MutableLiveData<SingleEvent<String>>()
    /**
     * The animateImage parameter with the same name shadows this field inside that method.
     */
    private val mediaType = MutableLiveData<SingleEvent<String>>()
    /**
     * Error branches post UPGRADE_REQUIRED for HTTP 426 and FAILURE for any other HTTP or network
     * error.
     */
    private val apiErrorResponse = MutableLiveData<SingleEvent<ResponseCode>>()
    /**
     * Receives a new FilterArrayResponse holding the current filterList entries after each load or
     * delete.
     */
    private val createdFilterList = MutableLiveData<SingleEvent<FilterArrayResponse>>()
    private val loadingProgress = MutableLiveData<SingleEvent<Boolean>>()
    var listJobApiCount = 1
    /**
     * Posted with either the cached UtilsMethod.featureList or a freshly fetched FeatureResponse.
     */
    private val featuresMutableData =
        MutableLiveData<SingleEvent<ArrayList<FetauresResponseItem>>>()
    var filterList = ArrayList<FilterResponse>()
    var apiCount = 1
    var selectedSortFilter = ""
    var createdFilterArrayList = ArrayList<FilterArrayResponse>()
    /**
     * getUserID fills this with the fetched userId before it calls getFeatures. The viewer path of
     * getFeatures then sends it as the sub-user id.
     */
    var subuserID = ""

   /**
    * Runs once per ViewModel, so the repository's auth token is refreshed before any request in
    * this class is made.
    */
   init {
        filterList = ArrayList()
        authRepo.updateAuthToke()

    }

    /**
     * Runs one poll and returns at once, because the work happens in a new coroutine. It fetches
     * every job of the camera and keeps the entries whose "jobId" equals jobId. A finished job
     * (Success or Running) gets a playlist URL. Any other status either polls again or reports
     * failure. Each outcome is passed on the main thread to one of the processGetVideoUrlResponse
     * functions. If no entry matches jobId, nothing is reported and polling stops.
     */
    private fun getAllCameraJobs(
        mediaModelObject: MediaModel,
        mediaItem: MediaItem,
        cameraHash: String,
        jobId: String,
        syncEdgeRecordingRequest: SyncEdgeRecordingRequest,

        ) {
        var bool = false
        // One response object per poll. The !! on recordMode throws a NullPointerException before
        // any request is sent if recordMode is null.
        val getVideoUrlDataResponse =
            GetVideoUrlDataResponse(
                mediaItem.mediaId,
                mediaItem.recordMode!!
            )
        // GlobalScope ties the coroutine to no lifecycle, so a poll keeps running after the
        // ViewModel is cleared.
        GlobalScope.launch {
            when (val jobsRequestResult = authRepo.getCameraJobs(cameraHash)) {
                is ResultWrapper.Success -> {
                    val byteArray = jobsRequestResult.value as? ResponseBody ?: return@launch
                    // A body that is empty or not a JSON array makes the JSONArray constructor
                    // throw. That ends this poll silently, like a body of the wrong type.
                    val jobsRequestResponse = try {
                        JSONArray(byteArray.string() ?: "")
                    } catch (ex: Exception) {
                        return@launch
                    }
                    // getJSONObject throws a JSONException for an element that is not an object.
                    // That happens outside the try above, so it is not caught here.
                    val jobList = ArrayList<JSONObject>()
                    for (i in 0 until jobsRequestResponse.length()) {
                        jobList.add(jobsRequestResponse.getJSONObject(i))
                    }
                    val jobsStatusFilter = ArrayList<JSONObject>()
                    for (jobItem in jobList) {
                        // optString gives an empty string if a job object has no "jobId" key, so
                        // such an entry is skipped.
                        if (jobId == jobItem.optString("jobId")) {
                            jobsStatusFilter.add(jobItem)
                        }
                    }
                    val jobRemoteList = ArrayList<JSONObject>(jobsStatusFilter)

                    Log.e("jobsStatusFilter=>", jobsStatusFilter.toString())
                    for (jobStatus in jobRemoteList) {
                        // getString throws if a matching job has no "status" key.
                        val status = jobStatus.getString("status")

                        // The check ignores case, so "running" counts as finished too. Each
                        // matching entry is handled on its own, so two entries with the same jobId
                        // can each report a result or start a retry.
                        if (!status.equals("Success", ignoreCase = true) && !status.equals("Running", ignoreCase = true)) {
                            // listJobApiCount is shared by every poll in this ViewModel. After 16
                            // tries in a row (counts 1 through 15 retry, the 16th gives up) it
                            // resets to 1 and reports failure. Each retry waits JOB_POLL_DELAY_MS
                            // first. The retry call comes before the increment, so the new poll may
                            // read the old count.
                            if (listJobApiCount <= 15) {
                                delay(JOB_POLL_DELAY_MS)
                                // The call only launches another coroutine and returns. This
                                // coroutine then goes on with the increment and the rest of the
                                // loop.
                                getAllCameraJobs(
                                    mediaModelObject,
                                    mediaItem,
                                    cameraHash,
                                    jobId,
                                    syncEdgeRecordingRequest
                                )
                                listJobApiCount++
                            } else {
                                listJobApiCount = 1
                                getVideoUrlDataResponse.responseCode =
                                    ResponseCode.FAILURE

                                // The processGetVideoUrlResponse calls are made on
                                // Dispatchers.Main, and this coroutine waits until each one
                                // returns.
                                withContext(Dispatchers.Main) {
                                    processGetVideoUrlResponse1_1_1_1(
                                        mediaModelObject,
                                        getVideoUrlDataResponse
                                    )

                                }
                            }
                        } else {

                            bool = true
                            getVideoUrlDataResponse.setJobStatus(true)
                            // The URL is BASE_URL_FOR_VOD, then "v2/edge/", the camera hash, the
                            // formatted request start, and "playlist.m3u8", joined with slashes.
                            // For camera hash "abc" this gives BASE_URL_FOR_VOD +
                            // "v2/edge/abc/<stamp>/playlist.m3u8".
                            val videoUrl =
                                UtilsMethod.BASE_URL_FOR_VOD+"v2/edge/" + cameraHash + "/" + CommonMethods.returnISO8601DateTimeStamp(
                                    syncEdgeRecordingRequest.start
                                ) + "/playlist.m3u8"
                            getVideoUrlDataResponse.url = videoUrl
                            // The streaming URL and the download URL are the same string.
                            getVideoUrlDataResponse.downloadUrl=videoUrl
                            getVideoUrlDataResponse.mediaName=mediaItem.name
                            getVideoUrlDataResponse.responseCode =
                                ResponseCode.SUCCESS
                            Log.e("videoUrl=>", getVideoUrlDataResponse.url)
                            withContext(Dispatchers.Main) {
                                processGetVideoUrlResponse1_1_1_2(mediaModelObject, getVideoUrlDataResponse)

                            }
                        }
                    }

                }
                is ResultWrapper.GenericError -> {
                    // HTTP 426 maps to UPGRADE_REQUIRED. Every other HTTP error code maps to
                    // FAILURE.
                    if (jobsRequestResult.code == 426) {
                        getVideoUrlDataResponse.responseCode =
                            ResponseCode.UPGRADE_REQUIRED
                    } else {
                        getVideoUrlDataResponse.responseCode =
                            ResponseCode.FAILURE
                    }

                    withContext(Dispatchers.Main) {
                        processGetVideoUrlResponse1_2(
                            mediaModelObject,
                            getVideoUrlDataResponse
                        )

                    }
                    return@launch
                }
                else -> {
                    // Network errors and any other result end here. Unlike the HTTP-error branch,
                    // this one also posts loading false.
                    getVideoUrlDataResponse.responseCode =
                        ResponseCode.FAILURE
                    loadingProgress.postValue(SingleEvent(false))

                    withContext(Dispatchers.Main) {
                        processGetVideoUrlResponse1_3(
                            mediaModelObject,
                            getVideoUrlDataResponse
                        )

                    }
                    return@launch
                }
            }



        }
    }

    /**
     * A null or empty jobId posts "NO_VIDEO_FOUND" on apiError and sends no request. Otherwise
     * runGetExportList is called with this ViewModel from a background coroutine.
     */
    fun getExportList(cameraId: String, jobId: String?) {
        if (!jobId.isNullOrEmpty()) {
            GlobalScope.launch {
                 runGetExportList(this@CommonViewModel, cameraId, jobId)
            }

        } else {
            apiError.postValue(SingleEvent("NO_VIDEO_FOUND"))
        }

    }

    /**
     * Reads the "download" and "playback" booleans from a JSON object. getBoolean throws on a
     * missing key. If "download" parses but "playback" fails, downloadStatus has already changed
     * while recordingStatus has not. After a failure the features are not posted and only the
     * message is printed. On success the cached UtilsMethod.featureList is posted, not the parsed
     * object.
     */
    private fun handleSubUserFeatureResponse(strResponse: String?) {
        if (!strResponse.isNullOrEmpty()) {
            try {
                val jsonObject = JSONObject(strResponse)
                downloadStatus = jsonObject.getBoolean("download")
                recordingStatus = jsonObject.getBoolean("playback")

                featuresMutableData.postValue(SingleEvent(UtilsMethod.featureList))
            } catch (ex: Exception) {
                println("${ex.message}")
            }
        }
    }

    /**
     * Marks exactly one entry when its id matches, clearing all the others. If no id matches,
     * index 0 is marked. An empty filterList makes filterList[0] throw IndexOutOfBoundsException.
     */
    private fun returnSelectedFilterIdPosition() {
        var isFound = false
        for (filterResponse in filterList) {
            if (filterSelectedId == filterResponse.id) {
                filterResponse.selected = true
                isFound = true
            } else {
                filterResponse.selected = false
            }
        }
        if (!isFound) {
            filterList[0].selected = true
        }
    }

    /**
     * Sends the camera id, the time range, the fixed value 10, the width and the bounding boxes
     * parsed from cloudAiObject, then decodes the response bytes into a Bitmap. It returns null on
     * any non-success result, on a body that is not a ResponseBody, or when BitmapFactory cannot
     * decode the bytes.
     */
    suspend fun animateImage(
        cameraId: String,
        startTime: String,
        endTime: String,
        cloudAiObject: String,
        width: Int,
        mediaType: String,
    ): Bitmap? {
        val boundingData = CommonMethods.returnBoundingBoxArray(cloudAiObject)

        val isImage = mediaType.equals("Image", ignoreCase = true)
        when (val result = authRepo.animateCourselImage(
            cameraId,
            startTime,
            endTime,
            10,
            width,
            boundingData
        )) {
            is ResultWrapper.Success -> {
                return (result.value as? ResponseBody)?.byteStream()?.let {
                    BitmapFactory.decodeStream(
                        it
                    )
                }
            }
            is ResultWrapper.GenericError -> {
                Log.e("error=>", result.error?.error_des ?: "")
            }
            is ResultWrapper.NetworkError -> {

            }
            else -> {}
        }
        return null
    }

    /**
     * Parses text in the pattern "EEE MMM dd HH:mm:ss zzz yyyy" with English day and month names,
     * then formats it in UTC with a literal Z. For example, 12:00:00 in a zone two hours ahead of
     * UTC comes out as 10:00:00Z. It returns null when parsing fails.
     */
    fun convertToISO8601(inputDate: String): String? {
        try {
            val inputFormat = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH)
            val date = inputFormat.parse(inputDate)
            val outputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            outputFormat.timeZone = TimeZone.getTimeZone("UTC")
            return outputFormat.format(date!!)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * On success the filter is removed from filterList using equals. The selection is then
     * recomputed, and a copy is posted to createdFilterList.
     */
    fun deleteFilter(filterResponse: FilterResponse) {
        // The progress flag is set with setValue, so this must be called on the main thread.
        // The coroutine posts it back to false once the request has finished.
        loadingProgress.value = SingleEvent(true)
        GlobalScope.launch {
            when (val deleteFilterResponse = authRepo.deleteFilter(
                UtilsMethod.returnUserIdForFilter(),
                filterResponse?.id ?: ""
            )) {
                is ResultWrapper.Success -> {
                    filterList.remove(filterResponse)
                    // The removal happens first, so deleting the selected filter leaves no
                    // matching id, and index 0 becomes selected.
                    returnSelectedFilterIdPosition()
                    // A fresh FilterArrayResponse copy is posted, whatever kind of list
                    // filterList holds.
                    val filterArray = FilterArrayResponse()
                    filterArray.addAll(filterList)
                    createdFilterList.postValue(SingleEvent(filterArray))
                }
                is ResultWrapper.GenericError -> {
                    if (deleteFilterResponse.code == 426) {
                        apiErrorResponse.postValue(SingleEvent(ResponseCode.UPGRADE_REQUIRED))
                    } else {
                        apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
                    }
                }
                is ResultWrapper.NetworkError -> {
                    apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
                }
                else -> {}
            }
            // Runs after every branch, so the progress flag set above is always cleared once the
            // request returns.
            loadingProgress.postValue(SingleEvent(false))
        }
    }

    /**
     * Normalizes the range before building the request. Equal bounds are widened by 4 on each
     * side, so 1000 and 1000 become 996 and 1004. Reversed bounds are swapped, so 2000 and 1000
     * become 1000 and 2000. The request is then handed to runDownloadMediaTask on a background
     * coroutine.
     */
    fun downloadMediaTask(
        cameraId: String,
        startDate: Long,
        endDate: Long,
    ) {
        var startTimeStamp1 = startDate
        var endTimeStamp1 = endDate

        Log.e("downloadTimeDiff=>", "$startTimeStamp1=>$endTimeStamp1=>")
        if (startTimeStamp1 == endTimeStamp1) {
            startTimeStamp1 -= 4
            endTimeStamp1 += 4
        }
        Log.e("downloadTimeDiff11=>", "$startTimeStamp1=>$endTimeStamp1=>")
        if (startTimeStamp1 >= endTimeStamp1) {
            val startTimeStamp2 = startTimeStamp1
            startTimeStamp1 = endTimeStamp1
            endTimeStamp1 = startTimeStamp2

        }
        Log.e("downloadTimeDiff111=>", "$startTimeStamp1=>$endTimeStamp1=>")
        // "PT1M40S" is an ISO 8601 duration of 100 seconds. It is sent only when type is not
        // exactly "Recording".
        val mediaDownloadRequest = if (type == "Recording") {
            MediaDownloadRequest(
                CommonMethods.returnISO8601Date(startTimeStamp1),
                CommonMethods.returnISO8601Date(endTimeStamp1),
                type
            )
        } else {
            MediaDownloadRequest(
                CommonMethods.returnISO8601Date(startTimeStamp1),
                CommonMethods.returnISO8601Date(endTimeStamp1),
                type,
                "PT1M40S"
            )
        }

        GlobalScope.launch {
            runDownloadMediaTask(this@CommonViewModel, cameraId, mediaDownloadRequest)


        }
    }

    /**
     * Uses the same range rules as downloadMediaTask, with a storage value added. The value is
     * passed unchanged when it equals "cloud" ignoring case, so "Cloud" stays "Cloud". Any other
     * value becomes "Edge".
     */
    fun downloadMediaTaskWithStorage(
        cameraId: String,
        startDate: Long,
        endDate: Long,
        storageLocationValue: String
    ) {
        var startTimeStamp1 = startDate

        var endTimeStamp1 = endDate

        Log.e("downloadTimeDiff=>", "$startTimeStamp1=>$endTimeStamp1=>")
        val finalStorage = if (storageLocationValue.equals("cloud", ignoreCase = true)) {
            storageLocationValue
        } else {
            "Edge"
        }
        if (startTimeStamp1 == endTimeStamp1) {
            startTimeStamp1 -= 4
            endTimeStamp1 += 4
        }

        Log.e("downloadTimeDiff11=>", "$startTimeStamp1=>$endTimeStamp1=>")
        if (startTimeStamp1 >= endTimeStamp1) {
            val startTimeStamp2 = startTimeStamp1
            startTimeStamp1 = endTimeStamp1
            endTimeStamp1 = startTimeStamp2

        }
        Log.e("downloadTimeDiff111=>", "$startTimeStamp1=>$endTimeStamp1=>")
        val mediaDownloadRequest = if (type != "Recording") {
            MediaDownloadRequest(
                CommonMethods.returnISO8601Date(startTimeStamp1),
                CommonMethods.returnISO8601Date(endTimeStamp1), type, finalStorage, "PT1M40S",

            )
        } else {
            MediaDownloadRequest(
                CommonMethods.returnISO8601Date(startTimeStamp1),
                CommonMethods.returnISO8601Date(endTimeStamp1), type, finalStorage,

                )
        }
        GlobalScope.launch {
            runDownloadMediaTaskWithStorage(this@CommonViewModel, cameraId, mediaDownloadRequest)
        }

    }

    fun getApiErrorMessage(): LiveData<SingleEvent<String>> {
        return apiError
    }

    fun getApiErrorMessageResponse(): LiveData<SingleEvent<ResponseCode>> {
        return apiErrorResponse
    }

    /**
     * Works like animateImage, but without a time range or width. It returns the decoded snapshot,
     * or null on any error or on bytes that cannot be decoded.
     */
    suspend fun getCameraSnapShot(
        cameraId: String,
        startTime: String,
        cloudAiObject: String,
    ): Bitmap? {
        val boundingData = CommonMethods.returnBoundingBoxArray(cloudAiObject)
        when (val result = authRepo.getCameraSnapShot(
            cameraId,
            startTime,
            boundingData
        )) {
            is ResultWrapper.Success -> {
                return (result.value as? ResponseBody )?.byteStream()?.let {
                    BitmapFactory.decodeStream(
                        it
                    )
                }
            }
            is ResultWrapper.GenericError -> {
                Log.e("error=>", result.error?.error_des ?: "")
            }
            is ResultWrapper.NetworkError -> {

            }
            else -> {}
        }
        return null
    }

    /**
     * The loading flag is posted true before the launch. The success, HTTP error and network
     * error branches post it false again.
     */
    suspend fun getCreatedFilter() {
        loadingProgress.postValue(SingleEvent(true))
        GlobalScope.launch {
            // A successful response object becomes filterList itself, with an "All Events" entry
            // put in at index 0. A result that is not a FilterArrayResponse posts FAILURE and
            // leaves filterList unchanged.
            when (val getFeatureResponse = authRepo.createdFilterList(UtilsMethod.returnUserIdForFilter())) {
                is ResultWrapper.Success -> {
                    val result = getFeatureResponse.value as? FilterArrayResponse
                    loadingProgress.postValue(SingleEvent(false))
                    if (result != null) {
                        // filterList is replaced with the response object itself.
                        filterList = result
                        filterList.add(
                            0, FilterResponse(
                                null, null, "All Events", false
                            )
                        )
                        val filterArray = FilterArrayResponse()
                        filterArray.addAll(filterList)

                        // filterArray holds the same FilterResponse objects as filterList. Marks
                        // set here after addAll are therefore also visible in the posted list.
                        returnSelectedFilterIdPosition()
                        createdFilterList.postValue(SingleEvent(filterArray))

                    } else {
                        apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
                    }
                }
                is ResultWrapper.GenericError -> {
                    loadingProgress.postValue(SingleEvent(false))
                    // A 426 posts UPGRADE_REQUIRED and nothing else. Other HTTP errors still post
                    // a list built from the current filterList.
                    if (getFeatureResponse.code == 426) {
                        apiErrorResponse.postValue(SingleEvent(ResponseCode.UPGRADE_REQUIRED))

                    } else {
                        apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))

                        filterList.add(
                            0, FilterResponse(
                                null, null, "All Events", false
                            )
                        )
                        val filterArray = FilterArrayResponse()
                        filterArray.addAll(filterList)
                        createdFilterList.postValue(SingleEvent(filterArray))
                    }
                }
                is ResultWrapper.NetworkError -> {
                    loadingProgress.postValue(SingleEvent(false))
                    apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
                    filterList.add(
                        0, FilterResponse(
                            null, null, "All Events", false
                        )
                    )
                    val filterArray = FilterArrayResponse()
                    filterArray.addAll(filterList)
                    createdFilterList.postValue(SingleEvent(filterArray))
                }


                else -> {}
            }


        }

    }

    fun getCreatedFilterListLiveData(): LiveData<SingleEvent<FilterArrayResponse>> {
        return createdFilterList
    }

    /**
     * Viewer sub-users, matched ignoring case, fetch their own flags using subuserID, so getUserID
     * should have filled it first. Other users reuse UtilsMethod.featureList when it is not empty,
     * and otherwise fetch the flags and cache them there.
     */
    fun getFeatures() {
        if (Model.getInstance().userModel.user.subuserType.name.equals("Viewer", ignoreCase = true)) {
            GlobalScope.launch {
                when (val getUserIDResponse =
                    authRepo.getSubUserFeatures(CommonMethods.globalUserId, subuserID)) {
                    is ResultWrapper.Success -> {
                        handleSubUserFeatureResponse((getUserIDResponse.value as? ResponseBody)
                            ?.string())
                    }
                    else -> {}
                }
            }

        } else {
            if (!UtilsMethod.featureList.isNullOrEmpty()) {
                featuresMutableData.postValue(SingleEvent(UtilsMethod.featureList))
            } else {
                GlobalScope.launch {
                    when (val getFeatureResponse = authRepo.getFeatures(CommonMethods.globalUserId)) {
                        is ResultWrapper.Success -> {
                            val result = getFeatureResponse.value as? FeatureResponse
                            // The cache is emptied before the cast is checked, so a response of
                            // the wrong type leaves an empty list. The next call then fetches
                            // again.
                            UtilsMethod.featureList = ArrayList()
                            if (result != null) {
                                UtilsMethod.featureList = result
                                featuresMutableData.postValue(SingleEvent(result))
                            }
                        }
                        else -> {}
                    }
                }
            }
        }

    }

    fun getFeaturesLiveData(): LiveData<SingleEvent<java.util.ArrayList<FetauresResponseItem>>> {
        return featuresMutableData
    }

    fun getLoadingProgressData(): LiveData<SingleEvent<Boolean>> {
        return loadingProgress
    }

    fun getMatchedJobIdDataLiveData(): LiveData<SingleEvent<String>> {
        return matchedJobIdData
    }

    /**
     * Posts the "mediaType" of the first array element only. An empty array posts nothing. A
     * missing body or malformed JSON makes the parse fail, which is logged, and nothing is posted.
     */
    fun getMediaType(startTime: String, endTime: String, cameraId: String) {
        GlobalScope.launch {
            when (val mediaTypeApiResult =
                authRepo.getMediaTypes(startTime, endTime, cameraId)) {
                is ResultWrapper.Success -> {
                    val byteArray = (mediaTypeApiResult.value as? ResponseBody)?.string()
                    try {
                        val mediaTypes = JSONArray(byteArray)
                        if (mediaTypes.length() > 0) {
                            val value = mediaTypes.getJSONObject(0).getString("mediaType")
                            Log.e("mediaType=>", "value=>$value=>$startTime=>$endTime")
                            mediaType.postValue(SingleEvent(value))
                        }
                    } catch (ex: Exception) {
                        Log.e("mediaType=>", "exception=>${ex.message}")
                    }
                }
                else -> {}
            }
        }

    }

    fun getMediaTypeLiveData(): LiveData<SingleEvent<String>> {
        return mediaType
    }

    /**
     * Returns the same first-element value as getMediaType instead of posting it. Any failure, an
     * empty array or a non-success result returns "".
     */
    suspend fun getMediaTypeWithReturn(startTime: String, endTime: String, cameraId: String):String {

            when (val mediaTypeApiResult =
                authRepo.getMediaTypes(startTime, endTime, cameraId)) {
                is ResultWrapper.Success -> {
                    val byteArray = (mediaTypeApiResult.value as? ResponseBody)?.string()
                    try {
                        val mediaTypes = JSONArray(byteArray)
                        if (mediaTypes.length() > 0) {
                            val value = mediaTypes.getJSONObject(0).getString("mediaType")

                           return value
                        }
                    } catch (ex: Exception) {
                        Log.e("mediaType=>", "exception=>${ex.message}")
                    }
                }
                else -> {}
            }
            return ""



    }

    /**
     * Stores the uuid unless it is the literal text "null" in any case. It then stores userId in
     * both CommonMethods.userId and subuserID before calling getFeatures, so the viewer path sees
     * the new id. A missing key throws and is ignored, and the uuid may already have been saved by
     * then.
     */
    fun getUserID() {
        GlobalScope.launch {
            when (val getUserIDResponse = authRepo.fetchUserId()) {
                is ResultWrapper.Success -> {
                    val byteArray = (getUserIDResponse.value as? ResponseBody)?.string()
                    try {
                        val jsonObject = JSONObject(byteArray)
                        val uuid = jsonObject.getString(Constant.USERUIID_KEY)
                        if (uuid != null && !uuid.equals("null", ignoreCase = true)) {
                            CommonMethods.userUuid = uuid
                        }
                        val userID = jsonObject.getString("userId")
                        CommonMethods.userId = userID
                        subuserID = userID
                        getFeatures()
                        Log.e("userId11=>", CommonMethods.userId.toString())
                    } catch (ex: Exception) {

                    }
                }
                else -> {}
            }
        }

    }

    /**
     * Returns the enabled flag of the first feature named analyticsRecording, ignoring case. A
     * null flag or no such feature gives false.
     */
    fun returnAnalyticsRecordingStatus(): Boolean {
        for (feature in UtilsMethod.featureList) {
            if (feature.name.equals("analyticsRecording", ignoreCase = true)) {
                return feature.enabled ?: false
            }
        }
        return false
    }

    /**
     * Scans the shared camera list in order and returns the first camera whose cameraHash() equals
     * cameraId, or null.
     */
    fun returnCamera(cameraId: String): Camera? {
        Model.getInstance().cameraModel.cameraList.forEach {
            if (cameraId == it.cameraHash())
                return it
        }
        return null

    }

    /**
     * Unlike the analytics and recording checks, the name match here is case-sensitive, so
     * "AiCameras" is not found.
     */
    fun returnCloudAiStatus(): Boolean {
        for (feature in UtilsMethod.featureList) {
            if (feature.name == "aiCameras") {
                return feature.enabled ?: false
            }
        }
        return false
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 50 and decodes it again, so the result has the same
     * size with JPEG artifacts and no alpha. It does not switch dispatchers, so the work runs on
     * the caller's thread.
     */
    suspend fun returnCompressBitmap(originalBitmap: Bitmap): Bitmap {
        val outputStream = ByteArrayOutputStream()
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)
        val byteArray = outputStream.toByteArray()

        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)

    }

    /**
     * Resets downloadStatus to false first, then sets it from the mediaDownload flag. Any value
     * from handleSubUserFeatureResponse is overwritten on each call.
     */
    fun returnDownloadStatus(): Boolean {
        downloadStatus = false
        for (feature in UtilsMethod.featureList) {
            if (feature.name.equals("mediaDownload", ignoreCase = true)) {
                downloadStatus = feature.enabled ?: false
                return feature.enabled ?: false
            }
        }
        return downloadStatus
    }

    /**
     * The name match is case-sensitive, like returnCloudAiStatus.
     */
    fun returnGroupAccessStatus(): Boolean {
        for (feature in UtilsMethod.featureList) {
            if (feature.name == "groups") {
                return feature.enabled ?: false
            }
        }
        return false
    }

    /**
     * Posts "Image" only when both dates are the same text and recordMode is exactly "triggered".
     * For example, "Triggered" or different dates give "Video".
     */
    fun returnMediaType(startDate: String, endDate: String, recordMode: String) {

        val value = if (startDate == endDate && recordMode == "triggered")
            "Image"
        else
            "Video"
        mediaType.postValue(SingleEvent(value))
    }

    /**
     * Resets recordingStatus to false, then sets it from the continuousRecording flag found by a
     * case-insensitive match.
     */
    fun returnRecordingStatus(): Boolean {
        recordingStatus = false
        for (feature in UtilsMethod.featureList) {
            if (feature.name.equals("continuousRecording", ignoreCase = true)) {
                recordingStatus = feature.enabled ?: false
                return feature.enabled ?: false
            }
        }
        return recordingStatus
    }

    /**
     * Clears selected on every entry. With a non-null argument it also stores the argument's index
     * and id and marks it selected. A null argument leaves all entries unselected and
     * filterSelectedId unchanged. An empty filterList changes nothing.
     */
    fun setSelectedValueForFilterList(filterResponse: FilterResponse?) {
        for (filterItem in filterList) {
            filterItem.selected = false
            if (filterResponse != null) {
                if (filterResponse == filterResponse) {
                    filterSelectedPosition = filterList.indexOf(filterResponse)
                    filterSelectedId = filterResponse.id
                    filterResponse.selected = true
                } else {
                    filterResponse.selected = false
                }
            }
        }

    }

    /**
     * Converts the item's start and end into UTC ISO strings and asks the server to sync that
     * range. It then takes the jobId of the first returned element and starts polling with
     * getAllCameraJobs. A non-success result, an empty array or malformed JSON ends the chain
     * without posting anything.
     */
    fun syncEdgeRecording(
        mediaModel: MediaModel,
        mediaItem: MediaItem,
        storageLocation: String
    ) {
        Log.e(
            "syncEdgeRecording1=>",
            "${mediaItem.mediaStartDate}=>${mediaItem.mediaEndDate}"
        )
        // convertToISO8601 needs the "EEE MMM dd HH:mm:ss zzz yyyy" form. Text that does not parse
        // gives null, which is sent as "" in the request.
        val startTimeStamp = (convertToISO8601(mediaItem.mediaStartDate.toString()))
        val endTimeStamp = (convertToISO8601(mediaItem.mediaEndDate.toString()))
        Log.e("syncEdgeRecording3=>", "$startTimeStamp=>$endTimeStamp")
        val mediaModelObjectEdgeRecordingRequest = SyncEdgeRecordingRequest(

            startTimeStamp ?: "",
            endTimeStamp ?: "",
            mediaItem.name ?: "",

            )

        GlobalScope.launch {
            when (val apiSyncEdgeRecordingResponse =
                authRepo.syncEdgeRecording(
                    mediaItem.cameraHash!!,
                    storageLocation,
                    mediaModelObjectEdgeRecordingRequest
                )) {
                is ResultWrapper.Success -> {
                    var jobId = ""
                    val byteArray = (apiSyncEdgeRecordingResponse.value as? ResponseBody)?.string()
                    try {
                        val jsonObject = JSONArray(byteArray)
                        if (jsonObject.length() > 0) {
                            jobId = jsonObject.getJSONObject(0).getString("jobId")
                            getAllCameraJobs(
                                mediaModel,
                                mediaItem,
                                mediaItem.cameraHash!!,
                                jobId, mediaModelObjectEdgeRecordingRequest
                            )

                        }

                    } catch (ex: Exception) {

                    }
                }
                else -> {}
            }

        }

    }
}
