/*
 * Describes one user-settings change for the CCDataTask base, where the edit type picks the HTTP
 * method, the URL and the JSON body, and the finished response goes back to the UserModel. The
 * four setting edits PUT a single field to the users endpoint. Adding a notification email POSTs
 * it to the user-emails endpoint, and removing one sends DELETE with the address in the query
 * instead of a body.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.user.UserModel;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserDataTask extends CCDataTask {

	public enum UserModificationType {
		UserModificationType_GlobalMotionDetectionEdit,
		UserModificationType_AutoRecycleEdit,
		UserModificationType_NewsletterEdit,
		UserModificationType_TimezoneEdit,
		UserModificationType_NotificationEmailAdd,
		UserModificationType_NotificationEmailRemove
	}
	
	private static final String TAG = "ModifyUserDataTask"; 
	private UserModel userModel;
	private UserModificationType modificationType;
	private String modificationValue;
	
	public ModifyUserDataTask(UserModel userModel, UserModificationType modificationType, String modificationValue) {
		// The MAX_CONNECTION_RETRIES resource is handed to the base constructor, so userModel must
		// already have a context here.
		super(userModel.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
		
		this.userModel = userModel;
		this.modificationType = modificationType;
		this.modificationValue = modificationValue;
	}
	
	@Override
	public final void onPostExecute(Object obj) {
		ModifyUserDataResponse response = (ModifyUserDataResponse)obj;
		// Cancelled runs are ignored; otherwise the response, carrying the edit type and value,
		// goes to the user model.
		if (this.isCancelled() == false) {
			CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Response Code: " + response.getResponseCode().toString());
			this.userModel.processModifyUserDataResponse(response);
		}
	}

	@Override
	public final String getLogTag() {
		return TAG;
	}
	
	@Override
	public final DataResponse createDataResponse() {
		// Seeds the response with the same type and value so the model's handler can match it to
		// this edit.
		return new ModifyUserDataResponse(this.modificationType, this.modificationValue);
	}

	@Override
	public final String getRequestMethod() {
		String requestMethod = null;
		
		// Every enum constant has a case, so a non-null type always yields a method.
		switch(this.modificationType) {
			case UserModificationType_GlobalMotionDetectionEdit:
			case UserModificationType_AutoRecycleEdit:
			case UserModificationType_NewsletterEdit:
			case UserModificationType_TimezoneEdit:
				requestMethod = "PUT";
				break;
			case UserModificationType_NotificationEmailAdd:
				requestMethod = "POST";
				break;
			case UserModificationType_NotificationEmailRemove:
				requestMethod = "DELETE";
				break;
		}
		
		return requestMethod;
	}
	
	@Override
	public final byte[] getRequestBody() throws JSONException {
		String requestBody = null;
		JSONObject output = new JSONObject();
		
		// Each edit except removal sends a one-field JSON object keyed by a string resource, with
		// modificationValue stored as a JSON string for every type; removal falls to default and
		// returns null, so the DELETE carries no body.
		switch(this.modificationType) {
			case UserModificationType_GlobalMotionDetectionEdit:
				output.put(Model.getInstance().getContext().getString(R.string.json_field_system_status), this.modificationValue);
				break;
				
			case UserModificationType_AutoRecycleEdit:
				output.put(Model.getInstance().getContext().getString(R.string.json_field_storage_buffer), this.modificationValue);
				break;
				
			case UserModificationType_NewsletterEdit:
				output.put(Model.getInstance().getContext().getString(R.string.json_field_email_opt_in), this.modificationValue);
				break;
				
			case UserModificationType_TimezoneEdit:
				output.put(Model.getInstance().getContext().getString(R.string.json_field_timezone), this.modificationValue);
				break;
				
			case UserModificationType_NotificationEmailAdd:
				output.put(Model.getInstance().getContext().getString(R.string.json_field_email_address), this.modificationValue);
				break;
				
			default:
				return null;
		}
		
		requestBody = output.toString();
		CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Output: " + requestBody);
		
		// getBytes uses the platform default charset.
		return requestBody != null ? requestBody.getBytes() : null;
	}
	
	@Override
	public final String getUrl() {
		String url = null;
		
		switch(this.modificationType) {
			case UserModificationType_GlobalMotionDetectionEdit:
			case UserModificationType_AutoRecycleEdit:
			case UserModificationType_NewsletterEdit:
			case UserModificationType_TimezoneEdit:
				url = String.format(Model.getInstance().getContext().getString(R.string.api_url_users), Model.getInstance().getContext().getString(R.string.api_url_host_name));
				break;
				
			case UserModificationType_NotificationEmailAdd:
				url = String.format(Model.getInstance().getContext().getString(R.string.api_url_user_emails), Model.getInstance().getContext().getString(R.string.api_url_host_name));
				break;
				
			case UserModificationType_NotificationEmailRemove:
				try {
					String emailUrl = String.format(Model.getInstance().getContext().getString(R.string.api_url_user_emails), Model.getInstance().getContext().getString(R.string.api_url_host_name));
					url = emailUrl + "?email_address=" + URLEncoder.encode(this.modificationValue, "UTF-8");
				}
				catch (Exception e) {
					url = null;
				}
				break;
		}
		
		return url;
	}
}
