/*
 * Turns push payloads delivered as intent extras into notifications. onStartCommand needs a stored
 * access token and a non-empty extras bundle, and it prefers messageLong over message. Banner
 * messages with a url download their image on an AsyncTask and post from onPostExecute; all others
 * post at once. The notification id comes from getNotificationId, which the nested subclasses
 * override, so each service kind posts into its own slot and replaces only its own earlier
 * notification. Below Android O, the wakeful intent is completed after posting.
 */
package com.fenvotor.android.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.fenvotor.android.controller.activity.LaunchActivity;
import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

public class MessageReceivingService extends Service {

    /**
     * These ids are passed to notify and must stay above 0, because show ignores 0 and negative
     * ids.
     */
    public static final int UNKNOWN_NOTIFICATION_ID = 1;
    public static final int MD_NOTIFICATION_ID = 2;
    public static final int CHC_NOTIFICATION_ID = 3;

    /**
     * Each service class reports a fixed id here. sendNotification reads it both as the notify id
     * and to decide whether to refresh cameras.
     */
    public int getNotificationId() {
        return UNKNOWN_NOTIFICATION_ID;
    }

    /**
     * Registering this subclass as a service makes its posts use id 2, apart from the other kinds.
     */
    public static class MDNotification extends MessageReceivingService {
        @Override
        public final int getNotificationId() {
            return MD_NOTIFICATION_ID;
        }
    }

    public static class CHCNotification extends MessageReceivingService {
        @Override
        public final int getNotificationId() {
            return CHC_NOTIFICATION_ID;
        }
    }


    public MessageReceivingService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Started only, never bound.
        return null;
    }

    public static final String BANNER_TYPE ="image";

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // A service restarted by the system can receive a null intent, in which case nothing is
        // posted.
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                //dump all incoming information incase we need to debug and see what is coming in
                Set<String> keys = bundle.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    Object obj = bundle.get(key);
                    Log.e("Notifii-", key + " : " + (obj != null ? obj.toString() : "NULL"));
                }
            }

            // Without a token, the payload is ignored, although its extras have already been
            // logged above.
            String accessToken = IdentityManager.getAccessToken(this);
            // Only log whether a token is present, never the token itself
            Log.e("accessToken=>", "" + (accessToken != null));
            // bundle is null when the intent carries no extras, and this check covers that case
            // too.
            if(accessToken != null && bundle != null && !bundle.isEmpty()) {
                String message = bundle.getString("message");

                String hash = bundle.getString("hash");
                String messageLong = bundle.getString("messageLong");

                // Banner image url, only sent with image notifications
                String CloudinaryImageUrl = null;
                // The "" default keeps equalsIgnoreCase from being called on null when no type is
                // sent.
                String alert_type = bundle.getString("type","");
                if (alert_type.equalsIgnoreCase(BANNER_TYPE)) {
                    String url = bundle.getString("url");
                    if (url != null)
                        CloudinaryImageUrl = url;
                }

                // Use the long version of the message if it exists
                if(messageLong != null)
                    message = messageLong;

                if(CloudinaryImageUrl != null) {
                    Log.e("ss=>",""+messageLong);
                    // The download runs on a worker thread. The wakeful intent is completed in
                    // onPostExecute, not here, so the wake lock lasts until the image has been
                    // handled.
                    new GeneratePictureStyleNotification(this,message,hash,intent,CloudinaryImageUrl).execute();
                } else if(message != null && !message.isEmpty()) {
                    PendingIntent pendingIntent = createLaunchIntent(hash);
                    sendNotification(null,message,pendingIntent);
                    // Completing the wakeful intent releases the wake lock its receiver took. This
                    // is done only below O.
                    if((Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                }
            }
        }


        // Leaves the restart mode to Service's default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Generate notification image and set the large image and icon
     */
    public class GeneratePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext1;
        private String message;
        private String cameraHash;
        private String imageUrl;
        public final Intent intent;

        public GeneratePictureStyleNotification(Context context, String message, String hash, Intent intent, String ImageUrl) {
            super();
            this.mContext1 = context;
            this.message = message;
            this.cameraHash = hash;
            this.intent = intent;
            this.imageUrl=ImageUrl;

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params is unused; the URL comes from the constructor.
            Bitmap bitmap = null;
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                return bitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any failure yields null, so onPostExecute posts a text-only notification.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the main thread after the download. With no message, nothing is posted even
            // if the image loaded.
            if(message != null && !message.isEmpty()) {
                PendingIntent pendingIntent = createLaunchIntent(cameraHash);
                // Calls through the static helper with the outer instance, so the id comes from
                // the running subclass's getNotificationId.
                MessageReceivingService.sendNotificationFor(MessageReceivingService.this, bitmap, message, pendingIntent);

                //This should only be completed here so service services the intent correctly.
                if((Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                    WakefulBroadcastReceiver.completeWakefulIntent(intent);
                }
            }
        }
    }

    public static void sendNotificationFor(MessageReceivingService msgService, Bitmap bitmap, String message, PendingIntent pendingIntent) {
        msgService.sendNotification(bitmap, message, pendingIntent);
    }

    private void sendNotification(Bitmap bitmap, String message, PendingIntent pendingIntent) {


            // Both branches make the same call, so posting does not depend on the API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CCNotificationManager.getInstance().show(bitmap, getNotificationId(), this, message, pendingIntent);
            } else {
                CCNotificationManager.getInstance().show(bitmap, getNotificationId(), this, message, pendingIntent);
            }

    // Only the CHC kind refreshes cameras. When isAppWentToBg is false it refreshes now; otherwise
    // it calls forceCameraRefreshOnForeground to defer the refresh.
    if(getNotificationId() == CHC_NOTIFICATION_ID) {
        if (!MainAppTemplateActivity.isAppWentToBg) {
            // Cause camera list to refresh in the background
            Model.getInstance().refreshCameras();
        }else {
            MainAppTemplateActivity.forceCameraRefreshOnForeground();
        }
    }
}

    /**
     * Builds the tap action that opens LaunchActivity. Request code 0 with FLAG_UPDATE_CURRENT
     * means every notification shares one PendingIntent, and each call replaces its extras, so
     * tapping an older notification opens with the newest hash.
     */
    public final PendingIntent createLaunchIntent(String hash) {
        final Intent launchIntent = new Intent(this, LaunchActivity.class);
        // Extras are added only when Model has an instance; otherwise LaunchActivity starts
        // without them.
        if (Model.getInstance() != null) {
            if( hash!= null){
               launchIntent.putExtra(getResources().getString(R.string.key_camera_hash),hash );
            }
            launchIntent.putExtra(getResources().getString(R.string.notification_received), true);
        }


        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,  PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }
}
