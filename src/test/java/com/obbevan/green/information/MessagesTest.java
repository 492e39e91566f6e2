/*
 * Robolectric tests of the message hub opened from the side menu and of its system-message,
 * welfare, coupon and leave-message lists, checked against a fake server's per-user state.
 * Messages are put straight into the logged-in user's lists on the server after the hub is open.
 * The list screens fetch them when they open or when pulled down. Deletes and blocks go to the
 * server, and each list title carries its count in parentheses, so the tests wait for the title
 * before asserting. Pausing and resuming the hub makes it re-read its unread counters.
 */
package com.obbevan.green.information;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.information.coupon.views.CouponNotificationActivity;
import com.obbevan.green.information.message.views.MessageActivity;
import com.obbevan.green.information.sys.views.SysMessageActivity;
import com.obbevan.green.information.views.InformationActivity;
import com.obbevan.green.information.welfare.view.WelfareNotificationActivity;
import com.obbevan.green.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
import static com.obbevan.green.ProfileTestSupport.openMenu;
import static com.obbevan.green.ProfileTestSupport.otherUser;
import static com.obbevan.green.ProfileTestSupport.pullDown;
import static com.obbevan.green.ProfileTestSupport.rowShowing;
import static com.obbevan.green.ProfileTestSupport.rowText;
import static com.obbevan.green.ProfileTestSupport.rows;
import static com.obbevan.green.ProfileTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static final String FRIEND = "13800000002";
    private static final String STRANGER = "13800000003";
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The message hub as the side menu opens it. */
    private ActivityController<InformationActivity> hub() {
        // openMenu yields the main screen with the menu ready, and started returns the controller
        // of the hub that the click launched, so tests can pause and resume it.
        MainActivity main = openMenu(server);
        click(main.findViewById(R.id.menuContent).findViewById(R.id.messageLay));
        return started(InformationActivity.class);
    }

    /**
     * Builds a leave-message record from the sender's own fields (ui, gps, name, dbnum), so the
     * list can show the sender's name and the block action can find the sender.
     */
    private static JSONObject message(String msgid, GreenServer.User from, String content) {
        return item("msgid", msgid, "leave_ui", from.ui, "leave_ad", from.gps, "leave_name", from.name,
                "msg_content", content, "ct", GreenServer.now()).fluentPut("leave_dbnum", from.dbnum);
    }

    @Test
    public void systemMessagesNoticesAndTheHubCount() {
        ActivityController<InformationActivity> hub = hub();
        // Both messages share one timestamp, so the test finds the welcome row by its text rather
        // than by position.
        me(server).sendSystemMessage(item("msgid", "s1", "msg_content", "欢迎使用", "ct", "2026-01-01 08:00:00"));
        me(server).sendSystemMessage(item("msgid", "s2", "msg_content", "红包活动开始了", "ct", "2026-01-01 08:00:00"));
        click(view(hub.get(), R.id.sysMsgLay));
        SysMessageActivity system = next(SysMessageActivity.class);
        int welcome = rowShowing(system, R.id.messageTxt, "欢迎使用");
        assertEquals("系统消息(2)", text(system, R.id.titleTxt));
        // Deleting one message takes the title from 2 to 1, and the server keeps only s2.
        click(inRow(system, welcome, R.id.deleteLay));
        waitFor(() -> "系统消息(1)".equals(text(system, R.id.titleTxt)));
        assertEquals(1, rows(system));
        assertEquals("s2", me(server).systemMessages.get(0).getString("msgid"));
        // Resuming the hub refreshes its system counter, which now reads 1.
        hub.pause().resume();
        assertEquals("1", text(hub.get(), R.id.sysNumsTxt));
        // A message sent after the list opened shows only after a pull-down, taking the rows from
        // 1 to 2.
        me(server).sendSystemMessage(item("msgid", "s3", "msg_content", "新版本上线", "ct", GreenServer.now()));
        pullDown(system);
        waitFor(() -> rows(system) > 1);
        assertEquals(2, rows(system));

        // With nothing pushed, the welfare and coupon screens show a zero count, and the welfare
        // list shows a placeholder row.
        click(view(hub.get(), R.id.welfareTxt));
        WelfareNotificationActivity welfare = next(WelfareNotificationActivity.class);
        assertEquals("公益(0)", text(welfare, R.id.titleTxt));
        assertTrue(rowText(welfare, 0, R.id.msg).startsWith("您当前无推送公益！"));
        click(view(hub.get(), R.id.couponTxt));
        assertEquals("优惠券(0)", text(next(CouponNotificationActivity.class), R.id.titleTxt));
    }

    @Test
    public void deletingTheLastSystemMessageShowsThePlaceholder() {
        ActivityController<InformationActivity> hub = hub();
        me(server).sendSystemMessage(item("msgid", "s1", "msg_content", "欢迎使用", "ct", GreenServer.now()));
        click(view(hub.get(), R.id.sysMsgLay));
        SysMessageActivity system = next(SysMessageActivity.class);
        click(inRow(system, rowShowing(system, R.id.messageTxt, "欢迎使用"), R.id.deleteLay));
        waitFor(() -> "系统消息(0)".equals(text(system, R.id.titleTxt)));
        // At count 0 the list still holds one row, the empty-list placeholder.
        assertEquals(1, rows(system));
        assertTrue(rowText(system, 0, R.id.msg).startsWith("您当前无消息！"));
    }

    @Test
    public void leaveMessagesDeleteOneAndBlockASender() {
        GreenServer.User friend = otherUser(server, FRIEND, "阿明");
        GreenServer.User stranger = otherUser(server, STRANGER, "小李");
        ActivityController<InformationActivity> hub = hub();
        // The friend's fans list holds the logged-in user, and blocking the friend is expected to
        // empty it.
        friend.fans.add(item("fans_ui", ME, "ct", GreenServer.now()));
        me(server).messages.add(message("m1", friend, "周末见"));
        me(server).messages.add(message("m2", stranger, "买吗"));
        me(server).messages.add(message("m3", friend, "记得带伞"));
        click(view(hub.get(), R.id.messageTxt));
        MessageActivity messages = next(MessageActivity.class);
        int offer = rowShowing(messages, R.id.messageTxt, "买吗");
        assertEquals("留言(3)", text(messages, R.id.titleTxt));

        // Deleting the stranger's message leaves the friend's two, so row 0 shows the friend.
        click(inRow(messages, offer, R.id.deleteLay));
        waitFor(() -> "留言(2)".equals(text(messages, R.id.titleTxt)));
        assertEquals(2, me(server).messages.size());
        assertEquals("阿明", rowText(messages, 0, R.id.userName));

        // Closing the friend's row blocks that sender. Both of the friend's messages go, a shield
        // record with the friend's number is added, and the fan record is removed.
        click(inRow(messages, 0, R.id.closeTxt));
        waitFor(() -> "屏蔽成功！".equals(toast()));
        assertEquals("留言(0)", text(messages, R.id.titleTxt));
        assertEquals(0, rows(messages));
        assertTrue(me(server).messages.isEmpty());
        assertEquals(FRIEND, me(server).shields.get(0).getString("shield_ui"));
        assertTrue(friend.fans.isEmpty());
        hub.pause().resume();
        // With no messages left, the hub's counter is empty text rather than 0.
        assertEquals("", text(hub.get(), R.id.messageNumsTxt));
    }
}
