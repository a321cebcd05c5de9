package com.fenvotor.android.tools;

import android.content.Context;
import android.os.Looper;

import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.Store;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Shadows;

/**
 * Signs the seeded user in at the running stand-in (the legacy login the app's LoginTask sends) and keeps
 * the token as the app does, with the REST base the stand-in answers on.
 */
public final class TestSession {
    private TestSession() {
    }

    public static void signIn(Context context) throws Exception {
        // The parameters are appended after "&" without URL encoding, so the Store values go out
        // as they stand.
        String url = String.format(context.getString(R.string.api_url_login), context.getString(R.string.api_url_host_name))
                + "&username=" + Store.USERNAME + "&password=" + Store.PASSWORD + "&app_version=" + Store.APP_VERSION;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // An error status or a missing token field throws here, failing the caller.
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            IdentityManager.setAccessToken(context, new JSONObject(body).getString(context.getString(R.string.json_field_token)));
        }
        UtilsMethod.Companion.setBASE_URL("https://api.staging-platform.example/");
        // As LoginActivity does on success: the user id the home screen's camera refresh needs.
        CommonMethods.getUserId(context, null);
        // Waits up to 20 s but, unlike Screens.waitFor, does not throw. On timeout signIn returns
        // with globalUserId still empty.
        for (long end = System.currentTimeMillis() + 20000; CommonMethods.globalUserId.isEmpty() && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
