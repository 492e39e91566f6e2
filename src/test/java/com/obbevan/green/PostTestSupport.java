package com.obbevan.green;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.map.MapLocationData;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.obbevan.green.AppSteps.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set-up for the welfare, news, notice and ridicule tests: posts on the server, the device's position, WeChat, gestures. */
public final class PostTestSupport {
    private static final String PROVINCE = "广东省";
    private static final String CITY = "深圳市";
    /** Province and city: where the posts are put in. */
    public static final String REGION = PROVINCE + CITY;
    public static final String COUNTY = REGION + "南山区";
    private static final Map<String, String> ID_KEYS = Map.of("pb", "pbid", "news", "nid", "nt", "ntid", "ridiculs", "rdid");
    private static final Map<String, Integer> HANDLE_CODES = Map.of("pb", 10129, "news", 10119, "nt", 10099, "ridiculs", 10109);
    private static final Map<String, Integer> PUBLISH_CODES = Map.of("pb", 10069, "news", 10075, "nt", 10087, "ridiculs", 10081);

    private PostTestSupport() {
    }

    /**
     * A user logs in on a fresh start and reaches the main screen; with a district the device is there and may be located,
     * without one it may not, and the app's location state shows either before this returns.
     */
    public static MainActivity start(GreenServer server, String phone, String district) {
        MapHandle.locationData = new MapLocationData();
        if (district != null) {
            locate(district);
        }
        MainActivity main = AppSteps.logIn(server, phone);
        waitFor(() -> district == null ? MapHandle.locationData.getAuthor() == -1
                : (REGION + district).equals(MapHandle.locationData.getProvinceCityCounty()));
        return main;
    }

    /** Location allowed, and the device in the given district of the test city; once the app runs, it knows this on return. */
    public static void locate(String district) {
        locate(CITY, district);
    }

