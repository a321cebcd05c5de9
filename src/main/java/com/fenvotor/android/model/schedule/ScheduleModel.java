/*
 * Keeps the in-memory list of schedule profiles and turns UI requests to add, rename or delete
 * schedules and their entries into calls on a new ScheduleViewModel built with this model. The
 * process...Response methods take each server response code, adjust the list and notify the
 * listener sets. Every public change request returns at once unless scheduling is enabled, and
 * onUserModelUpdate sets that from the current user. Schedule and entry deletes change the local
 * list before the server answers; error codes other than authentication ask the owning Model to
 * refresh schedules. AUTH_FAILURE and UPGRADE_REQUIRED clear state and raise the Model's
 * authentication-failure listeners.
 */
package com.fenvotor.android.model.schedule;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.schedule.AddScheduleDataResponse;
import com.fenvotor.android.data.schedule.AddScheduleDataTask;
import com.fenvotor.android.data.schedule.AddScheduleEntryDataResponse;
import com.fenvotor.android.data.schedule.AddScheduleEntryDataTask;
import com.fenvotor.android.data.schedule.DeleteScheduleDataResponse;
import com.fenvotor.android.data.schedule.DeleteScheduleDataTask;
import com.fenvotor.android.data.schedule.DeleteScheduleEntryDataResponse;
import com.fenvotor.android.data.schedule.DeleteScheduleEntryDataTask;
import com.fenvotor.android.data.schedule.EditScheduleDataResponse;
import com.fenvotor.android.data.schedule.EditScheduleDataTask;
import com.fenvotor.android.data.schedule.EditScheduleEntryDataResponse;
import com.fenvotor.android.data.schedule.EditScheduleEntryDataTask;
import com.fenvotor.android.data.schedule.GetScheduleDataResponse;
import com.fenvotor.android.data.schedule.GetScheduleDataTask;
import com.fenvotor.android.data.schedule.ScheduleViewModel;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.user.UserModel;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * ScheduleModel is the model class for schedules
 */

public class ScheduleModel implements UserModel.UserModelUpdateListener {
	
	private static final String TAG = "ScheduleModel";
	
	/**
	 * Static, so it is shared by every instance. A full load through
	 * updateModel(ScheduleProfileList) points both this and scheduleList at the same list object,
	 * so later local adds and removes show through here too.
	 */
	public static ScheduleProfileList scheduleProfileList = new ScheduleProfileList();
	private Model model = null;
	private Context context = null;
	private UserModel userModel = null;
	//schedule list for available schedules
	private ScheduleProfileList scheduleList = new ScheduleProfileList();

	/**
	 * Handles for in-flight data tasks. When one is non-null, clear() cancels it, and refresh()
	 * also cancels the schedule-list task, before the reference is dropped.
	 */
	private GetScheduleDataTask getScheduleDataTask = null;
	private EditScheduleDataTask editScheduleDataTask = null;
	private AddScheduleDataTask addScheduleDataTask = null;
	private DeleteScheduleDataTask deleteScheduleDataTask = null;
	private EditScheduleEntryDataTask editScheduleEntryDataTask = null;
	private AddScheduleEntryDataTask addScheduleEntryDataTask = null;
	private DeleteScheduleEntryDataTask deleteScheduleEntryDataTask = null;
	
	//listeners
	private HashSet<ScheduleModelUpdateListener> updateListeners = new HashSet<ScheduleModelUpdateListener>();
	private HashSet<ScheduleModelErrorListener> errorListeners = new HashSet<ScheduleModelErrorListener>();
	private HashSet<ScheduleModelAddListener> addListeners = new HashSet<ScheduleModelAddListener>();
	private HashSet<ScheduleModelDeleteListener> deleteListeners = new HashSet<ScheduleModelDeleteListener>();
	
	//status booleans
	private boolean isLoaded = false;
	/**
	 * Gate for every public change request and for most response handlers; set only by
	 * onUserModelUpdate and reset by clear().
	 */
	private boolean isScheduleEnabled = false;
	/**
	 * These four flags are raised when a change request starts and lowered when its response is
	 * processed; isProcessingChange reads them.
	 */
	private boolean isDeleting = false;
	private boolean isEditing = false;
	private boolean isDeletingEntry = false;
	private boolean isEditingEntry = false;
	

