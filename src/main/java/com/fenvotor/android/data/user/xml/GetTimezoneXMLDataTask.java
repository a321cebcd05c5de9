/*
 * Fetches the list of timezones in the background and hands it to the user model on the main
 * thread. doInBackground checks connectivity, requests a version manifest and passes its stream to
 * readXMLFiles. readXMLFiles downloads a fresh timezones file into app storage only when the
 * server's version is newer than the one saved in preferences, or in debug builds, then parses the
 * stored file into CCTimezone objects. Both requests go through openConnectionForUrl, which
 * records any failure code on the shared response and returns null. doInBackground returns null
 * whenever the task is cancelled.
 */
package com.fenvotor.android.data.user.xml;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.user.CCTimezone;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCUserDefaults;
import com.fenvotor.android.utilities.CCUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GetTimezoneXMLDataTask extends AsyncTask<Void, Void, GetTimezoneXMLDataResponse> {
	/**
	 * The model receives the parsed result; this field, context and resources are set only by the
	 * one-argument constructor, so the no-argument form leaves all three null and they must be
	 * assigned before execute.
	 */
	public UserModel userModel = null;
    public Context context = null;
    public Resources resources = null;

    public GetTimezoneXMLDataTask() {
        super();
    }

    /**
     * Context and resources are derived from the model, so userModel must be non-null and already
     * hold a context.
     */
    public GetTimezoneXMLDataTask(UserModel userModel) {
        this();
        this.userModel = userModel;
        this.context = this.userModel.getContext();
        this.resources = this.context.getResources();
    }

    @Override
    public final GetTimezoneXMLDataResponse doInBackground(Void... params) {
        boolean connected = false;
        
        // initialize the response
        GetTimezoneXMLDataResponse getTimezoneXMLDataResponse = new GetTimezoneXMLDataResponse();

        // Without an active, connected network no request is attempted and the response carries
        // NETWORK_FAILURE instead.
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        
        if(networkInfo != null && networkInfo.isConnected()) {
            connected = true;
        }

        if(connected) {
            HttpURLConnection urlConnection = null;
            InputStream responseStream     = null;

            try {
                // The host name fills the URL format resource and the manifest file name is
                // appended; readXMLFiles builds the timezones.xml URL the same way.
                String urlString = String.format(this.resources.getString(R.string.api_url_user_xml_url), this.resources.getString(R.string.api_url_host_name)) + "version.xml";

                urlConnection = this.openConnectionForUrl(urlString, getTimezoneXMLDataResponse);
                // A cancelled task returns null rather than a partial response; cancellation is
                // checked again after each blocking stage.
                if(this.isCancelled()) {
                    return null;
                }

                // the response code has already been set when no connection was opened
                if(urlConnection == null) {
                    return getTimezoneXMLDataResponse;
                }

                responseStream = urlConnection.getInputStream();
                // readXMLFiles sets its own failure codes, and SUCCESS below is only set when it
                // set none, so a BAD_REQUEST from parsing survives.
                this.readXMLFiles(responseStream, getTimezoneXMLDataResponse);

                if(this.isCancelled()) {
                    return null;
                }

                if(getTimezoneXMLDataResponse.getResponseCode() == ResponseCode.NULL) {
                    getTimezoneXMLDataResponse.setResponseCode(ResponseCode.SUCCESS);
                }
            }
            catch(Exception e) {
            	// Failures outside readXMLFiles, such as opening the manifest stream, land here;
            	// readXMLFiles catches its own exceptions, so parsing errors never reach this
            	// block.
            	CCAndroidLog.d(this.context, "GetTimezoneXMLDataTask", e.toString());
            	getTimezoneXMLDataResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
            }
            finally {
                // The stream is closed before disconnecting, even when an exception interrupted
                // reading; errors from close are ignored.
                if(responseStream!=null) {
                    try { 
                        responseStream.close(); 
                    } catch(IOException ioe) { 
                    }
                }

                if(urlConnection!=null) {
                    urlConnection.disconnect();
                }
            }
        }
        else {
            getTimezoneXMLDataResponse.setResponseCode(ResponseCode.NETWORK_FAILURE);
        }

        return(getTimezoneXMLDataResponse);
    }

    @Override
    public final void onPostExecute(GetTimezoneXMLDataResponse result) {
        // Results reach the model only for a task that was not cancelled.
        if(!this.isCancelled()) {
            this.userModel.processGetTimezonesResponse(result);
        }
    }
    
    /**
     * Returns a connected connection with status 200 that the caller must disconnect, or null,
     * either after setting a code on response or on cancellation, which sets none.
     */
    private HttpURLConnection openConnectionForUrl(String urlString, GetTimezoneXMLDataResponse response) throws IOException {
        URL url =  new URL(urlString);

        // Plain http is only allowed when the resource flag permits insecure connections
        if (url.getProtocol().equalsIgnoreCase("http"))
            if (!(this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION))){
                response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
                return null;
            }

        // Retrieves an unauthenticated HttpsURLConnection from the generic Url
        HttpURLConnection connection;

        // When insecure connections are allowed, HTTPS connections get an
        // AcceptAllHostnameVerifier, which defers to the platform default; every other connection
        // keeps its default setup.
        if (this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
            HostnameVerifier hostnameVerifier = new AcceptAllHostnameVerifier();

            connection = (HttpsURLConnection)url.openConnection();
            ((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
        } else
            connection = (HttpURLConnection)url.openConnection();

        // The read timeout comes from a resource integer, while the connect timeout is fixed at 15
        // seconds.
        connection.setReadTimeout(this.context.getResources().getInteger(R.integer.GET_CAMERA_READ_TIMEOUT));
        connection.setConnectTimeout(15000); // milliseconds
        connection.setRequestMethod("GET"); 

        // start the query
        connection.connect(); 

        if(this.isCancelled()) {
            return null;
        }

        // getResponseCode blocks until the status line arrives; 426 maps to UPGRADE_REQUIRED, 401
        // to AUTH_FAILURE, and any other non-200 status such as 404 or 500 to REFRESH_FAILURE,
        // each returning null.
        int responseCode = connection.getResponseCode(); 
        if(responseCode!=HttpsURLConnection.HTTP_OK) {
            switch(responseCode) {
                case 426:
                    response.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
                    break;
                case HttpsURLConnection.HTTP_UNAUTHORIZED: {
                    response.setResponseCode(ResponseCode.AUTH_FAILURE);
                    break;
                }
                default: {
                    response.setResponseCode(ResponseCode.REFRESH_FAILURE);
                }
            }
            return null;
        }
        
        return connection;
    }
    
    /**
     * Reads the manifest from xmlData, refreshes the cached timezones file when needed and fills
     * response from that file; any exception sets BAD_REQUEST and leaves the timezone list empty.
     */
    private void readXMLFiles(InputStream xmlData, GetTimezoneXMLDataResponse response) {
    	HttpURLConnection conn = null;
    	FileOutputStream fos = null;
    	InputStream is = null;
    	FileInputStream fis = null;
        try {
    		// The cached copy lives in the app's private files directory and persists between
    		// runs, so it is reused whenever the stored version is current.
    		File timezoneXMLFile = new File(this.context.getFilesDir(), "user_timezones.xml");

            // get the version and compare it to the locally stored version
    		XPath xPathTimezones = XPathFactory.newInstance().newXPath();
            InputSource xmlDataStream = new InputSource(xmlData);

    		// get the locally stored version
    		Integer localTimezoneXMLVersion = (Integer) CCUserDefaults.INSTANCE.getObjectForKey(this.resources.getString(R.string.shared_preference_key), "user_timezones_version", 0);
    		// The version of the timezones.xml entry is parsed as an integer; a missing or
    		// non-numeric version makes parseInt throw, which ends in BAD_REQUEST.
    		Integer serverTimezonesXMLVersion = Integer.parseInt((String)xPathTimezones.evaluate("/versions/file[name = 'timezones.xml']/version/text()", xmlDataStream, XPathConstants.STRING));

    		// For example, stored 0 (never downloaded) and server 5 triggers a download; stored 5
    		// and server 5 skips it and reads the existing file; debug builds always download.
    		if(CCUtils.INSTANCE.IS_DEBUG() || localTimezoneXMLVersion < serverTimezonesXMLVersion) {
        	
    			// different - need to download a new version
	        	// create the URL
                String urlString = String.format(this.resources.getString(R.string.api_url_user_xml_url), this.resources.getString(R.string.api_url_host_name)) + "timezones.xml";
                conn = this.openConnectionForUrl(urlString, response);
                // Returning here leaves the response without timezones and with the code set by
                // openConnectionForUrl.
                if(this.isCancelled() || conn == null) {
	                	return;
                }

                is = conn.getInputStream();
                // The body is copied in chunks of up to 4096 bytes until read returns -1 at end of
                // stream; a zero-length read writes nothing.
                byte[] buffer = new byte[4096];

                // Open a local file to write the response to
                fos = new FileOutputStream(timezoneXMLFile);
                while(true) {
                    int readBytes = is.read(buffer);
                    if(readBytes == -1) {
                        break;
                    }
                    if(readBytes > 0) {
                        fos.write(buffer, 0, readBytes); 
                    }
                }
                // Closing here flushes the whole file before the version is recorded and before it
                // is reopened below; the finally block closing it again has no further effect.
                fos.close();
	                	
                // Cancelling at this point leaves the new file paired with the old stored version,
                // so the next run downloads again.
                if(this.isCancelled()) {
                    return;
                }

                // Update local settings - they have to remain in sync with the xml file.  Only when download is completed
                CCUserDefaults.INSTANCE.setObjectForKey(this.resources.getString(R.string.shared_preference_key), "user_timezones_version", serverTimezonesXMLVersion);
		        }
		
			// use the timezones.xml file to load the timezones
			fis = new FileInputStream(timezoneXMLFile);
			// If no file has ever been saved, opening it above throws and the catch sets
			// BAD_REQUEST.
			xPathTimezones = XPathFactory.newInstance().newXPath();
            InputSource timezoneXMLDataStream = new InputSource(fis);
			ArrayList<CCTimezone> timezones = new ArrayList<CCTimezone>();
			// Each timezone element becomes one CCTimezone in document order; its name and value
			// children are read as strings, which are empty when absent.
			NodeList timezoneNodes = (NodeList)xPathTimezones.evaluate("/timezones/timezone", timezoneXMLDataStream, XPathConstants.NODESET);
			for(int i=0; i<timezoneNodes.getLength(); i++) {
				CCTimezone timezone = new CCTimezone();
				
				// get the name of the timezone
				timezone.name = (String)xPathTimezones.evaluate("name", timezoneNodes.item(i), XPathConstants.STRING);
				
				// get the value
				timezone.value = (String)xPathTimezones.evaluate("value", timezoneNodes.item(i), XPathConstants.STRING);
				
				// get the manufacturer values
				NodeList manufacturerValueNodes = (NodeList)xPathTimezones.evaluate("map/*", timezoneNodes.item(i), XPathConstants.NODESET);
				// Each child element of map is passed as element name and text, so a map holding
				// an element abc with text 7 gives setManufacturerValue("abc", "7").
				for(int j=0; j<manufacturerValueNodes.getLength(); j++) {
					timezone.setManufacturerValue(manufacturerValueNodes.item(j).getNodeName(), manufacturerValueNodes.item(j).getTextContent());
				}
				
				// add the timezone to the list
				timezones.add(timezone);
			}
			
			// Timezones are added only after the whole file parses, so a failure midway adds none.
			response.addTimezones(timezones);
        }
        catch(Exception e) {
        	CCAndroidLog.d(this.context, "GetTimezoneXMLDataTask", e.toString());
        	response.setResponseCode(ResponseCode.BAD_REQUEST);
        }
        finally {
            // Each resource is closed in its own try so one failing close cannot skip the rest,
            // and the connection is disconnected last.
            if(fos!=null) { 
            	try { fos.close(); } catch(Exception e) { }
            }
            if(is!=null) { 
            	try { is.close(); } catch(Exception e) { }
            }
            if(fis!=null) { 
            	try { fis.close(); } catch(Exception e) { }
            }
            if(conn!=null) {
                conn.disconnect();
            }
        }
    }
}
