/*
 * Checks the boutique list and detail screens against server data built in the test: one pending
 * and one passed submission, with three likes, one collection and one rated comment on the passed
 * one. The list opens on pending items, and switching the filter and pulling down reloads it with
 * passed ones. The passed item's detail shows its counts and the comment. A like tapped on screen
 * shows in the label at once and reaches the server later, so it is waited for.
 */
package com.obbevan.green.myInfo.good;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.myInfo.good.views.MyGoodInfoActivity;
import com.obbevan.green.myInfo.good.views.MyGoodsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.ProfileTestSupport.inRow;
import static com.obbevan.green.ProfileTestSupport.item;
import static com.obbevan.green.ProfileTestSupport.me;
import static com.obbevan.green.ProfileTestSupport.menuEntry;
import static com.obbevan.green.ProfileTestSupport.openMenu;
import static com.obbevan.green.ProfileTestSupport.otherUser;
import static com.obbevan.green.ProfileTestSupport.pullDown;
import static com.obbevan.green.ProfileTestSupport.rowText;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    private static final String PUBLISHER = "13800000002";
    private static final String VIEWER = "13800000003";
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A boutique submission as 10025 stores it, not passed yet. */
    private static JSONObject submission(String advid, String title) {
        // ifpass 0 marks the submission as not passed, so it lists under pending; G2 reaches the
        // passed list only after passGood is applied to it.
        return item("advid", advid, "title", title, "brief", "", "tag", "美食", "ct", "2025-01-02 10:00:00",
                "putin_ad", "广东省深圳市", "publish_ui", PUBLISHER, "publish_ad", "广东省深圳市", "cct", GreenServer.now())
                .fluentPut("publish_dbnum", 2).fluentPut("ifpass", 0);
    }

    @Test
    public void pendingAndPassedBoutiqueWithDetail() {
        otherUser(server, PUBLISHER, "阿明");
        otherUser(server, VIEWER, "小李");
        MainActivity main = openMenu(server);
        me(server).goods.add(submission("G1", "待审红包"));
        me(server).goods.add(submission("G2", "精品红包"));
        // Only the second submission, G2, is passed; G1 stays pending.
        me(server).passGood(me(server).goods.get(1));
        for (String fan : new String[]{"13900000011", "13900000012", "13900000013"}) {
            // Type 0 handles count as likes in the detail label: these three give the like count
            // of 3 checked later.
            server.handles.add(item("aid", "G2", "handle_ui", fan).fluentPut("type", 0));
        }
        server.collections.add(item("advid", "G2", "collection_ui", VIEWER, "cct", GreenServer.now()));
        // A type 3 handle carrying ctext and cstar is what the detail's comment tab lists, which
        // gives the comment count of 1.
        server.handles.add(item("aid", "G2", "handle_ui", VIEWER, "handle_ad", "广东省深圳市", "handle_name", "小李",
                "ctext", "值得一看", "ct", GreenServer.now()).fluentPut("handle_dbnum", 2).fluentPut("cstar", 4).fluentPut("type", 3));

        MyGoodsActivity goods = menuEntry(main, R.id.goodsLay, MyGoodsActivity.class);
        // The list opens on pending items, so row 0 is G1's title.
        assertEquals("待审红包", rowText(goods, 0, R.id.titleTxt));
        // Switching to the other filter and pulling down reloads the list with passed items, so
        // row 0 becomes G2.
        view(goods, R.id.in_around).performClick();
        pullDown(goods);
        waitFor(() -> "精品红包".equals(rowText(goods, 0, R.id.titleTxt)));

        click(inRow(goods, 0, R.id.contentLay));
        MyGoodInfoActivity detail = next(MyGoodInfoActivity.class);
        // Counts load after the screen opens, so the first one is waited for; the comment and
        // collection counts are already present once it arrives.
        waitFor(() -> "赞(3)".equals(text(detail, R.id.goodsTxt)));
        assertEquals("评论(1)", text(detail, R.id.commentTxt));
        assertEquals("收藏(1)", text(detail, R.id.collectTxt));
        waitFor(() -> "阿明".equals(text(detail, R.id.userName)));
        click(view(detail, R.id.commentLay));
        assertEquals("值得一看", rowText(detail, 0, R.id.titleTxt));
        assertEquals("小李", rowText(detail, 0, R.id.userName));

        click(view(detail, R.id.goodsLay));
        // The label rises to 4 immediately after the tap, while the server's copy is checked only
        // by the wait below.
        assertEquals("赞(4)", text(detail, R.id.goodsTxt));
        waitFor(() -> {
            // G2's likes are counted inside a lock on the list, matching any writer that locks the
            // same list while the server adds the fourth like.
            synchronized (server.handles) {
                return server.handles.stream().filter(h -> h.getIntValue("type") == 0 && "G2".equals(h.getString("aid"))).count() == 4;
            }
        });
    }
}
