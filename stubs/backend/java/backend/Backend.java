/*
 * Serves JSON over HTTPS through one handler. handle() reads the whole body and, under this
 * object's lock, routes by path to initList, login, record or settings. It then logs a line to
 * answered and stdout, and writes 200 with the JSON, or 404 with no body for an unknown path.
 * start() must run first; it reads the keystore path and password from system properties. Push
 * settings stored through udtSettings are merged by initList into each push type's use_yn, with Y
 * as the default. Where device_id is required but missing, the answer is success N with a message
 * and nothing is stored. A thrown exception is printed and the exchange closed.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (mobile.tvapp.example, archive.tvapp.example,
 * m.service.example): an HTTPS server on 127.0.0.1:443 that answers the app's requests from
 * backend-data.json and what the app reported, and prints one line for each answer.
 */
public class Backend {
    public final JSONObject data;
    /** device_id to the last udtDevice request */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** device_id to push_type_id to use_yn */
    public final Map<String, Map<String, String>> pushSettings = new ConcurrentHashMap<>();
    /** udtUserFcmStatus requests, in order */
    public final List<JSONObject> fcmStatuses = new ArrayList<>();
    /** every line printed, in order: path, key fields and the answer */
    public final List<String> answered = new CopyOnWriteArrayList<>();
    public HttpsServer server;

    public Backend() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("/backend-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public Backend start() throws Exception {
        char[] password = System.getProperty("backend.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        String key;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                switch (path) {
                case "/app/getInitList": {
                    JSONObject request = new JSONObject(body);
                    key = "device_id=" + request.optString("device_id");
                    answer = initList(request);
                    break;
                }
                case "/app/loginApi": {
                    Map<String, String> form = query(body);
                    key = "user_id=" + form.get("user_id");
                    answer = login(form.get("user_id"), form.get("user_pw"));
                    break;
                }
                case "/app/udtDevice": {
                    JSONObject request = new JSONObject(body);
                    key = "device_id=" + request.optString("device_id") + " push_id=" + request.optString("push_id");
                    answer = record(request, () -> devices.put(request.getString("device_id"), request));
                    break;
                }
                case "/app/udtUserFcmStatus": {
                    JSONObject request = new JSONObject(body);
                    key = "send_id=" + request.optString("send_id") + " recptn_yn=" + request.optString("recptn_yn") + " cnfirm_yn=" + request.optString("cnfirm_yn");
                    answer = record(request, () -> fcmStatuses.add(request));
                    break;
                }
                case "/app/udtSettings": {
                    JSONObject request = new JSONObject(body);
                    key = "push_type_id=" + request.optString("push_type_id") + " use_yn=" + request.optString("use_yn");
                    answer = settings(request);
                    break;
                }
                case "/app/logging": {
                    String menuId = query(exchange.getRequestURI().getRawQuery()).get("menu_id");
                    key = "menu_id=" + menuId;
                    answer = menuId == null ? failure("menu_id 가 없습니다.") : success();
                    break;
                }
                default:
                    key = "";
                    answer = null;
                }
            }
            String line = path + " " + key + " -> " + (answer == null ? "404" : answer.getString("success"));
            answered.add(line);
            System.out.println("backend: " + line);
            byte[] out = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            System.out.println("backend: " + path + " failed: " + e);
            exchange.close();
        }
    }

    public JSONObject initList(JSONObject request) throws Exception {
        String deviceId = request.optString("device_id", null);
        if (deviceId == null || deviceId.isEmpty()) return failure("device_id 가 없습니다.");
        Map<String, String> stored = pushSettings.getOrDefault(deviceId, new HashMap<>());
        JSONArray pushTypes = new JSONArray();
        JSONArray source = data.getJSONArray("push_type");
        for (int i = 0; i < source.length(); i++) {
            JSONObject pushType = new JSONObject(source.getJSONObject(i).toString());
            pushType.put("use_yn", stored.getOrDefault(pushType.getString("push_type_id"), "Y"));
            pushTypes.put(pushType);
        }
        return success().put("version", data.getString("version"))
                .put("nav", data.getJSONArray("nav"))
                .put("push_type", pushTypes);
    }

    public JSONObject login(String userId, String userPw) throws Exception {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("user_id").equals(userId) && account.getString("user_pw").equals(userPw)) {
                return success();
            }
        }
        return failure("아이디 또는 비밀번호가 일치하지 않습니다.");
    }

    public JSONObject settings(JSONObject request) throws Exception {
        String pushTypeId = request.optString("push_type_id");
        JSONArray pushTypes = data.getJSONArray("push_type");
        for (int i = 0; i < pushTypes.length(); i++) {
            if (pushTypes.getJSONObject(i).getString("push_type_id").equals(pushTypeId)) {
                return record(request, () -> pushSettings.computeIfAbsent(request.getString("device_id"), id -> new HashMap<>())
                        .put(pushTypeId, request.getString("use_yn")));
            }
        }
        return failure("알 수 없는 알림 종류입니다.");
    }

    interface Update {
        void run() throws Exception;
    }

    public JSONObject record(JSONObject request, Update update) throws Exception {
        String deviceId = request.optString("device_id", null);
        if (deviceId == null || deviceId.isEmpty()) return failure("device_id 가 없습니다.");
        update.run();
        return success();
    }

    public static Map<String, String> query(String text) throws Exception {
        Map<String, String> values = new HashMap<>();
        if (text == null) return values;
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                values.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return values;
    }

    public static JSONObject success() throws Exception {
        return new JSONObject().put("success", "Y");
    }

    public static JSONObject failure(String msg) throws Exception {
        return new JSONObject().put("success", "N").put("msg", msg);
    }
}
