/*
 * Sends HTTP commands to the camera at cameraIP by building a CameraCommandDataTask and running it
 * on the AsyncTask thread pool, then passes each result to the ModifyCameraControlModel. The
 * single shared instance comes from getInstance, which must be called first because it supplies
 * the context used to read URL resources and the control that receives results. Reboot always goes
 * out as a GET. setCameraPassword picks the URL, method, body, content type and auth for each
 * camera type through the private helpers, which recognise "AMCREST" and "SPECO". The public
 * credential fields are overwritten by each command before it is sent.
 */
package com.fenvotor.android.data.camera.management.camera_command_manager;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;

import cz.msebera.android.httpclient.entity.ContentType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraCommandManager {
    private static final String TAG = "CameraCommandManager";
    private Context context;
    private CameraCommandDataTask cameraCommandDataTask;
    private static CameraCommandManager instance;

    public String getClassTag() {
        return "CameraCommandManager";
    }

    /**
     * Target camera address. While it is null, reboot does nothing and an authenticated password
     * change is skipped.
     */
    public String cameraIP = null;

    /**
     * Token placed into the SPECO set-password URL.
     */
    public String cameraToken = null;
    public String username = null;
    public String password = null;
    /**
     * New password recorded by setCameraPassword. The SPECO request body sends it under the
     * "password" key.
     */
    public String nextPassword = null;
    /**
     * Fills a null username or password with the default for the camera type before rebooting. For
     * example, with username set and password null, only the password comes from
     * defaultCameraPasswordForCameraType. Both defaults are null for types other than AMCREST and
     * SPECO.
     */
    public void manualRebootCamera(String cameraType) {
        String nonNullUsername = (username == null ? defaultCameraUserForCameraType(cameraType) : username);
        String nonNullPassword = (password == null ? defaultCameraPasswordForCameraType(cameraType) : password);
        manualRebootCamera(nonNullUsername, nonNullPassword);
    }

    /**
     * Reboot a particular camera
     */
    public void manualRebootCamera(String _username, String _password) {
        // With no address nothing is logged, sent or stored, so the credentials passed in are not
        // kept.
        if (cameraIP != null) {
            CCAndroidLog.logDebugWithContext(context, getClassTag(), "Rebooting camera " + cameraIP);

            // The resource is a format string with two slots: the camera address and the command
            // name.
            String apiURL =  String.format(context.getResources().getString(R.string.api_url_magic_box_command), cameraIP, "reboot");

            // Stored on the manager, which is handed to the task below.
            this.username = _username;
            this.password = _password;
            // A reboot has no body and no content type, uses next step -1, and adds no extra
            // authentication.
            this.cameraCommandDataTask = new CameraCommandDataTask(apiURL, context, this, "reboot", "GET", null, null, -1, false);
            // The field keeps only the newest task, and busy() reports on that task alone.
            this.cameraCommandDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
        }
    }

    /**
     * Receiver of command results. Each getInstance call replaces it.
     */
    private ModifyCameraControlModel control = null;

    private CameraCommandManager() {}

    private CameraCommandManager(Context _context, ModifyCameraControlModel _control) {
        this();
        this.context = _context;
        this.control = _control;
    }

    /*
    * get the next step for a camera type and current step
    * */
    private int getNextStep(String cameraType, int step){
        // Ignores both arguments and always returns -1, which setCameraPassword passes to the task
        // as the next step.
        return -1;

    }
    /*
    * get params for current step based on camera type
    * */
    private HashMap<String, Object> getParamsForStep(String cameraType, int step){
        // Only SPECO gets entries: the username field and nextPassword. Every other type gets an
        // empty map, so getBodyStr never receives null from here.
        HashMap<String, Object> params = new HashMap<>();
            if(cameraType.equals("SPECO")){
                params.put("username",username);
                params.put("password",nextPassword);
            }
        return params;
    }
    /*
    * get content type for current step based on camera type
    * */
    private ContentType getContentType(String cameraType, int step){
        // Same content type for every camera type and step.
        return  ContentType.TEXT_PLAIN;

    }
    /*
    * get command URL for current step based on camera type
    * */
    private String getCommandURLForCameraType(String cameraType, String userName, String password, String cameraIP, String newPassword, int step) {
        String result = null;
        // The AMCREST password-change path is formatted first and then embedded, with the address,
        // into the camera command URL. The new and current passwords are URI-encoded; the user
        // name is not.
        if(cameraType.equals("AMCREST")) {
            String modifyPasswordApiURL = String.format(context.getResources().getString(R.string.api_url_modify_password_command_amcrest), userName, Uri.encode(newPassword), Uri.encode(password));
            String commandURL = String.format(context.getResources().getString(R.string.api_url_camera_command_amcrest), cameraIP, modifyPasswordApiURL);
            result = commandURL;

        }
        else if(cameraType.equals("SPECO")){
            // SPECO goes to the configured host and uses cameraToken, not cameraIP. Any other type
            // leaves the result null.
            String url = String.format(context.getResources().getString(R.string.api_url_cameras_set_password), context.getResources().getString(R.string.api_url_host_name), cameraToken);
            result = url;
        }
        return  result;
    }
    /*
    * get command body for speco camera to send password
    * */
    private String getBodyStr(String cameraType, int step, HashMap<String, Object> params){
        String result = null;
        // Returns null unless the type is SPECO. A JSONException is printed and also yields null.
        if ((params!= null)) {
            if (cameraType.equals("SPECO")){
                JSONObject bodyJson = new JSONObject();
                try {
                    bodyJson.put("username",params.get("username"));
                    bodyJson.put("password",params.get("password"));
                    result = bodyJson.toString();
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

        }
        return result;

    }

    /*
    * get command http method for current step based on camera type
    * */
    private String getCommandHTTPMethodForCameraType(String cameraType, int step){
        // GET for every type except SPECO, which uses POST.
        String result = "GET";
        if (cameraType.equals("SPECO")){
            result = "POST";
        }
        return result;
    }

    /*
    * check if we need to add authentication credentials
    * */
    private boolean addAuth(String cameraType){
        // Only SPECO asks the task to add authentication.
        boolean result = false;
        if (cameraType.equals("SPECO")){
            result = true;
        }
       return result;
    }


    /*
    * Get the default user name for cameras by camera type
    * */
    public String defaultCameraUserForCameraType(String cameraType) {
        String result = null;

        if (cameraType.equals("AMCREST")) {
            result = "admin";
        }
        else if (cameraType.equals("SPECO")) {
            result = "admin";
        }

        return result;
    }

    /**
     * Get the default password for cameras by manufacturer
     */
    public String defaultCameraPasswordForCameraType(String cameraType) {
        String result = null;

        if (cameraType.equals("AMCREST")) {
            result = "admin";
        }
        else if (cameraType.equals("SPECO")) {
            result = "1234";
        }


        return result;
    }

    /**
     * Send command to set camera password
     */
    public void setCameraPassword(String cameraType, String newPassword, boolean authenticated, int step) {
        // The command is skipped and logged only when authenticated is true and cameraIP is null.
        if (!authenticated || cameraIP != null) {
            // Each password change starts from the default credentials for the type and replaces
            // any username or password set earlier.
            username = defaultCameraUserForCameraType(cameraType);
            password = defaultCameraPasswordForCameraType(cameraType);
            Log.e("executeRetrieveCameraIPCommand ", "password4=>"+username);
            // Must come before getParamsForStep, which reads nextPassword for the SPECO body.
            this.nextPassword = newPassword;
            String commandURL = getCommandURLForCameraType(cameraType, username, password, cameraIP, newPassword,step);
            HashMap<String, Object> params = getParamsForStep(cameraType,step);
            String body = getBodyStr(cameraType,step,params);
            String commandHTTPMethod = getCommandHTTPMethodForCameraType(cameraType, step);
            ContentType contentType = getContentType(cameraType, step);
            // None of the helpers read step.
            int nextStep = getNextStep(cameraType, step);
            boolean isAuth = addAuth(cameraType);
            this.cameraCommandDataTask = new CameraCommandDataTask(commandURL, context, this, "setPassword", commandHTTPMethod, body, contentType,nextStep,isAuth);
            this.cameraCommandDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
        }
        else {
            CCAndroidLog.logDebugWithContext(context, getClassTag(), "camera ip null");
        }
    }

    /**
     * Handle result from CameraCommandDataTask
     */
    public final void handleActionResponse(CameraCommandDataResponse response, String action) {
        CCAndroidLog.logDebugWithContext(context, getClassTag(), "CameraCommandManager handleResponseForAction");
        // control is whatever the latest getInstance call supplied.
        control.handleResponseForAction(response, action);
    }

    public boolean busy() {
        boolean result = false;

        // False before any command has been started.
        if (cameraCommandDataTask != null) {
            result = cameraCommandDataTask.busy();
        }

        return result;
    }

    /**
     * Instance to allow access for this class
     */
    public static CameraCommandManager getInstance(Context _context, ModifyCameraControlModel _control) {
        // The instance is created once; each caller's context and control replace the previous ones.
        if (instance == null) {
            instance = new CameraCommandManager(_context, _control);
        } else {
            instance.context = _context;
            instance.control = _control;
        }

        return instance;
    }
}
