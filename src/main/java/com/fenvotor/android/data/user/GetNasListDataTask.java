/*
 * Downloads the NAS list for the user and delivers it to UserModel.processGetNasListDataResponse,
 * running the HTTP request itself as a plain AsyncTask rather than through CCDataTask.
 * doInBackground checks credentials, network and URL scheme, then sends an authenticated GET. On
 * status 200 it parses the body through readNasStream, readNasContainerObject and readNas, which
 * go from the top-level object to its arrays to each item. Each outcome, including early exits and
 * failures, is reported as a ResponseCode on the GetNasListDataResponse returned. The context and
 * resources cached by the constructor are shared by these steps.
 */
package com.fenvotor.android.data.user;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.NasItem;
import com.fenvotor.android.model.camera.NasItemList;
import com.fenvotor.android.model.user.UserModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;

public class GetNasListDataTask extends AsyncTask {


    private static final String TAG = "GetNasListDataTask";
    private UserModel userModel = null;
    private Context context = null;
    private Resources resources = null;


    private GetNasListDataTask() {
        super();
    }


    /**
     * userModel must be non-null; its context and resources are cached here for use in
     * doInBackground and the parsers.
     */
    public GetNasListDataTask(UserModel userModel) {
        this();
        this.userModel = userModel;
        this.context = userModel.getContext();
        this.resources = this.context.getResources();
    }


    @Override
    public final void onPostExecute(Object result) {
        GetNasListDataResponse response = (GetNasListDataResponse) result;

        if (isCancelled() == false) {
            this.userModel.processGetNasListDataResponse(response);
        }
    }


