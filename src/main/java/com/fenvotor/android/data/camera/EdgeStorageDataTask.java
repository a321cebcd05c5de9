/*
 * Runs one edge-storage request for a camera off the main thread and hands the result to the
 * camera model. The constructor packs the camera model, camera hash, storage location, command,
 * action, extra data and retry count into an EdgeStorageDataTaskParams. doInBackground turns these
 * into a URL, HTTP method and optional body, checks credentials and connectivity, sends the
 * request and maps the HTTP status to a ResponseCode. For a successful status command,
 * readEdgeStorageStream parses the body into the edgeStorageStatus map, the only state the
 * background step shares with onPostExecute, which then passes the response, that map and the
 * original params to CameraModel.processEdgeStorageResponse.
 */
package com.fenvotor.android.data.camera;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.CameraModel;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw AsyncTask type, so the arguments given to execute are ignored and every input comes
 * from the constructor; the background result is an EdgeStorageDataResponse, or null once the task
 * is cancelled.
 */
public class EdgeStorageDataTask extends AsyncTask {
    private static final String TAG = "EdgeStorageDataTask";
    private Context context = null;
    private Resources resources = null;
    private EdgeStorageDataTaskParams edgeParams = null;
    /**
     * Set only by readEdgeStorageStream after a 200 reply to the status command whose body parses;
     * after any other outcome it is still null when onPostExecute reads it.
     */
    private HashMap<String, Object> edgeStorageStatus=null;


    @Override
    public final void onPostExecute(Object dataResponse)
    {
        // The cast holds because doInBackground returns an EdgeStorageDataResponse on every path
        // except cancellation, which returns null and does not reach this method.
        EdgeStorageDataResponse edgeResponse = (EdgeStorageDataResponse)dataResponse;
        if (!isCancelled()) {
            // The original params go back with the result, so the model sees the command, action
            // and retryCount that produced it.
            edgeParams.cameraModel.processEdgeStorageResponse(edgeResponse,edgeStorageStatus,edgeParams);
        }
    }

    private EdgeStorageDataTask()
    {

    }

    /**
     * The camera model must be non-null and have a context, because the context and its resources
     * are read here and used later for the URL templates, timeouts and identity lookups.
     */
    public EdgeStorageDataTask(CameraModel cameraModel, String cameraHash, String location, String command,String action,String subCommand,int retryCount)
    {
        this();
        this.context = cameraModel.getContext();
        resources = context.getResources();
        this.edgeParams = new EdgeStorageDataTaskParams();
        this.edgeParams.cameraModel = cameraModel;
        this.edgeParams.cameraHash = cameraHash;
        this.edgeParams.location = location;
        this.edgeParams.command = command;
        this.edgeParams.action = action;
        // subCommand is stored as data and, depending on command and action, becomes the
        // storage_hash query value, the file_system value or the POST body.
        this.edgeParams.data = subCommand;
        this.edgeParams.retryCount = retryCount;
    }

    /**
     * Inner, non-static holder for one request's inputs; it is created once per task and shared
     * with the camera model in onPostExecute.
     */
    public class EdgeStorageDataTaskParams
    {
        public CameraModel cameraModel;
        public String cameraHash;
        public String location;

        public String command;

        public String action;

        public String data;

        public int retryCount;
    }

