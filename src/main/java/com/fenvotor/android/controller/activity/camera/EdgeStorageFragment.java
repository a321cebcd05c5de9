/*
 * Drives a camera's edge storage settings screen for an SD card and a network-attached store
 * (NAS). It sends status, mount, format, test and NAS add or delete commands through the camera
 * and user models, then redraws buttons, disk labels and a settings table from the status
 * dictionaries that come back. On creation it queues each supported location not yet probed.
 * processNextStorageLocation sends a status command for each queued location, updateViews records
 * whether each is connected, and a final status for the chosen storageLocation takes the full
 * update path. One event per location, mSDEvent and mNasEvent, holds the user's edits, which
 * saveEdgeStorageSettings sends as one edit action.
 */
package com.fenvotor.android.controller.activity.camera;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.nas.NasDeviceViewModel;
import com.fenvotor.android.data.user.nas.NasDeviceListResponseItem;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraControlOutputMapper;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.NasItem;
import com.fenvotor.android.model.camera.NasItemList;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.Section;
import com.fenvotor.android.model.edgestorage.EdgeStorageCapabilities;
import com.fenvotor.android.model.edgestorage.EdgeStorageInitActions;
import com.fenvotor.android.model.media.FenvotorEvent;
import com.fenvotor.android.model.user.User;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCEditTextArrayView;
import com.fenvotor.android.view.CCOKDialog;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.EditTextArrayObject;
import com.fenvotor.android.view.EditTextArrayObjectList;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldListSelectionLabel;
import com.fenvotor.android.view.camera.CCFieldListViewWrapper;
import com.fenvotor.android.view.camera.CCFieldSwitch;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that listens to four sources: edge storage command replies from the camera model, NAS
 * list refreshes from the user model, picks and menu taps in the string selector activity, and
 * results of the edit action sent on save. Its state lives in public fields that these callbacks
 * read and write, so the order in which replies arrive decides what the screen shows.
 */
public class EdgeStorageFragment extends CCFragment implements CameraModel.EdgeStorageListener, UserModel.NasListUpdateListener, StringSelectorActivity.StringSelectorListener, ModifyCameraControlModel.ModifyCameraActionListener {
    private static final String TAG = "EdgeStorageFragment";
    /**
     * Set in onCreate only when every model, the camera, the control model and the camera type
     * resolve; onCreateView returns no view while it is false.
     */
    private boolean                 isCreated                                = false;

    /**
     * Row tags: each is stored with its row's click listener in clickListeners, sent to the
     * selector as its tag, and matched case-insensitively in onStringSelectorClick.
     */
    private static final    String  QUALITY_CELL_TAG                   = "QUALITY_CELL_TAG";
    private static final    String  RECORD_MODE_CELL_TAG               = "RECORD_MODE_CELL_TAG";
    private static final    String  NAS_CELL_TAG               = "NAS_CELL_TAG";

    public EditCameraControlModel   cameraControlModel                 = null;
    public CameraModel              cameraModel                        = null;
    public UserModel                userModel                          = null;
    /**
     * Read from the fragment arguments under the key_camera_hash string and used both to look up
     * the camera and to address every command.
     */
    public String                   cameraHash                         = null;
    public Camera                   camera                             = null;
    public CameraType               cameraType                         = null;

    public CCButton                 formatButton                       = null;
    public CCButton                 mountButton                        = null;
    public CCTextView               diskUsageLabel                     = null;
    public CCTextView               diskStatusLabel                    = null;
    public ProgressBar              diskUsageProgressBar               = null;
    public CCFieldSwitch            recordingSwitch                    = null;

    /**
     * Whether the current location's disk is mounted; set from the status dictionary, but also
     * inverted by handleMountStatus on each mount-related reply before the follow-up status
     * arrives.
     */
    public boolean                  mounted                            = false;
    /**
     * 0 when idle; onDeleteNas sets 1002 and addNasDeviceWithEditTextArrayObjectList sets 1001
     * after a successful API call, and onNasDeviceListUpdate pushes the new name list to the open
     * selector for either value and resets it to 0.
     */
    private int nasAddDeleteStatus = 0;
    /**
     * Connection flag of the last status dictionary handled; during queue probing it holds the
     * probed location's value, otherwise the selected location's.
     */
    public boolean                  connected                          = false;
    /**
     * Becomes true once any status reports a connected disk and stays so; while false, a
     * disconnected SD_CARD reply on a NAS-capable camera moves the screen to NAS instead of
     * showing the no-device alert.
     */
    public boolean                  diskTypeChecked                    = false;
    /**
     * Set by selectedFormat and by the status formatting flag; while true isActionAllowed returns
     * false, so the action buttons are disabled on the next update.
     */
    public boolean                  formatting                         = false;
    public boolean                  needsFormatting                    = false;
    public double                   usedGigabytes                      = 0;
    public double                   freeGigabytes                      = 0;
    public double                   capacityGigabytes                  = 0;
    /**
     * Bytes per gigabyte, 2 to the 30th; for example 5368709120 used bytes divide to 5.0.
     */
    public static final double      BYTE_TO_GIGABYTE_DENOMINATOR       = 1073741824;
    /**
     * File systems offered by the format dialog, replaced from the supportedFs status entry; when
     * it is null or empty the format button formats without asking.
     */
    public ArrayList<String>        supportedFileSystems               = null;


    public NasDeviceViewModel nasDeviceViewModel = null;

    public CCButton sdCardButton = null;
    public CCButton nasButton = null;
    public CCButton testButton = null;

    /**
     * Latest list from onNasDeviceListUpdate; the NAS row options and selector clicks are matched
     * against it by name, ignoring case.
     */
    public ArrayList<NasDeviceListResponseItem> nasDevices = null;
    /**
     * NAS item whose nasId equals the camera's nas_id, found in onNasListUpdate; the test button
     * and the unmount_then_delete command take its hash and name.
     */
    public NasItem selectedNasItem = null;

    /**
     * Device from nasDevices whose id equals the stored nas_id; cleared by handleMountStatus on
     * each mount change until the next list refresh finds it again.
     */
    public NasDeviceListResponseItem mountedNasDevice = null;
    /**
     * Set when a mounted NAS is switched to another; the following switchMount reply makes
     * handleMountStatus call mountNasDevice again with it, which then issues a plain mount.
     */
    public NasDeviceListResponseItem pendingMountNas = null;
    /**
     * Device whose id is waiting to be written as nas_id; refreshNasList stores it and clears it,
     * and a failed command clears it without storing.
     */
    public NasDeviceListResponseItem pendingNasSelection = null;
    /**
     * Device the open selector is deleting; a failed reply hides the selector spinner with the
     * failure text only while this is set.
     */
    public NasDeviceListResponseItem nasToDelete = null;

    public LinearLayout settingsTable = null;

    // Fenvotor events for SD and NAS recording
    private FenvotorEvent mSDEvent = null;
    /**
     * Both events start null and are created by the first command or status reply for their
     * location, so edits in the table are ignored until then.
     */
    private FenvotorEvent mNasEvent = null;

    private static final boolean DEBUG_NAS = false;

    //row tags
    private String selectedRowTag = null;
    /**
     * Row click listeners by row tag, filled by createRow on each refreshTable and emptied on
     * pause; toggleMount reaches the NAS device picker through the NAS entry.
     */
    public final HashMap<String, View.OnClickListener> clickListeners = new HashMap<String,View.OnClickListener>();

    /**
     * Set by the first switchMount reply and not cleared in this fragment; after that,
     * showStatusAlert also shows alerts whose status says connected is false.
     */
    private Boolean switchedStorage = false;
    private Boolean shouldHideCell = false;

    /**
     * Location the user is viewing and editing; chosen in onCreate as SD if supported, else NAS,
     * else none, and changed afterwards only by selectStorageLocation with init true.
     */
    public FenvotorEvent.StorageLocation storageLocation                     = FenvotorEvent.StorageLocation.STORAGE_NONE;
    /**
     * Selector activity with an add or delete in progress; the NAS list callbacks, a failed reply
     * or onPause hide its spinner and drop the reference.
     */
    public StringSelectorActivity stringSelector                             = null;

    /**
     * Locations still to probe for a connected disk, SD before NAS; built once in onCreate while
     * null and drained by processNextStorageLocation.
     */
    public LinkedList storageQueue                                           = null;
    /**
     * Probe results per location. A location's event is sent on save only when its entry exists
     * and is true, and the action bar is told whether the map has any entry.
     */
    public final HashMap<FenvotorEvent.StorageLocation,Boolean> connectedByLocation = new HashMap<FenvotorEvent.StorageLocation, Boolean>();
    /**
     * Location being probed; while it is not STORAGE_NONE, a status reply only records its
     * connection and advances the queue.
     */
    public FenvotorEvent.StorageLocation currentLocation                     = FenvotorEvent.StorageLocation.STORAGE_NONE;

