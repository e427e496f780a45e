/*
 * Stand-in for Capacitor's Android bridge (com.getcapacitor), the host runtime of this web app,
 * which cannot be built here. Only what MainActivity uses: the activity shows a WebView, builds
 * the Bridge around it and loads the site's address from the app's Capacitor config.
 */
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class BridgeActivity extends Activity {

    protected Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        bridge = new Bridge(webView, serverUrl());
    }

    // server.url of assets/capacitor.config.json
    private String serverUrl() {
        try (InputStream in = getAssets().open("capacitor.config.json")) {
            String config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new JSONObject(config).getJSONObject("server").getString("url");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("capacitor.config.json has no server.url", e);
        }
    }
}
