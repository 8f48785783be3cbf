/* Stand-in for the Unify back end (gateway.example and deep-*.example) that SuperApiRequest talks to; not the real server. */
package backend.unify;

import static backend.Serving.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

/**
 * HTTPS server on 127.0.0.1:443 answering the encrypted form posts of SuperApiRequest: the key
 * handler on gateway.example, the deep endpoints on deep-*.example, and the two downloads; and the
 * plain form posts of the H5 pay page's order query and the collectors' activation report (JSON answers).
 */
public final class UnifyBackend {

    /** The "All" key and IV of EncryptConfig (16-byte placeholders, no real secret). */
    static final String ALL_KEY = "YOUR_AES_VIPARA_";
    static final String ALL_IV = "YOUR_AES_IV_KEY_";
    static final String GATEWAY = "https://gateway.example/";
    static final String DEEP = "https://deep-foxtrot.example/";
    private static final List<String> DEEP_PATHS = Arrays.asList("Api/login", "Api/buildOrder", "Api/getRole",
            "api/checkUpdata", "Api/checkUpdata", "api/hotUpdata", "Api/hotUpdata");

    private static UnifyBackend running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpsServer server;
    private final ExecutorService pool;
    private volatile String pkey;

    // All state below is guarded by this.
    private final List<String[]> issuedKeys = new ArrayList<>();
    private final Map<String, String> usernames = new HashMap<>();    // openid -> username
    private final Map<String, String> tokens = new HashMap<>();       // username -> last token
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    private String apkVersion;
    private byte[] apk;
    private String patchSuperVersion;
    private String patchSdkVersion;
    private byte[] patch;
    private boolean patchMandatory;

