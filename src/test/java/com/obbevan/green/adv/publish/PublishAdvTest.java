/*
 * Robolectric tests that drive the ad publishing flow through the real screens (editor, range,
 * budget, pay) and then check what a local GreenServer stored. Host.prepare starts a fresh server
 * for each test, and tearDown stops it. Each test works the UI through the AppSteps and
 * PublishSteps helpers, then reads back server.ads, the uploaded files keyed by path, and
 * server.users. budget fills in one budget row's dialog. record wraps a server route so a test can
 * see the requests the app sent while the server still answers them.
 */
package com.obbevan.green.adv.publish;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.AppSteps;
import com.obbevan.green.PublishSteps;
import com.obbevan.green.R;
import com.obbevan.green.adv.AdvTestSupport;
import com.obbevan.green.adv.info.AdvInfoActivity;
import com.obbevan.green.adv.message.NoticeActivity;
import com.obbevan.green.adv.model.ContentItemView;
import com.obbevan.green.adv.publish.main.views.PreviewActivity;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.adv.publish.pay.PayActivity;
import com.obbevan.green.adv.publish.range.ShowRangeActivity;
import com.obbevan.green.adv.publish.settingMoneys.SettingMoneysActivity;
import com.obbevan.green.adv.tags.views.TagsActivity;
import com.obbevan.green.host.Clips;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.other.db.DbManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PublishSteps.choose;
import static com.obbevan.green.PublishSteps.inDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PublishSteps.Places.class)
public class PublishAdvTest {
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, so ads, files and routes hold nothing from earlier tests.
        server = Host.prepare();
        PublishSteps.prepareDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publishAnAdFromTheMenu() throws Exception {
        // The search hit and the device fix share the same coordinates, so the range screen has
        // both a place to choose and a location.
        PublishSteps.Places.add("人民广场", "上海市", "上海市", "黄浦区", 31.2304, 121.4737);
        PublishSteps.fix(31.2304, 121.4737);
        PublishSteps.png("sea", Color.BLUE);
        PublishSteps.png("sun", Color.YELLOW);
        MainActivity main = AppSteps.logIn(server, "13800000001");

        PublishActivity editor = PublishSteps.openPublish(main, 1);
        // The title, one text paragraph, then the images sea and sun saved earlier with png.
        PublishSteps.compose(editor, "春季新品", PARAGRAPH, "sea", "sun");
        ShowRangeActivity range = PublishSteps.next(editor, ShowRangeActivity.class);
        click(range.findViewById(R.id.typeLay));
        choose("商品");
        click(range.findViewById(R.id.sexLay));
        choose("女");
        click(range.findViewById(R.id.flagLay));
        PublishSteps.selectTags(range, TagsActivity.class, "餐饮美食");
        click(range.findViewById(R.id.rangeLay));
        PublishSteps.selectRange(range, "人民", "5公里");
        assertEquals("5公里", text(range, R.id.rangeTx));
        click(range.findViewById(R.id.rightLay));

        SettingMoneysActivity money = AppSteps.next(SettingMoneysActivity.class);
        // Ten at 0.5 makes 5.00. The expected total of 6.30 fits a 26% commission: 5.00 × 0.26 =
        // 1.30.
        budget(money, R.id.commentLay, "0.5", "10");
        assertEquals("总金额: ￥6.30元", text(money, R.id.totalMoneys));
        click(money.findViewById(R.id.rightLay));
        PayActivity pay = PublishSteps.await(PayActivity.class);
        assertEquals("订单金额：￥6.30", text(pay, R.id.payMoney));

        JSONObject ad = server.ads.get(0);
        assertEquals("春季新品", ad.getString("title"));
        // The choices made on the range screen arrive as codes: 商品 as t 1 and 女 as sex 2. paid
        // stays false because no payment was made.
        assertEquals(1, ad.getIntValue("t"));
        assertEquals(2, ad.getIntValue("sex"));
        assertEquals("餐饮美食", ad.getString("tag"));
        // The order is longitude, latitude, then radius in metres, so 5公里 becomes 5000.
        assertEquals("121.4737,31.2304,5000", ad.getString("limit_address"));
        assertEquals("上海市", ad.getString("putin_ad"));
        assertEquals("上海市黄浦区", ad.getString("putin_sad"));
        assertEquals("6.30", ad.getString("putin_money"));
        assertEquals(2, ad.getIntValue("p_nums"));
        assertFalse(ad.getBooleanValue("paid"));
        assertNotNull(ad.getString("rid"));

        // Only the digits of ct are kept. Their first six name the folder, and the whole digit
        // string plus the phone and the ad id form the file prefix: "/adv/" + D[0..6) + "/" + D +
        // "_13800000001_" + id + "_". substring throws if ct holds fewer than six digits.
        String prefix = "/adv/" + ad.getString("ct").replaceAll("[^0-9]", "").substring(0, 6) + "/"
                + ad.getString("ct").replaceAll("[^0-9]", "") + "_13800000001_" + ad.getString("id") + "_";
        String html = new String(server.files.get(prefix + "0.html"), StandardCharsets.UTF_8);
        assertTrue(html.contains("<p class=\"titlay\">春季新品</p>"));
        // The page names each image by its bare file name, the part of the prefix after the last
        // slash plus "2.png", so it resolves next to 0.html.
        assertTrue(html.contains("src=\"" + prefix.substring(prefix.lastIndexOf('/') + 1) + "2.png\""));
        assertEquals(2, ad.getIntValue("sw_sum"));
        // Splitting on the marker gives one more piece than there are labels, hence the minus one.
        // The two labels match sw_sum.
        assertEquals(2, html.split("<label style='background-color").length - 1);
        // brief is a list of type and thumbnail pairs: both images are type 0, with 1.jpg and
        // 2.jpg.
        assertEquals("0,1.jpg,0,2.jpg", ad.getString("brief"));
        // Each image is expected to be uploaded both as png and as jpg.
        for (String file : new String[]{"1.png", "1.jpg", "2.png", "2.jpg"}) {
            assertNotNull(file, server.files.get(prefix + file));
        }
    }

