package com.obbevan.green.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/** The server stand-in's replies for the viewer's red-packet ads (issue: lists, claims, likes, collections, shares, reports). */
final class AdvRoutes {
    static final int PAGE = 10;
    /** Per list type rt (0 open-screen, 1 pushed, 2 recommended, 3 mines): the ad's amount key and count key. */
    static final String[] VALUE = {"or_value", "dp_value", "dem_value", "sm_value"};
    static final String[] NUMS = {"or_nums", "dp_nums", "dem_nums", "sm_nums"};
    /** The keys of a list item the app reads besides advid, value and the counts. */
    static final String[] ITEM_KEYS = {"title", "ct", "see_kill_time", "putin_ad", "publish_ui", "publish_dbnum", "publish_ad",
            "brief", "tag", "discount_coupon", "t", "sw_sum", "p_nums", "v_number"};

    private AdvRoutes() {
    }

    static void install(GreenServer server) {
        Map<String, String> payIds = new HashMap<>();
        // The pushed ads (rt 1) each user has had: a push reaches a user once.
        Map<String, List<String>> pushed = new ConcurrentHashMap<>();
        Random random = new Random();
        server.routes.put(60001, (req, user) -> {
            List<String> shown = req.getJSONArray("ul") == null ? new ArrayList<>() : req.getJSONArray("ul").toJavaList(String.class);
            int rt = req.getIntValue("rt");
            List<String> had = rt != 1 ? new ArrayList<>()
                    : pushed.computeIfAbsent(req.getString("ui"), k -> Collections.synchronizedList(new ArrayList<>()));
            shown.addAll(had);
            List<JSONObject> live = new ArrayList<>();
            synchronized (server.ads) {
                for (int i = server.ads.size() - 1; i >= 0; i--) {
                    JSONObject ad = server.ads.get(i);
                    if (ad.getBooleanValue("paid") && claims(server, ad.getString("id"), rt) < ad.getIntValue(NUMS[rt])
                            && !shown.contains(ad.getString("id")) && targets(ad, req)) {
                        live.add(ad);
                    }
                }
            }
            live.sort((a, b) -> b.getString("ct").compareTo(a.getString("ct")));
            JSONArray advs = new JSONArray();
            for (JSONObject ad : live.subList(0, Math.min(PAGE, live.size()))) {
                JSONObject item = new JSONObject();
                for (String key : ITEM_KEYS) {
                    item.put(key, ad.get(key));
                }
                item.put("advid", ad.getString("id"));
                had.add(ad.getString("id"));
                item.put("value", ad.getString(VALUE[rt]));
                if (rt == 3) {
                    item.put("sm_pbb", ad.getString("sm_pbb"));
                }
                item.put("ok_nums", likes(server, ad.getString("id")));
                item.put("collection_nums", collections(server, ad.getString("id")));
                advs.add(item);
            }
            return GreenServer.result(0, 60002).fluentPut("advs", advs);
        });
        server.routes.put(80001, (req, user) -> {
            if (user == null || !user.ui.equals(req.getString("lookadv_ui"))) {
                return GreenServer.result(-10004, 80002);
            }
            String pi = UUID.randomUUID().toString().replace("-", "");
            synchronized (payIds) {
                payIds.put(pi, user.ui);
            }
            return GreenServer.result(0, 80002).fluentPut("pi", pi);
        });
        server.routes.put(70001, (req, user) -> {
            JSONObject ad = ad(server, req.getString("aid"));
            int type = req.getIntValue("type");
            if (user == null || ad == null || type < 0 || type > 3) {
                return GreenServer.result(-10004, 70002);
            }
            JSONObject sealed = JSONObject.parseObject(new String(
                    ShadowGreenSdk.open(Base64.getDecoder().decode(req.getString("sf"))).payload, StandardCharsets.UTF_8));
            String value = ad.getString(VALUE[type]);
            String owner;
            synchronized (payIds) {
                owner = payIds.remove(sealed.getString("pi"));
            }
            if (!user.ui.equals(owner) || !user.ui.equals(sealed.getString("i")) || !user.ui.equals(req.getString("look_id"))
                    || value == null || !value.equals(sealed.getString("v"))) {
                return GreenServer.result(-10004, 70002);
            }
            synchronized (server.looks) {
                for (JSONObject look : server.looks) {
                    if (look.getString("aid").equals(ad.getString("id")) && look.getString("look_id").equals(user.ui)) {
                        return GreenServer.result(-10002, 70002);
                    }
                }
                if (!ad.getBooleanValue("paid") || claims(server, ad.getString("id"), type) >= ad.getIntValue(NUMS[type])) {
                    return GreenServer.result(-10002, 70002);
                }
                boolean hit = type != 3 || random.nextDouble() < ad.getDoubleValue("sm_pbb");
                server.looks.add(((JSONObject) req.clone()).fluentPut("hit", hit).fluentPut("ct", GreenServer.now()));
                if (!hit) {
                    return GreenServer.result(-10005, 70002);
                }
            }
            synchronized (user) {
                user.money += Double.parseDouble(value);
            }
            return GreenServer.result(0, 70002);
        });
        server.routes.put(90001, (req, user) -> {
            synchronized (server.handles) {
                if (req.getIntValue("type") == 3 && comments(server, req.getString("aid")).stream()
                        .anyMatch(c -> c.getString("handle_ui").equals(req.getString("handle_ui")))) {
                    return GreenServer.result(-10008, 90002);
                }
                if (req.getIntValue("type") != 0 || !liked(server, req.getString("aid"), req.getString("handle_ui"))) {
                    server.handles.add(((JSONObject) req.clone()).fluentPut("ct", GreenServer.now()));
                }
            }
            return GreenServer.result(0, 90002);
        });
        server.routes.put(10011, (req, user) -> {
            synchronized (server.collections) {
                if (!server.collections.removeIf(c -> c.getString("advid").equals(req.getString("advid"))
                        && c.getString("collection_ui").equals(req.getString("collection_ui")))) {
                    server.collections.add(((JSONObject) req.clone()).fluentPut("cct", GreenServer.now()));
                }
            }
            return GreenServer.result(0, 10012);
        });
        server.routes.put(10165, (req, user) -> {
            server.reports.add(((JSONObject) req.clone()).fluentPut("ct", GreenServer.now()));
            return GreenServer.result(0, 10166);
        });
    }

