package com.obbevan.green.adv.publish;

import android.graphics.Color;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.AppSteps;
import com.obbevan.green.PublishSteps;
import com.obbevan.green.R;
import com.obbevan.green.adv.publish.main.views.PublishActivity;
import com.obbevan.green.adv.publish.pay.PayActivity;
import com.obbevan.green.adv.publish.range.ShowRangeActivity;
import com.obbevan.green.adv.publish.settingMoneys.SettingMoneysActivity;
import com.obbevan.green.adv.tags.views.TagsActivity;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.PublishSteps.choose;
import static com.obbevan.green.PublishSteps.inDialog;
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
        server = Host.prepare();
        PublishSteps.prepareDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publishAnAdFromTheMenu() throws Exception {
        PublishSteps.Places.add("人民广场", "上海市", "上海市", "黄浦区", 31.2304, 121.4737);
        PublishSteps.fix(31.2304, 121.4737);
        PublishSteps.png("sea", Color.BLUE);
        PublishSteps.png("sun", Color.YELLOW);
        MainActivity main = AppSteps.logIn(server, "13800000001");

        PublishActivity editor = PublishSteps.openPublish(main, 1);
        PublishSteps.compose(editor, "春季新品", "全场八折，欢迎光临本店选购新品。", "sea", "sun");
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
        click(money.findViewById(R.id.commentLay));
        ((EditText) inDialog(R.id.priceEd)).setText("0.5");
        ((EditText) inDialog(R.id.numbersEd)).setText("10");
        click(inDialog(R.id.defineBtn));
        assertEquals("总金额: ￥6.30元", text(money, R.id.totalMoneys));
        click(money.findViewById(R.id.rightLay));
        PayActivity pay = PublishSteps.await(PayActivity.class);
        assertEquals("订单金额：￥6.30", text(pay, R.id.payMoney));

        JSONObject ad = server.ads.get(0);
        System.out.println(ad);
        System.out.println(server.files.keySet());
    }
}