    @Test
    public void payingLeavesTheAdUnpaid() {
        MainActivity main = AppSteps.logIn(server, "13800000002");
        server.ads.add(new JSONObject().fluentPut("id", "7").fluentPut("rid", "70").fluentPut("title", "开业")
                .fluentPut("putin_money", "2.27").fluentPut("paid", false));
        // Captures the payment requests with code 10155; the server still answers them as before.
        List<JSONObject> orders = record(10155);
        Intent intent = new Intent(main, PayActivity.class).putExtra("totalMoneys", "2.27").putExtra("rid", "70");

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        click(pay.findViewById(R.id.payBtn));
        waitFor(() -> orders.size() == 1);
        assertEquals("2.27", orders.get(0).getString("putin_money"));
        // The real sleep plus draining the main looper lets any delayed reaction to the reply run;
        // the pay screen must still be open afterwards.
        SystemClock.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());

        // With the WeChat option chosen, an alert says WeChat is not installed, and the ad on the
        // server stays unpaid.
        click(pay.findViewById(R.id.wxPayLay));
        click(pay.findViewById(R.id.payBtn));
        assertEquals("未安装微信，不能支付！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(server.ads.get(0).getBooleanValue("paid"));

        // Once the server marks the ad paid, a new pay screen for the same rid reports it as
        // already paid.
        server.ads.get(0).put("paid", true);
        PayActivity again = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        click(again.findViewById(R.id.payBtn));
        waitFor(() -> ShadowToast.showedToast("已经支付"));
    }

