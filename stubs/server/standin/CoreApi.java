// Stand-in for the app's backend, written for this project: app version, push id, picture and video uploads, stored files,
// the HTML pages the app opens, the reverse geocoder's path.
package standin;

import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.imageio.ImageIO;

public class CoreApi {
    static void register(StandInServer s) {
        Store st = s.store();
        s.on("andriodVsersion", c -> s.seed().getAsJsonObject("version").deepCopy());
        s.on("registrationSet", c -> {
            c.requireUser().addProperty("registrationId", c.need("registrationId"));
            return null;
        });
        s.on("registrationCancel", c -> {
            c.requireUser().remove("registrationId");
            return null;
        });
        s.on("picUpload", c -> {
            byte[] bytes = c.partBytes.get("file");
            if (bytes == null || bytes.length == 0) throw new Refusal(9001, "缺少参数: file");
            c.top.addProperty("picType", storeFile(c, c.partNames.get("file"), bytes, "png"));
            return null;
        });
        s.raw("/app/ugcUpload", (ex, body) -> {
            Call c = new Call(s, ex, body);
            String sign = c.fields.get("signature");
            JsonObject owner = sign == null || sign.isEmpty() ? null : st.first("users", "uploadSign", sign);
            if (owner == null || c.partBytes.isEmpty()) {
                byte[] b = StandInServer.GSON.toJson(obj("error", owner == null ? "签名无效，请重新获取上传签名" : "没有上传文件")).getBytes(StandardCharsets.UTF_8);
                StandInServer.send(ex, owner == null ? 403 : 400, "application/json; charset=utf-8", b);
                return;
            }
            String id = st.newId();
            JsonObject video = obj("videoId", id, "userId", s(owner, "userId"), "videoURL", "", "coverURL", "");
            for (Map.Entry<String, byte[]> p : c.partBytes.entrySet()) {
                String fn = c.partNames.get(p.getKey()).toLowerCase();
                boolean cover = fn.endsWith(".jpg") || fn.endsWith(".jpeg") || fn.endsWith(".png") || p.getKey().contains("cover");
                String name = cover ? id + "_cover" + ext(fn, "jpg") : id + ".mp4";
                st.putFile(name, p.getValue());
                video.addProperty(cover ? "coverURL" : "videoURL", c.base() + "/files/" + name);
            }
            st.put("videos", "videoId", video);
            StandInServer.sendJson(ex, c.base(), obj("videoId", id, "videoURL", s(video, "videoURL")));
        });
        s.raw("/files/", (ex, body) -> {
            String name = ex.getRequestURI().getPath().substring(7);
            byte[] b = st.file(name);
            if (b == null) StandInServer.send(ex, 404, "text/plain", "not stored".getBytes(StandardCharsets.UTF_8));
            else StandInServer.send(ex, 200, type(name), b);
        });
        // The seed's pictures: a plain solid picture made from the name, so every catalogue image loads.
        s.raw("/img/", (ex, body) -> {
            String name = ex.getRequestURI().getPath().substring(5);
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
            g.fillRect(0, 0, 240, 160);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            StandInServer.send(ex, 200, "image/png", out.toByteArray());
        });
        s.raw("/app/agreement", (ex, body) -> page(ex, s, "agreement"));
        s.raw("/app/help", (ex, body) -> page(ex, s, "help"));
        s.raw("/android/yinsi.html", (ex, body) -> page(ex, s, "privacy"));
        s.raw("/download/", (ex, body) -> page(ex, s, "download"));
        s.raw("/index.html", (ex, body) -> {
            JsonObject p = st.get("posts", query(ex, "postId"));
            if (p != null) p = HomeApi.post(st, null, p);
            String html = p == null ? "<p>该动态不存在或已删除</p>"
                    : "<h3>" + esc(s(p, "petName", "")) + " · " + esc(s(p, "circleName", "")) + "</h3><p>"
                    + esc(s(p, "content", "")) + "</p>" + pics(p) + "<p><small>" + esc(s(p, "publish", "")) + "</small></p>";
            html(ex, "动态", html);
        });
        s.raw("/geocoder/v2/", (ex, body) -> {
            String loc = query(ex, "location");
            JsonObject best = null;
            double bestD = Double.MAX_VALUE;
            try {
                String[] ll = loc.split(",");
                double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
                for (JsonObject p : st.all("places")) {
                    // A real reverse geocoder resolves any coordinate to its actual address,
                    // street and number included. This stub answers the seeded place nearest by
                    // squared difference in degrees and leaves the street fields empty, so even a
                    // point far from every seed gets the nearest one.
                    double d = Math.pow(lat - p.get("lat").getAsDouble(), 2) + Math.pow(lng - p.get("lng").getAsDouble(), 2);
                    if (d < bestD) { bestD = d; best = p; }
                }
            } catch (Exception e) {
                best = null;
            }
            JsonObject out = best == null ? obj("status", 2, "message", "Parameter Invalid")
                    : obj("status", 0, "result", obj("formatted_address", s(best, "province") + s(best, "city") + s(best, "district"),
                            "addressComponent", obj("country", "中国", "province", s(best, "province"), "city", s(best, "city"),
                                    "district", s(best, "district"), "street", "", "street_number", "")));
            StandInServer.sendJson(ex, StandInServer.base(ex, s), out);
        });
    }

    /** Stores an uploaded file; answers the full URL the server serves it at. */
    static String storeFile(Call c, String filename, byte[] bytes, String defExt) {
        String name = c.server.store().newId() + ext(filename == null ? "" : filename.toLowerCase(), defExt);
        c.server.store().putFile(name, bytes);
        return c.base() + "/files/" + name;
    }

    static String ext(String fn, String def) {
        int i = fn.lastIndexOf('.');
        return i >= 0 && fn.length() - i <= 5 ? fn.substring(i) : "." + def;
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(key)) return URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String pics(JsonObject post) {
        StringBuilder b = new StringBuilder();
        JsonArray l = post.getAsJsonArray("pictureList");
        if (l != null) for (int i = 0; i < l.size(); i++)
            b.append("<img style=\"max-width:100%\" src=\"").append(esc(s(l.get(i).getAsJsonObject(), "picPath", ""))).append("\"/>");
        return b.toString();
    }

    /** A page whose title and paragraphs come from the seed's "pages". */
    static void page(HttpExchange ex, StandInServer s, String key) throws java.io.IOException {
        JsonObject p = s.seed().getAsJsonObject("pages").getAsJsonObject(key);
        StringBuilder b = new StringBuilder();
        for (var e : p.getAsJsonArray("paragraphs")) b.append("<p>").append(esc(e.getAsString())).append("</p>");
        html(ex, s(p, "title"), b.toString());
    }

    static void html(HttpExchange ex, String title, String body) throws java.io.IOException {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        StandInServer.send(ex, 200, "text/html; charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
    }
}
