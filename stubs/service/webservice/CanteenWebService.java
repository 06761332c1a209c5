// Stand-in for the canteen web service that the app calls at Data.kBase_url (not to be had
// here). It answers the app's endpoints from the users and promotions in canteen-data.json,
// keeps sessions, devices and an outbox of mails in memory, and serves the placeholder images.
// Every answer is HTTP 200 with the app's own status code in the JSON body.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanteenWebService {

    private static final File DATA_DIR = new File("stubs/service/webservice");

    private final HttpServer server;
    private final JSONArray users;
    private final JSONArray promotions;
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();
    private final List<JSONObject> outbox = new ArrayList<JSONObject>();

    /** Starts the service on 127.0.0.1 at port (0 takes a free one). */
    public static CanteenWebService start(int port) throws IOException, JSONException {
        return new CanteenWebService(port);
    }

    private CanteenWebService(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR, "canteen-data.json").toPath()), StandardCharsets.UTF_8));
        users = data.getJSONArray("users");
        promotions = data.getJSONArray("promotions");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webservices";
    }

    /** The mails that sendPromotionMail has accepted, oldest first. */
    public synchronized List<JSONObject> outbox() {
        return new ArrayList<JSONObject>(outbox);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                send(exchange, "image/png", Files.readAllBytes(new File(DATA_DIR, path.substring(8)).toPath()));
                return;
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String userID = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Session-ID")));
            JSONObject reply = answer(path.replaceFirst("^/webservices", ""), request, userID);
            send(exchange, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            exchange.sendResponseHeaders(path.startsWith("/images/") ? 404 : 500, -1);
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String endpoint, JSONObject request, String userID) throws JSONException {
        switch (endpoint) {
            case "/user/authenticate":
                return authenticate(request);
            case "/product/getpromotions":
                return userID == null ? emptyPage(101) : promotionsPage(request);
            case "/product/getPromotionDetail":
                return userID == null ? noPromotion(101) : promotionDetail(request.optString("promotionID"));
            case "/product/sendPromotionMail":
                return userID == null ? status(101) : sendMail(request);
            case "/settings/PushStatusUpdate":
                return pushStatusUpdate(request);
            case "/settings/getPushStatus":
                return pushStatus(request.optString("mobileDeviceID"));
            default:
                throw new JSONException("unknown endpoint " + endpoint);
        }
    }

    private JSONObject authenticate(JSONObject request) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("fishID").equals(request.optString("fishID"))) {
                if (!user.getString("password").equals(request.optString("password"))) {
                    break;
                }
                if (!user.getBoolean("access")) {
                    return status(8);
                }
                String sessionID = UUID.randomUUID().toString();
                sessions.put(sessionID, user.getString("userID"));
                return status(200).put("sessionid", sessionID).put("userID", user.getString("userID"));
            }
        }
        return status(9);
    }

    private JSONObject promotionsPage(JSONObject request) throws JSONException {
        int limit = Integer.parseInt(request.getString("limit"));
        int first = (Integer.parseInt(request.getString("pageno")) - 1) * limit;
        if (first < 0 || first >= promotions.length()) {
            return emptyPage(29);
        }
        int end = Math.min(first + limit, promotions.length());
        JSONArray page = new JSONArray();
        for (int i = first; i < end; i++) {
            page.put(withImageLinks(promotions.getJSONObject(i)));
        }
        return status(200).put("promotions", page).put("lastpage", end == promotions.length() ? 1 : 0);
    }

    private JSONObject promotionDetail(String promotionID) throws JSONException {
        if (promotionID.isEmpty()) {
            return noPromotion(300);
        }
        for (int i = 0; i < promotions.length(); i++) {
            if (promotions.getJSONObject(i).getString("promotionID").equals(promotionID)) {
                return status(200).put("promotion", new JSONArray().put(withImageLinks(promotions.getJSONObject(i))));
            }
        }
        return noPromotion(39);
    }

    private JSONObject sendMail(JSONObject request) throws JSONException {
        for (String field : new String[] {"to", "cc", "subject", "body", "promotionID", "mobileDeviceID"}) {
            if (!request.has(field)) {
                return status(300);
            }
        }
        synchronized (this) {
            outbox.add(request);
        }
        return status(200);
    }

    private JSONObject pushStatusUpdate(JSONObject request) throws JSONException {
        String deviceID = request.optString("mobileDeviceID");
        String token = request.optString("pushNotificationID");
        if (deviceID.isEmpty() || token.isEmpty()) {
            return status(300);
        }
        devices.put(deviceID, request);
        return pushStatus(deviceID);
    }

    private JSONObject pushStatus(String deviceID) throws JSONException {
        if (deviceID.isEmpty()) {
            return status(300);
        }
        JSONObject device = devices.get(deviceID);
        if (device == null) {
            return status(49);
        }
        return status("1".equals(device.optString("status")) ? 40 : 41);
    }

    private JSONObject withImageLinks(JSONObject promotion) throws JSONException {
        String images = baseUrl().replace("/webservices", "/images/");
        return new JSONObject(promotion.toString())
                .put("thumbImageLink", images + promotion.getString("thumbImageLink"))
                .put("productImage", images + promotion.getString("productImage"));
    }

    // The app reads "promotions" and "lastpage", or "promotion", from every answer of these two
    // endpoints, so those keys come with each status code.
    private static JSONObject emptyPage(int statusCode) throws JSONException {
        return status(statusCode).put("promotions", new JSONArray()).put("lastpage", 1);
    }

    private static JSONObject noPromotion(int statusCode) throws JSONException {
        return status(statusCode).put("promotion", new JSONArray());
    }

    private static JSONObject status(int statusCode) throws JSONException {
        return new JSONObject().put("statusCode", statusCode);
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        CanteenWebService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Canteen stand-in web service at " + service.baseUrl());
    }
}