    private UnifyBackend(String pkey) throws IOException {
        this.pkey = pkey;
        SSLContext ssl = sslContext(); // before binding, so a bad keystore leaves no socket open
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once per class loader; a second call returns the running one with the new pkey. */
    public static synchronized UnifyBackend start(String pkey) throws IOException {
        if (running == null) {
            running = new UnifyBackend(pkey);
        } else {
            running.pkey = pkey;
        }
        return running;
    }

    public void stop() {
        synchronized (UnifyBackend.class) {
            if (running == this) {
                running = null;
            }
        }
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized void publishApk(String version, byte[] apk) {
        this.apkVersion = version;
        this.apk = apk;
    }

    /** A patch for the hot-update check; mandatory ones make the client restart once installed. */
    public synchronized void publishPatch(String superVersion, String sdkVersion, byte[] patch, boolean mandatory) {
        this.patchMandatory = mandatory;
        this.patchSuperVersion = superVersion;
        this.patchSdkVersion = sdkVersion;
        this.patch = patch;
    }

    /** Decrypted params of each request received on path (no leading slash), oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** The order query (api/h5/queryOrder) answers paid for this order from now on. */
    public synchronized void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    public synchronized String usernameOf(String openid) {
        return usernames.get(openid);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            boolean gateway = host.equals("gateway.example");
            if (gateway && "GET".equals(ex.getRequestMethod()) && path.startsWith("download/")) {
                byte[] body;
                synchronized (this) {
                    body = path.equals("download/app.apk") ? apk : path.equals("download/patch.zip") ? patch : null;
                }
                send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body, "application/octet-stream");
                return;
            }
            if (gateway && (path.equals("api/h5/queryOrder") || path.equals("api/activate"))) {
                Map<String, String> params = form(ex);
                Map<String, Object> r;
                synchronized (this) {
                    add(received, path, Collections.unmodifiableMap(params));
                    r = path.equals("api/activate") ? activate(params) : queryOrder(params);
                }
                send(ex, 200, gson.toJson(r).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
                return;
            }
            // The handler uses the fixed "All" pair; deep requests use whichever issued pair decrypts them.
            List<String[]> keys = new ArrayList<>();
            if (gateway && path.equals("api/v1/handler")) {
                keys.add(new String[]{ALL_KEY, ALL_IV});
            } else if (host.matches("deep-[^.]+\\.example") && DEEP_PATHS.contains(path)) {
                synchronized (this) {
                    keys.addAll(issuedKeys);
                }
            } else {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
            String data = form(ex).get("requestData");
            for (String[] key : keys) {
                Map<String, String> params = decrypt(data, key[0], key[1]);
                if (params != null) {
                    synchronized (this) {
                        add(received, path, Collections.unmodifiableMap(params));
                    }
                    reply(ex, gateway ? handler(params) : deep(path, params), key[0], key[1]);
                    return;
                }
            }
            send(ex, 400, "undecryptable requestData".getBytes(StandardCharsets.UTF_8), "text/plain");
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    /** api/v1/handler: issues a fresh AES key/IV pair and names the hosts. Success is state "0" here. */
    private Map<String, Object> handler(Map<String, String> p) {
        if (!flagOk(p, "flag", "pfmId", "sign")) {
            return result("0", "flag error");
        }
        Map<String, String> primary = new LinkedHashMap<>();
        primary.put("aes", randomText(16));
        primary.put("iv", randomText(16));
        primary.put("rsa", "");
        synchronized (this) {
            issuedKeys.add(new String[]{primary.get("aes"), primary.get("iv")});
        }
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("deep", DEEP);
        urls.put("gateway", GATEWAY);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("urls", urls);
        data.put("primary_key", primary);
        Map<String, Object> r = result("0", "");
        r.put("data", data);
        return r;
    }

    private synchronized Map<String, Object> deep(String path, Map<String, String> p) {
        if (!flagOk(p, "flag")) {
            return result("0", "flag error");
        }
        Map<String, Object> r = result("1", null);
        if (path.equals("Api/login")) {
            String openid = p.get("openid");
            if (isEmpty(openid) || isEmpty(p.get("token"))) {
                return result("0", "openid or token is empty");
            }
            String username = usernames.get(openid);
            if (username == null) {
                username = "u" + (usernames.size() + 1);
                usernames.put(openid, username);
            }
            String token = randomText(32);
            tokens.put(username, token);
            r.put("username", username);
            r.put("token", token);
        } else if (path.equals("Api/buildOrder")) {
            if (!tokens.containsKey(p.get("username"))) {
                return result("0", "unknown username");
            }
            if (!positive(p.get("amount"))) {
                return result("0", "invalid amount");
            }
            r.put("order", p.get("order"));
        } else if (path.equals("Api/getRole")) {
            if (!tokens.containsKey(p.get("username"))) {
                return result("0", "unknown username");
            }
        } else if (path.endsWith("checkUpdata")) {
            boolean update = apk != null && !apkVersion.equals(p.get("version"));
            r.put("updataStatus", update ? "1" : "0");
            if (update) {
                r.put("version", apkVersion);
                r.put("downloadUrl", GATEWAY + "download/app.apk");
            }
        } else { // hotUpdata
            boolean update = patch != null
                    && !(patchSuperVersion.equals(p.get("usuperver")) && patchSdkVersion.equals(p.get("usdkver")));
            r.put("updataState", update ? "1" : "0");
            if (update) {
                r.put("superver", patchSuperVersion);
                r.put("sdkver", patchSdkVersion);
                r.put("downloadUrl", GATEWAY + "download/patch.zip");
                r.put("md5", md5Hex(patch));
                r.put("mandatoryUpdate", patchMandatory ? 1 : 0);
            }
        }
        return r;
    }

    /** api/h5/queryOrder: whether the order was marked paid. */
    private synchronized Map<String, Object> queryOrder(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("order", p.get("order"));
        r.put("paid", paidOrders.contains(p.get("order")));
        return r;
    }

    /** api/activate: records an activation that names the app and the device. */
    private static Map<String, Object> activate(Map<String, String> p) {
        if (isEmpty(p.get("package")) || isEmpty(p.get("device"))) {
            return result("0", "package or device is empty");
        }
        return result("1", null);
    }

    private static Map<String, Object> result(String state, String errcMsg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("state", state);
        if (errcMsg != null) {
            r.put("errcMsg", errcMsg);
        }
        return r;
    }

    /** MD5 of "k=v&..." over the non-empty params (minus excluded names) sorted by name, value; then "key=" + pkey. */
    private boolean flagOk(Map<String, String> p, String... excluded) {
        List<String[]> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!Arrays.asList(excluded).contains(e.getKey()) && !isEmpty(e.getValue())) {
                pairs.add(new String[]{e.getKey(), e.getValue()});
            }
        }
        Collections.sort(pairs, (a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            sb.append(pair[0]).append('=').append(pair[1]).append('&');
        }
        sb.append("key=").append(pkey);
        return md5Hex(sb.toString().getBytes(StandardCharsets.UTF_8)).equals(p.get("flag"));
    }

    private static void add(Map<String, List<Map<String, String>>> map, String key, Map<String, String> value) {
        List<Map<String, String>> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    /** Decrypts requestData with the key/IV; null unless it gives a JSON object. */
    private static Map<String, String> decrypt(String data, String key, String iv) {
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, key, iv, Base64.getMimeDecoder().decode(data));
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e
                    : JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (!v.isJsonNull()) {
                    params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    private void reply(HttpExchange ex, Map<String, Object> result, String key, String iv)
            throws IOException, GeneralSecurityException {
        byte[] plain = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        Map<String, String> envelope = new LinkedHashMap<>();
        envelope.put("responseData", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv, plain)));
        send(ex, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static byte[] aes(int mode, String key, String iv, byte[] in) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(in);
    }

    /** Parses the url-encoded form body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static boolean positive(String amount) {
        try {
            return new BigDecimal(amount).signum() > 0;
        } catch (RuntimeException e) { // null or not a number
            return false;
        }
    }

}
