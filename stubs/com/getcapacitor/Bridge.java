/*
 * Stand-in for Capacitor's Android bridge (com.getcapacitor), the host runtime of this web app,
 * which cannot be built here. Only what MainActivity uses: the WebView, loaded with the app's
 * address, and the client put on it.
 */
package com.getcapacitor;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Bridge {

    private final WebView webView;
    /** The app's own address, server.url of the Capacitor config. */
    final Uri appUrl;

    Bridge(WebView webView, String appUrl) {
        this.webView = webView;
        this.appUrl = Uri.parse(appUrl);
        webView.loadUrl(appUrl);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
