/*
 * Shows one item's detail screen: a web page at the "httpUrl" intent extra plus "0.html", the
 * publisher's avatar, name and date, the like, comment and collect counts, and a pull-to-load
 * comment list. onCreate must call init, initSetWebView, getData and getUserMsg in that order,
 * because getData loads into the WebView that initSetWebView creates, and getUserMsg reads the
 * fields that getData fills. Half a second later it asks the server for the publisher name and the
 * counts. Comment paging goes through BZPageHandle: onLoadMore and onRefresh call commentHandler
 * with a stype and a ct cursor, and each answer ends in handleResultData. Liking only changes
 * ok_nums locally, and sends a request only when the like is turned on.
 */
package com.obbevan.green.myInfo.good.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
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
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.obbevan.green.R;
import com.obbevan.green.adv.main.adapter.NoticeAdapter;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.model.BZhyInfo;
import com.obbevan.green.myInfo.good.adapter.MyGoodInfoAdapter;
import com.obbevan.green.myInfo.homepage.HomePageActivity;
import com.obbevan.green.other.db.DbManage;
import com.obbevan.green.other.db.entity.RegistInfo;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.handle.BZPageHandle;
import com.obbevan.green.other.lib.nestedwebview.ScrollWebView;
import com.obbevan.green.other.net.BZHttpHandle;
import com.obbevan.green.other.net.RequestUrls;
import com.obbevan.green.other.net.ResponseRusult;
import com.obbevan.green.other.params.AdvOperateParams;
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.FileUtil;
import com.obbevan.green.other.utils.StringUtils;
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

