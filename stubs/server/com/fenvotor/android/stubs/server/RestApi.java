/*
 * Stand-in for the cloud service's REST API (retrofit/ApiService.kt, retrofit/Api.java, the raw
 * {BASE_URL}v1/... calls of GetCameraDataTask and CameraSnapshotManager) and its video host
 * (vod.media-platform.example playlists). Calls carry "Authorization: Bearer <token>"; answers come from the
 * Store with the JSON the app's models parse.
 */
package com.fenvotor.android.stubs.server;

import static com.fenvotor.android.stubs.server.StandInServer.Auth.BEARER;
import static com.fenvotor.android.stubs.server.StandInServer.Auth.NONE;
import static com.fenvotor.android.stubs.server.StandInServer.Auth.TOKEN;
import static com.fenvotor.android.stubs.server.Store.arr;
import static com.fenvotor.android.stubs.server.Store.obj;

import com.fenvotor.android.stubs.server.StandInServer.Handler;
import com.fenvotor.android.stubs.server.StandInServer.Reply;
import com.fenvotor.android.stubs.server.StandInServer.Request;
import com.fenvotor.android.stubs.server.Store.Camera;
import com.fenvotor.android.stubs.server.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class RestApi {

    private RestApi() {
    }

    /** A handler for /v1/cameras/{camera_id}/...: the camera must belong to the caller (else 404). */
    private interface CameraHandler {
        Reply handle(Request request, Camera camera) throws Exception;
    }

    static void register(StandInServer s) {
        Store store = s.store();

        // ---- who is signed in (Api.getUserId / ApiService.fetchUser) ----
        s.route("GET", "/v1/authorizeV2", BEARER, r -> Reply.json(obj("id", r.user().id, "userId", r.user().id, "uuid", r.user().uuid,
                "username", r.user().username, "policies", policies(r.user()))));
        s.route("GET", "/v1/authorize", BEARER, r -> Reply.json(obj("id", r.user().id)));

        // ---- account, plan, features, permissions ----
        s.route("GET", "/v1/users/{uuid}/acl", BEARER, own(r -> Reply.json(acl(r.user()))));
        s.route("GET", "/v1/accounts/{id}/users/{sub}/acl", BEARER, own(r -> {
            User sub = store.userById(r.param("sub"));
            return sub == r.user() ? Reply.json(acl(sub)) : Reply.status(404);
        }));
        s.route("GET", "/v1/users/{id}/features", BEARER, own(r -> Reply.json(features(r.user()))));
        s.route("GET", "/v1/users/{id}/features-usage", BEARER, own(r -> Reply.json(obj(
                "ai", obj("totalAvailable", r.user().aiAvailable, "totalConsumed", addonCount(r.user(), "ai")),
                "uhd", obj("totalAvailable", r.user().uhdAvailable, "totalConsumed", addonCount(r.user(), "uhd")),
                "customAi", obj("totalAvailable", 0, "totalConsumed", 0)))));
        s.route("GET", "/v1/users/{id}/addons", BEARER, own(r -> Reply.json(arr(
                obj("type", "Ai", "consumed", addonCount(r.user(), "ai"), "provisioned", r.user().aiAvailable),
                obj("type", "Uhd", "consumed", addonCount(r.user(), "uhd"), "provisioned", r.user().uhdAvailable)))));
        s.route("GET", "/v1/accounts/{id}", BEARER, own(r -> {
            User u = r.user();
            return Reply.json(obj("id", u.id, "eventsEnabled", "ENABLED".equalsIgnoreCase(u.systemStatus), "locale", "en_US",
                    "mediaRetention", obj("duration", "P" + retentionDays(u) + "D", "key", u.mediaRetention),
                    "planId", u.planId, "providerId", 1, "resellerId", null));
        }));
        s.route("GET", "/v1/accounts/{id}/plans/{plan}", BEARER, own(r -> {
            User u = r.user();
            if (!r.param("plan").equals(u.planId)) return Reply.status(404);
            return Reply.json(obj("id", u.planId, "nameKey", "LANG_CCPLANS_PLAN_" + u.planId, "mediaRetentionDays", retentionDays(u),
                    "features", obj("cameras", obj("limit", u.cameraLimit))));
        }));
        s.route("DELETE", "/v1/users/{id}", BEARER, own(r -> {
            store.users.remove(r.user().username);
            store.sessions.values().removeIf(x -> x.user == r.user());
            return Reply.json(obj("id", r.user().id));
        }));

        // ---- notification e-mails (Api.getNotificationEmails / addEmails / deleteEmail) ----
        s.route("GET", "/v1/usersV2/{uuid}/emails", BEARER, own(r -> Reply.json(list(r.user().emails))));
        s.route("POST", "/v1/usersV2/{uuid}/emails", BEARER, own(r -> {
            String address = r.json().getAsJsonObject().get("address").getAsString();
            if (!address.contains("@")) return Reply.status(400);
            return Reply.json(LegacyApi.addEmail(store, r.user(), address));
        }));
        s.route("DELETE", "/v1/usersV2/{uuid}/emails/{email}", BEARER, own(r -> {
            JsonObject e = find(r.user().emails, "id", r.param("email"));
            if (e == null) return Reply.status(404);
            r.user().emails.remove(e);
            return Reply.json(e);
        }));

        // ---- groups (UserGroupViewModel) ----
        s.route("GET", "/v1/accounts/{id}/groups", BEARER, own(r -> Reply.json(list(r.user().groups))));
        s.route("POST", "/v1/accounts/{id}/groups", BEARER, own(r -> {
            String name = r.json().getAsJsonObject().get("name").getAsString();
            if (name.trim().isEmpty() || find(r.user().groups, "name", name) != null) return Reply.status(409);
            JsonObject g = obj("id", Integer.parseInt(store.newId()), "name", name);
            r.user().groups.add(g);
            return Reply.json(g);
        }));
        s.route("PUT", "/v1/accounts/{id}/groups/{group}", BEARER, own(r -> {
            JsonObject g = find(r.user().groups, "id", r.param("group"));
            if (g == null) return Reply.status(404);
            g.addProperty("name", r.json().getAsJsonObject().get("name").getAsString());
            return Reply.json(g);
        }));
        s.route("DELETE", "/v1/accounts/{id}/groups/{group}", BEARER, own(r -> {
            JsonObject g = find(r.user().groups, "id", r.param("group"));
            if (g == null) return Reply.status(404);
            r.user().groups.remove(g);
            for (Camera c : r.user().cameras.values()) c.json.getAsJsonArray("groupIds").remove(g.get("id"));
            return Reply.json(g);
        }));
        s.route("PUT", "/v1/cameras/{camera}/groups", BEARER, camera((r, c) -> {
            JsonArray ids = new JsonArray();
            for (JsonElement id : r.json().getAsJsonObject().getAsJsonArray("ids")) {
                if (find(r.user().groups, "id", id.getAsString()) == null) return Reply.status(400);
                // a camera is in a group once, however often the app names it
                if (!ids.contains(new com.google.gson.JsonPrimitive(id.getAsInt()))) ids.add(id.getAsInt());
            }
            c.json.add("groupIds", ids);
            return Reply.json(c.json.get("groupIds"));
        }));

        // ---- NAS devices (Api.getNasDeviceList / createNasDevice / deleteNasDevice) ----
        s.route("GET", "/v1/users/{id}/nas", BEARER, own(r -> Reply.json(list(r.user().nas))));
        s.route("POST", "/v1/users/{id}/nas", BEARER, own(r -> {
            JsonObject in = r.json().getAsJsonObject();
            JsonObject nas = obj("host", LegacyApi.str(in, "host", ""), "id", "nas-" + store.newId(),
                    "name", LegacyApi.str(in, "name", ""), "share", LegacyApi.str(in, "share", ""),
                    "username", LegacyApi.str(in, "username", ""));
            if (nas.get("host").getAsString().isEmpty() || nas.get("share").getAsString().isEmpty()) return Reply.status(400);
            r.user().nas.add(nas);
            return Reply.json(nas);
        }));
        s.route("DELETE", "/v1/users/{id}/nas/{nas}", BEARER, own(r -> {
            JsonObject nas = find(r.user().nas, "id", r.param("nas"));
            if (nas == null) return Reply.status(404);
            r.user().nas.remove(nas);
            return Reply.json(nas);
        }));

        // ---- cameras (GetCameraDataTask, ApiService.addNewCameraRequest / deleteCamera / PUT / reconfigure) ----
        s.route("GET", "/v1/users/{id}/cameras", BEARER, own(r -> {
            JsonArray out = new JsonArray();
            for (Camera c : r.user().cameras.values()) out.add(c.json);
            return Reply.json(out);
        }));
        s.route("POST", "/v1/users/{id}/cameras", BEARER, own(r -> {
            User u = r.user();
            JsonObject in = r.json().getAsJsonObject();
            if (u.cameras.size() >= u.cameraLimit) return Reply.status(403);
            JsonObject conn = in.getAsJsonObject("connection");
            String protocol = in.get("protocol").getAsString();
            if (conn == null || LegacyApi.str(conn, "serialNumber", "").isEmpty()) return Reply.status(400);
            String id = "c0ffee" + store.newId();
            Camera c = store.camera(id, in.get("name").getAsString(), protocol, "camcconnect", protocol.toUpperCase(Locale.ROOT),
                    LegacyApi.str(conn, "type", protocol), arr(), arr("hls"));
            c.connection = conn.deepCopy();
            c.connection.addProperty("token", "camtok-" + id);
            c.json.addProperty("camera_mac", LegacyApi.str(conn, "macAddress", ""));
            c.json.addProperty("camera_username", LegacyApi.str(conn, "username", ""));
            store.addCamera(u, c);
            addJob(store, c, "getcapabilities");
            return Reply.json(obj("id", id, "name", c.json.get("name").getAsString()));
        }));
        s.route("DELETE", "/v1/cameras/{camera}", BEARER, camera((r, c) -> {
            r.user().cameras.remove(c.id());
            r.user().events.removeIf(e -> e.getAsJsonObject("camera").get("id").getAsString().equals(c.id()));
            return Reply.json(obj("id", c.id()));
        }));
        s.route("PUT", "/v1/cameras/{camera}", BEARER, camera((r, c) -> {
            JsonObject in = r.json().getAsJsonObject();
            if (in.has("name") && !in.get("name").isJsonNull()) c.json.addProperty("name", in.get("name").getAsString());
            if (in.has("timezone") && !in.get("timezone").isJsonNull()) c.json.addProperty("timezone", in.get("timezone").getAsString());
            if (in.has("groupIds") && in.get("groupIds").isJsonArray()) c.json.add("groupIds", in.get("groupIds"));
            return Reply.json(c.json);
        }));
        // Reconfigure: the camera is set up again and its capabilities re-read, as jobs the app polls (/jobs).
        s.route("POST", "/v1/cameras/{camera}", BEARER, camera((r, c) -> Reply.json(arr(
                obj("jobId", addJob(store, c, "reconfigure").get("jobId")),
                obj("jobId", addJob(store, c, "getcapabilities").get("jobId"))))));
        s.route("POST", "/v1/cameras/{camera}/test", BEARER, camera((r, c) -> Reply.json(pretest(store, c.connection))));
        s.route("POST", "/v1/pretest/{protocol}", BEARER, r -> Reply.json(pretest(store, r.json().getAsJsonObject())));

        // ---- per-camera resources read at load (CameraModel, MediaModel) and written by the new settings ----
        s.route("GET", "/v1/cameras/{camera}/capabilities", BEARER, camera((r, c) -> Reply.json(capabilities(c))));
        s.route("GET", "/v1/cameras/{camera}/image", BEARER, camera((r, c) -> Reply.json(c.image)));
        s.route("PUT", "/v1/cameras/{camera}/image", BEARER, camera((r, c) -> {
            merge(c.image, r.json().getAsJsonObject());
            return Reply.json(c.image);
        }));
        s.route("GET", "/v1/cameras/{camera}/connection", BEARER, camera((r, c) -> Reply.json(c.connection)));
        s.route("PUT", "/v1/cameras/{camera}/connection", BEARER, camera((r, c) -> {
            JsonObject in = r.json().getAsJsonObject();
            JsonObject result = pretest(store, in);
            if (!"online".equals(result.get("state").getAsString())) return Reply.json(400, result);
            merge(c.connection, in);
            c.json.addProperty("camera_username", LegacyApi.str(in, "username", ""));
            return Reply.json(c.connection);
        }));
        s.route("GET", "/v1/cameras/{camera}/analytics", BEARER, camera((r, c) -> Reply.json(c.analytics)));
        s.route("PUT", "/v1/cameras/{camera}/analytics", BEARER, camera((r, c) -> {
            JsonObject in = r.json().getAsJsonObject();
            String type = LegacyApi.str(in, "type", "motion");
            for (int i = 0; i < c.analytics.size(); i++) {
                if (type.equals(LegacyApi.str(c.analytics.get(i).getAsJsonObject(), "type", ""))) {
                    c.analytics.set(i, in);
                    return Reply.json(c.analytics);
                }
            }
            c.analytics.add(in);
            return Reply.json(c.analytics);
        }));
        s.route("GET", "/v1/cameras/{camera}/recording/{type}", BEARER, camera((r, c) -> {
            JsonObject rec = c.recording.get(r.param("type"));
            return rec == null ? Reply.status(404) : Reply.json(rec);
        }));
        s.route("PUT", "/v1/cameras/{camera}/recording/{type}", BEARER, camera((r, c) -> {
            if (!List.of("cloud", "sd", "nas").contains(r.param("type"))) return Reply.status(404);
            JsonObject in = r.json().getAsJsonObject();
            c.recording.put(r.param("type"), in);
            if ("cloud".equals(r.param("type")) && in.has("recordEnabled")) {
                c.json.addProperty("cloudRecordEnabled", in.get("recordEnabled").getAsBoolean());
            }
            return Reply.json(in);
        }));
        // Each schedule with its id and name (ScheduleViewModel.getEventScheduleForCamera / getScheduleSetting).
        s.route("GET", "/v1/cameras/{camera}/schedules", BEARER, camera((r, c) -> Reply.json(obj(
                "events", c.eventScheduleId == null ? null : find(r.user().schedules, "id", c.eventScheduleId),
                "notifications", c.notificationScheduleId == null ? null : find(r.user().schedules, "id", c.notificationScheduleId)))));
        s.route("PUT", "/v1/cameras/{camera}/schedules", BEARER, camera((r, c) -> {
            JsonObject in = r.json().getAsJsonObject();
            String events = LegacyApi.str(in, "eventScheduleId", null), notifications = LegacyApi.str(in, "notificationsScheduleId", null);
            for (String id : new String[] {events, notifications}) {
                if (id != null && !id.isEmpty() && find(r.user().schedules, "id", id) == null) return Reply.status(400);
            }
            c.eventScheduleId = events == null || events.isEmpty() ? null : events;
            c.notificationScheduleId = notifications == null || notifications.isEmpty() ? null : notifications;
            return Reply.ok();
        }));
        s.route("GET", "/v1/cameras/{camera}/notificationsV3", BEARER, camera((r, c) -> Reply.json(c.notificationsV3)));
        s.route("PUT", "/v1/cameras/{camera}/notificationsV3", BEARER, camera((r, c) -> {
            c.notificationsV3 = r.json().getAsJsonObject();
            return Reply.json(c.notificationsV3);
        }));
        s.route("GET", "/v1/cameras/{camera}/notificationsV2", BEARER, camera((r, c) -> Reply.json(c.notificationsV2)));
        s.route("PUT", "/v1/cameras/{camera}/notificationsV2", BEARER, camera((r, c) -> {
            c.notificationsV2 = r.json().getAsJsonObject();
            return Reply.json(c.notificationsV2);
        }));

        // ---- add-ons: unpaid unless provisioned (Store.User.aiAvailable / uhdAvailable) ----
        s.route("GET", "/v1/cameras/{camera}/addons", BEARER, camera((r, c) -> Reply.json(c.addons)));
        s.route("PUT", "/v1/cameras/{camera}/addons", BEARER, camera((r, c) -> {
            JsonArray wanted = r.json().getAsJsonArray();
            for (JsonElement e : wanted) {
                String addon = e.getAsString().toLowerCase(Locale.ROOT);
                if (c.addons.contains(e)) continue;
                int available = "ai".equals(addon) ? r.user().aiAvailable : "uhd".equals(addon) ? r.user().uhdAvailable : 0;
                if (addonCount(r.user(), addon) >= available) return Reply.status(402);
            }
            c.addons = wanted;
            return Reply.json(c.addons);
        }));

        // ---- images: snapshots, event images, carousels (JPEG) ----
        s.route("GET", "/v1/cameras/{camera}/snapshot", BEARER, camera((r, c) -> jpeg(c, r.query.get("time"), 640, 360)));
        // The POST forms carry the event's Cloud AI bounding boxes (BoundingBoxModel list), drawn onto the image.
        s.route("POST", "/v1/cameras/{camera}/snapshot", BEARER, camera((r, c) -> jpeg(c, r.query.get("time"), 640, 360, boxes(r))));
        Handler carousel = camera((r, c) -> {
            int frames = Integer.parseInt(r.query.getOrDefault("frames", "10")), width = Integer.parseInt(r.query.getOrDefault("width", "300"));
            if (frames < 1 || width < 1 || frames * width > 8000) return Reply.status(400);
            return jpeg(c, r.query.get("start"), frames * width, width * 9 / 16, "POST".equals(r.method) ? boxes(r) : new JsonArray());
        });
        s.route("GET", "/v1/cameras/{camera}/carousel", BEARER, carousel);
        s.route("POST", "/v1/cameras/{camera}/carousel", BEARER, carousel);

        // ---- live and recorded video ----
        s.route("GET", "/v1/cameras/{camera}/stream/{protocol}", BEARER, camera((r, c) -> {
            String protocol = r.param("protocol").toLowerCase(Locale.ROOT);
            String url = "rtsp".equals(protocol) ? "rtsp://vod.media-platform.example/live/" + c.id()
                    : "https://vod.media-platform.example/live/" + c.id() + "/playlist.m3u8";
            return Reply.json(obj("url", url, "uri", url));
        }));
        s.route("GET", "/v1/cameras/{camera}/availabilities", BEARER, camera((r, c) -> {
            JsonArray out = new JsonArray();
            for (JsonObject e : events(r.user(), c.id(), r.query.get("start"), r.query.get("end"))) {
                out.add(obj("start", e.get("start"), "end", e.get("end"), "mediaType", "VIDEO"));
            }
            return Reply.json(out);
        }));
        s.route("GET", "/v1/cameras/{camera}/availabilities_paged", BEARER, camera((r, c) -> {
            JsonArray items = new JsonArray();
            for (JsonObject e : events(r.user(), c.id(), r.query.get("start"), r.query.get("end"))) {
                items.add(obj("start", e.get("start"), "end", e.get("end"), "mediaType", "VIDEO"));
            }
            return Reply.json(obj("items", items));
        }));
        s.route("GET", "/v1/cameras/{camera}/disk/{disk}/recordings", BEARER, camera((r, c) -> {
            JsonObject rec = c.recording.get(r.param("disk"));
            if (rec == null) return Reply.status(404);
            JsonArray out = new JsonArray();
            for (JsonObject e : events(r.user(), c.id(), r.query.get("start"), r.query.get("end"))) {
                out.add(obj("start", e.get("start"), "end", e.get("end"), "format", "VIDEO",
                        "recordMode", LegacyApi.str(rec, "recordMode", "continuous"), "name", c.id() + "-" + e.get("start").getAsString()));
            }
            return Reply.json(out);
        }));
        s.route("POST", "/v1/cameras/{camera}/disk/{disk}/recordings/export", BEARER, camera((r, c) -> {
            if (!c.recording.containsKey(r.param("disk"))) return Reply.status(404);
            JsonObject job = addJob(store, c, "syncEdgeRecording");
            return Reply.json(arr(obj("jobId", job.get("jobId"))));
        }));
        s.route("GET", "/v1/cameras/{camera}/jobs", BEARER, camera((r, c) -> Reply.json(list(c.jobs))));
        s.route("GET", "/v1/cameras/{camera}/exports", BEARER, camera((r, c) -> Reply.json(list(c.exports))));
        s.route("POST", "/v1/cameras/{camera}/exports", BEARER, camera((r, c) -> {
            JsonObject in = r.json().getAsJsonObject();
            String start = LegacyApi.str(in, "start", null), end = LegacyApi.str(in, "end", null);
            if (start == null || end == null || Store.parseIso(end) <= Store.parseIso(start)) return Reply.status(400);
            String jobId = addJob(store, c, "export").get("jobId").getAsString();
            long seconds = Store.parseIso(end) - Store.parseIso(start);
            JsonObject export = obj("cameraHash", c.id(), "start", start, "end", end, "jobId", jobId, "status", "Success",
                    "type", LegacyApi.str(in, "type", "video"), "messageCode", "EXPORT_READY", "fileSize", (int) (seconds * 4096),
                    "expiry", Store.iso(System.currentTimeMillis() / 1000 + 86400),
                    "presignedURL", "https://vod.media-platform.example/exports/" + c.id() + "/" + jobId + ".mp4");
            c.exports.add(export);
            return Reply.json(export);
        }));

        // ---- events (Api eventsV2 variants): body filter {cameraIds, groupIds, types, events, ...} ----
        s.route("POST", "/v1/accounts/{id}/eventsV2", BEARER, own(r -> searchEvents(r)));
        s.route("GET", "/v1/defaults/eventsV2", BEARER, r -> Reply.json(eventTypes()));
        s.route("GET", "/v1/defaults/notificationsV2", BEARER, r -> Reply.json(obj("children", arr(
                obj("name", "detectors", "defaults", arr(obj("name", "motion", "enabled", true), obj("name", "tampering", "enabled", false))),
                obj("name", "classifications", "defaults", arr(obj("name", "person", "enabled", false), obj("name", "vehicle", "enabled", false)))),
                // The health check default is read from the top-level "defaults" (NotificationSetting).
                "defaults", arr(obj("name", "healthCheck", "enabled", true)))));

        // ---- saved event filters (CommonViewModel / CreateFilterViewModel) ----
        s.route("GET", "/v1/users/{id}/filters", BEARER, own(r -> Reply.json(list(r.user().filters))));
        s.route("POST", "/v1/users/{id}/filters", BEARER, own(r -> {
            JsonObject in = r.json().getAsJsonObject();
            if (LegacyApi.str(in, "name", "").trim().isEmpty() || !in.has("filter")) return Reply.status(400);
            in.addProperty("id", "filter-" + store.newId());
            r.user().filters.add(in);
            return Reply.json(in);
        }));
        s.route("PUT", "/v1/users/{id}/filters/{filter}", BEARER, own(r -> {
            JsonObject f = find(r.user().filters, "id", r.param("filter"));
            if (f == null) return Reply.status(404);
            JsonObject in = r.json().getAsJsonObject();
            in.addProperty("id", r.param("filter"));
            r.user().filters.set(r.user().filters.indexOf(f), in);
            return Reply.json(in);
        }));
        s.route("DELETE", "/v1/users/{id}/filters/{filter}", BEARER, own(r -> {
            JsonObject f = find(r.user().filters, "id", r.param("filter"));
            if (f == null) return Reply.status(404);
            r.user().filters.remove(f);
            return Reply.json(f);
        }));

        // ---- schedules (ScheduleViewModel via Api.java) ----
        s.route("GET", "/v1/accounts/{id}/schedules", BEARER, own(r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sc : r.user().schedules) out.add(scheduleJson(r.user(), sc));
            return Reply.json(out);
        }));
        s.route("GET", "/v1/users/{id}/schedules/{schedule}", BEARER, own(r -> {
            JsonObject sc = find(r.user().schedules, "id", r.param("schedule"));
            return sc == null ? Reply.status(404) : Reply.json(scheduleJson(r.user(), sc));
        }));
        s.route("POST", "/v1/accounts/{id}/schedules", BEARER, own(r -> {
            JsonObject in = r.json().getAsJsonObject();
            if (LegacyApi.str(in, "name", "").trim().isEmpty()) return Reply.status(400);
            JsonObject sc = obj("id", "sched-" + store.newId(), "name", in.get("name").getAsString(), "entries", new JsonArray());
            if (in.has("entries")) {
                for (JsonElement e : in.getAsJsonArray("entries")) sc.getAsJsonArray("entries").add(entry(store, e.getAsJsonObject(), null));
            }
            r.user().schedules.add(sc);
            return Reply.json(scheduleJson(r.user(), sc));
        }));
        s.route("PUT", "/v1/schedules/{schedule}", BEARER, schedule((r, sc) -> {
            String name = LegacyApi.str(r.json().getAsJsonObject(), "name", "");
            if (name.trim().isEmpty()) return Reply.status(400);
            sc.addProperty("name", name);
            return Reply.json(scheduleJson(r.user(), sc));
        }));
        s.route("DELETE", "/v1/schedules/{schedule}", BEARER, schedule((r, sc) -> {
            r.user().schedules.remove(sc);
            String id = sc.get("id").getAsString();
            for (Camera c : r.user().cameras.values()) {
                if (id.equals(c.eventScheduleId)) c.eventScheduleId = null;
                if (id.equals(c.notificationScheduleId)) c.notificationScheduleId = null;
            }
            return Reply.json(obj("id", id));
        }));
        s.route("POST", "/v1/schedules/{schedule}/entries", BEARER, schedule((r, sc) -> {
            JsonObject e = entry(store, r.json().getAsJsonObject(), null);
            sc.getAsJsonArray("entries").add(e);
            return Reply.json(e);
        }));
        s.route("PUT", "/v1/schedules/{schedule}/entries/{entry}", BEARER, schedule((r, sc) -> {
            JsonArray entries = sc.getAsJsonArray("entries");
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getAsJsonObject().get("id").getAsString().equals(r.param("entry"))) {
                    JsonObject e = entry(store, r.json().getAsJsonObject(), r.param("entry"));
                    entries.set(i, e);
                    return Reply.json(e);
                }
            }
            return Reply.status(404);
        }));
        s.route("DELETE", "/v1/schedules/{schedule}/entries/{entry}", BEARER, schedule((r, sc) -> {
            JsonArray entries = sc.getAsJsonArray("entries");
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getAsJsonObject().get("id").getAsString().equals(r.param("entry"))) {
                    return Reply.json(entries.remove(i));
                }
            }
            return Reply.status(404);
        }));
        s.route("GET", "/v1/schedules/{schedule}/usage", BEARER, schedule((r, sc) -> Reply.json(usage(r.user(), sc))));
        s.route("PUT", "/v1/schedules/{schedule}/usage", BEARER, schedule((r, sc) -> {
            JsonObject in = r.json().getAsJsonObject();
            String id = sc.get("id").getAsString();
            List<String> events = strings(in.getAsJsonArray("events")), notifications = strings(in.getAsJsonArray("notifications"));
            for (String cameraId : concat(events, notifications)) if (!r.user().cameras.containsKey(cameraId)) return Reply.status(400);
            for (Camera c : r.user().cameras.values()) {
                if (in.has("events")) c.eventScheduleId = events.contains(c.id()) ? id : id.equals(c.eventScheduleId) ? null : c.eventScheduleId;
                if (in.has("notifications")) {
                    c.notificationScheduleId = notifications.contains(c.id()) ? id : id.equals(c.notificationScheduleId) ? null : c.notificationScheduleId;
                }
            }
            return Reply.json(usage(r.user(), sc));
        }));

        // ---- legacy camera quality (MediaModel.sendQuality via Api.BASE_URL_COMMON_QUALITY: raw token): the legacy
        //      quality name (camera_quality) of the posted recording quality, by its picture height ----
        s.route("POST", "/api/v2/cameras/quality/legacy", TOKEN, r -> {
            Camera c = LegacyApi.camera(r.user(), r.query.get("camera_hash"));
            if (c == null) return Reply.status(404);
            JsonObject resolution = r.json().getAsJsonObject().getAsJsonObject("resolution");
            int height = resolution == null ? 0 : resolution.get("height").getAsInt();
            return Reply.text(200, "text/plain", LegacyCameraApi.qualityName(height));
        });

        // ---- video host (vod.media-platform.example): HLS playlists and segments for the player ----
        s.route("GET", "/live/{camera}/playlist.m3u8", NONE, r -> playlist(store, r.param("camera"), true));
        s.route("GET", "/{camera}/vod.m3u8", NONE, r -> playlist(store, r.param("camera"), false));
        s.route("GET", "/v2/edge/{camera}/{start}/playlist.m3u8", NONE, r -> playlist(store, r.param("camera"), false));
        s.route("GET", "/segments/{camera}/{n}", NONE, r -> new Reply(200, "video/mp2t", tsSegment()));
        s.route("GET", "/exports/{camera}/{file}", NONE, r -> new Reply(200, "video/mp4", tsSegment()));
    }

    // -------------------------------------------------------------------------------------------------------

    /** Routes under /v1/users/{id} or /v1/accounts/{id}: the id (or uuid) must be the caller's. */
    private static Handler own(Handler h) {
        return r -> {
            String id = r.param("id") != null ? r.param("id") : r.param("uuid");
            if (!r.user().id.equals(id) && !r.user().uuid.equals(id)) return Reply.status(404);
            return h.handle(r);
        };
    }

    private static Handler camera(CameraHandler h) {
        return r -> {
            Camera c = LegacyApi.camera(r.user(), r.param("camera"));
            return c == null ? Reply.status(404) : h.handle(r, c);
        };
    }

    private interface ScheduleHandler {
        Reply handle(Request request, JsonObject schedule) throws Exception;
    }

    private static Handler schedule(ScheduleHandler h) {
        return r -> {
            JsonObject sc = find(r.user().schedules, "id", r.param("schedule"));
            return sc == null ? Reply.status(404) : h.handle(r, sc);
        };
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    static JsonArray list(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    private static void merge(JsonObject target, JsonObject in) {
        for (String key : in.keySet()) target.add(key, in.get(key));
    }

    /**
     * The filter's Cloud AI objects ({type, operator lt/le/eq/ge/gt, argument}): an event matches when one of them
     * holds for the number of instances of that classification in the event (no objects: every event matches).
     */
    private static boolean objectsMatch(JsonObject event, JsonArray objects) {
        if (objects == null || objects.size() == 0) return true;
        for (JsonElement o : objects) {
            JsonObject object = o.getAsJsonObject();
            String type = LegacyApi.str(object, "type", "");
            int argument = object.has("argument") ? object.get("argument").getAsInt() : 0;
            int count = 0;
            for (String key : event.getAsJsonObject("cloudAi").keySet()) {
                JsonArray classifications = event.getAsJsonObject("cloudAi").getAsJsonObject(key).getAsJsonArray("classifications");
                if (classifications == null) continue;
                for (JsonElement c : classifications) {
                    JsonObject classification = c.getAsJsonObject();
                    if (type.equalsIgnoreCase(LegacyApi.str(classification, "name", ""))) {
                        count += classification.has("instances") ? classification.getAsJsonArray("instances").size() : 0;
                    }
                }
            }
            String operator = LegacyApi.str(object, "operator", "eq");
            boolean holds = "lt".equals(operator) ? count < argument : "le".equals(operator) ? count <= argument
                    : "gt".equals(operator) ? count > argument : "ge".equals(operator) ? count >= argument : count == argument;
            if (holds) return true;
        }
        return false;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    /** An owner's policy is on its user (the account); a limited user's are on its cameras, without changing them. */
    private static JsonArray policies(User u) {
        if (!"limited".equals(u.type)) {
            return arr(obj("resourceType", "user:" + u.id, "permissions", arr("cameras:read", "cameras:write", "media:read", "media:download", "ptz", "playback")));
        }
        JsonArray out = new JsonArray();
        for (Camera c : u.cameras.values()) {
            out.add(obj("resourceType", "camera:" + c.id(), "permissions", arr("cameras:read", "media:read", "media:download", "ptz", "playback")));
        }
        return out;
    }

    private static JsonObject acl(User u) {
        return obj("type", u.type, "userType", u.type, "download", true, "playback", true, "ptz", true,
                "delete", !"limited".equals(u.type), "groups", arr());
    }

    private static JsonArray features(User u) {
        boolean paidPlan = !"FREE_PLAN".equals(u.planId);
        // "cameras" attributes are read into an org.json.JSONObject by Gson (FetauresResponseItem), through its map field.
        return arr(obj("name", "cameras", "enabled", true, "limit", u.cameraLimit, "attributes", obj("nameValuePairs", obj("helix", true, "cloudconnect", true))),
                obj("name", "eventScheduling", "enabled", paidPlan, "limit", 0, "attributes", new JsonObject()),
                obj("name", "mediaDownload", "enabled", paidPlan, "limit", 0, "attributes", new JsonObject()),
                obj("name", "groups", "enabled", true, "limit", 0, "attributes", new JsonObject()),
                obj("name", "continuousRecording", "enabled", paidPlan, "limit", 0, "attributes", new JsonObject()),
                obj("name", "analyticsRecording", "enabled", true, "limit", 0, "attributes", new JsonObject()),
                obj("name", "aiCameras", "enabled", u.aiAvailable > 0, "limit", u.aiAvailable, "attributes", new JsonObject()));
    }

    private static int addonCount(User u, String addon) {
        int n = 0;
        for (Camera c : u.cameras.values()) {
            for (JsonElement e : c.addons) if (e.getAsString().equalsIgnoreCase(addon)) n++;
        }
        return n;
    }

    private static int retentionDays(User u) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("RETENTION_(\\d+)DAY").matcher(u.mediaRetention);
        return m.matches() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Reaches the device by its serial (unknown: cloud.disconnected) and checks its credentials (credentials.rejected). */
    private static JsonObject pretest(Store store, JsonObject in) {
        JsonObject device = store.devices.get(LegacyApi.str(in, "serialNumber", ""));
        boolean ok = device != null && device.get("password").getAsString().equals(LegacyApi.str(in, "password", ""))
                && device.get("username").getAsString().equals(LegacyApi.str(in, "username", ""));
        return obj("state", ok ? "online" : "offline", "messageCodes", ok ? arr() : arr(device == null ? "cloud.disconnected" : "credentials.rejected"),
                "cloud", ok, "http", obj("reachable", ok), "rtsp", obj("reachable", ok), "bitRate", ok ? 2048 : 0,
                "aiAnalysisLimit", 0, "camera", obj("serialNumber", LegacyApi.str(in, "serialNumber", "")),
                "recording", obj("cloud", ok), "time", Store.iso(System.currentTimeMillis() / 1000),
                "type", LegacyApi.str(in, "type", ""), "status", ok ? 200 : 401, "details", ok ? "" : "Camera rejected the credentials");
    }

    private static JsonObject addJob(Store store, Camera c, String type) {
        String now = Store.iso(System.currentTimeMillis() / 1000);
        JsonObject job = obj("cameraId", c.id(), "createdOn", now, "jobId", "job-" + store.newId(), "lastUpdated", now,
                "messageCode", "JOB_DONE", "status", "Success", "type", type);
        c.jobs.add(job);
        return job;
    }

    static JsonObject eventDefaults() {
        return obj("detectors", obj("motion", obj("color", "#ef5a61"), "tampering", obj("color", "#f5a623"), "audio", obj("color", "#4a90e2")),
                "classifications", obj("person", obj("color", "#7ed321"), "vehicle", obj("color", "#9013fe"), "animal", obj("color", "#50e3c2")));
    }

    /** The event types of eventDefaults() as CommonMethods.returnHardwareList / returnCloudAiList read them: {children:[{name, defaults:[{name}]}]}. */
    private static JsonObject eventTypes() {
        JsonArray children = new JsonArray();
        for (String child : eventDefaults().keySet()) {
            JsonArray defaults = new JsonArray();
            for (String name : eventDefaults().getAsJsonObject(child).keySet()) defaults.add(obj("name", name));
            children.add(obj("name", child, "defaults", defaults));
        }
        return obj("children", children);
    }

    /**
     * The camera's capabilities with its edge storage (the record's sd / nas flags and supported_init_actions) as
     * recording.sd / .nas, the objects CameraSettings reads: listed and exported, test and format as the init actions
     * say, the cloud's record modes when it mounts.
     */
    private static JsonObject capabilities(Camera c) {
        JsonObject out = c.capabilities.deepCopy(), recording = out.getAsJsonObject("recording");
        JsonObject actions = JsonParser.parseString(LegacyApi.str(c.json, "supported_init_actions", "{}")).getAsJsonObject();
        for (String disk : new String[] {"sd", "nas"}) {
            if (!"1".equals(LegacyApi.str(c.json, disk, "0"))) continue;
            List<String> init = actions.has(disk) ? strings(actions.getAsJsonArray(disk)) : List.of();
            recording.add(disk, obj("list", true, "quality", false, "export", true, "test", init.contains("test"),
                    "recordModes", init.contains("mount") ? recording.getAsJsonObject("cloud").get("recordModes") : arr(),
                    "format", init.contains("format")));
        }
        return out;
    }

    /** Events of one camera (or all when cameraId is null) overlapping [start, end] (ISO times or epoch seconds). */
    private static List<JsonObject> events(User u, String cameraId, String start, String end) {
        long from = start == null ? Long.MIN_VALUE : Store.parseIso(start), to = end == null ? Long.MAX_VALUE : Store.parseIso(end);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : u.events) {
            if (cameraId != null && !e.getAsJsonObject("camera").get("id").getAsString().equals(cameraId)) continue;
            long s = Store.parseIso(e.get("start").getAsString()), t = Store.parseIso(e.get("end").getAsString());
            if (t >= from && s <= to) out.add(e);
        }
        out.sort(Comparator.comparing(e -> e.get("start").getAsString()));
        return out;
    }

    private static Reply searchEvents(Request r) {
        User u = r.user();
        JsonObject filter = r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        List<String> cameraIds = strings(filter.getAsJsonArray("cameraIds"));
        List<String> groupIds = strings(filter.getAsJsonArray("groupIds"));
        List<String> types = concat(strings(filter.getAsJsonArray("events")), strings(filter.getAsJsonArray("types")));
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject e : events(u, null, r.query.get("start"), r.query.get("end"))) {
            Camera c = u.cameras.get(e.getAsJsonObject("camera").get("id").getAsString());
            if (c == null) continue;
            if (!cameraIds.isEmpty() && !cameraIds.contains(c.id())) continue;
            if (!groupIds.isEmpty()) {
                boolean inGroup = false;
                for (JsonElement g : c.json.getAsJsonArray("groupIds")) inGroup |= groupIds.contains(g.getAsString());
                if (!inGroup) continue;
            }
            if (!types.isEmpty()) {
                boolean typed = false;
                for (String t : types) typed |= e.getAsJsonObject("types").has(t) || e.getAsJsonObject("cloudAi").has(t);
                if (!typed) continue;
            }
            if (!objectsMatch(e, filter.getAsJsonArray("objects"))) continue;
            matched.add(e);
        }
        if (!"asc".equalsIgnoreCase(r.query.get("order"))) java.util.Collections.reverse(matched);
        int offset = Integer.parseInt(r.query.getOrDefault("offset", "0"));
        int max = Integer.parseInt(r.query.getOrDefault("max_results", "500"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(matched.size(), offset + max); i++) page.add(matched.get(i));
        Reply reply = Reply.json(page);
        if (offset + max < matched.size()) reply.header("X-NextOffset", String.valueOf(offset + max));
        return reply;
    }

    /** A schedule as the app reads it: id, name, cameraIds (cameras recording on it), entries. */
    private static JsonObject scheduleJson(User u, JsonObject sc) {
        JsonObject out = sc.deepCopy();
        JsonArray cameraIds = new JsonArray();
        for (Camera c : u.cameras.values()) if (sc.get("id").getAsString().equals(c.eventScheduleId)) cameraIds.add(c.id());
        out.add("cameraIds", cameraIds);
        return out;
    }

    private static JsonObject usage(User u, JsonObject sc) {
        String id = sc.get("id").getAsString();
        JsonArray events = new JsonArray(), notifications = new JsonArray();
        for (Camera c : u.cameras.values()) {
            if (id.equals(c.eventScheduleId)) events.add(c.id());
            if (id.equals(c.notificationScheduleId)) notifications.add(c.id());
        }
        return obj("events", events, "notifications", notifications);
    }

    /** A schedule entry: weekday flags and a range {start, endExclusive} as "HH:mm:ss". */
    private static JsonObject entry(Store store, JsonObject in, String id) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id != null ? id : "entry-" + store.newId());
        for (String day : new String[] {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
            e.addProperty(day, in.has(day) && in.get(day).getAsBoolean());
        }
        JsonObject range = in.has("range") && in.get("range").isJsonObject() ? in.getAsJsonObject("range") : obj("start", "00:00:00", "endExclusive", "00:00:00");
        e.add("range", obj("start", LegacyApi.str(range, "start", "00:00:00"), "endExclusive", LegacyApi.str(range, "endExclusive", "00:00:00")));
        return e;
    }

    private static Reply playlist(Store store, String cameraId, boolean live) {
        boolean known = false;
        for (User u : store.users.values()) known |= u.cameras.containsKey(cameraId);
        if (!known) return Reply.status(404);
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < 3; i++) m3u8.append("#EXTINF:2.0,\n/segments/").append(cameraId).append('/').append(i).append(".ts\n");
        if (!live) m3u8.append("#EXT-X-ENDLIST\n");
        return Reply.text(200, "application/vnd.apple.mpegurl", m3u8.toString());
    }

    /** A few MPEG-TS null packets: enough bytes for a player to fetch, nothing to decode. */
    private static byte[] tsSegment() {
        byte[] ts = new byte[188 * 4];
        for (int p = 0; p < 4; p++) {
            ts[p * 188] = 0x47;
            ts[p * 188 + 1] = 0x1F;
            ts[p * 188 + 2] = (byte) 0xFF;
            ts[p * 188 + 3] = 0x10;
        }
        return ts;
    }

    /** A JPEG for a camera (its colour from the id) at a time (a band whose place follows the time). */
    /** The bounding boxes of a snapshot/carousel body: a JSON array, or none when the body is empty. */
    private static JsonArray boxes(Request r) {
        JsonElement body = r.json();
        return body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
    }

    static Reply jpeg(Camera c, String time, int width, int height) throws Exception {
        return jpeg(c, time, width, height, new JsonArray());
    }

    /** Boxes are {left, top, width, height} fractions of the image, outlined in their "colour". */
    static Reply jpeg(Camera c, String time, int width, int height, JsonArray boxes) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int hue = Math.abs(c.id().hashCode());
        g.setColor(new Color(Color.HSBtoRGB((hue % 360) / 360f, 0.45f, 0.55f)));
        g.fillRect(0, 0, width, height);
        long t = time == null ? System.currentTimeMillis() / 1000 : Store.parseIso(time);
        g.setColor(Color.WHITE);
        g.fillRect((int) (t % Math.max(1, width - width / 8)), height / 3, width / 8, height / 3);
        for (JsonElement e : boxes) {
            JsonObject box = e.getAsJsonObject();
            g.setColor(Color.decode(LegacyApi.str(box, "colour", "#FF2323")));
            g.setStroke(new java.awt.BasicStroke(box.has("thickness") ? box.get("thickness").getAsInt() : 2));
            g.drawRect((int) (box.get("left").getAsDouble() * width), (int) (box.get("top").getAsDouble() * height),
                    (int) (box.get("width").getAsDouble() * width), (int) (box.get("height").getAsDouble() * height));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return new Reply(200, "image/jpeg", out.toByteArray());
    }
}
