/*
 * Copies the response body of the clip URL into the destination file in 8 KB chunks on a worker
 * thread. It then reports on the main thread through the callback, passing the file's name on
 * success and an empty string otherwise.
 */
package com.fenvotor.android.data.downloadMedia;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvotor.android.model.media.MediaModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the file of a finished clip (its file URL) into the given file and tells the callback
 * whether it was saved.
 */
public class DownloadMediaTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "DownloadMediaTask";

    private final String fileUrl;
    private final File destination;
    private final MediaModel.DownloadCallback downloadCallback;

    public DownloadMediaTask(String fileUrl, File destination, MediaModel.DownloadCallback downloadCallback) {
        this.fileUrl = fileUrl;
        this.destination = destination;
        this.downloadCallback = downloadCallback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(15000);
            // Only exactly 200 is accepted. Any other status, such as 206 or 404, reports failure
            // before the file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Cancellation is checked between chunks, so the copy stops within one buffer, and
                // bytes already written stay in the file.
                if (isCancelled()) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            // Returns false after cancellation. AsyncTask then calls onCancelled instead of
            // onPostExecute.
            return !isCancelled();
        } catch (Exception e) {
            Log.e(TAG, "download=>" + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (downloadCallback != null) {
            // Because a cancelled task skips this method, a cancelled download never reaches the
            // callback.
            downloadCallback.onSuccessFail(saved ? destination.getName() : "");
        }
    }
}
