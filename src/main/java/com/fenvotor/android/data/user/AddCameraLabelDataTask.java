/*
 * Sends a new camera label name to the server with POST and turns the JSON reply into a
 * CameraLabel for the user model. The overrides supply the method, URL, body and response object
 * to the CCDataTask base class. readResponseCode lets the base class judge the HTTP status first
 * and parses the body only when that gives SUCCESS, storing the label on the inherited response
 * object cast to AddCameraLabelDataResponse. onPostExecute then passes that response to UserModel
 * unless the task was cancelled.
 */
package com.fenvotor.android.data.user;

import org.json.JSONException;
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

import org.json.JSONObject;

public class AddCameraLabelDataTask extends CCDataTask {


    private static final String TAG = "AddCameraLabelsDataTask";
    private UserModel userModel = null;
    private String labelName = null;


    /**
     * The retry count given to the base class comes from the MAX_CONNECTION_RETRIES integer
     * resource; userModel must not be null, since its context is read here.
     */
    public AddCameraLabelDataTask(UserModel userModel, String labelName) {
        super(userModel.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
        this.userModel = userModel;
        this.labelName = labelName;
    }


    @Override
    public final void onPostExecute(Object result) {
        AddCameraLabelDataResponse response = (AddCameraLabelDataResponse) result;
        // A cancelled task drops the result without logging or notifying the model.
        if (isCancelled() == false) {
            CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Response Code: " + response.getResponseCode().toString());
            userModel.processAddCameraLabelDataResponse(response);
        }
    }


    /**
     * Expects a single JSON object, skipping fields with null values and fields other than the
     * label id and name, whose names come from string resources. For example, an object with an
     * id, a name and one extra field yields a label with that id and name, while one whose name is
     * null fails the check below. Either field missing throws ParseException, which
     * readResponseCode turns into FAILURE, and no label is set on the response.
     */
    private void readCameraLabelStream(InputStream in) throws IOException, ParseException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        CameraLabel cameraLabel = new CameraLabel();
        try {
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                throw new ParseException("Token is not BEGIN_OBJECT", 0);
            }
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
            AddCameraLabelDataResponse response = (AddCameraLabelDataResponse) this.response;
            response.setCameraLabel(cameraLabel);
        } finally {
            // Close errors are only logged, and only when they carry a message, so they never
            // replace a ParseException thrown above.
            try {
                reader.close();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public final String getLogTag() {

        return TAG;
    }


    @Override
    public final DataResponse createDataResponse() {

        return new AddCameraLabelDataResponse();
    }


    @Override
    public final String getRequestMethod() {
        return "POST";
    }


    @Override
    public final byte[] getRequestBody() throws JSONException {
        // Create JSON Object
        JSONObject jsonOut = new JSONObject();
        // The body is a one-field object whose key comes from a string resource and whose value is
        // the label name given to the constructor.
        jsonOut.put(Model.getInstance().getContext().getString(R.string.key_camera_label_name), this.labelName);
        CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Output: " + jsonOut.toString());
        return jsonOut.toString().getBytes();
    }


    @Override
    public final String getUrl() {
        // Fills the host name into the camera labels URL template; GetCameraLabelsDataTask reads
        // from the same URL with GET.
        return String.format(Model.getInstance().getContext().getString(R.string.api_url_camera_labels), Model.getInstance().getContext().getString(R.string.api_url_host_name));
    }


    @Override
    public final ResponseCode readResponseCode(HttpURLConnection conn) throws IOException, CloneNotSupportedException {
        // Any status the base class does not map to SUCCESS is returned as is, and the body is
        // left unread.
        ResponseCode dataResponseCode = super.readResponseCode(conn);
        if (dataResponseCode != ResponseCode.SUCCESS) {
            return dataResponseCode;
        }
        InputStream inputStream = conn.getInputStream();
        try {
            // IOException from reading still propagates to the caller; only malformed JSON content
            // is reported as FAILURE.
            readCameraLabelStream(inputStream);
        } catch (ParseException e) {
            dataResponseCode = ResponseCode.FAILURE;
        }
        return dataResponseCode;
    }


}
