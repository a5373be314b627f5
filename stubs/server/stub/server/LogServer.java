/*
 * Stand-in: the pay library's log server (CommonVars.LOG_SERVER), which can't be had here. It takes the
 * batches that LogUploadUtil posts to /paylog, keeps each one so a test can read it, and answers from the
 * request: the number of logs in a well-formed batch, 400 for a body that is no batch.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LogServer {
    /** every batch received, in order */
    public static final List<JSONObject> batches = new CopyOnWriteArrayList<>();

    public static void register(final StubServer server) {
        server.handle("/paylog", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    JSONObject batch = new JSONObject(server.body(ex));
                    int count = batch.getJSONArray("logs").length();
                    batches.add(batch);
                    StubServer.reply(ex, 200, "{\"code\":0,\"count\":" + count + "}");
                } catch (JSONException e) {
                    StubServer.reply(ex, 400, "no log batch: " + e.getMessage());
                }
            }
        });
    }
}
