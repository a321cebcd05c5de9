/*
 * Looks up a camera's local IP address with a GET to the camera API on a background thread,
 * outside the CCDataTask path. doInBackground checks credentials, connectivity and the
 * insecure-connection setting before sending the request. It then maps the status to a
 * ResponseCode and, on 200, has getCameraIP parse the body into responseData. onPostExecute hands
 * the response, that parsed map and the camera type to the CameraModel.
 */
package com.fenvotor.android.data.camera;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.CameraModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.HashMap;

public class RetrieveIPAddressDataTask extends AsyncTask
{
	private static final String TAG = "RetrieveIPAddressDataTask";
	
	private CameraModel cameraModel = null;
	private Context context = null;
	
	public String cameraToken = null;
	public String cameraType = null;
	public Resources resources = null;
	/**
	 * Replaced only by a body that parses completely; otherwise it stays null.
	 */
	public HashMap<String, Object> responseData = null;
	
	@Override
	public final void onPostExecute(Object result)
	{
		RetrieveIPAddressDataResponse response = (RetrieveIPAddressDataResponse)result;
		
		if(!isCancelled())
		{
			cameraModel.processRetrieveCameraIPResponse(response, responseData, cameraType);
		}
	}

	/**
	 * Private, so a task can only be made with a model, token and type.
	 */
	private RetrieveIPAddressDataTask() { super(); }	
	
	public RetrieveIPAddressDataTask(CameraModel cameraModel, String cameraToken, String cameraType)
	{
		this();
		
		this.cameraModel = cameraModel;
		this.cameraToken = cameraToken;
		this.cameraType = cameraType;
		this.context = cameraModel.getContext();
		this.resources = this.context.getResources();
	}
	
	/**
	 * Stores each top-level string, number or boolean as a string, so true becomes "true" and 12
	 * becomes "12". Nested objects, arrays and nulls are skipped. A body that is not a JSON object
	 * throws ParseException, and the reader is closed on every path.
	 */
	private void getCameraIP(InputStream response, RetrieveIPAddressDataResponse responseActual) throws IOException, ParseException
	{
		JsonReader reader = new JsonReader(new InputStreamReader(response, "UTF-8"));
		HashMap<String, Object> output = new HashMap<>();
		
		try
		{
			if(reader.peek() != JsonToken.BEGIN_OBJECT) { throw new ParseException("Token is not BEGIN_OBJECT", 0); }
			reader.beginObject();
			
			while(reader.hasNext())
			{
				String name = reader.nextName();
				
				if((reader.peek() == JsonToken.STRING) ||
				   (reader.peek() == JsonToken.NUMBER) ||
				   (reader.peek() == JsonToken.BOOLEAN))
				{
					output.put(name, ((reader.peek() == JsonToken.BOOLEAN ? (reader.nextBoolean() ? "true" : "false") :
											reader.nextString())));
				}
				else
				{
					reader.skipValue();
				}
				
			}
			
			responseData = output;
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch(IOException e)
			{
				if(e.getMessage() != null) { CCAndroidLog.d(context, TAG, e.getMessage()); }
			}

		}
	}

	@Override
	public final Object doInBackground(Object[] params)
	{
		HttpURLConnection connection = null;
		InputStream response = null;
		ResponseCode responseCode = null;

		
		// The format fills the host name, camera type and camera token, in that order.
		String url = String.format(resources.getString(R.string.api_url_camera_local_ip), resources.getString(R.string.api_url_host_name), cameraType, cameraToken);
		String auth = IdentityManager.getAccessToken(context);
		String deviceId = IdentityManager.getDeviceId(context);
		RetrieveIPAddressDataResponse result = new RetrieveIPAddressDataResponse();

		// Missing credentials end the task with AUTH_FAILURE before any network check.
		if(auth == null || deviceId == null) {
			result.setResponseCode(ResponseCode.AUTH_FAILURE);
			return result;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		
		if(networkInfo == null || !networkInfo.isConnected())
		{
			result.setResponseCode(ResponseCode.NETWORK_FAILURE);
			
			return result;
		}

		try {
			URL validURL = new URL(url);

			// An http URL is refused with INSECURE_CONNECTION unless the ALLOW_INSECURE_CONNECTION
			// resource permits it.
			if(validURL.getProtocol().equalsIgnoreCase("http") && !context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
				result.setResponseCode(ResponseCode.INSECURE_CONNECTION);
				return result;
			}

			connection = (HttpURLConnection) validURL.openConnection();

			connection.setReadTimeout(context.getResources().getInteger(R.integer.GET_CAMERA_READ_TIMEOUT));
			// The connect timeout is fixed at 15000 ms, while the read timeout comes from a
			// resource.
			connection.setConnectTimeout(15000);
			connection.setRequestMethod("GET");
			connection.addRequestProperty("Authorization", auth);
			connection.addRequestProperty("X-Device-ID", deviceId);

			connection.connect();

			// A task cancelled during connect returns null; the finally block still disconnects
			// because responseCode is still null.
			if(isCancelled()) { return null; }

			int responseCodeValue = connection.getResponseCode();

			switch(responseCodeValue)
			{
				case 200: responseCode = ResponseCode.SUCCESS; break;
				case 401: responseCode = ResponseCode.AUTH_FAILURE; break;
				case 426: responseCode = ResponseCode.UPGRADE_REQUIRED; break;
				// Any status other than 200, 401 or 426 is reported as REFRESH_FAILURE.
				default: responseCode = ResponseCode.REFRESH_FAILURE; break;
			}

			if(responseCode == ResponseCode.SUCCESS) {
				response = connection.getInputStream();
			}

			try {
				if(responseCode == ResponseCode.SUCCESS) {
					getCameraIP(response, result);
					connection.disconnect();
				}
			}
			catch(Exception e1) {
				CCAndroidLog.d(context, TAG, e1.toString());
				// Any exception from parsing, such as a ParseException for a non-object body,
				// turns the result into REFRESH_FAILURE, which also makes the outer finally
				// disconnect.
				responseCode = ResponseCode.REFRESH_FAILURE;
			}
			finally {
				if(response != null) {
					try { response.close(); }
					catch(IOException e) {
						CCAndroidLog.d(context, TAG, e.toString());
						// A failed close also downgrades an otherwise successful read to
						// REFRESH_FAILURE.
						responseCode = ResponseCode.REFRESH_FAILURE;
					}
				}
			}
		}
		catch(Exception e) {
			CCAndroidLog.d(context, TAG, e.toString());
			// Failures before or during the request, such as a malformed URL or a connection
			// error, also end as REFRESH_FAILURE.
			responseCode = ResponseCode.REFRESH_FAILURE;
		}
		finally {
			// A successful read has already disconnected
			if(connection != null && responseCode != ResponseCode.SUCCESS) {
				connection.disconnect();
			}
		}

		result.setResponseCode(responseCode);

		return result;
	}

}
