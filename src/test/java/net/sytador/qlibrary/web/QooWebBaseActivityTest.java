package net.sytador.qlibrary.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.util.Map;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class QooWebBaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume, so the first load has already
     * been requested.
     */
    private ShoppingWebActivity open(String url) {
        return Robolectric.buildActivity(ShoppingWebActivity.class, new Intent(app, ShoppingWebActivity.class).putExtra("url", url)).setup().get();
    }

    /** Site headers go to the site host only; history is dropped once the first page has loaded. */
    @Test
    public void loading() {
        // Fixes the language so the expected header value is known.
        net.sytador.common.utils.managers.PreferenceManager.getInstance(app).setLanguageType("en");
        WebView other = open("http://localhost:8480/a").findViewById(R.id.webview);
        Map<String, String> headers = shadowOf(other).getLastAdditionalHttpHeaders();
        // localhost gets no extra headers, null or empty, even on the same port.
        assertTrue(headers == null || headers.isEmpty());
        WebView site = open("http://127.0.0.1:8480/a").findViewById(R.id.webview);
        ShadowWebView sw = shadowOf(site);
        assertEquals("en", sw.getLastAdditionalHttpHeaders().get("Sytador-Lang-Code"));
        assertFalse(sw.wasClearHistoryCalled());
        // Calling onPageFinished directly plays the part of a finished load, after which history
        // must be cleared.
        sw.getWebViewClient().onPageFinished(site, "http://127.0.0.1:8480/a");
        assertTrue(sw.wasClearHistoryCalled());
    }

    /** A script's value comes back through window.sytador_return to the screen. */
    @Test
    public void returnValueChannel() throws Exception {
        ShoppingWebActivity a = open("http://127.0.0.1:8480/a");
        ShadowWebView sw = shadowOf((WebView) a.findViewById(R.id.webview));
        sw.getWebViewClient().onPageFinished(a.findViewById(R.id.webview), "http://127.0.0.1:8480/a");
        // After the page finishes, the activity runs a script that calls getPageInfo when it
        // exists and returns the result with request code 86 through the bridge.
        String js = sw.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("(function(){try{var resultForApp = window.getPageInfo ? getPageInfo() : null;"));
        assertTrue(js, js.contains("window.sytador_return.returnResult(86, resultForApp);"));
        Object bridge = sw.getJavascriptInterface(QooWebBaseActivity.RETURN_BRIDGE_NAME);
        Method m = bridge.getClass().getMethod("returnResult", int.class, String.class);
        // Both bridge methods must carry @JavascriptInterface, because WebView exposes only
        // annotated methods to page script on Android 4.2 and later.
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        assertTrue(bridge.getClass().getMethod("returnResultForBool", int.class, boolean.class).isAnnotationPresent(JavascriptInterface.class));
        // Lets reflection call the method even if the bridge class is not public.
        m.setAccessible(true);
        // Calls the bridge as the page would. The title is checked only after 0.1 s of looper
        // time, so the result is handled on the main thread.
        m.invoke(bridge, 86, "{\"title\":\"Spring sale\",\"image\":\"\"}");
        Looping.run(0.1);
        assertEquals("Spring sale", a.getPageTitle());
    }

    /** App links go to the app, intent links without an app load their fallback page. */
    @Test
    public void outsideLinks() {
        ShoppingWebActivity a = open("http://127.0.0.1:8480/a");
        WebView w = a.findViewById(R.id.webview);
        WebViewClient client = shadowOf(w).getWebViewClient();
        // The sytador scheme is taken over: the method returns true and starts an activity limited
        // to the app's own package, carrying the same data.
        assertTrue(client.shouldOverrideUrlLoading(w, "sytador://open?url=a"));
        Intent own = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), own.getPackage());
        assertEquals("sytador://open?url=a", own.getDataString());
        // Makes startActivity fail when no activity resolves the intent, so the zzapp link below
        // has no app and must use its fallback.
        shadowOf(app).checkActivities(true);
        // The percent-encoded browser_fallback_url is decoded and loaded in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(w, "intent://x#Intent;scheme=zzapp;S.browser_fallback_url=http%3A%2F%2F127.0.0.1%3A8480%2Ff;end"));
        assertEquals("http://127.0.0.1:8480/f", shadowOf(w).getLastLoadedUrl());
    }
}
