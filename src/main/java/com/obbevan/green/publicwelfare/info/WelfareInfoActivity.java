/*
 * Shows one public-welfare item: a WebView loads the "httpUrl" extra plus "0.html", a header shows
 * the publisher's avatar and name, and a bottom bar shows like, comment and share counts fetched
 * from the server. A comment list inside a SwipeToLoadLayout is paged through pageHandle, whose
 * JSON array myGoodInfoAdapter reads and which the refresh, load-more and comment-submit paths all
 * fill or clear. Liking and commenting both post request 10129 through operatorHandle. Fields read
 * from the intent in getData feed every later request, so they must be set before the delayed
 * requests in getUserMsg run.
 */
package com.obbevan.green.publicwelfare.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.obbevan.green.adv.model.BZShareDialog2;
import com.obbevan.green.adv.model.BZSubmitDialog;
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
import com.obbevan.green.other.utils.DateUtil;
import com.obbevan.green.other.utils.FileUtil;
import com.obbevan.green.other.utils.StringUtils;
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

@ContentView(R.layout.activity_welfare_info)
public class WelfareInfoActivity extends BaseActivity implements OnRefreshListener,OnLoadMoreListener{

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.listViewLay)
    private LinearLayout listViewLay;
    @ViewInject(R.id.refLay)
    private LinearLayout refLay;
    @ViewInject(R.id.userMsgLay)
    private LinearLayout userMsgLay;
    @ViewInject(R.id.titleTxt)
    public TextView titleTxt;

    @ViewInject(R.id.searchLay)
    public ImageView searchLay;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.refFont)
    private TextView refFont;

    private String pbid = "";
    /**
     * putin_ad holds the "gps" extra and is the address given to the count, operator and
     * comment-page requests. publish_ad is used only for the user-name request and the avatar URL.
     */
    private String putin_ad;
    private String publish_ui;
    private int publish_dbnum;
    private String publish_ad;
    private String ct;
    private int t;

    @ViewInject(R.id.goodsFont)
    private TextView goodsFont;
    @ViewInject(R.id.commentFont)
    private TextView commentFont;
    @ViewInject(R.id.dateTxt)
    private TextView dateTxt;

    @ViewInject(R.id.goodsTxt)
    private TextView goodsTxt;
    @ViewInject(R.id.commentTxt)
    private TextView commentTxt;
    @ViewInject(R.id.collectTxt)
    private TextView collectTxt;
    @ViewInject(R.id.webViewLay)
    private LinearLayout webViewLay;

    @ViewInject(R.id.userIcon)
    private RoundedImageView userIcon;
    @ViewInject(R.id.userName)
    private TextView userName;

    /**
     * Flipped on every tap of goodsLay; while true the local ok_nums includes this user's like and
     * setOkNums shows "-".
     */
    private boolean bIfClikcOKNums;
    /**
     * Filled by operatorNumsHandler from request 10131. comment_nums is also updated by comment
     * results and decides the "gt" value in getParams.
     */
    private int ok_nums, share_nums, comment_nums;

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    private MyGoodInfoAdapter myGoodInfoAdapter;
    private NoticeAdapter noticeAdapter;
    private ScrollWebView webView;
    /**
     * myGoodInfoAdapter is built over pageHandle.getJsonArray(), and later code clears or fills
     * that array and then calls notifyDataSetChanged, so the list depends on both using the same
     * array.
     */
    private BZPageHandle pageHandle;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inits();
        initView();
        // getData needs the webView made in initView, and it must run before getUserMsg, which
        // reads publish_ad and publish_ui to build the avatar URL.
        getData();
        getUserMsg();
    }

    private void inits() {
        pageHandle = new BZPageHandle(this);
        recyclerView.setLayoutManager(getLayoutManager(0));

        // noticeAdapter shows the showMsg text; handleResultData switches to it when a successful
        // page holds no comments.
        noticeAdapter = new NoticeAdapter(this, showMsg());
        myGoodInfoAdapter = new MyGoodInfoAdapter(this, pageHandle.getJsonArray());
        recyclerView.setAdapter(myGoodInfoAdapter);

        commentFont.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        refFont.setTypeface(BZApplication.getApplication().getTypeFace());

        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.more_right);
        titleTxt.setText("公益详情");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView(){
        swipeToLoad.setOnLoadMoreListener(WelfareInfoActivity.this);
        swipeToLoad.setOnRefreshListener(this);

        // Built in code and configured fully before it is added to webViewLay at the end of
        // initView.
        webView = new ScrollWebView(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(param);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(webView){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images or scripts are ignored; only a failed main page stops loading
                // and shows refLay, whose click reloads. This overload and isForMainFrame need API
                // 23, which matches the @RequiresApi(M) on onCreate and initView.
                if (!request.isForMainFrame()) return;
                view.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Every certificate error cancels the request instead of proceeding, so such a
                // page is not shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Hiding refLay here also clears the error view when its own click starts a
                // reload.
                progressBar.setVisibility(View.VISIBLE);
                refLay.setVisibility(View.GONE);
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
                // At 100 the bar hides; at 40 it stays visible with both progress values set to
                // 40.
                progressBar.setVisibility(100 == i ? View.GONE : View.VISIBLE);
                progressBar.setProgress(i);
                progressBar.setSecondaryProgress(i);
            }
        });

        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {

                // While the comment list is open, scrolling the page leaves the header as it is.
                int visible = listViewLay.getVisibility();
                if (visible == View.VISIBLE)
                    return;

                //顶部
                if (t < 50) {
                    if (userMsgLay.getVisibility() ==  View.VISIBLE)
                        return;

                    userMsgLay.setVisibility(View.VISIBLE);
                } //底部
                else if (t > 180)  {
                    if (View.GONE == userMsgLay.getVisibility())
                        return;

                    userMsgLay.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.refLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                webView.reload();
            }
        });

        findViewById(R.id.shareLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                WxShareParams params = new WxShareParams();
                params.setTitle(getIntent().getStringExtra("title"));
                // brief is a comma-separated list; its second part is appended to httpUrl as the
                // share image. For example, "a,b.jpg" gives httpUrl + "b.jpg". A brief without a
                // second part shares no image.
                if (getIntent().getStringExtra("brief") == null || 2 > getIntent().getStringExtra("brief").split(",").length)
                    params.setImgUrl(null);
                else  params.setImgUrl(getIntent().getStringExtra("httpUrl") + getIntent().getStringExtra("brief").split(",")[1]);
                // The shared link is the same page that getData loads.
                params.setWebUrl(getIntent().getStringExtra("httpUrl") + "0.html");
                // The dialog reads pbid, publish_dbnum and gps from the intent again rather than
                // from the fields; t is the field from getData.
                new BZShareDialog2(WelfareInfoActivity.this, 1, t, getIntent().getStringExtra("pbid"),
                        getIntent().getIntExtra("publish_dbnum", 0),
                        getIntent().getStringExtra("gps")).show(params);
            }
        });

        // searchLay shows the more_right icon and builds the same share params as shareLay, but
        // opens BZShareDialog instead of BZShareDialog2.
        findViewById(R.id.searchLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                WxShareParams params = new WxShareParams();
                params.setTitle(getIntent().getStringExtra("title"));
                if (getIntent().getStringExtra("brief") == null || 2 > getIntent().getStringExtra("brief").split(",").length)
                    params.setImgUrl(null);
                else  params.setImgUrl(getIntent().getStringExtra("httpUrl") + getIntent().getStringExtra("brief").split(",")[1]);
                params.setWebUrl(getIntent().getStringExtra("httpUrl") + "0.html");
                new BZShareDialog(WelfareInfoActivity.this, 1, t, getIntent().getStringExtra("pbid"),
                        getIntent().getIntExtra("publish_dbnum", 0),
                        getIntent().getStringExtra("gps")).show(params);
            }
        });

        webViewLay.addView(webView);
    }

    private void getData() {
        // With no intent no field is filled and no page is loaded.
        if (null == getIntent())
            return;

        pbid = getIntent().getStringExtra("pbid");
        putin_ad = getIntent().getStringExtra("gps");
        publish_ui = getIntent().getStringExtra("publish_ui");
        publish_dbnum = getIntent().getIntExtra("publish_dbnum", 0);
        publish_ad = getIntent().getStringExtra("publish_ad");
        ct = getIntent().getStringExtra("ct");
        // A missing "t" extra gives 0, and that value goes into the share dialogs and the 10129
        // request.
        t = getIntent().getIntExtra("t", 0);

        dateTxt.setText(DateUtil.formatDate(ct));
        webView.loadUrl(getIntent().getStringExtra("httpUrl") + "0.html");
    }

    /**
     * Renders ok_nums: 0 or less gives "赞(0)" with "+", whatever the flag. 9999 gives "赞(9999)",
     * 20000 gives "赞(2万)", and 23456 gives "赞(2+万)", since 23456 % 10000 is not 0 and 23456 /
     * 10000 is 2.
     */
    private void setOkNums() {
        if (ok_nums <= 0) {
            goodsFont.setText("+");
            goodsTxt.setText("赞(0)");
            return;
        }

        goodsFont.setText(bIfClikcOKNums ? "-" : "+");
        if (ok_nums < 10000)
            goodsTxt.setText(String.format("赞(%d)", ok_nums));
        else {
            if (0 == (ok_nums % 10000))
                goodsTxt.setText(String.format("赞(%d万)", (ok_nums/ 10000)));
            else goodsTxt.setText(String.format("赞(%d+万)", (ok_nums/ 10000)));

        }
    }

    @Event(R.id.goodsLay)
    private void goodsLayEvent(View view) {
        // The first tap likes and adds one; the next tap unlikes and subtracts one. Only the like
        // sends request 10129 with ht 0; unliking changes the local count alone.
        bIfClikcOKNums = !bIfClikcOKNums;
        ok_nums = bIfClikcOKNums ? ++ok_nums : --ok_nums;
        setOkNums();
        if (!bIfClikcOKNums)
            return;

        operatorHandle(null, 0, 0, 0);
    }

    @Event(R.id.commentLay)
    private void commentLayEvent(View view) {
        // Opening the list also forces the header visible, since scroll changes no longer touch it
        // while the list is shown. swipeToLoad is set to refreshing only when no comment is loaded
        // yet.
        if (listViewLay.getVisibility() == View.VISIBLE) {
            commentFont.setText(R.string.arrow_up);
            listViewLay.setVisibility(View.GONE);
        } else {
            userMsgLay.setVisibility(View.VISIBLE);
            commentFont.setText(R.string.arrow_down);
            listViewLay.setVisibility(View.VISIBLE);

            if (null == pageHandle.getJsonArray() || 0 == pageHandle.getJsonArray().size())
                swipeToLoad.setRefreshing(true);
        }
    }

    @Event(R.id.dialogLay)
    private void commentEvent(View view) {
        // Only a confirmed dialog (is true) posts the text and star rating, with ht 2, the one
        // case whose result operatorHandle acts on.
        new BZSubmitDialog(WelfareInfoActivity.this,  new BZSubmitDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean is, boolean isPublish, int star, String content) {
                if (is)
                    operatorHandle(content, star, 2, 0);
            }
        }).setHideCheckBox(true).show();
    }

    private void getUserMsg() {
        RequestOptions requestOptions = new RequestOptions();
        // The default icon is shown both while loading and when the image fails.
        requestOptions.fitCenter();
        requestOptions.placeholder(R.mipmap.default_icon);
        requestOptions.error(R.mipmap.default_icon);
        Glide.with(this).load(RequestUrls.getOtherHeadImageUrl(publish_ad, publish_ui)).
                apply(requestOptions).thumbnail(1.0f).into(userIcon);

        // Waits 500 ms and then asks for the publisher's name and the item's counts; the Handler
        // is created on the main thread in onCreate, so run executes there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserName();
                operatorNumsHandler();
            }
        }, 500);
    }

    /**
     * Request 10027 asks for the publisher's profile by publish_ui and publish_dbnum; getUserName
     * sends it to publish_ad.
     */
    private String getUserNameParam() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("at", 10027);
        map.put("user_id", publish_ui);
        map.put("user_dbnum", publish_dbnum);
        return JSON.toJSONString(map);
    }

    private void getUserName() {
        new BZHttpHandle().sendData(getUserNameParam(), 10027, publish_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                // Any non-zero code leaves the name as "匿名".
                String str = "匿名";
                if (0 == jsonObject.getIntValue("code"))
                    str = jsonObject.getJSONObject("resultObj").getString("user_name");
                userName.setText(str);
            }

            @Override
            public void uploadResults(int i) {

            }
        });
    }

    private String getOperatorNumsParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("at", 10131);
        map.put("pbid", pbid);
        map.put("publish_dbnum", publish_dbnum);
        return JSON.toJSONString(map);
    }

    /**
     * On a non-zero code the counts keep their old values. Labels are formatted by StringUtils
     * here, not by setOkNums, so goodsFont is not changed.
     */
    private void operatorNumsHandler() {
        new BZHttpHandle().sendData(getOperatorNumsParams(), 10131, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {

                if (0 != jsonObject.getIntValue("code"))
                    return;

                ok_nums = jsonObject.getJSONObject("resultObj").getIntValue("ok_nums");
                share_nums = jsonObject.getJSONObject("resultObj").getIntValue("share_nums");
                comment_nums = jsonObject.getJSONObject("resultObj").getIntValue("comment_nums");

                goodsTxt.setText(StringUtils.getGoodNums(ok_nums));
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                collectTxt.setText(StringUtils.getShareNums(share_nums));
            }

            @Override
            public void uploadResults(int i) {

            }
        });
    }

    /**
     * gt is 1 while comment_nums is 0, else 0. du and ct come from the callers: first load (1,
     * null), refresh (0, top ct) and load more (1, bottom ct).
     */
    private String getParams(int du, String ct) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ct", ct);
        map.put("du", du);
        map.put("gt", comment_nums == 0 ? 1 : 0);
        map.put("at", 10133);
        map.put("pbid", pbid);
        map.put("publish_dbnum", publish_dbnum);

        return JSON.toJSONString(map);
    }

    /**
     * Every pageHandle setting, and the parameter string built now from the current comment_nums,
     * must be in place before sendData. stype is 0 for a full load, 1 for refresh and 2 for load
     * more, as the callers pass it.
     */
    private void commentHandler(int stype, int du, String ct) {
        pageHandle.setAt(10133);
        pageHandle.setStype(stype);
        pageHandle.setCtName("ct");
        pageHandle.setGps(putin_ad);
        pageHandle.setUI_Name("handle_ui");
        pageHandle.setListName("pbcomments");
        pageHandle.setParamStr(getParams(du, ct));
        pageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int what, int comment_nums) {
                handleResultData(what, comment_nums);
            }
        });
    }

    private void handleResultData(int what, int comment_nums) {
        // Both swipe indicators stop whatever the result, so a failed request does not leave a
        // spinner running.
        if (swipeToLoad.isLoadingMore()) swipeToLoad.setLoadingMore(false);
        if (swipeToLoad.isRefreshing()) swipeToLoad.setRefreshing(false);

        if (0 != what)
            return;

        // A successful but empty page swaps in noticeAdapter and returns before the comment count
        // is touched.
        if (null == pageHandle.getJsonArray() || 0 == pageHandle.getJsonArray().size()) {
            recyclerView.setAdapter(noticeAdapter);
            return;
        }

        // The parameter shadows the field, hence this.comment_nums. The server's count is adopted
        // only when the local one is still 0, for example 0 locally and 5 returned gives 5.
        if(this.comment_nums == 0 && comment_nums > 0) {
            this.comment_nums = comment_nums;
            commentTxt.setText(StringUtils.getCommentNums(this.comment_nums));
        }

        // Puts myGoodInfoAdapter back if noticeAdapter was showing from an earlier empty result.
        if (recyclerView.getAdapter() != myGoodInfoAdapter)
            recyclerView.setAdapter(myGoodInfoAdapter);
        myGoodInfoAdapter.notifyDataSetChanged();
    }

    /**
     * With no local registration the app is exited and null is returned. The handle_* values
     * describe the local user; callers pass ht 0 for a like and ht 2 for a comment.
     */
    private String getOperatorParams(String ctext, int cstar, int ht, int ap) {
        RegistInfo info = DbManage.db.getLocalUserRegInfo(null);
        if (null == info) {
            DbManage.db.exitApp();
            return null;
        }

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("t", t);
        map.put("ap", ap);
        map.put("ht", ht);
        map.put("at", 10129);
        map.put("pbid", pbid);
        map.put("cstar", cstar);
        map.put("ctext", ctext);
        map.put("publish_dbnum", publish_dbnum);
        map.put("handle_ad", info.getGps());
        map.put("handle_ui", info.getUserid());
        map.put("handle_dbnum", info.getDbnum());
        map.put("handle_name", BZhyInfo.hyInfo.getUserInfo().getUser_name());
        return JSON.toJSONString(map);
    }

    private void operatorHandle(String ctext, int cstar, int ht, int ap) {

        new BZHttpHandle().sendData(getOperatorParams(ctext, cstar, ht, ap), 10129, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                int code = jsonObject.getIntValue("code");

                // Results of likes (ht 0) are not read at all.
                if (2 != ht)
                    return;

                if (0 == code) {
                    ToastUtil.showToast(WelfareInfoActivity.this, "点评成功");
                }

                // -10008 means this user has already commented; it stops here. Any other non-zero
                // code also stops here; only code 0 reads comment_nums from resultObj.
                if (-10008 == code) {
                    ToastUtil.showToast(WelfareInfoActivity.this, "此公益您已点评");
                    return;
                }

                if (0 != code)
                    return;

                // A new comment refreshes the count label; if the list is closed nothing more
                // happens.
                comment_nums = jsonObject.getJSONObject("resultObj").getIntValue("comment_nums");
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                if (listViewLay.getVisibility() == View.GONE)
                    return;

                // The loaded comments are emptied and the adapter notified before the first page
                // is requested again with the same arguments as the first pull, so the new comment
                // can appear.
                pageHandle.getJsonArray().clear();
                myGoodInfoAdapter.notifyDataSetChanged();
                commentHandler(0, 1, null);
            }

            @Override
            public void uploadResults(int i) {

            }
        });
    }

    @Event(R.id.userMsgLay)
    private void userMsgLayEvent(View view) {
        Intent intent = new Intent(this, HomePageActivity.class);
        // Opens the publisher's home page with btype 4 and the publisher's id, dbnum and address.
        intent.putExtra("btype", 4);
        intent.putExtra("user_id", publish_ui);
        intent.putExtra("user_dbnum", publish_dbnum);
        intent.putExtra("user_ad", publish_ad);
        startActivity(intent);
    }

    @Event(R.id.backLay)
    private void backEvent(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        // pauseTimers pauses JavaScript timers for all WebViews in the process, and onResume
        // resumes them.
        if (null != webView ){
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (null != webView ){
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // webView is set to null after destroy, so the null check keeps this block from running
        // twice.
        super.onDestroy();

        if (null != webView ){
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Deletes the WebView databases and the whole app cache directory, then clears the
            // WebView's own cache before destroying it.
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

    @Override
    public void onLoadMore() {
        // Asks for the next older page from the bottom ct held by pageHandle.
        commentHandler(2, 1, pageHandle.getBottomCt());
    }

    /**
     * The first pull does a full load (stype 0, du 1, no ct). Every later pull asks for newer
     * comments from the top ct (stype 1, du 0).
     */
    private int first = 0;
    @Override
    public void onRefresh() {
        if (first == 0) {
            first = 1;
            commentHandler(0, 1, null);
            return;
        }

        commentHandler(1, 0, pageHandle.getTopCt());
    }

    /**
     * Shown by noticeAdapter when the item has no comments.
     */
    private String showMsg() {
        return "此公益当前无点评！\n三角世界里，您将是最棒滴！！！";
    }
}
