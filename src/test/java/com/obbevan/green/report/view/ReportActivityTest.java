/*
 * Robolectric test of ReportActivity reached from an ad's more dialog. It first checks that an
 * empty report is refused with a toast and the screen stays open. It then checks that a filled
 * report closes the screen and is stored on the server with the ad id, type, text, reporter and
 * region.
 */
package com.obbevan.green.report.view;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.AdvTestSupport;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.adv.AdvTestSupport.list;
import static com.obbevan.green.adv.AdvTestSupport.publish;
import static com.obbevan.green.adv.AdvTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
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
    public void anAdIsReportedWithTextAndEmptyTextIsRefused() {
        JSONObject ad = publish(server, "周末特惠");
        RecyclerView list = list(logIn(server, "13800000001"), 0);
        waitForRows(list, 1);
        // Opens the more dialog of the first ad row; its reportLay entry starts ReportActivity.
        click(list.getChildAt(0).findViewById(R.id.moreFontLay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.reportLay));
        ReportActivity report = next(ReportActivity.class);
        assertEquals("广告举报", text(report, R.id.titleTxt));

        click(view(report, R.id.publishBtn));
        assertEquals("输入举报内容！", toast());
        // The refused submit must leave the screen open.
        assertFalse(report.isFinishing());

        // Runs the main looper two seconds ahead, so anything the refused submit scheduled has
        // finished before text is entered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) view(report, R.id.contentLay)).setText("虚假宣传");
        // The entered text is four characters long, so the counter reads 4 of the 100 allowed.
        assertEquals("4/100", text(report, R.id.limitTxt));
        click(view(report, R.id.publishBtn));
        waitFor(report::isFinishing);
        assertTrue(toast().startsWith("举报成功"));
        JSONObject stored = server.reports.get(0);
        assertEquals(ad.getString("id"), stored.getString("sid"));
        // An ad report is stored with t 0, unlike the welfare report, which uses t 1.
        assertEquals(0, stored.getIntValue("t"));
        assertEquals("虚假宣传", stored.getString("content"));
        assertEquals("13800000001", stored.getString("report_ui"));
        assertEquals("广东省深圳市", stored.getString("putin_ad"));
    }
}
