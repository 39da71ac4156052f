// Stand-in for the app's backend (www.edu-api.example, www.tvstore.example): an HTTP server on 127.0.0.1:80 that
// the JVM reaches through -Djdk.net.hosts.file=stubs/hosts. It answers the paths the app calls from backend-data.json.
package com.mj.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    /** What a route answers: a String is sent as it is, anything else as JSON; null is a 404. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One account per device; starts unpaid. */
    public static class Account {
        public String deviceId;
        public String uCode;
        public String channelType;
        public String apkType;
        public String pEndTime = "";
    }

    public class Request {
        public final Matcher path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, Matcher path, String body) {
            this.exchange = exchange;
            this.path = path;
            this.query = params(exchange.getRequestURI().getRawQuery());
            this.form = params(body);
        }

        public String group(int i) {
            return path.group(i);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The account of the request's JSESSIONID cookie, or null. */
        public Account account() {
            String cookie = header("Cookie");
            if (cookie == null) return null;
            Matcher m = Pattern.compile("JSESSIONID\\s*=\\s*([^;\\s]+)").matcher(cookie);
            return m.find() ? sessions.get(m.group(1)) : null;
        }

        public void setCookie(String value) {
            exchange.getResponseHeaders().add("Set-Cookie", value);
        }
    }

    public static final Object UNLOGINED = map("unlogined", "no session");
    private static BackendServer instance;

    public final JsonObject data;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final List<Object[]> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private final HttpServer server;

    /** Starts the server once per JVM and returns it. */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) instance = new BackendServer("stubs/com/mj/stub/backend-data.json");
        return instance;
    }

    private BackendServer(String dataFile) throws IOException {
        try (Reader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, JsonObject.class);
        }
        // httpclient folds the empty channel and apk segments of a plain launch ("//") into one "/".
        route("POST", "/ott/auth/([^/]+)/?([^/]*)/?([^/]*)", this::auth);
        route("GET", "/ott/user/u/([^/]*)/([^/]*)", r -> {
            // A product line listed in rawProfiles gets that body as it is.
            JsonObject raw = data.getAsJsonObject("rawProfiles");
            if (raw.has(r.group(1))) return raw.get(r.group(1)).getAsString();
            Account a = r.account();
            return a == null ? UNLOGINED : map("uCode", a.uCode, "pName", a.apkType, "pEndTime", a.pEndTime,
                    "channelType", a.channelType);
        });
        route("GET", "/pic/(\\w+)\\.png", r -> picture(r.group(1)));
        PaymentRoutes.register(this);
        ContentRoutes.register(this);
        HomeRoutes.register(this);
        // Listens where the hosts file points the backend's names (127.0.0.1 in stubs/hosts).
        server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("www.edu-api.example"), 80), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Adds a route; the regex must match the whole path. */
    public void route(String method, String regex, Handler handler) {
        routes.add(new Object[] {method, Pattern.compile(regex), handler});
    }

    /** A test's own call: the account of that uCode pays until the given end time ("yyyy-MM-dd HH:mm:ss"). */
    public void markPaid(String uCode, String pEndTime) {
        for (Account a : accounts.values()) if (a.uCode.equals(uCode)) a.pEndTime = pEndTime;
    }

    public boolean isPaid(Account a) {
        return a != null && !a.pEndTime.isEmpty();
    }

    private Object auth(Request r) {
        Account a = accounts.computeIfAbsent(r.group(1), id -> {
            Account n = new Account();
            n.deviceId = id;
            n.uCode = "MJ" + (100000 + accounts.size());
            return n;
        });
        a.channelType = r.group(2);
        a.apkType = r.group(3);
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, a);
        r.setCookie("JSESSIONID=" + session + "; Path=/");
        return map("uCode", a.uCode);
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object answer = null;
        int status = 404;
        try {
            for (Object[] route : routes) {
                Matcher m = ((Pattern) route[1]).matcher(exchange.getRequestURI().getPath());
                if (route[0].equals(exchange.getRequestMethod()) && m.matches()) {
                    answer = ((Handler) route[2]).handle(new Request(exchange, m, body));
                    if (answer != null) status = 200;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : answer == null ? "" : gson.toJson(answer))
                        .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** A JSON object from alternating keys and values. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) out.put((String) keyValues[i], keyValues[i + 1]);
        return out;
    }
}
