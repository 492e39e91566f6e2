/*
 * Tests of app start and the tab screen against a fake server. They cover routing to login on a
 * fresh install or when the run id changes, tab margins, exit from settings, the local
 * server-address table, a version refresh, where a new user is registered, and the profile and
 * message dots in the side menu. Some tests set up their case by writing to the local SQLite
 * database "bizu" or to ShadowGreenSdk's static state. They read what the app launched next
 * through nextStarted.
 */
package com.obbevan.green.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.host.ShadowGreenSdk;
import com.obbevan.green.R;
import com.obbevan.green.ShadowRegionGeocoder;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.information.message.views.MessageActivity;
import com.obbevan.green.information.views.InformationActivity;
import com.obbevan.green.login.views.LoginActivity;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.fans.views.MyFansActivity;
import com.obbevan.green.myInfo.homepage.HomePageActivity;
import com.obbevan.green.myInfo.setting.SettingActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.lib.flowlayout.TagFlowLayout;
import com.obbevan.green.other.net.BZHandle;
import com.obbevan.green.other.net.RequestUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.Permission;
import java.util.Locale;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.ProfileTestSupport.ME;
import static com.obbevan.green.ProfileTestSupport.inRow;
import static com.obbevan.green.ProfileTestSupport.item;
import static com.obbevan.green.ProfileTestSupport.menuEntry;
import static com.obbevan.green.ProfileTestSupport.otherUser;
import static com.obbevan.green.ProfileTestSupport.showMenu;
import static com.obbevan.green.ProfileTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PHONE = "13800000002";
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the system starts next, or null. */
    private static String nextStarted() {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next
        // launch, or null if there is none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no registration, the main screen starts login and finishes itself.
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToTheTabsUntilTheRunIdChanges() {
        logIn(server, PHONE);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(again.get().isFinishing());
        assertFalse(LoginActivity.class.getName().equals(nextStarted()));
        // The avatar keeps its address as its own tag, Glide its request under its own id: leaving the screen is clean.
        assertEquals(RequestUrls.getMyHeadImageUrl(), again.get().getUserIcon());
        again.pause().stop().destroy();

        // A different run id makes the next start go to login, even though a registration is
        // saved.
        ShadowGreenSdk.runId = "run-2.0-standin";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void eachTabIsNarrowedToItsText() {
        MainActivity main = logIn(server, PHONE);
        // Idling the main looper runs the tab layout's posted work before the margins are read.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = view(main, R.id.tabLayout);
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(0).getLayoutParams();
        // The first tab's left margin is 30dp, converted to pixels with dip2px.
        assertEquals(TagFlowLayout.dip2px(main, 30), params.leftMargin);
    }

    @Test
    public void exitInSettingsWipesTheRegistration() {
        logIn(server, PHONE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException, so the exit button cannot end
        // the test JVM. checkPermission is left empty so the manager can be replaced again, and
        // the finally block restores the previous one.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            assertThrows(SecurityException.class, () -> click(view(settings, R.id.exitBtn)));
        } finally {
            System.setSecurityManager(previous);
        }
        // After exit, isLogin is true and the next start goes to login.
        assertTrue(DbManage.db.isLogin());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void tamperedServerListFailsItsSafeId() {
        logIn(server, PHONE);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("bizu").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Every USERLOGINMAP row gets a different NA host. The cache is then cleared so the next
        // lookup reads the table, where the check fails and returns null.
        db.execSQL("UPDATE USERLOGINMAP SET NA = ?", new Object[]{"elsewhere.example"});
        db.close();
        DbManage.db.cleanCachData();
        assertNull(DbManage.db.getUserLoginRemoteAddress(-1, null));
    }

    @Test
    public void outdatedVersionRefreshesTheServerLists() {
        logIn(server, PHONE);
        server.version = "2";
        // The raw request carries at 10015, the local version and the user id. The server is now
        // at version 2, so it replies with code 66666, and the app updates its version and address
        // list.
        String request = "{\"at\":10015,\"version\":\"" + DbManage.db.getVersion().getVersion() + "\",\"user_ui\":\"" + PHONE + "\"}";
        JSONObject reply = new BZHandle().sendPost(request, 10015, null, -1);
        // Idle so the main-thread work that the reply posts finishes before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(66666, reply.getIntValue("code"));
        assertEquals("2", DbManage.db.getVersion().getVersion());
        assertEquals("userlogin.green-server.example", DbManage.db.getUserLoginRemoteAddress(-1, null));
    }

    @Test
    @Config(shadows = ShadowRegionGeocoder.class)
    public void aNewUserIsRegisteredWhereTheDeviceIs() {
        // Location permission, a geocoder address with the admin area and locality set, and a GPS
        // fix are all in place before login, so registration stores that area as the user's gps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowRegionGeocoder.address = new Address(Locale.CHINA);
        ShadowRegionGeocoder.address.setAdminArea("上海市");
        ShadowRegionGeocoder.address.setLocality("上海市");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        logIn(server, PHONE);
        assertEquals("上海市", server.users.get(PHONE).gps);
    }

    @Test
    public void theSavedProfileIsLoadedAndAFollowCarriesTheName() {
        // The server profile for the logged-in user has sex, age, marry and education values, plus
        // one fan record for PHONE with fans_dbnum 2.
        GreenServer.User me = otherUser(server, ME, "小绿");
        me.sex = 2;
        me.age = 1980;
        me.marry = 1;
        me.education = 4;
        GreenServer.User fan = otherUser(server, PHONE, "阿明");
        me.fans.add(item("fans_ui", PHONE, "fans_ad", fan.gps, "fans_name", "阿明", "ct", GreenServer.now()).fluentPut("fans_dbnum", 2));
        MainActivity main = logIn(server, ME);
        View menu = main.findViewById(R.id.menuContent);
        waitFor(() -> "小绿".equals(text(menu, R.id.userName)));
        showMenu(main);
        assertEquals(View.GONE, menu.findViewById(R.id.userInfoFont).getVisibility());
        assertEquals("粉丝(1)", text(menu, R.id.fansDataTxt));

        MyFansActivity fans = menuEntry(main, R.id.myFans, MyFansActivity.class);
        click(inRow(fans, 0, R.id.parentLay));
        HomePageActivity home = next(HomePageActivity.class);
        waitFor(() -> "阿明".equals(text(home, R.id.userName)));
        // Following the fan from their home page writes a fan record on the fan's side that
        // carries the follower's saved name.
        click(view(home, R.id.attenceTxt));
        waitFor(() -> "关注成功！".equals(toast()));
        assertEquals("小绿", fan.fans.get(0).getString("fans_name"));
    }

    @Test
    public void aLeftMessageShowsItsDotsUntilItsListOpensAlsoAfterARestart() throws Exception {
        GreenServer.User friend = otherUser(server, PHONE, "阿明");
        MainActivity main = logIn(server, ME);
        // Answering route 10043 with the friend as sender acts as a message left for the logged-in
        // user.
        server.routes.get(10043).answer(item("user_id", ME, "leave_name", "阿明", "msg_content", "周末见"), friend);
        showMenu(main);
        View menu = main.findViewById(R.id.menuContent);
        waitFor(() -> menu.findViewById(R.id.ciracleTxt).getVisibility() == View.VISIBLE);
        click(menu.findViewById(R.id.messageLay));
        ActivityController<InformationActivity> hub = started(InformationActivity.class);
        // The hub's message dot stays visible until the message list has been opened, and it is
        // gone after the hub resumes.
        assertEquals(View.VISIBLE, view(hub.get(), R.id.messageFont).getVisibility());
        click(view(hub.get(), R.id.messageTxt));
        next(MessageActivity.class);
        hub.pause().resume();
        assertEquals(View.GONE, view(hub.get(), R.id.messageFont).getVisibility());

        // Resetting the static BZhyInfo.hyInfo and building a new main screen acts as a restart.
        // The dot stays hidden, so the opened state survives it.
        BZhyInfo.hyInfo = new BZhyInfo();
        View again = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.menuContent);
        waitFor(() -> "粉丝(0)".equals(text(again, R.id.fansDataTxt)));
        assertEquals(View.GONE, again.findViewById(R.id.ciracleTxt).getVisibility());
    }
}
