/*
 * Sends changed user profile fields to the server with PUT and routes the reply to
 * UserModel.handleEditUserProfileResponse. The field map serves three roles: it becomes the JSON
 * body, it picks the endpoint in getUrl, and it is handed to the UserProfileDataResponse created
 * for the reply. HTTP statuses are mapped to ResponseCode values by this class's own
 * mapHttpStatus.
 */
package com.fenvotor.android.data.user;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.user.UserModel;

import java.util.HashMap;

import org.json.JSONObject;

public class EditUserProfileDataTask extends CCDataTask {


    private static String TAG = "EditUserProfileDataTask";
    public UserModel userModel = null;
    public HashMap<String, Object> profileFields = new HashMap<String, Object>();


    public EditUserProfileDataTask(@NonNull UserModel userModel, @NonNull HashMap<String, Object> profileFields) {
        // Passes 1 to the base class, where the label tasks pass the MAX_CONNECTION_RETRIES
        // resource.
        super(1);
        userModel.getContext();

        this.userModel = userModel;
        this.profileFields = profileFields;

    }


    @Override
    public final void onPostExecute(Object result) {
        UserProfileDataResponse response = (UserProfileDataResponse) result;

        if (isCancelled() == false) {
            // With no model set, the response is dropped.
            if (this.userModel != null)
                this.userModel.handleEditUserProfileResponse(response);
        }

    }


    @Override
    public final String getLogTag() {
        return TAG;
    }


    @Override
    public final DataResponse createDataResponse() {
        return new UserProfileDataResponse(this.profileFields);
    }


    @Override
    public final ResponseCode mapHttpStatus(int httpStatus) {
        // Statuses not listed, such as 500, become FAILURE; 498 is reported as WEAK_PASSWORD.
        switch (httpStatus) {
            case 200:
                 return ResponseCode.SUCCESS;
            case 401:
                return ResponseCode.AUTH_FAILURE;
            case 403:
                return ResponseCode.LOGIN_INVALID;
            case 426:
                return ResponseCode.UPGRADE_REQUIRED;
            case 498:
                return ResponseCode.WEAK_PASSWORD;
            default:
                return ResponseCode.FAILURE;
        }
    }


    @Override
    public final String getRequestMethod() {
        return "PUT";
    }


    @Override
    public final byte[] getRequestBody() {
        // Create JSON Object
        JSONObject jsonOut = new JSONObject(this.profileFields);
        // Only the key set is logged, so field values such as a password are not written to the
        // log.
        CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Output fields: " + this.profileFields.keySet().toString());
        return jsonOut.toString().getBytes();
    }


    @Override
    public final String getUrl() {
        // Routing example: {name: "A"} goes to the profile edit URL, {password: "x"} to the
        // password URL, and a map with none of these four keys holding a non-null value goes to
        // the users URL. The first test reads values while the second tests keys, so a password
        // key mapped to null alongside a non-null name still picks the password URL.
        if ((this.profileFields.get("name") == null)
                &&
                (this.profileFields.get("username") == null)
                &&
                (this.profileFields.get("password") == null)
                &&
                (this.profileFields.get("email") == null)) {
            return String.format(Model.getInstance().getContext().getString(R.string.api_url_users), Model.getInstance().getContext().getString(R.string.api_url_host_name));
        } else if (this.profileFields.containsKey("password") == true) {
            // Password change
            return String.format(Model.getInstance().getContext().getString(R.string.api_url_users_profile_edit_password_score), Model.getInstance().getContext().getString(R.string.api_url_host_name));
        } else {
            // Assume name or email change
            return String.format(Model.getInstance().getContext().getString(R.string.api_url_users_profile_edit), Model.getInstance().getContext().getString(R.string.api_url_host_name));
        }
    }


}
