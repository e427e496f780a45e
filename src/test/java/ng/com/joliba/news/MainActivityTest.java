/*
 * Drives MainActivity under Robolectric and checks how it handles links, connectivity loss and its
 * offline page. Each test first calls launch(), which builds a fresh activity on validated Wi-Fi
 * and keeps the controller, activity and WebView in fields for the helpers. Tests then change the
 * shadow connectivity state, call the WebView client or the registered network callback directly,
 * and advance the main looper in whole seconds with idle(). Results are read back from the WebView
 * shadow's last loaded address and from views found by their text. The app's package runs
 * instrumented so the activity's own timers follow that looper clock.
 */
package ng.com.joliba.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

// The app's package is instrumented so that System.currentTimeMillis follows the looper's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ng.com.joliba.news")
public class MainActivityTest {

    /**
     * The address every plain launch is asserted to load first; links are judged against its
     * scheme and host.
     */
    private static final String HOME = "https://news.example/hod/";
    private static final String STORY = HOME + "story";

    /**
     * These three fields are replaced by each launch() call, so a test that launches twice checks
     * only the newest activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    // ---- Jobs -----------------------------------------------------------------

    @Test
    public void launcherStartsTheBridgeOnTheSiteWithTunedSettings() {
        // resolved() also asserts that the manifest routes the launcher intent to MainActivity.
        launch(resolved(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
        assertEquals(HOME, loaded());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled()
            && settings.getDatabaseEnabled() && ((RoboWebSettings) settings).getGeolocationEnabled());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture()
            || settings.getBuiltInZoomControls() || settings.getDisplayZoomControls());
        String ua = settings.getUserAgentString();
        // The marker must end the user agent and appear exactly once, so appending it twice on
        // setup would fail here.
        assertTrue(ua.endsWith(" HODApp/1.0") && ua.indexOf("HODApp") == ua.lastIndexOf("HODApp"));
    }

    @Test
    public void locationIsRequestedOnlyWhenNeitherPermissionIsHeld() {
        launch(new Intent(Intent.ACTION_MAIN));
        // With neither location permission held, both fine and coarse are asked for in one
        // request.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
            shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Holding only the coarse permission is enough for the second launch to request nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        launch(new Intent(Intent.ACTION_MAIN));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void launchLinkOnTheSiteLoadsOnceTheBridgeIsReady() {
        launch(resolved(view(STORY)));
        assertEquals(STORY, loaded());
    }

    @Test
    public void newLinkLoadsAtOnceOnlineAndIsKeptWhileOffline() {
        launch(new Intent(Intent.ACTION_MAIN));
        controller.newIntent(view(STORY));
        assertEquals(STORY, loaded());
        // internet(false) fires no callback, so only the later attempt to open the link finds the
        // network unvalidated.
        internet(false);
        controller.newIntent(view(STORY + "/2"));
        // Six seconds is enough for the failed checks to run out and show the offline page; the
        // link is kept meanwhile.
        idle(6);
        assertTrue(offlinePageShowing());
        internet(true);
        // Try Again with the network back loads the kept link straight away, so idle(0) is enough.
        button("Try Again").performClick();
        idle(0);
        assertEquals(STORY + "/2", loaded());
    }

    @Test
    public void offlineTapIsCancelledAndTheLatestTargetLoadsWhenAProbeFindsTheNetwork() {
        launch(new Intent(Intent.ACTION_MAIN));
        internet(false);
        // Offline, a tap returns true, which cancels the WebView's own load. The second tap
        // replaces the kept target.
        assertTrue(tap(STORY));
        assertTrue(tap(STORY + "/2"));
        idle(2);
        internet(true);
        // The network returns at second two, and a check within the next second finds it and loads
        // the latest target, STORY/2.
        idle(1);
        assertEquals(STORY + "/2", loaded());
        assertFalse(offlinePageShowing());
    }

    @Test
    public void mainFrameErrorShowsTheOfflinePageAfterSixFailedProbesButSubResourceErrorsDoNot() {
        launch(new Intent(Intent.ACTION_MAIN));
        internet(false);
        loadError(false);
        // A sub-resource error starts no check, so six seconds pass with no page.
        idle(6);
        assertFalse(offlinePageShowing());
        loadError(true);
        idle(4);
        assertFalse(offlinePageShowing());
        // The page appears between four and five looper seconds after a main-frame error, the span
        // the test name counts as six failed checks.
        idle(1);
        assertTrue(offlinePageShowing());
        assertFalse(find("No internet connection. You can continue reading offline.").isEmpty());
        assertTrue(button("Try Again").isEnabled() && button("Continue Reading").isEnabled());
    }

    @Test
    public void tryAgainProbesWithItsButtonDisabledThenLoadsTheKeptLink() {
        launch(new Intent(Intent.ACTION_MAIN));
        internet(false);
        tap(STORY);
        idle(6);
        Button retry = button("Try Again");
        // While Try Again checks the network its button stays disabled; after five seconds the
        // checks fail and it is enabled again.
        retry.performClick();
        assertFalse(retry.isEnabled());
        idle(5);
        assertTrue(retry.isEnabled());
        internet(true);
        retry.performClick();
        idle(0);
        assertFalse(offlinePageShowing());
        assertEquals(STORY, loaded());
    }

    @Test
    public void backRemovesThePageWithACooldownThatAFinishedPageClears() {
        launch(new Intent(Intent.ACTION_MAIN));
        internet(false);
        loadError(true);
        idle(6);
        // Back removes the page, and a main-frame error in the following six seconds does not
        // bring it back.
        activity.onBackPressed();
        assertFalse(offlinePageShowing());
        loadError(true);
        idle(6);
        assertFalse(offlinePageShowing());
        // A finished page load clears that cooldown, so the next error shows the page again.
        client().onPageFinished(webView, HOME);
        loadError(true);
        idle(6);
        assertTrue(offlinePageShowing());
    }

    @Test
    public void lostNetworkStartsTheCheckAndAvailableOrValidatedNetworkRemovesThePage() {
        launch(new Intent(Intent.ACTION_MAIN));
        Network network = connectivity().getActiveNetwork();
        // The callback reports a lost default network, which starts the check without any load
        // error.
        online(false);
        idle(6);
        assertTrue(offlinePageShowing());
        controller.newIntent(view(STORY));
        // A network becoming available removes the page and loads the link kept while it showed.
        online(true);
        assertFalse(offlinePageShowing());
        assertEquals(STORY, loaded());

        internet(false);
        loadError(true);
        idle(6);
        internet(true);
        // internet() fires no callback, so the page stays until the callback reports the
        // capabilities. Unvalidated capabilities leave it showing; validated ones remove it.
        callback().onCapabilitiesChanged(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI, false));
        assertTrue(offlinePageShowing());
        callback().onCapabilitiesChanged(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI, true));
        assertFalse(offlinePageShowing());
    }

    @Test
    public void backLeavesEmergencyPagesAllTheWayBackHomeThenFinishes() {
        launch(new Intent(Intent.ACTION_MAIN));
        // History runs HOME, STORY, Emergency/alert, STORY/2. Back from STORY/2 goes to the
        // emergency page, and from there straight to HOME, skipping STORY. Back from HOME finishes
        // the activity.
        shadowOf(webView).pushEntryToHistory(HOME);
        shadowOf(webView).pushEntryToHistory(STORY);
        shadowOf(webView).pushEntryToHistory(HOME + "Emergency/alert");
        shadowOf(webView).pushEntryToHistory(STORY + "/2");
        activity.onBackPressed();
        assertEquals(HOME + "Emergency/alert", webView.getUrl());
        activity.onBackPressed();
        assertEquals(HOME, webView.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyUnregistersTheNetworkCallbackAndDropsQueuedProbes() {
        launch(new Intent(Intent.ACTION_MAIN));
        internet(false);
        tap(STORY);
        // Internet returns only after destroy, so a check that was still queued would load STORY.
        // The assertions show no callback remains registered and HOME is still the last load.
        controller.pause().stop().destroy();
        internet(true);
        idle(6);
        assertTrue(network().getNetworkCallbacks().isEmpty());
        assertEquals(HOME, loaded());
    }

    // ---- Rules the jobs rest on ---------------------------------------------

    @Test
    public void linksOverHttpOrToAnotherHostAreIgnored() {
        // A plain http link and an https link to another host are both dropped, and the fresh
        // activity loads only HOME.
        launch(view("http://news.example/hod/story"));
        assertEquals(HOME, loaded());
        launch(view("https://other.example/hod/story"));
        assertEquals(HOME, loaded());
    }

    @Test
    public void onlineTapsAndNonHttpLinksGetTheBridgeDefault() {
        launch(new Intent(Intent.ACTION_MAIN));
        // Online, a tap on the site returns false, so the WebView loads it itself.
        assertFalse(tap(STORY));
        internet(false);
        // A tel: link is not http, so even offline it goes to the bridge's default handling, which
        // starts a VIEW activity for it and starts no check.
        assertTrue(tap("tel:0800"));
        assertEquals(Uri.parse("tel:0800"), shadowOf(activity).getNextStartedActivity().getData());
        idle(6);
        assertFalse(offlinePageShowing());
    }

    @Test
    public void checkIsGatedByAShowingPageAndByADismissalUnderFiveMinutesOld() {
        launch(new Intent(Intent.ACTION_MAIN));
        internet(false);
        loadError(true);
        idle(6);
        // While the page shows, a new link is kept but not loaded even after the network returns;
        // only Try Again would load it.
        controller.newIntent(view(STORY));
        internet(true);
        idle(1);
        assertEquals(HOME, loaded());

        internet(false);
        // Continue Reading dismisses the page. The next error comes 120 s later and stays hidden,
        // and one at 120 + 6 + 174 = 300 s shows the page, so the hold lasts five minutes.
        button("Continue Reading").performClick();
        assertFalse(offlinePageShowing());
        idle(120);
        loadError(true);
        idle(6);
        assertFalse(offlinePageShowing());
        idle(174);
        loadError(true);
        idle(6);
        assertTrue(offlinePageShowing());
    }

    @Test
    public void internetNeedsAValidatedNetwork() {
        launch(new Intent(Intent.ACTION_MAIN));
        Network network = connectivity().getActiveNetwork();
        // Internet means a validated network. No capabilities fails, a validated VPN passes,
        // unvalidated Wi-Fi fails and no default network fails, as the tap results show.
        network().setNetworkCapabilities(network, null);
        assertTrue(tap(STORY));
        network().setNetworkCapabilities(network, capabilities(NetworkCapabilities.TRANSPORT_VPN, true));
        assertFalse(tap(STORY));
        network().setNetworkCapabilities(network, capabilities(NetworkCapabilities.TRANSPORT_WIFI, false));
        assertTrue(tap(STORY));
        online(false);
        assertTrue(tap(STORY));
    }

    @Test
    public void tryAgainWithoutAKeptLinkReloadsTheCurrentPage() {
        launch(new Intent(Intent.ACTION_MAIN));
        // With no kept link, Try Again reloads the WebView's current address, here the STORY
        // history entry.
        shadowOf(webView).pushEntryToHistory(STORY);
        internet(false);
        loadError(true);
        idle(6);
        internet(true);
        button("Try Again").performClick();
        idle(0);
        assertEquals(STORY, loaded());
    }

    @Test
    public void lostNetworkStartsNothingWhileAnotherIsUpOrAfterADismissal() {
        launch(new Intent(Intent.ACTION_MAIN));
        Network network = connectivity().getActiveNetwork();
        // A lost network while the default network is still active starts no check, even after the
        // connection later loses validation.
        callback().onLost(network);
        internet(false);
        idle(6);
        assertFalse(offlinePageShowing());
        loadError(true);
        idle(6);
        button("Continue Reading").performClick();
        // After Continue Reading and a further 300 s, another lost network still shows no page.
        idle(300);
        callback().onLost(network);
        idle(6);
        assertFalse(offlinePageShowing());
    }

    // ---- The host's part --------------------------------------------------------

    private void launch(Intent intent) {
        // Each launch starts on validated Wi-Fi, so the offline state left by one launch does not
        // reach the next activity's startup.
        internet(true);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Runs the tasks due now, such as a link load posted once the bridge is ready.
        idle(0);
    }

    /** The intent as the manifest's filters resolve it to the app's activity. */
    private static Intent resolved(Intent intent) {
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This throws a NullPointerException instead of failing an assertion when no filter
        // matches.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
            .resolveActivity(intent, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        return intent;
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String loaded() {
        // This is the last address given to loadUrl; history entries pushed on the shadow do not
        // change it.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private boolean tap(String url) {
        // True means the activity's client cancelled the WebView's load of this address.
        return client().shouldOverrideUrlLoading(webView, request(url, true));
    }

    private void loadError(boolean mainFrame) {
        // A host-lookup failure for HOME; mainFrame decides whether it counts as a page failure or
        // a sub-resource failure.
        client().onReceivedError(webView, request(HOME, mainFrame), new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            // Reported as a user gesture, the way a real tap on a link is.
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private ArrayList<View> find(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window, so the offline page is found wherever it is attached.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private boolean offlinePageShowing() {
        return !find("HoD is offline").isEmpty();
    }

    private Button button(String text) {
        for (View view : find(text)) {
            if (view instanceof Button) { return (Button) view; }
        }
        // Fails with the label rather than returning null, so a missing button names itself.
        throw new AssertionError("no button " + text);
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    private static ShadowConnectivityManager network() {
        return shadowOf(connectivity());
    }

    /** A network that comes or goes, as the host reports it to the registered callbacks. */
    private static void online(boolean online) {
        network().setDefaultNetworkActive(online);
    }

    /** The active network stays joined Wi-Fi, validated (internet) or not (none), with no callback. */
    private static void internet(boolean internet) {
        network().setNetworkCapabilities(connectivity().getActiveNetwork(),
            capabilities(NetworkCapabilities.TRANSPORT_WIFI, internet));
    }

    private static ConnectivityManager.NetworkCallback callback() {
        // Takes the first registered callback, which assumes the activity registers just one.
        return network().getNetworkCallbacks().iterator().next();
    }

    private static NetworkCapabilities capabilities(int transport, boolean validated) {
        // The new capabilities start empty. One transport is added, plus VALIDATED when asked, and
        // VALIDATED is what the tests show the activity treats as internet.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        if (validated) { shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED); }
        return caps;
    }
}
