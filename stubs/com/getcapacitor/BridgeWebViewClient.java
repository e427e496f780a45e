/*
 * Stand-in for Capacitor's Android bridge (com.getcapacitor), the host runtime of this web app,
 * which cannot be built here. Only what MainActivity uses: the bridge's default link handling.
 */
package com.getcapacitor;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final Bridge bridge;

    public BridgeWebViewClient(Bridge bridge) {
        this.bridge = bridge;
    }

    /**
     * A link on the app's own scheme and host loads in the WebView; any other (tel:, market:,
     * another host) is handed to the app that views it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (bridge.appUrl.getScheme().equalsIgnoreCase(url.getScheme())
                && bridge.appUrl.getHost().equalsIgnoreCase(url.getHost())) {
            return false;
        }
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, url));
        return true;
    }
}
