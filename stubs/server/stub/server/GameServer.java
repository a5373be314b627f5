/*
 * Stand-in: the game server and its zip server (they can't be had here). <any>/login_native.php answers the
 * version config computed from the request and the served folder: ip (this machine), the app version the
 * client sent, the newest base version in root/baseVersion/ (else the client's), zipServer (this server)
 * and patch (whether the newest version in root/zips/ has a .patch). /baseVersion/ and /zips/ serve the
 * root folder's files.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class GameServer {

    public static void register(final StubServer server) {
        server.handle("/game/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> params = server.params(ex);
                if (!ex.getRequestURI().getPath().endsWith("/login_native.php")) {
                    StubServer.reply(ex, 404, "");
                    return;
                }
                String base = newest(new File(server.root, "baseVersion"));
                if (base == null) {
                    base = params.get("baseVersion");
                } else {
                    base = base.substring(0, base.length() - ".zip".length());
                }
                String version = newest(new File(server.root, "zips"));
                boolean patch = version != null && new File(server.root, "zips/" + version + "/" + version + ".patch").isFile();
                String appVersion = params.get("appVersion");
                StubServer.reply(ex, 200, "{\"ip\":\"" + ex.getLocalAddress().getAddress().getHostAddress() + "\",\"appVersion\":"
                        + (appVersion == null || appVersion.isEmpty() ? "0" : Integer.parseInt(appVersion))
                        + ",\"baseVersion\":\"" + base + "\",\"zipServer\":\"" + server.url()
                        + "\",\"patch\":" + patch + "}");
            }
        });
        HttpHandler files = new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.body(ex);
                File file = new File(server.root, ex.getRequestURI().getPath());
                if (file.isFile()) {
                    StubServer.reply(ex, 200, Files.readAllBytes(file.toPath()));
                } else {
                    StubServer.reply(ex, 404, "");
                }
            }
        };
        server.handle("/baseVersion/", files);
        server.handle("/zips/", files);
    }

    /** the last name in the folder by name order, or null */
    private static String newest(File dir) {
        String[] names = dir.list();
        if (names == null || names.length == 0) {
            return null;
        }
        Arrays.sort(names);
        return names[names.length - 1];
    }
}
