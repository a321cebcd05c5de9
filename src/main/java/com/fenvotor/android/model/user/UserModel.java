/*
 * Keeps the signed-in user's account state on the client and in step with the server: the User
 * object, the timezone list, the NAS lists and a set of loading and progress flags. Public methods
 * either start a background AsyncTask or hand work to a view model. The public response handlers
 * then update the stored state and notify the matching listener set. Each task kind is held in one
 * field, and starting a new one cancels the previous one, so only the latest request of a kind is
 * tracked. refresh() loads the user first, and only its success starts the timezone, email,
 * camera-label and NAS refreshes. Camera-label operations do nothing beyond setting a flag unless
 * initUserGroupViewModel has been called first.
 */
package com.fenvotor.android.model.user;

import static com.fenvotor.android.data.user.ModifyUserDataTask.UserModificationType.UserModificationType_AutoRecycleEdit;
import static com.fenvotor.android.data.user.ModifyUserDataTask.UserModificationType.UserModificationType_GlobalMotionDetectionEdit;
import static com.fenvotor.android.data.user.ModifyUserDataTask.UserModificationType.UserModificationType_NewsletterEdit;
import static com.fenvotor.android.data.user.ModifyUserDataTask.UserModificationType.UserModificationType_NotificationEmailAdd;
import static com.fenvotor.android.data.user.ModifyUserDataTask.UserModificationType.UserModificationType_NotificationEmailRemove;
import static com.fenvotor.android.data.user.ModifyUserDataTask.UserModificationType.UserModificationType_TimezoneEdit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.settings.NotificationEmailItem;
import com.fenvotor.android.controller.activity.settings.NotificationEmailViewModel;
import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.nas.NasDeviceViewModel;
import com.fenvotor.android.data.user.AddCameraLabelDataResponse;
import com.fenvotor.android.data.user.AddCameraLabelDataTask;
import com.fenvotor.android.data.user.DeleteCameraLabelDataResponse;
import com.fenvotor.android.data.user.DeleteCameraLabelDataTask;
import com.fenvotor.android.data.user.EditUserProfileDataTask;
import com.fenvotor.android.data.user.GetCameraLabelsDataResponse;
import com.fenvotor.android.data.user.GetCameraLabelsDataTask;
import com.fenvotor.android.data.user.GetNasListDataResponse;
import com.fenvotor.android.data.user.GetNasListDataTask;
import com.fenvotor.android.data.user.GetUserDataResponse;
import com.fenvotor.android.data.user.GetUserDataTask;
import com.fenvotor.android.data.user.GetUserEmailsDataResponse;
import com.fenvotor.android.data.user.GetUserEmailsDataTask;
import com.fenvotor.android.data.user.ModifyUserDataResponse;
import com.fenvotor.android.data.user.ModifyUserDataTask;
import com.fenvotor.android.data.user.SetCameraLabelDataResponse;
import com.fenvotor.android.data.user.SetCameraLabelDataTask;
import com.fenvotor.android.data.user.UserProfileDataResponse;
import com.fenvotor.android.data.user.nas.NasDeviceListResponseItem;
import com.fenvotor.android.data.user.xml.GetTimezoneXMLDataResponse;
import com.fenvotor.android.data.user.xml.GetTimezoneXMLDataTask;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Enums.Status;
import com.fenvotor.android.model.Enums.StorageBuffer;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraLabel;
import com.fenvotor.android.model.camera.CameraList;
import com.fenvotor.android.model.camera.NasItemList;
import com.fenvotor.android.model.user.UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class UserModel {
	/**
	 * Fired after the user, the timezones or the notification emails change, and also after a
	 * failed modification so views can redraw from the unchanged user.
	 */
	public interface UserModelUpdateListener {
		public void onUserModelUpdate();
	}
	/**
	 * Receives non-authentication failure codes from the modify, user, timezone, email and NAS
	 * handlers. Authentication failures go to the parent model instead.
	 */
	public interface UserModelErrorListener {
		public void onUserModelError(ResponseCode responseCode);
	}
	/**
	 * Called with SUCCESS or any non-authentication code once a profile edit finishes.
	 */
	public interface UserProfileUpdateListener {
		public void onUserProfileUpdate(ResponseCode responseType);
	}
	/**
	 * On success the label is the one added, edited or deleted, and it is null for UPDATE. On
	 * failure the label is null and updateType says which operation failed.
	 */
	public interface CameraLabelsUpdateListener {
		public enum CameraLabelsUpdateType {ADD, EDIT, UPDATE, DELETE};
		public void onCameraLabelsUpdate(ResponseCode responseType, CameraLabelsUpdateType updateType, CameraLabel cameraLabel);
	}

	/**
	 * Two callbacks, one for each NAS list shape. Each gets the list that arrived in the response,
	 * not the stored copy.
	 */
	public interface NasListUpdateListener {
		public void onNasListUpdate(NasItemList nasList);
		public void onNasDeviceListUpdate(ArrayList<NasDeviceListResponseItem> nasList);
	}
	private static final String TAG = "UserModel";

	/**
	 * Parent model, used to broadcast authentication failures, to clear its refreshing flag and to
	 * reach the camera model.
	 */
	private Model model = null;
	private Context context = null;
	/**
	 * Replaced as a whole by updateModel(User) and clear(), so a reference taken from getUser()
	 * earlier will not see later loads.
	 */
	private User user = new User();
	/**
	 * Listener sets are HashSets: registering the same listener twice keeps one entry, and the
	 * order of callbacks is not defined.
	 */
	private HashSet<UserModelUpdateListener> listeners = new HashSet<UserModel.UserModelUpdateListener>();
	private HashSet<UserModelErrorListener> errorListeners = new HashSet<UserModel.UserModelErrorListener>();
	private HashSet<UserProfileUpdateListener> profileListeners = new HashSet<UserProfileUpdateListener>();
	private HashSet<CameraLabelsUpdateListener> labelsListener = new HashSet<CameraLabelsUpdateListener>();
	private HashSet<NasListUpdateListener> nasListListener = new HashSet<NasListUpdateListener>();
	private GetUserDataTask getUserDataTask = null;
	private GetUserEmailsDataTask getUserEmailsDataTask = null;
	private GetTimezoneXMLDataTask getTimezoneXMLDataTask = null;
	private ModifyUserDataTask modifyUserDataTask = null;
	private GetCameraLabelsDataTask getCameraLabelsDataTask = null;
	private GetNasListDataTask getNasListDataTask = null;
	private AddCameraLabelDataTask addCameraLabelDataTask = null;
	private SetCameraLabelDataTask setCameraLabelDataTask = null;
	private DeleteCameraLabelDataTask deleteCameraLabelDataTask = null;
	private EditUserProfileDataTask editUserProfileDataTask = null;
	/**
	 * Cleared and refilled in place, so the list returned by getTimezones() follows later loads.
	 */
	private List<CCTimezone> timezones = new ArrayList<CCTimezone>();
	private NasItemList nasList = new NasItemList();
	private ArrayList<NasDeviceListResponseItem> nasDeviceList = new ArrayList<NasDeviceListResponseItem>();

	/**
	 * True from modifyUser until processModifyUserDataResponse runs; exposed as
	 * isProcessingChange().
	 */
	private boolean isEditing = false;
	/**
	 * Set by every camera-label operation and cleared only by the add, set and delete label
	 * response handlers.
	 */
	private boolean isLabelEditing = false;
	/**
	 * Set by each refresh method and cleared by the email, label and NAS handlers and by the
	 * failure branches.
	 */
	private boolean isRefreshing = false;
	private boolean isLoaded = false;
	private boolean isUserEmailsLoaded = false;
	private boolean isUserAccountLoaded = false;
	private boolean isCameraLabelsLoaded = false;
	private boolean isTimezoneXMLLoaded = false;
	private boolean isNasListLoaded = false;
	private boolean schedulingEnable = false;

	private UserModel() {
	}

	public UserModel(Model model, Context ctx) {
		this();
		this.model = model;
		this.context = ctx;
	}
	/**
	 * Holds a single callback; a later call to addNewPermissionListener replaces it.
	 */
	private RefreshNewUserPermission refreshNewUserPermission;
	/**
	 * Encodes every edit as a type plus a string value. Any pending modify task is cancelled
	 * first, so when edits come quickly only the last one's response is applied to the local user.
	 */
	private void modifyUser(ModifyUserDataTask.UserModificationType type, String value) {
		isEditing = true;
		CCAndroidLog.d(context, TAG, "Modifying UserModel: " + type + ":" + value);
		if (modifyUserDataTask != null) {
			modifyUserDataTask.cancel(true);
			modifyUserDataTask = null;
		}
		modifyUserDataTask = new ModifyUserDataTask(this, type, value);
		modifyUserDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	/**
	 * Applies a server-confirmed add to the local user and reports it as ADD with SUCCESS.
	 */
	private void priv_addCameraLabel(CameraLabel label) {
		this.user.addCameraLabel(label);
		invokeCameraLabelsUpdateListener(ResponseCode.SUCCESS, CameraLabelsUpdateType.ADD, label);
	}

	private void priv_removeCameraLabel(CameraLabel label) {
		user.removeCameraLabel(label);
		invokeCameraLabelsUpdateListener(ResponseCode.SUCCESS, CameraLabelsUpdateType.DELETE, label);
	}

	/**
	 * Replaces the whole label list and marks labels loaded. UPDATE is sent with a null label
	 * because no single label changed.
	 */
	private void updateCameraLabels(List<CameraLabel> cameraLabels) {
		Log.e("UserGroupViewModel2=>",cameraLabels.size()+"");
		this.user.setCameraLabels(cameraLabels);
		this.isCameraLabelsLoaded = true;
		invokeCameraLabelsUpdateListener(ResponseCode.SUCCESS, CameraLabelsUpdateType.UPDATE, null);
	}

	/**
	 * Mirrors an edit the server has accepted onto the local user, decoding the same string that
	 * modifyUser sent. The update listeners fire for every type.
	 */
	private void updateModel(ModifyUserDataTask.UserModificationType type, String value) {
		switch (type) {
			case UserModificationType_GlobalMotionDetectionEdit:
				user.setSystemStatus(Status.getStatus(value));
				break;
			case UserModificationType_NewsletterEdit:
				// Only "1" means opted in. updateNewsletterOptIn(true) sends "1", which sets true
				// here, while "0" or any other string sets false.
				user.setEmailOptIn(value.equals("1") ? true : false);
				break;
			case UserModificationType_AutoRecycleEdit:
				user.setStorageBuffer(Enums.StorageBuffer.getStorageBuffer(value));
				break;
			case UserModificationType_TimezoneEdit:
				user.setTimezone(value);
				break;
			case UserModificationType_NotificationEmailAdd:
				user.addNotificationEmail(value);
				break;
			case UserModificationType_NotificationEmailRemove:
				user.removeNotificationEmail(value);
				break;
			// Types not listed change nothing, but the update listeners below still fire.
			default:
				break;
		}

		invokeUpdateListeners();
	}
	public interface RefreshNewUserPermission{
		void refreshUserPermission();
	}

	public void addNewPermissionListener(RefreshNewUserPermission refreshNewUserPermission)
	{
		this.refreshNewUserPermission = refreshNewUserPermission;
	}

	/**
	 * Runs the permission callback before the update listeners, so permissions are refreshed by
	 * the time views read the new user.
	 */
	private void updateModel(User userP) {
		this.user = userP;
		this.isLoaded = true;
		if(refreshNewUserPermission!=null)
			refreshNewUserPermission.refreshUserPermission();
		invokeUpdateListeners();
	}

	/**
	 * Copies into the existing list rather than keeping the caller's list, so later changes to
	 * timezonesP do not reach the model.
	 */
	private void updateModelTimezones(List<CCTimezone> timezonesP) {
		this.timezones.clear();
		this.timezones.addAll(timezonesP);
		this.isTimezoneXMLLoaded = true;

		invokeUpdateListeners();
	}

	/**
	 * Both NAS lists share isNasListLoaded, so loading either one marks NAS data loaded.
	 */
	private void updateNasDeviceList(ArrayList<NasDeviceListResponseItem> nasDeviceP) {
		this.nasDeviceList.clear();
		this.nasDeviceList.addAll(nasDeviceP);
		this.isNasListLoaded = true;
		invokeNasDeviceUpdateListeners(nasDeviceP);
	}
	private void updateNasList(NasItemList cameraSourcesP) {
		this.nasList.clear();
		this.nasList.addAll(cameraSourcesP);
		this.isNasListLoaded = true;
		invokeNasUpdateListeners(cameraSourcesP);
	}

	/**
	 * The label is created by the group view model. Without one, only isLabelEditing is set, and
	 * it stays true because no label response will arrive.
	 */
	public void addCameraLabel(String labelName) {
		isLabelEditing = true;
		if (userGroupViewModel!=null) {
			userGroupViewModel.addGroup(labelName, this);
		}
	}

	public void updateCameraLabel(CameraLabel cameraLabel, List<String> add,
								  List<String> remove) {
		isLabelEditing = true;
	}
	private UserGroupViewModel userGroupViewModel;
	/**
	 * Must be called before addCameraLabel, updateCameraLabelWithPublicApi, refreshCameraLabels or
	 * removeCameraLabel; otherwise they skip the request.
	 */
	public void initUserGroupViewModel(UserGroupViewModel userGroupViewModel){
		this.userGroupViewModel = userGroupViewModel;
	}
	/**
	 * Passes the ids to add and remove, plus the camera lists on each side, to the group view
	 * model with this model for its callbacks.
	 */
	public void updateCameraLabelWithPublicApi(CameraLabel cameraLabel, List<String> add,
								  List<String> remove,CameraList newCamerasDeleted,CameraList newCamerasAdded) {
		isLabelEditing = true;
		if (userGroupViewModel!=null)
		userGroupViewModel.assignsCameraToGroup(cameraLabel, add,remove, this,newCamerasDeleted,newCamerasAdded);
	}

	/**
	 * Clears the refresh flag here and in the parent model together, so the two stay in step.
	 */
	public void clearUserModelRefresh() {
		isRefreshing = false;
		model.clearUserModelRefreshing();
	}

	public void addUpdateListener(
			UserModelUpdateListener listener) {
		this.listeners.add(listener);
	}

	public void removeUpdateListener(
			UserModelUpdateListener listener) {
		this.listeners.remove(listener);
	}

	public void addErrorListener(
			UserModelErrorListener listener) {
		this.errorListeners.add(listener);
	}
	public void removeErrorListener(
			UserModelErrorListener listener) {
		this.errorListeners.remove(listener);
	}
	public void addProfileUpdateListener(
			UserProfileUpdateListener listener) {
		this.profileListeners.add(listener);
	}
	public void removeProfileUpdateListener(
			UserProfileUpdateListener listener) {
		this.profileListeners.remove(listener);
	}

	/**
	 * Uses the generic modify task; on success updateModel appends the address to the local user.
	 */
	public void addNotificationEmail(String email) {
		modifyUser(UserModificationType_NotificationEmailAdd, email);
	}
    /**
     * Builds a new view model for each call and passes this model to it.
     */
    public void addNotificationEmailWithPublic(String email) {
        NotificationEmailViewModel notificationEmailViewModel = new NotificationEmailViewModel(this);
        notificationEmailViewModel.addNewEmail(email);
    }
	public void removeNasListener(NasListUpdateListener listener) {
		if(this.nasListListener.contains(listener)){
			this.nasListListener.remove(listener);
		}
	}

	public void addNasListener(NasListUpdateListener listener) {
		if(!this.nasListListener.contains(listener)){
			this.nasListListener.add(listener);
		}
	}

	/**
	 * Listeners run on the calling thread, one after another. A callback that adds or removes a
	 * labels listener while this loop runs would make the HashSet iterator throw
	 * ConcurrentModificationException; the same applies to the other invoke methods.
	 */
	public void invokeCameraLabelsUpdateListener(ResponseCode responseType, CameraLabelsUpdateType updateType, CameraLabel cameraLabel) {
		for (CameraLabelsUpdateListener labelsListener : this.labelsListener) {
			labelsListener.onCameraLabelsUpdate(responseType, updateType, cameraLabel);
		}
	}

	public void addCameraLabelsUpdateListener(CameraLabelsUpdateListener listener) {
		labelsListener.add(listener);
	}

	public void removeCameraLabelsUpdateListener(CameraLabelsUpdateListener listener) {

		labelsListener.remove(listener);
	}

	public void invokeErrorListeners(ResponseCode responseCode) {
		for (UserModelErrorListener listener : this.errorListeners) {
			listener.onUserModelError(responseCode);
		}
	}
	public void invokeNasUpdateListeners(NasItemList nasList) {
		for (NasListUpdateListener cameraSourcesListener: this.nasListListener) {
			cameraSourcesListener.onNasListUpdate(nasList);
		}
	}
	public void invokeNasDeviceUpdateListeners(ArrayList<NasDeviceListResponseItem> nasList) {
		for (NasListUpdateListener cameraSourcesListener: this.nasListListener) {
			cameraSourcesListener.onNasDeviceListUpdate(nasList);
		}
	}
	/**
	 * Called by every state change and by the modify failure path; listeners should re-read
	 * getUser() instead of caching it.
	 */
	public void invokeUpdateListeners() {
		for (UserModelUpdateListener listener : this.listeners) {
			listener.onUserModelUpdate();
		}
	}

	public void invokeUserProfileUpdateListeners(ResponseCode response) {
		for (UserProfileUpdateListener listener : this.profileListeners) {
			listener.onUserProfileUpdate(response);
		}
	}

	/**
	 * Cancels any task still held so that a late response is not handled, then resets the user and
	 * its flags. Timezones, NAS lists, isLabelEditing and their loaded flags are left as they are.
	 */
	public void clear() {

		if (getUserDataTask != null) {
			getUserDataTask.cancel(true);
			getUserDataTask = null;
		}
		if (this.getTimezoneXMLDataTask != null) {
			this.getTimezoneXMLDataTask.cancel(true);
			this.getTimezoneXMLDataTask = null;
		}
		if (getUserEmailsDataTask != null) {
			getUserEmailsDataTask.cancel(true);
			getUserEmailsDataTask = null;
		}
		if (modifyUserDataTask != null) {
			modifyUserDataTask.cancel(true);
			modifyUserDataTask = null;
		}
		if (getCameraLabelsDataTask != null) {
			getCameraLabelsDataTask.cancel(true);
			getCameraLabelsDataTask = null;
		}
		if (addCameraLabelDataTask != null) {
			addCameraLabelDataTask.cancel(true);
			addCameraLabelDataTask = null;
		}
		if(setCameraLabelDataTask != null) {
			setCameraLabelDataTask.cancel(true);
			setCameraLabelDataTask = null;
		}
		if(deleteCameraLabelDataTask != null) {
			deleteCameraLabelDataTask.cancel(true);
			deleteCameraLabelDataTask = null;
		}
		if(editUserProfileDataTask != null) {
			editUserProfileDataTask.cancel(true);
			editUserProfileDataTask = null;
		}
		if(getNasListDataTask != null) {
			getNasListDataTask.cancel(true);
			getNasListDataTask = null;
		}
		// A fresh, empty User, so getUser() never returns null after clear().
		this.user = new User();
		isEditing = false;
		isRefreshing = false;
		isLoaded = false;
		isUserEmailsLoaded = false;
		isUserAccountLoaded = false;
		isCameraLabelsLoaded = false;
	}

	/**
	 * @return the isLoaded
	 */
	public boolean isUserDataLoaded() {
		return isLoaded;
	}

	/**
	 * @return the isEditing
	 */
	public boolean isProcessingChange() {
		return isEditing;
	}

	public boolean isProcessingLabelChange() {
		return isLabelEditing;
	}

	/**
	 * Derived from whether a task is held: set in editUserProfile and nulled in
	 * handleEditUserProfileResponse.
	 */
	public boolean isProcessingProfileChange() {
		return editUserProfileDataTask != null;
	}

	/**
	 * @return the isRefreshing
	 */
	public boolean isRefreshing() {
		return isRefreshing;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @return the isUserEmailsLoaded
	 */
	public boolean isUserEmailsLoaded() {
		return isUserEmailsLoaded;
	}

	public boolean isUserAccountLoaded() {
		return isUserAccountLoaded;
	}

	/**
	 * @return the isCameraLabelsLoaded
	 */
	public boolean isCameraLabelsLoaded() {
		return isCameraLabelsLoaded;
	}

	/**
	 * @return the isTimezoneXMLLoaded
	 */
	public boolean isTimezoneXMLLoaded() {
		return isTimezoneXMLLoaded;
	}

	/**
	 * Starts the user load, which is the entry point of the full refresh chain described in
	 * processGetUserDataResponse. Any user load already running is cancelled first.
	 */
	public void refresh() {
		isRefreshing = true;
        if (getUserDataTask != null) {
            getUserDataTask.cancel(true);
            getUserDataTask = null;
        }

        getUserDataTask = new GetUserDataTask(this);
        getUserDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	/**
	 * Cancels any previous timezone load so its result cannot overwrite the newer one.
	 */
	public void refreshTimezoneXML() {
		isRefreshing = true;
		if (getTimezoneXMLDataTask != null) {
			getTimezoneXMLDataTask.cancel(true);
			getTimezoneXMLDataTask = null;
		}
		getTimezoneXMLDataTask = new GetTimezoneXMLDataTask(this);
		getTimezoneXMLDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	/**
	 * Uses a new view model for each request; the emails come back through
	 * updateModelEmailsWithPublicApi or the email response handler.
	 */
	public void refreshUserEmails() {
		isRefreshing = true;
		NotificationEmailViewModel notificationEmailViewModel = new NotificationEmailViewModel(this);
		notificationEmailViewModel.getNotificationEmails();
	}

	/**
	 * With no group view model, isRefreshing stays true until another handler clears it.
	 */
	public void refreshCameraLabels() {
		isRefreshing = true;
		if (userGroupViewModel!=null)
			userGroupViewModel.getGroupList(this);
	}

	/**
	 * The null second argument is passed as is to the view model's constructor.
	 */
	public void refreshNasList() {
		isRefreshing = true;
		NasDeviceViewModel nasDeviceViewModel = new NasDeviceViewModel(this, null);
		nasDeviceViewModel.getNasDeviceList();
	}

	/**
	 * The deletion result comes back through the label listeners as DELETE.
	 */
	public void removeCameraLabel(CameraLabel cameraLabel) {
		isLabelEditing = true;
		CCAndroidLog.d(context, TAG, "Deleting CameraLabel: " + cameraLabel);

		if (userGroupViewModel!=null)
			userGroupViewModel.deleteGroup(cameraLabel,this);
	}

	public void removeNotificationEmail(String email) {
		modifyUser(UserModificationType_NotificationEmailRemove, email);
	}
	/**
	 * Passes the address, the bulk flag and the id list on to a new view model without changes.
	 */
	public void removeNotificationEmailsWithPublic(String email,boolean isBulkDelete,ArrayList<Integer> id) {
        NotificationEmailViewModel notificationEmailViewModel = new NotificationEmailViewModel(this);
        notificationEmailViewModel.deleteEmail(email,isBulkDelete,id);
	}

	public Context getContext() {
		return this.context;
	}

	public void updateGlobalMotionDetection(Status status) {
		// Sent as status.toString() and decoded on success with Status.getStatus, so the two must
		// round-trip.
		modifyUser(UserModificationType_GlobalMotionDetectionEdit, status.toString());
	}

	public void updateNewsletterOptIn(boolean optIn) {
		modifyUser(UserModificationType_NewsletterEdit, (optIn ? "1" : "0"));
	}

	/**
	 * Same round trip: toString here, StorageBuffer.getStorageBuffer in updateModel.
	 */
	public void updateStorageBuffer(StorageBuffer storageBuffer) {
		modifyUser(UserModificationType_AutoRecycleEdit, storageBuffer.toString());
	}

	public void updateTimezone(String timezone) {
		modifyUser(UserModificationType_TimezoneEdit, timezone);
	}

	public List<CCTimezone> getTimezones() {
		return this.timezones;
	}

	/**
	 * Linear search over the loaded list that returns the first entry whose value equals the
	 * argument. For example "UTC" gives the entry with value "UTC", or null if timezones have not
	 * loaded or none matches.
	 */
	public CCTimezone getTimezoneForValue(@NonNull String timezone) {
		CCTimezone returned = null;
		for (CCTimezone t : this.timezones) {
			if (timezone.equals(t.value)) {
				returned = t;
				break;
			}
		}
		return returned;
	}

	/**
	 * Clears isEditing before branching, so it is false on every outcome. On success the value
	 * comes from the response, which is what updateModel applies.
	 */
	public void processModifyUserDataResponse(ModifyUserDataResponse response) {
		isEditing = false;
		ResponseCode responseType = response.getResponseCode();
		switch (responseType) {
			case SUCCESS:
				updateModel(response.getModificationType(), response.getModificationValue());
				break;

			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				model.invokeAuthenticationFailureListeners();
				break;

			// Shows the error label to the user, reports the code to the error listeners and fires
			// the update listeners so views showing the attempted value revert to the stored one.
			default:
				Toast.makeText(context, responseType.getLabel(context), Toast.LENGTH_LONG).show();
				invokeErrorListeners(responseType);
				invokeUpdateListeners();
				break;
		}
	}

	/**
	 * Drops the task reference first, so a later refresh() does not cancel a task that has already
	 * finished.
	 */
	public void processGetUserDataResponse(GetUserDataResponse response) {
		this.getUserDataTask = null;

		ResponseCode responseType = response.getResponseCode();

		switch (responseType) {
			case SUCCESS:
				// On success the user is replaced, then the four dependent loads start.
				// isRefreshing stays true because each of them sets it again, and it is cleared by
				// whichever dependent handler finishes or fails.
				this.updateModel(response.getUser());
				refreshTimezoneXML();
				refreshUserEmails();
				refreshCameraLabels();
				refreshNasList();
				break;

			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				// Resets the state before notifying, so authentication failure listeners see an
				// empty user.
				this.clear();
				model.invokeAuthenticationFailureListeners();
				this.isRefreshing = false;
				model.clearUserModelRefreshing();
				break;

			default:
				invokeErrorListeners(responseType);
				this.isRefreshing = false;
				model.clearUserModelRefreshing();
				break;
		}
	}

	/**
	 * The success branch leaves isRefreshing as it is, because the email, label and NAS loads
	 * started with it are the ones that end the refresh.
	 */
	public void processGetTimezonesResponse(GetTimezoneXMLDataResponse response) {
		this.getTimezoneXMLDataTask = null;

		ResponseCode responseType = response.getResponseCode();
		switch (responseType) {
			case SUCCESS:
				this.updateModelTimezones(response.getTimezones());
				this.isTimezoneXMLLoaded = true;
				break;
			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				this.clear();
				model.invokeAuthenticationFailureListeners();
				this.isRefreshing = false;
				model.clearUserModelRefreshing();
				break;

			default:
				invokeErrorListeners(responseType);
				this.isRefreshing = false;
				model.clearUserModelRefreshing();
				break;
		}
	}

	/**
	 * Unlike the user and timezone handlers, this clears the refreshing flags on every outcome,
	 * success included.
	 */
	public void processGetUserEmailsDataResponse(GetUserEmailsDataResponse response) {
		this.getUserEmailsDataTask = null;
		ResponseCode responseType = response.getResponseCode();
		switch (responseType) {
			case SUCCESS:
				this.updateModelEmails(response.getUserEmails());
				break;

			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				this.clear();
				model.invokeAuthenticationFailureListeners();
				break;

			default:
				invokeErrorListeners(responseType);
				break;
		}

		this.isRefreshing = false;
		model.clearUserModelRefreshing();
	}

	/**
	 * Marks the user loaded without replacing it, for loads that fill the user some other way.
	 */
	public void setIsLoadedTrue() {
		this.isLoaded = true;
	}

	/**
	 * Stores plain address strings on the user and marks emails loaded.
	 */
	public void updateModelEmails(List<String> userEmails) {
		this.user.setNotifcationEmails(userEmails);
		this.isUserEmailsLoaded = true;

		invokeUpdateListeners();
	}
    /**
     * Same as updateModelEmails but takes the view model's item objects, which the user stores
     * through its own setter.
     */
    public void updateModelEmailsWithPublicApi(List<NotificationEmailItem> userEmails) {
        this.user.setNotifcationEmailsWithPublicApi(userEmails);
        this.isUserEmailsLoaded = true;
        invokeUpdateListeners();
    }
	/**
	 * Failures are sent to the label listeners as UPDATE with a null label, not to the error
	 * listeners.
	 */
	public void processGetCameraLabelsDataResponse(
			GetCameraLabelsDataResponse response) {
		this.getCameraLabelsDataTask = null;

		ResponseCode responseType = response.getResponseCode();
		switch (responseType) {
			case SUCCESS:
				this.updateCameraLabels(response.getCameraLabels());
				break;
			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				this.clear();
				model.invokeAuthenticationFailureListeners();
				break;

			default:
				invokeCameraLabelsUpdateListener(responseType, CameraLabelsUpdateType.UPDATE, null);
				break;
		}

		this.isRefreshing = false;
		model.clearUserModelRefreshing();
	}

	/**
	 * Stores the device list and tells the NAS listeners about it through onNasDeviceListUpdate;
	 * onNasListUpdate is not called on this path.
	 */
	public void processGetNasListDataResponse(GetNasListDataResponse response) {
		this.getNasListDataTask = null;

		ResponseCode responseType = response.getResponseCode();
		switch (responseType) {
			case SUCCESS:
				this.updateNasDeviceList(response.getNasDeviceList());
				isNasListLoaded = true;
				// On success this breaks out. isRefreshing and the parent model's refreshing flag
				// are cleared below, as on the error paths.
				break;
			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				this.clear();
				model.invokeAuthenticationFailureListeners();
				break;

			default:
				invokeErrorListeners(responseType);
				break;
		}

		this.isRefreshing = false;
		model.clearUserModelRefreshing();
	}

	/**
	 * isLabelEditing is cleared on every outcome, before the switch, so views can leave the busy
	 * state even on failure.
	 */
	public void processAddCameraLabelDataResponse(AddCameraLabelDataResponse response) {
		this.addCameraLabelDataTask = null;
		isLabelEditing = false;

		ResponseCode responseType = response.getResponseCode();
		switch (responseType) {
			case SUCCESS:
				this.priv_addCameraLabel(response.getCameraLabel());
				break;
			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				this.clear();
				model.invokeAuthenticationFailureListeners();
				break;

			default:
				invokeCameraLabelsUpdateListener(responseType, CameraLabelsUpdateType.ADD, null);
				break;
		}
	}


	/**
	 * On success the label is updated locally first, then the camera model tags the returned
	 * cameras with its id.
	 */
	public void processSetCameraLabelDataResponse(SetCameraLabelDataResponse response) {
		this.setCameraLabelDataTask = null;
		isLabelEditing = false;

		ResponseCode responseType = response.getResponseCode();
		switch (responseType) {
			case SUCCESS:
				this.priv_updateCameraLabel(response.getCameraLabel());
				// The hashes may be absent, in which case only the label itself changes and no
				// camera is retagged.
				if (response.getCameraHashes() != null) {
					model.getCameraModel().updateCamerasByHashWithLabel(response.getCameraHashes(), response.getCameraLabel().getLabelId());
				}
				break;
			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				this.clear();
				model.invokeAuthenticationFailureListeners();
				break;

			default:
				invokeCameraLabelsUpdateListener(responseType, CameraLabelsUpdateType.EDIT, null);
				break;
		}
	}
	public void priv_updateCameraLabel(CameraLabel label){
		this.user.updateCameraLabel(label);
		invokeCameraLabelsUpdateListener(ResponseCode.SUCCESS, CameraLabelsUpdateType.EDIT, label);
	}

	/**
	 * On success the label returned by the server, not the one passed to removeCameraLabel, is
	 * removed from the user.
	 */
	public void processDeleteCameraLabelDataResponse(DeleteCameraLabelDataResponse response) {
		this.deleteCameraLabelDataTask = null;
		isLabelEditing = false;

		ResponseCode responseType = response.getResponseCode();
		switch (responseType) {
			case SUCCESS:
				this.priv_removeCameraLabel(response.getCameraLabel());
				break;
			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				this.clear();
				model.invokeAuthenticationFailureListeners();
				break;

			default:
				invokeCameraLabelsUpdateListener(responseType, CameraLabelsUpdateType.DELETE, null);
				break;
		}
	}
	/**
	 * Only one profile edit is tracked; a newer call cancels the one before it, so
	 * isProcessingProfileChange reflects the latest request.
	 */
	public void editUserProfile(HashMap<String, Object> parameters) {
		if( editUserProfileDataTask != null ) {
			editUserProfileDataTask.cancel(true);
			editUserProfileDataTask = null;
		}
		editUserProfileDataTask = new EditUserProfileDataTask( this, parameters );
		editUserProfileDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	/**
	 * SUCCESS falls through on purpose: it first copies the sent parameters into the user, then
	 * reaches default and notifies the profile listeners with SUCCESS. Authentication failures
	 * skip the profile listeners.
	 */
	public void handleEditUserProfileResponse(UserProfileDataResponse response) {
		this.editUserProfileDataTask = null;
		switch (response.getResponseCode()) {
			case AUTH_FAILURE:
			case UPGRADE_REQUIRED:
				this.model.invokeAuthenticationFailureListeners();
				break;
			case SUCCESS:
				user.updateUserValues(response.getRequestMap());
			default:
				invokeUserProfileUpdateListeners( response.getResponseCode() );
				break;

		}
	}
	/**
	 * Maps each device to its name in order, so the list lines up by index with the input; an
	 * empty input gives an empty list.
	 */
	public ArrayList<String> returnStringList(ArrayList<NasDeviceListResponseItem> devices){
		ArrayList<String> nasNames = new ArrayList<>();
		for (NasDeviceListResponseItem device: devices) {
			nasNames.add(device.getName());
		}
		return nasNames;
	}
	/**
	 * Returns the stored list itself, which updateNasDeviceList clears and refills in place.
	 */
	public ArrayList<NasDeviceListResponseItem> getNasDeviceItemList(){
		return this.nasDeviceList;
	}
	/**
	 * Also the stored list, refilled in place by updateNasList.
	 */
	public NasItemList getNasItemList(){
		return this.nasList;
	}
}
