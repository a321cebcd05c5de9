/*
 * Downloads two XML documents in turn and turns them into the SDK apps, camera models and firmware
 * that apply to the camera manager's manufacturer. doInBackground checks the network, then fetches
 * an index file and passes it to readSupportedSDKXMLStream, which saves in manufacturerFilename
 * the file name listed for that manufacturer. The second request's URL is built from that saved
 * field, so the two steps must run in this order. readSDKAppXMLStream then parses that second file
 * into the shared response. HTTP status, parse results and errors are all mapped to a
 * ResponseCode, and onPostExecute hands the response to the CameraManager unless the task was
 * cancelled.
 */
package com.fenvotor.android.data.camera.management.xml;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.management.CameraManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.sdk.CamcSdkApp;
import com.fenvotor.android.model.camera.sdk.CamcSdkFirmware;
import com.fenvotor.android.model.camera.sdk.CamcSdkModel;
import com.fenvotor.android.utilities.CCUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Runs its network and parsing work on the AsyncTask background thread and returns a
 * GetCameraSDKXMLDataResponse that onPostExecute delivers on the main thread.
 */
public class GetCameraSDKXMLDataTask extends AsyncTask<Void, Void, GetCameraSDKXMLDataResponse> {

    /**
     * Used for resource lookups, the connectivity service and logging.
     */
    private Context context = null;
    /**
     * Supplies the manufacturer name to match in the index file and receives the finished
     * response.
     */
    private CameraManager cameraManager = null;
    /**
     * Set only by readSupportedSDKXMLStream, on the first manufacturer whose name matches, and
     * read by doInBackground to build the second URL.
     */
    private String manufacturerFilename = null;
    public static final String TAG = "GetCameraSDKXMLDataTask";

    /**
     * Only stores the two references; all work starts when the task is executed.
     */
    public GetCameraSDKXMLDataTask(Context context, CameraManager cameraManager) {
        this.context = context;
        this.cameraManager = cameraManager;
    }

    /**
     * Returns null in two cases, and callers treat null as "stop and return the response". A plain
     * http URL while the ALLOW_INSECURE_CONNECTION resource is false sets INSECURE_CONNECTION. A
     * cancel noticed after connecting leaves the response code untouched. Failures of URL parsing
     * or connecting are not caught here and propagate as IOException to doInBackground's catch.
     */
    private HttpURLConnection openConnection(String urlString, GetCameraSDKXMLDataResponse response) throws IOException {
        URL url = new URL(urlString);

        HttpURLConnection urlConnection;
        // The scheme test ignores case, so "HTTP" is blocked like "http", while https URLs always
        // go through.
        if (url.getProtocol().equalsIgnoreCase("http") && !this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
            response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
            return null;
        } else {
            urlConnection = (HttpURLConnection) url.openConnection();
        }
        // The read timeout comes from a resource, while the connect timeout is fixed at 15000 ms,
        // that is 15 seconds.
        urlConnection.setReadTimeout(this.context.getResources().getInteger(R.integer.GET_CAMERA_READ_TIMEOUT));
        urlConnection.setConnectTimeout(15000);
        urlConnection.setRequestMethod("GET");

        urlConnection.connect();
        if (isCancelled()) {
            return null;
        }

        return urlConnection;
    }

    /**
     * Builds one CamcSdkApp per valid "app" element and adds it to the response. Returns false
     * with BAD_REQUEST only when parsing or reading fails; a document with no usable apps still
     * returns true.
     */
    private boolean readSDKAppXMLStream(InputStream inputStream, GetCameraSDKXMLDataResponse response) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Downloaded XML must not pull in entity content
        dbFactory.setExpandEntityReferences(false);

        try {
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);
            doc.normalize();

            // getElementsByTagName matches "app" elements at any depth, in document order.
            NodeList appNodes = doc.getElementsByTagName("app");

