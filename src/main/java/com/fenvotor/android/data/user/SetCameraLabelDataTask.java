/*
 * Sends a camera label, with an optional list of camera hashes, as a PUT JSON body to the
 * camera-labels endpoint and passes the outcome to the UserModel given at construction.
 * createDataResponse packs the same label and hashes into a SetCameraLabelDataResponse.
 * UserModel.processSetCameraLabelDataResponse then receives them together with the response code.
 */
package com.fenvotor.android.data.user;

import org.json.JSONException;
import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraLabel;
import com.fenvotor.android.model.user.UserModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetCameraLabelDataTask extends CCDataTask {
    private static final String TAG = "SetCameraLabelDataTask";

    private CameraLabel cameraLabel = null;
    private List<String> cameraHashes = null;
    private UserModel userModel = null;

    public SetCameraLabelDataTask(UserModel user, CameraLabel _cameraLabel, List<String> _cameraHashes) {
        // The CCDataTask constructor argument comes from the MAX_CONNECTION_RETRIES integer
        // resource, read through the user's context, so user must be non-null.
        super(
                user.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES)
        );

        this.userModel = user;
        this.cameraLabel = _cameraLabel;
        this.cameraHashes = _cameraHashes;
    }

    @Override
    public final String getLogTag() {
        return TAG;
    }

    @Override
    public final DataResponse createDataResponse() {
        return (DataResponse) new SetCameraLabelDataResponse(this.cameraLabel, this.cameraHashes);
    }

    @Override
    public final String getUrl()
    {
        return String.format(Model.getInstance().getContext().getString(R.string.api_url_camera_labels), Model.getInstance().getContext().getString(R.string.api_url_host_name));
    }

    @Override
    public final String getRequestMethod()
    {
        return "PUT";
    }

    @Override
    public final byte[] getRequestBody() throws JSONException {

        JSONObject object = new JSONObject(this.cameraLabel);
        // The cameras key is added only when a hash list was given; a null list sends the label
        // fields alone.
        if (this.cameraHashes != null) {
            object.put("cameras", new JSONArray(cameraHashes));
        }

        CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(),TAG,"Output: "+object.toString());

        // getBytes() encodes with the platform default charset.
        return object.toString().getBytes();
    }

    @Override
    public final void onPostExecute(Object response) {
        SetCameraLabelDataResponse dataResponse = (SetCameraLabelDataResponse) response;

        // A cancelled task skips both the log line and the model update. userModel is used without
        // a null check, so it must have been supplied.
        if (!isCancelled()) {
            CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(),TAG,"Response Code: "+dataResponse.getResponseCode().toString());

            this.userModel.processSetCameraLabelDataResponse(dataResponse);
        }
    }
}