    /** Location allowed, and the device in the given city and district of the test province. */
    public static void locate(String city, String district) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(PROVINCE);
        address.setLocality(city);
        address.setSubLocality(district);
        ShadowRegionGeocoder.address = address;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.53);
        location.setLongitude(113.93);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        if (MapHandle.locationData.getAuthor() != 0 || MapHandle.locationData.getProvinceCityCounty() != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> (PROVINCE + city + district).equals(MapHandle.locationData.getProvinceCityCounty()));
        }
    }

    /** A registered user who publishes, with the name the profile screen gave them. */
    public static GreenServer.User publisher(GreenServer server, String phone, String name) {
        GreenServer.User user = new GreenServer.User();
        user.ui = phone;
        user.gps = REGION;
        user.dbnum = 2;
        user.name = name;
        server.users.put(phone, user);
        return user;
    }

    /**
     * A post as the publishing routes keep it once its supload has arrived (the publish request, its id, ct, pct for
     * notices, live), and its page where the detail screen loads it. putinSad is the county it was put in; ct its time.
     */
    public static JSONObject post(GreenServer server, String kind, GreenServer.User by, String title, int t, String putinSad,
                                  String ct) {
        String id = String.valueOf(server.posts.get(kind).size() + 1);
        JSONObject item = new JSONObject().fluentPut("at", PUBLISH_CODES.get(kind)).fluentPut("version", server.version)
                .fluentPut("publish_ui", by.ui).fluentPut("publish_dbnum", by.dbnum).fluentPut("publish_ad", by.gps)
                .fluentPut("putin_ad", REGION).fluentPut("putin_sad", putinSad).fluentPut("title", title)
                .fluentPut("tag", "急").fluentPut("t", t).fluentPut(ID_KEYS.get(kind), id).fluentPut("ct", ct).fluentPut("live", true);
        if (kind.equals("nt")) {
            item.put("pct", ct);
        }
        server.posts.get(kind).add(item);
        server.files.put(pagePath(item, kind), ("<html><body><h3>" + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
        return item;
    }

    /**
     * A comment someone already left on a post, through the server's own route. Comments carry the server's time in
     * seconds, so this waits for the next second: later comments are then newer.
     */
    public static void comment(GreenServer server, String kind, JSONObject item, GreenServer.User by, String text) throws Exception {
        JSONObject request = new JSONObject().fluentPut("ht", 2).fluentPut(ID_KEYS.get(kind), item.getString(ID_KEYS.get(kind)))
                .fluentPut("handle_ui", by.ui).fluentPut("handle_dbnum", by.dbnum).fluentPut("handle_ad", by.gps)
                .fluentPut("handle_name", by.name).fluentPut("ctext", text).fluentPut("cstar", 5);
        server.routes.get(HANDLE_CODES.get(kind)).answer(request, by);
        Thread.sleep(1100);
    }

    /** Where the server serves a post's page: /kind/D6/D_publisher_id_0.html, D the digits of ct. */
    public static String pagePath(JSONObject item, String kind) {
        String d = item.getString("ct").replaceAll("[^0-9]", "");
        return "/" + kind + "/" + d.substring(0, 6) + "/" + d + "_" + item.getString("publish_ui") + "_"
                + item.getString(ID_KEYS.get(kind)) + "_0.html";
    }

    /** A time stamp the given number of minutes before now, in the server's form. */
    public static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /** WeChat on the device as the WeChat SDK recognises it: com.tencent.mm signed with the certificate the SDK checks for. */
    public static void installWeChat() throws IOException {
        String certificate;
        try (InputStream in = WXAPIFactory.class.getResourceAsStream("/com/tencent/mm/opensdk/openapi/WXApiImplComm.class")) {
            Matcher matcher = Pattern.compile("308202[0-9a-f]{100,}").matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
            matcher.find();
            certificate = matcher.group();
        }
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** A tap on a radio button or tab, which has no click listener of its own; it is checked afterwards. */
    public static void choose(CompoundButton button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isChecked());
    }

    /** The user taps the detail screen's comment button, picks stars (1 to 5), writes the text and submits it. */
    public static void writeComment(Activity info, int button, int stars, String text) {
        AppSteps.click(AppSteps.view(info, button));
        Dialog submit = ShadowDialog.getLatestDialog();
        AppSteps.click(submit.findViewById(R.id.commentLay));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(stars - 1);
        ((EditText) submit.findViewById(R.id.messageEd)).setText(text);
        assertTrue(submit.findViewById(R.id.defineBtn).performClick());
    }

    /** The user types into a search screen's box and presses the keyboard's search key. */
    public static void search(Activity screen, String text) {
        EditText box = AppSteps.view(screen, R.id.searchEd);
        box.requestFocus();
        shadowOf(screen).setCurrentFocus(box);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Waits for the condition while the app's clock stands still (AppSteps.waitFor moves it on with each SystemClock.sleep),
     * as when the server answers within a frame: a detail screen's comment list, reloaded after a comment, then answers before
     * the load-more footer has scrolled in, which would load the first page a second time.
     */
    public static void quickly(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first fragment of the type among the activity's fragments and theirs. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            T inner = fragment.isAdded() ? fragment(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * A finger drags the list to its top (dy > 0) or its end and on by dy pixels over the swipe layout: down refreshes,
     * up loads more.
     */
    public static void pull(View fragmentView, int dy) {
        SwipeToLoadLayout layout = fragmentView.findViewById(R.id.swipeToLoadLayout);
        RecyclerView list = fragmentView.findViewById(R.id.swipe_target);
        list.scrollToPosition(dy > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppSteps.drag(layout, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The list's row at a position, laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of a list screen or fragment. */
    public static RecyclerView list(View screen) {
        return screen.findViewById(R.id.swipe_target);
    }

    /** The titles of the list's rows, top to bottom. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(title(list, i));
        }
        return titles;
    }

    public static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.titleTxt)).getText().toString();
    }
}
