package com.fenvotor.android.controller.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.camera_details.CCAdapter_CameraDetails;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraCapability;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.Section;
import com.fenvotor.android.model.user.User;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCDialog;
import com.fenvotor.android.view.CCOKDialog;
import com.fenvotor.android.view.CCTextfieldDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Top-level camera settings screen. It builds the list of sections and fields from the camera type
 * layout, then adds buttons for wireless, test, reconfigure and delete. It also handles deleting
 * the camera and deleting all of its media.
 */
public class CameraSettingsFragment extends CameraSettingsBaseFragment implements CameraModel.CameraDeleteAllMediaListener, CameraModel.CameraModelDeleteListener {

	private final static String TAG = "CameraSettingsFragment";
	public static final int defaultIndex = 0;
	private boolean isShowingAVS = false;

	@Override
	public final CCAdapterSections createSections(CameraType settings, String key, HashMap<String, Object> cache, EditCameraControlModel editCameraControlModel, CCAdapter_CameraDetails adapter) {

		// First build the list of entries to pass to the adapter
		ArrayList<CCAdapter_CameraDetails.FieldInfoForAdapter> tempSupportedEditSettings = new ArrayList<CCAdapter_CameraDetails.FieldInfoForAdapter>();

		// Get user so we can check capabilities
		User user = Model.getInstance().getUserModel().getUser();
		if (settings != null) {
			// Iterate through sections and build field info objects for the adapter
			List<Section> sections = settings.getSections();
			// The hidden entries are cleared before each rebuild, so entries from an earlier build
			// do not carry over.
			editCameraControlModel.hiddenEntries.clear();

			for (Section s : sections) {

				List<CameraCapability> capabilities = s.getCapabilities();
				// A section is shown only if the user meets every one of its capabilities and the
				// model meets its requirements.
				boolean addSection = true;
				if (capabilities != null) {
					for (CameraCapability capability : capabilities) {
						if (!user.isCapabilityMet(capability)) {
							addSection = false;
							break;
						}
					}
				}

				if (addSection && editCameraControlModel.meetsRequirements(s.getRequirements())) {
					if ("camera_settings".equals(s.getType())) {
						List<CameraField> fields = s.getFields();
						for (CameraField cf : fields) {
							// A camera_settings field is skipped in three cases: it already
							// appears in an available md_area section, it appears in an available
							// analytics section, or it is camera_quality while some available
							// section offers camera_resolution. In those cases the field is edited
							// elsewhere and is not listed twice.
							if (!hackFilterSectionContainsSetting(cf, sections, "md_area") ||
									!hackFilterSectionContainsSetting(cf, sections, "analytics") ||
									!hackFilterSetting(cf, sections, "camera_quality", "camera_resolution")) {
								continue;
							}
							editCameraControlModel.createRecyclerViewAdapterEntryFromXML(cf, cache, this.settingsDepth, tempSupportedEditSettings);
						}
					} else {
						// When an analytics section is available, an md_area section is listed
						// only if it belongs to section_addons. Any other section is always
						// listed.
						boolean isPrivacyShieldWithAnalytics = s.getType().equals("md_area") && getSection(sections, "analytics") != null;
                        if(!isPrivacyShieldWithAnalytics)
                        {
                            tempSupportedEditSettings.add(new CCAdapter_CameraDetails.FieldInfoForAdapter(s));
                        }
                        else if (s.getSection() != null && s.getSection().equalsIgnoreCase("section_addons")) {
							tempSupportedEditSettings.add(new CCAdapter_CameraDetails.FieldInfoForAdapter(s));
						}
					}
				}
			}
		}
		boolean showWireless = false;

		CCUtils mCCUtils = CCUtils.INSTANCE;
		// The flags are API strings, and the casts assume getValueForKey returns a String for
		// these keys.
		if (mCCUtils.apiStringToBoolean((String) editCameraControlModel.getValueForKey(this.getResources().getString(R.string.json_field_wifi_supported)))
				|| mCCUtils.apiStringToBoolean((String) editCameraControlModel.getValueForKey(this.getResources().getString(R.string.json_field_wifi_qr_supported)))) {
			showWireless = true;
		}
		Log.e("showWireless=>", showWireless+"");
		if (showWireless) {
			//Add wireless section
			tempSupportedEditSettings.add(new CCAdapter_CameraDetails.FieldInfoForAdapter(new Section("wireless_settings", getString(R.string.SECTION_NETWORK))));
		}

		if (mCCUtils.apiStringToBoolean((String) editCameraControlModel.getValueForKey(this.getResources().getString(R.string.json_field_test_supported)))) {
			//Add test connection button
			ArrayList<String> entries = new ArrayList<String>();
			entries.add("test");
			tempSupportedEditSettings.add(new CCAdapter_CameraDetails.FieldInfoForAdapter(this.getResources().getString(R.string.label_camera_test_connection), entries, false));
		}

		if (mCCUtils.apiStringToBoolean((String) editCameraControlModel.getValueForKey(this.getResources().getString(R.string.json_field_reconfig_supported)))) {
			//Add reconfigure camera button
			ArrayList<String> entries = new ArrayList<String>();
			entries.add("reconfig");
			tempSupportedEditSettings.add(new CCAdapter_CameraDetails.FieldInfoForAdapter(this.getResources().getString(R.string.label_camera_reconfigure_camera), entries, false));
		}

		if (user.isCameraDeleteEnable()) {
			// Add delete camera button.
			tempSupportedEditSettings.add(new CCAdapter_CameraDetails.FieldInfoForAdapter(this.getResources().getString(R.string.label_camera_delete_camera), null, false));
		}

		// Remember whether a camera_resolution field is among the entries
		isShowingAVS = AVSPresent(tempSupportedEditSettings);

		// And pass that information to generate the actual sections for the adapter
		CCAdapterSections adapterSections = null;
		if (adapter != null) {
			// If there is no adapter, the method returns null after filling the list and setting
			// isShowingAVS.
			adapterSections = adapter.createSectionsFromSupportedEditSettings(tempSupportedEditSettings, true);
		}

		return adapterSections;
	}

