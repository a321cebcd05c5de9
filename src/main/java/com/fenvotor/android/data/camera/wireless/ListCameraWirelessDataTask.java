/*
 * Asks the server, with a GET, for the wireless networks a camera can see. The camera is named
 * either by its settings hash or by a camera token and type. On a successful status the body is
 * read as a JSON array, and each element becomes a WirelessNetwork in the response's list. When
 * the task finishes, the response goes to the camera model unless the task was cancelled. The
 * scanning flag lets ScanCameraWirelessDataTask reuse the URL and response handling while skipping
 * the body parsing.
 */
package com.fenvotor.android.data.camera.wireless;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.camera.wireless.WirelessNetwork;
import com.fenvotor.android.model.camera.wireless.WirelessNetworkList;
import com.fenvotor.android.utilities.CCLog;
import com.fenvotor.android.utilities.CCUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListCameraWirelessDataTask extends CCDataTask {
    private static final String TAG = "ListCameraWirelessDataTask";

    public CameraModel model = null;
    public CameraSettings settings = null;
    public String cameraToken = null;
    public String cameraType = null;
    /**
     * When true, readResponseCode returns the status without reading the body, so the network list
     * stays empty.
     */
    public boolean scanning = false;

    /**
     * Max connections goes to the base task; when settings are set, they win over token and type
     * in every place the camera identity is checked.
     */
    public ListCameraWirelessDataTask(CameraModel model, CameraSettings settings, Integer maxConnections) {
        this(model, maxConnections);
        this.settings = settings;
    }
    public ListCameraWirelessDataTask(CameraModel model, CameraSettings settings) {
        // Default to 1
        this(model, settings, 1);
    }
    /**
     * Names the camera by token and type instead of settings; both must be non-null or getUrl
     * yields null.
     */
    public ListCameraWirelessDataTask(CameraModel model, String type, String token, Integer maxConnections) {
        this(model, maxConnections);
        this.cameraToken = token;
        this.cameraType = type;
    }
    public ListCameraWirelessDataTask(CameraModel model, String type, String token) {
        // Default to 1
        this(model, type, token, 1);
    }
    /**
     * Shared by the other constructors, which fill in the camera identity.
     */
    public ListCameraWirelessDataTask(CameraModel model, Integer maxConnections) {
        super(maxConnections);
        this.model = model;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public DataResponse createDataResponse() {
        // The response object names the camera asked: the settings if set, otherwise a token
        // object, even when type and token are null.
        ListCameraWirelessDataResponse response = new ListCameraWirelessDataResponse();
        if (settings != null) {
            response.setResponseObject(settings);
        } else {
            response.setResponseObject(cameraType, cameraToken);
        }

        return response;
    }

    @Override
    public String getUrl() {
        // The resource is a format string filled with the host name, and the camera identity is
        // appended to it; for token "abc" and type "x" the tail is
        // "abc?uses_camera_token=y&camera_type=x".
        String url = String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras_wireless_list), Model.getInstance().getContext().getString(R.string.api_url_host_name));
        if (settings != null) {
            url = url + settings.getHash();
        } else if (cameraToken != null && cameraType != null) {
            url = url + cameraToken + "?uses_camera_token=y&camera_type=" + cameraType;
        } else {
            url = null;
        }
        return url;
    }

    @Override
    public ResponseCode readResponseCode(HttpURLConnection httpURLConnection) throws IOException, CloneNotSupportedException {
        ResponseCode responseCode = super.readResponseCode(httpURLConnection);

        // Only a successful request that is not a scan reads the body.
        if (!scanning && responseCode == ResponseCode.SUCCESS) {
            InputStream inputStream = httpURLConnection.getInputStream();

            try {
                ListCameraWirelessDataResponse listCameraWirelessDataResponse = (ListCameraWirelessDataResponse)response;

                String str = CCUtils.INSTANCE.createResponseBodyFromInputStream(inputStream);
                JSONArray json = CCUtils.INSTANCE.createJSONArrayFromString(str);
                WirelessNetworkList _networks = listCameraWirelessDataResponse.getNetworkList();

                // An element that fails to convert is logged and skipped, so the rest still load;
                // for example, three elements with the second malformed give a list of two.
                for (int i=0; i<json.length(); i++) {
                    try {
                        JSONObject object = json.getJSONObject(i);
                        _networks.add(new WirelessNetwork(object));
                    } catch (Exception e) {
                        CCLog.INSTANCE.LOG(e.getMessage());
                    }
                }

            } catch (Exception e) {
                responseCode = ResponseCode.FAILURE;
            }
        }

        return responseCode;
    }

    /**
     * Typed hook that the Object overload forwards to; ScanCameraWirelessDataTask overrides it to
     * send results to a different model method. A cancelled task does not reach the model.
     */
    public void onPostExecute(ListCameraWirelessDataResponse response) {
            if (!this.isCancelled()) {
                model.processListCameraWirelessDataResponse(response);
            }
    }

    @Override
    public void onPostExecute(Object result) {
        // The cast relies on createDataResponse building a ListCameraWirelessDataResponse.
        onPostExecute((ListCameraWirelessDataResponse)result);
    }

    private WirelessNetwork readNetwork(JsonReader reader) throws IOException, ParseException {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) throw new ParseException("Token is not BEGIN_OBJECT", 0);
        reader.beginObject();
        String ssid = null;
        Enums.WirelessEncyptionType encryptionType = null;
        int quality = 0;
        JsonToken token;

        while (reader.hasNext() ) {
            String name = reader.nextName();
            token = reader.peek();

            if (token == JsonToken.NULL) {
                reader.skipValue();
            } else if (name.equals(Model.getInstance().getContext().getString(R.string.json_field_camera_wireless_network_ssid))) {
                ssid = reader.nextString();
            } else if (name.equals(Model.getInstance().getContext().getString(R.string.json_field_camera_wireless_network_encrypt_type))) {
                encryptionType = Enums.WirelessEncyptionType.getWirelessEncyptionType(reader.nextString());
            } else if (name.equals(Model.getInstance().getContext().getString(R.string.json_field_camera_wireless_network_quality))) {
                quality = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        if (ssid != null && encryptionType != null) {
            return new WirelessNetwork(ssid, encryptionType, quality);
        }

        return null;
    }
}
