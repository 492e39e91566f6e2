/*
 * Login tests against a fake server: a full login through AppSteps.logIn, a wrong code with the
 * tries-left message and then the lock, and the agreement link. Each test gets a new server in
 * setUp, and tearDown stops it.
 */
package com.obbevan.green.login.views;

import android.webkit.WebView;

import com.norvafen.sdk.GreenSdk;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.main.ProtocolActivity;
import com.obbevan.green.other.db.DbManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.enterCode;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.requestCode;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800000001";
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserRegistersLogsInAndLandsOnTheTabs() {
        MainActivity main = logIn(server, PHONE);
        assertFalse(main.isFinishing());
        // After login the SDK holds a 32-character session id.
        assertEquals(32, GreenSdk.getSessionID().length());
        // After a successful login, isLogin reports false, and the registration record is stored
        // under the phone number.
        assertFalse(DbManage.db.isLogin());
        assertEquals(PHONE, DbManage.db.getLocalUserRegInfo(PHONE).getUserid());
    }

    @Test
    public void wrongCodeShowsTheTriesLeftThenTheLock() {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        // Whatever code the server issued, this picks a different six-digit one.
        String wrong = requestCode(server, login, PHONE).equals("000000") ? "000001" : "000000";
        enterCode(login, wrong);
        waitFor(() -> toast() != null);
        // The message counts the tries left after one miss: LOGIN_TRIES - 1.
        assertTrue(toast(), toast().startsWith("验证码输错，还有" + (GreenServer.LOGIN_TRIES - 1) + "次机会"));
        // With no tries left on the server, the next submit must show the lock toast, and the
        // login screen stays open.
        server.users.get(PHONE).triesLeft = 0;
        click(view(login, R.id.defineBtn));
        waitFor(() -> toast().startsWith("帐号被锁"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinkOpensTheProtocol() {
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        // The agreement link opens the protocol screen, and its WebView loads the protocol page.
        click(view(login, R.id.protocolEventTxt));
        ProtocolActivity protocol = next(ProtocolActivity.class);
        WebView web = view(protocol, R.id.webView);
        assertEquals("http://www.sample-net.example/net/protocol.html", shadowOf(web).getLastLoadedUrl());
    }
}
