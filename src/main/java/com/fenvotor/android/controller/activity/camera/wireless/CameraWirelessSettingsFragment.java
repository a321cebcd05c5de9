/*
 * Abstract fragment for editing a camera's Wi-Fi settings: the SSID, the password and the
 * encryption type. It takes the shared camera model in onCreate and builds a header with SSID,
 * password and encryption controls. That header sits above a list of scanned networks or, in a
 * layout without a list, inside a no-scan container. Typed edits, picks from the selector activity
 * and taps on scanned networks all update the private ssid, ssidPassword and encryptType fields,
 * which subclasses read through the static getters in onSettingsEdited and saveWirelessSettings.
 * Android Wi-Fi scans go through a broadcast receiver, and startScan only runs after coarse
 * location is granted.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.controller.activity.camera.adapter.WirelessNetworkArrayAdapter;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.wireless.WirelessNetwork;
import com.fenvotor.android.model.camera.wireless.WirelessNetworkList;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCOKDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class CameraWirelessSettingsFragment extends CCFragment implements CameraModel.CameraModelWirelessListener {

	public static final int defaultResultCode = 0;
	/**
	 * Matched in onRequestPermissionsResult to tell this fragment's location request apart from
	 * others.
	 */
	private static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 0x01;

	public CameraModel cameraModel = null;
	private boolean isCreated = false;
	/**
	 * Set by the first retrieve response, success or failure, so onResume asks the camera for its
	 * settings at most once.
	 */
	public boolean networkRetrieved = false;
	/**
	 * Set by any text change in the SSID or password field, including setText calls made by this
	 * class; saveSettings only sends when it is true.
	 */
	public boolean settingsChanged = false;
	public EditText ssidInput = null; 
	public EditText ssidPasswordInput = null; 
	public TextView encryptTypeLabel = null;
	public final WirelessNetworkList wirelessNetworkList = new WirelessNetworkList();
	public RelativeLayout noScanContainer = null;
	public ListView networkListView = null;
	public WirelessNetworkArrayAdapter networkListAdapter = null;

	private String ssid = null;
	private Enums.WirelessEncyptionType encryptType = null;
	/**
	 * Position of encryptType within the camera type's encryption list; it is passed to the
	 * selector as the preselected item.
	 */
	public int encryptTypeIndex = 0;
	private String ssidPassword = null;
    public WifiManager mWifiManager = null;
	private BroadcastReceiver wifiScanReceiver = null;

	/**
	 * Time of the last location permission request, used to guess whether a denial came without a
	 * dialog.
	 */
	public Date permissionRequestTime = null;

	public abstract String getLogTag();
	public abstract String getCameraType();

	public int getLayoutId() {
		return R.layout.camera_wireless_settings;
	}

	public int getHeaderLayoutId() {
		return R.layout.camera_wireless_settings_header;
	}

	/**
	 * Returns true only when both the Model singleton and its camera model exist; onCreate keeps
	 * this as isCreated, and onCreateView builds no view when it is false.
	 */
	public boolean loadCameraModel(Bundle savedInstanceState) {
		Model model = Model.getInstance();
		if (null != model) {
			cameraModel = model.getCameraModel();
			return null != cameraModel;
		}
		CCAndroidLog.logDebugWithContext(getActivity(), getLogTag(), "Null model");
		return false;
	}

	public interface WirelessSettingsValidateResult {
		void onResult(boolean success, String error_title, String error_message);
	}

	public final void validateSettings(String ssid, String password, Enums.WirelessEncyptionType encryptType, WirelessSettingsValidateResult callback) {
		String error_title = null;
		String error_message = null;
		boolean successFlag = true;

		// Checks run in order and stop at the first failure: the SSID must be 1 to 32 characters,
		// then the password length must suit the encryption type. For example, a 33-character SSID
		// fails with the max-chars message. encryptType and password are only read once the SSID
		// passes, and they must be non-null then.
		if ( null == ssid || 0 == ssid.length() ) {
			error_title = getResources().getString(R.string.label_camera_wireless_saving_failed_title);
			error_message = getResources().getString(R.string.label_alert_camera_wireless_ssid_required);
			successFlag = false;
		}
		else if ( 32 < ssid.length() ) {
			error_title = getResources().getString(R.string.label_camera_wireless_saving_failed_title);
			error_message = getResources().getString(R.string.label_alert_camera_wireless_ssid_max_chars);
			successFlag = false;
		}
		else if ( encryptType.isValidPasswordLength(password.length()) == false ) {
			error_title = getResources().getString(R.string.label_camera_wireless_saving_failed_title);
			error_message = encryptType.getPasswordLengthError(getActivity());
			successFlag = false;
		}

		// The callback runs synchronously, before validateSettings returns.
		callback.onResult(successFlag, error_title, error_message);
	}

	public abstract void saveWirelessSettings(String ssid, String password, Enums.WirelessEncyptionType encryptType);
	public abstract void retrieveSettings();

	/*
	 * Each activity/fragment should implement this method in whatever way is required
	 */
	public abstract void onSettingsEdited(String ssid, String password, Enums.WirelessEncyptionType encryptType);

	/*
	 * Activity Results
	 */
	public void onActivityResult(Intent data) {
		Bundle extras = data.getExtras();
		if (null != extras) {
			// The selector returns a list of chosen indexes; only the first one is used.
			ArrayList<Integer> selectedList = extras.getIntegerArrayList(getResources().getString(R.string.key_string_selector_selected_list_response));
			if (null != selectedList && selectedList.size() > 0) {
				encryptTypeIndex = (Integer)selectedList.get(0);
				String[] encryptionTypes = CCUtils.INSTANCE.getEncryptionListForCameraType(getCameraType());
				// An index outside the camera's encryption list is ignored, leaving the label and
				// encryptType as they were.
				if (encryptTypeIndex < encryptionTypes.length) {
					encryptTypeLabel.setText(encryptionTypes[encryptTypeIndex]);
					encryptType = Enums.WirelessEncyptionType.getWirelessEncyptionType(encryptionTypes[encryptTypeIndex]);
					// Passes the stored ssid and ssidPassword, which only change on a Done key, a
					// network pick or onPause, not on every keystroke.
					onSettingsEdited(ssid, ssidPassword, encryptType);
				}
			}
		}
	}

	/*
	 * Fragment Events
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CCAndroidLog.logDebugWithContext(getActivity(), getLogTag(), "onCreate");
		// This tells android not to kill our fragments when switching between portrait and landscape mode
		setRetainInstance(true);
		// The camera model is loaded before super.onCreate, and the retained instance keeps the
		// fields across rotation.
		isCreated = loadCameraModel(savedInstanceState);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CCAndroidLog.logDebugWithContext(getActivity(), getLogTag(), "onCreateView");
		// No view is built when the camera model is missing or the user is not an admin or owner.
		if (false == isCreated || false == Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType() ) {
			return null;
		}
		View view = inflater.inflate(getLayoutId(), container, false);
		View headerView = null;
		noScanContainer = (RelativeLayout)view.findViewById(R.id.wireless_network_list_no_scan);
		// Layouts that have a no-scan container get the header there and no list, so
		// networkListView and networkListAdapter stay null.
		if (null != noScanContainer)
		{
			headerView = inflater.inflate(getHeaderLayoutId(), noScanContainer, false);
			noScanContainer.addView(headerView);
		}
		else
		{
			networkListView = (ListView)view.findViewById(R.id.wireless_network_list);
			headerView = inflater.inflate(getHeaderLayoutId(), networkListView, false);
			networkListView.addHeaderView(headerView);
			networkListAdapter = new WirelessNetworkArrayAdapter(getActivity(), R.layout.network_list_item, wirelessNetworkList, getCameraType());
			networkListView.setAdapter(networkListAdapter);
			networkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int selectNetworkId, long id) {
					// The header takes list position 0, so the position is shifted by one. For
					// example, tapping position 1 picks network index 0.
					pickNetwork(CameraWirelessSettingsFragment.this, wirelessNetworkList.get(selectNetworkId - 1));
					networkListView.smoothScrollToPosition(0);
				}
			});
		}

		TextChangeListener textChangeListener = new TextChangeListener();
		ssidInput = (EditText)headerView.findViewById(R.id.wireless_settings_ssid);
		ssidInput.clearComposingText();
		ssidInput.setHint(getResources().getString(R.string.label_camera_wireless_ssid_placeholder));
		ssidInput.addTextChangedListener(textChangeListener);
		ssidInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles Done, ignoring shift-Done on a hardware key. Both fields are copied into
				// the stored values before subclasses are told. Returning false leaves the default
				// Done handling in place.
				if (EditorInfo.IME_ACTION_DONE == actionId && (null == event || !event.isShiftPressed())) {
					setSsid(CameraWirelessSettingsFragment.this, ssidInput.getText().toString());
					setSsidPassword(CameraWirelessSettingsFragment.this, ssidPasswordInput.getText().toString());
					onSettingsEdited(getSsid(CameraWirelessSettingsFragment.this), getSsidPassword(CameraWirelessSettingsFragment.this), getEncryptType(CameraWirelessSettingsFragment.this));
				}
				return false;
			}
		});

		encryptTypeLabel = (TextView)headerView.findViewById(R.id.wireless_settings_encrypt_type_selected_label);
		String[] encryptionTypes = CCUtils.INSTANCE.getEncryptionListForCameraType(getCameraType());
		// encryptType survives view recreation because the instance is retained, and it defaults
		// to the first entry of the camera's list.
		if (null == encryptType) {
			encryptType = Enums.WirelessEncyptionType.getWirelessEncyptionType(encryptionTypes[0]);
		}
		encryptTypeIndex = CCUtils.INSTANCE.getCorrectedOrdinalForCameraType(getCameraType(), encryptType.name());
		// Clamps the ordinal to the last entry. For example, ordinal 5 with a 3-entry list gives
		// index 2.
		if (encryptTypeIndex >= encryptionTypes.length) {
			encryptTypeIndex = encryptionTypes.length -1;
		}
		encryptTypeLabel.setText(encryptionTypes[encryptTypeIndex]);
		final View encryptLayout = headerView.findViewById(R.id.wireless_settings_encrypt_type_layout);
		// The click listener is set in a posted Runnable, which runs after the view is attached.
		// The listener reads encryptTypeIndex when clicked, so it opens the selector on the
		// current choice.
		encryptLayout.post(new Runnable () {
			@Override
			public void run() {
				View.OnClickListener showAll = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEncryptionSelector(CameraWirelessSettingsFragment.this, new ArrayList<>(Arrays.asList(CCUtils.INSTANCE.getEncryptionListForCameraType(getCameraType()))), encryptTypeIndex, getResources().getString(R.string.label_camera_wireless_encryption));
					}
				};
				encryptLayout.setOnClickListener(showAll);
			}
		});


		ssidPasswordInput = (EditText)headerView.findViewById(R.id.wireless_settings_ssid_password);
		ssidPasswordInput.clearComposingText();
		ssidPasswordInput.setHint(getResources().getString(R.string.label_camera_wireless_ssid_password_placeholder));
		// Restores a password kept across view recreation; the SSID field gets no such restore
		// here.
		if (null != this.ssidPassword) {
			ssidPasswordInput.setText(this.ssidPassword);
		}
		ssidPasswordInput.addTextChangedListener(textChangeListener);
		ssidPasswordInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (EditorInfo.IME_ACTION_DONE == actionId && (null == event || !event.isShiftPressed())) {

					setSsid(CameraWirelessSettingsFragment.this, ssidInput.getText().toString());
					setSsidPassword(CameraWirelessSettingsFragment.this, ssidPasswordInput.getText().toString());
					onSettingsEdited(getSsid(CameraWirelessSettingsFragment.this), getSsidPassword(CameraWirelessSettingsFragment.this), getEncryptType(CameraWirelessSettingsFragment.this));
				}
				return false;
			}
		});

		View wirelessNetworkScanButton = (Button) headerView.findViewById(R.id.wireless_network_scan_button);
		if ( null != wirelessNetworkScanButton ) {
			wirelessNetworkScanButton.setOnClickListener(new View.OnClickListener() {
														 @Override
														 public void onClick(View v) {
															 scanWifiNetworks();
														 }

			});
		}
		return view;
	}

	@Override
	public void onPause() {
		CCAndroidLog.logDebugWithContext(getActivity(), getLogTag(), "onPause");
		super.onPause();
		
		// Removed here and added back in onResume, so camera callbacks only reach a resumed
		// fragment.
		cameraModel.removeWirelessListener(this);

		// Keeps edited text in the fields so a recreated view can use it.
		if (settingsChanged) {
			ssid = ssidInput.getText().toString();
			ssidPassword = ssidPasswordInput.getText().toString();
		}

		hideRefreshSpinner(null, null, false);
	}

	/**
	 * Cancels all three kinds of camera wireless operation: retrieve, scan and set.
	 */
	public void willStop() {
		cameraModel.cancelWirelessRetrieve();
		cameraModel.cancelWirelessScan();
		cameraModel.cancelWirelessSet();
	}
	
	@Override
	public void onResume() {
		CCAndroidLog.logDebugWithContext(getActivity(), getLogTag(), "onResume");
		super.onResume();
		
		cameraModel.addWirelessListener(this);
		// Scan and set requests still pending from earlier are cancelled on resume; a retrieve in
		// progress is left running and not started again.
		cameraModel.cancelWirelessScan();
		cameraModel.cancelWirelessSet();
		
		if (!networkRetrieved && !cameraModel.isWirelessRetrieving()) {
			retrieveSettings();
		}
	}

	@Override
	public void onDestroyView() {
		// Unregisters the scan receiver with its view, and nulls it so scanWifiNetworks does not
		// unregister it a second time.
		if (null != wifiScanReceiver) {
			getActivity().unregisterReceiver(wifiScanReceiver);
			wifiScanReceiver = null;
		}
		super.onDestroyView();
	}

	// Escape the characters that are reserved in the Wi-Fi QR format
	static String escapeWifiQR(String value) {
		// Each backslash, semicolon, comma and colon gets a backslash before it. For example, a;b
		// becomes a\;b.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (c == '\\' || c == ';' || c == ',' || c == ':') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/*
	 * Scan Click
	 */
	public void scanWifiNetworks() {
		// This method is to scan for ssid networks using Android Wifi

		// Check we are connected to Wifi
		if ( !CCUtils.INSTANCE.isConnectedToLocalNetwork(getActivity()) ) {
			hideRefreshSpinner(getString(R.string.spinner_text_failure), null);
			showAlert(getResources().getString(R.string.label_wifi_required_for_udp_scan_title),
					getResources().getString(R.string.label_wifi_required_for_udp_scan_message),
					null);
			return;
		}

		// A new receiver is registered on every scan click, replacing the one from the previous
		// click, and is removed when the view is destroyed.
		BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Scan results come from the Android WifiManager, not from the camera.
				if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
					List<ScanResult> scanResults = mWifiManager.getScanResults();
					WirelessNetworkList wirelessNetworks =  new WirelessNetworkList();

					for (ScanResult result : scanResults) {
						// Capabilities text such as [WPA2-PSK-CCMP][ESS] splits on brackets into
						// "", WPA2-PSK-CCMP, "", ESS, so entry 1 is the first bracketed group.
						// Entries with no bracketed group are skipped.
						String[] resultSplit = result.capabilities.split("[\\[\\]]");
						if (resultSplit.length < 2) {
							continue;
						}
						// Renames CCMP to AES and + to -, so WPA2-PSK-TKIP+CCMP becomes
						// WPA2-PSK-TKIP-AES before the enum lookup. Networks whose text maps to
						// null are dropped.
						Enums.WirelessEncyptionType enctype = Enums.WirelessEncyptionType.getWirelessEncyptionType(resultSplit[1].replace("CCMP", "AES").replace("+", "-"));
						if (enctype != null) {
							int level = computeSignalQuality(result.level);
							wirelessNetworks.add(new WirelessNetwork(result.SSID, enctype, level));
						}
					}
					updateNetworkList(wirelessNetworks);
					CCAndroidLog.logDebugWithContext(getContext(), "TAG", "Scan results" + scanResults.toString());
				}
			}
		};
        // mWifiManager must be set before startPermissionCheck, because onPermissionRetrieved only
        // starts a scan when it is non-null.
        mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (null != wifiScanReceiver) {
			getActivity().unregisterReceiver(wifiScanReceiver);
		}
		wifiScanReceiver = mWifiScanReceiver;
		// The receiver is registered before the scan starts, so the results broadcast reaches it.
		getActivity().registerReceiver(mWifiScanReceiver,  new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		startPermissionCheck();
	}

	public void updateNetworkList( WirelessNetworkList wirelessNetworks ) {

		WirelessNetworkList filteredWirelessNetworks =  new WirelessNetworkList();

		// Keeps the first of any networks that compare equal under WirelessNetwork's equality, in
		// their original order.
		for (WirelessNetwork wirelessNetwork : wirelessNetworks) {
			if (!filteredWirelessNetworks.contains(wirelessNetwork)) {
				filteredWirelessNetworks.add(wirelessNetwork);
			}
		}

		wirelessNetworkList.clear();
		wirelessNetworkList.addAll(filteredWirelessNetworks);
		networkListAdapter.notifyDataSetChanged();

		// Reselects the stored SSID among the new results, which resets the password field and
		// sets the encryption type from the scan.
		if ( ssid != null ) {
			WirelessNetwork selectedNetwork = wirelessNetworkList.getNetworkWithSSID( ssid );
			selectNetwork( selectedNetwork );
		}

		hideRefreshSpinner(null, null);
	}

    /**
     * Computes the signal quality rating (0-100)
     *
     * @param rssi
     *            the received signal strength indication (RSSI) in decibel-milliwatts (dBm)
     * @return the signal quality rating, clamped to 0-100
     */
    private int computeSignalQuality(int rssi) {
        // Maps -100 dBm to 0 and -50 dBm to 100 on a straight line, clamped at both ends. For
        // example, -70 gives (30)*2 = 60, and -40 gives 120, clamped to 100.
        int quality = Math.min(Math.max((rssi + 100) * 2, 0), 100);

        return quality;
    }


	/*
	 * Wireless callbacks
	 */
	@Override
	public void onWirelessRetrieveResponse(
			ResponseCode responseCode,
			final WirelessNetwork wirelessNetwork) {
		// Set before checking the code, so a failed retrieve is not retried when the fragment
		// resumes.
		networkRetrieved = true;
		if (responseCode == ResponseCode.SUCCESS) {
			selectNetwork(wirelessNetwork);
		} else {
			showAlert(getActivity().getResources().getString(R.string.label_camera_wireless_retrieving_failed), responseCode.getLabel(getActivity()), null);
		}
		hideRefreshSpinner(getString(responseCode == ResponseCode.SUCCESS?R.string.spinner_text_success:R.string.spinner_text_failure), null);
	}

	@Override
	public void onWirelessScanResponse(
			ResponseCode responseCode,
			WirelessNetworkList wirelessNetworks) {
		if (responseCode == ResponseCode.SUCCESS) {
			// Replaces the shown list with the camera's scan results without removing duplicates,
			// unlike updateNetworkList.
			wirelessNetworkList.clear();
			wirelessNetworkList.addAll(wirelessNetworks);
			networkListAdapter.notifyDataSetChanged();
		} else {
			showAlert(getActivity().getResources().getString(R.string.label_camera_wireless_scanning_failed), responseCode.getLabel(getActivity()), null);
		}
		hideRefreshSpinner(getString(R.string.spinner_text_success), null);
	}

	private void selectNetwork(WirelessNetwork wirelessNetwork) {
		// A null network is ignored. Otherwise the SSID and encryption type are taken from it, and
		// the password is cleared because a new network needs its own.
		if (null != wirelessNetwork) {
			ssid = wirelessNetwork.getSSID();
			encryptType = wirelessNetwork.getEncryptType();
			ssidPassword = "";
			if ( null == encryptType ) {
				encryptType = Enums.WirelessEncyptionType.NONE;
			}
			ssidInput.setText(ssid);
			String[] encryptionTypes = CCUtils.INSTANCE.getEncryptionListForCameraType(getCameraType());
			encryptTypeIndex = CCUtils.INSTANCE.getCorrectedOrdinalForCameraType(getCameraType(), encryptType.name());
			if (encryptTypeIndex >= encryptionTypes.length) {
				encryptTypeIndex = encryptionTypes.length -1;
			}
			// The label text comes from getEncryptTypeForCamera on the type name, not from the
			// list entry at encryptTypeIndex.
			encryptTypeLabel.setText( CCUtils.INSTANCE.getEncryptTypeForCamera(encryptType.name()) );

			ssidPasswordInput.setText(ssidPassword);
		}
	}

	/**
	 * Returns true when a request was sent and the answer will come later in
	 * onRequestPermissionsResult. Returns false when the permission is already granted.
	 */
	private boolean sendPermission() {
		if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permissionRequestTime = new Date();
			requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
			return true;
		} else {
			return false;
		}
	}

	public void startPermissionCheck() {
		// When the permission is already held, the scan begins at once instead of waiting for a
		// callback.
		if (!sendPermission()) {
			onPermissionRetrieved();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
		// An empty grantResults array counts as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION:
					onPermissionRetrieved();
					break;
			}
		} else {
			Date now = new Date();
			// Android answers a permanently denied request at once, without showing a dialog. A
			// denial within 500 ms is treated that way, and the user is offered the app's settings
			// page instead.
			if (now.getTime() - permissionRequestTime.getTime() < 500) {
				// The dialog didn't appear, assume it's been permanently denied so direct to settings
				String title = Model.getInstance().getContext().getString(R.string.permission_title);
				String desc = Model.getInstance().getContext().getString(R.string.permission_description_source_location);
				showDecisionAlert(title, desc, new CCOKDialog.CCTwoButtonDialogResult(){
					@Override
					public void onComplete(boolean result) {
						if (result) {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
							startActivity(intent);
						}
					}
				});
			} else {
				final String title = Model.getInstance().getContext().getString(R.string.permission_title);
				final String message = Model.getInstance().getContext().getString(R.string.source_location_error_permission_issue);
				// The plain denial alert is posted to the UI thread through CCUtils.
				CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback(){
					@Override
					public void run() {
						CameraWirelessSettingsFragment.this.showAlert(title, message, null);
					}
				});
			}
		}
	}

	private void onPermissionRetrieved() {
		// Puts the phone's current SSID into the field, which also sets settingsChanged through
		// the text watcher. When no SSID is found, only the hint is set.
		if (null != ssidInput) {
			ssid = CCUtils.INSTANCE.getCurrentSsid(getContext());
			if (null != ssid) {
				ssidInput.setText(ssid);
			} else {
				ssidInput.setHint(getResources().getString(R.string.label_camera_wireless_ssid_placeholder));
			}
		}
		if (mWifiManager != null)
		{
			showRefreshSpinner(getResources().getString(R.string.label_camera_wireless_scanning), null);

			// Results reach the receiver registered in scanWifiNetworks, which passes them to
			// updateNetworkList, and that hides this spinner.
			mWifiManager.startScan();
		}
	}

	/*
	 * Save button
	 */

	public void saveSettings() {
        if (true == settingsChanged) {
            // The flag is cleared before sending, so a second call does nothing until the text
            // changes again, even if validation then fails.
            settingsChanged = false;
            sendSave();
        }
    }
	
	private void sendSave() {
		// Trimmed values are stored in the fields before validation, so the static getters used
		// below give the trimmed text. For example, " Home " is saved as Home.
		String ssid = ssidInput.getText().toString().trim();
		String ssidPassword = ssidPasswordInput.getText().toString().trim();
		this.ssid = ssid;
		this.ssidPassword = ssidPassword;

		validateSettings(ssid, ssidPassword, encryptType, new WirelessSettingsValidateResult() {
			@Override
			public void onResult(boolean success, String error_title, String error_message) {
				if (success) {
					showRefreshSpinner(getResources().getString(R.string.label_camera_wireless_saving), null);
					saveWirelessSettings(getSsid(CameraWirelessSettingsFragment.this), getSsidPassword(CameraWirelessSettingsFragment.this), getEncryptType(CameraWirelessSettingsFragment.this));
				} else {
					showAlert(error_title, error_message, null);
				}
			}
		});
	}

	/*
	 * Text editing listeners
	 */
	public class TextChangeListener implements TextWatcher {

		private TextChangeListener() {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Also fires on setText, so programmatic updates in selectNetwork and
			// onPermissionRetrieved mark the settings as changed too.
			settingsChanged = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	}

	/*
	 * Encryption type selector
	 */
	private void startStringSelectorActivity(ArrayList<String> valueList, Integer preSelectedId, String title, int requestCode) {
		ArrayList<Integer> preselectedItems = new ArrayList<Integer>();
		// A single preselected index is sent to the selector.
		preselectedItems.add(preSelectedId);

		Intent intent = new Intent(getActivity(), StringSelectorActivity.class);
		StringSelectorActivity.prepareIntent(getActivity(), intent, Integer.valueOf(5), valueList, preselectedItems, Boolean.valueOf(false), title);
		// Started through the host activity, so the activity receives the result and must hand its
		// Intent to onActivityResult(Intent).
		getActivity().startActivityForResult(intent, requestCode);
	}
	
	/*
	 * Getters/setters
	 */
	public static void pickNetwork(CameraWirelessSettingsFragment settings, WirelessNetwork wirelessNetwork){
		// These static accessors let the anonymous listeners and subclasses reach the private
		// fields of a given instance.
		settings.selectNetwork(wirelessNetwork);
	}

	public static String getSsid(CameraWirelessSettingsFragment settings){
		return settings.ssid;
	}

	public static void setSsid(CameraWirelessSettingsFragment settings, String ssid){
		settings.ssid = ssid;
	}

	public static String getSsidPassword(CameraWirelessSettingsFragment settings){
		return settings.ssidPassword;
	}

	public static void setSsidPassword(CameraWirelessSettingsFragment settings, String ssidPassword){
		settings.ssidPassword = ssidPassword;
	}

	public static Enums.WirelessEncyptionType getEncryptType(CameraWirelessSettingsFragment settings){
		return settings.encryptType;
	}

	public static void showEncryptionSelector(CameraWirelessSettingsFragment settings, ArrayList<String> encryptionTypes, Integer encryptTypeIndex, String label){
		// Request code 1 is what the host activity gets back with the selector's result.
		settings.startStringSelectorActivity(encryptionTypes, encryptTypeIndex, label, 1);
	}

}
