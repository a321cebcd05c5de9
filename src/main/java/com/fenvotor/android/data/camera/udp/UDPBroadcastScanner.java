/*
 * Coordinates one discovery task and per-camera info tasks keyed by MAC address, choosing
 * credentials for each and forwarding results to a weakly held delegate. runScan cancels
 * everything, stores the delegate and starts discovery. getInfoForCameras replaces any task
 * already running for a MAC. Since cancelAllConnections clears the delegate and only runScan sets
 * it, info results are delivered only after a runScan.
 */
package com.fenvotor.android.data.camera.udp;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.fenvotor.android.model.camera.info.CameraInfo;
import com.fenvotor.android.utilities.CCWeakReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class UDPBroadcastScanner {

    /**
     * Last-resort credentials; the parameters of the same name shadow these, hence the qualified
     * reads in getInfoForCameras.
     */
    public static String defaultUsername = "admin";
    public static String defaultPassword = "admin";

    public enum UDPBroadcastScanMode {
        SCAN,
        GET_CAPS,
    }

    public interface UDPBroadcastScannerDelegate {
        void handleUDPBroadcastDiscoverResponse(@NonNull UDPBroadcastDiscoverDataResponse response);

        void handleUDPBroadcastGetCameraInfoResponse(@NonNull UDPBroadcastGetCameraInfoDataResponse response);

        void handleUDPBroadcastScannerProgress(@NonNull UDPBroadcastScanMode scanMode, Integer percentProgress);
    }

    private UDPBroadcastDiscoverDataTask discoverDataTask = null;
    /**
     * Holds the latest task per MAC; an entry is removed when its result arrives or it is
     * replaced.
     */
    private HashMap<String, UDPBroadcastGetCameraInfoDataTask> getCameraInfoDataRefTaskMap = new HashMap<>();

    public CCWeakReference<UDPBroadcastScannerDelegate> delegateRef = null;

    private void cancelDiscoverDataTask() {
        if (discoverDataTask != null) {
            discoverDataTask.forceQuit();
            discoverDataTask.cancel(true);
            discoverDataTask = null;
        }
    }

    abstract public UDPBroadcastDiscoverDataTask createDiscoverDataTask();
    abstract public UDPBroadcastGetCameraInfoDataTask createGetCameraInfoDataTask(CameraInfo cameraInfo);

    public final void onCameraInfoDataReceived(@NonNull UDPBroadcastGetCameraInfoDataResponse response) {
        CameraInfo cameraInfo = response.getCameraInfo();
        String key = cameraInfo.mac;

        // Delivers a result only while its entry exists, so each entry yields at most one callback
        // and results after cancelAllConnections are dropped.
        if (getCameraInfoDataRefTaskMap.containsKey(key)) {
            getCameraInfoDataRefTaskMap.remove(key);

            if (delegateRef != null && delegateRef.get() != null) {
                delegateRef.get().handleUDPBroadcastGetCameraInfoResponse(response);
            }
        }
    }

    public void cancelAllConnections() {
        cancelDiscoverDataTask();

        Collection<UDPBroadcastGetCameraInfoDataTask> dataTasks = getCameraInfoDataRefTaskMap.values();
        for (final UDPBroadcastGetCameraInfoDataTask dataTask : dataTasks) {
            // Cancelled tasks skip onPostExecute, so none of them calls back.
            dataTask.cancel(true);
        }
        getCameraInfoDataRefTaskMap.clear();

        delegateRef = null;
    }

    public void getInfoForCamera(@NonNull CameraInfo cameraInfo, String defaultUsername, String defaultPassword) {
        ArrayList<CameraInfo> cameraInfoArray = new ArrayList<>();
        cameraInfoArray.add(cameraInfo);
        getInfoForCameras(cameraInfoArray, defaultUsername, defaultPassword);
    }

    public void getInfoForCameras(@NonNull ArrayList<CameraInfo> cameraInfos) {
        // Nulls make each camera use its stored credentials, else the static defaults.
        getInfoForCameras(cameraInfos, null, null);
    }

    public void getInfoForCameras(@NonNull ArrayList<CameraInfo> cameraInfos, @NonNull String defaultUsername, @NonNull String defaultPassword) {
        for (CameraInfo cameraInfo : cameraInfos) {
            String key = cameraInfo.mac;

            UDPBroadcastGetCameraInfoDataTask dataTask = getCameraInfoDataRefTaskMap.get(key);
            if (dataTask != null) {
                dataTask.cancel(true);
                getCameraInfoDataRefTaskMap.remove(key);
            }

            // Cleared so the outcome reads null until the new task sets it.
            cameraInfo.responseCode = null;
            dataTask = createGetCameraInfoDataTask(cameraInfo);
            getCameraInfoDataRefTaskMap.put(key, dataTask);

            String differentDefaultUsername = defaultUsername;
            String differentDefaultPassword = defaultPassword;

            // fall back to the camera's stored credentials when none were given
            if (differentDefaultUsername == null && differentDefaultPassword == null) {
                differentDefaultUsername = cameraInfo.username;
                differentDefaultPassword = cameraInfo.password;
            }

            // Example: username "x" with a null password is not both null, so stored values are
            // skipped, and not both set, so the static defaults are used.
            if (differentDefaultUsername != null && differentDefaultPassword != null) {
                cameraInfo.didAttemptCredentials = true;
            } else {
                differentDefaultUsername = UDPBroadcastScanner.defaultUsername;
                differentDefaultPassword = UDPBroadcastScanner.defaultPassword;
            }

            // Always passes two values, so the task never takes its own fallback branch.
            dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, differentDefaultUsername, differentDefaultPassword);
        }
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public void runScan(UDPBroadcastScannerDelegate delegate) {
        cancelAllConnections();

        this.delegateRef = new CCWeakReference<>(delegate);
        discoverDataTask = createDiscoverDataTask();
        discoverDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
