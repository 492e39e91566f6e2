// Stand-in for the app's backend servers: one in-process HTTP server on 127.0.0.1 that every server address of the app reaches
// through the JVM's proxy settings. It opens and seals bodies the way the GreenSdk stand-in does and keeps its data in memory.
package com.obbevan.green.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class GreenServer {
    public static final int LOGIN_TRIES = 5;
    static final String[] SERVER_LISTS = {"userloginmap", "advertmap", "advertresourcemap", "publicbenefitsmap",
            "localnewsmap", "localnotificationsmap", "localridiculesmap"};

    /** Computes the reply to one request code from its JSON and the caller (null before login). */
    public interface Route {
        JSONObject answer(JSONObject request, User caller) throws Exception;
    }

    /** A registered phone number. */
    public static class User {
        public String ui;
        public String gps;
        public int dbnum;
        public String name = "";
        public String code;
        public int triesLeft = LOGIN_TRIES;
        public boolean blacklisted;
        /** The profile (10013): current address, sex, birth year, marriage, education; 0 = not set. */
        public String address = "";
        public int sex;
        public int age;
        public int marry;
        public int education;
        /** Accepted 10013 changes by rtype. */
        public final Map<Integer, Integer> changes = new HashMap<>();
        public double money;
        /** Payouts, each the 10159 request plus ct. */
        public final List<JSONObject> withdrawals = Collections.synchronizedList(new ArrayList<>());
        /** Wallet appeals, each the 10161 request plus ct. */
        public final List<JSONObject> appeals = Collections.synchronizedList(new ArrayList<>());
        /** This user's fans, follows and blocks, each as 10021, 10035 and 10041 list them. */
        public final List<JSONObject> fans = Collections.synchronizedList(new ArrayList<>());
        public final List<JSONObject> follows = Collections.synchronizedList(new ArrayList<>());
        public final List<JSONObject> shields = Collections.synchronizedList(new ArrayList<>());
        /** Messages left for this user and system messages to them, as 10047 and 10055 list them. */
        public final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<>());
        public final List<JSONObject> systemMessages = Collections.synchronizedList(new ArrayList<>());
        /** Boutique submissions, each the 10025 request plus cct and ifpass (1 once the platform passed it). */
        public final List<JSONObject> goods = Collections.synchronizedList(new ArrayList<>());
        /** Kinds with news for this user until 10067 drops them: 1 a new fan, 2 a system message, 3 a boutique pass, 5 a message left. */
        public final Set<Integer> notices = Collections.synchronizedSet(new HashSet<>());

        /** The platform sends this user a system message (as 10055 lists it). */
        public void sendSystemMessage(JSONObject message) {
            systemMessages.add(message);
            notices.add(2);
        }

        /** The platform passes one of this user's boutique submissions. */
        public void passGood(JSONObject submission) {
            submission.put("ifpass", 1);
            notices.add(3);
        }
    }

    public final Map<String, User> users = new HashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());
    public final Map<Integer, Route> routes = new HashMap<>();
    /** Published red-packet ads, each the publisher's 40001 request plus the server's keys. */
    public final List<JSONObject> ads = Collections.synchronizedList(new ArrayList<>());
    /** Published posts by kind ("pb", "news", "nt", "ridiculs"), each the publish request plus the server's keys. */
    public final Map<String, List<JSONObject>> posts = new HashMap<>();
    /** What the stand-in "sends" by SMS, one line each. */
    public final List<String> smsLog = Collections.synchronizedList(new ArrayList<>());
    public String version = "1";
    /** The newest app version (10139) and the feedback (10135) and payment appeals (10163) received. */
    public String clientVersion = "1.0";
    public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> appeals = Collections.synchronizedList(new ArrayList<>());
    /** Red-packet claims, each the 70001 request plus "hit" (false for a missed mine) and "ct". */
    public final List<JSONObject> looks = Collections.synchronizedList(new ArrayList<>());
    /** Likes, shares, collect toggles and comments on ads, each the 90001 request plus "ct". */
    public final List<JSONObject> handles = Collections.synchronizedList(new ArrayList<>());
    /** The ads each user collects now, each the 10011 request plus "cct". */
    public final List<JSONObject> collections = Collections.synchronizedList(new ArrayList<>());
    /** Reports of content, each the 10165 request plus "ct". */
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());
    /** Authorisation codes WeChat has handed out for this app, code to openid. */
    public final Map<String, String> wxCodes = Collections.synchronizedMap(new HashMap<>());
    private final Random random = new Random();
    private HttpServer http;

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public GreenServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        AdvRoutes.install(this);
        PublishRoutes.install(this);
        PostRoutes.install(this);
        ProfileRoutes.install(this);
        PublicationRoutes.install(this);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        for (String kind : UPLOAD_KINDS.values()) {
            posts.put(kind, Collections.synchronizedList(new ArrayList<>()));
            for (String asset : new String[]{"css/layer.css", "js/layer.js", "js/bizu.js"}) {
                files.put("/" + kind + "/" + asset, Files.readAllBytes(Paths.get("src/main/assets", asset.substring(asset.indexOf('/') + 1))));
            }
        }
        files.put("/net/protocol.html", ("<html><body><h3>用户协议</h3><p>本服务由测试服务器提供。</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file = files.get(path);
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String filename = exchange.getRequestHeaders().getFirst("filename");
            if (filename != null) {
                upload(path, filename, exchange.getRequestHeaders().getFirst("brief"),
                        exchange.getRequestHeaders().getFirst("Content-Type"), body);
                reply(exchange, 200, "0".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ShadowGreenSdk.Envelope request = ShadowGreenSdk.open(body);
            JSONObject json = JSONObject.parseObject(new String(request.payload, StandardCharsets.UTF_8));
            String session = "";
            JSONObject answer;
            if (json.containsKey("version") && !version.equals(json.getString("version"))) {
                answer = serverLists(66666);
            } else if (request.type == 30001) {
                answer = login(json);
                if (answer.getIntValue("r") == 0) {
                    session = ShadowGreenSdk.newSessionId();
                    sessions.put(session, json.getString("ui"));
                }
            } else {
                answer = answer(request.type, json, sessions.get(request.session));
            }
            reply(exchange, 200, ShadowGreenSdk.seal(answer.getIntValue("at"), session,
                    answer.toJSONString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0]);
        }
    }

    private void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to one decrypted request; phone is the caller's, from its session (null before login). */
    private JSONObject answer(int code, JSONObject json, String phone) throws Exception {
        switch (code) {
            case 10003:
                return register(json);
            case 20001:
                return sendCode(json);
            default:
                Route route = routes.get(code);
                return route == null ? result(-1000, code + 1) : route.answer(json, phone == null ? null : users.get(phone));
        }
    }

    private JSONObject register(JSONObject json) {
        String ui = json.getString("ui");
        User user = users.computeIfAbsent(ui, k -> new User());
        if (user.ui == null) {
            user.ui = ui;
            user.dbnum = users.size() % 4 + 1;
        }
        user.gps = json.getString("gps");
        JSONObject answer = serverLists(10004);
        answer.put("ui", ui);
        answer.put("gps", user.gps);
        answer.put("dbnum", user.dbnum);
        return answer;
    }

    private JSONObject sendCode(JSONObject json) {
        User user = users.get(json.getString("ui"));
        if (user == null) {
            return result(-2, 20002);
        }
        user.code = String.format("%06d", random.nextInt(1000000));
        smsLog.add("SMS to " + user.ui + ": " + user.code);
        System.out.println("[server] SMS to " + user.ui + ": verification code " + user.code);
        return result(0, 20002);
    }

    private JSONObject login(JSONObject json) {
        User user = users.get(json.getString("ui"));
        if (user == null || user.code == null) {
            return result(-2, 30002).fluentPut("ht", -1);
        }
        if (user.blacklisted) {
            return result(-3, 30002).fluentPut("ht", 0);
        }
        if (user.triesLeft <= 0) {
            return result(-4, 30002).fluentPut("ht", 0);
        }
        if (!user.code.equals(json.getString("ccode"))) {
            user.triesLeft--;
            return result(-1, 30002).fluentPut("ht", user.triesLeft);
        }
        user.triesLeft = LOGIN_TRIES;
        user.code = null;
        return result(0, 30002);
    }

    /** The current version and the seven server lists, each with one entry that resolves every region. */
    JSONObject serverLists(int at) {
        JSONObject answer = result(0, at);
        answer.put("version", version);
        for (String list : SERVER_LISTS) {
            String host = list.replace("map", "") + ".green-server.example";
            JSONArray rows = new JSONArray();
            rows.add(new JSONObject().fluentPut("a", "*").fluentPut("na", host));
            answer.put(list, rows);
        }
        return answer;
    }

    /** Upload paths and the folder each kind's files are served from. */
    static final Map<String, String> UPLOAD_KINDS = Map.of("/uploadsrc/", "adv", "/uploadpbsrc/", "pb",
            "/uploadlnsrc/", "news", "/uploadlntsrc/", "nt", "/uploadlrsrc/", "ridiculs");

    /**
     * Stores an HTML page or a multipart media file where the app reads it back: /kind/D6/filename, and head images at
     * /head/filename. A media file sent with brief "1" also gets its 200x200 N.jpg thumbnail.
     */
    private void upload(String path, String filename, String brief, String contentType, byte[] body) throws IOException {
        if (contentType != null && contentType.startsWith("multipart/")) {
            body = multipartFile(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        String folder = "/head/";
        for (Map.Entry<String, String> kind : UPLOAD_KINDS.entrySet()) {
            if (path.startsWith(kind.getKey())) {
                folder = "/" + kind.getValue() + "/" + filename.substring(0, 6) + "/";
            }
        }
        files.put(folder + filename, body);
        if ("1".equals(brief)) {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
            BufferedImage thumb = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            thumb.getGraphics().drawImage(image.getScaledInstance(200, 200, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream jpg = new ByteArrayOutputStream();
            ImageIO.write(thumb, "jpg", jpg);
            files.put(folder + filename.substring(0, filename.lastIndexOf('.')) + ".jpg", jpg.toByteArray());
        }
    }

    /** The content of the first part of a multipart body. */
    static byte[] multipartFile(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("--" + boundary)) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * One page of a list, as BZPageHandle asks for it: du 1 gives the items older than the cursor, newest first (all from
     * the newest when there is no cursor, whatever du); du 0 the items newer than it, nearest first, as BZPageHandle puts
     * each one on top; gt 1 adds totalnums.
     */
    public static JSONObject page(List<JSONObject> items, JSONObject request, String cursorKey, String listName, int size) {
        String cursor = request.getString(cursorKey);
        boolean newer = cursor != null && request.getIntValue("du") == 0;
        List<JSONObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> (newer ? 1 : -1) * a.getString(cursorKey).compareTo(b.getString(cursorKey)));
        JSONArray list = new JSONArray();
        for (JSONObject item : sorted) {
            int order = cursor == null ? -1 : item.getString(cursorKey).compareTo(cursor);
            if (newer ? order > 0 : order < 0) {
                list.add(item);
            }
        }
        JSONArray pageItems = new JSONArray(list.subList(0, Math.min(size, list.size())));
        JSONObject answer = result(0, request.getIntValue("at") + 1).fluentPut(listName, pageItems);
        if (request.getIntValue("gt") == 1) {
            answer.put("totalnums", items.size());
        }
        return answer;
    }

    /** The server's time stamp, in the form the app parses. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject result(int r, int at) {
        return new JSONObject().fluentPut("r", r).fluentPut("at", at);
    }
}
