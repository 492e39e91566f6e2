/*
 * Shows one post: a WebView loads the intent's httpUrl plus "0.html", with the publisher's avatar,
 * name and date, like/comment/share counts, and a swipe-loaded comment list below. onCreate wires
 * the views and web clients, copies intent extras into fields, starts the page load and avatar
 * fetch, then after 500 ms requests the publisher name (request 10027) and the counts (request
 * 10111). Likes and new comments both go through operatorHandle as request 10109, told apart by ht
 * (0 for a like, 2 for a comment). The comment list pages through BZPageHandle with request 10113,
 * and its callbacks share the count fields, the first flag and the page handle's JSON array.
 */
package com.obbevan.green.ridiculs.info;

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

@ContentView(R.layout.activity_my_ridiculs_info)
public class RidiculsInfoActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.userMsgLay)
    private LinearLayout userMsgLay;
    @ViewInject(R.id.userIcon)
    private RoundedImageView userIcon;
    @ViewInject(R.id.userName)
    private TextView userName;
    @ViewInject(R.id.goodsFont)
    private TextView goodsFont;
    @ViewInject(R.id.goodsTxt)
    private TextView goodsTxt;
    @ViewInject(R.id.dateTxt)
    private TextView dateTxt;
    @ViewInject(R.id.titleTxt)
    public TextView titleTxt;
    @ViewInject(R.id.searchLay)
    public ImageView searchLay;

    @ViewInject(R.id.listViewLay)
    private LinearLayout listViewLay;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.comment)
    private TextView comment;
    @ViewInject(R.id.collectTxt)
    private TextView collectTxt;
    @ViewInject(R.id.commentTxt)
    private TextView commentTxt;
    @ViewInject(R.id.commentFont)
    private TextView commentFont;
    @ViewInject(R.id.refFont)
    private TextView refFont;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.refLay)
    private LinearLayout refLay;
    @ViewInject(R.id.webViewLay)
    private LinearLayout webViewLay;
    /**
     * Built in code rather than in the layout and added to webViewLay at the end of initView;
     * onDestroy sets it to null, which is why the lifecycle methods check it.
     */
    private ScrollWebView webView;

    /**
     * Shared by every comment request: commentHandler reconfigures it before each send, and its
     * JSON array is the data behind myGoodInfoAdapter.
     */
    private BZPageHandle pageHandle;
    private NoticeAdapter noticeAdapter;

    /**
     * Overwritten in getData with the "rdid" extra, so it becomes null when that extra is absent.
     */
    private String rdid = "";
    private String ct;
    private int comment_nums;
    private int ok_nums;
    private int share_nums;
    private int publish_dbnum;
    private String publish_ui;
    /**
     * Address passed with the name request and used to build the avatar URL, while putin_ad (from
     * the "gps" extra) is the address for the count, like, comment and list requests.
     */
    private String publish_ad;
    private String putin_ad;

    /**
     * Local like toggle only; it starts false and is never read from the server, so reopening the
     * screen always begins in the not-liked state.
     */
    private boolean bIfClikcOKNums;
    private MyGoodInfoAdapter myGoodInfoAdapter;
    /**
     * 0 means the next onRefresh is an initial load with no cursor; operatorHandle resets it to 0
     * after a successful comment so the list reloads from scratch.
     */
    private int first = 0;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inits();
        initView();
        // Must follow initView because it calls webView.loadUrl, and must precede getUserMsg,
        // which reads ct, publish_ad and publish_ui set here.
        getData();
        getUserMsg();
        // The Handler is bound to the main looper, so both delayed requests start on the UI thread
        // half a second after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserName();
                operatorNumsHandler();
            }
        }, 500);
    }

    private void inits() {
        titleTxt.setText("吐槽详情");
        refFont.setTypeface(BZApplication.getApplication().getTypeFace());
        commentFont.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());

        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.more_right);
        swipeToLoad.setOnLoadMoreListener(this);
        swipeToLoad.setOnRefreshListener(this);
        pageHandle = new BZPageHandle(this);
        // The RecyclerView starts with myGoodInfoAdapter; commentHandler swaps in noticeAdapter
        // when a load returns no rows and swaps back once rows exist.
        recyclerView.setLayoutManager(getLayoutManager(0));
        noticeAdapter = new NoticeAdapter(this,showMsg());
        noticeAdapter.setHasStableIds(true);
        myGoodInfoAdapter = new MyGoodInfoAdapter(this,pageHandle.getJsonArray());
        recyclerView.setAdapter(myGoodInfoAdapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        webView = new ScrollWebView(this);
        LinearLayout.LayoutParams mWebViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(mWebViewLp);
        WebSettings webSettings = webView.getSettings();
        // Every page load goes to the network; onDestroy sets the same mode again before clearing
        // caches.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setDrawingCacheEnabled(true);

        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed subresources are ignored; only a main-frame failure stops loading and
                // shows the retry layout.
                if (!request.isForMainFrame()) return;
                view.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hiding the retry layout here means a reload triggered from refLay clears the
                // previous error state.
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
                // At 100 the bar hides, so it is hidden both here and in onPageFinished, whichever
                // fires first.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.setSecondaryProgress(newProgress);
            }
        });

        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int dx, int dy, int scrollX, int scrollY) {
                // While the comment list is open the header is left as commentLayEvent set it
                // (visible). Otherwise dy below 50, including negative values, shows it and dy
                // above 180 hides it; values from 50 to 180, for example 100, leave it unchanged,
                // so small scroll steps do not flicker it.
                if (listViewLay.getVisibility() == View.VISIBLE) return;
                if (dy < 50) {
                    if (userMsgLay.getVisibility() == View.VISIBLE) return;
                    userMsgLay.setVisibility(View.VISIBLE);
                } else if (dy > 180) {
                    if (View.GONE == userMsgLay.getVisibility()) return;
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
        // Both share buttons build identical WxShareParams from the intent extras; this one opens
        // BZShareDialog2, while the "more" icon handler below opens BZShareDialog.
        findViewById(R.id.shareLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                WxShareParams wxShareParams = new WxShareParams();
                wxShareParams.setTitle(getIntent().getStringExtra("title"));
                // The image is httpUrl plus the second comma-separated part of brief; for example
                // "a.jpg,b.jpg" gives httpUrl + "b.jpg". A brief without a second part shares no
                // image.
                wxShareParams.setImgUrl(getIntent().getStringExtra("brief") == null || getIntent().getStringExtra("brief").split(",").length < 2 ? null :getIntent().getStringExtra("httpUrl") + getIntent().getStringExtra("brief").split(",")[1]);
                // The shared link is the same URL that getData loads into the WebView.
                wxShareParams.setWebUrl(getIntent().getStringExtra("httpUrl") + "0.html");
                new BZShareDialog2(RidiculsInfoActivity.this, 4, 0, getIntent().getStringExtra("rdid"),getIntent().getIntExtra("publish_dbnum",0),getIntent().getStringExtra("gps")).show(wxShareParams);
            }
        });

        // searchLay is the top-right icon that inits() turned into a "more" button.
        findViewById(R.id.searchLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                WxShareParams wxShareParams = new WxShareParams();
                wxShareParams.setTitle(getIntent().getStringExtra("title"));
                wxShareParams.setImgUrl(getIntent().getStringExtra("brief") == null || getIntent().getStringExtra("brief").split(",").length < 2 ? null :getIntent().getStringExtra("httpUrl") + getIntent().getStringExtra("brief").split(",")[1]);
                wxShareParams.setWebUrl(getIntent().getStringExtra("httpUrl") + "0.html");
                new BZShareDialog(RidiculsInfoActivity.this, 4, 0, getIntent().getStringExtra("rdid"),getIntent().getIntExtra("publish_dbnum",0),getIntent().getStringExtra("gps")).show(wxShareParams);
            }
        });
        // Adding the WebView last means every client and callback is attached before it is placed
        // in the layout.
        webViewLay.addView(webView);
    }

    private void getData() {
        // With no intent, all publisher fields stay unset and the WebView never loads a page.
        if (getIntent() == null) return;
        rdid = getIntent().getStringExtra("rdid");
        putin_ad = getIntent().getStringExtra("gps");
        publish_ui = getIntent().getStringExtra("publish_ui");
        publish_dbnum = getIntent().getIntExtra("publish_dbnum", 0);
        publish_ad = getIntent().getStringExtra("publish_ad");
        ct = getIntent().getStringExtra("ct");
        webView.loadUrl(getIntent().getStringExtra("httpUrl") + "0.html");
    }

    /**
     * Formats the like count after a local toggle. Examples: 9999 shows 赞(9999), 20000 shows 赞(2万)
     * and 25000 shows 赞(2+万). Any count of 0 or less shows "+" regardless of the toggle. The
     * server-loaded count is instead formatted by StringUtils.getGoodNums.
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
        } else if (ok_nums % 10000 == 0) {
            goodsTxt.setText(String.format("赞(%d万)", ok_nums / 10000));
        } else {
            goodsTxt.setText(String.format("赞(%d+万)", ok_nums / 10000));
        }
    }

    @Event(R.id.goodsLay)
    private void goodsLayEvent(View view) {
        // The count changes locally before any response arrives; with ok_nums at 5, one tap gives
        // 6 and "-", and a second tap gives 5 and "+".
        bIfClikcOKNums = !bIfClikcOKNums;
        ok_nums += bIfClikcOKNums ? 1 : -1;
        setOkNums();
        // Only turning the like on sends request 10109 with ht 0; turning it off changes only the
        // local count and label.
        if (!bIfClikcOKNums) return;
        operatorHandle(null, 0, 0, 0);
    }

    @Event(R.id.commentLay)
    private void commentLayEvent(View view) {
        // Closing the list only flips the arrow; opening it also forces the header visible,
        // because the scroll handler ignores scrolling while the list is shown.
        if (listViewLay.getVisibility() == View.VISIBLE) {
            commentFont.setText(R.string.arrow_up);
            listViewLay.setVisibility(View.GONE);
            return;
        }
        userMsgLay.setVisibility(View.VISIBLE);
        commentFont.setText(R.string.arrow_down);
        listViewLay.setVisibility(View.VISIBLE);
        // An empty list starts a refresh so the first page loads when the list is first opened; a
        // list that already has rows is shown as it is.
        if (pageHandle.getJsonArray() == null || pageHandle.getJsonArray().size() == 0)
            swipeToLoad.setRefreshing(true);
    }

    @Event(R.id.comment)
    private void commentEvent(View view) {
        // The dialog's ht value is passed as cstar, and the operation type 2 goes out as the
        // request's ht field.
        new BZSubmitDialog(this, new BZSubmitDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean bo, boolean around, int ht, String ctext) {
                if (bo) {
                    operatorHandle(ctext, ht, 2, 0);
                }
            }
        }).setHideCheckBox(true).show();
    }

    private void getUserMsg() {
        // Uses the "ct" extra read in getData as the post date.
        dateTxt.setText(DateUtil.formatDate(ct));
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        options.placeholder(R.mipmap.default_icon);
        options.error(R.mipmap.default_icon);
        // A missing or failed avatar falls back to default_icon; thumbnail(1.0f) requests the
        // thumbnail at full size.
        Glide.with(this).load(RequestUrls.getOtherHeadImageUrl(publish_ad,publish_ui)).apply(options).thumbnail(1.0f).into(userIcon);
    }

    private String getUserNameParams() {
        Map params = new HashMap();
        // The "at" value matches the request code passed to sendData in getUserName.
        params.put("at", 10027);
        params.put("user_id", publish_ui);
        params.put("user_dbnum", publish_dbnum);
        return JSON.toJSONString(params);
    }

    private void getUserName() {
        new BZHttpHandle().sendData(getUserNameParams(), 10027, publish_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                // Falls back to 匿名 (anonymous) whenever the response code is not 0.
                String userName_ = "匿名";
                if (jsonObject.getIntValue("code") == 0) {
                    userName_ = jsonObject.getJSONObject("resultObj").getString("user_name");
                }
                userName.setText(userName_);
            }

            @Override
            public void uploadResults(int type) {

            }
        });
    }

    private String getOperatorParams() {
        Map params = new HashMap();
        params.put("at", 10111);
        params.put("rdid", rdid);
        params.put("publish_dbnum", publish_dbnum);
        return JSON.toJSONString(params);
    }

    private void operatorNumsHandler() {
        new BZHttpHandle().sendData(getOperatorParams(), 10111, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                // On a failed response the counts stay 0 and the labels keep their layout text.
                if (jsonObject.getIntValue("code") != 0) return;
                // Runs once after the start-up delay; a comment_nums of 0 here makes later list
                // requests ask for the total row count.
                comment_nums = jsonObject.getJSONObject("resultObj").getIntValue("comment_nums");
                ok_nums = jsonObject.getJSONObject("resultObj").getIntValue("ok_nums");
                share_nums = jsonObject.getJSONObject("resultObj").getIntValue("share_nums");
                goodsTxt.setText(StringUtils.getGoodNums(ok_nums));
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                collectTxt.setText(StringUtils.getShareNums(share_nums));
            }

            @Override
            public void uploadResults(int type) {
            }
        });
    }

    private String getCommentParams(int type, String ct) {
        Map params = new HashMap();
        params.put("at", 10113);
        params.put("rdid", rdid);

        // ct is the paging cursor: null on the first load, otherwise the page handle's top or
        // bottom ct.
        params.put("ct", ct);
        // du is 1 for the first load and for load-more, and 0 for later refreshes.
        params.put("du", type);
        params.put("gt", comment_nums == 0 ? 1 : 0);//是否获取总记录数
        params.put("publish_dbnum", publish_dbnum);
        return JSON.toJSONString(params);
    }

    private void commentHandler(int sType, int type, String ct) {
        // pageHandle is reused for every page request, so every setting is applied again before
        // each send instead of once at start-up.
        pageHandle.setAt(10113);
        pageHandle.setParamStr(getCommentParams(type, ct));
        pageHandle.setGps(putin_ad);
        pageHandle.setStype(sType);
        pageHandle.setCtName("ct");
        pageHandle.setUI_Name("handle_ui");
        pageHandle.setListName("rdcomments");
        pageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int code, int totalRows) {
                // Both indicators are stopped before the code is checked, so a failed request
                // still ends the spinner.
                if (swipeToLoad.isLoadingMore()) {
                    swipeToLoad.setLoadingMore(false);
                }
                if (swipeToLoad.isRefreshing()) {
                    swipeToLoad.setRefreshing(false);
                }
                if (code != 0) return;

                // No rows switches to the empty-message adapter and skips the count backfill.
                if (pageHandle.getJsonArray() == null || pageHandle.getJsonArray().size() == 0) {
                    recyclerView.setAdapter(noticeAdapter);
                    return;
                }
                // Fills the count from the total that gt=1 requested, but only when the 10111
                // response left it at 0.
                if (comment_nums == 0 && totalRows > 0) {
                    comment_nums = totalRows;
                    commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                }

                if(recyclerView.getAdapter() == myGoodInfoAdapter){
                    myGoodInfoAdapter.notifyDataSetChanged();
                }else{
                    recyclerView.setAdapter(myGoodInfoAdapter);
                    myGoodInfoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private String getOperatorParams(String ctext, int cstar, int ht, int ap) {
        // Without a local registration record it calls exitApp and returns null instead of a
        // parameter string.
        RegistInfo registInfo = DbManage.db.getLocalUserRegInfo(null);
        if (registInfo == null) {
            DbManage.db.exitApp();
            return null;
        }
        Map params = new HashMap();
        params.put("at", 10109);
        params.put("rdid", rdid);
        params.put("ht", ht);
        params.put("ap", ap);

        params.put("handle_ui", registInfo.getUserid());
        params.put("handle_dbnum", registInfo.getDbnum());
        params.put("handle_ad", registInfo.getGps());
        // The handler's display name comes from the BZhyInfo global user info, not from the
        // registration record.
        params.put("handle_name", BZhyInfo.hyInfo.getUserInfo().getUser_name());
        params.put("publish_dbnum", publish_dbnum);
        params.put("ctext", ctext);
        params.put("cstar", cstar);
        return JSON.toJSONString(params);
    }

    private void operatorHandle(String ctext, int cstar, final int otype, int ap) {
        new BZHttpHandle().sendData(getOperatorParams(ctext, cstar, otype, ap), 10109, putin_ad, -1, new ResponseRusult() {
            @Override
            public void results(JSONObject jsonObject) {
                int nCode = jsonObject.getIntValue("code");
                // Like responses (otype 0) are ignored entirely; only comment submissions report
                // results.
                if (2 != otype) return;
                if (nCode == 0) {
                    ToastUtil.showToast(RidiculsInfoActivity.this, "点评成功");
                }
                // -10008 means this user has already commented on the post; it shows its own toast
                // and stops before any count update.
                if (-10008 == nCode) {
                    ToastUtil.showToast(RidiculsInfoActivity.this, "此吐槽您已点评");
                    return;
                }
                if (nCode != 0) return;

                // A successful comment takes the new comment count from the response instead of
                // adding one locally.
                comment_nums = jsonObject.getJSONObject("resultObj").getIntValue("comment_nums");
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));

                if (listViewLay.getVisibility() == View.GONE) return;
                // If the list is open, cached rows are cleared and the adapter notified before
                // refreshing; with first reset to 0 the refresh reloads from the first page with
                // no cursor.
                pageHandle.getJsonArray().clear();
                myGoodInfoAdapter.notifyDataSetChanged();
                first = 0;
                swipeToLoad.setRefreshing(true);
            }

            @Override
            public void uploadResults(int type) {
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
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses WebView JavaScript timers process-wide, not just for this
            // WebView, and onResume resumes them.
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
        super.onDestroy();
        if (webView != null) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Deletes the WebView databases and the whole app cache directory, not only files this
            // page created.
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
            webView.clearFormData();
            FileUtil.deleteDirectory(getCacheDir().getPath());

            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            // Cleared so onPause and onResume skip a destroyed WebView.
            webView = null;
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more uses sType 2, du 1 and the page handle's bottom ct as the cursor.
        commentHandler(2, 1, pageHandle.getBottomCt());
    }

    @Override
    public void onRefresh() {
        // The first refresh sends sType 0, du 1 and no cursor; later refreshes send sType 1, du 0
        // and the top ct.
        if (first == 0) {
            first = 1;
            commentHandler(0, 1, null);
            return;
        }
        commentHandler(1, 0, pageHandle.getTopCt());
    }

    /**
     * Empty-list text for noticeAdapter, shown when a comment load returns no rows.
     */
    private String showMsg() {
        return "此吐槽当前无点评！\n三角世界里，您将是最棒滴！！！";
    }
}
