/*
 * Asks the server for a username reminder for an email address and reports the outcome to an
 * optional listener. getUrl places the Base64- and URL-encoded email in the
 * api_url_users_username_remind template, and the request goes out as PUT with requiresAuth
 * returning false. mapHttpStatus turns the status into a ResponseCode on the DataResponse, which
 * is passed to onUsernameRemindComplete.
 */
package com.fenvotor.android.data.user;

import android.content.Context;
import android.util.Base64;

import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class UsernameRemindDataTask extends CCDataTask {

    public interface UsernameRemindDataTaskListener {
        public void onUsernameRemindComplete(DataResponse response);

    }

    public UsernameRemindDataTaskListener listener = null;
    public String email = null;

    public UsernameRemindDataTask(Context context, UsernameRemindDataTaskListener _listener, String email) {
        // Passes 1 to CCDataTask, as PasswordResetDataTask does.
        super(1);

        this.listener = _listener;
        this.email = email;
    }

    @Override
    public final String getLogTag() {
        return "UsernameRemindDataTask";
    }

    @Override
    public final DataResponse createDataResponse() {
        return (DataResponse) new DataResponse();
    }

    @Override
    public final String getUrl()
    {
        try {
            // Base64.DEFAULT ends its output with a newline, which URLEncoder escapes along with
            // '+', '/' and '='. A null email throws NullPointerException from getBytes.
            return String.format(Model.getInstance().getContext().getResources().getString(R.string.api_url_users_username_remind), Model.getInstance().getContext().getString(R.string.api_url_host_name), URLEncoder.encode(Base64.encodeToString(this.email.getBytes(), Base64.DEFAULT), "UTF-8"), Model.getInstance().getContext().getString(R.string.app_descr));

        } catch(UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    public final String getRequestMethod()
    {
        return "PUT";

    }

    @Override
    public final boolean requiresAuth() {
        return false;
    }

    @Override
    public final ResponseCode mapHttpStatus(int httpResponseCode) {
        // Same mapping as PasswordResetDataTask except that 498 is not special and falls to
        // FAILURE with any other unlisted status.
        switch (httpResponseCode) {
            case HttpURLConnection.HTTP_OK:
                return ResponseCode.SUCCESS;
            case HttpURLConnection.HTTP_NOT_FOUND:
                return ResponseCode.USER_NOT_FOUND;
            case 426:
                return ResponseCode.UPGRADE_REQUIRED;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
                return ResponseCode.AUTH_FAILURE;
            default:
                return ResponseCode.FAILURE;
        }
    }

    @Override
    public final void onPostExecute(Object response) {
        DataResponse dataResponse = (DataResponse) response;

        if (!isCancelled() && this.listener != null) {

            this.listener.onUsernameRemindComplete(dataResponse);
        }
    }
}
