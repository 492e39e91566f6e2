/*
 * Exercises the ad detail screen against the GreenServer that Host.prepare gives each test and
 * stop ends after it. Each test first leaves ads on the server with publish, then logs in as
 * VIEWER and reaches a detail screen from the 推荐 list, the 挖雷 list or the open screen. claim fills
 * and confirms the claim dialog. The assertions then check both what the screens show and what the
 * server stored: the viewer's money and the looks, handles and collections lists. Reads such as
 * looks.get(0) take the first record as the one made during the test, so they rely on each test
 * starting from a freshly prepared server.
 */
package com.obbevan.green.adv.info;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.AdvTestSupport;
import com.obbevan.green.adv.message.NoticeActivity;
import com.obbevan.green.adv.open.OpenAdvActivity;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.adv.AdvTestSupport.advFragment;
import static com.obbevan.green.adv.AdvTestSupport.claim;
import static com.obbevan.green.adv.AdvTestSupport.list;
import static com.obbevan.green.adv.AdvTestSupport.open;
import static com.obbevan.green.adv.AdvTestSupport.page;
import static com.obbevan.green.adv.AdvTestSupport.publish;
import static com.obbevan.green.adv.AdvTestSupport.started;
import static com.obbevan.green.adv.AdvTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvInfoActivityTest {
    /**
     * The logged-in account whose wallet and records are checked; it differs from
     * AdvTestSupport.PUBLISHER, the account that publishes every ad here.
     */
    private static final String VIEWER = "13800000001";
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
    public void detailShowsThePageThePublisherUploaded() throws Exception {
        JSONObject ad = publish(server, "周末特惠");
        // Page 0 is the 推荐 list; waiting for one row ensures the published ad has loaded before it
        // is tapped.
        RecyclerView list = list(logIn(server, VIEWER), 0);
        waitForRows(list, 1);

        AdvInfoActivity detail = open(list, 0);
        assertEquals("红包详情", text(detail, R.id.titleTxt));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lingLay).getVisibility());
        WebView web = (WebView) ((ViewGroup) detail.findViewById(R.id.webViewLay)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The WebView must load the resource host plus the same path that publish stored the
        // page's HTML under, so a change to page or to the app's URL building breaks this line.
        assertEquals("http://advertresource.green-server.example" + page(ad), url);
        // Fetching the loaded URL must give back the bytes publish stored, which hold the ad's
        // title.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("周末特惠"));
        }
    }

    @Test
    public void claimCreditsTheWalletAndTheNoticeScreenLikesAndCollects() {
        JSONObject ad = publish(server, "周末特惠");
        RecyclerView list = list(logIn(server, VIEWER), 0);
        waitForRows(list, 1);
        AdvInfoActivity detail = open(list, 0);

        // Answers 2 images and 3 words, which the app accepts for this page, with a message; one
        // recommended packet then pays dem_value, 0.18.
        claim(detail, "2", "3", "不错");
        NoticeActivity notice = started(NoticeActivity.class);
        assertEquals("￥0.18", text(notice, R.id.moneysTxt));
        // Once the claim succeeds, the detail screen hides its 领取 button.
        assertEquals(View.GONE, detail.findViewById(R.id.lingLay).getVisibility());
        assertEquals(0.18, server.users.get(VIEWER).money, 1e-9);
        JSONObject look = server.looks.get(0);
        assertEquals(ad.getString("id"), look.getString("aid"));
        // Type 2 is what a claim from the recommended list records; the open screen records 0 and
        // the mines page records 3.
        assertEquals(2, look.getIntValue("type"));
        assertEquals(1, look.getIntValue("ifc"));
        assertEquals("不错", look.getString("leave_msg"));

        // Liking and then collecting from the notice screen: the like is stored as handle type 0,
        // and the collect adds a collection row along with a handle of type 2.
        click(notice.findViewById(R.id.goodsLay));
        click(notice.findViewById(R.id.attenceLay));
        // Only the collection is waited for; the handle reads after it rely on both handles
        // already being stored by then.
        waitFor(() -> server.collections.size() == 1);
        assertEquals(0, server.handles.get(0).getIntValue("type"));
        assertEquals(2, server.handles.get(1).getIntValue("type"));
        assertEquals(VIEWER, server.collections.get(0).getString("collection_ui"));
    }

    @Test
    public void aWrongAnswerIsRefusedOnTheDevice() {
        publish(server, "周末特惠");
        RecyclerView list = list(logIn(server, VIEWER), 0);
        waitForRows(list, 1);
        AdvInfoActivity detail = open(list, 0);

        // Four words is a wrong answer, and the empty string leaves the message blank.
        claim(detail, "2", "4", "");
        assertEquals("答案错误", toast());
        // The refusal happens before any request: nothing starts, no look is stored, no money is
        // paid, and the 领取 button stays visible.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lingLay).getVisibility());
        assertTrue(server.looks.isEmpty());
        assertEquals(0, server.users.get(VIEWER).money, 0);
    }

    @Test
    public void aSecondClaimOfTheSameAdIsRefused() {
        // Setting or_nums to 1 also makes the ad an open-screen packet, so logging in starts
        // OpenAdvActivity with it. The first claim goes through that screen and pays or_value,
        // 0.88, rather than dem_value.
        publish(server, "开门红").put("or_nums", 1);
        MainActivity main = logIn(server, VIEWER);
        OpenAdvActivity openScreen = started(OpenAdvActivity.class);
        click(openScreen.findViewById(R.id.mainLay));
        claim(next(AdvInfoActivity.class), "2", "3", "");
        started(NoticeActivity.class);
        assertEquals(0.88, server.users.get(VIEWER).money, 1e-9);

        RecyclerView list = list(main, 0);
        waitForRows(list, 1);
        AdvInfoActivity detail = open(list, 0);
        claim(detail, "2", "3", "");
        // The toast is polled because the refusal comes back in the claim's reply, unlike the
        // wrong answer above, which is read at once.
        waitFor(() -> "观看时间超时或已观看".equals(toast()));
        assertEquals(View.GONE, detail.findViewById(R.id.lingLay).getVisibility());
        // The wallet still holds only the first claim's 0.88, and there is a single look.
        assertEquals(0.88, server.users.get(VIEWER).money, 1e-9);
        assertEquals(1, server.looks.size());
    }

    @Test
    public void aMineThatMissesPaysNothing() {
        // JSONObject.put returns the old value rather than the object, so fluentPut comes first in
        // the chain. sm_nums 3 places the ad on the 挖雷 page, and sm_pbb of 0.00001, one in a
        // hundred thousand, makes a hit practically impossible.
        publish(server, "挖雷").fluentPut("sm_nums", 3).put("sm_pbb", "0.00001");
        MainActivity main = logIn(server, VIEWER);
        ((TabLayout) advFragment(main).getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Page 1 only holds views after its tab has been selected, which list waits for.
        RecyclerView list = list(main, 1);
        waitForRows(list, 1);
        AdvInfoActivity detail = open(list, 0);

        claim(detail, "2", "3", "");
        waitFor(() -> "没有挖中，不要灰心，继续加油哟".equals(toast()));
        assertEquals(View.GONE, detail.findViewById(R.id.lingLay).getVisibility());
        assertEquals(0, server.users.get(VIEWER).money, 0);
        // A miss still stores a look, with hit false and type 3, but pays nothing.
        assertFalse(server.looks.get(0).getBooleanValue("hit"));
        assertEquals(3, server.looks.get(0).getIntValue("type"));
    }
}
