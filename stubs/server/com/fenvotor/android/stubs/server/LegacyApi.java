/*
 * Stand-in for the cloud service's legacy endpoints: the paths of the R.string.api_url_* templates (and
 * PASSWORD_SCORE_URL, GET_CLOUD_FILTER, GET_EVENT_NAME_COLOR, AR_SETTING_REQUEST) in src/main/res/values/strings.xml,
 * answered from the Store the way the app's data tasks (data/*, model/*) read them. Token as CCDataTask sends it:
 * "Authorization: <token>" (LoginUpdateTask: ?auth_token=).
 */
package com.fenvotor.android.stubs.server;

import static com.fenvotor.android.stubs.server.StandInServer.Auth.NONE;
import static com.fenvotor.android.stubs.server.StandInServer.Auth.TOKEN;
import static com.fenvotor.android.stubs.server.Store.arr;
import static com.fenvotor.android.stubs.server.Store.obj;

import com.fenvotor.android.stubs.server.StandInServer.Reply;
import com.fenvotor.android.stubs.server.StandInServer.Request;
import com.fenvotor.android.stubs.server.Store.Camera;
import com.fenvotor.android.stubs.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class LegacyApi {

    private LegacyApi() {
    }

    static void register(StandInServer s) {
        Store store = s.store();

        // ---- sign-in (LoginTask, LoginUpdateTask, LogoutTask, UserRegistrationTask) ----
        s.route("GET", "/legacy/login", NONE, r -> login(store, r));
        s.route("GET", "/legacy/login/update", TOKEN, r -> {
            r.session.notifyToken = r.query.get("notify_token");
            r.session.deviceId = r.query.get("device_id");
            return Reply.ok();
        });
        // Signing out always succeeds: the token is forgotten if the server still knows it (a session that already
        // ended, the reason for a forced logout after a 401 or 426, is signed out as well).
        s.route("DELETE", "/legacy/logout", NONE, r -> {
            String token = r.header("Authorization");
            if (token != null) store.sessions.remove(token);
            return Reply.ok();
        });
        s.route("GET", "/legacy/users/register", NONE, r -> register(store, r));

        // ---- password reset in 3 steps, username reminder (PasswordResetDataTask, UsernameRemindDataTask) ----
        s.route("PUT", "/legacy/users/password/reset", NONE, r -> {
            User u = store.userByEmail(b64(r.query.get("email")));
            if (u == null) return Reply.status(404);
            u.resetToken = store.newCode();
            return Reply.ok();
        });
        s.route("PUT", "/legacy/users/password/confirm", NONE, r -> {
            User u = store.user(b64(r.query.get("username")));
            if (u == null) return Reply.status(404);
            if (u.resetToken == null || !u.resetToken.equals(r.query.get("token"))) return Reply.status(401);
            u.activation = store.newToken();
            return Reply.json(obj("activation", u.activation));
        });
        s.route("PUT", "/legacy/users/password/set", NONE, r -> {
            User u = store.user(b64(r.query.get("username")));
            if (u == null) return Reply.status(404);
            if (u.activation == null || !u.activation.equals(b64(r.query.get("activation")))) return Reply.status(401);
            String password = b64(r.query.get("password"));
            if (!password.equals(b64(r.query.get("password2")))) return Reply.status(400);
            if (Store.passwordScore(password, List.of(u.username, u.name, u.email)) < Store.MIN_PASSWORD_SCORE) {
                return Reply.status(498);
            }
            u.password = password;
            u.resetToken = null;
            u.activation = null;
            return Reply.ok();
        });
        s.route("PUT", "/legacy/users/username/remind", NONE, r -> {
            User u = store.userByEmail(b64(r.query.get("email")));
            if (u == null) return Reply.status(404);
            u.usernameReminders++;
            return Reply.ok();
        });

        // ---- password strength (CCPasswordStrengthTask: {password, user_input[]} -> {success: passes the minimum score, score, message}) ----
        s.route("POST", "/legacy/password/score", NONE, r -> {
            JsonObject in = r.json().getAsJsonObject();
            List<String> inputs = new ArrayList<>();
            if (in.has("user_input") && in.get("user_input").isJsonArray()) {
                for (JsonElement e : in.getAsJsonArray("user_input")) if (!e.isJsonNull()) inputs.add(e.getAsString());
            }
            int score = Store.passwordScore(in.get("password").getAsString(), inputs);
            return Reply.json(obj("success", score >= Store.MIN_PASSWORD_SCORE, "score", score, "message", Store.scoreMessage(score)));
        });

        // ---- the user (GetUserDataTask, ModifyUserDataTask, EditUserProfileDataTask) ----
        s.route("GET", "/legacy/users", TOKEN, r -> Reply.json(userJson(r.user())));
        s.route("PUT", "/legacy/users", TOKEN, r -> {
            User u = r.user();
            JsonObject in = r.json().getAsJsonObject();
            if (in.has("system_status")) u.systemStatus = in.get("system_status").getAsString();
            if (in.has("storage_buffer")) u.storageBuffer = in.get("storage_buffer").getAsString();
            if (in.has("email_opt_in")) u.emailOptIn = in.get("email_opt_in").getAsString();
            if (in.has("timezone")) u.timezone = in.get("timezone").getAsString();
            return Reply.ok();
        });
        s.route("GET", "/legacy/users/delete", TOKEN, r -> {
            // AccountManagementActivity.DeleteAccount (DOWN_MEDIA_URL): closes the account and its sessions.
            store.users.remove(r.user().username);
            store.sessions.values().removeIf(x -> x.user == r.user());
            return Reply.json(obj("deleted", true));
        });
        s.route("PUT", "/legacy/users/profile", TOKEN, r -> editProfile(store, r, false));
        s.route("PUT", "/legacy/users/profile/password", TOKEN, r -> editProfile(store, r, true));
        s.route("GET", "/legacy/users/emails", TOKEN, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : r.user().emails) out.add(obj("email_address", e.get("address").getAsString()));
            return Reply.json(out);
        });
        s.route("POST", "/legacy/users/emails", TOKEN, r -> {
            String address = r.json().getAsJsonObject().get("email_address").getAsString();
            addEmail(store, r.user(), address);
            return Reply.ok();
        });
        s.route("DELETE", "/legacy/users/emails", TOKEN, r -> {
            String address = r.query.get("email_address");
            boolean removed = r.user().emails.removeIf(e -> e.get("address").getAsString().equalsIgnoreCase(address));
            return Reply.status(removed ? 200 : 404);
        });

        // ---- XML catalogues (GetTimezoneXMLDataTask, GetAddCameraXMLDataTask, GetAnalyticXMLDataTask,
        // GetCameraSDKXMLDataTask / UpgradeCenterOperation_XMLInformation): files under stubs/server/xml ----
        s.route("GET", "/legacy/xml/{catalogue}/{file}", NONE, r -> xmlFile(r.param("catalogue"), r.param("file")));

        // ---- snapshots (CameraSnapshotManager.CameraSnapShotInfoTask): only these three fields, as strings ----
        s.route("GET", "/legacy/snapshots/init", TOKEN, r -> Reply.json(obj("SNAPSHOT_SERVER_HOST", r.host,
                "SNAPSHOT_SERVER_PORT", "443", "SNAPSHOT_SERVER_PERIOD_MS", "10000")));
    }

    // -------------------------------------------------------------------------------------------------------

    private static Reply login(Store store, Request r) {
        Map<String, String> q = r.query;
        User u = q.get("username") == null ? null : store.user(q.get("username"));
        if (u == null || !u.password.equals(q.get("password"))) return Reply.status(401);
        String appVersion = q.getOrDefault("app_version", Store.APP_VERSION);
        if (store.minAppVersion != null && Store.compareVersions(appVersion, store.minAppVersion) < 0) return Reply.status(426);
        if (u.mfaEnabled) {
            String code = q.get("secretkey");
            if (code == null) {
                // The code goes out by e-mail; the app answers with it as secretkey.
                u.mfaCode = store.newCode();
                return Reply.json(obj("data", obj("mfa", true, "delivery", "email")));
            }
            if (!code.equals(u.mfaCode)) return Reply.status(401);
            u.mfaCode = null;
        }
        Store.Session session = store.signIn(u, appVersion, q.get("device_id"), q.get("notify_token"));
        return Reply.json(obj("token", session.token, "logo_url", null, "app_theme", null, "accepted_gdpr", true));
    }

    private static Reply register(Store store, Request r) {
        Map<String, String> q = r.query;
        String name = q.get("name"), username = q.get("username"), password = q.get("password"), email = q.get("email");
        if (isBlank(name) || isBlank(username) || isBlank(password) || isBlank(email)
                || !password.equals(q.get("password2")) || !email.equalsIgnoreCase(q.getOrDefault("email2", ""))
                || !email.contains("@")) {
            return Reply.status(400);
        }
        if (store.user(username) != null) return Reply.status(430);
        if (store.userByEmail(email) != null) return Reply.status(431);
        if (Store.passwordScore(password, List.of(username, name, email)) < Store.MIN_PASSWORD_SCORE) return Reply.status(498);
        User u = new User();
        u.id = String.valueOf(20000 + store.users.size());
        u.uuid = UUID.randomUUID().toString();
        u.username = username;
        u.password = password;
        u.name = name;
        u.email = email;
        if (q.get("timezone") != null) u.timezone = q.get("timezone");
        u.planId = "FREE_PLAN";
        u.mediaRetention = "RETENTION_4HOUR";
        u.cameraLimit = 1;
        u.emails.add(obj("id", store.newId(), "address", email));
        store.users.put(username, u);
        return Reply.ok();
    }

    private static Reply editProfile(Store store, Request r, boolean passwordChange) {
        User u = r.user();
        JsonObject in = r.json().getAsJsonObject();
        String name = str(in, "name", u.name), username = str(in, "username", u.username), email = str(in, "email", u.email);
        if (isBlank(name) || isBlank(username) || isBlank(email) || !email.contains("@")) return Reply.status(400);
        if (in.has("confirm_email") && !email.equalsIgnoreCase(str(in, "confirm_email", ""))) return Reply.status(400);
        if (!username.equals(u.username) && store.user(username) != null) return Reply.status(409);
        User other = store.userByEmail(email);
        if (other != null && other != u) return Reply.status(409);
        String password = in.has("password") && !in.get("password").isJsonNull() ? in.get("password").getAsString() : null;
        if (passwordChange) {
            if (password == null || (in.has("confirm_password") && !password.equals(str(in, "confirm_password", "")))) return Reply.status(400);
            if (Store.passwordScore(password, List.of(username, name, email)) < Store.MIN_PASSWORD_SCORE) return Reply.status(498);
            u.password = password;
        }
        if (!username.equals(u.username)) {
            store.users.remove(u.username);
            u.username = username;
            store.users.put(username, u);
        }
        u.name = name;
        u.email = email;
        if (in.has("timezone")) u.timezone = in.get("timezone").getAsString();
        return Reply.ok();
    }

    static JsonObject addEmail(Store store, User u, String address) {
        for (JsonObject e : u.emails) if (e.get("address").getAsString().equalsIgnoreCase(address)) return e;
        JsonObject e = obj("id", store.newId(), "address", address);
        u.emails.add(e);
        return e;
    }

    /** GetUserDataTask: every value a string, except *_supported flags and the stream descriptor objects. */
    static JsonObject userJson(User u) {
        JsonObject o = obj("system_status", u.systemStatus, "media_recycle", "0", "media_retention", u.mediaRetention,
                "sharded_user", "0", "storage_buffer", u.storageBuffer, "timezone", u.timezone, "email_opt_in", u.emailOptIn,
                "camera_limit", String.valueOf(u.cameraLimit), "support_email", "support@fenvotor.example",
                "subuser_type", u.type.toUpperCase(), "user_name", u.name, "plan_key", u.planId,
                "user_username", u.username, "user_email", u.email,
                "camera_labels_supported", "1", "edge_storage_supported", "1", "camc_supported", "1", "bulk_add_supported", "1",
                "axis_supported", 1, "samsung_supported", 1, "hanwhatechwin_supported", 1, "hikvision_supported", 1,
                "amcrest_supported", 1, "foscam_h264_supported", 0,
                "live_stream_descriptors", obj("HLS", "hls", "RTSP", "rtsp"),
                "cr_live_stream_descriptors", obj("HLS", "hls"));
        return o;
    }

    private static Reply xmlFile(String catalogue, String file) throws Exception {
        File dir = new File(StandInServer.dir(), "xml/" + catalogue);
        File f = new File(dir, file);
        if (!file.endsWith(".xml") || !f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) || !f.isFile()) {
            return Reply.status(404);
        }
        return new Reply(200, "text/xml; charset=utf-8", Files.readAllBytes(f.toPath()));
    }

    static String b64(String value) {
        if (value == null) return null;
        return new String(Base64.getMimeDecoder().decode(value.trim()), StandardCharsets.UTF_8);
    }

    static String str(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Camera camera(User u, String id) {
        return id == null ? null : u.cameras.get(id);
    }

    static JsonArray ids(JsonArray in) {
        return in == null ? arr() : in;
    }
}
