/*
 * Checks the my-publications screens: the count for each kind, the list for each kind, what
 * opening a row starts, and deleting. setUp logs in and keeps the server's record of that user, so
 * ad() and post() can store publications as theirs. openMyPublications and openKind take the same
 * route a user does, and openKind then waits until the list holds the expected number of rows so
 * that later asserts see loaded data.
 */
package com.obbevan.green.myInfo.publish.view;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.publicwelfare.info.WelfareInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PublicationTestSupport.ad;
import static com.obbevan.green.PublicationTestSupport.post;
import static com.obbevan.green.PublicationTestSupport.row;
import static com.obbevan.green.PublicationTestSupport.rows;
import static com.obbevan.green.PublicationTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPublishActivityTest {
    private static final String PHONE = "13800000008";
    private GreenServer server;
    private GreenServer.User me;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        main = logIn(server, PHONE);
        // me is read after logIn, the point at which the test expects the user to exist in
        // server.users under the phone.
        me = server.users.get(PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MyPublishActivity openMyPublications() {
        click(main.findViewById(R.id.myPublishLay));
        MyPublishActivity my = next(MyPublishActivity.class);
        settle();
        return my;
    }

    private PublishItemActivity openKind(MyPublishActivity my, int lay, int count) {
        click(my.findViewById(lay));
        PublishItemActivity list = next(PublishItemActivity.class);
        settle();
        // count is the number of rows the first load should show, which can be lower than the
        // total, as the last test uses.
        waitFor(() -> rows(list) == count);
        return list;
    }

    @Test
    public void countsListsAndDetails() {
        ad(server, me, "7", "春季红包", "2026-05-01 10:00:00", true);
        post(server, me, "pb", "pbid", "21", "寻找小狗", "2026-05-02 10:00:00");
        post(server, me, "pb", "pbid", "22", "寻找钱包", "2026-05-03 10:00:00");
        post(server, me, "nt", "ntid", "31", "周末集市", "2026-05-04 10:00:00");
        // The HTML page of ad 7, stored where the ad detail's web view will request it; its path
        // joins the ad's time, the phone, the id and a trailing _0.
        server.files.put("/adv/202605/20260501100000_" + PHONE + "_7_0.html", "<p>春季红包</p>".getBytes(StandardCharsets.UTF_8));

        MyPublishActivity my = openMyPublications();
        // The counts load from the server: two welfare posts, one ad and one notice.
        waitFor(() -> text(my, R.id.npnumsTxt).equals("2"));
        assertEquals("1", text(my, R.id.advTxt));
        assertEquals("1", text(my, R.id.ntnumsTxt));
        assertEquals("", text(my, R.id.newnumsTxt));

        PublishItemActivity welfare = openKind(my, R.id.welfareLay, 2);
        assertEquals("公益(2)", text(welfare, R.id.titleTxt));
        // Rows are newest first, so post 22 leads and post 21 is row 1.
        assertEquals("寻找钱包", text(row(welfare, 0), R.id.titleTxt));
        assertEquals(View.GONE, row(welfare, 0).findViewById(R.id.topTxt).getVisibility());
        // The detail start is read from the started intent rather than by opening the screen; it
        // carries the post id and a page URL built from the post's time, the phone and the id.
        click(row(welfare, 1).findViewById(R.id.parentLay));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelfareInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("21", detail.getStringExtra("pbid"));
        assertEquals("http://publicbenefits.green-server.example/pb/202605/20260502100000_" + PHONE + "_21_",
                detail.getStringExtra("httpUrl"));
        welfare.finish();

        PublishItemActivity notices = openKind(my, R.id.noticeLay, 1);
        // Notice rows show the top marker that welfare rows hide.
        assertEquals(View.VISIBLE, row(notices, 0).findViewById(R.id.topTxt).getVisibility());
        notices.finish();

        PublishItemActivity ads = openKind(my, R.id.advLay, 1);
        // Ad rows have no delete button.
        assertEquals(View.GONE, row(ads, 0).findViewById(R.id.deleteLay).getVisibility());
        click(row(ads, 0).findViewById(R.id.parentLay));
        MyPublishAdvInfoActivity page = next(MyPublishAdvInfoActivity.class);
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.webViewLay)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The web view's loaded URL ends with the stored page's path, from /adv/ onward.
        assertTrue(url, server.files.containsKey(url.substring(url.indexOf("/adv/"))));
    }

    @Test
    public void deleteTakesOnlyMyPostOffTheServerAndTheList() {
        post(server, me, "pb", "pbid", "21", "寻找小狗", "2026-05-02 10:00:00");
        post(server, me, "pb", "pbid", "22", "寻找钱包", "2026-05-03 10:00:00");
        PublishItemActivity welfare = openKind(openMyPublications(), R.id.welfareLay, 2);

        // Row 0 is the newer post, 22, so deleting it leaves post 21 both on screen and on the
        // server.
        click(row(welfare, 0).findViewById(R.id.deleteLay));
        waitFor(() -> rows(welfare) == 1);
        assertEquals("公益(1)", text(welfare, R.id.titleTxt));
        assertEquals("寻找小狗", text(row(welfare, 0), R.id.titleTxt));
        assertEquals(1, server.posts.get("pb").size());

        GreenServer.User other = new GreenServer.User();
        other.ui = "13900000009";
        server.posts.get("pb").clear();
        JSONObject theirs = post(server, other, "pb", "pbid", "21", "别人的帖子", "2026-05-02 10:00:00");
        click(row(welfare, 0).findViewById(R.id.deleteLay));
        waitFor(() -> "删除失败".equals(toast()));
        assertEquals(1, rows(welfare));
        // The other user's post is still marked live and still counted on the server, and the row
        // stays on screen.
        assertTrue(theirs.getBooleanValue("live"));
        assertEquals(1, server.posts.get("pb").size());
    }

    @Test
    public void deleteLowersTheTotalNotTheLoadedRows() {
        // Eleven posts, ids 10 to 20, one more than the ten rows the first load shows.
        for (int i = 10; i < 21; i++) {
            post(server, me, "pb", "pbid", "" + i, "帖子" + i, "2026-05-02 10:00:" + i);
        }
        PublishItemActivity welfare = openKind(openMyPublications(), R.id.welfareLay, 10);
        // The title shows the server total, 11, not the ten loaded rows.
        assertEquals("公益(11)", text(welfare, R.id.titleTxt));
        click(row(welfare, 0).findViewById(R.id.deleteLay));
        waitFor(() -> rows(welfare) == 9);
        // After one delete the title drops to 10 and the loaded rows to 9; the list does not fetch
        // another row to refill the page.
        assertEquals("公益(10)", text(welfare, R.id.titleTxt));
    }
}
