// Stand-in for the app's backend, written for this project: one request as an endpoint sees it (body, data, session user, multipart parts).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {
    public final StandInServer server;
    public final HttpExchange exchange;
    public final byte[] raw;
    public final JsonObject body;
    public final JsonObject data;
    public final JsonObject user;
    /** Fields answered beside data at the top level (picUpload's picType). */
    public final JsonObject top = new JsonObject();
    /** Multipart parts by name: {filename, contentType} plus bytes in partBytes. */
    public final Map<String, String> partNames = new LinkedHashMap<>();
    public final Map<String, byte[]> partBytes = new LinkedHashMap<>();
    public final Map<String, String> fields = new LinkedHashMap<>();
    String setCookie;

    Call(StandInServer server, HttpExchange ex, byte[] raw) {
        this.server = server;
        this.exchange = ex;
        this.raw = raw;
        String type = ex == null ? null : ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject b = new JsonObject();
        if (type != null && type.toLowerCase().startsWith("multipart/")) parseMultipart(type);
        else b = parse(new String(raw, StandardCharsets.UTF_8));
        body = b;
        JsonElement d = b.get("data");
        if (d != null && d.isJsonPrimitive()) d = parse(d.getAsString()); // NetHelper may wrap data as a string
        data = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
        user = server.store().sessionUser(ex == null ? null : ex.getRequestHeaders().getFirst("Cookie"));
    }

    static JsonObject parse(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** A field from data, else from the top level (paging requestId comes either way), else a multipart field. */
    public String str(String name) {
        String v = text(data.get(name));
        if (v == null) v = text(body.get(name));
        return v == null ? fields.get(name) : v;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** A required field: refused with a message the app shows when missing or blank. */
    public String need(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) throw new Refusal(9001, "缺少参数: " + name);
        return v;
    }

    public JsonElement json(String name) {
        JsonElement e = data.get(name);
        return e != null ? e : body.get(name);
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The session's user; 9011 when there is no valid session. */
    public JsonObject requireUser() {
        if (user == null) throw new Refusal(9011, "登录已失效，请重新登录");
        return user;
    }

    public String userId() {
        return user == null ? null : user.get("userId").getAsString();
    }

    /** "http://host:port" as the client reached this server. */
    public String base() {
        String host = exchange == null ? null : exchange.getRequestHeaders().getFirst("Host");
        return host == null ? server.url() : "http://" + host;
    }

    private void parseMultipart(String type) {
        int i = type.indexOf("boundary=");
        if (i < 0) return;
        String boundary = type.substring(i + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(raw, delim, headEnd + 4);
            if (next < 0) next = raw.length;
            int end = next;
            if (end >= 2 && raw[end - 2] == '\r' && raw[end - 1] == '\n') end -= 2;
            byte[] content = java.util.Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, end));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    partNames.put(name, filename);
                    partBytes.put(name, content);
                } else fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next < raw.length ? next : -1;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
