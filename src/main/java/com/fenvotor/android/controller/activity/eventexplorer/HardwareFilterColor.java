/*
 * Fetches a JSON document over HTTP GET off the main thread and, back on the UI thread, turns its
 * "detectors" and "classifications" objects into colored filter options. Each child object key
 * becomes an option named by that key with its "color" string, appended to one of two shared
 * static lists in CommonMethods: detectors feed hardwareFilterOption, classifications feed
 * cloudAiFilterOptions. Nothing here clears those lists, so running the task twice appends the
 * same entries again.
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

public class HardwareFilterColor extends AsyncTask<String,Void,String> {

    @Override
    public final String doInBackground(String... params) {
        String response = "";
        try {
            HttpGet httpget = new HttpGet(params[0]);
            httpget.setHeader("Content-Type", "Application/json");
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpget);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            Log.e("statusCode=>", statusCode + "");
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
        // doInBackground never returns null, so a failed request reaches the parser as an empty
        // string, which JSONObject rejects with a JSONException caught below.
        if(result==null){
            return;
        }
        try{
            JSONObject object = new JSONObject(result);
            // Checking both has and isNull skips a missing key as well as an explicit JSON null.
            if (object.has("detectors") && !object.isNull("detectors")) {
                JSONObject jsonObject = object.getJSONObject("detectors");
                Iterator<String> iterator = jsonObject.keys();  //get all the json object keys iterator
                while (iterator.hasNext()) {    //traverse inside the keys
                    String currentKey = iterator.next();    // next key name
                    // Keys whose value is not an object, such as a plain string or number, are
                    // skipped without error.
                    if (jsonObject.get(currentKey) instanceof JSONObject) { //work if the current key contains jsonObject
                        JSONObject dataObject = jsonObject.getJSONObject(currentKey);
                        Log.e("jsonHardware",currentKey+"=>"+dataObject);
                        // getString throws if a child lacks "color", and the catch then abandons
                        // all remaining keys, including the whole classifications block, while
                        // options already added stay in the lists.
                        String hexColor = dataObject.getString("color");
                        CloudAiFilterOption aiFilterOption = new CloudAiFilterOption(currentKey,hexColor);
                        CommonMethods.hardwareFilterOption.add(aiFilterOption);
                    }
                }
            }
            if (object.has("classifications") && !object.isNull("classifications")) {
                JSONObject jsonObject = object.getJSONObject("classifications");
                Iterator<String> iterator = jsonObject.keys();  //get all the json object keys iterator
                while (iterator.hasNext()) {    //traverse inside the keys
                    String currentKey = iterator.next();    // next key name
                    if (jsonObject.get(currentKey) instanceof JSONObject) { //work if the current key contains jsonObject
                        JSONObject dataObject = jsonObject.getJSONObject(currentKey);
                        Log.e("jsonHardware1",currentKey+"=>"+dataObject);
                        String hexColor = dataObject.getString("color");
                        CloudAiFilterOption aiFilterOption = new CloudAiFilterOption(currentKey,hexColor);
                        CommonMethods.cloudAiFilterOptions.add(aiFilterOption);
                    }
                }
            }
        }catch (JSONException e) {
            Log.e("jsonHardware","error=>"+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }
}
