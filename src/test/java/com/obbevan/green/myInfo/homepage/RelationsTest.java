/*
 * Exercises the fans, follows and blocks lists and the user homepages they open, against relations
 * seeded on the fake server. setUp registers three other users, relations() wires them to the
 * logged-in user, and the tests then drive the homepage buttons, wait for the result toast and
 * check each user's lists on the server. After a change, a list screen is reloaded by pausing and
 * resuming its ActivityController, and its rows and title count are checked against the new server
 * state. The last two tests have the fan block the user first, so that follow and message requests
 * are refused.
 */
package com.obbevan.green.myInfo.homepage;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.myInfo.attence.views.MyAttenceActivity;
import com.obbevan.green.myInfo.fans.views.MyFansActivity;
import com.obbevan.green.myInfo.shield.views.MyShieldActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.ProfileTestSupport.ME;
import static com.obbevan.green.ProfileTestSupport.inRow;
import static com.obbevan.green.ProfileTestSupport.item;
import static com.obbevan.green.ProfileTestSupport.me;
import static com.obbevan.green.ProfileTestSupport.menuEntry;
import static com.obbevan.green.ProfileTestSupport.openMenu;
import static com.obbevan.green.ProfileTestSupport.otherUser;
import static com.obbevan.green.ProfileTestSupport.rowShowing;
import static com.obbevan.green.ProfileTestSupport.rowText;
import static com.obbevan.green.ProfileTestSupport.rows;
import static com.obbevan.green.ProfileTestSupport.showMenu;
import static com.obbevan.green.ProfileTestSupport.started;
import static com.obbevan.green.ProfileTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RelationsTest {
    private static final String FAN = "13800000002";
    private static final String FOLLOWED = "13800000003";
    private static final String BLOCKED = "13800000004";
    private GreenServer server;
    private GreenServer.User fan;
    private GreenServer.User followed;
    private GreenServer.User blocked;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        fan = otherUser(server, FAN, "阿明");
        // Only the fan gets an address, so the first test has a value to find on that homepage's
        // address line.
        fan.address = "深圳市福田区";
        followed = otherUser(server, FOLLOWED, "小李");
        blocked = otherUser(server, BLOCKED, "老王");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Keys are prefixed with the list kind, so person("fans", u) yields fans_ui, fans_ad,
     * fans_name, fans_dbnum and ct, the field names each list's records use.
     */
    private static JSONObject person(String kind, GreenServer.User user) {
        return item(kind + "_ui", user.ui, kind + "_ad", user.gps, kind + "_name", user.name, "ct", GreenServer.now())
                .fluentPut(kind + "_dbnum", user.dbnum);
    }

    /** FAN is my fan, I follow FOLLOWED (and am their fan), and I block BLOCKED. */
    private MainActivity relations() {
        MainActivity main = openMenu(server);
        me(server).fans.add(person("fans", fan));
        me(server).follows.add(person("follow", followed));
        // The followed user's fans list also gets me, which is what makes their homepage show a
        // fan count of 1.
        followed.fans.add(person("fans", me(server)));
        me(server).shields.add(person("shield", blocked));
        return main;
    }

    /** Taps the row of a fans, follows or blocks list that shows the name, and returns the homepage it opens, once loaded. */
    private static HomePageActivity homepage(Activity list, String name) {
        // rowShowing locates the row by its displayed name, so the tap does not depend on the
        // order of the rows.
        click(inRow(list, rowShowing(list, R.id.userName, name), R.id.parentLay));
        HomePageActivity home = next(HomePageActivity.class);
        // Waiting for the name means the homepage has loaded its data before callers assert on it.
        waitFor(() -> name.equals(text(home, R.id.userName)));
        return home;
    }

    @Test
    public void fansFollowsAndBlocksOpenHomepages() {
        MainActivity main = relations();
        MyFansActivity fans = menuEntry(main, R.id.myFans, MyFansActivity.class);
        assertEquals("阿明", rowText(fans, 0, R.id.userName));
        assertEquals("粉丝(1)", text(fans, R.id.titleTxt));
        HomePageActivity home = homepage(fans, "阿明");
        assertEquals("地址: 深圳市福田区", text(home, R.id.userAddr));
        assertEquals("关注", text(home, R.id.attenceTxt));

        // The side menu is reopened before each menu entry is used; it also shows my fan count.
        showMenu(main);
        assertEquals("粉丝(1)", text(main, R.id.fansDataTxt));
        MyAttenceActivity follows = menuEntry(main, R.id.attenceLay, MyAttenceActivity.class);
        assertEquals("小李", rowText(follows, 0, R.id.userName));
        home = homepage(follows, "小李");
        // The count of 1 comes from the entry relations() put in the followed user's fans list.
        assertEquals("粉丝: 1", text(home, R.id.myFans));
        assertEquals("取消关注", text(home, R.id.attenceTxt));

        showMenu(main);
        MyShieldActivity blocks = menuEntry(main, R.id.shieldLay, MyShieldActivity.class);
        assertEquals("老王", rowText(blocks, 0, R.id.userName));
        assertEquals("屏蔽(1)", text(blocks, R.id.titleTxt));
        home = homepage(blocks, "老王");
        // A blocked user's homepage offers unblocking on the same button that blocks other users.
        assertEquals("取消屏蔽", text(home, R.id.closeTxt));
    }

    @Test
    public void followLeaveMessageAndUnfollow() {
        MainActivity main = relations();
        MyFansActivity fans = menuEntry(main, R.id.myFans, MyFansActivity.class);
        HomePageActivity home = homepage(fans, "阿明");
        // Following back adds me to the fan's fans list and a second entry to my follows.
        click(view(home, R.id.attenceTxt));
        waitFor(() -> "关注成功！".equals(toast()));
        assertEquals(ME, fan.fans.get(0).getString("fans_ui"));
        assertEquals(2, me(server).follows.size());

        click(view(home, R.id.messageTxt));
        // The message box is a dialog, fetched as the most recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.messageEd), "你好，阿明");
        click(dialog.findViewById(R.id.defineBtn));
        waitFor(() -> "留言成功！".equals(toast()));
        assertEquals("你好，阿明", fan.messages.get(0).getString("msg_content"));
        assertEquals(ME, fan.messages.get(0).getString("leave_ui"));

        showMenu(main);
        // The follows list is opened through started() rather than menuEntry so the test holds its
        // ActivityController and can pause and resume it later.
        click(main.findViewById(R.id.menuContent).findViewById(R.id.attenceLay));
        ActivityController<MyAttenceActivity> follows = started(MyAttenceActivity.class);
        home = homepage(follows.get(), "阿明");
        click(view(home, R.id.attenceTxt));
        waitFor(() -> "取消成功！".equals(toast()));
        // Unfollowing removes me from the fan's fans list and drops only the fan from my follows,
        // leaving the followed user at index 0.
        assertTrue(fan.fans.isEmpty());
        assertEquals(FOLLOWED, me(server).follows.get(0).getString("follow_ui"));
        // Pausing and resuming reloads the list, which now has the single followed user.
        follows.pause().resume();
        assertEquals(1, rows(follows.get()));
    }

    @Test
    public void blockingEndsTheFollowAndFollowingEndsTheBlock() {
        MainActivity main = relations();
        click(main.findViewById(R.id.menuContent).findViewById(R.id.attenceLay));
        ActivityController<MyAttenceActivity> follows = started(MyAttenceActivity.class);
        HomePageActivity home = homepage(follows.get(), "小李");
        click(view(home, R.id.closeTxt));
        waitFor(() -> "屏蔽成功！".equals(toast()) && followed.fans.isEmpty());
        assertTrue(me(server).follows.isEmpty());
        assertEquals(2, me(server).shields.size());
        follows.pause().resume();
        // After the reload, the follows title counts 0.
        assertEquals("关注(0)", text(follows.get(), R.id.titleTxt));

        showMenu(main);
        click(main.findViewById(R.id.menuContent).findViewById(R.id.shieldLay));
        ActivityController<MyShieldActivity> blocks = started(MyShieldActivity.class);
        // The blocks list now holds the seeded blocked user and the one just blocked.
        waitFor(() -> "屏蔽(2)".equals(text(blocks.get(), R.id.titleTxt)));
        home = homepage(blocks.get(), "老王");
        // Following a blocked user lifts the block: they appear in my follows and leave my blocks,
        // so only the followed user remains there.
        click(view(home, R.id.attenceTxt));
        waitFor(() -> "关注成功！".equals(toast()));
        assertEquals(BLOCKED, me(server).follows.get(0).getString("follow_ui"));
        assertEquals(FOLLOWED, me(server).shields.get(0).getString("shield_ui"));
        blocks.pause().resume();
        assertEquals(1, rows(blocks.get()));
        assertEquals("屏蔽(1)", text(blocks.get(), R.id.titleTxt));

        // The same blocks screen, now with one row, opens the remaining blocked user's homepage,
        // where the button unblocks them.
        home = homepage(blocks.get(), "小李");
        click(view(home, R.id.closeTxt));
        waitFor(() -> "取消成功！".equals(toast()));
        assertTrue(me(server).shields.isEmpty());
    }

    @Test
    public void refusedFollowClosesItsProgressDialog() {
        MainActivity main = relations();
        // The fan blocks me before the homepage opens, so the server refuses my follow.
        fan.shields.add(person("shield", me(server)));
        HomePageActivity home = homepage(menuEntry(main, R.id.myFans, MyFansActivity.class), "阿明");
        click(view(home, R.id.attenceTxt));
        waitFor(() -> "关注失败！".equals(toast()));
        // The progress dialog shown during the request must be closed when the request fails as
        // well.
        assertFalse(home.progressDialog.isShowing());
    }

    @Test
    public void whoBlocksMeTakesNoFollowAndNoMessage() {
        MainActivity main = relations();
        fan.shields.add(person("shield", me(server)));
        MyFansActivity fans = menuEntry(main, R.id.myFans, MyFansActivity.class);
        HomePageActivity home = homepage(fans, "阿明");
        click(view(home, R.id.attenceTxt));
        waitFor(() -> "关注失败！".equals(toast()));
        // The message is refused for the same reason and shows its own failure toast.
        click(view(home, R.id.messageTxt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.messageEd), "在吗");
        click(dialog.findViewById(R.id.defineBtn));
        waitFor(() -> "留言失败！".equals(toast()));
        // Nothing was written: no fan entry, no message, and my follows still holds only the
        // seeded entry.
        assertTrue(fan.fans.isEmpty());
        assertTrue(fan.messages.isEmpty());
        assertEquals(1, me(server).follows.size());
    }
}
