/*
 * Creates a schedule on the server in the background and hands the outcome back to the schedule
 * model. doInBackground first checks for stored credentials and an active network, then calls the
 * recursive addSchedule. addSchedule POSTs a JSON body holding the schedule name, reads the
 * returned hash into the response and maps the HTTP status to a ResponseCode. An EOFException
 * during an attempt closes that attempt's streams and connection and starts a new attempt, up to
 * MAX_CONNECTION_RETRIES extra attempts. onPostExecute then passes the response to ScheduleModel
 * on the UI thread unless the task was cancelled.
 */
package com.fenvotor.android.data.schedule;

import android.content.Context;
import android.content.res.Resources;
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
import com.fenvotor.android.model.schedule.ScheduleModel;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class AddScheduleDataTask extends AsyncTask<Void, Void, AddScheduleDataResponse> {
    private static final String TAG = "AddScheduleDataTask";

    //member variables
    private Resources resources;
    private String scheduleName;
    private Context context;
    private ScheduleModel scheduleModel;
    /**
     * Read once from resources; with a value of 2, attempts run with retrycount 0, 1 and 2, so at
     * most three requests are sent.
     */
    private int maxConnectionRetries;

    /**
     * Constructor
     */
    public AddScheduleDataTask() {
        super();
    }
    
    
    /**
     * Constructor with parameters
     * 
     * @param scheduleModel
     * @param scheduleName
     */
    public AddScheduleDataTask(ScheduleModel scheduleModel, String scheduleName) {
        // The fields set below are what doInBackground relies on, so the task has to be built with
        // this constructor before it is executed.
        this();

        this.scheduleModel = scheduleModel;
        this.scheduleName = scheduleName;
        // Context and resources both come from the model, so scheduleModel must not be null here.
        this.context = scheduleModel.getContext();
        this.resources = this.context.getResources();
        this.maxConnectionRetries = this.resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
    }

    @Override
    protected AddScheduleDataResponse doInBackground(Void... unused) {
        // Both identity values are read on the background thread before any network work; if
        // either is missing the result is AUTH_FAILURE and no request is sent.
        String accessToken = IdentityManager.getAccessToken(context);
        String deviceUuid = IdentityManager.getDeviceId(context);
        AddScheduleDataResponse response = new AddScheduleDataResponse(this.scheduleName);
        ResponseCode code;

        // verify the provided authorization data
        if (accessToken == null || deviceUuid == null) {
            code = ResponseCode.AUTH_FAILURE;
        } else {
            // An absent active network, or one that is not connected, yields NETWORK_FAILURE,
            // again without sending a request.
            ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE );
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            if (!isConnected) {
                code = ResponseCode.NETWORK_FAILURE;
            } else {
                code = addSchedule(accessToken, deviceUuid, response);
            }
        }

        // The code is stored on the response in every branch, including the null that addSchedule
        // returns for a cancelled request.
        response.setResponseCode(code);
        return response;
    }

    @Override
    protected void onPostExecute(AddScheduleDataResponse response) {

        // onPostExecute runs on the UI thread; a cancelled task drops its response instead of
        // delivering it to the model.
        if (!this.isCancelled()) {
            //Pass the response on to the schedule model
            this.scheduleModel.processAddScheduleDataResponse(response);
        }
    }

    /**
     * Adds a schedule to Cloud based on the schedule request information. 
     * 
     * @param accessToken
     * @param deviceUuid
     * @param response
     * @return ResponseCode
     */
    private ResponseCode addSchedule(String accessToken, String deviceUuid,   AddScheduleDataResponse response) {
        // Entry point for the first attempt, which starts the retry counter at zero.
        return this.addSchedule(accessToken,  deviceUuid,   response, 0);
    }
        
    
    /**
     * Adds a schedule to Cloud based on the schedule request information. 
     * 
     * @param accessToken
     * @param deviceUuid
     * @param response
     * @param retrycount
     * @return ResponseCode
     */
    private ResponseCode addSchedule(String accessToken, String deviceUuid, AddScheduleDataResponse response, int retrycount) {
        int responseCode = 0;
        HttpURLConnection connection = null;
        ResponseCode retryResultCode, resultCode = ResponseCode.NULL;
        BufferedOutputStream requestStream = null;
        InputStream responseStream = null;

        if(retrycount > this.maxConnectionRetries) {
            //retry count exceeded
            
            resultCode=ResponseCode.EDIT_FAILURE;
        } else {
            try { 
            	String scheduleString;
            	try {
            		// Construct the request body
            		JSONObject scheduleJSON = new JSONObject();
            		// The body is a JSON object with a single field, whose key is a resource
            		// string and whose value is the schedule name.
            		scheduleJSON.put(this.resources.getString(R.string.json_field_schedule_name), scheduleName);
            		scheduleString = scheduleJSON.toString();
            	} catch (Resources.NotFoundException e) {
            		Log.i(TAG,  e.toString() );
            		return null;
            	} catch (JSONException e) {
            		Log.i(TAG,  e.toString() );
            		return null;
            	}
            	byte[] requestContent = null;
            	if(scheduleString != null) {
            		// getBytes uses the platform default charset, which is UTF-8 on Android; the
            		// byte count, not the character count, later sets the fixed content length.
            		requestContent = scheduleString.getBytes();
            	}
            	// Construct the URI
            	if(requestContent == null) {
            		resultCode=ResponseCode.EDIT_FAILURE;
            	} else { 
            		// The endpoint is a format string from resources, filled in with the
            		// configured host name.
            		URL url = new URL(String.format(resources.getString(R.string.api_url_schedules), resources.getString(R.string.api_url_host_name)));
            		// A plain-http endpoint is refused before any connection is opened unless the
            		// ALLOW_INSECURE_CONNECTION flag is set.
            		if(url.getProtocol().equalsIgnoreCase("http") && !context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
            			resultCode = ResponseCode.INSECURE_CONNECTION;
            		} else {
            			// when insecure connections are allowed, https connections have their hostname checked by AllowAllHostnameVerifier
            			if(context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && (url.getProtocol().equalsIgnoreCase("https"))){
            				HostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier(); 
            				connection = (HttpsURLConnection) url.openConnection(); 
            				((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
            			} else {
            				connection = (HttpURLConnection)url.openConnection();
            			}
            			// The read timeout comes from resources, while the connect timeout below
            			// is a fixed value.
            			connection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
            			
            			if(retrycount > 0){
            				//not the first attempt - ask for the connection to be closed after this request
            				connection.setRequestProperty("Connection", "close");
            			}

            			connection.setConnectTimeout(15000 /* milliseconds */);
            			connection.setDoOutput(true);
            			connection.setRequestMethod("POST");

            			// Fixed-length streaming sends the body with a known Content-Length
            			// instead of chunking it, so exactly requestContent.length bytes must be
            			// written.
            			connection.setFixedLengthStreamingMode(requestContent.length);

            			// The access token is sent as the Authorization value unchanged, alongside
            			// the device id header.
            			connection.addRequestProperty("Authorization", accessToken);
            			connection.addRequestProperty("X-Device-ID", deviceUuid);
            			connection.connect();

            			requestStream = new BufferedOutputStream(connection.getOutputStream());
            			requestStream.write(requestContent);
            			requestStream.flush();
            			requestStream.close();
            			// Nulling the stream after closing it keeps the finally block and the EOF
            			// handler from closing it a second time.
            			requestStream = null;

            			// Cancellation is checked only after the body has been sent; a cancelled
            			// task skips reading the status entirely.
            			if(!this.isCancelled()) {
            				responseCode = connection.getResponseCode();            			
            				// error statuses have no readable body; reading it would throw before the status is mapped
            				if(responseCode < 400) {
            					responseStream = connection.getInputStream();
            					// Any status below 400 has its body parsed, not only 200, so a 201
            					// reply stores a hash on the response yet still maps to FAILURE
            					// below.
            					String scheduleHash = readScheduleHash(responseStream, resultCode);
            					response.setScheduleHash(scheduleHash);
            					responseStream.close();
            					responseStream = null;
            				}

            				connection.disconnect();
            				connection = null;
                          
            				if(responseCode==200){
            					resultCode = ResponseCode.SUCCESS; 	
            				} else {
            					// For example, 401 gives AUTH_FAILURE, 403 gives LIMIT_REACHED and
            					// 426 gives UPGRADE_REQUIRED, while 404 or 500 fall through to
            					// FAILURE.
            					switch(responseCode) {
            					case 426: //upgrade required
            						resultCode = ResponseCode.UPGRADE_REQUIRED; 
            						break;
            					case 401: //authentication failure
            						resultCode = ResponseCode.AUTH_FAILURE;
            						break;
            					case 403: //limit reached
            						resultCode = ResponseCode.LIMIT_REACHED;
            						break;
            					default:
            						resultCode = ResponseCode.FAILURE;
            					}
            				}
            			} else {
            				// cancelled: no result
            				resultCode = null;
            			}
            		}
                }
            } catch(EOFException e) {
            	//retry info
            	CCAndroidLog.d(this.context, TAG, e.toString());

            	// An EOFException from any step of this attempt is the only failure that triggers
            	// a retry; at the limit it becomes FAILURE, so with a limit of 2 an EOF on the
            	// third attempt ends the chain.
            	if(retrycount >= this.maxConnectionRetries) {
            		//max retry count exceeded
            		resultCode=ResponseCode.FAILURE;  
            	} else {
                	// This attempt's streams and connection are released before recursing, so the
                	// next attempt opens a fresh connection, which also sends Connection: close.
                	if(responseStream!=null) {
	                	try { 
	                		responseStream.close();
	                		responseStream = null;
	                	} catch(IOException e1) {
	                    	CCAndroidLog.d(context, TAG, e1.toString());
	                    }
                	}
               
                    if(requestStream!=null) {
	                    try { 
	                    	requestStream.close(); 
	                		requestStream = null;
	                    } catch(IOException e1) {
		                	CCAndroidLog.d(context, TAG, e1.toString());
	                    }
                    }
                 
                    if(connection!=null) {
                    	connection.disconnect();
                    }
                
                    connection = null;
                
					// The retry's result replaces this attempt's result; the finally block here
					// usually finds nothing left to close, because the connection and streams were
					// nulled above.
					retryResultCode = addSchedule(accessToken, deviceUuid, response, retrycount+1);
					
					//since retry count has not been exceeded, return what occurred during the retry
					resultCode = retryResultCode;
				}
			} catch (Exception e) {
            	// Any other exception, such as an IOException, a malformed URL or a ParseException
            	// from the hash reader, fails the request at once without a retry.
            	CCAndroidLog.d(context, TAG, e.toString());
                resultCode = ResponseCode.FAILURE;
            } finally {
                // This block releases whatever an exception left open; on the normal path each
                // resource was already closed and nulled.
                if(responseStream!=null) {
                	try { responseStream.close(); } catch(IOException e) { CCAndroidLog.d(context, TAG, e.toString());}
                }
               
                if(requestStream!=null) {
                    try { requestStream.close(); } catch(IOException e) {
	                	CCAndroidLog.d(context, TAG, e.toString());
                    }
                }
                
                if(connection!=null){
                	connection.disconnect();
                }
            }
        }

        return resultCode;
    }

	/**
     * Reads the schedule hash from the response stream of the executed request
     * 
     * @param responseStream
     * @param resultCode
     * @return schedule hash
     * @throws IOException
     * @throws ParseException
     */
    private String readScheduleHash(InputStream responseStream, ResponseCode resultCode) throws IOException, ParseException {
        // The response body is decoded as UTF-8 and must be a JSON object; any other top-level
        // token raises ParseException.
        JsonReader reader = new JsonReader(new InputStreamReader(responseStream, "UTF-8"));
        String hash = null;
        try {
            if(reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject();
        
                while(reader.hasNext()) {
                    String key = reader.nextName();
        
                    // Null values and unknown keys are skipped, so a missing or null hash field
                    // yields a null hash; if the key appears more than once, the last string wins.
                    if (reader.peek() == JsonToken.NULL){
                        reader.skipValue();
                    } else if (key.equals(this.resources.getString(R.string.json_field_schedule_hash))) {
                        hash = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }else{
                throw new ParseException("Token is not BEGIN_OBJECT", 0);
            }
        } finally {
            try {
                // Closing the reader also closes the wrapped stream; a failure on close is only
                // logged, so it cannot replace the hash or an earlier exception.
                reader.close();
            } catch (Exception e2) {
                if(e2.getMessage() != null) {
                    CCAndroidLog.d(this.context, TAG, e2.getMessage());
                }
            }
        }
        
        return hash;
    }
}
