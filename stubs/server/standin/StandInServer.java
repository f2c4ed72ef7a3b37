// Stand-in for the app's backend, written for this project: a small HTTP server on 127.0.0.1 that answers the app's
// /app/<endpoint> requests from what it stores (store()) and the catalogue in stubs/seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    /** A path answered outside the envelope (pages, files, the geocoder, the video upload). */
    public interface Raw {
        void handle(HttpExchange ex, byte[] body) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final JsonObject seed;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Raw> raws = new LinkedHashMap<>();

    private StandInServer(int port) throws IOException {
        seed = loadSeed();
        loadCatalogue();
        AccountApi.register(this);
        CoreApi.register(this);
        HomeApi.register(this);
        ClassroomApi.register(this);
        DiscoverApi.register(this);
        MeApi.register(this);
        MessageApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public JsonObject seed() {
        return seed;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend at " + s.url());
        Thread.currentThread().join();
    }

    // ---- test hooks ----

    /** The SMS code last sent to the phone (the server's log shows it too). */
    public String lastSmsCode(String phone) {
        return store.lastCode(phone);
    }

    /** Marks an order paid and makes its user VIP until the plan's end. */
    public void markOrderPaid(String orderId) {
        ClassroomApi.markPaid(this, orderId);
    }

    /** The organiser's review of a team enrolment: approved (reviewStatu "1") or rejected with a remark. */
    public void approveEnrollment(String userId, String competitionId, boolean approved, String remark) {
        DiscoverApi.review(this, userId, competitionId, approved, remark);
    }

    public void approveEnrollment(String userId, String competitionId) {
        approveEnrollment(userId, competitionId, true, "");
    }

    /** The review of a certification (qualification) application: level on approval, remark on refusal. */
    public void reviewQualification(String userId, String roleId, boolean approved, String levelOrRemark) {
        MeApi.reviewQualification(this, userId, roleId, approved, levelOrRemark);
    }

    /** Another user's interaction with toUser's post: type "like", "comment" or "reply" (an @ mention); answers the message id. */
    public String sendInteraction(String fromUserId, String postId, String type, String content) {
        return MessageApi.interaction(this, fromUserId, postId, type, content);
    }

    /** A competition reminder to a user (type "0" approved .. "5" venue). */
    public String sendCompetitionInform(String userId, String competitionId, String type, String content) {
        return MessageApi.inform(this, userId, competitionId, type, content);
    }

    /** An announcement to every user. */
    public String sendStatement(String title, String intro, String richText, String url) {
        return MessageApi.statement(this, title, intro, richText, url);
    }

    /** A user made without the app (phone, password, petName); answers the userId. */
    public String addUser(String phone, String password, String petName) {
        synchronized (store) {
            return AccountApi.newUser(this, phone, password, petName, "", "").get("userId").getAsString();
        }
    }

    // ---- registration and routing ----

    public void on(String name, Endpoint e) {
        endpoints.put(name, e);
    }

    public void raw(String path, Raw r) {
        raws.put(path, r);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Raw r = raws.get(path);
            if (r == null) for (Map.Entry<String, Raw> e : raws.entrySet())
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) { r = e.getValue(); break; }
            if (r != null) {
                synchronized (store) { r.handle(ex, body); }
                return;
            }
            String name = path.startsWith("/app/") ? path.substring(5).replaceAll("/+$", "") : null;
            Endpoint e = name == null ? null : endpoints.get(name);
            if (e == null) {
                send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call c = new Call(this, ex, body);
            JsonObject out = new JsonObject();
            JsonObject data;
            try {
                synchronized (store) { data = e.handle(c); }
                out.addProperty("errorCode", 9000);
                out.addProperty("errorMessage", "交易成功");
            } catch (Refusal f) {
                data = null;
                out.addProperty("errorCode", f.code);
                out.addProperty("errorMessage", f.getMessage());
            }
            out.add("data", data == null ? new JsonObject() : data);
            for (Map.Entry<String, JsonElement> t : c.top.entrySet()) out.add(t.getKey(), t.getValue());
            if (c.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", c.setCookie);
            sendJson(ex, c.base(), out);
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers JSON; the seed's "{server}" is replaced by the address the client used. */
    static void sendJson(HttpExchange ex, String base, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).replace("{server}", base).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String base(HttpExchange ex, StandInServer s) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? s.url() : "http://" + host;
    }

    // ---- seed ----

    private static JsonObject loadSeed() throws IOException {
        String prop = System.getProperty("standin.seed");
        File f = prop != null ? new File(prop) : new File("stubs/seed.json");
        for (File dir = new File("").getAbsoluteFile(); !f.isFile() && dir != null; dir = dir.getParentFile())
            f = new File(dir, "stubs/seed.json");
        if (!f.isFile()) throw new IOException("stubs/seed.json not found (set -Dstandin.seed=<file>)");
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Each catalogue list of the seed becomes a table keyed by its id field (a copy: the store may change it). */
    private void loadCatalogue() {
        JsonObject tables = seed.getAsJsonObject("tables");
        for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
            String idKey = t.getValue().getAsJsonObject().get("id").getAsString();
            for (JsonElement row : t.getValue().getAsJsonObject().getAsJsonArray("rows"))
                store.put(t.getKey(), idKey, row.deepCopy().getAsJsonObject());
        }
    }
}
