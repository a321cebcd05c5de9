/*
 * Keeps one shared coordinator over the user, camera, schedule, add and edit camera control, and
 * media sub models, with one refreshing flag per sub model and notices to registered listeners
 * when a refresh starts, when one sub model's state changes, and when all work is idle. init must
 * run first: it stores the Context and builds every sub model, and getInstance returns null before
 * that. A refresh starts the user and camera loads. When the user load reports back through
 * clearUserModelRefreshing, the schedule load, the analytic XML fetch and the camera control XML
 * imports follow, depending on the user's role. Finish is reported only when isRefreshing finds
 * every flag false and no analytic task busy.
 */
package com.fenvotor.android.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.controller.activity.eventexplorer.CloudAiFilterColor;
import com.fenvotor.android.controller.activity.eventexplorer.HardwareFilterColor;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.GetSupportedXMLDataTask;
import com.fenvotor.android.data.camera.xml.GetAnalyticXMLDataTask;
import com.fenvotor.android.data.user.LogoutTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.AddCameraControlModel;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.model.schedule.ScheduleModel;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.retrofit.RetrofitClient;
import com.fenvotor.android.utilities.CCWeakReferenceArrayList;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Model
{
    private static final String TAG = "Model";
    public LogoutCallBack logoutCallBack;
    /**
     * Set by init and replaced by each later init call; null until the first one.
     */
    private static Model instance = null;
    private Context context = null;

    private UserModel userModel = null;
    private CameraModel cameraModel = null;
    private ScheduleModel scheduleModel = null;
    private AddCameraControlModel addCameraControlModel = null;
    private EditCameraControlModel editCameraControlModel = null;
    private GetAnalyticXMLDataTask getAnalyticXMLDataTask = null;
    private MediaModel mediaModel = null;

    private CCWeakReferenceArrayList listeners = new CCWeakReferenceArrayList();
    private CCWeakReferenceArrayList refreshListeners = new CCWeakReferenceArrayList();
    /**
     * These flags feed isRefreshing; each is set true before its sub model's refresh and cleared
     * by the matching clear...Refreshing callback.
     */
    private boolean userModelRefreshing = false;
    private boolean cameraModelRefreshing = false;
    private boolean scheduleModelRefreshing = false;
    private boolean addCameraControlModelRefreshing = false;
    private boolean editCameraControlModelRefreshing = false;

    /**
     * Set true in reportRefreshFinish and false in reportRefreshStart, so it shows whether the
     * latest refresh has completed.
     */
    private boolean refreshCompleted = false;
    /**
     * Incremented on every refreshCameras call and used only in the log line there.
     */
    public int count=0;

    /**
     * add a listener for an authentication failure
     */
    public void addAuthenticationFailureListener( AuthenticationFailureListener l ) {
        listeners.add(l);
    }

    /**
     * add a listener for a model refresh
     */
    public void addRefreshListener( RefreshListener l ) {
        refreshListeners.add(l);
    }

    public void callCloudAiColor() {
        // The shared list is created empty before the task runs, so a second call made during the
        // fetch finds it non-null and starts no second request; context must already be set by
        // init.
        if (CommonMethods.cloudAiFilterOptions == null) {
            CommonMethods.cloudAiFilterOptions = new ArrayList<>();
            CloudAiFilterColor colorSync = new CloudAiFilterColor();
            Log.e("eventColor=>", String.format(context.getString(R.string.GET_CLOUD_FILTER), context.getString(R.string.api_url_host_name)));
            colorSync.execute(String.format(context.getString(R.string.GET_CLOUD_FILTER), context.getString(R.string.api_url_host_name)));
        }
    }

    public void callHardwareColor() {
        // Runs when either shared list is null and resets both to new empty lists, so cloud
        // options loaded earlier are dropped and a later callCloudAiColor will not fetch them
        // again.
        if (CommonMethods.hardwareFilterOption == null || CommonMethods.cloudAiFilterOptions == null) {
            CommonMethods.hardwareFilterOption = new ArrayList<>();
            CommonMethods.cloudAiFilterOptions = new ArrayList<>();
            HardwareFilterColor colorSync = new HardwareFilterColor();
            colorSync.execute(String.format(context.getString(R.string.GET_EVENT_NAME_COLOR), context.getString(R.string.api_url_host_name)));
        }
    }

    /**
     * clear all the sub models
     */
    public void clear() {
        CCAndroidLog.d(context, TAG, "Clearing model");

        // Every sub model is built in initModels, so this relies on init having run.
        userModel.clear();
        cameraModel.clear();
        scheduleModel.clear();
        addCameraControlModel.clear();
        editCameraControlModel.clear();
        // Cancelling and nulling the task means isRefreshing no longer counts the analytic fetch.
        if( getAnalyticXMLDataTask != null ) {
            getAnalyticXMLDataTask.cancel(true);
            getAnalyticXMLDataTask = null;
        }

        EdgeAnalyticManager.getInstance().clear();

        mediaModel.clear();

    }

    public void clearCameraModelRefreshing() {
        // Shared pattern of the clear methods: drop the flag, report that sub model, and report
        // finish only if nothing else is pending.
        cameraModelRefreshing = false;

        reportRefreshStateUpdated(SubModel.CAMERA);
        if( !isRefreshing() ) {
            reportRefreshFinish();
        }
    }

    public void clearModifyCameraControlModelRefreshing( Enums.CameraControlType type ) {
        SubModel model;
        // Any type other than ADD is treated as EDIT.
        if( type == Enums.CameraControlType.ADD ) {
            addCameraControlModelRefreshing = false;
            model = SubModel.ADD_CAMERA_XML;
        }
        else {
            editCameraControlModelRefreshing = false;
            model = SubModel.EDIT_CAMERA_XML;
        }

        reportRefreshStateUpdated(model);
        if( !isRefreshing() ) {
            reportRefreshFinish();
        }
    }

    /**
     * clear schedule model refreshing
     */
    public void clearScheduleModelRefreshing() {
        scheduleModelRefreshing = false;

        reportRefreshStateUpdated(SubModel.SCHEDULE);
        if( !isRefreshing() ) {
            reportRefreshFinish();
        }
    }

    /**
     * clear user model refreshing
     */
    public void clearUserModelRefreshing() {
        userModelRefreshing = false;

        reportRefreshStateUpdated(SubModel.USER);
        // The follow-up work below runs only while something else is still refreshing. After
        // refresh(), the camera and both XML flags are still true when the user load returns, so
        // this branch is the usual path; if those were already cleared, finish is reported instead
        // and no schedule or analytic fetch starts.
        if( !isRefreshing() ) {
            reportRefreshFinish();
        }
        else {
            if(userModel.getUser().isUSerAdminOrOwnerType() ) {
                // Schedules load only for admin or owner users, and only if no schedule load is
                // already running.
                if (!scheduleModelRefreshing) {
                    scheduleModelRefreshing = true;
                    scheduleModel.refresh();
                    Log.e("clearUserModelRefresh=>", "3");


                }
            }
            // get the analytic
            if( getAnalyticXMLDataTask != null ) {
                getAnalyticXMLDataTask.cancel(true);
                getAnalyticXMLDataTask = null;
            }

            getAnalyticXMLDataTask = new GetAnalyticXMLDataTask(this);
            getAnalyticXMLDataTask.execute((Void[]) null);

            // only admin and owners can modify cameras at the moment
            if(userModel.getUser().isUSerAdminOrOwnerType())
            {
                // trigger modify cameras
                addCameraControlModel.importCameraXML();
                editCameraControlModel.importCameraXML();
            }
            else {
                // For other users no import runs, so the XML flags are cleared here directly, with
                // no state report or finish check; finish then waits on the camera callback or the
                // analytic response.
                addCameraControlModelRefreshing = false;
                editCameraControlModelRefreshing = false;
            }
        }
    }

    public AddCameraControlModel getAddCameraControlModel() {
        return addCameraControlModel;
    }

    /**
     * get the camera model
     */
    public CameraModel getCameraModel() {
        return cameraModel;
    }

    public Context getContext() {
        return context;
    }

    /**
     * get the edit camera control model
     */
    public EditCameraControlModel getEditCameraControlModel() {
        return editCameraControlModel;
    }

    /**
     * get the media model
     */
    public MediaModel getMediaModel() {
        return mediaModel;
    }

    /**
     * get the schedule model
     */
    public ScheduleModel getScheduleModel() {
        return scheduleModel;
    }

    /**
     * get the user model
     */
    public UserModel getUserModel() {
        return userModel;
    }

    /**
     * has the model completed any refresh
     */
    public boolean hasRefreshCompleted() {
        return refreshCompleted;
    }

    /**
     * inform all the listeners that authentication has failed
     */
    public void invokeAuthenticationFailureListeners() {

        listeners.enumerateObjectsUsingBlock(new CCWeakReferenceArrayList.enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int idx) {
                ((AuthenticationFailureListener)object).onAuthenticationFailure();
                return true;
            }
        });

    }

    /**
     * is the add camera xml refreshing
     */
    public boolean isAddCameraXMLRefreshing() {
        return addCameraControlModelRefreshing;
    }

    public boolean isCameraModelRefreshing() {
        return cameraModelRefreshing;
    }

    /**
     * is the edit camera xml refreshing
     */
    public boolean isEditCameraXMLRefreshing() {
        return editCameraControlModelRefreshing;
    }

    /**
     * is the model refreshing
     */
    public boolean isRefreshing() {
        // True while any sub model flag is set, or while the analytic task exists and reports
        // busy; a null task counts as idle.
        if( userModelRefreshing || addCameraControlModelRefreshing || editCameraControlModelRefreshing || cameraModelRefreshing ||
                scheduleModelRefreshing ) {
            return true;
        }
        if( getAnalyticXMLDataTask != null && getAnalyticXMLDataTask.busy() ) {
            return true;
        }

        return false;
    }

    /**
     * is the schedule model refreshing
     */
    public boolean isScheduleModelRefreshing() {
        return scheduleModelRefreshing;
    }

    /**
     * is the user model refreshing
     */
    public boolean isUserModelRefreshing() {
        return userModelRefreshing;
    }

    /**
     * attempt to log the user out
     */
    public void logout( LogoutCallBack logoutCallBack) {
        // The callback is kept on the instance and overwritten by each call, and
        // processLogoutApiResponse reports to whatever callback is stored at that time.
        this.logoutCallBack = logoutCallBack;
        new LogoutTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    }

    /**
     * handle a supported XML data response; applies the analytic XML when it arrives
     */
    public void onGetSupportedXMLDataResponse(GetSupportedXMLDataTask task, GetSupportedXMLDataTask.GetSupportedXMLDataResponse  response ) {
        // Only responses from the analytic task are applied; responses from other
        // GetSupportedXMLDataTask types are ignored here.
        if( task instanceof GetAnalyticXMLDataTask) {
            EdgeAnalyticManager.getInstance().updateCameraAnalyticsSuccess(response.getXMLData());
             // The reference is cleared before isRefreshing is checked, so the finished task no
             // longer counts as pending.
             getAnalyticXMLDataTask = null;
            if(!isRefreshing()  ) {
                // done
                reportRefreshFinish();
            }
        }
    }

    /**
     * invoke a listener with the passed response
     */
    public void processApiResponse(ResponseCode responseCode) {

        switch (responseCode) {
            // AUTH_FAILURE falls through to UPGRADE_REQUIRED, so both codes notify the
            // authentication failure listeners.
            case AUTH_FAILURE:
            // invoke all the error listeners
            case UPGRADE_REQUIRED:
                invokeAuthenticationFailureListeners();
                break;
            case  CONFIRM_PASSWORD_ERROR:
                Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
                break;
            // Every code not handled above shows the same generic toast as CONFIRM_PASSWORD_ERROR.
            case LOGIN_ERROR:
            default:
                Toast.makeText(context,"Something Went Wrong",Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Invoke a listener for the logout response
     */
    public void processLogoutApiResponse(ResponseCode responseCode) {
        switch (responseCode) {
            // On success the sub models are cleared, the media camera list is dropped and the
            // camera model is told about the logout before the caller hears onSuccess;
            // logoutCallBack must have been set by logout first.
            case SUCCESS:
                clear();
                mediaModel.cameraList = null;
                cameraModel.logOutOccured();
                logoutCallBack.onSuccess();
                break;
            default:
                logoutCallBack.onFailed();
                break;
        }
    }

    /**
     * refresh the model
     */
    public void refresh() {
        // Sub models already refreshing are not restarted.
        if( !userModelRefreshing ) {
            userModelRefreshing = true;
            userModel.refresh();
        }
        if( !cameraModelRefreshing ) {
            cameraModelRefreshing = true;
            // The camera refresh also marks both camera XML flags, so finish waits until the
            // imports, or the non-admin path in clearUserModelRefreshing, clear them.
            addCameraControlModelRefreshing = true;
            editCameraControlModelRefreshing = true;
            cameraModel.refresh();
        }

        // The start notice fires on every call, even when both loads were already running.
        reportRefreshStart();
    }

    /**
     * refresh cameras
     */
    public void refreshCameras() {
        count++;
        Log.e("ApiCalling=>", ""+count);
        // Unlike refresh, this sets the flag and reloads even if a camera refresh is already
        // running, and leaves the XML flags alone.
        cameraModelRefreshing = true;
        cameraModel.refresh();

        reportRefreshStart();
    }
    public void getUserSelectedAddonsForCamera(String cameraId,Context context){

        // The header value is "Bearer " followed by the access token that AppHelpers appends to
        // the builder.
        String authToken = AppHelpers.appendAccessToken(context, new StringBuilder("Bearer "));
        String deviceId = IdentityManager.getDeviceId(context);
        Log.e("sendingRequest=>", "=>"+deviceId+cameraId);
        // Reset before the request, so it stays false on a network failure, a non-200 code, a
        // parse error, or a list without an "ai" entry.
        EdgeAnalyticManager.purchaseStatus = false;
        Call<ResponseBody> call = RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getUserSelectedAddOns(cameraId,deviceId,authToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only status 200 is parsed; any other code, including other 2xx codes, goes
                    // to the log branch.
                    if (response.code() == 200) {
                        String addonsReponse = response.body().string(); // Read the response
                        Log.e("addonsReponseCode=>", addonsReponse);

                        JSONArray jsonArray = new JSONArray(addonsReponse);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // The body is read as a JSON array of strings; for example ["AI","x"]
                            // sets the flag true because the match ignores case, and later entries
                            // cannot set it back to false.
                            if (jsonArray.getString(i).equalsIgnoreCase("ai")) {

                                EdgeAnalyticManager.purchaseStatus = true;

                            }
                        }
                    } else {
                        Log.e("addonsReponseCode=>", "Response unsuccessful or body is null");
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Log.e("addonsReponse=>", "Error: " + e.getMessage());
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("addonsReponse=>","error");
            }
        });

    }
    /**
     * refresh schedules
     */
    public void refreshSchedules() {
        // Like refreshCameras, this restarts the schedule load even if one is already running.
        scheduleModelRefreshing = true;
        scheduleModel.refresh();

        reportRefreshStart();
    }

    /**
     * remove an authentication failure listener
     */
    public void removeAuthenticationFailureListener(AuthenticationFailureListener listener) {

        listeners.remove(listener);

    }

    /**
     * remove a refresh listener
     */
    public void removeRefreshListener( RefreshListener listener ) {
        refreshListeners.remove(listener);
    }

    /**
     * initialize the model with context
     */
    public static Model init(Context context) {
        // Each call builds a fresh Model with new sub models; listeners registered on an earlier
        // instance are not carried over.
        instance = new Model(context);
        return instance;
    }

    /**
     * get the shared instance of the model
     */
    static public Model getInstance() {
        return instance;
    }

    /**
     * initialize the sub models
     */
    private void initModels(final Context context) {
        userModel = new UserModel(this, context);
        cameraModel = new CameraModel(this, context);
        scheduleModel = new ScheduleModel(this, context);
        // The schedule model receives the user model built just above, so the user model must be
        // created first.
        scheduleModel.setUserModel(userModel);
        addCameraControlModel = new AddCameraControlModel(this, context);
        editCameraControlModel = new EditCameraControlModel(this, context);
        mediaModel = new MediaModel(this, context);
    }

    private Model() {}
    /**
     * Private, so instances are made only through init.
     */
    private Model(Context context) {
        this();
        this.context = context;

        initModels(context);
    }

    /**
     * report to all listeners that the refresh has finished
     */
    private void reportRefreshFinish() {
        // The flag is set before listeners run, so a listener that calls hasRefreshCompleted sees
        // true.
        refreshCompleted = true;
        refreshListeners.enumerateObjectsUsingBlock(new CCWeakReferenceArrayList.enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int idx) {
                ((RefreshListener)object).onRefreshFinish();
                return true;
            }
        });
    }

    /**
     * report to all listeners that the refresh has started
     */
    private void reportRefreshStart() {
        // Cleared before listeners run, so they see hasRefreshCompleted return false during
        // onRefreshStart.
        refreshCompleted = false;
        refreshListeners.enumerateObjectsUsingBlock(new CCWeakReferenceArrayList.enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int idx) {
                ((RefreshListener)object).onRefreshStart();
                return true;
            }
        });
    }

    /**
     * report to all listeners that the refresh state for a sub model has changed
     */
    private void reportRefreshStateUpdated(final SubModel state) {
        refreshListeners.enumerateObjectsUsingBlock(new CCWeakReferenceArrayList.enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int idx) {
                ((RefreshListener)object).onRefreshStateUpdated(state);
                return true;
            }
        });
    }

    /**
     * each sub model
     */
    public static enum SubModel {
        /**
         * In this class only USER, CAMERA, SCHEDULE, ADD_CAMERA_XML and EDIT_CAMERA_XML are passed
         * to onRefreshStateUpdated.
         */
        USER,
        CAMERA,
        SCHEDULE,
        ADD_CAMERA_XML,
        EDIT_CAMERA_XML,
        MEDIA,
        UNKNOWN
    }


    /**
     * interface for receiving authentication failures
     */
    public static interface AuthenticationFailureListener {
        void onAuthenticationFailure();
    }

    /**
     * interface that is notified when the model has been refreshed
     */
    public static interface RefreshListener {
        /**
         * Called when a clear method or the analytic response finds isRefreshing false.
         */
        void onRefreshFinish();
        void onRefreshStart();
        /**
         * Called once for each sub model whose flag a clear method drops, before the finish check.
         */
        void onRefreshStateUpdated(SubModel state);
    }
    public interface LogoutCallBack {
        /**
         * Called after a SUCCESS logout code, once the sub models have been cleared; every other
         * code leads to onFailed.
         */
        void onSuccess();

        void onFailed();
    }


}
