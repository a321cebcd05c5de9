/*
 * Declares the Retrofit interface the app uses to reach its backend REST endpoints for
 * authorization, cameras, analytics, schedules, exports, images, features, accounts, groups and
 * saved filters. Retrofit generates the implementation from the annotations, so each method
 * becomes one HTTP request built from its path, query, header and body parameters. Every method is
 * a suspend function returning Response, so a non-2xx status comes back as a value the caller must
 * check with isSuccessful, while network and conversion failures are thrown. Each call takes the
 * access token as an explicit Authorization argument, so callers must pass it on every request.
 */
package com.fenvotor.android.retrofit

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
import com.fenvotor.android.model.export.ExportListResponse
import com.fenvotor.android.model.export.ExportListResponseItem
import com.fenvotor.android.model.features.FeatureResponse
import com.fenvotor.android.model.request.MediaDownloadRequest
import com.google.gson.JsonObject

import java.util.ArrayList

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths without a leading slash are appended to the base URL's own path, while paths starting with
 * "/" (pretest, groups, jobs) resolve against the host root and drop any path segment in the base
 * URL, so changing either form changes the final URL.
 */
interface ApiService {

    /**
     * Retrofit leaves out a header whose value is null, so a null token or device id sends the
     * request without that header rather than failing locally.
     */
    @GET("v1/authorizeV2")
    suspend fun fetchUser(
        @Header("Authorization") accessToken: String?,
        @Header("X-Device-Id") deviceToken: String?
    ): Response<ResponseBody>

    /**
     * Retrofit URL-encodes protocolName into the path; on an error status body() is null and the
     * payload must be read from errorBody().
     */
    @POST("/v1/pretest/{protocol}")
    suspend fun pretestConnection(
        @Path("protocol") protocolName: String, @Body pretestConnectionRequest: PretestConnectionRequest,
        @Header("Authorization") accessToken: String?
    ): Response<PreTestConnectionApResponse>

    /**
     * The account id fills the path and the parsed CameraObject is returned on success.
     */
    @POST("/v1/users/{account_id}/cameras")
    suspend fun addNewCameraRequest(
        @Path("account_id") account_id: String, @Body addNewCameraRequestModel: AddNewCameraRequestModel,
        @Header("Authorization") accessToken: String?
    ): Response<CameraObject>

