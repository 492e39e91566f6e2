package com.obbevan.green.main;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.host.ShadowGreenSdk;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.login.views.LoginActivity;
import com.obbevan.green.myInfo.setting.SettingActivity;
import com.obbevan.green.other.db.DbManage;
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

import java.security.Permission;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.view;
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
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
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

        ShadowGreenSdk.runId = "run-2.0-standin";
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void exitInSettingsWipesTheRegistration() {
        logIn(server, PHONE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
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
        assertTrue(DbManage.db.isLogin());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void tamperedServerListFailsItsSafeId() {
        logIn(server, PHONE);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("bizu").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE USERLOGINMAP SET NA = ?", new Object[]{"elsewhere.example"});
        db.close();
        DbManage.db.cleanCachData();
        assertNull(DbManage.db.getUserLoginRemoteAddress(-1, null));
    }

    @Test
    public void outdatedVersionRefreshesTheServerLists() {
        logIn(server, PHONE);
        server.version = "2";
        String request = "{\"at\":10015,\"version\":\"" + DbManage.db.getVersion().getVersion() + "\",\"user_ui\":\"" + PHONE + "\"}";
        JSONObject reply = new BZHandle().sendPost(request, 10015, null, -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(66666, reply.getIntValue("code"));
        assertEquals("2", DbManage.db.getVersion().getVersion());
        assertEquals("userlogin.green-server.example", DbManage.db.getUserLoginRemoteAddress(-1, null));
    }
}
