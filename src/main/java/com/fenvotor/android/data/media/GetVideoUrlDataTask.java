/*
 * Asks the media API, on a background thread, for the playback URL of one media item and hands the
 * result to the media model. The constructor captures everything the request needs from the item
 * and the camera, including a start and end time window. doInBackground checks credentials and
 * connectivity, builds the query string and sends an authenticated GET. On HTTP 200 it lets
 * readUrlStream fill a GetVideoUrlDataResponse from the JSON body. Every path out of
 * doInBackground except cancellation returns that response with a response code set, and
 * onPostExecute forwards it to MediaModel.processGetVideoUrlResponse on the UI thread.
 */
package com.fenvotor.android.data.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.media.MediaItem;
import com.fenvotor.android.model.media.MediaModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class GetVideoUrlDataTask extends AsyncTask {

    private final static String TAG = "GetVideoUrlDataTask";

    private MediaModel mediaModel = null;
    private String mediaId = null;
    private boolean recordMode = false;
    private Context context = null;

    private String cameraHash = null;
    private String cameraType = null;
    private String storageType = null;
    private Date startDate = null;
    private Date endDate = null;

    /**
     * Derives all request parameters up front, so the background work reads only these fields. The
     * camera must have settings and the item must have a media date and a video length, since each
     * is dereferenced here.
     */
    public GetVideoUrlDataTask(MediaModel mediaModel, MediaItem mediaItem, int offsetMillis, Camera camera) {

        this.mediaModel = mediaModel;
        // Items kept on camera-side storage are addressed by their name, all others by their media
        // id.
        this.mediaId = mediaItem.getStorage() != null ? mediaItem.getName() : mediaItem.getMediaId();
        this.recordMode = mediaItem.getRecordMode();

        cameraHash = camera.getCameraSettings().getHash();
        cameraType = camera.getCameraSettings().getType();
        storageType = mediaItem.getStorage();
        // The window starts offsetMillis after the item's media date.
        startDate = new Date(mediaItem.getMediaDate().getTime() + offsetMillis);

        // The requested span is capped at 120 seconds.
        int videoLength = mediaItem.getVideoLength().intValue();
        // The video length is treated as seconds and converted to milliseconds before the offset
        // is subtracted. A 30-second clip with a 5000 ms offset gives min(25000, 120000) = 25000
        // ms, while a 300-second clip with no offset gives 120000 ms.
        videoLength = Math.min(((videoLength * 1000) - offsetMillis), 120000);
        endDate = new Date(startDate.getTime() + videoLength);

        context = mediaModel.getContext();
    }

    /**
     * Private so every instance comes through the public constructor, which sets context and the
     * request fields that doInBackground relies on.
     */
    private GetVideoUrlDataTask() { /*blocked constructor */
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        CCAndroidLog.d(context, TAG, "Connecting");

        String accessToken = IdentityManager.getAccessToken(context);
        String deviceId = IdentityManager.getDeviceId(context);

        GetVideoUrlDataResponse response = new GetVideoUrlDataResponse(mediaId, recordMode);

        // Without credentials the response is flagged and returned; no request goes out.
        if (accessToken == null || deviceId == null) {
            response.setResponseCode(ResponseCode.AUTH_FAILURE);
            return response;
        }

        // Network state is checked before any connection is opened; with no active or connected
        // network the response carries NETWORK_FAILURE.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            HttpURLConnection connection = null;
            InputStream inputStream = null;

            try {
                // The endpoint is a format string from resources with the API host name
                // substituted in.
                String urlStr = String.format(context.getResources().getString(R.string.api_url_video_gen_url), context.getResources().getString(R.string.api_url_host_name));
                urlStr += "?media_id=" + mediaId;
                String is_continuous_made = "n";
                // is_cr_video is y only for record-mode items that have no storage type;
                // record-mode items on SD or network storage send n.
                if (recordMode && this.storageType == null) {
                    is_continuous_made = "y";
                }
                urlStr += "&is_cr_video=" + is_continuous_made;
                // Storage parameters are added only when both the camera hash and a storage type
                // exist. SD_CARD maps to sd, and every other storage value maps to nas.
                if(cameraHash != null && storageType !=null) {
                    String storage_location = ("SD_CARD".equals(storageType)) ? "sd" : "nas";
                    urlStr += "&camera_hash=" + cameraHash + "&storage_location=" + storage_location;
                    if(shouldSendStartAndEndTime())
                    {
                        // Times are sent as Unix seconds, and integer division drops the
                        // milliseconds, so 12345678 ms becomes 12345.
                        long uxstart = startDate.getTime()/1000;
                        long uxend = endDate.getTime()/1000;

                        CCAndroidLog.DEBUG_LOG("EDGE STORAGE MEDIA : [START:END]=["+uxstart+"]["+uxend+"]");

                        urlStr += "&start_date=" + uxstart + "&end_date=" + uxend;
                    }
                }
                URL url = new URL(urlStr);

                // When the resource flag allows it and the URL is HTTPS, the connection gets an
                // explicit hostname verifier that delegates to the platform default.
                if(context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https"))
                {
                    HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    };
                    HttpsURLConnection connection1 = (HttpsURLConnection) url.openConnection();
                    connection1.setHostnameVerifier(hostnameVerifier);
                    connection = connection1;
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("GET");

                // The access token is sent as-is as the Authorization value, with the device id in
                // its own header.
                connection.addRequestProperty("Authorization", accessToken);
                connection.addRequestProperty("X-Device-ID", deviceId);

                connection.connect();

                // A cancelled task returns null. AsyncTask delivers a cancelled task's result to
                // onCancelled instead of onPostExecute, so the cast there never sees it.
                if (isCancelled()) {
                    return null;
                }

                int responseCode = connection.getResponseCode();

                CCAndroidLog.d(context, TAG, "GET VIDEO URL: "
                        + url.toString());
                CCAndroidLog.d(context, TAG, "Response Code: "
                        + Integer.toString(responseCode));
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    readUrlStream(inputStream, response);
                } else {
                    // HTTP 426 is reported separately as UPGRADE_REQUIRED; any other non-200
                    // status becomes FAILURE.
                    if (responseCode == 426) {
                        response.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
                    } else {
                        response.setResponseCode(ResponseCode.FAILURE);
                    }
                    return response;
                }
            } catch (IOException e) {
                response.setResponseCode(ResponseCode.FAILURE);
                return response;
            } catch (Exception e) {
                response.setResponseCode(ResponseCode.FAILURE);
                return response;
            } finally {
                // Runs on every exit, including the early returns, so the stream and connection
                // are released whatever the outcome.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        if (e.getMessage() != null) {
                            CCAndroidLog.d(context, TAG, e.getMessage());
                        }
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Reached only when the 200 path finished parsing without throwing.
            response.setResponseCode(ResponseCode.SUCCESS);
        } else {
            response.setResponseCode(ResponseCode.NETWORK_FAILURE);
        }

        return response;
    }

    @Override
    public final void onPostExecute(Object obj) {

        GetVideoUrlDataResponse response = (GetVideoUrlDataResponse) obj;
        // A null mediaModel or a cancelled task drops the response without notifying anyone.
        if (!isCancelled() && mediaModel != null) {
            mediaModel.processGetVideoUrlResponse(response);
        }
    }

    /**
     * Decides whether the start and end times go into the query; it is consulted only once the
     * camera hash and storage type are known to be present.
     */
    private boolean shouldSendStartAndEndTime()
    {
        boolean ret = false;
        // Record-mode items send the window regardless of camera type.
        if((recordMode == true))
        {
            ret = true;
        }

        // Otherwise the window is sent only when the camera type matches the camcsdk type and the
        // storage is SD card or network share. Both are compared case-insensitively against
        // resource strings.
        if(ret == false && cameraType != null && storageType !=null)
        {
            boolean isCamC = cameraType.equalsIgnoreCase(context.getResources().getString(R.string.camera_type_camcsdk));
            boolean isEdge = (storageType.equalsIgnoreCase(context.getResources().getString(R.string.Storage_Location_sd_card))) ||
                    (storageType.equalsIgnoreCase(context.getResources().getString(R.string.Storage_Location_network_share)));
            ret = (isCamC && isEdge);
        }

        return ret;
    }

    /**
     * Fills response from a JSON object body. The reader is closed in finally, and close failures
     * are only logged.
     */
    private void readUrlStream(InputStream inputStream, GetVideoUrlDataResponse response) throws IOException, ParseException {
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
        try {
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                throw new ParseException("Token is not BEGIN_OBJECT", 0);
            }

            reader.beginObject();
            while (reader.hasNext()) {
                String token = reader.nextName();

                // Null values are skipped whatever their key, so the matching response field keeps
                // its default.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else if (token.equals(context.getResources().getString(R.string.key_video_url))) {
                    if (reader.peek() == JsonToken.STRING) {
                        response.setUrl(reader.nextString());
                    } else if(reader.peek() == JsonToken.BEGIN_OBJECT){
                        reader.beginObject();
                        while (reader.hasNext()) {
                            String token2 = reader.nextName();
                            if(reader.peek() == JsonToken.NULL)
                            {
                                reader.skipValue();
                            }else {
                                if (token2.equals("JobStatus")) {
                                    // Job status counts as completed only for the exact string
                                    // COMPLETE; any other value, including a differently cased
                                    // one, sets false.
                                    response.setJobStatus(reader.nextString().equals("COMPLETE"));
                                } else if (token2.equals("DownloadUrl")) {
                                    response.setDownloadUrl(reader.nextString());
                                } else if (token2.equals("StreamingUrl")) {
                                    // StreamingUrl writes the same field as the plain-string form,
                                    // so either shape of the reply gives getUrl a value.
                                    response.setUrl(reader.nextString());
                                } else if (token2.equals("MediaName")) {
                                    response.setMediaName(reader.nextString());
                                } else {
                                    // Unrecognised keys in the nested object are skipped, so extra
                                    // fields in the reply do not stop parsing.
                                    reader.skipValue();
                                }
                            }
                        }
                        reader.endObject();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } finally {
            try {
                reader.close();
            } catch (Exception e2) {
                if (e2.getMessage() != null) {
                    CCAndroidLog.d(context, "GetVideoUrlDataTask", e2.getMessage());
                }
            }
        }
    }
}