	/**
	 * Reached only through this() from the public constructor, so field initialisers run before
	 * model and context are set.
	 */
	private ScheduleModel() {
	}
	
	public ScheduleModel(Model model, Context context) {
		this();
		this.model = model;
		this.context = context;
	}
	
	private void invokeAddListeners(ResponseCode responseCode) {
		for (ScheduleModelAddListener addListener : addListeners) {
			addListener.onScheduleModelAdd(responseCode);
		}
	}
	
	/**
	 * The response code is not passed on; delete listeners get a bare notification whatever the
	 * outcome.
	 */
	private void invokeDeleteListeners(ResponseCode responseCode) {
		for (ScheduleModelDeleteListener deleteListener : deleteListeners) {
			deleteListener.onScheduleDeleted();
		}
	}
	
	private void invokeErrorListeners(ResponseCode responseCode) {
		for (ScheduleModelErrorListener errorListener : errorListeners) {
			errorListener.onScheduleModelError(responseCode);
		}
	}

	private void invokeUpdateListeners() {
		for (ScheduleModelUpdateListener updateListener : updateListeners) {
			updateListener.onScheduleModelUpdate();
		}
	}

	
	/**
	 * Matches by schedule hash, not by object. Replacing through set() does not change the list's
	 * size, so the for-each loop is not disturbed. If no hash matches, the whole list is reloaded
	 * through refresh().
	 */
	private void updateModel(ScheduleProfile scheduleProfile) {
		//Update the model with this scheduleProfile
		//First find it in our current list
		for (ScheduleProfile existingProfile : scheduleList) {
			if (existingProfile.getScheduleHash().equals(scheduleProfile.getScheduleHash())) {
				scheduleList.set(scheduleList.indexOf(existingProfile), scheduleProfile);
				invokeUpdateListeners();
				return;
			}
		}
		//shouldn't get here
		CCAndroidLog.d(context, TAG, "Couldn't find schedule in list: " + scheduleProfile.getScheduleHash());
		refresh();
	}
	
	/**
	 * Replaces the list wholesale rather than merging, marks the data as loaded so
	 * isScheduleDataLoaded turns true, and then tells update listeners.
	 */
	private void updateModel(ScheduleProfileList newSchedules) {
		//update the model with a complete new schedule profile list
		scheduleList = newSchedules;
		scheduleProfileList = newSchedules;
		isLoaded = true;
		invokeUpdateListeners();
	}

	/**
	 * Nothing is added locally here; the new profile appears only when
	 * processAddScheduleDataResponse sees SUCCESS.
	 */
	public void add(String scheduleName) {
		if (!isScheduleEnabled) {
			return;
		}

		
		CCAndroidLog.d(context, TAG, "Add");
		
		new ScheduleViewModel(this).createSchedule(scheduleName);
	}
	
	public void addAddListener(ScheduleModelAddListener listener) {
		addListeners.add(listener);
	}

	public void addDeleteListener(ScheduleModelDeleteListener listener) {
		deleteListeners.add(listener);
	}

	/**
	 * Like add, the entry is not added locally; processAddScheduleEntryDataResponse inserts it
	 * into the matching profile on success.
	 */
	public void addEntry(ScheduleEntry scheduleEntry, String scheduleHash) {
				if (!isScheduleEnabled) {
					return;
				}

				CCAndroidLog.d(context, TAG, "Add Entry");

				new ScheduleViewModel(this).addScheduleEntry(scheduleEntry, scheduleHash);
		
	}
	
	public void addErrorListener(ScheduleModelErrorListener listener) {
		errorListeners.add(listener);
	}
	public void addUpdateListener(ScheduleModelUpdateListener listener) {
		updateListeners.add(listener);
	}
	
