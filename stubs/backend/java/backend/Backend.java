// Stand-in for the app's backend server: a small local HTTP server that answers the app's *Api
// calls from state kept in memory. Test code only; it talks to the app over real HTTP.
//
// How an area adds its endpoints: write a class `backend.XxxModule implements Backend.Module`
// whose register(Backend) calls backend.route("Area/Name", handler) for each path and whose
// reset() puts its own state back to the seed, and list it in modules() below. Modules reach each
// other and tests reach them through backend.module(XxxModule.class).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {

    /** The area modules. */
    private static Module[] modules() {
        return new Module[]{new StartModule(), new AccountModule(), new CatalogueModule(), new OrderModule(),
                new MyModule(), new NoticeModule(), new AddressModule()};
    }

    public static final int DEFAULT_PORT = 8090;

    // Reply codes, as the app's CodeResp compares them.
    public static final String CODE_SUCCESS = "c4s7p0t";
    public static final String CODE_FAIL = "c4s7p11";
    public static final String CODE_LOGIN_ERROR = "q7r7a9k";
    public static final String CODE_LOGIN_EXPIRED = "y1d7t2f";
    public static final String PHONE_CHECK_REGISTERED = "h3r7g2j";
    public static final String PHONE_CHECK_SUCCESS = "y8v3k4p";
    public static final String CODE_SEND_SUCCESS = "y8t8c6j";
    public static final String CODE_PAY_PASS_OK = "l2p0z2y";
    public static final String PHONE_SAME = "l7w4c3h";

    // The seed user tests log in with.
    public static final String SEED_GUID = "c1a50000-0000-4000-8000-000000000001";
    public static final String SEED_PHONE = "13800138000";
    public static final String SEED_PWD = "abc123";
    public static final String SEED_NICK = "测试用户";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The time format of the app's beans. */
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** A user as the server keeps it; Gson writes it as the app's User (pwd is never sent). */
    public static class User {
        public String guid, phone, nick, photo, sex, real, record;
        public boolean isvip88, sign;
        public transient String pwd;
    }

    /** One request as received: path and the inner JSON (null for file requests). */
    public static class Logged {
        public final String method, path;
        public final JsonObject data;
        public final int status;

        Logged(String method, String path, JsonObject data, int status) {
            this.method = method;
            this.path = path;
            this.data = data;
            this.status = status;
        }
    }

    public interface Module {
        void register(Backend backend);

        void reset();
    }

    public interface Handler {
        JsonObject handle(Req req) throws Exception;
    }

    /** Thrown from a handler to answer at once with the given body (see Req.requireUser). */
    public static class Halt extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final JsonObject body;

        public Halt(JsonObject body) {
            super(body.toString());
            this.body = body;
        }
    }

    /** A request: its path and inner JSON, with getters and the current user. */
    public class Req {
        public final String path;
        public final JsonObject data;

        Req(String path, JsonObject data) {
            this.path = path;
            this.data = data;
        }

        public boolean has(String key) {
            return data.has(key) && !data.get(key).isJsonNull();
        }

        /** The value as text (numbers too), or null when absent. */
        public String str(String key) {
            return has(key) ? (data.get(key).isJsonPrimitive() ? data.get(key).getAsString() : data.get(key).toString()) : null;
        }

        /** The value as an int (a numeric string too), or 0 when absent or not a number. */
        public int integer(String key) {
            try {
                return has(key) ? data.get(key).getAsInt() : 0;
            } catch (RuntimeException e) {
                return 0;
            }
        }

        /** The value as a double (a numeric string such as "0" too), or 0 when absent or not a number. */
        public double dbl(String key) {
            try {
                return has(key) ? data.get(key).getAsDouble() : 0;
            } catch (RuntimeException e) {
                return 0;
            }
        }

        /** The user whose session `consumer` + `record` name, or null. */
        public User user() {
            String guid = str("consumer");
            return sessionValid(guid, str("record")) ? users.get(guid) : null;
        }

        /** As user(), but answers the login-error reply when the session is not valid. */
        public User requireUser() {
            User u = user();
            if (u == null) {
                throw new Halt(has("consumer") ? fail(CODE_LOGIN_EXPIRED, "登录已过期，请重新登录") : fail(CODE_LOGIN_ERROR, "请先登录"));
            }
            return u;
        }

        /** The user named by `consumer` alone, for requests the app sends without `record`; or null. */
        public User consumer() {
            return userByGuid(str("consumer"));
        }
    }

    private static Backend running;

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<Class<?>, Module> modules = new LinkedHashMap<>();
    private final List<Logged> log = Collections.synchronizedList(new ArrayList<Logged>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();

    /** Users by guid; sessions guid -> record. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend stand-in listening on " + b.baseUrl());
    }

    public static synchronized Backend startOnce() throws IOException {
        return start(DEFAULT_PORT);
    }

    /** Starts the server, or returns the one already running in this class loader. */
    public static synchronized Backend start(int port) throws IOException {
        if (running == null) {
            running = new Backend(port);
        }
        return running;
    }

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        for (Module m : modules()) {
            m.register(this);
            modules.put(m.getClass(), m);
        }
        reset();
        server.start();
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (Backend.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Clears every state to its seed and empties the request log. */
    public synchronized void reset() {
        users.clear();
        sessions.clear();
        files.clear();
        fileTypes.clear();
        log.clear();
        addUser(SEED_GUID, SEED_PHONE, SEED_PWD, SEED_NICK);
        for (Module m : modules.values()) {
            m.reset();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    @SuppressWarnings("unchecked")
    public <T extends Module> T module(Class<T> type) {
        return (T) modules.get(type);
    }

    // ---- users and sessions ----

    public User addUser(String phone, String pwd, String nick) {
        return addUser(newId(), phone, pwd, nick);
    }

    private User addUser(String guid, String phone, String pwd, String nick) {
        User u = new User();
        u.guid = guid;
        u.phone = phone;
        u.pwd = pwd;
        u.nick = nick;
        u.sex = "Male";
        u.real = "";
        u.photo = "";
        users.put(u.guid, u);
        return u;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByGuid(String guid) {
        return guid == null ? null : users.get(guid);
    }

    /** Opens a new session for the user (ending any earlier one) and returns its record. */
    public String openSession(User u) {
        u.record = newId();
        sessions.put(u.guid, u.record);
        return u.record;
    }

    public void closeSession(String guid) {
        sessions.remove(guid);
    }

    public boolean sessionValid(String guid, String record) {
        return guid != null && record != null && record.equals(sessions.get(guid));
    }

    /** For tests: logs the user with this phone in directly; the result carries guid and record. */
    public User login(String phone) {
        User u = userByPhone(phone);
        openSession(u);
        return u;
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    // ---- times and pages ----

    public static String now() {
        return format(System.currentTimeMillis());
    }

    public static String format(long millis) {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(millis));
    }

    /** The time in milliseconds, or 0 when it is not a TIME text. */
    public static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Page pageIndex (from 1; less counts as 1) of the list, a copy; an empty list past the end. */
    public static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        synchronized (all) {
            int from = Math.max(pageIndex - 1, 0) * pageSize;
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(from + pageSize, all.size())));
        }
    }

    // ---- replies ----

    public static JsonObject reply(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", json(data));
        return o;
    }

    public static JsonObject ok(Object data) {
        return reply(CODE_SUCCESS, "操作成功", data);
    }

    public static JsonObject ok(String msg, Object data) {
        return reply(CODE_SUCCESS, msg, data);
    }

    /** A failure reply; msg must not contain "成功", which the app reads as success. */
    public static JsonObject fail(String code, String msg) {
        return reply(code, msg, null);
    }

    /** Adds a top-level field (e.g. count) to a reply and returns it. */
    public static JsonObject with(JsonObject reply, String key, Object value) {
        reply.add(key, json(value));
        return reply;
    }

    public static JsonElement json(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    // ---- request log ----

    public List<Logged> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Inner JSON of every request to the path, oldest first. */
    public List<JsonObject> requests(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (Logged l : requests()) {
            if (l.path.equals(path)) {
                out.add(l.data);
            }
        }
        return out;
    }

    /** Inner JSON of the latest request to the path, or null. */
    public JsonObject lastRequest(String path) {
        List<JsonObject> all = requests(path);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    // ---- file store, served at GET /files/<name> ----

    /** Stores a file and returns its URL on this server. */
    public String putFile(String name, byte[] bytes, String contentType) {
        files.put(name, bytes);
        fileTypes.put(name, contentType == null ? "application/octet-stream" : contentType);
        return fileUrl(name);
    }

    /** Stores a small HTML page with the title as heading over one paragraph. */
    public void putPage(String name, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
        putFile(name, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/") || !method.equals("POST")) {
                serveObject(ex, method, path, path.startsWith("files/") ? path.substring("files/".length()) : path, body);
                return;
            }
            JsonObject data = new JsonObject();
            JsonObject out;
            int status = 200;
            try {
                data = inner(new String(body, StandardCharsets.UTF_8));
                Handler h = routes.get(path);
                if (h == null) {
                    status = 404;
                    System.err.println("backend stand-in: no handler for " + path + " " + data);
                    out = fail(CODE_FAIL, "no such endpoint: " + path);
                } else {
                    out = h.handle(new Req(path, data));
                }
            } catch (Halt halt) {
                out = halt.body;
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                out = fail(CODE_FAIL, "server error: " + e);
            }
            log.add(new Logged(method, path, data, status));
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The body is {"data":"<inner json>"}; the inner JSON is parsed a second time. */
    private static JsonObject inner(String body) {
        if (body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement d = JsonParser.parseString(body).getAsJsonObject().get("data");
        if (d == null || d.isJsonNull()) {
            return new JsonObject();
        }
        return d.isJsonObject() ? d.getAsJsonObject() : JsonParser.parseString(d.getAsString()).getAsJsonObject();
    }

    // ---- OSS object store: the app's OssService (the Aliyun OSS SDK, its endpoint set to this
    // machine by the setting oss_endpoint) puts, gets and deletes /<bucket>/<key>. Objects live in
    // the file store above under the name "<bucket>/<key>", so file("<bucket>/<key>") reads one.
    // Files at files/<name> are served the same way, from the name without "files/". ----

    private void serveObject(HttpExchange ex, String method, String path, String name, byte[] body) throws IOException {
        int status;
        ex.getResponseHeaders().set("x-oss-request-id", newId());
        if (method.equals("PUT")) {
            putFile(name, body, ex.getRequestHeaders().getFirst("Content-Type"));
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            status = 200;
            send(ex, status, "text/plain", new byte[0]);
        } else if (method.equals("DELETE")) {
            files.remove(name);
            fileTypes.remove(name);
            status = 204;
            send(ex, status, "text/plain", new byte[0]);
        } else if (method.equals("GET") && files.containsKey(name)) {
            status = 200;
            send(ex, status, fileTypes.get(name), files.get(name));
        } else {
            status = 404;
            send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8));
        }
        log.add(new Logged(method, path, null, status));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
