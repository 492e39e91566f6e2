package com.obbevan.green.host;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.obbevan.green.host.GreenServer.result;

/** The server stand-in's replies for my publications, statistics, appeals, feedback, settings and coupons. */
final class PublicationRoutes {
    /** My publications by the app's kind t: 0 ads (server.ads), 1..4 server.posts; the id key of each. */
    private static final String[] KINDS = {null, "pb", "news", "nt", "ridiculs"};
    private static final String[] IDS = {"id", "pbid", "nid", "ntid", "rdid"};
    private static final String[] NUMS = {"advnums", "npnums", "newnums", "ntnums", "rdnums"};

    private PublicationRoutes() {
    }

    static void install(GreenServer server) {
        server.routes.put(10141, (req, user) -> {
            JSONObject answer = result(0, 10142);
            for (int t = 0; t < NUMS.length; t++) {
                answer.put(NUMS[t], mine(server, t, req.getString("user_id")).size());
            }
            return answer;
        });
        server.routes.put(10143, (req, user) -> {
            int t = req.getIntValue("t");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject p : mine(server, t, req.getString("user_id"))) {
                items.add(new JSONObject().fluentPut("pid", p.getString(IDS[t])).fluentPut("rid", rid(p, t))
                        .fluentPut("putin_ad", p.getString("putin_ad")).fluentPut("t", p.getIntValue("t"))
                        .fluentPut("pay", p.getBooleanValue("paid") ? 1 : 0).fluentPut("ct", p.getString("ct"))
                        .fluentPut("rct", p.getString("ct")).fluentPut("title", p.getString("title"))
                        .fluentPut("brief", p.getString("brief")));
            }
            return GreenServer.page(items, req, "rct", "ns", 10);
        });
        server.routes.put(10145, (req, user) -> {
            JSONObject item = find(server, req.getIntValue("delt"), req.getString("pid"), user);
            if (item == null) {
                return result(-1, 10146);
            }
            item.put("live", false);
            return result(0, 10146);
        });
        server.routes.put(10147, (req, user) -> {
            int t = req.getIntValue("delt");
            List<JSONObject> list = t == 0 ? server.ads : server.posts.get(KINDS[t]);
            boolean removed = list.removeIf(p -> req.getString("pid").equals(rid(p, t)) && user.ui.equals(p.getString("publish_ui")));
            return result(removed ? 0 : -1, 10148);
        });
        server.routes.put(10149, (req, user) -> {
            JSONObject ad = find(server, 0, req.getString("aid"), user);
            if (ad == null) {
                return result(-1, 10150);
            }
            List<JSONObject> looks = looks(server, ad);
            int[] byType = new int[4];
            int contacts = 0;
            for (JSONObject look : looks) {
                byType[look.getIntValue("type")] += look.getBooleanValue("hit") ? 1 : 0;
                contacts += look.getIntValue("ifc") == 1 ? 1 : 0;
            }
            String id = ad.getString("id");
            int packets = ad.getIntValue("or_nums") + ad.getIntValue("dp_nums") + ad.getIntValue("dem_nums") + ad.getIntValue("sm_nums");
            return result(0, 10150).fluentPut("look_nums", looks.size()).fluentPut("ok_nums", AdvRoutes.likes(server, id))
                    .fluentPut("collection_nums", AdvRoutes.collections(server, id)).fluentPut("comment_nums", handles(server, ad, 3).size())
                    .fluentPut("share_nums", handles(server, ad, 1).size()).fluentPut("comment_good_nums", handles(server, ad, 4).size())
                    .fluentPut("contact_nums", contacts)
                    .fluentPut("open_red", byType[0] + "/" + ad.getIntValue("or_nums"))
                    .fluentPut("drive", byType[1] + "/" + ad.getIntValue("dp_nums"))
                    .fluentPut("recommend", byType[2] + "/" + ad.getIntValue("dem_nums"))
                    .fluentPut("scoop", byType[3] + "/" + ad.getIntValue("sm_nums"))
                    .fluentPut("browse", String.valueOf(looks.size())).fluentPut("money", ad.getString("putin_money"))
                    .fluentPut("putin_state", looks.size() >= packets ? 1 : 0).fluentPut("ifsee_look_nums", 0);
        });
        server.routes.put(10151, (req, user) -> {
            JSONObject ad = find(server, 0, req.getString("aid"), user);
            return ad == null ? result(-1, 10152) : GreenServer.page(handles(server, ad, req.getIntValue("type")), req, "ct", "advcomments", 10);
        });
        server.routes.put(10153, (req, user) -> {
            JSONObject ad = find(server, 0, req.getString("aid"), user);
            if (ad == null) {
                return result(-1, 10154);
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject look : looks(server, ad)) {
                if (req.getIntValue("type") == 0 || look.getIntValue("ifc") == 1) {
                    items.add(new JSONObject().fluentPut("look_ui", look.getString("look_id")).fluentPut("look_dbnum", look.getIntValue("look_dbnum"))
                            .fluentPut("look_ad", look.getString("look_ad")).fluentPut("look_name", look.getString("look_name"))
                            .fluentPut("ifc", look.getIntValue("ifc")).fluentPut("adrs", look.getString("adrs"))
                            .fluentPut("leave_msg", look.getString("leave_msg")).fluentPut("ct", look.getString("ct")));
                }
            }
            return GreenServer.page(items, req, "ct", "advlooks", 10);
        });
        server.routes.put(10063, (req, user) -> {
            GreenServer.User u = server.users.get(req.getString("user_id"));
            if (u == null || u.age == 0) {
                return result(-10005, 10064);
            }
            return result(0, 10064).fluentPut("user_name", u.name).fluentPut("user_curaddress", u.address)
                    .fluentPut("sex", u.sex).fluentPut("age", u.age).fluentPut("education", u.education).fluentPut("marry", u.marry);
        });
        server.routes.put(10065, (req, user) -> {
            GreenServer.User u = server.users.get(req.getString("user_id"));
            return u == null ? result(-1, 10066) : result(0, 10066).fluentPut("fans_nums", u.fans.size())
                    .fluentPut("msgtypes", new ArrayList<>(u.notices));
        });
        server.routes.put(10067, (req, user) -> {
            user.notices.remove(req.getIntValue("type"));
            return result(0, 10068);
        });
        server.routes.put(10163, (req, user) -> {
            if (find(server, 0, req.getString("advid"), user) == null) {
                return result(-1, 10164);
            }
            server.appeals.add(req.fluentPut("ct", GreenServer.now()));
            return result(0, 10164);
        });
        server.routes.put(10135, (req, user) -> {
            server.feedback.add(req.fluentPut("ct", GreenServer.now()));
            return result(0, 10136);
        });
        server.routes.put(10139, (req, user) -> result(0, 10140).fluentPut("version", server.clientVersion));
    }

    /** The user's publications of kind t. */
    private static List<JSONObject> mine(GreenServer server, int t, String ui) {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : t == 0 ? server.ads : server.posts.get(KINDS[t])) {
            if (ui.equals(p.getString("publish_ui"))) {
                mine.add(p);
            }
        }
        return mine;
    }

    /** The caller's publication of kind t with that id, or null. */
    private static JSONObject find(GreenServer server, int t, String id, GreenServer.User user) {
        for (JSONObject p : mine(server, t, user.ui)) {
            if (p.getString(IDS[t]).equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** The publication record's id: an ad's 50001 rid when it has one, otherwise the item's own id. */
    private static String rid(JSONObject p, int t) {
        return p.containsKey("rid") ? p.getString("rid") : p.getString(IDS[t]);
    }

    /** The claims of the ad the viewing routes recorded (70001 requests plus "hit" and "ct"). */
    private static List<JSONObject> looks(GreenServer server, JSONObject ad) {
        synchronized (server.looks) {
            return server.looks.stream().filter(l -> ad.getString("id").equals(l.getString("aid"))).collect(Collectors.toList());
        }
    }

    /** The ad's operations of one kind (90001 type 0 like .. 3 comment; 4 boutique), each the request plus its "ct". */
    private static List<JSONObject> handles(GreenServer server, JSONObject ad, int type) {
        synchronized (server.handles) {
            return server.handles.stream().filter(h -> ad.getString("id").equals(h.getString("aid")) && h.getIntValue("type") == type)
                    .collect(Collectors.toList());
        }
    }
}