    /**
     * Handles a status reply in one of two modes chosen by currentLocation. With no probe running
     * it reads the device state, rebuilds the selected location's event from stored settings when
     * connected, updates buttons, labels, NAS list and table, and decides what to tell the user
     * when no disk is connected. With a probe running it records only that location's connection
     * and moves on to the next queued location.
     */
    private void updateViews(HashMap<String,Object> statusDictionary) {
        // If we are not processing a queue of devices - update attributes and refresh views
        if (currentLocation == FenvotorEvent.StorageLocation.STORAGE_NONE) {
            updateDeviceStateFromStatus(statusDictionary);


            // Fetch any existing storage configuration - if the device is connected
            if (connected) {
                if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) {
                    // Replaces any edited event for this location with the value currently stored
                    // in the camera settings.
                    mNasEvent = new FenvotorEvent(camera.getCameraSettings().getValueForKey(FenvotorEvent.StorageLocation.STORAGE_NAS.getAttributeKey()), FenvotorEvent.StorageLocation.STORAGE_NAS);
                } else {
                    mSDEvent = new FenvotorEvent(camera.getCameraSettings().getValueForKey(FenvotorEvent.StorageLocation.STORAGE_SD.getAttributeKey()), FenvotorEvent.StorageLocation.STORAGE_SD);
                }
            }

            // Update device and button states and refresh nas list
            updateDeviceButtonsAndLabels(statusDictionary);
            refreshNasDevice();

            updateEdgeStorageRecordingSwitch();

            // Update the table view static list to reflect changed settings

            refreshTable();


            // Disconnected cases. Until a connected disk has been seen: an SD_CARD reply on a
            // NAS-capable camera switches to NAS with the NAS button disabled; an SD_CARD reply
            // otherwise marks the check done and shows the no-device alert; another disk type
            // shows the reply's own alert; and a reply with no diskType leaves the screen via
            // back.
            if (!connected) {
                if (diskTypeChecked == false) {

                    if (statusDictionary.containsKey("diskType")) {
                        if (statusDictionary.get("diskType").equals("SD_CARD")) {
                            // If the device supports NAS, default to that location
                            EdgeStorageCapabilities capabilities = camera.getEdgeStorageCapabilities();
                            if (capabilities.nasSupported) {
                                nasButton.setEnabled(false);
                                selectStorageLocation(FenvotorEvent.StorageLocation.STORAGE_NAS, true);
                            } else {
                                diskTypeChecked = true;
                                finishLoading();
                                showAlertDialog(getString(R.string.Edge_Storage_no_device_title),getString(R.string.Edge_Storage_no_device_description), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                            }
                        } else {
                            // Other disk types: show the alert that came with the status
                            finishLoading();
                            if (statusDictionary.containsKey("alert_Title")) {
                                showAlertDialog((String) statusDictionary.get("alert_Title"), (String) statusDictionary.get("alert_Description"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Backs out only on cameras without NAS; with NAS the user
                                        // can still switch location.
                                        if (!camera.getCameraSettings().edgeStorageCapabilities.nasSupported) {
                                            getActivity().onBackPressed();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        getActivity().onBackPressed();
                    }
                } else {
                    // After the first check, a disconnected reply gets the generic no-device
                    // alert.
                    finishLoading();
                    showAlertDialog(getString(R.string.Edge_Storage_no_device_title),getString(R.string.Edge_Storage_no_device_description), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }
            // Runs for connected and disconnected replies alike; finishLoading does nothing while
            // the camera model is still busy.
            finishLoading();
        } else {
            // Status values are read as strings, so only a connected entry that
            // Boolean.parseBoolean reads as true counts; a missing key means not connected.
            connected = (statusDictionary.containsKey("connected") && Boolean.parseBoolean((String) statusDictionary.get("connected")));
            connectedByLocation.put(currentLocation, connected);
            // The action bar is told whether any location has a result before the next status
            // command goes out.
            updateActivityStatus();
            processNextStorageLocation();

        }
    }

    /**
     * Sends both edited events to the camera in one edit action. Each location's JSON defaults to
     * the event stored in the camera settings and is replaced by the local event when one exists.
     * A location is sent only when its probe marked it connected and its local event passes
     * isValidEvent. When nothing qualifies, no request is made and no buttons change; otherwise
     * back, save and refresh are dimmed to half opacity and disabled until a completion callback
     * restores them.
     */
    public final void saveEdgeStorageSettings() {
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        Camera cam = this.cameraModel.getCameraForHash(this.cameraHash);

        if (cam != null) {

            CameraSettings cameraSettings = cam.getCameraSettings();

            String sd_event = cameraSettings.getFenvotorEvent(FenvotorEvent.StorageLocation.STORAGE_SD).toJSON().toString();
            String nas_event = cameraSettings.getFenvotorEvent(FenvotorEvent.StorageLocation.STORAGE_NAS).toJSON().toString();

            sd_event = this.mSDEvent != null ? this.mSDEvent.toJSON().toString() : sd_event;
            nas_event = this.mNasEvent != null ? this.mNasEvent.toJSON().toString() : nas_event;

            // Quality is checked in isValidEvent unless the camera reports the CLOUD_ONLY quality
            // dependency, the same rule that hides the quality row in refreshTable.
            boolean enforceQualityParity = cam.getCameraSettings().edgeStorageCapabilities.qualityModeDependency != EdgeStorageCapabilities.QualityModeDependency.CLOUD_ONLY;

            if (this.connectedByLocation.containsKey(FenvotorEvent.StorageLocation.STORAGE_SD) && this.connectedByLocation.get(FenvotorEvent.StorageLocation.STORAGE_SD) && this.mSDEvent.isValidEvent(enforceQualityParity)) {
                parameters.put(FenvotorEvent.StorageLocation.STORAGE_SD.getAttributeKey(), sd_event );
            }

            if (this.connectedByLocation.containsKey(FenvotorEvent.StorageLocation.STORAGE_NAS) && this.connectedByLocation.get(FenvotorEvent.StorageLocation.STORAGE_NAS) && this.mNasEvent.isValidEvent(enforceQualityParity)) {
                parameters.put(FenvotorEvent.StorageLocation.STORAGE_NAS.getAttributeKey(), nas_event );
            }

            if (parameters.size() > 0) {
                EdgeStorageActivity activity = (EdgeStorageActivity) this.getActivity();
                if (activity != null ) {

                   ActionBar actionBar = activity.getActionBar();
                    if (actionBar != null) {
                        View customView = actionBar.getCustomView();
                        if (customView != null ) {
                            IconTextView backButton = ((IconTextView)customView.findViewById(R.id.back_button));
                            if (backButton != null) {
                                backButton.setEnabled(false);
                                backButton.setAlpha(0.5f);
                            }
                            IconTextView saveButton = ((IconTextView)customView.findViewById(R.id.right_button));
                            if (saveButton != null) {
                                saveButton.setEnabled(false);
                                saveButton.setAlpha(0.5f);
                            }
                            IconTextView refreshButton = ((IconTextView)customView.findViewById(R.id.right_button_2));
                            if (refreshButton != null) {
                                refreshButton.setEnabled(false);
                                refreshButton.setAlpha(0.5f);
                            }
                        }
                    }
                    // Blocks activity actions while the save is in flight; both completion
                    // callbacks call restoreActionBarButtons.
                    activity.actionsEnabled = false;
                }

                {
                    // On the UI thread, shows the loading spinner, swaps the right button's text
                    // for a spinning refresh icon and disables the action bar buttons.
                    CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
                        @Override
                        public void run () {
                            showRefreshSpinner(getActivity().getString(R.string.label_loading),null, false);
                            EdgeStorageActivity activity = (EdgeStorageActivity) getActivity();
                            ActionBar actionBar = activity.getActionBar();
                            if (actionBar != null) {
                                View customView = actionBar.getCustomView();
                                if (customView != null) {
                                    IconTextView refreshButton = (IconTextView) customView.findViewById(R.id.right_button);
                                    if (refreshButton != null) {
                                        refreshButton.setText("{fa-refresh spin}", TextView.BufferType.NORMAL);
                                    }
                                }
                            }
                            activity.updateActionBarButtons(false, false);
                        }
                    });
                }


                // camera_hash is added only after the event checks, so an empty map still means
                // nothing to save; the outcome arrives in onActionsComplete or onActionsFailed.
                parameters.put("camera_hash", this.cameraHash);
                Model.getInstance().getEditCameraControlModel().executeAction("edit",parameters,this);
            }

        }
    }

    /**
     * On success, copies each local event that passes isValidEvent into the camera settings and
     * the control model under sd_event and nas_event, so a later rebuild from stored settings
     * keeps the saved values. It then shows the success alert and stops listening for edit
     * results.
     */
    @Override
    public void onActionsComplete(Enums.CameraControlType type) {

        finishLoading();
        EdgeStorageActivity activity = (EdgeStorageActivity)this.getActivity();
        if (activity != null ) {
            activity.restoreActionBarButtons();
        }

        Camera cam = this.cameraModel.getCameraForHash(this.cameraHash);

        if (cam != null) {

            boolean enforceQualityParity = cam.getCameraSettings().edgeStorageCapabilities.qualityModeDependency != EdgeStorageCapabilities.QualityModeDependency.CLOUD_ONLY;


            if (this.mNasEvent != null && this.mNasEvent.isValidEvent(enforceQualityParity)) {
                camera.getCameraSettings().updateWithAttribute("nas_event", this.mNasEvent.toJSON().toString());
                this.cameraControlModel.setCameraValue("nas_event", this.mNasEvent.toJSON().toString());
            }

            if (this.mSDEvent != null && this.mSDEvent.isValidEvent(enforceQualityParity)) {
                camera.getCameraSettings().updateWithAttribute("sd_event", this.mSDEvent.toJSON().toString());
                this.cameraControlModel.setCameraValue("sd_event", this.mSDEvent.toJSON().toString());
            }
        }

        // Basic Success Alert
        showAlertDialog(getString(R.string.EdgeStorage_Save_Success_Title),getString(R.string.EdgeStorage_Save_Success_Description), null);
        Model.getInstance().getEditCameraControlModel().removeActionListener(this);
    }

    /**
     * Restores the action bar and shows the failure alert; the local events keep their edits, so
     * the save can be retried.
     */
    @Override
    public void onActionsFailed(Enums.CameraControlType type, ResponseCode responseCode , String actionType, HashMap<String,Object> error) {
        finishLoading();
        EdgeStorageActivity activity = (EdgeStorageActivity)this.getActivity();
        if (activity != null ) {
            activity.restoreActionBarButtons();
        }

        // Basic failed alert
        showAlertDialog(getString(R.string.EdgeStorage_Save_Failure_Title),getString(R.string.EdgeStorage_Save_Failure_Description), null);
        Model.getInstance().getEditCameraControlModel().removeActionListener(this);
    }

    /**
     * Resolves the models, camera and camera type, recording in isCreated whether all were found,
     * then picks the initial location and builds the probe queue. setRetainInstance keeps this
     * instance and its fields across configuration changes; the queue is built only while it is
     * still null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(this.getActivity(), TAG,"onCreate");
        boolean created = true;
        this.setRetainInstance(true);
        this.isCreated = true;

        Model model = Model.getInstance();

        if (model == null) {
            CCAndroidLog.d(this.getActivity(), TAG, "Null model");
            created = false;
        } else {
            this.cameraModel = model.getCameraModel();
            this.userModel = model.getUserModel();

            if (this.cameraModel == null || this.userModel == null) {
                CCAndroidLog.d(this.getActivity(), TAG, "Null submodel(s)");
                created = false;
            } else {
                this.camera = null;
                // The argument key must be the key_camera_hash string, since newInstance stores
                // the hash under whatever key its caller passes.
                this.cameraHash = getArguments().getString(getResources().getString(R.string.key_camera_hash));

                if (this.cameraHash != null && (this.cameraHash.length() > 0)) {
                    this.camera = this.cameraModel.getCameraForHash(this.cameraHash);
                }

                if (this.camera == null) {
                    CCAndroidLog.d(this.getActivity(), TAG,"Bad camera hash: " + this.cameraHash);
                    created = false;

                } else {
                    this.cameraControlModel = model.getEditCameraControlModel();
                    if (this.cameraControlModel == null) {
                        CCAndroidLog.d(this.getActivity(), TAG, "Null control model");
                        created = false;
                    } else if ( !this.cameraControlModel.doesCameraTypeListExist() ) {
                        CCAndroidLog.d(this.getActivity(), TAG, "No camera types");
                        created = false;
                    } else {
                        // Layouts are looked up by the camera's type; its edge_storage section
                        // supplies the fields that the settings rows use.
                        this.cameraType = this.cameraControlModel.getCameraTypeList( this.camera.getCameraSettings().getType() );
                        if (this.cameraType == null) {
                            CCAndroidLog.d(this.getActivity(), TAG, "Null xmlLayout");
                            created = false;
                        } else {
                            diskTypeChecked = false;
                            // NAS add calls go through this view model; onDeleteNas creates a
                            // fresh one for each delete.
                            nasDeviceViewModel = new NasDeviceViewModel(Model.getInstance().getUserModel(), Model.getInstance().getCameraModel());
                        }
                    }
                }
            }
        }

        this.isCreated = created;

        if (this.storageQueue == null) {

            if ( this.camera != null) {
                EdgeStorageCapabilities capabilities = this.camera.getEdgeStorageCapabilities();
                if (capabilities != null) {
                    // Example: a camera supporting only NAS starts on STORAGE_NAS; one supporting
                    // both starts on SD.
                    this.storageLocation = (capabilities.sdCardSupported) ? FenvotorEvent.StorageLocation.STORAGE_SD :
                                           (capabilities.nasSupported)    ? FenvotorEvent.StorageLocation.STORAGE_NAS : FenvotorEvent.StorageLocation.STORAGE_NONE;
                } else {
                    this.storageLocation = FenvotorEvent.StorageLocation.STORAGE_NONE;
                }

            } else {
                this.storageLocation = FenvotorEvent.StorageLocation.STORAGE_NONE;
            }

            // Each supported location without a probe result is queued, SD first; with both
            // supported the queue is [SD, NAS].
            LinkedList<FenvotorEvent.StorageLocation> connectionQueue = new LinkedList<FenvotorEvent.StorageLocation>();
            if (camera != null) {
                 EdgeStorageCapabilities capabilities = this.camera.getEdgeStorageCapabilities();
                 if (capabilities != null) {

                     if (!this.connectedByLocation.containsKey(FenvotorEvent.StorageLocation.STORAGE_SD) && capabilities.sdCardSupported) {
                         connectionQueue.add(FenvotorEvent.StorageLocation.STORAGE_SD);
                     }
                     if (!this.connectedByLocation.containsKey(FenvotorEvent.StorageLocation.STORAGE_NAS) && capabilities.nasSupported) {
                         connectionQueue.add(FenvotorEvent.StorageLocation.STORAGE_NAS);
                     }
                }
            }

            this.storageQueue = connectionQueue;
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Routes a command reply by its marker keys, checked in order: switchMount,
     * umountFinishedNowDelete, then requireRefresh. A plain reply shows its alert and goes to
     * updateViews. A requireRefresh reply to a command other than mount, unmount or format shows
     * its alert and asks for a silent status at priority 1. Format replies with requireRefresh are
     * dropped, and mount or unmount ones fall through to handleMountStatus.
     */
    @Override
    public void onEdgeStorageResponse(ResponseCode responseCode, HashMap<String,Object> statusDictionary, String command) {
        // Check status to see whether or not the device is currently mounted
        if (statusDictionary == null) {
            return;
        }

        // If there is a new storage location selected (either SD or NAS - by the user)
        if (statusDictionary.containsKey("switchMount")) {
            // From here on, showStatusAlert no longer suppresses alerts from disconnected replies.
            switchedStorage = true;
            // refresh views..
            handleMountStatus(statusDictionary);
            return;
        }

        // If disk is unmounted and has already finished its post unmount delete operation
        if (statusDictionary.containsKey("umountFinishedNowDelete")) {
            showStatusAlert(statusDictionary, true);
            // Deletes the device that was mounted; deleteNas sends unmount_then_delete only when
            // the device being deleted is the mounted one.
            onDeleteNas(mountedNasDevice);
            return;
        }

        // Re-fetch status if the mount status changes - Unless triggered by a user action
        if ((statusDictionary.containsKey("requireRefresh"))) {
            boolean isMountCommand = (command != null) && (command.equals("mount") || command.equals("unmount"));
            boolean isFormatCommand = (command != null) && (command.equals("format"));

            if (!isMountCommand) {
                if (!isFormatCommand) {
                    showStatusAlert(statusDictionary, true);
                    executeEdgeStorageCommand(cameraHash, getStorageTypeString(), "status", null, null, null, 1, true, true);
                }
                return;
            }
        } else {
            showStatusAlert(statusDictionary, true);

            updateViews(statusDictionary);
            return;
        }

        // Update mounted status and refresh views.
        handleMountStatus(statusDictionary);
    }

    /**
     * Formats the current location's disk with the chosen file system, or with null when none are
     * offered, sending it as both arguments of an init/format command without a loader. The
     * success alert appears as soon as the command is queued. Setting formatting and emptying
     * connectedByLocation disable the actions and tell the action bar nothing is connected until a
     * later status reply resets them.
     */
    public void selectedFormat(final String selectedFormat) {
        CCAndroidLog.d(this.getContext(), TAG,"selected Format: " + selectedFormat);

        if ((cameraModel == null) || (cameraHash == null)) {
            return;
        }

        executeEdgeStorageCommand(cameraHash,getStorageTypeString(),"init","format", selectedFormat, selectedFormat, 0,false);

        showAlertDialog(getString(R.string.EdgeStorage_Format_Success_Title),getString(R.string.EdgeStorage_Format_Success_Description), null);
        formatting = true;
        connectedByLocation.clear();
        updateDeviceButtonsAndLabels(null);
        updateActivityStatus();
    }

    /**
     * Stores the hash under the caller's key; onCreate reads it under the key_camera_hash string,
     * so callers must pass that string.
     */
    public static EdgeStorageFragment newInstance(String argument_key, String cameraHash) {
        EdgeStorageFragment f = new EdgeStorageFragment();
        Bundle args = new Bundle();

        args.putString(argument_key, cameraHash);
        f.setArguments(args);

        return f;
    }


    /**
     * The NAS row's selector gets a menu with an add item; other rows get the plain menu.
     */
    @Override
    public Integer getStringSelectorOptionsMenu(StringSelectorActivity activity) {
        return (this.selectedRowTag.equals(NAS_CELL_TAG)) ? R.menu.add_nas_menu : R.menu.simple_menu;
    }

    @Override
    public void prepareMenuitems(@NonNull Context context, @NonNull Resources resources, @NonNull Menu menu) {
        CCUtils.INSTANCE.prepareMenuItem(context, resources, menu, R.id.action_add_nas, R.string.APP_MENU_ADD_CAMERA_FA_ICON, R.string.APP_MENU_ADD_CAMERA_IMAGE_NAME);
    }

    /**
     * Applies a selector pick to the selected location's event and redraws the table; nothing
     * happens until a status reply or command has created that event. When both events are
     * enabled, quality and record mode changes are mirrored to the other location's event. Several
     * of those paths return after showing a dialog, and closing the dialog redraws the table
     * instead. A NAS pick asks for confirmation and then mounts the device.
     */
    @Override
    public void onStringSelectorClick(String tag, int position, String itemString, boolean checked) {
        FenvotorEvent event = (this.storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) ? this.mNasEvent : this.mSDEvent;
        if (event == null) {
            return;
        }

        boolean error = false;

        if (tag.equalsIgnoreCase(QUALITY_CELL_TAG)) {
            boolean enabled = false;
            FenvotorEvent.Quality quality = FenvotorEvent.stringToCameraQualityEnum(itemString);
            if (quality!= null) {
                event.quality = quality;
            }

            // Quality mode dependency is shared and all capture modes are enabled
            enabled = (mSDEvent != null && mNasEvent != null) ? (mSDEvent.enabled && mNasEvent.enabled) : false;

            // Example: with SD and NAS events both enabled on an EDGE_SHARED camera, choosing a
            // quality for SD also sets the NAS event's quality and shows the shared-setting
            // notice.
            if (camera.getCameraSettings().edgeStorageCapabilities.qualityModeDependency == EdgeStorageCapabilities.QualityModeDependency.EDGE_SHARED && enabled) {
                showAlertDialog(getString(R.string.Edge_Storage_quality_setting_shared_title), getString(R.string.Edge_Storage_quality_setting_shared_message), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshTable();
                        } });

                FenvotorEvent temp = (storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) ? mNasEvent : mSDEvent;
                if (temp != null) {
                    temp.quality = event.quality;
                }

                return;

            }

        } else if (tag.equalsIgnoreCase(RECORD_MODE_CELL_TAG)) {
            FenvotorEvent.RecordMode_ENUM mode = FenvotorEvent.stringToRecordModeEnum(itemString);

            if (mode == null) {
                error = true;
            } else {

                // For the triggered mode each pick toggles one trigger: itemString is added when
                // checked and removed when unchecked, never duplicated.
                if (mode == FenvotorEvent.RecordMode_ENUM.RECORD_MODE_TRIGGERED) {
                    if (checked) {

                        if (!event.media_triggers.contains(itemString)) {
                            event.media_triggers.add(itemString);
                        }

                    } else {

                        if (event.media_triggers.contains(itemString)) {
                            event.media_triggers.remove(itemString);
                        }
                    }
                    event.record_mode = mode;

                } else {

                    // Checks whether the other location already records continuously; cameras
                    // without multiCRSupported then reject the pick and leave the event unchanged.
                    boolean isContinuousRecording = false;
                    if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) {
                        if ((mNasEvent != null) && mNasEvent.record_mode == FenvotorEvent.RecordMode_ENUM.RECORD_MODE_CONTINUOUS) {
                            isContinuousRecording = true;
                        }
                    } else {
                        if ((mSDEvent != null) && mSDEvent.record_mode == FenvotorEvent.RecordMode_ENUM.RECORD_MODE_CONTINUOUS) {
                            isContinuousRecording = true;
                        }
                    }

                    if (!camera.getCameraSettings().edgeStorageCapabilities.multiCRSupported && (isContinuousRecording == true)) {
                         showAlertDialog(this.getResources().getString(R.string.Edge_Storage_multi_cr_not_supported_title), this.getResources().getString(R.string.Edge_Storage_multi_cr_not_supported_message), new View.OnClickListener() {
                            public void onClick(View view) {
                                refreshTable();
                            }
                        });
                        return;
                    }


                    // Any non-triggered mode drops all triggers and forces video capture.
                    event.media_triggers.clear();
                    event.record_mode = mode;
                    event.capture_mode = FenvotorEvent.CaptureMode.CAPTURE_MODE_VIDEO;
                }

                boolean enabled = (mSDEvent != null && mNasEvent != null) ? (mSDEvent.enabled && mNasEvent.enabled) : false;
                if (enabled) {
                    FenvotorEvent otherEvent = (storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) ? mNasEvent : mSDEvent;
                    otherEvent.record_mode = event.record_mode;
                    // Assigns the same list object, so both events then share one trigger list and
                    // later toggles on either change both.
                    otherEvent.media_triggers = event.media_triggers;

                    // The mode has already been copied to the other event. SHARED and EXCLUSIVE
                    // cameras differ only in the message shown, and the table is redrawn when the
                    // dialog is closed.
                    if (this.camera.getCameraSettings().edgeStorageCapabilities.edgeStorageRecordMode == EdgeStorageCapabilities.EdgeStorageRecordMode.SHARED) {
                        showAlertDialog(this.getResources().getString(R.string.Edge_Storage_independent_record_mode_not_supported_title), this.getResources().getString(R.string.Edge_Storage_independent_record_mode_not_supported_message), new View.OnClickListener() {
                            public void onClick(View view) {
                                refreshTable();
                            }
                        });
                        return;

                    } else if (this.camera.getCameraSettings().edgeStorageCapabilities.edgeStorageRecordMode == EdgeStorageCapabilities.EdgeStorageRecordMode.EXCLUSIVE) {
                        showAlertDialog(this.getResources().getString(R.string.Edge_Storage_independent_record_mode_not_supported_title), this.getResources().getString(R.string.Edge_Storage_exculsive_record_mode_message), new View.OnClickListener() {
                            public void onClick(View view) {
                                refreshTable();
                            }
                        });
                        return;
                    }

                }
            }

        } else if (tag.equalsIgnoreCase(NAS_CELL_TAG)) {

            // Devices are matched by name ignoring case, so the first device whose name matches is
            // the one offered for mounting.
            for (NasDeviceListResponseItem curr : nasDevices) {
                if (curr.getName().equalsIgnoreCase(itemString)) {
                    final NasDeviceListResponseItem finalCurr = curr;
                    showDecisionAlert(getString(R.string.Edge_Storage_mount_nas_device_title),
                            getResources().getString(R.string.Edge_Storage_mount_nas_device_description, curr.getName()),
                            new CCOKDialog.CCTwoButtonDialogResult() {
                                @Override
                                public void onComplete(boolean complete) {
                                    if (complete) {
                                        mountNasDevice(finalCurr);
                                    }
                                }
                            });
                    return;
                }
            }
            return;

        } else {
            return;
        }

        if (error) {
            return;
        }

        refreshTable();

    }

    /**
     * A long press on a NAS entry offers deletion. The confirmation is shown by the selector
     * activity, which is passed on so deleteNas can drive its spinner.
     */
    @Override
    public void onStringSelectorLongClick(StringSelectorActivity activity, String tag, int position,String itemString) {


        NasDeviceListResponseItem device_item = null;
        if (!tag.equalsIgnoreCase(NAS_CELL_TAG)) {
            return;
        }
        for (NasDeviceListResponseItem curr : this.nasDevices) {

            if (curr.getName().equalsIgnoreCase(itemString)) {
                device_item = curr;
                final NasDeviceListResponseItem finalDevice_item = device_item;
                final StringSelectorActivity finalActivity = activity;
                activity.showDecisionAlert(this.getResources().getString(R.string.Edge_Storage_delete_nas_title), this.getResources().getString(R.string.Edge_Storage_delete_nas_description,device_item.getName()), new CCOKDialog.CCTwoButtonDialogResult() {
                    @Override
                    public void onComplete(boolean confirm) {
                        if (confirm) {
                            deleteNas(finalActivity, finalDevice_item);
                        }
                    }
                });
                return;
            }
        }
    }


    /**
     * Records the selector and the device for the reply handlers and shows the selector spinner. A
     * mounted device is first unmounted by the camera and then deleted when the
     * umountFinishedNowDelete reply arrives; any other device is deleted through the API at once.
     */
    private void deleteNas(final StringSelectorActivity activity, NasDeviceListResponseItem deleteNas) {
        stringSelector = activity;
        activity.setLoadingSpinnerVisibility(true, null, null);
        nasToDelete= deleteNas;

        if (mountedNasDevice != null && deleteNas.getId().equalsIgnoreCase(mountedNasDevice.getId())) {
            // Delete the NAS Config if it is currently mounted:
            executeEdgeStorageCommand(cameraHash, "nas", "init", "unmount_then_delete", this.selectedNasItem.nasHash, this.selectedNasItem.name, 0, true);
        } else {
            onDeleteNas(deleteNas);
        }
    }


    /**
     * Deletes the device through a new view model. On success it marks the change as 1002 and
     * refreshes the NAS list, whose callback updates the open selector; other response codes go to
     * the model's shared handler.
     */
    private void onDeleteNas(NasDeviceListResponseItem deleteNas) {
        if (deleteNas != null) {
            this.nasDeviceViewModel = new NasDeviceViewModel(userModel, cameraModel);
            this.nasDeviceViewModel.deleteNasDevice(deleteNas, new UtilsMethod.ApiResponseCode() {
                @Override
                public void apiResponse(@NonNull ResponseCode responseCode) {
                    if (responseCode != ResponseCode.SUCCESS) {
                        Model.getInstance().processApiResponse(responseCode);
                    } else {
                        setNasAddDeleteStatus(EdgeStorageFragment.this, 1002);
                        refreshNasListFor(EdgeStorageFragment.this);
                    }
                }
            });
        }
    }

    /**
     * Shorthand that sends the command with silent set to false.
     */
    private void executeEdgeStorageCommand(String cameraHash, String storageType, String action, String subAction, String arg1, String arg2, int priority, boolean showLoader) {
        this.executeEdgeStorageCommand(cameraHash, storageType, action, subAction, arg1, arg2, priority, showLoader, false);
    }

    /**
     * Makes sure an event exists for the targeted type before the command goes out: sd uses
     * mSDEvent and any other type uses mNasEvent, each built from the stored attribute and marked
     * enabled. The command goes to the camera model with silent placed before arg2. The spinner
     * and spinning refresh icon appear only when showLoader is set and the model reports busy
     * after queuing.
     */
    private void executeEdgeStorageCommand(String cameraHash, String storageType, String action, String subAction, String arg1, String arg2, int priority, boolean showLoader, boolean silent) {

        if (storageType.equals("sd")) {
            if (this.mSDEvent == null) {
                this.mSDEvent = new FenvotorEvent(this.camera.getCameraSettings().getValueForKey(FenvotorEvent.StorageLocation.STORAGE_SD.getAttributeKey()), FenvotorEvent.StorageLocation.STORAGE_SD);
                this.mSDEvent.enabled = true;
            }
        } else {
            if (this.mNasEvent == null) {
                this.mNasEvent = new FenvotorEvent(this.camera.getCameraSettings().getValueForKey(FenvotorEvent.StorageLocation.STORAGE_NAS.getAttributeKey()), FenvotorEvent.StorageLocation.STORAGE_NAS);
                this.mNasEvent.enabled = true;
            }
        }

        CameraModel model = this.cameraModel;
        if (model != null) {
            model.executeEdgeStorageCommand(cameraHash, storageType, action, subAction, arg1, silent, arg2, priority);

            if (showLoader && this.cameraModel.isBusy()) {
                CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
                        @Override
                        public void run () {
                            showRefreshSpinner(getActivity().getString(R.string.label_loading), null, false);
                            EdgeStorageActivity activity = (EdgeStorageActivity) getActivity();
                            ActionBar actionBar = activity.getActionBar();
                            if (actionBar != null) {
                                View customView = actionBar.getCustomView();
                                if (customView != null) {
                                    IconTextView refreshButton = (IconTextView) customView.findViewById(R.id.right_button);
                                    if (refreshButton != null) {
                                        refreshButton.setText("{fa-refresh spin}", TextView.BufferType.NORMAL);
                                    }
                                }
                            }
                            activity.updateActionBarButtons(false, false);
                        }
                });
            }
        }
    }