    /**
     * Builds a name-to-value map from one JSON object. String and number values are kept as
     * strings, and booleans, objects and arrays are skipped. Null values are dropped, except for
     * the field named by json_field_ir_mode, which is stored mapped to null. For example, an
     * object with a string field, a number 3, a true flag and a null value for that field gives a
     * map with the string, "3" and that key mapped to null. NasItem.makeNasItem turns the map into
     * an item.
     */
    private NasItem readNas(JsonReader reader) throws IOException, ParseException {
        String name = null;
        HashMap<String, String> nasMap = new HashMap<String, String>();

        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            throw new ParseException("Token is not BEGIN_OBJECT", 0);
        }
        reader.beginObject();
        while (reader.hasNext()) {
            String value = null;
            name = reader.nextName();
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue();
                if (name.equals(this.resources.getString(R.string.json_field_ir_mode))) {
                    value = null;
                } else {
                    continue;
                }
            } else if ((reader.peek() == JsonToken.STRING) || (reader.peek() == JsonToken.NUMBER)) {
                value = reader.nextString();
            } else {
                reader.skipValue();
                continue;
            }
            nasMap.put(name, value);
        }
        reader.endObject();
        return NasItem.makeNasItem(nasMap);
    }


    /**
     * Scans the rest of the top-level object, reading the elements of any array it reaches as NAS
     * items into one list and skipping other tokens. Items from several arrays therefore end up in
     * the same list. A non-object array element throws ParseException from readNas.
     */
    private NasItemList readNasContainerObject(JsonReader reader) throws IOException, ParseException {
        NasItemList nasItems = new NasItemList();
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    nasItems.add(readNas(reader));
                }
                reader.endArray();
            } else {
                reader.skipValue();
                continue;
            }

        }
        return nasItems;
    }


    /**
     * The top-level value must be an object; the list already on the response is cleared first and
     * then replaced by the parsed list. Parse errors propagate to doInBackground, which reports
     * REFRESH_FAILURE.
     */
    private void readNasStream(InputStream in, GetNasListDataResponse response) throws IOException, ParseException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

        // Clear the current NAS list before reading the downloaded one.
        response.getNasList().clear();

        try {
            // Parse Tokens
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                throw new ParseException("Token is not BEGIN_ARRAY", 0);
            }
            reader.beginObject();
            NasItemList nasItems = readNasContainerObject(reader);
            response.setNasList(nasItems);
            reader.endObject();
        } finally {
            // Close errors are logged and swallowed so they cannot hide a parse error.
            try {
                reader.close();
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.logDebugWithContext(this.context, TAG, e.getMessage());
                }
            }
        }
    }


    @Override
    public final Object doInBackground(Object[] params) {
        Void[] voicd = (Void[]) params;

        String accessToken = IdentityManager.getAccessToken(this.context);
        String deviceId = IdentityManager.getDeviceId(this.context);

        GetNasListDataResponse response = new GetNasListDataResponse();

        // A missing token or device id ends the task with AUTH_FAILURE before any network use.
        if ((accessToken == null) || (deviceId == null)) {
            response.setResponseCode(ResponseCode.AUTH_FAILURE);
            return response;
        }

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active, connected network gives NETWORK_FAILURE without trying the request.
        if ((networkInfo == null) || !networkInfo.isConnected()) {
            response.setResponseCode(ResponseCode.NETWORK_FAILURE);
            return response;
        }
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(String.format(resources.getString(R.string.api_url_nas_retrieval), resources.getString(R.string.api_url_host_name)));
            // Plain http URLs are refused with INSECURE_CONNECTION unless the
            // ALLOW_INSECURE_CONNECTION flag is true; https passes this check.
            if (url.getProtocol().equalsIgnoreCase("http") &&
                    (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) == false)) {
                response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
                return response;
            }

            // Set the http HttpURLConnection object
            urlConnection = (HttpURLConnection) url.openConnection();
            // The read timeout comes from GET_CAMERA_READ_TIMEOUT, while the connect timeout is
            // fixed at 15000 ms. The token is sent unchanged as the Authorization header, along
            // with the device id header.
            urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GET_CAMERA_READ_TIMEOUT));
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.addRequestProperty("Authorization", accessToken);
            urlConnection.addRequestProperty("X-Device-ID", deviceId);
            urlConnection.connect();
            // A task cancelled during connect returns null; AsyncTask then calls onCancelled
            // instead of onPostExecute, so the null is never cast there.
            if (isCancelled()) {
                return null;
            }
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
                inputStream = urlConnection.getInputStream();
                try {
                    readNasStream(inputStream, response);
                    // Disconnecting and nulling here, and nulling the stream in the finally, keeps
                    // the outer finally from releasing either handle a second time.
                    urlConnection.disconnect();
                    urlConnection = null;
                    // SUCCESS is set only after parsing completes; a failed stream close below
                    // overrides it with REFRESH_FAILURE.
                    response.setResponseCode(ResponseCode.SUCCESS);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            CCAndroidLog.logDebugWithContext(context, TAG, e.toString());
                            response.setResponseCode(ResponseCode.REFRESH_FAILURE);
                        }
                        inputStream = null;
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                        urlConnection = null;
                    }
                }
            } else if (responseCode == 401) {
                // 401 and 426 get their own codes; any other status, such as 404 or 500, becomes
                // REFRESH_FAILURE.
                response.setResponseCode(ResponseCode.AUTH_FAILURE);
            } else if (responseCode == 426) {
                response.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
            } else {
                response.setResponseCode(ResponseCode.REFRESH_FAILURE);
            }

        } catch (Exception ex) {
            // Any exception, including parse errors, malformed URLs and IO failures, becomes
            // REFRESH_FAILURE.
            CCAndroidLog.logDebugWithContext(this.context, TAG, ex.toString());
            response.setResponseCode(ResponseCode.REFRESH_FAILURE);
        } finally {
            // Releases whatever an early exit or exception left open, such as the connection after
            // a non-200 status.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CCAndroidLog.logDebugWithContext(this.context, TAG, e.toString());
                    response.setResponseCode(ResponseCode.REFRESH_FAILURE);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
                urlConnection = null;
            }
        }

        return response;
    }


}
