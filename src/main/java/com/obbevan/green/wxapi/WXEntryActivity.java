/*
 * WeChat's SDK sends its replies here; handleIntent, on first creation or on a new Intent, routes
 * them to onReq or onResp. onResp forwards only a successful SendAuth response, through the static
 * WithdrawActivity.theWithdrawActivity reference. The screen finishes after each response.
 */
package com.obbevan.green.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obbevan.green.myInfo.wallet.views.WithdrawActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with its answer. An agreed authorisation (state "secret,appid,amount", as WxAuthHandle
 * sent it) hands its code on to the withdrawal screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The true argument asks the SDK to check WeChat's signature when it delivers a reply.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored Intent keeps getIntent in step with the reply now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A failed or cancelled authorisation, any other response type, or no live withdrawal
        // screen means the reply is dropped.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && WithdrawActivity.theWithdrawActivity != null) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // The state is split on commas, so "secret,appid,amount" gives three parts; a state
            // without commas arrives as one part.
            WithdrawActivity.theWithdrawActivity.getOpenIdRequest(auth.code, auth.state.split(","));
        }
        // Runs on every response, so this screen never stays open after WeChat answers.
        finish();
    }
}
