/*
 * Stand-in for the cloud service's data: the in-memory state behind StandInServer (accounts, sign-in sessions,
 * cameras and their settings, groups, schedules, NAS devices, notification e-mails, filters, events), seeded
 * with one account. Handlers read and change it under the Store's lock.
 */
package com.fenvotor.android.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class Store {

    /** The seeded account. */
    public static final String USERNAME = "demo";
    public static final String PASSWORD = "Fenvotor-Demo-2024";
    public static final String EMAIL = "demo@fenvotor.example";

    /** The app version the code sends at sign-in (LoginTask). */
    public static final String APP_VERSION = "3.12.0.15";

    public static final class User {
        public String id;
        public String uuid;
        public String username;
        public String password;
        public String name;
        public String email;
        public String timezone = "America/New_York";
        public String systemStatus = "ENABLED";
        public String storageBuffer = "CAPPED";
        public String emailOptIn = "0";
        public String type = "owner";
        public String planId = "RET_7";
        public String mediaRetention = "RETENTION_7DAY";
        public int cameraLimit = 10;
        /** When set, sign-in asks for a code first (MFA); the code "sent" is in mfaCode. */
        public boolean mfaEnabled;
        public String mfaCode;
        /** The code a password-reset e-mail would carry (step 1), and the activation step 2 hands out. */
        public String resetToken;
        public String activation;
        /** Set when a username reminder would have been e-mailed. */
        public int usernameReminders;
        /** Add-on allowances: none unless a test's own call provisions them (nothing here is paid for). */
        public int aiAvailable;
        public int uhdAvailable;
        public final Map<String, Camera> cameras = new LinkedHashMap<>();
        public final List<JsonObject> groups = new ArrayList<>();
        public final List<JsonObject> nas = new ArrayList<>();
        public final List<JsonObject> emails = new ArrayList<>();
        public final List<JsonObject> schedules = new ArrayList<>();
        public final List<JsonObject> filters = new ArrayList<>();
        public final List<JsonObject> events = new ArrayList<>();
        public final List<JsonObject> legacyLabels = new ArrayList<>();
    }

    /** One camera: its REST object plus the per-camera resources the app reads and writes. */
    public static final class Camera {
        public JsonObject json;
        public JsonObject capabilities;
        public JsonObject image;
        public JsonObject connection;
        public JsonArray analytics = new JsonArray();
        public final Map<String, JsonObject> recording = new LinkedHashMap<>();
        public JsonObject notificationsV2 = new JsonObject();
        public JsonObject notificationsV3;
        public String eventScheduleId;
        public String notificationScheduleId;
        public JsonArray addons = new JsonArray();
        public final List<JsonObject> exports = new ArrayList<>();
        public final List<JsonObject> jobs = new ArrayList<>();
        public JsonObject wireless;
        public JsonObject edgeStorage;
        public JsonObject arSettings = new JsonObject();
        public String lastPtz;
        public boolean started;

        public String id() {
            return json.get("id").getAsString();
        }
    }

    public static final class Session {
        public final String token;
        public final User user;
        public String deviceId;
        public String notifyToken;
        public String appVersion;

        Session(String token, User user) {
            this.token = token;
            this.user = user;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    /** Cloud Connect / Helix devices the cloud reaches by serial number: serial -> {username, password} (pretest). */
    public final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Sign-ins from app versions below this get 426 (forced upgrade); null means none is too old. */
    public String minAppVersion;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100;

    Store() {
        seed();
    }

    public synchronized User user(String username) {
        return users.get(username);
    }

    synchronized User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    synchronized User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id) || u.uuid.equals(id)) return u;
        return null;
    }

    synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized Session signIn(User user, String appVersion, String deviceId, String notifyToken) {
        Session session = new Session(newToken(), user);
        session.appVersion = appVersion;
        session.deviceId = deviceId;
        session.notifyToken = notifyToken;
        sessions.put(session.token, session);
        return session;
    }

    boolean upgradeRequired(Session session) {
        return minAppVersion != null && compareVersions(session.appVersion == null ? APP_VERSION : session.appVersion, minAppVersion) < 0;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /**
     * Password strength 0..4 as the app's meter shows it: length and character classes count, a password
     * containing one of the user's own inputs (name, username, e-mail) scores 0.
     */
    static int passwordScore(String password, List<String> userInputs) {
        if (password == null || password.length() < 6) return 0;
        for (String input : userInputs) {
            if (input != null && input.length() >= 3 && password.toLowerCase(Locale.ROOT).contains(input.toLowerCase(Locale.ROOT))) return 0;
        }
        int classes = 0;
        if (password.matches(".*[a-z].*")) classes++;
        if (password.matches(".*[A-Z].*")) classes++;
        if (password.matches(".*[0-9].*")) classes++;
        if (password.matches(".*[^A-Za-z0-9].*")) classes++;
        int score = classes - 1 + (password.length() >= 12 ? 1 : 0);
        return Math.max(0, Math.min(4, score));
    }

    static final int MIN_PASSWORD_SCORE = 2;

    static String scoreMessage(int score) {
        switch (score) {
            case 0: return "Too weak: use a longer password that is not your name or e-mail";
            case 1: return "Weak: add digits, capitals or symbols";
            case 2: return "Fair";
            case 3: return "Strong";
            default: return "Very strong";
        }
    }

    static String iso(long epochSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(epochSeconds * 1000));
    }

    static long parseIso(String iso) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(iso.replace("Z", "").replaceFirst("\\.\\d+$", "")).getTime() / 1000;
        } catch (Exception e) {
            return Long.parseLong(iso);
        }
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], element(keyValues[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(element(v));
        return a;
    }

    static JsonElement element(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new com.google.gson.JsonPrimitive((String) v);
        if (v instanceof Number) return new com.google.gson.JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new com.google.gson.JsonPrimitive((Boolean) v);
        return JsonParser.parseString(v.toString());
    }

    // ---------------------------------------------------------------------------------------------------------
    // The seeded account: one owner with three cameras of different kinds (a legacy XML-configured AXIS camera,
    // a Samsung CamC-SDK camera and a Cloud Connect camera), a group, a schedule, a NAS and a few events.

    private void seed() {
        User u = new User();
        u.id = "10001";
        u.uuid = "6b0f4c52-7d1e-4f0a-9a4e-3c2d1b0a9f10";
        u.username = USERNAME;
        u.password = PASSWORD;
        u.name = "Dana Demo";
        u.email = EMAIL;
        users.put(u.username, u);

        u.groups.add(obj("id", 1, "name", "Front of house"));
        u.emails.add(obj("id", "1", "address", EMAIL));
        u.nas.add(obj("host", "192.168.1.225", "id", "nas-1", "name", "Office NAS", "share", "recordings", "username", "nasuser"));
        u.schedules.add(obj("id", "sched-1", "name", "Business hours", "cameraIds", arr("c0ffee0002"),
                "entries", arr(obj("id", "entry-1", "sunday", false, "monday", true, "tuesday", true, "wednesday", true,
                        "thursday", true, "friday", true, "saturday", false,
                        "range", obj("start", "08:00:00", "endExclusive", "18:00:00")))));

        addCamera(u, camera("c0ffee0001", "Lobby", "axis", "direct", "AXIS", "Q6075-E", arr(1), arr("hls")));
        addCamera(u, camera("c0ffee0002", "Back door", "samsung", "camcsdk", "SAMSUNG", "XNV-6011", arr(), arr("hls", "rtsp")));
        addCamera(u, camera("c0ffee0003", "Garage", "cloudconnect", "camcconnect", "CLOUDCONNECT", "CC-4MP", arr(1), arr("hls")));
        for (Camera c : u.cameras.values()) seedConnection(c);
        u.cameras.get("c0ffee0002").eventScheduleId = "sched-1";
        // A Cloud Connect camera on the network, not added to any account yet.
        devices.put("CCPORCH0042", obj("username", "admin", "password", "Porch-Pass-1"));
        u.cameras.get("c0ffee0001").json.addProperty("ptz_supported", "1");
        // The AXIS camera records to an SD card or a NAS too (edge storage capabilities as its settings carry them).
        u.cameras.get("c0ffee0001").json.addProperty("sd", "1");
        u.cameras.get("c0ffee0001").json.addProperty("nas", "1");
        u.cameras.get("c0ffee0001").json.addProperty("supported_init_actions", "{\"sd\":[\"mount\",\"unmount\",\"format\"],\"nas\":[\"test\",\"mount\",\"unmount\"]}");
        // The AXIS and Samsung cameras run motion and tampering analytics on the camera (analytics XML of their type).
        for (String id : new String[] {"c0ffee0001", "c0ffee0002"}) {
            u.cameras.get(id).json.addProperty("motion_analytic", "1");
            u.cameras.get(id).json.addProperty("tampering_analytic", "1");
            u.cameras.get(id).json.addProperty("analytics_motion_zone_count", "1");
        }

        long now = System.currentTimeMillis() / 1000;
        seedEvent(u, "c0ffee0001", now - 3600, 20, "motion", null);
        seedEvent(u, "c0ffee0002", now - 1800, 15, "motion", null);
        seedEvent(u, "c0ffee0003", now - 600, 10, "motion", obj("person", obj("classifications", arr(obj("name", "person",
                "instances", arr(obj("confidence", 0.91, "boundingBox", obj("left", 0.3, "top", 0.2, "width", 0.2, "height", 0.5))))))));
    }

    /** A seeded camera was added with the factory user name, a MAC and serial of its own; the cloud reaches it by that serial. */
    private void seedConnection(Camera c) {
        String id = c.id(), mac = "00:1A:2B:" + id.substring(id.length() - 2) + ":00:01", serial = "SN" + id.toUpperCase(Locale.ROOT);
        c.json.addProperty("camera_mac", mac);
        c.json.addProperty("camera_username", "admin");
        c.connection = obj("token", "camtok-" + id, "username", "admin", "macAddress", mac, "serialNumber", serial,
                "type", c.json.get("connectionType").getAsString(), "password", "Cam-" + id);
        devices.put(serial, obj("username", "admin", "password", "Cam-" + id));
    }

    public void seedEvent(User u, String cameraId, long start, int seconds, String type, JsonObject cloudAi) {
        Camera c = u.cameras.get(cameraId);
        u.events.add(obj("id", "evt-" + newId(), "camera", obj("id", cameraId, "name", c.json.get("name").getAsString()),
                "start", iso(start), "end", iso(start + seconds), "recordMode", "triggered",
                "types", obj(type, obj("count", 1)), "cloudAi", cloudAi == null ? new JsonObject() : cloudAi));
    }

    Camera camera(String id, String name, String protocol, String connectionType, String manufacturer, String model,
                  JsonArray groupIds, JsonArray streamTypes) {
        Camera c = new Camera();
        c.json = obj("id", id, "name", name, "timezone", "America/New_York", "protocol", protocol,
                "connectionType", connectionType, "groupIds", groupIds, "streamTypes", streamTypes,
                "cloudRecordEnabled", true,
                "camera_manufacturer", manufacturer, "camera_model", model,
                "record_mode", "TRIGGERED", "camera_quality", "HIGH",
                "ptz_supported", "0", "zoom_supported", "0", "md_area_zones", "4",
                "test_supported", "1", "reconfig_supported", "1", "wifi_supported", "1", "wifi_qr_supported", "0",
                "camera_requires_credential_update", "0", "live_hostname", "vod.media-platform.example");
        c.capabilities = obj("autoSetup", false,
                "image", obj("fisheye", false, "appearances", arr("color", "blackAndWhite"),
                        "infraredModes", arr("auto", "on", "off"), "onScreenDisplay", true),
                "recording", obj("captureFormats", arr("VIDEO"), "cloud", obj("recordModes", arr("continuous", "triggered"))),
                "analytics", arr(obj("type", "motion", "overlay", true, "area", obj("maxAreas", 4, "sensitivity", true),
                        "sensitivityOptions", obj("type", "range"))),
                "qualities", arr(
                        quality("high", "1080p", true, 1920, 1080, 2048),
                        quality("low", "720p", false, 1280, 720, 1024),
                        quality("low", "480p", false, 640, 480, 512),
                        quality("low", "360p", false, 640, 360, 384),
                        quality("low", "240p", false, 320, 240, 256)));
        c.image = obj("appearance", "color", "brightness", 50, "contrast", 50, "infrared", "auto", "onScreenDisplay", true,
                "position", "wall", "saturation", 50, "sharpness", 50);
        // The camera's MAC, serial and credentials are the ones it is added with (seeded: seedConnection).
        c.connection = obj("token", "camtok-" + id, "type", connectionType);
        // Motion detection on the whole picture (0..9999 both ways), as a camera is set up when added.
        c.analytics.add(obj("type", "motion", "enabled", true, "overlay", false, "sensitivity", 50, "threshold", 5, "filters", new JsonObject(),
                "areas", arr(obj("enabled", true, "vertices", arr(obj("x", 0, "y", 0), obj("x", 9999, "y", 0), obj("x", 9999, "y", 9999), obj("x", 0, "y", 9999))))));
        c.recording.put("cloud", obj("recordMode", "triggered", "recordEnabled", true, "events", arr("motion"),
                "quality", obj("bitrate", 2048, "framerate", 15, "resolution", obj("width", 1920, "height", 1080), "smartCodec", 0)));
        c.recording.put("sd", obj("recordMode", "continuous", "recordEnabled", false, "events", arr()));
        c.recording.put("nas", obj("recordMode", "continuous", "recordEnabled", false, "events", arr(), "nasId", null));
        c.notificationsV3 = obj("healthCheck", true, "scheduleId", null,
                "eventFilter", obj("events", arr("motion"), "objects", arr(), "types", arr(), "actions", arr(), "attributes", new JsonObject(), "lpr", arr()));
        c.wireless = obj("ssid", "Office-WiFi", "encryptType", "WPA2-PSK-AES");
        long gb = 1024L * 1024 * 1024;
        c.edgeStorage = obj("sd", obj("diskType", "SD_CARD", "connected", true, "mounted", true, "formatting", false, "configured", true,
                        "needsFormatting", false, "capacityBytes", 32 * gb, "freeBytes", 28 * gb, "usedBytes", 4 * gb),
                "nas", obj("diskType", "NAS", "connected", true, "mounted", false, "formatting", false, "configured", false,
                        "needsFormatting", false, "capacityBytes", 2048 * gb, "freeBytes", 1900 * gb, "usedBytes", 148 * gb,
                        "storage_hash", null));
        return c;
    }

    private static JsonObject quality(String band, String label, boolean isDefault, int w, int h, int bitrate) {
        return obj("band", band, "label", label, "default", isDefault, "resolution", obj("width", w, "height", h),
                "bitrates", obj("default", bitrate, "min", 256, "max", 4096, "type", "range"),
                "framerates", obj("default", 15, "min", 1, "max", 30, "type", "range"),
                "smartCodec", obj("default", 0, "min", 0, "max", 1, "type", "range"));
    }

    void addCamera(User u, Camera c) {
        u.cameras.put(c.id(), c);
    }
}