            for (int appNodeIndex = 0; appNodeIndex < appNodes.getLength(); appNodeIndex++) {
                Node appNode = appNodes.item(appNodeIndex);
                if (appNode.getNodeType() == Node.ELEMENT_NODE) {

                    String appName = null;
                    String appVersion = null;
                    String appURL = null;
                    String appFilename = null;

                    NodeList appNodeChildren = appNode.getChildNodes();
                    NodeList modelNodesList = null;

                    // Only direct children are read. If a tag repeats, the last one wins: two
                    // "version" children "1" then "2" leave appVersion as "2".
                    for (int appNodeChildrenIndex = 0; appNodeChildrenIndex < appNodeChildren.getLength(); appNodeChildrenIndex++) {
                        Node currentNode = appNodeChildren.item(appNodeChildrenIndex);

                        if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                            String nodeName = currentNode.getNodeName();
                            switch (nodeName) {
                                case "name":
                                    appName = currentNode.getTextContent();
                                    break;
                                case "url":
                                    appURL = currentNode.getTextContent();
                                    break;
                                case "filename":
                                    appFilename = currentNode.getTextContent();
                                    break;
                                case "version":
                                    appVersion = currentNode.getTextContent();
                                    break;
                                case "models":
                                    modelNodesList = currentNode.getChildNodes();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // An app lacking any of these five children is skipped without a log. An empty
                    // "models" element still gives a non-null list, so such an app is kept with no
                    // models.
                    if (appName == null || appVersion == null || appURL == null || appFilename == null || modelNodesList == null) {
                        continue;
                    }

                    CamcSdkApp camcSdkApp = new CamcSdkApp(appName, appVersion, appURL, appFilename);
                    ArrayList<CamcSdkModel> supportedModels = new ArrayList<>();

                    // The child list also holds whitespace text nodes between elements; those are
                    // skipped just below.
                    for (int modelNodeIndex = 0; modelNodeIndex < modelNodesList.getLength(); modelNodeIndex++) {
                        try {
                            Node modelNode = modelNodesList.item(modelNodeIndex);
                            if (modelNode.getNodeType() != Node.ELEMENT_NODE) {
                                continue;
                            }
                            Element modelElement = (Element) modelNode;

                            XPath xpath = XPathFactory.newInstance().newXPath();

                            // The path is relative to the model element. Only the first matched
                            // firmware entry is used as the latest firmware.
                            NodeList firmwareUpdateNodeList = (NodeList) xpath.evaluate("latestFirmware/firmware", modelElement, XPathConstants.NODESET);
                            String latestVersionString = null;
                            String firmwareURL = null;
                            String firmwareFilename = null;
                            boolean requiresSetMD = false;

                            if (firmwareUpdateNodeList.getLength() >= 1) {
                                Node latestFirmwareNode = firmwareUpdateNodeList.item(0);
                                if (latestFirmwareNode.getNodeType() == Node.ELEMENT_NODE) {
                                    NodeList latestFirmwareNodeChildren = latestFirmwareNode.getChildNodes();
                                    for (int firmwareNodeIndex = 0; firmwareNodeIndex < latestFirmwareNodeChildren.getLength(); firmwareNodeIndex++) {
                                        Node currentNode = latestFirmwareNodeChildren.item(firmwareNodeIndex);

                                        if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                                            String nodeName = currentNode.getNodeName();
                                            switch (nodeName) {
                                                case "version":
                                                    latestVersionString = currentNode.getTextContent();
                                                    break;
                                                case "url":
                                                    firmwareURL = currentNode.getTextContent();
                                                    break;
                                                case "filename":
                                                    firmwareFilename = currentNode.getTextContent();
                                                    break;
                                                case "set_md":
                                                    requiresSetMD = CCUtils.INSTANCE.apiStringToBoolean(currentNode.getTextContent());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }

                            // A model with no latest-firmware version is dropped completely,
                            // including all its names. URL and filename may still be null here and
                            // are passed through as they are.
                            if (latestVersionString == null) {
                                continue;
                            }

                            CamcSdkFirmware latestFirmware = new CamcSdkFirmware(latestVersionString, firmwareURL, firmwareFilename, requiresSetMD);
                            ArrayList<CamcSdkFirmware> supportedFirmware = new ArrayList<>();

                            // These firmware entries are parsed with the same variables as the
                            // latest firmware. The CamcSdkFirmware built above has already taken
                            // its values, so reusing the variables does not change it.
                            NodeList supportedFirmwareNodeList = (NodeList) xpath.evaluate("supportedFirmware/firmware", modelElement, XPathConstants.NODESET);
                            for (int supportedFWNodeIndex = 0; supportedFWNodeIndex < supportedFirmwareNodeList.getLength(); supportedFWNodeIndex++) {
                                Node currentNode = supportedFirmwareNodeList.item(supportedFWNodeIndex);
                                // The reset is per entry, so a field missing from one firmware
                                // element does not inherit the value from the previous entry or
                                // from the latest firmware.
                                latestVersionString = null;
                                firmwareURL = null;
                                firmwareFilename = null;
                                requiresSetMD = false;

                                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                                    NodeList currentNodeChildren = currentNode.getChildNodes();
                                    for (int firmwareNodeIndex = 0; firmwareNodeIndex < currentNodeChildren.getLength(); firmwareNodeIndex++) {
                                        Node currentChild = currentNodeChildren.item(firmwareNodeIndex);

                                        if (currentChild.getNodeType() == Node.ELEMENT_NODE) {
                                            String nodeName = currentChild.getNodeName();
                                            switch (nodeName) {
                                                case "version":
                                                    latestVersionString = currentChild.getTextContent();
                                                    break;
                                                case "url":
                                                    firmwareURL = currentChild.getTextContent();
                                                    break;
                                                case "filename":
                                                    firmwareFilename = currentChild.getTextContent();
                                                    break;
                                                case "set_md":
                                                    requiresSetMD = CCUtils.INSTANCE.apiStringToBoolean(currentChild.getTextContent());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                }

                                // Supported-firmware entries without a version are skipped, while
                                // their siblings are still kept.
                                if (latestVersionString != null) {
                                    CamcSdkFirmware currentFirmware = new CamcSdkFirmware(latestVersionString, firmwareURL, firmwareFilename, requiresSetMD);
                                    supportedFirmware.add(currentFirmware);
                                }
                            }

                            // Each "name" yields a separate CamcSdkModel. All of them share the
                            // same latestFirmware object and the same supportedFirmware list
                            // instance. For example, names "A" and "B" give two models that point
                            // to one firmware list.
                            NodeList namesNodeList = (NodeList) xpath.evaluate("names/name", modelElement, XPathConstants.NODESET);
                            for (int namesNodeIndex = 0; namesNodeIndex < namesNodeList.getLength(); namesNodeIndex++) {
                                Node currentNode = namesNodeList.item(namesNodeIndex);

                                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                                    CamcSdkModel camcSdkModel = new CamcSdkModel(currentNode.getTextContent(), latestFirmware, supportedFirmware, camcSdkApp);
                                    supportedModels.add(camcSdkModel);
                                }
                            }
                        } catch (XPathExpressionException e) {
                            // An XPath failure abandons only the current model element. Models
                            // already added remain, and the loop moves on to the next model.
                            if (e.getMessage() != null) {
                                CCAndroidLog.d(this.context, TAG, e.getMessage());
                            }
                        }
                    }

                    // Models are attached only after all model elements are processed. The app is
                    // added to the response even when no model survived.
                    camcSdkApp.setModels(supportedModels);
                    response.addApp(camcSdkApp);
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            if (e.getMessage() != null) {
                CCAndroidLog.d(this.context, TAG, e.getMessage());
            }
            // Reached when the document cannot be built or parsed, which happens before any app
            // has been added.
            response.setResponseCode(ResponseCode.BAD_REQUEST);
            return false;
        }

        return true;
    }

    /**
     * Scans "manufacturer" elements for one whose first "name" descendant equals the camera
     * manager's manufacturer, then stores the text of its first "file" descendant. The result
     * depends only on whether a non-empty file name was stored.
     */
    private boolean readSupportedSDKXMLStream(InputStream inputStream, GetCameraSDKXMLDataResponse response) {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Downloaded XML must not pull in entity content
        dbFactory.setExpandEntityReferences(false);

        try {
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);
            doc.normalize();

            NodeList appNodes = doc.getElementsByTagName("manufacturer");
            for (int appNodeIndex = 0; appNodeIndex < appNodes.getLength(); appNodeIndex++) {
                Node manuNode = appNodes.item(appNodeIndex);
                if (manuNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element node = (Element) manuNode;
                    // Element.getElementsByTagName searches all descendants, not just direct
                    // children, so a nested "name" can also be picked up.
                    NodeList manuNameNodeList = node.getElementsByTagName("name");
                    NodeList manuFilenameNodeList = node.getElementsByTagName("file");

                    // Entries without a name or without a file are ignored rather than treated as
                    // errors.
                    if (manuNameNodeList.getLength() < 1 || manuFilenameNodeList.getLength() < 1) {
                        continue;
                    }

                    String manuName = manuNameNodeList.item(0).getTextContent();
                    // Comparison is exact and case-sensitive. The break makes the first matching
                    // manufacturer win over later duplicates.
                    if (this.cameraManager.getCameraManufacturer().equals(manuName)) {
                        this.manufacturerFilename = manuFilenameNodeList.item(0).getTextContent();
                        break;
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            if (e.getMessage() != null) {
                CCAndroidLog.d(this.context, TAG, e.getMessage());
            }
        }
        // Parse errors above are only logged; the outcome is decided here. No match, or a match
        // whose file text is empty, gives BAD_REQUEST and false.
        if (this.manufacturerFilename == null || this.manufacturerFilename.length() < 1) {
            response.setResponseCode(ResponseCode.BAD_REQUEST);
            return false;
        }

        return true;
    }

    /**
     * Checks connectivity, then performs the index request and the manufacturer-file request. Each
     * one is guarded by openConnection's null result, the HTTP status and cancellation checks.
     * Returns null only when cancelled after a connection was made; every other path returns the
     * response.
     */
    @Override
    protected GetCameraSDKXMLDataResponse doInBackground(Void... params) {
        GetCameraSDKXMLDataResponse response = new GetCameraSDKXMLDataResponse();
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;

        // Check the network status
        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case is treated
        // the same as a disconnected network.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            response.setResponseCode(ResponseCode.NETWORK_FAILURE);
            return response;
        }

        try {
            // Get supported.xml from API
            httpURLConnection = this.openConnection(String.format(this.context.getResources().getString(R.string.api_url_camc_sdk_xml_url) + "supported.xml", this.context.getResources().getString(R.string.api_url_host_name)), response);
            // The URL is the api_url_camc_sdk_xml_url resource with the file name appended, used
            // as a format pattern into which the host name resource is substituted.
            if (httpURLConnection == null) {
                return response;
            }

            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // getResponseCode gives -1 when the reply is not valid HTTP. For -1 and 0 the
                // response code is left unset before returning. For example, 401 becomes
                // AUTH_FAILURE, 426 becomes UPGRADE_REQUIRED and 500 becomes BAD_REQUEST.
                if (responseCode != -1 && responseCode != 0) {
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            response.setResponseCode(ResponseCode.AUTH_FAILURE);
                            break;
                        case 426:
                            response.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
                            break;
                        default:
                            response.setResponseCode(ResponseCode.BAD_REQUEST);
                            break;
                    }
                }
                return response;
            }

            // AsyncTask calls onCancelled rather than onPostExecute for a cancelled task, so this
            // null result is not delivered to the manager.
            if (isCancelled()) {
                return null;
            }

            inputStream = httpURLConnection.getInputStream();

            // This SUCCESS is provisional: the second request's outcome overwrites it. If the
            // index parse failed, the reader has already set BAD_REQUEST.
            if (this.readSupportedSDKXMLStream(inputStream, response)) {
                response.setResponseCode(ResponseCode.SUCCESS);
            }
            if (isCancelled()) {
                return null;
            }
            // Disconnecting here releases the first connection before the variable is reassigned.
            // The finally block only sees the latest connection.
            httpURLConnection.disconnect();

            // Get manufacturer xml file
            httpURLConnection = this.openConnection(String.format(this.context.getResources().getString(R.string.api_url_camc_sdk_xml_url) + this.manufacturerFilename, this.context.getResources().getString(R.string.api_url_host_name)), response);
            // manufacturerFilename, set by the index parse above, is the file name appended to the
            // URL here.
            if (httpURLConnection == null) {
                return response;
            }

            responseCode = httpURLConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                if (responseCode != -1 && responseCode != 0) {
                    switch (responseCode) {
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            response.setResponseCode(ResponseCode.AUTH_FAILURE);
                            break;
                        case 426:
                            response.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
                            break;
                        default:
                            response.setResponseCode(ResponseCode.BAD_REQUEST);
                            break;
                    }
                }
                return response;
            }

            if (isCancelled()) {
                return null;
            }

            inputStream = httpURLConnection.getInputStream();

            // The final SUCCESS depends only on this parse. On failure the reader leaves
            // BAD_REQUEST in the response.
            if (this.readSDKAppXMLStream(inputStream, response)) {
                response.setResponseCode(ResponseCode.SUCCESS);
            }
            if (isCancelled()) {
                return null;
            }
            httpURLConnection.disconnect();
        } catch (Exception e) {
            // Any exception, such as an IOException from connecting or reading, replaces whatever
            // code was set earlier with FAILURE.
            CCAndroidLog.d(this.context, TAG, e.toString());
            response.setResponseCode(ResponseCode.FAILURE);
        } finally {
            // Only the stream of the last request is still referenced here. A failure to close it
            // turns even a successful result into FAILURE.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    CCAndroidLog.d(this.context, TAG, e.toString());
                    response.setResponseCode(ResponseCode.FAILURE);
                }
            }
            // Covers early returns and exceptions that skipped the explicit disconnect. On the
            // normal path this is a second disconnect of the same connection.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return response;
    }

    @Override
    protected void onPostExecute(GetCameraSDKXMLDataResponse response) {
        // Runs on the main thread. The cancellation check stops a response from reaching the
        // manager if the task was cancelled after the work finished.
        if (!isCancelled()) {
            this.cameraManager.processGetCameraXMLDataResponse(response);
        }
    }
}
