// Stand-in for com.github.lzyzsd.jsbridge (lzyzsd JsBridge): the app's subclasses only call WebViewClient's methods through super.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
