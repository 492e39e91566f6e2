/*
 * Shows the detail page of one news item: a web view built at runtime loads the item's page, with
 * a publisher bar, like/comment/share counters and a pull-to-refresh comment list beside it.
 * onCreate runs inits, initView, getData and getUserMsg in that order, because getData loads into
 * the web view that initView creates and getUserMsg reads the publisher fields that getData copies
 * from the intent. Server work goes through BZHttpHandle with numbered requests: 10027 for the
 * publisher name, 10121 for counts, 10119 for likes and comments, and 10123, paged by
 * BZPageHandle, for the comment list. comment_nums, ok_nums, first and the page handle's JSON
 * array are shared between the request callbacks, the swipe listeners and the click handlers.
 */
package com.obbevan.green.news.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Implements both swipe listeners so that pulling the comment list down runs onRefresh and pulling
 * it up runs onLoadMore.
 */
@ContentView(R.layout.activity_my_notice_info)
public class NewsInfoActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener{

    /**
     * Shown while the page loads; hidden when progress reaches 100 or onPageFinished fires.
     */
    @ViewInject(R.id.progressBar)                   private ProgressBar progressBar;
    /**
     * Empty container; the ScrollWebView built in initView is added to it as the last step there.
     */
    @ViewInject(R.id.webViewLay)                    private LinearLayout webViewLay;
    /**
     * Publisher bar. Scrolling the page shows or hides it, opening the comment panel forces it
     * visible, and tapping it opens the publisher's home page.
     */
    @ViewInject(R.id.userMsgLay)                    private LinearLayout userMsgLay;
    /**
     * Comment panel. Its visibility decides whether scrolling may toggle the publisher bar and
     * whether a new comment reloads the list.
     */
    @ViewInject(R.id.listViewLay)                   private LinearLayout listViewLay;
    /**
     * Reload panel, shown on a main-frame load error; tapping it reloads the web view.
     */
    @ViewInject(R.id.refLay)                        private LinearLayout refLay;

    @ViewInject(R.id.swipeToLoadLayout)             private SwipeToLoadLayout swipeToLoad;
    @ViewInject(R.id.swipe_target)                  private RecyclerView recyclerView;

    /**
     * Shows "-" after the user has liked in this session and "+" otherwise.
     */
    @ViewInject(R.id.goodsFont)                     private TextView goodsFont;
    @ViewInject(R.id.goodsTxt)                      private TextView goodsTxt;
    @ViewInject(R.id.collectTxt)                    private TextView collectTxt;
    @ViewInject(R.id.commentTxt)                    private TextView commentTxt;
    @ViewInject(R.id.commentFont)                   private TextView commentFont;
    @ViewInject(R.id.dateTxt)                       private TextView dateTxt;
    @ViewInject(R.id.userName)                      private TextView userName;
    @ViewInject(R.id.refFont)                       private TextView refFont;
    @ViewInject(R.id.titleTxt)                      public TextView titleTxt;
    @ViewInject(R.id.userInfo)                      public TextView userInfo;
    @ViewInject(R.id.searchLay)                     public ImageView searchLay;

    @ViewInject(R.id.userIcon)                      private RoundedImageView userIcon;

    /**
     * recyclerView switches between these two adapters: myGoodInfoAdapter lists the page handle's
     * comments, and noticeAdapter shows the showMsg text when that list is empty.
     */
    private MyGoodInfoAdapter myGoodInfoAdapter;
    private NoticeAdapter noticeAdapter;

    private ScrollWebView webView;

    /**
     * 0 until the first refresh. onRefresh uses it to choose a first load without a ct over an
     * incremental refresh from the top ct. A posted comment resets it to 0.
     */
    private int first = 0;
    /**
     * News item id from the intent; sent with the count, list and operation requests.
     */
    private String nid = "";

    /**
     * Local like toggle, flipped on each tap of the like button; nothing here reads it from the
     * server.
     */
    private boolean bIfClikcOKNums;
    /**
     * These three counters are filled from the 10121 response and stay 0 if that request fails.
     */
    private int comment_nums;
    private int share_nums;
    private int ok_nums;

    private BZPageHandle pageHandle;


