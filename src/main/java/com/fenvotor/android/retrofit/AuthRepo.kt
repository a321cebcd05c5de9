/*
 * Wraps each remote call of the app in a suspend method that hands ApiService the stored bearer
 * token, and sometimes the device id, and returns a ResultWrapper. Every method passes a lambda to
 * safeApiCall and maps its four outcomes, Success, GenericError, NetworkError and
 * SocketTimeOutError, back into a ResultWrapper of the declared type. Methods differ in one main
 * way: some copy code and errorJson from a GenericError, while others build a bare GenericError()
 * and drop them. accessToken and deviceId are filled when the repo is built and are replaced only
 * by updateAuthToke. The file ends with ErrorType, a small sealed set of error kinds.
 */
package com.fenvotor.android.retrofit

import android.content.Context
import android.util.Log

import androidx.compose.foundation.text.AppHelpers
import com.fenvotor.android.controller.activity.apirequest.SyncEdgeRecordingRequest
import com.fenvotor.android.controller.activity.eventexplorer.model.BoundingBoxModel
import com.fenvotor.android.controller.activity.filter.response.FilterArrayResponse
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.model.UserPermissionResponse
import com.fenvotor.android.controller.activity.model.userGroup.GroupResponse
import com.fenvotor.android.controller.activity.model.userproperty.UserPropertyResponse
import com.fenvotor.android.controller.activity.newcamera.apirequest.AddNewCameraRequestModel
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticDataApiRequest
import com.fenvotor.android.controller.activity.newcamera.apirequest.ImageData
import com.fenvotor.android.controller.activity.newcamera.apirequest.PretestConnectionRequest
import com.fenvotor.android.controller.activity.newcamera.apirequest.RecordProfile
import com.fenvotor.android.controller.activity.newcamera.apirequest.ScheduleUpdateRequest
import com.fenvotor.android.controller.activity.newcamera.apirequest.UpdateGeneralConfigurationRequest
import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import com.fenvotor.android.controller.response.addcamera.CameraObject
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.model.export.ExportListResponse
import com.fenvotor.android.model.export.ExportListResponseItem
import com.fenvotor.android.model.features.FeatureResponse
import com.fenvotor.android.model.request.MediaDownloadRequest
import com.google.gson.JsonObject

import java.util.ArrayList

import okhttp3.ResponseBody
import retrofit2.Response

/**
 * One instance holds the token and device id it sends with every request, so all calls made
 * through it share those values. Calling updateAuthToke changes them for every later request from
 * that instance. The Context is kept only to rebuild them.
 */
class AuthRepo(val apiService: ApiService, private val context: Context) {

    /**
     * Holds the Authorization value handed to ApiService. It is built by
     * AppHelpers.appendAccessToken from a StringBuilder that starts with "Bearer ". The private
     * setter means only this class can replace it, through the init block and updateAuthToke.
     */
    var accessToken: String = AppHelpers.appendAccessToken(context, StringBuilder("Bearer "))
        private set
    /**
     * Device id from IdentityManager. Only fetchUserId and getNotificationEmail send it. The
     * private setter lets only updateAuthToke and the init block change it.
     */
    var deviceId = IdentityManager.getDeviceId(context)
        private set

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * after both fields are set and assigns them the same lookups a second time. Any change to how
     * the token is built has to be made here, in the initializers and in updateAuthToke alike.
     */
    init {
        accessToken = AppHelpers.appendAccessToken(context, StringBuilder("Bearer "))
        deviceId = IdentityManager.getDeviceId(context)
    }

    /**
     * Rereads the token and device id from the Context and overwrites both fields. It must run
     * after a login or token change, or later requests keep sending the old value. Requests
     * already started are not affected.
     */
    fun updateAuthToke() {
        accessToken = AppHelpers.appendAccessToken(context, StringBuilder("Bearer "))
        deviceId = IdentityManager.getDeviceId(context)
    }

