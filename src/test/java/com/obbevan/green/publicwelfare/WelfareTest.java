/*
 * Robolectric tests of the welfare tab against a GreenServer from Host.prepare(). Each test stores
 * "pb" posts of kinds 0 to 2 with chosen regions and ages, starts the app as a viewer in 南山区, and
 * opens the tracing list. The tests then switch between the all and nearby filters, pull to
 * refresh or to load more, and move the device with locate. Detail and report checks read counters
 * on the stored JSONObject items, plus the intents Robolectric recorded as started.
 */
package com.obbevan.green.publicwelfare;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;

import com.obbevan.green.PostTestSupport;
import com.obbevan.green.R;
import com.obbevan.green.ShadowRegionGeocoder;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.report.po.ReportParams;
import com.obbevan.green.publicwelfare.help.views.WelfareHelpFragment;
import com.obbevan.green.publicwelfare.info.WelfareInfoActivity;
import com.obbevan.green.publicwelfare.lost.views.WelfareLostFragment;
import com.obbevan.green.publicwelfare.main.views.WelfareFragment;
import com.obbevan.green.publicwelfare.tracing.adapter.TracingAdapter;
import com.obbevan.green.publicwelfare.tracing.views.WelfareTracingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import java.util.Arrays;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PostTestSupport.COUNTY;
import static com.obbevan.green.PostTestSupport.choose;
import static com.obbevan.green.PostTestSupport.REGION;
import static com.obbevan.green.PostTestSupport.fragment;
import static com.obbevan.green.PostTestSupport.installWeChat;
import static com.obbevan.green.PostTestSupport.list;
import static com.obbevan.green.PostTestSupport.minutesAgo;
import static com.obbevan.green.PostTestSupport.pagePath;
import static com.obbevan.green.PostTestSupport.post;
import static com.obbevan.green.PostTestSupport.publisher;
import static com.obbevan.green.PostTestSupport.pull;
import static com.obbevan.green.PostTestSupport.row;
import static com.obbevan.green.PostTestSupport.title;
import static com.obbevan.green.PostTestSupport.titles;
import static com.obbevan.green.PostTestSupport.writeComment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRegionGeocoder.class)
public class WelfareTest {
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
    public void listsEachKindAllOrNearby() {
        GreenServer.User li = publisher(server, "13900000001", "李雷");
        // The kind argument picks the list: 0 is tracing, 1 is lost and 2 is help, as the per-tab
        // assertions below show.
        post(server, "pb", li, "寻找走失老人", 0, COUNTY, minutesAgo(5));
        // A post with a null region. It is expected in the all view, but it is not among the
        // nearby results.
        post(server, "pb", li, "寻找黑色钱包", 1, null, minutesAgo(4));
        post(server, "pb", li, "求助献血", 2, COUNTY, minutesAgo(4));
        post(server, "pb", li, "全国寻亲", 0, null, minutesAgo(3));
        // Same region but another county. It is shown under all, but it drops out once nearby is
        // chosen.
        post(server, "pb", li, "福田寻人", 0, REGION + "福田区", minutesAgo(2));
        // The newest post, marked live false. It never appears in any expected title list.
        post(server, "pb", li, "尚未上架", 0, COUNTY, minutesAgo(1)).put("live", false);
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");

        choose(view(main, R.id.tabWelfare));
        RecyclerView tracing = list(fragment(main.getSupportFragmentManager(), WelfareTracingFragment.class).getView());
        waitFor(() -> tracing.getAdapter() instanceof TracingAdapter);
        // Newest first under all: 2, 3 and 5 minutes old. The unpublished post is excluded.
        assertEquals(Arrays.asList("福田寻人", "全国寻亲", "寻找走失老人"), titles(tracing));

        View welfare = fragment(main.getSupportFragmentManager(), WelfareFragment.class).getView();
        choose(welfare.findViewById(R.id.in_around));
        // Choosing nearby alone is not waited on; the pull reloads the list, and the count
        // dropping to one confirms the new filter.
        pull(fragment(main.getSupportFragmentManager(), WelfareTracingFragment.class).getView(), 150);
        waitFor(() -> tracing.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("寻找走失老人"), titles(tracing));

        TabLayout tabs = welfare.findViewById(R.id.tabLayout);
        // Switches back to all before the lost tab is opened. The lost list is then expected to
        // include the null-region post.
        choose(welfare.findViewById(R.id.in_all));
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        RecyclerView lost = list(fragment(main.getSupportFragmentManager(), WelfareLostFragment.class).getView());
        waitFor(() -> lost.getAdapter() instanceof TracingAdapter);
        assertEquals(Arrays.asList("寻找黑色钱包"), titles(lost));
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(2));
        RecyclerView help = list(fragment(main.getSupportFragmentManager(), WelfareHelpFragment.class).getView());
        waitFor(() -> help.getAdapter() instanceof TracingAdapter);
        assertEquals(Arrays.asList("求助献血"), titles(help));
    }

    @Test
    public void nearbyFollowsTheDeviceToAnotherCountyAndLoadsMoreThere() {
        GreenServer.User li = publisher(server, "13900000001", "李雷");
        post(server, "pb", li, "南山寻人", 0, COUNTY, minutesAgo(1));
        // Twenty-one posts in another county, aged 10 to 30 minutes, so they cannot all fit on one
        // page.
        for (int k = 0; k < 21; k++) {
            post(server, "pb", li, "福田寻人" + k, 0, REGION + "福田区", minutesAgo(10 + k));
        }
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabWelfare));
        View screen = fragment(main.getSupportFragmentManager(), WelfareTracingFragment.class).getView();
        RecyclerView tracing = list(screen);
        waitFor(() -> tracing.getAdapter() instanceof TracingAdapter);
        choose(fragment(main.getSupportFragmentManager(), WelfareFragment.class).getView().findViewById(R.id.in_around));
        pull(screen, 150);
        waitFor(() -> tracing.getAdapter().getItemCount() == 1);

        // Moves the device to the other county. Under nearby, the next refresh must list these
        // posts instead of 南山寻人.
        PostTestSupport.locate("福田区");
        pull(screen, 150);
        // Twenty rows out of 21 stored shows a page size of 20. The newest post, 福田寻人0 at 10
        // minutes, comes first.
        waitFor(() -> tracing.getAdapter().getItemCount() == 20);
        assertEquals("福田寻人0", title(tracing, 0));
        // A negative drag loads the next page.
        pull(screen, -150);
        // Waiting for any change rather than exactly 21 lets a wrong count fail at the assert
        // below instead of timing out.
        waitFor(() -> tracing.getAdapter().getItemCount() != 20);
        assertEquals(21, tracing.getAdapter().getItemCount());
        assertEquals("福田寻人20", title(tracing, 20));
    }

    @Test
    public void itemShowsPublisherAndCountsAndTakesLikeCommentShareAndReport() throws Exception {
        JSONObject item = post(server, "pb", publisher(server, "13900000001", "李雷"), "寻找走失老人", 0, COUNTY, minutesAgo(5));
        // Preset so the detail screen shows 分享(2), and one share later moves the count to 3.
        item.put("share_nums", 2);
        installWeChat();
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabWelfare));
        RecyclerView list = list(fragment(main.getSupportFragmentManager(), WelfareTracingFragment.class).getView());
        waitFor(() -> list.getAdapter() instanceof TracingAdapter);
        click(row(list, 0).findViewById(R.id.contentLay));

        WelfareInfoActivity info = next(WelfareInfoActivity.class);
        // In this layout the share count is shown in collectTxt.
        waitFor(() -> text(info, R.id.userName).equals("李雷") && text(info, R.id.collectTxt).equals("分享(2)"));
        assertEquals(Arrays.asList("赞(0)", "评论(0)"), Arrays.asList(text(info, R.id.goodsTxt), text(info, R.id.commentTxt)));
        WebView page = (WebView) ((ViewGroup) view(info, R.id.webViewLay)).getChildAt(0);
        assertEquals(pagePath(item, "pb"), URI.create(shadowOf(page).getLastLoadedUrl()).getPath());

        click(view(info, R.id.goodsLay));
        waitFor(() -> item.getIntValue("ok_nums") == 1);
        assertEquals("赞(1)", text(info, R.id.goodsTxt));

        // The comment is written through dialogLay with a rating of 4. The comment list opened
        // next must show both its text and its stars.
        writeComment(info, R.id.dialogLay, 4, "希望早日找到");
        waitFor(() -> text(info, R.id.commentTxt).equals("评论(1)"));
        assertEquals("点评成功", toast());
        click(view(info, R.id.commentLay));
        RecyclerView comments = view(info, R.id.swipe_target);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("希望早日找到", title(comments, 0));
        // Delta 0 requires the rating to be exactly 4.
        assertEquals(4, ((RatingBar) row(comments, 0).findViewById(R.id.starTxt)).getRating(), 0);

        click(view(info, R.id.searchLay));
        // searchLay opens a dialog, and its wxShare entry shares the post.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wxShare));
        waitFor(() -> item.getIntValue("share_nums") == 3);
        // getNextStartedActivity removes the intent it returns. That is why the report intent
        // below is read by a second call.
        assertEquals("com.tencent.mm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());

        click(view(info, R.id.searchLay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.reportLay));
        ReportParams report = (ReportParams) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getSerializableExtra("reportParams");
        // A welfare report carries the post's pbid as sid and t of 1.
        assertEquals(Arrays.asList(item.getString("pbid"), 1), Arrays.asList(report.getSid(), report.getT()));
    }

    @Test
    public void aRefreshShowsTheTagsOfANewPostOnTopOfOneWithout() {
        GreenServer.User li = publisher(server, "13900000001", "李雷");
        // Gives the older post an empty tag, so the first list shows only an untagged row.
        post(server, "pb", li, "寻找走失老人", 0, COUNTY, minutesAgo(5)).put("tag", "");
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabWelfare));
        View screen = fragment(main.getSupportFragmentManager(), WelfareTracingFragment.class).getView();
        RecyclerView tracing = list(screen);
        waitFor(() -> tracing.getAdapter() instanceof TracingAdapter);

        post(server, "pb", li, "寻找黑色小狗", 0, COUNTY, minutesAgo(1));
        pull(screen, 150);
        waitFor(() -> tracing.getAdapter().getItemCount() == 2);
        assertEquals("寻找黑色小狗", title(tracing, 0));
        // After the refresh, the newer post is at the top, and its tag view must be visible.
        assertTrue(row(tracing, 0).findViewById(R.id.tagContent).isShown());
    }
}
