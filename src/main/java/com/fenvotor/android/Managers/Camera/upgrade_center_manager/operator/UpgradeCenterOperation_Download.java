/*
 * Downloads one file over HTTP or HTTPS on an AsyncTask, stores it at a given path and reports to
 * a listener. doInBackground checks connectivity and picks the connection type from the URL scheme
 * and the ALLOW_INSECURE_CONNECTION resource. It then reads the whole body into memory while
 * reporting percentages. onPostExecute writes the bytes to disk and reports success or failure.
 * The start and percentage callbacks run on the worker thread, while success and failure run on
 * the main thread.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.management.CameraManagerDownloadResponse;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UpgradeCenterOperation_Download
        extends UpgradeCenterOperation<CameraManagerDownloadResponse> {

    /**
     * Private attributes
     */
    private static final String TAG = "CameraManagerDownloadTask";
    private String url;

    private String filePath;

    /**
     * Held weakly so the task does not keep the listener reachable; every callback reads it
     * through get().
     */
    private WeakReference<UpgradeCenterOperation_Download_Listener> listener;
    private UpgradeCenterItem.UpgradeCenterOperation_Task_Type type;
    /**
     * Last percentage sent to the listener; it starts at 0, so an initial 0% is never reported.
     */
    private int oldPercent;

    /**
     * Constructs a download operation with
     *
     * @param url - File URL.
     * @param filePath - Destination file path.
     * @param listener - Task listener.
     * @param type - Operation type.
     */
    public UpgradeCenterOperation_Download(String url, String filePath,
                                           UpgradeCenterOperation_Download_Listener listener,
                                           UpgradeCenterItem.UpgradeCenterOperation_Task_Type type) {
        this.url = url;
        this.filePath = filePath;
        this.listener = new WeakReference<>(listener);
        this.type = type;
    }

    /**
     * Delete all files recursively
     *
     * @param target - The path of directory to delete.
     */
    private void purgeDirectory(File target) {
        // listFiles returns null when the target is not a directory or cannot be read, which ends
        // the recursion.
        File[] paths = target.listFiles();
        if (paths == null) {
            return;
        }
        for (File path : paths) {
            if (path.isDirectory()) {
                // Only files are deleted; subdirectories are emptied but left in place.
                purgeDirectory(path);
            } else {
                path.delete();
            }
        }
    }

    /**
     * Save data
     *
     * @param directory - Directory path to save data.
     * @param data      - Data to save.
     * @return boolean.
     */
    private boolean saveData(byte[] data, File directory, File targetFile) {
        boolean status = false;
        try {

            // Delete existing files.
            purgeDirectory(directory);

            // Save data.
            FileOutputStream out = new FileOutputStream(targetFile);
            out.write(data);
            out.close();

            // Any exception from purging or writing leaves status false, which onPostExecute
            // treats as a failed download.
            status = true;
        } catch (Exception exception) {
        }

        return status;
    }

    /**
     * Save data
     *
     * @param filePath - File path to save data.
     * @param data     - Data to save.
     * @return boolean.
     */
    private boolean saveData(byte[] data, String filePath) {
        boolean status = false;

        File destinationFile = new File(filePath);
        File directory = destinationFile.getParentFile();

        // If the parent directory is missing and mkdirs fails, nothing is written and false is
        // returned.
        if (directory.exists()) {

            // Save data
            status = saveData(data, directory, destinationFile);
        } else {

            // Create directory
            if (directory.mkdirs()) {

                // Save data
                status = saveData(data, directory, destinationFile);
            }
        }

        return status;
    }

    /**
     * Update current progress
     *
     * @param percent - Updated percentage.
     */
    private void updateProgressPercent(int percent) {
        // Suppresses repeats, so the listener never hears the same percentage twice in a row.
        if (percent != oldPercent) {
            listener.get().onDownloadPercentUpdated(this, type, percent);
            oldPercent = percent;
        }
    }

    /**
     * overrides.
     */
    @Override
    public final CameraManagerDownloadResponse doInBackground(Void... params) {

        CameraManagerDownloadResponse response = null;

        // A null URL skips all work and returns null, which onPostExecute reports as a failure.
        if (this.url != null) {

            // Call listener.
            listener.get().onDownloadStart(this, type);

            // Create new response instance.
            response = new CameraManagerDownloadResponse();

            // Get Active connection.
            ConnectivityManager connectivityManager = (ConnectivityManager) Model
                    .getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // With no connected network, the response carries NETWORK_FAILURE and no data.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {

                ByteArrayOutputStream byteArrayOutputStream = null;
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                try {

                    long downloadedLength = 0;
                    long contentLength;
                    URL url = new URL(this.url);

                    // Is ssl needed
                    if (url.getProtocol().equalsIgnoreCase("http")
                            && !Model.getInstance()
                            .getContext()
                            .getResources()
                            .getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
                        // A plain http URL while insecure connections are disallowed: connection
                        // stays null, so no request is made and INSECURE_CONNECTION is returned.
                        response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
                    } else if (Model.getInstance().getContext().getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
                        // Reached only for https when insecure connections are allowed. Every
                        // other case, including https when they are disallowed and http when they
                        // are allowed, uses the plain HttpURLConnection branch below.
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        connection = (HttpURLConnection) url.openConnection();
                    }
                    if (connection != null) {
                        // An empty Accept-Encoding asks for an uncompressed body, so the
                        // Content-Length header counts the bytes actually read and the percentage
                        // stays meaningful.
                        connection.addRequestProperty("Accept-Encoding", "");
                        connection.connect();
                        int responseCode = connection.getResponseCode();
                        // Any status other than 200 ends as BAD_REQUEST.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // getContentLength is -1 when the length is unknown; progress
                            // reporting is then skipped, but the download still completes.
                            contentLength = connection.getContentLength();
                            inputStream = connection.getInputStream();

                            byteArrayOutputStream = new ByteArrayOutputStream();
                            int readed;
                            byte[] buffer = new byte[4096];
                            while ((readed = inputStream.read(buffer)) != -1) {
                                if (isCancelled()) {
                                    // Discard downloaded data and close the connection.
                                    inputStream.close();

                                    // This return still runs the finally block, which closes the
                                    // streams and disconnects. AsyncTask sends a cancelled task to
                                    // onCancelled instead of onPostExecute, so nothing is saved.
                                    return null;
                                } else {
                                    downloadedLength += readed;

                                    // Update Progress
                                    if (contentLength > 0) {
                                        // Integer percentage: 4096 of 10000 bytes gives 409600 /
                                        // 10000 = 40.
                                        updateProgressPercent((int) Math
                                                .floor((100 * downloadedLength)
                                                        / contentLength));
                                    }
                                    byteArrayOutputStream.write(buffer, 0, readed);
                                }
                            }

                            // The whole file is held in memory until onPostExecute writes it out.
                            response.setData(byteArrayOutputStream.toByteArray());
                            response.setResponseCode(ResponseCode.SUCCESS);
                        } else {
                            response.setResponseCode(ResponseCode.BAD_REQUEST);
                        }
                    }
                } catch (Exception exception) {
                    if (exception.getMessage() != null) {
                        CCAndroidLog.d(Model.getInstance().getContext(), TAG, exception.getMessage());
                    }
                    // Any failure while connecting or reading, including a malformed URL, ends as
                    // BAD_REQUEST.
                    response.setResponseCode(ResponseCode.BAD_REQUEST);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException exception) {
                        }
                    }
                    if (byteArrayOutputStream != null) {
                        try {
                            byteArrayOutputStream.close();
                        } catch (IOException exception) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else {
                response.setResponseCode(ResponseCode.NETWORK_FAILURE);
            }
        }

        return response;
    }

    @Override
    public final void onPostExecute(CameraManagerDownloadResponse response) {
        // Saving happens here on the main thread. A save failure is reported as a download failure
        // even when the transfer succeeded.
        if ((response != null) && (response.isSuccess() && saveData(
                response.getData(), filePath))) {
            listener.get().onDownloadSuccess(this, this.type);
        } else {
            listener.get().onDownloadFailure(this, type);
        }
    }

    @Override
    public final String getFilePath() {
        return filePath;
    }

    public String file() {
        return filePath;
    }
}
