/*
 * Runs on a background thread to fetch user data with an authenticated GET, parse the JSON object
 * body, and hand the filled GetUserDataResponse back to the UserModel on the main thread.
 * doInBackground checks credentials and connectivity first, then opens the connection, maps the
 * HTTP status to a ResponseCode and, only for 200, passes the stream to readUsersStream.
 * readUsersStream collects every field into locals and copies them into the response only after
 * the whole object has parsed, so a failed parse leaves the response fields unset. onPostExecute
 * delivers the result unless the task was cancelled.
 */
package com.fenvotor.android.data.user;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class GetUserDataTask extends AsyncTask<Void, Void, GetUserDataResponse> {

    private static final String TAG = "GetUserDataTask";

    /**
     * Set once by the public constructor and then read on the background thread and in
     * onPostExecute.
     */
    private UserModel userModel = null;
    private Context context = null;
    private Resources resources = null;

    /**
     * Private so every instance is built through the constructor that supplies a model.
     */
    private GetUserDataTask() {
    }

    /** Constructor that takes a UserModel to call back into when process completes */
    public GetUserDataTask(UserModel userModel) {
        this();
        this.userModel = userModel;
        // userModel and its context must be non-null; resources are kept because the request setup
        // and every JSON field comparison read strings from them.
        this.context = userModel.getContext();
        this.resources = context.getResources();
    }

    @Override
    public final GetUserDataResponse doInBackground(Void[] args) {
        // A missing token or device ID ends the task with AUTH_FAILURE before any network work;
        // both values are sent as request headers below.
        String token = IdentityManager.getAccessToken(this.context);
        String deviceId = IdentityManager.getDeviceId(this.context);
        GetUserDataResponse response = new GetUserDataResponse();
        if (token == null || deviceId == null) {
            response.setResponseCode(ResponseCode.AUTH_FAILURE);
            return response;
        }
        ResponseCode responseCode = null;
        // No active network, or one that is not connected, yields NETWORK_FAILURE without trying
        // to connect.
        ConnectivityManager connMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if ((networkInfo == null) || !networkInfo.isConnected()) {
            responseCode = ResponseCode.NETWORK_FAILURE;
            response.setResponseCode(responseCode);
            return response;
        }

        HttpsURLConnection conn = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            // The users URL resource is a format string; the host name resource is substituted
            // into it.
            final URL url = new URL(String.format(this.resources.getString(R.string.api_url_users), this.resources.getString(R.string.api_url_host_name)));
            // A plain http URL is refused with INSECURE_CONNECTION unless the
            // ALLOW_INSECURE_CONNECTION flag is true.
            if (url.getProtocol().equalsIgnoreCase("http") && context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) == false) {
                response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
                return response;
            }
            // Both branches leave urlConnection pointing at the opened connection;
            // HttpsURLConnection is a subclass of HttpURLConnection, so the else cast also holds
            // for https URLs.
            if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
                conn = (HttpsURLConnection)url.openConnection();
                urlConnection = conn;
            } else {
                urlConnection = (HttpURLConnection)url.openConnection();
            }
            Log.e(TAG, " =>" + url + "=>" + deviceId);
            // The read timeout comes from resources; the connect timeout is fixed at 15000 ms,
            // that is 15 seconds.
            urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.addRequestProperty("Authorization", token);
            urlConnection.addRequestProperty("X-Device-ID", deviceId);
            urlConnection.connect();
            // Null is returned only after cancel; AsyncTask then calls onCancelled instead of
            // onPostExecute, so the model never receives it, and the finally block still
            // disconnects.
            if (this.isCancelled()) {
                return null;
            }
            int responseInt = urlConnection.getResponseCode();
            // responseCode stays null for 200 and becomes SUCCESS only after parsing; any unlisted
            // status, for example 500, falls to the default and maps to REFRESH_FAILURE.
            switch(responseInt) {
                case 200:
                    break;
                case 426:
                    responseCode = ResponseCode.UPGRADE_REQUIRED;
                    break;
                case 401:
                    Log.d(TAG, "doInBackground: HTTP_UNAUTHORIZED");
                    responseCode = ResponseCode.AUTH_FAILURE;
                    break;
                default:
                    responseCode = ResponseCode.REFRESH_FAILURE;
                    break;
            }

            // Non-200 responses return the mapped code without reading the body; the finally block
            // still disconnects.
            if (responseInt != 200) {
                response.setResponseCode(responseCode);
                return response;
            }

            inputStream = urlConnection.getInputStream();
            this.readUsersStream(inputStream, response);

            urlConnection.disconnect();
            responseCode = ResponseCode.SUCCESS;
        } catch (Exception ex) {
            // Any exception here, including a malformed URL, an IOException or ParseException from
            // parsing, or a bad int value, becomes REFRESH_FAILURE; the response fields stay unset
            // because readUsersStream copies them only at the end.
            CCAndroidLog.d(this.context, TAG, ex.toString());
            responseCode = ResponseCode.REFRESH_FAILURE;
        } finally {
            // Close and disconnect the input stream
            if (inputStream != null) {
                // A close failure overrides even a SUCCESS set above, so the returned code becomes
                // REFRESH_FAILURE.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    CCAndroidLog.d(this.context, TAG, e.toString());
                    responseCode = ResponseCode.REFRESH_FAILURE;
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        response.setResponseCode(responseCode);
        return response;
    }

    /**
     * Reads one JSON object of user settings; fields absent from the body keep the defaults
     * initialized below, such as ENABLED status and CAPPED storage buffer.
     */
    private void readUsersStream(InputStream inputStream, GetUserDataResponse response) throws IOException, ParseException {
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
        Enums.Status systemStatus = Enums.Status.ENABLED;
        boolean mediaRecycle = false;
        long mediaRetention = 0L;
        Enums.StorageBuffer storageBuffer = Enums.StorageBuffer.CAPPED;
        String timezone = null;
        boolean emailOptIn = false;
        int cameraLimit = 0;
        String supportEmail = null;
        boolean shardedUser = false;
        Enums.SubuserType subuserType = Enums.SubuserType.UNKNOWN;
        String userName = null;
        String userUsername = null;
        String userEmail = null;
        String planKey = null;

        // These maps take open-ended keys: supportedCameras from names containing _supported,
        // capabilities from unrecognized string-valued names, and the two descriptor maps from
        // nested objects.
        HashMap<String, Boolean> supportedCameras = new HashMap<String, Boolean>();
        HashMap<String, Object> capabilities = new HashMap<String, Object>();
        HashMap<String, Object> liveStreamDescriptors = new HashMap<String, Object>();
        HashMap<String, Object> crLiveStreamDescriptors = new HashMap<String, Object>();
        String jsonField;

        try {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();

                while (reader.hasNext()) {

                    JsonToken jsonToken;
                    jsonField = reader.nextName();

                    jsonToken = reader.peek();
                    // A null value is skipped for every field, leaving that field's default in
                    // place.
                    if (jsonToken != JsonToken.NULL) {
                        // Checked before any other name: such a field is read as an int, where 1
                        // means true and any other number false, and stored under its full name; a
                        // value that is not an int throws.
                        if (jsonField.contains("_supported")) {
                            boolean value = reader.nextInt() == 1;
                            supportedCameras.put(jsonField, value);
                        } else {
                            // Only string tokens reach this chain. Android's JsonReader.nextInt
                            // parses a string token as a number, so the flag and limit fields
                            // expect values like "1"; a bare number for one of those names goes to
                            // the else branch and is skipped.
                            if (reader.peek() == JsonToken.STRING) {
                                if (jsonField.equals(resources.getString(R.string.json_field_system_status))) {
                                    systemStatus = Enums.Status.getStatus(reader.nextString());

                                } else if (jsonField.equals(resources.getString(R.string.json_field_media_recycle))) {
                                    mediaRecycle = reader.nextInt() == 1;

                                } else if (jsonField.equals(resources.getString(R.string.json_field_media_retention))) {
                                    mediaRetention = CCUtils.INSTANCE.getMediaRetention(reader.nextString());

                                } else if (jsonField.equals(resources.getString(R.string.json_field_sharded_user))) {
                                    shardedUser = reader.nextInt() == 1;

                                } else if (jsonField.equals(resources.getString(R.string.json_field_storage_buffer))) {
                                    storageBuffer = Enums.StorageBuffer.getStorageBuffer(reader.nextString());

                                } else if (jsonField.equals(resources.getString(R.string.json_field_timezone))) {
                                    timezone = reader.nextString();

                                } else if (jsonField.equals(resources.getString(R.string.json_field_email_opt_in))) {
                                    emailOptIn = reader.nextInt() == 1;

                                } else if (jsonField.equals(resources.getString(R.string.json_field_camera_limit))) {
                                    cameraLimit = reader.nextInt();

                                } else if (jsonField.equals(resources.getString(R.string.json_field_support_email))) {
                                    supportEmail = reader.nextString();

                                } else if (jsonField.equals(resources.getString(R.string.json_field_subuser_type))) {
                                    subuserType = Enums.SubuserType.getSubuserType(reader.nextString());

                                } else if (jsonField.equals(resources.getString(R.string.json_field_user_name))) {
                                    userName = reader.nextString();

                                } else if (jsonField.equals(resources.getString(R.string.json_field_plan_key))) {
                                    planKey = reader.nextString();

                                } else if (jsonField.equals(resources.getString(R.string.json_field_user_username))) {
                                    userUsername = reader.nextString();

                                } else if (jsonField.equals(resources.getString(R.string.json_field_user_email))) {
                                    userEmail = reader.nextString();

                                } else {
                                    // Any other string field is kept as a capability keyed by its
                                    // JSON name.
                                    capabilities.put(jsonField, reader.nextString());

                                }
                            } else {
                                // Descriptor entries are kept only when their value is a string,
                                // so {"a":"x","b":2} stores only a.
                                if (reader.peek() == JsonToken.BEGIN_OBJECT && jsonField.equals(resources.getString(R.string.json_field_live_stream_descriptors))) {
                                    reader.beginObject();

                                    while (reader.hasNext()) {
                                        String descriptor = reader.nextName();

                                        if (reader.peek() != JsonToken.STRING) {
                                            reader.skipValue();
                                            continue;
                                        }

                                        String flags = reader.nextString();
                                        liveStreamDescriptors.put(descriptor, flags);
                                    }

                                    reader.endObject();
                                } else if (reader.peek() == JsonToken.BEGIN_OBJECT && jsonField.equals(resources.getString(R.string.json_field_cr_live_stream_descriptors))) {
                                    // Same handling for the second descriptor object, stored in
                                    // its own map.
                                    reader.beginObject();

                                    while (reader.hasNext()) {
                                        String descriptor = reader.nextName();

                                        if (reader.peek() != JsonToken.STRING) {
                                            reader.skipValue();
                                            continue;
                                        }

                                        String flags = reader.nextString();
                                        crLiveStreamDescriptors.put(descriptor, flags);
                                    }

                                    reader.endObject();
                                } else {
                                    // Every other non-string value, such as a number, boolean,
                                    // array or unrecognized object, is consumed whole so the loop
                                    // stays aligned on the next name.
                                    reader.skipValue();
                                }
                            }
                        }
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } else {
                // Any top-level token other than an object aborts the read with ParseException.
                throw new ParseException("Token is not BEGIN_OBJECT", 0);
            }

            // systemStatus starts as ENABLED, so null here can only come from
            // Enums.Status.getStatus; that case throws and nothing is copied into the response.
            if (systemStatus != null) {
                response.setSystemStatus(systemStatus);
                response.setMediaRecycle(mediaRecycle);
                response.setMediaRetention(mediaRetention);
                response.setStorageBuffer(storageBuffer);
                response.setTimezone(timezone);
                response.setEmailOptIn(emailOptIn);
                response.setCameraLimit(cameraLimit);
                response.setCapabilities(capabilities);
                response.setSupportedCameras(supportedCameras);
                response.setShardedUser(shardedUser);
                response.setSupportEmail(supportEmail);
                response.setSubuserType(subuserType);
                response.setLiveStreamDescriptors(liveStreamDescriptors);
                response.setCRLiveStreamDescriptors(crLiveStreamDescriptors);
                response.setName(userName);
                response.setUsername(userUsername);
                response.setEmail(userEmail);
                // The plan key is set on the User directly because the response has no forwarding
                // setter for it.
                response.getUser().setPlan_key(planKey);
            } else {
                throw new IOException();
            }
        } finally {
            try {
                // Closing the reader also closes the wrapped stream; close errors are only logged,
                // so they cannot replace an exception thrown above.
                reader.close();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.d(this.context, TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public final void onPostExecute(GetUserDataResponse response) {
        // Runs on the main thread; the cancel check keeps a cancelled task from updating the
        // model.
        if (!isCancelled()) {
            this.userModel.processGetUserDataResponse(response);
        }
    }
}
