/*
 * Walks a user with no coupons through the coupon screens and checks that each shows an empty
 * state: the my-coupons list and its pull-to-refresh, the coupon notices reached from the messages
 * entry, and the coupon settings screen. Each test gets a fresh GreenServer from Host.prepare() in
 * setUp and stops it in tearDown, so no server state carries from one test to the next.
 */
package com.obbevan.green.myInfo.coupon.views;

import android.content.Intent;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.publish.settingMoneys.SettingCouponActivity;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.information.coupon.views.CouponNotificationActivity;
import com.obbevan.green.information.views.InformationActivity;
import com.obbevan.green.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PublicationTestSupport.row;
import static com.obbevan.green.PublicationTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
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
    public void couponScreensShowThatThereAreNone() {
        MainActivity main = logIn(server, "13800000048");
        click(main.findViewById(R.id.myCoupon));
        MyCouponActivity coupons = next(MyCouponActivity.class);
        assertEquals("优惠券", text(coupons, R.id.titleTxt));
        // rows counts data rows only; with none, row 0 still exists and holds the empty-state
        // message that the next assert checks.
        assertEquals(0, rows(coupons));
        assertTrue(text(row(coupons, 0), R.id.msg).startsWith("您还无优惠券哦"));
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) coupons.findViewById(R.id.swipeToLoadLayout);
        // Starting a refresh by hand and then waiting for it to end checks that reloading an empty
        // list finishes rather than leaving the spinner running.
        swipe.setRefreshing(true);
        waitFor(() -> !swipe.isRefreshing());

        // The coupon list stays open; this tap goes to the main screen still held in main.
        click(main.findViewById(R.id.messageLay));
        InformationActivity information = next(InformationActivity.class);
        click(information.findViewById(R.id.couponTxt));
        CouponNotificationActivity notices = next(CouponNotificationActivity.class);
        // The zero in the title comes from the account having no coupon notices.
        assertEquals("优惠券(0)", text(notices, R.id.titleTxt));
        click(notices.findViewById(R.id.backEnter));
        assertTrue(notices.isFinishing());

        // The settings screen is built directly from an explicit intent rather than reached
        // through the app's navigation, so only its title and back button are checked.
        SettingCouponActivity setting = Robolectric.buildActivity(SettingCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingCouponActivity.class)).setup().get();
        assertEquals("优惠券设置", text(setting, R.id.titleTxt));
        click(setting.findViewById(R.id.backLay));
        assertTrue(setting.isFinishing());
    }
}
