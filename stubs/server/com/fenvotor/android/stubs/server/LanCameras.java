/*
 * Stand-in for the cameras on the phone's local network (the devices the add-camera, Ethernet-help, LAN-scan and
 * Upgrade-Center screens talk to directly): one Hanwha (Samsung) camera answering the Hanwha UDP discovery packet
 * (HTUDPDataPacket on port 7701, answered to port 7711) and its SUNAPI CGI commands (/stw-cgi/...: device and SDK
 * info, firmware and SDK upload, SDK start/stop, flip, WDR, focus, password, time zone, motion area, snapshot), and
 * one Amcrest camera answering ONVIF WS-Discovery (port 3702), ONVIF GetDeviceInformation and its CGI commands
 * (/cgi-bin/magicBox.cgi reboot, userManager.cgi password). Every command needs HTTP digest authentication with the
 * camera's own user and password, as the real cameras do.
 *
 * Everything runs on this machine: the UDP responders bind 127.0.0.1 (the app's discovery addresses are pointed there by
 * the fenvotor.udp.* / fenvotor.onvif.* settings in surefire's argLine) and the CGI paths are served by StandInServer's
 * plain-HTTP listener on 127.0.0.1 (the cameras' address is 127.0.0.1). A camera that is online is connected to the
 * stand-in cloud (LegacyCameraApi asks isOnline when a camera's connection is checked); rebooting an Amcrest camera
 * brings it online.
 */
package com.fenvotor.android.stubs.server;

import static com.fenvotor.android.stubs.server.StandInServer.Auth.NONE;

import com.fenvotor.android.stubs.server.StandInServer.Reply;
import com.fenvotor.android.stubs.server.StandInServer.Request;

