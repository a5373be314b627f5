/*
 * Stand-in: the channel SDK's servers (user center: init data, login, real name, account cancellation; pay
 * center: create order, order query; safe-word check; forum red points; the tracking log stores that take
 * activation, role, point and failed-request reports). Answers are computed from the requests: the uid comes
 * from the channel token, the order from the posted amount; signed requests are checked.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ChannelServer {
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final String FORUM_KEY = "YOUR_FORUM_SIGN_KEY";
    static final String[] BAD_WORDS = {"badword", "傻瓜", "外挂"};
    /** uid -> token issued at login */
    public static final Map<String, String> users = new ConcurrentHashMap<>();
    /** uid -> days since the account asked to be cancelled */
    static final Map<String, Integer> cancelling = new ConcurrentHashMap<>();
    /** order id -> amount */
    static final Map<String, String> orders = new ConcurrentHashMap<>();
    static final Map<String, AtomicInteger> notices = new ConcurrentHashMap<>();
    static final AtomicInteger orderSeq = new AtomicInteger();

    interface Answer {
        JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception;
    }

    public static void register(final StubServer server) {
        server.handle("/v2/game/initSdk", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.params(ex);
                String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                try {
                    StubServer.reply(ex, 200, data(new JSONObject().put("customer_link", base + "/customer")
                            .put("cancel_link", base + "/cancellation/index.html")).toString());
                } catch (org.json.JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        signed(server, "/v2/user/login", SIGN_KEY, new Answer() {
            public JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception {
                String channelToken = new JSONObject(p.get("data")).optString("token");
                if (channelToken.isEmpty()) {
                    return status(142001, "channel token missing");
                }
                String uid = "u" + md5(channelToken).substring(0, 8);
                Integer days = cancelling.remove(uid);
                if (days != null && days >= 15) {
                    cancelling.put(uid, days);
                    return status(142003, "account cancelled");
                }
                if (days != null) {
                    return status(142004, "cancellation revoked by login");
                }
                String token = md5(uid + System.nanoTime());
                users.put(uid, token);
                return data(new JSONObject().put("uid", uid).put("token", token).put("pt_user_id", "pt" + uid)
                        .put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/h5/" + uid));
            }
        });
        signed(server, "/v2/other/realname", SIGN_KEY, new Answer() {
            public JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception {
                return loggedIn(p) ? data(new JSONObject().put("uid", p.get("uid"))) : status(100, "not logged in");
            }
        });
        form(server, "/v2/other/cancel", new Answer() {
            public JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception {
                cancelling.put(p.get("uid"), Integer.parseInt(p.get("days")));
                return data(new JSONObject());
            }
        });
        signed(server, "/v2/game/create_order", SIGN_KEY, new Answer() {
            public JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception {
                if (!loggedIn(p)) {
                    return status(100, "not logged in");
                }
                String amount = p.get("amount");
                if (amount == null || !amount.matches("\\d+(\\.\\d+)?") || Double.parseDouble(amount) <= 0) {
                    return status(101, "bad amount");
                }
                String orderId = "CO" + p.get("uid") + "-" + orderSeq.incrementAndGet();
                orders.put(orderId, amount);
                String account = new JSONObject(p.get("data")).optString("pt_user_id");
                return data(new JSONObject().put("orderid", orderId).put("amount", amount).put("accountid", account)
                        .put("extents", p.get("extend")).put("sign", md5(account + amount + orderId + SIGN_KEY)));
            }
        });
        signed(server, "/v2/game/order_return", SIGN_KEY, new Answer() {
            public JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception {
                String amount = orders.get(String.valueOf(p.get("orderid")));
                return amount == null ? status(102, "no such order")
                        : data(new JSONObject().put("orderid", p.get("orderid")).put("amount", amount).put("state", "unpaid"));
            }
        });
        signed(server, "/sensitive_word", SIGN_KEY, new Answer() {
            public JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception {
                String content = p.get("content");
                String masked = content;
                for (String word : BAD_WORDS) {
                    masked = masked.replace(word, "*".repeat(word.length()));
                }
                return data(new JSONObject().put("pass", masked.equals(content)).put("content", masked));
            }
        });
        signed(server, "/forum/redpoint", FORUM_KEY, new Answer() {
            public JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception {
                AtomicInteger n = notices.get(p.get("uid"));
                return data(new JSONObject().put("num", n == null ? 0 : n.get()));
            }
        });
        form(server, "/forum/notice", new Answer() {
            public JSONObject answer(Map<String, String> p, HttpExchange ex) throws Exception {
                notices.computeIfAbsent(p.get("uid"), k -> new AtomicInteger()).incrementAndGet();
                return data(new JSONObject());
            }
        });
        // web tracking: GET with APIVersion=0.6.0, an empty 200 answer
        server.handle("/logstores/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = server.params(ex);
                StubServer.reply(ex, "0.6.0".equals(p.get("APIVersion")) ? 200 : 400, "");
            }
        });
    }

    static boolean loggedIn(Map<String, String> p) {
        String token = users.get(String.valueOf(p.get("uid")));
        return token != null && token.equals(p.get("token"));
    }

    static void form(StubServer server, String path, Answer answer) {
        form(server, path, answer, null);
    }

    static void form(final StubServer server, String path, final Answer answer, final String key) {
        server.handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = server.body(ex);
                int at = body.lastIndexOf("&sign=");
                try {
                    if (key != null && (at < 0 || !md5(body.substring(0, at) + key).equals(body.substring(at + 6)))) {
                        StubServer.reply(ex, 200, status(1, "sign error").toString());
                        return;
                    }
                    StubServer.reply(ex, 200, answer.answer(server.params(ex), ex).toString());
                } catch (Exception e) {
                    StubServer.reply(ex, 200, status(400, String.valueOf(e)).toString());
                }
            }
        });
    }

    /** a form whose last parameter is sign = md5(the text before "&sign=" + key) */
    static void signed(StubServer server, String path, String key, Answer answer) {
        form(server, path, answer, key);
    }

    static JSONObject status(int status, String msg) {
        try {
            return new JSONObject().put("status", status).put("msg", msg);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject data(JSONObject data) throws org.json.JSONException {
        return status(0, "ok").put("data", data);
    }

    /** md5 in lower-case hex of the text's bytes in the platform charset, as the SDK signs */
    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
