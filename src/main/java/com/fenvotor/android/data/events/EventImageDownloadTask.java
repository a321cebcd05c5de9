/*
 * Runs the download on a worker thread and fills an EventImageDownloadResponse with the bitmap and
 * a ResponseCode. onPostExecute then passes that response, together with the event it was made
 * for, to MediaModel.processEventImageDownloadResponse on the main thread, so the model can tie
 * the image to its event.
 */
package com.fenvotor.android.data.events;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.model.media.EventItem;
import com.fenvotor.android.model.media.MediaModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image of one event from its URL and hands it, with the event, to the media model.
 */
public class EventImageDownloadTask extends AsyncTask<Void, Void, EventImageDownloadResponse> {

    private final MediaModel mediaModel;
    private final String url;
    private final EventItem eventItem;

    public EventImageDownloadTask(MediaModel mediaModel, String url, EventItem eventItem) {
        this.mediaModel = mediaModel;
        this.url = url;
        this.eventItem = eventItem;
    }

    @Override
    protected EventImageDownloadResponse doInBackground(Void... params) {
        EventImageDownloadResponse response = new EventImageDownloadResponse();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, so a SUCCESS response can
                // still carry no image.
                response.setImage(BitmapFactory.decodeStream(in));
                in.close();
                response.setResponseCode(ResponseCode.SUCCESS);
            } else {
                // 426 becomes UPGRADE_REQUIRED. Any other non-200 status, such as 404 or 500,
                // becomes FAILURE.
                response.setResponseCode(code == 426 ? ResponseCode.UPGRADE_REQUIRED : ResponseCode.FAILURE);
            }
        } catch (IOException e) {
            response.setResponseCode(ResponseCode.FAILURE);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(EventImageDownloadResponse response) {
        // A cancelled task leaves the model untouched.
        if (!isCancelled()) {
            mediaModel.processEventImageDownloadResponse(response, eventItem);
        }
    }
}
