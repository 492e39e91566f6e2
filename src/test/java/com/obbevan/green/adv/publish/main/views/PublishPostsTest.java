/*
 * Robolectric tests for the other post kinds the publish editor opens, types 2 to 5, each reaching
 * its own range screen: welfare, news, notice and ridicule. Each test composes a post, works the
 * range screen, then uses live to wait until the first entry stored for that kind in server.posts
 * is marked live, and checks its fields and uploaded files. logInInShanghai provides a place and a
 * device fix. deleteFirstImage removes an image file after the editor step, which forces its
 * upload to fail.
 */
package com.obbevan.green.adv.publish.main.views;

import android.graphics.Color;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.AppSteps;
import com.obbevan.green.PublishSteps;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.ContentItemView;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.news.publish.views.NewsRangActivity;
import com.obbevan.green.notice.publish.views.NoticeRangActivity;
import com.obbevan.green.notice.publish.tags.views.NoticeTagsActivity;
import com.obbevan.green.publicwelfare.publish.tags.views.WelfareTagsActivity;
import com.obbevan.green.publicwelfare.publish.views.WelfareRangActivity;
import com.obbevan.green.ridiculs.publish.views.RidiculsRangActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PublishSteps.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PublishSteps.Places.class)
public class PublishPostsTest {
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        PublishSteps.prepareDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in on a device that knows where it is, so the start screen's location has a place. */
    private MainActivity logInInShanghai(String phone) {
        PublishSteps.Places.add("人民广场", "上海市", "上海市", "黄浦区", 31.2304, 121.4737);
        PublishSteps.fix(31.2304, 121.4737);
        MainActivity main = AppSteps.logIn(server, phone);
        // Returns only once MapHandle reports a location, so the range screens have a fix to read.
        waitFor(() -> com.obbevan.green.other.map.MapHandle.locationData.getLocationSuccess());
        return main;
    }

    /** Removes the file of the editor's first image paragraph, so that its upload fails. */
    private static void deleteFirstImage(PublishActivity editor) {
        // Deletes only the first item of type 1. If there is none, nothing is deleted; a failed
        // delete fails the test.
        for (int i = 0; i < editor.contentView.parentLayout.getChildCount(); i++) {
            ContentItemView item = (ContentItemView) editor.contentView.parentLayout.getChildAt(i);
            if (item.getType() == 1) {
                assertTrue(new File(item.getPathUrl()).delete());
                break;
            }
        }
    }

    private JSONObject live(String kind) {
        List<JSONObject> posts = server.posts.get(kind);
        // Only the first entry counts. If it never goes live, waitFor gives up and the test fails.
        waitFor(() -> !posts.isEmpty() && posts.get(0).getBooleanValue("live"));
        return posts.get(0);
    }