	/**
	 * Returns true if any built entry is a field named camera_resolution. Entries made from whole
	 * sections or buttons have no cameraField and are skipped.
	 */
	private boolean AVSPresent(List<CCAdapter_CameraDetails.FieldInfoForAdapter> listOfFields) {
		for (CCAdapter_CameraDetails.FieldInfoForAdapter field : listOfFields) {
			CameraField cf = field.cameraField;
			if (cf == null) {
				continue;
			}
			String name = cf.getName();
			if (name != null &&
					name.equals("camera_resolution")
			) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Returns the settings that differ from the cached camera.
	 *
	 * @return The difference between the passed in camera and current cached camera data.
	 */
	@Override
	public final Map<String, Object> getExtraParams() {
		Map<String, Object> metadata = new HashMap<>();

		// Get difference from camera settings to see what has changed
		if (editCameraControlModel != null) {
			// Only fields that differ from the cached camera are sent, minus the fields ignored
			// for comparison. When there is no model, an empty map is returned.
			metadata = editCameraControlModel.getDifferenceFromCamera(camera, fieldsToIgnoreForComparison());
		}

		return metadata;
	}

	@Override
	public final String getLogTag() {

		return TAG;
	}

	/**
	 * Initializes the fragment data; returns false if it could not be set up.
	 */
	@Override
	public final boolean initData(Bundle args) {

		// Reset the section and depth before initializing
		sectionName = null;
		sectionIdentifier = null;
		settingsDepth = 0;
		if (super.initData(args)) {
			this.cameraType = this.editCameraControlModel.getCameraTypeList(camera.getCameraSettings().getType());
			if (this.cameraType == null) {
				CCAndroidLog.d(getActivity(), TAG, "Unknown camera type");
			}
			// An unknown camera type is only logged. Setup still counts as successful, with
			// cameraType null.
			return true;
		}

		return false;
	}

	@Override
	public void modifyControlActionRequested(String action) {

		if ("delete_all_media".equals(action)) {
			showDeleteAllMedia();
		}
	}

	private void showDeleteAllMedia() {
		ArrayList<CCDialog.CCDialogButtonConfig> buttonConfigs = new ArrayList<>();
		buttonConfigs.add(new CCDialog.CCDialogButtonConfig("OK", getString(R.string.label_alert_ok)));
		CCTextfieldDialog.show((CCFragmentActivity) getActivity(), getString(R.string.label_camera_delete_all_media), getString(R.string.label_camera_delete_all_media_message),
				buttonConfigs, null, new CCTextfieldDialog.onTextfieldDialogFinish() {
					@Override
					public void onComplete(boolean isOK, String input1, String input2) {
						if (isOK) {
							// The text typed in the second field must exactly match a resource
							// string; anything else shows an input error. This assumes input2 is
							// not null when OK is pressed.
							if (cameraModel != null && input2.equals(cameraModel.getContext().getResources().getString(R.string.camera_delete_text_input_match)) && camera != null) {
								showRefreshSpinner(getResources().getString(R.string.label_add_camera_processing), null);
								cameraModel.deleteAllMedia(camera);
							} else {
								showAlert(getString(R.string.label_camera_delete_all_media_input_error_title), getString(R.string.label_camera_delete_all_media_input_error_message), null);
							}
						}
					}
				});
	}

	@Override
	public void onCameraDeleteAllMedia(ResponseCode result, String cameraHash) {
		hideRefreshSpinner(getResources().getString(R.string.label_complete), null);
		String title;
		String message;
		if (result == ResponseCode.SUCCESS) {
			title = getString(R.string.label_camera_delete_all_media_success_title);
			message = getString(R.string.label_camera_delete_all_media_success_message);
		} else {
			title = getString(R.string.label_camera_delete_all_media_error_title);
			message = getString(R.string.label_camera_delete_all_media_error_message);
		}
		showAlert(title, message, null);
	}

	@Override
	public void modifyControlDeleteCameraClicked() {
		deleteCameraClicked();
	}

	// Factory reset camera
	public static void promptFactoryReset(CameraSettingsFragment cameraSettingsFragment) {
		cameraSettingsFragment.showFactoryResetMessage();
	}

	public static void deleteCameraFrom(CameraSettingsFragment cameraSettingsFragment, boolean factoryReset) {
		cameraSettingsFragment.deleteCamera(factoryReset);
	}

	private void deleteCamera(boolean factoryReset) {
		// Begin requesting the change to server and show activity overlay
		showRefreshSpinner(getResources().getString(R.string.label_add_camera_processing), null);
		// The delete listener is added only here, when a delete starts. It is removed again in
		// onCameraDeleted and in onDestroy.
		cameraModel.addDeleteListener(this);
		cameraModel.delete(camera, factoryReset);
	}

	@Override
	public void onCameraDeleted(ResponseCode result) {
		cameraModel.removeDeleteListener(this);
		// End activity overlay.
		hideRefreshSpinner(getResources().getString(R.string.label_complete), null);
		if (result == ResponseCode.SUCCESS) {
			Intent intent = new Intent(getActivity(), CamerasActivity.class);
			// After a successful delete, this returns to an existing cameras screen and clears the
			// stack above it, then finishes this activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			Activity activity = getActivity();
			if (activity != null) {
				activity.finish();
			}
		} else {
			showAlert(getResources().getString(R.string.label_alert_edit_camera_failed), getResources().getString(R.string.DELETE_FAILURE), null);
		}
	}

	// Removes camera from model and back to cameras screen
	private void deleteCameraClicked() {
		showDeleteConfirmation();
	}

	private void showDeleteConfirmation() {
		String deletionMessage;
		if (camera != null && "AMCREST".equals(camera.getCameraSettings().getType())) {
			deletionMessage = getString(R.string.label_alert_confirm_camera_delete_message_amcrest);
		} else {
			deletionMessage = getString(R.string.label_alert_confirm_camera_delete_message);
		}
		showDecisionAlert(getString(R.string.label_alert_confirm_camera_delete_title), deletionMessage, new CCOKDialog.CCTwoButtonDialogResult() {
			@Override
			public void onComplete(boolean isOKPressed) {
				if (isOKPressed) {
					// For AXIS_O3C cameras the user is asked about a factory reset before
					// deleting. For every other camera type, the delete runs with no reset.
					if (editCameraControlModel != null && "AXIS_O3C".equals(editCameraControlModel.retrieveValueForKey(CameraSettingsFragment.this.getResources().getString(R.string.json_field_camera_type)))) {
						promptFactoryReset(CameraSettingsFragment.this);
					} else {
						deleteCameraFrom(CameraSettingsFragment.this, false);
					}
				}
			}
		});
	}

	private void showFactoryResetMessage() {
		showDecisionAlert(
				getString(R.string.label_alert_confirm_camera_factory_reset_title),
				getString(R.string.label_alert_confirm_camera_factory_reset_message),
				new CCOKDialog.CCTwoButtonDialogResult() {
					@Override
					public void onComplete(boolean isYesPressed) {
						// Both answers delete the camera. Yes adds a factory reset; no deletes
						// without one.
						deleteCameraFrom(CameraSettingsFragment.this, isYesPressed);
					}
				}, getString(R.string.label_alert_no), getString(R.string.label_alert_yes));
	}

	// Returns a list of field names that we should ignore when comparing the values presently
	// displayed compared to the cached camera.
	private List<String> fieldsToIgnoreForComparison() {

		List<String> ignoredFields = new ArrayList<String>();
		ignoredFields.add("wifi_supported");
		ignoredFields.add("test_supported");
		ignoredFields.add("reconfig_supported");
		ignoredFields.add("event_triggers");
		ignoredFields.add("httpResult");
		ignoredFields.add("credentialsResult");
		ignoredFields.add("md_area_zones");
		ignoredFields.add("rtspResult");
		ignoredFields.add("sd_event");
		ignoredFields.add("nas_event");
		ignoredFields.add("nas_id");
		ignoredFields.add("live_hostname");
		ignoredFields.add("edge_storage");
        ignoredFields.add("camera_resolution");
		ignoredFields.add("video_quality_capabilities");

		if (this.isShowingAVS) {
			ignoredFields.add(getString(R.string.json_field_camera_quality));
		}

		return ignoredFields;
	}

	/**
	 * Returns the first section of the given type only if it meets its capabilities and
	 * requirements. If that first match fails, the search stops and returns null, even if a later
	 * section of the same type would pass.
	 */
	private Section getSection(List<Section> sections, String sectionName) {
		for (Section section : sections) {
			if (section.getType() != null && section.getType().equals(sectionName)) {
				if ((editCameraControlModel.meetsCapabilities(section.getCapabilities())) &&
						(editCameraControlModel.meetsRequirements(section.getRequirements()))) {
					return section;
				}
				break;
			}
		}
		return null;
	}

	private boolean fieldExistsInSection(CameraField field, Section section) {
		if (field == null || section == null) {
			return false;
		}

		// Fields are matched by name alone. This assumes the section's field list and every field
		// name are non-null.
		for (CameraField sectionField : section.getFields()) {
			if (sectionField.getName().equals(field.getName())) {
				return true;
			}
		}

		return false;
	}

	// HACK START
	// Here in CameraSettingsFragment it shouldn't display all the section/Fields which are contained in other section (MD/CA)
	// i.e we should filter camera settings section base on field present in MD/CA section

	/**
	 * Returns false if currentField is also present in the available section of type sectionName,
	 * so that it is not included in camera_settings.
	 */
	private boolean hackFilterSectionContainsSetting(CameraField currentField, List<Section> sections, String sectionName) {
		boolean pass = true;
		if (fieldExistsInSection(currentField, getSection(sections, sectionName))) {
			pass = false;
		}
		return pass;
	}

	/**
	 * Returns false if currentField is named currentSectionName and any available section contains
	 * a field named exclusiveSectionName that meets its capabilities and requirements.
	 */
	private boolean hackFilterSetting(CameraField currentField, List<Section> sections, String currentSectionName, String exclusiveSectionName) {
		// With camera_quality and camera_resolution as arguments, this drops camera_quality
		// whenever some available section holds an eligible camera_resolution field.
		Section sectionToCheck;
		boolean pass = true;

		if (currentField.getName().equals(currentSectionName)) {
			for (Section section : sections) {
				// Each section is looked up again by its type, so only the first section of each
				// type is ever checked.
				sectionToCheck = getSection(sections, section.getType());

				if (sectionToCheck != null) {
					List<CameraField> subFields = sectionToCheck.getFields();
					if (subFields != null) {
						for (CameraField cf : subFields) {
							if (cf != null &&
									(editCameraControlModel.meetsCapabilities(cf.getCapabilities())) &&
									(editCameraControlModel.meetsRequirements(cf.getRequirements())) &&
									cf.getName().equals(exclusiveSectionName)) {
								pass = false;
								break;
							}
						}
					}
				}

				if (!pass) {
					break;
				}
			}
		}
		return pass;
	}
	// HACK END

	/**
	 * Creates a new instance of CameraSettingsFragment.
	 * Call this instead of a constructor when you want to create an instance of this
	 * class. Make sure to put your subview layout in a frame that is in your parent activity
	 * xml layout file.
	 *
	 * @param paramName  Name of the section to initialize the fragment with.
	 * @param cameraHash Hash for underlying camera.
	 */
	public static CameraSettingsFragment newInstance(String paramName, String cameraHash) {

		CameraSettingsFragment fragment = new CameraSettingsFragment();
		Bundle args = new Bundle();
		args.putString(paramName, cameraHash);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cameraModel is assumed non-null here, unlike in onPause and onResume.
		cameraModel.removeDeleteListener(this);
	}

	/**
	 * onPause disconnects the delete-all-media listener
	 */
	@Override
	public void onPause() {

		super.onPause();
		if (cameraModel != null) {
			cameraModel.removeCameraDeleteAllMediaListener(this);
		}
	}

	/**
	 * onResume connects the delete-all-media listener
	 */
	@Override
	public void onResume() {

		super.onResume();
		if (cameraModel != null) {
			cameraModel.addCameraDeleteAllMediaListener(this);
		}
	}
}
