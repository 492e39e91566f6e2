/*
 * Publishes an ad with or_nums 2 and dem_nums 0, so it is an open-screen packet with no
 * recommended packets left. Logging in then starts OpenAdvActivity, which shows its title, its
 * time and or_value. Tapping the screen opens the detail, and the claim pays 0.88 into the wallet
 * and stores a look of type 0 for the ad.
 */
package com.obbevan.green.adv.open;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.AdvTestSupport;
import com.obbevan.green.adv.info.AdvInfoActivity;
import com.obbevan.green.adv.message.NoticeActivity;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.logIn;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.adv.AdvTestSupport.claim;
import static com.obbevan.green.adv.AdvTestSupport.publish;
import static com.obbevan.green.adv.AdvTestSupport.started;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OpenAdvActivityTest {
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
    public void theOpenScreenRedPacketIsShownAtStartAndClaimed() {
        JSONObject ad = publish(server, "开门红大酬宾").fluentPut("or_nums", 2).fluentPut("dem_nums", 0);
        logIn(server, "13800000001");

        OpenAdvActivity openScreen = started(OpenAdvActivity.class);
        assertEquals("开门红大酬宾", text(openScreen, R.id.titleTxt));
        // 5分钟 comes from see_kill_time 5, and ￥0.88 from or_value.
        assertEquals("5分钟", text(openScreen, R.id.dateTxt));
        assertEquals("￥0.88", text(openScreen, R.id.moneysTxt));
        click(openScreen.findViewById(R.id.mainLay));

        // 2 images and 3 words are the answers the app accepts for the page that publish stored.
        claim(next(AdvInfoActivity.class), "2", "3", "");
        assertEquals("￥0.88", text(started(NoticeActivity.class), R.id.moneysTxt));
        assertEquals(0.88, server.users.get("13800000001").money, 1e-9);
        assertEquals(ad.getString("id"), server.looks.get(0).getString("aid"));
        assertEquals(0, server.looks.get(0).getIntValue("type"));
    }
}
