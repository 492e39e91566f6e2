/*
 * Shows an ad's detail page in a bridge web view and runs the flow for claiming its reward. The
 * page URL, counts and claim fields all come from the shared AdvFragment.advInfo object, which
 * setData copies into fields. The claim button opens a dialog, whose choices are stored before
 * getPayID asks for a payment id with request 80001. On success, lookAdvHandle sends request
 * 70001, built by getParam with an encrypted sf string. Its result updates advInfo, hides the
 * claim button or shows a toast. onCreate has to build the web view before setData loads the page
 * into it.
 */
package com.obbevan.green.adv.info;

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
import com.obbevan.green.adv.main.views.AdvFragment;
import com.obbevan.green.adv.message.NoticeActivity;
import com.obbevan.green.adv.model.BZReceiveDialog;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.other.db.DbManage;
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
 * The layout and the views below are named through xUtils annotations rather than setContentView
 * and findViewById calls in this class.
 */
@ContentView(R.layout.activity_comment_info)
public class AdvInfoActivity extends BaseActivity{

    @ViewInject(R.id.refLay)
    private LinearLayout refLay;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.refFont)
    private TextView refFont;
    @ViewInject(R.id.searchLay)
    public ImageView searchLay;
    @ViewInject(R.id.lingLay)
    private ImageView lingLay;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.titleTxt)
    public TextView titlees;
    @ViewInject(R.id.webViewLay)
    private LinearLayout webViewLay;
    /**
     * Created in initWebViews, not injected; onDestroy sets it to null, which is why onPause and
     * onResume check it.
     */
    private BridgeWebView webView;

    //领取红包参数
    private String getMoneysValue = "";//领取红包金额
    /**
     * Leave-message text from the receive dialog; getParam sends an empty value as null.
     */
    private String message;
    private String advid = "";
    private String putin_ad;
    /**
     * 1 or 0 from the dialog's huiRen choice, sent to the server as ifc.
     */
    private int isAccect = 0;
    /**
     * Copied from advInfo in setData; when it is 1, a successful or -10002 claim also calls
     * updatePushAdvNotifications.
     */
    private int atype = 0;

    //字，图，视频数量
    private int fontCounts;//字
    /**
     * The three counts are filled by setData, preselected in the receive dialog and sent back
     * unchanged in the claim parameters.
     */
    private int imgCounts;//图
    private int videoCounts;//视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initClicks();

        // Must come before setData, which calls loadUrl on the web view created here; initClicks
        // can run first because its listeners only touch webView when clicked.
        initWebViews();

        setData();
    }


    /**
     * Filled in initView; only the pixel width is kept in width.
     */
    DisplayMetrics outMetrics =new DisplayMetrics();
    //屏幕分辨率宽度
    int width =0;

    private void initView(){

        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;

        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        titlees.setText("红包详情");

        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.more_right);

        refFont.setTypeface(BZApplication.getApplication().getTypeFace());
    }


    private void initClicks(){
        // Looks lingLay up by id again instead of using the field; setData hides it when the ad is
        // already seen or timed out.
        findViewById(R.id.lingLay).setOnClickListener(new OnBZClickListener(2000) {
            @Override
            public void OnBZClickListener(View v) {
                lingDialog();//弹出领取红包交互提示框
            }
        });

        findViewById(R.id.refLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // Reloading fires onPageStarted, which hides this refresh layout again.
                webView.reload();
            }
        });



        findViewById(R.id.searchLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {

                WxShareParams shareParams = new WxShareParams();
                shareParams.setTitle(AdvFragment.advInfo.getString("title"));

                String brief = null;
                if(null != AdvFragment.advInfo.getString("brief") && AdvFragment.advInfo.getString("brief").length() != 0){
                    // The image URL is httpUrl plus the second comma-separated entry of brief; a
                    // null or empty brief, or one without a second entry, shares with a null image URL.
                    String[] briefParts = AdvFragment.advInfo.getString("brief").split(",");
                    if (briefParts.length > 1) {
                        brief = AdvFragment.advInfo.getString("httpUrl") + briefParts[1];
                    }
                }

                shareParams.setImgUrl(brief);
                // Shares the same page URL that setData loads into the web view.
                shareParams.setWebUrl(AdvFragment.advInfo.getString("httpUrl") + "0.html");

                new BZShareDialog(AdvInfoActivity.this,
                        0, 0, AdvFragment.advInfo.getString("advid"),
                        AdvFragment.advInfo.getIntValue("publish_dbnum"), AdvFragment.advInfo.getString("putin_ad")).show(shareParams);
            }
        });


    }


    /**
     * 领取红包对话框
     */
    private void lingDialog() {
        new BZReceiveDialog(this, new BZReceiveDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean tuiJian, boolean huiRen, String message) {
                // Both choices are stored before the request starts, because getParam reads
                // isAccect and message later; if tuiJian is false, they are kept but nothing is
                // sent.
                isAccect = huiRen ? 1 : 0;
                AdvInfoActivity.this.message = message;
                if (tuiJian) {
                    getPayID();//请求支付ID
                }
            }
        }).setSelectedFontCounts(fontCounts)
                .setSelectedImgCounts(imgCounts)
                .setSelectedVideoCounts(videoCounts)
                .show();
    }



    private void initWebViews(){
        // ScrollWebView is assigned to a BridgeWebView field, so the bridge client below can wrap
        // it; the view is added to webViewLay at the end.
        webView = new ScrollWebView(this);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);

        //不使用缓存，从网络上获取
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //水平滚动条不显示
        webView.setHorizontalScrollBarEnabled(false);
        //垂直滚动条不显示
        webView.setVerticalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(true);


        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources such as images are ignored so that a failed asset does
                // not replace the page with the refresh layout.
                if (!request.isForMainFrame()) return;
                // A load error of the page itself stops it and shows the refresh layout;
                // onPageStarted hides it again when the refresh reloads.
                view.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling the handler stops the load from continuing past a certificate error.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                refLay.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at 100; at 60, for example, it stays visible with both
                // progress values set to 60.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.setSecondaryProgress(newProgress);
            }
        });

        webViewLay.addView(webView);
    }






    /**
     * 详情处理
     */
    private void setData() {
        // fastjson's getIntValue returns 0 for a missing key, so an absent count becomes 0.
        videoCounts = AdvFragment.advInfo.getIntValue("v_number");
        fontCounts = AdvFragment.advInfo.getIntValue("sw_sum");
        imgCounts = AdvFragment.advInfo.getIntValue("p_nums");

        /** 广告项目参数 **/
        atype = AdvFragment.advInfo.getIntValue("atype");
        getMoneysValue = AdvFragment.advInfo.getString("value");
        putin_ad = AdvFragment.advInfo.getString("putin_ad");
        advid = AdvFragment.advInfo.getString("advid");

        webView.loadUrl(AdvFragment.advInfo.getString("httpUrl") + "0.html");

        // Either flag being 1 is enough to hide the claim button for this ad.
        if(1 == AdvFragment.advInfo.getIntValue("ifsee") || 1 == AdvFragment.advInfo.getIntValue("ifKillTime")){
            //不展示领取红包按钮
            lingLay.setVisibility(View.GONE);
        }
    }


    /**
     * 获取支付参数
     */
    private String getPayIDParams(RegistInfo registInfo) {
        // Serializes to an object with at, lookadv_ui and lookadv_dbnum; HashMap gives no fixed
        // key order in the string.
        Map<String, Object> maps = new HashMap<>();
        maps.put("at", 80001);
        maps.put("lookadv_ui", registInfo.getUserid());
        maps.put("lookadv_dbnum", registInfo.getDbnum());
        return JSON.toJSONString(maps);
    }


    /**
     * 请求交易号
     */
    private void getPayID() {
        // Dismissed in the failure branch below or in lookAdvHandle's callback, so it stays up
        // across both requests.
        progressDialog.show();

        final RegistInfo registInfo;
        // Without a local registration record the app is exited and no request is made.
        if (null == (registInfo = DbManage.db.getLocalUserRegInfo(null))) {
            DbManage.db.exitApp();
            return;
        }

        BZHttpHandle httpHandle = new BZHttpHandle();
        // The request code passed here matches the at value inside the parameters.
        httpHandle.sendData(getPayIDParams(registInfo), 80001, null, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                int flag = result.getIntValue("code");
                // A code of 0 continues to the claim request with the new payment id and the user
                // id, while the progress dialog is still showing.
                if (0 == flag) {
                    String pi = result.getJSONObject("resultObj").getString("pi");//支付ID
                    lookAdvHandle(pi, registInfo.getUserid());
                } else {

                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    // Code -10004 exits the app; any other non-zero code is shown to the user in a
                    // toast.
                    switch (flag) {
                        case -10004:
                            DbManage.db.exitApp();
                            break;
                        default:
                            ToastUtil.showToast(AdvInfoActivity.this, "领取失败,错误代码：" + flag);
                    }
                }
            }

            @Override
            public void uploadResults(int progress) {

            }
        });
    }


    /**
     * 获取加密流
     */
    private String getScreent(String pi, String id) {
        // Holds the viewer id, the reward value and the payment id; the same pi and id are sent in
        // plain fields by getParam.
        Map<String, Object> maps = new HashMap<>();
        maps.put("i", id);//看广告方id
        maps.put("v", getMoneysValue);
        maps.put("pi", pi);//支付ID

        // getBytes uses the platform default charset before the bytes are handed to the SDK's
        // encryption.
        byte[] bytes = JSON.toJSONString(maps).getBytes();
        String str = GreenSdk.getEncryptStr(bytes);
        return str;
    }


    /**
     * 获取参数
     */
    private String getParam(String pi, String id) {
        //查询登入的账号信息
        RegistInfo registInfo;
        // Reads the registration record again rather than reusing the one from getPayID; a missing
        // record exits the app and returns null.
        if (null == (registInfo = DbManage.db.getLocalUserRegInfo(null))) {
            DbManage.db.exitApp();
            return null;
        }

        String adrs = null;
        // For example, longitude 120.1 and latitude 30.2 give "120.1,30.2"; adrs stays null when
        // location failed.
        if (MapHandle.locationData.getLocationSuccess()) {
            adrs = MapHandle.locationData.getLongitude() + "" + "," + MapHandle.locationData.getLatitude();
        }

        LookAdvParams lookAdvParams = new LookAdvParams();
        lookAdvParams.setAt(70001);
        lookAdvParams.setAid(advid);//广告内码
        lookAdvParams.setLook_id(id);//看广告方ID（UID）
        // look_ad comes from the stored registration gps, separate from the live location in adrs.
        lookAdvParams.setLook_ad(registInfo.getGps());//看广告方地址
        lookAdvParams.setLook_name(BZhyInfo.hyInfo.getUserName());//看广告方姓名
        lookAdvParams.setLook_dbnum(registInfo.getDbnum());
        lookAdvParams.setIfc(isAccect);
        lookAdvParams.setAdrs(adrs);
        lookAdvParams.setLeave_msg(null == message || message.length() == 0 ? null : message);
        lookAdvParams.setType(atype);//广告类型
        lookAdvParams.setValue(getMoneysValue);
        lookAdvParams.setSw_sum(fontCounts);//字
        lookAdvParams.setP_nums(imgCounts);//图
        lookAdvParams.setV_number(videoCounts);//视频
        // Set last, from the same pi and id, so the encrypted string matches the plain fields
        // above.
        lookAdvParams.setSf(getScreent(pi, id));

        return JSON.toJSONString(lookAdvParams);
    }


    /**
     * 提交看广告领取请求
     */
    private void lookAdvHandle(String pi, String id) {
        BZHttpHandle httpHandle = new BZHttpHandle();
        // Uses request 70001, the ad's putin_ad value and the JSON from getParam.
        httpHandle.sendData(getParam(pi, id), 70001, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {

                // The dialog from getPayID is closed before any result code is handled.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                int code = result.getIntValue("code");
                // On success the button is hidden and advInfo gets ifsee 1; setData and anything
                // else reading the shared object then treat the ad as seen, and NoticeActivity is
                // opened with request code 10.
                if (code == 0) {
                    if(1 == atype)
                        BZhyInfo.hyInfo.updatePushAdvNotifications(advid);

                    lingLay.setVisibility(View.GONE);
                    AdvFragment.advInfo.put("ifsee", 1);
                    Intent intent = new Intent(AdvInfoActivity.this, NoticeActivity.class);
                    startActivityForResult(intent, 10);
                } else {
                    // -10002 hides the button without setting ifsee, while -10005 sets ifsee
                    // without the notification update.
                    if (code == -10002) {

                        if(1 == atype)
                            BZhyInfo.hyInfo.updatePushAdvNotifications(advid);

                        lingLay.setVisibility(View.GONE);
                        ToastUtil.showToast(AdvInfoActivity.this, "观看时间超时或已观看");
                    } else if(code == -10005){
                        AdvFragment.advInfo.put("ifsee", 1);
                        lingLay.setVisibility(View.GONE);
                        ToastUtil.showToast(AdvInfoActivity.this, "没有挖中，不要灰心，继续加油哟");
                    } else {
                        // For other codes the claim button stays visible, so the user can try
                        // again.
                        ToastUtil.showToast(AdvInfoActivity.this, "网络错误，错误代码：" + code);
                    }
                }
            }

            @Override
            public void uploadResults(int progress) {

            }
        });
    }


    /**
     * Bound to the back layout by the xUtils Event annotation.
     */
    @Event(value = R.id.backLay)
    private void backEvent(View v){
        finish();
    }


    @Override
    protected void onPause() {
        if (null != webView) {
            webView.onPause();
            // pauseTimers acts on all WebViews in the process, so it is paired with resumeTimers
            // in onResume.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != webView) {
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {


        super.onDestroy();
        if (null != webView) {
            // Clears the web view's databases, form data, app cache directory and HTTP cache, then
            // destroys it and sets the field to null so the lifecycle checks skip it.
            webView.getSettings ().setCacheMode (WebSettings.LOAD_NO_CACHE);
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
            webView.clearFormData();
            //清除缓存
            FileUtil.deleteDirectory(getCacheDir().getPath());

            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }
}
