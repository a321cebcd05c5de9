/*
 * Stand-in for the app's cloud service (the hosts api.media-platform.example, sapi.media-platform.example,
 * api.staging-platform.example, vod.media-platform.example, app.service.example, api.service.example): a small
 * HTTPS server (plus a plain-HTTP listener) on 127.0.0.1 that signs users in and answers the REST calls
 * (retrofit/ApiService.kt, retrofit/Api.java) and the legacy calls (the R.string.api_url_* templates) from an
 * in-memory Store. stubs/server/hosts maps the hosts to this machine; stubs/server/standin.p12 holds its
 * self-signed certificate (both set in pom.xml's robolectric.argLine).
 */
package com.fenvotor.android.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** How a route checks the caller. */
    enum Auth {
        /** No token needed (sign-in, registration, password reset, static XML). */
        NONE,
        /** Legacy calls: "Authorization: <token>" as CCDataTask sends it (or ?auth_token= as LoginUpdateTask). */
        TOKEN,
        /** REST calls: "Authorization: Bearer <token>". */
        BEARER
    }

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One incoming call, as the handlers see it. */
    static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, String> query;
        final Map<String, String> params = new LinkedHashMap<>();
        final byte[] body;
        private final HttpExchange exchange;
        Store.Session session;

        Request(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            this.path = exchange.getRequestURI().getPath();
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = body;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return params.get(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON (JsonNull when empty). */
        JsonElement json() {
            String text = text().trim();
            return text.isEmpty() ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(text);
        }

        Store.User user() {
            return session.user;
        }
    }

    /** The answer to one call. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonElement json) {
            return json(200, json);
        }

        static Reply status(int status) {
            return new Reply(status, "application/json; charset=utf-8", new byte[0]);
        }

        static Reply ok() {
            return status(200);
        }

        static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Auth auth;
        final Handler handler;

        Route(String method, String template, Auth auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex + "/?");
        }
    }

    public static final String KEYSTORE_PASSWORD = "standin";

    private final Store store = new Store();
    private final LanCameras lan = new LanCameras();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private HttpsServer httpsServer;
    private HttpServer httpServer;
    private ExecutorService executor;

    public StandInServer() {
        LegacyApi.register(this);
        LegacyCameraApi.register(this);
        RestApi.register(this);
        lan.register(this);
    }

    public Store store() {
        return store;
    }

    /** The stand-in cameras on the phone's local network (LanCameras). */
    public LanCameras lan() {
        return lan;
    }

    /** "METHOD /path" of every call received, in order (for tests that check what the app sent). */
    public synchronized List<String> calls() {
        return new ArrayList<>(log);
    }

    void route(String method, String template, Auth auth, Handler handler) {
        routes.add(new Route(method, template, auth, handler));
    }

    /** stubs/server of the project: next to the hosts file named by jdk.net.hosts.file, else from the working dir. */
    public static File dir() {
        String hosts = System.getProperty("jdk.net.hosts.file");
        File dir = hosts != null ? new File(hosts).getAbsoluteFile().getParentFile() : new File("stubs/server");
        return dir;
    }

    /**
     * Binds 127.0.0.1:443 (HTTPS) and 127.0.0.1:80 (HTTP), the default ports of the app's fixed URLs; the
     * system properties standin.https.port / standin.http.port change them for a run without root.
     */
    public synchronized StandInServer start() throws Exception {
        InetAddress loopback = InetAddress.getByAddress("localhost", new byte[] {127, 0, 0, 1});
        int httpsPort = Integer.getInteger("standin.https.port", 443);
        int httpPort = Integer.getInteger("standin.http.port", 80);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir(), "standin.p12"))) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        // The first TLS provider serves: under Robolectric that is Conscrypt, which also fails the JDK's own
        // TLS engine once installed ahead of it (SunJSSE's EC set-up then meets Conscrypt's EC parameters).
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        // Another run on this machine (a test in a parallel build) may hold the ports: wait for them.
        long deadline = System.currentTimeMillis() + 1000L * Integer.getInteger("standin.bind.wait.seconds", 120);
        while (true) {
            try {
                httpsServer = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
                httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
                break;
            } catch (java.net.BindException e) {
                // An unstarted server's socket is only closed by its dispatcher: start it to stop it.
                if (httpsServer != null) httpsServer.start();
                if (httpsServer != null) httpsServer.stop(0);
                httpsServer = null;
                if (System.currentTimeMillis() > deadline) throw e;
                Thread.sleep(250);
            }
        }
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        httpsServer.createContext("/", this::serve);
        httpsServer.setExecutor(executor);
        httpServer.createContext("/", this::serve);
        httpServer.setExecutor(executor);
        httpsServer.start();
        httpServer.start();
        lan.start();
        return this;
    }

    public synchronized void stop() {
        lan.stop();
        if (httpsServer != null) httpsServer.stop(0);
        if (httpServer != null) httpServer.stop(0);
        if (executor != null) executor.shutdownNow();
        httpsServer = null;
        httpServer = null;
        executor = null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            synchronized (this) {
                log.add(request.method + " " + request.path);
            }
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        if (reply.contentType != null) exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        boolean noBody = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(Request request) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(request.method)) continue;
            request.params.clear();
            for (int i = 0; i < route.names.size(); i++) {
                request.params.put(route.names.get(i), m.group(i + 1));
            }
            synchronized (store) {
                if (route.auth != Auth.NONE) {
                    request.session = store.session(token(request, route.auth));
                    if (request.session == null) return Reply.status(401);
                    if (store.upgradeRequired(request.session)) return Reply.status(426);
                }
                try {
                    return route.handler.handle(request);
                } catch (RuntimeException e) {
                    // A body or parameter the handler cannot use (missing field, not JSON, not a number).
                    return Reply.text(400, "text/plain", "bad request: " + e);
                }
            }
        }
        return Reply.status(pathKnown ? 405 : 404);
    }

    private static String token(Request request, Auth auth) {
        String header = request.header("Authorization");
        if (auth == Auth.BEARER) {
            return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : null;
        }
        return header != null ? header : request.query.get("auth_token");
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) return map;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
