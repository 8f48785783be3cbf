/* Stand-in for the Only back end (the server OnlyProxy, OnlyGdr, OnlyXSDKCustom and DecisionClient talk to); not the real server. */
package backend.only;

import static backend.Serving.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * Plain HTTP on 127.0.0.1:18080 for every URL built from ONLY_SERVER_URL / ONLY_ANALYTICS_URL, and HTTPS on
 * 127.0.0.2:443 for DecisionClient's ads.decision.example. Signed requests carry `sign` = md5 of the other
 * params in key order as "k=v" joined by "&", followed by the app key. Answers are {"code":1,"msg","data"}
 * (code 1 = success, 0 = refused); the decision centre answers {"code":200,...}.
 */
public final class OnlyBackend {

    static final String DECISION_PATH = "ads-manager/api/v1/upload/strategy/decision";
    private static final Pattern API = Pattern.compile("(ufo|push|gdr)/api/(\\d+)/(.+)");
    private static final Pattern POLICY = Pattern.compile("policy/c/(-?\\d+)/(protocol|privacy)\\.html");
    /** Endpoints whose userId must be a user this back end issued a token to (for the app in the path). */
    private static final List<String> USER_OPS = Arrays.asList("ufo/fee/order", "ufo/user/qrcode/login",
            "ufo/thinking/reportDistinctId", "push/report/psp", "push/report/consent", "push/qw/info", "survey/user/forms", "ufo/user/report");

    private static OnlyBackend running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;
    private volatile String appKey;

    // All state below is guarded by this.
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();        // appId/channelId/channelUserId -> user
    private final Map<Long, User> usersById = new HashMap<>();
    private final Map<String, Map<String, Object>> realData = new HashMap<>(); // channelUserId -> realData
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> launchConfig = new LinkedHashMap<>();
    private final Map<String, String> surveys = new LinkedHashMap<>(); // formKey -> title
    private final Map<String, Integer> emptyNext = new HashMap<>();
    private final Map<String, LinkedList<Map<String, Object>>> failNext = new HashMap<>();
    private String uploadLimit;
    private int downRate;
    private long nextUserId = 10001;
    private long nextOrder = 1;

    private static final class User {
        int appId;
        long userId;
        String channelId;
        String channelUserId;
        String channelUserName;
        String token;
        String accessToken;
    }

    private static final class Order {
        int appId;
        Map<String, String> params;
        String orderId;
        boolean paid;
    }

