/*
 * Runs a WeChat-channel withdrawal (pay type 1) through WithdrawHttpHandle and turns the server's
 * code into a dialog, keeping a progress dialog up while the request is pending. When the server
 * answers -10007, the reply's resultObj is read as a WxWithdrawResponse and the user is asked to
 * authorise through the WeChat OpenSDK. On confirm, a SendAuth request carries the secret, app id
 * and amount in its state string. The api field is created and registered in the constructor, and
 * every later method depends on it.
 */
package com.obbevan.green.myInfo.wallet.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.myInfo.wallet.po.WxWithdrawResponse;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.CustomeProgressDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxAuthHandle {
    private IWXAPI api;
    private Activity activity;
    private CustomeProgressDialog dialog;
    public WxAuthHandle(Activity context){
        inits(context);
        activity = context;
        // Tapping outside cannot close the progress dialog, so it stays up until success or fail
        // dismisses it.
        dialog = new CustomeProgressDialog(context,"");
        dialog.setCanceledOnTouchOutside(false);
    }

    private void inits(Activity context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    public void  checkWxWithdrawHandle(final String moneys, final String account){

        dialog.show();
        new WithdrawHttpHandle(activity,1,moneys,account).withDrawRequest(new WithdrawHttpHandle.WithdrawHttpResult() {
            @Override
            public void success(JSONObject response) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }

                // fastjson's getIntValue yields 0 when "code" is absent, so such a reply takes the
                // success branch.
                int statusCode = response.getIntValue("code");
                if(statusCode==0){
                    alertDialog("恭喜提现成功！",0);
                }else if(-10004==statusCode){
                    alertDialog("登录异常！",1);
                }else if(-10006 == statusCode){
                    alertDialog("超过当天允许提现的次数！",0);
                }else if(-10007 == statusCode){
                    // The authorisation prompt takes over here, and the return skips the generic
                    // error dialog.
                    WxWithdrawResponse responseObj = response.getJSONObject("resultObj").toJavaObject(WxWithdrawResponse.class);
                    alertDialogForWx(responseObj,moneys);
                    return;



                }else{
                    alertDialog("提现失败，错误码："+statusCode,0);
                }
            }

            @Override
            public void fail() {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The state string is the secret, the app id and the amount joined by commas; for example,
     * "s", "a" and "10" give "s,a,10". A toast is shown only when sendReq reports that the request
     * could not be sent.
     */
    private void sendAuth(WxWithdrawResponse responseObj,String moneys) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = responseObj.getWx_secret()+","+responseObj.getWx_appid()+","+moneys;
        if(!api.sendReq(req)){
            ToastUtil.showToast(activity,"微信授权登录失败！");
            return;
        }
    }
    /**
     * The button labelled 取消 is set as the positive button and does nothing. The one labelled 确认
     * is the negative button and starts authorisation. It first checks that WeChat is installed,
     * and shows a type-2 dialog instead if it is not.
     */
    public void alertDialogForWx(final WxWithdrawResponse responseObj,final String moneys){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(null);
        builder.setMessage("授权微信登录才能提现？");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if(!api.isWXAppInstalled()){
                    alertDialog("未安装微信，不能授权登录提现！",2);
                    return;
                }
                sendAuth(responseObj,moneys);
            }
        });
        builder.create().show();
    }
    /**
     * The type decides what the 确认 button does: 1 exits the app through DbManage, 2 only closes
     * the dialog, and any other value calls BZApplication's clearCpicActivity.
     */
    public void alertDialog(String msg, final int type){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(null);
        builder.setMessage(msg);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if(1 == type){
                    DbManage.db.exitApp();
                }else if(2 == type){

                }
                else{
                    BZApplication.getApplication().clearCpicActivity();
                }
            }
        });
        builder.create().show();

    }
}
