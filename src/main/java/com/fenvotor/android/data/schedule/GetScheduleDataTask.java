/*
 * Fetches schedule profiles from a web API on a background thread and passes the result to the
 * schedule model on the main thread. doInBackground reads the stored token and device id, checks
 * connectivity and the URL scheme, sends a GET with both as headers, and on HTTP 200 streams the
 * JSON body through readSchedulesStream. That method calls readSchedule for each array element,
 * which calls readEntries for the entries array. Every outcome is stored as a ResponseCode on one
 * GetScheduleDataResponse, which onPostExecute hands to ScheduleModel unless the task was
 * cancelled. JSON field names are looked up in string resources, so the public constructor must
 * run first to set the resources field.
 */
package com.fenvotor.android.data.schedule;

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
import com.fenvotor.android.model.schedule.ScheduleEntry;
import com.fenvotor.android.model.schedule.ScheduleEntryList;
import com.fenvotor.android.model.schedule.ScheduleModel;
import com.fenvotor.android.model.schedule.ScheduleProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.AbstractCollection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class GetScheduleDataTask extends AsyncTask<Void, Void, GetScheduleDataResponse> {
    private static final String TAG = "GetScheduleDataTask";

    /**
     * Receives the parsed result in onPostExecute and supplies the Context.
     */
    private ScheduleModel scheduleModel = null;
    private Context context = null;
    /**
     * Source of the JSON field names, URL template, timeouts and the insecure-connection flag.
     */
    private Resources resources = null;

    /**
     * Private, so callers must use the model constructor, which fills all three fields.
     */
    private GetScheduleDataTask() {
    }

    /**
     * The model and its context must be non-null, since the context is dereferenced at once for
     * its Resources.
     */
    public GetScheduleDataTask(ScheduleModel model) {
    	this();
        this.scheduleModel = model;
        this.context = scheduleModel.getContext();
        this.resources = this.context.getResources();
    }

    /**
     * Parses an array of entry objects into a ScheduleEntryList, leaving the reader just past the
     * closing bracket. A ParseException with offset 0 is thrown if the array or any element has
     * the wrong token type.
     */
    private ScheduleEntryList readEntries(JsonReader reader) throws IOException, ParseException {
    	ScheduleEntryList entries = new ScheduleEntryList();

        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
    		throw new ParseException("Token is not BEGIN_ARRAY", 0);    		
    	}
        
        reader.beginArray();

        while (reader.hasNext()) {
        	// Defaults are reset for each object, so a missing field means false or 0 rather than
        	// a value carried over from the previous entry.
        	boolean[] effectiveDays           = new boolean[7];
        	String  entryHash                 = null;
        	boolean allDay                    = false;
        	Integer startHour   = 0;
        	Integer startMinute = 0;
        	Integer endHour     = 0;
        	Integer endMinute   = 0;
        	
        	if (reader.peek() != JsonToken.BEGIN_OBJECT) {
        		throw new ParseException("Token is not BEGIN_OBJECT", 0);    		
        	}

        	reader.beginObject();

        	while (reader.hasNext()) {
        		String name = reader.nextName();

        		// A JSON null for any field is skipped and the default is kept.
        		if (reader.peek() != JsonToken.NULL) {
	        		if (name.equals(resources.getString(R.string.json_field_schedule_entry_hash))) {
	        			entryHash = reader.nextString();
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_all_day))) {
	                	// Only the text "1", compared case-insensitively, counts as true; "0",
	                	// "true" or an empty string give false.
	                	allDay = reader.nextString().equalsIgnoreCase("1");
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_sun))) {
	                	// Day flags are indexed from Sunday at 0 to Saturday at 6, e.g. a mon
	                	// value of "1" sets effectiveDays[1].
	                	effectiveDays[0] = reader.nextString().equalsIgnoreCase("1");
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_mon))) {
	                	effectiveDays[1] = reader.nextString().equalsIgnoreCase("1");
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_tue))) {
	                	effectiveDays[2] = reader.nextString().equalsIgnoreCase("1");
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_wed))) {
	                	effectiveDays[3] = reader.nextString().equalsIgnoreCase("1");
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_thu))) {
	                	effectiveDays[4] = reader.nextString().equalsIgnoreCase("1");
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_fri))) {
	                	effectiveDays[5] = reader.nextString().equalsIgnoreCase("1");
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_sat))) {
	                	effectiveDays[6] = reader.nextString().equalsIgnoreCase("1");
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_start_hour))) {
	                	// nextInt also accepts a quoted number such as "7"; a non-numeric value
	                	// raises an exception that ends the whole parse.
	                	startHour = reader.nextInt();
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_start_minute))) {
	                	startMinute = reader.nextInt();
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_end_hour))) {
	                	endHour = reader.nextInt();
	                } else if (name.equals(resources.getString(R.string.json_field_schedule_entry_end_minute))) {
	                	endMinute = reader.nextInt();
	                } else {
	                	// Unrecognised fields are consumed so the reader stays aligned for the
	                	// next name.
	                	reader.skipValue();
	                }
        		} else {
        			reader.skipValue();
        		}
            }

            reader.endObject();

            // Entries with a missing or empty hash are dropped silently, so the list can be
            // shorter than the JSON array.
            if ((entryHash != null) && (entryHash.length() > 0)) {
	            ScheduleEntry entry = new ScheduleEntry();
	
	            entry.setEntryHash(entryHash);
	            entry.setEffectiveDays(effectiveDays);
	            entry.setAllDay(allDay);
	            
	            // For all-day entries the times are not copied, leaving whatever ScheduleEntry
	            // holds by default.
	            if (!allDay) {
	            	entry.setStartHour(startHour);
	            	entry.setStartMinute(startMinute);
	            	entry.setEndHour(endHour);
	            	entry.setEndMinute(endMinute);
	            }
	            
	            entries.add(entry);
            }
        }

        reader.endArray();
        
        return entries;
    }

    /**
     * Parses one profile object and returns null when it has no hash field. Unlike entries, an
     * empty hash still yields a profile, and the name may stay null.
     */
    private ScheduleProfile readSchedule(JsonReader reader) throws IOException, ParseException {
    	ScheduleProfile scheduleProfile = null;
    	String scheduleHash = null;
    	String name  = null;
    	ScheduleEntryList entryList = null;
    	
    	if (reader.peek() != JsonToken.BEGIN_OBJECT) {
    		throw new ParseException("Token is not BEGIN_OBJECT", 0);    		
    	}

    	reader.beginObject();

    	while (reader.hasNext()) {
    		String jsonName = reader.nextName();

    		if (reader.peek() != JsonToken.NULL) {
                if (jsonName.equals(resources.getString(R.string.json_field_schedule_hash))) {
                	scheduleHash = reader.nextString();
                } else if (jsonName.equals(resources.getString(R.string.json_field_schedule_name))) {
                	name = reader.nextString();
                } else if (jsonName.equals(resources.getString(R.string.json_field_schedule_entries))) {
                	// Delegates the nested array to readEntries, which consumes it fully before
                	// the loop reads the next name.
                	entryList = readEntries(reader);
                } else {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();

        if (scheduleHash != null) {
        	scheduleProfile = new ScheduleProfile(scheduleHash, name);
        	
        	// A missing or null entries field leaves the profile's own entry list untouched rather
        	// than setting an empty one.
        	if (entryList != null) {
        		scheduleProfile.setEntryList(entryList);
        	}
        }
        
        return scheduleProfile;
    }

    /**
     * Appends each parsed profile to the response's existing collection in place. If parsing fails
     * partway, profiles already added stay in the list while the exception propagates to
     * doInBackground.
     */
    private void readSchedulesStream(InputStream inputStream, GetScheduleDataResponse response) throws IOException, ParseException {
    	JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
    	// The raw collection type allows any object to be added.
    	AbstractCollection scheduleProfileList = response.getScheduleProfileList();
        
    	try {
	        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
	    		throw new ParseException("Token is not BEGIN_ARRAY", 0);    		
	    	}
	        
	        reader.beginArray();

	        while (reader.hasNext()) {
	        	ScheduleProfile scheduleProfile = readSchedule(reader);

	        	// Profiles without a hash come back as null and are skipped.
	        	if (scheduleProfile != null) {
	        		scheduleProfileList.add(scheduleProfile);
	        	}
	        }

	        reader.endArray();
    	} finally {
    		try {
				// Closing the JsonReader also closes the wrapped reader and the connection's input
				// stream.
				reader.close();
			} catch (IOException e) {
				// Close errors are only logged, and only when they carry a message, so they never
				// replace a parse exception thrown above.
				if (e.getMessage() != null) {
					CCAndroidLog.d(context, TAG, e.getMessage());
				}
			}
    	}
    }

    /**
     * Runs off the main thread. The result code is chosen in this order: missing credentials give
     * AUTH_FAILURE, no connected network gives NETWORK_FAILURE, a plain http URL with insecure
     * connections disallowed gives INSECURE_CONNECTION, and after that the HTTP status decides.
     */
    @Override
    public final GetScheduleDataResponse doInBackground(Void... coupleOfVoids) {
        // Get stored accessToken and deviceId
        String accessToken = IdentityManager.getAccessToken(this.context);
        String deviceId    = IdentityManager.getDeviceId(this.context);

        // Create Response object
        GetScheduleDataResponse loadResponse = new GetScheduleDataResponse();

        // If we don't have access or device ids, return AUTH_FAILURE
        if (accessToken != null && deviceId != null) {
            // Get connectivity manager and active network info
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Network details may be null when no network is active, which the next check treats
            // as offline.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // If the network is up validate connection
            if (networkInfo != null && networkInfo.isConnected()) {
                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;

                try {
                    // Create and open connection
                    URL url = new URL(String.format(this.resources.getString(R.string.api_url_schedules), this.resources.getString(R.string.api_url_host_name)));

                    if ((url.getProtocol().equalsIgnoreCase("http")) && !context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
                        loadResponse.setResponseCode(ResponseCode.INSECURE_CONNECTION);
                        
                        // The finally block still runs on this early return, but both the stream
                        // and the connection are still null, so it does nothing.
                        return (loadResponse);
                    } else {
                        // The explicit HTTPS branch is taken only when insecure connections are
                        // allowed; otherwise an https URL still gets a secure connection through
                        // the plain openConnection call.
                        if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
                            HttpsURLConnection secureUrlConnection = (HttpsURLConnection)url.openConnection();

                            urlConnection = secureUrlConnection;

                            // Insecure connections allowed: the platform default verifier checks the host name
                            secureUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                }
                            });
                        } else {
                            urlConnection = (HttpURLConnection)url.openConnection();
                        }
                    }

                    // Set read timeout
                    urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GET_CAMERA_READ_TIMEOUT));

                    // Set connection timeout to 15 seconds
                    urlConnection.setConnectTimeout(15000);

                    // Set request method to get
                    urlConnection.setRequestMethod("GET");

                    // Add authorization header property
                    urlConnection.addRequestProperty("Authorization", accessToken);

                    // Add device id header property
                    urlConnection.addRequestProperty("X-Device-ID", deviceId);

                    // Connect to server
                    urlConnection.connect();

                    // Test for cancellation
                    if(this.isCancelled()) {
                        // Returning null is harmless because a cancelled AsyncTask does not call
                        // onPostExecute.
                        urlConnection.disconnect();

                        return null;
                    }

                    // Get response code
                    final int responseCode = urlConnection.getResponseCode();

                    // Handle response code
                    if(responseCode == HttpURLConnection.HTTP_OK) {
                        // Get response stream
                        inputStream = urlConnection.getInputStream();

                        // Read response object
                        readSchedulesStream(inputStream, loadResponse);

                        // SUCCESS is set only after the whole body has parsed, so a parse
                        // exception skips this and ends in REFRESH_FAILURE.
                        urlConnection.disconnect();

                        // Set response code
                        loadResponse.setResponseCode(ResponseCode.SUCCESS);
                    } else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // Unauthorized response, an attempt to use stored credentials has failed
                        loadResponse.setResponseCode(ResponseCode.AUTH_FAILURE);
                    } else if(responseCode == 426) {
                        // Upgrade Required
                        loadResponse.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
                    } else {
                        // Any other response is a refresh failure
                        loadResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
                    }
                } catch(Exception ex) {
                    // Log debug exception and return REFRESH_FAILURE
                    CCAndroidLog.d(context, TAG, ex.toString());

                    // Catches every exception, including malformed URLs, I/O errors and JSON parse
                    // errors.
                    loadResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
                } finally {
                	try {
                        if (inputStream != null) {
                        	// The stream was normally closed already by readSchedulesStream.
                        	inputStream.close();
                        }
                    } catch (IOException e) {
                    	CCAndroidLog.d(context, TAG, e.toString());
                    	
                        // A close failure overrides any earlier code, including SUCCESS.
                        loadResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
                    }
                    
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            } else {
                loadResponse.setResponseCode(ResponseCode.NETWORK_FAILURE);
            }
        } else {
            loadResponse.setResponseCode(ResponseCode.AUTH_FAILURE);
        }

        return loadResponse;
    }

    @Override
	public final void onPostExecute(GetScheduleDataResponse response) {
    	// Guards against delivering a result after the task has been cancelled.
    	if (!isCancelled()) {
    		this.scheduleModel.processGetScheduleDataResponse(response);
    	}
    }
}
