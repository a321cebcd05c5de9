/*
 * Runs on an AsyncTask worker thread and ignores the values passed to execute. It builds the
 * export body from the constructor's times with Gson, POSTs it with a bearer token and device id
 * that IdentityManager looks up through the model's context, reads the whole answer and pulls out
 * its jobId. onPostExecute then runs on the main thread and passes that id, or null, to
 * MediaModel.getMediaFromJobId for the next step.
 */
package com.fenvotor.android.data.downloadMedia;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.model.request.MediaDownloadRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server to export a recorded clip of one camera (POST v1/cameras/{id}/exports, times in
 * milliseconds turned into ISO 8601 seconds) and hands the export's job id to the media model,
 * which then waits for the clip. A failed request hands over a null job id.
 */
public class DownLoadMediaTaskAsync extends AsyncTask<String, Void, String> {
    private static final String TAG = "DownLoadMediaTaskAsync";

    private final String serverId;
    private final long startTime;
    private final long endTime;
    private final MediaModel mediaModel;

    public DownLoadMediaTaskAsync(String serverId, long startTime, long endTime, MediaModel mediaModel) {
        this.serverId = serverId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mediaModel = mediaModel;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // Integer division drops the milliseconds before formatting, so 90500 ms and 90999 ms
            // both become 90 s.
            MediaDownloadRequest request = new MediaDownloadRequest(CommonMethods.returnISO8601Date(startTime / 1000),
                    CommonMethods.returnISO8601Date(endTime / 1000), "Recording", "Cloud");
            byte[] body = new Gson().toJson(request).getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(UtilsMethod.Companion.getBASE_URL() + "v1/cameras/" + serverId + "/exports").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + IdentityManager.getAccessToken(mediaModel.getContext()));
            connection.setRequestProperty("X-Device-Id", IdentityManager.getDeviceId(mediaModel.getContext()));
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // Any 2xx passes. 200/100 and 201/100 are 2, while 404/100 is 4 and ends the task with
            // a null job id.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();
            // optString gives an empty string when jobId is absent, and the next line turns that
            // into null. A body that is not a JSON object throws and lands in the catch.
            String jobId = new JSONObject(text.toString()).optString("jobId", "");
            return jobId.isEmpty() ? null : jobId;
        } catch (Exception e) {
            Log.e(TAG, "export=>" + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String jobId) {
        // A cancelled task never reaches the model. Otherwise a null job id is handed over just as
        // a real one is.
        if (!isCancelled()) {
            mediaModel.getMediaFromJobId(jobId);
        }
    }
}