    @Test
    public void publishAWelfarePost() throws Exception {
        MainActivity main = logInInShanghai("13900000001");
        for (String name : new String[]{"a", "b", "c", "d"}) {
            PublishSteps.png(name, Color.RED);
        }
        PublishActivity editor = PublishSteps.openPublish(main, 2);
        PublishSteps.compose(editor, "寻找走失老人", "老人身穿蓝色外套，请知情者联系。", "a", "b", "c", "d");
        WelfareRangActivity range = PublishSteps.next(editor, WelfareRangActivity.class);
        click(range.findViewById(R.id.typeLay));
        choose("寻人");
        click(range.findViewById(R.id.flagLay));
        PublishSteps.selectTags(range, WelfareTagsActivity.class, "老人");
        click(range.findViewById(R.id.rangeLay));
        PublishSteps.selectRange(range, "广场", "3公里");
        click(range.rightLay);

        JSONObject post = live("pb");
        // Publishing also closes the editor.
        waitFor(editor::isFinishing);
        assertEquals("寻找走失老人", post.getString("title"));
        assertEquals("老人", post.getString("tag"));
        assertEquals("121.4737,31.2304,3000", post.getString("limit_address"));
        assertEquals("上海市黄浦区", post.getString("putin_sad"));
        // Four images are shown, but brief lists only three thumbnails; 4.jpg is also asserted
        // absent below.
        assertEquals("0,1.jpg,0,2.jpg,0,3.jpg", post.getString("brief"));
        String d = post.getString("ct").replaceAll("[^0-9]", "");
        // The same scheme as for ads, under "/pb/" and with pbid as the id.
        String prefix = "/pb/" + d.substring(0, 6) + "/" + d + "_13900000001_" + post.getString("pbid") + "_";
        String html = new String(server.files.get(prefix + "0.html"), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<pre>老人身穿蓝色外套，请知情者联系。</pre>"));
        // substring(4 + 7) drops "/pb/" (4 characters) and the six-digit folder with its slash
        // (7), leaving the bare file name the page uses.
        assertTrue(html.contains("src=\"" + prefix.substring(4 + 7) + "4.png\""));
        for (int n = 1; n <= 4; n++) {
            assertNotNull(server.files.get(prefix + n + ".png"));
        }
        assertNotNull(server.files.get(prefix + "3.jpg"));
        assertNull(server.files.get(prefix + "4.jpg"));
    }

    @Test
    public void publishANewsItemAroundTheDevice() {
        MainActivity main = logInInShanghai("13900000002");
        PublishActivity editor = PublishSteps.openPublish(main, 3);
        PublishSteps.compose(editor, "地铁新线开通", "今天起新线正式运营。");
        NewsRangActivity range = PublishSteps.next(editor, NewsRangActivity.class);
        click(range.findViewById(R.id.typeLay));
        choose("本地");
        click(range.rightLay);

        JSONObject news = live("news");
        assertNotNull(news.getString("nid"));
        assertEquals(1, news.getIntValue("t"));
        // No range was chosen, so the news is put in within 10000 metres of the device fix.
        assertEquals("121.4737,31.2304,10000", news.getString("limit_address"));
        assertEquals("上海市", news.getString("putin_ad"));
    }

    @Test
    public void newsWhoseFirstImageFailsToUploadIsNotPublished() throws Exception {
        MainActivity main = logInInShanghai("13900000007");
        PublishSteps.png("a", Color.RED);
        PublishSteps.png("b", Color.BLUE);
        PublishActivity editor = PublishSteps.openPublish(main, 3);
        PublishSteps.compose(editor, "地铁新线开通", "今天起新线正式运营。", "a", "b");
        NewsRangActivity range = PublishSteps.next(editor, NewsRangActivity.class);
        deleteFirstImage(editor);
        click(range.findViewById(R.id.typeLay));
        choose("本地");
        click(range.rightLay);

        // The news entry is still stored, but the failed upload leaves it without a rid.
        waitFor(() -> ShadowToast.showedToast("上传失败"));
        assertNull(server.posts.get("news").get(0).get("rid"));
    }

    @Test
    public void newsWithoutAFixOrARangeIsRefused() {
        // No Places entry and no fix here, so publishing is refused and nothing reaches the
        // server.
        MainActivity main = AppSteps.logIn(server, "13900000003");
        PublishActivity editor = PublishSteps.openPublish(main, 3);
        PublishSteps.compose(editor, "标题", "内容");
        NewsRangActivity range = PublishSteps.next(editor, NewsRangActivity.class);
        click(range.rightLay);
        assertTrue(ShadowToast.showedToast("定位失败,不能投放,请开启定位。"));
        assertTrue(server.posts.get("news").isEmpty());
    }

    @Test
    public void publishANotice() {
        MainActivity main = logInInShanghai("13900000004");
        PublishActivity editor = PublishSteps.openPublish(main, 4);
        PublishSteps.compose(editor, "新鲜荔枝到货", "每斤十元。");
        NoticeRangActivity range = PublishSteps.next(editor, NoticeRangActivity.class);
        click(range.findViewById(R.id.typeLay));
        choose("水果");
        click(range.findViewById(R.id.flagLay));
        PublishSteps.selectTags(range, NoticeTagsActivity.class, "周边");
        click(range.rightLay);

        JSONObject notice = live("nt");
        // With no earlier notice, the hint stays hidden, and a new notice's pct equals its ct.
        assertEquals(View.GONE, range.findViewById(R.id.showNotice).getVisibility());
        assertEquals(1, notice.getIntValue("t"));
        assertEquals("周边", notice.getString("tag"));
        assertEquals(notice.getString("ct"), notice.getString("pct"));
        assertNotNull(notice.getString("ntid"));
    }

    @Test
    public void aSecondNoticeIsOfferedThePinAndReplacesTheFirst() {
        MainActivity main = logInInShanghai("13900000005");
        // A live notice already stored for the same phone makes the range screen show the hint
        // about it and offer the pin.
        server.posts.get("nt").add(new JSONObject().fluentPut("ntid", "5").fluentPut("title", "旧自行车").fluentPut("publish_ui", "13900000005")
                .fluentPut("putin_sad", "上海市黄浦区").fluentPut("t", 3).fluentPut("ct", "2020-03-01 08:00:00")
                .fluentPut("pct", "2020-03-01 08:00:00").fluentPut("live", true).fluentPut("rid", "6"));
        PublishActivity editor = PublishSteps.openPublish(main, 4);
        PublishSteps.compose(editor, "旧货转让", "九成新。");
        NoticeRangActivity range = PublishSteps.next(editor, NoticeRangActivity.class);
        waitFor(() -> range.findViewById(R.id.showNotice).getVisibility() == View.VISIBLE);
        assertTrue(text(range, R.id.showNotice).startsWith("2020-03-01, 您在上海市黄浦区已发布了一个(二货)通知, 非会员可以免费发布一个通知。"));
        click(range.findViewById(R.id.topTxt));
        waitFor(() -> ShadowToast.showedToast("置顶成功"));
        // Pinning moves pct later. compareTo works here because the timestamps are fixed width
        // with the year first.
        assertTrue(server.posts.get("nt").get(0).getString("pct").compareTo("2020-03-01 08:00:00") > 0);

        editor = PublishSteps.openPublish(main, 4);
        PublishSteps.compose(editor, "旧货转让", "九成新。");
        NoticeRangActivity again = PublishSteps.next(editor, NoticeRangActivity.class);
        click(again.rightLay);
        List<JSONObject> notices = server.posts.get("nt");
        waitFor(() -> !notices.isEmpty() && "旧货转让".equals(notices.get(0).getString("title")) && notices.get(0).getBooleanValue("live"));
        // The new notice replaces the old one, so the list still holds one entry, now with the new
        // title.
        assertEquals(1, notices.size());
    }

    @Test
    public void publishARidicule() {
        MainActivity main = logInInShanghai("13900000006");
        PublishActivity editor = PublishSteps.openPublish(main, 5);
        PublishSteps.compose(editor, "小区噪音扰民", "深夜施工噪音很大。");
        RidiculsRangActivity range = PublishSteps.next(editor, RidiculsRangActivity.class);
        click(range.findViewById(R.id.typeLay));
        choose("企业");
        click(range.findViewById(R.id.rangeLay));
        PublishSteps.selectRange(range, "人民", "1公里");
        click(range.rightLay);

        JSONObject ridicule = live("ridiculs");
        assertNotNull(ridicule.getString("rdid"));
        assertEquals(1, ridicule.getIntValue("t"));
        assertEquals("121.4737,31.2304,1000", ridicule.getString("limit_address"));
    }

    @Test
    public void aRidiculeWhoseFirstImageFailsToUploadIsNotPublished() throws Exception {
        MainActivity main = logInInShanghai("13900000006");
        PublishSteps.png("a", Color.RED);
        PublishSteps.png("b", Color.BLUE);
        PublishActivity editor = PublishSteps.openPublish(main, 5);
        PublishSteps.compose(editor, "小区噪音扰民", "深夜施工噪音很大。", "a", "b");
        RidiculsRangActivity range = PublishSteps.next(editor, RidiculsRangActivity.class);
        deleteFirstImage(editor);
        click(range.findViewById(R.id.typeLay));
        choose("企业");
        click(range.findViewById(R.id.rangeLay));
        PublishSteps.selectRange(range, "人民", "1公里");
        click(range.rightLay);

        waitFor(() -> ShadowToast.showedToast("上传失败"));
        // As with news, the entry exists but has no rid.
        assertNull(server.posts.get("ridiculs").get(0).get("rid"));
    }

    @Test
    public void aRidiculeIsPutInAroundThePlaceChosenOnTheMap() {
        MainActivity main = logInInShanghai("13900000007");
        // The second place, chosen by the keyword "世纪", sets the centre, not the device fix.
        PublishSteps.Places.add("世纪公园", "上海市", "上海市", "浦东新区", 31.2155, 121.545);
        PublishActivity editor = PublishSteps.openPublish(main, 5);
        PublishSteps.compose(editor, "公园噪音", "广场舞音乐太响。");
        RidiculsRangActivity range = PublishSteps.next(editor, RidiculsRangActivity.class);
        click(range.findViewById(R.id.typeLay));
        choose("企业");
        click(range.findViewById(R.id.rangeLay));
        PublishSteps.selectRange(range, "世纪", "1公里");
        click(range.rightLay);

        assertEquals("121.545,31.2155,1000", live("ridiculs").getString("limit_address"));
    }

    @Test
    public void aWelfarePostKeepsItsRangeWhenTheMapIsOpenedAgain() {
        MainActivity main = logInInShanghai("13900000008");
        PublishSteps.Places.add("世纪公园", "上海市", "上海市", "浦东新区", 31.2155, 121.545);
        PublishActivity editor = PublishSteps.openPublish(main, 2);
        PublishSteps.compose(editor, "寻找走失小狗", "白色小狗，戴红色项圈。");
        WelfareRangActivity range = PublishSteps.next(editor, WelfareRangActivity.class);
        click(range.findViewById(R.id.typeLay));
        choose("寻人");
        click(range.findViewById(R.id.flagLay));
        PublishSteps.selectTags(range, WelfareTagsActivity.class, "老人");
        click(range.findViewById(R.id.rangeLay));
        PublishSteps.selectRange(range, "世纪", "3公里");
        // The range screen is opened again, and a selection with no search keyword must keep the
        // place chosen before.
        click(range.findViewById(R.id.rangeLay));
        PublishSteps.selectRange(range, null, "3公里");
        click(range.rightLay);

        JSONObject post = live("pb");
        assertEquals("121.545,31.2155,3000", post.getString("limit_address"));
        assertEquals("上海市浦东新区", post.getString("putin_sad"));
    }
}
