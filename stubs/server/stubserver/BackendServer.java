/*
 * Stand-in for the app's backend: a small HTTP server (com.sun.net.httpserver, loopback only)
 * that answers the app's API paths under /api/<path> in the app's envelope
 * {"flag":0,"msg":"","data":{...}}, keeps per-member state in memory (keyed by the Token issued
 * at login), reads its catalogues (cities, notices, ads, questions, card levels, car models ...)
 * from stubs/server/seed.json, and serves small PNG images and plain HTML pages for the links
 * it hands out. Endpoints are registered in a path -> handler map (see CoreEndpoints).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {

    /** Business error shown to the user as a toast (the app's default branch for flag < 0). */
    public static final int FLAG_ERROR = -100;
    /** Session missing or expired: the app logs out and asks for a login. */
    public static final int FLAG_NOT_LOGGED_IN = -200;
    /** Unknown API path. */
    public static final int FLAG_NO_SUCH_PATH = -404;

    /** Who may call an endpoint. */
    public enum Access {
        /** Anyone; a Token, known or not, is ignored. */
        PUBLIC,
        /** Anyone; a known Token gives the member, an unknown Token answers -200. */
        OPTIONAL,
        /** Only with a known Token; otherwise -200. */
        MEMBER
    }

    /** One API endpoint: turns the request into the envelope's data (JSONObject, JSONArray or null). */
    public interface Endpoint {
        Object answer(Call call) throws ApiError;
    }

    /** A business error: answered as {"flag":flag,"msg":msg,"data":data-or-{}}. */
    public static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        public final int flag;
        public final JSONObject data;

        public ApiError(int flag, String msg) {
            this(flag, msg, null);
        }

        public ApiError(int flag, String msg, JSONObject data) {
            super(msg);
            this.flag = flag;
            this.data = data;
        }
    }

    /** A file part of a multipart request. */
    public static final class FilePart {
        public final String fileName;
        public final byte[] bytes;

        FilePart(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** The request as an endpoint sees it. */
    public static final class Call {
        public final BackendServer server;
        public final String path;
        public final String method;
        public final Map<String, String> params;
        public final Map<String, FilePart> files;
        /** Null when the caller is not logged in. */
        public final Member member;
        /** e.g. "http://127.0.0.1:8080", from the Host header. */
        public final String base;
        /** Extra top-level envelope keys (e.g. hanDefaultCar), set by endpoints if needed. */
        public final JSONObject envelopeExtras = new JSONObject();

        Call(BackendServer server, String path, String method, Map<String, String> params,
             Map<String, FilePart> files, Member member, String base) {
            this.server = server;
            this.path = path;
            this.method = method;
            this.params = params;
            this.files = files;
            this.member = member;
            this.base = base;
        }

        /** The parameter, or "" when absent. */
        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The first non-empty parameter among the names, or "". */
        public String firstParam(String... keys) {
            for (String k : keys) {
                String v = params.get(k);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }

        /** The parameter; a missing or empty one is a business error. */
        public String require(String key) throws ApiError {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new ApiError(FLAG_ERROR, "缺少参数 " + key);
            }
            return v;
        }

        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The member; for MEMBER endpoints it is never null. */
        public Member member() throws ApiError {
            if (member == null) {
                throw new ApiError(FLAG_NOT_LOGGED_IN, "请先登录");
            }
            return member;
        }

        /** Absolute link on this host for a path starting with "/"; other values as they are. */
        public String url(String pathOrUrl) {
            if (pathOrUrl != null && pathOrUrl.startsWith("/")) {
                return base + pathOrUrl;
            }
            return pathOrUrl;
        }

        public Seed seed() {
            return server.seed;
        }
    }

    private static final class Route {
        final Access access;
        final Endpoint endpoint;

        Route(Access access, Endpoint endpoint) {
            this.access = access;
            this.endpoint = endpoint;
        }
    }

    private final Object lock = new Object();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Member> membersByToken = new HashMap<>();
    private final Map<String, Member> membersByPhone = new LinkedHashMap<>();
    private final Map<String, String[]> verifyCodes = new HashMap<>(); // phone -> {code, expiry ms}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> imageCache = new HashMap<>();
    final Seed seed;
    private HttpServer http;
    private ExecutorService executor;
    private int nextMemberId = 10001;
    private volatile boolean verbose;

    private BackendServer(Seed seed) {
        this.seed = seed;
        CoreEndpoints.register(this);
        ProfileEndpoints.register(this);
        CarEndpoints.register(this);
        ReceptionEndpoints.register(this);
        CarCareEndpoints.register(this);
        OrderEndpoints.register(this);
        CardEndpoints.register(this);
        MessageEndpoints.register(this);
        StandaloneScreenEndpoints.register(this);
        OldMiscEndpoints.register(this);
        OldPhotoEndpoints.register(this);
        OldIllegalEndpoints.register(this);
        OldCarEndpoints.register(this);
        OldLoginEndpoints.register(this);
        OldOrderEndpoints.register(this);
        OldRecordEndpoints.register(this);
        OtherVersionEndpoints.register(this);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer(Seed.load());
        try {
            s.listen(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
        return s;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer s = start(port);
        s.setVerbose(true);
        System.out.println("stub server listening on http://127.0.0.1:" + s.port());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The catalogues served (a test may publish a newer app version in its "version"). */
    public Seed seed() {
        return seed;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Prints one line per request on stdout when on (main turns it on). */
    public void setVerbose(boolean on) {
        verbose = on;
    }

    /** A web page the stand-in writes from the member state: (server, query) -> the body's HTML. */
    public interface Page {
        String html(BackendServer server, Map<String, String> query);
    }

    private final Map<String, Page> pages = new HashMap<>();

    /** Registers a web page served at the path (GET, outside /api/). */
    public void page(String path, Page page) {
        synchronized (lock) {
            pages.put(path, page);
        }
    }

    /** The member owning the car of the RepoID, or null. Called under the lock. */
    Member memberOfCar(String repoId) {
        for (Member m : membersByPhone.values()) {
            if (m.car(repoId) != null) {
                return m;
            }
        }
        return null;
    }

    /** Registers (or replaces) the handler of an API path, given without "/api/". */
    public void on(String path, Access access, Endpoint endpoint) {
        synchronized (lock) {
            routes.put(path, new Route(access, endpoint));
        }
    }

    /** The verify code last sent to the phone, or null; for tests running in the same process. */
    public String lastVerifyCode(String phone) {
        synchronized (lock) {
            return lastCodes.get(phone);
        }
    }

    /** The member holding the token, or null (for tests). */
    public Member memberByToken(String token) {
        synchronized (lock) {
            return token == null ? null : membersByToken.get(token);
        }
    }

    /** The member registered with the phone, or null (for tests). */
    public Member memberByPhone(String phone) {
        synchronized (lock) {
            return membersByPhone.get(phone);
        }
    }

    // ---------------------------------------------------------------- login support

    /** Makes, keeps and prints a new 6-digit code for the phone. Called under the lock. */
    String sendVerifyCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        long expiry = System.currentTimeMillis() + 10 * 60 * 1000L;
        verifyCodes.put(phone, new String[]{code, String.valueOf(expiry)});
        lastCodes.put(phone, code);
        System.out.println("verify code for " + phone + ": " + code);
        System.out.flush();
        return code;
    }

    /** Checks and uses up the phone's code. Called under the lock. */
    boolean consumeVerifyCode(String phone, String code) {
        String[] kept = verifyCodes.get(phone);
        if (kept == null || !kept[0].equals(code) || System.currentTimeMillis() > Long.parseLong(kept[1])) {
            return false;
        }
        verifyCodes.remove(phone);
        return true;
    }

    /** Finds or creates the member of the phone and issues a new token. Called under the lock. */
    String login(String phone) {
        Member m = membersByPhone.get(phone);
        if (m == null) {
            m = new Member(String.valueOf(nextMemberId++), phone, seed);
            membersByPhone.put(phone, m);
        }
        String token = newToken();
        m.tokens.add(token);
        membersByToken.put(token, m);
        m.loginCount++;
        return token;
    }

    /** Ends the session of the token. Called under the lock. */
    void logout(String token) {
        Member m = membersByToken.remove(token);
        if (m != null) {
            m.tokens.remove(token);
        }
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String lower = path.toLowerCase();
            if ("GET".equals(ex.getRequestMethod()) && (lower.endsWith(".png")
                    || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp")
                    || lower.endsWith(".gif"))) { // also under /api/, where the picture viewer looks
                send(ex, 200, "image/png", image(path.startsWith("/api/") ? path.substring(4) : path));
            } else if (path.startsWith("/api/")) {
                handleApi(ex, path.substring("/api/".length()));
            } else if ("GET".equals(ex.getRequestMethod()) && lower.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path));
            } else if ("GET".equals(ex.getRequestMethod()) && pages.containsKey(path)) {
                Map<String, String> query = new TreeMap<>();
                if (ex.getRequestURI().getRawQuery() != null) {
                    parseQuery(ex.getRequestURI().getRawQuery(), query);
                }
                String body;
                synchronized (lock) {
                    body = pages.get(path).html(this, query);
                }
                String html = "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && (path.equals("/") || path.startsWith("/wap/")
                    || path.startsWith("/cbk/") || path.startsWith("/oilcard/"))) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head>"
                        + "<body><h3>" + path + "</h3><p>本地测试服务页面</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JSONObject env = envelope(FLAG_ERROR, "服务器内部错误: " + e, null);
            send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String apiPath) throws IOException {
        Map<String, String> params = new TreeMap<>();
        Map<String, FilePart> files = new TreeMap<>();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            parseQuery(rawQuery, params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port());

        JSONObject env;
        synchronized (lock) {
            env = dispatch(apiPath, ex.getRequestMethod(), params, files, base);
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + apiPath + " " + params.keySet()
                    + " -> " + env.optInt("flag") + (env.optString("msg").isEmpty() ? "" : " " + env.optString("msg")));
            System.out.flush();
        }
        send(ex, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject dispatch(String apiPath, String method, Map<String, String> params,
                                Map<String, FilePart> files, String base) {
        Route route = routes.get(apiPath);
        if (route == null) {
            System.out.println("stub server: no handler for " + method + " api/" + apiPath + " " + params.keySet());
            System.out.flush();
            return envelope(FLAG_NO_SUCH_PATH, "接口不存在: " + apiPath, null);
        }
        String token = params.get("Token");
        Member member = null;
        if (route.access != Access.PUBLIC) {
            if (token != null && !token.isEmpty()) {
                member = membersByToken.get(token);
                if (member == null) {
                    return envelope(FLAG_NOT_LOGGED_IN, "登录已失效，请重新登录", null);
                }
            } else if (route.access == Access.MEMBER) {
                return envelope(FLAG_NOT_LOGGED_IN, "请先登录", null);
            }
        } else if (token != null) {
            member = membersByToken.get(token);
        }
        Call call = new Call(this, apiPath, method, Collections.unmodifiableMap(params), files, member, base);
        try {
            Object data = route.endpoint.answer(call);
            JSONObject env = envelope(0, "", data);
            if (member != null && !call.envelopeExtras.has("hanDefaultCar")) {
                env.put("hanDefaultCar", member.defaultCar() != null);
            }
            for (java.util.Iterator<String> it = call.envelopeExtras.keys(); it.hasNext(); ) {
                String k = it.next();
                env.put(k, call.envelopeExtras.get(k));
            }
            return env;
        } catch (ApiError e) {
            return envelope(e.flag, e.getMessage(), e.data);
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject envelope(int flag, String msg, Object data) {
        try {
            JSONObject env = new JSONObject();
            env.put("flag", flag);
            env.put("msg", msg == null ? "" : msg);
            env.put("data", data == null ? new JSONObject() : data);
            return env;
        } catch (org.json.JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** GET query: the app does not URL-encode values; only %XX escapes (added by okhttp) are undone. */
    static void parseQuery(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(percentDecode(k), percentDecode(v));
        }
    }

    static void parseForm(String body, Map<String, String> into) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    /** multipart/form-data: text parts go to params, parts with a filename to files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                               Map<String, FilePart> files) {
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the delimiter
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new FilePart(fileName, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- images

    /** A 48x48 PNG in a colour taken from the path, so different pictures look different. */
    /** Serves these bytes at the path from now on (a picture a member uploaded). */
    void keepImage(String path, byte[] bytes) {
        synchronized (imageCache) {
            imageCache.put(path, bytes);
        }
    }

    private byte[] image(String path) {
        synchronized (imageCache) {
            byte[] png = imageCache.get(path);
            if (png == null) {
                png = solidPng(48, 48, path.hashCode() | 0x404040);
                imageCache.put(path, png);
            }
            return png;
        }
    }

    /** The bytes served for an APK link: a small file of its own for each path. */
    static byte[] apk(String path) {
        return ("PK\u0003\u0004 stand-in package " + path + "\n").getBytes(StandardCharsets.UTF_8);
    }

    static byte[] solidPng(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    /** Convenience for endpoints: a JSONArray copy of a list of objects. */
    static JSONArray array(Iterable<JSONObject> items) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) {
            a.put(o);
        }
        return a;
    }

    /** Like sendVerifyCode, with a code of that many digits (the old-version screens check 4). Called under the lock. */
    String sendVerifyCode(String phone, int digits) {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        verifyCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 10 * 60 * 1000L)});
        lastCodes.put(phone, code);
        System.out.println("verify code for " + phone + ": " + code);
        System.out.flush();
        return code;
    }
}
