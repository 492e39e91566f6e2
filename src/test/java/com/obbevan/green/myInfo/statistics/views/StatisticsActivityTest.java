/*
 * Exercises the ad statistics flow through Robolectric. setUp logs in and seeds the test server
 * with one unpaid ad, one paid ad, two claims of the paid ad, one handle record and a viewer
 * profile. Each test opens the statistics list from the main screen and waits for its two rows.
 * Depending on the test, it then checks the pay labels, the appeal for an unpaid ad, or the path
 * from the paid ad's counts to the liker and viewer lists, a viewer's home page and the map.
 * tearDown stops the server each test starts.
 */
package com.obbevan.green.myInfo.statistics.views;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.obbevan.green.myInfo.publish.adapter.PublishAdapter;
import com.obbevan.green.myInfo.publish.po.PublishDataListPo;
import com.obbevan.green.myInfo.publish.view.PublishItemActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PublicationTestSupport.ad;
import static com.obbevan.green.PublicationTestSupport.row;
import static com.obbevan.green.PublicationTestSupport.rows;
import static com.obbevan.green.PublicationTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {
    private static final String PHONE = "13800000018";
    private GreenServer server;
    private GreenServer.User me;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
        main = logIn(server, PHONE);
        me = server.users.get(PHONE);
        // Ad 5 is unpaid and ad 7 is paid. In the list, ad 7 shows at row 0 and ad 5 at row 1, and
        // the pay-label checks below rely on that order.
        ad(server, me, "5", "未付红包", "2026-05-01 10:00:00", false);
        ad(server, me, "7", "春季红包", "2026-05-02 10:00:00", true);
        // Two claims of ad 7. Only the first has ifc 1 and a position, and the tests expect it to
        // be the one viewer with a call button and a map marker.
        server.looks.add(look("13900000001", "王五", 1, "116.40,39.90", "2026-05-03 09:00:00"));
        server.looks.add(look("13900000002", "赵六", 0, null, "2026-05-03 10:00:00"));
        // One handle record of type 0 for ad 7; the likes list opened from okLay expects exactly
        // this one row.
        server.handles.add(new JSONObject().fluentPut("aid", "7").fluentPut("type", 0).fluentPut("handle_ui", "13900000002")
                .fluentPut("handle_name", "赵六").fluentPut("ct", "2026-05-03 10:05:00"));
        // The first claimant is registered as a server user so that its home page has a name, sex,
        // education and one fan to show. sex 1 and education 4 map to the labels asserted on that
        // page.
        GreenServer.User viewer = new GreenServer.User();
        viewer.ui = "13900000001";
        viewer.name = "王五";
        viewer.address = "北京市东城区";
        viewer.sex = 1;
        viewer.age = 1990;
        viewer.marry = 2;
        viewer.education = 4;
        viewer.fans.add(new JSONObject().fluentPut("fans_id", PHONE));
        server.users.put(viewer.ui, viewer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A claim of ad 7, as the viewing routes record a 70001 request. */
    private static JSONObject look(String ui, String name, int ifc, String adrs, String ct) {
        // adrs holds longitude first, then latitude: the map test reads 116.40 back as the
        // longitude and 39.90 as the latitude.
        return new JSONObject().fluentPut("aid", "7").fluentPut("hit", true).fluentPut("look_id", ui).fluentPut("look_name", name).fluentPut("look_dbnum", 1)
                .fluentPut("look_ad", "北京市北京市").fluentPut("ifc", ifc).fluentPut("adrs", adrs).fluentPut("type", 2)
                .fluentPut("value", "0.18").fluentPut("ct", ct);
    }

    /**
     * Opens the statistics list and waits for both seeded ads before returning, so row indexes 0
     * and 1 exist for every caller.
     */
    private PublishItemActivity openStatistics() {
        click(main.findViewById(R.id.statisLay));
        PublishItemActivity list = next(PublishItemActivity.class);
        settle();
        waitFor(() -> rows(list) == 2);
        return list;
    }

    @Test
    public void unpaidAdLeadsToThePaymentAppeal() {
        PublishItemActivity list = openStatistics();
        assertEquals("未付款", text(row(list, 1), R.id.payType));
        click(row(list, 1).findViewById(R.id.parentLay));
        // The negative button of the unpaid-ad dialog leads to the appeal screen. The positive
        // button starts nothing, as the last test checks.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        SueActivity sue = next(SueActivity.class);

        // An empty appeal is refused with a toast before anything is sent. The later tap, with
        // text filled in, finishes the screen and records one appeal tied to ad 5.
        click(sue.findViewById(R.id.publishBtn));
        assertEquals("输入申诉内容！", toast());
        settle();
        ((EditText) sue.findViewById(R.id.contentLay)).setText("已付款但显示未付款");
        click(sue.findViewById(R.id.publishBtn));
        waitFor(sue::isFinishing);
        assertEquals("申诉提交成功，请耐心等待！", toast());
        assertEquals("5", server.appeals.get(0).getString("advid"));
        assertEquals("已付款但显示未付款", server.appeals.get(0).getString("content"));
    }

    @Test
    public void paidAdShowsItsStatisticsViewersAndTheirPlace() {
        PublishItemActivity list = openStatistics();
        assertEquals("", text(row(list, 0), R.id.payType));
        click(row(list, 0).findViewById(R.id.parentLay));
        StatisticsActivity stats = next(StatisticsActivity.class);
        settle();
        // The expected figures follow the seed: two claims of ad 7, one handle record and one
        // claim with ifc 1, with the state label showing the ad as running.
        waitFor(() -> text(stats, R.id.lookTxt).equals("2"));
        assertEquals("1", text(stats, R.id.okTxt));
        assertEquals("1", text(stats, R.id.contactTxt));
        assertEquals("2/2", text(stats, R.id.recommentTxt));
        assertEquals("正在投放", text(stats, R.id.stateTxt));

        click(stats.findViewById(R.id.okLay));
        StatisticsItemActivity likes = next(StatisticsItemActivity.class);
        settle();
        waitFor(() -> rows(likes) == 1);
        assertEquals("赵六", text(row(likes, 0), R.id.userName));
        likes.finish();

        click(stats.findViewById(R.id.lookLay));
        StatisticsItemActivity viewers = next(StatisticsItemActivity.class);
        settle();
        waitFor(() -> rows(viewers) == 2);
        assertEquals("观看(2)", text(viewers, R.id.titleTxt));
        View contact = row(viewers, 1);
        assertEquals("王五", text(contact, R.id.userName));
        // Viewers are listed newest claim first. Row 0 is therefore the claim without ifc and has
        // no call button, and row 1 is the contact.
        assertEquals(View.GONE, row(viewers, 0).findViewById(R.id.callImg).getVisibility());
        // CALL_PHONE is granted before the tap, and the tap is then expected to start an
        // ACTION_DIAL intent for the viewer's number rather than a direct call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contact.findViewById(R.id.callImg));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        click(contact.findViewById(R.id.topLay));
        StatisticsHomeActivity home = next(StatisticsHomeActivity.class);
        settle();
        waitFor(() -> text(home, R.id.myFans).equals("粉丝数：1"));
        assertEquals("王五", text(home, R.id.userName));
        assertEquals("男", text(home, R.id.sexTxt));
        assertEquals("本科", text(home, R.id.eduTxt));

        click(home.findViewById(R.id.mapTxt));
        StatisticsMapActivity map = next(StatisticsMapActivity.class);
        settle();
        // The single marker comes from the viewer's adrs, split into longitude 116.40 and latitude
        // 39.90, compared to within 1e-9.
        AMap amap = ((MapView) map.findViewById(R.id.mapView)).getMap();
        LatLng marker = amap.getMapScreenMarkers().get(0).getPosition();
        assertEquals(39.90, marker.latitude, 1e-9);
        assertEquals(116.40, marker.longitude, 1e-9);

        // The plus control is taken as the first child of zoomIn's parent. One tap on it must
        // raise the camera zoom by exactly 1.
        TextView plus = (TextView) ((ViewGroup) map.findViewById(R.id.zoomIn).getParent()).getChildAt(0);
        assertEquals("+", plus.getText().toString());
        float zoom = amap.getCameraPosition().zoom;
        click(plus);
        assertEquals(zoom + 1, amap.getCameraPosition().zoom, 0);
    }

    @Test
    public void payStatesLabelTheStatisticsRows() {
        PublishItemActivity list = openStatistics();
        List<PublishDataListPo> items = new ArrayList<>();
        // Pay values -1 to 3 map in order to the five labels asserted below. Pay 1 gives an empty
        // label, just as the paid ad shows in the list.
        for (int pay : new int[]{-1, 0, 1, 2, 3}) {
            PublishDataListPo po = new PublishDataListPo();
            po.setPay(pay);
            items.add(po);
        }
        // A separate adapter over the five items, with a fresh holder bound for each position, so
        // each label is read from its own view.
        PublishAdapter adapter = new PublishAdapter(list, items, 0, 1);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PublishAdapter.PublishHolder holder = adapter.onCreateViewHolder(new FrameLayout(list), 0);
            adapter.onBindViewHolder(holder, i);
            labels.add(text(holder.itemView, R.id.payType));
        }
        assertEquals(List.of("支付失败", "未付款", "", "审核中", "已拉黑"), labels);

        // Tapping the unpaid row and choosing the positive button must leave no started activity
        // behind.
        click(row(list, 1).findViewById(R.id.parentLay));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