	/**
	 * Cancels pending tasks and empties the current list in place. After a full load this also
	 * empties the static scheduleProfileList, since both refer to one list. The in-progress flags
	 * are left as they are.
	 */
	public void clear() {
		if (getScheduleDataTask != null) {
			getScheduleDataTask.cancel(true);
			getScheduleDataTask = null;
		}
		if (editScheduleDataTask != null) {
			editScheduleDataTask.cancel(true);
			editScheduleDataTask = null;
		}
		if (addScheduleDataTask != null) {
			addScheduleDataTask.cancel(true);
			addScheduleDataTask = null;
		}
		if (deleteScheduleDataTask != null) {
			deleteScheduleDataTask.cancel(true);
			deleteScheduleDataTask = null;
		}
		if (editScheduleEntryDataTask != null) {
			editScheduleEntryDataTask.cancel(true);
			editScheduleEntryDataTask = null;
		}
		if (addScheduleEntryDataTask != null) {
			addScheduleEntryDataTask.cancel(true);
			addScheduleEntryDataTask = null;
		}
		if (deleteScheduleEntryDataTask != null) {
			deleteScheduleEntryDataTask.cancel(true);
			deleteScheduleEntryDataTask = null;
		}
		scheduleList.clear();
		isScheduleEnabled = false;
	}
	
	/**
	 * Optimistic delete: the profile leaves the local list before the request is sent, and a
	 * non-auth error response triggers model.refreshSchedules() to restore the server's view.
	 */
	public void delete(ScheduleProfile scheduleProfile) {
		if (!isScheduleEnabled) {
			return;
		}
		
		CCAndroidLog.d(context, TAG, "Delete");
		isDeleting = true;
		
		//assume it happens
		scheduleList.remove(scheduleProfile);

		new ScheduleViewModel(this).deleteSchedule(scheduleProfile);
	}
	
	/**
	 * Only the profile matching scheduleHash is touched. If the entry is not in that profile, or
	 * its entry list is null, nothing is sent. If no profile matches, the request still goes out.
	 * isDeletingEntry is cleared on the early returns.
	 */
	public void deleteEntry(ScheduleEntry scheduleEntry, String scheduleHash) {
		if (!isScheduleEnabled) {
			return;
		}
		
		CCAndroidLog.d(context, TAG, "Delete Entry");
		isDeletingEntry = true;

		//find it in profiles
		for (ScheduleProfile scheduleProfile : scheduleList) {
			if (scheduleProfile.getScheduleHash().equals(scheduleHash)) {
				if (scheduleProfile.getEntryList() != null) {
					if (scheduleProfile.getEntryList().contains(scheduleEntry)) {
						scheduleProfile.getEntryList().remove(scheduleEntry);
					} else {
						//this means we have displayed a schedule entry in the UI that isn't in the list
						//so we aren't really deleting it
						isDeletingEntry = false;
						return;
					}
				} else {
					isDeletingEntry = false;
					return;
				}
			}
		}

		// Reached when the entry was removed locally, and also when no profile has this hash at
		// all.
		new ScheduleViewModel(this).deleteScheduleEntry(scheduleEntry, scheduleHash);
	}

	public void edit(ScheduleProfile profile, String scheduleName) {
		if (!isScheduleEnabled) {
			return;
		}

		CCAndroidLog.d(context, TAG, "Edit");
		isEditing = true;

		new ScheduleViewModel(this).updateSchedule(profile, scheduleName);
	}
	
	/**
	 * A pending entry-edit task is cancelled first, so an older edit cannot overwrite this one.
	 */
	public void editEntry(ScheduleEntry updatedEntry, String scheduleHash) {
		if (!isScheduleEnabled) {
			return;
		}
		
		CCAndroidLog.d(context, TAG, "Edit Entry");
		isEditingEntry = true;
		
		if (editScheduleEntryDataTask != null) {
			editScheduleEntryDataTask.cancel(true);
			editScheduleEntryDataTask = null;
		}

		new ScheduleViewModel(this).updateScheduleEntry(updatedEntry, scheduleHash);
	}

	public Context getContext() {
		return context;
	}
	/**
	 * Unlike the other methods, this re-checks permission through isScheduleModelEnabled, which
	 * recomputes it from the user model when the flag is off.
	 */
	public ScheduleProfile getScheduleForHash(String hash) {
		if (!isScheduleModelEnabled()) {
			return null;
		}
		
		for (ScheduleProfile scheduleProfile : scheduleList) {
			if (scheduleProfile.getScheduleHash().equals(hash)) {
				return scheduleProfile;
			}
		}

		return null;
	}

