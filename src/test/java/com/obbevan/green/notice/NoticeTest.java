/*
 * Robolectric tests of MainActivity's notice tab, run against a GreenServer from Host.prepare().
 * setUp stores one notice per category and two more category-0 notices. Each test starts the app
 * as a viewer in 南山区 and opens the notice tab. It then reads category lists through shownList,
 * which waits for a NoticeAdapter before any title is read. The tests edit stored JSONObject
 * records directly, such as pct, and poll counters on the same objects to confirm what the app
 * sent.
 */
package com.obbevan.green.notice;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.PostTestSupport;
import com.obbevan.green.R;
import com.obbevan.green.ShadowRegionGeocoder;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.notice.adapter.NoticeAdapter;
import com.obbevan.green.notice.info.NoticeInfoActivity;
import com.obbevan.green.notice.views.AgricultureFragment;
import com.obbevan.green.notice.views.FoodFragment;
import com.obbevan.green.notice.views.FruitsFragment;
import com.obbevan.green.notice.views.MarketFragment;
import com.obbevan.green.notice.views.NoticeFragment;
import com.obbevan.green.notice.views.OtherFragment;
import com.obbevan.green.notice.views.SearchNoticeActivity;
import com.obbevan.green.notice.views.SecondGoodsFragment;
import com.obbevan.green.notice.views.VegetablesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PostTestSupport.COUNTY;
import static com.obbevan.green.PostTestSupport.choose;
import static com.obbevan.green.PostTestSupport.fragment;
import static com.obbevan.green.PostTestSupport.installWeChat;
import static com.obbevan.green.PostTestSupport.list;
import static com.obbevan.green.PostTestSupport.minutesAgo;
import static com.obbevan.green.PostTestSupport.pagePath;
import static com.obbevan.green.PostTestSupport.post;
import static com.obbevan.green.PostTestSupport.publisher;
import static com.obbevan.green.PostTestSupport.pull;
import static com.obbevan.green.PostTestSupport.row;
import static com.obbevan.green.PostTestSupport.search;
import static com.obbevan.green.PostTestSupport.titles;
import static com.obbevan.green.PostTestSupport.writeComment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRegionGeocoder.class)
public class NoticeTest {
    /**
     * Kept in the order of the category index passed to post, so CATEGORIES.get(t) holds notices
     * posted with category t. The tests also rely on tab t selecting this same fragment.
     */
    private static final List<Class<? extends Fragment>> CATEGORIES = Arrays.asList(VegetablesFragment.class,
            FruitsFragment.class, AgricultureFragment.class, SecondGoodsFragment.class, FoodFragment.class,
            MarketFragment.class, OtherFragment.class);
    private GreenServer server;
    private GreenServer.User li;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        li = publisher(server, "13900000001", "李雷");
        for (int t = 0; t < CATEGORIES.size(); t++) {
            post(server, "nt", li, "通知" + t, t, COUNTY, minutesAgo(30 + t));
        }
        // Created an hour ago but given a pct one minute ago. The first test expects it above 通知0,
        // which is only 30 minutes old, so lists must order by pin time rather than by creation
        // time. It is stored at index CATEGORIES.size(), right after the seven per-category
        // notices.
        post(server, "nt", li, "早市通知", 0, COUNTY, minutesAgo(60)).put("pct", minutesAgo(1));
        // A category-0 notice placed in another province and newer than 通知0. The first test
        // expects exactly two titles, so this notice must not reach the viewer's list.
        post(server, "nt", li, "广州通知", 0, "广东省广州市天河区", minutesAgo(2)).put("putin_ad", "广东省广州市");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsEachCategoryOfTheRegionLastPinnedFirst() {
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabNotice));
        assertEquals(Arrays.asList("早市通知", "通知0"), titles(shownList(main, 0)));
        TabLayout tabs = fragment(main.getSupportFragmentManager(), NoticeFragment.class).getView().findViewById(R.id.tabLayout);
        for (int t = 1; t < CATEGORIES.size(); t++) {
            // A TabLayout's first child is its tab strip, and child t of that strip is the view
            // for tab t.
            click(((ViewGroup) tabs.getChildAt(0)).getChildAt(t));
            assertEquals(Arrays.asList("通知" + t), titles(shownList(main, t)));
        }
    }

    @Test
    public void refreshListsANoticePinnedAgainOnTopOnce() {
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabNotice));
        RecyclerView vegetables = shownList(main, 0);
        // Re-pins 早市通知 (index 7) to now while the vegetables list is already on screen.
        server.posts.get("nt").get(CATEGORIES.size()).put("pct", GreenServer.now());
        post(server, "nt", li, "新菜到货", 0, COUNTY, GreenServer.now());
        // A positive drag distance is what these tests use to refresh; WelfareTest drags by -150
        // to load more.
        pull(fragment(main.getSupportFragmentManager(), VegetablesFragment.class).getView(), 150);
        // Three rows means the new notice, the re-pinned one listed once, and 通知0. A duplicate of
        // the re-pinned notice would make four rows, and this wait would not end.
        waitFor(() -> vegetables.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("新菜到货", "早市通知", "通知0"), titles(vegetables));
    }

    @Test
    public void searchesTheShownCategory() {
        // Both posts share the keyword and their age. With tab 1 selected, only the category-1
        // post is expected, so search must stay within the shown category.
        post(server, "nt", li, "水果特价", 1, COUNTY, minutesAgo(5));
        post(server, "nt", li, "蔬菜特价", 0, COUNTY, minutesAgo(5));
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabNotice));
        View notices = fragment(main.getSupportFragmentManager(), NoticeFragment.class).getView();
        click(((ViewGroup) ((TabLayout) notices.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1));
        click(notices.findViewById(R.id.searchRel));
        SearchNoticeActivity searching = next(SearchNoticeActivity.class);
        search(searching, "特价");
        RecyclerView found = view(searching, R.id.listView);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("水果特价"), titles(found));
    }

    @Test
    public void itemShowsPublisherAndTakesLikeCommentAndShare() throws Exception {
        // Index 0 is 通知0. The like and share counters polled below are read from this same stored
        // object.
        JSONObject item = server.posts.get("nt").get(0);
        installWeChat();
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabNotice));
        // Row 1 is used because row 0 of category 0 is the pinned 早市通知.
        click(row(shownList(main, 0), 1).findViewById(R.id.contentLay));

        NoticeInfoActivity info = next(NoticeInfoActivity.class);
        waitFor(() -> text(info, R.id.userName).equals("李雷") && text(info, R.id.commentTxt).equals("评论(0)"));
        WebView page = (WebView) ((ViewGroup) view(info, R.id.webViewLay)).getChildAt(0);
        // Only the path of the last URL the WebView loaded is compared; the host and query may
        // vary.
        assertEquals(pagePath(item, "nt"), URI.create(shadowOf(page).getLastLoadedUrl()).getPath());
        click(view(info, R.id.goodsLay));
        waitFor(() -> item.getIntValue("ok_nums") == 1);
        writeComment(info, R.id.comment, 5, "已收到");
        waitFor(() -> text(info, R.id.commentTxt).equals("评论(1)"));
        assertEquals("点评成功", toast());
        click(view(info, R.id.shareLay));
        waitFor(() -> item.getIntValue("share_nums") == 1);
    }

    /** The list of the notice category t once it shows notices. */
    private static RecyclerView shownList(MainActivity main, int t) {
        RecyclerView list = list(fragment(main.getSupportFragmentManager(), CATEGORIES.get(t)).getView());
        // The adapter only becomes a NoticeAdapter once notices are bound, so this wait keeps
        // callers from reading rows too early.
        waitFor(() -> list.getAdapter() instanceof NoticeAdapter);
        return list;
    }
}
