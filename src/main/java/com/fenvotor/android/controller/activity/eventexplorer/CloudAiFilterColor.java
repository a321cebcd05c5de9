/*
 * Loads the Cloud AI classification colours in two phases. doInBackground runs a blocking HTTP GET
 * on a worker thread and returns the body only for status 200, or an empty string otherwise.
 * onPostExecute then runs on the main thread and appends one CloudAiFilterOption (key, colour) for
 * each object-valued "classifications" entry to CommonMethods.cloudAiFilterOptions. Nothing here
 * clears that list first, so each run adds to whatever it already holds.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.obfuscation.sliders.CloudAiFilterOption;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the cloud AI filter colours from the URL in params[0] off the main thread, then adds one
 * option per "classifications" entry to CommonMethods.cloudAiFilterOptions.
 */
public class CloudAiFilterColor extends AsyncTask<String,Void,String> {

    @Override
    public final String doInBackground(String... params) {
        // Stays empty when the status is not 200 or the request throws IOException.
        String response = "";
        try {
            HttpGet httpget = new HttpGet(params[0]);
            httpget.setHeader("Content-Type", "Application/json");
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpget);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.e("statusCode=>", statusCode + "");
            // For any other status the body is never read.
            if (statusCode == 200) {
                response = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public final void onPostExecute(String result) {
        // The empty string from a failed fetch is not null, so it reaches the parser, fails with
        // JSONException in the catch below, and no option is added.
        if (result == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("classifications") && !object.isNull("classifications")) {
                JSONObject jsonObject = object.getJSONObject("classifications");
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String currentKey = iterator.next();
                    // Entries whose value is not a JSON object are skipped.
                    if (jsonObject.get(currentKey) instanceof JSONObject) {
                        JSONObject dataObject = jsonObject.getJSONObject(currentKey);
                        Log.e("jsonCloudAi", currentKey + "=>" + dataObject);
                        // getString throws when "color" is missing. The catch then ends the loop:
                        // options added for earlier keys stay, and later keys are never reached.
                        String hexColor = dataObject.getString("color");
                        CommonMethods.cloudAiFilterOptions.add(new CloudAiFilterOption(currentKey, hexColor));
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("jsonCloudAi", "error=>" + e.getMessage());
            e.printStackTrace();
        }
    }
}