    /**
     * Reads the whole body as text, turns each boolean flag into the string "true" or "false",
     * turns the byte counts into decimal strings, and stores the result as a map in
     * edgeStorageStatus.
     */
    private void readEdgeStorageStream(InputStream inStream) throws IOException {
        JsonReader reader=new JsonReader(new InputStreamReader(inStream, "UTF-8"));
        HashMap<String, Object> jsonData =  new HashMap<String, Object>();

        BufferedReader streamReader = new BufferedReader(new InputStreamReader(inStream));
        StringBuilder responseStrBuilder = new StringBuilder();
        String inputStr;
        while ((inputStr = streamReader.readLine()) != null)
        {
            responseStrBuilder.append(inputStr);
        }

        inStream.close();
        JSONObject object = null;
        try {
            object = new JSONObject(responseStrBuilder.toString());
            Log.e(TAG," result=>"+object.toString());
            // connected is required: if it is missing or not a boolean, getBoolean throws
            // JSONException before anything is stored, and edgeStorageStatus stays null.
            boolean connected = object.getBoolean("connected");
            // A flag that is missing, null or false becomes "false"; for example
            // {"connected":true,"mounted":null} ends with mounted "false", formatting "false",
            // configured "false", needsFormatting "false" and connected "true".
            if(object.has("mounted") && !object.isNull("mounted") && object.getBoolean("mounted")){
                object.put("mounted","true");
            }else{
                object.put("mounted","false");
            }
            if(object.has("formatting") && !object.isNull("formatting") && object.getBoolean("formatting")){
                object.put("formatting","true");
            }else{
                object.put("formatting","false");
            }

            if(object.has("configured") && !object.isNull("configured") && object.getBoolean("configured")){
                object.put("configured","true");
            }else{
                object.put("configured","false");
            }
            if(object.has("needsFormatting") && !object.isNull("needsFormatting") && object.getBoolean("needsFormatting")){
                object.put("needsFormatting","true");
            }else{
                object.put("needsFormatting","false");
            }
            // Byte counts pass through getDouble, so a value of 1024 is stored as "1024.0"; counts
            // that are absent or null are left as they are.
            if(object.has("capacityBytes") && !object.isNull("capacityBytes")) {
                object.put("capacityBytes", String.valueOf(object.getDouble("capacityBytes")));
            }
            if(object.has("freeBytes") && !object.isNull("freeBytes")) {
                object.put("freeBytes", String.valueOf(object.getDouble("freeBytes")));
            }
            if(object.has("usedBytes") && !object.isNull("usedBytes")) {
                object.put("usedBytes", String.valueOf(object.getDouble("usedBytes")));
            }
            if(connected){
                object.put("connected","true");
            }else{
                object.put("connected","false");
            }
            Gson gson = new Gson();
            // Gson turns the rewritten object into a HashMap; the normalized fields arrive as
            // Strings, while any other numeric field comes back as a Double.
            edgeStorageStatus=gson.fromJson(object.toString(), HashMap.class);

        } catch (JSONException e) {
            // A parse failure is only printed, so the caller still reports SUCCESS with a null
            // status map.
            e.printStackTrace();
        }


    }
    /**
     * Returns the response whose code is AUTH_FAILURE when no token or device id is stored,
     * NETWORK_FAILURE with no connected network, INSECURE_CONNECTION for a disallowed http URL, a
     * code derived from the HTTP status, or REFRESH_FAILURE when any step throws.
     */
    @Override
    public final Object doInBackground(Object[] params)
    {
        EdgeStorageDataResponse edgeStorageDataResponse = null;
        ResponseCode responseCode = ResponseCode.REFRESH_FAILURE;
        HttpURLConnection urlConnection = null;
        InputStream in = null;

        String accessToken = IdentityManager.getAccessToken(context);
        String resourceId = IdentityManager.getDeviceId(context);

        // One response object is created up front, and every branch below sets its code on this
        // same object.
        edgeStorageDataResponse = new EdgeStorageDataResponse();
        if (accessToken != null && resourceId != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Checks the active network before connecting, so an offline device gets
            // NETWORK_FAILURE without waiting for a timeout.
            if (networkInfo != null && networkInfo.isConnected()) {
                try {

                    String apiURL = null;
                    // With no action the command is a query; add_nas and remove_nas carry their
                    // data in the POST body, so storage_hash is appended only for other commands.
                    if(edgeParams.action==null){
                        apiURL=String.format(resources.getString(R.string.api_url_edge_storage_query),
                                resources.getString(R.string.api_url_host_name),
                                edgeParams.cameraHash,
                                edgeParams.location,
                                edgeParams.command
                        );
                        if(!edgeParams.command.equalsIgnoreCase("add_nas") && !edgeParams.command.equalsIgnoreCase("remove_nas")) {
                            if(edgeParams.data!=null) {
                                apiURL += "&storage_hash=" + edgeParams.data;
                            }
                        }
                    }else if(edgeParams.action.equalsIgnoreCase("unmount") || edgeParams.action.equalsIgnoreCase("mount")){
                        // Mount and unmount share the init URL template; any action other than
                        // mount, unmount or format leaves apiURL null, so new URL throws and the
                        // catch reports REFRESH_FAILURE.
                        apiURL=String.format(resources.getString(R.string.api_url_edge_storage_init),
                                resources.getString(R.string.api_url_host_name),
                                edgeParams.cameraHash,
                                edgeParams.action,
                                edgeParams.location
                        );
                        // Only mounting a location equal to "nas" adds a storage_hash, and only
                        // when data was given.
                        if(edgeParams.action.equalsIgnoreCase("mount")) {
                            if(edgeParams.location.equalsIgnoreCase("nas")){
                                if(edgeParams.data!=null) {
                                    apiURL += "&storage_hash=" + edgeParams.data;
                                }
                            }
                        }
                    }else if(edgeParams.action.equalsIgnoreCase("format")){
                        apiURL=String.format(resources.getString(R.string.api_url_edge_storage_init),
                                resources.getString(R.string.api_url_host_name),
                                edgeParams.cameraHash,
                                edgeParams.action,
                                edgeParams.location
                        );
                        // For format, data names the file system to use and is appended only when
                        // present.
                        if(edgeParams.data!=null) {
                            apiURL+="&file_system=" + edgeParams.data;
                        }
                    }

                    URL url = new URL(apiURL);
                    // A plain http URL is refused before any connection is opened unless
                    // ALLOW_INSECURE_CONNECTION is set.
                    if (url.getProtocol().equalsIgnoreCase("http") && context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) == false) {
                        responseCode = ResponseCode.INSECURE_CONNECTION;
                        edgeStorageDataResponse.setResponseCode(responseCode);

                        return edgeStorageDataResponse;
                    }
                    if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) &&  url.getProtocol().equalsIgnoreCase("https") ) {
                        // Insecure connections are allowed: the platform default verifier checks the host name.
                        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        };
                        HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                        httpsConnection.setHostnameVerifier(hostnameVerifier);
                        urlConnection = httpsConnection;
                    } else {
                        urlConnection = (HttpURLConnection) url.openConnection();
                    }

