/*
 * Fetches the list of user email strings through the CCDataTask request flow: this class supplies
 * the log tag, response type, URL and GET method, and parses the body once the base status check
 * reports success. The parsed list lands in the inherited response, and onPostExecute hands that
 * response to the UserModel unless the task was cancelled.
 */
package com.fenvotor.android.data.user;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.user.UserModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;

public class GetUserEmailsDataTask extends CCDataTask {
    private static final String TAG = "GetUserEmailsDataTask";

    private UserModel userModel = null;

    public GetUserEmailsDataTask(UserModel userModel) {
        // The retry limit passed to the base class comes from the MAX_CONNECTION_RETRIES resource,
        // so userModel and its context must be non-null here.
        super(userModel.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
        this.userModel = userModel;
    }

    @Override
    public final String getLogTag() {
        return TAG;
    }

    @Override
    public final DataResponse createDataResponse() {
        return new GetUserEmailsDataResponse();
    }

    @Override
    public final String getUrl() {
        // The URL resource is a format string with the host name substituted in; resources are
        // read through the Model singleton's context, not through userModel.
        return String.format(Model.getInstance().getContext().getString(R.string.api_url_user_emails),
                Model.getInstance().getContext().getString(R.string.api_url_host_name));
    }

    @Override
    public final String getRequestMethod() {
        return "GET";
    }

    @Override
    public final ResponseCode readResponseCode(HttpURLConnection urlConnection)
            throws IOException, CloneNotSupportedException {
        // The body is read only for a successful code; on an error status getInputStream would
        // throw IOException.
        ResponseCode returnCode = super.readResponseCode(urlConnection);
        if (returnCode != ResponseCode.SUCCESS) {
            return returnCode;
        }

        // Open the input stream
        InputStream inputStream = null;
        try {
            inputStream = urlConnection.getInputStream();
            // Only a ParseException becomes FAILURE here; an IOException from reading propagates
            // to the caller.
            this.readUserEmailsStream(inputStream);
        } catch (ParseException ex) {
            returnCode = ResponseCode.FAILURE;
        }

        return returnCode;
    }

    /**
     * Expects a JSON array and keeps only its string elements, so ["a", 5, null, "b"] yields [a,
     * b]; the list is set on the response only after the whole array is read.
     */
    private void readUserEmailsStream(InputStream inputStream) throws IOException, ParseException {
        JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

        ArrayList<String> userEmails = new ArrayList<String>();
        try {
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();

                while (reader.hasNext()) {
                    if (reader.peek() == JsonToken.STRING) {
                        String userEmail = reader.nextString();
                        userEmails.add(userEmail);
                    } else {
                        reader.skipValue();
                    }
                }

                reader.endArray();
            } else {
                // Any top-level value other than an array throws, which readResponseCode turns
                // into FAILURE.
                throw new ParseException("Token is not BEGIN_ARRAY", 0);
            }

            ((GetUserEmailsDataResponse)response).setUserEmails(userEmails);
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.d(Model.getInstance().getContext(), TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // The cast is unchecked, so result must be a GetUserEmailsDataResponse or null, otherwise
        // this throws ClassCastException.
        GetUserEmailsDataResponse response = (GetUserEmailsDataResponse)result;
        if (!isCancelled()) {
            userModel.processGetUserEmailsDataResponse(response);
        }
    }
}
