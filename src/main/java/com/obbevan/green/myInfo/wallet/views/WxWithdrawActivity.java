/*
 * Starts WeChat authorization for a withdrawal. onCreate creates and registers an IWXAPI, and
 * tapping the auth button either shows a dialog when WeChat is not installed or sends a SendAuth
 * request. The request's state joins the "secret", "appid" and "moneys" extras with commas, for
 * whatever handles the authorization response.
 */
package com.obbevan.green.myInfo.wallet.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.other.event.OnBZClickListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_wx_withdraw)
public class WxWithdrawActivity extends BaseActivity {
    private IWXAPI api;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inits();
        initEvent();
    }

    private void inits(){
        // The same id string is used to create the API object and to register it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void sendAuth(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The order secret, appid, moneys matches getOpenIdUrl reading sf[0] as the secret and
        // sf[1] as the appid once the state is split on commas; a missing extra becomes the text
        // "null".
        req.state = getIntent().getStringExtra("secret")+","+getIntent().getStringExtra("appid")+","+getIntent().getStringExtra("moneys");
        api.sendReq(req);
    }


    private void initEvent(){
        findViewById(R.id.auth).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {

                if (!api.isWXAppInstalled()) {
                    alertDialog();
                    return;
                }
                sendAuth();
            }
        });
    }

    /**
     * 提示未安装微信
     */
    public void alertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(null);
        builder.setMessage("未安装微信，不能授权登录提现！");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Confirming the dialog closes this screen, since authorization cannot proceed
                // without WeChat.
                finish();
            }
        });
        builder.create().show();
    }
}
