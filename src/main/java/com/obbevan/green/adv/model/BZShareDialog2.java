/*
 * Shares an item to the WeChat timeline at once, without any sheet, then reports the share to the
 * server. The constructor creates the API handle, so show() can check for the WeChat app straight
 * away and call share() with scene 0. The thumbnail download and icon fallback, sendHandle() and
 * the type-based reports follow the same path and use the same thumUrl state as BZShareDialog.
 */
package com.obbevan.green.adv.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AdvOperateParams;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.wxapi.WxShareParams;
import com.obbevan.green.wxapi.WxUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BZShareDialog2 {

    public interface OnGetHttpImgHandle{
        void success();
        void error();
    }

    private Activity context;
    private IWXAPI api;
    private int t;
    private int st;
    private String putin_ad;
    private String sid;
    /**
     * Null means the bundled app icon; the retry paths clear it so at most one fallback attempt
     * follows a failure.
     */
    private String thumUrl;
    private int publish_dbnum;

    public BZShareDialog2(Activity context, int t, int st, String sid, int publish_dbnum, String putin_ad) {
        this.t=t;
        this.st=st;
        this.sid=sid;
        this.putin_ad=putin_ad;
        this.publish_dbnum=publish_dbnum;
        this.context=context;
        // The handle is created once per instance and reused by every later show().
        registerWx();
    }

    private void registerWx(){
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
    }

    public void show(WxShareParams wxShareParams) {
        // A null argument produces only the failure toast; nothing is sent and no report is made.
        if(wxShareParams==null){
            ToastUtil.showToast(context,"分享失败！");
            return;
        }
        thumUrl=wxShareParams.getImgUrl();
        // The install check comes before any download, and the fixed scene 0 selects the timeline
        // in sendHandle.
        if (api.isWXAppInstalled()) {
            share(0,wxShareParams);
        } else {
            ToastUtil.showToast(context,"未安装微信，不能分享！");
        }
    }

    private void share(final int scene, final WxShareParams shareParams) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareParams.getWebUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareParams.getTitle();
        if(shareParams.getDesc()!=null){
            msg.description = shareParams.getDesc();
        }
        // Icon branch: thumbData is set synchronously and the request goes out on the calling
        // thread.
        if(thumUrl==null){
            msg.thumbData = WxUtil.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon), true);
            sendHandle(scene,msg,shareParams);
        }else {
            // The downloaded bitmap is written into msg.thumbData before success() runs, so
            // sendHandle sends that same message.
            getHttpImg(shareParams.getImgUrl(),msg,new OnGetHttpImgHandle(){

                @Override
                public void success() {
                    sendHandle(scene,msg,shareParams);
                }

                @Override
                public void error() {
                    // Clearing thumUrl makes the re-entered share() take the icon branch, which
                    // ends the retry chain.
                    thumUrl=null;
                    share(scene,shareParams);
                }
            });
        }
    }

    private void sendHandle(int scene,WXMediaMessage msg,WxShareParams shareParams){
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene==0? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        // Trace: remote send rejected, thumUrl set to null, share() retries with the icon; a
        // second rejection finds thumUrl null and shows the failure toast.
        boolean is = api.sendReq(req);
        if(!is){
            if(thumUrl==null){
                //分享失败
                ToastUtil.showToast(context,"分享失败！");
            }else {
                thumUrl=null;
                share(scene,shareParams);
            }
        }else {
            // 分享成功后的操作
            shareOperator();
        }
    }

    // 按分享对象类型上报分享操作
    private void shareOperator(){
        // t picks the report: 0 uses the AdvOperateParams payload with code 90001; 1 to 4 use the
        // map payload, for example t=4 gives code 10109 with sid under "rdid".
        switch (t){
            case 0:
                shareOperatorHandle();
                break;
            case 1:
                shareOperatorHandle(10129,"pbid");
                break;
            case 2:
                shareOperatorHandle(10119,"nid");
                break;
            case 3:
                shareOperatorHandle(10099,"ntid");
                break;
            case 4:
                shareOperatorHandle(10109,"rdid");
                break;
            default:break;
        }
    }

    /**
     * Each call starts its own thread, so the callbacks and the send and report code they reach
     * run off the main thread.
     */
    private void getHttpImg(final String url, final WXMediaMessage wxMediaMessage, final OnGetHttpImgHandle onGetHttpImgHandle){
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    URL url1 = new URL(url);
                    conn = (HttpURLConnection) url1.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    wxMediaMessage.thumbData=WxUtil.bmpToByteArray(bitmap,true);
                    is.close();
                    onGetHttpImgHandle.success();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any IOException during connect, read or URL parsing ends in error(), which
                    // falls back to the icon.
                    onGetHttpImgHandle.error();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
    }

    private String buildTransaction(final String type) {
        // Builds "webpage" followed by the current millisecond count as the request's transaction
        // string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * With no local registration this calls exitApp and returns null, which shareOperatorHandle
     * still passes to sendData.
     */
    private String getOperatorParams(){
        RegistInfo registInfo= DbManage.db.getLocalUserRegInfo(null);
        if(registInfo==null){
            DbManage.db.exitApp();
            return null;
        }
        AdvOperateParams params=new AdvOperateParams();
        params.setAt(90001);
        params.setAid(sid);
        params.setType(1);
        params.setAp(0);
        params.setHandle_ui(registInfo.getUserid());
        params.setHandle_ad(registInfo.getGps());
        params.setHandle_dbnum(registInfo.getDbnum());
        params.setHandle_name(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        params.setPublish_dbnum(publish_dbnum);
        return JSON.toJSONString(params);
    }

    private void shareOperatorHandle(){
        BZHttpHandle bzHttpHandle=new BZHttpHandle();
        // The response callbacks do nothing, so the report's outcome is not checked.
        bzHttpHandle.sendData(getOperatorParams(), 90001, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject data) {

            }

            @Override
            public void uploadResults(int pros) {

            }
        });
    }

    /**
     * The "t" key carries st, while the sid goes under the type-specific key chosen in
     * shareOperator.
     */
    private String getShareOperatorParams(int at,String sidName){
        RegistInfo registInfo= DbManage.db.getLocalUserRegInfo(null);
        if(registInfo==null){
            DbManage.db.exitApp();
            return null;
        }
        Map<String,Object> params=new HashMap<>();
        params.put("t",st);
        params.put("ap",0);
        params.put("ht",1);
        params.put("at",at);
        params.put(sidName,sid);
        params.put("cstar",0);
        // fastjson omits null map values by default, so "ctext" is not in the produced JSON.
        params.put("ctext",null);
        params.put("publish_dbnum", publish_dbnum);
        params.put("handle_ad",registInfo.getGps());
        params.put("handle_ui",registInfo.getUserid());
        params.put("handle_dbnum",registInfo.getDbnum());
        params.put("handle_name", BZhyInfo.hyInfo.getUserInfo().getUser_name());
        return JSON.toJSONString(params);
    }

    private void shareOperatorHandle(int at,String sidName){
        BZHttpHandle bzHttpHandle=new BZHttpHandle();
        bzHttpHandle.sendData(getShareOperatorParams(at,sidName), at, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject data) {

            }

            @Override
            public void uploadResults(int pros) {

            }
        });
    }
}
