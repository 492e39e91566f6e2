/*
 * Shows a published red-packet's detail page in a WebView, loaded from the httpUrl extra plus
 * "0.html". The page has a progress bar and a retry layout. The more button opens a share dialog
 * built from the intent extras: title, brief, httpUrl, advid, publish_dbnum and putin_ad. The
 * layout and most views come from xUtils annotations. The WebView is made in code and added to
 * webViewLay. The lifecycle methods pause and resume it, and onDestroy clears its stored data and
 * then destroys it.
 */
package com.obbevan.green.myInfo.publish.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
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

import com.obbevan.green.R;
import com.obbevan.green.adv.model.BZShareDialog;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.event.OnBZClickListener;
import com.obbevan.green.other.lib.nestedwebview.ScrollWebView;
import com.obbevan.green.other.utils.FileUtil;
import com.obbevan.green.wxapi.WxShareParams;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_publish_adv_info)
/**
 * 已发布红包的详情页
 * */
public class MyPublishAdvInfoActivity extends BaseActivity{

    @ViewInject(R.id.titleTxt)
    public TextView titlees;

    @ViewInject(R.id.searchLay)
    public ImageView searchLay;

    @ViewInject(R.id.userInfo)
    public TextView userInfo;

    @ViewInject(R.id.refFont)
    private TextView refFont;
    @ViewInject(R.id.refLay)
    private LinearLayout refLay;

    //    显示界面
    @ViewInject(R.id.webViewLay)
    private LinearLayout webViewLay;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    /**
     * Created in initWebViews and not injected. It is set to null in onDestroy, and the lifecycle
     * methods check for null before using it.
     */
    private BridgeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected view fields are used right after this call returns, so xUtils injection
        // must have happened by then.
        super.onCreate(savedInstanceState);
        initView();
        initClicks();
        //初始化显示
        initWebViews();
    }

    private void initView(){
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        titlees.setText("红包详情");
        searchLay.setVisibility(View.VISIBLE);
        // The search slot is reused as a share button that shows the more icon.
        searchLay.setImageResource(R.mipmap.more_right);
        refFont.setTypeface(BZApplication.getApplication().getTypeFace());
    }

    private void initClicks(){

        // Reloads the current page. onPageStarted then hides this retry layout again.
        findViewById(R.id.refLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                //重新刷新页面
                webView.reload();
            }
        });

        //点击分享,需要固定地址
        findViewById(R.id.searchLay).setOnClickListener(new OnBZClickListener() {
            @Override
            public void OnBZClickListener(View v) {
                WxShareParams params = new WxShareParams();

                //标题
                params.setTitle(getIntent().getStringExtra("title"));

                String imgUrl = null;
                // A brief is read as a comma-separated list; one without a second entry shares no
                // image. Its second entry is appended to httpUrl, so httpUrl "H/" and brief
                // "x,y.png" give "H/y.png".
                if (getIntent().getStringExtra("brief") == null || getIntent().getStringExtra("brief").split(",").length < 2) {
                    imgUrl = null;
                } else {
                    imgUrl = getIntent().getStringExtra("httpUrl")+getIntent().getStringExtra("brief").split(",")[1];
                }

                // This may be null when the brief has no second entry. The share then carries no
                // image.
                params.setImgUrl(imgUrl);            //需要拼图片地址

                //网页地址
                params.setWebUrl(getIntent().getStringExtra("httpUrl")+"0.html");

                // publish_dbnum falls back to 0 when the extra is missing.
                BZShareDialog shareDialog = new BZShareDialog(MyPublishAdvInfoActivity.this,0,0
                        ,getIntent().getStringExtra("advid")
                        ,getIntent().getIntExtra("publish_dbnum",0)
                        ,getIntent().getStringExtra("putin_ad"));
                shareDialog.show(params);
            }
        });


    }

    /**
     * 显示主界面的方法
     * */
    private void initWebViews(){

        // A ScrollWebView is held through the BridgeWebView type, so it is expected to extend that
        // class.
        webView = new ScrollWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                ,LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setVerticalScrollBarEnabled(false);

        // Turns on drawing cache capture for the WebView.
        webView.setDrawingCacheEnabled(true);

        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main document show the retry layout. Failed images or
                // scripts inside the page are ignored.
                if (!request.isForMainFrame()) return;
                // Stops the page load so the failed page is not finished, and shows the retry
                // layout in its place.
                view.stopLoading();
                refLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hiding the retry layout at the start of each load means a successful reload
                // removes an earlier error display.
                refLay.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden, and at any lower value it is shown. So it can reappear
                // during a load even after onPageFinished has hidden it.
                progressBar.setVisibility(100 == newProgress ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                progressBar.setSecondaryProgress(newProgress);
            }
        });


//        将webView加到布局当中
        webViewLay.addView(webView);

        //        加载主网页地址
        webView.loadUrl(getIntent().getStringExtra("httpUrl")+"0.html");

    }

    //    返回事件
    @Event(R.id.backLay)
    private void backEvent(View view){
        // Closes the page. onDestroy then does the WebView cleanup.
        finish();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
            // process, not just this one. So onResume must call resumeTimers to undo it.
            webView.pauseTimers();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        if (webView != null) {
            // This mirrors onPause. Resuming the WebView and its global timers happens before the
            // activity's own onResume.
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
            // Removes the app databases named for WebView storage and cache, so nothing from this
            // page stays between visits.
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");

            webView.clearFormData();

            // This deletes the app's whole cache directory, not only the WebView's files.
            FileUtil.deleteDirectory(getCacheDir().getPath());

            webView.removeAllViews();

            webView.clearCache(true);
            webView.destroy();
            // Set to null after destroy, so later lifecycle calls skip the destroyed view.
            webView = null;
        }
    }
}