    /**
     * Maps the selected location to the command type string; STORAGE_NONE yields null.
     */
    private String getStorageTypeString() {
        String storageType = null;
        if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) {
            storageType = "sd";
        } else if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) {
            storageType = "nas";
        }
        return storageType;
    }

    /**
     * Builds the NAS JSON from the five tagged fields and posts it. Each outcome hides the
     * selector spinner first; on success the change is marked 1001 and the NAS list refreshed. A
     * JSONException is printed and no request is sent.
     */
    private void addNasDeviceWithEditTextArrayObjectList(EditTextArrayObjectList dataRow) {
        JSONObject json = new JSONObject();
        try {
            final String nasName = dataRow.getObjectWithTag("name").getTextValue();
            final String nasHost = dataRow.getObjectWithTag("host").getTextValue();
            final String nasShare = dataRow.getObjectWithTag("share").getTextValue();
            final String nasUserName = dataRow.getObjectWithTag("username").getTextValue();
            final String nasPassword = dataRow.getObjectWithTag("password").getTextValue();

            json.put("name",nasName);
            json.put("host",nasHost);
            json.put("share",nasShare);
            json.put("username",nasUserName);
            json.put("password",nasPassword);

            // Keep the password out of the log
            JSONObject loggedJson = new JSONObject(json.toString());
            loggedJson.remove("password");
            Log.e("addingNas=>", loggedJson.toString());

            nasDeviceViewModel.addNasDevice(json, new UtilsMethod.ApiResponseCode() {
                @Override
                public void apiResponse(@NonNull ResponseCode responseCode) {
                    stringSelector.setLoadingSpinnerVisibility(false, null, null);
                    switch (responseCode) {
                        case SUCCESS:
                            setNasAddDeleteStatus(EdgeStorageFragment.this,1001);
                            refreshNasListFor(EdgeStorageFragment.this);
                            break;
                        default:
                            Model.getInstance().processApiResponse(responseCode);
                            break;
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the add-NAS form with fields in the order name, host, share, username, password. Each
     * field reuses the entry from dataRow when present, so a retry after validation keeps the
     * typed text and error colours; missing fields start empty on an opaque white background.
     */
    public final void showAddNasDialog(final StringSelectorActivity activity,final EditTextArrayObjectList dataRow) {
        EditTextArrayObjectList editTextArrayObjectList = new EditTextArrayObjectList();


        EditTextArrayObject value = null;
        int color = Color.argb(255, 255, 255, 255);

        value = dataRow.getObjectWithTag("name");
        if (value == null) {
            value = new EditTextArrayObject("Nas Name", "", "name", color);
        }
        editTextArrayObjectList.add(value);

        value = dataRow.getObjectWithTag("host");
        if (value == null) {
            value = new EditTextArrayObject("Nas IP Address", "", "host", color);
        }
        editTextArrayObjectList.add(value);

        value = dataRow.getObjectWithTag("share");
        if (value == null) {
            value = new EditTextArrayObject("Share Name", "", "share", color);
        }
        editTextArrayObjectList.add(value);

        value = dataRow.getObjectWithTag("username");
        if (value == null) {
            value = new EditTextArrayObject("Nas User", "", "username", color);
        }
        editTextArrayObjectList.add(value);

        value = dataRow.getObjectWithTag("password");
        if (value == null) {
            value = new EditTextArrayObject("Password", "", "password", color);
        }
        editTextArrayObjectList.add(value);




        CCButton saveButton = new CCButton(getContext());
        CCButton cancelButton = new CCButton(getContext());

        final CCEditTextArrayView editView = CCEditTextArrayView.Companion.show(activity, editTextArrayObjectList, saveButton, cancelButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                editView.hide();
            }
        });



        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                editView.hide(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });

                // Values are read from the view after it is hidden and passed to
                // processAddNasWithValues, which either reopens the form or submits it.
                EditTextArrayObjectList extractedList = editView.extractEditTextArrayObjects();

                processAddNasFor(EdgeStorageFragment.this,activity,extractedList);

            }
        });

    }


    /**
     * Validates the form: every field is reset to white, and each failing field gets a translucent
     * red background. Any failure reopens the form with the same list; otherwise the add request
     * is sent with the selector spinner showing. Name, share and password need at least one
     * character, username at least four, and host at least four characters matching four groups of
     * one to three digits.
     */
    private void processAddNasWithValues(StringSelectorActivity activity, EditTextArrayObjectList dataRow) {

        int color = Color.argb(255, 255, 255, 255);
        int hasError = 0;
        int error_color = Color.argb(76, 200, 0, 0);


        final String nasName = dataRow.getObjectWithTag("name").getTextValue();
        final String nasHost = dataRow.getObjectWithTag("host").getTextValue();
        final String nasShare = dataRow.getObjectWithTag("share").getTextValue();
        final String nasUserName = dataRow.getObjectWithTag("username").getTextValue();
        final String nasPassword = dataRow.getObjectWithTag("password").getTextValue();

        dataRow.setColor(color);

        if (nasName == null || nasName.length() < 1) {
            dataRow.getObjectWithTag("name").setBackgroundColorId(error_color);
            hasError = 1;
        }

        // Example: a dotted four-part numeric host passes, while a host name with letters fails
        // the pattern.
        if (nasHost == null || nasHost.length() < 4 || CCUtils.INSTANCE.matchStringWithRegex(nasHost,"^[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}.[0-9]{1,3}$") == null) {
            dataRow.getObjectWithTag("host").setBackgroundColorId(error_color);
            hasError = 1;
        }

        if (nasShare == null || nasShare.length() < 1) {
            dataRow.getObjectWithTag("share").setBackgroundColorId(error_color);
            hasError = 1;
        }

        if (nasUserName == null || nasUserName.length() < 4) {
            dataRow.getObjectWithTag("username").setBackgroundColorId(error_color);
            hasError = 1;
        }

        if (nasPassword == null || nasPassword.length() < 1) {
            dataRow.getObjectWithTag("password").setBackgroundColorId(error_color);
            hasError = 1;
        }

        if (hasError != 0) {
            showAddNasDialog(activity, dataRow);
        } else {
            stringSelector = activity;
            activity.setLoadingSpinnerVisibility(true,null,null);
            addNasDeviceWithEditTextArrayObjectList(dataRow);
        }
    }


    /**
     * The NAS list is refreshed only while NAS is the selected location.
     */
    private void refreshNasDevice() {
        if ((storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) && (this.userModel != null)) {
            refreshNasList();
        }

    }

    /**
     * Writes the pending selection's id as nas_id in both the camera settings and the control
     * model, or clears nas_id when nothing is mounted, before asking for the list, so the list
     * callbacks match devices against the updated id. The listener is added per request and
     * removed by whichever list callback runs.
     */
    private void refreshNasList() {

        if (pendingNasSelection != null) {
            camera.getCameraSettings().updateWithAttribute("nas_id", pendingNasSelection.getId());
            cameraControlModel.setCameraValue("nas_id", pendingNasSelection.getId());
            pendingNasSelection = null;
        } else if (!mounted) {
            camera.getCameraSettings().updateWithAttribute("nas_id", null);
            cameraControlModel.setCameraValue("nas_id", null);
        }

        if (this.userModel != null) {
            userModel.addNasListener(this);
            this.userModel.refreshNasList();
        }
    }


    /**
     * Rebuilds the settings table for the selected location from its event: an optional quality
     * row, the record mode row, and for NAS the device row. Click listeners are cleared first
     * because createRow registers one per row tag again.
     */
    private void refreshTable() {

        this.clickListeners.clear();

        if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) {
            // setChecked fires the switch listener from onCreateView when the state changes, which
            // writes the same value back through setRecordingEnabled.
            this.recordingSwitch.setChecked(this.mSDEvent != null && this.mSDEvent.enabled);
        } else if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) {
            this.recordingSwitch.setChecked(this.mNasEvent != null && this.mNasEvent.enabled);
        }

        // The switch is synced even before the table exists; the rows themselves need both the
        // control model and the table.
        if (this.cameraControlModel == null || this.settingsTable == null) {
            return;
        }

        this.settingsTable.removeAllViews();

        // Quality and recording mode settings are dependent on the cloudEvent for the given storage location
        FenvotorEvent event = (storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) ? this.mSDEvent : this.mNasEvent;

        if (this.camera.getCameraSettings().edgeStorageCapabilities.qualityModeDependency != EdgeStorageCapabilities.QualityModeDependency.CLOUD_ONLY) {

            View qualityCell = createQualityCell(this.settingsTable, event);
            if (qualityCell != null) {
                this.settingsTable.addView(qualityCell);
            }
        }


        // Always show storage record mode cell
        View listCell = createStorageRecordModeCell(this.settingsTable, event);
        if(listCell != null) {
            this.settingsTable.addView(listCell);
        }

        // Show nas device cell for network storage
        if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) {
            listCell = createDeviceCell(this.settingsTable, nasDevices, mountedNasDevice);
            if (listCell != null) {
                this.settingsTable.addView(listCell);
            }
        }
    }

    /**
     * Inflates one selectable row. The label shows the field identifier, and the wrapper holds the
     * field's options. Each identifier in selectedIdentifiers selects the first option whose
     * identifier matches ignoring case, and identifiers with no match are skipped. A tap opens the
     * selector only while isActionAllowed(false) holds and, when disabled is true, only while
     * mounted.
     */
    private View createRow(LinearLayout parent, final CameraField field, final List<String> selectedIdentifiers, final String text, String rowTag, final boolean disabled, final HashMap<String, String> optionsName) {

        if (field == null || parent == null) {
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_camera_settings_list_field, parent, false);

        CCFieldLabel fieldLabel = (CCFieldLabel) view.findViewById(R.id.row_camera_settings_list_field_label);
        CCFieldListSelectionLabel fieldSelectionLabel = (CCFieldListSelectionLabel) view.findViewById(R.id.row_camera_settings_list_field_selection_label);

        fieldLabel.setText(field.getIdentifier());

        User user = this.userModel.getUser();

        CameraControlOutputMapper outputMapper = new CameraControlOutputMapper();

        final CCFieldListViewWrapper fieldListViewWrapper = fieldSelectionLabel.getWrapper();
        fieldListViewWrapper.setAttributes(field, null, outputMapper, user, false);

        ArrayList<Integer> selectedOptionIndexes = new ArrayList<Integer>();

        if (selectedIdentifiers != null) {
            for (String identifier : selectedIdentifiers) {

                // Example: options [MOTION, ALARM] with selected [alarm] select index 1.
                for (CameraFieldOption field_data : field.getOptions()) {

                    if (identifier.equalsIgnoreCase(field_data.getIdentifier())) {
                        selectedOptionIndexes.add(field.getOptions().indexOf(field_data));
                        break;
                    }
                }
            }
        }

        fieldListViewWrapper.clearSelections();

        for (Integer index : selectedOptionIndexes) {
            fieldListViewWrapper.setSelection(index, false);
        }

        if (text != null) {
            fieldSelectionLabel.setText(text);
        }

        final String rowTagFinal = rowTag;
        final boolean needsMountFinal = disabled;
        final HashMap<String, String> optionsNameFinal = optionsName;

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActionAllowed(false) && (needsMountFinal == false || mounted)) {
                    showOptions(fieldListViewWrapper, rowTagFinal, optionsNameFinal);
                }
            }
        };

        view.setOnClickListener(onClickListener);

        // A later row with the same tag replaces the earlier listener.
        this.clickListeners.put(rowTag, onClickListener);

        return view;
    }

    /**
     * Builds the quality row from field 1 of the first edge_storage section, replacing its options
     * with the camera's qualities taken from their _value and _identifier entries. The row text is
     * the identifier of the option matching the event's quality. It shows the not-available string
     * when nothing matches, no event exists or the disk is unmounted, and the row opens only while
     * mounted.
     */
    private View createQualityCell(LinearLayout parent, FenvotorEvent event) {

        Section section = (Section) this.cameraType.getSectionsForType("edge_storage").get(0);

        CameraField field = (CameraField) section.getFields().get(1);

        List<HashMap<String,Object>> qualities = this.camera.getCameraSettings().getCameraQualities();
        ArrayList<CameraFieldOption> fieldOptionList = new ArrayList<CameraFieldOption>();

        for (HashMap<String,Object> quality : qualities) {
            CameraFieldOption option = new CameraFieldOption((String)quality.get("_value"), (String)quality.get("_identifier"));
            fieldOptionList.add(option);
        }

        field.setOptions(fieldOptionList);

        ArrayList<String> selected = new ArrayList<String>();
        String qualityString = null;

        if (event != null) {
            qualityString = event.quality.getString();
            selected.add(qualityString);
        }

        String qualityName = "";
        for (CameraFieldOption option : field.getOptions()) {
            if (option.getIdentifier().equalsIgnoreCase(qualityString)) {
                qualityName = option.getIdentifier();
                break;
            }
        }

        if (qualityName == null || qualityName.length() <= 0 || !(this.mounted)) {
            qualityName = this.getActivity().getString(R.string.Edge_Storage_NotAvailable);
        }

        View rowView = createRow(parent, field, selected, qualityName, QUALITY_CELL_TAG, true, null);
        return rowView;
    }

    /**
     * Builds the record mode row from field 2 of the first edge_storage section. A continuous
     * event selects only the continuous option; any other mode selects its triggers. Unmounted or
     * without an event, the row shows not-available with no selection. MOTION and ALARM get
     * localized titles in the selector.
     */
    private View createStorageRecordModeCell(LinearLayout parent, FenvotorEvent event) {
        Section section = (Section) this.cameraType.getSectionsForType("edge_storage").get(0);
        CameraField field = (CameraField) section.getFields().get(2);

        ArrayList<String> selected = new ArrayList<String>();

        String recordModeName = null;
        if (event != null) {
            recordModeName = event.record_mode.getString();

            //check if the recording option selected is continuous
            if (recordModeName.equalsIgnoreCase(FenvotorEvent.RecordMode_ENUM.RECORD_MODE_CONTINUOUS.getString())) {
                selected.add(FenvotorEvent.RecordMode_ENUM.RECORD_MODE_CONTINUOUS.getString());
            } else {
                if (event.media_triggers.size()==0) {
                    // Writes MOTION into the event itself, so this default becomes part of any
                    // later save.
                    event.media_triggers.add("MOTION");
                }
                for (String trigger : event.media_triggers) {
                    selected.add(trigger);
                }
            }
        }

        if (recordModeName == null || recordModeName.length() <= 0 || !(this.mounted)) {
            recordModeName = this.getActivity().getString(R.string.Edge_Storage_NotAvailable);
            selected.clear();
        }

        HashMap<String,String> optionsNames = new HashMap<String,String>();
        optionsNames.put("MOTION", this.getActivity().getString(R.string.Field_Option_record_mode_MOTION));
        optionsNames.put("ALARM", this.getActivity().getString(R.string.Field_Option_record_mode_ALARM));
        View rowView = createRow(parent, field, selected, recordModeName, RECORD_MODE_CELL_TAG, true, optionsNames);
        return rowView;
    }

    // Sample values for trying out the add-NAS form
    private EditTextArrayObjectList createTestAddNasData() {
        // Uses the same five tags and order as showAddNasDialog, each with a prefilled value.
        EditTextArrayObjectList list = new EditTextArrayObjectList();
        int color = Color.argb(255, 255, 255, 255);
        list.add(new EditTextArrayObject("Nas Name", "Test", "name", color));
        list.add(new EditTextArrayObject("Nas IP Address", "192.168.1.225", "host", color));
        list.add(new EditTextArrayObject("Share Name", "testshare", "share", color));
        list.add(new EditTextArrayObject("Nas User", "admin", "username", color));
        list.add(new EditTextArrayObject("Password", "PASSWORD_PLACEHOLDER", "password", color));
        return list;
    }

    /**
     * Builds the NAS row from field 3, with one option per device name when a list is present. The
     * mounted device's name is shown and selected. With no device, or when unmounted, the text
     * invites a selection if actions are allowed and reads not-available otherwise. Unlike the
     * other rows it opens while unmounted, which toggleMount relies on.
     */
    private View createDeviceCell(LinearLayout parent, ArrayList<NasDeviceListResponseItem> listOfSettings, NasDeviceListResponseItem selectedSetting) {
        Section section = (Section) this.cameraType.getSectionsForType("edge_storage").get(0);
        CameraField field = (CameraField) section.getFields().get(3);

        if (listOfSettings != null) {
            ArrayList<CameraFieldOption> fieldOptions = new ArrayList<CameraFieldOption>();

            for (NasDeviceListResponseItem setting : listOfSettings) {
                CameraFieldOption option = new CameraFieldOption(setting.getName(), setting.getName());
                fieldOptions.add(option);
            }

            field.setOptions(fieldOptions);
        }

        String name = null;
        if (selectedSetting != null) {
            name = selectedSetting.getName();
        }
        ArrayList<String> selected = new ArrayList<String>();
        if (name != null) {
            selected.add(name);
        }

        if (name == null || !mounted) {
            name = (isActionAllowed(false)) ? getString(R.string.Edge_Storage_SelectNAS) : getString(R.string.Edge_Storage_NotAvailable);
        }

        View rowView = createRow(parent, field, selected, name, NAS_CELL_TAG, false, null);
        return rowView;
    }

    /**
     * Sets selectedRowTag before starting the selector, because getStringSelectorOptionsMenu reads
     * it to choose the menu. It passes this fragment as listener and the tag, so picks reach
     * onStringSelectorClick; 5 and request code 1 are passed as given.
     */
    private void showOptions(CCFieldListViewWrapper wrapper, String tag, HashMap<String,String> overrideOptionTitles) {
       this.selectedRowTag = tag;
       Intent intent = new Intent(this.getActivity(), StringSelectorActivity.class);
       StringSelectorActivity.prepareIntent(this.getActivity(), intent, 5, wrapper, false, this, tag, overrideOptionTitles);

       this.getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Static helpers let the anonymous listeners and other callers reach private members; each
     * forwards its arguments unchanged.
     */
    public static String storageTypeOf(EdgeStorageFragment edgeStorageFragment) {
        return edgeStorageFragment.getStorageTypeString();
    }

    /**
     * status here is the action name, sent with no sub-action and with the loader enabled.
     */
    public static void runStorageCommand(EdgeStorageFragment edgeStorageFragment, String cameraHash, String storageTypeOf, String status, String s, String s1, int i) {
        edgeStorageFragment.executeEdgeStorageCommand(cameraHash,storageTypeOf,status, null, s, s1, i,true);
    }

    public static void showOptionsFor(EdgeStorageFragment edgeStorageFragment, CCFieldListViewWrapper fieldListViewWrapper, String rowTagFinal, HashMap<String,String> optionsNameFinal) {
        edgeStorageFragment.showOptions(fieldListViewWrapper,rowTagFinal, optionsNameFinal);
    }

    public static void refreshTableFor(EdgeStorageFragment edgeStorageFragment) {
        edgeStorageFragment.refreshTable();
    }

    public static void deleteNasFor(EdgeStorageFragment edgeStorageFragment, StringSelectorActivity activity, NasDeviceListResponseItem finalDevice_item) {
        edgeStorageFragment.deleteNas(activity,finalDevice_item);
    }

    public static void setNasAddDeleteStatus(EdgeStorageFragment edgeStorageFragment, int i) {
        edgeStorageFragment.nasAddDeleteStatus = i;
    }

    public static void refreshNasListFor(EdgeStorageFragment edgeStorageFragment) {
        edgeStorageFragment.refreshNasList();
    }

    public static void processAddNasFor(EdgeStorageFragment edgeStorageFragment, StringSelectorActivity activity, EditTextArrayObjectList extractedList) {
        edgeStorageFragment.processAddNasWithValues(activity,extractedList);
    }

    @Override
    public void onActionStart(Enums.CameraControlType cct, String string) {

    }

    /**
     * Two-step mount. When mounted, a switchMountedNas command carries only the device name, and
     * the device is parked in pendingMountNas. The following switchMount reply flips mounted to
     * false in handleMountStatus, which calls back here. That call sends a mount with the device
     * id and name and parks the device in pendingNasSelection until refreshNasList stores its id
     * as nas_id.
     */
    public final void mountNasDevice(final NasDeviceListResponseItem nasDevice) {
        String command = (mounted) ? "switchMountedNas" : "mount";
        if (mounted) {
            // switch directly
            executeEdgeStorageCommand(cameraHash, "nas", "init", command, null, nasDevice.getName(), 0, true);
            pendingMountNas = nasDevice;
        } else {
            // unmounted nothing to update
            executeEdgeStorageCommand(cameraHash, "nas", "init", command, nasDevice.getId(), nasDevice.getName(), 0, true);
            pendingMountNas = null;
            pendingNasSelection = nasDevice;
        }
    }

    /**
     * Failure handling depends on whether a selector operation is in flight. With a selector, a
     * pending delete hides its spinner with the reply's alert text or the generic failure text,
     * and the selector is released. Otherwise any pending NAS selection is dropped. A failed
     * status also stops probing and clears the probe results and both events. Each failure except
     * format marks the disk not connected and shows the reply's alert before the table is redrawn.
     */
    @Override
    public void onEdgeStorageFailedResponse(ResponseCode responseCode, HashMap<String,Object> statusDictionary, String command) {
        if (this.stringSelector != null) {
            String title = getResources().getString(R.string.Edge_Storage_operation_failed_title);
            String message = getResources().getString(R.string.Edge_Storage_operation_failed_message);
            // The reply's alert text replaces the generic text only when the dictionary carries
            // alert_Title.
            if (statusDictionary.containsKey("alert_Title")) {
                title = (String) statusDictionary.get("alert_Title");
                message = (String) statusDictionary.get("alert_Description");
            }
            if (this.nasToDelete != null) {
                this.stringSelector.setLoadingSpinnerVisibility(false, title, message);
                this.nasToDelete = null;
            }
            this.stringSelector = null;
        } else {
            this.pendingNasSelection = null;
            if (command == null || !command.equals("format")) {
                if (command != null && command.equals("status")) {
                    this.currentLocation = FenvotorEvent.StorageLocation.STORAGE_NONE;
                    this.storageQueue.clear();
                    this.connectedByLocation.clear();
                    updateActivityStatus();
                    this.mSDEvent = null;
                    this.mNasEvent = null;
                }
                this.diskStatusLabel.setText(String.format(getResources().getString(R.string.Edge_Storage_disk_status_format), getString(R.string.Edge_Storage_not_connected)));
                showStatusAlert(statusDictionary, true);
            }
            refreshTable();
        }
    }

    /**
     * Takes the new device list, removes itself as listener, and finds the mounted device by
     * matching each id against the stored nas_id ignoring case, refreshing the test button when
     * found. After an add or delete it sends the name list to the open selector and hides its
     * spinner. The selector reference is then dropped and the table redrawn.
     */
    @Override
    public void onNasDeviceListUpdate(final ArrayList<NasDeviceListResponseItem> nasDevicesArray) {
        Log.e("onNasDeviceListUpdate=>", "" + nasDevicesArray.size());

        if (this.userModel != null) {
            this.userModel.removeNasListener(this);
        }
        this.nasDevices = new ArrayList<>();

        this.nasDevices = nasDevicesArray;

        this.mountedNasDevice = null;
        String nasId = this.camera.getCameraSettings().getValueForKey("nas_id");

        for (NasDeviceListResponseItem curr : this.nasDevices) {
            if (curr.getId().equalsIgnoreCase(nasId)) {
                this.mountedNasDevice = curr;
                this.updateTestButtonNew();
                break;
            }
        }
        ArrayList<String> list;
        if (this.stringSelector != null) {


            if (nasAddDeleteStatus == 1001) {
                 list = new ArrayList<>();
                for (NasDeviceListResponseItem curr : nasDevicesArray) {
                    list.add(curr.getName());
                }

                this.stringSelector.updateStringList(list);
                this.stringSelector.setLoadingSpinnerVisibility(false, "Nas", "Successfully added Device : ");
                nasAddDeleteStatus = 0;
            } else  if (nasAddDeleteStatus == 1002) {
                list = new ArrayList<>();
                for (NasDeviceListResponseItem curr : nasDevicesArray) {
                    list.add(curr.getName());
                }

                this.stringSelector.updateStringList(list);
                this.stringSelector.setLoadingSpinnerVisibility(false, "Nas", "Successfully added Device : ");
                nasAddDeleteStatus = 0;
            }

        }

        this.stringSelector = null;

        refreshTable();
    }

    /**
     * Applies the same listener removal and nas_id matching to the item list, storing the match in
     * selectedNasItem for the test button and the delete command, then drops the selector
     * reference and redraws the table.
     */
    @Override
    public void onNasListUpdate(NasItemList nasItems) {

        if (this.userModel != null) {
            this.userModel.removeNasListener(this);
        }

        this.selectedNasItem = null;
        String nasId = this.camera.getCameraSettings().getValueForKey("nas_id");

        for (NasItem curr : nasItems) {
            if (curr.nasId.equalsIgnoreCase(nasId)) {
                this.selectedNasItem = curr;
                this.updateTestButton();
                break;
            }
        }

        StringSelectorActivity temp = this.stringSelector;
        this.stringSelector = null;
        this.refreshTable();
    }

    @Override
    public void onActionsRequested(Enums.CameraControlType cameraControlType, ArrayList<String> actions ,  HashMap<String,Object> parameters) {

    }

    @Override
    public void onRefreshRequested(Enums.CameraControlType cameraControlType, HashMap<String,Object> parameters){

    }

    /**
     * The add item opens an empty form; retries after failed validation pass the filled list back
     * in.
     */
    @Override
    public void onStringSelectorMenuButtonClick(StringSelectorActivity activity, int menuID) {
        if (menuID == R.id.action_add_nas) {
            showAddNasDialog(activity, new EditTextArrayObjectList());
        }
    }

    @Override
    public void onTestActionFailed(Enums.CameraControlType cameraControlType, HashMap<String,Object> userInfo){

    }

    @Override
    public void onTestActionSuccess(Enums.CameraControlType cameraControlType, HashMap<String,Object> userInfo){

    }

    @Override
    public void onValidationFailed(Enums.CameraControlType cameraControlType, String message) {}


    @Override
    public void onShowProgress(boolean showLoading, String message ){
    }

    @Override
    public void onShowDialog(int type, int okButtonClickCount){
    }

    @Override
    public void startActivityIntent(Class clsActvity, Bundle bundle){

    }

    @Override
    public void startQRCodeReader(Enums.CameraControlType type, String action) {

    }

    /**
     * Lifecycle functions
     */

    public EdgeStorageFragment() {
    }

    /**
     * Inflates the screen only when onCreate succeeded and wires its controls. Format opens a
     * file-system choice, mount toggles the mount, the SD and NAS buttons switch location, test
     * runs the test command for the selected NAS item, and the switch enables recording for the
     * current event. The disk status shows a processing text until the first reply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CCAndroidLog.d(this.getActivity(), TAG,"onCreateView");

        if (!this.isCreated) {
            return null;
        }

        final View view = inflater.inflate(R.layout.activity_edge_storage, container, false);

        this.diskStatusLabel =  (CCTextView) view.findViewById(R.id.disk_status_label);
        this.diskUsageProgressBar =  (ProgressBar) view.findViewById(R.id.redundant_disk_status_progress_bar);
        this.diskUsageLabel =  (CCTextView) view.findViewById(R.id.redundant_disk_usage_label);

        this.formatButton =  (CCButton) view.findViewById(R.id.sd_card_format_button);
        if (formatButton != null) {
            formatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Example: with two file systems offered, a two-item single-choice list
                    // appears and tapping one formats with it at once; with none offered, it
                    // formats with null.
                    if (supportedFileSystems == null || supportedFileSystems.size() == 0) {
                        selectedFormat(null);
                        return;
                    }

                    finishLoading();

                    final String[] fileSystems = new String[supportedFileSystems.size()];

                    for (int i=0;i < supportedFileSystems.size();i++) {
                        fileSystems[i] = supportedFileSystems.get(i);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    AlertDialog alertDialog = builder.setTitle(getResources().getString(R.string.Edge_Storage_select_file_system_title))
                            .setSingleChoiceItems(fileSystems, -1, new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialogInterface, int selectedIndex) {
                                    selectedFormat(fileSystems[selectedIndex]);
                                    dialogInterface.dismiss();
                                }
                            }).create();

                    alertDialog.show();
                }
            });
        }

        this.mountButton =  (CCButton) view.findViewById(R.id.sd_card_unmount_button);
        if (this.mountButton != null) {
            this.mountButton.setText("Mount");
            mountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleMount();
                }
            });
        }

        this.sdCardButton = (CCButton) view.findViewById(R.id.sdcardButton);
        this.sdCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStorageLocation(FenvotorEvent.StorageLocation.STORAGE_SD, true);
            }
        });

        this.nasButton = (CCButton) view.findViewById(R.id.nasButton);
        this.nasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStorageLocation(FenvotorEvent.StorageLocation.STORAGE_NAS, true);
            }
        });

        sdCardButton.setSelected(true);
        nasButton.setSelected(false);

        this.testButton = (CCButton)view.findViewById(R.id.nas_test_button);
        this.testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedNasItem != null) {
                    runStorageCommand(EdgeStorageFragment.this, cameraHash, storageTypeOf(EdgeStorageFragment.this),"test",selectedNasItem.nasHash,selectedNasItem.name, 0);
                }
            }
        });

        this.recordingSwitch = (CCFieldSwitch) view.findViewById(R.id.edge_storage_recording_switch);
        if (recordingSwitch != null) {
            recordingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setRecordingEnabled(isChecked);
                }
            });
        }

        this.settingsTable = (LinearLayout) view.findViewById(R.id.storage_settings_table);
        this.getActivity().setTitle(this.getResources().getString(R.string.title_camera_edge_storage));
        this.updateStorageButtons();
        this.updateDiskSpaceLabel(null);

        this.diskStatusLabel.setText(String.format(this.getResources().getString(R.string.Edge_Storage_disk_status_processing)));
        Camera cam = this.camera;
        if (cam != null) {

            EdgeStorageCapabilities capabilities = camera.getEdgeStorageCapabilities();
            if (capabilities != null) {
               // NAS-only cameras show the NAS button selected from the start.
               if (!capabilities.sdCardSupported && capabilities.nasSupported) {
                    this.nasButton.setSelected(true);
                }
            }

        }
        return view;
    }

    /**
     * Releases any selector spinner and empties the row listeners; onResume rebuilds the listeners
     * through refreshTable.
     */
    @Override
    public void onPause() {
        CCAndroidLog.d(this.getActivity(), TAG,"onPause");
        super.onPause();

        if (this.stringSelector != null) {
            this.stringSelector.setLoadingSpinnerVisibility(false, null, null);
            this.stringSelector = null;
        }

        this.clickListeners.clear();
    }

    @Override
    public void onResume() {
        CCAndroidLog.d(this.getActivity(), TAG,"onResume");
        super.onResume();

        // The edge storage listener is added each time the fragment resumes. It stays while the
        // NAS selector covers the fragment, whose commands it answers, and goes in onDestroy.
        if (this.cameraModel != null) {
            this.cameraModel.addEdgeStorageListener(this);
        }

        this.refreshTable();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cameraModel != null) {
            this.cameraModel.removeEdgeStorageListener(this);
        }
    }


    /**
     * Applies the switch to the SD event when SD is selected and has one, otherwise to the NAS
     * event.
     */
    public final void setRecordingEnabled(boolean enabled) {
        FenvotorEvent event = (storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD && mSDEvent != null) ? mSDEvent : mNasEvent;
        if (event != null) {
            event.enabled = enabled;
        }

    }

    /**
     * An unmounted NAS can only be mounted by choosing a device, so this runs the NAS row's click
     * listener, which opens the device selector if actions are allowed. Otherwise it sends mount
     * or unmount for the current type, passing the type string as the second argument.
     */
    public final void toggleMount() {
        if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS && !mounted) {
            if (this.clickListeners.containsKey(NAS_CELL_TAG)) {
                this.clickListeners.get(NAS_CELL_TAG).onClick(null);
            }
        } else {
            String command = mounted ? "unmount" : "mount";
            executeEdgeStorageCommand(cameraHash,(storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) ? "nas" : "sd","init",command, null, (storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) ? "nas" : "sd", 0,true);
        }
    }

    /**
     * Advances the probe: pops the next queued location into currentLocation and requests its
     * status without changing the selection. Once the queue is empty and the camera model is idle,
     * currentLocation is STORAGE_NONE and a status is requested for the selected location, which
     * updateViews then handles in full. Example: with [SD, NAS] queued, the SD and NAS replies are
     * only recorded, and a third status for SD refreshes the screen.
     */
    public final void processNextStorageLocation() {
        FenvotorEvent.StorageLocation none = FenvotorEvent.StorageLocation.STORAGE_NONE;
        FenvotorEvent.StorageLocation nextLocation = (this.storageQueue.isEmpty()) ? none : (FenvotorEvent.StorageLocation)this.storageQueue.remove();
        this.currentLocation = nextLocation;
        if (nextLocation != none) {
            this.selectStorageLocation(nextLocation, false);
        } else if (!this.cameraModel.isBusy()) {
            if (storageLocation == none) {
              return;
            }
            this.diskStatusLabel.setText(String.format(this.getResources().getString(R.string.Edge_Storage_disk_status_processing)));
            this.selectStorageLocation(this.storageLocation, false);
        }
    }

    /**
     * With init false, only the status command is sent, as probing needs. With init true, a repeat
     * of the current location is ignored. Otherwise the buttons show the new choice,
     * storageLocation changes, and the table and buttons are redrawn with actions disabled until
     * the status reply enables them. STORAGE_NONE sends nothing.
     */
    public final void selectStorageLocation(FenvotorEvent.StorageLocation location, boolean init) {
        if ((this.storageLocation == location) && init) {
            return;
        }

        switch (location) {
            case STORAGE_SD:
                if (init) {
                    this.sdCardButton.setSelected(true);
                    this.nasButton.setSelected(false);
                }
                this.executeEdgeStorageCommand(this.cameraHash, "sd","status", null, null, null, 0 , true);
                break;
            case STORAGE_NAS:
                if (init) {
                    this.sdCardButton.setSelected(false);
                    this.nasButton.setSelected(true);
                }
                this.executeEdgeStorageCommand(this.cameraHash, "nas", "status", null, null, null, 0 , true);
                break;
            default:
                break;
        }

        if (init) {
            this.storageLocation = location;

            this.refreshTable();
            this.updateStorageButtons();
            this.formatButton.setEnabled(false);
            this.recordingSwitch.setEnabled(false);
            this.testButton.setEnabled(false);
            this.mountButton.setEnabled(false);
        }
    }

    /**
     * Shows each action button only when the selected location's init actions support it, and the
     * test button only for NAS. A location button is hidden when its location is unsupported or
     * the selected location has no init actions. Format, mount and the switch start disabled.
     */
    public final void updateStorageButtons() {
        EdgeStorageInitActions actions = (this.storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) ? this.camera.getCameraSettings().edgeStorageCapabilities.sdInitActions :
                                                                                           this.camera.getCameraSettings().edgeStorageCapabilities.nasInitActions;

        this.testButton.setVisibility((actions != null && actions.testSupported && this.storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) ? View.VISIBLE : View.INVISIBLE);
        this.formatButton.setVisibility((actions != null && actions.formatSupported) ? View.VISIBLE : View.INVISIBLE);
        this.formatButton.setEnabled(false);
        this.mountButton.setVisibility((actions != null && actions.mountSupported) ? View.VISIBLE : View.INVISIBLE);
        this.mountButton.setEnabled(false);
        this.recordingSwitch.setEnabled(false);
        this.sdCardButton.setVisibility(((actions == null) || !camera.getCameraSettings().edgeStorageCapabilities.sdCardSupported) ? View.GONE : View.VISIBLE);
        this.nasButton.setVisibility(((actions == null) || !camera.getCameraSettings().edgeStorageCapabilities.nasSupported) ? View.GONE : View.VISIBLE);
    }

    /**
     * Test button for the device list path: visible when the NAS button is selected and test is
     * supported, and enabled only with a connected, mounted disk, a mounted device and allowed
     * actions.
     */
    private void updateTestButtonNew(){
        boolean isTestSupported = this.camera.getCameraSettings().edgeStorageCapabilities.nasInitActions.testSupported;
        this.testButton.setVisibility(this.nasButton.isSelected() && isTestSupported ? View.VISIBLE : View.INVISIBLE);
        if (this.testButton.getVisibility() == View.VISIBLE ) {
            this.testButton.setEnabled((connected && mounted && this.mountedNasDevice != null && isActionAllowed(false)));
        }
    }


     /**
      * Same rule as updateTestButtonNew, but requires selectedNasItem, whose hash and name the
      * test command sends.
      */
     private void updateTestButton() {
        boolean isTestSupported = this.camera.getCameraSettings().edgeStorageCapabilities.nasInitActions.testSupported;
        this.testButton.setVisibility(this.nasButton.isSelected() && isTestSupported ? View.VISIBLE : View.INVISIBLE);

        if (this.testButton.getVisibility() == View.VISIBLE ) {
            this.testButton.setEnabled((connected && mounted && this.selectedNasItem != null && isActionAllowed(false)));
        }
    }


    /**
     * Order matters: the per-control updates run first, and then the enabled states are
     * overwritten from isActionAllowed. Format, the switch and test follow isActionAllowed(true),
     * which also needs a mounted disk, and mount follows isActionAllowed(false).
     */
    private void updateDeviceButtonsAndLabels(HashMap<String,Object> statusDictionary) {

        updateDiskStatusLabel();
        updateDiskSpaceLabel(statusDictionary);
        updateFormatButton(statusDictionary);
        updateTestButton();
        updateMountButton();

        if (isActionAllowed(true)) {

            this.formatButton.setEnabled(true);
            this.recordingSwitch.setEnabled(true);
            this.testButton.setEnabled(true);

        } else {
            this.formatButton.setEnabled(false);
            this.recordingSwitch.setEnabled(false);
            this.testButton.setEnabled(false);
        }


        if (isActionAllowed(false)) {

            this.mountButton.setEnabled(true);

        } else {

            this.mountButton.setEnabled(false);
        }
    }

    /**
     * Applies the same enable rule as the end of updateDeviceButtonsAndLabels, after the NAS list
     * refresh has been requested.
     */
    private void updateEdgeStorageRecordingSwitch() {
        if (isActionAllowed(true)) {
            this.formatButton.setEnabled(true);
            this.recordingSwitch.setEnabled(true);
            this.testButton.setEnabled(true);
        } else {
            this.formatButton.setEnabled(false);
            this.recordingSwitch.setEnabled(false);
            this.testButton.setEnabled(false);
        }

        if (isActionAllowed(false)) {
            this.mountButton.setEnabled(true);
        } else {
            this.mountButton.setEnabled(false);
        }
    }

    /**
     * The file system list is replaced by the supportedFs entry whenever a dictionary is passed,
     * even when that entry is absent.
     */
    private void updateFormatButton(HashMap<String,Object> statusDictionary) {
        EdgeStorageInitActions actions = (this.storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) ? this.camera.getCameraSettings().edgeStorageCapabilities.sdInitActions : this.camera.getCameraSettings().edgeStorageCapabilities.nasInitActions;
        boolean isFormatSupported = actions.formatSupported;

        if (this.supportedFileSystems == null) {
            this.supportedFileSystems = new ArrayList<>();
        }

        if (statusDictionary != null) {
            this.supportedFileSystems = (ArrayList<String>) CCObjectUtil.uncheckedCast(statusDictionary.get("supportedFs"));
        }

        this.formatButton.setVisibility(isFormatSupported ? View.VISIBLE : View.INVISIBLE);

        if (mounted) {
            this.formatButton.setEnabled(true);
        } else {
            this.formatButton.setEnabled(false);
        }
    }

    /**
     * Relabels the mount button and shows it only when the selected location's init actions
     * support mounting.
     */
    private void updateMountButton() {
        if (this.mountButton != null) {
            this.mountButton.setText((mounted) ? "Unmount" : "Mount");
        }

        EdgeStorageInitActions actions = (this.storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) ? this.camera.getCameraSettings().edgeStorageCapabilities.sdInitActions : this.camera.getCameraSettings().edgeStorageCapabilities.nasInitActions;

        this.mountButton.setVisibility(actions.mountSupported ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Example: with storageLocation NONE, actions are allowed even without events; SD without
     * mSDEvent blocks them; NAS with mNasEvent, not formatting and unmounted passes for
     * allowFormat false but fails for true.
     */
    public final boolean isActionAllowed(boolean allowFormat) {
        // Only a selected location without its event blocks actions
        boolean validEvent = (storageLocation == FenvotorEvent.StorageLocation.STORAGE_SD) ? (mSDEvent != null) : !(storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS && mNasEvent == null);

        boolean valid = (validEvent && !formatting);
        if (valid && allowFormat) {
            valid = mounted;
        }
        return valid;
    }

    /**
     * The spinner stays up while the camera model reports busy, so a later reply closes it; the
     * action bar's second flag tells whether any location has a probe result.
     */
    public final void finishLoading() {
        if (!this.cameraModel.isBusy()) {
            CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
                @Override
                public void run () {
                    hideRefreshSpinner(getActivity().getString(R.string.label_complete),null);
                    EdgeStorageActivity activity = (EdgeStorageActivity) getActivity();
                    activity.stopRefreshAnimation();
                    activity.updateActionBarButtons(true, connectedByLocation.size() > 0);
                }
            });
        }
    }

    /**
     * When mounted, converts used, free and capacity bytes to gigabytes, treating missing entries
     * as 0, then clamps used and free to the range 0 to capacity. The bar shows the used fraction:
     * 8 used of 32 gigabytes gives 0.25, so a bar whose max is 100 is set to 25. Zero capacity
     * sets it to 0.
     */
    private void updateDiskSpaceLabel(HashMap<String,Object> statusDictionary) {

        if (this.mounted && statusDictionary != null) {
            this.usedGigabytes = (statusDictionary.get("usedBytes") == null) ? 0: Double.valueOf((String)statusDictionary.get("usedBytes"))/BYTE_TO_GIGABYTE_DENOMINATOR;
            this.freeGigabytes = (statusDictionary.get("freeBytes") == null) ? 0: Double.valueOf((String)statusDictionary.get("freeBytes"))/BYTE_TO_GIGABYTE_DENOMINATOR;
            this.capacityGigabytes =  (statusDictionary.get("capacityBytes") == null) ? 0: Double.valueOf((String)statusDictionary.get("capacityBytes"))/BYTE_TO_GIGABYTE_DENOMINATOR;

        } else {
            this.usedGigabytes =  0;
            this.freeGigabytes =  0;
            this.capacityGigabytes =  0;
        }

        this.capacityGigabytes = Math.max(this.capacityGigabytes, 0);
        this.usedGigabytes = Math.min(this.capacityGigabytes, Math.max(this.usedGigabytes, 0));
        this.freeGigabytes = Math.min(this.capacityGigabytes, Math.max(this.freeGigabytes, 0));

        double unusedPercentage = (this.capacityGigabytes > 0) ? this.usedGigabytes / this.capacityGigabytes : 0;
        if ( this.diskUsageLabel != null ) {
            this.diskUsageLabel.setText(String.format(this.getResources().getString(R.string.Edge_Storage_available_disk_space), (float)this.freeGigabytes, (float)this.capacityGigabytes));
        }

        if ( this.diskUsageProgressBar != null ) {
            int remain = (int)(unusedPercentage * this.diskUsageProgressBar.getMax());
            this.diskUsageProgressBar.setProgress(remain);
        }

    }

    /**
     * Picks the status word by priority: no disk, unmounted, formatting, needs formatting, then
     * ready, and wraps it in the disk status format.
     */
    private void updateDiskStatusLabel() {
        String statusCommand = "";

        if (!connected) {
            statusCommand = getResources().getString(R.string.Edge_Storage_no_disk);
        } else if (!mounted) {
            statusCommand = getResources().getString(R.string.Edge_Storage_unmounted);
        } else if (formatting) {
            statusCommand = getResources().getString(R.string.Edge_Storage_formatting);
        } else if (needsFormatting) {
            statusCommand = getResources().getString(R.string.Edge_Storage_needs_formatting);
        } else {
            statusCommand = getResources().getString(R.string.Edge_Storage_ready);
        }

        this.diskStatusLabel.setText(String.format(this.getResources().getString(R.string.Edge_Storage_disk_status_format), statusCommand));
    }


    /**
     * Shows the reply's alert when it has one, except for replies marked connected false before
     * any storage switch. With confirm set, the spinner is closed first if the model is idle.
     */
    public final void showStatusAlert(HashMap<String,Object> statusDictionary, boolean confirm) {
        if (statusDictionary.containsKey("alert_Title")) {
            String title = (String) statusDictionary.get("alert_Title");
            String description = (String) statusDictionary.get("alert_Description");

            if (switchedStorage || !statusDictionary.containsKey("connected") || !statusDictionary.get("connected").equals("false")) {
                if (confirm) {
                    finishLoading();
                }
                showAlertDialog(title, description, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

    /**
     * Handles a mount change reply by inverting mounted rather than reading it, and forgets the
     * mounted device. A parked switch target is mounted next. Otherwise, an unmount on NAS clears
     * nas_id, and a status request at priority 1 with the loader is scheduled on the UI thread
     * with a 5000 delay argument.
     */
    public final void handleMountStatus(HashMap<String,Object> statusDictionary ) {
        showStatusAlert(statusDictionary, false);
        // The scheduled status reply later sets mounted from the disk's reported state in
        // updateDeviceStateFromStatus.
        mounted = !mounted;
        this.mountedNasDevice = null;

        if (this.pendingMountNas != null) {
            NasDeviceListResponseItem cell = this.pendingMountNas;
            mountNasDevice(cell);

        } else {
            if (storageLocation == FenvotorEvent.StorageLocation.STORAGE_NAS) {
                if (!mounted) {
                    this.camera.getCameraSettings().updateWithAttribute("nas_id",null);
                    this.cameraControlModel.setCameraValue("nas_id", null);
                    this.mountedNasDevice = null;
                }
            }

            CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
                @Override
                public void run() {
                    runStorageCommand(EdgeStorageFragment.this, cameraHash, storageTypeOf(EdgeStorageFragment.this), "status", null, null, 1);
                }
            }, 5000);
        }

    }

    /**
     * Tells the action bar whether any location has a probe result, passing null for its first
     * flag.
     */
    public final void updateActivityStatus() {
        EdgeStorageActivity activity = (EdgeStorageActivity) this.getActivity();
        if (activity != null) {
            activity.updateActionBarButtons(null,connectedByLocation.size() > 0);
        }
    }

    /**
     * Reads the string flags mounted, connected, formatting and needsFormatting, with a missing
     * key meaning false, and records the connection for the selected location. diskTypeChecked
     * becomes true on the first connected reply and stays so.
     */
    private void updateDeviceStateFromStatus(HashMap<String,Object> statusDictionary) {

        mounted = (statusDictionary.containsKey("mounted") && Boolean.parseBoolean((String)statusDictionary.get("mounted")));
        connected = (statusDictionary.containsKey("connected") && Boolean.parseBoolean((String)statusDictionary.get("connected")));
        connectedByLocation.put(this.storageLocation, connected);

        updateActivityStatus();

        diskTypeChecked = diskTypeChecked || connected;
        formatting = (statusDictionary.containsKey("formatting") && Boolean.parseBoolean((String)statusDictionary.get("formatting")));
        needsFormatting = (statusDictionary.containsKey("needsFormatting") && Boolean.parseBoolean((String)statusDictionary.get("needsFormatting")));
        boolean temp = (statusDictionary.containsKey("configured")) ? Boolean.parseBoolean((String)statusDictionary.get("configured")) : false;

    }


}