	/**
	 * When disabled, a fresh empty list is returned, so changes a caller makes to it have no
	 * effect on the model; when enabled, the live list is returned.
	 */
	public ScheduleProfileList getScheduleList() {
		if (!isScheduleEnabled) {
			return new ScheduleProfileList();
		}
		return scheduleList;
	}
	
	/**
	 * Always false while scheduling is disabled: with isScheduleEnabled false and isDeleting true
	 * the result is false.
	 */
	public boolean isProcessingChange() {
		return (isScheduleEnabled && (isEditing || isDeleting || isEditingEntry || isDeletingEntry));
	}
	
	public boolean isScheduleDataLoaded() {
		return isLoaded;
	}

	/**
	 * A false flag triggers one recomputation from the user model before answering, so a user
	 * update that arrived before listening began is still picked up here.
	 */
	public boolean isScheduleModelEnabled() {
		if (!isScheduleEnabled)
		{
			Log.e("userPermission44=>",""+isScheduleEnabled);
			onUserModelUpdate();
		}
		return isScheduleEnabled;
	}

	/**
	 * Needs setUserModel to have run first, since userModel is read directly. Example: an admin or
	 * owner whose scheduling flag is false gives false; a null user gives false.
	 */
	@Override
	public void onUserModelUpdate() {

		if (userModel.getUser() != null) {
			Log.e("userPermission11=>",userModel.getUser().isUSerAdminOrOwnerType()+"=>"+userModel.getUser().isSchedulingEnable());
		}
		isScheduleEnabled = (((userModel.getUser() != null)) && (userModel.getUser().isUSerAdminOrOwnerType()) && (userModel.getUser().isSchedulingEnable()));
	}

	
	/**
	 * SUCCESS appends a profile built from the returned hash and name, with an empty entry list.
	 * Add listeners then receive the response code for every outcome, including after an
	 * authentication clear.
	 */
	public void processAddScheduleDataResponse(AddScheduleDataResponse addScheduleDataResponse) {
		if (!isScheduleEnabled) {
			return;
		}

		//update model - call listeners - refresh if necessary
		ResponseCode responseCode = addScheduleDataResponse.getResponseCode();

		switch (responseCode) {
		case SUCCESS:
			scheduleList.add(new ScheduleProfile(addScheduleDataResponse.getScheduleHash(), addScheduleDataResponse.getScheduleName()));
            invokeUpdateListeners();
			break;
		case AUTH_FAILURE:
		case UPGRADE_REQUIRED:
			clear();
			model.invokeAuthenticationFailureListeners();
			break;
		default:
			break;
		}
		
		invokeAddListeners(responseCode);
	}
	
	/**
	 * SUCCESS adds the returned entry to each profile whose hash matches. Update listeners are
	 * told on every outcome, including errors that also start a refresh.
	 */
	public void processAddScheduleEntryDataResponse(AddScheduleEntryDataResponse addScheduleEntryDataResponse) {
		if (!isScheduleEnabled) {
			return;
		}
		
		//update model - call listeners - refresh if necessary
		ResponseCode responseCode = addScheduleEntryDataResponse.getResponseCode();
		switch (responseCode) {
		case SUCCESS:
			//add our new schedule entry to the specified schedule profile
			for (ScheduleProfile scheduleProfile : scheduleList) { //we already know this will succeed, since responseCode was OK
				if (scheduleProfile.getScheduleHash().equals(addScheduleEntryDataResponse.getScheduleHash())) {
					scheduleProfile.getEntryList().add(addScheduleEntryDataResponse.getScheduleEntry());
				}
			}
			break;
		case AUTH_FAILURE:
		case UPGRADE_REQUIRED:
			clear();
			model.invokeAuthenticationFailureListeners();
			break;
		default:
			model.refreshSchedules();
			break;
		}
		
		invokeUpdateListeners();
	}
	
