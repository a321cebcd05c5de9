/*
 * Declares the app's REST endpoints for Retrofit, which builds an implementation from the
 * annotations. Each method returns a Call that does nothing until the caller executes or enqueues
 * it. Path annotations fill URL segments, and Query annotations append parameters. Header
 * annotations set request headers: most calls send a token as Authorization, and some also send an
 * X-Device-Id. Body objects are serialized by the configured converter, and responses come back
 * either as raw ResponseBody or as typed models. A relative path is appended to the base URL's
 * path, while a path starting with "/" replaces it. For a base ending in v1/cameras/, "x" resolves
 * under v1/cameras/ and "/x" resolves at the host root.
 */
package com.fenvotor.android.retrofit;

import com.fenvotor.android.controller.activity.eventexplorer.model.BoundingBoxModel;
import com.fenvotor.android.controller.activity.filter.response.Filter;
import com.fenvotor.android.controller.activity.settings.AddEmailRequest;
import com.fenvotor.android.controller.activity.settings.NotificationEmailItem;
import com.fenvotor.android.controller.activity.settings.NotificationEmailResponse;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.schedule.UpdateScheduleModel;
import com.fenvotor.android.data.user.nas.NasDeviceListResponse;
import com.fenvotor.android.data.user.nas.NasDeviceListResponseItem;
import com.fenvotor.android.model.CameraEventsRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {
    /**
     * Base URL for the quality-reporting endpoint. Retrofit requires a base URL to end with a
     * slash, as these do.
     */
    String BASE_URL_COMMON_QUALITY="https://app.service.example/";
    /**
     * Base URL whose path already includes the cameras segment, so relative paths used with it are
     * resolved beneath that segment.
     */
    String BASE_URL_FOR_ADDONS="http://api.service.example/v1/cameras/";
    /**
     * Interface fields are static and final, so this value is read once from UtilsMethod when the
     * interface is first initialized and does not follow later changes.
     */
    String BASE_URL_COMMON=UtilsMethod.Companion.getBASE_URL();

    /**
     * Sends only the device id header, with no Authorization token.
     */
    @GET("v1/authorize")
    Call<ResponseBody> demoApi(@Header("X-Device-Id") String deviceId);

    /**
     * Despite its name, the first argument is sent as the Authorization header. disk_type picks
     * which disk's recordings are listed between start and end.
     */
    @GET("/v1/cameras/{camera_id}/disk/{disk_type}/recordings")
    Call<ResponseBody> fetchStorageMediaEvents(  @Header("Authorization")  String deviceId, @Path("camera_id") String camera_id, @Path("disk_type") String disk_type, @Query("start") String from, @Query("end") String end);


    /**
     * Like the recordings call, the deviceId argument fills the Authorization header here.
     */
    @GET("/v1/cameras/{camera_id}/availabilities_paged")
    Call<ResponseBody> fetchCameraMedia(
                                   @Header("Authorization")  String deviceId,
                                   @Path("camera_id") String camera_id,
                                   @Query("start") String from,
                                   @Query("end") String end
                                );

    /**
     * The event query travels in the JSON body, and paging limits go in the query string.
     * max_results is a primitive int, so it is always sent.
     */
    @POST("/v1/accounts/{account_id}/eventsV2")
    Call<ResponseBody> fetchCameraEvents(  @Header("Authorization")String deviceId, @Path("account_id") String account_id, @Query("start") String from, @Query("end") String end, @Query("order") String date_time_order,  @Query("max_results") int max_results, @Query("rollup") String rollup, @Body CameraEventsRequest cameraEventsRequest);

    /**
     * Same request as fetchCameraEvents plus an offset, which lets a caller page through results
     * in steps of max_results.
     */
    @POST("/v1/accounts/{account_id}/eventsV2")
    Call<ResponseBody> fetchCameraEventsWithOffSet(@Header("Authorization")String deviceId, @Path("account_id") String account_id, @Query("start") String from, @Query("end") String end, @Query("order") String date_time_order, @Query("max_results") int max_results,  @Query("offset") int offset, @Query("rollup") String rollup, @Body CameraEventsRequest cameraEventsRequest);

    /**
     * Sends both the device id and the user token, and returns the raw body for the caller to
     * parse.
     */
    @GET("v1/authorizeV2")
    Call<ResponseBody> getUserId(  @Header("X-Device-Id") String deviceId, @Header("Authorization")  String userToken);

    /**
     * Replaces the camera's notification settings with the given JSON object.
     */
    @PUT("v1/cameras/{camera_id}/notificationsV2")
    Call<ResponseBody> updateNotificationSetting( @Path("camera_id")String camera_id,
                                                      @Body JsonObject params,
                                                      @Header("X-Device-Id") String deviceId,
                                                      @Header("Authorization")  String userToken);

    /**
     * The converter parses the response into a NotificationEmailItem instead of a raw body.
     */
    @DELETE("v1/usersV2/{user_uuid}/emails/{email_id}")
    Call<NotificationEmailItem> deleteEmail(@Path("user_uuid") String account_id,
                                            @Path("email_id") String email_id,
                                            @Header("Authorization") String userToken);

    /**
     * Returns the user's notification email list, parsed into NotificationEmailResponse.
     */
    @GET("v1/usersV2/{user_uuid}/emails")
    Call<NotificationEmailResponse> getNotificationEmails( @Path("user_uuid") String user_uuid,
                                                           @Header("Authorization") String userToken);

    /**
     * Adds email addresses from AddEmailRequest and returns the created item.
     */
    @POST("v1/usersV2/{user_uuid}/emails")
    Call<NotificationEmailItem> addEmails( @Path("user_uuid") String user_uuid,
                                              @Body AddEmailRequest addEmailRequest,
                                              @Header("Authorization") String userToken);

    //config info 
    @GET("v1/defaults/eventsV2")
    Call<ResponseBody> getEventFilterData( @Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken);


    //config data
    @GET("v1/defaults/notificationsV2")
    Call<ResponseBody> getNotificationSetting(@Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken);

    /**
     * Reads the settings stored for one camera, unlike the defaults endpoint above.
     */
    @GET("v1/cameras/{camera_id}/notificationsV2")
    Call<ResponseBody> getSelectedNotificationSetting( @Path("camera_id") String camera_id, @Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken);

//    schedules api start


    @GET("v1/accounts/{account_id}/schedules")
    Call<ResponseBody> getSchedulesList(@Path("account_id")String account_id,@Header("Authorization")String userToken);

    /**
     * Reads the schedule assignment of a single camera.
     */
    @GET("v1/cameras/{camera_id}/schedules")
    Call<ResponseBody> getScheduleSetting(@Path("camera_id")String camera_id,@Header("Authorization")String userToken);

    /**
     * Writes the camera's schedule from an UpdateScheduleModel serialized as the body.
     */
    @PUT("v1/cameras/{camera_id}/schedules")
    Call<ResponseBody> updateScheduleSetting(@Path("camera_id")String camera_id, @Body UpdateScheduleModel params, @Header("Authorization")String userToken);

    /**
     * Looks up one schedule under a user id rather than an account id.
     */
    @GET("v1/users/{user_id}/schedules/{schedule}")
    Call<ResponseBody> getScheduleDetail(@Path("user_id")String user_id, @Path("schedule")String schedule,  @Header("Authorization")String userToken);

    /**
     * Reads which cameras or entries use the given schedule.
     */
    @GET("v1/schedules/{schedule_id}/usage")
    Call<ResponseBody> getScheduleUsageV1(@Path("schedule_id")String schedule_id, @Header("Authorization")String userToken);
    
    /**
     * Writes the usage for the given schedule from a JSON body.
     */
    @PUT("v1/schedules/{schedule_id}/usage")
    Call<ResponseBody> updateScheduleUsage(@Path("schedule_id")String schedule_id, @Body JsonObject params, @Header("Authorization")String userToken);

    /**
     * Creates a schedule under the account from a JSON body.
     */
    @POST("v1/accounts/{account_id}/schedules")
    Call<ResponseBody> createSchedules(@Path("account_id")String account_id, @Body JsonObject params, @Header("Authorization")String userToken);

    /**
     * Deletes a whole schedule by id.
     */
    @DELETE("v1/schedules/{schedule_id}")
    Call<ResponseBody> deleteSchedule(@Path("schedule_id")String schedule_id, @Header("Authorization")String userToken);

    /**
     * Adds one entry to a schedule; updateScheduleEntry and deleteScheduleEntry address it by
     * entry_id afterwards.
     */
    @POST("v1/schedules/{schedule_id}/entries")
    Call<ResponseBody> addScheduleEntry(@Path("schedule_id")String schedule_id, @Body JsonObject params, @Header("Authorization")String userToken);

    /**
     * Replaces one entry, addressed by both the schedule and entry ids.
     */
    @PUT("v1/schedules/{schedule_id}/entries/{entry_id}")
    Call<ResponseBody> updateScheduleEntry(@Path("schedule_id")String schedule_id, @Path("entry_id")String entry_id, @Body JsonObject params, @Header("Authorization")String userToken);

    /**
     * Removes one entry from a schedule.
     */
    @DELETE("v1/schedules/{schedule_id}/entries/{entry_id}")
    Call<ResponseBody> deleteScheduleEntry(@Path("schedule_id")String schedule_id, @Path("entry_id")String entry_id, @Header("Authorization")String userToken);

    /**
     * Updates the schedule's own fields, not its entries.
     */
    @PUT("v1/schedules/{schedule_id}")
    Call<ResponseBody> updateSchedule(@Path("schedule_id")String schedule_id, @Body JsonObject params, @Header("Authorization")String userToken);

//  schedules api end


    @POST("v1/accounts/{account_id}/eventsV2")
    Call<ResponseBody> getSearchEventWithoutOffset(@Path("account_id")String account_id, @Query("start")String start, @Query("end")String end, @Query("rollup") String rollup, @Body Filter filter, @Header("Authorization")String api_key, @Query("max_results") int max_results);

    /**
     * Same events endpoint with a Filter body. It adds an order parameter but no offset, so it
     * returns only the first page.
     */
    @POST("v1/accounts/{account_id}/eventsV2")
    Call<ResponseBody> getSearchEventWithSortFilterWithoutOffset(@Path("account_id")String account_id, @Query("start")String start, @Query("end")String end, @Query("rollup") String rollup,  @Query("order") String date_time_order, @Body Filter filter, @Header("Authorization")String api_key,  @Query("max_results") int max_results);
    /**
     * Paged form of the sorted search: offset skips that many results.
     */
    @POST("v1/accounts/{account_id}/eventsV2")
    Call<ResponseBody> getSearchEventWithSortFilter(@Path("account_id")String account_id, @Query("start")String start, @Query("end")String end,@Query("rollup") String rollup,  @Query("order") String date_time_order, @Body Filter filter, @Header("Authorization")String api_key, @Query("max_results") int max_results, @Query("offset") int offset);

    /**
     * Parameter names do not match the query keys: count is sent as max_results and timestamp as
     * offset.
     */
    @POST("v1/accounts/{account_id}/eventsV2")
    Call<ResponseBody> getSearchEvent(@Path("account_id")String account_id, @Query("start")String start, @Query("end")String end,@Query("rollup") String rollup, @Body Filter filter, @Header("Authorization")String userToken, @Query("max_results") int count, @Query("offset") int timestamp);

    /**
     * Lists the features enabled for the user.
     */
    @GET("v1/users/{user_id}/features")
    Call<ResponseBody> getUserFeaturesList(@Path("user_id") String user_id,  @Header("X-Device-Id") String deviceId,  @Header("Authorization")  String userToken);

    
    /**
     * Reads what the camera supports.
     */
    @GET("v1/cameras/{camera_id}/capabilities")
    Call<ResponseBody> getCameraCapability(@Path("camera_id") String camera_id,     @Header("X-Device-Id") String deviceId,  @Header("Authorization")  String userToken);


    /**
     * Reads the camera's image properties.
     */
    @GET("v1/cameras/{camera_id}/image")
    Call<ResponseBody> getCameraImageProperty(@Path("camera_id") String camera_id,     @Header("X-Device-Id") String deviceId,  @Header("Authorization")  String userToken);


    /**
     * stream_protocol is a path segment, so the caller picks the stream format by its string
     * value.
     */
    @GET("v1/cameras/{camera_id}/stream/{stream_protocol}")
    Call<ResponseBody> getCameraStream(@Path("camera_id") String camera_id, @Path("stream_protocol") String stream_protocol,  @Header("X-Device-Id") String deviceId,  @Header("Authorization")  String userToken);


    /**
     * Fetches connection data for the camera.
     */
    @GET("v1/cameras/{camera_id}/connection")
    Call<ResponseBody> getCameraToken(@Path("camera_id") String camera_id,  @Header("X-Device-Id") String deviceId,  @Header("Authorization")  String userToken);

    /**
     * Fetches the snapshot at the given time.
     */
    @GET("v1/cameras/{camera_id}/snapshot")
   Call<ResponseBody> getCloudAiImage(@Path("camera_id") String camera_id, @Query("time") String time,  @Header("X-Device-Id") String deviceId,  @Header("Authorization")  String userToken);


    /**
     * Same path as getCloudAiImage but as a POST, with the bounding boxes serialized as a JSON
     * array body.
     */
    @POST("v1/cameras/{camera_id}/snapshot")
    Call<ResponseBody> getCloudAiImageWithBoundingBox(@Path("camera_id")String camera_id, @Query("time") String time, @Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken, @Body ArrayList<BoundingBoxModel> listOfBoundingBox);


    /**
     * frames and width are primitive ints, so both are always sent along with the start/end
     * window.
     */
    @GET("v1/cameras/{camera_id}/carousel")
    Call<ResponseBody> getEventCarouselImage(@Path("camera_id") String camera_id, @Query("start") String start, @Query("end") String end,
                                             @Query("frames") int frames, @Query("width") int width, @Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken);

    /**
     * POST form of the carousel request that also sends bounding boxes as the body.
     */
    @POST("v1/cameras/{camera_id}/carousel")
    Call<ResponseBody> getEventCarouselImageWithBoundingBox(@Path("camera_id") String camera_id, @Query("start") String start, @Query("end") String end,
                                             @Query("frames") int frames, @Query("width") int width, @Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken,@Body ArrayList<BoundingBoxModel> listOfBoundingBox);



    /**
     * Reads the camera's analytics configuration.
     */
    @GET("v1/cameras/{camera_id}/analytics")
    Call<ResponseBody> getMdAreas(@Path("camera_id") String camera_id,  @Header("X-Device-Id") String deviceId,  @Header("Authorization")  String userToken);



    /**
     * record_profile_type chooses which recording profile is returned.
     */
    @GET("v1/cameras/{camera_id}/recording/{record_profile_type}")
    Call<ResponseBody> getCameraRecordModel(@Path("camera_id") String camera_id, @Path("record_profile_type") String record_profile_type, @Header("X-Device-Id") String deviceId, @Header("Authorization")  String userToken);


    /**
     * Unlike the v1 paths, this one starts at api/v2 and identifies the camera by a camera_hash
     * query parameter.
     */
    @POST("api/v2/cameras/quality/legacy/")
    Call<ResponseBody> sendQuality(@Query("camera_hash") String camera_hash,@Body JsonObject params,@Header("X-Device-Id") String deviceId,@Header("Authorization")  String userToken);

    /**
     * The camera_id argument fills the user_id path segment.
     */
    @GET("v1/users/{user_id}/addons")
    Call<ResponseBody> getUserAddons( @Path("user_id")String camera_id , @Header("X-Device-Id") String deviceId, @Header("Authorization")  String userToken);

    /**
     * Same endpoint as the two calls below, but the caller also supplies the Accept header, which
     * can change the response format.
     */
    @GET("v1/cameras/{camera_id}/addons")
    Call<ResponseBody> getPlanList(@Path("camera_id") String camera_id, @Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken, @Header("Accept") String getAccept);

    /**
     * Identical request to getUserSelectedAddOns; the two differ only in name.
     */
    @GET("v1/cameras/{camera_id}/addons")
    Call<ResponseBody> getPurChasedAddOnsStatus(@Path("camera_id") String camera_id, @Header("X-Device-Id") String deviceId, @Header("Authorization")  String userToken);

    @GET("v1/cameras/{camera_id}/addons")
    Call<ResponseBody> getUserSelectedAddOns(@Path("camera_id") String camera_id, @Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken);


    /**
     * Sends the add-on list as a JSON array body with PUT.
     */
    @PUT("v1/cameras/{camera_id}/addons")
    Call<ResponseBody> updateUserAddons(@Path("camera_id") String camera_id, @Body JsonArray addons,@Header("X-Device-Id") String deviceId, @Header("Authorization")  String userToken);

    /**
     * The leading slash makes this path resolve from the host root; the response is parsed into
     * the created NAS item.
     */
    @POST("/v1/users/{account_id}/nas")
    Call<NasDeviceListResponseItem> createNasDevice(@Path("account_id") String account_id, @Body JsonObject addons, @Header("Authorization") String userToken);

    /**
     * Deletes one NAS entry of the user by nas_id.
     */
    @DELETE("/v1/users/{account_id}/nas/{nas_id}")
    Call<ResponseBody> deleteNasDevice(@Path("account_id") String account_id, @Path("nas_id") String nas_id, @Header("Authorization") String userToken);

    /**
     * Returns the user's NAS devices parsed into NasDeviceListResponse.
     */
    @GET("/v1/users/{account_id}/nas")
    Call<NasDeviceListResponse> getNasDeviceList(@Path("account_id") String account_id, @Header("Authorization") String userToken);

    /**
     * Deletes the user account. A null header value, such as Accept, is left out of the request by
     * Retrofit.
     */
    @DELETE("v1/users/{user_id}")
    Call<ResponseBody> deleteUser(@Path("user_id") String user_id, @Header("X-Device-Id") String deviceId, @Header("Authorization") String userToken, @Header("Accept") String getAccept);


}
