package com.fenvotor.android.data.camera.udp.onvif;

import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.ResponseCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Asks one device found by the ONVIF probe for its device information (ONVIF GetDeviceInformation
 * on the device service of the LAN address) and hands the reply text to the scanner, which looks
 * for the camera's serial in it. The scanner is told on every outcome (a null text when the device
 * did not answer), so its countdown of pending devices always reaches zero.
 */
public class LocalConnectionDataTask extends CCDataTask<LocalConnectionDataResponse> {
    private static final String TAG = "LocalConnectionDataTask";

    /**
     * %s is the device address exactly as the scanner passed it. The request uses plain http, with
     * no TLS.
     */
    private static final String DEVICE_SERVICE_URL = "http://%s/onvif/device_service";

    /**
     * This is a SOAP 1.2 envelope, which is why configureConnection sets the application/soap+xml
     * content type.
     */
    private static final String GET_DEVICE_INFORMATION =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
            "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
            "  <s:Body>\n" +
            "    <GetDeviceInformation xmlns=\"http://www.onvif.org/ver10/device/wsdl\"/>\n" +
            "  </s:Body>\n" +
            "</s:Envelope>";

    private final ONVIFUDPScanner scanner;
    private final String deviceAddress;
    /**
     * Stays null unless the device answered with success; the scanner receives null for every
     * failure.
     */
    private String responseText = null;

    public LocalConnectionDataTask(ONVIFUDPScanner scanner, String deviceAddress) {
        // A single attempt: a device that does not answer is simply left out.
        super(0);
        this.scanner = scanner;
        this.deviceAddress = deviceAddress;
    }

    @Override
    public LocalConnectionDataResponse createDataResponse() {
        return new LocalConnectionDataResponse();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        return String.format(DEVICE_SERVICE_URL, deviceAddress);
    }

    /**
     * The request goes to a device on the local network, not to the cloud service, so the
     * account's token is not sent.
     */
    @Override
    public boolean requiresAuth() {
        return false;
    }

    /**
     * Devices on the local network answer on plain http.
     */
    @Override
    public boolean requiresSecureConnection() {
        return false;
    }

    @Override
    public byte[] getRequestBody() {
        return GET_DEVICE_INFORMATION.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void configureConnection(HttpURLConnection urlConnection) {
        urlConnection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
    }

    @Override
    public ResponseCode readResponseCode(HttpURLConnection urlConnection) throws IOException, CloneNotSupportedException {
        // The body is read only on SUCCESS; any other code leaves responseText null.
        ResponseCode responseCode = super.readResponseCode(urlConnection);
        if (responseCode == ResponseCode.SUCCESS) {
            InputStream in = urlConnection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream. It cannot return 0 here because the
                // buffer is not empty.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The reply is decoded as UTF-8 whatever charset the device declares.
                responseText = out.toString("UTF-8");
            } finally {
                // The stream is closed in finally so a failed read does not leave it open. The
                // IOException still propagates.
                in.close();
            }
        }
        return responseCode;
    }

    @Override
    public void onPostExecute(LocalConnectionDataResponse response) {
        // This runs on every outcome, so the scanner counts down once for each device.
        scanner.handleResponse(responseText, deviceAddress);
    }
}
