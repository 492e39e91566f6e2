/*
 * Shows the detail page of a collected item in a WebView built in code, under a header with the
 * publisher's avatar, date and name. getData copies the launching Intent's extras into fields
 * once. The avatar, the name lookup, the share action and the comment and submit requests all
 * build their data from those fields. onCreate must call initView before getData, because getData
 * loads the page into the WebView that initView creates. A comment goes from the dialog to
 * operatorHandle, and then to submitAdvHandle when the dialog's ifcgg flag is set. The lifecycle
 * methods pause, resume and finally tear down the WebView.
 */
package com.obbevan.green.myInfo.collect.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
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
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.adv.model.BZSubmitDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.homepage.HomePageActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.nestedwebview.ScrollWebView;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AdvOperateParams;
import com.obbevan.green.other.params.AdvSubmit;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.FileUtil;
import com.obbevan.green.other.utils.ToastUtil;
import com.obbevan.green.wxapi.WxShareParams;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏详情界面
 */
@ContentView(R.layout.activity_my_collect_info)
public class MyCollectInfoActivity extends BaseActivity {

    @ViewInject(R.id.refFont)
    private TextView refFont;
    /**
     * Reload overlay. It is shown only when the main frame fails to load, and hidden again
     * whenever a new page load starts.
     */
    @ViewInject(R.id.refLay)
    private LinearLayout refLay;
    @ViewInject(R.id.webViewLay)
    private LinearLayout webViewLay;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    /**
     * Publisher header. The WebView scroll callback shows and hides it, and tapping it opens the
     * publisher's home page.
     */
    @ViewInject(R.id.userMsgLay)
    private LinearLayout userMsgLay;
    @ViewInject(R.id.titleTxt)
    public TextView titleTxt;
    /**
     * Works as the share button here: initView makes it visible, gives it an icon and attaches the
     * share listener.
     */
    @ViewInject(R.id.searchLay)
    public ImageView searchLay;

    @ViewInject(R.id.userIcon)
    private RoundedImageView userIcon;
    @ViewInject(R.id.userName)
    private TextView userName;
    @ViewInject(R.id.dateTxt)
    private TextView dateTxt;

    /**
     * Created in initView rather than inflated, then added to webViewLay. onDestroy sets it to
     * null, so the lifecycle methods check it first.
     */
    private ScrollWebView webView;

    /**
     * The empty default holds only until getData runs. getStringExtra returns null for a missing
     * extra, so this can become null.
     */
    private String advid = "";

    /**
     * Read from the "gps" extra. It is the address argument for the comment and submit requests
     * and is also passed to the share dialog.
     */
    private String putin_ad;
    private String publish_ui;
    private String publish_ad;
    /**
     * Falls back to 0 when the "publish_dbnum" extra is absent. The same value goes into the name
     * lookup, the home-page Intent and both request bodies.
     */
    private int publish_dbnum;
    private String title;
    private String brief;
    private String tag;
    private String ct;

    /**
     * Read only by the scroll callback, where a value of 1 freezes the header's visibility.
     * Nothing shown here changes it from 0.
     */
    private int showState = 0;  //隐藏or显示

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: setUserIcon reads ct, publish_ad and publish_ui, which getData fills in
        // first.
        initView();
        getData();
        setUserIcon();

