/*
 * Plugs into CCDataTask by overriding its hooks. createDataResponse makes a response stamped with
 * the request's start and end, and getUrl and getRequestMethod describe the GET. readResponseCode
 * parses a successful body into that response, and onPostExecute passes it to
 * MediaModel.processGetMediaResponse unless the task was cancelled. The retry limit comes from a
 * resource and is given to the superclass.
 */
package com.fenvotor.android.data.media;

import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.media.GetMediaData;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.model.media.MediaType;
import com.fenvotor.android.model.media.MediaTypeAdapter;
import com.fenvotor.android.model.media.RecordMode;
import com.fenvotor.android.model.media.RecordModeAdapter;
import com.fenvotor.android.model.utils.DateConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Date;

/**
 * Loads the media and events of one camera for a range of the timeline (times in seconds). The
 * connection type is handed back in the response so the model knows whether it asked for the
 * latest media (0) or a range (1).
 */
public class GetMediaDataTask extends CCDataTask {
    private static final String TAG = "GetMediaDataTask";

    private final MediaModel mediaModel;
    private final int connectionType;
    private final String cameraHash;
    private final long startTime;
    private final long endTime;

    public GetMediaDataTask(MediaModel mediaModel, int connectionType, String cameraHash, long startTime, long endTime) {
        // The Model singleton must already hold a context, since the retry count and the URL
        // strings are read through it.
        super(Model.getInstance().getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
        this.mediaModel = mediaModel;
        this.connectionType = connectionType;
        this.cameraHash = cameraHash;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final String getLogTag() {
        return TAG;
    }

    @Override
    public final DataResponse createDataResponse() {
        // Start and requested end are stored before any network work, so they are present even
        // when the request fails and no media data is set.
        GetMediaDataResponse response = new GetMediaDataResponse(connectionType);
        response.setStartTime(startTime);
        response.setRequestEndTime(endTime);
        return response;
    }

    @Override
    public final String getUrl() {
        // The host name fills the media URL template, then the query is added. For example, camera
        // c1 with start 1000 and end 4600 adds ?camera_hash=c1&start=1000&end=4600.
        return String.format(Model.getInstance().getContext().getString(R.string.api_url_media),
                Model.getInstance().getContext().getString(R.string.api_url_host_name))
                + "?camera_hash=" + cameraHash + "&start=" + startTime + "&end=" + endTime;
    }

    @Override
    public final String getRequestMethod() {
        return "GET";
    }

    /**
     * A 200 body is parsed into the response's media data; a body that cannot be parsed makes the
     * request a FAILURE.
     */
    @Override
    public final ResponseCode readResponseCode(HttpURLConnection urlConnection) throws IOException, CloneNotSupportedException {
        // The body is read only when the superclass reports SUCCESS. The cast below relies on
        // createDataResponse having made a GetMediaDataResponse.
        ResponseCode returnCode = super.readResponseCode(urlConnection);
        if (returnCode == ResponseCode.SUCCESS) {
            InputStream inputStream = urlConnection.getInputStream();
            try {
                // The adapters let Gson read Date fields through DateConverter, and MediaType and
                // RecordMode values through their own adapters.
                Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateConverter()).registerTypeAdapter(MediaType.class, new MediaTypeAdapter()).registerTypeAdapter(RecordMode.class, new RecordModeAdapter()).create();
                GetMediaData mediaData = gson.fromJson(new InputStreamReader(inputStream, "UTF-8"), GetMediaData.class);
                // Gson returns null for an empty body, which is treated as a failure rather than
                // an empty result.
                if (mediaData == null) {
                    return ResponseCode.FAILURE;
                }
                ((GetMediaDataResponse) response).setGetMediaData(mediaData);
            } catch (RuntimeException ex) {
                // Gson's parse errors are RuntimeExceptions, so malformed JSON becomes FAILURE. An
                // IOException from the stream still goes to the caller.
                returnCode = ResponseCode.FAILURE;
            } finally {
                // Closes the stream on every path, including the early FAILURE return.
                inputStream.close();
            }
        }
        return returnCode;
    }

    @Override
    public final void onPostExecute(Object result) {
        if (!isCancelled()) {
            mediaModel.processGetMediaResponse((GetMediaDataResponse) result);
        }
    }
}
