/*
 * Fetches a user's access role, feature flags, account properties, add-on usage and plan details
 * from AuthRepo, then either writes the results onto a shared UserModel or posts them as one-shot
 * SingleEvent values through LiveData. Each request runs in its own GlobalScope coroutine, so
 * results arrive off the main thread and are published with postValue. getUserAclApi starts the
 * permission flow: its ACL request chains into getFeatures on success. It also starts
 * getUserProperty without waiting, so those updates to the model can finish in either order.
 * Failed requests are dropped silently, except in getFeatureUsageV1, which posts an empty add-on
 * list.
 */
package com.fenvotor.android.controller.activity.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.model.UserPermissionResponse
import com.fenvotor.android.controller.activity.settings.management.UserPlanObject
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.model.Enums
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.user.UserModel
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import com.fenvotor.android.utilities.CCUtils
import io.paperdb.Paper
import io.paperdb.PaperDbException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class UserPermissionViewModel(private val authRepo: AuthRepo) : ViewModel() {
    init {
        // Runs once, when the ViewModel is constructed, before any request method here can be
        // called.
        authRepo.updateAuthToke()
    }
    /**
     * Carries an empty string only as a signal that the ACL and features chain has finished; the
     * payload holds no data.
     */
    private val userPermission = MutableLiveData<SingleEvent<String>>()
    private val userAddOns = MutableLiveData<SingleEvent<ArrayList<UserPlanObject>>>()
   /**
    * Receives the raw usage JSON text. It is posted as soon as the text parses as a JSON object,
    * before any key is read.
    */
   private val userAddOnsCameraScreen = MutableLiveData<SingleEvent<String>>()
    private val userPlanInfo = MutableLiveData<SingleEvent<String>>()
    private val cameraLimit = MutableLiveData<SingleEvent<Int>>()
    val cameraLimitLiveData: LiveData<SingleEvent<Int>> get() = cameraLimit
    /**
     * Stays UNKNOWN until an ACL response with a recognised type arrives. An unrecognised type
     * leaves the previous value, and that value is still copied to the model.
     */
    var subuserType: Enums.SubuserType = Enums.SubuserType.UNKNOWN
    val TAG = "UserPermissionViewModel"

    /**
     * Maps the ACL type to a role and a camera-delete right. For example, type "admin" with delete
     * null gives ADMIN with delete disabled, while "owner" always enables delete.
     */
    fun getUserAclApi(userUuid: String, model: UserModel) {
        GlobalScope.launch {
            val response = authRepo.callUerAclApi(userUuid)
            when (response) {
                is ResultWrapper.Success -> {
                    val userPermissionResponse = response.value
                    // A null response or any other type matches no branch. Role and delete right
                    // stay as they were, and getFeatures still runs with that response.
                    when (userPermissionResponse?.type) {
                        "limited" -> {
                            subuserType = Enums.SubuserType.VIEWER
                            model.user.isCameraDeleteEnable = false
                        }
                        "admin" -> {
                            subuserType = Enums.SubuserType.ADMIN
                            model.user.isCameraDeleteEnable = response.value?.delete ?: false
                        }
                        "owner" -> {
                            subuserType = Enums.SubuserType.OWNER
                            model.user.isCameraDeleteEnable = true
                        }
                    }
                    // getFeatures launches its own coroutine, so setSubuserType below runs before
                    // the features are applied to the model.
                    getFeatures(model, userPermissionResponse)
                    model.user.setSubuserType(subuserType)
                }
                else -> {
                }
            }
        }
        // Runs right after the ACL coroutine is launched, not after it completes.
        getUserProperty(model)
    }

    /**
     * Applies the scheduling flag and the camera attributes and limit from the feature list to the
     * user. It then stores and persists the ACL response passed in and signals completion on
     * userPermission. A failed feature request posts nothing, so observers of userPermission are
     * never notified.
     */
    private fun getFeatures(
        userModel: UserModel,
        userPermissionResponse: UserPermissionResponse?
    ) {
        GlobalScope.launch {
            val userUid = CommonMethods.globalUserId
            val result = authRepo.getFeatures(userUid)
            when (result) {
                is ResultWrapper.Success -> {
                    val featureResponse = result.value
                    // A null list is skipped. Names match case-insensitively, a null limit becomes
                    // 0, and if several entries share a name the last one wins.
                    featureResponse?.forEach { feature ->
                        if (feature.name.equals("eventScheduling", ignoreCase = true)) {
                            userModel.user.setSchedulingEnable(feature.enabled ?: false)
                        }
                        if (feature.name.equals("cameras", ignoreCase = true)){
                            userModel.user.setSupportedCameraObject(feature.attributes)
                            userModel.user.cameraLimit = feature.limit?:0
                        }

                    }
                    Log.d(TAG, "getFeatures: "+userModel.user.timezone)
                    // The stored response may be null. Persisting only happens when it is
                    // non-null, so a null leaves whatever Paper already holds under this key.
                    userModel.user.userPermissionResponse = userPermissionResponse
                    try {
                        userModel.user.userPermissionResponse?.let {
                            Paper.book().write("userPermissionResponse", it)
                        }
                    } catch (e: PaperDbException) {
                        // A write failure is only logged; the completion event below is still
                        // posted.
                        Log.e("PaperDB", "Error writing data to PaperDB", e)
                    }

                    userPermission.postValue(SingleEvent(""))
                }

                else -> {
                }
            }
        }
    }
    /**
     * Looks up schedules by the camera settings hash and copies the "id" of the "events" and
     * "notifications" objects onto the camera settings. A missing or null key leaves that hash
     * unchanged.
     */
    fun getEventScheduleForCamera(camera: Camera) {
        val cameraId = camera.cameraSettings.hash
        GlobalScope.launch {
            val result = authRepo.getEventSchedule(cameraId)
            when (result) {
                is ResultWrapper.Success -> {
                    // Any parse error is swallowed, such as malformed JSON or an object without
                    // "id". Hashes set before the error stay set, so events can update while
                    // notifications do not.
                    try {
                        result.value?.let { responseBody ->
                            val obj = JSONObject(responseBody.string())

                            if (obj.has("events") && !obj.isNull("events")) {
                                val eventObject = obj.getJSONObject("events")
                                val eventHash = eventObject.getString("id")
                                camera.cameraSettings.scheduleHash = eventHash
                            }
                            if (obj.has("notifications") && !obj.isNull("notifications")) {
                                val notificationObject = obj.getJSONObject("notifications")
                                val notificationHash = notificationObject.getString("id")
                                camera.cameraSettings.setScheduleHashForNotification(notificationHash)
                            }
                        }
                    } catch (e: Exception) {

                    }
                }

                else -> {

                }
            }
        }

    }

    /**
     * Copies planId into plan_key, which getUserPlanInfo reads later. A missing retention key
     * passes an empty string to CCUtils.
     */
    private fun getUserProperty(userModel: UserModel) {
        GlobalScope.launch {
            val userUid = CommonMethods.globalUserId
            val result = authRepo.getUserProperty(userUid)
            when (result) {
                is ResultWrapper.Success -> {
                    val userPropertyResponse = result.value
                    userPropertyResponse?.let {
                        userModel.user.plan_key = userPropertyResponse.planId
                        userModel.user.mediaRetention =
                            CCUtils.getMediaRetention(userPropertyResponse.mediaRetention?.key ?: "")

                        // Only an explicit true enables; false or null both give DISABLED.
                        if(userPropertyResponse.eventsEnabled == true){
                            userModel.user.systemStatus = Enums.Status.ENABLED
                        }else{
                            userModel.user.systemStatus = Enums.Status.DISABLED
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Sends globalUserId as the key. A success with a null body posts nothing at all, unlike the
     * failure branch.
     */
    fun getFeatureUsageV1() {
        GlobalScope.launch {
            val apiKey = CommonMethods.globalUserId
            val result = authRepo.getFeatureUsageV1(apiKey)
            when (result) {
                is ResultWrapper.Success -> {
                    val response = result.value?.string()
                    response?.let { handleAddOnsResponse(it) }
                }
                else -> {
                    userAddOns.postValue(SingleEvent(ArrayList<UserPlanObject>()))
                }
            }
        }
    }
    /**
     * plan_key is null until something fills it, such as getUserProperty here; a null key is sent
     * as an empty string.
     */
    fun getUserPlanInfo(model: UserModel) {
        GlobalScope.launch {
            val result = authRepo.getUserPlanInfo(CommonMethods.globalUserId,model.user.plan_key?:"")
            when (result) {
                is ResultWrapper.Success -> {
                    val response = result.value
                    if (response != null) {
                        userPlanInfo.postValue(SingleEvent(response.string()))
                    }
                }
                else -> {
                }
            }
        }
    }
    /**
     * Builds up to three rows in the order Cloud AI, Ultra HD, CustomAi, as (label, consumed,
     * available, key). A missing or null count field counts as 0.
     */
    private fun handleAddOnsResponse(response: String) {
        var available = 0

        var consumed = 0
        val addOns = ArrayList<UserPlanObject>()

        val obj = JSONObject(response)
        userAddOnsCameraScreen.postValue(SingleEvent(response))

        // The Cloud AI row is added whenever "ai" is present, even when both counts are 0.
        if (obj.has("ai") && !obj.isNull("ai")) {
            val aiObj = obj.getJSONObject("ai")
            if (aiObj.has("totalAvailable") && !aiObj.isNull("totalAvailable")) {
                available = aiObj.getInt("totalAvailable")
            }
            if (aiObj.has("totalConsumed") && !aiObj.isNull("totalConsumed")) {
                consumed = aiObj.getInt("totalConsumed")
            }
            addOns.add(UserPlanObject("Cloud AI",consumed, available, "Ai"))
        }

        if (obj.has("uhd") && !obj.isNull("uhd")) {
            val aiObj = obj.getJSONObject("uhd")
            // The counters are shared across sections, so they are reset here; otherwise
            // {"ai":{"totalAvailable":5},"uhd":{}} would give Ultra HD an available count of 5.
            available = 0
            consumed = 0
            if (aiObj.has("totalAvailable") && !aiObj.isNull("totalAvailable")) {
                available = aiObj.getInt("totalAvailable")
            }
            if (aiObj.has("totalConsumed") && !aiObj.isNull("totalConsumed")) {
                consumed = aiObj.getInt("totalConsumed")
            }
            addOns.add(UserPlanObject("Ultra HD",consumed,available,  "Uhd"))
        }

        if (obj.has("customAi") && !obj.isNull("customAi")) {
            val aiObj = obj.getJSONObject("customAi")
            available = 0
            consumed = 0
            if (aiObj.has("totalAvailable") && !aiObj.isNull("totalAvailable")) {
                available = aiObj.getInt("totalAvailable")
            }
            if (aiObj.has("totalConsumed") && !aiObj.isNull("totalConsumed")) {
                consumed = aiObj.getInt("totalConsumed")
            }
            // Unlike the other rows, CustomAi is listed only with a non-zero count;
            // {"customAi":{"totalAvailable":0,"totalConsumed":0}} adds nothing.
            if (consumed>0 || available>0) {
                addOns.add(UserPlanObject("CustomAi",consumed, available,   "CustomAi"))
            }
        }

        // Posted even when the list is empty.
        userAddOns.postValue(SingleEvent(addOns))
    }

    /**
     * The getters expose each mutable holder only as read-only LiveData.
     */
    fun getUserPermissionLiveData(): LiveData<SingleEvent<String>> {
        return userPermission
    }

    fun getUserAddOnsLiveData(): LiveData<SingleEvent<ArrayList<UserPlanObject>>> {
        return userAddOns
    }

    fun getUserAddOnsCameraScreenLiveData(): LiveData<SingleEvent<String>> {
        return userAddOnsCameraScreen
    }
    fun getUserPlanInfoLiveData(): LiveData<SingleEvent<String>> {
        return userPlanInfo
    }
}