    @DELETE("v1/cameras/{camera_id}")
    suspend fun deleteCamera(
        @Path("camera_id") cameraId: String,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Shares its URL with the PUT below.
     */
    @GET("v1/cameras/{camera_id}/notificationsV3")
    suspend fun getNotificationV3(
        @Path("camera_id") cameraId: String,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * The body is a free-form Gson JsonObject, so its shape is not checked by the compiler and
     * must match what the GET returns.
     */
    @PUT("v1/cameras/{camera_id}/notificationsV3")
    suspend fun updateNotificationV3(
        @Path("camera_id") cameraId: String,
        @Header("Authorization") accessToken: String?, @Body jsonObject: JsonObject
    ): Response<ResponseBody>

    /**
     * Takes only the token; the URL is fixed.
     */
    @GET("v1/defaults/eventsV2")
    suspend fun getHardwareCloudEvent(
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Like fetchUser, this sends the device id header as well as the token.
     */
    @GET("v1/usersV2/{user_uuid}/emails")
    suspend fun getNotificationEmail(
        @Path("user_uuid") user_uuid: String, @Header("Authorization") accessToken: String?,
        @Header("X-Device-Id") deviceToken: String?
    ): Response<ResponseBody>

    /**
     * Reads the analytics that the two PUT methods below replace.
     */
    @GET("v1/cameras/{camera_id}/analytics")
    suspend fun getCameraAnalytics(
        @Path("camera_id") cameraId: String, @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Sends the typed AnalyticDataApiRequest as the PUT body.
     */
    @PUT("v1/cameras/{camera_id}/analytics")
    suspend fun updateAnalytics(
        @Path("camera_id") cameraId: String,
        @Body analyticData: AnalyticDataApiRequest, @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Uses the same URL, verb and body type as updateAnalytics, so the two requests are identical
     * on the wire and differ only in name.
     */
    @PUT("v1/cameras/{camera_id}/analytics")
    suspend fun updateAnalyticsMDA(
        @Path("camera_id") cameraId: String,
        @Body jsonObject: AnalyticDataApiRequest, @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Reuses the PretestConnectionRequest model from pretestConnection as the body for an existing
     * camera's connection.
     */
    @PUT("v1/cameras/{camera_id}/connection")
    suspend fun updateCameraInfo(
        @Path("camera_id") cameraId: String,
        @Body recordiProfile: PretestConnectionRequest,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * record_profile_type picks the last path segment, so a value x sends the PUT to
     * v1/cameras/{camera_id}/recording/x.
     */
    @PUT("v1/cameras/{camera_id}/recording/{record_profile_type}")
    suspend fun updateRecordProfile(
        @Path("camera_id") cameraId: String,
        @Path("record_profile_type") record_profile_type: String,
        @Body recordiProfile: RecordProfile,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    @GET("v1/cameras/{camera_id}/schedules")
    suspend fun getEventScheduleForCamera(
        @Path("camera_id") camera_id: String?,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Replaces the schedules read by getEventScheduleForCamera.
     */
    @PUT("v1/cameras/{camera_id}/schedules")
    suspend fun updateEventSchedule(
        @Path("camera_id") cameraId: String,
        @Body scheduleUpdateRequest: ScheduleUpdateRequest,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>


    /**
     * Parsed straight into ExportListResponse by the converter.
     */
    @GET("v1/cameras/{camera_id}/exports")
    suspend fun getExportList(
        @Path("camera_id") camera_id: String?,
        @Header("Authorization") accessToken: String?
    ): Response<ExportListResponse>


    /**
     * Posts to the same exports URL as the GET above but returns a single ExportListResponseItem
     * rather than the list.
     */
    @POST("v1/cameras/{camera_id}/exports")
    suspend fun downloadMedia(
        @Path("camera_id") camera_id: String?,
        @Body mediaDownloadRequest: MediaDownloadRequest,
        @Header("Authorization") accessToken: String?
    ): Response<ExportListResponseItem>


    /**
     * time goes into the query string, where a null value is dropped, and the bounding boxes are
     * serialized by the converter as a JSON array body.
     */
    @POST("v1/cameras/{camera_id}/snapshot")
    suspend fun getCameraSnapShot(
        @Path("camera_id") camera_id: String?,
        @Query("time") start: String?, @Body boundingArray: ArrayList<BoundingBoxModel>,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * frames and width are Ints converted to text in the query; a null start or end is left out of
     * the URL.
     */
    @POST("v1/cameras/{camera_id}/carousel")
    suspend fun getEventCarouselImageWithBoundingBox(
        @Path("camera_id") camera_id: String?,
        @Query("start") start: String?, @Query("end") end: String?,@Query("frames") frames:Int,@Query("width") width:Int,
        @Body boundingArray: ArrayList<BoundingBoxModel>,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * startTime and endTime are non-null, so both query parameters are always sent.
     */
    @GET("v1/cameras/{camera_id}/availabilities")
    suspend fun getMediaTypes(
        @Path("camera_id") camera_id: String?,@Query("start") startTime:String,@Query("end") endTime:String,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>


    /**
     * Unlike most methods here, the token is a non-null String, so the caller has to resolve it
     * before calling.
     */
    @GET("v1/cameras/{camera_id}/capabilities")
    suspend fun getCameraCapabilities(
        @Path("camera_id") cameraId: String, @Header("Authorization") accessToken: String
    ): Response<ResponseBody>

    /**
     * Tests an already added camera and returns the same response type as pretestConnection.
     */
    @POST("v1/cameras/{camera_id}/test")
    suspend fun testConnectionApi(
        @Path("camera_id") cameraId: String,
        @Header("Authorization") accessToken: String?
    ): Response<PreTestConnectionApResponse>

    /**
     * POST with no body on the bare camera URL; the same URL takes PUT for
     * updateGeneralConfiguration and DELETE for deleteCamera, so the verb alone selects the
     * action.
     */
    @POST("v1/cameras/{camera_id}")
    suspend fun reconfigureCamera(
        @Path("camera_id") cameraId: String,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * The token header comes before the body here; the order of annotated parameters does not
     * change the request.
     */
    @PUT("v1/cameras/{camera_id}")
    suspend fun updateGeneralConfiguration(
        @Path("camera_id") cameraId: String, @Header("Authorization") accessToken: String?,
        @Body updateGeneralConfigurationRequest: UpdateGeneralConfigurationRequest
    ): Response<ResponseBody>


    /**
     * Sends ImageData as the PUT body for the camera's image endpoint.
     */
    @PUT("v1/cameras/{camera_id}/image")
    suspend fun updateImageData(
        @Path("camera_id") cameraId: String,
        @Body imageData: ImageData,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * The body type is declared nullable, so callers must handle a null body even when the call
     * succeeds.
     */
    @GET("v1/users/{user_id}/features")
    suspend fun getFeatures(
        @Path("user_id") user_id: String?,
        @Header("Authorization") accessToken: String?
    ): Response<FeatureResponse?>


    /**
     * The path key is account_id even though the parameter is named user_id; only the annotation
     * value decides the URL.
     */
    @GET("v1/users/{account_id}/features-usage")
    suspend fun getFeatureUsageV1(
        @Path("account_id") user_id: String,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>


    /**
     * Both ids fill path segments, so neither may be null when the call is made.
     */
    @GET("v1/accounts/{account_id}/plans/{plan_id}")
    suspend fun getUserPlanInfo(
        @Path("account_id") user_id: String?,
        @Path("plan_id") plan_id: String?,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Returns UserPropertyResponse with a nullable body, as in getFeatures.
     */
    @GET("v1/accounts/{account_id}")
    suspend fun getUserProperty(
        @Path("account_id") user_id: String?,
        @Header("Authorization") accessToken: String?
    ): Response<UserPropertyResponse?>

    /**
     * Targets one sub-user's ACL under an account, while callUserAclApi below reads the ACL by
     * user uuid.
     */
    @GET("v1/accounts/{account_id}/users/{subuser_id}/acl")
    suspend fun getSubUserFeatures(
        @Path("account_id") account_id: String,
        @Path("subuser_id") subuser_id: String, @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Takes a non-null token and returns the parsed UserPermissionResponse.
     */
    @GET("v1/users/{user_uuid}/acl")
    suspend fun callUserAclApi(
        @Path("user_uuid") userUuid: String,
        @Header("Authorization") accessToken: String
    ): Response<UserPermissionResponse>

    /**
     * The request models are nested in UserGroupViewModel, so editing those classes changes the
     * JSON sent here.
     */
    @POST("/v1/accounts/{account_id}/groups")
    suspend fun addGroupName(
        @Path("account_id") account_id: String,
        @Body addGroupApiRequest: UserGroupViewModel.AddGroupApiRequest,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * group_id is an Int that Retrofit turns into text for the path.
     */
    @PUT("/v1/accounts/{account_id}/groups/{group_id}")
    suspend fun updateGroupName(
        @Path("account_id") account_id: String, @Path("group_id") group_id: Int,
        @Body updateCameraLabelRequest: UserGroupViewModel.UpdateCameraLabelRequest,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Sends the group assignment for one camera under the camera URL rather than the account.
     */
    @PUT("v1/cameras/{camera_id}/groups")
    suspend fun assignGroupsToCamera(
        @Path("camera_id") camera_id: String,
        @Body assignGroupToCameraRequest: UserGroupViewModel.AssignGroupToCameraRequest,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Uses the same root-relative groups URL as addGroupName.
     */
    @GET("/v1/accounts/{account_id}/groups")
    suspend fun getGroupList(
        @Path("account_id") user_id: String?,
        @Header("Authorization") accessToken: String?
    ): Response<GroupResponse>


    /**
     * Deletes by the same account and Int group id pair used by updateGroupName.
     */
    @DELETE("/v1/accounts/{account_id}/groups/{group_id}")
    suspend fun deleteGroup(
        @Path("account_id") account_id: String,
        @Path("group_id") group_id: Int, @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Root-relative like the group endpoints, so it also ignores any path in the base URL.
     */
    @GET("/v1/cameras/{camera_id}/jobs")
    suspend fun getCameraJobs(
        @Path("camera_id") camera_id: String, @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * The parameter named account_id fills the camera_id segment, and disk_type picks the disk
     * whose recordings are exported.
     */
    @POST("v1/cameras/{camera_id}/disk/{disk_type}/recordings/export")
    suspend fun syncEdgeRecording(
        @Path("camera_id") account_id: String,
        @Path("disk_type") disk_type: String,
        @Body syncEdgeRecordingRequest: SyncEdgeRecordingRequest,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>

    /**
     * Lists the saved filters that the three methods below create, update and delete.
     */
    @GET("v1/users/{user_id}/filters")
    suspend fun createdFilterList(
        @Path("user_id") account_id: String?,
        @Header("Authorization") accessToken: String?
    ): Response<FilterArrayResponse>

    /**
     * FilterResponse serves as both the request body and the parsed reply.
     */
    @POST("v1/users/{user_id}/filters")
    suspend fun createFilter(
        @Path("user_id") account_id: String?, @Body filterResponse: FilterResponse,
        @Header("Authorization") accessToken: String?
    ): Response<FilterResponse>


    /**
     * filter_id selects the filter to replace with the FilterResponse body.
     */
    @PUT("v1/users/{user_id}/filters/{filter_id}")
    suspend fun updateFilter(
        @Path("user_id") account_id: String?, @Path("filter_id") filter_id: String?, @Body filterResponse: FilterResponse,
        @Header("Authorization") accessToken: String?
    ): Response<FilterResponse>


    /**
     * Returns the raw body, since no model is parsed for a delete.
     */
    @DELETE("v1/users/{user_id}/filters/{filter_id}")
    suspend fun deleteFilter(
        @Path("user_id") account_id: String?, @Path("filter_id") filter_id: String?,
        @Header("Authorization") accessToken: String?
    ): Response<ResponseBody>


}