    static JSONObject ad(GreenServer server, String id) {
        synchronized (server.ads) {
            for (JSONObject ad : server.ads) {
                if (ad.getString("id").equals(id)) {
                    return ad;
                }
            }
        }
        return null;
    }

    /** Whether the ad's audience takes in the viewer the 60001 request describes (0 or an empty range means any). */
    static boolean targets(JSONObject ad, JSONObject req) {
        for (String key : new String[]{"sex", "marry", "education", "buy"}) {
            if (ad.getIntValue(key) != 0 && ad.getIntValue(key) != req.getIntValue(key)) {
                return false;
            }
        }
        int age = req.getIntValue("age");
        if (ad.getIntValue("s_age") != 0 && age < ad.getIntValue("s_age") || ad.getIntValue("e_age") != 0 && age > ad.getIntValue("e_age")) {
            return false;
        }
        String range = ad.getString("limit_address");
        boolean near = range != null && req.getString("lng") != null
                && metres(range.split(","), req.getDoubleValue("lng"), req.getDoubleValue("lat")) <= Double.parseDouble(range.split(",")[2]);
        if (range != null && !near) {
            return false;
        }
        if (req.getIntValue("la") == 1) {
            String region = ad.getString("putin_sad") != null ? ad.getString("putin_sad") : ad.getString("putin_ad");
            String sat = req.getString("sat");
            return near || sat != null && !region.isEmpty() && sat.startsWith(region);
        }
        return true;
    }

    /** Distance in metres from the range's centre "lng,lat" to the point. */
    static double metres(String[] centre, double lng, double lat) {
        double lat1 = Math.toRadians(Double.parseDouble(centre[1]));
        double lat2 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(lng - Double.parseDouble(centre[0]));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static int claims(GreenServer server, String advid, int type) {
        synchronized (server.looks) {
            return (int) server.looks.stream().filter(l -> l.getString("aid").equals(advid) && l.getIntValue("type") == type && l.getBooleanValue("hit")).count();
        }
    }

    static boolean liked(GreenServer server, String advid, String ui) {
        return server.handles.stream().anyMatch(h -> h.getIntValue("type") == 0 && h.getString("aid").equals(advid)
                && h.getString("handle_ui").equals(ui));
    }

    static int likes(GreenServer server, String advid) {
        synchronized (server.handles) {
            return (int) server.handles.stream().filter(h -> h.getIntValue("type") == 0 && h.getString("aid").equals(advid)).count();
        }
    }

    /** The comments on the ad (90001 type 3). */
    static List<JSONObject> comments(GreenServer server, String advid) {
        synchronized (server.handles) {
            return server.handles.stream().filter(h -> h.getIntValue("type") == 3 && h.getString("aid").equals(advid)).collect(Collectors.toList());
        }
    }

    static int collections(GreenServer server, String advid) {
        synchronized (server.collections) {
            return (int) server.collections.stream().filter(c -> c.getString("advid").equals(advid)).count();
        }
    }
}
