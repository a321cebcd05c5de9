/*
 * Runs on a worker thread. It fetches the whole export list of the camera named by the model's
 * selectedCmaeaHash, reads it as a JSON array and scans for the entry whose jobId matches the
 * constructor's id. The URL found goes to onPostExecute, which derives a file extension from it
 * and hands both to the VideoClipCallBack on the main thread.
 */
package com.fenvotor.android.data.downloadMedia;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.model.media.MediaModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up one export job of the selected camera (GET v1/cameras/{id}/exports) and hands its file
 * URL and extension to the callback. A job that is not finished yet, or not listed, or a failed
 * request gives an empty URL, which the media model treats as "ask again".
 */
public class GetMediaByJobId extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetMediaByJobId";

    private final MediaModel mediaModel;
    private final String downLoadJobId;
    private final MediaModel.VideoClipCallBack callBack;

    public GetMediaByJobId(MediaModel mediaModel, String downLoadJobId, MediaModel.VideoClipCallBack callBack) {
        this.mediaModel = mediaModel;
        this.downLoadJobId = downLoadJobId;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // The camera hash is read from the model when the task runs, not when it is built.
            connection = (HttpURLConnection) new URL(UtilsMethod.Companion.getBASE_URL() + "v1/cameras/" + mediaModel.selectedCmaeaHash + "/exports").openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setRequestProperty("Authorization", "Bearer " + IdentityManager.getAccessToken(mediaModel.getContext()));
            connection.setRequestProperty("X-Device-Id", IdentityManager.getDeviceId(mediaModel.getContext()));
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();
            // The body must be a top-level array. An object or broken text throws JSONException
            // and yields an empty URL.
            JSONArray exports = new JSONArray(text.toString());
            for (int i = 0; i < exports.length(); i++) {
                JSONObject export = exports.getJSONObject(i);
                // The first matching entry wins. Entries without a jobId give an empty string and
                // never match.
                if (downLoadJobId.equals(export.optString("jobId"))) {
                    // isNull is true for a missing key and for a JSON null, which optString would
                    // otherwise return as the text "null".
                    return export.isNull("presignedURL") ? "" : export.optString("presignedURL", "");
                }
            }
            return "";
        } catch (Exception e) {
            Log.e(TAG, "exports=>" + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String fileUrl) {
        if (!isCancelled()) {
            // getFileExtensionFromUrl ignores the query, so a URL ending in clip.mp4?sig=x gives
            // mp4. An empty URL gives an empty extension.
            callBack.startDownloadingVideoClip(fileUrl, MimeTypeMap.getFileExtensionFromUrl(fileUrl));
        }
    }
}
