// Stands in for the vendor cloud: one in-memory server on loopback (HTTP on 80 and 8680, HTTPS on
// 443) with the endpoints the app calls. Answers come from what it was sent and what it stores.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class CloudServer {

    static final String PASSWORD = "changeit";
    private static final Object LOCK = new Object();
    private static final List<HttpServer> servers = new ArrayList<>();
    private static boolean started;
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final byte[] signKey = bytes(32);

    // What the cloud holds, all in memory.
    private static final Map<String, byte[]> backups = new HashMap<>();              // user -> zip
    private static final Map<String, Map<String, byte[]>> shares = new HashMap<>();  // target -> sharer -> zip
    private static final Map<String, List<Map<String, Object>>> records = new HashMap<>(); // kind:user
    private static final List<Map<String, Object>> orders = new ArrayList<>();
    private static final List<byte[]> logs = new ArrayList<>();
    private static final Map<String, String> qrLogins = new HashMap<>();             // token -> session
    private static final Map<String, String> imgCodes = new HashMap<>();             // user -> code
    private static final Map<String, byte[]> pictures = new HashMap<>();             // sn -> picture
    private static final Map<String, Object> channels = new HashMap<>();             // user|dev|slave
    private static final Map<String, Map<String, Object>> boxUsers = new HashMap<>(); // mobile -> user
    private static final Map<String, Map<String, Map<String, Object>>> boxes = new HashMap<>();
    private static final Map<String, String> pushTokens = new HashMap<>();             // user -> device token
    private static final Map<String, Consumer<String>> pushDevices = new HashMap<>();  // token -> device
    private static final Set<String> accounts = new HashSet<>();                       // the relay's accounts

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static {
        route(r -> obj("host", "127.0.0.1", "port", Integer.getInteger("cloud.relayPort", 8608),
                "region", System.getProperty("cloud.region", "CN")),
                "/thinker/router/getNPServerIP.php", "/thinker/router/getServerIP.php");
        // The languages push messages come in; code is the device SDK's LanguageType order.
        route(r -> obj("language", List.of(obj("ename", "Simplified Chinese", "name", "\u7b80\u4f53\u4e2d\u6587", "code", 0),
                obj("ename", "Traditional Chinese", "name", "\u7e41\u9ad4\u4e2d\u6587", "code", 1),
                obj("ename", "English", "name", "English", "code", 2))), "/thinker/getPushLanguage.php");

        // Push history: alerts and system messages, paged, marked read.
        for (String kind : new String[] {"alert", "sys"}) {
            route(r -> obj("messages", page(list(kind, r.user()), r)), "/thinker/router/msg/fetch_" + kind + ".php");
            route(r -> {
                for (Map<String, Object> m : list(kind, r.user())) {
                    if (r.p("all").equals("1") || String.valueOf(m.get("id")).equals(r.p("id"))) {
                        m.put("isread", r.p("isread"));
                    }
                }
                return obj("err", 0);
            }, "/thinker/router/msg/set_" + kind + ".php");
        }
        route(r -> obj("total", unread(r, "alert")), "/thinker/router/msg/fetch_alert_total.php");
        route(r -> obj("total", unread(r, "alert") + unread(r, "sys")), "/thinker/router/msg/fetch_total_unread.php");
        route(r -> {
            List<Map<String, Object>> sys = list("sys", r.user());
            return obj("messages", sys.isEmpty() ? sys : sys.subList(sys.size() - 1, sys.size()));
        }, "/thinker/router/msg/fetch_newest_sys.php");

        // Voice-alarm records: charges are the user's paid orders; consumes are kept per user.
        route(r -> obj("messages", page(orders.stream()
                .filter(o -> Boolean.TRUE.equals(o.get("paid")) && r.user().equals(o.get("username")))
                .map(o -> obj("paytime", o.get("time"), "money", o.get("money"), "charge_type", o.get("charge_type")))
                .collect(Collectors.toList()), r)), "/thinker/router/voice/fetch_charge.php");
        route(r -> obj("messages", page(list("consume", r.user()), r)), "/thinker/router/voice/fetch_consume.php");

        // Backups and shares.
        route(r -> {
            byte[] zip = r.files.get("file");
            String sum = r.p("checksum");
            if (zip == null || r.user().isEmpty()
                    || (!sum.isEmpty() && !sum.equals(new BigInteger(1, md5(zip)).toString(16)))) {
                return 400;
            }
            if (r.path.endsWith("uploadSharedZip.php")) {
                if (r.p("target").isEmpty()) {
                    return 400;
                }
                if (!accounts.contains(r.p("target"))) {
                    return 404; // no account of that name to share to
                }
                shares.computeIfAbsent(r.p("target"), k -> new LinkedHashMap<>()).put(r.user(), zip);
            } else {
                backups.put(r.user(), zip);
            }
            return obj("err", 0);
        }, "/thinker/router/vendor/uploadZip.php", "/thinker/router/vendor/uploadSharedZip.php");
        route(r -> backups.get(r.user()), "/thinker/router/vendor/pushZip.php", "/vendor/pushZip.php");
        route(r -> shares.getOrDefault(r.user(), new HashMap<>()).get(r.p("target")),
                "/thinker/router/vendor/pushSharedZip.php", "/vendor/pushSharedZip.php");
        route(r -> shares.getOrDefault(r.user(), new HashMap<>()).keySet().stream()
                .map(u -> obj("user", u)).collect(Collectors.toList()), "/thinker/router/vendor/fetchSharedUsers.php");
        route(r -> {
            Map<String, byte[]> mine = shares.get(r.user());
            return obj("err", mine != null && mine.remove(r.p("target")) != null ? 0 : 1);
        }, "/thinker/router/vendor/delShareFile.php");

        // Payment orders: recorded unpaid; nothing here ever marks one paid.
        route(r -> {
            // The amount is inside the order's biz_content JSON.
            Object biz = Json.parse(form(r.p("data")).getOrDefault("biz_content", "{}"));
            return obj("data", sign(order(r, 2, r.p("order_id"), Json.str(Json.map(biz).get("total_amount"))).get("order_id") + r.p("data")));
        }, "/thinker/payment/v2/mobile/alicharge.php");
        route(r -> {
            if (!r.p("value").matches("\\d+(\\.\\d+)?")) {
                return obj("retcode", -1, "retmsg", "invalid value");
            }
            // No WeChat payment service is reachable: the order is kept unpaid and the app is told so.
            order(r, 1, "", r.p("value"));
            return obj("retcode", 1, "retmsg", "unpaid: no payment service reachable");
        }, "/thinker/payment/v2/mobile/wxcharge.php");

        route(r -> {
            logs.addAll(r.files.isEmpty() ? List.of(r.body) : r.files.values());
            return obj("err", 0);
        }, "/thinker/upload/log/android_np.php");

        // IR code files ir_<n>.db: served from the folder named by cloud.files, when present there.
        route(r -> {
            if (!r.p("num").matches("\\d+")) {
                return 400;
            }
            Path f = Paths.get(System.getProperty("cloud.files", "stubs/cloud/files"), "ir_" + r.p("num") + ".db");
            return Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        }, "/smart/down_new_aclib.php");

        // Pictures by serial: md5 (zeros when none stored) and download.
        route(r -> pictures.containsKey(r.p("sn")) ? hex(md5(pictures.get(r.p("sn")))) : "00000000000000000000000000000000",
                "/gps/php/fetch_file_md5.php");
        route(r -> pictures.get(r.p("sn")), "/gps/php/download_file.php");

        // Channel templates: the providers of channels.json and, by their index n, their channel lists.
        route(r -> obj("catalog", templates().stream().map(t -> obj("name", t.get("name"))).collect(Collectors.toList())),
                "/thinker/channel/ch_fetch_catalog.php");
        route(r -> {
            List<Map<String, Object>> all = templates();
            int n = r.p("n").matches("\\d+") ? Integer.parseInt(r.p("n")) : all.size();
            return n < all.size() ? all.get(n).get("channel") : new ArrayList<>();
        }, "/thinker/channel/ch_fetch_list.php");
        // Channel lists, stored per user, device ("" field) and slave.
        route(r -> {
            Object saved = channels.get(channelKey(r));
            return obj("channel", saved == null ? new ArrayList<>() : ((Map<?, ?>) saved).get("channel"));
        }, "/thinker/channel/ch_get.php");
        route(r -> {
            Object set = r.p("channel").isEmpty() ? null : Json.parse(r.p("channel"));
            if (!(set instanceof Map) || !(((Map<?, ?>) set).get("channel") instanceof List)) {
                return 400;
            }
            channels.put(channelKey(r), set);
            return obj("err", 0);
        }, "/thinker/channel/ch_set.php");
        route(r -> {
            channels.remove(channelKey(r));
            return obj("channel", new ArrayList<>());
        }, "/thinker/channel/ch_del.php");

        route(r -> {
            // Only a code a web page was given and that is not logged in yet.
            if (r.p("session").isEmpty() || !"".equals(qrLogins.get(r.p("token")))) {
                return obj("err", 1);
            }
            qrLogins.put(r.p("token"), r.p("session"));
            return obj("err", 0);
        }, "/open/uploadqr.php");
        route(r -> {
            String code = String.format("%04d", random.nextInt(10000));
            synchronized (imgCodes) {
                imgCodes.put(r.user(), code);
            }
            return png(code);
        }, "/imgcode/img.php");
        // The release on offer, when the settings cloud.release.apk (its apk file) and cloud.release.info
        // (its notice text) name one; none by default.
        route(r -> System.getProperty("cloud.release.apk") == null ? obj()
                : obj("info", System.getProperty("cloud.release.info", ""), "url", "https://vendor.example/app/release.apk"),
                "/app/force_update_info.php");
        route(r -> System.getProperty("cloud.release.apk") == null ? null
                : Files.readAllBytes(Paths.get(System.getProperty("cloud.release.apk"))), "/app/release.apk");
        // The carrier portal's access token for its service pages, handed to a named user.
        route(r -> r.p("uac").isEmpty() ? 400 : obj("token", hex(bytes(16))), "/admin/inf/token.do");

        route(CloudServer::boxUser, "/service/appUser/login", "/service/appUser/reg");
        route(CloudServer::box, "/DeviceServer/app");
    }

    private CloudServer() {
    }

    /** Binds the ports not yet bound (a port another instance holds is skipped). Daemon threads. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Threads inherit daemon status, so the servers' dispatcher threads are started from one.
        Thread t = new Thread(() -> {
            open(80, false);
            open(8680, false);
            open(443, true);
        }, "cloud-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) {
            s.stop(0);
        }
        servers.clear();
        started = false;
    }

    /** A new login code for a web page to show as its QR code. */
    public static String qrToken() {
        String token = hex(bytes(16));
        synchronized (LOCK) {
            qrLogins.put(token, "");
        }
        return token;
    }

    /** The session a phone logged the web page showing {@code token} in with; "" while waiting. */
    public static String qrSession(String token) {
        synchronized (LOCK) {
            return qrLogins.get(token);
        }
    }

    /** The push service's line to the device holding {@code token} (the push SDK stand-in opens it). */
    public static void pushConnect(String token, Consumer<String> device) {
        synchronized (LOCK) {
            pushDevices.put(token, device);
        }
    }

    /** The device token {@code user} last logged in with (the device SDK stand-in hands it on). */
    public static void pushToken(String user, String token) {
        synchronized (LOCK) {
            pushTokens.put(user, token);
        }
    }

    /**
     * An event for {@code user}: kept as an "alert" (scene) or "sys" message for the history pages
     * and pushed to the device the user last logged in on, if that device is connected.
     */
    public static void push(String user, String kind, String msg, String url) {
        Consumer<String> device;
        synchronized (LOCK) {
            List<Map<String, Object>> l = list(kind, user);
            l.add(0, obj("id", String.valueOf(l.size() + 1), "msg", msg, "url", url, "type", kind.equals("alert") ? "1" : "2",
                    "priority", "0", "isread", "0", "time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
            device = pushDevices.get(pushTokens.get(user));
        }
        if (device != null) {
            device.accept(msg);
        }
    }

    /** The picture code last drawn for {@code user}, or null; the device SDK stand-in checks logins against it. */
    public static String imgCode(String user) {
        synchronized (imgCodes) {
            return imgCodes.get(user);
        }
    }

    /** An account the relay knows (the device SDK stand-in tells it). */
    public static void register(String user) {
        synchronized (LOCK) {
            accounts.add(user);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void open(int port, boolean tls) {
        try {
            InetSocketAddress at = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
            HttpServer s = tls ? HttpsServer.create(at, 0) : HttpServer.create(at, 0);
            if (tls) {
                ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            }
            s.createContext("/", CloudServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread th = new Thread(r, "cloud-" + port);
                th.setDaemon(true);
                return th;
            }));
            s.start();
            servers.add(s);
        } catch (Exception e) {
            System.err.println("cloud: port " + port + " skipped: " + e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        File f = new File(System.getProperty("cloud.keystore", "stubs/cloud/server.jks"));
        try (InputStream in = f.isFile() ? new FileInputStream(f) : CloudServer.class.getResourceAsStream("server.jks")) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        // The context is built straight from its SPI with a null provider, so getProvider() on it
        // returns null, unlike a context from SSLContext.getInstance; AnyTls picks the real
        // provider on each call.
        return new SSLContext(new AnyTls(kmf.getKeyManagers()), null, "TLS") {
        };
    }

    /**
     * TLS through whichever provider comes first when a connection arrives (Conscrypt once
     * Robolectric installs it, else the JDK's): the JDK's TLS fails with Conscrypt ahead of it.
     */
    private static final class AnyTls extends SSLContextSpi {
        private final Map<String, SSLContext> byProvider = new HashMap<>();
        private final KeyManager[] keys;

        AnyTls(KeyManager[] keys) {
            this.keys = keys;
        }

        private synchronized SSLContext now() {
            String name = Arrays.stream(Security.getProviders())
                    .filter(p -> p.getService("SSLContext", "TLS") != null).findFirst().get().getName();
            return byProvider.computeIfAbsent(name, n -> {
                try {
                    SSLContext c = SSLContext.getInstance("TLS", n);
                    c.init(keys, null, null);
                    return c;
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        /**
         * The key managers, trust managers and random passed to init are ignored here, unlike a
         * context from SSLContext.getInstance, whose init uses them; now() sets up each provider's
         * context with the constructor's key managers and default trust.
         */
        @Override
        protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) {
        }

        @Override
        protected SSLSocketFactory engineGetSocketFactory() {
            return now().getSocketFactory();
        }

        @Override
        protected SSLServerSocketFactory engineGetServerSocketFactory() {
            return now().getServerSocketFactory();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine() {
            return now().createSSLEngine();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine(String host, int port) {
            return now().createSSLEngine(host, port);
        }

        @Override
        protected SSLSessionContext engineGetServerSessionContext() {
            return now().getServerSessionContext();
        }

        @Override
        protected SSLSessionContext engineGetClientSessionContext() {
            return now().getClientSessionContext();
        }

        @Override
        protected SSLParameters engineGetDefaultSSLParameters() {
            return now().getDefaultSSLParameters();
        }

        @Override
        protected SSLParameters engineGetSupportedSSLParameters() {
            return now().getSupportedSSLParameters();
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body = new byte[0];
        String type = "application/json";
        try {
            Req r = new Req(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            Handler h = routes.get(r.path);
            Object out;
            synchronized (LOCK) {
                out = h == null ? null : h.handle(r);
            }
            if (out == null) {
                code = 404;
            } else if (out instanceof Integer) {
                code = (Integer) out;
            } else if (out instanceof byte[]) {
                body = (byte[]) out;
                type = "application/octet-stream";
            } else if (out instanceof String) {
                body = ((String) out).getBytes(UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                body = Json.write(out).getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                ex.getResponseBody().write(body);
            }
        } finally {
            ex.close();
        }
    }

    private static void route(Handler h, String... paths) {
        for (String p : paths) {
            routes.put(p, h);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static List<Map<String, Object>> list(String kind, String user) {
        return records.computeIfAbsent(kind + ":" + user, k -> new ArrayList<>());
    }

    private static long unread(Req r, String kind) {
        return list(kind, r.user()).stream().filter(m -> !"1".equals(m.get("isread"))).count();
    }

    /** One page of a list; page counts from 1 and amount defaults to 20. */
    private static List<Object> page(List<?> all, Req r) {
        int amount = r.p("amount").matches("\\d+") ? Integer.parseInt(r.p("amount")) : 20;
        int from = Math.min((Math.max(r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 1, 1) - 1) * amount, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + amount, all.size())));
    }

    private static Map<String, Object> order(Req r, int chargeType, String id, String yuan) {
        int cents;
        try {
            cents = new BigDecimal(yuan).movePointRight(2).intValue();
        } catch (RuntimeException e) {
            cents = 0;
        }
        Map<String, Object> o = obj("order_id", id.isEmpty() ? "o" + System.nanoTime() : id, "username", r.user(),
                "charge_type", chargeType, "money", cents, "paid", false, "time", System.currentTimeMillis() / 1000);
        orders.add(o);
        return o;
    }

    private static String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
        return hex(mac.doFinal(text.getBytes(UTF_8)));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> templates() throws IOException {
        return (List<Map<String, Object>>) Json.map(Json.parse(Files.readString(Paths.get("stubs/cloud/channels.json")))).get("catalog");
    }

    private static String channelKey(Req r) {
        return r.user() + "|" + r.p("") + "|" + r.p("slave_id");
    }

    private static byte[] png(String text) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(text, 18, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Box server: account register and login, answered in its status/errorCode/content wrapper. */
    private static Object boxUser(Req r) {
        Map<String, Object> c = Json.map(r.json.get("content"));
        String mobile = Json.str(Json.pick(c, "mobile"));
        Map<String, Object> u = boxUsers.get(mobile);
        if (mobile.isEmpty()) {
            return boxReply("0002", null);
        }
        if (r.path.endsWith("/reg")) {
            if (u != null) {
                return boxReply("0004", null);
            }
            u = new LinkedHashMap<>(c);
            u.put("id", boxUsers.size() + 1);
            u.putIfAbsent("ofLoginName", mobile);
            boxUsers.put(mobile, u);
        } else if (u == null) {
            return boxReply("0006", null);
        } else if (!Json.str(c.get("password")).equals(u.get("password"))) {
            return boxReply("0007", null);
        }
        Map<String, Object> out = new LinkedHashMap<>(u);
        out.remove("password");
        return boxReply(null, out);
    }

    /** Box server: the boxes bound to the requesting user (top-level userId), by command. */
    private static Object box(Req r) {
        Map<String, Object> c = Json.map(r.json.get("content"));
        Map<String, Map<String, Object>> mine = boxes.computeIfAbsent(Json.str(r.json.get("userId")), k -> new LinkedHashMap<>());
        String sn = Json.str(Json.pick(Json.map(Json.pick(c, "userInfo")), "deviceSN"));
        switch (Json.str(c.get("commandType"))) {
            case "assistantGetDevicesCmd":
                return boxReply(null, obj("BoxsInfo", new ArrayList<>(mine.values())));
            case "assistantBindCmd":
                if (sn.isEmpty()) {
                    return boxReply("2002", null);
                }
                String ssid = com.gl.SmartBox.network(sn); // the network the box joined, if it did
                mine.putIfAbsent(sn, obj("boxSN", sn, "nickName", sn, "environment", "", "boxState",
                        ssid == null ? "Offline" : "Online", "appLevel", "", "ssid", ssid == null ? "" : ssid));
                return boxReply(null, null);
            case "assistantUnbindCmd":
                return boxReply(mine.remove(sn) == null ? "2001" : null, null);
            case "assistantSetBoxParmCmd":
                Map<String, Object> p = Json.map(Json.pick(c, "BoxPram"));
                Map<String, Object> b = mine.get(Json.str(Json.pick(p, "boxSN")));
                if (b == null) {
                    return boxReply("2001", null);
                }
                for (String k : new String[] {"nickName", "environment", "wakeupName", "bluetoothEnable"}) {
                    if (Json.pick(p, k) != null) {
                        b.put(k, Json.pick(p, k));
                    }
                }
                return boxReply(null, null);
            default:
                return boxReply("2002", null);
        }
    }

    private static Map<String, Object> boxReply(String err, Object content) {
        return obj("status", err == null ? 1 : 0, "errorCode", err == null ? "" : err,
                "errorMsg", err == null ? "" : "error " + err, "content", content);
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static byte[] md5(byte[] b) throws Exception {
        return MessageDigest.getInstance("MD5").digest(b);
    }

    static String hex(byte[] b) {
        return String.format("%0" + b.length * 2 + "x", new BigInteger(1, b));
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** One request: its path, its fields (query, form, multipart text or top-level JSON) and files. */
    static final class Req {
        final String path;
        final byte[] body;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, Object> json = new HashMap<>();

        Req(String path, String query, String type, byte[] body) {
            this.path = path;
            this.body = body;
            params.putAll(form(query));
            String t = type == null ? "" : type;
            Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(t);
            if (t.toLowerCase().startsWith("multipart/") && b.find()) {
                multipart(("--" + b.group(1)).getBytes(UTF_8));
                return;
            }
            String text = new String(body, UTF_8).trim();
            if (text.startsWith("{")) {
                json = Json.map(Json.parse(text));
                json.forEach((k, v) -> params.put(k, Json.str(v)));
            } else {
                params.putAll(form(text));
            }
        }

        private void multipart(byte[] delim) {
            Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
            int pos = indexOf(delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                int headEnd = indexOf("\r\n\r\n".getBytes(UTF_8), start);
                int next = headEnd < 0 ? -1 : indexOf(delim, headEnd);
                if (next < 0) {
                    return;
                }
                String head = new String(body, start, headEnd - start, UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher m = name.matcher(head);
                String n = m.find() ? m.group(1) : "";
                if (head.contains("filename=")) {
                    files.put(n, data);
                } else {
                    params.put(n, new String(data, UTF_8));
                }
                pos = next;
            }
        }

        private int indexOf(byte[] what, int from) {
            outer:
            for (int i = from; i <= body.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (body[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String p(String key) {
            return params.getOrDefault(key, "");
        }

        String user() {
            return p("username");
        }
    }

    /** The JSON the endpoints read and write: maps, lists, strings, numbers, booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            return new Json(s).value();
        }

        private char peek() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }

        private Object value() {
            char c = peek();
            i++;
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (peek() == '}') {
                    i++;
                    return m;
                }
                do {
                    String k = (String) value();
                    peek();
                    i++; // ':'
                    m.put(k, value());
                } while (s.charAt(peekAndSkip()) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (peek() == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                } while (s.charAt(peekAndSkip()) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (char d; (d = s.charAt(i++)) != '"'; ) {
                    if (d == '\\') {
                        d = s.charAt(i++);
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else {
                            int at = "bfnrt".indexOf(d);
                            d = at < 0 ? d : "\b\f\n\r\t".charAt(at);
                        }
                    }
                    b.append(d);
                }
                return b.toString();
            }
            int start = i - 1;
            while (i < s.length() && "+-.eE0123456789truefalsn".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String t = s.substring(start, i);
            if (t.equals("true") || t.equals("false")) {
                return Boolean.valueOf(t);
            }
            return t.equals("null") ? null : t.matches("-?\\d{1,18}") ? (Object) Long.valueOf(t) : Double.valueOf(t);
        }

        private int peekAndSkip() {
            peek();
            return i++;
        }

        static String write(Object v) {
            if (v == null) {
                return "null";
            }
            StringBuilder b = new StringBuilder();
            if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    b.append(b.length() == 0 ? "" : ",").append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return "{" + b + "}";
            }
            if (v instanceof List) {
                for (Object o : (List<?>) v) {
                    b.append(b.length() == 0 ? "" : ",").append(write(o));
                }
                return "[" + b + "]";
            }
            if (v instanceof Number || v instanceof Boolean) {
                return String.valueOf(v);
            }
            for (char c : v.toString().toCharArray()) {
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return "\"" + b + "\"";
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> map(Object o) {
            return o instanceof Map ? (Map<String, Object>) o : new HashMap<>();
        }

        static String str(Object o) {
            return o == null ? "" : o instanceof Map || o instanceof List ? write(o) : String.valueOf(o);
        }

        /** A field by name, whatever its letter case. */
        static Object pick(Map<String, Object> m, String key) {
            for (Map.Entry<String, Object> e : m.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) {
                    return e.getValue();
                }
            }
            return null;
        }
    }
}
