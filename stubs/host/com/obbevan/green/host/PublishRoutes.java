package com.obbevan.green.host;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The server stand-in's replies for publishing ads, welfare, news, notices and ridicules, and paying for ads. */
final class PublishRoutes {
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

    private PublishRoutes() {
    }

    static void install(GreenServer server) {
        server.routes.put(40001, (req, user) -> {
            if (user == null) {
                return GreenServer.result(-10004, 40002);
            }
            JSONObject ad = (JSONObject) req.clone();
            ad.put("id", String.valueOf(IDS.incrementAndGet()));
            ad.put("ct", GreenServer.now());
            ad.put("paid", false);
            server.ads.add(ad);
            return GreenServer.result(0, 40002).fluentPut("ct", ad.get("ct")).fluentPut("id", ad.get("id"));
        });
        server.routes.put(50001, (req, user) -> {
            JSONObject ad = find(server.ads, "id", req.getString("advid"));
            if (user == null || ad == null) {
                return GreenServer.result(-10004, 50002);
            }
            ad.put("rid", String.valueOf(IDS.incrementAndGet()));
            return GreenServer.result(0, 50002).fluentPut("rid", ad.get("rid"));
        });
        server.routes.put(10155, (req, user) -> {
            JSONObject ad = find(server.ads, "rid", req.getString("rid"));
            JSONObject answer = order(ad, 10156);
            if (answer.getIntValue("r") == 0) {
                answer.put("payorderstr", "app_id=green&method=alipay.trade.app.pay&out_trade_no=" + ad.getString("rid")
                        + "&total_amount=" + ad.getString("putin_money") + "&subject=" + ad.getString("title"));
            }
            return answer;
        });
        server.routes.put(10157, (req, user) -> {
            JSONObject ad = find(server.ads, "rid", req.getString("rid"));
            JSONObject answer = order(ad, 10158);
            if (answer.getIntValue("r") == 0) {
                String nonce = Long.toHexString(IDS.incrementAndGet());
                answer.fluentPut("appid", "YOUR_WX_APP_ID").fluentPut("mch_id", "green").fluentPut("prepay_id", "wx" + ad.getString("rid"))
                        .fluentPut("nonce_str", nonce).fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .fluentPut("package_value", "Sign=WXPay").fluentPut("sign", Integer.toHexString((ad.getString("rid") + nonce).hashCode()));
            }
            return answer;
        });
        publish(server, "pb", "pbid", "pbid", 10069, 10071, 10073);
        publish(server, "news", "nid", "newid", 10075, 10077, 10079);
        publish(server, "ridiculs", "rdid", "rdid", 10081, 10083, 10085);
        publish(server, "nt", "ntid", "ntid", 10087, 10089, 10091);
        server.routes.put(10093, (req, user) -> {
            JSONObject notice = null;
            for (JSONObject item : server.posts.get("nt")) {
                if (item.getBooleanValue("live") && req.getString("publish_ui").equals(item.getString("publish_ui"))) {
                    notice = item;
                }
            }
            if (notice == null) {
                return GreenServer.result(-1, 10094);
            }
            return GreenServer.result(0, 10094).fluentPut("putinsad", notice.get("putin_sad")).fluentPut("ntid", notice.get("ntid"))
                    .fluentPut("ct", notice.get("ct")).fluentPut("t", notice.get("t"));
        });
        server.routes.put(10095, (req, user) -> {
            JSONObject notice = find(server.posts.get("nt"), "ntid", req.getString("ntid"));
            if (notice == null) {
                return GreenServer.result(-1, 10096);
            }
            notice.put("pct", GreenServer.now());
            return GreenServer.result(0, 10096);
        });
    }

    /**
     * The three steps of publishing a post of one kind: the upload stores the request with its id and times, the record
     * files it for its publisher, and the put-in makes it live. A user's new notice replaces the one published before.
     */
    private static void publish(GreenServer server, String kind, String idKey, String sentKey, int upload, int record, int putIn) {
        server.routes.put(upload, (req, user) -> {
            List<JSONObject> posts = server.posts.get(kind);
            if (user == null) {
                return GreenServer.result(-10004, upload + 1);
            }
            if (kind.equals("nt")) {
                posts.removeIf(item -> req.getString("publish_ui").equals(item.getString("publish_ui")));
            }
            JSONObject post = (JSONObject) req.clone();
            post.put(idKey, String.valueOf(IDS.incrementAndGet()));
            post.put("ct", GreenServer.now());
            if (kind.equals("nt")) {
                post.put("pct", post.get("ct"));
            }
            posts.add(post);
            return GreenServer.result(0, upload + 1).fluentPut("ct", post.get("ct")).fluentPut(sentKey, post.get(idKey));
        });
        server.routes.put(record, (req, user) -> {
            JSONObject post = find(server.posts.get(kind), idKey, req.getString(sentKey));
            if (user == null || post == null) {
                return GreenServer.result(-10004, record + 1);
            }
            post.put("rid", String.valueOf(IDS.incrementAndGet()));
            return GreenServer.result(0, record + 1);
        });
        server.routes.put(putIn, (req, user) -> {
            JSONObject post = find(server.posts.get(kind), idKey, req.getString(sentKey));
            if (post == null || post.get("rid") == null) {
                return GreenServer.result(-1, putIn + 1);
            }
            post.put("live", true);
            return GreenServer.result(0, putIn + 1);
        });
    }

    /** The reply to an order request for an ad's record: -10005 once it is paid. */
    private static JSONObject order(JSONObject ad, int at) {
        if (ad == null) {
            return GreenServer.result(-1, at);
        }
        if (ad.getBooleanValue("paid")) {
            return GreenServer.result(-10005, at);
        }
        return GreenServer.result(0, at);
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        synchronized (items) {
            for (JSONObject item : items) {
                if (value != null && value.equals(item.getString(key))) {
                    return item;
                }
            }
        }
        return null;
    }
}
