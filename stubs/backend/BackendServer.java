// Stand-in for the app's own PHP backend server (/app/api.php, /app/check.php): a small real
// HTTPS (443) server on the address the hosts file gives backend.example, keeping
// users (by email) with their coins and history, and serving the catalogue from stubs/backend/seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    private static JSONObject state;
    private static Thread keeper;
    private static boolean down;
    private static int refused;

    // Starts the server once per JVM. A server started from another Robolectric sandbox (another
    // class loader, other statics) is stopped first through its keeper thread, so the state
    // served is always this class's.
    public static synchronized void start() throws Exception {
        if (keeper != null && keeper.isAlive()) return;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("backend-server")) {
                t.interrupt();
                t.join();
            }
        }
        reset();
        InetAddress address = InetAddress.getByName("backend.example");
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(System.getProperty("backend.keystore")), password), password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        final HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/app/api.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, true);
            }
        });
        https.createContext("/app/check.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, false);
            }
        });
        https.start();
        keeper = new Thread("backend-server") {
            @Override
            public void run() {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    https.stop(0);
                }
            }
        };
        keeper.setDaemon(true);
        keeper.start();
    }

    // Back to the seed data: no users, settings and check flag as seeded, up.
    public static synchronized void reset() throws Exception {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        state.put("users", new JSONObject());
        down = false;
        refused = 0;
    }

    // While down, every request is answered 503 (a server that can't be reached); refused() counts them.
    public static synchronized void setDown(boolean isDown) {
        down = isDown;
    }

    public static synchronized int refused() {
        return refused;
    }

    // The app_settings answer, live: tests may change app_version, package_name, ...
    public static synchronized JSONObject settings() throws JSONException {
        return state.getJSONObject("app_settings");
    }

    // check.php's answer: whether a promotion runs.
    public static synchronized void setCheck(boolean status) throws JSONException {
        state.put("check", String.valueOf(status));
    }

    // A user by email (made on first use): "coins" int, "history" rows, "done" once-only marks
    // ("checkin" = date of the last check-in, "link:<id>", "offer:<id>"), and what registration sent.
    public static synchronized JSONObject user(String email) throws JSONException {
        JSONObject users = state.getJSONObject("users");
        if (!users.has(email)) {
            users.put(email, new JSONObject().put("email", email).put("coins", 0)
                    .put("history", new JSONArray()).put("done", new JSONObject()));
        }
        return users.getJSONObject(email);
    }

    private static synchronized void answer(HttpExchange exchange, boolean api) throws IOException {
        if (down) {
            refused++;
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        try {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject reply;
            if (api) {
                String data = "";
                for (String pair : form.split("&")) {
                    if (pair.startsWith("data=")) data = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
                JSONObject request = new JSONObject(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
                reply = new JSONObject().put("ANDROID_REWARDS_APP", call(request));
            } else {
                reply = new JSONObject().put("status", state.getString("check"));
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    // One method call; the result is the ANDROID_REWARDS_APP array.
    private static JSONArray call(JSONObject r) throws Exception {
        String method = r.getString("method_name");
        String email = r.optString("email", r.optString("user_id"));
        JSONObject u = email.isEmpty() ? null : user(email);
        switch (method) {
            case "app_settings":
                return one(settings());
            case "user_register":
                for (String k : new String[]{"name", "geo", "user_image", "password"}) {
                    u.put(k, r.optString(k));
                }
                return result(true, "Registered");
            case "user_register_phone":
                JSONObject users = state.getJSONObject("users");
                for (Iterator<String> it = users.keys(); it.hasNext(); ) {
                    String other = it.next();
                    if (!other.equals(email) && r.getString("phone").equals(users.getJSONObject(other).optString("phone"))) {
                        return result(false, "Phone number already registered");
                    }
                }
                for (String k : new String[]{"phone", "code", "mycode", "geo"}) {
                    u.put(k, r.optString(k));
                }
                return result(true, "Registered");
            case "checkin":
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                if (today.equals(u.getJSONObject("done").optString("checkin"))) return result(false, "Already checked in today");
                u.getJSONObject("done").put("checkin", today);
                credit(u, state.getInt("checkin_points"), "", "Daily check-in", "Check-in");
                return result(true, "Checked in");
            case "get_point":
                return one(new JSONObject().put("success", String.valueOf(u.getInt("coins"))));
            case "user_offeradd":
                return once(u, "offer:" + r.getString("offer_id"), r.getInt("points"), r.getString("offer_id"), r.optString("Activity"), "Offer");
            case "link_coin":
                return once(u, "link:" + r.getString("link_id"), r.getInt("point"), r.getString("link_id"), "Link visit", "Link");
            case "user_spin":
                credit(u, r.getInt("user_points"), "", "Spin", "Spin");
                return result(true, "Coins added");
            case "user_rwd":
                credit(u, r.getInt("user_points"), "", r.optString("type"), "Video");
                return result(true, "Coins added");
            case "user_redeem_request":
                int points = r.getInt("user_points");
                if (points > u.getInt("coins")) return result(false, "Not enough coins");
                credit(u, -points, r.optString("p_id"), r.getString("payment_mode") + " " + r.optString("bank_details"), "Redeem");
                return result(true, "Redeem request sent");
            case "user_rewads_point":
                return one(new JSONObject().put("user_rewads_point", u.getJSONArray("history")));
            case "pay_list":
                return one(new JSONObject().put("articals_rec", state.getJSONArray("pay_list")));
            case "videos":
                return one(new JSONObject().put("articals_rec", state.getJSONArray("videos")));
            case "articals_rec":
                JSONArray all = state.getJSONObject("articles").optJSONArray(String.valueOf(r.getInt("cat")));
                int size = state.getInt("page_size"), from = (r.getInt("page") - 1) * size;
                if (all == null || from >= all.length()) return new JSONArray(); // past the last page
                JSONArray page = new JSONArray();
                for (int i = from; i < Math.min(from + size, all.length()); i++) page.put(all.get(i));
                return one(new JSONObject().put("articals_rec", page));
            default:
                return result(false, "Unknown method");
        }
    }

    private static JSONArray once(JSONObject u, String mark, int points, String id, String title, String type) throws JSONException {
        JSONObject done = u.getJSONObject("done");
        if (done.has(mark)) return result(false, "Already credited");
        done.put(mark, true);
        credit(u, points, id, title, type);
        return result(true, "Coins added");
    }

    // Adds points (negative for a redeem) and the history row for it.
    private static void credit(JSONObject u, int points, String id, String title, String type) throws JSONException {
        u.put("coins", u.getInt("coins") + points);
        Date now = new Date();
        u.getJSONArray("history").put(new JSONObject().put("video_id", id).put("video_title", title)
                .put("video_thumbnail", "http://backend.example/img/coin.png").put("user_id", u.getString("email")).put("activity_type", type)
                .put("points", String.valueOf(points))
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("time", new SimpleDateFormat("HH:mm:ss").format(now)));
    }

    private static JSONArray result(boolean success, String msg) throws JSONException {
        return one(new JSONObject().put("success", success ? "1" : "0").put("msg", msg));
    }

    private static JSONArray one(JSONObject o) {
        return new JSONArray().put(o);
    }
}
