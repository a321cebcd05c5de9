/*
 * Stand-in for the cloud service's legacy camera, media, schedule, label and NAS endpoints (the paths of the
 * R.string.api_url_cameras*, api_url_edge_storage_*, api_url_media, api_url_schedules/entries,
 * api_url_camera_labels, api_url_nas_retrieval, AR_SETTING_REQUEST templates), answered from the Store in the
 * shapes the data tasks under data/camera, data/media, data/schedule and data/user read.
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
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class LegacyCameraApi {

    private LegacyCameraApi() {
    }

    /** Legacy camera types (camera_type) and the REST protocol / connection type they are stored as. */
    private static final Map<String, String[]> TYPES = Map.of(
            "AXIS", new String[] {"axis", "direct"}, "AXIS_O3C", new String[] {"axis", "o3c"},
            "SAMSUNG", new String[] {"samsung", "camcsdk"}, "HANWHATECHWIN", new String[] {"samsung", "camcsdk"},
            "CAMC_SDK", new String[] {"samsung", "camcsdk"}, "FOSCAM_H264", new String[] {"foscamh264", "direct"},
            "HIKVISION", new String[] {"hikvision", "direct"}, "AMCREST", new String[] {"amcrest", "direct"},
            "SPECO", new String[] {"speco", "direct"});

    static void register(StandInServer s) {
        Store store = s.store();

        // ---- add / edit / test / remove (ModifyCameraDataTask, AddCameraFromScan, SetCameraDataTask, UpdateCamerasDataTask) ----
        s.route("POST", "/legacy/cameras", TOKEN, r -> {
            String type = r.query.getOrDefault("request_type", "");
            JsonObject in = body(r);
            if (in.has("cameras")) return bulkAdd(store, r.user(), in.getAsJsonArray("cameras"));
            switch (type) {
                case "add": return add(store, r.user(), in);
                case "skip": return Reply.json(in);
                case "connected": {
                    Camera c = LegacyApi.camera(r.user(), LegacyApi.str(in, "camera_hash", null));
                    // A camera on the stand-in LAN is connected only while it is online.
                    LanCameras.Device device = c == null ? null : s.lan().device(c.connection.get("token").getAsString());
                    if (c == null || (device != null && !device.online)) return Reply.status(450).header("Warning", "NOT_CONNECTED_REBOOT");
                    return Reply.json(attributes(c));
                }
                case "register": {
                    Camera c = LegacyApi.camera(r.user(), LegacyApi.str(in, "camera_hash", null));
                    if (c == null) return Reply.status(450);
                    apply(c, in);
                    return Reply.json(attributes(c));
                }
                default: return Reply.status(400);
            }
        });
        s.route("PUT", "/legacy/cameras", TOKEN, r -> {
            JsonObject in = body(r);
            Camera c = LegacyApi.camera(r.user(), LegacyApi.str(in, "camera_hash", null));
            if (c == null) return Reply.status(404);
            apply(c, in);
            JsonObject out = attributes(c);
            if ("y".equals(r.query.get("include_test_results"))) out.add("test_results", test(c, in, s.lan()));
            out.addProperty("response_type", "0");
            out.addProperty("response_message", "Camera updated");
            return Reply.json(out);
        });
        s.route("DELETE", "/legacy/cameras", TOKEN, r -> {
            String hash = r.query.getOrDefault("camera_hash", LegacyApi.str(body(r), "camera_hash", null));
            return remove(r.user(), hash);
        });
        s.route("DELETE", "/legacy/cameras/{hash}", TOKEN, r -> remove(r.user(), r.param("hash")));
        s.route("PUT", "/legacy/cameras/test", TOKEN, r -> {
            JsonObject in = body(r);
            Camera c = LegacyApi.camera(r.user(), LegacyApi.str(in, "camera_hash", null));
            JsonObject result = test(c, in, s.lan());
            if (!result.get("passed").getAsBoolean()) return Reply.json(400, result).header("Warning", "test_failure");
            return Reply.json(result);
        });
        s.route("PUT", "/legacy/cameras/reconfig/{hash}", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), r.param("hash"));
            if (c == null) return Reply.status(450);
            apply(c, body(r));
            return Reply.json(attributes(c));
        });
        s.route("DELETE", "/legacy/cameras/reset/{hash}", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), r.param("hash"));
            if (c == null) return Reply.status(404);
            r.user().events.removeIf(e -> e.getAsJsonObject("camera").get("id").getAsString().equals(c.id()));
            c.exports.clear();
            return Reply.ok();
        });
        s.route("GET", "/legacy/cameras/local_ip", TOKEN, r -> {
            Camera c = byToken(r.user(), r.query.get("camera_token"));
            if (c == null) return Reply.status(404);
            return Reply.json(obj("camera_hash", c.id(), "ip_address", "192.168.1." + (60 + Math.abs(c.id().hashCode() % 100)),
                    "camera_type", r.query.get("camera_type"), "online", true));
        });
        s.route("POST", "/legacy/cameras/set_password/{token}", TOKEN, r -> setPassword(r));
        s.route("PUT", "/legacy/cameras/set_password/{token}", TOKEN, r -> setPassword(r));

        // ---- motion areas, PTZ, start (SetMotionDetectionAreasDataTask, PTZDataTask, SetPTZHomeTask, StartCameraTask, AutoStartTask) ----
        s.route("PUT", "/legacy/cameras/mdarea/{hash}", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), r.param("hash"));
            if (c == null) return Reply.status(404);
            JsonArray areas = body(r).getAsJsonArray("areas");
            if (areas == null || areas.size() > Integer.parseInt(LegacyApi.str(c.json, "md_area_zones", "4"))) return Reply.status(400);
            c.json.add("md_areas", areas);
            return Reply.ok();
        });
        s.route("PUT", "/legacy/cameras/ptz", TOKEN, r -> {
            JsonObject in = body(r);
            Camera c = LegacyApi.camera(r.user(), LegacyApi.str(in, "camera_hash", null));
            if (c == null) return Reply.status(404);
            if (!"1".equals(LegacyApi.str(c.json, "ptz_supported", "0"))) return Reply.status(400);
            c.lastPtz = LegacyApi.str(in, "ptz_direction", null);
            return Reply.ok();
        });
        s.route("POST", "/legacy/cameras/ptz", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), LegacyApi.str(body(r), "camera_hash", null));
            if (c == null) return Reply.status(404);
            if (!"1".equals(LegacyApi.str(c.json, "ptz_supported", "0"))) return Reply.status(400);
            c.lastPtz = "home";
            return Reply.ok();
        });
        s.route("PUT", "/legacy/cameras/start", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), LegacyApi.str(body(r), "camera_hash", null));
            if (c == null) return Reply.status(404);
            c.started = true;
            return Reply.json(obj("camera_hash", c.id(), "protocol", r.query.getOrDefault("protocol", "RTSP")));
        });

        // ---- camera Wi-Fi (List/Retrieve/Scan/SetCameraWirelessDataTask): by camera hash or by camera token ----
        s.route("GET", "/legacy/cameras/wireless/list/{camera}", TOKEN, r -> {
            Camera c = wirelessCamera(r);
            if (c == null) return Reply.status(404);
            return Reply.json(arr(obj("ssid", LegacyApi.str(c.wireless, "ssid", "Office-WiFi"), "encryptType", "WPA2-PSK-AES", "quality", 82),
                    obj("ssid", "Guest", "encryptType", "NONE", "quality", 40),
                    obj("ssid", "Workshop", "encryptType", "WPA-PSK-TKIP", "quality", 25)));
        });
        s.route("GET", "/legacy/cameras/wireless/current/{camera}", TOKEN, r -> {
            Camera c = wirelessCamera(r);
            if (c == null) return Reply.status(404);
            return Reply.json(obj("ssid", LegacyApi.str(c.wireless, "ssid", ""), "encryptType", LegacyApi.str(c.wireless, "encryptType", "NONE")));
        });
        s.route("PUT", "/legacy/cameras/wireless/scan/{camera}", TOKEN, r -> wirelessCamera(r) == null ? Reply.status(404) : Reply.ok());
        s.route("POST", "/legacy/cameras/wireless/set/{camera}", TOKEN, r -> {
            Camera c = wirelessCamera(r);
            if (c == null) return Reply.status(404);
            JsonObject in = body(r);
            if (LegacyApi.str(in, "ssid", "").isEmpty()) return Reply.status(400);
            c.wireless = obj("ssid", in.get("ssid").getAsString(), "encryptType", LegacyApi.str(in, "encryptType", "NONE"),
                    "password", LegacyApi.str(in, "password", ""));
            return Reply.ok();
        });

        // ---- edge storage: SD card / NAS on the camera (EdgeStorageDataTask) ----
        s.route("GET", "/legacy/cameras/edge_storage", TOKEN, r -> edgeQuery(r));
        s.route("POST", "/legacy/cameras/edge_storage", TOKEN, r -> edgeQuery(r));
        s.route("GET", "/legacy/cameras/edge_storage/init", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), r.query.get("camera_hash"));
            JsonObject st = c == null ? null : storage(c, r.query.get("location"));
            if (st == null) return Reply.status(404);
            switch (r.query.getOrDefault("action", "")) {
                case "mount":
                    if ("nas".equals(r.query.get("location"))) {
                        if (!st.get("configured").getAsBoolean()) return Reply.status(400);
                    }
                    st.addProperty("mounted", true);
                    return Reply.ok();
                case "unmount":
                    st.addProperty("mounted", false);
                    return Reply.ok();
                case "format":
                    st.addProperty("needsFormatting", false);
                    st.addProperty("usedBytes", 0);
                    st.addProperty("freeBytes", st.get("capacityBytes").getAsLong());
                    return Reply.ok();
                default:
                    return Reply.status(400);
            }
        });

        // ---- media (DeleteMediaDataTask, GetVideoUrlDataTask, GetImageUrlDataTask): a recording is named by its
        //      event id, its start, or (SD/NAS recordings) "{camera}-{start}" ----
        s.route("PUT", "/legacy/media", TOKEN, r -> {
            JsonObject in = body(r);
            String hash = LegacyApi.str(in, "camera_hash", null), mediaId = LegacyApi.str(in, "media_id", null);
            boolean removed = r.user().events.removeIf(e -> e.getAsJsonObject("camera").get("id").getAsString().equals(hash)
                    && (e.get("id").getAsString().equals(mediaId) || e.get("start").getAsString().equals(mediaId)
                    || (hash + "-" + e.get("start").getAsString()).equals(mediaId)));
            return Reply.status(removed ? 200 : 404);
        });
        s.route("GET", "/legacy/media/video_url", TOKEN, r -> {
            String hash = r.query.get("camera_hash");
            JsonObject e = null;
            for (JsonObject x : r.user().events) if (x.get("id").getAsString().equals(r.query.get("media_id"))) e = x;
            if (e != null) hash = e.getAsJsonObject("camera").get("id").getAsString();
            if (hash == null || LegacyApi.camera(r.user(), hash) == null) return Reply.status(404);
            String url = "https://vod.media-platform.example/" + hash + "/vod.m3u8";
            return Reply.json(obj("video_url", obj("JobStatus", "COMPLETE", "StreamingUrl", url,
                    "DownloadUrl", "https://vod.media-platform.example/exports/" + hash + "/" + r.query.get("media_id") + ".mp4",
                    "MediaName", hash + "-" + r.query.get("media_id") + ".mp4")));
        });
        s.route("GET", "/legacy/media/image_url", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), r.query.get("camera_hash"));
            if (c == null) return Reply.status(404);
            return Reply.json(obj("image_url", "https://api.media-platform.example/v1/cameras/" + c.id() + "/snapshot?time=" + r.query.get("time")));
        });

        // ---- AR settings save (ARSettingsSaveDataTask), event colours (HardwareFilterColor / CloudAiFilterColor) ----
        s.route("PUT", "/legacy/cameras/ar_settings", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), r.query.get("camera_hash"));
            if (c == null) return Reply.status(404);
            c.arSettings = body(r);
            return Reply.ok();
        });
        s.route("GET", "/legacy/events/colors", NONE, r -> Reply.json(RestApi.eventDefaults()));
        s.route("GET", "/legacy/events/cloud_filters", NONE, r -> {
            JsonObject all = RestApi.eventDefaults();
            return Reply.json(obj("classifications", all.get("classifications")));
        });

        // ---- camera labels (Get/Add/Set/DeleteCameraLabel*DataTask): the account's groups ----
        s.route("GET", "/legacy/camera_labels", TOKEN, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : r.user().groups) out.add(label(g));
            return Reply.json(out);
        });
        s.route("POST", "/legacy/camera_labels", TOKEN, r -> {
            String name = LegacyApi.str(body(r), "camera_label_name", "");
            if (name.trim().isEmpty() || RestApi.find(r.user().groups, "name", name) != null) return Reply.status(400);
            JsonObject g = obj("id", Integer.parseInt(store.newId()), "name", name);
            r.user().groups.add(g);
            return Reply.json(label(g));
        });
        s.route("PUT", "/legacy/camera_labels", TOKEN, r -> {
            JsonObject in = body(r);
            JsonObject g = RestApi.find(r.user().groups, "id", LegacyApi.str(in, "camera_label_id", ""));
            if (g == null) return Reply.status(404);
            if (in.has("camera_label_name")) g.addProperty("name", in.get("camera_label_name").getAsString());
            if (in.has("cameras")) {
                for (Camera c : r.user().cameras.values()) {
                    JsonArray ids = c.json.getAsJsonArray("groupIds");
                    boolean wanted = false;
                    for (JsonElement h : in.getAsJsonArray("cameras")) wanted |= h.getAsString().equals(c.id());
                    if (wanted && !ids.contains(g.get("id"))) ids.add(g.get("id"));
                    if (!wanted) ids.remove(g.get("id"));
                }
            }
            return Reply.json(label(g));
        });
        s.route("DELETE", "/legacy/camera_labels/{id}", TOKEN, r -> {
            JsonObject g = RestApi.find(r.user().groups, "id", r.param("id"));
            if (g == null) return Reply.status(404);
            r.user().groups.remove(g);
            for (Camera c : r.user().cameras.values()) c.json.getAsJsonArray("groupIds").remove(g.get("id"));
            return Reply.ok();
        });

        // ---- NAS list (GetNasListDataTask): a container object whose arrays list the NAS devices ----
        s.route("GET", "/legacy/nas", TOKEN, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject n : r.user().nas) {
                out.add(obj("nas_id", n.get("id"), "nas_hash", n.get("id"), "nas_name", n.get("name"), "nas_ip", n.get("host"),
                        "share_name", n.get("share"), "nas_user", n.get("username"), "nas_epass", ""));
            }
            return Reply.json(obj("nas", out));
        });

        // ---- schedules (Get/Add/Edit/DeleteSchedule*DataTask): days and all_day as "1"/"0", hours as numbers ----
        s.route("GET", "/legacy/schedules", TOKEN, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sc : r.user().schedules) out.add(legacySchedule(sc));
            return Reply.json(out);
        });
        s.route("POST", "/legacy/schedules", TOKEN, r -> {
            String name = LegacyApi.str(body(r), "schedule_name", "");
            if (name.trim().isEmpty()) return Reply.status(400);
            JsonObject sc = obj("id", "sched-" + store.newId(), "name", name, "entries", new JsonArray());
            r.user().schedules.add(sc);
            return Reply.json(obj("schedule_hash", sc.get("id")));
        });
        s.route("PUT", "/legacy/schedules/{hash}", TOKEN, r -> {
            JsonObject sc = RestApi.find(r.user().schedules, "id", r.param("hash"));
            if (sc == null) return Reply.status(404);
            sc.addProperty("name", LegacyApi.str(body(r), "schedule_name", sc.get("name").getAsString()));
            return Reply.ok();
        });
        s.route("DELETE", "/legacy/schedules/{hash}", TOKEN, r -> {
            JsonObject sc = RestApi.find(r.user().schedules, "id", r.param("hash"));
            if (sc == null) return Reply.status(404);
            r.user().schedules.remove(sc);
            for (Camera c : r.user().cameras.values()) {
                if (r.param("hash").equals(c.eventScheduleId)) c.eventScheduleId = null;
                if (r.param("hash").equals(c.notificationScheduleId)) c.notificationScheduleId = null;
            }
            return Reply.ok();
        });
        s.route("POST", "/legacy/schedule_entries", TOKEN, r -> {
            JsonObject in = body(r);
            JsonObject sc = RestApi.find(r.user().schedules, "id", LegacyApi.str(in, "schedule_hash", ""));
            if (sc == null) return Reply.status(404);
            JsonObject e = restEntry(in, "entry-" + store.newId());
            sc.getAsJsonArray("entries").add(e);
            return Reply.json(obj("entry_hash", e.get("id")));
        });
        s.route("PUT", "/legacy/schedule_entries/{hash}", TOKEN, r -> {
            for (JsonObject sc : r.user().schedules) {
                JsonArray entries = sc.getAsJsonArray("entries");
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).getAsJsonObject().get("id").getAsString().equals(r.param("hash"))) {
                        entries.set(i, restEntry(body(r), r.param("hash")));
                        return Reply.ok();
                    }
                }
            }
            return Reply.status(404);
        });
        s.route("DELETE", "/legacy/schedule_entries/{hash}", TOKEN, r -> {
            for (JsonObject sc : r.user().schedules) {
                JsonArray entries = sc.getAsJsonArray("entries");
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).getAsJsonObject().get("id").getAsString().equals(r.param("hash"))) {
                        entries.remove(i);
                        return Reply.ok();
                    }
                }
            }
            return Reply.status(404);
        });

        // ---- firmware / SDK files named by the CamC SDK XML (UpgradeCenterOperation_Download) ----
        s.route("GET", "/legacy/downloads/{file}", NONE, r -> {
            byte[] bytes = new byte[64 * 1024];
            byte[] name = r.param("file").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (name[i % name.length] ^ i);
            return new Reply(200, "application/octet-stream", bytes);
        });
    }

    // -------------------------------------------------------------------------------------------------------

    private static JsonObject body(Request r) {
        JsonElement json = r.json();
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The camera as the legacy calls return it: its legacy attributes plus camera_hash, name and type. */
    static JsonObject attributes(Camera c) {
        JsonObject out = new JsonObject();
        for (String key : c.json.keySet()) {
            JsonElement v = c.json.get(key);
            if (v.isJsonPrimitive()) out.addProperty(key, v.getAsString());
        }
        out.addProperty("camera_hash", c.id());
        out.addProperty("camera_name", c.json.get("name").getAsString());
        out.addProperty("camera_timezone", c.json.get("timezone").getAsString());
        out.addProperty("camera_token", c.connection.get("token").getAsString());
        return out;
    }

    /** Applies legacy field values (camera_name, camera_user, camera_password, record_mode, ...) to a camera. */
    private static void apply(Camera c, JsonObject in) {
        for (String key : in.keySet()) {
            JsonElement v = in.get(key);
            if (v.isJsonNull() || "camera_hash".equals(key) || "camera_password".equals(key)) continue;
            c.json.add(key, v.isJsonPrimitive() ? new JsonPrimitive(v.getAsString()) : v);
        }
        if (in.has("camera_name")) c.json.addProperty("name", in.get("camera_name").getAsString());
        if (in.has("camera_timezone")) c.json.addProperty("timezone", in.get("camera_timezone").getAsString());
        String user = LegacyApi.str(in, "camera_user", LegacyApi.str(in, "camera_username", null));
        if (user != null) {
            c.json.addProperty("camera_username", user);
            c.connection.addProperty("username", user);
        }
        if (in.has("camera_password")) c.connection.addProperty("password", in.get("camera_password").getAsString());
        if (in.has("camera_status")) c.json.addProperty("cloudRecordEnabled", "ENABLED".equalsIgnoreCase(in.get("camera_status").getAsString()));
        // The legacy quality name sets the cloud recording's picture, which quality/legacy names again by its height.
        int[] picture = QUALITY_PICTURES.get(LegacyApi.str(in, "camera_quality", "").toUpperCase(Locale.ROOT));
        JsonObject cloud = c.recording.get("cloud");
        if (picture != null && cloud != null && cloud.has("quality")) {
            cloud.getAsJsonObject("quality").add("resolution", obj("width", picture[0], "height", picture[1]));
        }
    }

    /** The legacy quality names with their recording picture (width, height), best first. */
    private static final Map<String, int[]> QUALITY_PICTURES = new LinkedHashMap<>();
    static {
        QUALITY_PICTURES.put("HD", new int[] {2560, 1440});
        QUALITY_PICTURES.put("HIGH", new int[] {1920, 1080});
        QUALITY_PICTURES.put("MEDIUM", new int[] {1280, 720});
        QUALITY_PICTURES.put("MOBILE", new int[] {640, 480});
    }

    /** The legacy quality name of a recording picture height: the best one whose picture it reaches, else MOBILE. */
    static String qualityName(int height) {
        for (Map.Entry<String, int[]> quality : QUALITY_PICTURES.entrySet()) {
            if (height >= quality.getValue()[1]) return quality.getKey();
        }
        return "MOBILE";
    }

    private static Reply add(Store store, User u, JsonObject in) {
        String type = LegacyApi.str(in, "camera_type", "").toUpperCase(Locale.ROOT);
        String[] rest = TYPES.get(type);
        if (rest == null) return Reply.status(400);
        String mac = LegacyApi.str(in, "camera_mac", "");
        for (Camera other : u.cameras.values()) {
            if (!mac.isEmpty() && mac.equalsIgnoreCase(LegacyApi.str(other.json, "camera_mac", ""))) return Reply.status(451);
        }
        if (u.cameras.size() >= u.cameraLimit) return Reply.status(403);
        String id = "c0ffee" + store.newId();
        Camera c = store.camera(id, LegacyApi.str(in, "camera_name", type + " camera"), rest[0], rest[1], type,
                LegacyApi.str(in, "camera_model", ""), arr(), arr("hls"));
        apply(c, in);
        if (!mac.isEmpty()) c.json.addProperty("camera_mac", mac);
        // The camera is reached by the token it was added with (its serial); its Wi-Fi is not set up yet.
        if (!LegacyApi.str(in, "camera_token", "").isEmpty()) c.connection.addProperty("token", in.get("camera_token").getAsString());
        c.wireless = new JsonObject();
        store.addCamera(u, c);
        return Reply.json(attributes(c));
    }

    /** One result per camera, as AddCameraFromScan reads it: the camera (by its camera_mac) and that add's own status. */
    private static Reply bulkAdd(Store store, User u, JsonArray cameras) {
        JsonArray results = new JsonArray();
        for (JsonElement e : cameras) {
            Reply one = add(store, u, e.getAsJsonObject());
            JsonObject camera = one.status == 200 ? com.google.gson.JsonParser.parseString(new String(one.body, StandardCharsets.UTF_8)).getAsJsonObject()
                    : obj("camera_mac", LegacyApi.str(e.getAsJsonObject(), "camera_mac", ""));
            results.add(obj("camera", camera, "http_status", one.status));
        }
        return Reply.json(results);
    }

    private static Reply remove(User u, String hash) {
        Camera c = LegacyApi.camera(u, hash);
        if (c == null) return Reply.status(404);
        u.cameras.remove(c.id());
        u.events.removeIf(e -> e.getAsJsonObject("camera").get("id").getAsString().equals(c.id()));
        return Reply.ok();
    }

    /**
     * Credential test: passes when the camera is known and the password given (or none) is the one stored; a camera not
     * added yet is named by its MAC or camera token, and one on the stand-in LAN must be given its own credentials.
     */
    private static JsonObject test(Camera c, JsonObject in, LanCameras lan) {
        String given = LegacyApi.str(in, "camera_password", "");
        // The settings' password field starts empty: left empty, the stored password is the one tested.
        String password = !given.isEmpty() || c == null ? given : LegacyApi.str(c.connection, "password", "secret");
        String mac = LegacyApi.str(in, "camera_mac", ""), token = LegacyApi.str(in, "camera_token", "");
        LanCameras.Device device = c != null ? null : lan.device(mac.isEmpty() ? token : mac);
        boolean passed = c != null ? password.equals(LegacyApi.str(c.connection, "password", "secret"))
                : device != null ? device.password.equals(password) && device.username.equals(LegacyApi.str(in, "camera_user", device.username))
                : !password.isEmpty() && !(mac.isEmpty() && token.isEmpty());
        return obj("passed", passed, "connectionResult", passed ? "1" : "0", "credentialsResult", passed ? "1" : "0",
                "stream", passed ? "1" : "0", "test_result", passed ? "SUCCESS" : "CREDENTIALS_FAILED");
    }

    private static Camera byToken(User u, String token) {
        if (token == null) return null;
        for (Camera c : u.cameras.values()) if (token.equalsIgnoreCase(c.connection.get("token").getAsString())) return c;
        return null;
    }

    private static Camera wirelessCamera(Request r) {
        String key = r.param("camera");
        return "y".equals(r.query.get("uses_camera_token")) ? byToken(r.user(), key) : LegacyApi.camera(r.user(), key);
    }

    private static Reply setPassword(Request r) {
        Camera c = byToken(r.user(), r.param("token"));
        if (c == null) return Reply.status(404);
        JsonObject in = body(r);
        String password = LegacyApi.str(in, "password", "");
        if (password.isEmpty()) return Reply.status(400);
        c.connection.addProperty("password", password);
        if (in.has("username")) c.connection.addProperty("username", in.get("username").getAsString());
        return Reply.ok();
    }

    private static JsonObject storage(Camera c, String location) {
        if (location == null || !c.edgeStorage.has(location.toLowerCase(Locale.ROOT))) return null;
        return c.edgeStorage.getAsJsonObject(location.toLowerCase(Locale.ROOT));
    }

    private static Reply edgeQuery(Request r) {
        Camera c = LegacyApi.camera(r.user(), r.query.get("camera_hash"));
        JsonObject st = c == null ? null : storage(c, r.query.get("location"));
        if (st == null) return Reply.status(404);
        String command = r.query.getOrDefault("command", "");
        switch (command) {
            case "status":
                return Reply.json(st);
            case "add_nas": {
                JsonObject nas = body(r);
                st.addProperty("configured", true);
                st.addProperty("storage_hash", LegacyApi.str(nas, "nas_id", LegacyApi.str(nas, "id", "nas-1")));
                return Reply.ok();
            }
            case "remove_nas":
                if (st.get("mounted").getAsBoolean()) return Reply.status(402);
                st.addProperty("configured", false);
                st.add("storage_hash", null);
                return Reply.ok();
            default:
                return Reply.status(400);
        }
    }

    private static JsonObject label(JsonObject group) {
        return obj("camera_label_id", group.get("id").getAsString(), "camera_label_name", group.get("name").getAsString());
    }

    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};

    private static JsonObject legacySchedule(JsonObject sc) {
        JsonArray entries = new JsonArray();
        for (JsonElement el : sc.getAsJsonArray("entries")) {
            JsonObject e = el.getAsJsonObject();
            JsonObject range = e.getAsJsonObject("range");
            String[] start = range.get("start").getAsString().split(":"), end = range.get("endExclusive").getAsString().split(":");
            JsonObject out = obj("entry_hash", e.get("id").getAsString());
            boolean allDays = true;
            for (String d : DAYS) {
                out.addProperty(d, e.get(d).getAsBoolean() ? "1" : "0");
                allDays &= e.get(d).getAsBoolean();
            }
            boolean wholeDay = start[0].equals("00") && start[1].equals("00") && end[0].equals("00") && end[1].equals("00");
            out.addProperty("all_day", wholeDay ? "1" : "0");
            out.addProperty("start_hour", Integer.parseInt(start[0]));
            out.addProperty("start_minute", Integer.parseInt(start[1]));
            out.addProperty("end_hour", Integer.parseInt(end[0]));
            out.addProperty("end_minute", Integer.parseInt(end[1]));
            entries.add(out);
        }
        return obj("schedule_hash", sc.get("id").getAsString(), "schedule_name", sc.get("name").getAsString(), "entries", entries);
    }

    /** A legacy entry body (ScheduleEntry.toJSON: days, all_day, hours, minutes) as the stored entry. */
    private static JsonObject restEntry(JsonObject in, String id) {
        JsonObject e = obj("id", id);
        for (String d : DAYS) e.addProperty(d, truthy(in.get(d)));
        boolean allDay = truthy(in.get("all_day"));
        String start = allDay ? "00:00:00" : String.format("%02d:%02d:00", num(in, "start_hour"), num(in, "start_minute"));
        String end = allDay ? "00:00:00" : String.format("%02d:%02d:00", num(in, "end_hour"), num(in, "end_minute"));
        e.add("range", obj("start", start, "endExclusive", end));
        return e;
    }

    private static boolean truthy(JsonElement v) {
        if (v == null || v.isJsonNull()) return false;
        String s = v.getAsString();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    private static int num(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? Integer.parseInt(in.get(key).getAsString()) : 0;
    }
}
