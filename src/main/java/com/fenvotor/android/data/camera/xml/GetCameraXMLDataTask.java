/*
 * Fetches a supported-camera list from the API and turns each camera the user may use on mobile
 * into a parsed CameraType stored on a GetCameraXMLDataResponse. doInBackground checks credentials
 * and connectivity, downloads supported.xml, parses it into a JSONObject and hands it to
 * readCamerasSupportedXMLStream. That method filters cameras and calls readSupportedCameraType for
 * each match. readSupportedCameraType re-downloads a camera's file into app storage only when the
 * server version beats the stored one, then parses the file with Simple XML. The response code
 * stays NULL until something fails, and NULL at the end becomes SUCCESS.
 */
package com.fenvotor.android.data.camera.xml;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.SupportedCamera;
import com.fenvotor.android.model.camera.field.SupportedCameras;
import com.fenvotor.android.model.user.UserModel;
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
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public abstract class GetCameraXMLDataTask extends AsyncTask {
	
	//STATIC
	private static String TAG = GetCameraXMLDataTask.class.getSimpleName();
	
	//CLASS
	public UserModel userModel = null;
	public Context context = null;
	public Resources resources = null;
	
	//GET CONFIGURATION STRING
	public abstract String getUrlTemplate();

	//LOAD DATA ---------------------------------------------------------------

	public GetCameraXMLDataTask() { }
	/**
	 * Context must be non-null because resources is taken from it here, and doInBackground relies
	 * on context, resources and userModel, which the no-arg constructor leaves null.
	 */
	public GetCameraXMLDataTask(Context context, UserModel userModel)
	{
		this();
		
		this.userModel = userModel;
		this.context = context;
		this.resources = this.context.getResources();
	}
	
	/**
	 * Log tag used whenever an exception or close failure is recorded.
	 */
	public abstract String getTag();
	
	/**
	 * Prepended to each cached file name and inserted into its version key, so different
	 * subclasses keep separate caches; the default empty string shares the plain names.
	 */
	public String getPrefix(){
		return "";
	}

	//LOAD DATA ---------------------------------------------------------------
	
	@Override
	public final Object doInBackground(Object[] responseObject)
	{
		//GET AUTHORIZATION INFO
		String accessToken = IdentityManager.getAccessToken(this.context);
		// Both values must be non-null or the task returns AUTH_FAILURE without touching the
		// network.
		String deviceId = IdentityManager.getDeviceId(this.context);
		
		//PREPARE RESPONSE
		GetCameraXMLDataResponse getResponse = new GetCameraXMLDataResponse();
		
		//CHECK AUTH PARAMETERS
		if(accessToken != null && deviceId != null)
		{	
			//CHECK CONNECTIVITY
	    	ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	   	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	   	    // No active or connected network yields NETWORK_FAILURE.
	   	    if(networkInfo != null && networkInfo.isConnected()) //connection exists
	   	    {
		    	//PROCESS DATA
				HttpURLConnection urlConnection = null;
				InputStream inputStream = null;
			
				try { 
					// The subclass template takes the host name through its format specifier; with
					// a template of "%s/cams/" and host "h" the request goes to
					// "h/cams/supported.xml".
					String finialUrl = String.format(this.getUrlTemplate(), this.resources.getString(R.string.api_url_host_name));
					URL url = new URL(finialUrl + "supported.xml");

					Log.e("addCameraXml=>", url.toString());
					
					// A plain http URL is refused with INSECURE_CONNECTION unless
					// ALLOW_INSECURE_CONNECTION is true.
					if(url.getProtocol().equalsIgnoreCase("http") && !this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION))
					{
						getResponse.setResponseCode(ResponseCode.INSECURE_CONNECTION);
					}
					else
					{
						// Only https URLs with the insecure flag on get an explicit verifier; all
						// other cases use the connection as opened.
						if(this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https"))
						{
							//HOST NAME VERIFIER FOR SSL CONNECTIONS, DEFERRING TO THE PLATFORM DEFAULT
							HostnameVerifier hostnameVerifier = new HostnameVerifier() {
								@Override
								public boolean verify(String hostname, SSLSession session) {
									// Delegates to the platform default, so hostname checking
									// matches an ordinary https connection.
									return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
								}
							};
							
							//CONNECT
							HttpsURLConnection httpsConnection = (HttpsURLConnection)url.openConnection();
							httpsConnection.setHostnameVerifier(hostnameVerifier);
							urlConnection = httpsConnection;
						}
						else
							urlConnection = (HttpURLConnection)url.openConnection();
						
						//SET CONFIG
						urlConnection.setReadTimeout(this.context.getResources().getInteger(R.integer.GET_CAMERA_READ_TIMEOUT));
						// Connect timeout is fixed at 15000 ms, while the read timeout comes from
						// resources.
						int GET_CAMERA_CONNECT_TIMEOUT=15000;
						urlConnection.setConnectTimeout(GET_CAMERA_CONNECT_TIMEOUT);
						urlConnection.setRequestMethod("GET");

						//OPEN CONNECTION AND DOWNLOAD DATA
						urlConnection.connect();
						// A cancelled task returns null rather than a response object, so callers
						// must handle both.
						if(this.isCancelled()) {
							return null;
						}
						int responseCode = urlConnection.getResponseCode();
						// Non-200 codes map as 401 to AUTH_FAILURE, 426 to UPGRADE_REQUIRED and
						// any other code to REFRESH_FAILURE.
						if(responseCode != HttpURLConnection.HTTP_OK) {
							if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
		                        Log.d(TAG, "doInBackground: HTTP_UNAUTHORIZED");

								getResponse.setResponseCode(ResponseCode.AUTH_FAILURE);
							}else if(responseCode == 426) {
								getResponse.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
							}else {
								getResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
							}
						}else
						{
							//CHECK FOR CANCEL
							if(this.isCancelled()) return null;
								
							inputStream = urlConnection.getInputStream();
		
		                    JSONObject jsonObject = CCUtils.INSTANCE.createJSONFromInputStream(inputStream);
							
		                    // Fills getResponse with camera types and may set a failure code; it
		                    // swallows its own exceptions.
		                    readCamerasSupportedXMLStream(jsonObject, getResponse);
							
		    				//CHECK FOR CANCEL
		    				if(this.isCancelled()) return null;
		    					
		    				//CLOSE CONNECTION
		    				urlConnection.disconnect();
		    				// Cleared so the finally block does not disconnect a second time;
		    				// afterwards a still-NULL code is promoted to SUCCESS.
		    				urlConnection = null;
		    				
							//RETURN SUCCESS
							if(getResponse.getResponseCode() == ResponseCode.NULL) getResponse.setResponseCode(ResponseCode.SUCCESS);
						}
					}
				} 
				catch (Exception e) 
				{
					// Any exception in setup, download or parsing becomes REFRESH_FAILURE.
					CCAndroidLog.logDebugWithContext(this.context, this.getTag(), e.toString());	
					getResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
				}
				finally
				{
					if (inputStream != null)
					{
						try  { inputStream.close(); } 
						catch (IOException e){ 
							
							CCAndroidLog.logDebugWithContext(this.context, this.getTag(), e.toString());	
							// A failure to close the stream overrides an earlier SUCCESS.
							getResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
						}
					}
					if(urlConnection != null) urlConnection.disconnect();  
				}
	   	    }
	   	    else //no connectivity
                {getResponse.setResponseCode(ResponseCode.NETWORK_FAILURE);}
		}
		else //user not authenticated
            {getResponse.setResponseCode(ResponseCode.AUTH_FAILURE);}

		return getResponse;
	}
	
	private void readCamerasSupportedXMLStream(JSONObject jsonObject, GetCameraXMLDataResponse getResponse)
	{
		UserModel userModel = this.userModel;
		
		try{
			
		//LOAD SUPPORTED CAMERAS
		SupportedCameras supportedCameras = new SupportedCameras();
		// Expects an object under "supported" holding an "isSupported" array; a missing key at
		// either level leaves the list empty and the method adds nothing.
		if(jsonObject.has("supported"))
		{
			JSONObject supportedObject = CCJSON.getJSONObject(jsonObject, "supported");
			if(supportedObject != null)
			{
				JSONArray supportedArray = CCJSON.arrayValueForKeyPath(supportedObject, "isSupported");
				if(supportedArray != null)
				{
					for(int i = 0; i < supportedArray.length(); i++)
					{
						JSONObject cameraObject = CCJSON.getJSONObject(supportedArray, i);
						// Entries that are not JSON objects are skipped.
						if(cameraObject != null) supportedCameras.add(new SupportedCamera(cameraObject));
					}
				}
			}
		}

		//CHECK FOR CANCEL
		if(this.isCancelled()) return;
		
		//CREATE SERIALIZER
		Serializer serializer = new Persister();
		// A camera is processed only if it is marked mobile and the user supports either its name
		// or its alt name.
		for(int i = 0; i < supportedCameras.getSupportedCameras().size(); ++i)
		{
			SupportedCamera supportedCamera = supportedCameras.getSupportedCameras().get(i);
			
			if(supportedCamera.isMobilePlatform() && (userModel.getUser().isSupported(supportedCamera.getName()) || userModel.getUser().isSupported(supportedCamera.getAlt()))) 
			{
				//CHECK FOR CANCEL
				if(this.isCancelled()) return;
					
				//READ SUPPORTED CAMERA TYPE
				this.readSupportedCameraType(getResponse, serializer, supportedCamera);
				// Stops at the first camera that set a code, so later cameras are not fetched
				// after a failure.
				if(getResponse.getResponseCode() != ResponseCode.NULL) return;
			}
		}
		}catch(Exception e){
			// Exceptions here are only logged, and only when they carry a message; the response
			// code is left unchanged.
			if( null!=e.getMessage()){
				String logMessage=e.getMessage();
				CCAndroidLog.logDebugWithContext(this.context, TAG,logMessage);
			}
		} 
	}

	private void readSupportedCameraType(GetCameraXMLDataResponse getResponse, Serializer serializer, SupportedCamera supportedCamera)
	{
        InputStream urlin = null;
        FileOutputStream out = null;
        FileInputStream in = null;
        HttpURLConnectionHolder urlConnectionHolder = new HttpURLConnectionHolder();
		Context context = this.context;
		// Version key joins value, prefix and "version"; value "a.xml" with prefix "p_" gives
		// "a.xmlp_version".
		String persisted = supportedCamera.getValue() + "_" + getPrefix() + "version";
		CCUserDefaults userDefaults = CCUserDefaults.INSTANCE;
		Integer defaultCameraXmlVersion = 0;
		// A camera never stored before reads as version 0, so any positive server version triggers
		// a download.
		Integer versionPersisted = (Integer)userDefaults.getObjectForKey(this.resources.getString(R.string.shared_preference_key), persisted, defaultCameraXmlVersion);
        try {
			//process content
				File filesDir = context.getFilesDir();
				File cameraTypeFile = new File(filesDir, getPrefix() + supportedCamera.getValue());
				// Rejects values whose file would resolve outside filesDir, such as one containing
				// "../"; the thrown IOException ends as REFRESH_FAILURE.
				if (!cameraTypeFile.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid camera type file name: " + supportedCamera.getValue());
				}
				// Debug builds always re-download; otherwise server version 3 against stored 2
				// downloads, while 2 against 2 reuses the file.
				if (CCUtils.INSTANCE.IS_DEBUG() || supportedCamera.getVersion() > versionPersisted) {
					// Camera file URL is the formatted template followed directly by the camera
					// value.
					urlin = CCUtils.INSTANCE.xmlDataWithURL(context, String.format(this.getUrlTemplate(), this.resources.getString(R.string.api_url_host_name)) + supportedCamera.getValue(), getResponse, urlConnectionHolder);
					byte[] buffer = new byte[4096];
					int bytesRead;
					out = new FileOutputStream(cameraTypeFile);
					while ((bytesRead = urlin.read(buffer)) != -1) {
						// Only positive reads are written.
						if (bytesRead > 0) {
							out.write(buffer, 0, bytesRead);
						}
					}
					// The file is closed before the version is saved, and a cancel at this point
					// skips saving, so the next run downloads again.
					out.close();
					if (isCancelled())
						return;
					userDefaults.setObjectForKey(this.resources.getString(R.string.shared_preference_key), persisted, supportedCamera.getVersion());

				}

				if (isCancelled())
					return;

				// Parses whatever file is on disk, freshly written or cached from an earlier run;
				// with no file, nothing is added for this camera.
				if (cameraTypeFile.exists()) {
					in = new FileInputStream(cameraTypeFile);
					// Non-strict reading lets elements without a mapping in CameraType pass
					// without failing.
					CameraType cameraType = serializer.read(CameraType.class, in, false);
					getResponse.addCameraType(cameraType);
				}
				// Releases the download connection opened through the holder on the success path.
				if (urlConnectionHolder.getConn() != null) {
					urlConnectionHolder.getConn().disconnect();
					urlConnectionHolder.setConn(null);
				}
        } catch (Exception e) {
            CCAndroidLog.logDebugWithContext(context, getTag(), e.toString());
            getResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    CCAndroidLog.logDebugWithContext(context, getTag(), e.toString());
                    getResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
                }
            }
            if (urlin != null) {
                try {
                    urlin.close();
                } catch (IOException e) {
                    CCAndroidLog.logDebugWithContext(context, getTag(), e.toString());
                    getResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    CCAndroidLog.logDebugWithContext(context, getTag(), e.toString());
                    getResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
                }
            }
            // Disconnects the holder's connection when an exception skipped the normal release.
            if (urlConnectionHolder.getConn() != null) {
                urlConnectionHolder.getConn().disconnect();
			}
        }
		return;
	}
}
