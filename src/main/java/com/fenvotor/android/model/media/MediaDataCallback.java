/*
 * Carries the context of one media-data request and, when Retrofit delivers a response, forwards
 * the raw response with that context to MediaModel.handleResponse on the given Handler's thread.
 * All context is final and fixed at construction, so each request needs its own callback instance.
 */
package com.fenvotor.android.model.media;

import android.os.Handler;

import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.media.GetMediaDataResponse;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MediaDataCallback implements Callback<ResponseBody> {
        private final MediaModel mediaModel;
        private final Handler handler;
        private final MediaModel sourceModel;
        private final long startTime;
        private final long endTime;
        private final String cameraId;
        private final String sourceName;

        private final UtilsMethod.ApiResponseCode responseCode;


        /**
         * Raw list handed unchanged to handleResponse; it is the same list object the caller
         * supplied.
         */
        private final ArrayList results;

        MediaDataCallback(MediaModel model, Handler handler, MediaModel sourceModel,
                          long startTime, long endTime, String cameraId, String sourceName, UtilsMethod.ApiResponseCode apiResponseCode, ArrayList results) {
            this.mediaModel = model;
            this.handler = handler;
            this.sourceModel = sourceModel;
            this.startTime = startTime;
            this.endTime = endTime;
            this.cameraId = cameraId;
            this.sourceName = sourceName;
            this.responseCode = apiResponseCode;

            this.results = results;
        }

        @Override
        public void onResponse(Call<ResponseBody> responseBodyCall, Response<ResponseBody> response) {

            GetMediaDataResponse responseObject = new GetMediaDataResponse(1);

            // Hand the response over to the model on the handler's thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The response is forwarded whatever its status code, together with the time
                    // window, camera id and source name given at construction.
                    mediaModel.handleResponse(response, sourceModel, startTime, endTime, cameraId, sourceName, responseCode, results);
                }
            });

        }

        @Override
        public void onFailure(Call<ResponseBody> responseBody, Throwable throwable) {
        }
    }
