/*
 * Opens one ShoppingWebActivity, or the subclass named in the intent, under Robolectric and
 * exposes its web view and the bridge object that the page script would call. Construction builds
 * and sets up the activity, reads the bridge and the first loaded URL, signals that the page
 * finished and runs the looper. It then empties the queue of started activities, so later
 * started() calls see only what the test itself causes. open clears the app's activity stack
 * first, while child keeps it for screens opened from another page. Static helpers change the
 * shadow package manager.
 */
package net.sytador.common.newweb;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.qlibrary.web.QooJsBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** A web screen on a finished site page, whose page part the tests play through window.sytador. */
final class JsPage {
    static final String SITE = "http://127.0.0.1:8480";

    final ActivityController<? extends ShoppingWebActivity> controller;
    final ShoppingWebActivity activity;
    final WebView web;
    final QooJsBridge bridge;
    final String url;

    private JsPage(Intent intent) throws Exception {
        // The activity class comes from the intent's component and must be ShoppingWebActivity or
        // a subclass; asSubclass throws otherwise.
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(ShoppingWebActivity.class), intent).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.webview);
        bridge = (QooJsBridge) shadowOf(web).getJavascriptInterface(QooJsBridge.NAME);
        // url is what the screen actually loaded, including any parameters the app added, not the
        // string that was passed to open.
        url = shadowOf(web).getLastLoadedUrl();
        // The shadow web view loads nothing by itself, so page-finished is signalled by hand to
        // run the screen's end-of-load steps.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        run();
        // Each started() call removes one intent, so this empty loop discards everything that the
        // setup started.
        while (started() != null) {
        }
    }

    static JsPage open(String path) throws Exception {
        // Paths that start with "/" get SITE put in front; anything else is used as given.
        return open(new Intent().putExtra("url", path.startsWith("/") ? SITE + path : path));
    }

    static JsPage open(Intent intent) throws Exception {
        // Removes entry 0 until the stack index drops below zero, so the new page has no opener.
        while (CommApplication.getCurrentActivityStackIndex() >= 0) {
            CommApplication.removeStack(0);
        }
        return child(intent.getComponent() != null ? intent : intent.setClass(RuntimeEnvironment.getApplication(), ShoppingWebActivity.class));
    }

    static JsPage child(Intent intent) throws Exception {
        return new JsPage(intent);
    }

    JsPage run() throws Exception {
        // A short looper slice, long enough for work that the bridge posts to the main thread.
        Looping.run(0.1);
        return this;
    }

    String js() {
        // String.valueOf turns "no script yet" into the text "null", so callers can call contains
        // or equals without a null check.
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    static Intent started() {
        // Removes and returns the next intent started through the application, or null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * Registers a placeholder activity that handles VIEW for the scheme, so that intents with that
     * scheme resolve to an activity.
     */
    static void viewer(String scheme) throws Exception {
        ComponentName viewer = new ComponentName("org.example." + scheme, "Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages().addActivityIfNotPresent(viewer);
        packages().addIntentFilterForActivity(viewer, filter);
    }

    /**
     * Installs or replaces the package with the given versionCode, which is the value the app's
     * version checks read.
     */
    static void install(String pkg, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        packages().installPackage(info);
    }
}