    /**
     * The following values are copied from intent extras in getData. publish_ad and publish_ui
     * address the publisher; putin_ad, taken from the "gps" extra, is the address the count, list
     * and operation requests are sent to.
     */
    private String publish_ui;
    private int publish_dbnum;
    private String publish_ad;
    private String putin_ad;
    private String ct;
    private int t;


    /**
     * The API level annotation mirrors initView's.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inits must come first because it creates pageHandle and the adapters that later steps
        // use.
        inits();
        initView();

        getData();

        getUserMsg();

    }

    /**
     * The comment list starts on myGoodInfoAdapter over pageHandle's array. After each page load
     * the list is never given a new array; handleResultData only calls notifyDataSetChanged.
     */
    private void inits() {
        pageHandle = new BZPageHandle(this);
        recyclerView.setLayoutManager(getLayoutManager(0));
        noticeAdapter = new NoticeAdapter(this, showMsg());
        myGoodInfoAdapter = new MyGoodInfoAdapter(this, pageHandle.getJsonArray());
        recyclerView.setAdapter(myGoodInfoAdapter);

        refFont.setTypeface(BZApplication.getApplication().getTypeFace());
        commentFont.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        // The top-right image is reused as a "more" button; its click handler in initView opens
        // BZShareDialog.
        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.more_right);
        titleTxt.setText("头条详情");

