/*
 * Downloads one image on a background thread, decodes it into a Bitmap and passes the result to
 * the media model. doInBackground checks connectivity, rejects a null URL and sends a GET with no
 * credentials. On HTTP 200 it decodes the body straight from the stream into an
 * ImageDownloadResponse. onPostExecute then hands that response to
 * MediaModel.processImageDownloadResponse unless the task was cancelled.
 */
package com.fenvotor.android.data.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.media.MediaModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ImageDownloadTask extends AsyncTask {

    private final static String TAG = "ImageDownloadTask";

    private MediaModel mediaModel = null;
    private String url = null;
    private Context context = null;

    /**
     * mediaModel must be non-null, since its context is read here and the model receives the
     * result later.
     */
    public ImageDownloadTask(MediaModel mediaModel, String url) {
        this.mediaModel = mediaModel;
        this.url = url;

        context = mediaModel.getContext();
    }

    /**
     * Private so every instance has the model and context set by the public constructor.
     */
    private ImageDownloadTask() {
        /*bloked constructor */
    }

    @Override
    public final Object doInBackground(Object[] objects) {

        ImageDownloadResponse response = new ImageDownloadResponse();

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Without a connected network no request is made and the result is NETWORK_FAILURE. With a
        // network but a null URL, the result is FAILURE and nothing is opened.
        if (networkInfo != null && networkInfo.isConnected()) {
            if(url != null) {
                HttpURLConnection connection = null;
                InputStream inputStream = null;

                try {
                    URL imageUrl = new URL(url);
                    // The HTTPS branch installs a hostname verifier that delegates to the platform
                    // default. Plain HTTP, and the case where the flag is off, use the connection
                    // as opened.
                    if(context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && imageUrl.getProtocol().equalsIgnoreCase("https"))
                    {
                        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        };
                        HttpsURLConnection connection1 = (HttpsURLConnection) imageUrl.openConnection();
                        connection1.setHostnameVerifier(hostnameVerifier);
                        connection = connection1;
                    } else {
                        connection = (HttpURLConnection) imageUrl.openConnection();
                    }

                    connection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
                    // The connect timeout here is 10 seconds, against 15 for the video URL
                    // request; the read timeout comes from resources.
                    connection.setConnectTimeout(10000);
                    connection.setRequestMethod("GET");

                    CCAndroidLog.d(context, TAG, "Connecting");
                    connection.connect();

                    // Cancellation after connecting returns null, which AsyncTask passes to
                    // onCancelled rather than onPostExecute.
                    if (isCancelled()) {
                        return null;
                    }

                    int responseCode = connection.getResponseCode();
                    CCAndroidLog.d(context, TAG, "Response Code: " + Integer.toString(responseCode));

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = connection.getInputStream();
                        // The bitmap is decoded directly from the open stream, so the body is
                        // consumed before the finally block closes it.
                        Bitmap downloadedImage = BitmapFactory.decodeStream(inputStream);
                        response.setImage(downloadedImage);
                    } else {
                        // HTTP 426 maps to UPGRADE_REQUIRED and any other non-200 code to FAILURE,
                        // with no image set.
                        if (responseCode == 426) {
                            response.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
                        } else {
                            response.setResponseCode(ResponseCode.FAILURE);
                        }
                        return response;
                    }
                } catch (IOException e) {
                    response.setResponseCode(ResponseCode.FAILURE);
                    return response;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                            if (e2.getMessage() != null) {
                                CCAndroidLog.d(context, TAG, e2.getMessage());
                            }
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // SUCCESS is set only after the 200 path finished without an IOException.
                response.setResponseCode(ResponseCode.SUCCESS);
            } else {
                response.setResponseCode(ResponseCode.FAILURE);
            }
        } else {
            response.setResponseCode(ResponseCode.NETWORK_FAILURE);
        }

        return response;
    }

    @Override
    public final void onPostExecute(Object obj) {

        ImageDownloadResponse response = (ImageDownloadResponse) obj;
        // mediaModel cannot be null here, because the constructor already dereferenced it; only
        // cancellation stops the hand-off.
        if (!isCancelled()) {
            mediaModel.processImageDownloadResponse(response);
        }
    }
}