    @Test
    public void budgetsSumWithCommissionAndKeepTheirMinimums() {
        AppSteps.logIn(server, "13800000003");
        // Creating the editor first sets up PublishActivity.publishActivity, whose advEntity is
        // read back at the end of this test.
        Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("publishType", 1)).setup();
        SettingMoneysActivity money = Robolectric.buildActivity(SettingMoneysActivity.class).setup().get();
        // With no row set, the next step is refused with a toast.
        click(money.findViewById(R.id.rightLay));
        assertTrue(ShadowToast.showedToast("请设置广告投放个数"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        click(money.findViewById(R.id.commentLay));
        ((EditText) inDialog(R.id.priceEd)).setText("0.17");
        ((EditText) inDialog(R.id.numbersEd)).setText("100");
        // 0.17 is below the 0.18 minimum, so it is refused and the dialog stays open, letting the
        // corrected price be entered in the same dialog.
        click(inDialog(R.id.defineBtn));
        assertTrue(ShadowToast.showedToast("单价不能少于￥0.18元"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) inDialog(R.id.priceEd)).setText("0.18");
        click(inDialog(R.id.defineBtn));
        budget(money, R.id.pushLay, "1.68", "10");
        budget(money, R.id.openLay, "0.88", "5");
        click(money.findViewById(R.id.mineLay));
        ((EditText) inDialog(R.id.priceEd)).setText("6.78");
        ((EditText) inDialog(R.id.numbersEd)).setText("2");
        // Touching probEd opens a chooser rather than taking typed text. 千分之一 ends up as sm_pbb
        // "0.001".
        inDialog(R.id.probEd).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        choose("千分之一");
        click(inDialog(R.id.defineBtn));

        // Rows: 0.18×100 = 18.00, 1.68×10 = 16.80, 0.88×5 = 4.40 and 6.78×2 = 13.56, which sum to
        // 52.76. 26% of that is 13.7176, shown as 13.72, for a total of 66.48. The counts are
        // 100+10+5+2 = 117.
        assertEquals("2个/￥13.56元", text(money, R.id.mineResult));
        assertEquals("抽成: ￥13.72元", text(money, R.id.fenMoneys));
        assertEquals("总金额: ￥66.48元", text(money, R.id.totalMoneys));
        assertEquals("总个数: 117个", text(money, R.id.totalNumbers));
        assertEquals("最大投放个数: 2115个", text(money, R.id.maxNumbers));
        assertEquals("0.001", PublishActivity.publishActivity.advEntity.getSm_pbb());
    }

    @Test
    public void aClearedBudgetRowShowsNoAmount() {
        AppSteps.logIn(server, "13800000003");
        Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("publishType", 1)).setup();
        SettingMoneysActivity money = Robolectric.buildActivity(SettingMoneysActivity.class).setup().get();
        budget(money, R.id.commentLay, "0.18", "100");
        budget(money, R.id.pushLay, "1.68", "10");
        // Setting the same row again with an empty count clears it: the result shows the
        // placeholder, and its 10 drops out of the total, leaving 100.
        budget(money, R.id.pushLay, "1.68", "");
        assertEquals("个数/金额", text(money, R.id.pushResult));
        assertEquals("总个数: 100个", text(money, R.id.totalNumbers));
    }

