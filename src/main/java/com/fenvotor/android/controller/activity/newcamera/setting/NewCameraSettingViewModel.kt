/*
 * Backs a camera add/edit settings screen by turning a camera's capability JSON into selectable
 * option lists, pre-selecting values from the camera's saved settings, and sending the chosen
 * values back through AuthRepo. renderSubScreenUi fills the lists (timezones, schedules, groups,
 * recording modes, image options, events, qualities) and calls
 * fetchDefaultValuesForCameraSettingOption to mark the saved choices. It then calls
 * readJsonFileForUI to load the screen layout from an asset, which snapshots every list so unsaved
 * changes can be detected. Saving runs updateAllCameraProperty, which launches several independent
 * requests built from whichever items are selected. Results reach the UI only as SingleEvent
 * values posted to LiveData, since the work runs on GlobalScope coroutines.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticDataApiRequest
import com.fenvotor.android.controller.activity.newcamera.apirequest.AreaData
import com.fenvotor.android.controller.activity.newcamera.apirequest.Filters
import com.fenvotor.android.controller.activity.newcamera.apirequest.ImageData
import com.fenvotor.android.controller.activity.newcamera.apirequest.Quality
import com.fenvotor.android.controller.activity.newcamera.apirequest.RecordProfile
import com.fenvotor.android.controller.activity.newcamera.apirequest.UpdateGeneralConfigurationRequest
import com.fenvotor.android.controller.activity.newcamera.apirequest.VerticeData
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraResolutionDataItem
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraSubSettingModel
import com.fenvotor.android.controller.activity.newcamera.enum_.Resolution
import com.fenvotor.android.controller.activity.newcamera.enum_.ResolutionMetaData
import com.fenvotor.android.controller.activity.newcamera.enum_.ResolutionSettingModel
import com.fenvotor.android.controller.activity.newcamera.enum_.SettingConstant
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.data.schedule.ScheduleViewModel
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraSettings
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream

/**
 * Holds all option lists as mutable public state shared by the loading, default-selection,
 * snapshot and save paths, so the order is capabilities first, then defaults, then snapshot, then
 * save. The Context is used for string resources and for opening asset files.
 */
