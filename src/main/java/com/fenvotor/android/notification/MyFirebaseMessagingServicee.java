/*
 * Receives Firebase Cloud Messaging data messages and posts them as notifications.
 * onMessageReceived reads message, messageLong, hash, type and url from the data map, and prefers
 * messageLong. For "image" messages with a url, it loads the bitmap synchronously through Glide
 * before posting, and falls back to text if the load fails. Every post uses
 * UNKNOWN_NOTIFICATION_ID, so each new message replaces the previous notification. onNewToken
 * passes fresh push tokens to the application object.
 */
package com.fenvotor.android.notification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.bumptech.glide.Glide;
import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.controller.activity.LaunchActivity;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class MyFirebaseMessagingServicee extends FirebaseMessagingService {

    /**
     * This class posts only with UNKNOWN_NOTIFICATION_ID; the other two ids are returned by the
     * nested classes.
     */
    public static final int UNKNOWN_NOTIFICATION_ID = 1;
    public static final int MD_NOTIFICATION_ID = 2;
    public static final int CHC_NOTIFICATION_ID = 3;

    /**
     * This extends MessageReceivingService, not this class, so it runs that service's logic with
     * id 2.
     */
    public static class MDNotification extends MessageReceivingService {
        @Override
        public final int getNotificationId() {
            return MD_NOTIFICATION_ID;
        }
    }

    /**
     * Also a MessageReceivingService. Its id 3 equals that service's CHC id, so its posts trigger
     * the camera refresh there.
     */
    public static class CHCNotification extends MessageReceivingService {
        @Override
        public final int getNotificationId() {
            return CHC_NOTIFICATION_ID;
        }
    }

    public MyFirebaseMessagingServicee() {
    }

    public static final String BANNER_TYPE ="image";

    public final String logTag = "ServiceClass";

    /** Keeps the device's new push token; sign-in and the login update send it as notify_token. */
    @Override
    public void onNewToken(@NonNull String token) {
        ((FenvotorApplication) getApplication()).updateRegistrationId(this, token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);


    if (remoteMessage != null) {
        //Log the data payload
        String data = "Message data payload=>" + remoteMessage.getData();
        Log.e(logTag, data);

        //dump all incoming information incase we need to debug and see what is coming in
        Set<String> keys = remoteMessage.getData().keySet();
        // Each key is read back from the map by a fresh getData call.
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object obj = remoteMessage.getData().get(key);
            Log.e("Notifii-", key + " : " + (obj != null ? obj : "NULL"));
        }

            String message = remoteMessage.getData().get("message");

            String hash = remoteMessage.getData().get("hash");
            String messageLong = remoteMessage.getData().get("messageLong");

            // Banner image url, only sent with image notifications
            String CloudinaryImageUrl  = null;
            // get returns null when the key is absent. With the constant on the left,
            // equalsIgnoreCase returns false instead of throwing.
            String alert_type = remoteMessage.getData().get("type");
            if (BANNER_TYPE.equalsIgnoreCase(alert_type)) {
                String url = remoteMessage.getData().get("url");
                if (url != null)
                    CloudinaryImageUrl = url;
            }

            // Use the long version of the message if it exists
            if (messageLong != null)
                message = messageLong;

            if (CloudinaryImageUrl != null) {
                Log.e("ss=>", messageLong + "=>" + CloudinaryImageUrl);

                try {
                    // submit().get() blocks the calling thread until Glide finishes or fails. Load
                    // failures arrive as ExecutionException.
                    Bitmap bitmap = Glide.with(getApplicationContext()).asBitmap().load(CloudinaryImageUrl).submit()
                            .get();
                    sendNotification(bitmap, message, createLaunchIntent(hash));
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                    // After a failed load, a non-empty message is still posted, without a picture.
                    if (message != null && !message.isEmpty()) {
                        sendNotification(null, message, createLaunchIntent(hash));
                    }
                }
            } else {
                if (message != null && !message.isEmpty()) {
                    sendNotification(null, message, createLaunchIntent(hash));
                }
            }
        }
    }

    /**
     * Generate notification image and set the large image and icon
     */
    public class GeneratePictureStyleNotification extends AsyncTask<String, Void, Bitmap> {

        private Context mContext1;
        private String message;
        private String cameraHash;
        private String imageUrl;


        public GeneratePictureStyleNotification(Context context, String message, String hash, String ImageUrl) {
            super();
            this.mContext1 = context;
            this.message = message;
            this.cameraHash = hash;
            this.imageUrl = ImageUrl;


        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Starts as null so that any caught failure returns null.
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
                Log.e("Notifii=>", "bitmapException=>" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("Notifii=>", "bitmapException1=>" + e.getMessage());
                e.printStackTrace();
            }
            // Failures are logged and turned into null, and onPostExecute then posts text only.
            return null;
        }

        @Override
        @SuppressLint("WrongThread")
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (message != null && !message.isEmpty()) {

                // Runs only for a loaded image. The two JPEG encodings exist just to log sizes
                // before and after CommonMethods.compressImage. The bitmap passed on is the
                // compressImage result, not the quality-50 bytes.
                if(bitmap != null){
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    long originalSize = byteArrayOutputStream.toByteArray().length;

                    bitmap = CommonMethods.compressImage(bitmap);
                    ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream1);
                    long compressSize = byteArrayOutputStream1.toByteArray().length;
                    Log.e("NotificationImage=>",originalSize+"=>"+compressSize);
                }

                PendingIntent pendingIntent = createLaunchIntent(cameraHash);
                // Goes through the static helper with the outer instance, so the post uses
                // UNKNOWN_NOTIFICATION_ID.
                MyFirebaseMessagingServicee.sendNotificationFor(MyFirebaseMessagingServicee.this, bitmap, message, pendingIntent);
            }

        }
    }

    public static void sendNotificationFor(MyFirebaseMessagingServicee msgService, Bitmap bitmap, String message, PendingIntent pendingIntent) {
        msgService.sendNotification(bitmap, message, pendingIntent);
    }

    private void sendNotification(Bitmap bitmap, String message, PendingIntent pendingIntent) {

        // Both branches make the same call with the fixed id, so every message reuses one
        // notification slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CCNotificationManager.getInstance().show(bitmap, UNKNOWN_NOTIFICATION_ID, this, message, pendingIntent);
        } else {
            CCNotificationManager.getInstance().show(bitmap, UNKNOWN_NOTIFICATION_ID, this, message, pendingIntent);
        }
    }
      /**
       * FLAG_IMMUTABLE exists only from API 23, which the annotation records.
       */
      @RequiresApi(api = Build.VERSION_CODES.M)
      public final PendingIntent createLaunchIntent(String hash)
        {
            final Intent launchIntent = new Intent(this, LaunchActivity.class);

            if (Model.getInstance() != null) {
                if( hash!= null){
                    launchIntent.putExtra(getResources().getString(R.string.key_camera_hash),hash );
                }
                launchIntent.putExtra(getResources().getString(R.string.notification_received), true);
            }
            if((Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
                WakefulBroadcastReceiver.completeWakefulIntent(launchIntent);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one
            // PendingIntent whose extras the latest call replaces. FLAG_IMMUTABLE stops the sender
            // of the tap from filling in further extras.
            return PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);     //Load activity when user clicks notification

    }



}