                    // The status command gets a fixed 15-second read timeout; every other command
                    // uses the GET_CAMERA_READ_TIMEOUT resource value.
                    if (this.edgeParams.command.equals("status"))
                    {
                        urlConnection.setReadTimeout(15000);
                    }
                    else
                    {
                        urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GET_CAMERA_READ_TIMEOUT));
                    }
                    urlConnection.setConnectTimeout(15000);

                    String method = "GET";
                    // Only add_nas and remove_nas are sent as POST, and setDoOutput must be set
                    // before connect so the body can be written afterwards.
                    if (edgeParams.command.equalsIgnoreCase("add_nas") || edgeParams.command.equalsIgnoreCase("remove_nas")) {
                        method = "POST";
                        urlConnection.setDoOutput(true);
                    }
                    urlConnection.setRequestMethod(method);
                    // The access token is sent as the Authorization value exactly as stored, with
                    // no scheme prefix added here.
                    urlConnection.addRequestProperty("Authorization", accessToken);
                    urlConnection.addRequestProperty("X-Device-ID", resourceId);
                    urlConnection.connect();

                    if (edgeParams.command.equalsIgnoreCase("add_nas") || edgeParams.command.equalsIgnoreCase("remove_nas")) {
                        BufferedOutputStream bout = new BufferedOutputStream(urlConnection.getOutputStream());
                        // The POST body is the raw data string encoded with the platform default
                        // charset, and data must be non-null for these two commands.
                        bout.write(edgeParams.data.getBytes());
                        bout.flush();
                        bout.close();
                    }

                    // If we have been cancelled, the onPostExecute will not be called.
                    if (isCancelled())
                    {
                        if (null != in)
                        {
                            try
                            {
                                in.close();
                            }
                            catch (IOException e)
                            {
                                CCAndroidLog.d(context, TAG, e.toString());
                                responseCode = ResponseCode.REFRESH_FAILURE;
                                edgeStorageDataResponse.setResponseCode(responseCode);
                            }
                        }

                        if (null != urlConnection)
                        {
                            urlConnection.disconnect();
                        }
                        return null;
                    }
                    //now return the data
                    int rspCode = urlConnection.getResponseCode();
                    // Only a 200 counts as success, and only the status command reads the body;
                    // other commands succeed on the status code alone.
                    if (rspCode == 200)
                    {
                        Log.e(TAG,"=>"+apiURL+"=>"+rspCode+"=>"+edgeParams.command);
                        if (this.edgeParams.command.equals("status"))
                        {
                            in = urlConnection.getInputStream();
                            // readEdgeStorageStream closes the stream itself, and the finally
                            // block closes it again.
                            readEdgeStorageStream(in);
                        }
                        responseCode = ResponseCode.SUCCESS;
                        edgeStorageDataResponse.setResponseCode(responseCode);
                    }
                    else //handle unexpected codes differently
                    {
                        // 401 maps to AUTH_FAILURE, 426 to UPGRADE_REQUIRED and 402 to NAS_IN_USE;
                        // any other non-200 status, such as 500, becomes REFRESH_FAILURE.
                        switch (rspCode)
                        {
                            case 401:
                            {
                                responseCode = ResponseCode.AUTH_FAILURE;
                                break;
                            }
                            case 426:
                            {
                                responseCode = ResponseCode.UPGRADE_REQUIRED;
                                break;
                            }
                            case 402:
                            {
                                responseCode = ResponseCode.NAS_IN_USE;
                                break;
                            }
                            default:
                            {
                                responseCode = ResponseCode.REFRESH_FAILURE;
                                break;
                            }
                        }
                        edgeStorageDataResponse.setResponseCode(responseCode);
                    }
                }
                catch (Exception ex)
                {
                    // Any exception, including a malformed or null URL and I/O errors while
                    // connecting or writing, is logged and reported as REFRESH_FAILURE.
                    CCAndroidLog.d(context, TAG, ex.toString());
                    responseCode = ResponseCode.REFRESH_FAILURE;
                    edgeStorageDataResponse.setResponseCode(responseCode);
                }
                finally
                {
                    // Runs after both success and failure, so the stream is closed and the
                    // connection released before the response is returned.
                    if (null != in)
                    {
                        try
                        {
                            in.close();
                        }
                        catch (IOException e)
                        {
                            CCAndroidLog.d(context, TAG, e.toString());
                            responseCode = ResponseCode.REFRESH_FAILURE;
                            edgeStorageDataResponse.setResponseCode(responseCode);
                        }
                    }

                    if (null != urlConnection)
                    {
                        urlConnection.disconnect();
                    }
                }

            }
            else
            {
                // No active connected network: no request is made.
                responseCode = ResponseCode.NETWORK_FAILURE;
                edgeStorageDataResponse.setResponseCode(responseCode);
            }
        }
        else
        {
            // Missing credentials are reported before connectivity is checked, so this code wins
            // even when the device is offline.
            responseCode = ResponseCode.AUTH_FAILURE;
            edgeStorageDataResponse.setResponseCode(responseCode);
        }
        // Reached on every path except the insecure-URL and cancellation returns inside the try
        // block.
        return edgeStorageDataResponse;
    }
}
