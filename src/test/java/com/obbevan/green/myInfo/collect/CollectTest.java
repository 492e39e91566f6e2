/*
 * Test of the collections list and detail screen. A collection record put straight into the fake
 * server's list shows in the menu's collection screen, and its detail loads the publisher's name.
 * The comment dialog then submits a comment together with a boutique request. The server records
 * comments in handles with type 3 and boutique entries in the user's goods. A second submit for
 * the same ad is refused with a toast and adds nothing.
 */
package com.obbevan.green.myInfo.collect;

import android.app.Dialog;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.myInfo.collect.views.MyCollectActivity;
import com.obbevan.green.myInfo.collect.views.MyCollectInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.ProfileTestSupport.ME;
import static com.obbevan.green.ProfileTestSupport.item;
import static com.obbevan.green.ProfileTestSupport.me;
import static com.obbevan.green.ProfileTestSupport.menuEntry;
import static com.obbevan.green.ProfileTestSupport.openMenu;
import static com.obbevan.green.ProfileTestSupport.otherUser;
import static com.obbevan.green.ProfileTestSupport.pick;
import static com.obbevan.green.ProfileTestSupport.inRow;
import static com.obbevan.green.ProfileTestSupport.rowText;
import static com.obbevan.green.ProfileTestSupport.type;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    private static final String PUBLISHER = "13800000002";
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Comments on the detail screen through BZSubmitDialog: text, stars (index 4 = five), and the boutique box. */
    private static void comment(MyCollectInfoActivity detail, String text) {
        // The boutique box is ticked and the star picker is used before defineBtn, so a single
        // submit carries the text, the stars and the boutique request.
        click(view(detail, R.id.commentLay));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.messageEd), text);
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        click(dialog.findViewById(R.id.commentLay));
        pick(4);
        click(dialog.findViewById(R.id.defineBtn));
    }

    @Test
    public void collectionCommentedAndSubmittedAsBoutique() {
        otherUser(server, PUBLISHER, "阿明");
        MainActivity main = openMenu(server);
        // The record's dbnum fields match the publisher and the logged-in user, so the detail
        // screen can load the publisher's name.
        server.collections.add(item("advid", "A1", "title", "新店开业", "brief", "0,1.jpg", "tag", "美食",
                "ct", "2025-01-02 10:00:00", "putin_ad", "广东省深圳市", "publish_ui", PUBLISHER, "publish_ad", "广东省深圳市",
                "collection_ui", ME, "collection_ad", me(server).gps, "cct", GreenServer.now())
                .fluentPut("publish_dbnum", 2).fluentPut("collection_dbnum", me(server).dbnum));
        MyCollectActivity collections = menuEntry(main, R.id.collectLay, MyCollectActivity.class);
        assertEquals("新店开业", rowText(collections, 0, R.id.titleTxt));
        assertEquals("我的收藏(1)", text(collections, R.id.titleTxt));

        click(inRow(collections, 0, R.id.contentLay));
        MyCollectInfoActivity detail = next(MyCollectInfoActivity.class);
        waitFor(() -> "阿明".equals(text(detail, R.id.userName)));
        comment(detail, "很实惠");
        waitFor(() -> "提交成功！".equals(toast()));
        // Only type 3 entries in handles are comments, so this filter separates them from other
        // handle records.
        List<JSONObject> comments = server.handles.stream().filter(h -> h.getIntValue("type") == 3).collect(Collectors.toList());
        JSONObject comment = comments.get(0);
        assertEquals("很实惠", comment.getString("ctext"));
        assertEquals(5, comment.getIntValue("cstar"));
        assertEquals("A1", me(server).goods.get(0).getString("advid"));
        // The new boutique entry has ifpass 0.
        assertEquals(0, me(server).goods.get(0).getIntValue("ifpass"));

        // A second submit on the same ad is refused with a toast and leaves one comment and one
        // goods entry.
        comment(detail, "再评一次");
        waitFor(() -> "此红包您已经提交精品".equals(toast()));
        assertEquals(1, server.handles.stream().filter(h -> h.getIntValue("type") == 3).count());
        assertEquals(1, me(server).goods.size());
    }
}
