/*
 * Hosts the news site inside the Capacitor bridge WebView and adds a native offline overlay on top
 * of it. onCreate must run first: it keeps any launch deep link, tunes the WebView settings, wraps
 * the bridge's WebView client and registers a network callback, which onDestroy later unregisters.
 * Down events all go through beginOfflineCheck: a failed navigation, a main-frame load error, a
 * lost network or a deep link arriving while offline. It probes hasInternet once a second on the
 * main-thread handler and only then calls showOfflinePage. Up events from the network callback and
 * the overlay's retry button remove the overlay and reload. These paths share showingOfflinePage,
 * offlineDismissed, offlineDismissedAt and pendingUrl, which holds a blocked or early target until
 * it can be loaded.
 */
package ng.com.joliba.news;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {

    /**
     * Fallback target whenever neither a pending nor a current URL exists, and the only origin
     * (scheme plus host) that isAppUrl accepts for deep links.
     */
    private static final String HOD_URL = "https://news.example/hod/";
    /**
     * Request code handed to requestPermissions; only requestLocationPermission uses it.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 7001;

    /**
     * Set in onCreate from the bridge; onBackPressed and onNewIntent treat null as "not ready
     * yet".
     */
    private WebView webView;
    private FrameLayout rootLayout;
    /**
     * Overlay currently attached to rootLayout, or null; dismissOfflinePage removes and clears it,
     * so the next showOfflinePage builds a fresh view tree.
     */
    private View offlineOverlay;

    // -------------------------------------------------------------------------
    // Network / offline state
    //
    // offlineDismissed  — true after the user dismisses the overlay ("Continue
    //                     Reading" or the back button).  While true,
    //                     beginOfflineCheck() stays quiet until REMINDER_INTERVAL
    //                     has passed since the dismissal.
    //
    // showingOfflinePage — true while our overlay is visible.
    //
    // UP EVENTS (network callback onAvailable / validated capabilities) reload
    // the page when the overlay is showing.
    //
    // DOWN EVENTS (link-lost, failed navigation) go through beginOfflineCheck():
    //   1. USER gate    — do nothing if showingOfflinePage is true.
    //   2. DISMISS gate — do nothing if offlineDismissed is true AND
    //      REMINDER_INTERVAL has not yet elapsed since the last dismissal.
    //   3. NETWORK gate — probe connectivity before showing the overlay.
    //
    // The probe loop checks at the START of each tick so a recovery mid-loop
    // cancels the overlay before it appears.
    // -------------------------------------------------------------------------
    private static final long REMINDER_INTERVAL = 5 * 60 * 1000L;
    private boolean showingOfflinePage       = false;
    private boolean offlineDismissed         = false;
    /**
     * Time of the last dismissal in milliseconds, set only by dismissOfflinePage(true); gate 2
     * measures REMINDER_INTERVAL (300000 ms) from it.
     */
    private long    offlineDismissedAt       = 0L;

    // 6 attempts × 1 s = up to 6 s to confirm no internet before showing overlay.
    private static final int NETWORK_PROBE_ATTEMPTS = 6;

    /**
     * Bound to the main looper so probe runnables run on the UI thread, where WebView and view
     * calls are allowed; onDestroy drops every callback still queued here.
     */
    private final Handler networkHandler = new Handler(Looper.getMainLooper());

    // Pending deep-link URL captured before WebView is ready.
    private String pendingUrl = null;

    // Network change receiver — detects connectivity restored mid-session
    private ConnectivityManager connectivityManager;
    /**
     * Left null when registration throws, which tells onDestroy there is nothing to unregister.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    // -------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first, because the bridge used just below is only available after the parent's
        // onCreate.
        super.onCreate(savedInstanceState);

        Intent launchIntent = getIntent();
        // Only ACTION_VIEW intents whose URI passes isAppUrl are kept; any other launch data is
        // ignored here.
        if (Intent.ACTION_VIEW.equals(launchIntent.getAction()) && isAppUrl(launchIntent.getData())) {
            pendingUrl = launchIntent.getData().toString();
        }

        webView = bridge.getWebView();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        // The contains check keeps the token from being appended a second time when the user-agent
        // string already carries it.
        String ua = settings.getUserAgentString();
        if (!ua.contains("HODApp/1.0")) {
            settings.setUserAgentString(ua + " HODApp/1.0");
        }

        // Each override calls super, so the bridge's own handling is kept and offline handling is
        // layered on top.
        bridge.setWebViewClient(new BridgeWebViewClient(bridge) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri == null) { return false; }
                String scheme = uri.getScheme();
                if (scheme == null) { return false; }

                // Schemes other than http and https bypass the connectivity check entirely.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    // Non-http links (e.g. tel:, market:) go to the default bridge handling
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // When offline, returning true cancels the navigation. The target is kept in
                // pendingUrl so a later probe, retry or network-up event can load it; a second
                // blocked click overwrites the first, so only the latest target survives.
                if (!hasInternet()) {
                    // Remember the target and start the offline check instead of navigating.
                    pendingUrl = uri.toString();
                    beginOfflineCheck();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            // Main-frame load errors (e.g. DNS failure) while the network
            // callback has not reported a lost link.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failing subresources such as images or scripts are ignored; only the main
                // document counts as a down event.
                if (request.isForMainFrame() && !showingOfflinePage) {
                    // Gate (USER): respects showingOfflinePage AND offlineDismissed.
                    beginOfflineCheck();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clear the dismiss cooldown once a page finishes loading
                // while the overlay is not shown.
                if (!showingOfflinePage) {
                    // Clearing the cooldown here lets the next down event after a successful load
                    // show the overlay without waiting out REMINDER_INTERVAL.
                    offlineDismissed = false;
                }
            }
        });

        // The content view inside which we overlay the offline modal
        rootLayout = findViewById(android.R.id.content);
        // Geolocation was enabled in the settings above; the system dialog is only raised when no
        // location permission is held yet.
        requestLocationPermission();

        // Flush any deep-link that arrived before bridge was ready
        webView.post(() -> {
            // pendingUrl is read when the posted task runs, not when it is posted, and is cleared
            // before loading so a probe that also checks pendingUrl cannot load the same link
            // twice.
            if (pendingUrl != null) {
                String toLoad = pendingUrl;
                pendingUrl = null;
                webView.loadUrl(toLoad);
            }
        });

        // Register network callback for mid-session connectivity changes
        registerNetworkCallback();
    }

    // -------------------------------------------------------------------------
    // Location permission
    // -------------------------------------------------------------------------

    private void requestLocationPermission() {
        boolean fineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Holding either permission, for example coarse alone, is enough to skip the request.
        if (!fineLocation && !coarseLocation) {
            ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                LOCATION_PERMISSION_REQUEST
            );
        }
    }

    // -------------------------------------------------------------------------
    // Network helpers
    // -------------------------------------------------------------------------

    private boolean hasInternet() {
        // Any null along the chain (service, active network, capabilities) counts as offline. Only
        // a validated network counts as online, so joined Wi-Fi or cellular without working
        // internet counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) { return false; }
        Network net = cm.getActiveNetwork();
        if (net == null) { return false; }
        NetworkCapabilities caps = cm.getNetworkCapabilities(net);
        if (caps == null) { return false; }
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    // -------------------------------------------------------------------------
    // Offline / recovery UI
    // -------------------------------------------------------------------------

    /**
     * Called on every DOWN event: navigation failure (shouldOverrideUrlLoading /
     * onReceivedError), link-loss (NetworkCallback.onLost) and deep links
     * arriving while offline.
     *
     * Three gates — checked in order, all must pass before the check proceeds:
     *
     *  1. USER gate   — bail if the overlay is already visible.
     *  2. DISMISS gate — bail if the user already dismissed the offline page and
     *                   REMINDER_INTERVAL has not yet elapsed.
     *  3. NETWORK gate — starts a NETWORK_PROBE_ATTEMPTS × 1-s probe.
     *                   The first tick that confirms internet is back ends the
     *                   probe and loads any pending URL (no overlay at all).
     *                   Only if every tick fails does the overlay appear.
     */
    private void beginOfflineCheck() {
        if (showingOfflinePage) { return; }                                          // gate 1: USER
        // Example: after a dismissal at time t, a down event at t+120000 ms returns here, while
        // one at t+300000 ms passes because the difference is no longer below REMINDER_INTERVAL.
        if (offlineDismissed
                && System.currentTimeMillis() - offlineDismissedAt < REMINDER_INTERVAL) { return; } // gate 2: DISMISS

        // Use an int[] so the inner Runnable can mutate the counter.
        final int[] tries = {0};
        // Every call gets its own counter and runnable, so two calls before the overlay appears
        // run two independent probes; the guard at the top of showOfflinePage keeps a second
        // overlay from being added.
        Runnable poll = new Runnable() {
            @Override
            public void run() {
                // The first tick runs right away via post, so an already restored link never waits
                // a second.
                if (hasInternet()) {
                    // Gate 3: NETWORK — link is back right now.  Stop probing
                    // and load the pending URL, if any.
                    offlineDismissed = false;
                    if (pendingUrl != null) {
                        String url = pendingUrl;
                        pendingUrl = null;
                        webView.loadUrl(url);
                    } else if (showingOfflinePage) {
                        // Overlay is up but connection is good — dismiss and reload.
                        dismissOfflinePage(false);
                        // Reloads whatever the WebView last showed, or the home URL if it has
                        // nothing.
                        String cur = webView.getUrl();
                        webView.loadUrl(cur != null ? cur : HOD_URL);
                    }
                    return;
                }

                tries[0]++;
                // Trace: tick 1 fails at 0 s and tries becomes 1, so it re-posts; tick 6 fails at
                // about 5 s and tries becomes 6, which is not below 6, so the overlay appears
                // after six failed checks.
                if (tries[0] < NETWORK_PROBE_ATTEMPTS) {
                    networkHandler.postDelayed(this, 1_000);
                } else {
                    // All probes exhausted — internet is genuinely down, show overlay.
                    showOfflinePage();
                }
            }
        };
        networkHandler.post(poll);
    }

    private void showOfflinePage() {
        // If rootLayout is null the flag stays false, so a later down event can try again.
        if (showingOfflinePage) { return; }
        if (rootLayout == null) { return; }
        showingOfflinePage = true;

        LinearLayout modal = new LinearLayout(this);
        modal.setOrientation(LinearLayout.VERTICAL);
        modal.setGravity(Gravity.CENTER_HORIZONTAL);
        // All sizes are given in dp and converted to pixels for the current screen density.
        modal.setPadding(dp(24), dp(22), dp(24), dp(20));
        modal.setBackgroundColor(Color.WHITE);
        modal.setElevation(dp(10));

        TextView title = new TextView(this);
        title.setText("HoD is offline");
        title.setTextColor(Color.rgb(30, 30, 30));
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, Typeface.BOLD);

        TextView message = new TextView(this);
        message.setText("No internet connection. You can continue reading offline.");
        message.setTextColor(Color.rgb(90, 90, 90));
        message.setTextSize(14);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, dp(8), 0, dp(16));

        LinearLayout actions = new LinearLayout(this);
        actions.setOrientation(LinearLayout.VERTICAL);
        actions.setGravity(Gravity.CENTER);

        Button retryBtn = new Button(this);
        retryBtn.setText("Try Again");
        retryBtn.setTextColor(Color.WHITE);
        retryBtn.setTextSize(14);
        retryBtn.setAllCaps(false);
        // Retry leaves the overlay up and runs its own probe; the overlay is only removed once
        // internet is found.
        retryBtn.setOnClickListener(v -> retryOfflineConnection(retryBtn));

        Button okBtn = new Button(this);
        okBtn.setText("Continue Reading");
        okBtn.setTextColor(Color.WHITE);
        okBtn.setTextSize(14);
        okBtn.setAllCaps(false);
        okBtn.setOnClickListener(v -> {
            // User tapped "Continue Reading".
            // Dismiss only the overlay (offlineDismissed = true).
            // The REMINDER_INTERVAL gate prevents immediate re-trigger;
            // after it elapses the next offline check may show the dialog again.
            // onPageFinished() clears offlineDismissed when the WebView
            // finishes loading a page.
            dismissOfflinePage(true);
        });

        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, dp(48));
        // Only the retry button gets vertical margins; the second button uses plain params.
        btnLp.setMargins(0, dp(4), 0, dp(4));
        actions.addView(retryBtn, btnLp);
        actions.addView(okBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        modal.addView(title,   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        modal.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The fixed 104 dp height fits both buttons: 48 + 48 dp plus the retry button's 4 + 4 dp
        // margins.
        modal.addView(actions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(104)));

        FrameLayout overlay = new FrameLayout(this);
        // Alpha 245 of 255 makes this almost opaque, hiding the WebView beneath.
        overlay.setBackgroundColor(Color.argb(245, 246, 247, 248));
        overlay.setPadding(dp(22), dp(22), dp(22), dp(22));

        FrameLayout.LayoutParams modalLp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        );
        overlay.addView(modal, modalLp);

        offlineOverlay = overlay;
        // Added last to the content FrameLayout, so it is drawn above the WebView and, at
        // MATCH_PARENT, covers it completely.
        rootLayout.addView(
            offlineOverlay,
            new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        );
    }

    private void retryOfflineConnection(Button retryBtn) {
        // Disabled while its probe runs so taps cannot start overlapping retries. It is re-enabled
        // only after all attempts fail; on success the button leaves with the overlay.
        retryBtn.setEnabled(false);
        // Same pattern as beginOfflineCheck: do a quick probe, then dismiss or
        // leave the overlay up.  Re-enabling the button after each all-fail run.
        final int[] tries = {0};
        Runnable poll = new Runnable() {
            @Override
            public void run() {
                if (hasInternet()) {
                    // Network is back — dismiss overlay and reload.
                    offlineDismissed = false;
                    dismissOfflinePage(false);
                    // Priority is the pending URL, then the current URL, then HOD_URL.
                    String toLoad = pendingUrl != null ? pendingUrl : webView.getUrl();
                    pendingUrl = null;
                    webView.loadUrl(toLoad != null ? toLoad : HOD_URL);
                    return;
                }
                tries[0]++;
                if (tries[0] < NETWORK_PROBE_ATTEMPTS) {
                    networkHandler.postDelayed(this, 1_000);
                } else {
                    // Still offline after retry probes — re-enable button.
                    retryBtn.setEnabled(true);
                }
            }
        };
        networkHandler.post(poll);
    }

    /**
     * withReminder true (Continue Reading or back) starts the REMINDER_INTERVAL cooldown; false
     * (connectivity restored) clears any cooldown.
     */
    private void dismissOfflinePage(boolean withReminder) {
        if (offlineOverlay != null) {
            // rootLayout is non-null here, since an overlay is only ever created after
            // showOfflinePage has checked it.
            rootLayout.removeView(offlineOverlay);
            offlineOverlay = null;
        }
        showingOfflinePage = false;
        if (withReminder) {
            offlineDismissed = true;
            offlineDismissedAt = System.currentTimeMillis();
        } else {
            offlineDismissed = false;
        }
    }

    /**
     * Example: at density 2.75, dp(22) is 60.5, which Math.round turns into 61 pixels.
     */
    private int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    // Deep links are only opened when they point at the HoD site itself.
    private static boolean isAppUrl(Uri uri) {
        // Only scheme and host are compared, both ignoring case; path, query and port are not
        // checked. Any https link on the home host is accepted, while the same host over http is
        // rejected.
        if (uri == null) { return false; }
        Uri home = Uri.parse(HOD_URL);
        String host = uri.getHost();
        return home.getScheme().equalsIgnoreCase(uri.getScheme())
            && host != null
            && host.equalsIgnoreCase(home.getHost());
    }

    // -------------------------------------------------------------------------
    // Navigation
    // -------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // With the overlay up, back only hides it, with a cooldown, and does not navigate.
        if (showingOfflinePage) {
            dismissOfflinePage(true);
            return;
        }
        // If the current page is an emergency page, go all the way back to
        // the home page (HOD_URL) instead of doing a normal history back-pop.
        String url = webView != null ? webView.getUrl() : null;
        // The match is a case-insensitive substring anywhere in the URL, path or query alike.
        // Going back to the first history entry pops rather than pushing home, so the next back
        // can leave the app; HOD_URL is only loaded when the page has no history behind it.
        if (url != null && url.toLowerCase().contains("emergency")) {
            int index = webView.copyBackForwardList().getCurrentIndex();
            if (index > 0) {
                webView.goBackOrForward(-index);
            } else {
                webView.loadUrl(HOD_URL);
            }
            return;
        }

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // Reached only when the WebView has no history, or is null, so the activity's default
            // back handling applies.
            super.onBackPressed();
        }
    }

    // -------------------------------------------------------------------------
    // Intent / lifecycle
    // -------------------------------------------------------------------------

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this link rather than the
        // launch intent.
        setIntent(intent);
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && isAppUrl(intent.getData())) {
            String incoming = intent.getData().toString();
            if (webView == null) {
                // WebView not ready yet; keep the URL for later loading.
                pendingUrl = incoming;
            } else if (hasInternet()) {
                pendingUrl = null;
                webView.loadUrl(incoming);
            } else {
                // If beginOfflineCheck returns early at a gate, the URL stays pending until a
                // retry, a successful probe or a network-up event loads it.
                pendingUrl = incoming;
                beginOfflineCheck();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing queued probe runnables keeps them from touching views or the WebView after
        // destruction.
        networkHandler.removeCallbacksAndMessages(null);
        if (connectivityManager != null && networkCallback != null) {
            // Unregistering can throw; failure is ignored so destruction always reaches
            // super.onDestroy.
            try { connectivityManager.unregisterNetworkCallback(networkCallback); } catch (Exception ignored) {}
        }
        super.onDestroy();
    }

    // -------------------------------------------------------------------------
    // Network change callback — fires when link comes back up mid-session
    // -------------------------------------------------------------------------

    private void registerNetworkCallback() {
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) { return; }

        // Callbacks fire only for networks that claim the internet capability.
        NetworkRequest request = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build();

        // These callbacks arrive on a connectivity thread rather than the main thread, so each
        // path hops to the UI thread before touching state or views.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Network appeared (WiFi/mobile data just connected).
                handleNetworkAvailable();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                // A network became validated without a new network appearing.
                if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    handleNetworkAvailable();
                }
            }

            @Override
            public void onLost(Network network) {
                // Network dropped — DOWN EVENT.  Gate: NETWORK.
                // hasInternet() will still be true if another validated network is
                // active; in that case do nothing.
                runOnUiThread(() -> {
                    // Unlike gate 2, this skips whenever offlineDismissed is set, no matter how
                    // long ago the dismissal was.
                    if (!hasInternet() && !offlineDismissed && !showingOfflinePage) {
                        beginOfflineCheck();
                    }
                });
            }
        };

        try {
            // Registration can throw, for example when the app has too many callbacks registered.
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } catch (Exception ignored) {
            networkCallback = null;
        }
    }

    /**
     * Called from both onAvailable and onCapabilitiesChanged.
     * When internet is back while the offline overlay is showing, dismisses
     * the overlay and loads the pending URL, the current URL or HOD_URL.
     */
    private void handleNetworkAvailable() {
        // Only acts while the overlay is showing, so ordinary connectivity changes never reload
        // the page; hasInternet is checked again on the UI thread at run time.
        runOnUiThread(() -> {
            if (!hasInternet() || !showingOfflinePage) { return; }
            if (webView == null) { return; }

            String toLoad = pendingUrl != null ? pendingUrl : webView.getUrl();
            pendingUrl = null;
            dismissOfflinePage(false);   // dismisses overlay, no cooldown
            // An empty current URL also falls back to HOD_URL here, not just a null one.
            webView.loadUrl(toLoad != null && !toLoad.isEmpty() ? toLoad : HOD_URL);
        });
    }

}
