/*
 * Starts one of the app's activities under Robolectric the way Android would and prints what it
 * did. The system property "link" picks the intent: a launcher intent when the property is absent,
 * or a browsable VIEW intent for that address. The intent is resolved through the package manager
 * against the app's own manifest filters. The resolved activity is then built, run through setup
 * and given a main-looper pass. The WebView's last loaded address, its user agent, the last
 * permission request and whether the offline page shows are printed from Robolectric's shadows.
 */
package ng.com.joliba.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, with Robolectric as the host: `mvn -q test -Dtest=Launch`
 * opens it from the launcher, and `-Dlink=URL` opens that link as a browser would. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        String link = System.getProperty("link");
        // The BROWSABLE category limits matches to filters that accept links from a browser, so a
        // link the manifest does not claim resolves to nothing.
        Intent intent = link == null
            ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Pinning the package keeps resolution to this app's activities only.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // No matching filter is reported and ends the run without an exception.
        if (found == null) {
            System.out.println("no activity of the app takes " + intent);
            return;
        }
        ActivityInfo target = found.activityInfo;
        // Making the intent explicit gives the started activity the same component it was resolved
        // to.
        intent.setClassName(target.packageName, target.name);

        Activity activity = Robolectric
            .buildActivity(Class.forName(target.name).asSubclass(Activity.class), intent).setup().get();
        // Runs the tasks already due on the main looper, so loads posted during startup show in
        // the output.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the WebView that BridgeActivity puts there.
        WebView webView = (WebView) content.getChildAt(0);
        ArrayList<View> offlinePage = new ArrayList<>();
        // The offline page is found by its heading text, not by a view id.
        content.findViewsWithText(offlinePage, "HoD is offline", View.FIND_VIEWS_WITH_TEXT);
        System.out.println("started:     " + target.name);
        System.out.println("loaded:      " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("user agent:  " + webView.getSettings().getUserAgentString());
        // A null request means the activity asked for no permission.
        System.out.println("permissions: " + (shadowOf(activity).getLastRequestedPermission() == null ? "none requested"
            : Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
        System.out.println("offline page showing: " + !offlinePage.isEmpty());
    }
}
