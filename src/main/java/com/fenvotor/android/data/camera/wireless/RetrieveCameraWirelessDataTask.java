/*
 * Fetches, with a GET, the wireless network a camera is set to use, naming the camera by settings
 * hash or by token and type. On a successful status the JSON object body is streamed, and its SSID
 * and encryption type are kept. If either is missing or the body fails to parse, the status
 * becomes failure. When the task finishes, the response goes to the camera model unless the task
 * was cancelled.
 */
package com.fenvotor.android.data.camera.wireless;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.camera.wireless.WirelessNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.ParseException;

public class RetrieveCameraWirelessDataTask extends CCDataTask {
    private static final String TAG = "RetrieveCameraWirelessDataTask";

    private CameraModel cameraModel = null;
    private CameraSettings cameraSettings = null;
    private String cameraToken = null;
    private String cameraType = null;

    public RetrieveCameraWirelessDataTask(CameraModel cameraModel, CameraSettings cameraSettings) {
        this(cameraModel);
        this.cameraSettings = cameraSettings;
    }

    public RetrieveCameraWirelessDataTask(CameraModel cameraModel, String type, String token) {
        this(cameraModel);
        this.cameraToken = token;
        this.cameraType = type;
    }

    /**
     * Both public constructors come through here, so the base task always gets a single
     * connection.
     */
    private RetrieveCameraWirelessDataTask(CameraModel cameraModel) {
        super(1);
        this.cameraModel = cameraModel;
    }

    @Override
    public String getUrl() {
        // Same rule as the list task: the settings hash first, then the token with its query, else
        // null.
        String url = String.format(
                Model.getInstance().getContext().getString(R.string.api_url_cameras_wireless_retrieve),
                Model.getInstance().getContext().getString(R.string.api_url_host_name));
        if (cameraSettings != null) {
            url = url + cameraSettings.getHash();
        } else if (cameraToken != null && cameraType != null) {
            url = url + cameraToken + "?uses_camera_token=y&camera_type=" + cameraType;
        } else {
            url = null;
        }
        return url;
    }

    @Override
    public DataResponse createDataResponse() {
        return new RetrieveCameraWirelessDataResponse();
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
    public ResponseCode readResponseCode(HttpURLConnection httpURLConnection) throws IOException, CloneNotSupportedException {
        ResponseCode responseCode = super.readResponseCode(httpURLConnection);

        if (responseCode == ResponseCode.SUCCESS) {
            InputStream inputStream = httpURLConnection.getInputStream();
            try {
                ((RetrieveCameraWirelessDataResponse)response).setNetwork(readNetworkStream(inputStream, (RetrieveCameraWirelessDataResponse)response));
                if (((RetrieveCameraWirelessDataResponse) response).getNetwork() == null) {
                    responseCode = ResponseCode.FAILURE;
                }
            } catch (Exception e) {
                responseCode = ResponseCode.FAILURE;
            }
        }

        return responseCode;
    }

    /**
     * Reads one JSON object field by field, matching names against string resources. A field whose
     * value is null is skipped before its name is checked, so an SSID of null counts as missing. A
     * network comes back only when both SSID and encryption type were found; quality is not read
     * and is set to 0.
     */
    private WirelessNetwork readNetworkStream(InputStream in, RetrieveCameraWirelessDataResponse response) throws IOException, ParseException {
        JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
        WirelessNetwork network = null;
        String ssid = null;
        Enums.WirelessEncyptionType encryptionType = null;

        try {
            // A body that is not an object, such as an array, is rejected before any field is
            // read.
            if (reader.peek() != JsonToken.BEGIN_OBJECT) throw new ParseException("Token is not BEGIN_OBJECT", 0);
            reader.beginObject();
            JsonToken token;
            String name;

            while (reader.hasNext()) {
                name = reader.nextName();
                token = reader.peek();

                if (token == JsonToken.NULL) {
                    reader.skipValue();
                } else if (name.equals(Model.getInstance().getContext().getString(R.string.json_field_camera_wireless_network_ssid))) {
                    ssid = reader.nextString();
                } else if (name.equals(Model.getInstance().getContext().getString(R.string.json_field_camera_wireless_network_encrypt_type))) {
                    encryptionType = Enums.WirelessEncyptionType.getWirelessEncyptionType(reader.nextString());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.d(Model.getInstance().getContext(), TAG, e.getMessage());
                }
            }
        }

        // An SSID without an encryption type, or the reverse, gives null, which readResponseCode
        // turns into failure.
        if (ssid != null && encryptionType != null) {
            return new WirelessNetwork(ssid, encryptionType, 0);
        }

        return network;
    }

    @Override
    public void onPostExecute(Object result) {
        RetrieveCameraWirelessDataResponse response = (RetrieveCameraWirelessDataResponse) result;

        // A cancelled task does not hand its response to the model.
        if (!this.isCancelled()) {
            cameraModel.processRetrieveCameraWirelessDataResponse(response);
        }

    }
}
