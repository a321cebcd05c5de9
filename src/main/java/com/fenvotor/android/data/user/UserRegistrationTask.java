/*
 * Registers a new user account off the main thread by sending the form fields as URL query
 * parameters in a GET request. doInBackground checks connectivity and builds the URL from the
 * api_url_user_register template plus the encoded fields. It refuses plain http unless a resource
 * flag allows it, then maps the HTTP status to a ResponseCode on a UserRegistrationResponse that
 * also holds the original request. onPostExecute hands that response to the listener unless the
 * task was cancelled.
 */
package com.fenvotor.android.data.user;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UserRegistrationTask extends AsyncTask<UserRegistrationTask.UserRegistrationRequest, Integer, UserRegistrationTask.UserRegistrationResponse> {

    public interface UserRegistrationCompleteListener {
        public void onUserRegistrationComplete(UserRegistrationResponse response);
    }

    public static class UserRegistrationRequest {
        private String name = null;
        private String username = null;
        private String password = null;
        private String password2 = null;
        private String email = null;
        private String email2 = null;
        /**
         * -1 is the default and leaves the timezone parameter out; other values are indexes into
         * the user_registration_timezones_values string array.
         */
        private Integer timezone = -1;

        public UserRegistrationRequest(String _name, String _username, String _password, String _password2, String _email, String _email2) {
            // Delegates with a timezone of -1, so requests built this way send no timezone.
            this(_name,_username,_password,_password2,_email,_email2, -1);
        }

        public UserRegistrationRequest(String _name, String _username, String _password, String _password2, String _email, String _email2, Integer _timezone) {
            name = _name;
            username = _username;
            password = _password;
            password2 = _password2;
            email = _email;
            email2 = _email2;
            timezone = _timezone;
        }

        public String getEmail() {
            return this.email;
        }
        public String getEmail2() {
            return this.email2;
        }
        public String getName() {
            return this.name;
        }
        public String getPassword() {
            return this.password;
        }
        public String getPassword2() {
            return this.password2;
        }
        public Integer getTimezone() {
            return this.timezone;
        }
        public String getUsername() {
            return this.username;
        }
    }

    public static class UserRegistrationResponse {
        private UserRegistrationRequest request = null;
        /**
         * Stays NULL only if doInBackground never sets it; every path that returns a response sets
         * a code first.
         */
        private ResponseCode responseCode = ResponseCode.NULL;

        public UserRegistrationResponse(UserRegistrationRequest _request) {
            this.request = _request;
        }

        public UserRegistrationRequest getRequest() {
            return this.request;
        }

        public ResponseCode getResponseCode() {
            return this.responseCode;
        }

        public void setResponseCode(ResponseCode responseCode) {
            this.responseCode = responseCode;
        }
    }

    private Context context = null;
    private UserRegistrationCompleteListener listener = null;

    private UserRegistrationTask() {
        super();
    }

    public UserRegistrationTask(Context context, UserRegistrationCompleteListener _listener) {
        this();

        this.context = context;
        this.listener = _listener;
    }

    @Override
    public final UserRegistrationResponse doInBackground(UserRegistrationRequest... requests) {
        HttpURLConnection urlConnection = null;
        // Only the first request is used; executing with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        final UserRegistrationRequest request = requests[0];
        UserRegistrationResponse response = new UserRegistrationResponse(request);

        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which is treated like
        // a disconnected one and reported as NETWORK_FAILURE.
        if (networkInfo != null && networkInfo.isConnected()) {

            CCAndroidLog.logDebugWithContext(context, "UserRegistrationTask", "name: "+request.getName());
            CCAndroidLog.logDebugWithContext(context, "UserRegistrationTask", "username: "+request.getUsername());
            CCAndroidLog.logDebugWithContext(context, "UserRegistrationTask", "email: "+request.getEmail());
            CCAndroidLog.logDebugWithContext(context, "UserRegistrationTask", "email2: "+request.getEmail2());
            CCAndroidLog.logDebugWithContext(context, "UserRegistrationTask", "app_descr: "+context.getResources().getString(R.string.app_descr));

            try {
                // Every user field is URL-encoded; a null field makes encode throw, which lands in
                // the catch below as USER_REGISTRATION_FAILURE. Each parameter starts with '&',
                // and the whole string is appended straight after the formatted template.
                String[] timezones = context.getResources().getStringArray(R.array.user_registration_timezones_values);
                StringBuilder urlParametersBuilder = new StringBuilder();
                urlParametersBuilder.append("&name=");
                urlParametersBuilder.append(URLEncoder.encode(request.getName(), "UTF-8"));
                urlParametersBuilder.append("&username=");
                urlParametersBuilder.append(URLEncoder.encode(request.getUsername(), "UTF-8"));
                urlParametersBuilder.append("&password=");
                urlParametersBuilder.append(URLEncoder.encode(request.getPassword(), "UTF-8"));
                urlParametersBuilder.append("&password2=");
                urlParametersBuilder.append(URLEncoder.encode(request.getPassword2(), "UTF-8"));
                urlParametersBuilder.append("&email=");
                urlParametersBuilder.append(URLEncoder.encode(request.getEmail(), "UTF-8"));
                urlParametersBuilder.append("&email2=");
                urlParametersBuilder.append(URLEncoder.encode(request.getEmail2(), "UTF-8"));
                // The timezone is sent only for an index inside the array. For example, 3 with a
                // 10-entry array sends timezones[3], while -1 or 10 leave it out. A null Integer
                // fails on unboxing and ends in the catch.
                if (request.getTimezone() >= 0 && request.getTimezone() < timezones.length) {
                    urlParametersBuilder.append("&timezone=");
                    urlParametersBuilder.append(URLEncoder.encode(timezones[request.getTimezone()], "UTF-8"));
                }
                urlParametersBuilder.append("&app_descr=");
                urlParametersBuilder.append(URLEncoder.encode(context.getResources().getString(R.string.app_descr), "UTF-8"));

                String urlString = String.format(context.getResources().getString(R.string.api_url_user_register), context.getResources().getString(R.string.api_url_host_name));
                urlString += urlParametersBuilder.toString();

                URL url = new URL(urlString);
                // A plain http URL is not opened unless ALLOW_INSECURE_CONNECTION is true; https
                // and other protocols skip this check.
                if (url.getProtocol().equalsIgnoreCase("http") && !context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
                    response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
                } else {

                    urlConnection = (HttpURLConnection) url.openConnection();

                    // The read timeout comes from GENERAL_READ_TIMEOUT, while the connect timeout
                    // is fixed at 15000 ms.
                    urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("GET");

                    urlConnection.connect();

                    // only check for response code if the request hasn't been cancelled
                    if (!isCancelled()) {
                        // getResponseCode reads the status line without throwing for 4xx or 5xx
                        // statuses, so each one reaches the switch below.
                        int responseCode = urlConnection.getResponseCode();
                        CCAndroidLog.logDebugWithContext(context, "UserRegistrationTask", "Response Code: "+responseCode);
                        ResponseCode respCode = ResponseCode.NULL;
                        // 430 maps to username in use and 431 to email in use; 400 and any
                        // unlisted status, e.g. 500, both give USER_REGISTRATION_FAILURE.
                        switch (responseCode) {
                            case HttpURLConnection.HTTP_OK:
                                respCode = ResponseCode.SUCCESS;
                                break;
                            case 430:
                                respCode = ResponseCode.USER_REGISTRATION_USERNAME_IN_USE;
                            break;
                            case 431:
                                respCode = ResponseCode.USER_REGISTRATION_EMAIL_IN_USE;
                            break;
                            case HttpURLConnection.HTTP_BAD_REQUEST:
                                respCode = ResponseCode.USER_REGISTRATION_FAILURE;
                                break;
                            case 426:
                                respCode = ResponseCode.UPGRADE_REQUIRED;
                                break;
                            case 498:
                                respCode = ResponseCode.WEAK_PASSWORD;
                                break;
                            default:
                                respCode = ResponseCode.USER_REGISTRATION_FAILURE;
                        }
                        response.setResponseCode(respCode);
                    } else {
                        // A cancelled task returns no response; the finally block still
                        // disconnects.
                        return null;
                    }
                }
            } catch (Exception e) {
                // Any exception from encoding, URL parsing or I/O is logged and reported as a
                // registration failure instead of propagating.
                CCAndroidLog.logDebugWithContext(context, "UserRegistrationTask", "Exception: "+e);
                response.setResponseCode(ResponseCode.USER_REGISTRATION_FAILURE);
            } finally {
                // Runs on every exit from the try, including the cancelled return, but only when a
                // connection was opened.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } else {
            response.setResponseCode(ResponseCode.NETWORK_FAILURE);
        }

        return response;
    }

    private void invokeOnUserRegistrationCompleteListener(UserRegistrationResponse response) {
        if (listener != null) {
            listener.onUserRegistrationComplete(response);
        }
    }

    @Override
    public final void onPostExecute(UserRegistrationResponse response) {

        // A cancelled task does not notify the listener, and the helper does nothing when no
        // listener was given.
        if (!isCancelled()) {
            this.invokeOnUserRegistrationCompleteListener(response);
        }
    }

}
