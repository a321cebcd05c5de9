/*
 * Sends one of three password-reset requests as a PUT and reports the result to a listener. The
 * constructor used fixes operation at 1 (email), 2 (username and token) or 3 (username, activation
 * and two passwords). That number selects the URL getUrl builds, whether readResponseCode parses
 * the body, and which callback onPostExecute calls. For operation 2 the activation value parsed
 * from a successful response is kept in the activation field and passed to
 * onPasswordResetConfirmComplete. Every input travels in the URL.
 */
package com.fenvotor.android.data.user;

import android.content.Context;
import android.util.Base64;

import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetDataTask extends CCDataTask {

    public interface PasswordResetDataTaskListener {
        public void onPasswordResetEmailComplete(DataResponse response);
        public void onPasswordResetConfirmComplete(DataResponse response, String activation);
        public void onPasswordResetSetComplete(DataResponse response);
    }

    public PasswordResetDataTaskListener listener = null;
    public String email = null, username = null, token = null;
    public String activation = null, password = null, password2 = null;
    /**
     * Set only to 1, 2 or 3 by the constructors; any other value makes getUrl return null and
     * onPostExecute call no callback.
     */
    public int operation = 0;

    public PasswordResetDataTask(Context context, PasswordResetDataTaskListener passwordResetListener, String email) {
        // Passes 1 to CCDataTask, where SetCameraLabelDataTask passes the MAX_CONNECTION_RETRIES
        // resource value.
        super(1);

        this.listener = passwordResetListener;
        this.email = email;
        this.operation = 1;
    }

    public PasswordResetDataTask(Context context, PasswordResetDataTaskListener passwordResetListener, String username, String token) {
        super(1);

        this.listener = passwordResetListener;
        this.username = username;
        this.token = token;
        this.operation = 2;
    }

    public PasswordResetDataTask(Context context, PasswordResetDataTaskListener passwordResetListener, String username, String activation, String password, String password2) {
        super(1);

        this.listener = passwordResetListener;
        this.username = username;
        this.activation = activation;
        this.password = password;
        this.password2 = password2;
        this.operation = 3;
    }

    @Override
    public final String getLogTag() {
        return "PasswordResetDataTask";
    }

    @Override
    public final DataResponse createDataResponse() {
        return (DataResponse) new DataResponse();
    }

    @Override
    public final String getUrl()
    {
        // Each branch fills its template with the host name first and app_descr last. User values
        // go through Base64.DEFAULT, whose output ends in a newline, and then through URLEncoder,
        // so that newline and any '+', '/' or '=' become percent escapes. The operation 2 token is
        // only URL-encoded. The fields a branch reads must be non-null, or getBytes or encode
        // throws NullPointerException.
        try {
            if (this.operation == 1) {
                return String.format(Model.getInstance().getContext().getResources().getString(R.string.api_url_users_password_reset), Model.getInstance().getContext().getString(R.string.api_url_host_name), URLEncoder.encode(Base64.encodeToString(this.email.getBytes(), Base64.DEFAULT), "UTF-8"), Model.getInstance().getContext().getString(R.string.app_descr));
            } else if (this.operation == 2) {
                return String.format(Model.getInstance().getContext().getResources().getString(R.string.api_url_users_password_reset_confirm), Model.getInstance().getContext().getString(R.string.api_url_host_name), URLEncoder.encode(Base64.encodeToString(this.username.getBytes(), Base64.DEFAULT), "UTF-8"), URLEncoder.encode(this.token, "UTF-8"), Model.getInstance().getContext().getString(R.string.app_descr));
            } else if (this.operation == 3) {
                return String.format(Model.getInstance().getContext().getResources().getString(R.string.api_url_users_password_reset_set), Model.getInstance().getContext().getString(R.string.api_url_host_name), URLEncoder.encode(Base64.encodeToString(this.username.getBytes(), Base64.DEFAULT), "UTF-8"), URLEncoder.encode(Base64.encodeToString(this.activation.getBytes(), Base64.DEFAULT), "UTF-8"), URLEncoder.encode(Base64.encodeToString(this.password.getBytes(), Base64.DEFAULT), "UTF-8"), URLEncoder.encode(Base64.encodeToString(this.password2.getBytes(), Base64.DEFAULT), "UTF-8"), Model.getInstance().getContext().getString(R.string.app_descr));
            }
            return null;

        } catch(UnsupportedEncodingException e) {
            return null;
        }
    }


    @Override
    public final ResponseCode readResponseCode(HttpURLConnection urlConnection)
            throws IOException, CloneNotSupportedException {

        // The base class gives the status-derived code; only a successful confirm (operation 2)
        // goes on to read the body.
        ResponseCode responseCode = super.readResponseCode(urlConnection);

        if (this.operation == 2 && responseCode == ResponseCode.SUCCESS) {
            InputStream in = urlConnection.getInputStream();
            try {
                // A malformed body turns the result into FAILURE, but the activation check below
                // runs afterwards and can replace it.
                readInData(in);
            } catch (JSONException e) {
                responseCode = ResponseCode.FAILURE;
            }

            //if the JSON object doesn't have an activation field, report a bad request
            if (activation == null) {
                // An empty or unparsable body leaves activation as it was, which for a fresh
                // confirm task is null, so even a 200 status ends as BAD_REQUEST here.
                responseCode = ResponseCode.BAD_REQUEST;
            }
        }

        return responseCode;
    }

    @Override
    public final ResponseCode mapHttpStatus(int httpResponseCode) {
        // 200 gives SUCCESS, 404 USER_NOT_FOUND, 426 UPGRADE_REQUIRED, 498 WEAK_PASSWORD, and 401
        // or 403 AUTH_FAILURE; anything else, e.g. 500, gives FAILURE.
        switch (httpResponseCode) {
        case HttpURLConnection.HTTP_OK:
            return ResponseCode.SUCCESS;
        case HttpURLConnection.HTTP_NOT_FOUND:
            return ResponseCode.USER_NOT_FOUND;
        case 426:
            return ResponseCode.UPGRADE_REQUIRED;
        case 498:
            return ResponseCode.WEAK_PASSWORD;
        case HttpURLConnection.HTTP_UNAUTHORIZED:
        case HttpURLConnection.HTTP_FORBIDDEN:
            return ResponseCode.AUTH_FAILURE;
        default:
            return ResponseCode.FAILURE;
        }
    }

    /**
     * Joins the body's lines with no separator, because readLine drops the terminators. An empty
     * body returns early without touching activation.
     */
    private void readInData(InputStream in) throws IOException, JSONException {
        InputStreamReader sr = new InputStreamReader(in);
        StringBuilder readInData = new StringBuilder();
        BufferedReader br = new BufferedReader(sr);
        String line;
        while ((line = br.readLine()) != null) {
            readInData.append(line);
        }

        if (readInData.length() == 0) {
            return;
        }

        JSONObject object = new JSONObject(readInData.toString());
        Iterator<?> keyIter = object.keys();
        // Cleared before the search, so a value left from an earlier read cannot survive a body
        // without the key.
        this.activation = null;
        String key = null;
        //grab the activation key, if available
        while (keyIter.hasNext()) {
            key = (String) keyIter.next();
            if ("activation".equals(key)) {
                // toString turns any JSON value into text, so {"activation": 1234} stores "1234";
                // the loop stops at the first match.
                this.activation = object.get(key).toString();
                break;
            }
        }
    }

    @Override
    public final String getRequestMethod()
    {
        return "PUT";

    }

    @Override
    public final void onPostExecute(Object response) {
        DataResponse dataResponse = (DataResponse) response;

        // Nothing is delivered when the task was cancelled or no listener was given; only case 2
        // passes the activation read in readResponseCode.
        if (!isCancelled() && this.listener != null) {
            switch (this.operation) {
            case 1:
                this.listener.onPasswordResetEmailComplete(dataResponse);
                break;
            case 2:
                this.listener.onPasswordResetConfirmComplete(dataResponse, this.activation);
                break;
            case 3:
                this.listener.onPasswordResetSetComplete(dataResponse);
                break;
            }
        }
    }
}
