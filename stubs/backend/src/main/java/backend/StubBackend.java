/*
 * Stand-in for the app's backend server, which cannot be had here: a small in-memory HTTP server for
 * the tests and the local start command. It serves the config file, the JSON actions under
 * /index.php?g=..&m=..&a=.. (shell actions under /shell/index.php), a few server pages, seed
 * images and uploads, and on a port of its own the update file. All data lives in memory, loaded at
 * start from one seed file.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class StubBackend {
    /** Page size of the lists whose page size the app leaves to the server. */
    public static final int PAGE = 5;
    /** Page size of the points mall and points ledger (the app ends them on a page shorter than 20). */
    public static final int POINTS_PAGE = 20;

    /**
     * Every collection of the seed, by name (users, articles, ...), plus those made at run time (sms,
     * wx_temp). Read and change it freely; requests are served one at a time while holding this
     * instance's lock, so synchronize on the instance to change it while the app is calling.
     */
    public final Map<String, List<JsonObject>> data = new ConcurrentHashMap<>();
    /** Uploaded files by name, served under /upload/<name>. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The server's own address, e.g. http://127.0.0.1:8089 (no trailing slash). */
    public final String host;
    /**
     * Address of the update file's own plain-socket responder: the download library completes only a
     * fixed-length reply whose length header is spelled Content-Length, which the JDK server writes as
     * Content-length, and its chunked path fails on this JVM.
     */
    public final String updateHost;
    private final ServerSocket updateServer;

    final Map<String, Handler> main = new HashMap<>();
    final Map<String, Handler> shell = new HashMap<>();
    private final HttpServer server;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    interface Handler { Object run(Req r) throws Exception; }

    /** A refused action: replied as {error, msg, content} (plus data if given). */
    static final class Fail extends RuntimeException {
        final int code; final JsonElement data;
        Fail(int code, String msg, JsonElement data) { super(msg); this.code = code; this.data = data; }
    }

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        updateServer = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        updateHost = "http://127.0.0.1:" + updateServer.getLocalPort();
        String seed = System.getProperty("backend.seed", "stubs/backend/seed.json");
        // Placeholders in the seed: {host} this server, {month} the current month (yyyy-MM).
        String text = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8).replace("{host}", host)
                .replace("{month}", new SimpleDateFormat("yyyy-MM").format(new Date()));
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonArray()) continue; // "_about"
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) list.add(x.getAsJsonObject());
            data.put(e.getKey(), list);
        }
        AccountRoutes.install(this);
        ContentRoutes.install(this);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 picks a free port), loads the seed and starts serving. */
    public static StubBackend start(int port) throws IOException {
        StubBackend b = new StubBackend(port);
        b.server.start();
        Thread update = new Thread(b::serveUpdate, "update-file");
        update.setDaemon(true);
        update.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        try { updateServer.close(); } catch (IOException e) { /* already closed */ }
    }

    /**
     * Serves, one connection at a time, the upload that the version reply's apkurl names under
     * updateHost, whole or the one byte range asked for (the library downloads in blocks when ranges
     * are served).
     */
    private void serveUpdate() {
        while (!updateServer.isClosed()) {
            try (Socket s = updateServer.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                String[] request = in.readLine().split(" ");
                String range = null;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("range: bytes=")) range = line.substring(13).trim();
                }
                String url = s(cfg().getAsJsonObject("version"), "apkurl");
                byte[] b = url.equals(updateHost + request[1]) ? files.get(url.substring(url.lastIndexOf('/') + 1)) : null;
                String head = "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n";
                int from = 0, to = b == null ? -1 : b.length - 1;
                if (b != null && range != null) {
                    String[] r = range.split("-", 2);
                    from = Integer.parseInt(r[0]);
                    if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                    head = "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + b.length + "\r\n";
                } else if (b != null) {
                    head = "HTTP/1.1 200 OK\r\n";
                }
                if (b != null) head += "Content-Type: application/vnd.android.package-archive\r\nContent-Length: " + (to - from + 1) + "\r\n";
                OutputStream out = s.getOutputStream();
                out.write((head + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (b != null && !request[0].equals("HEAD")) out.write(b, from, to - from + 1);
                out.flush();
            } catch (IOException | RuntimeException e) {
                if (!updateServer.isClosed()) e.printStackTrace();
            }
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** The named collection (created empty when missing). */
    public List<JsonObject> col(String name) { return data.computeIfAbsent(name, k -> new ArrayList<>()); }

    /** The single record of the "config" collection. */
    public JsonObject cfg() { return col("config").get(0); }

    /** The first record of a collection whose field k equals v, or null. */
    public JsonObject find(String name, String k, String v) { return first(col(name), k, v); }

    public static void main(String[] args) throws IOException {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in backend on " + b.host);
    }

    void on(String gma, Handler h) { main.put(gma, h); }

    void both(String gma, Handler h) { main.put(gma, h); shell.put(gma, h); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/yr_ip.json")) {
                json(ex, o("ip", host, "msg", "ok", "state", 200));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/upload/") && files.containsKey(path.substring(8))) {
                String type = java.net.URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(path.substring(8)));
            } else if (path.equals("/index.php") || path.equals("/shell/index.php")) {
                Object res;
                synchronized (this) {
                    Req r = new Req(this, path.startsWith("/shell/"), ex, body);
                    Handler h = (r.shell ? shell : main).get(r.p("g") + "/" + r.p("m") + "/" + r.p("a"));
                    try {
                        if (h == null) throw fail("接口不存在");
                        res = h.run(r);
                    } catch (Fail f) {
                        JsonObject o = o("error", f.code, "msg", f.getMessage(), "content", f.getMessage());
                        if (f.data != null) o.add("data", f.data);
                        res = o;
                    }
                }
                if (res instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) res).getBytes(StandardCharsets.UTF_8));
                else json(ex, (JsonElement) res);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, JsonElement o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A tiny plain PNG in one colour picked from the image's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- JSON and list helpers used by the routes ----

    /** A JSON object from key/value pairs (String, Number, Boolean, JsonElement, list of objects, null). */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** A field as a string, "" when missing or null. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal money(JsonObject o, String k) {
        try { return new BigDecimal(s(o, k)); } catch (NumberFormatException e) { return BigDecimal.ZERO; }
    }

    static String fmt(BigDecimal d) { return d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(); }

    /**
     * A copy holding exactly the model's keys. spec: comma-separated keys; a missing key becomes ""
     * or, when the key ends in ":0", ":[]" or ":f", the number 0, an empty array or false.
     */
    static JsonObject shape(JsonObject rec, String spec) {
        JsonObject o = new JsonObject();
        for (String k : spec.split(",")) {
            String[] p = k.split(":");
            JsonElement v = rec.get(p[0]);
            if (v == null || v.isJsonNull())
                v = p.length == 1 ? j("") : p[1].equals("0") ? j(0) : p[1].equals("f") ? j(false) : new JsonArray();
            o.add(p[0], v.deepCopy());
        }
        return o;
    }

    static List<JsonObject> shape(List<JsonObject> l, String spec) {
        return l.stream().map(x -> shape(x, spec)).collect(Collectors.toList());
    }

    static List<JsonObject> filter(List<JsonObject> l, java.util.function.Predicate<JsonObject> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    static List<JsonObject> where(List<JsonObject> l, String k, String v) { return filter(l, x -> s(x, k).equals(v)); }

    static JsonObject first(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (s(o, k).equals(v)) return o;
        return null;
    }

    /** Sorted copy, newest/largest first by a field (numbers by value, other text by order). */
    static List<JsonObject> desc(List<JsonObject> l, String k) {
        List<JsonObject> c = new ArrayList<>(l);
        c.sort(Comparator.comparing((JsonObject x) -> s(x, k), (a, b) -> {
            try { return new BigDecimal(b).compareTo(new BigDecimal(a)); } catch (NumberFormatException e) { return b.compareTo(a); }
        }));
        return c;
    }

    /** 1-based page of a list; past the end it is empty. */
    static List<JsonObject> page(List<JsonObject> l, int page, int size) {
        int from = Math.min(l.size(), (page - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static String nextId(List<JsonObject> l) {
        long max = 0;
        for (JsonObject x : l) try { max = Math.max(max, Long.parseLong(s(x, "id"))); } catch (NumberFormatException e) { /* not numeric */ }
        return String.valueOf(max + 1);
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static Fail fail(String msg) { return new Fail(1, msg, null); }

    /** Success of an action endpoint (BaseData2<String>). */
    static JsonObject ok(String msg) { return o("error", 0, "msg", "", "content", msg); }

    /** BaseData0: {error, content, data}. */
    static JsonObject d0(Object data) { return o("error", 0, "content", "", "data", data); }

    /** BaseData2 with a value in content. */
    static JsonObject c2(Object content) { return o("error", 0, "msg", "", "content", content); }

    /** BaseData3: {error, result}. */
    static JsonObject r3(Object result) { return o("error", 0, "result", result); }
}
