/*
 * Shows a bottom-anchored share sheet for one item, sends a web-page message through the WeChat
 * Open SDK, and reports each successful share to the server. show() creates the API handle,
 * records the thumbnail URL and builds the sheet. The two share buttons call share(), which either
 * attaches the bundled app icon or downloads the remote image on a worker thread before
 * sendHandle() issues the request. The thumUrl field drives the fallback: clearing it and calling
 * share() again retries once with the icon. After a send the SDK accepts, shareOperator() uses t
 * to pick one of two report builders.
 */
package com.obbevan.green.adv.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AdvOperateParams;
import com.obbevan.green.other.utils.DensityUtil;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.other.widgets.BottomNavigationViewEx;
import com.obbevan.green.report.po.ReportParams;
import com.obbevan.green.report.view.ReportActivity;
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

public class BZShareDialog {

    public interface OnGetHttpImgHandle{
        void success();
        void error();
    }

    private Activity context;
    private Dialog dialog;
    private IWXAPI api;
    /**
     * Item type: selects the report code and id key in shareOperator() and is forwarded to the
     * report screen.
     */
    private int t;
    /**
     * Sent as the "t" entry of the typed share report and forwarded to the report screen.
     */
    private int st;
    private String putin_ad;
    private String sid;
    /**
     * Thumbnail source for the pending share; null means the bundled app icon, and both retry
     * paths set it to null so a second attempt never downloads again.
     */
    private String thumUrl;
    private int publish_dbnum;

    public BZShareDialog(Activity context, int t, int st, String sid, int publish_dbnum, String putin_ad) {
        this.t=t;
        this.st=st;
        this.sid=sid;
        this.putin_ad=putin_ad;
        this.publish_dbnum=publish_dbnum;
        this.context=context;
        // The dialog object is created once; addViews() replaces its content on every show().
        dialog=new Dialog(context, R.style.CustomDialog2);
    }

    private void registerWx(){
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
    }

    /**
     * Anchors the window to the bottom with a transparent background so only the inflated card is
     * drawn, and lets its height follow the content.
     */
    private void init() {
        Window window=dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        WindowManager wm = context.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        layoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void addViews(WxShareParams wxShareParams) {
        View view= LayoutInflater.from(context).inflate(R.layout.layout_share_dialog,null);
        dialog.setContentView(view);
        // The view's layout params exist only after setContentView, so this cast must follow it;
        // for example on a 3x screen 1080px wide the card is 1080 - 48 = 1032px wide, with an 8dp
        // bottom margin.
        ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)view.getLayoutParams();
        lp.bottomMargin= BottomNavigationViewEx.dp2px(context,8);
        lp.width= context.getResources().getDisplayMetrics().widthPixels- DensityUtil.dp2px(context,16);
        // 处理分隔线
        View xianView= view.findViewById(R.id.xian);
        // Alpha 0 makes the divider's background fully transparent while it keeps its place in the
        // layout.
        xianView.getBackground().setAlpha(0);
        init();
        click(view,wxShareParams);
    }

    public void show(WxShareParams wxShareParams) {
        // registerWx runs before the null check, so the handle exists whenever the buttons wired
        // by addViews can be clicked.
        registerWx();
        if(wxShareParams==null){
            ToastUtil.showToast(context,"分享失败！");
            return;
        }
        // Taken again on every show, so an earlier fallback that cleared it does not carry over to
        // the next share.
        thumUrl=wxShareParams.getImgUrl();
        addViews(wxShareParams);
        dialog.show();
    }

    /**
     * scene 0 maps to the timeline scene in sendHandle; any other value maps to the chat session
     * scene.
     */
    private void share(final int scene, final WxShareParams shareParams) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareParams.getWebUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareParams.getTitle();
        if(shareParams.getDesc()!=null){
            msg.description = shareParams.getDesc();
        }
        if(thumUrl==null){
            // Icon path is synchronous: thumbData is set here and the request is sent on the
            // calling thread.
            msg.thumbData = WxUtil.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon), true);
            sendHandle(scene,msg,shareParams);
        }else {
            // getHttpImg writes msg.thumbData before calling success(), so the same message object
            // goes out with the downloaded image.
            getHttpImg(shareParams.getImgUrl(),msg,new OnGetHttpImgHandle(){

                @Override
                public void success() {
                    sendHandle(scene,msg,shareParams);
                }

                @Override
                public void error() {
                    // Clearing thumUrl before re-entering share routes the retry into the icon
                    // branch, so a failed download costs one extra attempt rather than a loop.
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
        req.scene = scene==0?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        // sendReq returns whether the SDK accepted the request; only an accepted request triggers
        // the server report.
        boolean is = api.sendReq(req);
        if(!is){
            // Trace: remote-thumbnail send fails, thumUrl becomes null, share() rebuilds with the
            // icon; if that send fails too, thumUrl is already null and the user gets the failure
            // toast.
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
        // For example t=2 reports code 10119 with sid under the key "nid"; a t outside 0 to 4
        // sends no report.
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
     * Every call starts a new thread, so success(), error() and everything they call, including
     * sendHandle and the reports, run off the main thread.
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
                    // Only an IOException leads to error(), such as a malformed URL or a failed
                    // connection or read.
                    onGetHttpImgHandle.error();
                } finally {
                    // The finally block closes the stream and disconnects on both paths; on
                    // success this closes the stream a second time and ignores any exception from
                    // it.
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
        // Produces "webpage" followed by the current time in milliseconds; a null type yields the
        // digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Both share buttons dismiss the sheet first and then check that WeChat is installed;
     * wxShareFriend passes 1 (session) and wxShare passes 0 (timeline).
     */
    private void click(View view, final WxShareParams shareParams) {
        view.findViewById(R.id.defineBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.wxShareFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (api.isWXAppInstalled()) {
                    share(1,shareParams);
                } else {
                    ToastUtil.showToast(context,"未安装微信，不能分享！");
                }
            }
        });
        view.findViewById(R.id.wxShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (api.isWXAppInstalled()) {
                    share(0,shareParams);
                } else {
                    ToastUtil.showToast(context,"未安装微信，不能分享！");
                }
            }
        });
        // Copies the item's identity into ReportParams, hands it to ReportActivity under the
        // "reportParams" extra, then closes the sheet.
        view.findViewById(R.id.reportLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                ReportParams reportParams=new ReportParams();
                reportParams.setSid(sid);
                reportParams.setPutin_ad(putin_ad);
                reportParams.setT(t);
                reportParams.setSt(st);
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("reportParams",reportParams);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });

    }

    /**
     * Builds the type-0 report with code 90001 and sid as aid. Without a locally stored
     * registration it calls exitApp and returns null, and that null is still passed on to
     * sendData.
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
        // Depends on BZhyInfo.hyInfo already holding the user's info.
        params.setHandle_name(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        params.setPublish_dbnum(publish_dbnum);
        return JSON.toJSONString(params);
    }

    private void shareOperatorHandle(){
        BZHttpHandle bzHttpHandle=new BZHttpHandle();
        // Both response callbacks are empty, so the report is sent and its outcome is not used.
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
     * Builds the report for t values 1 to 4 as a plain map; sidName puts the same sid under a
     * type-specific key, and the map's "t" entry carries st, not t.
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
        // fastjson's default serialization leaves out null map values, so this entry does not
        // appear in the output string.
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
        // As in the type-0 report, the code goes both into the payload and into the second
        // argument of sendData.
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