import java.io.ByteArrayOutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LanCameras {

    /** One camera on the LAN. Tests change its fields (firmware, password, online, ...) through server().lan(). */
    public static final class Device {
        public final String kind;
        public final String realm;
        public String model;
        public String serialNumber;
        public String mac;
        public String username = "admin";
        public String password;
        public String firmwareVersion;
        /** Installed CamC SDK app version, null when none is installed. */
        public String sdkVersion;
        public boolean sdkRunning;
        public boolean horizontalFlip;
        public boolean verticalFlip;
        public boolean wdr;
        public boolean dstEnabled;
        public String timeZoneIndex = "6";
        public String motionArea;
        /** Connected to the cloud (the stand-in cloud's "connected" check passes). */
        public boolean online = true;
        public int reboots;
        /** Names of the files uploaded to the camera (firmware images, SDK apps), in order. */
        public final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
        final List<String> nonces = Collections.synchronizedList(new ArrayList<>());

        Device(String kind, String realm) {
            this.kind = kind;
            this.realm = realm;
        }

        String cleanMac() {
            return mac.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
        }
    }

    private static final String HOST = "127.0.0.1";
    private static final int HT_DISCOVER_PORT = 7701;
    private static final int HT_LISTEN_PORT = 7711;
    private static final int ONVIF_PORT = 3702;
    private static final String SDK_APP_NAME = "Fenvotor";
    private static final String SDK_COOKIE = "SDKUploadSession";
    private static final String[] TIME_ZONES = {"(GMT-10:00) Hawaii", "(GMT-09:00) Alaska", "(GMT-08:00) Pacific Time (US & Canada)",
            "(GMT-07:00) Mountain Time (US & Canada)", "(GMT-06:00) Central Time (US & Canada)", "(GMT-05:00) Eastern Time (US & Canada)",
            "(GMT-04:00) Atlantic Time (Canada)", "(GMT+00:00) London", "(GMT+01:00) Berlin, Paris", "(GMT+02:00) Athens",
            "(GMT+05:30) India", "(GMT+08:00) Singapore", "(GMT+09:00) Tokyo", "(GMT+10:00) Sydney", "(GMT+00:00) UTC"};

    public final Device hanwha = new Device("HANWHA", "iPOLiS");
    public final Device amcrest = new Device("AMCREST", "Login to AMC0123ABCDEF45678");

    private DatagramSocket htSocket;
    private DatagramSocket onvifSocket;
    private final List<Thread> threads = new ArrayList<>();

    LanCameras() {
        // A Hanwha camera not yet added to the account, on a firmware older than the CamC SDK catalogue's latest
        // (stubs/server/xml/camc_sdk/samsung.xml), with its factory password and no SDK app.
        hanwha.model = "XNV-6011";
        hanwha.serialNumber = "ZC7H6V2KA00012";
        hanwha.mac = "00:16:6C:5A:00:12";
        hanwha.password = "4321";
        hanwha.firmwareVersion = "2.10.00";
        // An Amcrest camera: serial as on its QR label (AMC, 3 digits, 12 letters/digits), factory credentials.
        amcrest.model = "IP2M-841";
        amcrest.serialNumber = "AMC0123ABCDEF45678";
        amcrest.mac = "9C:8E:CD:12:34:56";
        amcrest.password = "admin";
        amcrest.firmwareVersion = "V2.800.0000000.19.R";
    }

    /** The LAN camera with this serial number (camera token) or MAC, if any. */
    public Device device(String serialOrMac) {
        if (serialOrMac == null || serialOrMac.isEmpty()) return null;
        String clean = serialOrMac.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
        for (Device d : new Device[] {hanwha, amcrest}) {
            if (d.serialNumber.equalsIgnoreCase(serialOrMac) || d.cleanMac().equals(clean)) return d;
        }
        return null;
    }

    // -------------------------------------------------------------------------------------------------------
    // UDP discovery

    void start() throws Exception {
        htSocket = bind(HT_DISCOVER_PORT);
        onvifSocket = bind(ONVIF_PORT);
        listen(htSocket, "stand-in-lan-hanwha", this::answerHanwhaDiscovery);
        listen(onvifSocket, "stand-in-lan-onvif", this::answerOnvifProbe);
    }

    void stop() {
        if (htSocket != null) htSocket.close();
        if (onvifSocket != null) onvifSocket.close();
        htSocket = null;
        onvifSocket = null;
        for (Thread t : threads) {
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        threads.clear();
    }

    /** Another run on this machine may still hold the port: wait for it, as StandInServer does for its ports. */
    private static DatagramSocket bind(int port) throws Exception {
        long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("standin.bind.wait.seconds", 120);
        while (true) {
            try {
                DatagramSocket socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
                return socket;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(250);
            }
        }
    }

    private interface PacketHandler {
        void handle(DatagramSocket socket, DatagramPacket packet) throws Exception;
    }

    private void listen(DatagramSocket socket, String name, PacketHandler handler) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[16384];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    handler.handle(socket, packet);
                } catch (SocketException closed) {
                    return;
                } catch (Exception ignored) {
                    // a packet the camera does not understand is dropped, as a camera would
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
        threads.add(t);
    }

    /**
     * Hanwha discovery: a scan request (mode 1) is answered, to port 7711 of the sender, with the camera's packet in
     * the layout HTUDPDataPacket reads (ports little-endian, text fields NUL padded).
     */
    private void answerHanwhaDiscovery(DatagramSocket socket, DatagramPacket request) throws Exception {
        byte[] in = request.getData();
        if (request.getLength() < 19 || in[0] != 0x01) return;
        byte[] out = new byte[262];
        int i = 0;
        out[i++] = 0x0B;
        System.arraycopy(in, 1, out, i, 18);
        i += 18;
        i = text(out, i, 18, hanwha.mac);
        i = text(out, i, 16, HOST);
        i = text(out, i, 16, "255.0.0.0");
        i = text(out, i, 16, HOST);
        i = text(out, i, 21, "");
        i = port(out, i, Integer.getInteger("standin.http.port", 80));
        out[i++] = 0;
        i = text(out, i, 11, hanwha.model);
        i = port(out, i, Integer.getInteger("standin.http.port", 80));
        i = port(out, i, 4520);
        i = port(out, i, 4520);
        i = port(out, i, 4521);
        i = port(out, i, 4522);
        i = port(out, i, 4523);
        out[i++] = 0;
        text(out, i, 128, "");
        socket.send(new DatagramPacket(out, out.length, request.getAddress(), HT_LISTEN_PORT));
    }

    private static int text(byte[] out, int at, int width, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, out, at, Math.min(bytes.length, width));
        return at + width;
    }

    private static int port(byte[] out, int at, int value) {
        out[at] = (byte) (value & 0xff);
        out[at + 1] = (byte) ((value >> 8) & 0xff);
        return at + 2;
    }

    /** ONVIF WS-Discovery: a Probe for network video transmitters is answered, to the sender, with a ProbeMatch. */
    private void answerOnvifProbe(DatagramSocket socket, DatagramPacket request) throws Exception {
        String probe = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
        if (!probe.contains("Probe") || !probe.contains("NetworkVideoTransmitter")) return;
        Matcher id = Pattern.compile("MessageID>([^<]+)<").matcher(probe);
        String relatesTo = id.find() ? id.group(1) : "";
        String match = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
                + " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\" xmlns:dn=\"http://www.onvif.org/ver10/network/wsdl\">"
                + "<s:Header><a:MessageID>uuid:" + UUID.randomUUID() + "</a:MessageID><a:RelatesTo>" + relatesTo + "</a:RelatesTo>"
                + "<a:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/ProbeMatches</a:Action></s:Header>"
                + "<s:Body><d:ProbeMatches><d:ProbeMatch><a:EndpointReference><a:Address>urn:uuid:" + amcrest.serialNumber
                + "</a:Address></a:EndpointReference><d:Types>dn:NetworkVideoTransmitter</d:Types>"
                + "<d:XAddrs>http://" + HOST + "/onvif/device_service</d:XAddrs><d:MetadataVersion>1</d:MetadataVersion>"
                + "</d:ProbeMatch></d:ProbeMatches></s:Body></s:Envelope>";
        byte[] out = match.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(out, out.length, request.getAddress(), request.getPort()));
    }

    // -------------------------------------------------------------------------------------------------------
    // HTTP (served by StandInServer's plain-HTTP listener)

    void register(StandInServer s) {
        // ---- Amcrest: ONVIF device service and CGI ----
        s.route("POST", "/onvif/device_service", NONE, r -> {
            if (!r.text().contains("GetDeviceInformation")) return Reply.status(400);
            return Reply.text(200, "application/soap+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\">"
                    + "<s:Body><tds:GetDeviceInformationResponse><tds:Manufacturer>Amcrest</tds:Manufacturer>"
                    + "<tds:Model>" + amcrest.model + "</tds:Model><tds:FirmwareVersion>" + amcrest.firmwareVersion + "</tds:FirmwareVersion>"
                    + "<tds:SerialNumber>" + amcrest.serialNumber + "</tds:SerialNumber><tds:HardwareId>1.00</tds:HardwareId>"
                    + "</tds:GetDeviceInformationResponse></s:Body></s:Envelope>");
        });
        // A reboot takes no time here. The camera answers OK, counts the reboot and is online at
        // once, without leaving the network as a rebooting camera does.
        s.route("GET", "/cgi-bin/magicBox.cgi", NONE, r -> digest(amcrest, r, () -> {
            if (!"reboot".equals(r.query.get("action"))) return Reply.text(400, "text/plain", "Error\r\n");
            // The camera comes back up and connects to the cloud.
            amcrest.reboots++;
            amcrest.online = true;
            return Reply.text(200, "text/plain", "OK\r\n");
        }));
        s.route("GET", "/cgi-bin/userManager.cgi", NONE, r -> digest(amcrest, r, () -> {
            Map<String, String> q = r.query;
            if (!"modifyPassword".equals(q.get("action")) || !amcrest.username.equals(q.get("name"))
                    || !amcrest.password.equals(q.get("pwdOld")) || q.getOrDefault("pwd", "").isEmpty()) {
                return Reply.text(400, "text/plain", "Error\r\n");
            }
            amcrest.password = q.get("pwd");
            return Reply.text(200, "text/plain", "OK\r\n");
        }));

        // ---- Hanwha: SUNAPI ----
        s.route("GET", "/stw-cgi/system.cgi", NONE, r -> digest(hanwha, r, () -> hanwhaSystem(r)));
        s.route("POST", "/stw-cgi/system.cgi", NONE, r -> digest(hanwha, r, () -> hanwhaSystem(r)));
        s.route("GET", "/stw-cgi/opensdk.cgi", NONE, r -> digest(hanwha, r, () -> hanwhaOpenSdk(r)));
        s.route("POST", "/stw-cgi/opensdk.cgi", NONE, r -> digest(hanwha, r, () -> hanwhaOpenSdk(r)));
        s.route("GET", "/stw-cgi/image.cgi", NONE, r -> digest(hanwha, r, () -> hanwhaImage(r)));
        s.route("GET", "/stw-cgi/security.cgi", NONE, r -> digest(hanwha, r, () -> {
            String password = r.query.getOrDefault("Password", "");
            if (!"users".equals(r.query.get("msubmenu")) || !"update".equals(r.query.get("action")) || password.isEmpty()) {
                return ng();
            }
            hanwha.password = password;
            return ok();
        }));
        s.route("GET", "/stw-cgi/eventsources.cgi", NONE, r -> digest(hanwha, r, () -> {
            if (!"videoanalysis".equals(r.query.get("msubmenu")) || !"set".equals(r.query.get("action"))) return ng();
            hanwha.motionArea = r.query.get("ROI.1.Coordinate");
            return ok();
        }));
        s.route("GET", "/stw-cgi/attributes.cgi", NONE, r -> digest(hanwha, r, () -> Reply.text(200, "text/xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><capabilities><cgis>"
                + "<cgi name=\"image\"><submenu name=\"flip\"><action name=\"set\">"
                + "<parameter name=\"HorizontalFlipEnable\" request=\"true\" response=\"true\"/>"
                + "<parameter name=\"VerticalFlipEnable\" request=\"true\" response=\"true\"/></action></submenu>"
                + "<submenu name=\"camera\"><action name=\"set\"><parameter name=\"CompensationMode\" request=\"true\" response=\"true\">"
                + "<dataType><enum><entry value=\"Off\"/><entry value=\"BLC\"/><entry value=\"WDR\"/></enum></dataType></parameter></action></submenu>"
                + "<submenu name=\"focus\"><action name=\"control\"><parameter name=\"Mode\" request=\"true\" response=\"false\">"
                + "<dataType><enum><entry value=\"SimpleFocus\"/><entry value=\"Reset\"/></enum></dataType></parameter></action></submenu>"
                + "</cgi></cgis><attributes><group name=\"Media\"><category name=\"Limit\"><channel number=\"0\">"
                + "<attribute name=\"MaxResolution\" type=\"string\" value=\"1920x1080\"/></channel></category>"
                + "<category name=\"Support\"><channel number=\"0\"><attribute name=\"WiseStream\" type=\"bool\" value=\"True\"/></channel></category>"
                + "</group></attributes></capabilities>")));
        s.route("GET", "/stw-cgi/video.cgi", NONE, r -> digest(hanwha, r, () -> {
            if (!"snapshot".equals(r.query.get("msubmenu"))) return ng();
            return new Reply(200, "image/jpeg", snapshot());
        }));
    }

    private Reply hanwhaSystem(Request r) {
        String submenu = r.query.getOrDefault("msubmenu", "");
        String action = r.query.getOrDefault("action", "");
        switch (submenu) {
            case "deviceinfo":
                return keyValues("Model", hanwha.model, "SerialNumber", hanwha.serialNumber,
                        "FirmwareVersion", hanwha.firmwareVersion, "ConnectedMACAddress", hanwha.mac,
                        "DeviceType", "NWC", "Language", "English");
            case "date":
                if (!"set".equals(action)) return keyValues("TimeZoneIndex", hanwha.timeZoneIndex, "DSTEnable", hanwha.dstEnabled ? "True" : "False");
                hanwha.dstEnabled = "True".equals(r.query.get("DSTEnable"));
                hanwha.timeZoneIndex = r.query.getOrDefault("TimeZoneIndex", hanwha.timeZoneIndex);
                return ok();
            case "timezonelist": {
                // "index: name" lines, one per time zone the camera knows.
                StringBuilder list = new StringBuilder();
                for (int i = 0; i < TIME_ZONES.length; i++) list.append(i + 1).append(": ").append(TIME_ZONES[i]).append("\r\n");
                return Reply.text(200, "text/plain", list.toString());
            }
            case "firmwareupdate":
                return firmwareUpload(r);
            default:
                return ng();
        }
    }

    /**
     * Firmware update: the image arrives in the multipart body; the camera streams its progress back as a
     * multipart/x-mixed-replace response of key=value parts (download acknowledged with progress, download OK, each
     * firmware module installed, end), then runs the new firmware.
     */
    private Reply firmwareUpload(Request r) {
        String fileName = uploadedFileName(r);
        if (fileName == null || r.body.length == 0) return ng();
        hanwha.uploads.add(fileName);
        String boundary = "SUNAPI";
        StringBuilder body = new StringBuilder();
        String[][] parts = {
                {"Status=DownloadAck", "Progress=50%"},
                {"Status=DownloadAck", "Progress=100%"},
                {"Status=DownloadOK"},
                {"Status=Alive"},
                {"Status=OK", "FirmwareModule=Kernel"},
                {"Status=OK", "FirmwareModule=App"},
                {"Status=End"}};
        for (String[] part : parts) {
            body.append("--").append(boundary).append("\r\n");
            for (String line : part) body.append(line).append("\r\n");
        }
        // The last part is followed by one more boundary before the closing one, so a reader that hands over a part
        // when the next boundary starts sees it too.
        body.append("--").append(boundary).append("\r\n").append("--").append(boundary).append("--\r\n");
        // A real camera takes its new version from the image itself. Here any non-empty body is
        // accepted and the version is read from the file name. For example, "XNV-6011_2.20.00.img"
        // sets "2.20.00", and a name with no "_digits.digits." part keeps the old version.
        Matcher version = Pattern.compile("_(\\d+(\\.\\d+)+)\\.").matcher(fileName);
        if (version.find()) hanwha.firmwareVersion = version.group(1);
        return Reply.text(200, "multipart/x-mixed-replace; boundary=" + boundary, body.toString());
    }

    private Reply hanwhaOpenSdk(Request r) {
        String submenu = r.query.getOrDefault("msubmenu", "");
        String action = r.query.getOrDefault("action", "");
        if ("apps".equals(submenu)) {
            switch (action) {
                case "view":
                    if (hanwha.sdkVersion == null) return Reply.text(200, "text/plain", "\r\n");
                    return keyValues(SDK_APP_NAME + ".Version", hanwha.sdkVersion,
                            SDK_APP_NAME + ".Status", hanwha.sdkRunning ? "Running" : "Stopped");
                case "start":
                    if (hanwha.sdkVersion == null) return ng();
                    hanwha.sdkRunning = true;
                    return Reply.text(200, "text/plain", "OK");
                case "stop":
                    hanwha.sdkRunning = false;
                    return Reply.text(200, "text/plain", "OK");
                case "set":
                    return Reply.text(200, "text/plain", "OK");
                default:
                    return ng();
            }
        }
        if ("install".equals(submenu)) {
            String fileName = uploadedFileName(r);
            if (fileName != null && r.body.length > 0) {
                // The app file: kept for the install request that follows with the session cookie.
                hanwha.uploads.add(fileName);
                return Reply.text(200, "text/plain", "OK").header("Set-Cookie", SDK_COOKIE + "=" + UUID.randomUUID());
            }
            String cookie = r.header("Cookie");
            if (cookie == null || !cookie.contains(SDK_COOKIE)) return ng();
            // The installed app version comes from the name of the last entry in uploads, which
            // may also be a firmware file. For example, "Fenvotor_1.4.cap" gives "1.4", and "1.0"
            // is used when nothing matches; a real camera reads the version from the app package.
            Matcher version = Pattern.compile("_(\\d+(\\.\\d+)+)").matcher(hanwha.uploads.isEmpty() ? "" : hanwha.uploads.get(hanwha.uploads.size() - 1));
            hanwha.sdkVersion = version.find() ? version.group(1) : "1.0";
            hanwha.sdkRunning = false;
            return Reply.text(200, "text/plain", "OK");
        }
        return ng();
    }

    private Reply hanwhaImage(Request r) {
        String submenu = r.query.getOrDefault("msubmenu", "");
        boolean set = "set".equals(r.query.get("action")) || "control".equals(r.query.get("action"));
        switch (submenu) {
            case "flip":
                if (set) {
                    if (r.query.containsKey("HorizontalFlipEnable")) hanwha.horizontalFlip = "True".equals(r.query.get("HorizontalFlipEnable"));
                    if (r.query.containsKey("VerticalFlipEnable")) hanwha.verticalFlip = "True".equals(r.query.get("VerticalFlipEnable"));
                    return ok();
                }
                return keyValues("Channel.0.HorizontalFlipEnable", hanwha.horizontalFlip ? "True" : "False",
                        "Channel.0.VerticalFlipEnable", hanwha.verticalFlip ? "True" : "False");
            case "camera":
                if (set) {
                    hanwha.wdr = "WDR".equals(r.query.get("CompensationMode"));
                    return ok();
                }
                return keyValues("Channel.0.CompensationMode", hanwha.wdr ? "WDR" : "Off");
            case "focus":
                return set && "SimpleFocus".equals(r.query.get("Mode")) ? ok() : ng();
            default:
                return ng();
        }
    }

    /** The file name of the multipart body's file part (filename="..."), or of the upload named in the query. */
    private static String uploadedFileName(Request r) {
        String head = new String(r.body, 0, Math.min(r.body.length, 2048), StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("filename=\"([^\"]+)\"").matcher(head);
        if (m.find()) return m.group(1);
        return r.query.get("AppName");
    }

    // -------------------------------------------------------------------------------------------------------
    // HTTP digest authentication (RFC 2617, MD5, qop=auth), as the cameras ask for it

    private interface Action {
        Reply run() throws Exception;
    }

    private static Reply digest(Device d, Request r, Action action) throws Exception {
        String header = r.header("Authorization");
        if (header != null && header.startsWith("Digest ") && digestValid(d, r.method, header.substring(7))) {
            return action.run();
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        d.nonces.add(nonce);
        return Reply.text(401, "text/plain", "Unauthorized").header("WWW-Authenticate",
                "Digest realm=\"" + d.realm + "\", nonce=\"" + nonce + "\", qop=\"auth\", algorithm=MD5, opaque=\"" + d.kind.toLowerCase(Locale.ROOT) + "\"");
    }

    private static boolean digestValid(Device d, String method, String params) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(params);
        while (m.find()) p.put(m.group(1).toLowerCase(Locale.ROOT), m.group(2) != null ? m.group(2) : m.group(3));
        if (!d.username.equals(p.get("username")) || !d.realm.equals(p.get("realm")) || !d.nonces.contains(p.get("nonce"))) {
            return false;
        }
        String ha1 = md5(d.username + ":" + d.realm + ":" + d.password);
        String ha2 = md5(method + ":" + p.get("uri"));
        String expected = p.containsKey("qop")
                ? md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2)
                : md5(ha1 + ":" + p.get("nonce") + ":" + ha2);
        return expected.equalsIgnoreCase(p.get("response"));
    }

    private static String md5(String text) throws Exception {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    // -------------------------------------------------------------------------------------------------------

    /** SUNAPI text answers: key=value lines ending in CRLF. */
    private static Reply keyValues(String... pairs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) out.append(pairs[i]).append('=').append(pairs[i + 1]).append("\r\n");
        return Reply.text(200, "text/plain", out.toString());
    }

    private static Reply ok() {
        return Reply.text(200, "text/plain", "OK");
    }

    private static Reply ng() {
        return Reply.text(400, "text/plain", "NG\r\nError Code: 608\r\n");
    }

    /** A small grey JPEG, the camera's snapshot. */
    private static byte[] snapshot() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // A real camera returns its live picture; this is always the same 64x36 image. Green rises
        // from 0x80 at x=0 to 0xBF at x=63 while red and blue stay 0x80, so it shades from grey to
        // green rather than being flat grey.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 36; y++) image.setRGB(x, y, 0x808080 + (x << 8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