        // The Handler is created on the main thread, so getUserName runs there about 500 ms after
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserName();
            }
        }, 500);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        refFont.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        titleTxt.setText("收藏详情");
        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.more_right);

        // Sized MATCH_PARENT in both directions. It is only attached to webViewLay at the end of
        // initView.
        webView = new ScrollWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        // With no cache, every load and reload fetches the page again from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(false); //水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        webView.setDrawingCacheEnabled(true);
        // Extends the jsbridge client. Each override calls super first so the bridge's own
        // handling still runs before the view updates.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed subresources such as images are ignored. Only a main-frame failure stops
                // loading and shows the reload overlay.
                if (!request.isForMainFrame()) {
                    return;
                }
                view.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hiding the overlay here means a retry through reload clears it as soon as the
                // new load starts.
                refLay.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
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
                // The bar hides at 100 and shows for any lower value. The primary and secondary
                // progress always move together.
                progressBar.setVisibility(100 == newProgress ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.setSecondaryProgress(newProgress);
            }
        });

        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy, int _dx, int _dy) {
                // Uses two thresholds on the value passed as dy: below 50 shows the header and
                // above 180 hides it. Between them nothing changes; for example, 120 keeps
                // whichever state came last. The early returns skip setting a visibility that is
                // already current.
                if (1 == showState) {
                    return;
                }
                if (dy < 50) {
                    //显示
                    if (userMsgLay.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    userMsgLay.setVisibility(View.VISIBLE);

                } else if (dy > 180) {
                    //隐藏
                    if (View.GONE == userMsgLay.getVisibility()) {
                        return;
                    }
                    userMsgLay.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the overlay reloads the current page, which fires onPageStarted and so hides the
        // overlay again.
        findViewById(R.id.refLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                webView.reload();
            }
        });

        //分享
        findViewById(R.id.searchLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                // The title comes from the field filled in getData, while the image, page URL,
                // advid and db number are read from the Intent again.
                WxShareParams params = new WxShareParams();
                params.setTitle(title);
                String imgUrl = null;
                // The second comma-separated part of brief is taken as the thumbnail name; a brief
                // without one shares no image. For example, httpUrl "base/" and brief "text,pic.jpg"
                // give the image "base/pic.jpg" and the page "base/0.html".
                if (null != getIntent().getStringExtra("brief") && 1 < getIntent().getStringExtra("brief").split(",").length) {
                    imgUrl = getIntent().getStringExtra("httpUrl").replace("0.html", "") + getIntent().getStringExtra("brief").split(",")[1]; //取缩略图
                }
                params.setImgUrl(imgUrl);
                // Builds the same page URL that getData loaded, so the shared link matches the
                // page on screen.
                params.setWebUrl(getIntent().getStringExtra("httpUrl") + "0.html");
                new BZShareDialog(MyCollectInfoActivity.this, 0, 0, getIntent().getStringExtra("advid"),
                        getIntent().getIntExtra("publish_dbnum", 0), putin_ad).show(params);
            }
        });

        //返回
        findViewById(R.id.backLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                finish();
            }
        });

        webViewLay.addView(webView);
    }

    //获取数据
    private void getData() {
        // With no Intent every field keeps its default and no page is loaded.
        if (null == getIntent()) {
            return;
        }
        advid = getIntent().getStringExtra("advid");
        putin_ad = getIntent().getStringExtra("gps");
        publish_ui = getIntent().getStringExtra("publish_ui");
        publish_dbnum = getIntent().getIntExtra("publish_dbnum", 0);
        publish_ad = getIntent().getStringExtra("publish_ad");
        title = getIntent().getStringExtra("title");
        brief = getIntent().getStringExtra("brief");
        tag = getIntent().getStringExtra("tag");
        ct = getIntent().getStringExtra("ct");
        // httpUrl is treated as a prefix, and the page name is appended to it. For example,
        // "base/" loads "base/0.html".
        webView.loadUrl(getIntent().getStringExtra("httpUrl") + "0.html"); //加载网页详情
    }

    //设置头部用户信息
    private void setUserIcon() {
        dateTxt.setText(DateUtil.formatDate(ct));

        // The default icon covers both the loading and the failure case. A thumbnail multiplier of
        // 1.0 loads the thumbnail at full size.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.mipmap.default_icon);
        requestOptions.error(R.mipmap.default_icon);

        Glide.with(this)
                .load(RequestUrls.getOtherHeadImageUrl(publish_ad, publish_ui))
                .apply(requestOptions)
                .thumbnail(1.0f)
                .into(userIcon);
    }

    /**
     * The "at" value in the body is the same code that getUserName passes to sendData.
     * publish_dbnum is 0 here if the extra was missing.
     */
    private String getUserNameParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("at", 10027);
        map.put("user_id", publish_ui);
        map.put("user_dbnum", publish_dbnum);
        return JSON.toJSONString(map);
    }

    //获取用户名称
    private void getUserName() {
        // The request goes to the publisher's address (publish_ad), not to putin_ad.
        new BZHttpHandle().sendData(getUserNameParams(), 10027, publish_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {
                String name;
                // Only code 0 reads user_name from resultObj. Any other code shows the anonymous
                // label instead.
                if (0 == result.getIntValue("code")) {
                    name = result.getJSONObject("resultObj").getString("user_name");
                } else {
                    name = "匿名";
                }
                userName.setText(name);
            }

            @Override
            public void uploadResults(int percentage) {

            }
        });
    }

    //显示用户信息页面
    @Event(R.id.userMsgLay)
    private void userMsgLayEvent(View view) {
        // Passes the publisher's identity under the keys user_id, user_dbnum and user_ad, with
        // btype set to 4.
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("btype", 4);
        intent.putExtra("user_id", publish_ui);
        intent.putExtra("user_dbnum", publish_dbnum);
        intent.putExtra("user_ad", publish_ad);
        startActivity(intent);
    }

    //评论
    @Event(R.id.commentLay)
    private void commentLayEvent(View view) {

        // Only a confirmed dialog (ifDefine true) sends the comment. The dialog's ifcgg value
        // decides whether a successful comment is followed by submitAdvHandle.
        new BZSubmitDialog(this, new BZSubmitDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean ifDefine, boolean ifcgg, int starCount, String msgTxt) {

                if (ifDefine) {
                    operatorHandle(msgTxt, ifcgg, starCount);
                }
            }
        }).setHideCheckBox(false).show();
    }

    //重新加载网页
    @Event(R.id.refLay)
    private void refLayEvent(View view) {
        webView.reload();
    }

    private String getOperatorParams(String ctext, boolean ifcgg, int cstar) {
        // The commenter's fields come from local storage. handle_ui comes from the stored user
        // info, while handle_ad and handle_dbnum come from the registration record.
        RegistInfo regInfo = DbManage.db.getLocalUserRegInfo(null);

        AdvOperateParams params = new AdvOperateParams();
        params.setAt(90001);
        params.setAid(advid);
        params.setType(3); //3：点评
        params.setAp(0);
        // The boolean is sent as an integer: 1 when checked, otherwise 0.
        params.setIfcgg(ifcgg ? 1 : 0);
        params.setCtext(ctext);
        params.setCstar(cstar);

        params.setHandle_ui(DbManage.db.getUserInfo().getUserid());
        params.setHandle_ad(regInfo.getGps());
        params.setHandle_dbnum(regInfo.getDbnum());
        params.setPublish_dbnum(publish_dbnum);
        params.setHandle_name(BZhyInfo.hyInfo.getUserInfo().getUser_name());

        return JSON.toJSONString(params);
    }

    //点评
    private void operatorHandle(String ctext, final boolean ifcgg, int cstar) {
        // progressDialog is shown before sending and dismissed at the start of this callback,
        // before the submit request, if any, is sent.
        progressDialog.show();
        new BZHttpHandle().sendData(getOperatorParams(ctext, ifcgg, cstar), 90001, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                int code = object.getIntValue("code");

                // Both 0 and -10008 count as success, so with ifcgg set a -10008 still moves on to
                // the submit request. 404 shows a plain failure message, and any other code is
                // appended to it; for example, code 500 shows the failure text followed by 500.
                if (code != 0 && -10008 != code) {
                    ToastUtil.showToast(MyCollectInfoActivity.this, 404 == code ? "请求失败！" : "请求失败，错误代码：" + code);
                    return;
                }
                if (ifcgg) {
                    //表示提交广告
                    submitAdvHandle();
                } else {
                    ToastUtil.showToast(MyCollectInfoActivity.this, "点评成功！");
                }
            }

            @Override
            public void uploadResults(int percentage) {

            }
        });
    }

    //获取提交广告的参数
    private String getSubmitAdvParams() {

        // The body combines the item's fields from the Intent with the commenter's identity taken
        // from the registration record.
        RegistInfo regInfo = DbManage.db.getLocalUserRegInfo(null);

        AdvSubmit submit = new AdvSubmit();

        submit.setAt(10025);
        submit.setAdvid(advid);
        submit.setPublish_ui(publish_ui);
        submit.setPublish_dbnum(publish_dbnum);
        submit.setPublish_ad(publish_ad);
        submit.setPutin_ad(putin_ad);

        submit.setTitle(title);
        submit.setBrief(brief);
        submit.setTag(tag);
        submit.setCt(ct);

        submit.setComment_ui(regInfo.getUserid());
        submit.setComment_dbnum(regInfo.getDbnum());
        submit.setComment_ad(regInfo.getGps());

        return JSON.toJSONString(submit);
    }

    //提交广告
    private void submitAdvHandle() {
        // Sent to putin_ad with action code 10025, the same code set as "at" in the body.
        new BZHttpHandle().sendData(getSubmitAdvParams(), 10025, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                int code = object.getIntValue("code");
                // Here -10008 gets its own message saying this item was already submitted. The
                // other non-zero codes are handled the same way as in operatorHandle.
                if (code == 0) {
                    ToastUtil.showToast(MyCollectInfoActivity.this, "提交成功！");
                } else if (-10008 == code) {
                    ToastUtil.showToast(MyCollectInfoActivity.this, "此红包您已经提交精品");
                } else {
                    ToastUtil.showToast(MyCollectInfoActivity.this, 404 == code ? "请求失败" : "请求失败,错误码：" + code);
                }
            }

            @Override
            public void uploadResults(int percentage) {

            }
        });
    }

    //返回
    @Event(R.id.backLay)
    private void backEvent(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        // Pausing the timers stops JavaScript timers while the screen is in the background, and
        // onResume restarts them. The null check covers calls made after onDestroy.
        if (null != webView) {
            webView.onPause();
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
        // Deletes the WebView databases and the app's cache directory, clears form data and the
        // HTTP cache, then destroys the view. Setting the field to null lets the null checks in
        // onPause and onResume skip it afterwards.
        super.onDestroy();

        if (null != webView) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
            webView.clearFormData();
            FileUtil.deleteDirectory(getCacheDir().getPath());
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }
}
