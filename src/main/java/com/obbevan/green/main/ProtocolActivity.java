/*
 * Shows the user agreement: onCreate loads the address from RequestUrls.getProUrl into the
 * WebView, and a tap on backLay closes the screen.
 */
package com.obbevan.green.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obbevan.green.R;
import com.obbevan.green.base.BaseActivity;
import com.obbevan.green.other.net.RequestUrls;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户协议
 */
@ContentView(R.layout.activity_protocol)
public class ProtocolActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(RequestUrls.getProUrl());
    }

    @Event(R.id.backLay)
    private void backEvent(View view) {
        finish();
    }
}
