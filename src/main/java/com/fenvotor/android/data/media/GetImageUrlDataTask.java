/*
 * Fetches an image for the media model's selected camera and event time on a background thread and
 * hands it back as an ImageDownloadResponse. doInBackground checks the stored token and device id,
 * then connectivity, and sends an authenticated GET whose query carries the selected camera hash
 * and the event start time divided by 1000. A 200 reply body is decoded as a bitmap. The result
 * travels in a GetImageUrlDataResponse to onPostExecute, which copies the bitmap and code into the
 * imageResponse field created in doInBackground and passes it to the media model.
 */
package com.fenvotor.android.data.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.media.MediaModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class GetImageUrlDataTask extends AsyncTask<Void, Void, GetImageUrlDataResponse> {
	private final static String TAG = "GetImageUrlDataTask";
	private MediaModel mediaModel = null;
	private String mediaId = null;
	private Context context = null;

	/**
	 * Reached only through this() from the public constructor.
	 */
	private GetImageUrlDataTask() {
	}

	public GetImageUrlDataTask(MediaModel mediaModel, String mediaId) {
		this();
		this.mediaModel = mediaModel;
		this.mediaId = mediaId;
		// Resources, identity lookups and logging all use this context taken from the media model.
		this.context = mediaModel.getContext();
	}

	
	/**
	 * Reads a single JSON object and keeps the string under the key_image_url field, skipping
	 * other fields and null values; if the key repeats the last one wins, and if it is absent the
	 * URL is set to null. A stream that does not open with an object raises ParseException, and
	 * close errors are only logged.
	 */
	private void readUrlStream(InputStream stream, GetImageUrlDataResponse imageUrlResponse) throws IOException, ParseException {
		JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
		String imageUrl = null;
		
		try {
			if(reader.peek() != JsonToken.BEGIN_OBJECT) {
				throw new ParseException("Token is not BEGIN_OBJECT", 0); 
			} else {
				reader.beginObject();
				while(reader.hasNext()) {
					
					// Get the next variable name in the current {} and check it
					// to see if it is the image URL field
					String name = reader.nextName();
					if(reader.peek() != JsonToken.NULL) {
						if(name.equals(context.getResources().getString(R.string.key_image_url))) {
							imageUrl = reader.nextString();
						} else {
							reader.skipValue();
						}
					} else {
						reader.skipValue();
					}
				}
			}
			reader.endObject();
			imageUrlResponse.setUrl(imageUrl);
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				if(e.getMessage() != null) {
					CCAndroidLog.d(context, TAG, e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Every line gets a trailing newline, so the input "a\r\nb" becomes "a\nb\n". A null stream
	 * gives an empty string, and the input stream is closed even when reading fails.
	 */
	public String convertStreamToString(InputStream is) throws IOException {
//      Reads the stream line by line, ending each line with a newline
      if (is != null) {
          StringBuilder sb = new StringBuilder();
          String line;
          try {
              BufferedReader reader = new BufferedReader(
                      new InputStreamReader(is, "UTF-8"));   
              while ((line = reader.readLine()) != null) {
                  sb.append(line).append("\n");
              }
          } finally {
              is.close();
          }
          return sb.toString();
      } else {
          return "";
      }
  }


	@Override
	public final GetImageUrlDataResponse doInBackground(Void... videoQueueRequests) {
		InputStream stream = null;
		CCAndroidLog.d(context, TAG, "Connecting");
		String token = IdentityManager.getAccessToken(context);
		String device_id = IdentityManager.getDeviceId(context);
		URL url;
		HttpURLConnection client = null;
		// A new imageResponse is created on each run; onPostExecute depends on it being set here
		// first.
		imageResponse = new ImageDownloadResponse();
		// mediaId only labels the response, while the query uses the model's selected camera and
		// time.
		GetImageUrlDataResponse imageUrlResponse = new GetImageUrlDataResponse(mediaId);

		// Credentials are checked before connectivity, so a missing token reports AUTH_FAILURE
		// even when offline.
		if (token != null && device_id != null) {

			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				try {
					// Camera hash and time are appended to the query as they are, with no
					// encoding.
					url = new URL(String.format(context.getResources().getString(R.string.api_new_url_image_gen_url),context.getResources().getString(R.string.api_url_host_name)) + "?camera_hash=" +  mediaModel.selectedCmaeaHash + "&time=" + mediaModel.slectedEventStratTime/1000);
					String stmt = url.toString();
					Log.e("imageDownloadTask=>",stmt);

					// Host names are checked by the platform default verifier when insecure connections are allowed.
					if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
						HostnameVerifier hostnameVerifier = new HostnameVerifier() {
							@Override
							public boolean verify(String hostname, SSLSession session) {
								return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
							}
						};

						HttpsURLConnection urlClient = (HttpsURLConnection) url.openConnection();
						urlClient.setHostnameVerifier(hostnameVerifier);
						client = urlClient;
					} else {
						client = (HttpURLConnection) url.openConnection();
					}

					client.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
					client.setConnectTimeout(15000);
					client.setRequestMethod("GET");
					client.addRequestProperty("Authorization", token);
					client.addRequestProperty("X-Device-ID", device_id);
					client.connect();
					// If the task is cancelled after connecting, null is returned and the status
					// is never read.
					if (!isCancelled()) {
						int response_code = client.getResponseCode();
						CCAndroidLog.d(context, TAG, "Response Code: " + Integer.toString(response_code));
						if (response_code == 200) {

							stream = client.getInputStream();
							// A body that BitmapFactory cannot decode yields a null bitmap, which
							// is still reported with SUCCESS.
							Bitmap b = BitmapFactory.decodeStream(stream);
							imageUrlResponse.setBitmap(b);
							imageUrlResponse.setResponseCode(ResponseCode.SUCCESS);
							return imageUrlResponse;

						} else {
							// Only 426 is told apart; every other non-200 status becomes FAILURE.
							ResponseCode code = (response_code == 426) ? ResponseCode.UPGRADE_REQUIRED : ResponseCode.FAILURE;

							imageUrlResponse.setResponseCode(code);
							return imageUrlResponse;
						}
					} else {
						return null;
					}
				} catch (IOException e) {
					imageUrlResponse.setResponseCode(ResponseCode.FAILURE);
					return imageUrlResponse;
				} catch (Exception e) {
					imageUrlResponse.setResponseCode(ResponseCode.FAILURE);
					return imageUrlResponse;
				} finally {
					if (stream != null) {
						try {
							// This closes the InputStream
							stream.close();
						} catch (IOException e) {
							if(e.getMessage() != null) {
								CCAndroidLog.d(context, TAG, e.getMessage());
							}
						}
					}
					if (client != null) {
						client.disconnect();
					}
				}

			} else {
				imageUrlResponse.setResponseCode(ResponseCode.NETWORK_FAILURE);
				return imageUrlResponse;
			}
		} else {
			// This branch falls through to the final return with AUTH_FAILURE set.
			imageUrlResponse.setResponseCode(ResponseCode.AUTH_FAILURE);
		}		
		
		return imageUrlResponse;
	}
	
	public ImageDownloadResponse imageResponse;
	
	@Override
	public final void onPostExecute(GetImageUrlDataResponse response) {
		// The bitmap is copied only when the task was not cancelled, but the code is always copied
		// and the model is always notified.
		if (!isCancelled()) {
			imageResponse.setImage(response.getBitmap());
		}
		imageResponse.setResponseCode(response.getResponseCode());
		mediaModel.processImageDownloadResponse(imageResponse);
	}
}