        swipeToLoad.setOnRefreshListener(this);
        swipeToLoad.setOnLoadMoreListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        // The web view is created in code instead of the layout and is appended to webViewLay at
        // the end of initView.
        webView = new ScrollWebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        // No cache, so every open fetches the page afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(webView){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from subresources such as images are ignored so that they do not cover
                // the page with the reload panel.
                if (!request.isForMainFrame()) return;
                // On a load error of the page itself it is stopped and refLay is shown so the user
                // can tap to reload; onPageStarted hides it again.
                view.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling means a page with a certificate error is not loaded.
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
                // At 100 the bar hides; any lower value shows it again.
                progressBar.setVisibility(100 == newProgress ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.setSecondaryProgress(newProgress);
            }
        });

        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy, int oldl, int oldt) {
                // While the comment panel is open the publisher bar stays visible whatever the
                // scroll.
                if (listViewLay.getVisibility() == View.VISIBLE) {
                    return;
                }

                // Below 50 the bar is shown and above 180 it is hidden; between them it keeps its
                // state, so small scrolls do not make it flicker. For example, dy 120 after hiding
                // leaves it hidden. The early returns skip setting a visibility it already has.
                if (dy < 50 ) {
                    if (userMsgLay.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    userMsgLay.setVisibility(View.VISIBLE);
                }
                else if (dy > 180) {
                    if (View.GONE == userMsgLay.getVisibility()) {
                        return;
                    }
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
        // Builds share data from the intent, using the same page URL that getData loaded, and
        // opens BZShareDialog2.
        findViewById(R.id.shareLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                WxShareParams wxShareParams = new WxShareParams();
                wxShareParams.setTitle(getIntent().getStringExtra("title"));
                // The image path is the second comma-separated item of brief, added after httpUrl;
                // a null brief, or one without a second item, means no image.
                wxShareParams.setImgUrl(getIntent().getStringExtra("brief") == null || getIntent().getStringExtra("brief").split(",").length < 2 ? null :
                        getIntent().getStringExtra("httpUrl") + getIntent().getStringExtra("brief").split(",")[1]);
                String httpUrl =getIntent().getStringExtra("httpUrl") + "0.html";
                wxShareParams.setWebUrl(httpUrl);
                new BZShareDialog2(NewsInfoActivity.this, 100, 0, getIntent().getStringExtra("nid"), getIntent().getIntExtra("publish_dbnum", 0),
                        getIntent().getStringExtra("gps")).show(wxShareParams);
            }
        });
        findViewById(R.id.searchLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                WxShareParams wxShareParams = new WxShareParams();
                wxShareParams.setTitle(getIntent().getStringExtra("title"));
                // Same params as the share button. For example, brief "p,img.jpg" and httpUrl "H/"
                // give image "H/img.jpg". Only the dialog class and its second argument differ.
                wxShareParams.setImgUrl(getIntent().getStringExtra("brief") == null || getIntent().getStringExtra("brief").split(",").length < 2 ? null :
                        getIntent().getStringExtra("httpUrl") + getIntent().getStringExtra("brief").split(",")[1]);
                String httpUrl =getIntent().getStringExtra("httpUrl") + "0.html";
                wxShareParams.setWebUrl(httpUrl);
                new BZShareDialog(NewsInfoActivity.this, 2, 0, getIntent().getStringExtra("nid"), getIntent().getIntExtra("publish_dbnum", 0),
                        getIntent().getStringExtra("gps")).show(wxShareParams);
            }
        });

        webViewLay.addView(webView);
    }

    private void getData() {
        // With no intent, the fields keep their defaults and no page is loaded, but getUserMsg
        // still runs with null publisher values.
        if (getIntent() == null) {
            return;
        }
        nid = getIntent().getStringExtra("nid");
        putin_ad = getIntent().getStringExtra("gps");
        publish_ui = getIntent().getStringExtra("publish_ui");
        publish_dbnum = getIntent().getIntExtra("publish_dbnum", 0);
        publish_ad = getIntent().getStringExtra("publish_ad");
        ct = getIntent().getStringExtra("ct");
        t = getIntent().getIntExtra("t", 0);

        // ct is the item's time from the intent, shown formatted in the date label.
        dateTxt.setText(DateUtil.formatDate(ct));

        webView.loadUrl(getIntent().getStringExtra("httpUrl") + "0.html");
    }


    /**
     * Formats the like label. At 0 or below the sign is forced to "+" whatever the toggle says.
     * Below 10000 the exact count is shown; an exact multiple of 10000 shows "N万", for example
     * 30000 gives "赞(3万)"; anything else is floored with "+", for example 25300 gives "赞(2+万)".
     */
    private void setOkNums() {
        if (ok_nums <= 0) {
            goodsFont.setText("+");
            goodsTxt.setText("赞(0)");
            return;
        }

        goodsFont.setText(bIfClikcOKNums ? "-" : "+");
        if (ok_nums < 10000) {
            goodsTxt.setText(String.format("赞(%d)", ok_nums));
        }
        else if (ok_nums % 10000 == 0) {
            goodsTxt.setText(String.format("赞(%d万)", ok_nums / 10000));
        }
        else {
            goodsTxt.setText(String.format("赞(%d+万)", ok_nums / 10000));
        }
    }

    /**
     * Updates the label at once. Starting from 5, a tap gives 6 and "-" and sends a like; a second
     * tap gives 5 and "+" and sends no request.
     */
    @Event(R.id.goodsLay)
    private void goodsLayEvent(View view) {
        bIfClikcOKNums = !bIfClikcOKNums;
        ok_nums = bIfClikcOKNums ? ok_nums + 1 : ok_nums - 1;
        setOkNums();
        if (!bIfClikcOKNums) {
            return;
        }

        // Like operation: ht 0, no text, star 0; operatorHandle ignores the response for this
        // type.
        operatorHandle(null, 0, 0,0);
    }

    @Event(R.id.commentLay)
    private void commentLayEvent(View view) {
        // A second tap closes the panel and flips the arrow back.
        if (listViewLay.getVisibility() == View.VISIBLE) {
            commentFont.setText(R.string.arrow_up);
            listViewLay.setVisibility(View.GONE);
            return;
        }

        userMsgLay.setVisibility(View.VISIBLE);
        commentFont.setText(R.string.arrow_down);
        listViewLay.setVisibility(View.VISIBLE);
        // Only an empty list starts a load on opening. Setting the layout refreshing leads to
        // onRefresh, which makes the first request while first is 0.
        if (pageHandle.getJsonArray() == null || pageHandle.getJsonArray().size() == 0) {
            swipeToLoad.setRefreshing(true);
        }
    }

    @Event(R.id.commentEvent)
    private void commentEvent(View view) {
        // The checkbox is hidden. On confirm, the text and star rating are sent as operation type
        // 2.
        new BZSubmitDialog(this, new BZSubmitDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean isClick, boolean isCheckBox, int star, String text) {
                if (isClick) {
                    operatorHandle(text, star, 2, 0);
                }
            }
        }).setHideCheckBox(true).show();
    }



    /**
     * The avatar loads at once with the default icon as placeholder and on error. The name and
     * count requests are posted 500 ms later on a Handler created here on the UI thread.
     */
    private void getUserMsg() {
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        Glide.with(this).load(RequestUrls.getOtherHeadImageUrl(publish_ad, publish_ui))
                .apply(options).thumbnail(1.0f).into(userIcon);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserName();
                operatorNumsHandler();
            }
        }, 500);
    }
    private String getUserParams() {
        Map<String, Object> params = new HashMap<>();     //请求获取用户基本资料互动编号10027
        params.put("at",10027);
        params.put("user_id",publish_ui);
        params.put("user_dbnum",publish_dbnum);  //发布者数据库编号
        return JSON.toJSONString(params);
    }

    /**
     * Any non-zero code shows the fallback name "匿名" instead of the publisher's name.
     */
    private void getUserName() {
        new BZHttpHandle().sendData(getUserParams(), 10027, publish_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {
                String name;
                if (object.getIntValue("code") == 0) {
                    name = object.getJSONObject("resultObj").getString("user_name");
                }
                else {
                    name = "匿名";
                }

                userName.setText(name);
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }

    private String getOperatorParams() {
        Map<String, Object> params = new HashMap<>();     //头条数量统计互动编号10121
        params.put("at",10121);
        params.put("nid",nid);
        params.put("publish_dbnum",publish_dbnum);
        return JSON.toJSONString(params);
    }
    /**
     * A non-zero code returns early, so the counters stay as they were and the labels keep their
     * layout text.
     */
    private void operatorNumsHandler() {
        new BZHttpHandle().sendData(getOperatorParams(), 10121, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {
                if (object.getIntValue("code") != 0) {
                    return;
                }
                comment_nums = object.getJSONObject("resultObj").getIntValue("comment_nums");
                // This overwrites ok_nums but leaves bIfClikcOKNums untouched, so the sign is not
                // taken from the server.
                ok_nums = object.getJSONObject("resultObj").getIntValue("ok_nums");
                share_nums = object.getJSONObject("resultObj").getIntValue("share_nums");

                goodsTxt.setText(StringUtils.getGoodNums(ok_nums));
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                collectTxt.setText(StringUtils.getShareNums(share_nums));
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }

    /**
     * Field map reused by getParams; every call puts the same six keys, so earlier values are
     * replaced rather than left over.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * The ct parameter hides the field of the same name; it is the page cursor passed by
     * commentHandler.
     */
    private String getParams(int du, String ct) {
        params.put("at",10123);   //互动编号
        params.put("nid",nid);                  //头条编号
        params.put("ct",ct);
        params.put("du",du);                     //下拉/上拉
        // gt is 1 only while comment_nums is 0, the same case in which handleResultData takes num
        // as the count.
        params.put("gt",comment_nums == 0 ? 1 : 0);
        params.put("publish_dbnum", publish_dbnum);  //发布者数据库编号
        return JSON.toJSONString(params);
    }

    /**
     * Configures pageHandle again before every request. The parameter t hides the field and
     * becomes stype: 0 for the first load (du 1, no ct), 1 for a refresh (du 0, top ct) and 2 for
     * load more (du 1, bottom ct).
     */
    private void commentHandler(int t, int du, String ct) {
        pageHandle.setAt(10123);
        pageHandle.setParamStr(getParams(du, ct));
        pageHandle.setGps(putin_ad);
        pageHandle.setStype(t);
        pageHandle.setCtName("ct");
        pageHandle.setUI_Name("handle_ui");
        pageHandle.setListName("ncomments");

        pageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int code, int num) {
                handleResultData(code, num);
            }
        });
    }

    private void handleResultData(int code, int num) {
        // Both spinners are stopped before the code is checked, so a failed request does not leave
        // the list spinning.
        if (swipeToLoad.isLoadingMore()) {
            swipeToLoad.setLoadingMore(false);
        }

        if (swipeToLoad.isRefreshing()) {
            swipeToLoad.setRefreshing(false);
        }
        if (code != 0) {
            return;
        }
        // An empty result swaps in noticeAdapter so the empty-list text is shown.
        if (pageHandle.getJsonArray().size() == 0) {
            recyclerView.setAdapter(noticeAdapter);
            return;
        }
        // When the count request gave 0 or has not arrived, the num reported by the page handle
        // fills the comment count.
        if (comment_nums == 0 && num > 0) {
            comment_nums = num;
            commentTxt.setText(StringUtils.getCommentNums(comment_nums));
        }

        // Swaps back to the list adapter after an earlier empty result had shown the notice text.
        if (recyclerView.getAdapter() != myGoodInfoAdapter) {
            recyclerView.setAdapter(myGoodInfoAdapter);
        }
        myGoodInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the 10119 operation request from the locally registered user. With no local
     * registration it calls exitApp and returns null.
     */
    private String getOperatorParams(String text, int star, int handleType,int nApplyType) {
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);    //获取本地用户注册信息
        if (registInfo == null) {
            DbManage.db.exitApp();
            return null;
        }

        Map<String, Object> params = new HashMap<>();     //进行互动操作（点赞、评论）互动编号10119
        params.put("at",10119);
        params.put("nid",nid);
        params.put("ht",handleType);
        params.put("ap",nApplyType);
        params.put("handle_ui",registInfo.getUserid());
        params.put("handle_dbnum",registInfo.getDbnum());
        params.put("handle_ad",registInfo.getGps());
        // The handler's name comes from the global BZhyInfo user info, not from registInfo.
        params.put("handle_name", BZhyInfo.hyInfo.userInfo.getUser_name());
        params.put("publish_dbnum",publish_dbnum);
        params.put("ctext",text);
        params.put("cstar",star);

        return JSON.toJSONString(params);
    }
    /**
     * otype is sent as ht: 0 from the like button and 2 from the comment dialog.
     */
    private void operatorHandle(String text, int star, int otype,int nType) {
        new BZHttpHandle().sendData(getOperatorParams(text, star, otype,nType), 10119, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject object) {
                int code = object.getIntValue("code");
                // Only comment responses are handled; like responses are dropped whatever their
                // code.
                if (2 != otype) {
                    return;
                }
                if (code == 0) {
                    ToastUtil.showToast(NewsInfoActivity.this, "点评成功");
                }
                // -10008 shows an "already commented" toast; any other non-zero code ends
                // silently.
                if (-10008 == code) {
                    ToastUtil.showToast(NewsInfoActivity.this, "此头条您已点评");
                    return;
                }
                if (code != 0) {
                    return;
                }

                comment_nums = object.getJSONObject("resultObj").getIntValue("comment_nums");
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                if (listViewLay.getVisibility() == View.GONE) {
                    return;
                }

                // With the panel open, the list is emptied and first is reset, so the refresh
                // started here does a full first load instead of a top-ct refresh over the cleared
                // array.
                pageHandle.getJsonArray().clear();
                myGoodInfoAdapter.notifyDataSetChanged();
                first = 0;
                swipeToLoad.setRefreshing(true);
            }

            @Override
            public void uploadResults(int percent) {

            }
        });
    }


    @Event(R.id.userMsgLay)
    private void userMsgLayEvent(View view) {
        // Opens the publisher's home page with btype 4 and the publisher's id, database number and
        // address.
        Intent intent = new Intent(this, HomePageActivity.class);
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
        if(webView != null){
            webView.onPause();
            // pauseTimers pauses timers for all WebViews in the process, not only this one;
            // onResume resumes them.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(webView != null){
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Tear-down clears the WebView databases, form data, the app cache directory and the
        // view's cache before destroying it. Setting webView to null makes the pause and resume
        // guards skip it.
        super.onDestroy();
        if(webView != null){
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

    @Override
    public void onLoadMore() {
        // Loads the next page after the oldest comment loaded so far.
        commentHandler(2, 1, pageHandle.getBottomCt());
    }

    @Override
    public void onRefresh() {
        // The first refresh does the initial load; later ones fetch what is newer than the top ct.
        if (first == 0) {
            first = 1;
            commentHandler(0, 1, null);
            return;
        }
        commentHandler(1, 0, pageHandle.getTopCt());
    }

    /**
     * Text shown by noticeAdapter when the comment list is empty.
     */
    private String showMsg() {
        return "此头条当前无点评！\n三角世界里，您将是最棒滴！！！";
    }

}
