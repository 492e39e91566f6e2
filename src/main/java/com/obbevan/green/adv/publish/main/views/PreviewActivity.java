/*
 * Read-only preview of the content being edited in PublishActivity. onCreate builds a
 * BridgeWebView in code, then initView loads the HTML from
 * PublishActivity.publishActivity.contentView.getHtml(null, true) with an about:blank base and
 * attaches the view, so a live PublishActivity with a contentView is a precondition. The client
 * shows the inherited progressDialog while a page loads, the pause and resume hooks stop and
 * restart the view and its timers, and onDestroy wipes caches and destroys the view.
 */
package com.obbevan.green.adv.publish.main.views;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.main.BZApplication;
import com.obbevan.green.other.utils.FileUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预览
 */
@ContentView(R.layout.activity_preview)
public class PreviewActivity extends BaseActivity {

    @ViewInject(value = R.id.webViewLay)
    private LinearLayout webViewLay;

    private BridgeWebView webView;
    @ViewInject(R.id.titleTxt)
    public TextView title;
    @ViewInject(R.id.userInfo)
    public TextView userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // initSetWebViews must run before initView, which uses webView and would hit a null field
        // otherwise.
        initSetWebViews();
        initView();
    }

    private void initView(){
        userInfo.setTypeface(BZApplication.getApplication().getTypeFace());
        title.setText("预览");
        webView.loadDataWithBaseURL("about:blank",PublishActivity.publishActivity.contentView.getHtml(null,true).toString(),"text/html","utf-8", null);
        webViewLay.addView(webView);
    }


    private void initSetWebViews() {
        webView = new BridgeWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        webView.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, mixed HTTP and HTTPS content is allowed; older versions skip this
            // call.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null); //硬件加速
        // With LOAD_CACHE_ONLY the view never uses the network, so resources referenced by the
        // HTML load only if they are already cached; the HTML itself is passed inline and is
        // unaffected.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);//网页缓存
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at each page start, and dismissed at finish only if it is still showing.
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Event(value = {R.id.back_lay})
    private void backEvent(View view) {
        finish();
    }


    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers is process-wide, pausing JavaScript timers of every WebView in the app,
            // and resumeTimers in onResume restarts them.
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
            // The WebView database files, form data, the app's whole cache directory and the
            // view's own cache are all removed before destroy.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 退出时删除浏览器缓存和历史
            deleteDatabase("WebView.db");
            deleteDatabase("WebViewCache.db");
            webView.clearFormData();
            // 清理缓存目录
            FileUtil.deleteDirectory(getCacheDir().getPath());
            webView.removeAllViews();
            webView.clearCache(true);
            webView.destroy();
            // Nulling the field makes the pause and resume guards skip a destroyed view.
            webView = null;
        }
    }
}
