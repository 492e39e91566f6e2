/*
 * Robolectric test of RidiculsInfoActivity opened on the viewer's own post. The intent is built by
 * fromMyPublications, not reached through the app's lists. The test gives the logged-in user a
 * name on the server and posts as that user. It then checks the shown name, the page path, one
 * like, one comment, a refused second comment and one share.
 */
package com.obbevan.green.ridiculs;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.AppSteps;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.ridiculs.info.RidiculsInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PostTestSupport.COUNTY;
import static com.obbevan.green.PostTestSupport.installWeChat;
import static com.obbevan.green.PostTestSupport.minutesAgo;
import static com.obbevan.green.PostTestSupport.pagePath;
import static com.obbevan.green.PostTestSupport.post;
import static com.obbevan.green.PostTestSupport.writeComment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RidiculsInfoActivityTest {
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
    public void myRidiculeShowsMeAndTakesLikeCommentsAndShare() throws Exception {
        AppSteps.logIn(server, "13800000001");
        GreenServer.User me = server.users.get("13800000001");
        // The user record is renamed before posting, so the detail screen is expected to show this
        // name.
        me.name = "韩梅梅";
        JSONObject item = post(server, "ridiculs", me, "小区停车难", 0, COUNTY, minutesAgo(5));
        installWeChat();

        // Builds the activity directly from the intent, so no list has to be loaded first.
        RidiculsInfoActivity info = Robolectric.buildActivity(RidiculsInfoActivity.class, fromMyPublications(item)).setup().get();
        waitFor(() -> text(info, R.id.userName).equals("韩梅梅") && text(info, R.id.commentTxt).equals("评论(0)"));
        WebView page = (WebView) ((ViewGroup) view(info, R.id.webViewLay)).getChildAt(0);
        assertEquals(pagePath(item, "ridiculs"), URI.create(shadowOf(page).getLastLoadedUrl()).getPath());
        click(view(info, R.id.goodsLay));
        waitFor(() -> item.getIntValue("ok_nums") == 1);
        writeComment(info, R.id.comment, 3, "同感");
        waitFor(() -> text(info, R.id.commentTxt).equals("评论(1)"));
        assertEquals("点评成功", toast());
        // A second comment by the same user must be refused with a toast. The count stays at
        // 评论(1).
        writeComment(info, R.id.comment, 1, "再评一次");
        // The refusal comes back asynchronously, so the toast is polled rather than read once.
        waitFor(() -> "此吐槽您已点评".equals(toast()));
        assertEquals("评论(1)", text(info, R.id.commentTxt));
        click(view(info, R.id.shareLay));
        waitFor(() -> item.getIntValue("share_nums") == 1);
    }

    /** The intent My publications (PublishItemActivity, t 4) opens one of my ridicules with. */
    private static Intent fromMyPublications(JSONObject item) {
        // Keeps only the digits of ct. For example, digits 12345678 give d of 12345678 and a
        // folder segment of 123456. ct must hold at least six digits, or substring throws.
        String d = item.getString("ct").replaceAll("[^0-9]", "");
        // The host for the page URL is looked up by the post's putin_ad and publish_dbnum.
        String host = DbManage.db.getLocalRidiculesmapRemoteAddress(item.getString("putin_ad"), item.getIntValue("publish_dbnum"));
        // The gps extra reuses putin_ad. httpUrl's path is /ridiculs/, then the first six digits,
        // then d, publish_ui and rdid, each followed by an underscore.
        return new Intent(RuntimeEnvironment.getApplication(), RidiculsInfoActivity.class)
                .putExtra("rdid", item.getString("rdid")).putExtra("title", item.getString("title"))
                .putExtra("brief", item.getString("brief")).putExtra("publish_ui", item.getString("publish_ui"))
                .putExtra("publish_dbnum", item.getIntValue("publish_dbnum")).putExtra("publish_ad", item.getString("publish_ad"))
                .putExtra("putin_ad", item.getString("putin_ad")).putExtra("ct", item.getString("ct"))
                .putExtra("gps", item.getString("putin_ad"))
                .putExtra("httpUrl", "http://" + host + "/ridiculs/" + d.substring(0, 6) + "/" + d + "_" + item.getString("publish_ui") + "_"
                        + item.getString("rdid") + "_");
    }
}
