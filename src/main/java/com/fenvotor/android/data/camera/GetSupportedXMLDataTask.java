package com.fenvotor.android.data.camera;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCJSON;
import com.fenvotor.android.utilities.CCUserDefaults;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.HttpURLConnectionHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

// This task downloads the supported.xml file and reads the supported camera types listed in it.
// GetSupportedXMLDataResponse is used to pass the read camera data back to the model.
public abstract class GetSupportedXMLDataTask extends CCDataTask {

    /**
     * Holds the parsed camera XML for each supported type, filled on the task thread by
     * readSupportedCameraType.
     */
    public class GetSupportedXMLDataResponse extends DataResponse {
        ////
        // A collection of supported camera XML data.
        private CCJSON.HashMap xmlData = new CCJSON.HashMap();

        ////
        // Copy and return the XML data; purpose is to make it thread safe.
        public CCJSON.HashMap getXMLData() {
            return (CCJSON.HashMap) this.xmlData.clone();
        }
    }

    public GetSupportedXMLDataTask(Model model) {
        // The model argument is not stored; all model access below goes through
        // Model.getInstance().
        super(0);
    }

    @Override
    public final DataResponse createDataResponse() {
        return new GetSupportedXMLDataResponse();
    }

    ////
    // Read the supported.xml stream and load each supported camera type.
    private void readCamerasSupportedXMLStream(InputStream in) {

        try {
            JSONObject supportedXmlJSON = CCUtils.INSTANCE.createJSONFromInputStream(in);
            // Cancellation is checked once the whole stream is parsed, so a cancelled task
            // downloads no camera files.
            if (isCancelled() == true) {
                return;
            }

            if (supportedXmlJSON != null) {

                // A missing "supported" object throws, and the catch below only logs it, leaving
                // the response with no cameras.
                JSONArray supportedArray = CCJSON.arrayValueForKeyPath(supportedXmlJSON.getJSONObject("supported"), "isSupported");
                for (int i = 0; i != supportedArray.length(); i++) {
                    JSONObject supported = supportedArray.getJSONObject(i);
                    String platform = CCJSON.getString(supported, "platform");
                    String name = CCJSON.getString(supported, "name");
                    String alt = CCJSON.getString(supported, "alt");

                    // Check for mobile or no platform.
                    if ((platform == null) || "mobile".equals(platform) == true) {
                        // Check for supported ID or alt.
                        if (Model.getInstance().getUserModel().getUser().isSupported(name) == true ||
                                Model.getInstance().getUserModel().getUser().isSupported(alt) == true) {
                            if (isCancelled() == true) {
                                return;
                            }

                            // Read the supported camera type.
                            readSupportedCameraType((GetSupportedXMLDataResponse) response, supported);
                            // NULL means no error so far; the first failed camera stops the loop,
                            // and cameras already loaded stay in the response.
                            if (response.getResponseCode() != ResponseCode.NULL) {
                                // Something bad happened can't continue.
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception localException) {
            // Exceptions without a message are dropped without logging.
            if (localException.getMessage() != null) {
                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), getLogTag(), localException.getMessage());
            }
        }
    }

    public abstract void prepareAnalytics();

    // Reads one supported camera type: its XML file is downloaded when the version is newer
    // than the stored one (or always in debug builds), then the stored file is loaded into the response.
    private void readSupportedCameraType(GetSupportedXMLDataResponse response, JSONObject json) {

        try {
            // Get the name, value, version, and type of the supported camera.
            String name = CCJSON.getString(json, "name");
            String value = CCJSON.getString(json, "value");
            int version = CCJSON.getInt(json, "version");
            String type = CCJSON.getString(json, "type");

            // Create the version preferences identifier and get its value.
            prepareAnalytics();
            String identifier = name + "_analytics_version";
            // The stored version defaults to 0 when never saved, so any listed version above 0
            // downloads on first run. Stored 3 and listed 4 downloads again; listed 3 reuses the
            // file.
            Integer value2 = (Integer) CCUserDefaults.INSTANCE.getObjectForKey(Model.getInstance().getContext().getString(R.string.shared_preference_key), identifier, 0);

            HttpURLConnectionHolder conn = new HttpURLConnectionHolder();

            FileInputStream fi = null;
            FileOutputStream fo = null;
            InputStream in = null;

            try {
                // Create the XML file.
                File path;
                path = Model.getInstance().getContext().getFilesDir();
                prepareAnalytics();
                // value names both the local file ("analytics_" + value) and the suffix of the
                // download URL.
                File file = new File(path, "analytics_" + value);
                // A value that resolves outside the files directory, such as one containing "../",
                // is rejected here and ends as REFRESH_FAILURE.
                if (!file.getCanonicalPath().startsWith(path.getCanonicalPath() + File.separator)) {
                    throw new IOException("Invalid supported camera file name: " + value);
                }

                // Debug builds always download, whatever version is stored.
                if (CCUtils.INSTANCE.IS_DEBUG() == true || version > value2) {
                    String urlStr = String.format(getUrlFormat(), Model.getInstance().getContext().getString(R.string.api_url_host_name));
                    urlStr += value;
                    // Get the XML data.
                    in = CCUtils.INSTANCE.xmlDataWithURL(Model.getInstance().getContext(), urlStr, response, conn);

                    // Write the XML data.
                    fo = new FileOutputStream(file);
                    byte[] bf = new byte[4096];
                    int read = 0;

                    while ((read = in.read(bf)) != -1) {
                        if (read > 0)
                            fo.write(bf, 0, read);
                    }

                    // Closed and nulled before the file is read back, so the data is flushed and
                    // the finally block does not close it again.
                    fo.close();
                    fo = null;

                    // The version is saved only after the whole file is written and the task is
                    // not cancelled, so an interrupted download is retried next time.
                    if (this.isCancelled() == false) {
                        // Write the version information.
                        CCUserDefaults.INSTANCE.setObjectForKey(Model.getInstance().getContext().getString(R.string.shared_preference_key), identifier, version);
                    }
                }

                // On cancellation the response is not updated; the finally block still closes the
                // streams.
                if (this.isCancelled() == true) {
                    return;
                }

                // Read the stored XML data.
                fi = new FileInputStream(file);
                // Notify the response of the new XML data.
                response.xmlData.setObject(CCUtils.INSTANCE.createJSONFromInputStream(fi), type);

                if (conn.getConn() != null) {
                    conn.getConn().disconnect();
                    conn.setConn(null);
                }
            } catch (Exception localException) {
                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), getLogTag(), localException.toString());

                // Any failure for this camera sets REFRESH_FAILURE, which stops the loop in
                // readCamerasSupportedXMLStream.
                response.setResponseCode(ResponseCode.REFRESH_FAILURE);
            } finally {
                // Each stream is closed in its own try so one failing close does not skip the
                // others.
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException ex) {
                        CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), getLogTag(), ex.toString());
                        response.setResponseCode(ResponseCode.REFRESH_FAILURE);
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), getLogTag(), ex.toString());
                        response.setResponseCode(ResponseCode.REFRESH_FAILURE);
                    }
                }
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException ex) {
                        CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), getLogTag(), ex.toString());
                        response.setResponseCode(ResponseCode.REFRESH_FAILURE);
                    }
                }
                // Also covers the exception path, where the disconnect in the try block was
                // skipped.
                if (conn.getConn() != null) {
                    conn.getConn().disconnect();
                }
            }
        } catch (Exception ignored) {
            // Any other failure while reading this camera entry is ignored.
        }
    }

    // Called to notify the result of the asynchronous thread.
    @Override
    public final void onPostExecute(Object result) {
        // The result must be the GetSupportedXMLDataResponse made by createDataResponse.
        GetSupportedXMLDataResponse response = (GetSupportedXMLDataResponse) result;

        Model.getInstance().onGetSupportedXMLDataResponse(this, response);
    }

    @Override
    public final String getRequestMethod() {
        return "GET";
    }

    @Override
    public final String getUrl() {

        return getUrlFormat() + "supported.xml";
    }

    public abstract String getUrlFormat();

    // Read the response code, then parse the supported.xml data from the connection.
    @Override
    public final ResponseCode readResponseCode(HttpURLConnection conn) throws IOException, CloneNotSupportedException {

        // Read the base response code data.
        ResponseCode ret = super.readResponseCode(conn);

        // Camera files are downloaded here, on the task thread, before onPostExecute runs. A null
        // stream gives FAILURE; parse errors leave the base code unchanged.
        InputStream in = null;
        in = xmlDataWithURL(conn);
        if (in != null) {
            readCamerasSupportedXMLStream(in);
        } else {
            ret = ResponseCode.FAILURE;
        }

        return ret;
    }

    public InputStream xmlDataWithURL(HttpURLConnection conn) {
        InputStream ret = null;

        try {
            // Read the bundled asset when drive XML is enabled, otherwise read from the connection.
            if (CCUtils.INSTANCE.USE_DRIVE_XML()) {
                // With drive XML the connection is ignored and the bundled asset named by getUrl()
                // is read instead.
                ret = CCUtils.INSTANCE.getinputStreamFromAssetFolder(Model.getInstance().getContext(), getUrl(), new DataResponse());
            } else {
                ret = conn.getInputStream();
            }
        } catch (Exception localException2) {
        }

        // Any exception yields null, which readResponseCode reports as FAILURE.
        return ret;
    }
}
