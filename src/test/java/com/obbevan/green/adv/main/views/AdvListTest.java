/*
 * Covers the ad tab's two lists. Ordering, the two-minute refresh limit, the region filter, the
 * rules that keep ads off the list, the empty notice, liking and collecting, and recreation from
 * saved state each get a test. Ads are set up on the server with publish and its field overrides
 * before login, because login loads the first page. Pull-to-refresh is a drag on the list's
 * SwipeToLoadLayout parent. twoMinutesPass rewinds the refresh clock through reflection instead of
 * waiting in real time.
 */
package com.obbevan.green.adv.main.views;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.handle.AdvHandle;
import com.obbevan.green.adv.recomment.views.RecommentFragment;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.lib.contextmenu.lib.ContextMenuDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.drag;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.adv.AdvTestSupport.advFragment;
import static com.obbevan.green.adv.AdvTestSupport.list;
import static com.obbevan.green.adv.AdvTestSupport.publish;
import static com.obbevan.green.adv.AdvTestSupport.stand;
import static com.obbevan.green.adv.AdvTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvListTest {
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
    public void recommendedListNationwideRefusesASecondRefreshWithinTwoMinutes() {
        JSONObject older = publish(server, "新店开张");
        publish(server, "周末特惠");
        // A like (handle type 0) and a collection from another account give the older ad counts of
        // 1 and 1.
        server.handles.add(new JSONObject().fluentPut("aid", older.getString("id")).fluentPut("type", 0).fluentPut("handle_ui", "13700000009"));
        server.collections.add(new JSONObject().fluentPut("advid", older.getString("id")).fluentPut("collection_ui", "13700000009"));

        RecyclerView list = list(logIn(server, "13800000001"), 0);
        waitForRows(list, 2);
        // The later-published ad is listed first.
        assertEquals("周末特惠", text(list.getChildAt(0), R.id.titleTxt));
        assertEquals("新店开张", text(list.getChildAt(1), R.id.titleTxt));
        // The amount is dem_value, and 5分钟 comes from see_kill_time 5.
        assertEquals("0.18", text(list.getChildAt(1), R.id.moneysTxt));
        assertEquals("5分钟", text(list.getChildAt(1), R.id.seeTimeTxt));
        assertEquals("1", text(list.getChildAt(1), R.id.goodsTxt));
        assertEquals("1", text(list.getChildAt(1), R.id.attenceTxt));

        publish(server, "新品上市");
        // A pull right after the first load falls inside the two-minute limit, so the third ad is
        // not fetched and the list keeps 2 items.
        drag((View) list.getParent(), 300);
        waitFor(() -> toast() != null && toast().startsWith("刷新太快,2分钟后再刷"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void minesListByRegionShowsTheAdsWhoseRangeHoldsTheDevice() {
        // The device stands at 114.05,22.54. limit_address is longitude, latitude and radius, and
        // the first ad's centre is only 0.01 away on each axis.
        stand(114.05, 22.54);
        publish(server, "附近挖雷").fluentPut("sm_nums", 3).put("limit_address", "114.06,22.55,3000");
        publish(server, "远处挖雷").fluentPut("sm_nums", 3).put("limit_address", "116.40,39.90,3000");
        publish(server, "全城挖雷").put("sm_nums", 3);
        MainActivity main = logIn(server, "13800000001");
        AdvFragment tab = advFragment(main);
        // Tapping in_around sets rangType to 1, region mode, before the 挖雷 page first loads.
        tab.getView().findViewById(R.id.in_around).performClick();
        assertEquals(1, tab.rangType);

        ((TabLayout) tab.getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = list(main, 1);
        waitForRows(list, 1);
        // In region mode only the nearby ad is listed. The far one is out of range, and the one
        // without limit_address is left out as well.
        assertEquals("附近挖雷", text(list.getChildAt(0), R.id.titleTxt));
        assertEquals("6.78", text(list.getChildAt(0), R.id.moneysTxt));
        // sm_pbb of 0.01 is shown as the words 百分之一 rather than as a number.
        assertTrue(text(list.getChildAt(0), R.id.thunProba).contains("百分之一"));
    }

    @Test
    public void listLeavesOutAdsAimedElsewhereUnpaidUsedUpOrShownAndAnEmptyListShowsItsNotice() throws Exception {
        // Each of these five ads is left out by a single field: sex, s_age, a far range, unpaid,
        // or no packets left.
        publish(server, "女士专享").put("sex", 2);
        publish(server, "成人专享").put("s_age", 18);
        publish(server, "远处").put("limit_address", "116.40,39.90,3000");
        publish(server, "未付款").put("paid", false);
        publish(server, "已领完").put("dem_nums", 0);
        MainActivity main = logIn(server, "13800000001");
        RecyclerView list = list(main, 0);
        // Advances the main looper's clock by 600 ms, so delayed work posted within that time runs
        // before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The list counts as empty only once refreshing has stopped and its only child is the
        // notice row holding R.id.msg.
        waitFor(() -> !((SwipeToLoadLayout) list.getParent()).isRefreshing() && list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.msg) != null);
        assertEquals("暂无推荐红包", text(list.getChildAt(0), R.id.msg));

        // An s_age of 10 passes for this viewer where 18 did not.
        publish(server, "人人可领").put("s_age", 10);
        // This pull loads even though the empty load came moments earlier, unlike the refused pull
        // in the first test.
        drag((View) list.getParent(), 300);
        waitForRows(list, 1);
        assertEquals("人人可领", text(list.getChildAt(0), R.id.titleTxt));

        publish(server, "又一个");
        // Without this, the next pull would fall inside two minutes of the last load and be
        // refused.
        twoMinutesPass(main);
        drag((View) list.getParent(), 300);
        waitFor(() -> "又一个".equals(text(list.getChildAt(0), R.id.titleTxt)));
        // Only the new ad is listed; 人人可领 was already shown and is not listed again.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void likeAndCollectOnTheListAreStoredOnTheServer() {
        JSONObject ad = publish(server, "周末特惠");
        RecyclerView list = list(logIn(server, "13800000001"), 0);
        waitForRows(list, 1);
        View row = list.getChildAt(0);

        // The row's count updates at once, while the server's handle is waited for separately.
        click(row.findViewById(R.id.goodsLay));
        assertEquals("1", text(row, R.id.goodsTxt));
        waitFor(() -> server.handles.size() == 1);
        assertEquals(0, server.handles.get(0).getIntValue("type"));
        assertEquals("13800000001", server.handles.get(0).getString("handle_ui"));

        click(row.findViewById(R.id.attenceLay));
        assertEquals("1", text(row, R.id.attenceTxt));
        waitFor(() -> server.collections.size() == 1);
        JSONObject collection = server.collections.get(0);
        assertEquals(ad.getString("id"), collection.getString("advid"));
        assertEquals("周末特惠", collection.getString("title"));
        assertEquals("13800000001", collection.getString("collection_ui"));
        // The stored collection carries the ad's id, its title, the collector and a cct field.
        assertTrue(collection.containsKey("cct"));

        // Collecting again uncollects. The row's count drops to 0, the collection is removed, and
        // a third handle of type 2 is stored.
        click(row.findViewById(R.id.attenceLay));
        assertEquals("0", text(row, R.id.attenceTxt));
        waitFor(() -> server.collections.isEmpty() && server.handles.size() == 3);
        assertEquals(2, server.handles.get(2).getIntValue("type"));
    }

    @Test
    public void afterTheSystemRecreatesTheTabsWithTheMenuOpenBothPagesLoadAndTheMenuIsClosed() {
        publish(server, "周末挖雷").put("sm_nums", 3);
        MainActivity main = logIn(server, "13800000001");
        waitForRows(list(main, 0), 1);
        // Opens the search menu, so the state saved next is taken while the menu is showing.
        click(advFragment(main).getView().findViewById(R.id.searchLay));
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);

        // Builds a new MainActivity from the saved Bundle, the way the system recreates it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        waitForRows(list(again, 0), 1);
        ((TabLayout) advFragment(again).getView().findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitForRows(list(again, 1), 1);
        // No ContextMenuDialogFragment survives the restore, even though the menu was open when
        // the state was saved.
        assertTrue(again.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ContextMenuDialogFragment));
    }

    /** Moves the 推荐 page's last successful load two minutes back, as if the user had waited. */
    private static void twoMinutesPass(MainActivity main) throws ReflectiveOperationException {
        // advHandle and refTime are private, so reflection is the only way to reach the time of
        // the last load.
        Field handle = RecommentFragment.class.getDeclaredField("advHandle");
        handle.setAccessible(true);
        Field refTime = AdvHandle.class.getDeclaredField("refTime");
        refTime.setAccessible(true);
        for (Fragment page : advFragment(main).getChildFragmentManager().getFragments()) {
            if (page instanceof RecommentFragment) {
                // Subtracting 120_000 ms, two minutes, puts the last load outside the refresh
                // limit for every RecommentFragment found.
                refTime.setLong(handle.get(page), refTime.getLong(handle.get(page)) - 120_000);
            }
        }
    }
}
