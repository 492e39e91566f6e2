/*
 * Checks the share sheet opened from a list row. With no WeChat package on the device, choosing
 * WeChat only shows a toast and reports nothing. installWeChat then adds a package signed with the
 * certificate read from the WeChat SDK's own constant. After that, choosing 微信好友 launches WeChat
 * with a session-scene request, and the server stores a handle of type 1 for the ad.
 */
package com.obbevan.green.adv.model;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.AdvTestSupport;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.adv.AdvTestSupport.list;
import static com.obbevan.green.adv.AdvTestSupport.publish;
import static com.obbevan.green.adv.AdvTestSupport.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BZShareDialogTest {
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
    public void sharingNeedsWeChatAndAnAcceptedShareIsReported() throws Exception {
        JSONObject ad = publish(server, "周末特惠");
        RecyclerView list = list(logIn(server, "13800000001"), 0);
        waitForRows(list, 1);

        // moreFontLay opens the share dialog, and getLatestDialog picks it up.
        click(list.getChildAt(0).findViewById(R.id.moreFontLay));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.wxShare));
        assertEquals("未安装微信，不能分享！", toast());
        // A refused share sends nothing to the server.
        assertTrue(server.handles.isEmpty());

        installWeChat();
        click(list.getChildAt(0).findViewById(R.id.moreFontLay));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> toFriends = new ArrayList<>();
        // The friends option is found by its label, since no view id is used to look it up.
        sheet.getWindow().getDecorView().findViewsWithText(toFriends, "微信好友", View.FIND_VIEWS_WITH_TEXT);
        click(toFriends.get(0));
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The scene is read from the extra the SDK puts on the intent; -1 would mean it is
        // missing.
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        waitFor(() -> server.handles.size() == 1);
        assertEquals(1, server.handles.get(0).getIntValue("type"));
        // The reported share is handle type 1 and carries the shared ad's id.
        assertEquals(ad.getString("id"), server.handles.get(0).getString("aid"));
    }

    /** WeChat's package on the device, signed with the certificate WeChat's SDK checks for. */
    private static void installWeChat() throws ReflectiveOperationException {
        // Reads the SDK's private static signature constant, so the installed package passes the
        // SDK's check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // A null receiver works because the field is static.
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
