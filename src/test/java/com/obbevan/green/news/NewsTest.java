/*
 * Tests the news tab through Robolectric with a shadowed region geocoder. setUp seeds the test
 * server with three news posts by one publisher: two in the local region and one in another city
 * with its own putin_ad. Each test starts the main screen with or without a position, switches to
 * the news tab and drives the list by pulls. A positive distance refreshes and a negative one
 * loads the next page. The tests check region filtering, search, paging with its 100-item cap, and
 * the detail screen's publisher, web page, like, comments and share, including a reload that
 * answers late.
 */
package com.obbevan.green.news;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.PostTestSupport;
import com.obbevan.green.R;
import com.obbevan.green.ShadowRegionGeocoder;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.news.adapter.NewsAdapter;
import com.obbevan.green.news.info.NewsInfoActivity;
import com.obbevan.green.news.views.NewsFragment;
import com.obbevan.green.news.views.SearchNewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PostTestSupport.COUNTY;
import static com.obbevan.green.PostTestSupport.REGION;
import static com.obbevan.green.PostTestSupport.choose;
import static com.obbevan.green.PostTestSupport.comment;
import static com.obbevan.green.PostTestSupport.fragment;
import static com.obbevan.green.PostTestSupport.installWeChat;
import static com.obbevan.green.PostTestSupport.list;
import static com.obbevan.green.PostTestSupport.locate;
import static com.obbevan.green.PostTestSupport.minutesAgo;
import static com.obbevan.green.PostTestSupport.pagePath;
import static com.obbevan.green.PostTestSupport.post;
import static com.obbevan.green.PostTestSupport.publisher;
import static com.obbevan.green.PostTestSupport.quickly;
import static com.obbevan.green.PostTestSupport.pull;
import static com.obbevan.green.PostTestSupport.row;
import static com.obbevan.green.PostTestSupport.search;
import static com.obbevan.green.PostTestSupport.title;
import static com.obbevan.green.PostTestSupport.titles;
import static com.obbevan.green.PostTestSupport.writeComment;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRegionGeocoder.class)
public class NewsTest {
    private GreenServer server;
    private GreenServer.User li;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        li = publisher(server, "13900000001", "李雷");
        // The minutes-ago values set the order: the post at 2 minutes lists before the one at 3,
        // and the other city's post at 1 minute is left out of the local list.
        post(server, "news", li, "南山新闻", 0, COUNTY, minutesAgo(3));
        post(server, "news", li, "福田新闻", 0, REGION + "福田区", minutesAgo(2));
        post(server, "news", li, "广州新闻", 0, "广东省广州市天河区", minutesAgo(1)).put("putin_ad", "广东省广州市");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheRegionsNewsOnceThePositionIsAllowed() {
        MainActivity main = PostTestSupport.start(server, "13800000001", null);
        choose(view(main, R.id.tabNews));
        // Started without a position, the tab asks for location permission in a dialog before it
        // shows any news.
        assertEquals("请开启定位权限！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warringTxt)).getText().toString());

        // Once a position is set, a downward pull of 150 refreshes and loads the local news,
        // newest first.
        locate("南山区");
        pull(fragment(main.getSupportFragmentManager(), NewsFragment.class).getView(), 150);
        RecyclerView news = list(fragment(main.getSupportFragmentManager(), NewsFragment.class).getView());
        waitFor(() -> news.getAdapter() instanceof NewsAdapter);
        assertEquals(Arrays.asList("福田新闻", "南山新闻"), titles(news));
    }

    @Test
    public void aMoveReplacesTheListWithTheNewPlacesNewsLongerOrShorter() {
        // 21 extra posts plus the seeded one give 22 in that city, two more than one 20-item page.
        for (int k = 0; k < 21; k++) {
            post(server, "news", li, "广州旧闻" + k, 0, "广东省广州市天河区", minutesAgo(10 + k)).put("putin_ad", "广东省广州市");
        }
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabNews));
        View screen = fragment(main.getSupportFragmentManager(), NewsFragment.class).getView();
        RecyclerView news = list(screen);
        waitFor(() -> news.getAdapter() instanceof NewsAdapter);

