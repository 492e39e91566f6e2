/*
 * Covers the wallet through Robolectric against the test server. Each test opens the menu, sets
 * the balance the server holds, opens the wallet and waits for the balance label. From there the
 * tests withdraw through the AliWithdrawActivity screen, hit the amount and daily limits, file an
 * appeal, and withdraw to WeChat after an authorisation round trip driven through the WeChat open
 * SDK. Results are read back from the server's user record: the remaining money, the withdrawals
 * list and the appeals.
 */
package com.obbevan.green.myInfo.wallet;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.obbevan.green.R;
import com.obbevan.green.host.GreenServer;
import com.obbevan.green.host.Host;
import com.obbevan.green.main.MainActivity;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.myInfo.wallet.views.AliWithdrawActivity;
import com.obbevan.green.myInfo.wallet.views.AppealActivity;
import com.obbevan.green.myInfo.wallet.views.MyWalletActivity;
import com.obbevan.green.myInfo.wallet.views.WithdrawActivity;
import com.obbevan.green.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.obbevan.green.AppSteps.click;
import static com.obbevan.green.AppSteps.next;
import static com.obbevan.green.AppSteps.text;
import static com.obbevan.green.AppSteps.toast;
import static com.obbevan.green.AppSteps.view;
import static com.obbevan.green.AppSteps.waitFor;
import static com.obbevan.green.ProfileTestSupport.dialogButton;
import static com.obbevan.green.ProfileTestSupport.dialogMessage;
import static com.obbevan.green.ProfileTestSupport.me;
import static com.obbevan.green.ProfileTestSupport.menuEntry;
import static com.obbevan.green.ProfileTestSupport.openMenu;
import static com.obbevan.green.ProfileTestSupport.pick;
import static com.obbevan.green.ProfileTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /** WeChat's signing certificate, which the SDK checks before it talks to the WeChat app. */
    private static final String WECHAT_CERTIFICATE =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b30090603550406130238363112301006"
            + "0355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e74205465"
            + "63686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775"
            + "616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365"
            + "6e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b30090603550406130238363112301006"
            + "0355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e74205465"
            + "63686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775"
            + "616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e6365"
            + "6e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2"
            + "072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e93020301000130"
            + "0d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd"
            + "8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a0"
            + "53e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    private GreenServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.prepare();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The wallet as the menu opens it, once it shows the balance the server holds. */
    private MyWalletActivity wallet(double money, String shown) {
        // The balance is set on the server user after the menu opens but before the wallet screen
        // loads, so the wallet fetches the new value. The label shows it with two decimals; for
        // example 25.5 becomes 25.50.
        MainActivity main = openMenu(server);
        me(server).money = money;
        MyWalletActivity wallet = menuEntry(main, R.id.myWallet, MyWalletActivity.class);
        waitFor(() -> text(wallet, R.id.moneysTxt).equals(shown));
        return wallet;
    }

    @Test
    public void withdrawToAlipay() {
        MyWalletActivity wallet = wallet(25.5, "25.50");

        click(view(wallet, R.id.widrawLay));
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        type(view(withdraw, R.id.moneysDefault), "20");
        click(view(withdraw, R.id.defineBtn));
        AliWithdrawActivity ali = next(AliWithdrawActivity.class);
        type(view(ali, R.id.telEd), "13900000000");
        click(view(ali, R.id.defineBtn));

        // Waits first for the server to record the withdrawal, then for the success dialog. 25.5 −
        // 20 leaves 5.5 on the server.
        waitFor(() -> !me(server).withdrawals.isEmpty());
        waitFor(() -> "恭喜提现成功！".equals(dialogMessage()));
        assertEquals(5.5, me(server).money, 0.001);
        assertEquals("13900000000", me(server).withdrawals.get(0).getString("payee_account"));
        // This route records payee_type 0 and uses the typed number as the payee account.
        assertEquals(0, me(server).withdrawals.get(0).getIntValue("payee_type"));
    }

    @Test
    public void withdrawalLimits() {
        MyWalletActivity wallet = wallet(50, "50.00");
        click(view(wallet, R.id.widrawLay));
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        EditText amount = view(withdraw, R.id.moneysDefault);
        // Typing 20000 leaves 2000 in the field and raises the limit toast, so the amount field
        // itself caps what can be entered.
        type(amount, "20000");
        assertEquals("2000", amount.getText().toString());
        assertEquals("金额不能大于1万", toast());
        // 0.5 is under the minimum of 1 and 50.01 is above the 50.00 balance. Each one is refused
        // by a toast without leaving the screen.
        type(amount, "0.5");
        click(view(withdraw, R.id.defineBtn));
        assertEquals("提现金额必须大于1元!", toast());
        type(amount, "50.01");
        click(view(withdraw, R.id.defineBtn));
        assertEquals("钱包金额不足!", toast());

        // one payout a day: an earlier one today leaves the server refusing this one
        me(server).withdrawals.add(new JSONObject().fluentPut("ct", GreenServer.now()));
        // 10 passes every client-side check, so the refusal comes only from the server. Afterwards
        // the balance stays at 50 and the list holds just the seeded entry.
        type(amount, "10");
        click(view(withdraw, R.id.defineBtn));
        AliWithdrawActivity ali = next(AliWithdrawActivity.class);
        type(view(ali, R.id.telEd), "13900000000");
        click(view(ali, R.id.defineBtn));
        waitFor(() -> "超过当天允许提现的次数！".equals(dialogMessage()));
        assertEquals(50, me(server).money, 0.001);
        assertEquals(1, me(server).withdrawals.size());
    }

    @Test
    public void appealFromTheWallet() {
        MyWalletActivity wallet = wallet(0, "0.00");
        click(view(wallet, R.id.rightLay));
        AppealActivity appeal = next(AppealActivity.class);
        // The first tap with no content is refused with a toast. The appeal is sent only after
        // text is typed, and the screen finishes once the server has stored it.
        click(view(appeal, R.id.publishBtn));
        assertEquals("输入申诉内容！", toast());
        type(view(appeal, R.id.contentLay), "提现未到账");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(view(appeal, R.id.publishBtn));
        waitFor(appeal::isFinishing);
        assertEquals("申诉提交成功，请耐心等待！", toast());
        assertEquals("提现未到账", me(server).appeals.get(0).getString("content"));
    }

    @Test
    public void withdrawToWeChatAfterItsAuthorisation() {
        // A WeChat package carrying the certificate above is installed, so the SDK finds a WeChat
        // app whose signature it accepts before handing over the request.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        MyWalletActivity wallet = wallet(50, "50.00");
        click(view(wallet, R.id.widrawLay));
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        // Tapping the amount label opens a choice, and pick(1) takes its second entry. After that
        // the test expects the WeChat authorisation prompt instead of the next screen.
        click(view(withdraw, R.id.moneysTxt));
        pick(1);
        type(view(withdraw, R.id.moneysDefault), "20");
        click(view(withdraw, R.id.defineBtn));
        waitFor(() -> "授权微信登录才能提现？".equals(dialogMessage()));
        // The negative button of this prompt starts the authorisation, which sends an activity
        // intent to the WeChat package.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);

        // WeChat: the user agrees, WeChat's server issues a code, and WeChat answers through the app's entry screen.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The server will exchange this code for the openid it maps to. Since the map must be
        // empty at the end, the code is used up by that exchange.
        server.wxCodes.put("wx-code-1", "wx-openid-1");
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-1";
        // The state is copied from the request the app sent, so the reply matches the
        // authorisation the app is waiting for.
        answer.state = new SendAuth.Req(toWeChat.getExtras()).state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.obbevan.green";
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        // The target package and the token key make the SDK deliver the reply to this app's
        // WXEntryActivity.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapping context reports WeChat's package name, so the reply goes out as if WeChat
        // had sent it.
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        next(WXEntryActivity.class);

        waitFor(() -> "恭喜提现成功！".equals(dialogMessage()));
        // 50 − 20 leaves 30, and the payout goes to the openid that the code was exchanged for.
        assertEquals(30, me(server).money, 0.001);
        assertEquals("wx-openid-1", me(server).withdrawals.get(0).getString("payee_account"));
        assertTrue(server.wxCodes.isEmpty());
    }
}
