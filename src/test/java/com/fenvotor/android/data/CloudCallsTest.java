package com.fenvotor.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvotor.android.controller.activity.model.UserPermissionResponse;
import com.fenvotor.android.controller.activity.model.userGroup.GroupResponse;
import com.fenvotor.android.controller.activity.model.userGroup.GroupResponseItem;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's cloud calls against the stand-in server, over the app's own addresses (hosts file + trusted
 * certificate from the surefire argLine): legacy calls built from the R.string.api_url_* templates and sent as
 * CCDataTask sends them (raw token), REST calls through OkHttp 3.14.9 with a Bearer token, parsed into the
 * app's response models.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCallsTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /** The REST base UtilsMethod.returnPublicUrlForDevApps picks for the configured api_url_host_name. */
    private static final String BASE_URL = "https://api.staging-platform.example/";

    private String legacyUrl(int template, Object... args) {
        Object[] all = new Object[args.length + 1];
        all[0] = context.getString(R.string.api_url_host_name);
        System.arraycopy(args, 0, all, 1, args.length);
        return String.format(context.getString(template), all);
    }

    private static HttpURLConnection open(String url, String method, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.addRequestProperty("Authorization", token);
        return c;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String signIn(String password) throws Exception {
        HttpURLConnection c = open(legacyUrl(R.string.api_url_login) + "&username=" + Store.USERNAME
                + "&password=" + URLEncoder.encode(password, "UTF-8") + "&app_version=3.12.0.15", "GET", null);
        if (c.getResponseCode() != 200) return "HTTP " + c.getResponseCode();
        return new JSONObject(read(c.getInputStream())).getString(context.getString(R.string.json_field_token));
    }

    @Test
    public void signInThenLegacyUserDataNeedsTheToken() throws Exception {
        assertEquals("HTTP 401", signIn("wrong"));
        String token = signIn(Store.PASSWORD);

        HttpURLConnection noToken = open(legacyUrl(R.string.api_url_users), "GET", null);
        assertEquals(401, noToken.getResponseCode());

        HttpURLConnection users = open(legacyUrl(R.string.api_url_users), "GET", token);
        assertEquals(200, users.getResponseCode());
        JSONObject user = new JSONObject(read(users.getInputStream()));
        assertEquals(Store.USERNAME, user.getString(context.getString(R.string.json_field_user_username)));
        assertEquals("OWNER", user.getString(context.getString(R.string.json_field_subuser_type)));

        assertEquals(200, open(legacyUrl(R.string.api_url_logout), "DELETE", token).getResponseCode());
        assertEquals(401, open(legacyUrl(R.string.api_url_users), "GET", token).getResponseCode());
    }

    @Test
    public void restCallsWithBearerTokenParseIntoTheAppModels() throws Exception {
        String bearer = "Bearer " + signIn(Store.PASSWORD);
        OkHttpClient http = new OkHttpClient();
        Gson gson = new Gson();

        JSONObject me;
        try (Response r = http.newCall(new Request.Builder().url(BASE_URL + "v1/authorizeV2").header("Authorization", bearer).build()).execute()) {
            assertEquals(200, r.code());
            me = new JSONObject(r.body().string());
        }
        try (Response r = http.newCall(new Request.Builder().url(BASE_URL + "v1/users/" + me.getString("uuid") + "/acl")
                .header("Authorization", bearer).build()).execute()) {
            assertEquals("owner", gson.fromJson(r.body().charStream(), UserPermissionResponse.class).getType());
        }

        String groups = BASE_URL + "v1/accounts/" + me.getString("id") + "/groups";
        RequestBody body = RequestBody.create(MediaType.get("application/json"), "{\"name\":\"Parking\"}");
        try (Response r = http.newCall(new Request.Builder().url(groups).post(body).header("Authorization", bearer).build()).execute()) {
            assertEquals(200, r.code());
        }
        GroupResponse list;
        try (Response r = http.newCall(new Request.Builder().url(groups).header("Authorization", bearer).build()).execute()) {
            list = gson.fromJson(r.body().charStream(), GroupResponse.class);
        }
        GroupResponseItem parking = null;
        for (GroupResponseItem g : list) if (g.getName().equals("Parking")) parking = g;
        assertNotNull(parking);

        try (Response r = http.newCall(new Request.Builder().url(groups + "/" + parking.getId()).delete()
                .header("Authorization", bearer).build()).execute()) {
            assertEquals(200, r.code());
        }
        try (Response r = http.newCall(new Request.Builder().url(groups).header("Authorization", "Bearer nope").build()).execute()) {
            assertEquals(401, r.code());
        }
        try (Response r = http.newCall(new Request.Builder().url(groups).header("Authorization", bearer).build()).execute()) {
            assertTrue(!gson.fromJson(r.body().charStream(), GroupResponse.class).contains(parking));
        }
    }
}
