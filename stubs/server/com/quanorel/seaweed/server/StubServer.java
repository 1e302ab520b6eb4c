package com.quanorel.seaweed.server;

import com.quanorel.seaweed.common.config.data.kv.SWAppPublicPreference;
import com.quanorel.seaweed.common.preference.PreferenceManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's server, which can't be had: a JDK HttpServer on 127.0.0.1 (an ephemeral
 * port) speaking the app's protocol. A request is a form or multipart POST with "sec_level", "data"
 * (the params as JSON, AES-encrypted with the session key for levels 1 and 2: Base64 for 1, hex for
 * 2) and "uid"/"ticket"/"appid" in clear. The reply is {code, message, sec_level, data}, data
 * encrypted at the request's level. A session is issued at login (a 48-character ticket: the first
 * 16 characters are the AES key, the rest is what the app sends back); a request with an unknown
 * ticket to an endpoint that needs a session, or with encrypted data and no session, gets 16000.
 * State lives in memory, per user. Files uploaded in a multipart request are kept and served back
 * by GET at {@link #fileUrl(String)}.
 *
 * How an area adds its endpoints:
 * 1. Write StubServer's neighbour {@code <Area>Endpoints.java} with
 *    {@code static void register(StubServer server)} that calls
 *    {@code server.on("/bank/banklist", call -> ...)} (needs a session) or
 *    {@code server.onOpen(path, call -> ...)} (no session needed) once per endpoint. The path is
 *    the request class's ApiRequest path with a leading '/'.
 * 2. Add the line {@code <Area>Endpoints.register(this);} in the constructor below.
 * A handler reads {@code call.params} (the decrypted data: the request's params and the device
 * fields), {@code call.user} (uid, mobile and {@code data}, the user's own state), {@code call.files}
 * and {@link #state} (state shared by all users), and returns the reply's data (a JSONObject,
 * JSONArray, String, or null for an empty object), or throws {@code new Failure(code, message)}.
 * Each answer is computed from what the app sent and the rules the area holds, never canned.
 *
 * In a test: {@code server = StubServer.startForApp()} in @Before (it stores the base-URL settings
 * and applies them), {@code server.stop()} in @After; log in with LoginManager and
 * {@code AccountEndpoints.codeSentTo(server, mobile)}, or directly with
 * {@code User u = server.newSession(server.userOf(mobile));
 * SessionManager.getInstance().saveLogin(mobile, u.uid, u.fullTicket())};
 * {@code StubServer.await(() -> ...)} runs the main looper until the app's events have arrived.
 */
public final class StubServer {

    /** One endpoint: returns the reply's data or throws a Failure. */
    public interface Endpoint {
        Object answer(Call call) throws Exception;
    }

    /** A refused request: the reply's code (not 0) and message, and data sent as a success sends it, or null. */
    public static class Failure extends Exception {
        final int code;
        final Object data;

        public Failure(int code, String message) {
            this(code, message, null);
        }

        public Failure(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** An account known to the server, with its current session. */
    public static final class User {
        public final long uid;
        public final String mobile;
        /** The user's own state, kept by the areas' endpoints. */
        public final Map<String, Object> data = new HashMap<>();
        String key;
        String ticket;

        User(long uid, String mobile) {
            this.uid = uid;
            this.mobile = mobile;
        }

        /** The ticket the app receives at login: the AES key, then the part it sends back. */
        public String fullTicket() {
            return key + ticket;
        }
    }

    /** What the app sent. */
    public static final class Call {
        public final JSONObject params;
        public final User user;
        /** Multipart files by part name. */
        public final Map<String, byte[]> files;

        Call(JSONObject params, User user, Map<String, byte[]> files) {
            this.params = params;
            this.user = user;
            this.files = files;
        }
    }

    private static final SecureRandom random = new SecureRandom();

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, byte[]> stored = new HashMap<>();
    /** State shared by all users (codes sent to a phone number, ...). */
    public final Map<String, Object> state = new HashMap<>();

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        AccountEndpoints.register(this);
        ReportEndpoints.register(this);
        UserEndpoints.register(this);
        HomeEndpoints.register(this);
        ContactEndpoints.register(this);
        IdCardBankEndpoints.register(this);
        LoanEndpoints.register(this);
        DeviceEndpoints.register(this);
    }

    /** Starts a server and points the app at it through the stored base-URL settings. */
    public static StubServer startForApp() throws IOException {
        StubServer server = new StubServer();
        server.start();
        PreferenceManager preferences = PreferenceManager.getInstance();
        preferences.putPublicString(SWAppPublicPreference.BASE_REQUEST_URL, server.url());
        preferences.putPublicString(SWAppPublicPreference.BASE_REPORT_URL, server.url());
        preferences.applyBaseUrls();
        return server;
    }

    public void start() {
        http.start();
    }

    /** Runs the main looper, where replies and events reach the app, until the condition holds (30 s at most). */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Where an uploaded file of this name can be downloaded. */
    public String fileUrl(String fileName) {
        return url() + "/files/" + fileName;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.put(path, false);
    }

    public void onOpen(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.put(path, true);
    }

    /** The user of this phone number, made on first use; login tells a new one by its missing ticket. */
    public synchronized User userOf(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        User user = new User(10001 + users.size(), mobile);
        users.put(user.uid, user);
        return user;
    }

    /** Issues a new session to the user; the ticket of the former one stops working. */
    public synchronized User newSession(User user) {
        user.key = randomText(16);
        user.ticket = randomText(32);
        return user;
    }

    public static String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        return text.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                body = stored.get(path.substring(path.lastIndexOf('/') + 1));
            }
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            JSONObject reply;
            synchronized (this) {
                reply = answer(path, exchange);
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, HttpExchange exchange) {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            readBody(exchange, fields, files);
            User user = users.get(parseLong(fields.get("uid")));
            if (user != null && (user.ticket == null || !user.ticket.equals(fields.get("ticket")))) {
                user = null;
            }
            int level = (int) parseLong(fields.get("sec_level"));
            boolean encrypted = level == 1 || level == 2;
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                throw new Failure(404, "no such endpoint: " + path);
            }
            if (user == null && (encrypted || !open.get(path))) {
                throw new Failure(16000, "session expired");
            }
            String data = fields.get("data");
            JSONObject params = new JSONObject(encrypted ? aes(Cipher.DECRYPT_MODE, user.key, level, data) : data);
            Object result;
            try {
                result = endpoint.answer(new Call(params, user, files));
                reply.put("code", 0);
                reply.put("message", "success");
            } catch (Failure f) {
                if (f.data == null) {
                    throw f;
                }
                result = f.data;
                reply.put("code", f.code);
                reply.put("message", f.getMessage());
            }
            String text = result == null ? "{}" : result.toString();
            reply.put("sec_level", user == null ? 0 : level);
            reply.put("data", user != null && encrypted ? aes(Cipher.ENCRYPT_MODE, user.key, level, text) : text);
        } catch (Failure f) {
            put(reply, "code", f.code);
            put(reply, "message", f.getMessage());
        } catch (Exception e) {
            put(reply, "code", 500);
            put(reply, "message", String.valueOf(e));
        }
        return reply;
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** AES/ECB/PKCS5Padding with the session key; Base64 text for level 1, hex for level 2. */
    static String aes(int mode, String key, int level, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.DECRYPT_MODE) {
            byte[] bytes = level == 1 ? Base64.getDecoder().decode(text) : HexFormat.of().parseHex(text);
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        }
        byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return level == 1 ? Base64.getEncoder().encodeToString(bytes) : HexFormat.of().formatHex(bytes);
    }

    /** Reads a form or multipart body into its fields and files (stored for download by file name). */
    private void readBody(HttpExchange exchange, Map<String, String> fields, Map<String, byte[]> files)
            throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                files.put(name, content);
                stored.put(fileName, content);
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            return null;
        }
        at += name.length() + 3;
        return headers.substring(at, headers.indexOf('"', at));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
