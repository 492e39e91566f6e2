/*
 * Shows a pushed ad's detail page in a web view built in code, and lets the user claim the ad's
 * reward. onCreate sets up the header views, the click handlers and the web view, then runs
 * setData. setData reads the Drivepushadv from the "advInfo" intent extra and loads httpUrl +
 * "0.html", so it must run after initWebViews. A claim starts in the receive dialog, then sends
 * one request for a transaction id "pi", and only if that succeeds sends a second request that
 * reports the view. The outcome hides the claim button and, on success, opens AdvNoticeActivity.
 * The share button builds WeChat share parameters from the same ad.
 */
package com.obbevan.green.information.adv.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZReceiveDialog;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.information.adv.views.AdvNoticeActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.Drivepushadv;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.nestedwebview.ScrollWebView;
import com.obbevan.green.other.map.MapHandle;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.LookAdvParams;
import com.obbevan.green.other.utils.FileUtil;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.wxapi.WxShareParams;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.norvafen.sdk.GreenSdk;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 推送广告详情
 */
@ContentView(R.layout.activity_comment_info)
public class PushAdvInfoActivity extends BaseActivity {

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.searchLay)
    public ImageView searchLay;

    @ViewInject(R.id.lingLay)
    private ImageView lingLay;

    @ViewInject(R.id.titleTxt)
    public TextView titlees;

    @ViewInject(R.id.refFont)
    private TextView refFont;

    @ViewInject(R.id.refLay)
    private LinearLayout refLay;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.webViewLay)
    private LinearLayout webViewLay;

    //领取气泡的参数
    private int fontCounts;

    //图片张数
    private int imgCounts;

    //是否接受广告
    private int isAccect;

    //视频数量
    private int videoCounts;

    //网页视图
    private BridgeWebView webView;

    //广告详情
    private Drivepushadv drivepushadv;

    //评语
    private String message;

    /**
     * Ad value from setData, sent both as "v" inside sf and as the request's value.
     */
    private String getMoneysValue = "";

    private String advid = "";

    /**
     * Passed as the third argument of the 70001 sendData call.
     */
    private String putin_ad;

    //广告类型
    private int atype = 1;

    DisplayMetrics outMetrics = new DisplayMetrics();

    /**
     * Filled in initView with the screen width in pixels.
     */
    int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initClicks();
        initWebViews();
        setData();
    }

    /**
     * 初始化
     */
    private void initView(){


        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        width = outMetrics.widthPixels;
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        titlees.setText("红包详情");
        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.more_right);
        refFont.setTypeface(BZApplication.getApplication().getTypeFace());
    }

    /**
     * 初始化点击事件
     */
    private void initClicks(){

        findViewById(R.id.lingLay).setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View view) {
                // Opens the receive dialog; the claim itself only starts if the user confirms
                // there.
                lingDialog();
            }
        });

        findViewById(R.id.refLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                // Reloads the current page after a load error; onPageStarted then hides refLay
                // again.
                webView.reload();
            }
        });
    }

    /**
     * 领取
     */
    private void lingDialog(){

        BZReceiveDialog bzReceiveDialog = new BZReceiveDialog(PushAdvInfoActivity.this, new BZReceiveDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean b,boolean isCheck, String msg) {

                isAccect = isCheck == false ? 0 : 1;

                message = msg;

                // If the dialog was not confirmed, only isAccect and message are kept for a later
                // attempt.
                if (b){
                    getPayID();
                }

            }
        });

        // The counts are those set in setData, which onCreate runs before any click can arrive.
        bzReceiveDialog.setSelectedFontCounts(fontCounts).setSelectedImgCounts(imgCounts).setSelectedVideoCounts(videoCounts).show();
    }

    /**
     * 配置网页
     */
    private void initWebViews(){

        // A ScrollWebView built in code and stored in the BridgeWebView field, then added to
        // webViewLay at the end of this method.
        webView = new ScrollWebView(this);

        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(linParams);

        //不使用缓存

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(false);

        webView.setVerticalScrollBarEnabled(false);

        //开启缓存
        webView.setDrawingCacheEnabled(true);

        // A page load error stops the load and shows refLay; tapping it reloads, and onPageStarted
        // hides it again.
        webView.setWebViewClient(new BridgeWebViewClient(webView){
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Errors from subresources such as images are ignored, so only a failed main page
                // shows the retry layout.
                if (!webResourceRequest.isForMainFrame()) return;
                webView.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Cancelling refuses to load a page whose certificate fails.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

                refLay.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                progressBar.setVisibility(View.GONE);
            }
        });


        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar hides itself once progress reaches 100.
                progressBar.setVisibility(100 == i ? View.GONE : View.VISIBLE);
                progressBar.setProgress(i);
                progressBar.setSecondaryProgress(i);
            }


        });


        webViewLay.addView(webView);
    }

    /**
     * 获取信息
     */
    private void setData(){

        drivepushadv = (Drivepushadv)getIntent().getSerializableExtra("advInfo");

        videoCounts = drivepushadv.getV_number();

        fontCounts = drivepushadv.getSw_sum();

        imgCounts = drivepushadv.getP_nums();

        getMoneysValue = drivepushadv.getValue();

        putin_ad = drivepushadv.getPutin_ad();

        advid = drivepushadv.getAdvid();

        // The page is the httpUrl extra with "0.html" appended, e.g. ".../ad/" becomes
        // ".../ad/0.html".
        webView.loadUrl(getIntent().getStringExtra("httpUrl") + "0.html");

        // The claim button is hidden if the ad was already seen or its time is over.
        if (1 == drivepushadv.getIfsee() || 1 == drivepushadv.getIfKillTime()){
            lingLay.setVisibility(View.GONE);
        }



    }

    /**
     * 获取交易ID参数
     * @param registInfo
     * @return
     */
    private String getPayIDParams(RegistInfo registInfo){
        // Builds a JSON object such as {"at":80001,"lookadv_ui":userid,"lookadv_dbnum":dbnum} for
        // the transaction-id request.
        Map<String,Object> map = new HashMap<>();

        map.put("at", 80001);

        map.put("lookadv_ui", registInfo.getUserid());

        map.put("lookadv_dbnum", registInfo.getDbnum());

        return JSON.toJSONString(map);
    }

    /**
     * 获取交易ID
     */
    private void getPayID(){

        // The progress dialog stays up through both requests on the success path and is dismissed
        // in lookAdvHandle, or here on failure.
        progressDialog.show();
        final RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (null == registInfo)
            DbManage.db.exitApp();
        BZHttpHandle bzHttpHandle = new BZHttpHandle();

        bzHttpHandle.sendData(getPayIDParams(registInfo), 80001, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                int code = jsonObject.getIntValue("code");

                // Code 0 reads resultObj.pi and passes it, with the user id as lookId, to the
                // second request.
                if (0 == code){
                    String pi  = jsonObject.getJSONObject("resultObj").getString("pi");
                    lookAdvHandle(pi,registInfo.getUserid());
                }else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    // Code -10004 leaves the app; any other non-zero code shows it in a toast.
                    if(-10004 == code)
                        DbManage.db.exitApp();
                    else
                        ToastUtil.showToast(PushAdvInfoActivity.this,"领取失败,错误代码：" + code);
                }
            }

            @Override
            public void uploadResults(int i) {

            }
        });
    }

    /**
     * 获取sf参数
     * @param pi 交易ID
     * @param lookId 消费者数据库号
     * @return
     */
    private String getScreent(String pi, String lookId){
        // Serializes i, v and pi to JSON and passes its bytes to GreenSdk.getEncryptStr; the
        // returned string becomes the request's sf.
        Map<String,Object> map = new HashMap<>();

        map.put("i", lookId);

        map.put("v", getMoneysValue);

        map.put("pi", pi);

        String json = JSON.toJSONString(map);

        return GreenSdk.getEncryptStr(json.getBytes());
    }

    /**
     * 获取参数
     * @return
     */
    private String getParam(String pi, String lookId){

        //地址
        String txtAdress = null;

        // The registration is read again here; if it is missing, the app exits and no parameters
        // are built.
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (null == registInfo){
            DbManage.db.exitApp();
            return null;
        }

        // Sends "longitude,latitude", e.g. "120.1,30.2", only when location succeeded; otherwise
        // adrs stays null.
        if(MapHandle.locationData.getLocationSuccess())
            txtAdress = MapHandle.locationData.getLongitude() + "," + MapHandle.locationData.getLatitude();


        LookAdvParams lookAdvParams = new LookAdvParams();
        lookAdvParams.setAt(70001);
        lookAdvParams.setAid(advid);
        lookAdvParams.setLook_id(lookId);
        lookAdvParams.setLook_ad(registInfo.getGps());
        lookAdvParams.setLook_dbnum(registInfo.getDbnum());
        lookAdvParams.setIfc(isAccect);


        lookAdvParams.setAdrs(txtAdress);

        lookAdvParams.setLeave_msg(message == null || message.length() == 0 ? null : message);
        lookAdvParams.setType(atype);
        lookAdvParams.setValue(getMoneysValue);
        lookAdvParams.setSw_sum(fontCounts);
        lookAdvParams.setP_nums(imgCounts);
        lookAdvParams.setV_number(videoCounts);
        // sf is computed from the same pi and lookId, so it matches the transaction obtained in
        // getPayID.
        lookAdvParams.setSf(getScreent(pi, lookId));

        return JSON.toJSONString(lookAdvParams);
    }

    /**
     * 观看广告方法处理
     * @param pi 交易ID
     * @param lookId 消费者数据库号
     */
    private void lookAdvHandle(String pi, String lookId){

        BZHttpHandle bzHttpHandle = new BZHttpHandle();

        // Reports the view with request code 70001, using the JSON from getParam.
        bzHttpHandle.sendData(getParam(pi, lookId), 70001, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {

                // Dismissed before any branch, so every response ends the waiting state.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                int code = jsonObject.getIntValue("code");
                // On success the notification is updated, the button hidden, and the ad marked
                // seen before it is passed to AdvNoticeActivity with request code 10.
                if(0 == code){
                    if(1 == atype)
                        BZhyInfo.hyInfo.updatePushAdvNotifications(advid);

                    lingLay.setVisibility(View.GONE);

                    drivepushadv.setIfsee(1);

                    Intent intent = new Intent(PushAdvInfoActivity.this,AdvNoticeActivity.class);

                    intent.putExtra("httpUrl", getIntent().getStringExtra("httpUrl"));

                    intent.putExtra("advInfo", drivepushadv);

                    PushAdvInfoActivity.this.startActivityForResult(intent, 10);

                }
                else if (-10002 == code){
                    if(1 == atype)
                        BZhyInfo.hyInfo.updatePushAdvNotifications(advid);

                    lingLay.setVisibility(View.GONE);

                    ToastUtil.showToast(PushAdvInfoActivity.this, "观看时间超时或已观看");
                }
                else if(-10005 == code){

                    drivepushadv.setIfsee(1);

                    lingLay.setVisibility(View.GONE);

                    ToastUtil.showToast(PushAdvInfoActivity.this, "没有挖中，不要灰心，继续加油哟");
                }


                else
                    ToastUtil.showToast(PushAdvInfoActivity.this, "网络错误，错误代码：" + code);
            }

            @Override
            public void uploadResults(int i) {

            }
        });
    }

    /**
     * 返回事件
     */
    @Event(value = R.id.backLay)
    private void backEvent(View view){
        this.finish();
    }

    /**
     * 分享事件
     */
    @Event(value = R.id.searchLay)
    private void searchLayEvent(View view){

        WxShareParams wxshareParams = new WxShareParams();
        wxshareParams.setTitle(drivepushadv.getTitle());

        // The share image is the second comma-separated entry of brief, prefixed with httpUrl,
        // e.g. brief "a.png,b.png" gives httpUrl + "b.png"; an empty or single-entry brief gives
        // no image.
        String imgUrl = null;
        //防止编辑出现的异常
        if (drivepushadv.getBrief() ==null || drivepushadv.getBrief().length() ==0 )
            imgUrl = null;
        else {
            String[] imgs = drivepushadv.getBrief().split(",");
            imgUrl = imgs.length > 1 ? getIntent().getStringExtra("httpUrl") + imgs[1] : null;
        }
        wxshareParams.setImgUrl(imgUrl);
        // The shared link is the same page loaded in setData.
        wxshareParams.setWebUrl(getIntent().getStringExtra("httpUrl") + "0.html");
        new BZShareDialog(PushAdvInfoActivity.this,0, 0,drivepushadv.getAdvid(), drivepushadv.getPublish_dbnum(), drivepushadv.getPutin_ad()).show(wxshareParams);

    }

    @Override
    protected void onPause() {
        if(null != webView){
            webView.onPause();
            // pauseTimers pauses timers for every WebView in the process, and onResume restarts
            // them with resumeTimers.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(null != webView){
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView databases, form data, the app's whole cache directory and the WebView
        // cache before destroying it.
        super.onDestroy();
        if (null != webView) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
            webView.clearFormData();
            FileUtil.deleteDirectory(this.getCacheDir().getPath());// 删除缓存目录
            webView.removeAllViews();
            webView.clearCache(true); // clearCache(true)清除缓存内容
            webView.destroy();


            // Nulling the field makes the null checks in onPause and onResume skip the destroyed
            // view.
            webView = null;
        }
    }
}
