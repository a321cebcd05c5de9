/*
 * Sends one schedule entry to the server as a JSON POST on a background thread and hands the
 * outcome back to the schedule model. doInBackground first checks for an access token, a device id
 * and a connected network, and maps each missing piece to a response code. Only when all three are
 * present does it call the recursive addScheduleEntry, which serializes the entry, posts it and
 * stores any entry hash from a reply below 400 into the entry held by the response. That method
 * then maps the status to a ResponseCode, and an EOFException repeats the whole request at the
 * next depth up to the retry limit.
 */
package com.fenvotor.android.data.schedule;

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
import com.fenvotor.android.model.schedule.ScheduleEntry;
import com.fenvotor.android.model.schedule.ScheduleModel;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts a schedule entry to the server and stores the returned entry hash.
 */
public class AddScheduleEntryDataTask extends AsyncTask<Void, Void, AddScheduleEntryDataResponse> {
    private static final String TAG = "AddScheduleEntryDataTask";
    private ScheduleModel scheduleModel;
    private ScheduleEntry entry;
    private String scheduleHash;
    private Context context;
    private Resources resources;
    /**
     * Read from resources by the three-argument constructor; an EOF at this depth ends the request
     * instead of retrying, so at most this many plus one attempts are made.
     */
    private int MAX_CONNECTION_RETRIES;

    public AddScheduleEntryDataTask() {
    }

    /**
     * Context, resources and the retry limit all come from the model, so it must be non-null and
     * have a context; the no-argument constructor leaves every field null.
     */
    public AddScheduleEntryDataTask(ScheduleModel scheduleModel, ScheduleEntry entry, String scheduleHash) {
        this();
        this.scheduleModel = scheduleModel;
        this.entry = entry;
        this.scheduleHash = scheduleHash;
        this.context = scheduleModel.getContext();
        this.resources = this.context.getResources();
        this.MAX_CONNECTION_RETRIES = this.resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
    }

    @Override
    public final AddScheduleEntryDataResponse doInBackground(Void... params) {
        String accessToken = IdentityManager.getAccessToken(this.context);
        String deviceIdentifier = IdentityManager.getDeviceId(this.context);
        // Built before any check so the entry and schedule hash go back to the model on every
        // path, auth and network failures included.
        AddScheduleEntryDataResponse response = new AddScheduleEntryDataResponse(this.entry, this.scheduleHash);

        ResponseCode responseCode;
        if (accessToken != null && deviceIdentifier != null) {
            ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Send the entry to the server
                responseCode = this.addScheduleEntry(accessToken, deviceIdentifier, response);
            } else {
                responseCode = ResponseCode.NETWORK_FAILURE;
            }
        } else  {
            responseCode = ResponseCode.AUTH_FAILURE;
        }
        // When addScheduleEntry saw the task cancelled it returns null, and that null is stored as
        // is.
        response.setResponseCode(responseCode);

