/*
 * Downloads a logo image over HTTPS on a background thread and decodes it into a Bitmap. The
 * result goes back as a GetLogoFromUrlDataResponse. On the main thread, onPostExecute hands any
 * decoded bitmap to ResellerInfoModel.setLogoImage, which caches it, writes it to disk and
 * notifies that model's listeners. A status other than 200 returns early with a failure code; the
 * finally block still closes the stream and connection.
 */
package com.fenvotor.android.model.reseller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class GetLogoFromUrlDataTask  extends AsyncTask<Void, Void, GetLogoFromUrlDataResponse> {

    private static final String TAG = "GetLogoFromUrlDataTask";
    private ResellerInfoModel resellerModel;
    private String logoUrl;
    private Bitmap logoBitmap;
    private Context mContext;
    /**
     * Only reachable through this() in the public constructor, so every task is built with a URL,
     * context and model.
     */
    private GetLogoFromUrlDataTask() {
        // This constructor is not accessible.
    }

    public GetLogoFromUrlDataTask(Context context, String logoUrl, ResellerInfoModel resellerModel) {
        this();
        this.logoUrl = logoUrl;
        this.resellerModel = resellerModel;
        this.mContext = context;
    }

    @Override
    public GetLogoFromUrlDataResponse doInBackground(Void... params) {

        // logoBitmap is null until a decode succeeds, so an early return below carries a null
        // bitmap.
        GetLogoFromUrlDataResponse response = new GetLogoFromUrlDataResponse(logoUrl, logoBitmap);

        // Perform the actual data fetch
        HttpURLConnection conn = null;
        HttpsURLConnection secureConn = null;
        InputStream is = null;

        try {
            URL url;
            url = new URL(logoUrl);
            // The cast assumes an https URL; a plain http URL throws ClassCastException here,
            // which is caught and logged below.
            secureConn = (HttpsURLConnection) url.openConnection();
            conn = secureConn;
            conn.setDoInput(true);
            conn.connect();
            int respCode = conn.getResponseCode();
            // 426 maps to UPGRADE_REQUIRED, and any other non-200 code, such as 404, maps to
            // FAILURE.
            if(respCode != 200){
                if(respCode==426){
                    response.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
                } else {
                    response.setResponseCode(ResponseCode.FAILURE);
                }
                return response;
            }
            is = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, so a non-image body yields a
            // null bitmap that onPostExecute ignores.
            response.setLogoBitmap(logoBitmap = BitmapFactory.decodeStream(is));
            response.setLogoUrl(logoUrl);
        }
        catch(IOException e) {
            if(e.getMessage() != null){
                CCAndroidLog.d(mContext, TAG, e.getMessage());
            }
        }
        catch(ClassCastException e) {
            if(e.getMessage() != null){
                CCAndroidLog.d(mContext, TAG, e.getMessage());
            }
        }
        finally {
            try {
                if(is != null) is.close();
            } catch(Exception ex) {
                if(ex.getMessage() != null){
                    CCAndroidLog.d(mContext, TAG, ex.getMessage());
                }
            }

            // Runs on the early-return path too, because finally executes before the return
            // completes.
            if(conn != null) conn.disconnect();
        }

        response.setResponseCode(ResponseCode.SUCCESS);


        return response;
    }


    @Override
    public void onPostExecute(GetLogoFromUrlDataResponse response) {
        // Only a decoded bitmap is handed on; a failed download leaves the current logo in place.
        if(resellerModel != null && response.getLogoBitmap() != null) {
            resellerModel.setLogoImage(mContext, response.getLogoBitmap());
        }
    }

}
