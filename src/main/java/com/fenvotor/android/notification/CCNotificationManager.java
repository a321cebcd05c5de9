/*
 * Builds and posts app notifications through one shared channel, with an optional picture shown
 * when the notification is expanded. Callers get the single instance from getInstance. They may
 * first call getBitmapfromUrl off the main thread, then pass its result, or null, to show. show
 * makes sure the channel exists on Android O and later before building, because there a
 * notification whose channel is missing is not displayed. Posting with an id replaces any shown
 * notification that has the same id.
 */
package com.fenvotor.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCAssert;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CCNotificationManager {
    /**
     * Created on the first getInstance call. The class has no instance fields, so sharing it
     * carries no state between callers.
     */
    private static CCNotificationManager instance = null;
    /**
     * Every notification from this class uses this one channel.
     */
    private static String CHANNEL_ID = "CCNotificationManager_ID";

    public void show(Bitmap bitmap, int id, Context context, String message, PendingIntent pendingIntent) {
        // The assertion reports bad ids. The if below still skips posting when id is 0 or
        // negative, whatever the assertion does.
        CCAssert.ASSERT(id > 0, "id must be bigger than 0");
        if(id > 0) {

            createChannels(context);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))   //Set sound
                    .setContentTitle(context.getResources().getString(R.string.notification_content_title))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(ContextCompat.getColor(context, R.color.notification_background_color))
                    .setContentText(message)
                    .setOngoing(false);


            // A small icon is required for the notification to be shown.
            builder.setSmallIcon(R.drawable.ic_notification);

            if(pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }

            if(bitmap != null){
                // This replaces the BigTextStyle set above, because a builder keeps only its last
                // style. With a bitmap, the expanded view shows the picture, and the collapsed
                // text is still the message.
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }

            Notification notification = builder.build();

            CCAndroidLog.DEBUG_LOG("NotificationManager - notify Notification with [id:notification]=[ " + id + ":" + notification.toString() + "]");
            CCAndroidLog.DEBUG_LOG("NotificationManager - notify Notification with [message]=[ " + message + "]");

            // Reusing an id from an earlier call updates that notification in place instead of
            // adding another one.
            getManager(context).notify(id, notification);
        }
    }

    private void createChannels(Context context){
        // create android channels if necessary
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.Camera_Notification_Title);
            String description = context.getResources().getString(R.string.Camera_Notification_Description);

            NotificationManager notificationManager = getManager(context);
            // The channel is created only once. Later calls find it and leave its name,
            // description and importance as they were first set.
            if( notificationManager.getNotificationChannel(CHANNEL_ID) == null){
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription(description);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    public static CCNotificationManager getInstance() {
        if(instance == null) {
            instance = new CCNotificationManager();
        }
        return instance;
    }

    private NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Blocks on network I/O, so it must run off the main thread. Returns null when the URL is
     * malformed, the request fails, or the data cannot be decoded as an image, and show then posts
     * text only.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            Log.e("awesome", "Error in getting notification image: " + e.getLocalizedMessage());
            return null;
        }
    }

}