	/**
	 * SUCCESS needs no list change because delete() already removed the profile.
	 */
	public void processDeleteScheduleDataResponse(DeleteScheduleDataResponse deleteScheduleDataResponse) {
		if (!isScheduleEnabled) {
			return;
		}

		//update model - call listeners - refresh if necessary
		ResponseCode responseCode = deleteScheduleDataResponse.getResponseCode();

		isDeleting = false;
		switch (responseCode) {
		case SUCCESS:
			break;
		case AUTH_FAILURE:
		case UPGRADE_REQUIRED:
			clear();
			model.invokeAuthenticationFailureListeners();
			break;
		default:
			model.refreshSchedules();
			break;
		}
		
		invokeDeleteListeners(responseCode);
	}

	/**
	 * Other codes ask the Model to refresh, which restores an entry removed optimistically in
	 * deleteEntry.
	 */
	public void processDeleteScheduleEntryDataResponse(DeleteScheduleEntryDataResponse deleteScheduleDataResponse) {
		if (!isScheduleEnabled) {
			return;
		}

		//update model - call listeners - refresh if necessary
		ResponseCode responseCode = deleteScheduleDataResponse.getResponseCode();
		isDeletingEntry = false;
		switch (responseCode) {
		case SUCCESS:
			//object already removed from list when delete operation was initiated
			//so nothing to do
			break;
		case AUTH_FAILURE:
		case UPGRADE_REQUIRED:
			clear();
			model.invokeAuthenticationFailureListeners();
			break;
		default:
			model.refreshSchedules();
			break;
		}
		
		invokeUpdateListeners();
	}

	/**
	 * The returned profile gets the response's schedule name and then replaces the stored profile
	 * with the same hash. Other errors show the code's label as a long toast, raise error
	 * listeners, and refresh listeners so the UI redraws the unchanged data.
	 */
	public void processEditScheduleDataResponse(EditScheduleDataResponse editScheduleDataResponse) {
		if (!isScheduleEnabled) {
			return;
		}

		editScheduleDataTask = null;
		isEditing = false;
		
		//update model - call listeners - refresh if necessary
		ResponseCode responseCode = editScheduleDataResponse.getResponseCode();
		switch (responseCode) {
		case SUCCESS:
			ScheduleProfile updatedProfile = editScheduleDataResponse.getScheduleProfile();
			updatedProfile.setScheduleName(editScheduleDataResponse.getScheduleName());
			updateModel(updatedProfile);
			break;
		case AUTH_FAILURE:
		case UPGRADE_REQUIRED:
			clear();
			model.invokeAuthenticationFailureListeners();
			break;
		default:
			Toast.makeText(context, responseCode.getLabel(context), Toast.LENGTH_LONG).show();
			invokeErrorListeners(responseCode);
			invokeUpdateListeners();
			break;

		}
	}
	
	/**
	 * SUCCESS replaces the entry whose entry hash matches the returned entry, inside the profile
	 * with the returned schedule hash. The labelled break leaves both loops after the first
	 * replacement. If no entry matches, no listener is called.
	 */
	public void processEditScheduleEntryDataResponse(EditScheduleEntryDataResponse editScheduleDataResponse) {
		if (!isScheduleEnabled) {
			return;
		}

		editScheduleDataTask = null;
		isEditingEntry = false;
		
		//update model - call listeners - refresh if necessary
		ResponseCode responseCode = editScheduleDataResponse.getResponseCode();

		switch (responseCode) {
		case SUCCESS:
			//update the data in our schedule profile list
			profileLoop:
			for (ScheduleProfile scheduleProfile : scheduleList) {
				if (scheduleProfile.getScheduleHash().equals(editScheduleDataResponse.getScheduleHash())) {
					//Find the schedule entry
					ScheduleEntryList entryList = scheduleProfile.getEntryList();
					for (ScheduleEntry scheduleEntry : entryList) {
						if (scheduleEntry.getEntryHash().equals(editScheduleDataResponse.getScheduleEntry().getEntryHash())) {
							//found it - update
							entryList.set(entryList.indexOf(scheduleEntry), editScheduleDataResponse.getScheduleEntry());
							invokeUpdateListeners();
							break profileLoop;
						}
					}
				}
			}
			break;
		case AUTH_FAILURE:
		case UPGRADE_REQUIRED:
			clear();
			model.invokeAuthenticationFailureListeners();
			break;
		default:
			Toast.makeText(context, responseCode.getLabel(context), Toast.LENGTH_LONG).show();
			invokeErrorListeners(responseCode);
			invokeUpdateListeners();
			break;
			
		}
	}
	
