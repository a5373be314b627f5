/*
 * Stand-in: one small local HTTP server for the servers that can't be had here (the game server, the zip
 * server, the channel SDK's user, pay, safe-word, forum and tracking servers, the pay library's log server).
 * It binds 127.0.0.1 only; tests and the start point the app's settings at url(). Answers are computed from
 * the requests; each part registers its own paths.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    public final HttpServer http;
    /** the folder that files (zips, patches) are served from */
    public final File root;
    /** every request seen, as "METHOD path?query body" */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    /** each exchange's body once read (an exchange's attributes are its context's, shared by all its requests) */
    private final Map<HttpExchange, String> bodies = Collections.synchronizedMap(new WeakHashMap<HttpExchange, String>());

    private StubServer(HttpServer http, File root) {
        this.http = http;
        this.root = root;
    }

    public static StubServer start(int port, File root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer server = new StubServer(http, root);
        // each part registers its paths here
        GameServer.register(server);
        ChannelServer.register(server);
        LogServer.register(server);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** registers a handler; a RuntimeException it throws is answered with 500 */
    public void handle(String path, final HttpHandler handler) {
        http.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    handler.handle(ex);
                } catch (RuntimeException e) {
                    reply(ex, 500, String.valueOf(e));
                }
            }
        });
    }

    /** the request body as text (read once; kept on the exchange) */
    public String body(HttpExchange ex) throws IOException {
        String kept = bodies.get(ex);
        if (kept != null) {
            return kept;
        }
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        String body = out.toString("UTF-8");
        bodies.put(ex, body);
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
        return body;
    }

    /** the query's and a form body's parameters together */
    public Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = body(ex);
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parse(body, map);
        }
        return map;
    }

    public static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange ex, int code, String text) throws IOException {
        reply(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int code, byte[] data) throws IOException {
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