@ContentView(R.layout.activity_my_good_info)
public class MyGoodInfoActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    private MyGoodInfoAdapter myGoodInfoAdapter;
    private NoticeAdapter noticeAdapter;
    private BZPageHandle pageHandle;

    /**
     * Stays 0 until the first load-more, which fetches the opening page without a cursor; after
     * that it is 1 and later load-mores page from the bottom cursor.
     */
    private int first = 0;

    @ViewInject(R.id.webViewLay)
    private LinearLayout webViewLay;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.refLay)
    private LinearLayout refLay;

    private ScrollWebView webView;

    /**
     * Shared by every getCommentParams call; each call overwrites the same keys, so no value
     * carries over from an earlier request.
     */
    private Map<String, Object> params = new HashMap<>();

    @ViewInject(R.id.titleTxt)
    public TextView titleTxt;

    @ViewInject(R.id.searchLay)
    public ImageView searchLay;

    private String advid = "";

    @ViewInject(R.id.collectTxt)
    private TextView collectTxt;

    @ViewInject(R.id.goodsTxt)
    private TextView goodsTxt;

    @ViewInject(R.id.commentTxt)
    private TextView commentTxt;

    @ViewInject(R.id.userIcon)
    private RoundedImageView userIcon;

    @ViewInject(R.id.userName)
    private TextView userName;

    @ViewInject(R.id.dateTxt)
    private TextView dateTxt;

    @ViewInject(R.id.listViewLay)
    private LinearLayout listViewLay;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.commentFont)
    private TextView commentFont;//点评按钮

    @ViewInject(R.id.refFont)
    private TextView refFont;

    @ViewInject(R.id.goodsFont)
    private TextView goodsFont;

    @ViewInject(R.id.userMsgLay)
    private LinearLayout userMsgLay;

    private int collection_nums;//收藏量
    private int comment_nums;//评论量
    private int ok_nums;//点点赞量
    private String publish_ui;
    private String publish_ad;
    private int publish_dbnum;

    /**
     * True while the user has a like in place on this screen; it starts false each time the
     * activity is created and goodsLayEvent flips it.
     */
    private boolean bIfClikcOKNums;
    private String ct;
    private String putin_ad;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        init();
        initSetWebView();
        getData();
        getUserMsg();

        // Runs 500 ms after creation on the main thread, so both request callbacks can update
        // views directly.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserName();
                operatorNumsHandler();
            }
        }, 500);
    }

    private void init() {

        titleTxt.setText("精品详情");
        pageHandle = new BZPageHandle(this);
        recyclerView.setLayoutManager(getLayoutManager(0));
        noticeAdapter = new NoticeAdapter(this, showMsg());
        myGoodInfoAdapter = new MyGoodInfoAdapter(this, pageHandle.getJsonArray());
        recyclerView.setAdapter(myGoodInfoAdapter);
        commentFont.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        refFont.setTypeface(BZApplication.getApplication().getTypeFace());
        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.more_right);
        swipeToLoad.setOnLoadMoreListener(this);
        swipeToLoad.setOnRefreshListener(this);
    }

    /**
     * Builds the like label from ok_nums: 0 or less gives "+" and "赞(0)", 9999 shows as is, 20000
     * gives "赞(2万)" and 25000 gives "赞(2+万)", because 25000 % 10000 is 5000 and integer division
     * gives 2.
     */
    private void setOkNums() {

        if (ok_nums <= 0) {
            goodsFont.setText("+");
            goodsTxt.setText("赞(0)");
            return;
        }
        // The sign shows the next action: "-" while liked, "+" otherwise.
        goodsFont.setText(bIfClikcOKNums ? "-" : "+");

        if (ok_nums < 10000) {
            goodsTxt.setText(String.format("赞(%d)", ok_nums));
        }
        else {
            if (ok_nums % 10000 == 0) {
                goodsTxt.setText(String.format("赞(%d万)", ok_nums / 10000));
            }
            else {
                goodsTxt.setText(String.format("赞(%d+万)", ok_nums / 10000));
            }
        }
    }

    /**
     * The WebView is created in code and added to webViewLay only at the end of this method, after
     * every client and listener is attached.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initSetWebView() {

        webView = new ScrollWebView(MyGoodInfoActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes each load fetch the page again instead of reading a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setDrawingCacheEnabled(true);

        webView.setWebViewClient(new BridgeWebViewClient(webView){

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on images, scripts and other subresources are ignored; only a failed main
                // page stops loading and shows the retry layout.
                if (!request.isForMainFrame()) return;
                view.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any certificate error cancels the load, so such a page does not display.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load hides the retry layout left by an earlier failure.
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
                // The bar hides at exactly 100 and shows at any lower progress, with both progress
                // values kept equal.
                progressBar.setVisibility(100 == newProgress ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.setSecondaryProgress(newProgress);
            }
        });

        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback()
        {
            @Override
            public void onScroll(int x, int y, int oldx, int oldy) {
                // While the comment list is open, scrolling leaves the header as it is.
                if (listViewLay.getVisibility() == View.VISIBLE) return;

                // The header shows near the top (y below 50) and hides past 180; between those
                // values nothing changes, so small scrolls don't make it flicker.
                if (y < 50) {
                    if (userMsgLay.getVisibility() == View.VISIBLE) return;
                    userMsgLay.setVisibility(View.VISIBLE);
                }  else if (y > 180) {
                    if (View.GONE == userMsgLay.getVisibility()) return;
                    userMsgLay.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.refLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View vv) {
                // Tapping the retry layout reloads the current page, and onPageStarted then hides
                // the layout again.
                webView.reload();
            }
        });

        findViewById(R.id.searchLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View vv) {

                WxShareParams params = new WxShareParams();
                params.setTitle(getIntent().getStringExtra("title"));
                // The second comma-separated part of brief is appended to httpUrl, so "a,b.jpg"
                // gives httpUrl + "b.jpg". A null brief, or one without a second part, sends no
                // image.
                params.setImgUrl(getIntent().getStringExtra("brief") == null || getIntent().getStringExtra("brief").split(",").length < 2 ? null :
                        getIntent().getStringExtra("httpUrl") + getIntent().getStringExtra("brief").split(",")[1]);
                // Shares the same page address that getData loads.
                params.setWebUrl(getIntent().getStringExtra("httpUrl") + "0.html");

                // The share dialog gets the item id, database number and "gps" value straight from
                // the intent, not from the fields set in getData.
                new BZShareDialog(MyGoodInfoActivity.this, 0, 0,
                        getIntent().getStringExtra("advid"),
                        getIntent().getIntExtra("publish_dbnum", 0),
                        getIntent().getStringExtra("gps")).show(params);
            }
        });

        // The WebView goes into the layout only once it is fully set up.
        webViewLay.addView(webView);
    }

    private void getData() {

        // With no intent, the fields keep their defaults and no page is loaded.
        if (getIntent() == null) return;

        advid = getIntent().getStringExtra("advid");
        putin_ad = getIntent().getStringExtra("gps");

        publish_ui = getIntent().getStringExtra("publish_ui");
        publish_dbnum = getIntent().getIntExtra("publish_dbnum", 0);
        publish_ad = getIntent().getStringExtra("publish_ad");
        ct = getIntent().getStringExtra("ct");

        webView.loadUrl(getIntent().getStringExtra("httpUrl") + "0.html");
    }

    @Event(R.id.goodsLay)
    private void goodsLayEvent(View vv) {

        // Example: with ok_nums at 5, a first tap makes it 6 and sends the like request; a second
        // tap makes it 5 again and sends nothing.
        bIfClikcOKNums = !bIfClikcOKNums;

        ok_nums = bIfClikcOKNums ? ok_nums + 1 : ok_nums - 1;

        setOkNums();

        // Removing a like only changes the screen, because the method returns before sending any
        // request.
        if (!bIfClikcOKNums) return;

        operatorHandle(0, 0);
    }

    @Event(R.id.commentLay)
    private void commentLayEvent(View vv) {

        // Tapping toggles the comment list and flips the arrow. Opening the list also forces the
        // header visible, since onScroll stops changing it while the list is open.
        if (listViewLay.getVisibility() == View.VISIBLE) {
            commentFont.setText(R.string.arrow_up);
            listViewLay.setVisibility(View.GONE);
        }
        else {
            userMsgLay.setVisibility(View.VISIBLE);
            commentFont.setText(R.string.arrow_down);
            listViewLay.setVisibility(View.VISIBLE);

            // With nothing loaded yet, it puts the layout into the refreshing state, so the list
            // doesn't open empty.
            if (pageHandle.getJsonArray() == null || pageHandle.getJsonArray().size() == 0) {
                swipeToLoad.setRefreshing(true);
            }
        }
    }

    private void getUserMsg() {

        // The date comes from the "ct" extra that getData read.
        dateTxt.setText(DateUtil.formatDate(ct));

        RequestOptions options = new RequestOptions();
        options.fitCenter();
        // 加载中...
        options.placeholder(R.mipmap.default_icon);
        // 加载失败默认图片
        options.error(R.mipmap.default_icon);
        // The avatar URL is built from the publisher's ad and user id; the default icon shows
        // while loading and if loading fails.
        Glide.with(this)
                .load(RequestUrls.getOtherHeadImageUrl(publish_ad, publish_ui))
                .apply(options).thumbnail(1.0f)
                .into(userIcon);
    }

    private String getUserNameParams() {

        Map map = new HashMap();
        // The action code 10027 goes both in the JSON body and as the second argument to sendData.
        map.put("at", 10027);
        map.put("user_id", publish_ui);
        map.put("user_dbnum", publish_dbnum);

        return JSON.toJSONString(map);
    }

    private void getUserName() {

        new BZHttpHandle().sendData(getUserNameParams(), 10027, publish_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {

                // The name stays "匿名" whenever the response code is not 0.
                String ss = "匿名";

                if (result.getIntValue("code") == 0) {
                    ss = result.getJSONObject("resultObj").getString("user_name");
                }

                userName.setText(ss);
            }

            @Override
            public void uploadResults(int len) {
            }
        });
    }

    private String getOperatorParams() {

        Map map = new HashMap();
        map.put("at", 10059);
        map.put("advid", advid);
        map.put("publish_dbnum", publish_dbnum);

        return JSON.toJSONString(map);
    }

    private void operatorNumsHandler() {

        new BZHttpHandle().sendData(getOperatorParams(), 10059, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {

                // The counts change only when the code is 0. The like label comes from StringUtils
                // here, not from setOkNums, so the +/- sign is not touched.
                if (result.getIntValue("code") != 0) return;

                collection_nums = result.getJSONObject("resultObj").getIntValue("collection_nums");
                comment_nums = result.getJSONObject("resultObj").getIntValue("comment_nums");
                ok_nums = result.getJSONObject("resultObj").getIntValue("ok_nums");

                goodsTxt.setText(StringUtils.getGoodNums(ok_nums));
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                collectTxt.setText(StringUtils.getCollectNums(collection_nums));
            }

            @Override
            public void uploadResults(int len) {
            }
        });
    }

    //获取参数
    private String getCommentParams(int nums, String ct) {

        // Builds the comment page request; gt is 1 while comment_nums is still 0, and 0 once a
        // count is known.
        params.put("at", 10061);
        params.put("aid", advid);
        params.put("ct", ct);
        params.put("du", nums);
        params.put("gt", comment_nums == 0 ? 1 : 0);
        params.put("publish_dbnum", publish_dbnum);

        return JSON.toJSONString(params);
    }

    private void commentHandler(int range, final int handle, String ct) {

        // These names tell BZPageHandle which request to send and which fields in the answer hold
        // the cursor, the user and the comment list.
        pageHandle.setAt(10061);
        pageHandle.setParamStr(getCommentParams(handle, ct));
        pageHandle.setGps(putin_ad);
        pageHandle.setStype(range);

        pageHandle.setCtName("ct");
        pageHandle.setUI_Name("handle_ui");
        pageHandle.setListName("advcomments");

        pageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int resCode, int num) {
                handleResultData(resCode, num);
            }
        });
    }

    //处理数据
    private void handleResultData(int resCode, int num) {

        // Both indicators stop before the result code is checked, so a failed request still ends
        // the spinner.
        if (swipeToLoad.isLoadingMore()) {
            swipeToLoad.setLoadingMore(false);//上拉加载
        }
        if (swipeToLoad.isRefreshing()) {
            swipeToLoad.setRefreshing(false);//下拉刷新
        }

        if (resCode != 0) return;
        // When no comments exist, the list switches to noticeAdapter, which shows the showMsg
        // text.
        if (pageHandle.getJsonArray().size() == 0) {
            recyclerView.setAdapter(noticeAdapter);
            return;
        }

        // If the server count was 0 but this page returned comments, num fills in the count label.
        if (comment_nums == 0 && num > 0) {
            comment_nums = num;
            commentTxt.setText(StringUtils.getCommentNums(comment_nums));
        }

        // The list goes back to myGoodInfoAdapter after the notice was shown; otherwise the list
        // is only told that the shared array changed.
        if (recyclerView.getAdapter() != myGoodInfoAdapter) {
            recyclerView.setAdapter(myGoodInfoAdapter);
        }
        else {
            myGoodInfoAdapter.notifyDataSetChanged();
        }
    }

    //操作参数
    private String getOperatorParams(int op_type, int ct) {

        // With no local registration it calls exitApp and returns null, which then goes out as the
        // request body.
        RegistInfo info = DbManage.db.getLocalUserRegInfo(null);
        if (null == info) {
            DbManage.db.exitApp();
            return null;
        }
        AdvOperateParams params = new AdvOperateParams();
        params.setAt(90001);
        params.setAid(advid);
        params.setType(op_type);
        params.setAp(ct);
        params.setHandle_ui(info.getUserid());
        params.setHandle_ad(info.getGps());
        params.setHandle_dbnum(info.getDbnum());
        params.setHandle_name(BZhyInfo.hyInfo.getUserInfo().getUser_name());
        params.setPublish_dbnum(publish_dbnum);

        return JSON.toJSONString(params);
    }

    // 发送操作请求（点赞为类型0）
    private void operatorHandle(int op_type, int ap) {

        // The like request (type 0) has no effect on the screen; the response is not read.
        new BZHttpHandle().sendData(getOperatorParams(op_type, ap), 90001, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject result) {}

            @Override
            public void uploadResults(int vv) {}
        });
    }

    @Event(R.id.userMsgLay)
    private void userMsgLayEvent(View vv) {

        Intent intent = new Intent(this, HomePageActivity.class);
        // Opens the publisher's home page with btype 4 and the publisher's id, database number and
        // ad.
        intent.putExtra("btype", 4);
        intent.putExtra("user_id", publish_ui);
        intent.putExtra("user_dbnum", publish_dbnum);
        intent.putExtra("user_ad", publish_ad);
        startActivity(intent);
    }

    //返回
    @Event(R.id.backLay)
    private void backEvent(View vv) {
        finish();
    }

    @Override
    protected void onPause() {

        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one; onResume resumes them.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the WebView databases, form data and the app cache directory. The cache
        // directory is shared, so other screens lose their cached files too. The WebView is then
        // destroyed and set to null, so onPause and onResume skip it.
        super.onDestroy();

        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
            webView.clearFormData();
            //清除网页访问留下的缓存
            //由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序.
            FileUtil.deleteDirectory(getCacheDir().getPath());
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onLoadMore() {
        // The first load-more uses stype 0 with no cursor; later ones use stype 2 with the bottom
        // cursor to fetch older comments.
        if (0 == first) {
            first = 1;
            commentHandler(0, 1,null);
        }
        else {
            commentHandler(2, 1,pageHandle.getBottomCt());
        }
    }

    @Override
    public void onRefresh() {
        // A refresh uses stype 1 with the top cursor and passes 0 as the "du" value, where
        // load-more passes 1.
        commentHandler(1, 0,pageHandle.getTopCt());
    }

    /**
     * Text handed to noticeAdapter, which the list shows when there are no comments.
     */
    private String showMsg() {
        return "此精品当前无点评！\n三角世界里，您将是最棒滴！！！";
    }
}