    @Test
    public void aHalfCentCommissionRoundsUp() {
        AppSteps.logIn(server, "13800000004");
        Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("publishType", 1)).setup();
        SettingMoneysActivity money = Robolectric.buildActivity(SettingMoneysActivity.class).setup().get();
        // 0.25×25 = 6.25. 26% of that is 1.625, shown as 1.63, so a half cent rounds up and the
        // total is 6.25 + 1.63 = 7.88.
        budget(money, R.id.commentLay, "0.25", "25");
        assertEquals("抽成: ￥1.63元", text(money, R.id.fenMoneys));
        assertEquals("总金额: ￥7.88元", text(money, R.id.totalMoneys));
    }

    @Test
    public void theEditorWantsATitleAndFilledParagraphsAndPreviewsItsPage() throws Exception {
        PublishSteps.png("shop", Color.RED);
        MainActivity main = AppSteps.logIn(server, "13800000004");
        PublishActivity editor = PublishSteps.openPublish(main, 1);
        // An empty title is refused before the paragraphs are checked.
        PublishSteps.compose(editor, "", "段落");
        click(PublishSteps.textView(editor.contentView, "下一步"));
        assertTrue(ShadowToast.showedToast("未编辑标题！"));
        // A paragraph holding only a space still counts as unedited.
        PublishSteps.compose(editor, "店庆", " ", "shop");
        click(PublishSteps.textView(editor.contentView, "下一步"));
        assertTrue(ShadowToast.showedToast("有未编辑的文本段落,若不需要请删除。"));

        ((ContentItemView) editor.contentView.parentLayout.getChildAt(1)).getContentLay().setText("全场五折");
        // The link tool builds a link from the dialog's title and URL, which the preview renders
        // as an anchor.
        click(editor.contentView.findViewWithTag("link"));
        ((EditText) inDialog(R.id.titleEd)).setText("店铺");
        ((EditText) inDialog(R.id.linkEd)).setText("http://shop.example/");
        click(inDialog(R.id.defineBtn));
        click(editor.contentView.findViewWithTag("preview"));
        PreviewActivity preview = PublishSteps.await(PreviewActivity.class);
        // The preview page is the data last passed to the WebView through loadDataWithBaseURL.
        String page = shadowOf(PublishSteps.find(preview.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<link rel=\"stylesheet\" href=\"file:///android_asset/layer.css\"/>"));
        assertTrue(page.contains("<p class=\"titlay\">店庆</p><pre>段落</pre><pre>全场五折</pre>"));
        // The preview points at the local image with a file URL under the public "biding"
        // directory, while the uploaded page uses bare names.
        assertTrue(page.contains("<img draggable=\"true\" src=\"file:///" + Environment.getExternalStoragePublicDirectory("biding") + "/shop.png\" />"));
        assertTrue(page.contains("<p><a href='http://shop.example/'>店铺</a></p>"));
    }

    @Test
    public void aVideoAdCarriesItsAnswerAndAnotherUsersClaimAsksIt() throws Exception {
        PublishSteps.png("sea", Color.BLUE);
        PublishSteps.png("sun", Color.YELLOW);
        // The clip's bytes are read up front so the upload can be compared byte for byte.
        byte[] clip = Files.readAllBytes(Clips.record("walk", 15000, Color.GREEN).toPath());
        PublishActivity editor = PublishSteps.openPublish(AppSteps.logIn(server, "13800000005"), 1);
        PublishSteps.compose(editor, "视频", null, "sea", "sun");
        click(editor.contentView.findViewWithTag("video"));
        PublishSteps.pick(editor, "walk");
        ViewGroup items = editor.contentView.parentLayout;
        // The video item is child 2, after the two images, and is ready once its thumbnail is
        // drawn.
        waitFor(() -> ((ContentItemView) items.getChildAt(2)).getContentImageView().getDrawable() != null);
        click(PublishSteps.next(editor, ShowRangeActivity.class).findViewById(R.id.rightLay));
        SettingMoneysActivity money = AppSteps.next(SettingMoneysActivity.class);
        budget(money, R.id.commentLay, "0.5", "10");
        click(money.findViewById(R.id.rightLay));
        PublishSteps.await(PayActivity.class);

        JSONObject ad = server.ads.get(0);
        // AdvTestSupport.page gives the path of 0.html; cutting that name off leaves the prefix
        // shared by all the ad's files.
        String prefix = AdvTestSupport.page(ad).replace("0.html", "");
        String answer = ad.getString("v_number");
        // v_number is the answer, and the uploaded page shows it after 答案:.
        assertTrue(new String(server.files.get(prefix + "0.html"), StandardCharsets.UTF_8).contains("答案:" + answer));
        // The video item is listed as type 1 with thumbnail 3.jpg.
        assertEquals("0,1.jpg,0,2.jpg,1,3.jpg", ad.getString("brief"));
        assertArrayEquals(clip, server.files.get(prefix + "3.mp4"));
        byte[] poster = server.files.get(prefix + "3.png");
        // The poster 3.png must carry the clip's green at its first pixel.
        assertEquals(Color.GREEN, BitmapFactory.decodeByteArray(poster, 0, poster.length).getPixel(0, 0));

        ad.put("paid", true);
        // The publisher signs out (退出 wipes the registration before the app ends) and another user logs in.
        DbManage.db.clearData();
        RecyclerView list = AdvTestSupport.list(AppSteps.logIn(server, "13800000006"), 0);
        AdvTestSupport.waitForRows(list, 1);
        AdvInfoActivity detail = AdvTestSupport.open(list, 0);
        // The wrong answer 9 is refused with a toast, and no look is recorded on the server.
        AdvTestSupport.claim(detail, "2", "9", null, "");
        assertEquals("答案错误", AppSteps.toast());
        assertTrue(server.looks.isEmpty());
        AdvTestSupport.claim(detail, "2", answer, null, "");
        AdvTestSupport.started(NoticeActivity.class);
        // The right answer credits the claimant 0.5, the unit price set on the comment row.
        assertEquals(0.5, server.users.get("13800000006").money, 1e-9);
    }

    @Test
    public void aVideoThatCannotBeProcessedEndsTheWaitWithAFailure() throws Exception {
        // A picture saved under a video's name: the editor shows it, but it holds no clip to process.
        File still = new File(PublishSteps.png("still", Color.GRAY));
        // renameTo must succeed, or the picker would not find a still.mp4.
        assertTrue(still.renameTo(new File(still.getParent(), "still.mp4")));
        PublishActivity editor = PublishSteps.openPublish(AppSteps.logIn(server, "13800000008"), 1);
        PublishSteps.compose(editor, "视频", null);
        click(editor.contentView.findViewWithTag("video"));
        PublishSteps.pick(editor, "still");
        // With no images composed, the video is the only item, at index 0.
        ContentItemView video = (ContentItemView) editor.contentView.parentLayout.getChildAt(0);
        waitFor(() -> video.getContentImageView().getDrawable() != null);
        click(PublishSteps.textView(editor.contentView, "下一步"));
        // The failure must also close the progress dialog, not leave it open.
        waitFor(() -> ShadowToast.showedToast("操作失败，请删除所有编辑内容，再次尝试。"));
        assertFalse(editor.contentView.progressDialog.isShowing());
    }

    @Test
    public void deletingTheFirstDigitOfABudgetLeavesTheRest() {
        AppSteps.logIn(server, "13800000003");
        Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("publishType", 1)).setup();
        SettingMoneysActivity money = Robolectric.buildActivity(SettingMoneysActivity.class).setup().get();
        click(money.findViewById(R.id.commentLay));
        EditText price = (EditText) inDialog(R.id.priceEd);
        EditText count = (EditText) inDialog(R.id.numbersEd);
        // "1.5" with its first digit deleted becomes ".5", and the field shows "0.5".
        price.setText("1.5");
        price.setSelection(1);
        price.getText().delete(0, 1);
        count.setText("10");
        count.setSelection(1);
        // "10" with its first digit deleted would be "0", and the count field is left empty
        // instead.
        count.getText().delete(0, 1);
        assertEquals("0.5", price.getText().toString());
        assertEquals("", count.getText().toString());
    }

    @Test
    public void theViewingTimeCountsEveryParagraph() throws Exception {
        PublishActivity editor = PublishSteps.openPublish(AppSteps.logIn(server, "13800000007"), 1);
        // A paragraph of 1200 copies of one character.
        String paragraph = new String(new char[1200]).replace('\0', '好');
        PublishSteps.compose(editor, "长文", paragraph);
        PublishSteps.compose(editor, "长文", paragraph);
        click(PublishSteps.next(editor, ShowRangeActivity.class).findViewById(R.id.rightLay));
        SettingMoneysActivity money = AppSteps.next(SettingMoneysActivity.class);
        budget(money, R.id.commentLay, "0.5", "10");
        click(money.findViewById(R.id.rightLay));
        PublishSteps.await(PayActivity.class);
        // Two paragraphs of 1200 characters give see_kill_time 2.
        assertEquals(2, server.ads.get(0).getIntValue("see_kill_time"));
    }

    private static final String PARAGRAPH = "全场八折，欢迎光临本店选购新品，凡购物满百元即赠精美礼品一份，数量有限送完即止，敬请光临。";

    /**
     * Opens the row's dialog, writes the price and count, then confirms. An empty count clears the
     * row.
     */
    private static void budget(SettingMoneysActivity money, int lay, String price, String count) {
        click(money.findViewById(lay));
        ((EditText) inDialog(R.id.priceEd)).setText(price);
        ((EditText) inDialog(R.id.numbersEd)).setText(count);
        click(inDialog(R.id.defineBtn));
    }

    /** The requests the app sends with this code, as the server stand-in receives them. */
    private List<JSONObject> record(int code) {
        // CopyOnWriteArrayList lets waitFor read the list while the route handler adds to it,
        // possibly from another thread.
        List<JSONObject> requests = new CopyOnWriteArrayList<>();
        // A route for this code must already exist; otherwise route is null and answer throws when
        // a request arrives.
        GreenServer.Route route = server.routes.get(code);
        // The replacement records each request and then hands it on, so the app still gets the
        // usual reply.
        server.routes.put(code, (request, user) -> {
            requests.add(request);
            return route.answer(request, user);
        });
        return requests;
    }
}
