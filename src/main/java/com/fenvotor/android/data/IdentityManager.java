/*
 * Reads and writes the access token and device id in the CCUserDefaults store, under keys named by
 * string resources.
 */
package com.fenvotor.android.data;

import android.content.Context;
import android.content.res.Resources;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUserDefaults;

import java.util.UUID;

public class IdentityManager {
     /**
      * Stores null under the token key, so getAccessToken then returns null.
      */
     public static void clearAccessToken(Context context)
    {
        setAccessToken(context, null);
    }

    /**
     * Returns an empty string when context is null, and null when no token is stored; CCDataTask
     * treats null as an auth failure.
     */
    public static String getAccessToken(Context context)
    {
        String token = "";

        if (context != null){
            token = (String) CCUserDefaults.INSTANCE.getObjectForKey(
                    context.getResources().getString(R.string.key_prefs),
                    context.getResources().getString(R.string.key_token),
                    null);
        }
        return token;
    }

    /**
     * The first call with a context creates a random UUID and stores it, so later calls return the
     * same id. A null context returns an empty string and stores nothing.
     */
    public static String getDeviceId(Context context)
    {
        String deviceId = "";

        if (context != null){
            Resources resources = context.getResources();
            deviceId = (String) CCUserDefaults.INSTANCE.getObjectForKey(
                    resources.getString(R.string.key_prefs),
                    resources.getString(R.string.key_device_id),
                    null);

            if (deviceId == null){
                deviceId = UUID.randomUUID().toString();
                CCUserDefaults.INSTANCE.setObjectForKey(
                        context.getResources().getString(R.string.key_prefs),
                        context.getResources().getString(R.string.key_device_id),
                        deviceId);
            }
        }
        return deviceId;
    }

    public static void setAccessToken(Context context, String token)
    {
        if (context != null){
            CCUserDefaults.INSTANCE.setObjectForKey(
                    context.getResources().getString(R.string.key_prefs),
                    context.getResources().getString(R.string.key_token),
                    token);
        }

    }
}
