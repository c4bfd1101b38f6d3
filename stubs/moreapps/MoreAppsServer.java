// Stand-in for the more-apps server (moreapps.example), which cannot be reached here.
// It answers as an HTTP proxy would (absolute-URI request lines); point a JVM at it with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. Data: apps.json (object keyed by the
// dirpath name) and images/*.png, read from the directory given by -Dmoreapps.dir
// (default stubs/moreapps, relative to the working directory).
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class MoreAppsServer {
    private final HttpServer server;
    private final Path dir;

    private MoreAppsServer(HttpServer server, Path dir) {
        this.server = server;
        this.dir = dir;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static MoreAppsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MoreAppsServer s = new MoreAppsServer(http, Paths.get(System.getProperty("moreapps.dir", "stubs/moreapps")));
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            URI uri = ex.getRequestURI(); // absolute for proxy requests; getPath() is the path either way
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (!"GET".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", "method not allowed\n".getBytes()); return; }
            if (path.equals("/More_Apps/apps_json.php")) {
                String name = param(uri.getRawQuery(), "dirpath");
                String list = name == null ? null : member(Files.readString(dir.resolve("apps.json")), name);
                if (list != null) { send(ex, 200, "application/json; charset=utf-8", list.getBytes(StandardCharsets.UTF_8)); return; }
            } else if (path.matches("/More_Apps/images/[A-Za-z0-9_-]+\\.png")) {
                Path file = dir.resolve("images").resolve(path.substring(path.lastIndexOf('/') + 1));
                if (Files.isRegularFile(file)) { send(ex, 200, "image/png", Files.readAllBytes(file)); return; }
            }
            send(ex, 404, "text/plain", "not found\n".getBytes());
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static String param(String rawQuery, String key) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(key)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    /** The raw JSON text of the top-level member {@code key} of a JSON object, or null. */
    static String member(String json, String key) {
        int i = json.indexOf('{') + 1;
        while (i > 0 && i < json.length()) {
            i = skipWs(json, i);
            if (i >= json.length() || json.charAt(i) != '"') return null;       // '}' or malformed: not found
            int keyEnd = endOfString(json, i);
            String k = json.substring(i + 1, keyEnd - 1);
            int start = skipWs(json, json.indexOf(':', keyEnd) + 1), end = start, depth = 0;
            for (; end < json.length(); end++) {
                char c = json.charAt(end);
                if (c == '"') end = endOfString(json, end) - 1;
                else if (c == '{' || c == '[') depth++;
                else if ((c == '}' || c == ']') && depth-- == 0) break;
                else if (c == ',' && depth == 0) break;
            }
            if (k.equals(key)) return json.substring(start, end).strip();
            i = end + 1;
        }
        return null;
    }

    private static int skipWs(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    /** Index just past the closing quote of the string starting at {@code i}. */
    private static int endOfString(String s, int i) {
        for (i++; i < s.length(); i++) {
            if (s.charAt(i) == '\\') i++;
            else if (s.charAt(i) == '"') return i + 1;
        }
        return i;
    }

    public static void main(String[] args) throws IOException {
        MoreAppsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("MoreAppsServer listening on 127.0.0.1:" + s.port());
    }
}
