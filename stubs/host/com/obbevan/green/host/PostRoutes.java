package com.obbevan.green.host;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/** The server stand-in's replies for welfare, news, notice and ridicule lists, searches, details and comments. */
final class PostRoutes {
    private static final int PAGE = 20;

    private PostRoutes() {
    }

    static void install(GreenServer server) {
        BiPredicate<JSONObject, JSONObject> sameT = (item, req) -> item.getIntValue("t") == req.getIntValue("t");
        BiPredicate<JSONObject, JSONObject> inCity = (item, req) -> req.getString("sad").startsWith(item.getString("putin_ad"));
        BiPredicate<JSONObject, JSONObject> found = (item, req) -> item.getString("title").contains(req.getString("searchtext"));
        lists(server, 10127, "pb", "ct", "pbs", sameT.and((item, req) ->
                req.getString("sad") == null || req.getString("sad").equals(item.getString("putin_sad"))));
        lists(server, 10117, "news", "ct", "ns", inCity);
        lists(server, 10125, "news", "ct", "ns", inCity.and(found));
        lists(server, 10097, "nt", "pct", "nts", inCity.and(sameT));
        lists(server, 10105, "nt", "pct", "nts", inCity.and(sameT).and(found));
        server.routes.put(10027, (req, user) -> GreenServer.result(0, 10028)
                .fluentPut("user_name", server.users.get(req.getString("user_id")).name));
        Map<String, List<JSONObject>> comments = Collections.synchronizedMap(new HashMap<>());
        details(server, comments, "pb", "pbid", 10131, 10133, "pbcomments", 10129);
        details(server, comments, "news", "nid", 10121, 10123, "ncomments", 10119);
        details(server, comments, "nt", "ntid", 10101, 10103, "ntcomments", 10099);
        details(server, comments, "ridiculs", "rdid", 10111, 10113, "rdcomments", 10109);
    }

    /**
     * A list (a search too: it sends no cursor) of the live items of a kind that the request asks for: all welfare items of a
     * kind or those put in the device's county, the news and notices put in the device's city.
     */
    private static void lists(GreenServer server, int code, String kind, String cursorKey, String listName,
                              BiPredicate<JSONObject, JSONObject> asked) {
        server.routes.put(code, (req, user) -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject item : server.posts.get(kind)) {
                if (item.getBooleanValue("live") && asked.test(item, req)) {
                    items.add(item);
                }
            }
            return GreenServer.page(items, req, cursorKey, listName, PAGE);
        });
    }

    /** One item's counts, its comments page by page, and its like (ht 0), share (ht 1) and comment (ht 2, once a user). */
    private static void details(GreenServer server, Map<String, List<JSONObject>> comments, String kind, String idKey,
                                int numsCode, int commentsCode, String listName, int handleCode) {
        server.routes.put(numsCode, (req, user) -> {
            JSONObject item = find(server, kind, idKey, req.getString(idKey));
            return GreenServer.result(0, numsCode + 1).fluentPut("ok_nums", item.getIntValue("ok_nums"))
                    .fluentPut("share_nums", item.getIntValue("share_nums"))
                    .fluentPut("comment_nums", commentsOf(comments, kind, req.getString(idKey)).size());
        });
        server.routes.put(commentsCode, (req, user) ->
                GreenServer.page(commentsOf(comments, kind, req.getString(idKey)), req, "ct", listName, PAGE));
        server.routes.put(handleCode, (req, user) -> {
            JSONObject item = find(server, kind, idKey, req.getString(idKey));
            List<JSONObject> list = commentsOf(comments, kind, req.getString(idKey));
            int ht = req.getIntValue("ht");
            if (ht == 0 || ht == 1) {
                String count = ht == 0 ? "ok_nums" : "share_nums";
                item.put(count, item.getIntValue(count) + 1);
            } else {
                for (JSONObject comment : list) {
                    if (comment.getString("handle_ui").equals(req.getString("handle_ui"))) {
                        return GreenServer.result(-10008, handleCode + 1);
                    }
                }
                JSONObject comment = new JSONObject();
                for (String key : new String[]{"handle_ui", "handle_dbnum", "handle_ad", "handle_name", "ctext", "cstar"}) {
                    comment.put(key, req.get(key));
                }
                list.add(comment.fluentPut("ct", GreenServer.now()));
            }
            return GreenServer.result(0, handleCode + 1).fluentPut("comment_nums", list.size());
        });
    }

    private static JSONObject find(GreenServer server, String kind, String idKey, String id) {
        for (JSONObject item : server.posts.get(kind)) {
            if (item.getString(idKey).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> commentsOf(Map<String, List<JSONObject>> comments, String kind, String id) {
        return comments.computeIfAbsent(kind + "/" + id, k -> Collections.synchronizedList(new ArrayList<>()));
    }
}
