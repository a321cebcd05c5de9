/*
 * Holds the app's camera list and runs the camera requests: loading, editing, deleting, starting,
 * PTZ moves, wireless setup, motion areas, edge storage and IP lookup. Each request method starts
 * an AsyncTask on the thread pool and hands it this model. The task is kept in a field, so a newer
 * request of the same kind cancels the one still running. The process...Response methods take the
 * typed responses, update the camera list or the busy flags, and pass the result to the matching
 * HashSet of listeners. For auth failure or required upgrade, most of them empty the cameras and
 * call model.invokeAuthenticationFailureListeners. Per-camera properties are fetched with Retrofit
 * calls whose callbacks write straight into that camera's CameraSettings.
 */
package com.fenvotor.android.model.camera;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.controller.activity.camera.AddCameraBaseFragment;
import com.fenvotor.android.controller.activity.timeline.TimelineStateManager;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.AddCameraFromScan;
import com.fenvotor.android.data.camera.DeleteAllMediaCameraDataResponse;
import com.fenvotor.android.data.camera.DeleteAllMediaCameraDataTask;
import com.fenvotor.android.data.camera.DeleteCameraDataResponse;
import com.fenvotor.android.data.camera.DeleteCameraDataTask;
import com.fenvotor.android.data.camera.EdgeStorageDataResponse;
import com.fenvotor.android.data.camera.EdgeStorageDataTask;
import com.fenvotor.android.data.camera.GetCameraDataResponse;
import com.fenvotor.android.data.camera.GetCameraDataTask;
import com.fenvotor.android.data.camera.ModifyCameraDataResponse;
import com.fenvotor.android.data.camera.ModifyCameraDataTask;
import com.fenvotor.android.data.camera.PTZDataResponse;
import com.fenvotor.android.data.camera.PTZDataTask;
import com.fenvotor.android.data.camera.RetrieveIPAddressDataResponse;
import com.fenvotor.android.data.camera.RetrieveIPAddressDataTask;
import com.fenvotor.android.data.camera.SetCameraDataResponse;
import com.fenvotor.android.data.camera.SetCameraDataTask;
import com.fenvotor.android.data.camera.SetMotionDetectionAreasDataResponse;
import com.fenvotor.android.data.camera.SetMotionDetectionAreasDataTask;
import com.fenvotor.android.data.camera.SetPTZHomeTask;
import com.fenvotor.android.data.camera.SetPTZHomeTaskResponse;
import com.fenvotor.android.data.camera.StartCameraResponse;
import com.fenvotor.android.data.camera.StartCameraTask;
import com.fenvotor.android.data.camera.UpdateCamerasDataResponse;
import com.fenvotor.android.data.camera.UpdateCamerasDataTask;
import com.fenvotor.android.data.camera.wireless.ListCameraWirelessDataResponse;
import com.fenvotor.android.data.camera.wireless.ListCameraWirelessDataTask;
import com.fenvotor.android.data.camera.wireless.RetrieveCameraWirelessDataResponse;
import com.fenvotor.android.data.camera.wireless.RetrieveCameraWirelessDataTask;
import com.fenvotor.android.data.camera.wireless.ScanCameraWirelessDataTask;
import com.fenvotor.android.data.camera.wireless.SetCameraWirelessDataResponse;
import com.fenvotor.android.data.camera.wireless.SetCameraWirelessDataTask;
import com.fenvotor.android.data.schedule.ScheduleViewModel;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.wireless.WirelessNetwork;
import com.fenvotor.android.model.camera.wireless.WirelessNetworkList;
import com.fenvotor.android.model.media.FenvotorEvent;
import com.fenvotor.android.retrofit.RetrofitClient;
import com.fenvotor.android.utilities.CCLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraModel {

    /**
     * Log tag passed to CCAndroidLog.d and Log.e calls in this class; several Retrofit callbacks
     * log under their own literal tags instead.
     */
    private static final String TAG = "CameraModel";

    /**
     * Fired by invokeUpdateListeners only after camerasByLabel has been rebuilt, so a listener
     * that reads getCamerasByLabel sees groups that match the current cameraList.
     */
    public interface CameraModelUpdateListener { void onCameraModelUpdate(); }
    /**
     * Action listeners live in two separate sets, one for ADD and one for EDIT. The control type
     * given at registration picks the set, and any other type registers nothing. The map passed to
     * both callbacks is the response data of the modify action; on failure it may be null.
     */
    public interface CameraModelActionListener { void onActionSuccess(Enums.CameraControlType cameraControlType, String action, HashMap<String, Object> object); void onActionFailed(Enums.CameraControlType cameraControlType, ResponseCode responseCode, String action, HashMap<String, Object> object);}
    public interface CameraModelErrorListener { void onCameraModelError(ResponseCode responseCode); }
    public interface CameraModelDeleteListener { void onCameraDeleted(ResponseCode responseCode); }
    /**
     * cameraHash is the hash carried by the delete-all-media response. The callback fires on
     * failure as well as on success, after the media model has dropped that camera's media.
     */
    public interface CameraDeleteAllMediaListener { void onCameraDeleteAllMedia(ResponseCode responseCode, String cameraHash);}
    public interface CameraStartListener { void onCameraStart(Camera camera, ResponseCode responseCode); }
    /**
     * One listener type serves both direction moves and home setting. Both kinds of result are
     * delivered through the same sendPTZListeners set.
     */
    public interface CameraModelSendPTZListener { void onSendPTZResponse(ResponseCode responseCode, Enums.PTZDirection ptzDirection, String camera_hash); void onSetPTZHomeResponse(ResponseCode responseCode, String camera_hash); }
    /**
     * A scan result reaches onWirelessScanResponse either at once on scan failure, or after the
     * delayed list requests that follow a successful scan.
     */
    public interface CameraModelWirelessListener { void onWirelessSetResponse(ResponseCode response); void onWirelessRetrieveResponse(ResponseCode responseCode, WirelessNetwork wirelessNetwork); void onWirelessScanResponse(ResponseCode responseCode, WirelessNetworkList wirelessNetworkList); }
    public interface CameraModelMotionDetectionAreaListener { void onMotionDetectionAreasUpdated(ResponseCode responseCode, Camera camera); }
    /**
     * For status, mount switch and unmount-then-delete results, command is null. For the other
     * storage operations it is format, mount, unmount or null. Failure callbacks get the command
     * the task was run with.
     */
    public interface EdgeStorageListener { void onEdgeStorageResponse(ResponseCode responseCode, HashMap<String, Object> object, String command); void onEdgeStorageFailedResponse(ResponseCode responseCode, HashMap<String, Object> object, String command);}
    /**
     * The last argument of both callbacks carries the cameraHash value that
     * processRetrieveCameraIPResponse receives, despite its name.
     */
    public interface RetrieveCameraIPListener { void onRetrieveIPResponse(ResponseCode responseCode, String ipaddress, String cameraToken); void onRetrieveIPFailedResponse(ResponseCode responseCode,  String cameraToken);}

    /**
     * Matched case-sensitively with equals by isValidCameraAction; the list itself is not
     * consulted by executeAction.
     */
    private static final String[] validActions = {"add", "edit", "test", "testDefaultCredentials", "skip", "register", "connected", "reconfig", "obtainIPAddress", "doActivationCheck"};

    private Model model = null;
    private Context context = null;
    /**
     * Set by the SD and NAS Retrofit callbacks and read by handleCameraRecordMode. These two
     * objects are shared by all cameras. Each successful response replaces the object rather than
     * merging into it, so the last camera to answer wins.
     */
    public JSONObject sdStorageObject = new JSONObject();
    public JSONObject nasStorageObject = new JSONObject();
    /**
     * Replaced wholesale by updateModel(CameraList). A reference taken earlier from getCameraList
     * can therefore still point to the older list after a reload.
     */
    private CameraList cameraList = new CameraList();
    /**
     * Derived index, rebuilt from cameraList by updateCamerasByLabel. A camera with several labels
     * appears in the list of each of its labels.
     */
    private HashMap<String, CameraList> camerasByLabel = new HashMap<>();

    private GetCameraDataTask getCameraDataTask = null;
    private SetCameraDataTask setCameraDataTask = null;
    private StartCameraTask startCameraTask = null;
    private DeleteCameraDataTask deleteCameraDataTask = null;
    private ModifyCameraDataTask modifyCameraDataTask = null;
    private TimelineStateManager.OnCameraStartListener cameraStartListener = null;
    /**
     * Cleared at the end of every processModifyCameraDataResponse call, whatever the result, so
     * one saved map serves one response.
     */
    private HashMap<String, Object> editOutputMap; // When a camera edit task completes, this data is used to update the camera settings
    /**
     * executeAction sets this to 60 only for a connected action whose camera token matches the
     * wifi pattern. It is reset to 0 at the start of every executeAction call.
     */
    private long modifyCameraDataTaskRetryTimeoutIntervalInSeconds = 0; // Default, don't retry
    /**
     * Wall-clock milliseconds of the first attempt. Retries pass isNotRetry false, so the
     * 60-second window is counted from the first try rather than from each retry.
     */
    private long modifyCameraDataTaskStartTime = 0;
    /**
     * Text inserted into edge storage alert descriptions. Mount and unmount upper-case it, and it
     * is passed back unchanged on each retry.
     */
    private String alertString;

    private DeleteAllMediaCameraDataTask deleteAllMediaCameraDataTask = null;
    private ArrayList<AddCameraFromScan> addCameraFromScans = new ArrayList<AddCameraFromScan>();
    private UpdateCamerasDataTask updateCamerasDataTask = null;
    private ListCameraWirelessDataTask listWirelessDataTask = null;
    private RetrieveCameraWirelessDataTask retrieveWirelessDataTask = null;
    private ScanCameraWirelessDataTask scanWirelessDataTask = null;
    private SetCameraWirelessDataTask setWirelessDataTask = null;
    private EdgeStorageDataTask edgeStorageDataTask = null;
    private SetMotionDetectionAreasDataTask setMDAreaTask = null;
    private RetrieveIPAddressDataTask retrieveIPAddressDataTask = null;

    /**
     * One task slot per direction. ptzCamera starts a move only when the slot for that direction
     * is empty, so repeated presses are dropped until the slot is cleared.
     */
    private PTZDataTask sendPTZTaskUp = null;
    private PTZDataTask sendPTZTaskDown = null;
    private PTZDataTask sendPTZTaskLeft = null;
    private PTZDataTask sendPTZTaskRight = null;
    private PTZDataTask sendPTZTaskIn = null;
    private PTZDataTask sendPTZTaskOut = null;
    private PTZDataTask sendPTZTaskHome = null;
    /**
     * Separate slot for saving the home position. It is freed by processSetPTZHomeTaskResponse or
     * stopSetPTZHome.
     */
    private SetPTZHomeTask setPTZHomeTask = null;

    /**
     * A HashSet makes each listener registered at most once. Notification order across listeners
     * is unspecified.
     */
    private HashSet<CameraModelUpdateListener> listeners = new HashSet<CameraModelUpdateListener>();
    private HashSet<CameraModelActionListener> addActionListeners = new HashSet<CameraModelActionListener>();
    private HashSet<CameraModelActionListener> editActionListeners = new HashSet<CameraModelActionListener>();
    private HashSet<CameraModelErrorListener> errorListeners = new HashSet<CameraModelErrorListener>();
    private HashSet<CameraStartListener> startListeners = new HashSet<CameraStartListener>();
    private HashSet<CameraModelDeleteListener> deleteListeners = new HashSet<CameraModelDeleteListener>();
    private HashSet<CameraDeleteAllMediaListener>deleteAllMediaListeners = new HashSet<CameraDeleteAllMediaListener>();
    private HashSet<CameraModelSendPTZListener> sendPTZListeners = new HashSet<CameraModelSendPTZListener>();
    private HashSet<CameraModelWirelessListener> wirelessListeners = new HashSet<CameraModelWirelessListener>();
    private HashSet<CameraModelMotionDetectionAreaListener> mdAreaListeners = new HashSet<CameraModelMotionDetectionAreaListener>();
    private HashSet<EdgeStorageListener> edgeStorageListeners = new HashSet<EdgeStorageListener>();
    private HashSet<RetrieveCameraIPListener> retrieveCameraIPListeners = new HashSet<RetrieveCameraIPListener>();

    /**
     * isLoaded becomes true only after a successful camera load and goes back to false in clear().
     * isDeleting and isEditing feed isProcessingChange.
     */
    private boolean isLoaded = false;
    private boolean isDeleting = false;
    private boolean isEditing = false;
    private boolean isWirelessRetrieve = false;

    // Storage flags
    private boolean isQueryStatus = false;
    /**
     * Each storage flag is set by executeEdgeStorageCommand from the command and action, and
     * selects the branch that processEdgeStorageResponse takes. clearFlags resets all of them
     * together whenever storage listeners are invoked, and isBusy ORs them.
     */
    private boolean isFormattingSDCard = false;
    private boolean isSwitchingMountedNas = false;
    private boolean isUnmountingThenDeleting = false;
    private boolean isMountingDevice = false;
    private boolean isUnMountingDevice= false;
    private boolean isTestInProgress = false;
    private boolean addNasDeviceInProgess = false;
    private boolean removeNasDeviceInProgess = false;
    private boolean isTogglingRedundantStorage = false;
    /**
     * When true, success and status results carry no alert_Title or alert_Description; failure
     * results still get both.
     */
    private boolean silent = false;

    /**
     * Counts list responses since the last successful scan. processScanCameraWirelessDataResponse
     * resets it to 0, and each list response increments it, which limits empty-list re-requests to
     * five responses per scan.
     */
    private Integer wirelessListCallCount = 0;
    /**
     * Handler carrying the pending delayed list request (what = 1). cancelHandler removes that
     * message and drops the reference.
     */
    private GetWirelessListHandler handler = null;

    private CameraModel() { }

    /**
     * The model is used for refreshes, auth failure fan-out and the media model. The context
     * serves logging, string resources, toasts and the Retrofit auth header.
     */
    public CameraModel(Model m, Context c) {
        this();
        model = m;
        context = c;
    }

    //------------------------------------------------------------------------
    // Public access
    //------------------------------------------------------------------------

    public CameraList getCameraList() { return cameraList; }

    /**
     * Returns a shallow copy of the map. The keys are copied, but each CameraList value is the
     * model's own, so sortCameras reorders the model's label lists in place. Adding or removing
     * keys in the result does not touch the model.
     */
    public HashMap<String, CameraList> getCamerasByLabel() {

        HashMap<String, CameraList> camerasByLabelCopy = new HashMap<>(camerasByLabel);

        Iterator<Map.Entry<String,CameraList>> entries = camerasByLabelCopy.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<String,CameraList> entry = entries.next();
            CameraList val = entry.getValue();
            val.sortCameras();
        }

        return camerasByLabelCopy;
    }

    /**
     * Linear search by hash in which cameras with a null hash are skipped. A null argument
     * therefore finds nothing and returns null, and when two cameras share a hash the first one in
     * list order wins.
     */
    @Nullable
    public Camera getCameraForHash(String hash) {
        Iterator<Camera> iter = cameraList.iterator();
        while (iter.hasNext()) {
            Camera c = iter.next();
            if (c.getCameraSettings().getHash() != null && c.getCameraSettings().getHash().equals(hash)){
                return c;
            }
        }
        return null;
    }

    public Context getContext() { return context; }
    public boolean isCameraDataLoaded() { return isLoaded; }
    /**
     * True while an edit, a list update or a delete is outstanding. The matching response handlers
     * and clear() reset the flags.
     */
    public boolean isProcessingChange() { return isEditing || isDeleting; }
    public boolean isWirelessRetrieving() { return isWirelessRetrieve; }

    /**
     * Cancels only the list task and drops the field so the next getWirelessList starts fresh. A
     * delayed list message already queued in handler is not affected.
     */
    private void cancelWirelessList() {
        if (listWirelessDataTask != null) {
            listWirelessDataTask.cancel(true);
            listWirelessDataTask = null;
        }
    }

    /**
     * Resets every storage flag except silent. It runs before each storage listener fan-out, so
     * isBusy is already false when listeners are called.
     */
    private void clearFlags(){
        isQueryStatus = false;
        isFormattingSDCard = false;
        isSwitchingMountedNas = false;
        isUnmountingThenDeleting = false;
        isTogglingRedundantStorage = false;
        addNasDeviceInProgess = false;
        removeNasDeviceInProgess = false;
        isTestInProgress = false;
        isMountingDevice = false;
        isUnMountingDevice = false;
    }

    /**
     * Registration is idempotent, so a listener added twice is still notified once; the other add
     * and remove methods follow the same pattern.
     */
    public void addCameraDeleteAllMediaListener(CameraModel.CameraDeleteAllMediaListener listener) {
        if (!deleteAllMediaListeners.contains(listener))
            deleteAllMediaListeners.add(listener);
    }

    /**
     * A listener that wants both add and edit results must register once for each control type.
     */
    public void addCameraModelActionListener(Enums.CameraControlType cameraControlType ,CameraModelActionListener listener) {
        if (cameraControlType == Enums.CameraControlType.ADD && !addActionListeners.contains(listener))
            addActionListeners.add(listener);
        else if (cameraControlType == Enums.CameraControlType.EDIT && !editActionListeners.contains(listener))
            editActionListeners.add(listener);
    }

    /**
     * When a schedule hash is given, the camera is first added to that schedule. Then the
     * capability, token, motion area, SD, NAS, record mode and event schedule requests are started
     * together. Their callbacks write into the camera's settings, and into the shared SD and NAS
     * objects, as each one returns.
     */
    public void addCameraToCameraList(String scheduleHash, final Camera camera, final AddCameraBaseFragment.AddCameraCallBack callBack) {
        ScheduleViewModel scheduleViewModel = new ScheduleViewModel(Model.getInstance().getScheduleModel());
        Log.e(TAG, " =>Schedule_hash " + scheduleHash);
        if (scheduleHash != null) {
            ArrayList<Camera> cameras = new ArrayList<>();
            cameras.add(camera);
            scheduleViewModel.updateCameraList(scheduleHash, cameras, new ArrayList<>());
        }
        // handleCameraRecordMode, reached through getCameraRecordModel, reads sdStorageObject and
        // nasStorageObject, which the SD and NAS callbacks replace.
        getCameraCapability(camera);
        getCameraToken(camera);
        getMdAreas(camera);
        getCameraRecordingWithSd(camera);
        getCameraRecordingWithNas(camera);
        getCameraRecordModel(camera);
        scheduleViewModel.getEventScheduleForCamera(camera);
        // Give the property requests time to complete before adding the camera
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cameraList.add(camera);
                callBack.onRetrieveCameraProperty();
            }
        }, 2000L);
    }

    public void addDeleteListener(CameraModel.CameraModelDeleteListener listener) {
        if (!deleteListeners.contains(listener))
            deleteListeners.add(listener);
    }

    public void addEdgeStorageListener(EdgeStorageListener listener) {
        if (!edgeStorageListeners.contains(listener))
            edgeStorageListeners.add(listener);
    }

    public void addErrorListener(CameraModel.CameraModelErrorListener listener) {
        if (!errorListeners.contains(listener))
            errorListeners.add(listener);
    }

    public void addMotionDetectionAreaListener(CameraModel.CameraModelMotionDetectionAreaListener listener) {
        if (!mdAreaListeners.contains(listener))
            mdAreaListeners.add(listener);
    }

    public void addRetrieveCameraIPListener(RetrieveCameraIPListener listener) {
        if (!retrieveCameraIPListeners.contains(listener))
            retrieveCameraIPListeners.add(listener);
    }

    public void addSendPTZListener(CameraModel.CameraModelSendPTZListener listener) {
        if (!sendPTZListeners.contains(listener))
            sendPTZListeners.add(listener);
    }

    public void addStartListener(CameraModel.CameraStartListener listener) {
        if (!startListeners.contains(listener))
            startListeners.add(listener);
    }

    public void addUpdateListener(CameraModel.CameraModelUpdateListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void addWirelessListener(CameraModelWirelessListener listener) {
        if (!wirelessListeners.contains(listener))
            wirelessListeners.add(listener);
    }

    /**
     * Stops the running add or edit action and every pending scan-based add, then empties that
     * list. All other tasks keep running.
     */
    public void cancelActionExecution() {
        if (modifyCameraDataTask != null) {
            modifyCameraDataTask.cancel(true);
            modifyCameraDataTask = null;
        }
        Iterator iter = addCameraFromScans.iterator();
        while (iter.hasNext()) {
            AddCameraFromScan scan = (AddCameraFromScan)iter.next();
            scan.cancel(true);
        }
        addCameraFromScans.clear();
    }

    public void cancelEdgeStorageCommand() {
        if (edgeStorageDataTask != null) {
            edgeStorageDataTask.cancel(true);
            edgeStorageDataTask = null;
        }
    }

    /**
     * Removes only messages with what = 1, the code used for the delayed wireless list requests,
     * then forgets the handler.
     */
    public void cancelHandler(){
        if (handler != null) {
            handler.removeMessages(1); // Message.what
            handler = null;
        }
    }

    public void cancelStart() {
        CCAndroidLog.d(context, TAG, "Cancel start camera");
        if (startCameraTask != null) {
            startCameraTask.cancel(true);
            startCameraTask = null;
        }
    }

    public void cancelWirelessRetrieve() {
        if (retrieveWirelessDataTask != null) {
            retrieveWirelessDataTask.cancel(true);
            retrieveWirelessDataTask = null;
        }
    }

    /**
     * Also cancels the list task, since a successful scan leads into list requests. A list message
     * already queued in handler survives unless cancelHandler is called.
     */
    public void cancelWirelessScan() {
        if (scanWirelessDataTask != null) {
            scanWirelessDataTask.cancel(true);
            scanWirelessDataTask = null;
        }
        cancelWirelessList();
    }

    public void cancelWirelessSet() {
        if (setWirelessDataTask != null) {
            setWirelessDataTask.cancel(true);
            setWirelessDataTask = null;
        }
    }

    /**
     * Cancels the camera data tasks and empties the camera and label collections without telling
     * listeners. Wireless, PTZ, home, edge storage and IP tasks keep running, the storage flags
     * and listener sets stay as they are, and the loaded, deleting, editing and wireless flags
     * return to false.
     */
    public void clear() {
        if (modifyCameraDataTask != null) {
            modifyCameraDataTask.cancel(true);
            modifyCameraDataTask = null;
        }
        Iterator iter = addCameraFromScans.iterator();
        while (iter.hasNext()) {
            AddCameraFromScan scan = (AddCameraFromScan)iter.next();
            scan.cancel(true);
        }
        addCameraFromScans.clear();

        if (getCameraDataTask != null) {
            getCameraDataTask.cancel(true);
            getCameraDataTask = null;
        }

        if (setCameraDataTask != null) {
            setCameraDataTask.cancel(true);
            setCameraDataTask = null;
        }

        if (startCameraTask != null) {
            startCameraTask.cancel(true);
            startCameraTask = null;
        }

        if (deleteCameraDataTask != null) {
            deleteCameraDataTask.cancel(true);
            deleteCameraDataTask = null;
        }

        if(deleteAllMediaCameraDataTask != null){
            deleteAllMediaCameraDataTask.cancel(true);
            deleteAllMediaCameraDataTask = null;
        }

        if (updateCamerasDataTask != null) {
            updateCamerasDataTask.cancel(true);
            updateCamerasDataTask = null;
        }

        if (setMDAreaTask != null) {
            setMDAreaTask.cancel(true);
            setMDAreaTask = null;
        }

        // The existing cameraList instance is emptied in place, so any reference taken from
        // getCameraList also sees it empty.
        cameraList.clear();
        camerasByLabel.clear();

        isLoaded = false;
        isDeleting = false;
        isEditing = false;
        isWirelessRetrieve = false;
    }

    /**
     * The camera leaves the local list before the server answers, so views drop it at once. For
     * any result except auth failure or upgrade required, processDeleteCameraDataResponse later
     * reloads the list from the server through model.refreshCameras.
     */
    public void delete(Camera c, boolean isDeleteTotally) {
        CCAndroidLog.d(context, TAG, "Delete");

        isDeleting = true;
        cameraList.remove(c);

        if (deleteCameraDataTask != null) {
            deleteCameraDataTask.cancel(true);
            deleteCameraDataTask = null;
        }
        deleteCameraDataTask = new DeleteCameraDataTask(this, c,isDeleteTotally);
        deleteCameraDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Unlike delete, this sets no busy flag and leaves the camera in the list.
     * processDeleteAllMediaCameraDataResponse later removes that camera's media from the media
     * model.
     */
    public void deleteAllMedia(Camera c) {
        CCAndroidLog.d(context, TAG, "Delete All Media");

        if (deleteAllMediaCameraDataTask != null) {
            deleteAllMediaCameraDataTask.cancel(true);
            deleteAllMediaCameraDataTask = null;
        }
        deleteAllMediaCameraDataTask = new DeleteAllMediaCameraDataTask(this, c);
        deleteAllMediaCameraDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * cs holds the settings to send. The cached camera is updated only in
     * processSetCameraDataResponse, from the camera that the response carries.
     */
    public void edit(Camera c, CameraSettings cs) {
        CCAndroidLog.d(context, TAG, "Edit");

        isEditing = true;

        if (setCameraDataTask != null) {
            setCameraDataTask.cancel(true);
            setCameraDataTask = null;
        }
        setCameraDataTask = new SetCameraDataTask(this, c, cs);
        setCameraDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Every external call counts as a fresh attempt and restarts the retry clock.
     */
    public void executeAction(Enums.CameraControlType cameraControlType, String action, HashMap<String, Object> output ) {
        executeAction(cameraControlType,action,output, true);
    }

    /**
     * Only one modify action runs at a time, so a new call cancels any action still in flight.
     */
    public void executeAction(Enums.CameraControlType cameraControlType, String action, HashMap<String, Object> output, boolean isNotRetry) {
        CCAndroidLog.d(context, TAG, "Executing " + action + " action");

        // Cancel a previous one running if it is
        if (modifyCameraDataTask != null) {
            modifyCameraDataTask.cancel(true);
            modifyCameraDataTask = null;
        }

        // Keeps a reference to the caller's map, not a copy. On success,
        // processModifyCameraDataResponse merges it into the cached camera's settings.
        if ("edit".equals(action)) {
            editOutputMap = output;
        }

        // For adds the caller's map is changed in place, so protocol is present in it afterwards.
        if ("add".equals(action)) {
            output.put("protocol", "RTSP"); // RTSP is set as the default protocol
        }

        // Reset on every call, including retries, and raised again below when the conditions still
        // hold. A retry passes the same output map, so the result is the same.
        modifyCameraDataTaskRetryTimeoutIntervalInSeconds = 0;
        // Certain actions are retried until a timeout has elapsed
        String strCameraToken = (String)output.get("camera_token");
        String wifiRegex = (String)output.get("WifiRegexStr");
        boolean foundWifiSettings =  false;
        // All three must hold: the action is connected, and the map has both a camera_token string
        // and a WifiRegexStr pattern. find() accepts a match anywhere in the token. For example,
        // pattern W and token ABWC match and give a 60-second window, while a token without W gets
        // 0 and no retry. An invalid pattern throws PatternSyntaxException here.
        if ("connected".equals(action) && strCameraToken != null && wifiRegex != null) {
            Pattern pattern = Pattern.compile(wifiRegex);
            Matcher matcher = pattern.matcher(strCameraToken);
            foundWifiSettings = matcher.find();
            if (foundWifiSettings) {
                // The camera token matches the wifi pattern, retry the connection for up to 60 seconds
                modifyCameraDataTaskRetryTimeoutIntervalInSeconds = 60;
            }
        }

        // Retries arrive with isNotRetry false and keep the start time of the first attempt.
        if (isNotRetry)
            modifyCameraDataTaskStartTime = System.currentTimeMillis();

        modifyCameraDataTask = new ModifyCameraDataTask(this, cameraControlType, action, output);
        modifyCameraDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * On success, an edit merges the saved edit map into the cached camera and publishes its
     * settings to CommonMethods.globalCameraSetting. The action listeners then get the response
     * data, and add, edit, remove and skip trigger a full camera reload. The firmware case only
     * shows a toast and calls no listener. Any other code is retried or reported as a failure.
     */
    public void processModifyCameraDataResponse(ModifyCameraDataResponse response) {
        ResponseCode responseCode = response.getResponseCode();
        CCAndroidLog.d(context, TAG, "processModifyCameraDataResponse : " + responseCode.toString());

        switch (responseCode) {
            case SUCCESS:
                if ("edit".equals(response.getAction()) && editOutputMap != null) {
                    // The key for the hash comes from the json_field_camera_hash string resource,
                    // so the edit map must use that same key.
                    String cameraHash = (String) editOutputMap.get(context.getResources().getString(R.string.json_field_camera_hash));
                    // A missing schedule_hash is written as an empty string before the merge, so
                    // updateAttributes always sees the key.
                    if (!editOutputMap.containsKey("schedule_hash")) {
                        editOutputMap.put("schedule_hash", "");
                    }
                    Camera camera = getCameraForHash(cameraHash);
                    if (camera != null) {
                        camera.getCameraSettings().updateAttributes(editOutputMap);
                        CommonMethods.globalCameraSetting = camera.getCameraSettings();
                    }
                }
                // Success listeners are skipped when the response carries no data, so a success
                // with null data reaches no listener at all.
                if (response.getData() != null) {
                    invokeActionsSuccessListeners(response.getCameraControlType(), response.getAction(), response.getData());
                }
                if ("add".equals(response.getAction()) || "edit".equals(response.getAction())
                        || "remove".equals(response.getAction()) || "skip".equals(response.getAction())) {
                    model.refreshCameras();
                }
                break;
            case CAPTURE_MODE_FIRMWARE_UPGRADE_REQUIRED:
                Toast.makeText(context, responseCode.getLabel(context), Toast.LENGTH_LONG).show();
                break;
            default:
                // Retry while the retry timeout has not elapsed
                boolean shouldRetry = modifyCameraDataTaskRetryTimeoutIntervalInSeconds > 0
                        && (System.currentTimeMillis() - modifyCameraDataTaskStartTime) / 1000 < modifyCameraDataTaskRetryTimeoutIntervalInSeconds;
                if (shouldRetry) {
                    executeAction(response.getCameraControlType(), response.getAction(), response.getOutput(), false);
                } else {
                    invokeActionsFailedListeners(response.getCameraControlType(), responseCode, response.getAction(), response.getData());
                }
                break;
        }
        // Runs after every branch, including a retry, so the saved edit map applies to this one
        // response only.
        editOutputMap = null;
    }

    /**
     * The command picks the flag; for init, the action picks it. switchMountedNas and
     * unmount_then_delete both reach the task as unmount, so the success handler tells them apart
     * only by their flag. switchMountedNas and format are compared case-sensitively, the other
     * init actions ignoring case. retryLimit is the number of retries allowed on failure.
     */
    public void executeEdgeStorageCommand(String cameraHash, String location, String command, String action, String data, boolean isSilent, String alertString, int retryLimit) {
        String taskAction = action;
        CCAndroidLog.d(context, TAG, "edgeStorageCommand");
        // silent and alertString are shared by the whole model, so a newer command replaces them
        // for any response still outstanding.
        silent = isSilent;
        this.alertString = alertString;
        // Flags set earlier are left as they are here; only clearFlags, run when storage listeners
        // are invoked, resets them.
        if (edgeStorageDataTask != null) {
            edgeStorageDataTask.cancel(true);
            edgeStorageDataTask = null;
        }
        // command must not be null, and action must not be null when command is init, since equals
        // and equalsIgnoreCase are called on them.
        if (command.equals("status")) {
            isQueryStatus = true;
        } else if (command.equals("test")) {
            isTestInProgress = true;
        } else if (command.equals("init")) {
            if (action.equals("switchMountedNas")) {
                isSwitchingMountedNas = true;
                taskAction = "unmount";
            } else if (action.equalsIgnoreCase("unmount_then_delete")) {
                isUnmountingThenDeleting = true;
                taskAction = "unmount";
            } else if (action.equalsIgnoreCase("mount")) {
                // Mount and unmount upper-case the alert text. A retry passes the text back
                // already upper-cased, and a second toUpperCase leaves it unchanged.
                if (this.alertString != null)
                    this.alertString = this.alertString.toUpperCase();
                this.isMountingDevice = true;
            } else if (action.equalsIgnoreCase("unmount")) {
                if (this.alertString != null)
                    this.alertString = this.alertString.toUpperCase();
                this.isUnMountingDevice = true;
            } else if (action.equals("format")) {
                isFormattingSDCard = true;
            }
        } else if (command.equals("add_nas")) {
            addNasDeviceInProgess = true;
        } else if (command.equals("remove_nas")) {
            removeNasDeviceInProgess = true;
        } else if (command.equals("config") || command.equals("delete")) {
            isTogglingRedundantStorage = true;
        }
        // The task gets taskAction, which is the rewritten unmount for the two init cases above,
        // rather than the original action.
        edgeStorageDataTask = new EdgeStorageDataTask(this, cameraHash, location, command, taskAction, data, retryLimit);
        edgeStorageDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Only one IP lookup runs at a time, so a new call cancels the previous one. The token and
     * hash are passed to the task as given.
     */
    public void executeRetrieveCameraIPCommand(String cameraToken, String cameraHash) {
        CCAndroidLog.d(context, TAG, "executeRetrieveCameraIPCommand");
        if (retrieveIPAddressDataTask != null) {
            retrieveIPAddressDataTask.cancel(true);
            retrieveIPAddressDataTask = null;
        }
        retrieveIPAddressDataTask = new RetrieveIPAddressDataTask(this, cameraToken,cameraHash);
        retrieveIPAddressDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Only the upgrade center singleton is cleaned up; the camera list and listeners stay as they
     * are.
     */
    public void logOutOccured() {
        UpgradeCenterManager.getInstance().cleanup();
    }

    /**
     * Whatever the code, failures included, the camera's media is removed from the media model and
     * the listeners are told. Auth failure and upgrade required also clear this model first.
     */
    public void processDeleteAllMediaCameraDataResponse(DeleteAllMediaCameraDataResponse response) {
        ResponseCode responseCode = response.getResponseCode();
        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
            case SUCCESS:
            default:
                break;
        }
        model.getMediaModel().deleteMediaForCamera(response.getCameraHash()); //delete media from model too
        invokeDeleteAllMediaListeners(response.getResponseCode(),response.getCameraHash());
    }

    /**
     * isDeleting drops before the listeners run, so isProcessingChange is false inside
     * onCameraDeleted unless an edit is also running. Every other code reloads the list from the
     * server, which replaces the list pruned in delete.
     */
    public void processDeleteCameraDataResponse(DeleteCameraDataResponse response) {
        ResponseCode responseCode = response.getResponseCode();

        isDeleting = false;

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
            case SUCCESS:
            default:
                model.refreshCameras();
                break;
        }

        invokeDeleteListeners(responseCode);
    }

    /**
     * Only ADD and EDIT have listener sets, so any other control type notifies nobody.
     * String.valueOf logs null data as the text null.
     */
    private void invokeActionsFailedListeners(Enums.CameraControlType cameraControlType, ResponseCode responseCode, String action, HashMap<String, Object> data) {
        if (cameraControlType == Enums.CameraControlType.ADD) {
            CCLog.INSTANCE.LOG(CCLog.CCLogType.CC_LOG_TYPE_ADD_CAMERA, "addCameraFailure : %s", String.valueOf(data));
            Iterator<CameraModelActionListener> iter = addActionListeners.iterator();
            while (iter.hasNext()) {
                CameraModelActionListener listener = iter.next();
                listener.onActionFailed(cameraControlType, responseCode, action, data);
            }
        } else if (cameraControlType == Enums.CameraControlType.EDIT) {
            Iterator<CameraModelActionListener> iter = editActionListeners.iterator();
            while (iter.hasNext()) {
                CameraModelActionListener listener = iter.next();
                listener.onActionFailed(cameraControlType, responseCode, action, data);
            }
        }
    }

    /**
     * The only caller passes non-null data, so data.toString() in the ADD log line has a value to
     * print.
     */
    private void invokeActionsSuccessListeners(Enums.CameraControlType cameraControlType, String action, HashMap<String, Object> data) {
        if (cameraControlType == Enums.CameraControlType.ADD) {
            CCLog.INSTANCE.LOG(CCLog.CCLogType.CC_LOG_TYPE_ADD_CAMERA, "addCameraSuccess : %s", data.toString());
            Iterator<CameraModelActionListener> iter = addActionListeners.iterator();
            while (iter.hasNext()) {
                CameraModelActionListener listener = iter.next();
                listener.onActionSuccess(cameraControlType, action, data);
            }
        } else if (cameraControlType == Enums.CameraControlType.EDIT) {
            Iterator<CameraModelActionListener> iter = editActionListeners.iterator();
            while (iter.hasNext()) {
                CameraModelActionListener listener = iter.next();
                listener.onActionSuccess(cameraControlType, action, data);
            }
        }
    }

    private void invokeDeleteAllMediaListeners(ResponseCode responseCode, String cameraHash){
        Iterator<CameraDeleteAllMediaListener> iter = deleteAllMediaListeners.iterator();
        while(iter.hasNext()){
            CameraDeleteAllMediaListener listener = iter.next();
            listener.onCameraDeleteAllMedia(responseCode,cameraHash);
        }
    }

    private void invokeDeleteListeners(ResponseCode responseCode) {
        Iterator<CameraModelDeleteListener> iter = deleteListeners.iterator();
        while (iter.hasNext()) {
            CameraModelDeleteListener listener = iter.next();
            listener.onCameraDeleted(responseCode);
        }
    }

    /**
     * clearFlags runs before the listeners, so isBusy is false inside the callbacks and a listener
     * can start another storage command.
     */
    private void invokeEdgeStorageFailedListeners(ResponseCode responseCode, HashMap<String, Object> responseData, String command) {
        clearFlags();
        Iterator<EdgeStorageListener> iter = edgeStorageListeners.iterator();
        while (iter.hasNext()) {
            EdgeStorageListener listener = iter.next();
            listener.onEdgeStorageFailedResponse(responseCode, responseData, command);
        }
    }

    private void invokeEdgeStorageListeners(ResponseCode responseCode, HashMap<String, Object> responseData, String command) {
        clearFlags();

        Iterator<EdgeStorageListener> iter = edgeStorageListeners.iterator();
        while (iter.hasNext()) {
            EdgeStorageListener listener = iter.next();
            listener.onEdgeStorageResponse(responseCode, responseData, command);
        }
    }

    private void invokeErrorListeners(ResponseCode responseCode) {
        Iterator<CameraModelErrorListener> iter = errorListeners.iterator();
        while (iter.hasNext()) {
            CameraModelErrorListener listener = iter.next();
            listener.onCameraModelError(responseCode);
        }
    }

    private void invokeMotionDetectionAreaListeners(ResponseCode responseCode, Camera camera) {
        Iterator<CameraModelMotionDetectionAreaListener> iter = mdAreaListeners.iterator();
        while (iter.hasNext()) {
            CameraModelMotionDetectionAreaListener listener = iter.next();
            listener.onMotionDetectionAreasUpdated(responseCode, camera);
        }
    }

    private void invokeRetrieveCameraIPFailedListeners(ResponseCode responseCode,String cameraHash) {
        Iterator<RetrieveCameraIPListener> iter = retrieveCameraIPListeners.iterator();
        while (iter.hasNext()) {
            RetrieveCameraIPListener listener = iter.next();
            listener.onRetrieveIPFailedResponse(responseCode,cameraHash);
        }
    }
    private void invokeRetrieveCameraIPListeners(ResponseCode responseCode,String ipaddress,String cameraHash) {
        Iterator<RetrieveCameraIPListener> iter = retrieveCameraIPListeners.iterator();
        while (iter.hasNext()) {
            RetrieveCameraIPListener listener = iter.next();
            listener.onRetrieveIPResponse(responseCode,ipaddress,cameraHash);
        }
    }

    private void invokeSendPTZTaskListeners(ResponseCode responseCode, Enums.PTZDirection ptzDirection, String cameraHash) {
        Iterator<CameraModelSendPTZListener> iter = sendPTZListeners.iterator();
        while (iter.hasNext()) {
            CameraModelSendPTZListener listener = iter.next();
            listener.onSendPTZResponse(responseCode, ptzDirection,cameraHash);
        }
    }

    private void invokeSetPTZHomeTaskListeners(ResponseCode responseCode,String cameraHash) {
        Iterator<CameraModelSendPTZListener> iter = sendPTZListeners.iterator();
        while (iter.hasNext()) {
            CameraModelSendPTZListener listener = iter.next();
            listener.onSetPTZHomeResponse(responseCode,cameraHash);
        }
    }

    private void invokeStartListeners(Camera c, ResponseCode responseCode) {
        Iterator<CameraStartListener> iter = startListeners.iterator();
        while (iter.hasNext()) {
            CameraStartListener listener = iter.next();
            listener.onCameraStart(c, responseCode);
        }
    }

    /**
     * camerasByLabel is rebuilt from cameraList before anyone is notified, so every update
     * listener sees label groups that match the current list.
     */
    private void invokeUpdateListeners() {

        updateCamerasByLabel();

        Iterator<CameraModelUpdateListener> iter = listeners.iterator();
        while (iter.hasNext()) {
            CameraModelUpdateListener listener = iter.next();
            listener.onCameraModelUpdate();
        }
    }

    private void invokeWirelessRetrieveListeners(ResponseCode responseCode, WirelessNetwork wirelessNetwork) {
        Iterator<CameraModelWirelessListener> iter = wirelessListeners.iterator();
        while (iter.hasNext()) {
            CameraModelWirelessListener listener = iter.next();
            listener.onWirelessRetrieveResponse(responseCode, wirelessNetwork);
        }
    }

    private void invokeWirelessScanListeners(ResponseCode responseCode, WirelessNetworkList wirelessNetworkList) {
        Iterator<CameraModelWirelessListener> iter = wirelessListeners.iterator();
        while (iter.hasNext()) {
            CameraModelWirelessListener listener = iter.next();
            listener.onWirelessScanResponse(responseCode, wirelessNetworkList);
        }
    }

    private void invokeWirelessSetListeners(ResponseCode responseCode) {
        Iterator<CameraModelWirelessListener> iter = wirelessListeners.iterator();
        while (iter.hasNext()) {
            CameraModelWirelessListener listener = iter.next();
            listener.onWirelessSetResponse(responseCode);
        }
    }

    /**
     * Linear, case-sensitive scan of validActions. null returns false because equals(null) is
     * false.
     */
    public static boolean isValidCameraAction(String action) {
        boolean result = false;
        for (String validAction : validActions) {
            if (validAction.equals(action)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * On success, the first set flag picks the branch, in this order: status, mount switch,
     * unmount-then-delete, then the group of format, mount, unmount, redundant toggle, add NAS,
     * remove NAS and test. If no flag is set, no listener is called. NAS_IN_USE and failures with
     * no retries left go to the failed listeners with alert text; other failures are retried while
     * params.retryCount is above zero.
     */
    public void processEdgeStorageResponse(EdgeStorageDataResponse response,HashMap<String, Object> responseData, EdgeStorageDataTask.EdgeStorageDataTaskParams params) {
        ResponseCode responseCode = response.getResponseCode();
        switch (responseCode) {
            case SUCCESS:
                if (isQueryStatus) {
                    if (!silent) {
                        // For status, the server map itself is forwarded with alert keys added. No
                        // diskType gives the not-found alert; a connected value that does not
                        // parse as true gives the no-device alert. connected is read as a String,
                        // and any text other than true, ignoring case, counts as false.
                        if (!responseData.containsKey("diskType")) {
                            responseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_not_found_title));
                            responseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_not_found_message));
                        } else if (responseData.containsKey("connected") && !Boolean.parseBoolean((String) responseData.get("connected"))) {
                            responseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_no_device_title));
                            responseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_no_device_description));
                        }
                    }
                    invokeEdgeStorageListeners(response.getResponseCode(), responseData, null);
                } else if (isSwitchingMountedNas) {
                    // below is just a signal to activity, we don't need to pop the alert box
                    HashMap<String, Object> myResponseData = new HashMap<>();
                    // Only the marker key is sent; the server data for this response is dropped.
                    myResponseData.put("switchMount", "true");
                    invokeEdgeStorageListeners(response.getResponseCode(), myResponseData, null);
                    return;
                } else if (isUnmountingThenDeleting) {
                    // below is just a signal to activity, we don't need to pop the alert box
                    HashMap<String, Object> myResponseData = new HashMap<>();
                    myResponseData.put("umountFinishedNowDelete", "true");
                    invokeEdgeStorageListeners(response.getResponseCode(), myResponseData, null);
                    return;
                } else if (isFormattingSDCard || isMountingDevice || isUnMountingDevice || isTogglingRedundantStorage || addNasDeviceInProgess || removeNasDeviceInProgess || isTestInProgress) {
                    HashMap<String, Object> myResponseData = new HashMap<>();
                    String command = null;

                    if (!silent) {
                        if (isFormattingSDCard) {
                            myResponseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_format_success_title));
                            myResponseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_format_success_description, alertString));
                        } else if (isTestInProgress) {
                            myResponseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_test_pass_title));
                            myResponseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_test_pass_description, alertString));
                        }
                        else if(isMountingDevice) {
                            myResponseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_mount_success_title));
                            myResponseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_mount_success_description, alertString));
                        }
                        else if(isUnMountingDevice) {
                            myResponseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_unmount_success_title));
                            myResponseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_unmount_success_description, alertString));
                        }
                    }
                    // requireRefresh is added even when silent is set.
                    myResponseData.put("requireRefresh", "true");
                    if (isFormattingSDCard) {
                        command = "format";
                    }
                    else if(isMountingDevice){
                        command = "mount";
                    }
                    else if(isUnMountingDevice){
                        command = "unmount";
                    }

                    invokeEdgeStorageListeners(response.getResponseCode(), myResponseData, command);
                }
                break;

            // NAS_IN_USE is never retried, whatever retryCount is, and the server data is replaced
            // by the alert map.
            case NAS_IN_USE:
                responseData = new HashMap<>();
                responseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_delete_nas_title));
                responseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_delete_nas_in_use,alertString));
                invokeEdgeStorageFailedListeners(response.getResponseCode(), responseData, params.command); // Note, not invokeEdgeStorageListeners
                return;

            default:
                // Retry while retries remain, otherwise return a generic error
                if(params.retryCount > 0){
                    executeEdgeStorageCommand(params.cameraHash, params.location, params.command, params.action, params.data, silent, alertString,params.retryCount-1);
                    return;
                }

                responseData = new HashMap<>();

                // isTestInProgress is still set at this point, because clearFlags only runs inside
                // invokeEdgeStorageFailedListeners below.
                if (isTestInProgress) {
                    responseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_test_fail_title));
                    responseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_test_fail_description, alertString));
                } else {
                    responseData.put("alert_Title", context.getResources().getString(R.string.Edge_Storage_operation_failed_title));
                    responseData.put("alert_Description", context.getResources().getString(R.string.Edge_Storage_operation_failed_message));
                }
                invokeEdgeStorageFailedListeners(response.getResponseCode(), responseData, params.command);

                break;
        }
    }

    /**
     * The task field is released first so that a later refresh starts clean. Auth failure empties
     * only the list, without clear(), so tasks and flags stay; success replaces the list; other
     * codes go to the error listeners. model.clearCameraModelRefreshing runs for every code.
     */
    public void processGetCameraDataResponse(GetCameraDataResponse response) {
        getCameraDataTask = null;

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                cameraList.clear();
                model.invokeAuthenticationFailureListeners();
                break;
            case SUCCESS:
                updateModel(response.getCameraList());
                break;
            default:
                invokeErrorListeners(responseCode);
                break;
        }

        model.clearCameraModelRefreshing();
    }

    public void processListCameraWirelessDataResponse(ListCameraWirelessDataResponse response) {
        // An empty wireless network list is requested again a few times
        wirelessListCallCount++;

        // The finished task's field is released before any re-request is scheduled.
        cancelWirelessList();

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
            case SUCCESS:
                // Example: after a scan, responses 1 to 4 with empty lists each schedule another
                // request. Response 5 has wirelessListCallCount 5, fails the < 5 test and falls
                // through to default, which reports the empty list as the scan result. Without a
                // break, a non-empty success also continues into default.
                if (response.getNetworkList().size() <= 0 && wirelessListCallCount < 5) {
                    handler = new GetWirelessListHandler();
                    Message msg = new Message();
                    msg.what = 1; // 1 as an arbitrary number to identify the message later
                    // GetWirelessListHandler picks the request from the payload type,
                    // CameraSettings or a token object, so the response object must be one of
                    // those to trigger a request.
                    msg.obj = response.getResponseObject();
                    handler.sendMessageDelayed(msg, 1000);
                    break;
                }

            default:
                invokeWirelessScanListeners(responseCode, response.getNetworkList());
                break;
        }
    }

    /**
     * Frees the slot of the answered direction so that ptzCamera can send that direction again.
     */
    public void processPTZTaskResponse(PTZDataResponse response) {
        switch (response.getPTZDirection()) {
            case UP:
                if (sendPTZTaskUp != null) {
                    sendPTZTaskUp.cancel(true);
                    sendPTZTaskUp = null;
                }
                break;
            case DOWN:
                if (sendPTZTaskDown != null) {
                    sendPTZTaskDown.cancel(true);
                    sendPTZTaskDown = null;
                }
                break;
            case LEFT:
                if (sendPTZTaskLeft != null) {
                    sendPTZTaskLeft.cancel(true);
                    sendPTZTaskLeft = null;
                }
                break;
            case RIGHT:
                if (sendPTZTaskRight != null) {
                    sendPTZTaskRight.cancel(true);
                    sendPTZTaskRight = null;
                }
                break;
            case HOME:
                if (sendPTZTaskHome != null) {
                    sendPTZTaskHome.cancel(true);
                    sendPTZTaskHome = null;
                }
                break;
            default:
                break;
        }

        ResponseCode responseCode = response.getResponseCode();

        // The PTZ listeners are told in every case, after the auth clear when there is one.
        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
        }

        invokeSendPTZTaskListeners(responseCode, response.getPTZDirection(),response.getCameraHash());
    }

    /**
     * On success, responseData must hold localIpAddress; its toString() is what the listeners
     * receive.
     */
    public void processRetrieveCameraIPResponse(RetrieveIPAddressDataResponse response, HashMap<String, Object> responseData,String cameraHash) {
        ResponseCode responseCode = response.getResponseCode();
        switch (responseCode) {
            case SUCCESS:
                String localIpAddress  = responseData.get("localIpAddress").toString();
                invokeRetrieveCameraIPListeners(responseCode,localIpAddress,cameraHash);
                break;
            default:
                invokeRetrieveCameraIPFailedListeners(responseCode,cameraHash);
                break;
        }
    }

    /**
     * On failure the listeners get a network built from nulls and 0 instead of null.
     */
    public void processRetrieveCameraWirelessDataResponse(RetrieveCameraWirelessDataResponse response) {
        cancelWirelessRetrieve();

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
            case SUCCESS:
                invokeWirelessRetrieveListeners(responseCode, response.getNetwork());
                break;
            default:
                invokeWirelessRetrieveListeners(responseCode,new WirelessNetwork(null, null, 0));
                break;
        }
    }

    /**
     * A successful scan is not reported directly. It resets the list counter and schedules the
     * first list request one second later, and results surface through
     * processListCameraWirelessDataResponse. Other failures report an empty list at once, while
     * auth failure reports nothing.
     */
    public void processScanCameraWirelessDataResponse(ListCameraWirelessDataResponse response) {
        cancelWirelessScan();

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;


            case SUCCESS:
                wirelessListCallCount = 0;
                handler = new GetWirelessListHandler();
                Message msg = new Message();
                msg.what = 1; // 1 as an arbitrary number to identify the message later
                msg.obj = response.getResponseObject();
                handler.sendMessageDelayed(msg, 1000);
                break;
            default:
                invokeWirelessScanListeners(responseCode,new WirelessNetworkList());
                break;
        }
    }

    /**
     * A config warning message is looked up as a string resource by name. An unknown name gives id
     * 0 and no toast.
     */
    public void processSetCameraDataResponse(SetCameraDataResponse response) {
        setCameraDataTask = null;

        isEditing = false;

        ResponseCode responseCode = response.getResponseCode();

        if (null != response.getType() && null != response.getMessage()) {
            if (response.getType().equals(context.getResources().getString(R.string.response_type_config_warning))) {
                if (null != context) {
                    int id = context.getResources().getIdentifier(response.getMessage(), "string", context.getPackageName());
                    if (0 != id) {
                        Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_LONG).show();

                    }
                }
            }
        }

        Camera camera = response.getCamera();

        // The success and auth cases return early. The firmware and default cases go on to the
        // invokeUpdateListeners call at the end.
        switch (responseCode) {
            case SUCCESS:
                updateModel(camera);
                return;
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                return;
            case CAPTURE_MODE_FIRMWARE_UPGRADE_REQUIRED:
                if (camera != null) {
                    // The capture mode is set to IMAGE in the local settings before the camera is
                    // stored.
                    camera.getCameraSettings().updateWithAttribute(context.getResources().getString(R.string.json_field_camera_capture_mode), "IMAGE");
                    updateModel(camera);
                }
                Toast.makeText(context, responseCode.getLabel(context), Toast.LENGTH_LONG).show();
                break;

            default:
                // Restore the settings from the response data
                if (camera != null)
                    camera.getCameraSettings().updateAttributes(response.getResponseData());
                updateModel(camera);
                Toast.makeText(context, responseCode.getLabel(context), Toast.LENGTH_LONG).show();
                invokeErrorListeners(responseCode);
                break;
        }
        invokeUpdateListeners();
    }

    public void processSetCameraWirelessDataResponse(SetCameraWirelessDataResponse response) {
        cancelWirelessSet();

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
        }

        invokeWirelessSetListeners(responseCode);
    }

    /**
     * Motion areas are written into the cached camera only on success and only when the hash is
     * found. Listeners receive that camera, or null when the hash is unknown.
     */
    public void processSetMotionDetectionAreasDataResponse(SetMotionDetectionAreasDataResponse response) {
        setMDAreaTask = null;

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
        }

        Camera camera = getCameraForHash(response.getCameraHash());
        if (response.getResponseCode() == ResponseCode.SUCCESS && camera != null)
            camera.getCameraSettings().setMDAreas(response.getMotionDetectionAreas());

        invokeMotionDetectionAreaListeners(responseCode, camera);
    }

    public void processSetPTZHomeTaskResponse(SetPTZHomeTaskResponse response) {
        if (setPTZHomeTask != null) {
            setPTZHomeTask.cancel(true);
            setPTZHomeTask = null;
        }

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
        }

        invokeSetPTZHomeTaskListeners(responseCode,response.getCameraHash());
    }

    /**
     * Auth failure empties the list without telling the start listeners. Every other code,
     * failures included, goes to them with the response camera.
     */
    public void processStartCameraResponse(StartCameraResponse response) {
        startCameraTask = null;

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                cameraList.clear();
                model.invokeAuthenticationFailureListeners();
                break;
            default:
                CCAndroidLog.d(getContext(), TAG, "InvokeStartListeners");
                invokeStartListeners(response.getCamera(), responseCode);
                break;
        }
    }

    /**
     * Failures still call invokeUpdateListeners after the error listeners, so views redraw from
     * the unchanged local list.
     */
    public void processUpdateCamerasDataResponse(UpdateCamerasDataResponse response) {
        updateCamerasDataTask = null;
        isEditing = false;

        ResponseCode responseCode = response.getResponseCode();

        switch (responseCode) {
            case AUTH_FAILURE:
            case UPGRADE_REQUIRED:
                clear();
                model.invokeAuthenticationFailureListeners();
                break;
            case SUCCESS:
                invokeUpdateListeners();
                break;
            default:
                Toast.makeText(context, responseCode.getLabel(context), Toast.LENGTH_LONG).show();
                invokeErrorListeners(responseCode);
                invokeUpdateListeners();
                break;
        }
    }

    /**
     * Returns true only when a new task was started; it returns false for null arguments or when
     * the direction's slot is busy.
     */
    public boolean ptzCamera(String cameraHash, Enums.PTZDirection ptzDirection) {
        boolean result = false;

        if (ptzDirection == null || cameraHash == null) {
            return false;
        }

        switch (ptzDirection) {
            case UP:
                if (sendPTZTaskUp == null) {
                    sendPTZTaskUp = new PTZDataTask(this, cameraHash, ptzDirection);
                    sendPTZTaskUp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    result = true;
                }
                break;
            case DOWN:
                if (sendPTZTaskDown == null) {
                    sendPTZTaskDown = new PTZDataTask(this, cameraHash, ptzDirection);
                    sendPTZTaskDown.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    result = true;
                }
                break;
            case LEFT:
                if (sendPTZTaskLeft == null) {
                    sendPTZTaskLeft = new PTZDataTask(this, cameraHash, ptzDirection);
                    sendPTZTaskLeft.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    result = true;
                }
                break;
            case RIGHT:
                if (sendPTZTaskRight == null) {
                    sendPTZTaskRight = new PTZDataTask(this, cameraHash, ptzDirection);
                    sendPTZTaskRight.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    result = true;
                }
                break;
            case HOME:
                if (sendPTZTaskHome == null) {
                    sendPTZTaskHome = new PTZDataTask(this, cameraHash, ptzDirection);
                    sendPTZTaskHome.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    result = true;
                    break;
                }
                // falls through
            case IN:
                if (sendPTZTaskIn == null) {
                    sendPTZTaskIn = new PTZDataTask(this, cameraHash, ptzDirection);
                    sendPTZTaskIn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    result = true;
                    break;
                }
                // falls through
            case OUT:
                if (sendPTZTaskOut == null) {
                    sendPTZTaskIn = new PTZDataTask(this, cameraHash, ptzDirection);
                    sendPTZTaskIn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    result = true;
                }
                break;

        }
        return result;
    }

    /**
     * A new load starts only when CommonMethods.globalUserId is non-empty. Without a user id the
     * previous task is still cancelled and nothing replaces it.
     */
    public void refresh() {
        if (getCameraDataTask != null) {
            getCameraDataTask.cancel(true);
            getCameraDataTask = null;
        }

        if (!CommonMethods.globalUserId.isEmpty()) {
            Log.e("ApiCall1=>",1+"");
            getCameraDataTask = new GetCameraDataTask(this);
            getCameraDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    public void removeCameraDeleteAllMediaListener(CameraModel.CameraDeleteAllMediaListener listener) {
        if (deleteAllMediaListeners.contains(listener))
            deleteAllMediaListeners.remove(listener);
    }

    public void removeCameraModelActionListener(Enums.CameraControlType cameraControlType ,CameraModelActionListener listener) {
        if (cameraControlType == Enums.CameraControlType.ADD && addActionListeners.contains(listener))
            addActionListeners.remove(listener);
        else if (cameraControlType == Enums.CameraControlType.EDIT && editActionListeners.contains(listener))
            editActionListeners.remove(listener);
    }

    public void removeDeleteListener(CameraModelDeleteListener listener) {
        if (deleteListeners.contains(listener))
            deleteListeners.remove(listener);
    }

    public void removeEdgeStorageListener(EdgeStorageListener listener) {
        if (edgeStorageListeners.contains(listener))
            edgeStorageListeners.remove(listener);
    }

    public void removeErrorListener(CameraModel.CameraModelErrorListener listener) {
        if (errorListeners.contains(listener))
            errorListeners.remove(listener);
    }

    public void removeMotionDetectionAreaListener(CameraModel.CameraModelMotionDetectionAreaListener listener) {
        if (mdAreaListeners.contains(listener))
            mdAreaListeners.remove(listener);
    }

    public void removeRetrieveCameraIPListener(RetrieveCameraIPListener listener) {
        if (retrieveCameraIPListeners.contains(listener))
            retrieveCameraIPListeners.remove(listener);
    }

    public void removeSendPTZListener(CameraModel.CameraModelSendPTZListener listener) {
        if (sendPTZListeners.contains(listener))
            sendPTZListeners.remove(listener);
    }

    public void removeStartListener(CameraModel.CameraStartListener listener) {
        if (startListeners.contains(listener))
            startListeners.remove(listener);
    }

    public void removeUpdateListener(CameraModel.CameraModelUpdateListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    public void removeWirelessListener(CameraModel.CameraModelWirelessListener listener) {
        if (wirelessListeners.contains(listener))
            wirelessListeners.remove(listener);
    }

    /**
     * Builds the request from the camera settings; the overload below takes a hash and token. Both
     * cancel an earlier retrieve first.
     */
    public void retrieveWireless(CameraSettings cs) {
        CCAndroidLog.d(context, TAG, "Retrieve Wireless");

        cancelWirelessRetrieve();
        retrieveWirelessDataTask = new RetrieveCameraWirelessDataTask(this, cs);
        retrieveWirelessDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void retrieveWireless(String cameraHash, String cameraToken) {
        CCAndroidLog.d(context, TAG, "Retrieve Wireless");

        cancelWirelessRetrieve();
        retrieveWirelessDataTask = new RetrieveCameraWirelessDataTask(this, cameraHash, cameraToken);
        retrieveWirelessDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * cancelWirelessScan also cancels any list task, so a new scan restarts the scan-then-list
     * sequence.
     */
    public void scanWireless(CameraSettings cs) {
        CCAndroidLog.d(context, TAG, "Scan Wireless");
        cancelWirelessScan();
        scanWirelessDataTask = new ScanCameraWirelessDataTask(this, cs);
        scanWirelessDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void scanWireless(String cameraHash, String cameraToken) {
        CCAndroidLog.d(context, TAG, "Scan Wireless");
        cancelWirelessScan();
        scanWirelessDataTask = new ScanCameraWirelessDataTask(this, cameraHash, cameraToken);
        scanWirelessDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * start() calls this listener without a null check, so it must be set before start is used.
     */
    public void setCameraStartListener(TimelineStateManager.OnCameraStartListener l) {
        this.cameraStartListener = l;
    }

    /**
     * Replaces any pending area update. The cached camera changes only when the response reports
     * success.
     */
    public void setMotionDetectionAreas(String cameraHash, ArrayList<MotionDetectionArea> areas) {
        CCAndroidLog.d(context, TAG, "setMotionDetectionAreas");
        if (setMDAreaTask != null) {
            setMDAreaTask.cancel(true);
            setMDAreaTask = null;
        }
        setMDAreaTask = new SetMotionDetectionAreasDataTask(this, cameraHash, areas);
        setMDAreaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Unlike the direction moves, a busy slot just returns false and nothing is queued.
     */
    public boolean setPTZHome(String cameraHash) {
        boolean result = false;
        if (setPTZHomeTask == null) {
            setPTZHomeTask = new SetPTZHomeTask(this, cameraHash);
            setPTZHomeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            result = true;
        }
        return result;
    }

    /**
     * A new set cancels an earlier one. The settings overload and the hash-and-token overload
     * below reach the same task type.
     */
    public void setWireless(CameraSettings cs, String ssid, Enums.WirelessEncyptionType wirelessEncyptionType, String password) {
        CCAndroidLog.d(context, TAG, "Set Wireless");


        if (setWirelessDataTask != null) {
            setWirelessDataTask.cancel(true);
            setWirelessDataTask = null;
        }
        setWirelessDataTask = new SetCameraWirelessDataTask(this, cs, ssid, wirelessEncyptionType, password);
        setWirelessDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void setWireless(String cameraHash, String cameraToken, String ssid, Enums.WirelessEncyptionType wirelessEncyptionType, String password) {
        CCAndroidLog.d(context, TAG, "Set Wireless");


        if (setWirelessDataTask != null) {
            setWirelessDataTask.cancel(true);
            setWirelessDataTask = null;
        }
        setWirelessDataTask = new SetCameraWirelessDataTask(this, cameraHash,cameraToken, ssid, wirelessEncyptionType, password);
        setWirelessDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void start(Camera c) {
        CCAndroidLog.d(context, TAG, "Start camera");

        // No start request is sent; a successful start response is processed directly
        StartCameraResponse startCameraResponse = new StartCameraResponse(c);
        startCameraResponse.setResponseCode(ResponseCode.SUCCESS);
        // The timeline listener is called first, then the start listeners, all synchronously on
        // the caller's thread.
        cameraStartListener.onCameraStart();
        processStartCameraResponse(startCameraResponse);
    }

    /**
     * Cancels and frees all seven direction slots, including IN and OUT.
     */
    public void stopSendPTZTasks() {
        if (sendPTZTaskDown != null) {
            sendPTZTaskDown.cancel(true);
            sendPTZTaskDown = null;
        }
        if (sendPTZTaskLeft != null) {
            sendPTZTaskLeft.cancel(true);
            sendPTZTaskLeft = null;
        }
        if (sendPTZTaskRight != null) {
            sendPTZTaskRight.cancel(true);
            sendPTZTaskRight = null;
        }
        if (sendPTZTaskUp != null) {
            sendPTZTaskUp.cancel(true);
            sendPTZTaskUp = null;
        }
        if (sendPTZTaskIn != null) {
            sendPTZTaskIn.cancel(true);
            sendPTZTaskIn = null;
        }
        if (sendPTZTaskOut != null) {
            sendPTZTaskOut.cancel(true);
            sendPTZTaskOut = null;
        }
        if (sendPTZTaskHome != null) {
            sendPTZTaskHome.cancel(true);
            sendPTZTaskHome = null;
        }
    }

    public void stopSetPTZHome() {
        if (setPTZHomeTask != null) {
            setPTZHomeTask.cancel(true);
            setPTZHomeTask = null;
        }
    }

    /**
     * Swaps in the given camera for the cached one with the same hash, appending it at the end of
     * the list. No listeners are notified and camerasByLabel is not rebuilt.
     */
    public void updateCameraList(Camera camera){
        for (int i = 0;i<cameraList.size();i++){
            if (camera.cameraHash().equals(cameraList.get(i).cameraHash())){
                cameraList.remove(i);
                cameraList.add(camera);
            }
        }
    }

    public void updateCameras(CameraList cl) {
        CCAndroidLog.d(context, TAG, "Update Cameras");

        isEditing = true;

        if (updateCamerasDataTask != null) {
            updateCamerasDataTask.cancel(true);
            updateCamerasDataTask = null;
        }
        updateCamerasDataTask = new UpdateCamerasDataTask(this, cl);
        updateCamerasDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /*
    Adds the label to the cameras whose hashes are passed in and removes it from the others
     */
    public void updateCamerasByHashWithLabel(List<String> cameraHashes, String label) {

        // Loop through the camera list
        Iterator<Camera> iterCameras = cameraList.iterator();
        // Each camera gains the label if its hash is listed and it lacks the label, loses it if
        // unlisted and has it, and otherwise stays as it is. Example: for hashes [A] and label L,
        // camera A with no labels gets [L] and camera B with [L, M] keeps [M]. Changes are local
        // only.
        while(iterCameras.hasNext()){
            Camera camera = iterCameras.next();
            CameraSettings settings = camera.getCameraSettings();

            ArrayList<String> cameraLabels = settings.getCameraLabels();

            if(cameraHashes.contains(settings.getHash()) && ! cameraLabels.contains(label)){
                cameraLabels.add(label);
            } else if( ! cameraHashes.contains(settings.getHash()) && cameraLabels.contains(label)){
                cameraLabels.remove(label);
            }
            settings.setCameraLabels(cameraLabels);
        }
        invokeUpdateListeners();
    }

    /**
     * Replaces the settings of the cached camera with the same hash and notifies listeners. If no
     * camera matches, the whole list is reloaded from the server instead of adding the camera.
     */
    public void updateModel(Camera camera) {
        CameraSettings cameraSettings = camera.getCameraSettings();
        Log.e("updateCamera=>","step111");
        Iterator<Camera> iter = cameraList.iterator();
        while (iter.hasNext()) {
            Camera c = iter.next();
            if (c.getCameraSettings().getHash().equals(cameraSettings.getHash())) {
                Log.e("updateCamera=>","step122");
                c.setCameraSettings(cameraSettings);
                invokeUpdateListeners();
                return;
            }
        }

        CCAndroidLog.d(context, TAG, "Couldn't find camera in list: " + cameraSettings.getHash());
        refresh();
    }

    /**
     * Each label gets a fresh CameraList on every rebuild, so lists returned earlier by
     * getCamerasByLabel are no longer updated.
     */
    private void updateCamerasByLabel() {
        // Copy all of the cameras into the camerasByLabel hash map

        camerasByLabel.clear();

        Iterator<Camera> iterAllCameras = cameraList.iterator();
        while(iterAllCameras.hasNext()){

            Camera camera = iterAllCameras.next();

            Iterator<String> iterLabels = camera.getCameraSettings().getCameraLabels().iterator();
            while(iterLabels.hasNext()){
                String label = iterLabels.next();
                if(camerasByLabel.get(label) == null){
                    camerasByLabel.put(label, new CameraList());
                }
                camerasByLabel.get(label).add(camera);
            }
        }
    }

    /**
     * Copies into a new CameraList, so the list object is not shared but the cameras are. Then it
     * starts the upgrade scan, marks the data loaded and notifies listeners.
     */
    private void updateModel(CameraList cl) {

        CameraList newCameraList = new CameraList();
        newCameraList.addAll(cl);
        cameraList = newCameraList;

        UpgradeCenterManager.getInstance().doScan();

        isLoaded = true;
        invokeUpdateListeners();
    }

    /**
     * Static entry used by GetWirelessListHandler, which holds no model and looks it up through
     * Model.getInstance.
     */
    public static void requestWirelessList(CameraModel cameraModel, CameraSettings cameraSettings) {
        cameraModel.getWirelessList(cameraSettings);
    }


    public static void requestWirelessListByToken(CameraModel cameraModel, String cameraHash, String cameraToken) {
        cameraModel.getWirelessList(cameraHash, cameraToken);
    }

    private void getWirelessList(CameraSettings cs){
        cancelWirelessList();
        listWirelessDataTask = new ListCameraWirelessDataTask(this, cs);
        listWirelessDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    private void getWirelessList(String cameraHash, String cameraToken){
        cancelWirelessList();
        listWirelessDataTask = new ListCameraWirelessDataTask(this, cameraHash, cameraToken);
        listWirelessDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    /**
     * Writes the capability JSON into the camera's settings. That covers the full object, MDA
     * support reset to false, an older-style capability object, fisheye position support, auto
     * setup, analytics, and the first capture format as capture_mode in cloud_event. An exception
     * such as a missing autoSetup key is logged and stops the remaining steps, leaving the
     * settings partly updated.
     */
    public void handleCameraCapabilityObject(JSONObject object,Camera camera){
        try{
            camera.getCameraSettings().setCameraCapabilitiesAll(object);
            camera.getCameraSettings().setMdaSupport(false);
            JSONObject capabilityObject = new JSONObject();

            JSONObject capabilities = camera.getCameraSettings().getCapabilities();
            // getOldCapabilityObject gets an empty object instead of null when no capabilities are
            // cached yet.
            if (capabilities == null)
                capabilities = new JSONObject(); // Empty capabilities object to pass into getOldCapabilityObject
            capabilityObject = camera.getCameraSettings().getOldCapabilityObject(capabilities, object,camera.getCameraSettings());
            camera.getCameraSettings().set_camera_position_supported(false);

           // Position support stays false unless image.fisheye is true. An image object without
           // fisheye throws and ends the method.
           if(object.has("image")){
               camera.getCameraSettings().set_camera_position_supported(
                    object.getJSONObject("image").getBoolean("fisheye"));
           }

        boolean autoConfigSupport = object.getBoolean("autoSetup");
        camera.getCameraSettings().set_auto_config(autoConfigSupport);

        //camera motion detection analytic support
        camera.getCameraSettings().setAnalyticInCapabilityObject(capabilityObject);
        CameraSettings cameraSettings = camera.getCameraSettings();
        camera.setCameraSettings(cameraSettings);
        if(object.has("recording")){
            JSONObject recObject = object.getJSONObject("recording");
            JSONObject cameraAttribute = new JSONObject();

            // An existing cloud_event attribute is parsed first, so its other keys are kept and
            // only capture_mode is overwritten.
            if (camera.getCameraSettings().getAttributes().containsKey("cloud_event")) {
                FenvotorEvent fenvotorEvent = new FenvotorEvent((String)camera.getCameraSettings().getAttributes().get("cloud_event"));
                cameraAttribute = fenvotorEvent.toJSON();
            }

            if(recObject.has("captureFormats")){
                JSONArray jsonCaptureModes = recObject.getJSONArray("captureFormats");
                // Only the first listed format counts. UNKNOWN in any case becomes VIDEO, and the
                // result is upper-cased. For example, ["unknown", "image"] gives VIDEO and
                // ["image"] gives IMAGE.
                if(jsonCaptureModes.length() >0){
                    String captureMode = jsonCaptureModes.getString(0);
                    if(captureMode.equalsIgnoreCase("UNKNOWN")){
                        captureMode = "VIDEO";
                    }
                    cameraAttribute.put("capture_mode",captureMode.toUpperCase());
                }
            }
            cameraSettings.set_cloud_event(cameraAttribute);
        }
      }catch (Exception exception){
            Log.e("attributes=>","error"+exception.getMessage());
        }

    }
    /**
     * A missing onScreenDisplay throws before either value is written, and the exception is
     * dropped without logging.
     */
    public void handleCameraImageProperty(JSONObject object,Camera camera){
        try{
            boolean osdEnabled = object.getBoolean("onScreenDisplay");
            camera.getCameraSettings().set_camera_osd(osdEnabled);
            camera.getCameraSettings().setImageApiParameter(object);
        }catch (Exception exception){

        }
    }
    /**
     * Builds the cloud record attributes on top of any existing cloud_event: record_mode
     * upper-cased, enabled, storage_location fixed to CLOUD, and media_triggers upper-cased.
     * Quality is stored separately when present and not null. The result goes to
     * set_camera_record_mode together with the shared SD and NAS objects as they stand at that
     * moment.
     */
    public void handleCameraRecordMode(JSONObject object,Camera camera){
        try{
            String currentSelection = object.getString("recordMode");
            Boolean enable = object.getBoolean("recordEnabled");

            JSONObject cameraAttribute = new JSONObject();
            if (camera.getCameraSettings().getAttributes().containsKey("cloud_event")) {
                FenvotorEvent fenvotorEvent = new FenvotorEvent((String)camera.getCameraSettings().getAttributes().get("cloud_event"));
                cameraAttribute = fenvotorEvent.toJSON();
            }
            //Record Info
            cameraAttribute.put("record_mode", currentSelection.toUpperCase());
            cameraAttribute.put("enabled", enable);
            cameraAttribute.put("storage_location", "CLOUD");

            //Quality
            if (object.has("quality")) {
                if(!object.isNull("quality")){
                    JSONObject videoQualityObj =  object.getJSONObject("quality");
                    camera.getCameraSettings().set_video_quality(videoQualityObj);
                }

            }
            //Capture Modes Trigger Events
            if (object.has("events") && !object.isNull("events")) {
                JSONArray jsonMediaTriggers =  object.getJSONArray("events");
                JSONArray mediaTriggerArray = new JSONArray();
                for(int i=0;i<jsonMediaTriggers.length();i++){
                    // Example: events ["motion", "sound"] become ["MOTION", "SOUND"]. Entries that
                    // are not strings are turned into text first.
                    String triggerEvent =  jsonMediaTriggers.get(i).toString();
                    mediaTriggerArray.put(triggerEvent.toUpperCase());
                }
                cameraAttribute.put("media_triggers", mediaTriggerArray);

            }

            Log.e("storgeData=>","sd=>"+sdStorageObject.toString()+"\n"+" nas=>"+nasStorageObject.toString());
            camera.getCameraSettings().set_camera_record_mode(currentSelection.toUpperCase(),
                    cameraAttribute, sdStorageObject,nasStorageObject);
            camera.getCameraSettings().getCapabilities();
            camera.getCameraSettings().canZoom();
            camera.getCameraSettings().canPanTilt();
        }catch (Exception exception){
            Log.e("capabilityObject=>","exception=>"+exception.getMessage());
        }
    }
    /**
     * A null or absent token is stored as an empty string, while a null or absent username is
     * stored as null. The whole object then goes to setConnectionInfo, and errors are swallowed.
     */
    public void handleCameraTokenProperty(JSONObject object,Camera camera){
        try{
            String token = "";
            if(object.has("token")){
               token = object.isNull("token") ? "" : object.getString("token");
            }
            camera.getCameraSettings().set_camera_token(token);
            String user = null;
            if(object.has("username")){
               user = object.isNull("username") ? null : object.getString("username");
            }
            camera.getCameraSettings().set_camera_user(user);
            camera.getCameraSettings().setConnectionInfo(object);
        }catch (Exception exception){

        }

    }

    /**
     * Each property request builds a Bearer header through AppHelpers.appendAccessToken and sends
     * the device id from IdentityManager in the parameter named email, keyed by the camera hash.
     * Only status 200 is parsed. Other codes and network failures leave the settings untouched.
     */
    public void getCameraCapability(final Camera camera){
        StringBuilder authTokenBuilder = new StringBuilder("Bearer ");
        String authToken = AppHelpers.appendAccessToken(context, authTokenBuilder);
        String email = IdentityManager.getDeviceId(context);
        String hash = camera.getCameraSettings().getHash();
        RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getCameraCapability(hash,email,authToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.code()==200){
                        // The body is read once into a string. A body that is not a JSON object
                        // throws JSONException, which is logged.
                        String serverResponse = response.body().string();

                        JSONObject object = new JSONObject(serverResponse);
                        handleCameraCapabilityObject(object,camera);

                    }
                } catch (IOException | JSONException e) {
                    Log.e("cameraCapability=>","exception=>"+e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("cameraCapability=>","error=>");

            }
        });
    }
    /**
     * Asks for the record mode with location cloud; the NAS and SD methods below call the same
     * endpoint with nas and sd.
     */
    public void getCameraRecordModel(final Camera camera){
        StringBuilder authTokenBuilder = new StringBuilder("Bearer ");
        String authToken = AppHelpers.appendAccessToken(context, authTokenBuilder);
        String email = IdentityManager.getDeviceId(context);
        String hash = camera.getCameraSettings().getHash();
        RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getCameraRecordModel(hash,"cloud",email,authToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.code()==200){
                        String serverResponse = response.body().string();

                        JSONObject object = new JSONObject(serverResponse);
                        handleCameraRecordMode(object,camera);

                    }
                } catch (IOException | JSONException e) {
                    Log.e("cameraCapability=>","exception=>"+e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("cameraCapability=>","error=>");
            }
        });


    }
    public void getCameraRecordingWithNas(final Camera camera){
        StringBuilder authTokenBuilder = new StringBuilder("Bearer ");
        String authToken = AppHelpers.appendAccessToken(context, authTokenBuilder);
        String email = IdentityManager.getDeviceId(context);
        String hash = camera.getCameraSettings().getHash();
        RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getCameraRecordModel(hash,"nas",email,authToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.code()==200){
                        String serverResponse = response.body().string();

                        JSONObject object = new JSONObject(serverResponse);
                        Log.e("storageObject=>","nas=>"+object.toString());
                        // Replaces the shared nasStorageObject with the result of
                        // CommonMethods.nasEvent. Any camera whose record mode is handled later
                        // reads this value, whichever camera it came from.
                        nasStorageObject = CommonMethods.nasEvent(object);

                    }
                } catch (IOException | JSONException e) {
                    Log.e("storageObject=>","exception=>"+e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("storageObject=>","error=>");
            }
        });


    }
    public void getCameraRecordingWithSd(final Camera camera){
        StringBuilder authTokenBuilder = new StringBuilder("Bearer ");
        String authToken = AppHelpers.appendAccessToken(context, authTokenBuilder);
        String email = IdentityManager.getDeviceId(context);
        String hash = camera.getCameraSettings().getHash();
        RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getCameraRecordModel(hash,"sd",email,authToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.code()==200){
                        String serverResponse = response.body().string();

                        JSONObject object = new JSONObject(serverResponse);
                       // Replaces the shared sdStorageObject in the same way, for the sd location.
                       sdStorageObject = CommonMethods.sdEvent(object);
                        Log.e("storageObject=>","sd=>"+object.toString());

                    }
                } catch (IOException | JSONException e) {
                    Log.e("storageObject=>","exception=>"+e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("storageObject=>","error=>");

            }
        });


    }
    /**
     * The token response feeds handleCameraTokenProperty, which swallows its own errors.
     */
    public void getCameraToken(final Camera camera){
        StringBuilder authTokenBuilder = new StringBuilder("Bearer ");
        String authToken = AppHelpers.appendAccessToken(context, authTokenBuilder);
        String email = IdentityManager.getDeviceId(context);
        String hash = camera.getCameraSettings().getHash();
        RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getCameraToken(hash,email,authToken).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    if (response.code()==200){
                        String serverResponse = response.body().string();

                        JSONObject object = new JSONObject(serverResponse);
                        handleCameraTokenProperty(object,camera);

                    }
                } catch (IOException | JSONException e) {
                    Log.e("cameraCapability=>","exception=>"+e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("cameraCapability=>","error=>");

            }
        });

    }
   /**
    * Not started by addCameraToCameraList; it must be called separately to fill the on-screen
    * display and image settings.
    */
   public void getImageProperty(final Camera camera){
       StringBuilder authTokenBuilder = new StringBuilder("Bearer ");
       String authToken = AppHelpers.appendAccessToken(context, authTokenBuilder);
       String email = IdentityManager.getDeviceId(context);
       String hash = camera.getCameraSettings().getHash();
       RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getCameraImageProperty(hash,email,authToken).enqueue(new Callback<ResponseBody>() {
           @Override
           public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
               try {
                   if (response.code()==200){
                       String serverResponse = response.body().string();

                       JSONObject object = new JSONObject(serverResponse);
                       handleCameraImageProperty(object,camera);

                   }
               } catch (IOException | JSONException e) {
                   Log.e("cameraCapability=>","exception=>"+e.getMessage());
                   e.printStackTrace();
               }

           }

           @Override
           public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
               Log.e("cameraCapability=>","error=>");

           }
       });

    }

    /**
     * The response is a JSON array, and an empty array leaves the current motion areas untouched.
     */
    public void getMdAreas(final Camera camera){

       StringBuilder authTokenBuilder = new StringBuilder("Bearer ");
       String authToken = AppHelpers.appendAccessToken(context, authTokenBuilder);
       String email = IdentityManager.getDeviceId(context);
       String hash = camera.getCameraSettings().getHash();
       RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getMdAreas(hash,email,authToken).enqueue(new Callback<ResponseBody>() {
           @Override
           public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
               try {
                   if (response.code()==200){
                       String serverResponse = response.body().string();

                       JSONArray object = new JSONArray(serverResponse);
                       if (object.length()>0) {
                           handleMdAreas(object, camera);
                       }

                   }
               } catch (IOException | JSONException e) {
                   Log.e("cameraCapability=>","exception=>"+e.getMessage());
                   e.printStackTrace();
               }

           }

           @Override
           public void onFailure(Call<ResponseBody> call, Throwable t) {
               Log.e("cameraCapability=>","error=>");

           }
       });

    }

    private void handleMdAreas(JSONArray jsonArray,Camera camera){
        camera.getCameraSettings().setMDAreaFromApiResponse(jsonArray);


    }
    /**
     * True while any storage flag is set, which is from executeEdgeStorageCommand until the next
     * storage listener fan-out. silent plays no part.
     */
    public boolean isBusy() {

        boolean statusQueryBusy = (isQueryStatus || isFormattingSDCard) ? true : false;
        boolean simSwitchMountBusy = (isSwitchingMountedNas) ? true : false;
        boolean simUnmountingThenDeletingBusy = (isUnmountingThenDeleting) ? true : false;
        boolean formatBusyWithRedundantStorage = (isTogglingRedundantStorage) ? true : false;
        boolean addNasDeviceBusy = (addNasDeviceInProgess) ? true : false;
        boolean removeNasBusy = (removeNasDeviceInProgess) ? true : false;
        boolean testBusy = (isTestInProgress) ? true : false;
        boolean mountDevBusy = (isMountingDevice) ? true : false;
        boolean unMountDevBusy = (isUnMountingDevice) ? true : false;

        return statusQueryBusy ||
                simSwitchMountBusy ||
                simUnmountingThenDeletingBusy ||
                formatBusyWithRedundantStorage ||
                addNasDeviceBusy ||
                removeNasBusy ||
                testBusy ||
                mountDevBusy||
                unMountDevBusy;
    }

    /**
     * Delivers on the looper of the thread that created it, which is the thread that handled the
     * list or scan response. A payload of any other type is ignored.
     */
    public static class GetWirelessListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj instanceof CameraSettings)
            {
                CameraSettings cs = (CameraSettings) msg.obj;
                // The model is looked up again at delivery time, so the request goes to whatever
                // camera model Model holds then.
                CameraModel.requestWirelessList(Model.getInstance().getCameraModel(), cs);
            }else if(msg.obj instanceof ListCameraWirelessDataResponse.GetWirelessListTokenObject)
            {
                ListCameraWirelessDataResponse.GetWirelessListTokenObject getWirelessListTokenObject = (ListCameraWirelessDataResponse.GetWirelessListTokenObject) msg.obj;
                // The token object's cameraType field is passed where getWirelessList expects the
                // camera hash.
                CameraModel.requestWirelessListByToken(Model.getInstance().getCameraModel(), getWirelessListTokenObject.cameraType, getWirelessListTokenObject.cameraToken);

            }
        }

    }
}
