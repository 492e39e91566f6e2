/*
 * Shows one notice: its HTML page loads into a web view built at runtime, with the publisher's
 * avatar, date and name above it and a like, comment and share bar below. onCreate builds the
 * views, reads the intent extras into fields and loads the page and avatar, then after 500 ms
 * fetches the publisher name and the counts, both of which use those fields. The comment list is
 * paged through a shared BZPageHandle that is driven by the swipe layout's refresh and load-more
 * callbacks. Results switch the recycler between the comment adapter and an empty-message adapter.
 * Liking and commenting post the same 10099 request with different handle types.
 */
package com.obbevan.green.notice.info;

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

@ContentView(R.layout.activity_my_notice_info)
public class NoticeInfoActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Created in setWebView rather than injected, and set to null in onDestroy, which is why the
     * lifecycle methods check it before use.
     */
    private ScrollWebView webView;
    /**
     * ntid starts as an empty string, while the other strings stay null until getData copies them
     * from the intent; putin_ad holds the "gps" extra, the server address that the count, comment
     * and like requests go to.
     */
    private String ntid="", ct, putin_ad, publish_ui, publish_ad;
    /**
     * t comes from the intent's "t" extra and is passed to BZShareDialog and sent as "t" with
     * every 10099 request.
     */
    private int ok_nums, comment_nums, share_nums, t, publish_dbnum;
    /**
     * Holds the loaded comments as one JSON array plus the top and bottom ct values used for
     * paging; myGoodInfoAdapter reads that same array.
     */
    private BZPageHandle pageHandle;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    private MyGoodInfoAdapter myGoodInfoAdapter;
    /**
     * Attached only when a load returns no comments, to show the showMsg text instead of a list.
     */
    private NoticeAdapter noticeAdapter;
    @ViewInject(R.id.userIcon)
    private RoundedImageView userIcon;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.userMsgLay)
    private LinearLayout userMsgLay;
    @ViewInject(R.id.searchLay)
    public ImageView searchLay;
    @ViewInject(R.id.dateTxt)
    private TextView dateTxt;
    @ViewInject(R.id.refFont)
    private TextView refFont;
    @ViewInject(R.id.refLay)
    private LinearLayout refLay;
    @ViewInject(R.id.webViewLay)
    private LinearLayout webViewLay;
    @ViewInject(R.id.listViewLay)
    private LinearLayout listViewLay;
    @ViewInject(R.id.commentFont)
    private TextView commentFont;
    @ViewInject(R.id.userName)
    private TextView userName;
    @ViewInject(R.id.goodsFont)
    private TextView goodsFont;
    @ViewInject(R.id.titleTxt)
    public TextView titleTxt;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;
    @ViewInject(R.id.goodsTxt)
    private TextView goodsTxt;
    @ViewInject(R.id.commentTxt)
    private TextView commentTxt;
    @ViewInject(R.id.collectTxt)
    private TextView collectTxt;
    @ViewInject(R.id.comment)
    private TextView comment;
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoad;
    /**
     * Local like toggle; it starts false on each creation and is never read from the server, so it
     * reflects only taps made on this screen.
     */
    private boolean bIfClikcOKNums;
    /**
     * Zero means the next refresh is a first-page load; operatorHandle resets it after a
     * successful comment.
     */
    private int first=0;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setWebView must run before getData, because getData calls loadUrl on the view it
        // creates. getData must run before getUserMsg, which reads ct, publish_ad and publish_ui.
        inits();
        setWebView();
        getData();
        getUserMsg();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserName();
                operatorNumsHandler();
            }
        },500);
    }

    private void inits() {
        titleTxt.setText("通知详情");

        swipeToLoad.setOnLoadMoreListener(this);
        swipeToLoad.setOnRefreshListener(this);

        searchLay.setVisibility(View.VISIBLE);
        searchLay.setImageResource(R.mipmap.more_right);

        // The page handle must exist before myGoodInfoAdapter, which is built on its JSON array,
        // so items added to or cleared from that array appear after notifyDataSetChanged.
        pageHandle=new BZPageHandle(this);
        recyclerView.setLayoutManager(getLayoutManager(0));
        noticeAdapter=new NoticeAdapter(this,showMsg());
        myGoodInfoAdapter=new MyGoodInfoAdapter(this,pageHandle.getJsonArray());
        // The comment adapter is attached first; handleResultData swaps in noticeAdapter only when
        // a load comes back empty.
        recyclerView.setAdapter(myGoodInfoAdapter);

        // The three text views use the application's shared typeface; commentFont later shows the
        // arrow_up and arrow_down strings.
        refFont.setTypeface(BZApplication.getApplication().getTypeFace());
        commentFont.setTypeface(BZApplication.getApplication().getTypeFace());
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setWebView() {
        webView=new ScrollWebView(this);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置使用缓存的时间：全部不使用
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setDrawingCacheEnabled(true);
        // Subclassing BridgeWebViewClient and calling super in each override keeps the bridge's
        // own URL handling. The request-based onReceivedError needs API 23, hence the RequiresApi
        // annotations.
        webView.setWebViewClient(new BridgeWebViewClient(webView){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images or scripts are ignored; only a failed main page stops loading
                // and shows the tap-to-reload layout.
                if (!request.isForMainFrame()) return;
                view.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Hides the retry layout as soon as a load starts, including one started by a tap
                // on refLay.
                refLay.setVisibility(View.GONE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar hides at 100 percent and shows for any lower value, so a late progress
                // event after onPageFinished can still hide it.
                progressBar.setVisibility(i == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(i);
                progressBar.setSecondaryProgress(i);
            }
        });
        webView.setOnScrollChangedCallback(new ScrollWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // While the comment list is open, the header is left alone; commentLayEvent forces
                // it visible.
                if(listViewLay.getVisibility()==View.VISIBLE){
                    return;
                }
                // The gap between 50 and 180 keeps the header from flickering. Scrolling down to
                // 120 leaves it shown, passing 180 hides it, and coming back to 120 keeps it
                // hidden until the offset drops below 50. The parameter t here shadows the field
                // t.
                if(t<50){
                    if(userMsgLay.getVisibility()==View.VISIBLE){
                        return;
                    }
                    userMsgLay.setVisibility(View.VISIBLE);
                }else if(t>180){
                    if(View.GONE==userMsgLay.getVisibility()){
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
        // Builds the same share data as the title-bar button, but passes 0 where that one passes
        // the field t, and opens BZShareDialog2.
        findViewById(R.id.shareLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                WxShareParams params=new WxShareParams();
                params.setTitle(getIntent().getStringExtra("title"));
                // Index 1 of the comma-separated brief is taken. For example, brief "a.jpg,b.jpg"
                // gives httpUrl + "b.jpg". A null brief, or one without a second entry, shares
                // with no image.
                params.setImgUrl(null==getIntent().getStringExtra("brief")||2>getIntent().getStringExtra("brief").split(",").length?
                        null:getIntent().getStringExtra("httpUrl")+getIntent().getStringExtra("brief").split(",")[1]);
                // The shared link is the same page that getData loads.
                params.setWebUrl(getIntent().getStringExtra("httpUrl")+"0.html");
                new BZShareDialog2(NoticeInfoActivity.this,3,0,getIntent().getStringExtra("ntid"),getIntent().getIntExtra("publish_dbnum",0)
                        ,getIntent().getStringExtra("gps")).show(params);
            }
        });
        // The title-bar button shown in inits opens BZShareDialog with the intent's t value.
        findViewById(R.id.searchLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View view) {
                WxShareParams params=new WxShareParams();
                params.setTitle(getIntent().getStringExtra("title"));
                params.setImgUrl(null==getIntent().getStringExtra("brief")||2>getIntent().getStringExtra("brief").split(",").length?
                        null:getIntent().getStringExtra("httpUrl")+getIntent().getStringExtra("brief").split(",")[1]);
                params.setWebUrl(getIntent().getStringExtra("httpUrl")+"0.html");
                new BZShareDialog(NoticeInfoActivity.this,3,t,getIntent().getStringExtra("ntid"),getIntent().getIntExtra("publish_dbnum",0)
                        ,getIntent().getStringExtra("gps")).show(params);
            }
        });
        // The view is added only after all clients and listeners are set, so the first load in
        // getData is already tracked.
        webViewLay.addView(webView);
    }

    private void getData() {
        // With no intent, the fields keep their defaults and no page is loaded.
        if(null==getIntent()){
            return;
        }
        ntid=getIntent().getStringExtra("ntid");
        putin_ad=getIntent().getStringExtra("gps");
        publish_ui=getIntent().getStringExtra("publish_ui");
        publish_dbnum=getIntent().getIntExtra("publish_dbnum",0);
        publish_ad=getIntent().getStringExtra("publish_ad");
        ct=getIntent().getStringExtra("ct");
        t=getIntent().getIntExtra("t",0);
        webView.loadUrl(getIntent().getStringExtra("httpUrl")+"0.html");
    }

    private void setOkNums(){
        // A zero or negative count always shows "+" and 0, whatever the toggle state.
        if(ok_nums<=0){
            goodsFont.setText("+");
            goodsTxt.setText("赞(0)");
            return;
        }
        // "-" offers to undo a like made here. The count then shows in full below 10000 and in
        // units of 10000 above: 9999 gives 赞(9999), 20000 gives 赞(2万) and 23456 gives 赞(2+万).
        goodsFont.setText(bIfClikcOKNums?"-":"+");
        if(ok_nums<10000){
            goodsTxt.setText(String.format("赞(%d)",ok_nums));
        }else{
            if(0==ok_nums%10000){
                goodsTxt.setText(String.format("赞(%d万)",ok_nums/10000));
            }else{
                goodsTxt.setText(String.format("赞(%d+万)",ok_nums/10000));
            }
        }
    }

    @Event(R.id.goodsLay)
    private void goodsLayEvent(View view) {
        bIfClikcOKNums=!bIfClikcOKNums;
        // Moves the count one step with the toggle, for example 5 becomes 6 on a like and returns
        // to 5 on the next tap.
        ok_nums=bIfClikcOKNums?++ok_nums:--ok_nums;
        setOkNums();
        // Only a like is sent, as handle type 0 with no text or stars; undoing a like changes the
        // display only.
        if(!bIfClikcOKNums){
            return;
        }
        operatorHandle(null,0,0,0);
    }

    @Event(R.id.commentLay)
    private void commentLayEvent(View view) {
        // Closing the list restores the up arrow. Opening it pins the header and, when nothing is
        // loaded yet, starts the swipe layout's refresh so onRefresh fetches the first page.
        if(listViewLay.getVisibility()==View.VISIBLE){
            commentFont.setText(R.string.arrow_up);
            listViewLay.setVisibility(View.GONE);
        }else{
            userMsgLay.setVisibility(View.VISIBLE);
            commentFont.setText(R.string.arrow_down);
            listViewLay.setVisibility(View.VISIBLE);
            if(null==pageHandle.getJsonArray()||0==pageHandle.getJsonArray().size()){
                swipeToLoad.setRefreshing(true);
            }
        }
    }

    @Event(R.id.comment)
    private void commentEvent(View view) {
        // The checkbox is hidden, so only the confirm flag, star count and text are used; a
        // confirmed dialog posts handle type 2.
        new BZSubmitDialog(this, new BZSubmitDialog.OnBZDialogClickListener() {
            @Override
            public void defineClick(boolean ifClick, boolean ifBroadcastCheckBox, int starts, String msg) {
                if(ifClick){
                    operatorHandle(msg,starts,2,0);
                }
            }
        }).setHideCheckBox(true).show();
    }

    private void getUserMsg() {
        // Uses the intent's ct. The avatar URL is built from the publisher's address and user id,
        // and the default icon covers both loading and failure.
        dateTxt.setText(DateUtil.formatDate(ct));
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.mipmap.default_icon);
        requestOptions.error(R.mipmap.default_icon);
        Glide.with(this).load(RequestUrls.getOtherHeadImageUrl(publish_ad,publish_ui))
                .apply(requestOptions).thumbnail(1f).into(userIcon);
    }

    /**
     * Request 10027 goes to the publisher's own address, publish_ad. Any nonzero code leaves the
     * name as 匿名.
     */
    private void getUserName() {
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("at", 10027);
        map.put("user_id", publish_ui);
        map.put("user_dbnum", publish_dbnum);
        new BZHttpHandle().sendData(JSON.toJSONString(map), 10027, publish_ad, -1, new ResponseRusult() {
            @Override
            public void uploadResults(int i) {}
            @Override
            public void results(JSONObject jsonObject) {
                String nick_name="匿名";
                if(jsonObject.getIntValue("code")==0){
                    nick_name=jsonObject.getJSONObject("resultObj").getString("user_name");
                }
                userName.setText(nick_name);
            }
        });
    }

    /**
     * Request 10101 asks for the notice's comment, like and share counts, keyed by ntid and
     * publish_dbnum.
     */
    private String getOperatorParams(){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("at",10101);
        map.put("ntid",ntid);
        map.put("publish_dbnum",publish_dbnum);
        return JSON.toJSONString(map);
    }

    private void operatorNumsHandler(){
        new BZHttpHandle().sendData(getOperatorParams(), 10101, putin_ad, -1, new ResponseRusult() {
            @Override
            public void uploadResults(int i) {}
            @Override
            public void results(JSONObject jsonObject) {
                // On failure the texts keep their layout defaults and ok_nums stays 0. On success,
                // ok_nums becomes the base that goodsLayEvent adds to and subtracts from.
                if(0!=jsonObject.getIntValue("code")){
                    return;
                }
                comment_nums=jsonObject.getJSONObject("resultObj").getIntValue("comment_nums");
                ok_nums=jsonObject.getJSONObject("resultObj").getIntValue("ok_nums");
                share_nums=jsonObject.getJSONObject("resultObj").getIntValue("share_nums");

                goodsTxt.setText(StringUtils.getGoodNums(ok_nums));
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                collectTxt.setText(StringUtils.getShareNums(share_nums));
            }
        });
    }

    /**
     * du and ct come from the refresh or load-more caller. gt is 1 only while comment_nums is
     * still 0, either before the counts arrive or for a notice with no comments.
     */
    private String getCommentParams(int du,String ct){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("at", 10103);
        map.put("ntid",ntid);
        map.put("ct",ct);
        map.put("du",du);
        map.put("gt",0==comment_nums?1:0);
        map.put("publish_dbnum",publish_dbnum);
        return JSON.toJSONString(map);
    }

    /**
     * The page handle is fully reconfigured on each call. stype 0 is a first load, 1 fetches from
     * the top ct and 2 from the bottom ct; ct and handle_ui name the fields each comment carries,
     * and ntcomments names the list in the reply.
     */
    private void commentHandler(int stype,int du,String ct) {
        pageHandle.setAt(10103);
        pageHandle.setParamStr(getCommentParams(du,ct));
        pageHandle.setGps(putin_ad);
        pageHandle.setStype(stype);
        pageHandle.setCtName("ct");
        pageHandle.setUI_Name("handle_ui");
        pageHandle.setListName("ntcomments");
        pageHandle.sendData(new BZPageHandle.ResultData() {
            @Override
            public void getResult(int code, int comment_nums) {
                handleResultData(code,comment_nums);
            }
        });
    }

    private void handleResultData(int code,int comment_nums) {
        // Both spinners stop before the code check, so a failed request does not leave the layout
        // stuck loading.
        if(swipeToLoad.isLoadingMore()){
            swipeToLoad.setLoadingMore(false);
        }
        if(swipeToLoad.isRefreshing()){
            swipeToLoad.setRefreshing(false);
        }
        if(code!=0){
            return;
        }
        // An empty result switches to the empty-message adapter and skips the count update.
        if(null==pageHandle.getJsonArray()||0==pageHandle.getJsonArray().size()){
            recyclerView.setAdapter(noticeAdapter);
            return;
        }
        // The page's comment total is used only when no count is known yet, so a count from
        // request 10101 or from a posted comment is not overwritten.
        if(0==this.comment_nums&&comment_nums>0){
            this.comment_nums=comment_nums;
            commentTxt.setText(StringUtils.getCommentNums(this.comment_nums));
        }
        // Switches back from the empty-message adapter once comments exist.
        if(recyclerView.getAdapter()!=myGoodInfoAdapter){
            recyclerView.setAdapter(myGoodInfoAdapter);
        }
        myGoodInfoAdapter.notifyDataSetChanged();
    }

    private String getOperatorParams(String msg,int star,int handle_type,int ap) {
        // Without a local registration record, the app is exited and null is returned instead of
        // parameters.
        RegistInfo localUserRegInfo = DbManage.db.getLocalUserRegInfo(null);
        if(null==localUserRegInfo){
            DbManage.db.exitApp();
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("at", 10099);
        map.put("ntid",ntid);
        map.put("ht",handle_type);
        map.put("ap",ap);
        // The acting user's id, db number and address come from the local registration; ctext and
        // cstar are null and 0 for a like.
        map.put("handle_ui", localUserRegInfo.getUserid());
        map.put("handle_dbnum", localUserRegInfo.getDbnum());
        map.put("handle_ad", localUserRegInfo.getGps());
        map.put("handle_name", BZhyInfo.hyInfo.getUserInfo().getUser_name());
        map.put("publish_dbnum",publish_dbnum);
        map.put("ctext",msg);
        map.put("cstar",star);
        map.put("t",t);
        return JSON.toJSONString(map);
    }

    private void operatorHandle(String msg,int star, final int operator_type,int ap){
        new BZHttpHandle().sendData(getOperatorParams(msg,star,operator_type,ap), 10099, putin_ad, -1, new ResponseRusult() {
            @Override
            public void uploadResults(int i) {}
            @Override
            public void results(JSONObject jsonObject) {
                int code =jsonObject.getIntValue("code");
                // Only comment posts, handle type 2, act on the reply; like replies are ignored.
                if(2!=operator_type){
                    return;
                }
                if(0==code){
                    ToastUtil.showToast(NoticeInfoActivity.this,"点评成功");
                }
                if(-10008==code){
                    ToastUtil.showToast(NoticeInfoActivity.this,"此通知您已点评");
                    return;
                }
                if(0!=code){
                    return;
                }
                // The server's new total replaces the local comment count.
                comment_nums=jsonObject.getJSONObject("resultObj").getIntValue("comment_nums");
                commentTxt.setText(StringUtils.getCommentNums(comment_nums));
                if(listViewLay.getVisibility()==View.GONE){
                    return;
                }
                // With the list open, the shared array is cleared in place and first is reset, so
                // the refresh that follows reloads from the start with stype 0 and shows the new
                // comment.
                pageHandle.getJsonArray().clear();
                myGoodInfoAdapter.notifyDataSetChanged();
                first=0;
                swipeToLoad.setRefreshing(true);
            }
        });
    }

    @Event(R.id.userMsgLay)
    private void userMsgLayEvent(View view) {
        // Opens the publisher's home page with btype 4 and the publisher's id, db number and
        // address.
        Intent intent=new Intent(this, HomePageActivity.class);
        intent.putExtra("btype",4);
        intent.putExtra("user_id",publish_ui);
        intent.putExtra("user_dbnum",publish_dbnum);
        intent.putExtra("user_ad",publish_ad);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for the page after the oldest loaded ct, with stype 2 and du 1.
        commentHandler(2,1,pageHandle.getBottomCt());
    }

    @Override
    public void onRefresh() {
        // The first refresh has no ct, so it loads with stype 0 and du 1. Later refreshes use
        // stype 1 and du 0 from the top ct, for example after a pull-down once comments are shown.
        if(0==first){
            first=1;
            commentHandler(0,1,null);
        }else{
            commentHandler(1,0,pageHandle.getTopCt());
        }
    }

    @Override
    protected void onPause() {
        if(null!=webView){
            // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
            // resumes them.
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(null!=webView){
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView databases and the app's whole cache directory are deleted before the view is
        // destroyed. Setting the field to null keeps the onPause and onResume guards from touching
        // a destroyed view.
        super.onDestroy();
        if(null!=webView){
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
            webView.clearFormData();
            FileUtil.deleteDirectory(getCacheDir().getPath());
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            webView=null;
        }
    }

    @Event(R.id.backLay)
    private void backEvent(View view) {
        finish();
    }

    /**
     * The text noticeAdapter shows when a notice has no comments.
     */
    private String showMsg() {
        return "此通知当前无点评！\n三角世界里，您将是最棒滴！！！";
    }
}
