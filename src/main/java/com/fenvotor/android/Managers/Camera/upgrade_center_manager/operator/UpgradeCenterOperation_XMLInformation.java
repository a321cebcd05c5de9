/*
 * Runs in the background to load firmware upgrade data for one manufacturer, but only when an
 * active network connection is reported. It first downloads an index file named "supported.xml"
 * and finds the file listed for the manufacturer. It then downloads that file and turns it into
 * SDK families, each holding firmware sub-families. Both requests share one connection holder and
 * one response object, and each step overwrites the response code, so the last step to run decides
 * the outcome. The listener is held weakly; it gets a start callback from the worker thread and
 * success or failure from onPostExecute on the main thread.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.HttpURLConnectionHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpgradeCenterOperation_XMLInformation extends AsyncTask<Void, Void, UpgradeCenterOperation_XMLInformation.GetUpgradeCenterXMLInformationResponse> {

    public static final String TAG = "GetCameraSDKXMLDataTask";

    /**
     * Held weakly so a pending task does not keep its listener alive; every callback site re-reads
     * it and does nothing if it has been collected.
     */
    private WeakReference<UpgradeCenterOperation_XMLInformation_Listener> listener;
    /**
     * Compared with equals against the text of each manufacturer's name element, so case, spacing
     * and surrounding whitespace must match exactly.
     */
    private String manufacturer;
    /**
     * Passed unchanged into every SDK family and sub-family built from the downloaded file.
     */
    private String cameraType;

    public UpgradeCenterOperation_XMLInformation(String manufacturer, String cameraType,
                                                 UpgradeCenterOperation_XMLInformation_Listener listener) {

        super();
        this.manufacturer = manufacturer;
        this.cameraType = cameraType;
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public final UpgradeCenterOperation_XMLInformation.GetUpgradeCenterXMLInformationResponse doInBackground(Void... params) {

        UpgradeCenterOperation_XMLInformation_Listener listener = this.listener.get();

        if(listener != null) {

            // Called from doInBackground, so the start callback arrives on the worker thread
            // rather than the main thread.
            listener.onXMLInformationStart(this);
        }

        GetUpgradeCenterXMLInformationResponse response = new GetUpgradeCenterXMLInformationResponse();

        // With no active network, or one that is not connected, no request is made and the result
        // is NETWORK_FAILURE.
        ConnectivityManager connManager = (ConnectivityManager) Model.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isConnected()) {

            HttpURLConnectionHolder conn = new HttpURLConnectionHolder();
            InputStream iStream = null;

            try {

                // This will give us the filename of the xml file that has the specific manufacturer's data
                String urlString = String.format(Model.getInstance().getContext().getResources().getString(R.string.api_url_camc_sdk_xml_url) + "supported.xml", Model.getInstance().getContext().getResources().getString(R.string.api_url_host_name));

                // The same holder is passed to both downloads; whatever connection it holds
                // afterwards is disconnected below or in the finally block.
                iStream = CCUtils.INSTANCE.xmlDataWithURL(Model.getInstance().getContext(), urlString, response, conn);

                // Sets the response code to BAD_REQUEST when no file name is found. In that case
                // the second download is skipped and the listener is told of failure.
                String xmlFileName = getXMLFileName(iStream, response);

                if(xmlFileName != null) {

                    // A cancel between the two downloads returns null. AsyncTask calls onCancelled
                    // instead of onPostExecute for a cancelled task, so the null result is never
                    // processed.
                    if (!this.isCancelled()) {

                        // close the connection
                        if(conn.getConn() != null) {

                            // The first connection is closed before the holder is reused. Clearing
                            // it stops the finally block from disconnecting it a second time.
                            conn.getConn().disconnect();
                            conn.setConn(null);

                        }

                        // This will read data from the manufacturer specific xml file
                        urlString = String.format(Model.getInstance().getContext().getResources().getString(R.string.api_url_camc_sdk_xml_url) + xmlFileName, Model.getInstance().getContext().getResources().getString(R.string.api_url_host_name));

                        iStream = CCUtils.INSTANCE.xmlDataWithURL(Model.getInstance().getContext(), urlString, response, conn);

                        // readXMLStream returns false only on a parser or I/O error. A file with
                        // no usable families still counts as SUCCESS and yields an empty list.
                        if (readXMLStream(iStream, response)) {

                            response.setResponseCode(ResponseCode.SUCCESS);
                        }

                        if (!this.isCancelled()) {

                            // close the connection
                            if (conn.getConn() != null) {

                                conn.getConn().disconnect();
                                conn.setConn(null);

                            }
                        }
                        else {

                            return null;
                        }

                    }
                    else {

                        return null;
                    }

                }

            } catch (final Exception e) {

                // Failed
                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, e.toString());

                // Catches any exception, including runtime ones from the network helper, and
                // replaces whatever code was set earlier with FAILURE.
                response.setResponseCode(ResponseCode.FAILURE);

            } finally {

                if (iStream != null) {

                    try {

                        // A failure while closing the stream turns even a fully parsed result into
                        // FAILURE, because this runs after the SUCCESS code was set.
                        iStream.close();
                    }

                    catch(IOException e)
                    {
                        CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, e.toString());
                        response.setResponseCode(ResponseCode.FAILURE);
                    }
                }

                // Covers the exception path, where the connection was not closed inside the try
                // block.
                if (conn.getConn() != null) {

                    // close the connection
                    conn.getConn().disconnect();
                    conn.setConn(null);
                }
            }
        }
        else {

            // Network problem
            response.setResponseCode(ResponseCode.NETWORK_FAILURE);

        }

        return response;
    }

    @Override
    public final void onPostExecute(final GetUpgradeCenterXMLInformationResponse response) {

        // A task cancelled after doInBackground finished delivers nothing to the listener.
        if (!isCancelled()) {

            processGetCameraXMLDataResponse(response);
        }
    }

    private void processGetCameraXMLDataResponse(GetUpgradeCenterXMLInformationResponse response) {

        UpgradeCenterOperation_XMLInformation_Listener listener = this.listener.get();

        // If the listener has been collected, the result is dropped silently.
        if (listener == null) {

            return;
        }

        // FAILURE, NETWORK_FAILURE and BAD_REQUEST all map to the same failure callback; the
        // listener only gets the task, not the reason.
        if (response.getResponseCode() != ResponseCode.SUCCESS) {

            // Notifies subscribers of failure
            listener.onXMLInformationFailure(this);
        }

        else {

            ArrayList<UpgradeCenterFile.UpgradeCenterSDKFamily> families = response.getFamilies();

            listener.onXMLInformationSuccess(this, families);
        }
    }


    /**
     * Parses the index and returns the file name for the manufacturer, or null. Manufacturer
     * elements are visited in document order at any depth. Each one uses its first name and first
     * file descendant, and the first match ends the search. For example, two manufacturer entries
     * whose names both equal the field give the first entry's file. Parser or I/O errors are
     * logged and leave the result null. As a side effect, the response code is set to SUCCESS or
     * BAD_REQUEST.
     */
    private String getXMLFileName(InputStream inputStream, GetUpgradeCenterXMLInformationResponse response) {

        DocumentBuilder builder;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        String fileName = null;

        try {

            builder = factory.newDocumentBuilder();

            Document document = builder.parse(inputStream);

            // Merges adjacent text nodes so getTextContent returns each value as one string.
            document.normalize();

            NodeList nodeLst = document.getElementsByTagName("manufacturer");

            for (int s = 0; s < nodeLst.getLength(); s++) {

                Node manufacturerNode = nodeLst.item(s);

                if (manufacturerNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element manufacturerElement = (Element) manufacturerNode;

                    NodeList nameLst = manufacturerElement.getElementsByTagName("name");

                    NodeList fileLst = manufacturerElement.getElementsByTagName("file");

                    // Every manufacturer node should only have 1
                    if (nameLst.getLength() >= 1 && fileLst.getLength() >= 1) {

                        if (manufacturer.equals(nameLst.item(0).getTextContent())) {

                            // Set file name
                            fileName = fileLst.item(0).getTextContent();
                            break;
                        }
                    }
                }
            }
        }

        catch (ParserConfigurationException | SAXException | IOException e) {

            // Log error
            if (e.getMessage() != null) {

                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, e.getMessage());
            }
        }

        response.setResponseCode((fileName == null) ? ResponseCode.BAD_REQUEST : ResponseCode.SUCCESS);

        return fileName;
    }

    /**
     * Builds SDK families from every family element in the manufacturer file, in document order,
     * and adds the kept ones to the response. It returns false and sets BAD_REQUEST only if the
     * document cannot be built or parsed. Missing or incomplete entries are skipped quietly.
     */
    private boolean readXMLStream(InputStream inputStream, GetUpgradeCenterXMLInformationResponse response) {

        boolean parseSuccess = true;

        DocumentBuilder builder;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try {

            builder = factory.newDocumentBuilder();

            Document document = builder.parse(inputStream);

            document.normalize();

            NodeList familyLst = document.getElementsByTagName("family");

            for(int s = 0; s < familyLst.getLength(); s++) {

                Node familyNode = familyLst.item(s);

                if(familyNode.getNodeType() == Node.ELEMENT_NODE) {

                    NodeList familyChildLst = familyNode.getChildNodes();

                    String key = null;
                    String version = null;
                    String url = null;
                    String fileName;
                    // A family with no md_enabled child keeps true as its value.
                    boolean md_enabled = true;

                    NodeList subFamiliesNodeList = null;

                    // Only direct element children are read, and unknown names are ignored. If a
                    // name repeats, the later value overwrites the earlier one.
                    for(int index = 0; index < familyChildLst.getLength(); index++)
                    {
                        Node childNode = familyChildLst.item(index);

                        if(childNode.getNodeType() == Node.ELEMENT_NODE) {

                            String nodeName = childNode.getNodeName();

                            switch(nodeName) {

                                case "key": {
                                    key = childNode.getTextContent();
                                }
                                break;

                                case "version": {
                                    version = childNode.getTextContent();
                                }
                                break;

                                case "url": {
                                    url = childNode.getTextContent();
                                }
                                break;

                                case "subfamilies":
                                    subFamiliesNodeList = childNode.getChildNodes();
                                    break;

                                case "md_enabled":
                                    md_enabled = CCUtils.INSTANCE.apiStringToBoolean(childNode.getTextContent());
                                    break;
                            }
                        }
                    }

                    fileName = FilenameUtils.getName(url);

                    // The family object is built when any of the four values is present, but it
                    // only reaches the response if at least one valid sub-family is found below.
                    if(key != null || version != null || url !=  null || subFamiliesNodeList != null) {

                        // We don't READ FIRMWARE NAMES FOR SDK FAMILIES, just sub-families
                        ArrayList<UpgradeCenterFile.UpgradeCenterFirmwareFamily> subFamilies = new ArrayList<>();

                        // Created before the sub-family loop because each sub-family takes its
                        // parent family as an argument.
                        UpgradeCenterFile.UpgradeCenterSDKFamily family = new UpgradeCenterFile.UpgradeCenterSDKFamily(key, version, url,
                                subFamilies, cameraType, fileName, md_enabled);

                        if(subFamiliesNodeList != null) {

                            // The child list also holds whitespace text nodes between elements;
                            // createSubFamilyFromNode returns null for those, so they are skipped.
                            for(int index = 0; index < subFamiliesNodeList.getLength(); index++) {

                                Node subFamilyNode = subFamiliesNodeList.item(index);

                                UpgradeCenterFile.UpgradeCenterFirmwareFamily subFamily = createSubFamilyFromNode(family, subFamilyNode);

                                if(subFamily != null) {

                                    subFamilies.add(subFamily);
                                }
                            }
                        }

                        if(subFamilies.size() > 0) {

                            response.addFamily(family);
                        }
                    }
                }
            }
        }

        catch (ParserConfigurationException | SAXException | IOException error) {

            // Log error
            if(error.getMessage() != null) {

                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, error.getMessage());
            }

            parseSuccess = false;
            response.setResponseCode(ResponseCode.BAD_REQUEST);

        }

        return parseSuccess;
    }

    /**
     * Turns one child of a subfamilies element into a firmware sub-family, or returns null. Its
     * element name is not checked. Key, version, url and md_enabled come from its direct children,
     * and firmware names come from name elements inside a names child. For example, children key
     * A, version 1.0, url ".../a.bin" and names holding name N1 and name N2 give firmware names
     * [N1, N2] and file name a.bin.
     */
    private UpgradeCenterFile.UpgradeCenterFirmwareFamily createSubFamilyFromNode(UpgradeCenterFile.UpgradeCenterSDKFamily familyParent, Node subFamiliesNode) {

        try {

            if (subFamiliesNode.getNodeType() == Node.ELEMENT_NODE) {

                Element subFamilyElement = (Element) subFamiliesNode;

                XPath xpath = XPathFactory.newInstance().newXPath();

                NodeList childNodeLst = subFamilyElement.getChildNodes();

                String key = null;
                String version = null;
                String url = null;
                String fileName;
                ArrayList<String> firmwareNames = new ArrayList<>();
                boolean md_enabled = true;

                // An element with no children cannot supply a key, version or url, so it yields
                // null.
                if (childNodeLst.getLength() >= 1) {

                    for (int i = 0; i < childNodeLst.getLength(); i++) {

                        Node subFamilyNode = childNodeLst.item(i);

                        if (subFamilyNode.getNodeType() == Node.ELEMENT_NODE) {

                            String nodeName = subFamilyNode.getNodeName();

                            switch (nodeName) {

                                case "key": {

                                    key = subFamilyNode.getTextContent();
                                }

                                break;

                                case "version": {

                                    version = subFamilyNode.getTextContent();
                                }
                                break;

                                case "url": {

                                    url = subFamilyNode.getTextContent();
                                }
                                break;

                                case "md_enabled":
                                    md_enabled = CCUtils.INSTANCE.apiStringToBoolean(subFamilyNode.getTextContent());
                                    break;
                            }
                        }
                    }

                    fileName = FilenameUtils.getName(url);


                    // This is a relative path, so only name elements directly inside a direct
                    // names child are matched; names nested deeper are ignored.
                    NodeList firmwareNameChildLst = (NodeList) xpath.evaluate("names/name", subFamilyElement, XPathConstants.NODESET);

                    for (int firmwareIndex = 0; firmwareIndex < firmwareNameChildLst.getLength(); firmwareIndex++) {

                        String firmwareName = firmwareNameChildLst.item(firmwareIndex).getTextContent();

                        firmwareNames.add(firmwareName);
                    }

                    // Only missing values are rejected. An empty key, version or url element still
                    // counts as present, but a sub-family with no firmware names is always
                    // dropped.
                    if (key != null && version != null && url != null && firmwareNames.size() > 0) {

                        return new UpgradeCenterFile.UpgradeCenterFirmwareFamily(familyParent, key, version, url, firmwareNames,
                                cameraType, fileName, md_enabled);
                    }
                }
            }
        }

        catch(XPathExpressionException e)
        {
            // An XPath error is only logged and makes this sub-family null. It does not fail the
            // whole parse.
            if (e.getMessage() != null) {

                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, e.getMessage());
            }
        }

        return null;
    }

    /**
     * Each callback receives the task that raised it, so one listener can tell several tasks
     * apart.
     */
    public interface UpgradeCenterOperation_XMLInformation_Listener {

        void onXMLInformationStart(UpgradeCenterOperation_XMLInformation cameraSDKOperationTask_xmlInformation);
        void onXMLInformationSuccess(UpgradeCenterOperation_XMLInformation cameraSDKOperationTask_xmlInformation, ArrayList<UpgradeCenterFile.UpgradeCenterSDKFamily> families);
        void onXMLInformationFailure(UpgradeCenterOperation_XMLInformation cameraSDKOperationTask_xmlInformation);
    }

    /**
     * Declared as an inner class, so every instance belongs to a task instance; here one is
     * created per doInBackground run. The response code comes from DataResponse.
     */
    public class GetUpgradeCenterXMLInformationResponse extends DataResponse {

        private ArrayList<UpgradeCenterFile.UpgradeCenterSDKFamily> families;

        public GetUpgradeCenterXMLInformationResponse() {

            super();
            // Starts empty, so a response that never reaches the family parse still hands back an
            // empty list rather than null.
            families = new ArrayList<>();
        }

        public final void addFamily(UpgradeCenterFile.UpgradeCenterSDKFamily family) {

            families.add(family);
        }

        /**
         * Returns the list itself rather than a copy, in the order families were added, which
         * follows the document.
         */
        public final ArrayList<UpgradeCenterFile.UpgradeCenterSDKFamily> getFamilies() {

            return families;
        }
    }
}
