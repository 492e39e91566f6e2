package com.obbevan.green.host;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static com.obbevan.green.host.GreenServer.now;
import static com.obbevan.green.host.GreenServer.result;

/** The server stand-in's replies for the side menu's profile, wallet, collections, boutique, fans, follows, blocks, homepages and messages. */
final class ProfileRoutes {
    /** Free changes of each kind of profile data (10013 rtype). */
    static final int CHANGES = 3;
    static final int WITHDRAWALS_PER_DAY = 1;
    static final String WX_APPID = "YOUR_WX_APP_ID";
    static final String WX_SECRET = "green-wx-secret";
    private static final int PAGE = 10;
    private static final String PASSWORD = "green-stand-in";
    private static volatile GreenServer weChatServer;
    private static ServerSocket weChatProxy;
    private static Path weChatKeys;

    private ProfileRoutes() {
    }

    static void install(GreenServer server) throws IOException {
        AtomicLong ids = new AtomicLong();
        server.routes.put(10013, (req, user) -> {
            int rtype = req.getIntValue("rtype");
            if (user.changes.getOrDefault(rtype, 0) >= CHANGES) {
                return result(-10005, 10014);
            }
            if (rtype == 1) {
                user.name = req.getString("user_name");
            } else if (rtype == 4) {
                user.address = req.getString("user_curaddress");
            } else {
                user.sex = req.getIntValue("sex");
                user.age = req.getIntValue("age");
                user.marry = req.getIntValue("marry");
                user.education = req.getIntValue("education");
            }
            user.changes.merge(rtype, 1, Integer::sum);
            return result(0, 10014);
        });
        server.routes.putIfAbsent(10027, (req, user) -> {
            GreenServer.User other = server.users.get(req.getString("user_id"));
            return other == null ? result(-1, 10028) : result(0, 10028).fluentPut("user_name", other.name);
        });
        server.routes.put(10029, (req, user) -> {
            GreenServer.User other = server.users.get(req.getString("user_id"));
            return other == null ? result(-1, 10030) : result(0, 10030).fluentPut("user_name", other.name)
                    .fluentPut("user_curaddress", other.address).fluentPut("user_fansnums", other.fans.size());
        });

        server.routes.put(10015, (req, user) -> result(0, 10016).fluentPut("total_money", String.format("%.2f", user.money)));
        server.routes.put(10159, (req, user) -> {
            String today = now().substring(0, 10);
            if (where(user.withdrawals, w -> w.getString("ct").startsWith(today)).size() >= WITHDRAWALS_PER_DAY) {
                return result(-10006, 10160);
            }
            double amount = req.getDoubleValue("amount");
            if (amount < 1 || amount > user.money) {
                return result(-1, 10160);
            }
            if (req.getIntValue("payee_type") == 1 && req.getString("payee_account") == null) {
                return result(-10007, 10160).fluentPut("wx_appid", WX_APPID).fluentPut("wx_secret", WX_SECRET);
            }
            user.money = Math.round((user.money - amount) * 100) / 100.0;
            user.withdrawals.add(req.fluentPut("ct", now()));
            return result(0, 10160);
        });
        server.routes.put(10161, (req, user) -> {
            user.appeals.add(req.fluentPut("ct", now()));
            return result(0, 10162);
        });

        server.routes.put(10023, (req, user) ->
                page(where(server.collections, c -> user.ui.equals(c.getString("collection_ui"))), req, "cct", "cadvs"));
        server.routes.put(10025, (req, user) -> {
            if (!where(user.goods, g -> req.getString("advid").equals(g.getString("advid"))).isEmpty()) {
                return result(-10008, 10026);
            }
            user.goods.add(req.fluentPut("cct", now()).fluentPut("ifpass", 0));
            return result(0, 10026);
        });
        server.routes.put(10057, (req, user) ->
                page(where(user.goods, g -> g.getIntValue("ifpass") == req.getIntValue("ifpass")), req, "cct", "usergoodadvs"));
        server.routes.put(10059, (req, user) -> {
            String advid = req.getString("advid");
            return result(0, 10060).fluentPut("ok_nums", AdvRoutes.likes(server, advid))
                    .fluentPut("collection_nums", AdvRoutes.collections(server, advid))
                    .fluentPut("comment_nums", AdvRoutes.comments(server, advid).size());
        });
        server.routes.put(10061, (req, user) -> page(AdvRoutes.comments(server, req.getString("aid")), req, "ct", "advcomments"));

        server.routes.put(10021, (req, user) -> page(user.fans, req, "ct", "userfanses"));
        server.routes.put(10035, (req, user) -> page(user.follows, req, "ct", "userfollows"));
        server.routes.put(10041, (req, user) -> page(user.shields, req, "ct", "usershields"));
        server.routes.put(10017, (req, user) -> {
            GreenServer.User other = server.users.get(req.getString("user_id"));
            if (other == null || !where(other.shields, s -> user.ui.equals(s.getString("shield_ui"))).isEmpty()) {
                return result(-1, 10018);
            }
            other.fans.removeIf(f -> user.ui.equals(f.getString("fans_ui")));
            other.fans.add(new JSONObject().fluentPut("fans_ui", user.ui).fluentPut("fans_dbnum", req.getIntValue("fans_dbnum"))
                    .fluentPut("fans_ad", req.getString("fans_ad")).fluentPut("fans_name", req.getString("fans_name")).fluentPut("ct", now()));
            other.notices.add(1);
            return result(0, 10018);
        });
        server.routes.put(10031, (req, user) -> {
            String id = req.getString("follow_id");
            user.shields.removeIf(s -> id.equals(s.getString("shield_ui")));
            user.follows.removeIf(f -> id.equals(f.getString("follow_ui")));
            user.follows.add(new JSONObject().fluentPut("follow_ui", id).fluentPut("follow_dbnum", req.getIntValue("follow_dbnum"))
                    .fluentPut("follow_ad", req.getString("follow_ad")).fluentPut("follow_name", req.getString("follow_name"))
                    .fluentPut("ct", now()));
            return result(0, 10032);
        });
        server.routes.put(10019, (req, user) -> {
            GreenServer.User other = server.users.get(req.getString("user_id"));
            return result(other != null && other.fans.removeIf(f -> user.ui.equals(f.getString("fans_ui"))) ? 0 : -1, 10020);
        });
        server.routes.put(10033, (req, user) ->
                result(user.follows.removeIf(f -> req.getString("follow_id").equals(f.getString("follow_ui"))) ? 0 : -1, 10034));
        server.routes.put(10037, (req, user) -> {
            String id = req.getString("shield_id");
            user.shields.removeIf(s -> id.equals(s.getString("shield_ui")));
            user.shields.add(new JSONObject().fluentPut("shield_ui", id).fluentPut("shield_dbnum", req.getIntValue("shield_dbnum"))
                    .fluentPut("shield_ad", req.getString("shield_ad")).fluentPut("shield_name", req.getString("shield_name"))
                    .fluentPut("ct", now()));
            user.follows.removeIf(f -> id.equals(f.getString("follow_ui")));
            GreenServer.User other = server.users.get(id);
            boolean fan = other != null && !where(other.fans, f -> user.ui.equals(f.getString("fans_ui"))).isEmpty();
            return result(fan ? -10005 : 0, 10038);
        });
        server.routes.put(10039, (req, user) ->
                result(user.shields.removeIf(s -> req.getString("shield_id").equals(s.getString("shield_ui"))) ? 0 : -1, 10040));

        server.routes.put(10043, (req, user) -> {
            GreenServer.User other = server.users.get(req.getString("user_id"));
            if (other == null || !where(other.shields, s -> user.ui.equals(s.getString("shield_ui"))).isEmpty()) {
                return result(-1, 10044);
            }
            other.messages.add(new JSONObject().fluentPut("msgid", String.valueOf(ids.incrementAndGet())).fluentPut("leave_ui", user.ui)
                    .fluentPut("leave_dbnum", req.getIntValue("leave_dbnum")).fluentPut("leave_ad", req.getString("leave_ad"))
                    .fluentPut("leave_name", req.getString("leave_name")).fluentPut("msg_content", req.getString("msg_content"))
                    .fluentPut("ct", now()));
            other.notices.add(5);
            return result(0, 10044);
        });
        server.routes.put(10047, (req, user) -> page(user.messages, req, "ct", "userleavemsgs"));
        server.routes.put(10045, (req, user) ->
                result(user.messages.removeIf(m -> req.getString("msg_id").equals(m.getString("msgid"))) ? 0 : -1, 10046));
        server.routes.put(10049, (req, user) -> {
            List<JSONObject> theirs = where(user.messages, m -> req.getString("leave_ui").equals(m.getString("leave_ui")));
            user.messages.removeAll(theirs);
            return result(0, 10050).fluentPut("delnums", theirs.size());
        });
        server.routes.put(10055, (req, user) -> page(user.systemMessages, req, "ct", "systemleavemsgs"));
        server.routes.put(10053, (req, user) ->
                result(user.systemMessages.removeIf(m -> req.getString("msg_id").equals(m.getString("msgid"))) ? 0 : -1, 10054));

        serveWeChatApi(server);
    }