class NewCameraSettingViewModel(internal val authRepo: AuthRepo, private val application: Context) :
    ViewModel() {
    /**
     * Each private MutableLiveData is exposed through a read-only LiveData getter further down,
     * and every update uses postValue because it is set from background coroutines. Wrapping in
     * SingleEvent lets observers handle a message once.
     */
    private val apiError = MutableLiveData<SingleEvent<String>>()
    private val apiErrorResponse = MutableLiveData<SingleEvent<ResponseCode>>()
    private val apiSuccessMessage = MutableLiveData<SingleEvent<String>>()
    private val cameraSettingUiResponse = MutableLiveData<SingleEvent<CameraSettingUi>>()


    /**
     * Log tag used by the recording-mode and capability log lines.
     */
    val TAG: String = "NewCameraSettingViewModel=>"
    var cameraName: String? = null
    var cameraNameOld: String? = null
    var cameraHash: String? = null
    /**
     * Null when adding a camera; several defaults depend on this, e.g. isRecordingModeEnable
     * returns true and getSelectedCameraEvents returns an empty string when it is null.
     */
    var camera: Camera? = null
    /**
     * Set to true when any analytics entry's type contains "motion" while rendering capabilities.
     */
    var isAnalyticContainsMotion: Boolean = false
    var addCameraSettingJson: String = ""

    /**
     * Live option lists that the screen toggles by flipping isSelected on their items; the save
     * path reads only items whose isSelected is true.
     */
    var recordingMode: ArrayList<CameraSubSettingModel> = arrayListOf()
    var eventSchedule: ArrayList<CameraSubSettingModel> = arrayListOf()
    var cameraEvents: ArrayList<CameraSubSettingModel> = arrayListOf()
    var imageAppearance: ArrayList<CameraSubSettingModel> = arrayListOf()
    var userNamePasswordList: ArrayList<CameraSubSettingModel> = arrayListOf()

    var infraredMode: ArrayList<CameraSubSettingModel> = arrayListOf()
    var groupNameList: ArrayList<CameraSubSettingModel> = arrayListOf()
    var cameraResolutionList: ArrayList<CameraResolutionDataItem> = arrayListOf()
    var timezoneList: ArrayList<CameraSubSettingModel> = arrayListOf()


    /**
     * Snapshots of the live lists taken by assignCurrentListOld after the screen is built;
     * isCameraSettingUpdated compares against them.
     */
    lateinit var recordingModeOldList: ArrayList<CameraSubSettingModel>
    lateinit var infraredModeOldList: ArrayList<CameraSubSettingModel>
    lateinit var eventScheduleOldList: ArrayList<CameraSubSettingModel>
    lateinit var groupNameListOldList: ArrayList<CameraSubSettingModel>
    lateinit var cameraEventsOldList: ArrayList<CameraSubSettingModel>
    lateinit var imageAppearanceOldList: ArrayList<CameraSubSettingModel>
    /**
     * Assigned only in assignCurrentListOld, unlike the other snapshots that intilizeArrayList
     * also resets.
     */
    private lateinit var userNamePasswordListOldList: ArrayList<CameraSubSettingModel>
    lateinit var cameraResolutionListOldList: ArrayList<CameraResolutionDataItem>
    lateinit var timezoneListOldList: ArrayList<CameraSubSettingModel>


    private val testConnectionResponse = MutableLiveData<SingleEvent<PreTestConnectionApResponse>>()

    private val deleteCameraResponse = MutableLiveData<SingleEvent<Boolean>>()
    private val updatePasswordConnection =
        MutableLiveData<SingleEvent<PreTestConnectionApResponse>>()
    private val updatePassword = MutableLiveData<SingleEvent<PreTestConnectionApResponse>>()


    /**
     * Request body for the image update; onScreenDisplay is filled from capabilities and
     * appearance/infrared from the selected items just before sending.
     */
    var imageData: ImageData = ImageData()
    var cameraSetting: CameraSettings = CameraSettings()
    /**
     * Shared starting value for both polling counters, so each poll loop allows up to 20 retries.
     */
    private val apiMAxCallCount = 20

    /**
     * Remaining retries for the reconfigure job poll in getAllCameraJobs, counted down on each
     * delayed retry and reset to 20 when that poll ends.
     */
    var maxRetryForCameraJobs = apiMAxCallCount
    /**
     * Remaining retries for the capabilities job poll in getCameraJobsApi, counted down per
     * delayed retry and reset to 20 when the job is found.
     */
    var maxApiCllNumber = apiMAxCallCount

    /**
     * Posted true once the final save request that applies to the current add or edit action
     * succeeds, so the screen can leave.
     */
    val redirectToTimeLineScreen = MutableLiveData<SingleEvent<Boolean>>()
    private val selectCameraCommonSetting =
        MutableLiveData<SingleEvent<ArrayList<CameraSubSettingModel>>>()

    internal val loadingProgress = MutableLiveData<SingleEvent<Boolean>>()
    private val loadingProgressStr = MutableLiveData<SingleEvent<String>>()

    val apiErrorMessage: LiveData<SingleEvent<String>>
        get() = apiError

    val apiErrorMessageResponse: LiveData<SingleEvent<ResponseCode>>
        get() = apiErrorResponse

    val apiSuccessMessageLiveData: LiveData<SingleEvent<String>>
        get() = apiSuccessMessage

    /**
     * Runs the list reset at construction so the lateinit snapshot lists (except the credentials
     * one) are initialised before any comparison.
     */
    init {
        intilizeArrayList();
    }

    /**
     * Takes a per-item copy of each live list and the name so later edits can be compared against
     * the state shown when the screen opened.
     */
    private fun assignCurrentListOld() {

        val originalList = arrayListOf(1, 2, 3)
        println("Original list: $originalList")

        // Create a shallow copy of the list
        val copiedList = ArrayList(originalList)

        // Modify the copied list
        copiedList.add(4)


        // The original list should not be affected by changes to the copied list
        originalList.add(9)

        println("Copied list after modification: $copiedList")
        println("Original list after modification check: $originalList")


        // copy() gives each snapshot its own element objects, so toggling isSelected on a live
        // item leaves its snapshot unchanged; copying only the list would share the items and
        // every comparison would match.
        recordingModeOldList = arrayListOf()
        recordingMode.forEach {
            recordingModeOldList.add(it.copy())
        }

        infraredModeOldList = arrayListOf()
        infraredMode.forEach {
            infraredModeOldList.add(it.copy())
        }

        eventScheduleOldList = arrayListOf()
        eventSchedule.forEach {
            eventScheduleOldList.add(it.copy())
        }

        groupNameListOldList = arrayListOf()
        groupNameList.forEach {
            groupNameListOldList.add(it.copy())
        }


        cameraEventsOldList = arrayListOf()
        cameraEvents.forEach {
            cameraEventsOldList.add(it.copy())
        }

        imageAppearanceOldList = arrayListOf()
        imageAppearance.forEach {
            imageAppearanceOldList.add(it.copy())
        }

        userNamePasswordListOldList = arrayListOf()
        userNamePasswordList.forEach {
            userNamePasswordListOldList.add(it.copy())
        }

        cameraResolutionListOldList = arrayListOf()
        cameraResolutionList.forEach {
            cameraResolutionListOldList.add(it.copy())
        }

        timezoneListOldList = arrayListOf()
        timezoneList.forEach {
            timezoneListOldList.add(it.copy())
        }

        // The name is compared separately because it lives in a text field, not a list.
        cameraNameOld=cameraName

    }

    /**
     * Must run after the lists are filled from capabilities; it only sets isSelected to true and
     * never clears earlier selections, so an item already selected stays selected.
     */
    private fun fetchDefaultValuesForCameraSettingOption() {
        /**
         * This function fetch values from cameraSetting and match it with the api response i.e imageAppearance,InfraraRedMode,recordMode,TimeZone,scheduleHash and select those value.
         */
        camera?.let { _camera ->
            /*     ImageAppearance default*/
            imageAppearance.filter {
                it.title.equals(_camera.cameraSettings?.imageAppearance, ignoreCase = true)
            }.forEach { it.isSelected = true }

            /*            Resolution and FrameType default*/
            val getResolution = camera?.cameraSettings?.customVideoQuality()
            val getResolutionDataClass = Gson().fromJson(
                getResolution.toString(),
                Resolution::class.java
            )
            cameraResolutionList.filter { it.resolution?.equals(getResolutionDataClass)!! }
                .forEach {
                    it.isSelected = true
                }

            /*      Infra Red Mode default*/
            infraredMode.filter {
                it.title.equals(_camera.cameraSettings?.infraRed, ignoreCase = true)
            }.forEach { it.isSelected = true }
            /*        Camera  Group name default*/
            groupNameList.filter {
                _camera.cameraSettings?.cameraLabels.toString()
                    .contains(it.id.toString())
            }
                .forEach { it.isSelected = true }

            /*            Camera RecordingMode default*/
            recordingMode.forEach {
                if (isRecordingModeEnable() && _camera.cameraSettings.recordMode.toString()
                        .equals(it.title, ignoreCase = true)
                ) {
                    it.isSelected = true
                }
                if (!isRecordingModeEnable() && it.title.equals("off", ignoreCase = true)) {
                    it.isSelected = true
                }
            }

            /*        Camera Events default*/
            cameraEvents.filter {
                getSelectedCameraEvents().contains(it.title, ignoreCase = true)
            }.forEach { it.isSelected = true }

            /*        OnCameraEvent None default*/
            val noEventsSelected =
                cameraEvents.none { it.isSelected == true && !it.title.equals("none", ignoreCase = true) }
            cameraEvents.firstOrNull()?.isSelected = noEventsSelected //Select None on the list.
            /*        TimeZone default*/
            timezoneList.filter {
                it.id == _camera.cameraSettings?.timeZone
            }
                .forEach { it.isSelected = true }
            /*        EventSchedule default*/
            if (camera?.cameraSettings?.scheduleHash.isNullOrEmpty()) {
                eventSchedule[0].isSelected = true
            } else {
                eventSchedule.filter {
                    it.id.toString() == camera?.cameraSettings?.scheduleHash
                }.forEach { it.isSelected = true }

            }

            Log.e(
                "RecordMode=>",
                "${_camera.cameraSettings?.cloudObject}\n${_camera.cameraSettings?.scheduleHash}\n${_camera.cameraSettings?.timeZone}"
            )
        }
    }

    /**
     * Polls the camera's job list until every id in jobIdList reports status Success, retrying
     * every 2000 ms up to maxRetryForCameraJobs times. Example: with 3 ids and 2 successes it
     * schedules another poll; with 3 successes it shows the reconfigure success message and resets
     * the counter.
     */
    private fun getAllCameraJobs(cameraHash: String, jobIdList: List<String>) {
        // The count is local to one poll, so each retry counts from zero against the fresh job
        // list.
        var  count = 0
        GlobalScope.launch {
            when (val response = authRepo.getCameraJobs(cameraHash)) {
                is ResultWrapper.Success -> {
                    response.value?.let { body ->
                        val jsonArray = JSONArray(body.string() ?: "")
                        val jsonObjectList = ArrayList<JSONObject>()
                        for (i in 0 until jsonArray.length()) {
                            jsonObjectList.add(jsonArray.getJSONObject(i))
                        }

                        // Jobs are matched by checking whether the job id text appears in the
                        // string form of the id list.
                        val jobsStatusFilter = jsonObjectList.filter {
                            jobIdList.toString().contains(it.getString("jobId"))
                        }
                        Log.e("jobsStatusFilter=>", "$jobsStatusFilter")

                        jobsStatusFilter.forEach {
                            if (jobIdList.toString().contains(it.getString("jobId")) &&
                                it.getString("status").equals("Success", ignoreCase = true)
                            ) {
                                count++
                            }

                        }
                        val tag = "jobsStatusCount=>"
                        Log.e(tag, "$count=>$jobIdList")

                        if (count == jobIdList.size) {
                            maxRetryForCameraJobs = apiMAxCallCount
                            loadingProgress.postValue(SingleEvent(false))
                            apiSuccessMessage.postValue(SingleEvent(application.resources.getString(R.string.reconfigure_passed_message)))
                        } else {
                            if (maxRetryForCameraJobs > 0) {
                                // The retry is posted to the main looper and the new call launches
                                // its own coroutine; the counter is decremented after that call is
                                // made.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    getAllCameraJobs(cameraHash, jobIdList)
                                    maxRetryForCameraJobs--
                                }, 2000)
                            } else {
                                // Running out of retries resets the counter for the next
                                // reconfigure and reports that camera details could not be found.
                                maxRetryForCameraJobs = apiMAxCallCount
                                apiError.postValue(SingleEvent(application.resources.getString(R.string.not_able_find_camera_detail)))
                                loadingProgress.postValue(SingleEvent(false))
                            }
                        }
                    }
                }

                else -> {
                    apiError.postValue(SingleEvent(application.resources.getString(R.string.something_went_wrong)))
                    loadingProgress.postValue(SingleEvent(false))
                }
            }
        }
    }


    /**
     * Builds the motion analytics request sent after adding a camera: type motion, sensitivity 50,
     * enabled, no overlay, with one enabled area. The loop gives vertices (0,0), (9999,0),
     * (9999,9999), (0,9999) for i = 0 to 3, a rectangle spanning both axes from 0 to 9999.
     */
    private fun getAnalyticData(): AnalyticDataApiRequest {
        val analyticData = AnalyticDataApiRequest()
        analyticData.apply {
            type = "motion"
            sensitivity = 50
            filters = Filters()
            enabled = true
            overlay = false

            val data1 = AreaData()

            val vertices = arrayListOf<VerticeData>()

            for (i in 0..3) {
                val vertice = VerticeData()
                if (i == 0 || i == 3) {
                    vertice.x = 0
                } else {
                    vertice.x = 9999
                }
                if (i == 0 || i == 1) {
                    vertice.y = 0
                } else {
                    vertice.y = 9999
                }
                vertices.add(vertice)
            }


            data1.apply {
                this.vertices = vertices
                enabled = true
            }

            areas = arrayListOf(data1)

        }


        return analyticData
    }

    /**
     * Fetches the capability JSON and hands it to renderSubScreenUi, which rebuilds every list and
     * ends the loading state; on failure only the loading indicator is cleared.
     */
    private fun getCameraCapabilities(cameraId: String) {

        GlobalScope.launch {
            when (val response = authRepo.getCameraCapabilities(cameraId)) {
                is ResultWrapper.Success -> {
                    val jsonObj = JSONObject(response.value?.string() ?: "")
                    Log.e("onScreenDisplay=>", "${cameraSetting.attributes["onScreenDisplay"]}")
                    renderSubScreenUi(jsonObj)
                }

                else -> {
                    loadingProgress.postValue(SingleEvent(false))
                }
            }
        }
    }

    /**
     * Returns the id of the first selected schedule, or null when none is selected. The "Always"
     * and schedules-title entries are built without an explicit id.
     */
    private fun getEventScheduleId(): String? {
        val eventName =
            eventSchedule.filter { it.isSelected == true }.map { it.id }
        return if (eventName.isNotEmpty()) {
            eventName[0]
        } else {
            null
        }

    }


    /**
     * Copies the first selected appearance and infrared title into imageData, falling back to
     * "normal" and "auto" when nothing is selected.
     */
    private fun applyImageDataSelection() {
        /*
        Appearance(Normal/Bright)
         InfraRedMode (auto/on/off)
        */
        imageData.appearance = imageAppearance.filter {
            it.isSelected == true
        }.map {
            it.title
        }.run {
            if (isNotEmpty())
                this[0]
            else "normal"
        }

        imageData.infrared = infraredMode.filter {
            it.isSelected == true
        }.map {

            it.title
        }.run {
            if (isNotEmpty())
                this[0]
            else "auto"
        }

    }

    private fun getOnScreenDisplay(): Boolean? {
        return imageData.onScreenDisplay
    }

    /**
     * Returns the recording mode to send. Example: selected titles ["Off", "continuous"] give
     * "continuous" (second entry), while ["Off"] alone makes isRecordEnabled false and the result
     * falls back to "continuous".
     */
    private fun getRecordingModeTitle(): String {
        val recordingMode = recordingMode.filter {
            it.isSelected == true
        }.map {
            it.title
        }
        Log.e(TAG, " RecordingMode=>$recordingMode ${isRecordEnabled()}")
        return if (recordingMode.isNotEmpty() && isRecordEnabled()) {
            recordingMode[if (recordingMode.size > 1) 1 else 0].toString()
        } else {
            "continuous"
        }
    }

    /**
     * Returns the selected event titles without the "None" entry; selecting only "None" yields an
     * empty list.
     */
    private fun getSelectedCameraEventsList(): ArrayList<String> {
        val selectedMediaTrigger =
            cameraEvents.filter { it.isSelected == true && !it.title.equals("none", true) }

        val selectedMediaTriggerStringValue = selectedMediaTrigger.map {
            it.title.toString()
        }

        return if (selectedMediaTriggerStringValue.isEmpty()) {
            arrayListOf()
        } else {
            ArrayList(selectedMediaTriggerStringValue)
        }
    }

    /**
     * Converts the ids of the selected group items to Int, so selecting the "No Camera Groups"
     * entry contributes -1.
     */
    private fun getSelectedGroupIds(): ArrayList<Int?> {
        val selectedLabelId =
            groupNameList.filter { it.isSelected == true }
        return ArrayList(selectedLabelId.map {
            it.id?.toInt()
        })

    }


    /**
     * Builds the quality request from the first selected resolution, taking bitrate and framerate
     * from the metadata entries tagged "bitrates" and "framerates" by renderSubScreenUi. With
     * nothing selected the returned Quality is left as constructed.
     */
    private fun getSelectedQuality(): Quality {
        val selectedResolution = Quality()
        val finalSelectedResolution =
            cameraResolutionList.filter { it.isSelected == true }

        if (finalSelectedResolution.isNotEmpty()) {
            val data = finalSelectedResolution[0]

            data.resolutionMetaData?.let {
                it.forEach {

                    if (it.tittle.equals("bitrates", ignoreCase = true)) {
                        selectedResolution.bitrate = it.default
                    } else if (it.tittle.equals("framerates", ignoreCase = true)) {
                        selectedResolution.framerate = it.default
                    }
                }
            }
            // Height is passed before width, and a missing resolution becomes 0 for both.
            selectedResolution.resolution =
                com.fenvotor.android.controller.activity.newcamera.apirequest.Resolution(
                    data.resolution?.height ?: 0,
                    data.resolution?.width ?: 0
                )
        }


        return selectedResolution
    }

    /**
     * Returns the id of the first selected timezone as text, or null when none is selected.
     */
    private fun getSelectedTimeZone(): String? {
        val selectedTimeZone =
            timezoneList.filter { it.isSelected == true }.map {
                it.id.toString()
            }
        return if (selectedTimeZone.isNotEmpty()) {
            selectedTimeZone[0].toString()
        } else null

    }

    /**
     * Maps an HTTP error code to a ResponseCode for the UI, e.g. 401 to AUTH_FAILURE and 450 to
     * CAMERA_NOT_CONNECTED; other codes and non-HTTP failures become FAILURE.
     */
    private fun handleError(response: ResultWrapper<ResponseBody?>) {
        if (response is ResultWrapper.GenericError) {
            when (response.code) {
                401 -> apiErrorResponse.postValue(SingleEvent(ResponseCode.AUTH_FAILURE))
                404 -> apiErrorResponse.postValue(SingleEvent(ResponseCode.CAMERA_NOT_FOUND))
                403 -> apiErrorResponse.postValue(SingleEvent(ResponseCode.INSUFFICIENT_PERMISSION))
                402 -> apiErrorResponse.postValue(SingleEvent(ResponseCode.PAYMENT_REQUIRED))
                409 -> apiErrorResponse.postValue(SingleEvent(ResponseCode.CONFIGURATION_NOT_SUPPORTED))
                450 -> apiErrorResponse.postValue(SingleEvent(ResponseCode.CAMERA_NOT_CONNECTED))
                else -> apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
            }
        } else {
            apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
        }
    }


    /**
     * Checks every event entry, selected or not, so this reflects the camera's capabilities rather
     * than the user's choice.
     */
    private fun isCameraEventsContainsMotion(): Boolean {
        return cameraEvents.any { it.title.equals("motion", true) }
    }


    /**
     * Edit-mode entry point that reuses capability JSON already stored on the camera instead of
     * calling the API. With no stored JSON an empty object is used, so only timezones, schedules
     * and groups get filled.
     */
    fun getCameraCapabilitiesOnCameraEdit() {
        Log.e(TAG, " capabilities=>${camera?.cameraSettings?.cameraCapabilitiesAll}")
        val cameraCapabilityJsonObject = camera?.cameraSettings?.cameraCapabilitiesAll ?: JSONObject()
        // Index 0 is Username and index 1 is Password, which isCameraPasswordFieldIsEmpty relies
        // on.
        userNamePasswordList= arrayListOf()

        userNamePasswordList.add(CameraSubSettingModel("Username", id = camera?.cameraSettings?.userName ?: ""))

        userNamePasswordList.add(CameraSubSettingModel("Password", id = camera?.cameraSettings?.password ?: ""))


        renderSubScreenUi(cameraCapabilityJsonObject)
    }

     /**
      * Replaces every live list and snapshot with a new empty list; renderSubScreenUi calls it
      * first so repeated renders do not append duplicates.
      */
     fun intilizeArrayList() {
        recordingMode = arrayListOf()
        imageAppearance = arrayListOf()
        infraredMode = arrayListOf()
        eventSchedule = arrayListOf()
        groupNameList = arrayListOf()
        cameraEvents = arrayListOf()
        cameraResolutionList = arrayListOf()
        timezoneList = arrayListOf()


        recordingModeOldList= arrayListOf()
        imageAppearanceOldList = arrayListOf()
        infraredModeOldList = arrayListOf()
        eventScheduleOldList = arrayListOf()
        groupNameListOldList = arrayListOf()
        cameraEventsOldList = arrayListOf()
        cameraResolutionListOldList = arrayListOf()
        timezoneListOldList = arrayListOf()

    }

    /**
     * Returns true only when every list equals its snapshot element by element and the name is
     * unchanged, so any toggle or edit since the screen was built makes it false.
     */
    fun isCameraSettingUpdated(): Boolean {
        return  recordingModeOldList.isEqual(recordingMode) && infraredModeOldList.isEqual(infraredMode) && eventScheduleOldList.isEqual(eventSchedule) && groupNameListOldList.isEqual(groupNameList)
                && cameraEventsOldList.isEqual(cameraEvents) && cameraResolutionListOldList.isEqual(cameraResolutionList) && timezoneListOldList.isEqual(timezoneList) && cameraNameOld == cameraName
                && imageAppearanceOldList.isEqual(imageAppearance)


    }

    /**
     * Reads index 1, the Password entry added by getCameraCapabilitiesOnCameraEdit, which must
     * have run first.
     */
    fun isCameraPasswordFieldIsEmpty():Boolean{
        return userNamePasswordList[1].id.isNullOrEmpty()
    }

    fun isCameraUserNamePasswordChanged(): Boolean {
        return  userNamePasswordListOldList != userNamePasswordList

    }

     /**
      * Compares by size and then element equals in order, so the same items in a different order
      * count as different.
      */
     fun <T> ArrayList<T>.isEqual(other: ArrayList<T>): Boolean {
        if (this.size != other.size) return false

        for (i in indices) {
            if (this[i] != other[i]) return false
        }
        return true
    }

    fun <T> isListUpdated(oldList: List<T>, newList: List<T>): Boolean {
        return oldList != newList
    }


    /**
     * Polls the camera's jobs every 1000 ms until a getcapabilities job reports Success, then
     * loads capabilities; it gives up with an error after maxApiCllNumber retries. The loading
     * indicator stays on while polling.
     */
    fun getCameraJobsApi(cameraId: String) {
        loadingProgress.postValue(SingleEvent(true))
        GlobalScope.launch {
            when (val response = authRepo.getCameraJobs(cameraId)) {
                is ResultWrapper.Success -> {
                    response.value?.let { body ->
                        val jsonArray = JSONArray(body.string() ?: "")
                        val jsonObjectList = ArrayList<JSONObject>()
                        for (i in 0 until jsonArray.length()) {
                            jsonObjectList.add(jsonArray.getJSONObject(i))
                        }

                        val jobsStatusFilter = jsonObjectList.filter {
                            it.getString("type").equals("getcapabilities", ignoreCase = true)
                        }
                        Log.e("GET_CAPABILITY=>", "${jobsStatusFilter.size}")

                        run {
                            val isCapabilityJobDone = jobsStatusFilter.any { jsonObj ->
                                jsonObj.getString("status").equals("Success", true)
                            }
                            if (isCapabilityJobDone) {
                                getCameraCapabilities(cameraId)
                                Log.e("loopStatus=>", "true")
                                maxApiCllNumber = apiMAxCallCount
                            } else {
                                if (maxApiCllNumber > 0) {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        getCameraJobsApi(cameraId)
                                        maxApiCllNumber--
                                    }, 1000)
                                } else {
                                    apiError.postValue(SingleEvent(application.resources.getString(R.string.not_able_find_camera_detail)))
                                    loadingProgress.postValue(SingleEvent(false))
                                }
                            }
                        }
                    }
                }

                else -> {
                    loadingProgress.postValue(SingleEvent(false))

                }

            }
        }
    }

    /**
     * Loads the edit or add layout from assets depending on the current camera action and fills
     * the Name, Camera Token and On Screen Display rows. The rows are changed in place, so the
     * changes show up in cameraSettingUiData even though updatedRows is only a filtered view.
     */
    private fun readJsonFileForUI() {
        val fileName =
            if (UtilsMethod.cameraAction == UtilsMethod.CameraAction.CameraEdit) "editcamera.json" else "addcamera.json"
        val jsonObject = readJsonFromFile(fileName)
        val cameraSettingUiData = Gson().fromJson(jsonObject.toString(), CameraSettingUi::class.java)
        if (cameraSettingUiData.sections.isNotEmpty()) {
            for (section in cameraSettingUiData.sections) {
                val updatedRows = ArrayList<Row>()
                for (row in section.rows) {
                    // Only switch rows, text field rows and the "Events" row are considered for
                    // value filling.
                    if (row.isSwitch == 1 || row.isTextfield == 1 || row.title.equals(
                            "Events",
                            true
                        )
                    ) {
                        updatedRows.add(row)
                    }
                }
                for (row in updatedRows) {
                    when (row.title) {
                        "Name" -> {
                            // The saved camera name wins; when adding, the name typed earlier is
                            // kept and then mirrored back into cameraName.
                            row.textFieldValue = camera?.cameraSettings?.name ?: cameraName
                            cameraName = row.textFieldValue
                            row.isEnable = true
                        }

                        "Camera Token" -> {
                            row.textFieldValue = camera?.cameraSettings?.mac ?: ""
                            // The token row shows the camera's MAC and is read-only.
                            row.isEnable = false
                        }

                        "On Screen Display" -> {

                            row.setSwitchValue =
                                camera?.cameraSettings?.get_Camera_OSD(
                                    camera?.cameraSettings?.attributes?.get(
                                        "camera_osd"
                                    ).toString()
                                ) ?: false

                        }
                    }

                }
            }

        }

        assignCurrentListOld()  // keep copies of the current lists; they are compared to enable/disable the save button.
        cameraSettingUiResponse.postValue(SingleEvent(cameraSettingUiData))
        Log.e("AddCameraSetting=>", "${cameraSettingUiData.sections.size}")


    }

    /**
     * Reads an asset file as UTF-8 text and parses it, returning null when the file cannot be
     * opened or read.
     */
    private fun readJsonFromFile(fileName: String): JSONObject? {
        return try {
            val inputStream: InputStream = application.assets.open(fileName)
            val json = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            JSONObject(json)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Starts a camera reconfigure, collects the jobId of every returned job and hands them to
     * getAllCameraJobs to poll until all have succeeded.
     */
    private fun reconfigureCamera(cameraId: String) {
        GlobalScope.launch {
            when (val response = authRepo.reconfigureCamera(cameraId)) {
                is ResultWrapper.Success -> {
                    response.value?.let { body ->
                        val jsonArray = JSONArray(body.string() ?: "")
                        val jobIdList = ArrayList<String>()
                        for (i in 0 until jsonArray.length()) {
                            jobIdList.add(jsonArray.getJSONObject(i).getString("jobId"))
                        }
                        getAllCameraJobs(cameraId, jobIdList)
                    }
                }

                else -> {
                    apiError.postValue(SingleEvent(application.resources.getString(R.string.something_went_wrong)))
                    loadingProgress.postValue(SingleEvent(false))

                }

            }
        }

    }

    /**
     * Rebuilds all option lists from user data and the capability JSON, marks saved defaults, then
     * loads the layout, which also takes the snapshots. Each capability section is read only when
     * present and not null, so missing sections leave their lists empty.
     */
    private fun renderSubScreenUi(cameraCapabilityObject: JSONObject) {
        intilizeArrayList()
        //TimeZone
        Model.getInstance().userModel.timezones.forEach {
            timezoneList.add(CameraSubSettingModel(it.name, id = it.value))
        }
        /*   Populates `eventSchedule` with schedule profiles, adding an "Always" option at the beginning
       and a schedules title at position 1.*/
        Model.getInstance().scheduleModel.scheduleList.forEach {
            eventSchedule.add(CameraSubSettingModel(it.scheduleName, id = it.scheduleHash))
        }
        // With the "Always" entry at 0 and the schedules title at 1, real schedules start at index
        // 2.
        eventSchedule.add(
            0,
            CameraSubSettingModel(application.resources.getString(R.string.always_on))
        )
        eventSchedule.add(
            1, CameraSubSettingModel(
                application.resources.getString(R.string.schedules_title),
                null,
                false
            )
        )

        Model.getInstance().userModel.user.cameraLabels.forEach {
            groupNameList.add(CameraSubSettingModel(it.labelName, id = it.labelId))

        }

        if (groupNameList.isNotEmpty()) {
            /*  When camera groups exist, a "No Camera Groups" item with the ID "-1"
               is added at the beginning of the groupNameList.*/
            groupNameList.add(
                0,
                CameraSubSettingModel(
                    application.resources.getString(R.string.no_camera_groups),
                    id = "-1"
                )
            )
        }


        /**
         * This code below reads the "analytics" and "recording" sections of cameraCapabilityObject.
         * It checks if "motion" is part of the analytics type.
         * If the "recording" section contains modes, it adds them to the recordingMode array.
         */

        if (cameraCapabilityObject.has("analytics") && !cameraCapabilityObject.isNull("analytics")) {
            val analyticsList = cameraCapabilityObject.getJSONArray("analytics")
            for (i in 0 until analyticsList.length()) {
                val analyticsType =
                    analyticsList.getJSONObject(i).getString("type")  // to enable/disable of motion sensitivity option on the userInterface
                if (analyticsType.contains("motion")) {
                    isAnalyticContainsMotion = true
                }
            }
        }

        // The record modes are read from recording.cloud.recordModes; "Off" is added only when at
        // least one mode exists.
        if (cameraCapabilityObject.has("recording") && !cameraCapabilityObject.isNull("recording")) {
            val recordModesArray = cameraCapabilityObject
                .getJSONObject("recording")
                .getJSONObject("cloud")
                .getJSONArray("recordModes")
            if (recordModesArray.length() > 0) {
                (0 until recordModesArray.length()).map {
                    recordingMode.add(CameraSubSettingModel(recordModesArray.getString(it).toString()))
                }
                /*  This line inserts a selected "Off" option at the beginning of the recordingMode list
                    to allow the user to disable recording.*/
                recordingMode.add(
                    0, CameraSubSettingModel("Off", true)
                )

            }

        }

        /*
                 This code extracts the string values of the "appearances" and "infraredModes"
                 arrays and adds them to the `imageAppearance` and `infraredMode` lists.
        */
        if (cameraCapabilityObject.has("image") && !cameraCapabilityObject.isNull("image")) {
            val imageObject = cameraCapabilityObject.getJSONObject("image")
            val jsonArrayAppearances = imageObject.getJSONArray("appearances")
            if (jsonArrayAppearances.length() > 0) {
                (0 until jsonArrayAppearances.length()).map {
                    imageAppearance.add(
                        CameraSubSettingModel(
                            jsonArrayAppearances.getString(it).toString()
                        )
                    )
                }

            }

            /*    Fetch Data Of InfraReadModes*/
            val jsonArrayInfraredModes = imageObject.getJSONArray("infraredModes")
            if (jsonArrayInfraredModes.length() > 0) {
                (0 until jsonArrayInfraredModes.length()).map {
                    infraredMode.add(CameraSubSettingModel(jsonArrayInfraredModes.getString(it).toString()))
                }

            }
            // The capability's on-screen-display flag is stored in imageData and is sent unchanged
            // by updateImageData.
            imageData.onScreenDisplay = imageObject.getBoolean("onScreenDisplay")
        }

        /*
      * fetch camera events from analytics*/
        if (cameraCapabilityObject.has("analytics") && !cameraCapabilityObject.isNull("analytics")) {
            val analyticsArray = cameraCapabilityObject.getJSONArray("analytics")
            if (analyticsArray.length() > 0) {
                for (i in 0 until analyticsArray.length()) {
                    val jsonObj = analyticsArray.getJSONObject(i)
                    val analyticsArray = jsonObj.getString("type")
                    cameraEvents.add(
                        CameraSubSettingModel(analyticsArray)
                    )
                }
                // "None" is added at index 0 only when at least one event exists, which the
                // default selection relies on.
                cameraEvents.add(
                    0, CameraSubSettingModel("None")
                )
            }
        }
        /*            This line extracts "qualities" from cameraCapabilityObject. If "qualities" is not empty,
                    it converts each item into the `CameraResolutionDataItem` class using Gson
               and replaces `cameraResolutionList` with them.*/
        if (cameraCapabilityObject.has("qualities") && !cameraCapabilityObject.isNull("qualities")) {
            val qualities = cameraCapabilityObject.getJSONArray("qualities")
            val gson = Gson()
            if (qualities.length() > 0) {
                val jsconToArray = gson.fromJson(
                    qualities.toString(),
                    Array<CameraResolutionDataItem>::class.java
                )

                cameraResolutionList = ArrayList(jsconToArray.toList())
            }

            // Every item's selection starts from its own default flag, and its bitrate and
            // framerate limits are copied into metadata tagged "bitrates" and "framerates" for
            // getSelectedQuality. A missing bitrate default becomes 0.
            for (item in cameraResolutionList) {
                item.isSelected = item.default
                val list = ArrayList<ResolutionMetaData>()
                item.bitrates?.let {
                    list.add(
                        ResolutionMetaData(
                            "bitrates",
                            it.default ?: 0,
                            it.max,
                            it.min,
                            it.type
                        )
                    )
                }

                item.framerates?.let {
                    list.add(
                        ResolutionMetaData(
                            "framerates",
                            it.default,
                            it.max,
                            it.min,
                            it.type
                        )
                    )
                }

                item.resolutionMetaData = list

            }


        }
        // Defaults are applied before readJsonFileForUI so the snapshot taken there already
        // includes the saved selections.
        fetchDefaultValuesForCameraSettingOption()
        readJsonFileForUI()
        loadingProgress.postValue(SingleEvent(false))
    }



    /**
     * Launches the general, schedule, record profile and image updates as separate coroutines, so
     * they can finish in any order and the first failure clears the loading indicator. The
     * analytics update is added only for a new camera whose capabilities include motion.
     */
    private fun updateAllCameraProperty() {
        loadingProgress.postValue(SingleEvent(true))
        updateGeneralConfigurationRequest()
        /*   param1=>New Updated eventSchedule Id
             param2=>Old EventSchedule id
         */
        updateEventSchedule(
            UtilsMethod.selectedNotificationScheduleId,
            getEventScheduleId()
        )
        updateRecordProfile(SettingConstant.recordProfileType.toString())
        updateImageData()
        if (isCameraEventsContainsMotion() && UtilsMethod.cameraAction == UtilsMethod.CameraAction.CameraAdd) {
            updateAnalytics()
        }
    }

    /**
     * Sends the whole-frame motion area built by getAnalyticData; success ends loading and
     * redirects, and failure only ends loading.
     */
    private fun updateAnalytics() {
        GlobalScope.launch {
            when (val response =
                authRepo.updateAnalytics(cameraHash ?: "", getAnalyticData())) {
                is ResultWrapper.Success -> {
                    loadingProgress.postValue(SingleEvent(false))
                    redirectToTimeLineScreen.postValue(SingleEvent(true))
                }

                else -> {
                    loadingProgress.postValue(SingleEvent(false))
                }
            }
        }

    }

    /**
     * Forwards the two ids in reverse order, old first then new, along with this ViewModel, to the
     * three-argument updateEventSchedule.
     */
    private fun updateEventSchedule(
        newScheduleId: String?,
        oldEventScheduleId: String?
    ) {
        GlobalScope.launch {
            updateEventSchedule(
                oldEventScheduleId,
                newScheduleId,
                this@NewCameraSettingViewModel
            )
        }
    }

    /**
     * Sends the selected group ids, the name (empty when null) and the selected timezone; success
     * posts nothing, so the screen waits on the other requests.
     */
    private fun updateGeneralConfigurationRequest() {
        val activeLabelId = getSelectedGroupIds()
        val timeZone = getSelectedTimeZone()

        val updateGeneralConfigurationRequest =
            UpdateGeneralConfigurationRequest(
                groupIds = activeLabelId as List<Int>,
                name = cameraName ?: "",
                timezone = timeZone
            )
        GlobalScope.launch {
            when (val response =
                authRepo.updateGeneralConfiguration(
                    cameraHash ?: "",
                    updateGeneralConfigurationRequest
                )) {
                is ResultWrapper.Success -> {

                }

                else -> {
                    loadingProgress.postValue(SingleEvent(false))
                }

            }
        }
    }

    /**
     * In edit mode a successful image update ends loading and triggers the redirect. In add mode
     * success does nothing here, leaving the redirect to updateAnalytics.
     */
    private fun updateImageData() {
        GlobalScope.launch {
            applyImageDataSelection()   // copies the selected appearance and infrared mode into imageData for the request
            when (val response =
                authRepo.updateImageData(cameraHash ?: "", imageData)) {
                is ResultWrapper.Success -> {
                    if (UtilsMethod.cameraAction == UtilsMethod.CameraAction.CameraEdit) {
                        loadingProgress.postValue(SingleEvent(false))
                        redirectToTimeLineScreen.postValue(SingleEvent(true))
                    }
                }

                else -> {
                    /*
                  Redirect when the camera events have no motion option
                  */
                    if (!isCameraEventsContainsMotion()) {
                        loadingProgress.postValue(SingleEvent(false))
                        redirectToTimeLineScreen.postValue(SingleEvent(true))
                    }

                    loadingProgress.postValue(SingleEvent(false))
                }
            }
        }
    }

    /**
     * Builds the record profile from the selected events, recording mode, enabled flag and quality
     * before launching, so it captures the selections as they are when save is pressed.
     */
    private fun updateRecordProfile(recordProfileType: String) {
        val mediaTriggerArray = getSelectedCameraEventsList()
        val recordingMode = getRecordingModeTitle()
        val isCameraRecordingEnable =
            isRecordEnabled()

        val selectedQuality = getSelectedQuality()

        val recordProfile = RecordProfile(
            events = mediaTriggerArray,
            quality = selectedQuality,
            recordEnabled = isCameraRecordingEnable,
            recordMode = recordingMode,
        )   // create api request body

        GlobalScope.launch {

            updateRecordProfile(
                this@NewCameraSettingViewModel,
                recordProfileType,
                recordProfile
            )

        }
    }


    /**
     * Shows the reconfiguring label and starts the reconfigure-and-poll flow; a null hash is sent
     * as an empty string.
     */
    fun callReconfigureCameraFunction() {
        loadingProgressStr.postValue(SingleEvent(application.getString(R.string.label_camera_reconfiguring_camera)))
        reconfigureCamera(cameraHash ?: "")

    }

    /**
     * Posts the test connection result body to the screen on success; on failure it only hides the
     * loading indicator.
     */
    fun callTestConnectionApi() {
        loadingProgress.postValue(SingleEvent(true))
        GlobalScope.launch {
            when (val response =
                authRepo.testConnectionApi(cameraHash ?: "")) {
                is ResultWrapper.Success -> {
                    val getResponse = response.value
                    loadingProgress.postValue(SingleEvent(false))
                    testConnectionResponse.postValue(SingleEvent(getResponse))
                }

                else -> {
                    loadingProgress.postValue(SingleEvent(false))
                }
            }
        }

    }

    /**
     * Reports deletion success through deleteCameraResponse; failures are mapped to a ResponseCode
     * by handleError.
     */
    fun deleteCamera(cameraId: String) {
        loadingProgress.postValue(SingleEvent(true))
        GlobalScope.launch {
            when (val response = authRepo.deleteCamera(cameraId)) {
                is ResultWrapper.Success -> {
                    loadingProgress.postValue(SingleEvent(false))
                    deleteCameraResponse.postValue((SingleEvent(true)))
                }

                else -> {
                    loadingProgress.postValue(SingleEvent(false))
                    handleError(response)
                }
            }
        }
    }

    val loadingProgressData: LiveData<SingleEvent<Boolean>>
        get() = loadingProgress

    val loadingProgressDataStr: LiveData<SingleEvent<String>>
        get() = loadingProgressStr


    val cameraSettingUiResponseLivedata: LiveData<SingleEvent<CameraSettingUi>>
        get() = cameraSettingUiResponse

    val deleteCameraResponseLivedata: LiveData<SingleEvent<Boolean>>
        get() = deleteCameraResponse

    val redirectToTimeLineScreenLiveData: LiveData<SingleEvent<Boolean>>
        get() = redirectToTimeLineScreen

    val selectCameraCommonSettingLivedata: LiveData<SingleEvent<ArrayList<CameraSubSettingModel>>>
        get() = selectCameraCommonSetting


    val testConnectionResponseLivedata: LiveData<SingleEvent<PreTestConnectionApResponse>>
        get() = testConnectionResponse

    val updatePasswordConnectionLiveData: LiveData<SingleEvent<PreTestConnectionApResponse>>
        get() = updatePasswordConnection

    val updatePasswordLivedata: LiveData<SingleEvent<PreTestConnectionApResponse>>
        get() = updatePassword


    /**
     * Asks the schedule ViewModel for this camera's schedule settings, passing an empty hash when
     * none is set.
     */
    fun getSelectedSchedule(scheduleViewModel: ScheduleViewModel) {
        scheduleViewModel.getScheduleSetting(
            cameraHash.orEmpty(),
            NewCameraSettingViewModelSelectedScheduleCallback()
        )
    }

    /**
     * Returns true when no camera is loaded (adding), otherwise the camera's recordModeEnable
     * flag, with null treated as false.
     */
    fun isRecordingModeEnable(): Boolean {

        return camera?.let { it.cameraSettings.recordModeEnable ?: false } ?: true

    }

    /**
     * True unless the chosen selected title (the second when two or more are selected, else the
     * first) is "off" in any letter case; with nothing selected recording counts as enabled.
     */
    private fun isRecordEnabled(): Boolean {
        val recordingMode = recordingMode.filter { it.isSelected == true }.map { it.title }

        return if (recordingMode.isNotEmpty()) {
            !(if (recordingMode.size > 1) recordingMode[1].toString() else recordingMode[0].toString()).equals(
                "off",
                true
            )
        } else {
            true
        }
    }


    /**
     * Returns the camera's media_triggers array as JSON text, parsed from its cloud object, or an
     * empty string when no camera is loaded.
     */
    fun getSelectedCameraEvents(): String {
        return camera?.let {
            val mediaTriggers = JSONObject(it.cameraSettings.cloudObject)
            mediaTriggers.getJSONArray("media_triggers").toString()
        } ?: ""
    }


    /**
     * Returns the label of each of three fixed settings, giving three "Label" strings.
     */
    fun returnAdvancedResolutionSetting(): ArrayList<String> {
        val advancedResolutionSettingList = arrayListOf<String>()
        val resolutionSettingList = arrayListOf<ResolutionSettingModel>(
            ResolutionSettingModel(
                labelName = "Label"
            ), ResolutionSettingModel(
                labelName = "Label"
            ), ResolutionSettingModel(
                labelName = "Label"
            )
        )
        resolutionSettingList.forEach {
            advancedResolutionSettingList.add(it.labelName)
        }
        return advancedResolutionSettingList
    }

    /**
     * Must be called before any request that uses cameraHash, since they send an empty string when
     * it is null.
     */
    fun setCameraId(cameraHash: String) {
        this.cameraHash = cameraHash
    }

    /**
     * Public entry point for saving; it delegates to updateAllCameraProperty.
     */
    fun updateAllCameraProperties() {
        updateAllCameraProperty()

    }


}