    private OnlyBackend(String appKey) throws IOException {
        this.appKey = appKey;
        for (String k : new String[]{"qyAppKey", "qyGroupId", "certMd5", "certUrl", "uninstallMenus"}) {
            launchConfig.put(k, "");
        }
        SSLContext ssl = sslContext(); // before binding, so a bad keystore leaves no socket open
        pool = Executors.newFixedThreadPool(8);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.2", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.setExecutor(pool);
            s.createContext("/", this::serve);
            s.start();
        }
    }

    /** Starts the servers once per class loader; a second call returns the running one, now checking with appKey. */
    public static synchronized OnlyBackend start(String appKey) throws IOException {
        if (running == null) {
            running = new OnlyBackend(appKey);
        } else {
            running.appKey = appKey;
        }
        return running;
    }

    public void stop() {
        synchronized (OnlyBackend.class) {
            if (running == this) {
                running = null;
            }
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    /** Params of each request on path (no leading slash; "" for the root), oldest first; decision posts add "Access-Token". */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** The next `times` requests on path get an empty 200 body (launch retry dialog, GDR back-off, decision failure). */
    public synchronized void answerEmptyNext(String path, int times) {
        emptyNext.put(path, times);
    }

    /** The next request on path is answered {"code":code,"msg":msg} (e.g. launch toast, token 31/42, a refused GDR post). */
    public synchronized void failNext(String path, int code, String msg) {
        Map<String, Object> r = result(code, msg);
        if (!failNext.containsKey(path)) {
            failNext.put(path, new LinkedList<Map<String, Object>>());
        }
        failNext.get(path).add(r);
    }

    /** Token answers for this channel user carry this realData; forbid != 0 also refuses its orders with code 42. */
    public synchronized void setRealData(String channelUserId, boolean realOpen, int age, int forbid, long gameEndTime,
                                         String forbidMsg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("realOpen", realOpen);
        r.put("age", age);
        r.put("forbid", forbid);
        r.put("gameEndTime", gameEndTime);
        r.put("forbidMsg", forbidMsg);
        realData.put(channelUserId, r);
    }

    /** Records the channel's payment notice for an order, so its repair status reads finished. */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("unknown order " + orderId);
        }
        o.paid = true;
    }

    /** Publishes a survey form listed by survey/user/forms and opened by survey/user/redirect. */
    public synchronized void publishSurvey(String formKey, String title) {
        surveys.put(formKey, title);
    }

    /** Percent (0-100) by which the decision centre scales down the purchases it lets through; 0 reports them in full. */
    public synchronized void setDownRate(int percent) {
        downRate = percent;
    }

    /** The decision centre answers uploadLimit true with this reason; null decides from the request again. */
    public synchronized void setUploadLimit(String reason) {
        uploadLimit = reason;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            boolean decision = ex.getHttpContext().getServer() == https;
            if (decision != path.equals(DECISION_PATH)) {
                send(ex, 404, "", "text/plain");
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = decision ? jsonParams(body) : params(ex.getRequestURI().getRawQuery(), body);
            if (decision) {
                p.put("Access-Token", String.valueOf(ex.getRequestHeaders().getFirst("Access-Token")));
            }
            Map<String, Object> override;
            synchronized (this) {
                List<Map<String, String>> list = received.get(path);
                if (list == null) {
                    list = new ArrayList<>();
                    received.put(path, list);
                }
                list.add(Collections.unmodifiableMap(new LinkedHashMap<>(p)));
                Integer empty = emptyNext.get(path);
                if (empty != null && empty > 0) {
                    emptyNext.put(path, empty - 1);
                    send(ex, 200, "", "application/json; charset=utf-8");
                    return;
                }
                LinkedList<Map<String, Object>> fails = failNext.get(path);
                override = fails == null ? null : fails.poll();
            }
            if (override != null) {
                json(ex, override);
                return;
            }
            Matcher policy = POLICY.matcher(path);
            if (policy.matches()) {
                String what = policy.group(2).equals("protocol") ? "User agreement" : "Privacy policy";
                send(ex, 200, "<html><body><h1>" + what + "</h1><p>Channel " + policy.group(1) + "</p></body></html>",
                        "text/html; charset=utf-8");
            } else if (decision) {
                decide(ex, p);
            } else if (path.equals("survey/user/redirect")) {
                String page = surveyPage(p);
                send(ex, page == null ? 403 : 200, page == null ? "refused" : page,
                        page == null ? "text/plain" : "text/html; charset=utf-8");
            } else {
                Map<String, Object> r = api(path, p);
                if (r == null) {
                    send(ex, 404, "", "text/plain");
                } else {
                    json(ex, r);
                }
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e), "text/plain");
        } finally {
            ex.close();
        }
    }

    /** The signed endpoints; null for an unknown path. */
    private synchronized Map<String, Object> api(String path, Map<String, String> p) {
        String op;
        int appId;
        Matcher m = API.matcher(path);
        if (m.matches()) {
            op = m.group(1) + "/" + m.group(3);
            appId = Integer.parseInt(m.group(2));
            if (p.containsKey("appId") && !p.get("appId").equals(m.group(2))) {
                return result(0, "appId mismatch");
            }
        } else if (path.equals("survey/user/forms") || path.isEmpty()) {
            op = path;
            appId = toInt(p.get("appId"));
        } else {
            return null;
        }
        if (!signOk(p)) {
            return result(0, "sign error");
        }
        User user = usersById.get(toLong(p.get("userId")));
        if (user != null && user.appId != appId) {
            user = null;
        }
        if (USER_OPS.contains(op) && user == null) {
            return result(0, "unknown user");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (op) {
            case "ufo/user/launch":
                if (isEmpty(p.get("packageName"))) {
                    return result(0, "packageName is empty");
                }
                data.putAll(launchConfig);
                break;
            case "ufo/user/token":
                return token(appId, p);
            case "ufo/fee/order":
                return order(appId, user, p);
            case "ufo/fee/status/repair":
                Order o = orders.get(p.get("orderId"));
                for (Order each : orders.values()) { // no orderId: the game's order id, sent as channelOrderId
                    if (o == null && !isEmpty(p.get("channelOrderId"))
                            && p.get("channelOrderId").equals(each.params.get("cpOrderId"))) {
                        o = each;
                    }
                }
                if (o == null || o.appId != appId) {
                    return result(0, "order not found");
                }
                data.put("orderId", o.orderId);
                data.put("finished", o.paid);
                break;
            case "ufo/user/qrcode/login":
                if (isEmpty(p.get("code"))) {
                    return result(0, "code is empty");
                }
                if (!user.token.equals(p.get("token"))) {
                    return result(0, "token invalid");
                }
                data.put("code", p.get("code"));
                break;
            case "ufo/thinking/reportDistinctId":
                if (isEmpty(p.get("distinctId"))) {
                    return result(0, "distinctId is empty");
                }
                break;
            case "push/report/psp":
                if (isEmpty(p.get("psp")) || isEmpty(p.get("pushRegId"))) {
                    return result(0, "psp or pushRegId is empty");
                }
                break;
            case "push/report/click":
                if (isEmpty(p.get("psp")) || isEmpty(p.get("pushRegId")) || isEmpty(p.get("pushConfigId"))
                        || toLong(p.get("clickTime")) <= 0) {
                    return result(0, "psp, pushRegId, pushConfigId or clickTime missing");
                }
                break;
            case "push/report/consent":
                if (!"1".equals(p.get("consent")) && !"2".equals(p.get("consent"))) {
                    return result(0, "consent must be 1 or 2");
                }
                data.put("consent", p.get("consent"));
                data.put("roleId", p.get("roleId"));
                break;
            case "push/qw/info":
                data.put("qyAppKey", launchConfig.get("qyAppKey"));
                data.put("qyGroupId", launchConfig.get("qyGroupId"));
                data.put("roleId", p.get("roleId"));
                data.put("serverId", p.get("serverId"));
                data.put("extra", p.get("extra"));
                break;
            case "survey/user/forms":
                List<Map<String, String>> forms = new ArrayList<>();
                for (Map.Entry<String, String> e : surveys.entrySet()) {
                    Map<String, String> f = new LinkedHashMap<>();
                    f.put("formKey", e.getKey());
                    f.put("title", e.getValue());
                    forms.add(f);
                }
                data.put("forms", forms);
                data.put("extra", p.get("extra"));
                break;
            case "gdr/stat/event":
                String name = p.get("eventName");
                if (!"track_data".equals(name) && !"auto_track_data".equals(name)) {
                    return result(0, "unknown eventName");
                }
                try {
                    JsonObject props = JsonParser.parseString(p.get("eventProperties")).getAsJsonObject();
                    JsonParser.parseString(p.get("extraProperties")).getAsJsonObject();
                    data.put("trackEventName", props.get("trackEventName").getAsString());
                } catch (RuntimeException e) { // missing or not JSON
                    return result(0, "eventProperties/extraProperties invalid");
                }
                break;
            case "ufo/user":          // analytics device submit at the built URL
            case "ufo/user/advert":   // ad info (oaid) submit
            case "":                  // analytics device / ad info at ONLY_ANALYTICS_URL itself
                if (p.size() <= 1) {
                    return result(0, "no fields");
                }
                break;
            case "ufo/user/report":   // online-time report
                if (toLong(p.get("onlineTime")) < 0) {
                    return result(0, "onlineTime missing");
                }
                break;
            default:
                return null;
        }
        Map<String, Object> r = result(1, "success");
        r.put("data", data);
        return r;
    }

    /** user/token: the channel's login result (data) names the channel user; known users keep their userId. */
    private Map<String, Object> token(int appId, Map<String, String> p) {
        String channelUserId;
        String channelUserName;
        try {
            JsonObject d = JsonParser.parseString(p.get("data")).getAsJsonObject();
            channelUserId = str(d, "playerId") != null ? str(d, "playerId") : str(d, "userName");
            channelUserName = str(d, "userName") != null ? str(d, "userName") : channelUserId;
            if (isEmpty(channelUserId) || isEmpty(str(d, "token")) && isEmpty(str(d, "sign"))) {
                return result(0, "login data lacks the channel user or its token");
            }
        } catch (RuntimeException e) {
            return result(0, "login data is not a JSON object");
        }
        if (!String.valueOf(p.get("channelId")).matches("\\d{1,9}")) {
            return result(0, "invalid channelId");
        }
        if ("1".equals(p.get("loginType")) && !isEmpty(p.get("token")) && !isIssuedToken(p.get("token"))) {
            return result(0, "token invalid");
        }
        String key = appId + "/" + p.get("channelId") + "/" + channelUserId;
        User u = users.get(key);
        boolean newUser = u == null;
        if (newUser) {
            u = new User();
            u.appId = appId;
            u.userId = nextUserId++;
            u.channelId = p.get("channelId");
            u.channelUserId = channelUserId;
            users.put(key, u);
            usersById.put(u.userId, u);
        }
        u.channelUserName = channelUserName;
        u.token = randomText(32);
        u.accessToken = randomText(40);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", u.userId);
        data.put("channelUserId", u.channelUserId);
        data.put("channelUserName", u.channelUserName);
        data.put("token", u.token);
        data.put("extension", p.get("data"));
        data.put("lastLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.put("newUser", newUser);
        data.put("channelId", Integer.parseInt(u.channelId));
        data.put("accountChannelId", Integer.parseInt(u.channelId));
        data.put("accessToken", u.accessToken);
        if (realData.containsKey(channelUserId)) {
            data.put("realData", realData.get(channelUserId));
        }
        Map<String, Object> r = result(1, "success");
        r.put("data", data);
        return r;
    }

    /** fee/order: a positive price and a product make an order; a forbidden user gets 42. */
    private Map<String, Object> order(int appId, User user, Map<String, String> p) {
        Map<String, Object> real = realData.get(user.channelUserId);
        if (real != null && (Integer) real.get("forbid") != 0) {
            return result(42, String.valueOf(real.get("forbidMsg")));
        }
        if (isEmpty(p.get("productId"))) {
            return result(0, "productId is empty");
        }
        if (toLong(p.get("price")) <= 0) {
            return result(0, "invalid price");
        }
        Order o = new Order();
        o.appId = appId;
        o.params = p;
        o.orderId = String.format("%d%s%06d", appId, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), nextOrder++);
        orders.put(o.orderId, o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", o.orderId);
        data.put("extension", p.get("extension"));
        data.put("channelProductId", p.get("productId"));
        data.put("currency", p.get("currency"));
        data.put("price", Integer.parseInt(p.get("price")));
        data.put("callbackUrl", p.get("notifyUrl"));
        Map<String, Object> r = result(1, "success");
        r.put("data", data);
        return r;
    }

    /** survey/user/redirect (opened in a browser): the signed link of a known user to a published form. */
    private synchronized String surveyPage(Map<String, String> p) {
        User u = usersById.get(toLong(p.get("userId")));
        String title = surveys.get(p.get("formKey"));
        if (!signOk(p) || u == null || title == null) {
            return null;
        }
        return "<html><body><h1>" + title + "</h1><p>user " + u.userId + ", role " + p.get("roleId") + "</p></body></html>";
    }

    /** The decision centre: the bearer must be the access token issued to the body's userId; HTTP 401 otherwise. */
    private void decide(HttpExchange ex, Map<String, String> p) throws IOException {
        Map<String, Object> r;
        synchronized (this) {
            String bearer = p.get("Access-Token");
            User u = usersById.get(toLong(p.get("userId")));
            if (u == null || !("Bearer " + u.accessToken).equals(bearer)) {
                send(ex, 401, "", "text/plain");
                return;
            }
            if (isEmpty(p.get("requestId")) || toLong(p.get("eventTime")) <= 0) {
                json(ex, result(400, "requestId or eventTime missing"));
                return;
            }
            int eventType = toInt(p.get("eventType"));
            long amount = toLong(p.get("amount"));
            String reason = uploadLimit;
            if (reason == null && toInt(p.get("appId")) != u.appId) {
                reason = "appId mismatch";
            } else if (reason == null && (eventType < 1 || eventType > 4)) {
                reason = "unknown eventType";
            } else if (reason == null && eventType == 4 && (amount <= 0 || isEmpty(p.get("orderId")))) {
                reason = "purchase without amount or orderId";
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uploadLimit", reason != null);
            data.put("uploadReason", reason == null ? "" : reason);
            data.put("originalAmount", amount);
            boolean down = eventType == 4 && downRate > 0;
            data.put("downFlag", down);
            data.put("downAmount", down ? amount * (100 - downRate) / 100 : amount);
            r = result(200, "success");
            r.put("data", data);
        }
        json(ex, r);
    }

    private boolean isIssuedToken(String token) {
        for (User u : usersById.values()) {
            if (token.equals(u.token)) {
                return true;
            }
        }
        return false;
    }

    /** EncryptUtils.genSign's rule: params except sign, in key order, "k=v" joined by "&", then the app key; md5. */
    private boolean signOk(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5Hex(sb.append(appKey).toString()).equals(p.get("sign"));
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    /** Query params, then url-encoded form body params. */
    private static Map<String, String> params(String rawQuery, byte[] body) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String part : new String[]{rawQuery, new String(body, StandardCharsets.UTF_8)}) {
            if (part == null) {
                continue;
            }
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    /** The decision post's JSON object, values as text; empty when the body is not a JSON object. */
    private static Map<String, String> jsonParams(byte[] body) {
        Map<String, String> p = new LinkedHashMap<>();
        try {
            for (Map.Entry<String, JsonElement> e
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } catch (RuntimeException ignored) {
            // not JSON: answered as a bad request
        }
        return p;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private void json(HttpExchange ex, Map<String, Object> r) throws IOException {
        send(ex, 200, gson.toJson(r), "application/json; charset=utf-8");
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) { // null or not a number
            return -1;
        }
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

}