        return response;
    }

    @Override
    public final void onPostExecute(AddScheduleEntryDataResponse response) {
        // A cancelled task never calls back into the model.
        if (!this.isCancelled()) {
            this.scheduleModel.processAddScheduleEntryDataResponse(response);
        }
    }


    // Private Methods

    private ResponseCode addScheduleEntry(String accessToken, String deviceIdentifier, AddScheduleEntryDataResponse response) {
        return addScheduleEntry(accessToken, deviceIdentifier, response, 0);
    }

    /**
     * Each call is one attempt at the given depth; an EOF retry calls this method again with depth
     * plus one and returns that result as its own. For example, with a limit of 2, an EOF at
     * depths 0 and 1 retries and an EOF at depth 2 gives FAILURE, three attempts in all.
     */
    private ResponseCode addScheduleEntry(String accessToken, String deviceIdentifier, AddScheduleEntryDataResponse response,int depth) {
        // Check for too many retries
        ResponseCode returnCode = ResponseCode.EDIT_FAILURE;
        // Beyond the limit the result is EDIT_FAILURE without sending a request.
        if (depth > this.MAX_CONNECTION_RETRIES) {
            return returnCode;
        }

        // Initialize
        returnCode = ResponseCode.NULL;
        HttpURLConnection urlConnection = null;
        BufferedOutputStream outputStream = null;

        try {
            // Serialize the entry and build the URL
            String jsonUpdateString = this.entry.toJSON(this.context, this.scheduleHash);
            // A null JSON string ends with EDIT_FAILURE before any connection is opened.
            if (jsonUpdateString == null) {
                return ResponseCode.EDIT_FAILURE;
            }
            // The fixed-length streaming mode below must match this byte count, not the character
            // count; getBytes uses the platform default charset.
            byte[] jsonUpdateData = jsonUpdateString.getBytes();
            URL url = new URL(String.format(this.resources.getString(R.string.api_url_entries), this.resources.getString(R.string.api_url_host_name)));

            //If HTTP, abort
            if (url.getProtocol().equalsIgnoreCase("http") && !this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)){
                // Plain HTTP is refused unless ALLOW_INSECURE_CONNECTION is set.
                return ResponseCode.INSECURE_CONNECTION;
            }
            // When insecure connections are allowed, set the hostname verifier for HTTPS.
            if (this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
                // With insecure connections allowed, HTTPS connections get
                // AddScheduleEntryHostnameVerifier, which passes each check to the default
                // verifier.
                javax.net.ssl.HostnameVerifier hostnameVerifier = new AddScheduleEntryHostnameVerifier();
                javax.net.ssl.HttpsURLConnection httpUrlConnection = (HttpsURLConnection)url.openConnection();
                httpUrlConnection.setHostnameVerifier(hostnameVerifier);
                urlConnection = httpUrlConnection;
            }
            else{
                urlConnection = (HttpURLConnection)url.openConnection();
            }

            // Set timeout
            urlConnection.setReadTimeout(this.context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
            // Retries ask for the connection to be closed after the reply instead of kept open for
            // reuse.
            if (depth > 0) {
                urlConnection.setRequestProperty("Connection", "close");
            }
            urlConnection.setConnectTimeout(15000); // 15s connect timeout

            // Set connect header for POST
            urlConnection.setDoOutput(true); // Enable output
            urlConnection.setRequestMethod("POST"); // Set as POST method
            // Needs setDoOutput before it, and the body written must be exactly this many bytes or
            // the write or the request fails.
            urlConnection.setFixedLengthStreamingMode(jsonUpdateData.length); // Stream the body instead of buffering
            urlConnection.addRequestProperty("Authorization", accessToken);
            urlConnection.addRequestProperty("X-Device-ID", deviceIdentifier);
            // Method, headers and streaming mode must all be set before connect, since they cannot
            // be changed afterwards.
            urlConnection.connect();

            // Write data to the output
            outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            outputStream.write(jsonUpdateData);
            outputStream.flush();
            // Closing sends the body; clearing the reference keeps the finally block from closing
            // it a second time.
            outputStream.close();
            outputStream = null;

            // Get response
            if (!this.isCancelled()) {
                // Get response
                int responseCode = urlConnection.getResponseCode();
                CCAndroidLog.d(this.context, TAG, "RC: " + responseCode);
                // getInputStream throws IOException for error status codes, so the body is only
                // read below 400 and error replies reach the status mapping below.
                if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    InputStream in = urlConnection.getInputStream();

                    // Stores whatever hash the body holds, or null if the field is absent or null,
                    // even before the status is mapped.
                    response.getScheduleEntry().setEntryHash(readEntryHash(in, returnCode));
                }
                urlConnection.disconnect();
                urlConnection = null;

                // Setup return code
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    returnCode = ResponseCode.SUCCESS;
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    returnCode = ResponseCode.AUTH_FAILURE;
                } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    returnCode = ResponseCode.LIMIT_REACHED;
                } else if (responseCode == 426) { // HTTP_UPGRADE_REQUIRED
                    returnCode = ResponseCode.UPGRADE_REQUIRED;
                }else {
                    returnCode = ResponseCode.FAILURE;
                }
            } else {
                // Cancelled: no result code
                returnCode = null;
            }
        } catch (EOFException x) {
            // Retry on EOF until the retry limit is reached
            CCAndroidLog.d(this.context, TAG, x.toString());
            // The EOF can come from the network or from readEntryHash meeting an empty body. At
            // the limit the result is FAILURE; below it, the stream and connection are released
            // first, so the next attempt opens a fresh connection and the finally block here finds
            // nothing left to close.
            if (depth >= this.MAX_CONNECTION_RETRIES) {
                returnCode = ResponseCode.FAILURE;
            } else {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        outputStream = null;
                    } catch (IOException x2) {
                        CCAndroidLog.d(this.context, TAG, x2.toString());
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                    urlConnection = null;
                }
                returnCode = this.addScheduleEntry(accessToken, deviceIdentifier, response, depth + 1);
            }
        } catch (Exception x) {
            CCAndroidLog.d(this.context, TAG, x.toString());
            returnCode = ResponseCode.FAILURE;
        }  finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException x) {
                    CCAndroidLog.d(this.context, TAG, x.toString());
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return returnCode;
    }

    /**
     * Reads one JSON object from the reply and returns the string value of the field named by
     * json_field_schedule_entry_hash, or null if that field is absent. A body that is not an
     * object throws ParseException, an empty body throws EOFException from peek, and when the
     * field appears twice the last non-null value wins.
     */
    private String readEntryHash(InputStream is, ResponseCode responseCode) throws IOException, ParseException {
        JsonReader reader = null;
        String entryHash = null;
        try {
            reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            if(reader.peek() != JsonToken.BEGIN_OBJECT){
                throw new ParseException("Token is not BEGIN_OBJECT", 0);
            }
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // A null value for the hash field goes to skipValue, so it neither sets nor clears
                // the hash.
                if(reader.peek() != JsonToken.NULL && name.equals(resources.getString(R.string.json_field_schedule_entry_hash))) {
                    entryHash = reader.nextString();
                }
                else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return entryHash;
        } finally {
            try {
                if (reader != null) {
                    // Closing the reader also closes the reply stream; a failure to close is only
                    // logged, and only when it has a message.
                    reader.close();
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.d(this.context, TAG, e.getMessage());
                }
            }
        }
    }
}
