// Stand-in for the more-apps server (moreapps.example), which cannot be reached here.
// It answers as an HTTP proxy would (absolute-URI request lines); point a JVM at it with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. Data: lists/NAME.json (the list for
// dirpath NAME) and images/*.png, read from the directory given by -Dmoreapps.dir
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
            if (path.equals("/More_Apps/apps_json.php")) {
                String name = param(uri.getRawQuery(), "dirpath");
                Path list = name == null || !name.matches("[A-Za-z0-9_-]+") ? null : dir.resolve("lists").resolve(name + ".json");
                if (list != null && Files.isRegularFile(list)) { send(ex, 200, "application/json; charset=utf-8", Files.readAllBytes(list)); return; }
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

    public static void main(String[] args) throws IOException {
        MoreAppsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("MoreAppsServer listening on 127.0.0.1:" + s.port());
    }
}