	/**
	 * Unlike the other handlers this runs even when scheduling is disabled. The Model's refreshing
	 * mark is cleared after every outcome, so a failed load does not leave it set.
	 */
	public void processGetScheduleDataResponse(GetScheduleDataResponse scheduleResponse) {

		getScheduleDataTask = null;
		
		//update model - call listeners - refresh if necessary
		ResponseCode responseCode = scheduleResponse.getResponseCode();
		switch (responseCode) {

		case SUCCESS:
			updateModel(scheduleResponse.getScheduleProfileList());
			break;
		case AUTH_FAILURE:
		case UPGRADE_REQUIRED:
			scheduleList.clear();
			model.invokeAuthenticationFailureListeners();
			break;
		default:
			invokeErrorListeners(responseCode);
			break;

		}
		model.clearScheduleModelRefreshing();
	}
	
	/**
	 * Fetches one schedule's detail through the Retrofit API asynchronously, with a "Bearer "
	 * token built from the stored access token. Only an HTTP 200 body is parsed into a JSONObject
	 * and passed to the callback; other status codes, parse or read errors, and network failures
	 * produce no callback.
	 */
	public void getScheduleListWithNewApi(String schedule_hash, ScheduleNewListUpdate scheduleNewListUpdate) {
		StringBuilder tokenBuilder = new StringBuilder("Bearer ");
		String userToken = AppHelpers.appendAccessToken(context, tokenBuilder);
		IdentityManager.getDeviceId(context);
		final String user_id = CommonMethods.globalUserId;

		Call<ResponseBody> call = AppHelpers.getApi(UtilsMethod.Companion).getScheduleDetail(user_id, schedule_hash, userToken);
		call.enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					try {
						if (response.code() == 200) {
							String response_json_string = response.body().string();
							JSONObject data = new JSONObject(response_json_string);

                            scheduleNewListUpdate.updateScheduleDetail(data);
						}
					} catch (JSONException | IOException e) {
						e.printStackTrace();
					}
				}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
	}

		});

	}
	
	/**
	 * Any pending list task is cancelled before a new list fetch starts; the result arrives
	 * through processGetScheduleDataResponse.
	 */
	public void refresh() {
		if (getScheduleDataTask != null) {
			getScheduleDataTask.cancel(true);
			getScheduleDataTask = null;
		}

		new ScheduleViewModel(this).getscheduleList();
	}
	
	public void removeAddListener(ScheduleModelAddListener listener) {
		addListeners.remove(listener);
	}

	public void removeDeleteListener(ScheduleModelDeleteListener listener) {
		deleteListeners.remove(listener);
	}

	public void removeErrorListener(ScheduleModelErrorListener listener) {
		errorListeners.remove(listener);
	}

	public void removeUpdateListener(ScheduleModelUpdateListener listener) {
		updateListeners.remove(listener);
	}

	public interface ScheduleModelAddListener {
		public void onScheduleModelAdd(ResponseCode responseCode);
	}
	/**
	 * Registers this model for user updates but does not compute isScheduleEnabled right away; it
	 * stays false until the user model reports a change or isScheduleModelEnabled is called.
	 */
	public void setUserModel(final UserModel pUserModel) {
		
		this.userModel = pUserModel;
		userModel.addUpdateListener(this);
	}
	
	//interface for listening to schedule changes from other areas of the app
	public interface ScheduleModelUpdateListener {
		public void onScheduleModelUpdate();
	}

	public interface ScheduleModelErrorListener {
		public void onScheduleModelError(ResponseCode responseCode);
	}

	public interface ScheduleModelDeleteListener {
		public void onScheduleDeleted();
	}

	/**
	 * Receives the raw JSON detail from getScheduleListWithNewApi.
	 */
	public interface ScheduleNewListUpdate {
		public void updateScheduleDetail(JSONObject res);
	}


}
