/*
 * Builds a withdrawal request and posts it to the server on a background thread, handing the JSON
 * reply to a caller-supplied callback. The request is made from the locally stored registration
 * record, the pay type, the amount string and the payee account given to the constructor. It is
 * serialised with fastjson and sent through BZHttpHandle. AliWithdrawActivity uses pay type 0 and
 * WxAuthHandle uses pay type 1.
 */
package com.obbevan.green.myInfo.wallet.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.myInfo.wallet.po.WithdrawRequest;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;

public class WithdrawHttpHandle {
    private Context context;
    private int payType;
    private String moneys;
    private String account;
    public WithdrawHttpHandle(Context context,int payType,String moneys,String account){
        this.context = context;
        this.payType = payType;
        this.moneys = moneys;
        this.account = account;
    }

    /**
     * Returns null when no local registration record exists, after asking DbManage to exit the
     * app. Otherwise it returns the JSON of a WithdrawRequest whose at field holds the same code
     * that withDrawRequest passes to sendData.
     */
    private String getParams(){
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if(registInfo==null){
            DbManage.db.exitApp();
            return null;
        }

        WithdrawRequest  requst = new WithdrawRequest();
        requst.setAt(10159);
        requst.setUser_id(registInfo.getUserid());
        requst.setUser_dbnum(registInfo.getDbnum());
        requst.setUser_ad(registInfo.getGps());
        requst.setPayee_type(payType);
        requst.setPayee_account(account);
        requst.setAmount(moneys);
        return JSON.toJSONString(requst);

    }

    /**
     * Starts the thread and returns at once, so getParams and the send both run off the caller's
     * thread. Only an exception thrown while creating or starting the thread reaches the catch and
     * calls result.fail. A server reply arrives through results and is forwarded unchanged to
     * result.success.
     */
    public void withDrawRequest(final WithdrawHttpResult result){
        try{
            new Thread(){
                public void run(){
                    BZHttpHandle bzHttpHandle = new BZHttpHandle();
                    bzHttpHandle.sendData(
                            getParams()
                            ,10159
                            , null
                            , -1
                            , new ResponseRusult() {
                                @Override
                                public void results(JSONObject response) {
                                    result.success(response);
                                }
                                @Override
                                public void uploadResults(int statusCode) {

                                }
                            }
                    );
                }
            }.start();
        }catch(Exception e){
            e.printStackTrace();
            result.fail();
        }

    }

    /**
     * Callback pair implemented by the withdrawal screens to dismiss their progress dialogs and
     * react to the server's code.
     */
    public interface  WithdrawHttpResult{
        void success(JSONObject response);
        void fail();
    }
}