        locate("广州市", "天河区");
        pull(screen, 150);
        // A refresh after the move shows only the first page of 20, and loading more adds the
        // remaining 2. The newest post lands at index 0 and the oldest extra, 30 minutes old, at
        // index 21.
        waitFor(() -> news.getAdapter().getItemCount() == 20);
        pull(screen, -150);
        waitFor(() -> news.getAdapter().getItemCount() == 22);
        assertEquals(Arrays.asList("广州新闻", "广州旧闻20"), Arrays.asList(title(news, 0), title(news, 21)));

        // Moving back replaces the 22 rows with the 2 local ones rather than keeping the longer
        // list.
        locate("深圳市", "福田区");
        pull(screen, 150);
        waitFor(() -> news.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("福田新闻", "南山新闻"), titles(news));
    }

    @Test
    public void searchesTheRegionsNews() {
        // A local post whose title lacks the search word. With it present, the search must still
        // return only the two matching local titles.
        post(server, "news", li, "南山天气", 0, COUNTY, minutesAgo(4));
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabNews));
        click(fragment(main.getSupportFragmentManager(), NewsFragment.class).getView().findViewById(R.id.searchRel));
        SearchNewsActivity search = next(SearchNewsActivity.class);
        search(search, "新闻");
        RecyclerView found = view(search, R.id.listView);
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("福田新闻", "南山新闻"), titles(found));
    }

    @Test
    public void loadMoreAddsOlderPagesRefreshPutsNewerOnTopAndTheListKeeps100() {
        // 130 extra local posts, 10 to 139 minutes old, plus the two seeded ones give 132 items to
        // page through.
        for (int k = 0; k < 130; k++) {
            post(server, "news", li, "旧闻" + k, 0, COUNTY, minutesAgo(10 + k));
        }
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        choose(view(main, R.id.tabNews));
        View screen = fragment(main.getSupportFragmentManager(), NewsFragment.class).getView();
        RecyclerView news = list(screen);
        waitFor(() -> news.getAdapter() instanceof NewsAdapter);
        assertEquals(20, news.getAdapter().getItemCount());
        // Pages 2 to 5 each add 20 rows, reaching 100. The two seeded posts take indexes 0 and 1,
        // so index 99 holds 旧闻97 (99 − 2).
        for (int pages = 2; pages <= 5; pages++) {
            int shown = pages * 20;
            pull(screen, -150);
            waitFor(() -> news.getAdapter().getItemCount() == shown);
        }
        assertEquals(Arrays.asList("福田新闻", "旧闻97"), Arrays.asList(title(news, 0), title(news, 99)));
        // A sixth page would make 120, so 20 rows are dropped from the top. Index 0 becomes 旧闻18
        // and index 99 becomes 旧闻117, and the count stays at 100.
        pull(screen, -150);
        waitFor(() -> title(news, 0).equals("旧闻18"));
        assertEquals(Arrays.asList(100, "旧闻117"), Arrays.asList(news.getAdapter().getItemCount(), title(news, 99)));

        // A refresh puts the newest page back on top and trims the bottom to 100, restoring the
        // same window as after five pages.
        pull(screen, 150);
        waitFor(() -> title(news, 0).equals("福田新闻"));
        assertEquals(Arrays.asList(100, "南山新闻", "旧闻0", "旧闻97"), Arrays.asList(news.getAdapter().getItemCount(),
                title(news, 1), title(news, 2), title(news, 99)));
        // Two newer posts. The next refresh puts them first and pushes two old items off the
        // bottom, so index 99 becomes 旧闻95.
        post(server, "news", li, "快讯一", 0, COUNTY, minutesAgo(1));
        post(server, "news", li, "快讯二", 0, COUNTY, minutesAgo(0));
        pull(screen, 150);
        waitFor(() -> title(news, 0).equals("快讯二"));
        assertEquals(Arrays.asList(100, "快讯一", "福田新闻", "旧闻95"), Arrays.asList(news.getAdapter().getItemCount(),
                title(news, 1), title(news, 2), title(news, 99)));
    }

    @Test
    public void itemShowsPublisherAndTakesLikeCommentsAndShare() throws Exception {
        // The first item of the server's news list; its ok_nums and share_nums counters are read
        // back from this same object.
        JSONObject item = server.posts.get("news").get(0);
        comment(server, "news", item, publisher(server, "13900000002", "韩梅梅"), "说得好");
        installWeChat();
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        NewsInfoActivity info = openFirstNews(main);
        waitFor(() -> text(info, R.id.userName).equals("李雷") && text(info, R.id.commentTxt).equals("评论(1)"));
        WebView page = (WebView) ((ViewGroup) view(info, R.id.webViewLay)).getChildAt(0);
        // Only the URL path is compared, so any query on the loaded page does not affect the
        // check.
        assertEquals(pagePath(item, "news"), URI.create(shadowOf(page).getLastLoadedUrl()).getPath());
        click(view(info, R.id.goodsLay));
        waitFor(() -> item.getIntValue("ok_nums") == 1);

        click(view(info, R.id.commentLay));
        RecyclerView comments = list(info.getWindow().getDecorView());
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        // The new comment is listed above the existing one and raises the count to 2. A second
        // comment on the same item is refused with a toast, and the count stays at 2.
        writeComment(info, R.id.commentEvent, 2, "同意");
        quickly(() -> text(info, R.id.commentTxt).equals("评论(2)") && comments.getAdapter().getItemCount() == 2);
        assertEquals("点评成功", toast());
        assertEquals(Arrays.asList("同意", "说得好"), titles(comments));
        writeComment(info, R.id.commentEvent, 4, "再说一次");
        waitFor(() -> "此头条您已点评".equals(toast()));
        assertEquals("评论(2)", text(info, R.id.commentTxt));

        click(view(info, R.id.searchLay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wxShare));
        waitFor(() -> item.getIntValue("share_nums") == 1);
    }

    @Test
    public void aNewCommentShowsOnceInTheOpenListWhenTheReloadAnswersLate() throws Exception {
        comment(server, "news", server.posts.get("news").get(0), publisher(server, "13900000002", "韩梅梅"), "说得好");
        MainActivity main = PostTestSupport.start(server, "13800000001", "南山区");
        NewsInfoActivity info = openFirstNews(main);
        click(view(info, R.id.commentLay));
        RecyclerView comments = list(info.getWindow().getDecorView());
        waitFor(() -> comments.getAdapter().getItemCount() == 1);

        // the server answers the list's reload after the screen has moved on by 400 ms
        CountDownLatch late = new CountDownLatch(1);
        // Wraps the route stored under this key so that its answer waits on the latch, for up to 5
        // seconds, before the saved route answers.
        GreenServer.Route pages = server.routes.get(10123);
        server.routes.put(10123, (request, caller) -> {
            late.await(5, TimeUnit.SECONDS);
            return pages.answer(request, caller);
        });
        writeComment(info, R.id.commentEvent, 2, "同意");
        waitFor(() -> text(info, R.id.commentTxt).equals("评论(2)"));
        // The screen runs 400 ms of main-looper time while the reload is still held, and only then
        // does the latch release it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        late.countDown();
        // a task queued behind the app's requests (they run in series) finishes once every answer is in
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
        // The late answer must not add the new comment a second time: the list still has exactly
        // two entries, newest first.
        assertEquals(Arrays.asList("同意", "说得好"), titles(comments));
    }

    /** Opens the 头条 tab and the detail of its first news. */
    private static NewsInfoActivity openFirstNews(MainActivity main) {
        choose(view(main, R.id.tabNews));
        RecyclerView news = list(fragment(main.getSupportFragmentManager(), NewsFragment.class).getView());
        waitFor(() -> news.getAdapter() instanceof NewsAdapter);
        // Row 1 is tapped: in newest-first order it holds the post that setUp created first, which
        // the tests fetch as index 0 of the server's news list.
        click(row(news, 1).findViewById(R.id.contentLay));
        return next(NewsInfoActivity.class);
    }
}
