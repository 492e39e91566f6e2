/*
 * Shows the wallet balance fetched from the server and links to the withdrawal and appeal screens.
 * onCreate sets up the views and then calls getMoneys, which waits 500 ms before sending request
 * code 10015 with the app version and user fields. A code-0 reply writes resultObj.total_money
 * into moneysTxt. The withdraw button forwards that text as the "moneys" extra to
 * WithdrawActivity. Code -10004 shows a toast and exits the app one second later.
 */
package com.obbevan.green.myInfo.wallet.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_wallet)
public class MyWalletActivity extends BaseActivity {
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.rightLay)
    public TextView rightLay;
    @ViewInject(R.id.moneysTxt)
    private TextView moneysTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initEvents();
        getMoneys();
    }
    private void initViews(){
        // Registers with BZApplication, the same registry used by the withdrawal screens.
        BZApplication.getApplication().addCpicActivity(this);
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("我的钱包");
        rightLay.setVisibility(View.VISIBLE);
        rightLay.setText(getString(R.string.moneys_detail));

    }
    private void initEvents(){
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                MyWalletActivity.this.finish();
            }
        });
        findViewById(R.id.widrawLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent(MyWalletActivity.this,WithdrawActivity.class);
                // Passes the displayed text verbatim; before the balance reply arrives, this is
                // whatever text moneysTxt already holds.
                intent.putExtra("moneys",moneysTxt.getText().toString());
                startActivity(intent);
            }
        });

        findViewById(R.id.rightLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                Intent intent = new Intent(MyWalletActivity.this,AppealActivity.class);
                startActivity(intent);
                // Finishing here means leaving the appeal screen does not come back to this wallet
                // screen.
                finish();
            }
        });
    }

    /**
     * The at value, 10015, matches the code passed to sendData, and the version comes from
     * DbManage's stored version record.
     */
    private String getParams_2(){
        RegistInfo info = DbManage.db.getLocalUserRegInfo(null);
        Map<String,Object> params = new HashMap<>();
        params.put("at",10015);
        params.put("version", DbManage.db.getVersion().getVersion());
        params.put("user_ui",info.getUserid());
        params.put("user_dbnum",info.getDbnum());
        params.put("user_ad",info.getGps());
        return JSON.toJSONString(params);
    }

    private void getMoneys(){
        progressDialog.show();
        // The Handler is created during onCreate on the main thread, so after 500 ms both
        // getParams_2 and sendData run there.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                BZHttpHandle bzHttpHandle = new BZHttpHandle();
                bzHttpHandle.sendData(
                        getParams_2()
                        ,10015
                        , null
                        , -1
                        , new ResponseRusult() {
                            @Override
                            public void results(JSONObject response) {
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                responseHandle(response);
                            }
                            @Override
                            public void uploadResults(int statusCode) {

                            }
                        }
                );
            }
        }, 500);
    }
    private void responseHandle(JSONObject response){
        int statusCode = response.getIntValue("code");
        if(statusCode==0){
            // The text is shown as the server sends it; for example, resultObj
            // {"total_money":"12.50"} displays "12.50".
            moneysTxt.setText(response.getJSONObject("resultObj").getString("total_money"));
        }
        else if(-10004==statusCode){
            ToastUtil.showToast(this,"设备异常");
            // The one-second delay lets the toast appear before exitApp runs.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    DbManage.db.exitApp();
                }
            }, 1000);
        }else{
            // 404 gets the generic message, and any other code is shown; for example, -3 gives
            // "获取金额失败,错误码：-3".
            ToastUtil.showToast(this,statusCode==404?"请求失败":"获取金额失败,错误码："+statusCode);
        }
    }
}
