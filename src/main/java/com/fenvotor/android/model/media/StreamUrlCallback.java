/*
 * Turns the reply to a live-stream URL request into one string for FetchCameraUrl.cameraLiveUrl:
 * on status 200 it reads the uri field of the JSON body, while a read or parse error or a network
 * failure gives an empty string, so callers test for empty rather than catch an exception.
 */
package com.fenvotor.android.model.media;

import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StreamUrlCallback implements Callback<ResponseBody> {
    private final MediaModel.FetchCameraUrl urlCallback;

    StreamUrlCallback(MediaModel.FetchCameraUrl urlCallback) {
        this.urlCallback = urlCallback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // A non-200 code passes an empty string to the callback.
            if (response.code() == 200) {
                // string() reads the whole body, which can be read only once.
                String body = response.body().string();
                JSONObject jsonObject = new JSONObject(body);
                // A missing uri key throws JSONException, which leads to the empty string.
                String url = jsonObject.getString("uri");
                Log.e("streamResponse=>", "url=>"+url);
                urlCallback.cameraLiveUrl(url);
            } else {
                urlCallback.cameraLiveUrl("");
            }
        } catch (IOException | JSONException e) {
            Log.e("streamResponse=>", "url=>"+e.getMessage());
            urlCallback.cameraLiveUrl("");
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Log.e("streamResponse=>", "url=>failure");
        urlCallback.cameraLiveUrl("");
    }
}
