/*
 * Keeps each camera's loaded media and events for the timeline, and fetches the camera settings,
 * event images, live stream URLs and clip downloads that the timeline screens need, all over
 * Retrofit calls with a bearer token and device id. A range load sends the media request first and
 * the events request after it. The events reply is merged with the staged media in newJsonObject,
 * parsed by Gson into GetMediaData, and passed to processGetMediaResponse. processGetMediaResponse
 * stores the result through addMedia and addEvents, starts continuation or queued ranges, and
 * notifies MediaModelListener instances. The settings calls share the four status flags behind
 * isMediaModelLoaded and the sdEvent/nasEvent objects that handleCameraRecordMode and
 * sendQualityToServer write into the camera settings. None of the fields is synchronized;
 * Retrofit's Android callbacks and the main-looper Handler posts deliver every reply on the main
 * thread.
 */
package com.fenvotor.android.model.media;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.fenvotor.android.controller.activity.eventexplorer.CommonViewModel;
import com.fenvotor.android.controller.activity.eventexplorer.model.BoundingBoxModel;
import com.fenvotor.android.controller.activity.eventplayer.EventPlayer;
import com.fenvotor.android.controller.activity.timeline.TimelineFragment;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.Constant;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.cloudaievent.CloudAiResponse;
import com.fenvotor.android.data.cloudaievent.CloudAiStatus;
import com.fenvotor.android.data.cloudaievent.DownloadCloudAiImage;
import com.fenvotor.android.data.downloadMedia.DownLoadMediaTaskAsync;
import com.fenvotor.android.data.downloadMedia.DownloadMediaTask;
import com.fenvotor.android.data.downloadMedia.GetMediaByJobId;
import com.fenvotor.android.data.events.EventImageCallback;
import com.fenvotor.android.data.events.EventImageDownloadResponse;
import com.fenvotor.android.data.events.EventImageDownloadTask;
import com.fenvotor.android.data.media.DeleteMediaDataResponse;
import com.fenvotor.android.data.media.DeleteMediaDataTask;
import com.fenvotor.android.data.media.GetImageUrlDataResponse;
import com.fenvotor.android.data.media.GetImageUrlDataTask;
import com.fenvotor.android.data.media.GetMediaDataResponse;
import com.fenvotor.android.data.media.GetMediaDataTask;
import com.fenvotor.android.data.media.GetVideoUrlDataResponse;
import com.fenvotor.android.data.media.GetVideoUrlDataTask;
import com.fenvotor.android.data.media.ImageDownloadResponse;
import com.fenvotor.android.data.media.ImageDownloadTask;
import com.fenvotor.android.data.schedule.ScheduleViewModel;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.CameraEventsRequest;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraControlOutputMapper;
import com.fenvotor.android.model.camera.CameraList;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.utils.DateConverter;
import com.fenvotor.android.obfuscation.viewholders.EdgeAnalyticFilterItem;
import com.fenvotor.android.retrofit.RetrofitClient;
import com.fenvotor.android.utilities.CCRange;
import com.fenvotor.android.utilities.CCUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaModel {

    private static final int TIMELINE_DATA_REFRESH_MINIMUM_TIME_PERIOD = 5;
    private static final String TAG = "MediaModel";
    /**
     * Tells the reply handlers which kind of load is running. loadLatestMedia sets 0 once a newest
     * id is known, and loadMediaInRange(CCRange, ...) sets 1. handleResponse and
     * loadStorageMediaEvents read the field when they fill the GetMediaDataResponse, so it
     * reflects the load that started last, not necessarily the one that sent the reply.
     */
    public int connectionType = -1;
    public CommonViewModel commonViewModel;
    /**
     * Held so a newer request can cancel the one still pending; see cancelCameraEventRequest and
     * cancelCameraMediaRequest.
     */
    public Call<ResponseBody> fetchCameraEventsCall;
    public Call<ResponseBody> fetchCameraMediaCall;
    public Call<ResponseBody> fetchStorgeMediaEvents;
    /**
     * Gives the camera hashes for an all-camera events request; loadEventDataTask returns without
     * a request while the passed model's list is null.
     */
    public CameraList cameraList;
    /**
     * Camera whose snapshot getImageUrl requests; getImageUrl overwrites it from EventPlayer when
     * playback comes from the event explorer.
     */
    public String selectedCmaeaHash;
    /**
     * Holds only the current page's events: handleResponse rebuilds it on every reply and puts it
     * under cr_events of newJsonObject.
     */
    public JSONArray crEvents = new JSONArray();
    /**
     * Value of the X-NextOffset header from the last events reply; empty means there is no further
     * page. loadEventDataTask parses it with Integer.parseInt, so the header must be numeric.
     */
    public String nextOffset = "";
    /**
     * Set by downLoadMediaTask; getMediaFromJobId reports through it on every outcome, including a
     * null job id, so it has to be set before a job is polled.
     */
    public DownloadCallback downloadCallback;
    /**
     * Set true by addMedia and addEvents, set false by clear, and read through isMediaDataLoaded.
     */
    private boolean isLoaded;
    /**
     * Raised when a load starts; processGetMediaResponse lowers it only when no task is tracked
     * and the request queue is empty.
     */
    private boolean isRetrieving;
    private boolean isDeleting;
    /**
     * This flag and the three below gate isMediaModelLoaded. The capability, record-model, token
     * and image-property calls each raise a different one.
     */
    private boolean allRequiredApiCalledstatus;
    private boolean recordingApiStatus;
    private boolean connectionApiStatus;
    private boolean imageApiStatus;
    /**
     * Listener sets are HashSets, so registering the same listener twice keeps one entry, and each
     * listener stays referenced until it is removed.
     */
    private HashSet<MediaModelListener> listeners;
    private HashSet<ImageDownloadListener> imageDownloadlisteners;
    private HashSet<VideoDownloadListener> videoDownloadlisteners;
    /**
     * Tracked so clear can cancel them and processGetMediaResponse can tell whether a load is
     * still in flight; processGetMediaResponse nulls the one that matches the response's
     * connection type.
     */
    private GetMediaDataTask getLatestMediaDataTask;
    private GetMediaDataTask getMediaDataTask;
    /**
     * Ranges asked for while getMediaDataTask is set; processGetMediaResponse starts them one at a
     * time, taking index 0 first, after each range response.
     */
    private ArrayList<CCRange> queuedGetMediaRequests;
    private DeleteMediaDataTask deleteMediaDataTask;
    private ImageDownloadTask imageDownloadTask;
    private GetImageUrlDataTask getImageUrlDataTask;
    private GetVideoUrlDataTask getVideoUrlDataTask;
    private DownloadMediaTask downloadMediaTask;
    /**
     * Moment the last newest-media load began; lastRequestForLatestMedia returns it.
     */
    private Date lastGetForNewestMedia;
    /**
     * Highest media ids seen by addMedia. Ids of items with record mode false and true are kept
     * apart, and loadLatestMedia picks its path by whether either is set.
     */
    private String newestMediaId;
    private String newestCRMediaId;
    /**
     * Per camera hash container, filled by addMedia and addEvents, with raw media and events keyed
     * by id and timelines keyed by millisecond date.
     */
    private HashMap<String, CameraMediaContainer> cameraMedia;
    /**
     * Loaded ranges in seconds. addMedia merges each new range with any existing range that union
     * can join, and getMissingMediaDateRange checks requests against this list.
     */
    private ArrayList<CCRange> mediaDateRanges;
    /**
     * Storage location and camera of the last range load. processGetMediaResponse reuses them for
     * continuation and queued loads, and lastCameraHash is also the camera filter of the carousel
     * helpers.
     */
    private String lastStorageLocation;
    private String lastCameraHash;
    public String downLoadJobId = "";
    /**
     * Poll counter for getMediaFromJobId; it starts at 1 and goes back to 1 on success and on
     * giving up.
     */
    public int apiCallCount = 1;
    /**
     * Selected event start in milliseconds; getImageUrl divides it by 1000 before formatting it as
     * an ISO-8601 date.
     */
    public long slectedEventStratTime = (long) 0;
    public EventImageCallback eventImageCallback;
    private EventImageDownloadTask eventImageDownloadTask;
    private CloudAiStatus cloudAiStatus;
    private DownloadCloudAiImage downloadCloudAiImage;
    /**
     * eventImageList is replaced by addEvents with each events reply. eventImageLocalList collects
     * the events whose carousel image arrived during the current callEventCarousel.
     */
    public ArrayList<EventItem> eventImageList = new ArrayList<>();
    public ArrayList<EventItem> eventImageLocalList = new ArrayList<>();
    /**
     * findClosest and the saved-event helpers compare against this value, so it must be non-null
     * before they run; callEventCarousel sets it first.
     */
    public Date timelineSelectedDate = null;
    /**
     * Upper-cased cloud record mode from the last handleCameraRecordMode.
     */
    public String selectedRecordValue = "";
    /**
     * Staging JSON shared by the media and events replies. loadMediaDataTask writes media,
     * handleResponse writes cr_events, and the whole object is parsed into GetMediaData.
     * loadLatestMedia and loadStorageMediaEvents replace it with an empty object.
     */
    private JSONObject newJsonObject = new JSONObject();
    /**
     * Storage settings built from the SD and NAS record-model replies. handleCameraRecordMode
     * passes whatever they hold when its own reply lands, and sendQualityToServer adds the quality
     * to them in place.
     */
    public JSONObject sdEvent = new JSONObject();
    public JSONObject nasEvent = new JSONObject();
    /**
     * Number of image requests sent by the current callEventCarousel; it caps them at 5.
     */
    public int imageCarouselCount = 0;
    private Model model = null;
    private Context context = null;
    /**
     * Last non-null VOD host seen in a media response; getVodHostname returns it.
     */
    private String vodHostname = null;

    /**
     * Writes the bitmap to the shared Pictures folder and reports the outcome to cloudAiStatus.
     * From Android Q it inserts a MediaStore row and hands that content Uri to the callback.
     * Before Q it writes a plain file with a .jpeg suffix and the callback gets a null Uri. Both
     * branches encode JPEG at quality 100. cloudAiStatus must already be set, which
     * downloadCloudImageAi does.
     */
    private void saveImage(Bitmap bitmap, @NonNull String name) throws IOException {
        Uri imageUri;
        OutputStream fos;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File image = new File(imagesDir, name + ".jpeg");
            fos = new FileOutputStream(image);
            imageUri = null;
        }
        // compress returns false when encoding fails; success and failure both report through the
        // same callback with different strings.
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
            cloudAiStatus.imageDownloadStatus(true, context.getResources().getString(R.string.image_download_message), imageUri);
        } else {
            cloudAiStatus.imageDownloadStatus(false, context.getResources().getString(R.string.image_download_fail_message), null);
        }
        // Flush and close run after the status report in both outcomes; an IOException from them
        // reaches processCloudEventImageDownloadResponse.
        fos.flush();
        fos.close();
    }

    /**
     * Fetches the cloud AI image for one event and saves it to the gallery. The event's cloudAi
     * JSON becomes the bounding-box list, and a missing or non-object cloudAi gives an empty list.
     * The request sends the event start, in seconds, as an ISO-8601 date.
     * processCloudEventImageDownloadResponse saves the image or reports failure. A transport
     * failure is only logged, so cloudAiStatus is not called in that case.
     */
    public void downloadCloudImageAi(String cameraHash, EventItem eventItem, CloudAiStatus cloudAiStatus) {
        this.cloudAiStatus = cloudAiStatus;
        ArrayList<BoundingBoxModel> mBoundingBoxModelList = new ArrayList<>();
        JSONObject cloudAiObject = null;
        JsonElement cloudAiElement;
        try {
            // Gson's getAsJsonObject returns null when the member is absent and throws when it is
            // not an object; a thrown error, including a null event data, also ends as null here.
            cloudAiElement = eventItem.getEventData().getAsJsonObject("cloudAi");
        } catch (Exception e) {
            e.printStackTrace();
            cloudAiElement = null;
        }
        if (cloudAiElement != null) {
            try {
                // The Gson element is parsed again with org.json so that returnBoundingBoxArray
                // can take its string form.
                cloudAiObject = new JSONObject(cloudAiElement.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayList<BoundingBoxModel> boundingBoxList = cloudAiObject != null ? CommonMethods.returnBoundingBoxArray(cloudAiObject.toString()) : mBoundingBoxModelList;
        CloudAiResponse apiResponse = new CloudAiResponse();
        // Milliseconds to whole seconds; for example, a start of 1700000000750 ms becomes
        // 1700000000 s.
        long eventTime = eventItem.getEventDate().getTime() / 1000;
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        Call<ResponseBody> call = UtilsMethod.Companion.getApi().getCloudAiImageWithBoundingBox(cameraHash, CommonMethods.returnISO8601Date(eventTime), hubId, token, boundingBoxList);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Error=>", "" + t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseCode responseCode;
                //If successful
                if (response.code() == 200) {
                    apiResponse.setImage(BitmapFactory.decodeStream(response.body().byteStream()));
                    responseCode = ResponseCode.SUCCESS;
                } else {
                    responseCode = response.code() == 426 ? ResponseCode.UPGRADE_REQUIRED : ResponseCode.FAILURE;
                }
                apiResponse.setResponseCode(responseCode);
                processCloudEventImageDownloadResponse(apiResponse, eventItem);
            }
        });
    }

    /**
     * Requests the camera's capability document. On 200 it lowers allRequiredApiCalledstatus
     * before handleCameraCapabilityObject runs, and the handler raises the flag again only when
     * the document has a recording section or parsing throws. A non-200 reply or a failed call
     * leaves the flag unchanged.
     */
    public void getCameraCapability(Camera camera, UpdateTimelineAfterApiCall updateTimeline) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        String cameraHash = camera.getCameraSettings().getHash();
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().getCameraCapability(cameraHash, hubId, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("cameraCapability=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String responseData = response.body().string();
                        JSONObject capabilityObject = new JSONObject(responseData);
                        allRequiredApiCalledstatus = false;
                        handleCameraCapabilityObject(capabilityObject, camera, updateTimeline);
                    }
                } catch (IOException | JSONException e) {
                    Log.e("cameraCapability=>", "exception=>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the cloud recording model. handleCameraRecordMode turns it into camera settings,
     * calls updateTimeline and raises recordingApiStatus. A non-200 reply or a transport failure
     * does none of these, so isMediaModelLoaded stays false and the timeline callback never fires.
     */
    public void getCameraRecordModel(Camera camera, UpdateTimelineAfterApiCall updateTimeline) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        String cameraHash = camera.getCameraSettings().getHash();
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().getCameraRecordModel(cameraHash, "cloud", hubId, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("cameraCapability=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String responseData = response.body().string();
                        JSONObject recordObject = new JSONObject(responseData);
                        handleCameraRecordMode(recordObject, camera, updateTimeline);
                    }
                } catch (IOException | JSONException e) {
                    Log.e("cameraCapability=>", "exception=>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the NAS recording model, keeps CommonMethods.nasEvent of it in nasEvent, and pushes
     * its quality with type 2, which updates only the NAS entry.
     */
    public void getCameraRecordingWithNas(Camera camera) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        String cameraHash = camera.getCameraSettings().getHash();
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().getCameraRecordModel(cameraHash, "nas", hubId, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("storageObject=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String responseData = response.body().string();
                        JSONObject storageObject = new JSONObject(responseData);
                        Log.e("storageObject=>", "nas=>" + storageObject.toString());
                        nasEvent = CommonMethods.nasEvent(storageObject);
                        // The check is made on the derived nasEvent, but the quality is read from
                        // the raw reply, so the raw reply must also carry quality or the
                        // JSONException branch runs.
                        if (nasEvent.has("quality") && !nasEvent.isNull("quality")) {
                            JSONObject qualityObject = storageObject.getJSONObject("quality");
                            sendQualityToServer(camera, CommonMethods.returnJsonObject(qualityObject), 2);
                        }
                    }
                } catch (IOException | JSONException e) {
                    Log.e("storageObject=>", "exception=>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the SD recording model and keeps CommonMethods.sdEvent of it in sdEvent. Its
     * quality goes out with type 1, which updates both the SD and NAS entries.
     */
    public void getCameraRecordingWithSd(Camera camera) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        String cameraHash = camera.getCameraSettings().getHash();
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().getCameraRecordModel(cameraHash, "sd", hubId, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("storageObject=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String responseData = response.body().string();
                        JSONObject storageObject = new JSONObject(responseData);
                        sdEvent = CommonMethods.sdEvent(storageObject);
                        // As with NAS, the presence check is on sdEvent while the value comes from
                        // the raw reply.
                        if (sdEvent.has("quality") && !sdEvent.isNull("quality")) {
                            JSONObject qualityObject = storageObject.getJSONObject("quality");
                            sendQualityToServer(camera, CommonMethods.returnJsonObject(qualityObject), 1);
                        }
                        Log.e("storageObject=>", "sd=>" + storageObject.toString());
                    }
                } catch (IOException | JSONException e) {
                    Log.e("storageObject=>", "exception=>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the camera's connection token; handleCameraTokenProperty stores the token, user and
     * connection info on the camera settings.
     */
    public void getCameraToken(Camera camera) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        String cameraHash = camera.getCameraSettings().getHash();
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().getCameraToken(cameraHash, hubId, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("cameraCapability=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String responseData = response.body().string();
                        JSONObject tokenObject = new JSONObject(responseData);
                        handleCameraTokenProperty(tokenObject, camera);
                    }
                } catch (IOException | JSONException e) {
                    Log.e("cameraCapability=>", "exception=>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // connectionApiStatus is raised as soon as the call is queued, not when it answers, so
        // isMediaModelLoaded does not wait for this reply.
        connectionApiStatus = true;
    }

    /**
     * Requests one carousel image over start..end, given in seconds and sent as ISO-8601 dates,
     * with the event's bounding boxes. The reply goes to processEventImageDownloadResponse
     * together with the event so the bitmap can be attached to it. A transport failure is only
     * logged, so eventImageCallback is not called then.
     */
    public void getEventImageCarousel(String cameraHash, long startTime, long endTime, String token, String hubId, ArrayList<BoundingBoxModel> boundingBoxList, EventItem eventItem) {
        EventImageDownloadResponse apiResponse = new EventImageDownloadResponse();
        Call<ResponseBody> call = UtilsMethod.Companion.getApi().getEventCarouselImageWithBoundingBox(cameraHash, CommonMethods.returnISO8601Date(startTime), CommonMethods.returnISO8601Date(endTime), 10, 300, hubId, token, boundingBoxList);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("storageObject=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseCode responseCode;
                //If successful
                if (response.code() == 200) {
                    apiResponse.setImage(BitmapFactory.decodeStream(response.body().byteStream()));
                    responseCode = ResponseCode.SUCCESS;
                } else {
                    responseCode = response.code() == 426 ? ResponseCode.UPGRADE_REQUIRED : ResponseCode.FAILURE;
                }
                apiResponse.setResponseCode(responseCode);
                processEventImageDownloadResponse(apiResponse, eventItem);
            }
        });
    }

    /**
     * Chooses the image source for one event. When recordMode equals TRIGGERED, ignoring case, it
     * asks for a single snapshot at the padded start. Otherwise it asks for a carousel across the
     * padded window. Bounding boxes come from the event's cloudAi data and are empty when it is
     * missing.
     */
    public void getEventImages(String cameraHash, EventItem eventItem, String recordMode) {
        ArrayList<BoundingBoxModel> boundingBoxList = new ArrayList<>();
        JsonElement cloudAiElement;
        try {
            cloudAiElement = eventItem.getEventData().getAsJsonObject("cloudAi");
        } catch (Exception e) {
            e.printStackTrace();
            cloudAiElement = null;
        }
        if (cloudAiElement != null) {
            boundingBoxList = CommonMethods.returnBoundingBoxArray(cloudAiElement.toString());
        }
        // Both bounds are in whole seconds; the event needs a non-null end date as well as a start
        // date.
        long startTime = eventItem.getEventDate().getTime() / 1000;
        long endTime = eventItem.getEventEndDate().getTime() / 1000;
        long eventLength = endTime - startTime;
        Log.e("eventImageObject=>", eventItem.getEventDate().getTime() + "=>" + eventItem.getEventEndDate().getTime() + "=>" + CommonMethods.returnISO8601Date(startTime) + "=>" + CommonMethods.returnISO8601Date(endTime));
        int missingSeconds = (int) (10 - eventLength);
        // Widen short events to at least 10 seconds, split evenly around the event
        if (eventLength < 10) {
            // Example: a 3 s event gives missingSeconds 7 and padding 3 + 1 = 4, so the window
            // grows to 3 + 8 = 11 s. A 4 s event gives 6 and padding 3, exactly 10 s. Events of 10
            // s or longer keep their bounds.
            long padding = missingSeconds / 2 + missingSeconds % 2;
            startTime -= padding;
            endTime += padding;
        }
        Log.e("eventImageObject1=>", eventItem.getEventDate().getTime() + "=>" + eventItem.getEventEndDate().getTime() + "=>" + CommonMethods.returnISO8601Date(startTime) + "=>" + CommonMethods.returnISO8601Date(endTime));
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        // The snapshot path uses only startTime, so for a short event the padding moves the
        // snapshot earlier than the event start.
        if (isCameraContainsImage(recordMode)) {
            getEventSnapShot(cameraHash, startTime, token, hubId, boundingBoxList, eventItem);
        } else {
            getEventImageCarousel(cameraHash, startTime, endTime, token, hubId, boundingBoxList, eventItem);
        }
    }

    /**
     * Handles the reply like the carousel call, but asks the cloud AI image endpoint for a single
     * moment.
     */
    public void getEventSnapShot(String cameraHash, long startTime, String token, String hubId, ArrayList<BoundingBoxModel> boundingBoxList, EventItem eventItem) {
        EventImageDownloadResponse apiResponse = new EventImageDownloadResponse();
        Call<ResponseBody> call = UtilsMethod.Companion.getApi().getCloudAiImageWithBoundingBox(cameraHash, CommonMethods.returnISO8601Date(startTime), hubId, token, boundingBoxList);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("storageObject=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseCode responseCode;
                //If successful
                if (response.code() == 200) {
                    apiResponse.setImage(BitmapFactory.decodeStream(response.body().byteStream()));
                    responseCode = ResponseCode.SUCCESS;
                } else {
                    responseCode = response.code() == 426 ? ResponseCode.UPGRADE_REQUIRED : ResponseCode.FAILURE;
                }
                apiResponse.setResponseCode(responseCode);
                processEventImageDownloadResponse(apiResponse, eventItem);
            }
        });
    }

    /**
     * Requests the image properties; handleCameraImageProperty stores the on-screen-display flag
     * and the raw object on the camera settings.
     */
    public void getImageProperty(Camera camera) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        String cameraHash = camera.getCameraSettings().getHash();
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().getCameraImageProperty(cameraHash, hubId, token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("cameraCapability=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String responseData = response.body().string();
                        JSONObject imageObject = new JSONObject(responseData);
                        handleCameraImageProperty(imageObject, camera);
                    }
                } catch (IOException | JSONException e) {
                    Log.e("cameraCapability=>", "exception=>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // imageApiStatus is raised when the call is queued and again by the handler, so it does
        // not depend on a successful reply.
        imageApiStatus = true;
    }

    /**
     * Requests one page of events over startTimeUTC..endTimeUTC, either for serverId alone or for
     * every camera in cameraList. Any pending events call is cancelled first. The reply is posted
     * to the main looper and handed to handleResponse. On a transport failure neither
     * handleResponse nor apiResponseCode runs. The null check reads mdModel while the loop reads
     * this model's list; the callers in this class pass this.
     */
    public void loadEventDataTask(MediaModel mdModel, long startTimeUTC, long endTimeUTC, String storageLocation, String serverId, UtilsMethod.ApiResponseCode apiResponseCode) {
        if (mdModel.cameraList == null) {
            return;
        }
        cancelCameraEventRequest();
        // Example: an offset of "500" gives 500 and the offset variant. An empty string gives -1
        // and "0" gives 0, and both take the first-page call.
        int offset = !nextOffset.isEmpty() ? Integer.parseInt(nextOffset) : -1;
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        CameraEventsRequest cameraEventsRequest = new CameraEventsRequest();
        ArrayList<String> cameraHashList = new ArrayList<>();
        // A non-empty serverId limits the request to that single camera; otherwise every listed
        // camera is sent.
        if (serverId != null && !serverId.isEmpty()) {
            if (!cameraHashList.contains(serverId)) {
                cameraHashList.add(serverId);
            }
        } else {
            for (int i = 0; i < cameraList.size(); i++) {
                cameraHashList.add(cameraList.get(i).cameraHash());
            }
        }
        Log.d(TAG, "loadEventDataTask: cameraHashList" + cameraHashList.size());
        Log.e(TAG, "pagination=>" + CommonMethods.convertFromUnixTimestamp(startTimeUTC) + "=>" + CommonMethods.convertFromUnixTimestamp(endTimeUTC));
        cameraEventsRequest.setCameraIds(cameraHashList);
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        // Only a positive offset continues paging from the point the last X-NextOffset header
        // named.
        if (offset > 0) {
            fetchCameraEventsCall = retrofitClient.getMyApi().fetchCameraEventsWithOffSet(token, CommonMethods.globalUserId, CommonMethods.convertFromUnixTimestamp(startTimeUTC), CommonMethods.convertFromUnixTimestamp(endTimeUTC), "desc", 500, offset, "PT2M", cameraEventsRequest);
        } else {
            fetchCameraEventsCall = retrofitClient.getMyApi().fetchCameraEvents(token, CommonMethods.globalUserId, CommonMethods.convertFromUnixTimestamp(startTimeUTC), CommonMethods.convertFromUnixTimestamp(endTimeUTC), "desc", 500, "PT2M", cameraEventsRequest);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        fetchCameraEventsCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The post runs handleResponse as a separate main-thread message, so its writes to
                // the shared fields happen on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResponse(response, mdModel, startTimeUTC, endTimeUTC, storageLocation, serverId, apiResponseCode, cameraHashList);
                    }
                });
            }
        });
    }

    /**
     * Requests one camera's stored media over the range and writes the items under media of
     * newJsonObject, reshaped into the field names GetMediaData expects. Nothing reaches the model
     * here. The caller's apiResponseCode continues the chain, and loadMediaInRange and
     * loadLatestMedia use it to start the events request.
     */
    public void loadMediaDataTask(MediaModel mdModel, long startTimeUTC, long endTimeUTC, String storageLocation, String serverId, String latestMediaId, String latestCRMediaId, UtilsMethod.ApiResponseCode apiResponseCode) {
        cancelCameraMediaRequest();
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        fetchCameraMediaCall = UtilsMethod.Companion.getApi().fetchCameraMedia(token, serverId, CommonMethods.convertFromUnixTimestamp(startTimeUTC), CommonMethods.convertFromUnixTimestamp(endTimeUTC));
        fetchCameraMediaCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DataResponse apiResponse = new GetMediaDataResponse(1);
                // Any 200 reply reports SUCCESS, even when the body is missing or fails to parse,
                // because errors are only printed. The events request therefore still follows and
                // parses whatever media newJsonObject holds.
                if (response.code() == 200) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            String responseData = responseBody.string();
                            JSONArray itemsArray = new JSONObject(responseData).getJSONArray("items");
                            JSONArray mediaArray = new JSONArray();
                            new JSONObject();
                            if (itemsArray != null && itemsArray.length() > 0) {
                                for (int i = 0; i < itemsArray.length(); i++) {
                                    JSONObject currentObject = itemsArray.getJSONObject(i);
                                    // Server dates are converted to the simple format once.
                                    // video_length is the difference in seconds; for example, a
                                    // start of 10:00:00 and an end of 10:00:45 give 45.
                                    String startDate = CommonMethods.changeServerDateFormatToSimpleDate(currentObject.getString("start"));
                                    String endDate = CommonMethods.changeServerDateFormatToSimpleDate(currentObject.getString("end"));
                                    String mediaType = currentObject.getString("mediaType");
                                    JSONObject mediaObject = new JSONObject();
                                    mediaObject.put("camera_hash", serverId);
                                    long start = CommonMethods.convertToUnixTimestampInSeconds(startDate);
                                    long videoLength = CommonMethods.convertToUnixTimestampInSeconds(endDate) - start;
                                    Log.e("diffeence=>", "" + videoLength);
                                    mediaObject.put("video_length", videoLength);
                                    // The media type is lower-cased here, and end_date is kept
                                    // alongside the start datetime.
                                    mediaObject.put("type", mediaType.toLowerCase());
                                    mediaObject.put("datetime", startDate);
                                    mediaObject.put("end_date", endDate);
                                    mediaArray.put(mediaObject);
                                }
                            }
                            newJsonObject.put("media", mediaArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    apiResponseCode.apiResponse(ResponseCode.SUCCESS);
                } else {
                    ResponseCode responseCode;
                    // 401 maps to AUTH_FAILURE, 426 to UPGRADE_REQUIRED, and anything else to
                    // REFRESH_FAILURE. Only the caller's callback receives the code.
                    switch (response.code()) {
                        case 401:
                            responseCode = ResponseCode.AUTH_FAILURE;
                            break;
                        case 426:
                            responseCode = ResponseCode.UPGRADE_REQUIRED;
                            break;
                        default:
                            responseCode = ResponseCode.REFRESH_FAILURE;
                    }
                    apiResponse.setResponseCode(responseCode);
                    apiResponseCode.apiResponse(responseCode);
                }
            }
        });
    }

    /**
     * Loads recordings from an edge storage location for one camera and feeds them straight to
     * processGetMediaResponse. No events request follows, and cr_events is set to an empty array.
     * SUCCESS reaches the caller before the body is parsed. Every item is tagged with storage
     * SD_CARD, whatever storageLocation was passed.
     */
    public void loadStorageMediaEvents(MediaModel mdModel, long startTime, long endTime, String storageLocation, String serverId, UtilsMethod.ApiResponseCode apiResponseCode) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        // Resetting the staging object drops any staged cloud media, so only the storage items
        // below are parsed.
        newJsonObject = new JSONObject();
        fetchStorgeMediaEvents = UtilsMethod.Companion.getApi().fetchStorageMediaEvents(token, serverId, storageLocation, CommonMethods.convertFromUnixTimestamp(startTime), CommonMethods.convertFromUnixTimestamp(endTime));
        fetchStorgeMediaEvents.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                GetMediaDataResponse apiResponse = new GetMediaDataResponse(1);
                    if (response.code() == 200) {
                        apiResponseCode.apiResponse(ResponseCode.SUCCESS);
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            try {
                                String responseData = responseBody.string();
                                Log.e("storageResponse=>", "=>" + responseData);
                                JSONArray mediaArray = new JSONArray();
                                new JSONObject();
                                // This reply is a bare JSON array, unlike the items wrapper of the
                                // cloud media reply.
                                JSONArray storageArray = new JSONArray(responseData);
                                if (storageArray.length() > 0) {
                                    for (int i = 0; i < storageArray.length(); i++) {
                                        JSONObject currentObject = storageArray.getJSONObject(i);
                                        JSONObject mediaObject = new JSONObject();
                                        String end = currentObject.getString("end");
                                        String start = currentObject.getString("start");
                                        String format = currentObject.getString("format");
                                        String recordMode = currentObject.getString("recordMode");
                                        String name = currentObject.getString("name");
                                        String startDate = CommonMethods.changeServerDateFormatToSimpleDate(start);
                                        String endDate = CommonMethods.changeServerDateFormatToSimpleDate(end);
                                        long startSeconds = CommonMethods.convertToUnixTimestampInSeconds(startDate);
                                        long endSeconds = CommonMethods.convertToUnixTimestampInSeconds(endDate);
                                        // Example: a start of 12:00:00 and an end of 12:05:00 give
                                        // 300 s.
                                        long videoLength = endSeconds - startSeconds;
                                        Log.e("finalResponse11=>", endSeconds + "=>" + startSeconds + "=>" + videoLength);
                                        mediaObject.put("camera_hash", serverId);
                                        mediaObject.put("start_date", start);
                                        mediaObject.put("end_date", end);
                                        mediaObject.put("video_length", videoLength);
                                        mediaObject.put("type", format.toLowerCase());
                                        mediaObject.put("name", name);
                                        mediaObject.put("storage", "SD_CARD");
                                        mediaObject.put("record_mode", recordMode.toUpperCase());
                                        // Only CONTINUOUS recordings keep their mode as trigger;
                                        // every other mode is reported as MOTION. For example,
                                        // record mode event gives record_mode EVENT and trigger
                                        // MOTION.
                                        mediaObject.put("trigger", recordMode.equalsIgnoreCase("CONTINUOUS") ? recordMode.toUpperCase() : "MOTION");
                                        mediaArray.put(mediaObject);
                                    }
                                }
                                newJsonObject.put("media", mediaArray);
                                newJsonObject.put("cr_events", new JSONArray());
                                new ByteArrayInputStream(newJsonObject.toString().getBytes());
                                // Uses the same date, media-type and record-mode adapters as
                                // handleResponse, so both paths build the same GetMediaData shape.
                                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateConverter()).registerTypeAdapter(MediaType.class, new MediaTypeAdapter()).registerTypeAdapter(RecordMode.class, new RecordModeAdapter()).create();
                                GetMediaData mediaData = gson.fromJson(newJsonObject.toString(), GetMediaData.class);
                                apiResponse.setStartTime(startTime);
                                apiResponse.setRequestEndTime(endTime);
                                // Completion, end time and VOD host are set locally because the
                                // staged JSON carries none of them.
                                mediaData.setCompleted(1);
                                mediaData.setEndTime(CCUtils.INSTANCE.convertTimestampToSeconds(new Date().getTime()));
                                mediaData.setVodHostname(UtilsMethod.Companion.getBASE_URL_FOR_VOD());
                                // For a latest-media load (0), the newest ids travel with the
                                // response so processGetMediaResponse can start its range at the
                                // newest item. For a range load (1), the requested bounds are set
                                // again.
                                if (connectionType == 0) {
                                    apiResponse.setLatestMediaId(newestMediaId);
                                    apiResponse.setLatestCRMediaId(newestCRMediaId);
                                } else if (connectionType == 1) {
                                    apiResponse.setStartTime(startTime);
                                    apiResponse.setRequestEndTime(endTime);
                                }
                                apiResponse.setGetMediaData(mediaData);
                                apiResponse.setResponseCode(ResponseCode.SUCCESS);
                                Log.e("finalResponse=>", new Gson().toJson(apiResponse).toString());
                                processGetMediaResponse(apiResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("finalResponse=>", e.getLocalizedMessage());
                            }
                        }
                    } else {
                        ResponseCode responseCode;
                        switch (response.code()) {
                            case 401:
                                responseCode = ResponseCode.AUTH_FAILURE;
                                break;
                            case 426:
                                responseCode = ResponseCode.UPGRADE_REQUIRED;
                                break;
                            default:
                                responseCode = ResponseCode.REFRESH_FAILURE;
                        }
                        apiResponse.setResponseCode(responseCode);
                        apiResponseCode.apiResponse(responseCode);
                    }
            }
        });
    }

    /**
     * Sets every collection and flag to its empty state; it is reachable only through the public
     * constructor.
     */
    private MediaModel() {
        new CameraControlOutputMapper();
        isLoaded = false;
        isRetrieving = false;
        isDeleting = false;
        allRequiredApiCalledstatus = false;
        recordingApiStatus = false;
        connectionApiStatus = false;
        imageApiStatus = false;
        listeners = new HashSet<>();
        imageDownloadlisteners = new HashSet<>();
        videoDownloadlisteners = new HashSet<>();
        getLatestMediaDataTask = null;
        getMediaDataTask = null;
        queuedGetMediaRequests = new ArrayList<>();
        deleteMediaDataTask = null;
        imageDownloadTask = null;
        getImageUrlDataTask = null;
        getVideoUrlDataTask = null;
        downloadMediaTask = null;
        lastGetForNewestMedia = new Date();
        newestMediaId = null;
        newestCRMediaId = null;
        cameraMedia = new HashMap<>();
        mediaDateRanges = new ArrayList<>();
        lastStorageLocation = null;
        lastCameraHash = null;
    }

    /**
     * model supplies user permissions and the auth-failure listeners; context supplies tokens,
     * strings and storage access.
     */
    public MediaModel(Model model, Context context) {
        this();
        this.model = model;
        this.context = context;
    }

    /**
     * Adds one reply's events to each camera's timelineEvents, bucketed by start millisecond.
     * eventImageList and CommonMethods.allEventList are replaced, so they hold only this reply's
     * events, while the per-camera buckets keep growing. With a storage location set, events also
     * need an id and are de-duplicated by id through rawEvents; without one, no id check is made.
     * A null list still marks the model as loaded.
     */
    private void addEvents(ArrayList<EventItem> events) {

        if (events != null) {
            eventImageList = new ArrayList<>();
            CommonMethods.allEventList = new ArrayList<>();
            // Loop through the events to add them to our internal data container
            for (EventItem eventItem : events) {

                int index = events.indexOf(eventItem);
                // Make sure all entries have all the fields we need
                boolean skipEntry = false;
                // The rules depend on the static TimelineFragment.storageLocation, not on the
                // location passed to the load.
                if (TimelineFragment.storageLocation == null) {
                    if (eventItem.getCameraHash() == null || eventItem.getEventDate() == null) {
                        skipEntry = true;
                    }
                } else {
                    if (eventItem.getCameraHash() == null || eventItem.getEventDate() == null || eventItem.getEventId() == null) {
                        skipEntry = true;
                    }
                }

                if (!skipEntry) {

                    // Get the camera media container
                    CameraMediaContainer cameraMediaData = cameraMedia.get(eventItem.getCameraHash());
                    if (cameraMediaData == null) {
                        cameraMediaData = new CameraMediaContainer();
                        cameraMedia.put(eventItem.getCameraHash(), cameraMediaData);
                    }
                    if (TimelineFragment.storageLocation != null) {
                        if (cameraMediaData.rawEvents.get(eventItem.getEventId()) != null) {
                            continue;
                        }
                        cameraMediaData.rawEvents.put(eventItem.getEventId(), eventItem);
                    }

                    // Add the event item to the timeline
                    long eventItemDate = eventItem.getEventDate().getTime();
                    // Events that start in the same millisecond share a single bucket list.
                    ArrayList<EventItem> itemArray = cameraMediaData.timelineEvents.get(eventItemDate);
                    if (itemArray == null) {
                        itemArray = new ArrayList<>(1);

                        cameraMediaData.timelineEvents.put(eventItemDate, itemArray);
                    }

                    eventImageList.add(eventItem);
                    CommonMethods.allEventList.add(eventItem);
                    itemArray.add(eventItem);
                }
            }
        }
        isLoaded = true;
    }

    /**
     * Adds one reply's media to each camera's timeline, bucketed by millisecond date, updates the
     * newest ids, and records the covered range. Before keying, a storage item takes its start
     * date as media date and its name as id. The range is recorded even when mediaItems is null,
     * but it is merged with the existing ranges only when the list is non-null.
     */
    private void addMedia(ArrayList<MediaItem> mediaItems, CCRange mediaDateRange) {

        if (mediaItems != null) {

            // Loop through the media items to add them to our internal data container
            for (MediaItem mediaItem : mediaItems) {

                // Make sure all entries have all the fields we need
                boolean skipEntry;
                if (TimelineFragment.storageLocation == null) {
                    skipEntry = mediaItem.getCameraHash() == null || mediaItem.getMediaDate() == null;
                } else {
                    // With a storage location, an item is kept when it has a camera hash and
                    // either both a date and an id or a storage value.
                    skipEntry = mediaItem.getCameraHash() == null || ((mediaItem.getMediaDate() == null || mediaItem.getMediaId() == null) && mediaItem.getStorage() == null);
                }
                if (!skipEntry) {

                    // Get the camera media container
                    CameraMediaContainer cameraMediaData = cameraMedia.get(mediaItem.getCameraHash());
                    if (cameraMediaData == null) {
                        cameraMediaData = new CameraMediaContainer();
                        cameraMedia.put(mediaItem.getCameraHash(), cameraMediaData);
                    }
                    if (mediaItem.getStorage() != null) {
                        mediaItem.setMediaDate(mediaItem.getMediaStartDate());
                        mediaItem.setMediaId(mediaItem.getName());
                    }
                    if (TimelineFragment.storageLocation != null) {
                        // A cloud item that is already present is skipped; a storage item replaces
                        // the stored entry. rawMedia is filled only on this path.
                        if (cameraMediaData.rawMedia.get(mediaItem.getTaggedMediaId()) != null && mediaItem.getStorage() == null) {
                            continue;
                        }
                        cameraMediaData.rawMedia.put(mediaItem.getTaggedMediaId(), mediaItem);
                    }
                    // Check for new media id's and update the newest ones as necessary
                    if (mediaItem.getRecordMode() != null) {
                        // The records with record mode false are normal "newest", while those with record mode true are "newest CR" - the two should be tracked separately
                        if (!mediaItem.getRecordMode()) {
                            if (newestMediaId != null) {
                                // The id replaces the current newest when
                                // compareWholeNumberStrings(new, current) returns
                                // NUM_COMPARE_DESCENDING; the first id seen is taken as it is.
                                if (CCUtils.INSTANCE.compareWholeNumberStrings(mediaItem.getMediaId(), newestMediaId) == CCUtils.INSTANCE.getNUM_COMPARE_DESCENDING()) {
                                    newestMediaId = mediaItem.getMediaId();
                                }
                            } else {
                                newestMediaId = mediaItem.getMediaId();
                            }
                        } else {
                            if (newestCRMediaId != null) {
                                if (CCUtils.INSTANCE.compareWholeNumberStrings(mediaItem.getMediaId(), newestCRMediaId) == CCUtils.INSTANCE.getNUM_COMPARE_DESCENDING()) {
                                    newestCRMediaId = mediaItem.getMediaId();
                                }
                            } else {
                                newestCRMediaId = mediaItem.getMediaId();
                            }
                        }
                    }

                    // Add the media item to the timeline
                    long mediaItemDate = mediaItem.getMediaDate().getTime();
                    ArrayList<MediaItem> itemArray = cameraMediaData.timeline.get(mediaItemDate);

                    if (itemArray == null) {
                        itemArray = new ArrayList<>(1);

                        cameraMediaData.timeline.put(mediaItemDate, itemArray);
                    }

                    // Every events reply parses the stored media reply again, so an item already held is not added twice.
                    if (!itemArray.contains(mediaItem)) itemArray.add(mediaItem);
                }
            }

            // See if we can combine our date ranges and update our list as necessary
            ArrayList<CCRange> rangesToScan = new ArrayList<>(mediaDateRanges); // Note: make a copy in order to avoid concurrent change exception
            for (CCRange existingRange : rangesToScan) {
                // Example: an existing range at location 1000 with length 600 and a new one at
                // 1600 with length 100. If union returns a range, the old entry is removed and the
                // grown range goes on to be compared with the rest. A null union keeps the
                // existing entry.
                CCRange mergedRange = existingRange.union(mediaDateRange);
                if (mergedRange != null) {
                    mediaDateRanges.remove(existingRange);
                    mediaDateRange = mergedRange;
                }
            }
        }
        // Added once, after absorbing every range it could join.
        mediaDateRanges.add(mediaDateRange);
        isLoaded = true;
    }

    /**
     * Runs loadEventDataTask with a callback that ignores the code; results still reach the model
     * through handleResponse.
     */
    private void callLoadEventDataTaskAPI(MediaModel mdModel, final long startTimeUTC, final long endTimeUTC, String storageLocation, String serverId) {
        loadEventDataTask(mdModel, startTimeUTC, endTimeUTC, storageLocation, serverId, new UtilsMethod.ApiResponseCode() {
            @Override
            public void apiResponse(ResponseCode response) {

            }
        });
    }

    /**
     * Runs loadStorageMediaEvents with a callback that ignores the code; processGetMediaResponse
     * still receives the parsed items.
     */
    private void callLoadEventMediaWithStorage(MediaModel mdModel, long startDate, long endDate, String storageLocation, String serverId) {
        loadStorageMediaEvents(mdModel, startDate, endDate, storageLocation, serverId, new UtilsMethod.ApiResponseCode() {
            @Override
            public void apiResponse(ResponseCode response) {

            }
        });
    }

    private void callLoadMediaDataTaskAPI(MediaModel mdModel, final long startTimeUTC, final long endTimeUTC, String storageLocation, String serverId) {

        // A null serverId makes no request at all.
        if (serverId == null) {
            return;
        }

        loadMediaDataTask(mdModel, startTimeUTC, endTimeUTC, storageLocation, serverId, newestMediaId, newestCRMediaId, new UtilsMethod.ApiResponseCode() {
            @Override
            public void apiResponse(ResponseCode response) {

            }
        });
    }

    /**
     * Removes a deleted item from the container of its camera hash; an item without a camera hash
     * is ignored.
     */
    private void deleteMediaItem(MediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }

        String cameraHash = mediaItem.getCameraHash();
        if (cameraHash != null) {
            CameraMediaContainer cameraMediaData = cameraMedia.get(cameraHash);
            removeMediaItemFromMediaContainer(mediaItem, cameraMediaData);
        }
    }

    /**
     * Converts one events page into the model's format and applies it. Events of the requested
     * cameras become cr_events entries holding event_data (types plus cloudAi), the length in
     * seconds, simple dates and the raw event string. They are merged with the staged media,
     * parsed, and passed to processGetMediaResponse. The caller hears SUCCESS before parsing. A
     * parse error drops the page but does not stop paging.
     */
    void handleResponse(Response<ResponseBody> response, MediaModel mdModel, final long startTimeUTC, final long endTimeUTC, String storageLocation, String serverId, UtilsMethod.ApiResponseCode apiResponseCode, ArrayList<String> cameraIds) {

        GetMediaDataResponse apiResponse = new GetMediaDataResponse(1);
        if (response.code() == 200) {
            apiResponseCode.apiResponse(ResponseCode.SUCCESS);
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    String string = responseBody.string();

                    // Getting next offset from header for Event API pagination
                    String xNextOffset = response.headers().get("X-NextOffset");
                    if (xNextOffset != null) {
                        nextOffset = xNextOffset;
                    } else {
                        nextOffset = "";

                    }

                    JSONArray mainArrayData = new JSONArray(string);
                    crEvents = new JSONArray();
                    if (mainArrayData.length() > 0) {
                        for (int i = 0; i < mainArrayData.length(); i++) {
                            JSONObject allevent = mainArrayData.getJSONObject(i);
                            String cameraId = allevent.getJSONObject("camera").getString("id");
                            // Events of cameras outside the request are dropped.
                            if (cameraIds.contains(cameraId)) {
                                JSONObject cloudObject = new JSONObject();
                                JSONObject currentObject = mainArrayData.getJSONObject(i);
                                String startDate = CommonMethods.changeServerDateFormatToSimpleDate(currentObject.getString("start"));
                                String endDate = CommonMethods.changeServerDateFormatToSimpleDate(currentObject.getString("end"));

                                long start = CommonMethods.convertToUnixTimestampInSeconds(startDate);
                                long end = CommonMethods.convertToUnixTimestampInSeconds(endDate);

                                // getJSONObject throws when types is absent, so a page with any
                                // such event is dropped as a whole in the catch below.
                                JSONObject typeObject = currentObject.getJSONObject("types");
                                JSONObject cloudObjects = currentObject.optJSONObject("cloudAi");
                                if (typeObject != null) {
                                    JSONObject eventDataObject = new JSONObject();
                                    eventDataObject.put("version", 1);
                                    eventDataObject.put("event_data", typeObject);
                                    // An absent cloudAi becomes an empty object, so every
                                    // event_data built here carries the key.
                                    if (cloudObjects == null) {
                                        cloudObjects = new JSONObject();
                                    }
                                    eventDataObject.put("cloudAi", cloudObjects);
                                    cloudObject.put("event_data", eventDataObject);
                                }

                                // Example: a start of 08:00:00 and an end of 08:00:20 give an
                                // event_length of "20", stored as a string.
                                long payloadLength = end - start;
                                cloudObject.put("camera_hash", cameraId);
                                cloudObject.put("event_length", "" + payloadLength);
                                cloudObject.put("date", startDate);
                                cloudObject.put("end", endDate);
                                cloudObject.put("event_item", currentObject.toString());
                                crEvents.put(cloudObject);
                            }
                        }
                    }

                    newJsonObject.put("cr_events", crEvents);
                    Log.e("pagination1", crEvents.length() + "=>" + nextOffset);
                    ByteArrayInputStream bis = new ByteArrayInputStream(newJsonObject.toString().getBytes());
                    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateConverter()).registerTypeAdapter(MediaType.class, new MediaTypeAdapter()).registerTypeAdapter(RecordMode.class, new RecordModeAdapter()).create();
                    GetMediaData mediaData = gson.fromJson(newJsonObject.toString(), GetMediaData.class);

                    apiResponse.setStartTime(startTimeUTC);
                    apiResponse.setRequestEndTime(endTimeUTC);
                    mediaData.setCompleted(1);
                    mediaData.setEndTime(CCUtils.INSTANCE.convertTimestampToSeconds(new Date().getTime()));
                    mediaData.setVodHostname(UtilsMethod.Companion.getBASE_URL_FOR_VOD());


                    // Set some values differently depending on the type of request
                    if (connectionType == 0) {
                        apiResponse.setLatestMediaId(newestMediaId);
                        apiResponse.setLatestCRMediaId(newestCRMediaId);
                    } else if (connectionType == 1) {
                        apiResponse.setStartTime(startTimeUTC);
                        apiResponse.setRequestEndTime(endTimeUTC);

                    }
                    apiResponse.setGetMediaData(mediaData);
                    apiResponse.setResponseCode(ResponseCode.SUCCESS);
                    Log.e("finalRespone1=>", new Gson().toJson(apiResponse).toString());
                    processGetMediaResponse(apiResponse);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Paging continues while the header supplied a value, and each page is applied
            // separately. The media under newJsonObject is parsed again with every page, which is
            // why addMedia checks for items it already holds.
            if (!nextOffset.isEmpty()) {
                Log.e("pagination", crEvents.length() + "");
                callEventV2ApiWithPagination(mdModel, startTimeUTC, endTimeUTC, storageLocation, serverId, apiResponseCode);
            }
        } else {

            // Codes map as in loadMediaDataTask, and no further page is requested after an error.
            ResponseCode responseCode = null;
            switch (response.code()) {
                case 401:
                    responseCode = ResponseCode.AUTH_FAILURE;
                    apiResponse.setResponseCode(responseCode);
                    break;
                case 426:
                    responseCode = ResponseCode.UPGRADE_REQUIRED;
                    apiResponse.setResponseCode(responseCode);
                    break;
                default:
                    responseCode = ResponseCode.REFRESH_FAILURE;
                    apiResponse.setResponseCode(responseCode);
            }

            apiResponseCode.apiResponse(responseCode);
        }
    }

    /**
     * Hands the raw areas array to the camera settings; getMdAreas calls this only for non-empty
     * arrays.
     */
    private void handleMdAreas(JSONArray array, Camera camera) {
        camera.getCameraSettings().setMDAreaFromApiResponse(array);

    }

    /**
     * This method and the invoke helpers below it, except the six-argument video one, iterate the
     * live set, so a listener must not add or remove itself from inside these callbacks.
     */
    private void invokeDeleteListeners(ResponseCode responseCode) {
        for (MediaModelListener mediaModelListener : listeners) {
            mediaModelListener.onMediaDeleted(responseCode);
        }
    }

    private void invokeErrorListeners(ResponseCode responseCode) {
        for (MediaModelListener mediaModelListener : listeners) {
            mediaModelListener.onMediaModelError(responseCode);
        }
    }

    private void invokeEventImageDownloadListeners(Bitmap image, ResponseCode responseCode) {
        for (ImageDownloadListener imgDwnldlistener : imageDownloadlisteners) {
            imgDwnldlistener.onImageDownload(image, responseCode);
        }
    }

    private void invokeImageDownloadListeners(Bitmap image, ResponseCode responseCode) {
        if (imageDownloadlisteners != null) {
            for (ImageDownloadListener imgDwnldlistener : imageDownloadlisteners) {
                imgDwnldlistener.onImageDownload(image, responseCode);
            }
        }
    }

    private void invokeImageUrlRetrievedListeners(String mediaId, String url, ResponseCode responseCode) {
        for (ImageDownloadListener imgDwnldlistener : imageDownloadlisteners) {
            imgDwnldlistener.onImageUrlRetrieved(mediaId, url, responseCode);
        }
    }

    private void invokeUpdateListeners() {
        for (MediaModelListener mediaModelListener : listeners) {
            mediaModelListener.onMediaModelUpdate();
        }
    }

    private void invokeVideoUrlRetrievedListeners(String mediaId, String url, ResponseCode responseCode) {
        for (VideoDownloadListener videoDwnldlistener : videoDownloadlisteners) {
            videoDwnldlistener.onVideoUrlRetrieved(mediaId, url, responseCode);
        }
    }

    /**
     * Iterates a copy, so a listener may unregister from inside onVideoUrlRetrieved without
     * disturbing the loop.
     */
    private void invokeVideoUrlRetrievedListeners(String mediaId, String url, String mediaName, String downloadUrl, Boolean jobStatus, ResponseCode responseCode) {
        HashSet<VideoDownloadListener> mMapVideoDownloadListener1 = new HashSet<>();
        mMapVideoDownloadListener1.addAll(videoDownloadlisteners);
        for (VideoDownloadListener videoDwnldlistener : mMapVideoDownloadListener1) {
            videoDwnldlistener.onVideoUrlRetrieved(mediaId, url, mediaName, downloadUrl, jobStatus, responseCode);
        }
    }

    /**
     * Starts the requests for one inclusive range in seconds. With a storage location, only the
     * storage endpoint is used. With neither a storage location nor a camera, events for all
     * cameras are fetched and no media. With a camera, media is fetched first and events after it.
     * Example: location 1000 and length 3600 give the request bounds 1000..4599.
     */
    private void loadMediaInRange(CCRange mediaDateRange, String storageLocation, String serverId) {
        connectionType = 1;

        if (storageLocation != null) {
            callLoadEventMediaWithStorage(this, mediaDateRange.getLocation(), (mediaDateRange.getLocation() + mediaDateRange.getLength() - 1), storageLocation, serverId);
        } else if (serverId == null) {
            callLoadEventDataTaskAPI(this, mediaDateRange.getLocation(), (mediaDateRange.getLocation() + mediaDateRange.getLength() - 1), storageLocation, serverId);
        } else {
            // Only the events reply hands the media reply's items (newJsonObject) to the model, so the events are
            // asked for once the media reply is in: asked together, the events may answer first and the media be lost.
            long start = mediaDateRange.getLocation(), end = mediaDateRange.getLocation() + mediaDateRange.getLength() - 1;
            // The callback starts the events request whatever code the media call reported; only a
            // cancelled or failed media call, which never reaches onResponse, stops it.
            loadMediaDataTask(this, start, end, storageLocation, serverId, newestMediaId, newestCRMediaId, response -> callLoadEventDataTaskAPI(this, start, end, storageLocation, serverId));
        }

        // Stored after the requests start; replies that arrive later use these values for
        // continuation and queued loads.
        lastCameraHash = serverId;
        lastStorageLocation = storageLocation;
    }

    /**
     * Removes an item by tagged id from rawMedia and from its date bucket; an item missing its
     * camera hash, id or date is left in place. Bucket entries are matched by tagged id rather
     * than equals. A bucket whose only item is removed is dropped from the timeline, so no empty
     * lists remain.
     */
    private void removeMediaItemFromMediaContainer(MediaItem mediaItem, CameraMediaContainer cameraMediaData) {
        if (mediaItem == null) {
            return;
        }

        String cameraHash = mediaItem.getCameraHash();
        String mediaId = mediaItem.getMediaId();
        Date mediaDate = mediaItem.getMediaDate();
        if (cameraHash == null || mediaId == null || mediaDate == null) {
            return;
        }

        cameraMediaData.rawMedia.remove(mediaItem.getTaggedMediaId());

        // Remove the media item from the timeline
        long mediaItemDate = mediaDate.getTime();
        ArrayList<MediaItem> itemArray = cameraMediaData.timeline.get(mediaItemDate);
        if (itemArray != null) {
            int index = -1;
            String taggedMediaId = mediaItem.getTaggedMediaId();
            for (int i = 0; i < itemArray.size(); i++) {
                if (itemArray.get(i).getTaggedMediaId().equals(taggedMediaId)) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                if (itemArray.size() > 1) {
                    itemArray.remove(index);
                } else {
                    cameraMediaData.timeline.remove(mediaItemDate);
                }
            }
        }
    }

    /**
     * Registration is idempotent; the listener stays referenced until removeImageDownloadListener
     * is called.
     */
    public void addImageDownloadListener(ImageDownloadListener listener) {
        if (!imageDownloadlisteners.contains(listener)) {
            imageDownloadlisteners.add(listener);
        }
    }

    public void addListener(MediaModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addVideoDownloadListener(VideoDownloadListener videoDownloadListener) {
        if (!videoDownloadlisteners.contains(videoDownloadListener)) {
            videoDownloadlisteners.add(videoDownloadListener);
        }
    }

    /**
     * Starts every settings call for a camera, beginning with capability. The rest are posted 100
     * ms later through new Handler(), which needs a Looper on the calling thread; the delay orders
     * when calls are sent, not when they answer. The SD and NAS calls go out before the
     * record-model call, yet handleCameraRecordMode uses sdEvent and nasEvent as they stand when
     * its own reply lands.
     */
    public void callAllRequiredApiForCamera(Camera camera, UpdateTimelineAfterApiCall updateTimeline) {
        getCameraCapability(camera, updateTimeline);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScheduleViewModel scheduleViewModel = new ScheduleViewModel(Model.getInstance().getScheduleModel());
                scheduleViewModel.getEventScheduleForCamera(camera);
                getImageProperty(camera);
                getCameraToken(camera);
                getMdAreas(camera);
                getCameraRecordingWithSd(camera);
                getCameraRecordingWithNas(camera);
                getCameraRecordModel(camera, updateTimeline);
            }
        }, 100);
    }

    /**
     * A shorter set of settings calls posted after 10 ms, without the capability, schedule and
     * record-model calls, so allRequiredApiCalledstatus and recordingApiStatus are not touched by
     * this path.
     */
    public void callAllRequiredApiForHanwha(Camera camera) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getImageProperty(camera);
                getCameraToken(camera);
                getMdAreas(camera);
                getCameraRecordingWithSd(camera);
                getCameraRecordingWithNas(camera);
            }
        }, 10);
    }

    /**
     * Requests up to five carousel images for cameraHash, walking outward from the event closest
     * to timelineSelectedDate: first from that index down to 0, then from it upward while fewer
     * than five have gone out. Only events that pass either filter list count. With an empty
     * eventImageList it picks up to three already-imaged saved events and tells the callback
     * whether any were found. A user without playback permission gets no requests and no callback.
     */
    public void callEventCarousel(String cameraHash, Date timelineSelectedDate, boolean showCloudAiEvent, List<EdgeAnalyticFilterItem> eventsFilterList, List<EdgeAnalyticFilterItem> cloudAiFilterList, String fromPageName) {
        this.timelineSelectedDate = timelineSelectedDate;
        if (!getPlayBackStatus()) return;

        eventImageLocalList = new ArrayList<>();
        lastCameraHash = cameraHash;
        if (eventImageList.size() > 0) {
            imageCarouselCount = 0;
            // findClosest needs the date set above and a non-empty list, which the size check
            // guarantees.
            int closestPos = findClosest();
            if (closestPos > 0) {
                // left side list
                for (int i = closestPos; i >= 0; i--) {
                    EventItem eventItem = eventImageList.get(i);
                    boolean filterStatus = getFilterResult(eventItem, eventsFilterList, cloudAiFilterList);
                    if (imageCarouselCount < 5 && eventItem.getCameraHash().equalsIgnoreCase(lastCameraHash) && filterStatus) {
                        // fromPageName is passed as the record mode, so only a value equal to
                        // TRIGGERED, ignoring case, takes the snapshot path.
                        getEventImages(lastCameraHash, eventItem, fromPageName);
                        imageCarouselCount++;
                    }
                }
            }
            if (closestPos > 0 && imageCarouselCount < 5) {
                // right side sync
                for (int i = closestPos; i < eventImageList.size(); i++) {
                    EventItem eventItem = eventImageList.get(i);
                    boolean filterStatus = getFilterResult(eventItem, eventsFilterList, cloudAiFilterList);
                    if (imageCarouselCount < 5 && eventItem.getCameraHash().equalsIgnoreCase(lastCameraHash) && filterStatus) {
                        getEventImages(lastCameraHash, eventItem, fromPageName);
                        imageCarouselCount++;
                    }
                }
            }
            // A closest index of 0 sends the walk forward from the start of the list, since
            // nothing lies before it.
            if (closestPos == 0) {

                for (int i = 0; i < eventImageList.size(); i++) {
                    EventItem eventItem = eventImageList.get(i);
                    boolean filterStatus = getFilterResult(eventItem, eventsFilterList, cloudAiFilterList);
                    if (imageCarouselCount < 5 && eventItem.getCameraHash().equalsIgnoreCase(lastCameraHash) && filterStatus) {
                        getEventImages(lastCameraHash, eventItem, fromPageName);
                        imageCarouselCount++;
                    }
                }
            }
        } else {
            eventImageLocalList = getEventByCameraHashReverseOrder(eventsFilterList, cloudAiFilterList);
            if (eventImageLocalList.size() > 0) {
                // callback to activity to show event carousel
                eventImageCallback.returnImage(null, true);
            } else {
                eventImageCallback.returnImage(null, false);
            }

        }


    }

    /**
     * Schedules the next events page 200 ms later on the main looper. loadEventDataTask reads
     * nextOffset when it runs, so if the field has been emptied in the meantime the first page is
     * fetched again.
     */
    public void callEventV2ApiWithPagination(MediaModel mdModel, long startTimeUTC, long endTimeUTC, String storageLocation, String serverId, UtilsMethod.ApiResponseCode apiResponseCode) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEventDataTask(mdModel, startTimeUTC, endTimeUTC, storageLocation, serverId, new UtilsMethod.ApiResponseCode() {
                    @Override
                    public void apiResponse(ResponseCode response) {

                    }
                });
            }
        }, 200);

    }

    /**
     * A cancelled Retrofit call reports through onFailure, which is empty for the events call, so
     * a superseded page is dropped without notice.
     */
    public void cancelCameraEventRequest() {
        if (fetchCameraEventsCall != null && !fetchCameraEventsCall.isCanceled()) {
            fetchCameraEventsCall.cancel();
        }
    }

    /**
     * A cancelled media call only logs in onFailure, so the events request chained to its
     * onResponse is never started.
     */
    public void cancelCameraMediaRequest() {
        if (fetchCameraMediaCall != null && !fetchCameraMediaCall.isCanceled()) {
            fetchCameraMediaCall.cancel();
        }
    }

    /**
     * Cancels the pending image URL task, if any.
     */
    public void cancelGetImageUrl() {
        if (getImageUrlDataTask != null) {
            getImageUrlDataTask.cancel(true);
            getImageUrlDataTask = null;
        }
    }

    /**
     * Cancels the URL lookup first, then any running image download.
     */
    public void cancelImageDownload() {
        cancelGetImageUrl();
        if (imageDownloadTask != null) {
            imageDownloadTask.cancel(true);
            imageDownloadTask = null;
        }
    }

    public void cancelVideoUrlTask() {
        if (getVideoUrlDataTask != null) {
            getVideoUrlDataTask.cancel(true);
            getVideoUrlDataTask = null;
        }
    }

    /**
     * Cancels the tracked tasks and empties the loaded media, ranges, newest ids and queue.
     * Listeners, the camera list, the event image lists, newJsonObject and any Retrofit call in
     * flight are kept. The response processors call it on AUTH_FAILURE or UPGRADE_REQUIRED, just
     * before the model's auth listeners.
     */
    public void clear() {
        if (getLatestMediaDataTask != null) {
            getLatestMediaDataTask.cancel(true);
            getLatestMediaDataTask = null;
        }

        if (getMediaDataTask != null) {
            getMediaDataTask.cancel(true);
            getMediaDataTask = null;
        }

        if (deleteMediaDataTask != null) {
            deleteMediaDataTask.cancel(true);
            deleteMediaDataTask = null;
        }

        if (imageDownloadTask != null) {
            imageDownloadTask.cancel(true);
            imageDownloadTask = null;
        }

        if (getImageUrlDataTask != null) {
            getImageUrlDataTask.cancel(true);
            getImageUrlDataTask = null;
        }
        cameraMedia.clear();
        mediaDateRanges.clear();
        newestMediaId = null;
        newestCRMediaId = null;
        queuedGetMediaRequests.clear();
        lastGetForNewestMedia = new Date();
        isLoaded = false;
        isRetrieving = false;
        isDeleting = false;
    }

    public boolean containerVideoDownloadListener(VideoDownloadListener listener) {
        return videoDownloadlisteners.contains(listener);
    }

    /**
     * True when eventSavedLis holds an event with the same start millisecond and the given item
     * belongs to lastCameraHash; the saved entry's own camera is not compared.
     */
    public boolean containsSameTimeStamp(EventItem item) {
        boolean isTimeStampPresent = false;
        if (CommonMethods.eventSavedLis.size() > 0) {
            for (int i = 0; i < CommonMethods.eventSavedLis.size(); i++) {
                EventItem eventItem = CommonMethods.eventSavedLis.get(i);
                if (item.getEventDate().getTime() == eventItem.getEventDate().getTime() && item.getCameraHash().equalsIgnoreCase(lastCameraHash)) {
                    isTimeStampPresent = true;
                }
            }
        }
        return isTimeStampPresent;
    }

    /**
     * Only one delete runs at a time: any pending task is cancelled before a new one starts on the
     * shared thread pool.
     */
    public void deleteMedia(MediaItem item) {
        if (deleteMediaDataTask != null) {
            deleteMediaDataTask.cancel(true);
            deleteMediaDataTask = null;
        }
        deleteMediaDataTask = new DeleteMediaDataTask(model, item);
        deleteMediaDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Drops all of a camera's loaded media and events, then notifies the update listeners. The
     * loaded ranges stay, so getMissingMediaDateRange will not ask for that time again.
     */
    public void deleteMediaForCamera(String cameraHash) {
        cameraMedia.remove(cameraHash);
        invokeUpdateListeners();
    }

    /**
     * Stores the callback that getMediaFromJobId reports through, then starts the clip task for
     * startTime..endTime with this model.
     */
    public void downLoadMediaTask(long startTime, long endTime, String serverId, DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        DownLoadMediaTaskAsync downLoadMediaTaskAsync = new DownLoadMediaTaskAsync(serverId, startTime, endTime, MediaModel.this);
        downLoadMediaTaskAsync.execute("");
    }

    /**
     * Any running download is cancelled first; a null url only cancels it.
     */
    public void downloadImage(String url) {
        if (imageDownloadTask != null) {
            imageDownloadTask.cancel(true);
            imageDownloadTask = null;
        }

        if (url != null) {
            imageDownloadTask = new ImageDownloadTask(MediaModel.this, url);
            imageDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    /**
     * Same test as containsSameTimeStamp, but against the given list.
     */
    public boolean eventLocalListcontainsSameTimeStamp(EventItem item, ArrayList<EventItem> eventImageLocalList) {
        boolean isTimeStampPresent = false;
        if (eventImageLocalList.size() > 0) {
            for (int i = 0; i < eventImageLocalList.size(); i++) {
                EventItem eventItem = eventImageLocalList.get(i);
                if (item.getEventDate().getTime() == eventItem.getEventDate().getTime() && item.getCameraHash().equalsIgnoreCase(lastCameraHash)) {
                    isTimeStampPresent = true;
                }
            }
        }
        return isTimeStampPresent;
    }

    /**
     * Linear scan for the index whose event start is nearest timelineSelectedDate; the strict <
     * keeps the first of equal distances. Example: starts at 10:05, 10:02 and 09:58 with 10:00
     * selected give distances of 5, 2 and 2 minutes, so the result is index 1. An empty list or a
     * null date throws.
     */
    public int findClosest() {
        int closestIndex = 0;
        long currentTimelineTime = eventImageList.get(0).getEventDate().getTime();
        long difference = Math.abs(currentTimelineTime - timelineSelectedDate.getTime());

        for (int i = 0; i < eventImageList.size(); i++) {
            long currentTimelineTime1 = eventImageList.get(i).getEventDate().getTime();
            long difference1 = Math.abs(currentTimelineTime1 - timelineSelectedDate.getTime());
            if (difference1 < difference) {
                closestIndex = i;
                difference = difference1;
            }
        }
        return closestIndex;
    }

    /**
     * Sorts eventSavedLis newest first before scanning, so an index below the result points to a
     * later event.
     */
    public int findClosestFromSaved() {
        sortEventWithDate1();
        int closestIndex = 0;
        long currentTimelineTime = CommonMethods.eventSavedLis.get(0).getEventDate().getTime();
        long difference = Math.abs(currentTimelineTime - timelineSelectedDate.getTime());

        for (int i = 0; i < CommonMethods.eventSavedLis.size(); i++) {
            long currentTimelineTime1 = CommonMethods.eventSavedLis.get(i).getEventDate().getTime();
            long difference1 = Math.abs(currentTimelineTime1 - timelineSelectedDate.getTime());
            if (difference1 < difference) {
                closestIndex = i;
                difference = difference1;
            }
        }
        return closestIndex;
    }

    public boolean getAnalyticFilter(EventItem eventItem, List<EdgeAnalyticFilterItem> eventsFilterList) {
        return eventItem.containsEdgeCloudAiFilters(eventsFilterList);

    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds at most three events of lastCameraHash. It starts from eventImageLocalList when that
     * holds three or fewer entries and starts empty otherwise. It then adds saved events at or
     * after timelineSelectedDate, then saved events at or before it, skipping start times already
     * taken. With no selected camera it returns an empty list.
     */
    public ArrayList<EventItem> getEventByCameraHash() {
        ArrayList<EventItem> mEventFilterList = new ArrayList<>();
        if (lastCameraHash == null) return mEventFilterList;
        mEventFilterList.addAll(eventImageLocalList);
        if (mEventFilterList.size() > 3) {
            mEventFilterList = new ArrayList<>();
        }
        if (CommonMethods.eventSavedLis.size() > 0) {
            // left side list
            for (int i = 0; i < CommonMethods.eventSavedLis.size(); i++) {
                EventItem eventItem = CommonMethods.eventSavedLis.get(i);
                if (mEventFilterList.size() < 3 && (lastCameraHash.equalsIgnoreCase(eventItem.getCameraHash()) && (timelineSelectedDate.getTime() <= eventItem.getEventDate().getTime()) && !eventLocalListcontainsSameTimeStamp(eventItem, mEventFilterList))) {
                    mEventFilterList.add(eventItem);
                }
            }
            //  right side list

            for (int j = 0; j < CommonMethods.eventSavedLis.size(); j++) {
                EventItem eventItem = CommonMethods.eventSavedLis.get(j);

                if (mEventFilterList.size() < 3 && (lastCameraHash.equalsIgnoreCase(eventItem.getCameraHash()) && (timelineSelectedDate.getTime() >= eventItem.getEventDate().getTime()) && !eventLocalListcontainsSameTimeStamp(eventItem, mEventFilterList))) {
                    mEventFilterList.add(eventItem);
                }

            }
            Log.e("savedEvent=>", lastCameraHash + "==>" + mEventFilterList.size());
        }
        return mEventFilterList;
    }

    /**
     * Picks up to three saved events of lastCameraHash that pass a filter, with eventSavedLis
     * sorted newest first by findClosestFromSaved. When the closest index is above 0, both passes
     * keep only events at or after the selected time. When it is 0, the first pass takes those and
     * a second pass takes events at or before it.
     */
    public ArrayList<EventItem> getEventByCameraHashReverseOrder(List<EdgeAnalyticFilterItem> analyticFilterList, List<EdgeAnalyticFilterItem> cloudAiFilterList) {
        ArrayList<EventItem> mEventFilterList = new ArrayList<>();
        if (CommonMethods.eventSavedLis.size() > 0) {
            int closestPos = findClosestFromSaved();
            if (closestPos > 0) {
                // left side list
                for (int i = closestPos; i >= 0; i--) {
                    EventItem eventItem = CommonMethods.eventSavedLis.get(i);
                    boolean filterStatus = getFilterResult(eventItem, analyticFilterList, cloudAiFilterList);
                    if (mEventFilterList.size() < 3 && (eventItem.getCameraHash().equalsIgnoreCase(lastCameraHash) && (timelineSelectedDate.getTime() <= eventItem.getEventDate().getTime()) && !eventLocalListcontainsSameTimeStamp(eventItem, mEventFilterList) && filterStatus)) {
                        mEventFilterList.add(eventItem);
                    }
                }
            }
            if (closestPos > 0 && mEventFilterList.size() < 3) {
                // right side sync
                for (int i = closestPos; i < CommonMethods.eventSavedLis.size(); i++) {
                    EventItem eventItem = CommonMethods.eventSavedLis.get(i);
                    boolean filterStatus = getFilterResult(eventItem, analyticFilterList, cloudAiFilterList);
                    if (mEventFilterList.size() < 3 && (eventItem.getCameraHash().equalsIgnoreCase(lastCameraHash) && (timelineSelectedDate.getTime() <= eventItem.getEventDate().getTime()) && !eventLocalListcontainsSameTimeStamp(eventItem, mEventFilterList) && filterStatus)) {
                        mEventFilterList.add(eventItem);
                    }
                }
            }
            if (closestPos == 0) {
                // right side list
                for (int i = 0; i < CommonMethods.eventSavedLis.size(); i++) {
                    EventItem eventItem = CommonMethods.eventSavedLis.get(i);
                    boolean filterStatus = getFilterResult(eventItem, analyticFilterList, cloudAiFilterList);
                    if (mEventFilterList.size() < 3 && (eventItem.getCameraHash().equalsIgnoreCase(lastCameraHash) && (timelineSelectedDate.getTime() <= eventItem.getEventDate().getTime()) && !eventLocalListcontainsSameTimeStamp(eventItem, mEventFilterList) && filterStatus)) {
                        mEventFilterList.add(eventItem);
                    }
                }

                for (int j = 0; j < CommonMethods.eventSavedLis.size(); j++) {
                    EventItem eventItem = CommonMethods.eventSavedLis.get(j);
                    boolean filterStatus = getFilterResult(eventItem, analyticFilterList, cloudAiFilterList);
                    if (mEventFilterList.size() < 3 && (eventItem.getCameraHash().equalsIgnoreCase(lastCameraHash) && (timelineSelectedDate.getTime() >= eventItem.getEventDate().getTime()) && !eventLocalListcontainsSameTimeStamp(eventItem, mEventFilterList) && filterStatus)) {
                        mEventFilterList.add(eventItem);
                    }

                }
            }
        }
        return mEventFilterList;
    }

    /**
     * An event passes when it matches either the edge analytic list or the cloud AI list.
     */
    public boolean getFilterResult(EventItem eventItem, List<EdgeAnalyticFilterItem> eventsFilterList, List<EdgeAnalyticFilterItem> cloudAiFilterList
    ) {
        boolean getFilterAnalyticStatus = eventItem.containsEdgeAnalyticFilters(eventsFilterList);
        boolean getFilterCloudStatus = eventItem.containsEdgeCloudAiFilters(cloudAiFilterList);
        return getFilterAnalyticStatus || getFilterCloudStatus;
    }

    /**
     * Polls the clip job until it yields a URL, then hands that URL to DownloadManager. Each empty
     * URL triggers an immediate new request. Example: counts 1, 2, 3 and 4 each retry, and the
     * fifth empty answer, at count 5, resets the counter and reports no job, so at most five
     * requests are sent.
     */
    public void getMediaFromJobId(String jobId) {

        if (jobId == null) {
            downloadCallback.onSuccessFail(context.getString(R.string.no_job_find));
            return;
        }
        downLoadJobId = jobId;
        GetMediaByJobId getMediaByJobId = new GetMediaByJobId(this, downLoadJobId, new VideoClipCallBack() {
            @Override
            public void startDownloadingVideoClip(String fileUrl, String fileExtension) {
                Log.e("fileUrl=>", fileUrl + "=>" + URLUtil.guessFileName(fileUrl,null,null));
                if (fileUrl.isEmpty()) {
                    if (apiCallCount <= 4) {
                        apiCallCount++;
                        getMediaFromJobId(jobId);
                    } else {
                        apiCallCount = 1;
                        downloadCallback.onSuccessFail(context.getString(R.string.no_job_find));
                    }
                } else {
                    apiCallCount = 1;
                    Context context = Model.getInstance().getContext();
                    // A URL that does not contain http anywhere is treated as no job. Otherwise
                    // the user is told the download started and startDownloading takes over.
                    if (!fileUrl.contains("http")) {
                        downloadCallback.onSuccessFail(context.getString(R.string.no_job_find));
                    } else {
                        downloadCallback.onSuccessFail(context.getString(R.string.label_camera_media_downloading));
                        startDownloading(fileUrl);
                    }

                }
            }
        });
        getMediaByJobId.execute("");
    }

    /**
     * Searches every camera's rawMedia and returns the first hit. rawMedia is filled only while a
     * storage location is set, so lookups after cloud-only loads return null.
     */
    public MediaItem getMediaItemForId(String taggedMediaId) {
        Set<String> cameraHashes = cameraMedia.keySet();
        MediaItem matchingMediaItem = null;

        for (String cameraHash : cameraHashes) {
            CameraMediaContainer mediaContainer = cameraMedia.get(cameraHash);
            if (mediaContainer != null) {
                matchingMediaItem = mediaContainer.rawMedia.get(taggedMediaId);
                if (matchingMediaItem != null) {
                    break;
                }
            }
        }

        return matchingMediaItem;
    }

    /**
     * Returns the part of start..end not covered by loaded ranges, or null when too little
     * remains. Ranges are checked in list order, and the test runs after each one. Example: with a
     * loaded range 100..149, a request for 120..200 moves the start to 149, and 149 + 5 ≤ 200
     * gives location 149, length 52. A request for 100..152 gives 149 + 5 > 152, so null. A
     * request for 120..140 covers both ends, the end moves to 100, and the result is null.
     */
    public CCRange getMissingMediaDateRange(Date startDate, Date endDate) {
        Long startTimestamp = startDate.getTime();
        Long endTimestamp = endDate.getTime();

        boolean locatedStartTimestamp = false;
        boolean locatedEndTimestamp = false;

        Long accuracyRange = (long) 5;
        for (CCRange mediaDateRange : mediaDateRanges) {

            if (mediaDateRange.locationInRange(startTimestamp)) {
                startTimestamp = mediaDateRange.getLocation() + mediaDateRange.getLength() - 1;
                locatedStartTimestamp = true;
            }
            if (mediaDateRange.locationInRange(endTimestamp)) {
                endTimestamp = mediaDateRange.getLocation();
                locatedEndTimestamp = true;
            }

            // Once both ends are covered no accuracy margin is needed
            long accuracy = locatedStartTimestamp && locatedEndTimestamp ? 0 : accuracyRange;
            if (startTimestamp + accuracy > endTimestamp) {
                return null;
            }
        }

        return new CCRange(startTimestamp, (endTimestamp - startTimestamp + 1));
    }

    /**
     * Looks up the items for both newest ids through getMediaItemForId and returns the later-dated
     * one, so it depends on rawMedia being filled.
     */
    public MediaItem getNewestMediaItem() {
        MediaItem latestMediaItem = null;

        // First check the newest media ID
        if (newestMediaId != null) {
            String taggedNewestMediaId = MediaItem.Companion.convertToTaggedMediaId(false, newestMediaId);
            MediaItem newestMediaItem = getMediaItemForId(taggedNewestMediaId);
            latestMediaItem = newestMediaItem;
        }

        // Now check the newest CR media ID
        if (newestCRMediaId != null) {
            String taggedNewestCRMediaId = MediaItem.Companion.convertToTaggedMediaId(true, newestCRMediaId);
            MediaItem newestCRMediaItem = getMediaItemForId(taggedNewestCRMediaId);
            if (latestMediaItem == null || (newestCRMediaItem.getMediaDate()).getTime() > (latestMediaItem.getMediaDate()).getTime()) {
                latestMediaItem = newestCRMediaItem;
            }
        }
        return latestMediaItem;
    }

    /**
     * Only users whose permission type is limited, ignoring case, can be denied; everyone else may
     * play back.
     */
    public boolean getPlayBackStatus() {
        boolean playbckStatus = true;
        if (model.getUserModel().getUser().getUserPermissionResponse().getType().equalsIgnoreCase("limited")) {
            playbckStatus = model.getUserModel().getUser().getUserPermissionResponse().getPlayback() == true;
        }
        return playbckStatus;
    }

    /**
     * Cancels any pending URL task, then hands a qualifying item to commonViewModel together with
     * the last storage location. When no view model is set, nothing is requested.
     */
    public void getVideoUrl(MediaItem mediaItem, int highQualityVideo, final Camera camera) {
        if (getVideoUrlDataTask != null) {
            getVideoUrlDataTask.cancel(true);
            getVideoUrlDataTask = null;
        }

        if (mediaItem == null) {
            return;
        }

        // && binds before ||, so an item qualifies with a non-null, non-empty id or with any
        // storage value.
        if (mediaItem.getMediaId() != null && mediaItem.getMediaId().length() != 0 || mediaItem.getStorage() != null) {
            if (commonViewModel != null) {
                commonViewModel.syncEdgeRecording(this, mediaItem, lastStorageLocation);
            }
        }
    }

    /**
     * Requests a snapshot of selectedCmaeaHash at the selected event's start, without bounding
     * boxes, and passes the bitmap or the failure to the image-download listeners through
     * processImageDownloadResponse. Unlike the other image calls, a transport failure is also
     * reported, as FAILURE.
     */
    public void getImageUrl(String mediaId) {

        ArrayList<BoundingBoxModel> mBoundingBoxModelList = new ArrayList<>();
        String startDateCtr = "";
        ImageDownloadResponse apiResponse = new ImageDownloadResponse();
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        // From the event explorer the start string comes from the selected search item; otherwise
        // slectedEventStratTime is converted from milliseconds.
        if (CommonMethods.playVideoFromEventExplorer) {
            startDateCtr = UtilsMethod.Companion.getSelectedSearchEventItem().getStart();
            selectedCmaeaHash = EventPlayer.Companion.getSelectedCameraHash();
        } else {
            startDateCtr = CommonMethods.returnISO8601Date(slectedEventStratTime / 1000);
        }
        Log.e("imageData=>", startDateCtr + "=>" + selectedCmaeaHash);
        Call<ResponseBody> call = UtilsMethod.Companion.getApi().getCloudAiImageWithBoundingBox(selectedCmaeaHash, startDateCtr, hubId, token, mBoundingBoxModelList);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Error=>", t.getMessage() + "");
                apiResponse.setResponseCode(ResponseCode.FAILURE);
                processImageDownloadResponse(apiResponse);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                ResponseCode responseCode = ResponseCode.FAILURE;
                //If successful
                if (response.code() == 200) {
                    EventPlayer.Companion.resetAiCallRetryValues();
                    apiResponse.setImage(BitmapFactory.decodeStream(response.body().byteStream()));
                    responseCode = ResponseCode.SUCCESS;
                } else if (response.code() == 426) {
                    responseCode = ResponseCode.UPGRADE_REQUIRED;
                }

                apiResponse.setResponseCode(responseCode);
                processImageDownloadResponse(apiResponse);
            }


        });


    }

    /**
     * Reports the url field of a 200 reply. It reports null for any other code, a transport
     * failure, or a body that cannot be read or parsed. The callback's single argument carries
     * this URL.
     */
    public void getLiveStreamForCamera(String camerahash, String serverId, FetchCameraUrl url) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().getCameraStream(camerahash, serverId, hubId, token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                url.cameraLiveUrl(null);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                //If successful
                if (response.code() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        String responseData = response.body().string();
                        jsonObject = new JSONObject(responseData);
                        url.cameraLiveUrl(jsonObject.getString("url"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        url.cameraLiveUrl(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        url.cameraLiveUrl(null);
                    }
                } else {
                    url.cameraLiveUrl(null);
                }
            }


        });
    }

    /**
     * Requests the camera's motion areas. Only a non-empty array is applied, so an empty reply
     * leaves the areas already on the camera.
     */
    public void getMdAreas(final Camera camera) {
        String token = "Bearer " + IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);
        String cameraHash = camera.getCameraSettings().getHash();
        RetrofitClient retrofitClient = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().getMdAreas(cameraHash, hubId, token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("cameraCapability=>", "error=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                //If successful
                try {
                    if (response.code() == 200) {


                        String responseData = response.body().string();
                        JSONArray capabilityArray = new JSONArray(responseData);
                        if (capabilityArray.length() > 0) {
                            handleMdAreas(capabilityArray, camera);
                        }
                    }
                } catch (IOException e) {
                    Log.e("cameraCapability=>", "exception=>" + e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    Log.e("cameraCapability=>", "exception=>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public String getVodHostname() {
        return vodHostname;
    }

    /**
     * Copies the capability document into the camera settings and derives flags from it.
     * mdaSupport and camera position support are reset to false; position support follows
     * image.fisheye when present. The analytic data comes from getOldCapabilityObject. A recording
     * section fills cloud_event capture_mode and raises allRequiredApiCalledstatus.
     */
    public void handleCameraCapabilityObject(JSONObject capabilityObject, Camera camera, UpdateTimelineAfterApiCall updateTimeline) {
        try {
            JSONObject capabilitiesAll = new JSONObject(capabilityObject.toString());
            camera.getCameraSettings().setCameraCapabilitiesAll(capabilitiesAll);
            Log.e("capabilities1=>", capabilityObject.toString());
            camera.getCameraSettings().setMdaSupport(Boolean.FALSE);
            new JSONObject();
            JSONObject capabilities = camera.getCameraSettings().getCapabilities();
            JSONObject currentCapabilities = capabilities == null ? new JSONObject() : capabilities;
            JSONObject oldCapabilityObject = camera.getCameraSettings().getOldCapabilityObject(currentCapabilities, capabilityObject, camera.getCameraSettings());
            camera.getCameraSettings().set_camera_position_supported(false);
            if (capabilityObject.has("image")) {
                boolean fisheye = capabilityObject.getJSONObject("image").getBoolean("fisheye");
                camera.getCameraSettings().set_camera_position_supported(fisheye);
            }
            // getBoolean throws when autoSetup is absent. The catch still raises
            // allRequiredApiCalledstatus, so a malformed document counts as loaded while the
            // recording part is skipped.
            boolean autoSetup = capabilityObject.getBoolean("autoSetup");
            camera.getCameraSettings().set_auto_config(autoSetup);
            camera.getCameraSettings().setAnalyticInCapabilityObject(oldCapabilityObject);
            CameraSettings cameraSettings = camera.getCameraSettings();
            camera.setCameraSettings(cameraSettings);
            if (capabilityObject.has("recording")) {
                JSONObject recordingObject = capabilityObject.getJSONObject("recording");
                JSONObject cloudObject = new JSONObject();
                if (camera.getCameraSettings().getAttributes().containsKey("cloud_event")) {
                    cloudObject = new FenvotorEvent((String) camera.getCameraSettings().getAttributes().get("cloud_event")).toJSON();
                }
                if (recordingObject.has("captureFormats")) {
                    JSONArray captureFormats = recordingObject.getJSONArray("captureFormats");
                    if (captureFormats.length() > 0) {
                        // Only the first capture format counts, and UNKNOWN becomes VIDEO; for
                        // example, ["image","video"] gives capture_mode IMAGE.
                        String captureFormat = captureFormats.getString(0);
                        cloudObject.put("capture_mode", (captureFormat.equalsIgnoreCase("UNKNOWN") ? "VIDEO" : captureFormat).toUpperCase());
                    }
                }
                // Without a recording section nothing raises the flag lowered in
                // getCameraCapability, so isMediaModelLoaded stays false.
                cameraSettings.set_cloud_event(cloudObject);
                allRequiredApiCalledstatus = true;
            }
        } catch (Exception e) {
            allRequiredApiCalledstatus = true;
            Log.e("attributes=>", "error" + e.getMessage());
        }
    }

    /**
     * A missing onScreenDisplay leaves the settings unchanged, yet imageApiStatus is still raised.
     */
    public void handleCameraImageProperty(JSONObject imageObject, Camera camera) {
        try {
            boolean onScreenDisplay = imageObject.getBoolean("onScreenDisplay");
            camera.getCameraSettings().set_camera_osd(onScreenDisplay);
            camera.getCameraSettings().setImageApiParameter(imageObject);
        } catch (Exception e) {
        }
        imageApiStatus = true;
    }

    /**
     * Builds the cloud recording entry from the reply: record mode upper-cased, enabled flag,
     * storage CLOUD, any quality and the media triggers. It then writes that entry with the
     * current sdEvent and nasEvent into the camera settings. recordMode and recordEnabled are
     * required; without them the catch runs.
     */
    public void handleCameraRecordMode(JSONObject recordObject, Camera camera, UpdateTimelineAfterApiCall updateTimeline) {
        try {
            String recordMode = recordObject.getString("recordMode");
            selectedRecordValue = recordMode.toUpperCase();
            Boolean recordEnabled = recordObject.getBoolean("recordEnabled");
            camera.getCameraSettings().setRecordModeEnable(recordEnabled);
            JSONObject cloudObject = new JSONObject();
            if (camera.getCameraSettings().getAttributes().containsKey("cloud_event")) {
                cloudObject = new FenvotorEvent((String) camera.getCameraSettings().getAttributes().get("cloud_event")).toJSON();
            }
            cloudObject.put("record_mode", recordMode.toUpperCase());
            cloudObject.put("enabled", recordEnabled);
            cloudObject.put("storage_location", "CLOUD");
            if (recordObject.has("quality") && !recordObject.isNull("quality")) {
                JSONObject qualityObject = recordObject.getJSONObject("quality");
                // Type 0 pushes the quality to the cloud, SD and NAS entries once the server
                // answers.
                sendQualityToServer(camera, CommonMethods.returnJsonObject(qualityObject), 0);
                camera.getCameraSettings().set_video_quality(qualityObject);
            }
            if (recordObject.has("events") && !recordObject.isNull("events")) {
                JSONArray eventsArray = recordObject.getJSONArray("events");
                JSONArray mediaTriggers = new JSONArray();
                for (int i = 0; i < eventsArray.length(); i++) {
                    // Each trigger is turned into a string and upper-cased; for example,
                    // ["motion","audio"] becomes ["MOTION","AUDIO"].
                    mediaTriggers.put(eventsArray.get(i).toString().toUpperCase());
                }
                cloudObject.put("media_triggers", mediaTriggers);
            }
            Log.e("storgeData=>", "sd=>" + sdEvent.toString() + "\n nas=>" + nasEvent.toString());
            camera.getCameraSettings().set_camera_record_mode(recordMode.toUpperCase(), cloudObject, sdEvent, nasEvent);
            camera.getCameraSettings().getCapabilities();
            camera.getCameraSettings().canZoom();
            camera.getCameraSettings().canPanTilt();
            // timelineUpdate runs on success and on any exception, and recordingApiStatus is
            // raised after either.
            updateTimeline.timelineUpdate();
        } catch (Exception e) {
            Log.e("capabilityObject=>", "exception=>" + e.getMessage());
            updateTimeline.timelineUpdate();
        }
        recordingApiStatus = true;
    }

    public void handleCameraTokenProperty(JSONObject tokenObject, Camera camera) {
        try {
            // A missing or null token becomes an empty string, while a missing username becomes
            // null.
            String token = tokenObject.has("token") && !tokenObject.isNull("token") ? tokenObject.getString("token") : "";
            camera.getCameraSettings().set_camera_token(token);
            String userName = tokenObject.has("username") && !tokenObject.isNull("username") ? tokenObject.getString("username") : null;
            camera.getCameraSettings().set_camera_user(userName);
            camera.getCameraSettings().setConnectionInfo(tokenObject);
        } catch (Exception e) {
        }
    }

    /**
     * Compares against TRIGGERED ignoring case; a null record mode throws.
     */
    public boolean isCameraContainsImage(String recordMode) {
        return recordMode.equalsIgnoreCase("TRIGGERED");
    }

    public boolean isMediaDataLoaded() {
        return isLoaded;
    }

    /**
     * All four settings flags must be up; see the calls that raise each of them.
     */
    public boolean isMediaModelLoaded() {
        return allRequiredApiCalledstatus && connectionApiStatus && imageApiStatus && recordingApiStatus;
    }

    public boolean isProcessingChange() {
        return isDeleting;
    }

    public boolean isRetrievingData() {
        return isRetrieving;
    }

    public Date lastRequestForLatestMedia() {
        return lastGetForNewestMedia;
    }

    /**
     * Reloads the last hour. With no newest id yet, this is a normal range load with
     * connectionType 1, including the storage and events-only paths. Once an id is known,
     * connectionType becomes 0 and only the camera path runs, media then events over the same
     * hour. Example: if now is 1700003600 s, the range has location 1700000000 and length 3600,
     * and the request covers 1700000000..1700003599.
     */
    public void loadLatestMedia(String storageLocation, String serverId) {
        isRetrieving = true;
        lastGetForNewestMedia = new Date();
        newJsonObject = new JSONObject();

        if ((newestMediaId == null) && (newestCRMediaId == null)) {
            long durationInSeconds = 1 * 60 * 60;
            long currentTime = CCUtils.INSTANCE.convertTimestampToSeconds(new Date().getTime());
            CCRange newestMediaRange = new CCRange(currentTime - durationInSeconds, durationInSeconds);
            loadMediaInRange(newestMediaRange, storageLocation, serverId);

        } else {
            connectionType = 0;
            long durationInSeconds10 = 1 * 60 * 60;
            long currentTime1 = CCUtils.INSTANCE.convertTimestampToSeconds(new Date().getTime());
            CCRange newestMediaRange10 = new CCRange(new CCRange(currentTime1 - durationInSeconds10, durationInSeconds10));
            if (serverId != null) {
                long start10 = newestMediaRange10.getLocation(), end10 = newestMediaRange10.getLocation() + newestMediaRange10.getLength() - 1;
                loadMediaDataTask(this, start10, end10, storageLocation, serverId, newestMediaId, newestCRMediaId, response -> callLoadEventDataTaskAPI(this, start10, end10, storageLocation, serverId));
            }

        }
    }

    /**
     * Converts millisecond bounds to seconds and builds an inclusive range; for example, bounds
     * that convert to 1000 and 1059 s give location 1000 and length 60.
     */
    public void loadMediaInRange(long startTimestamp, long endTimestamp, String storageLocation, String serverId) {
        CCUtils util = CCUtils.INSTANCE;

        long fixedStartTimestamp = util.convertTimestampToSeconds(startTimestamp);
        long fixedEndTimestamp = util.convertTimestampToSeconds(endTimestamp);
        long rangeLength = (fixedEndTimestamp - fixedStartTimestamp + 1);

        CCRange mediaDateRange = new CCRange(fixedStartTimestamp, rangeLength);

        // While a task is tracked, the range waits in the queue, and processGetMediaResponse
        // starts it after a later range response.
        if (getMediaDataTask != null) {
            queuedGetMediaRequests.add(mediaDateRange);
        } else {
            isRetrieving = true;
            loadMediaInRange(mediaDateRange, storageLocation, serverId);
        }
    }

    /**
     * Null storage and camera lead to the events-only request for every camera.
     */
    public void loadMediaInRange(Date startDate, Date endDate) {
        loadMediaInRange(startDate.getTime(), endDate.getTime(), null, null);
    }

    public void loadMediaInRange(Date startDate, Date endDate, String storageLocation, String serverId) {
        loadMediaInRange(startDate.getTime(), endDate.getTime(), storageLocation, serverId);
    }

    /**
     * Returns clones, so a caller cannot change the stored ranges.
     */
    public ArrayList<CCRange> loadedMediaRanges() {
        ArrayList<CCRange> mediaRanges = new ArrayList<>(mediaDateRanges.size());

        for (CCRange mediaDateRange : mediaDateRanges) {
            mediaRanges.add(mediaDateRange.clone());
        }

        return mediaRanges;
    }


    /**
     * On AUTH_FAILURE or UPGRADE_REQUIRED the model is cleared and the auth listeners fire, and
     * cloudAiStatus hears nothing. Otherwise the image is saved as Cloud_AI_ followed by the event
     * start millisecond, or failure is reported when there is no image or the write throws.
     */
    public void processCloudEventImageDownloadResponse(CloudAiResponse response, EventItem item) {
        ResponseCode responseCode = response.getResponseCode();
        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
            default:
                if (response.getImage() != null) {
                    try {
                        saveImage(response.getImage(), "Cloud_AI_" + item.getEventDate().getTime());

                    } catch (IOException e) {
                        cloudAiStatus.imageDownloadStatus(false, context.getResources().getString(R.string.image_download_fail_message), null);
                        e.printStackTrace();
                    }

                } else {
                    cloudAiStatus.imageDownloadStatus(false, context.getResources().getString(R.string.image_download_fail_message), null);
                }
                break;
        }
    }

    /**
     * isDeleting is lowered first. A success removes the item locally, an auth failure clears the
     * model, and the delete listeners hear the code in every case.
     */
    public void processDeleteMediaResponse(DeleteMediaDataResponse response) {
        ResponseCode responseCode = response.getResponseCode();

        isDeleting = false;
        switch (responseCode) {
            case SUCCESS:
                deleteMediaItem(response.getMediaItem());
                break;

            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;

            default:
                break;
        }

        invokeDeleteListeners(responseCode);
    }

    /**
     * On an image, the bitmap is attached to the event. The event is added to eventImageLocalList
     * and to the front of the shared saved list unless an entry with the same start millisecond
     * exists. The callback gets the bitmap in both cases. Without an image, the callback hears
     * false only while nothing has arrived yet in this carousel.
     */
    public void processEventImageDownloadResponse(EventImageDownloadResponse response, EventItem eventItem) {
        ResponseCode responseCode = response.getResponseCode();
        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
            default:
                if (response.getImage() != null) {
                    eventItem.setImageCarousel(response.getImage());
                    if (!containsSameTimeStamp(eventItem)) {
                        eventImageLocalList.add(eventItem);

                        CommonMethods.eventSavedLis.add(0, eventItem);
                    }
                    eventImageCallback.returnImage(response.getImage(), true);

                } else {
                    if (eventImageLocalList.size() == 0) {
                        if (eventImageCallback != null) {

                            eventImageCallback.returnImage(null, false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Looks the item up as a non-CR id and stores the URL when it is found; listeners hear the
     * result unless an auth failure clears the model.
     */
    public void processGetImageUrlResponse(GetImageUrlDataResponse response) {
        String taggedMediaId = MediaItem.Companion.convertToTaggedMediaId(false, response.getMediaId());
        MediaItem mediaItem = getMediaItemForId(taggedMediaId);
        if (mediaItem != null) {
            mediaItem.setImageUrl(response.getUrl());
        }

        switch (response.getResponseCode()) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;

            default:
                invokeImageUrlRetrievedListeners(response.getMediaId(), response.getUrl(), response.getResponseCode());
                break;
        }
    }

    /**
     * Applies one media response to the model. The tracked task for its connection type is
     * released, and any other type is ignored without notifying. On success it computes the
     * covered range, stores media and events, and chains a continuation load and the next queued
     * range. Auth failures clear the model, and other codes reach the error listeners. Update
     * listeners run on every handled response.
     */
    public void processGetMediaResponse(GetMediaDataResponse response) {

        if (response.getConnectionType() == 0) {
            getLatestMediaDataTask = null;
        } else if (response.getConnectionType() == 1) {
            getMediaDataTask = null;
        } else {
            return;
        }

        ResponseCode responseCode = response.getResponseCode();
        switch (responseCode) {
            case SUCCESS:
                MediaItem newestMediaItem = null;
                MediaItem newestCRMediaItem = null;
                Long newestMediaItemTimestamp = null;

                if (response.getVodHostname() != null) {
                    vodHostname = response.getVodHostname();
                }

                if (response.getConnectionType() == 0) {
                    if (response.getEndTime() == null) {
                        response.setEndTime(CCUtils.INSTANCE.convertTimestampToSeconds(new Date().getTime()));
                    }

                    // First check the newest media ID
                    if (response.getLastestMediaId() != null) {
                        String taggedNewestMediaId = MediaItem.Companion.convertToTaggedMediaId(false, response.getLastestMediaId());
                        newestMediaItem = getMediaItemForId(taggedNewestMediaId);
                    }

                    // Now check the newest CR media ID
                    if (response.getLastestCRMediaId() != null) {
                        String taggedNewestCRMediaId = MediaItem.Companion.convertToTaggedMediaId(true, response.getLastestCRMediaId());
                        newestCRMediaItem = getMediaItemForId(taggedNewestCRMediaId);
                        // The CR item replaces the plain one when there is no plain item or when
                        // its date is earlier, so the earlier of the two becomes the start point.
                        if (newestMediaItem == null || (newestCRMediaItem.getMediaDate()).getTime() < (newestMediaItem.getMediaDate()).getTime()) {
                            newestMediaItem = newestCRMediaItem;
                        }
                    }

                    if (newestMediaItem != null) {
                        newestMediaItemTimestamp = CCUtils.INSTANCE.convertTimestampToSeconds((newestMediaItem.getMediaDate()).getTime());
                    }

                    // We are going to get completed data only starting from the newest media item timestamp if it exists
                    if (newestMediaItem != null) {
                        // From here, only data from that item's second onward counts as loaded;
                        // without an item, the start equals the end and the range is a single
                        // second.
                        response.setStartTime(newestMediaItemTimestamp);
                    } else {
                        response.setStartTime(response.getEndTime());
                    }
                }

                // Make sure we have an end time to base our range length off of if it is needed
                if (response.getEndTime() == null) {
                    response.setEndTime(CCUtils.INSTANCE.convertTimestampToSeconds(new Date().getTime()));
                }

                // Get the media date range the response is for
                Long startTimestamp = response.getStartTime() != null ? response.getStartTime() : 0;
                Long endTimestamp = response.getEndTime() != null ? response.getEndTime() : 0;
                // Example: a start of 1000 and an end of 1599 give length 600, covering
                // 1000..1599. A start after the end gives length 1.
                long mediaDateRangeTimeLength = Math.max((endTimestamp - startTimestamp), 0);
                CCRange mediaDateRange = new CCRange(startTimestamp, (mediaDateRangeTimeLength + 1)); // NOTE: CCRange start and stop timestamps are INCLUSIVE, therefore add one to length for timestamps to be correct.

                // Add the media and events to our model's collection
                addMedia(response.getMediaList(), mediaDateRange);
                addEvents(response.getEventList());

                // See if there is more media to get and get it where necessary
                if (!response.isCompleted() && response.getEndTime() != null && response.getRequestEndTime() != null) {
                    loadMediaInRange((response.getEndTime()) * 1000, (response.getRequestEndTime()) * 1000, lastStorageLocation, lastCameraHash);
                }
                if (response.getConnectionType() == 1) {
                    // Only range responses drain the queue, one entry each, reusing the last
                    // storage location and camera.
                    if (queuedGetMediaRequests.size() > 0) {
                        CCRange nextMediaDateRange = queuedGetMediaRequests.get(0);
                        queuedGetMediaRequests.remove(0);
                        loadMediaInRange(nextMediaDateRange, lastStorageLocation, lastCameraHash);
                    }
                }
                break;

            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;

            default:
                invokeErrorListeners(responseCode);
                break;
        }
        // isRetrieving stays up while any task is tracked or any range is queued.
        if ((getLatestMediaDataTask == null) && (getMediaDataTask == null) && (queuedGetMediaRequests.size() == 0)) {
            isRetrieving = false;
        }

        invokeUpdateListeners();
    }

    /**
     * Stores the URL on a video item when it is found. lastStorageLocation decides the listener
     * form: after a storage load, listeners also get the media name, download URL and job status.
     */
    public void processGetVideoUrlResponse(GetVideoUrlDataResponse response) {
        String taggedMediaId = MediaItem.Companion.convertToTaggedMediaId(response.getRecordMode(), response.getMediaId());
        MediaItem mediaItem = getMediaItemForId(taggedMediaId);
        if (mediaItem != null) {
            if (mediaItem.getMediaType()) {
                mediaItem.setVideoUrl(response.getUrl());
            }
        }

        switch (response.getResponseCode()) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;

            default:
                if (lastStorageLocation != null) {
                    invokeVideoUrlRetrievedListeners(response.getMediaId(), response.getUrl(), response.getMediaName(), response.getDownloadUrl(), response.isJobStatusCompleted(), response.getResponseCode());
                } else {
                    invokeVideoUrlRetrievedListeners(response.getMediaId(), response.getUrl(), response.getResponseCode());
                }

                break;
        }
    }

    /**
     * Listeners get the bitmap, or null on failure, with the code, unless an auth failure clears
     * the model first.
     */
    public void processImageDownloadResponse(ImageDownloadResponse response) {

        ResponseCode responseCode = response.getResponseCode();
        Log.e("responseCodeImage=>", response.getResponseCode().name());
        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;

            default:
                invokeImageDownloadListeners(response.getImage(), responseCode);
                break;
        }
    }

    public void removeImageDownloadListener(ImageDownloadListener listener) {
        if (imageDownloadlisteners.contains(listener)) {
            imageDownloadlisteners.remove(listener);
        }
    }

    public void removeListener(MediaModelListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void removeVideoDownloadListener(VideoDownloadListener listener) {
        if (videoDownloadlisteners.contains(listener)) {
            videoDownloadlisteners.remove(listener);
        }
    }

    /**
     * Sends the quality object for one camera and, once the server echoes a value, writes it into
     * the storage entries that type selects. Unlike the other calls, the token is sent without the
     * Bearer prefix, and the second Retrofit client instance is used.
     */
    public void sendQualityToServer(Camera camera, JsonObject mMdAreaJsonObject, int type) {
        String token = IdentityManager.getAccessToken(context);
        String hubId = IdentityManager.getDeviceId(context);

        String cameraHash = camera.getCameraSettings().getHash();
        CameraSettings cameraSettings = camera.getCameraSettings();
        RetrofitClient retrofitClient = RetrofitClient.getInstanceSecond(UtilsMethod.Companion.getBASE_URL());
        Call<ResponseBody> call = retrofitClient.getMyApi().sendQuality(cameraHash, mMdAreaJsonObject, hubId, token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("MediaModel", "qualityResponseError=>");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                //If successful
                try {
                    if (response.code() == 200) {
                        String qualityStr = response.body().string();
                        if (qualityStr != null) {
                            Log.e("qaulityStr=>", type + "=>" + qualityStr);
                            // 0 = cloud, 1 = SD card, 2 = NAS; lower types also update the following storages
                            if (type == 0) {
                                JSONObject cloudObject = new JSONObject();

                                // The cloud entry changes only when the camera already has a
                                // cloud_event attribute.
                                if (camera.getCameraSettings().getAttributes().containsKey("cloud_event")) {
                                    String cloudEvent = (String) camera.getCameraSettings().getAttributes().get("cloud_event");
                                    FenvotorEvent fenvotorEvent = new FenvotorEvent(cloudEvent);
                                    cloudObject = fenvotorEvent.toJSON();
                                    cloudObject.put(Constant.KEY_QUALITY, qualityStr);
                                    cameraSettings.setCloudEvent(cloudObject);
                                }
                            }
                            if (type == 0 || type == 1) {
                                // sdEvent and nasEvent are the shared fields, changed in place
                                // before being set on the settings.
                                sdEvent.put(Constant.KEY_QUALITY, qualityStr);
                                cameraSettings.setSdEvent(sdEvent);
                            }
                            if (type == 0 || type == 1 || type == 2) {
                                nasEvent.put(Constant.KEY_QUALITY, qualityStr);
                                cameraSettings.setNasEvent(nasEvent);
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.e("MediaModel", "qualityException=>" + e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    Log.e("MediaModel", "qualityException=>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public void setCommonViewModel(CommonViewModel commonViewModel) {
        this.commonViewModel = commonViewModel;
    }

    public void setEventImageCallback(EventImageCallback eventImageCallback) {
        this.eventImageCallback = eventImageCallback;
    }

    /**
     * Sorts eventImageLocalList newest first; every event needs a non-null start date.
     */
    public void sortEventWithDate() {

        Collections.sort(eventImageLocalList, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem o1, EventItem o2) {
                Long o1Time = o1.getEventDate().getTime();
                Long o2Time = o2.getEventDate().getTime();
                return o2Time.compareTo(o1Time);
            }
        });
    }

    /**
     * Sorts the shared saved list newest first; findClosestFromSaved relies on this order.
     */
    public void sortEventWithDate1() {

        Collections.sort(CommonMethods.eventSavedLis, new Comparator<EventItem>() {
            @Override
            public int compare(EventItem o1, EventItem o2) {
                Long o1Time = o1.getEventDate().getTime();
                Long o2Time = o2.getEventDate().getTime();
                return o2Time.compareTo(o1Time);
            }
        });
    }

    /**
     * Queues the clip with DownloadManager into the public Downloads folder under the file name
     * guessed from the URL, over mobile or Wi-Fi, not while roaming, with a notification on
     * completion. Any exception, such as a malformed URL, is only logged.
     */
    public void startDownloading(String fileUrl) {
try {
    String fileName = URLUtil.guessFileName(fileUrl,null,null);
    DownloadManager dm = (DownloadManager) Model.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);

    Uri downloadUri = Uri.parse(fileUrl);

    // The MIME type comes from the URL's extension and is null when the extension is unknown.
    String mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileUrl));
    DownloadManager.Request req = new DownloadManager.Request(downloadUri);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        req.setMimeType(mineType);
    } else {
        // Before Android Q, a zip type is declared as an Android package archive; from Q on, the
        // guessed type is used as is.
        if (mineType != null && mineType.contains("zip")) {
            req.setMimeType("application/vnd.android.package-archive");
        } else {
            req.setMimeType(mineType);
        }
    }
    req.setDescription(context.getString(R.string.label_camera_media_downloading_file));
    if (dm != null) {
        if (mineType != null && mineType.contains("zip")) {
            dm.enqueue(req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));

        } else if (mineType != null && mineType.contains("mp4")) {
            dm.enqueue(req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));

        } else {
            dm.enqueue(req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(false).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
        }
    }
}
catch (Exception e){
    Log.e("exception=>",e.toString());
}
    }

    /**
     * Returns the live bucket map, not a copy, or null when the camera has nothing loaded.
     */
    public TimelineEventArray timelineEventsForCameraHash(String cameraHash) {
        CameraMediaContainer cameraMediaData = cameraMedia.get(cameraHash);
        if (cameraMediaData != null) {
            return cameraMediaData.timelineEvents;
        }
        return null;
    }



    /**
     * Returns the live media timeline of the camera, or null when it has nothing loaded.
     */
    public TimelineArray timelineForCameraHash(String cameraHash) {

        CameraMediaContainer cameraMediaData = cameraMedia.get(cameraHash);
        if (cameraMediaData != null) {
            return cameraMediaData.timeline;
        }
        return null;
    }

    /**
     * Replaces the list that all-camera events requests read.
     */
    public void updateCameraList(CameraList cameraList) {
        this.cameraList = cameraList;
    }

    /**
     * Receives the user-facing messages of the clip download flow, for failures and for the start
     * of a download alike.
     */
    public interface DownloadCallback {
        public void onSuccessFail(String message);
    }

    /**
     * Receives the live stream URL, or null when it could not be obtained.
     */
    public interface FetchCameraUrl {
        public void cameraLiveUrl(String cameraHash);
    }

    /**
     * Callbacks for snapshot bitmaps and image URL lookups; the response processors call them on
     * the main thread.
     */
    public interface ImageDownloadListener {

        void onImageDownload(Bitmap image, ResponseCode responseCode);


        void onImageUrlRetrieved(String mediaId, String videoUrl, ResponseCode responseCode);
    }

    /**
     * Callbacks for deletion results, load errors and every handled media response.
     */
    public interface MediaModelListener {

        void onMediaDeleted(ResponseCode responseCode);


        void onMediaModelError(ResponseCode responseCode);


        void onMediaModelUpdate();
    }

    /**
     * Called after the cloud record model has been applied or has failed to parse.
     */
    public interface UpdateTimelineAfterApiCall {
        public void timelineUpdate();
    }

    /**
     * Called by the job lookup with the clip URL, which is empty while the job has no file yet.
     */
    public interface VideoClipCallBack {
        public void startDownloadingVideoClip(String url, String fileName);
    }

    /**
     * The three-argument form is used after cloud loads, and the six-argument form after storage
     * loads.
     */
    public interface VideoDownloadListener {


        void onVideoUrlRetrieved(String mediaId, String videoUrl, ResponseCode responseCode);

        void onVideoUrlRetrieved(String mediaId, String urls, String mediaName, String downloadUrl, Boolean jobStatus, ResponseCode responseCode);
    }
}