    /**
     * Fetches the ACL for an account through the same ApiService method that callUerAclApi uses,
     * passing the token as a named argument. A GenericError is rebuilt without its code or
     * errorJson, so callers can't tell one server failure from another.
     */
    suspend fun accountFeatures(accountId: String): ResultWrapper<UserPermissionResponse> {
        // The when is an expression over a sealed result, so it needs no else branch. A new
        // ResultWrapper subtype would stop every method in this file from compiling until it is
        // handled.
        return when (val result =
            safeApiCall { apiService.callUserAclApi(accountId, accessToken = accessToken) }) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Creates a user group in the given account. The token is passed positionally after two named
     * arguments, which Kotlin allows here because it is the last parameter in ApiService's order.
     * A server error reaches the caller only as a bare GenericError().
     */
    suspend fun addGroup(
        accountId: String,
        addGroupApiRequest: UserGroupViewModel.AddGroupApiRequest,
    ): ResultWrapper<ResponseBody> {
        return when (val result =
            safeApiCall(
                apiCall = {
                    apiService.addGroupName(
                        account_id = accountId,
                        addGroupApiRequest = addGroupApiRequest,
                        accessToken
                    )
                })) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Sends the new camera model for the account and returns the created CameraObject on success.
     * On GenericError it keeps both code and errorJson, so the add-camera screen can read the
     * server's reply body.
     */
    suspend fun addNewCameraRequest(
        accountId: String,
        addNewCameraRequestModel: AddNewCameraRequestModel,
    ): ResultWrapper<CameraObject> {
        return when (val result =
            safeApiCall(
                apiCall = {
                    apiService.addNewCameraRequest(
                        accountId, addNewCameraRequestModel, accessToken
                    )
                })) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = result.code,
                errorJson = result.errorJson
            )
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Requests an event carousel image sized width by height with the given bounding boxes drawn
     * in, and returns the raw body so the caller can decode the image bytes. The boxes list is
     * passed as given, with no copy made. Error details are dropped.
     */
    suspend fun animateCourselImage(
        accountID: String,
        cameraId: String,
        eventId: String,
        width: Int,
        height: Int,
        boundingBoxes: ArrayList<BoundingBoxModel>
    ): ResultWrapper<ResponseBody> {
        // The lambda is not run here. safeApiCall decides when to invoke it and turns any thrown
        // error or failed response into one of the four ResultWrapper cases.
        return when (val result = safeApiCall {
            apiService.getEventCarouselImageWithBoundingBox(
                accountID, cameraId, eventId, width, height, boundingBoxes, accessToken
            )
        }) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Assigns groups to one camera, identified by camera id alone with no account id. Returns the
     * raw body, and failures lose their code and errorJson.
     */
    suspend fun assignGroupsToCamera(
        cameraId: String,
        assignGroupToCameraRequest: UserGroupViewModel.AssignGroupToCameraRequest,
    ): ResultWrapper<ResponseBody> {
        return when (val result =
            safeApiCall(
                apiCall = {
                    apiService.assignGroupsToCamera(
                        camera_id = cameraId,
                        assignGroupToCameraRequest = assignGroupToCameraRequest,
                        accessToken
                    )
                })) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }


    /**
     * Fetches permissions for a user id. It calls the same ApiService method as accountFeatures,
     * passing the id as the first argument, so the two methods differ only in their parameter name
     * and in how they pass the token.
     */
    suspend fun callUerAclApi(userId: String): ResultWrapper<UserPermissionResponse> {
        return when (val result = safeApiCall { apiService.callUserAclApi(userId, accessToken) }) {

            is ResultWrapper.Success -> {
                // Unwraps and rewraps the value, so the caller gets a new Success holding the same
                // UserPermissionResponse instance.
                val response = result.value
                ResultWrapper.Success(response)

            }

            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    /**
     * Posts a filter for the account and returns the server's copy of it. The returned
     * FilterResponse comes from the reply and may differ from the one passed in, for example by
     * carrying a server-assigned id. Error details are dropped.
     */
    suspend fun createFilter(
        account_id: String,
        filterResponse: FilterResponse
    ): ResultWrapper<FilterResponse> {
        return when (val result =
            safeApiCall { apiService.createFilter(account_id, filterResponse, accessToken) }) {
            is ResultWrapper.Success -> {
                val response = result.value
                ResultWrapper.Success(response)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    /**
     * Lists the filters stored for an account. The whole FilterArrayResponse is returned unchanged
     * inside Success.
     */
    suspend fun createdFilterList(accountId: String): ResultWrapper<FilterArrayResponse> {
        return when (val result = safeApiCall { apiService.createdFilterList(accountId,accessToken) }) {
            is ResultWrapper.Success -> {
                val response = result.value
                ResultWrapper.Success(response)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Deletes a camera by id. It is the only delete here that keeps code and errorJson on
     * GenericError, so callers can tell a refused delete from other failures.
     */
    suspend fun deleteCamera(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val result = safeApiCall { apiService.deleteCamera(cameraId,accessToken) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(result.value)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    /**
     * Deletes one filter of an account. The raw body is returned on success. A GenericError loses
     * its details, so a missing filter and a refused delete look the same to the caller.
     */
    suspend fun deleteFilter(account_id: String, filter_id: String): ResultWrapper<ResponseBody> {
        return when (val result =
            safeApiCall { apiService.deleteFilter(account_id, filter_id, accessToken) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(result.value)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    /**
     * Deletes a group by its numeric id within the account. Unlike the string ids used elsewhere,
     * groupId is an Int and is passed as is to ApiService.
     */
    suspend fun deleteGroup(accountId: String, groupId: Int): ResultWrapper<ResponseBody> {
        return when (val result = safeApiCall { apiService.deleteGroup(accountId, groupId, accessToken) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(result.value)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    /**
     * Loads the current user by token and device id and returns the raw body for the caller to
     * parse. Both values are read from the fields when the request runs, so updateAuthToke must
     * have run after login for the right user to come back.
     */
    suspend fun fetchUserId(): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.fetchUser(accessToken, deviceId)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            is ResultWrapper.SocketTimeOutError -> {
                // The timeout and network cases are objects, so returning the matched value gives
                // the caller the same singleton that the other methods build by name.
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    /**
     * Reads a camera's analytics settings as a raw body. Keeps code and errorJson on failure, like
     * the capability and job calls below, so the camera settings screens can show the server's
     * error.
     */
    suspend fun getCameraAnalytics(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.getCameraAnalytics(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // Passes code positionally and errorJson by name, which matches the order of
                // GenericError's parameters. Swapping them would not compile only if their types
                // differ.
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            is ResultWrapper.SocketTimeOutError -> {
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    /**
     * Reads what the camera supports as a raw body. Same error mapping as getCameraAnalytics:
     * GenericError keeps code and errorJson, and the other two cases pass through unchanged.
     */
    suspend fun getCameraCapabilities(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.getCameraCapabilities(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            is ResultWrapper.SocketTimeOutError -> {
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    /**
     * Lists a camera's jobs as a raw body, with the same result mapping as the two methods above.
     */
    suspend fun getCameraJobs(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.getCameraJobs(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            is ResultWrapper.SocketTimeOutError -> {
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    /**
     * Asks the server to prepare a media download for the camera described by the request, and
     * returns one ExportListResponseItem, the same item type that getExportList returns in bulk.
     * Error details are dropped.
     */
    suspend fun downloadMedia(cameraId: String, mediaDownloadRequest: MediaDownloadRequest): ResultWrapper<ExportListResponseItem> {
        return when (val response = safeApiCall {
            apiService.downloadMedia(cameraId, mediaDownloadRequest, accessToken)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            is ResultWrapper.SocketTimeOutError -> {
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    /**
     * Fetches a snapshot for a camera with bounding boxes drawn in. It sends two credentials: the
     * token argument chosen by the caller and the repo's own accessToken. Their order in the call
     * must follow ApiService's parameter list.
     */
    suspend fun getCameraSnapShot(
            cameraId: String,
            token: String,
            boundingBoxList: ArrayList<BoundingBoxModel>
    ): ResultWrapper<ResponseBody> {
        Log.e("sending=>",token)
        return when (val result = safeApiCall {
            apiService.getCameraSnapShot(cameraId, token, boundingBoxList, accessToken)
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            // Matching an object without is compares by equality, which for a singleton object
            // matches the same cases as an is check, so these branches behave like the is branches
            // in other methods.
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * Reads the event schedule of a camera as a raw body. updateEventSchedule writes it back.
     * Failures here lose their details.
     */
    suspend fun getEventSchedule(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val result = safeApiCall {
            apiService.getEventScheduleForCamera(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }


    /**
     * The declared type allows a null ExportListResponse inside Success, so callers must check the
     * value before using it even when the call succeeded.
     */
    suspend fun getExportList(cameraId: String): ResultWrapper<ExportListResponse?> {
        return when (val result = safeApiCall {
            apiService.getExportList(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * Returns usage figures for a camera as a raw, nullable body. Success does not promise a
     * non-null value, so check before reading it.
     */
    suspend fun getFeatureUsageV1(cameraId: String): ResultWrapper<ResponseBody?> {
        return when (val result = safeApiCall {
            apiService.getFeatureUsageV1(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * Loads the feature set for a camera as a FeatureResponse that may be null inside Success.
     * Server errors reach the caller as a bare GenericError().
     */
    suspend fun getFeatures(cameraId: String): ResultWrapper<FeatureResponse?> {
        return when (val result = safeApiCall {
            apiService.getFeatures(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * Loads groups matching the query string, which is handed to ApiService unchanged. Any
     * encoding or format of the query is up to the caller.
     */
    suspend fun getGroupList(groupQuery: String): ResultWrapper<GroupResponse> {
        // The explicit type on the when subject fixes safeApiCall's type parameter to
        // GroupResponse, which keeps Success.value typed without a cast.
        return when (val resultWrapper: ResultWrapper<GroupResponse> =
            safeApiCall { apiService.getGroupList(groupQuery, accessToken) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    /**
     * Fetches hardware cloud events for the token's user and takes no arguments, so the result
     * depends only on who accessToken belongs to.
     */
    suspend fun getHardwareCloudEvent(): ResultWrapper<ResponseBody> {
        return when (val resultWrapper: ResultWrapper<ResponseBody> =
            safeApiCall { apiService.getHardwareCloudEvent(accessToken) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    /**
     * The ApiService call receives mediaQuery first, then typeQuery and typeFilter. That order
     * differs from this method's own parameter list, so a caller that passes values by position
     * must follow this method's order, and both sides must be changed together.
     */
    suspend fun getMediaTypes(typeQuery: String, typeFilter: String, mediaQuery: String): ResultWrapper<ResponseBody> {
        return when (val resultWrapper: ResultWrapper<ResponseBody> =
            safeApiCall { apiService.getMediaTypes(mediaQuery, typeQuery, typeFilter, accessToken) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    /**
     * Loads notification email settings for the query. Server errors are reported only as a bare
     * GenericError().
     */
    suspend fun getNotificationEmail(emailQuery: String): ResultWrapper<ResponseBody> {
        return when (val resultWrapper: ResultWrapper<ResponseBody> =
            safeApiCall {
                // Like fetchUserId, this also sends the device id.
                apiService.getNotificationEmail(emailQuery, accessToken, deviceId)
            }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    /**
     * Reads notification settings for the query. Unlike getNotificationEmail, it keeps code and
     * errorJson on GenericError, which matches updateNotificationV3's error mapping.
     */
    suspend fun getNotificationV3(notificationQuery: String): ResultWrapper<ResponseBody> {
        return when (val resultWrapper: ResultWrapper<ResponseBody> =
            safeApiCall {
                apiService.getNotificationV3(notificationQuery, accessToken)
            }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError(resultWrapper.code, errorJson = resultWrapper.errorJson)
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    /**
     * Reads the feature list of one sub user within an account. The request is stored in a typed
     * variable first and then passed to safeApiCall, which behaves the same as passing the lambda
     * inline.
     */
    suspend fun getSubUserFeatures(
        accountId: String, userId: String
    ): ResultWrapper<ResponseBody> {
        // Declaring the lambda type as suspend () -> Response<ResponseBody> fixes what safeApiCall
        // wraps, so response below is a ResultWrapper<ResponseBody>.
        val call: suspend () -> Response<ResponseBody> = {
            apiService.getSubUserFeatures(
                accountId,
                userId,
                accessToken
            )
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    /**
     * Reads the plan details for an account and plan id as a raw body. Every failure is flattened
     * to one of the three error cases, and server error details are lost.
     */
    suspend fun getUserPlanInfo(
        account_id: String, planId: String
    ): ResultWrapper<ResponseBody> {
        val call: suspend () -> Response<ResponseBody> = {
            apiService.getUserPlanInfo(
                account_id,
                planId, accessToken
            )
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    /**
     * Loads stored properties for a user. The value inside Success may be null, as the declared
     * lambda type allows a null body.
     */
    suspend fun getUserProperty(
        userId: String
    ): ResultWrapper<UserPropertyResponse?> {
        // The nullable element type here has to match the method's return type, or the Success
        // branch would not type-check.
        val call: suspend () -> Response<UserPropertyResponse?> = {
            apiService.getUserProperty(userId, accessToken)
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    /**
     * Tests a camera connection with the given protocol name before the camera is saved. It
     * returns the parsed test result on success. The protocol name is the first argument, so
     * ApiService chooses the endpoint variant from it.
     */
    suspend fun preTestConnection(
        protocolName: String,
        pretestConnectionRequest: PretestConnectionRequest
    ): ResultWrapper<PreTestConnectionApResponse> {
        val call: suspend () -> Response<PreTestConnectionApResponse> = {
            apiService.pretestConnection(
                protocolName,
                pretestConnectionRequest,
                accessToken
            )
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // Keep the error code and body so the caller can show the server's reason
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    /**
     * Asks the server to reconfigure a camera by id and returns the raw body. GenericError keeps
     * code and errorJson so the caller can report why the request was refused.
     */
    suspend fun reconfigureCamera(cameraId: String): ResultWrapper<ResponseBody> {
        val call: suspend () -> Response<ResponseBody> = {
            apiService.reconfigureCamera(cameraId, accessToken)
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    /**
     * Syncs recordings between a camera and the given edge id using the request body. Errors come
     * back without code or errorJson, so every server failure looks the same to the caller.
     */
    suspend fun syncEdgeRecording(
        cameraId: String,
        edgeId: String,
        request: SyncEdgeRecordingRequest
    ): ResultWrapper<ResponseBody> {
        val call: suspend () -> Response<ResponseBody> = {
            apiService.syncEdgeRecording(cameraId, edgeId, request, accessToken)
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    /**
     * Reruns a connection test for an existing id and returns the same response type as
     * preTestConnection. Here both code and errorJson are copied from any GenericError.
     */
    suspend fun testConnectionApi(id: String): ResultWrapper<PreTestConnectionApResponse> {
        // The token is read from accessToken each time the call runs, so a token refreshed by
        // updateAuthToke between calls is picked up without rebuilding the repo.
        return when (val response = safeApiCall { apiService.testConnectionApi(id,accessToken) }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Sends analytic settings for a camera. Keeps code and errorJson on failure, so a rejected
     * settings change can be shown with the server's message.
     */
    suspend fun updateAnalytics(
        cameraId: String,
        analyticData: AnalyticDataApiRequest
    ): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.updateAnalytics(
                cameraId,
                analyticData,
                accessToken
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }



    /**
     * Sends the same AnalyticDataApiRequest type as updateAnalytics but through a separate
     * ApiService endpoint. The parameter is named jsonObject, but it is not a JsonObject. The
     * error mapping matches updateAnalytics.
     */
    suspend fun updateAnalyticsMDA(
        cameraId: String,
        jsonObject: AnalyticDataApiRequest
    ): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.updateAnalyticsMDA(
                cameraId,
                jsonObject,
                accessToken
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Updates a saved camera's connection details using the same request type as
     * preTestConnection. It returns the raw body on success and copies the server's code and
     * errorJson on failure.
     */
    suspend fun updateCameraInfo(
        cameraId: String,
        pretestConnectionRequest: PretestConnectionRequest
    ): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.updateCameraInfo(
                cameraId,
                pretestConnectionRequest,
                accessToken
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }

    }

    /**
     * Writes the event schedule that getEventSchedule reads. Unlike the read, failures here keep
     * code and errorJson.
     */
    suspend fun updateEventSchedule(
        cameraId: String,
        scheduleUpdateRequest: ScheduleUpdateRequest
    ): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.updateEventSchedule(
                cameraId,
                scheduleUpdateRequest,
                accessToken
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Updates a filter for a user and camera and returns the server's FilterResponse. Error
     * details are dropped, as in createFilter and deleteFilter.
     */
    suspend fun updateFilter(
        userId: String,
        cameraId: String,
        filterResponse: FilterResponse
    ): ResultWrapper<FilterResponse> {
        return when (val response = safeApiCall {
            apiService.updateFilter(
                userId,
                cameraId,
                filterResponse,
                accessToken
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Each call reads the token inside the safeApiCall block, when the request runs.
     */
    suspend fun updateRecordProfile(
        cameraId: String,
        profileId: String,
        request: RecordProfile
    ): ResultWrapper<ResponseBody?> {
        // Updates one record profile of a camera. Success may hold a null body, so callers must
        // not assume a value even when the call succeeded.
        return when (val result = safeApiCall {
            apiService.updateRecordProfile(
                cameraId,
                profileId,
                request,
                accessToken
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * Sends a free-form Gson JsonObject as the notification settings. Here the token is passed
     * before the body, the reverse of most calls in this file, following ApiService's parameter
     * order.
     */
    suspend fun updateNotificationV3(
        cameraId: String,
        json: JsonObject
    ): ResultWrapper<ResponseBody?> {
        return when (val result = safeApiCall {
            apiService.updateNotificationV3(
                cameraId,
                accessToken,
                json
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * Uploads image settings for a camera and returns a possibly null raw body. GenericError keeps
     * code and errorJson for the caller.
     */
    suspend fun updateImageData(
        cameraId: String,
        imageData: ImageData
    ): ResultWrapper<ResponseBody?> {
        return when (val result = safeApiCall {
            apiService.updateImageData(
                cameraId,
                imageData,
                accessToken
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * This method's parameters come in the order request, cameraId, userId, but ApiService
     * receives cameraId, userId, request. Keep the named mapping in sync if either signature
     * changes. Errors are flattened to a bare GenericError().
     */
    suspend fun updateGroupName(
        updateCameraLabelRequest: UserGroupViewModel.UpdateCameraLabelRequest,
        cameraId: String,
        userId: Int
    ): ResultWrapper<ResponseBody?> {
        return when (val result = safeApiCall {
            apiService.updateGroupName(
                cameraId,
                userId,
                updateCameraLabelRequest,
                accessToken
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * Sends general camera settings with the token placed between the camera id and the body, as
     * in updateNotificationV3. Copies code and errorJson on failure.
     */
    suspend fun updateGeneralConfiguration(
        cameraId: String,
        updateGeneralConfigurationRequest: UpdateGeneralConfigurationRequest
    ): ResultWrapper<ResponseBody?> {
        return when (val result = safeApiCall {
            apiService.updateGeneralConfiguration(
                cameraId,
                accessToken,
                updateGeneralConfigurationRequest
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }
}

/**
 * A sealed set of error kinds: two singleton objects for a timeout and a network failure, plus a
 * GenericError that can carry a message. Because it is sealed, a when over an ErrorType needs no
 * else branch.
 */
sealed class ErrorType {
    object SocketTimeout: ErrorType()

    object NetworkError: ErrorType()

    /**
     * Being a data class, two instances with the same error string are equal. The message defaults
     * to null, so GenericError() stands for a failure with no text.
     */
    data class GenericError(
            val error: String? = null
    ): ErrorType()
}