    private static List<JSONObject> where(List<JSONObject> items, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : new ArrayList<>(items)) {
            if (test.test(item)) {
                found.add(item);
            }
        }
        return found;
    }

    /** A page as GreenServer.page gives it; without a cursor the list starts from the newest, whichever way du points. */
    private static JSONObject page(List<JSONObject> items, JSONObject request, String cursorKey, String listName) {
        return GreenServer.page(items, request, cursorKey, listName, PAGE);
    }

    /**
     * WeChat's open API (api.weixin.qq.com) as the stand-in serves it: the JVM's HTTPS proxy, which takes the CONNECT to
     * that host, speaks TLS with a certificate made for it (which the host trusts, as a device trusts an installed CA)
     * and answers the OAuth code exchange from the codes in GreenServer.wxCodes. One proxy serves the latest server.
     */
    private static synchronized void serveWeChatApi(GreenServer server) throws IOException {
        weChatServer = server;
        if (weChatProxy == null) {
            try {
                weChatKeys = Files.createTempFile("wechat-api", ".p12");
                Files.delete(weChatKeys);
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", weChatKeys.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                        "-alias", "api", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=api.weixin.qq.com",
                        "-ext", "SAN=dns:api.weixin.qq.com")
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(Files.newInputStream(weChatKeys), PASSWORD.toCharArray());
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, PASSWORD.toCharArray());
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keyManagers.getKeyManagers(), null, null);
                weChatProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                Thread accept = new Thread(() -> {
                    while (true) {
                        try {
                            tunnel(weChatProxy.accept(), tls);
                        } catch (IOException e) {
                            return;
                        }
                    }
                }, "wechat-api");
                accept.setDaemon(true);
                accept.start();
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(weChatProxy.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", weChatKeys.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static void tunnel(Socket socket, SSLContext tls) {
        try (Socket plain = socket) {
            plain.setSoTimeout(15000);
            BufferedReader connect = new BufferedReader(new InputStreamReader(plain.getInputStream(), StandardCharsets.ISO_8859_1));
            while (!connect.readLine().isEmpty()) {
                // the CONNECT request and its headers
            }
            plain.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, "api.weixin.qq.com", plain.getPort(), true);
            secure.setUseClientMode(false);
            BufferedReader request = new BufferedReader(new InputStreamReader(secure.getInputStream(), StandardCharsets.UTF_8));
            URI target = URI.create(request.readLine().split(" ")[1]);
            while (!request.readLine().isEmpty()) {
                // headers
            }
            Map<String, String> query = new HashMap<>();
            for (String pair : target.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", "UTF-8"));
            }
            // Only the code exchange is answered: the path must be /sns/oauth2/access_token, and
            // appid and secret must equal WX_APPID and WX_SECRET. grant_type is never read here,
            // unlike WeChat's API, which requires grant_type=authorization_code. Any other path,
            // such as /sns/userinfo, gets the invalid-code error in this stub rather than WeChat's
            // reply for that path.
            String openid = "/sns/oauth2/access_token".equals(target.getPath()) && WX_APPID.equals(query.get("appid"))
                    && WX_SECRET.equals(query.get("secret")) ? weChatServer.wxCodes.remove(query.get("code")) : null;
            // A successful exchange here carries no refresh_token, which WeChat's access_token
            // reply includes. The scope is always snsapi_userinfo, whatever scope the user
            // granted, and the access token is just "token-" plus the openid rather than one
            // WeChat issues.
            JSONObject answer = openid == null ? new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code")
                    : new JSONObject().fluentPut("access_token", "token-" + openid).fluentPut("expires_in", 7200)
                    .fluentPut("openid", openid).fluentPut("scope", "snsapi_userinfo");
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = secure.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            secure.close();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }
}
