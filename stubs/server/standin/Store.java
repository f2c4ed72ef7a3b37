// Stand-in for the app's backend, written for this project: what the server keeps in memory (tables of JSON objects, relations, sessions, codes, files).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Store {
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    private final Set<String> relations = new LinkedHashSet<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 10001;

    /** The rows of a table in insertion order (created empty when first named). */
    public synchronized Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Stores a row under a fresh id written into its idKey field; answers the id. */
    public synchronized String insert(String table, String idKey, JsonObject row) {
        String id = newId();
        row.addProperty(idKey, id);
        table(table).put(id, row);
        return id;
    }

    /** Stores a row under the id it already holds in idKey. */
    public synchronized void put(String table, String idKey, JsonObject row) {
        table(table).put(row.get(idKey).getAsString(), row);
    }

    public synchronized JsonObject get(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    public synchronized JsonObject remove(String table, String id) {
        return id == null ? null : table(table).remove(id);
    }

    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<>(table(table).values());
    }

    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table).values()) if (p.test(o)) out.add(o);
        return out;
    }

    public synchronized JsonObject first(String table, String key, String value) {
        for (JsonObject o : table(table).values()) if (value != null && value.equals(s(o, key))) return o;
        return null;
    }

    /** Newest first. */
    public synchronized List<JsonObject> newest(String table, Predicate<JsonObject> p) {
        List<JsonObject> l = find(table, p);
        Collections.reverse(l);
        return l;
    }

    // ---- relations: like / collect / focus of a user on an object ----
    private static String rk(String user, String classes, String type, String id) {
        return user + "|" + classes + "|" + type + "|" + id;
    }

    public synchronized boolean related(String user, String classes, String type, String id) {
        return user != null && relations.contains(rk(user, classes, type, id));
    }

    public synchronized void relate(String user, String classes, String type, String id, boolean on) {
        if (on) relations.add(rk(user, classes, type, id));
        else relations.remove(rk(user, classes, type, id));
    }

    public synchronized int relCount(String classes, String type, String id) {
        int n = 0;
        String tail = "|" + classes + "|" + type + "|" + id;
        for (String r : relations) if (r.endsWith(tail)) n++;
        return n;
    }

    /** Ids the user holds a relation to, most recent first. */
    public synchronized List<String> relatedIds(String user, String classes, String type) {
        List<String> out = new ArrayList<>();
        String head = user + "|" + classes + "|" + type + "|";
        for (String r : relations) if (r.startsWith(head)) out.add(0, r.substring(head.length()));
        return out;
    }

    /** Users holding the relation to id (e.g. followers of a user). */
    public synchronized List<String> relatedUsers(String classes, String type, String id) {
        List<String> out = new ArrayList<>();
        String tail = "|" + classes + "|" + type + "|" + id;
        for (String r : relations) if (r.endsWith(tail)) out.add(r.substring(0, r.indexOf('|')));
        return out;
    }

    /** Forgets what a removed user related to and what related to them. */
    public synchronized void dropRelations(String user) {
        relations.removeIf(r -> r.startsWith(user + "|") || r.endsWith("|user|focus|" + user));
    }

    // ---- sessions ----
    public synchronized String openSession(String userId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, userId);
        return token;
    }

    public synchronized void closeSessions(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    /** The user of the SESSION cookie in a Cookie header, or null. */
    public synchronized JsonObject sessionUser(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split("[;,]")) {
            part = part.trim();
            if (part.startsWith("SESSION=")) {
                String u = sessions.get(part.substring(8));
                if (u != null) return get("users", u);
            }
        }
        return null;
    }

    // ---- SMS codes ----
    public synchronized String newCode(String phone, String bizType) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        codes.put(phone + "|" + bizType, code);
        return code;
    }

    /** The code last sent to the phone (any purpose), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Takes the code last sent to the phone if it matches: each code serves once. */
    public synchronized boolean useCode(String phone, String code) {
        String last = codes.get(phone);
        if (last == null || !last.equals(code)) return false;
        codes.keySet().removeIf(k -> k.equals(phone) || k.startsWith(phone + "|"));
        return true;
    }

    // ---- stored files ----
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    // ---- small JSON helpers ----
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String s(JsonObject o, String key, String def) {
        String v = s(o, key);
        return v == null ? def : v;
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    public static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    /** One page of rows: requestId "0" (or none) is the first page, else the rows after the row whose idKey is requestId. */
    public static JsonArray page(List<JsonObject> rows, String idKey, String requestId, int size) {
        int from = 0;
        if (requestId != null && !requestId.isEmpty() && !"0".equals(requestId)) {
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) if (requestId.equals(s(rows.get(i), idKey))) { from = i + 1; break; }
        }
        return arr(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
