/*
 * Asks the server with DELETE to remove one camera label, addressed by its id in the URL. Without
 * a readResponseCode override the reply body is not parsed here. The outcome reaches UserModel
 * through a DeleteCameraLabelDataResponse that already holds the label passed in.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraLabel;
import com.fenvotor.android.model.user.UserModel;

public class DeleteCameraLabelDataTask extends CCDataTask {


    private static final String TAG = "DeleteCameraLabelDataTask";
    private UserModel userModel = null;
    private CameraLabel cameraLabel = null;


    public DeleteCameraLabelDataTask(UserModel userModel, CameraLabel cameraLabel) {
        super(userModel.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
        this.userModel = userModel;
        this.cameraLabel = cameraLabel;
    }


    @Override
    public final void onPostExecute(Object result) {
        DeleteCameraLabelDataResponse response = (DeleteCameraLabelDataResponse) result;
        if (isCancelled() == false) {
            CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Response Code: " + response.getResponseCode().toString());
            userModel.processDeleteCameraLabelDataResponse(response);
        }
    }


    @Override
    public final String getLogTag() {

        return TAG;
    }


    @Override
    public final DataResponse createDataResponse() {

        // The label from the constructor is placed in the response up front, so the handler gets
        // it whatever the server replies.
        return new DeleteCameraLabelDataResponse(this.cameraLabel);
    }


    @Override
    public final String getRequestMethod() {
        return "DELETE";
    }


    @Override
    public final String getUrl() {
        String url = String.format(Model.getInstance().getContext().getString(R.string.api_url_camera_labels), Model.getInstance().getContext().getString(R.string.api_url_host_name));
        // The id is appended directly to the formatted template with no separator added, so the
        // template must end where the id belongs; cameraLabel must be non-null here.
        return url + this.cameraLabel.getLabelId();
    }


}
