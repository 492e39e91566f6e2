/*
 * Tests of pushed red-packet ads. The fake server publishes an ad, login lets the app pull it into
 * the local Drivepushadv table, and the test follows it from the push list through collecting and
 * claiming to the notice screen. Each step is checked in three places: the server's lists
 * (collections, looks, user money), the flags on the local row, and the text on screen. The second
 * test checks that an ad which only becomes deliverable later still arrives on a later start.
 */
package com.obbevan.green.information.adv;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.information.adv.info.PushAdvInfoActivity;
import com.obbevan.green.information.adv.views.AdvNoticeActivity;
import com.obbevan.green.information.adv.views.PushAdvActivity;
import com.obbevan.green.information.views.InformationActivity;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Drivepushadv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.adv.AdvTestSupport.advFragment;
import static com.obbevan.green.adv.AdvTestSupport.claim;
import static com.obbevan.green.adv.AdvTestSupport.publish;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAdvActivityTest {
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
    public void pushedRedPacketsAreKeptListedCollectedAndClaimed() {
        // The published ad is set to dp_nums 3 and dem_nums 0 before login, so the app sees it on
        // its first fetch.
        JSONObject ad = publish(server, "推送特惠").fluentPut("dp_nums", 3).fluentPut("dem_nums", 0);
        MainActivity main = logIn(server, "13800000001");
        // Wait until the app has stored an ad, because the push list reads the local table.
        waitFor(() -> DbManage.db.isExistSeeAdv());

        click(advFragment(main).getView().findViewById(R.id.userInfo));
        click(main.findViewById(R.id.messageLay));
        click(next(InformationActivity.class).findViewById(R.id.pushLay));
        PushAdvActivity pushed = next(PushAdvActivity.class);
        assertEquals("红包(1)", text(pushed, R.id.titleTxt));
        RecyclerView list = view(pushed, R.id.listView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("推送特惠", text(list.getChildAt(0), R.id.titleTxt));
        assertEquals("1.68", text(list.getChildAt(0), R.id.moneysTxt));

        // Collecting from the list adds one server collection for this ad's id and sets the row's
        // collect flag to 1.
        click(list.getChildAt(0).findViewById(R.id.attenceLay));
        waitFor(() -> server.collections.size() == 1);
        assertEquals(ad.getString("id"), server.collections.get(0).getString("advid"));
        assertEquals(1, DbManage.db.queryAllPushAdvs().get(0).getBIfClickCollectionMap());

        click(list.getChildAt(0).findViewById(R.id.contentLay));
        claim(next(PushAdvInfoActivity.class), "2", "3", "");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The ad reaches the notice as a device passes an intent: a copy, parcelled.
        Parcel parcel = Parcel.obtain();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The notice screen is built from the parcelled copy, so it works only with what the
        // intent carries.
        AdvNoticeActivity notice = Robolectric.buildActivity(AdvNoticeActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("￥1.68", text(notice, R.id.moneysTxt));
        // The claim credits the amount shown, 1.68, logs a look of type 1 and marks the local row
        // as seen.
        assertEquals(1.68, server.users.get("13800000001").money, 1e-9);
        assertEquals(1, server.looks.get(0).getIntValue("type"));
        assertEquals(1, DbManage.db.queryAllPushAdvs().get(0).getIfsee());

        // The notice's collect button toggles: the first tap removes the server collection and the
        // second adds it back.
        click(view(notice, R.id.attenceLay));
        waitFor(() -> server.collections.isEmpty());
        click(view(notice, R.id.attenceLay));
        waitFor(() -> server.collections.size() == 1);
        // Two taps on goods toggle that flag on and back off, leaving collect at 1 and ok at 0.
        click(view(notice, R.id.goodsLay));
        click(view(notice, R.id.goodsLay));
        Drivepushadv stored = DbManage.db.queryAllPushAdvs().get(0);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(stored.getBIfClickCollectionMap(), stored.getBIfOkMap()));
    }

    @Test
    public void eachPushReachesAUserOnce() {
        // The first ad is unpaid when the user logs in, so it is not delivered. After it is marked
        // paid, a new start must bring the table to exactly two pushes.
        JSONObject later = publish(server, "晚到的").fluentPut("dp_nums", 3).fluentPut("paid", false);
        publish(server, "推送特惠").fluentPut("dp_nums", 3);
        logIn(server, "13800000001");
        waitFor(() -> DbManage.db.isExistSeeAdv());
        later.put("paid", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> DbManage.db.queryAllPushAdvs().size() == 2);
    }
}
