/*
 * Part of the stand-in for the app's backend server (tests and the local start command): one
 * request, with its query parameters, form fields (urlencoded or multipart), upload and caller.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

final class Req {
    final StubBackend b;
    /** A shell request (/shell/...): its own collections ("shell_" + name), the user by the id field. */
    final boolean shell;
    final HttpExchange ex;
    final Map<String, String> p = new HashMap<>();
    byte[] file;
    String fileName = "";

    Req(StubBackend b, boolean shell, HttpExchange ex, byte[] body) {
        this.b = b;
        this.shell = shell;
        this.ex = ex;
        parse(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9));
        else if (body.length > 0) parse(new String(body, StandardCharsets.UTF_8));
    }

    private void parse(String q) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (IllegalArgumentException | UnsupportedEncodingException e) { return s; }
    }

    /** Parts of a multipart body; the part with a filename becomes the upload. */
    private void multipart(byte[] body, String boundary) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary.replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile(" name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            if (m.group(3) == null) p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            else {
                file = v.getBytes(StandardCharsets.ISO_8859_1);
                fileName = new String(m.group(3).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
    }

    /** A parameter (query or form), "" when absent. */
    String p(String k) { String v = p.get(k); return v == null ? "" : v; }

    int page() {
        try { return Math.max(1, Integer.parseInt(p("page"))); } catch (NumberFormatException e) { return 1; }
    }

    String header(String k) { String v = ex.getRequestHeaders().getFirst(k); return v == null ? "" : v; }

    /** This side's collection: the shell has its own ("shell_users", "shell_articles", ...). */
    List<JsonObject> col(String name) { return b.col((shell ? "shell_" : "") + name); }

    /**
     * The signed-in caller: by the token header (and the id header when sent) in the app, by the id
     * field in the shell. An unknown token is refused with 110 "登录已过期".
     */
    JsonObject user() {
        if (shell) {
            JsonObject u = b.find("shell_users", "uid", p("id"));
            if (u == null) throw StubBackend.fail("用户不存在");
            return u;
        }
        String t = header("token"), id = header("id");
        JsonObject u = t.isEmpty() ? null : b.find("users", "token", t);
        if (u == null || !id.isEmpty() && !id.equals(StubBackend.s(u, "id")))
            throw new StubBackend.Fail(110, "登录已过期", null);
        return u;
    }

    /** The caller if signed in, else null (for actions that also run signed out). */
    JsonObject userOrNull() {
        try { return user(); } catch (StubBackend.Fail f) { return null; }
    }
}
