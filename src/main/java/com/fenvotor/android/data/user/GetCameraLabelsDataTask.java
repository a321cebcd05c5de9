/*
 * Fetches all camera labels for the user with GET and parses the JSON array reply into a list on
 * GetCameraLabelsDataResponse. readResponseCode lets the base class judge the HTTP status and
 * parses the body only on SUCCESS; a malformed body turns the result into FAILURE. onPostExecute
 * hands the response to UserModel unless the task was cancelled or no model is set.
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
import com.fenvotor.android.model.camera.CameraLabel;
import com.fenvotor.android.model.user.UserModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;

public class GetCameraLabelsDataTask extends CCDataTask {


    private static final String TAG = "GetCameraLabelsDataTask";
    private UserModel userModel = null;


    public GetCameraLabelsDataTask(UserModel userModel) {
        super(userModel.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
        this.userModel = userModel;
    }


    @Override
    public final void onPostExecute(Object result) {
        GetCameraLabelsDataResponse response = (GetCameraLabelsDataResponse) result;
        if (isCancelled() == false) {
            CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Response Code: " + response.getResponseCode().toString());
            if (this.userModel != null) {
                userModel.processGetCameraLabelsDataResponse(response);
            }
        }
    }


    /**
     * Takes a top-level array and skips elements that are not objects; inside each object,
     * null-valued and unknown fields are skipped. One object lacking the id or name aborts the
     * whole parse with ParseException, so no partial list is stored. An empty array stores an
     * empty list.
     */
    private void readCameraLabelsStream(InputStream in) throws IOException, CloneNotSupportedException, ParseException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        ArrayList<CameraLabel> cameraLabels = new ArrayList<CameraLabel>();
        // A single label instance is filled for each object and reused across the loop.
        CameraLabel cameraLabel = new CameraLabel();
        try {
            // Parse Tokens
            if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                throw new ParseException("Token is not BEGIN_ARRAY", 0);
            }
            reader.beginArray();
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        if (reader.peek() == JsonToken.NULL) {
                            reader.skipValue();
                            continue;
                        }
                        if (name.equals(Model.getInstance().getContext().getString(R.string.json_field_camera_label_id))) {
                            cameraLabel.setLabelId(reader.nextString());
                        } else if (name.equals(Model.getInstance().getContext().getString(R.string.json_field_camera_label_name))) {
                            cameraLabel.setLabelName(reader.nextString());
                        } else {
                            reader.skipValue();
                            continue;
                        }
                    }
                    reader.endObject();
                    if ((cameraLabel.getLabelId() == null) || (cameraLabel.getLabelName() == null)) {
                        throw new ParseException("Camera Label is invalid format", 0);
                    }

                    // Store a copy of the label and reset it for the next object
                    cameraLabels.add((CameraLabel) cameraLabel.clone());
                    // Resetting matters because the same instance is null-checked after the next
                    // object: without it, an object missing its name would keep the previous
                    // object's name and pass the check.
                    cameraLabel.clear();
                } else {
                    reader.skipValue();
                    continue;
                }

            }
            reader.endArray();
            GetCameraLabelsDataResponse response = (GetCameraLabelsDataResponse) this.response;
            response.setCameraLabels(cameraLabels);
        } finally {
            // Unlike the add task, errors from close are not caught here and propagate to the
            // caller.
            reader.close();
        }
    }

    @Override
    public final String getLogTag() {

        return TAG;
    }


    @Override
    public final DataResponse createDataResponse() {

        return new GetCameraLabelsDataResponse();
    }


    @Override
    public final String getRequestMethod() {
        return "GET";
    }


    @Override
    public final String getUrl() {
        // Same URL template as the add-label POST, filled with the host name.
        return String.format(Model.getInstance().getContext().getString(R.string.api_url_camera_labels), Model.getInstance().getContext().getString(R.string.api_url_host_name));
    }


    @Override
    public final ResponseCode readResponseCode(HttpURLConnection conn) throws IOException, CloneNotSupportedException {
        ResponseCode dataResponseCode = super.readResponseCode(conn);
        if (dataResponseCode != ResponseCode.SUCCESS) {
            return dataResponseCode;
        }
        InputStream inputStream = conn.getInputStream();
        try {
            // Only ParseException maps to FAILURE; IOException and CloneNotSupportedException from
            // parsing propagate.
            readCameraLabelsStream(inputStream);
        } catch (ParseException e) {
            dataResponseCode = ResponseCode.FAILURE;
        }
        return dataResponseCode;
    }


}
