/*
 * Stand-in for the app's own HTTP server, which can't be had here. It serves every address of
 * res/values/urls.xml on 127.0.0.1 (port 18080 unless the system property standin.port or the
 * first main argument says otherwise) and keeps all its state in memory while it runs:
 *   POST /api/NAME          the app's requests (form fields in, XML out; see Backend)
 *   GET  /api/UpdateSoft*   app version check
 *   GET  /api/Explain*      help pages;  GET/POST /api/Suggest_*  feedback form and its post
 *   GET  /img/NAME          avatar images (a generated one-colour PNG per known image name)
 *   GET  /files/update.apk, /files/firmware.bin   placeholder downloads generated in memory
 *   POST /wechat/bind?code=  the WeChat side's bind call with the code the app copies
 * JDK only (com.sun.net.httpserver); no Android classes.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Backend backend = new Backend();
    private final byte[] apk, firmware;

    private StandInServer(int port) throws IOException {
        apk = placeholderApk();
        firmware = ("placeholder firmware " + backend.firmwareVersion + "\n").repeat(32).getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Text for the start-up dialog (GetServiceMsg) in one language; language "" means every language. */
    public void setServiceMessage(String language, String text) {
        synchronized (backend) {
            backend.serviceMessages.put(language, text);
        }
    }

    /** The access token the app last sent (SetQQ_Token) for the QQ account of an openid, or null. */
    public String qqAccessToken(String openId) {
        synchronized (backend) {
            Backend.User u = backend.third("1", openId);
            return u == null ? null : u.accessToken;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", DEFAULT_PORT);
        StandInServer s = start(port);
        System.out.println("[standin] server listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod()))
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            synchronized (backend) {
                route(ex, path, p, base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p, String base) throws IOException {
        if (path.startsWith("/api/")) {
            String name = path.substring(5);
            if (name.startsWith("Explain")) {
                html(ex, helpPage(name));
            } else if (name.startsWith("Suggest_")) {
                html(ex, suggestPage(name, p, "POST".equals(ex.getRequestMethod())));
            } else {
                String reply = backend.api(name, p, base);
                if (reply == null)
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else
                    send(ex, 200, name.equals("Wechat_UnBind") ? "text/plain; charset=utf-8" : "text/xml; charset=utf-8",
                            reply.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/img/") && backend.isImage(path.substring(5))) {
            send(ex, 200, "image/png", png(path.substring(5)));
        } else if (path.equals("/files/update.apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/files/firmware.bin")) {
            send(ex, 200, "application/octet-stream", firmware);
        } else if (path.equals("/wechat/bind")) {
            send(ex, 200, "text/plain; charset=utf-8", backend.wechatBind(p.get("code")).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- pages

    /** Explain{1,2,3} and their variants {11,21,31} / {12,22,32}: the page number is the first digit. */
    private static String helpPage(String name) {
        boolean cn = name.endsWith("_cn");
        int page = name.length() > 7 && Character.isDigit(name.charAt(7)) ? name.charAt(7) - '0' : 1;
        String[][] text = {
                {"Wearing and pairing", "Charge the band, open the app, turn on Bluetooth and pick your band in the device list.",
                        "佩戴与配对", "给手环充电，打开应用与蓝牙，在设备列表中选择您的手环。"},
                {"Syncing data", "Keep the band near the phone; steps, distance, sleep and heart rate are read and uploaded automatically.",
                        "数据同步", "让手环靠近手机，步数、距离、睡眠与心率会自动读取并上传。"},
                {"Sleep and friends", "Set your sleep hours in the sleep page; add friends by ID or QR code and challenge them to a PK.",
                        "睡眠与好友", "在睡眠页面设置睡眠时间；通过ID或二维码添加好友并发起PK。"}};
        String[] t = text[Math.max(1, Math.min(3, page)) - 1];
        return "<h2>" + (cn ? t[2] : t[0]) + "</h2><p>" + (cn ? t[3] : t[1]) + "</p>";
    }

    private String suggestPage(String name, Map<String, String> p, boolean post) {
        boolean cn = name.endsWith("_cn");
        String text = p.getOrDefault("content", "").trim();
        if (post && !text.isEmpty()) {
            String entry = LocalDateTime.now().format(Backend.STAMP) + " [" + name + "] " + p.getOrDefault("contact", "").trim() + ": " + text;
            backend.feedback.add(entry);
            System.out.println("[standin] feedback " + entry);
            return cn ? "<h2>谢谢您的反馈！</h2>" : "<h2>Thank you for your feedback!</h2>";
        }
        return "<h2>" + (cn ? "意见反馈" : "Feedback") + "</h2><form method=\"post\" action=\"/api/" + name + "\">"
                + "<p><textarea name=\"content\" rows=\"6\" style=\"width:100%\"></textarea></p>"
                + "<p>" + (cn ? "联系方式" : "Contact") + " <input name=\"contact\" style=\"width:60%\"></p>"
                + "<p><input type=\"submit\" value=\"" + (cn ? "提交" : "Send") + "\"></p></form>";
    }

    // ---------------------------------------------------------------- generated files

    /** A 64x64 PNG in one colour taken from the image name. */
    static byte[] png(String name) throws IOException {
        int rgb = (name.hashCode() & 0x7f7f7f) + 0x404040, w = 64;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++)
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A zip (an apk's container) holding one text entry; it is a download placeholder, not an installable app. */
    private byte[] placeholderApk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Placeholder update package " + backend.appVersionName + " from the server stand-in.\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return b.toByteArray();
    }
}
