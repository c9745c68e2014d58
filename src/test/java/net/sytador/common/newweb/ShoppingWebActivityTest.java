/*
 * Tests ShoppingWebActivity and CartActivity directly: the bottom bar and badges, how page URLs
 * are built and routed, header, error and back behaviour, login-page hooks, background handling
 * and the developer URL dialog. open builds and sets up an activity, then caches its web view,
 * shadow and bridge in fields. tap, answer and badge all read those fields, so open must come
 * first, and each open replaces the previous screen's values. Page answers go through the
 * sytador_return bridge by reflection on a separate thread, and the looper runs after each step.
 * Because preferences are shared, each test sets the values it checks.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.PageLogPopup;
import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShoppingWebActivityTest {
    /**
     * The site base comes from the application info, so expected URLs match what the screen
     * builds.
     */
    private final String SITE = CommApplication.sApplicationInfo.getWebSiteUrl();
    private final String EVENT = SITE + "/gmkt.inc/Mobile/Event/Event.aspx";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager pref = PreferenceManager.getInstance(app);
    /**
     * These fields hold the screen opened last and are overwritten by every call to open.
     */
    private Activity a;
    private WebView w;
    private ShadowWebView sw;
    private QooJsBridge page;
    private org.robolectric.android.controller.ActivityController<?> ctl;

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() drives the activity through create, start and resume before anything is read.
        ctl = Robolectric.buildActivity(type, intent).setup();
        T act = type.cast(ctl.get());
        w = (a = act).findViewById(R.id.webview);
        sw = shadowOf(w);
        // The bridge is found under its script name, "sytador".
        page = (QooJsBridge) sw.getJavascriptInterface("sytador");
        // This run is longer than in the other helpers, so that work posted during start-up
        // finishes before the caller asserts.
        Looping.run(0.6);
        return act;
    }

    private ShoppingWebActivity open(String url) throws Exception {
        return open(ShoppingWebActivity.class, new Intent(app, ShoppingWebActivity.class).putExtra("url", url));
    }

    /**
     * Clicks the view, runs the looper and returns the next activity the screen started, or null
     * if it started none.
     */
    private Intent tap(int id) throws Exception {
        a.findViewById(id).performClick();
        Looping.run(0.1);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Calls a method of the sytador_return bridge by reflection. The second parameter is declared
     * as boolean or String, chosen from the type of the value.
     */
    private void answer(String method, int id, Object value) throws Exception {
        Object bridge = sw.getJavascriptInterface("sytador_return");
        // getMethod finds only public methods; setAccessible lets invoke work even when the
        // declaring class is not public.
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, int.class, value instanceof Boolean ? boolean.class : String.class);
        m.setAccessible(true);
        // as the page does, from the WebView's own bridge thread
        Exception[] thrown = new Exception[1];
        // Any reflective failure on the worker thread, including an exception thrown by the method
        // itself, is stored in the array and rethrown after join, so it fails the test.
        Thread page = new Thread(() -> {
            try {
                m.invoke(bridge, id, value);
            } catch (ReflectiveOperationException e) {
                thrown[0] = e;
            }
        });
        page.start();
        // join waits for the call to end, so the looper run below applies whatever the call
        // posted.
        page.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
        Looping.run(0.1);
    }

    private TextView badge(int id) {
        // The badge is the second child of the given view's parent.
        return (TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(1);
    }

    /** Bottom bar buttons, share once the page offers it, and badges. */
    @Test
    public void bottomBar() throws Exception {
        // A count of 120 is shown as "99+", while the 99 in the badges test is shown in full.
        pref.setCurrentCartCount(120);
        pref.setQpostMessageCount(5);
        open(EVENT);
        assertEquals("99+", badge(R.id.tab_cart_badge_view).getText().toString());
        assertEquals("5", badge(R.id.tab_qbox_badge_view).getText().toString());
        Intent cart = tap(R.id.btnCart);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(SITE + "/gmkt.inc/Mobile/Order/Cart.aspx", cart.getStringExtra("url"));
        assertEquals(QboxActivity.class.getName(), tap(R.id.btnQbox).getComponent().getClassName());
        assertEquals(BestSellerActivity.class.getName(), tap(R.id.btnBestSeller).getComponent().getClassName());
        // Sharing stays off until the page reports that it offers sharing, so this first tap sends
        // no getPageShareInfo.
        sw.getWebViewClient().onPageFinished(w, EVENT);
        tap(R.id.btnShare);
        assertFalse(sw.getLastEvaluatedJavascript().contains("getPageShareInfo"));
        page.readyDocument();
        Looping.run(0.1);
        assertTrue(sw.getLastEvaluatedJavascript().contains("sytador_return.returnResultForBool(87"));
        // A false answer comes first, then true; only after true does the tap on share ask the
        // page for its info.
        answer("returnResultForBool", 87, false);
        answer("returnResultForBool", 87, true);
        tap(R.id.btnShare);
        assertTrue(sw.getLastEvaluatedJavascript().contains("getPageShareInfo("));
        tap(R.id.btnPageLog);
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof PageLogPopup);
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        tap(R.id.btnHistory);
        DoubleDrawerLayout drawers = a.findViewById(R.id.drawer_layout);
        // The drawer opens with an animation, so computeScroll is stepped by hand while polling.
        assertTrue(Looping.until(() -> { drawers.computeScroll(); return drawers.isDrawerOpen(Gravity.END); }, 2));
        tap(R.id.btnBack);
        assertTrue(a.isFinishing());
    }

    /** Badge counts, new counts shown at once, and both badges leave on sign-out. */
    @Test
    public void badges() throws Exception {
        pref.setCurrentCartCount(99);
        pref.setQpostMessageCount(0);
        open(EVENT);
        assertEquals("99", badge(R.id.tab_cart_badge_view).getText().toString());
        assertFalse(badge(R.id.tab_qbox_badge_view).isShown());
        // New counts appear on the badges without reopening the screen.
        pref.setCurrentCartCount(3);
        pref.setQpostMessageCount(2);
        assertEquals("3 2", badge(R.id.tab_cart_badge_view).getText() + " " + badge(R.id.tab_qbox_badge_view).getText());
        // Signing out hides both badges after a looper run.
        AppUtils.appLogOut(app);
        Looping.run(0.1);
        assertFalse(badge(R.id.tab_cart_badge_view).isShown());
        assertFalse(badge(R.id.tab_qbox_badge_view).isShown());
    }

    /** The cart screen opens its page, keeps sharing off and brings the cart page back. */
    @Test
    public void cartScreen() throws Exception {
        open(EVENT);
        Intent intent = tap(R.id.btnCart);
        String cart = intent.getStringExtra("url");
        // The cart screen is opened from the very intent that the cart button produced.
        open(CartActivity.class, intent);
        assertEquals(cart, sw.getLastLoadedUrl());
        // On the cart screen, while it shows the cart page, the cart button starts nothing.
        assertNull(tap(R.id.btnCart));
        page.readyDocument();
        Looping.run(0.1);
        // Even after the page says yes, the cart screen's share button sends no getPageShareInfo.
        answer("returnResultForBool", 87, true);
        tap(R.id.btnShare);
        assertFalse(sw.getLastEvaluatedJavascript().contains("getPageShareInfo("));
        String other = SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=7";
        // Other site URLs are not overridden, so they stay in this web view.
        assertFalse(sw.getWebViewClient().shouldOverrideUrlLoading(w, other));
        w.loadUrl(other);
        // When another page is showing, the cart button reloads the cart page in place instead of
        // starting a screen.
        assertNull(tap(R.id.btnCart));
        assertEquals(cart, sw.getLastLoadedUrl());
        w.loadUrl(other);
        // A new intent for the cart screen also brings the cart page back.
        ctl.newIntent(intent);
        assertEquals(cart, sw.getLastLoadedUrl());
    }

    /** A page opens on the site with tracking params, referer header and the app user agent. */
    @Test
    public void openPage() throws Exception {
        // The currency, tracking data and referer set here are what the assertions below look for
        // in the request.
        pref.setString("currentCurrencyCode", "USD");
        pref.setTrackingData("580", "100000001");
        RefererDataManager.getInstance(app).recode(RefererRecordable.RefererType.BESTSELLER);
        open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=5");
        Uri loaded = Uri.parse(sw.getLastLoadedUrl());
        // The query is stripped to compare the base, because the tracking parameters are added
        // next to the page's own goodscode.
        assertEquals(SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx", loaded.buildUpon().clearQuery().toString());
        assertEquals("5", loaded.getQueryParameter("goodscode"));
        assertEquals("580", loaded.getQueryParameter("referer_page_no"));
        assertEquals("100000001", loaded.getQueryParameter("flowpath_page_value"));
        // The referer goes in a header, not a parameter, and its value comes from the recorded
        // BESTSELLER type.
        assertEquals("bestseller", sw.getLastAdditionalHttpHeaders().get("Referrer"));
        assertEquals("USD", sw.getLastAdditionalHttpHeaders().get("Sytador-Currency"));
        assertTrue(w.getSettings().getUserAgentString().contains("SytadorAndroid/3.9.1"));
        // Opening the page records its full URL as the new referer data.
        assertEquals(SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=5", RefererDataManager.getInstance(app).getRefererData());
    }

    /** Relative, host-only and outside URLs; the app's page URIs open native screens; no referer to the login page. */
    @Test
    public void pageAddresses() throws Exception {
        ShoppingWebActivity web = open(EVENT);
        assertEquals(SITE + "/x.aspx", web.getAvailableUrl(" /x.aspx "));
        assertEquals("http://127.0.0.1:8480/y", web.getAvailableUrl("//127.0.0.1:8480/y"));
        assertEquals(SITE + "/gmkt.inc/Mobile/Event/z.aspx", web.getAvailableUrl("z.aspx"));
        assertEquals("http://www.example.com", web.getAvailableUrl("www.example.com"));
        assertNull(web.getAvailableUrl("mailto:a@b.c"));
        Class<?>[] screens = {ShoppingMainActivity.class, BestSellerActivity.class, TodaysSaleActivity.class};
        for (Class<?> screen : screens) {
            // The page URI of each native screen, opened in a web screen, starts that native
            // screen and finishes the web screen.
            String uri = ((net.sytador.common.utils.PageWritable) Robolectric.buildActivity(screen.asSubclass(Activity.class)).get()).getPageUri();
            Activity opened = Robolectric.buildActivity(ShoppingWebActivity.class, new Intent(app, ShoppingWebActivity.class).putExtra("url", uri)).setup().get();
            assertEquals(screen.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
            assertTrue(opened.isFinishing());
        }
        // A referer is recorded, yet the request for the login page carries no Referrer header.
        RefererDataManager.getInstance(app).recode(RefererRecordable.RefererType.HOME, "home");
        open(CommApplication.sApplicationInfo.getLoginUrl());
        assertFalse(sw.getLastAdditionalHttpHeaders().containsKey("Referrer"));
    }

    /** A page URI opens its screen and goes no further: no hand-off to a browser, no error report. */
    @Test
    public void pageUriStopsAtItsScreen() throws Exception {
        String uri = ((net.sytador.common.utils.PageWritable) Robolectric.buildActivity(BestSellerActivity.class).get()).getPageUri();
        // The error log display is on while the page URI is opened, so an error report would
        // appear as a toast. None must appear.
        pref.setShowErrorLog(true);
        open(ShoppingWebActivity.class, new Intent(app, ShoppingWebActivity.class).putExtra("url", uri));
        pref.setShowErrorLog(false);
        assertEquals(BestSellerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Home button, a page's right button, error view with Retry, Back on the error view. */
    @Test
    public void webChrome() throws Exception {
        open(EVENT);
        String url = sw.getLastLoadedUrl();
        sw.getWebViewClient().onPageFinished(w, url);
        Intent home = tap(R.id.web_header_left_btn);
        assertEquals(ShoppingMainActivity.class.getName(), home.getComponent().getClassName());
        // Home uses FLAG_ACTIVITY_CLEAR_TOP, so an existing main screen is brought forward with
        // the screens above it cleared.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The right button gets a label and a script; tapping it evaluates that script unchanged.
        page.initRightButton("Edit", "fnEdit()");
        page.showRightButton(true);
        Looping.run(0.1);
        assertEquals("Edit", ((TextView) a.findViewById(R.id.web_header_right_btn)).getText().toString());
        tap(R.id.web_header_right_btn);
        assertEquals("fnEdit()", sw.getLastEvaluatedJavascript());
        // A load error swaps the page for about:blank and shows the error view; Retry reloads the
        // URL that failed and hides the view.
        sw.getWebViewClient().onReceivedError(w, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("about:blank", sw.getLastLoadedUrl());
        assertTrue(a.findViewById(R.id.errorView).isShown());
        tap(R.id.network_error_refresh_btn);
        assertEquals(url, sw.getLastLoadedUrl());
        assertFalse(a.findViewById(R.id.errorView).isShown());
        // When the error view is showing, Back finishes the screen without going back, even though
        // the web view reports it can go back.
        sw.getWebViewClient().onReceivedError(w, -1, "net::ERR_FAILED", url);
        sw.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(0, sw.getGoBackInvocations());
        assertTrue(a.isFinishing());
    }

    /** Pull to refresh, scroll-top, and Back through drawer, history, a disabled back and an order-finish page. */
    @Test
    public void webChromeRules() throws Exception {
        open(EVENT);
        java.lang.reflect.Field refresh = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) refresh.get(a.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        assertEquals(1, sw.getReloadInvocations());
        page.showScrollTopButton(true);
        Looping.run(0.1);
        // The scroll is set by hand so the test can check that the page's answer brings it back to
        // 0.
        w.scrollTo(0, 400);
        assertEquals(400, w.getScrollY());
        tap(R.id.web_scroll_top_button);
        assertTrue(sw.getLastEvaluatedJavascript().contains("sytador_return.returnResult(101"));
        // The tap runs a script that answers through returnResult with this id; the answer
        // "moveTop" scrolls the web view to the top.
        answer("returnResult", 101, "moveTop");
        assertEquals(0, w.getScrollY());
        DoubleDrawerLayout drawers = a.findViewById(R.id.drawer_layout);
        tap(R.id.btnHistory);
        assertTrue(Looping.until(() -> { drawers.computeScroll(); return drawers.isDrawerOpen(Gravity.END); }, 2));
        // With the drawer open, Back closes the drawer instead of finishing the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(Looping.until(() -> { drawers.computeScroll(); return !drawers.isDrawerOpen(Gravity.END); }, 2));
        sw.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, sw.getGoBackInvocations());
        // After the page disables back, Back does not go back in history, and the go-back count
        // stays 1.
        page.setEnableBackButton(false);
        Looping.run(0.1);
        a.onBackPressed();
        assertEquals(1, sw.getGoBackInvocations());
        page.setEnableBackButton(true);
        Looping.run(0.1);
        // After an order-finish page, Back finishes the screen without going back, even though
        // going back is possible.
        sw.getWebViewClient().onPageFinished(w, SITE + "/gmkt.inc/Mobile/Order/OrderFinish.aspx?ono=1");
        a.onBackPressed();
        assertEquals(1, sw.getGoBackInvocations());
        assertTrue(a.isFinishing());
    }

    /** The login page gets the push token; sign-in by the app loads MobilePass back to the page. */
    @Test
    public void loginPage() throws Exception {
        // The token contains a quote to show that it is escaped in the script that gets injected.
        pref.setGDMRegKey("tok\"1");
        open(EVENT);
        String login = CommApplication.sApplicationInfo.getLoginUrl() + "?nextUrl=" + Uri.encode(EVENT);
        // The login URL is not overridden, so it loads in this web view.
        assertFalse(sw.getWebViewClient().shouldOverrideUrlLoading(w, login));
        // The started and finished events for the login page run the script that fills the device
        // token field.
        sw.getWebViewClient().onPageStarted(w, login, null);
        sw.getWebViewClient().onPageFinished(w, login);
        assertEquals("$(\"#mobile_device_token\").val(\"tok\\\"1\");", sw.getLastEvaluatedJavascript());
        // The app sign-in broadcast loads MobilePass with the key as oauth_key and the page URL as
        // next_url.
        app.sendBroadcast(new Intent("Login_with_App").putExtra("key", "K1"));
        Looping.run(0.1);
        Uri pass = Uri.parse(sw.getLastLoadedUrl());
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", pass.getPath());
        assertEquals(EVENT, pass.getQueryParameter("next_url"));
        assertEquals("K1", pass.getQueryParameter("oauth_key"));
    }

    /** PayLah and WeChat answers reach the page only after a login page registered the receivers. */
    @Test
    public void loginReceivers() throws Exception {
        open(EVENT);
        sw.getWebViewClient().onPageFinished(w, EVENT);
        String before = sw.getLastEvaluatedJavascript();
        // Before any login page has loaded, the PayLah broadcast leaves the page's last script
        // unchanged.
        app.sendBroadcast(new Intent("PAY_LAH_CALL_BACK").putExtra("payResult", "{\"r\":1}"));
        Looping.run(1.2);
        assertEquals(before, sw.getLastEvaluatedJavascript());
        String login = CommApplication.sApplicationInfo.getLoginUrl();
        sw.getWebViewClient().onPageStarted(w, login, null);
        // Starting a login page registers a receiver for "Login_with_App" with the not-exported
        // flag.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction("Login_with_App") && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        // A WeChat sign-in answer with result 0 leaves the last script as it was.
        app.sendBroadcast(new Intent("wx_login_call_back").putExtra("result", 0));
        Looping.run(0.1);
        assertEquals(before, sw.getLastEvaluatedJavascript());
        app.sendBroadcast(new Intent("PAY_LAH_CALL_BACK").putExtra("payResult", "{\"r\":1}"));
        Looping.run(1.2);
        // After registration, the PayLah result reaches appPaymentCallback as an escaped JSON
        // string.
        assertTrue(sw.getLastEvaluatedJavascript().contains("window.sytador.appPaymentCallback(\"{\\\"r\\\":1}\")"));
    }

    /** A page sizes the web view to its width; in the background the screen saves its views and, unless the page keeps them, pauses the page's timers. */
    @Test
    public void pageSizeAndBackground() throws Exception {
        open(EVENT);
        // The answer "720,1440" sets the height from the width by the same ratio: 1440 / 720 = 2,
        // so the height is twice the width.
        answer("returnResult", 99, "720,1440");
        assertEquals(2 * w.getLayoutParams().width, w.getLayoutParams().height);
        Bundle state = new Bundle();
        // Pausing saves the view hierarchy, and within 6 seconds of main-looper time the web view
        // itself is paused.
        ctl.pause().saveInstanceState(state);
        assertTrue(state.containsKey("android:viewHierarchyState"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertTrue(sw.wasOnPauseCalled());
        open(EVENT);
        // After keepWebViewTimer, the same 6 seconds pass without the web view being paused.
        page.keepWebViewTimer();
        Looping.run(0.1);
        ctl.pause();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(sw.wasOnPauseCalled());
    }

    /** Developer URL dialog from a long press on share: copy the URL, run a page function. */
    @Test
    public void developerUrlDialog() throws Exception {
        open(EVENT);
        sw.getWebViewClient().onPageFinished(w, EVENT);
        // Without developer mode, a long press on share opens no dialog.
        pref.setDeveloperMode(false);
        a.findViewById(R.id.btnShare).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        pref.setDeveloperMode(true);
        pref.setShowWebViewUrl(true);
        a.findViewById(R.id.btnShare).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(EVENT, ((TextView) d.findViewById(R.id.url_text)).getText().toString());
        ((EditText) d.findViewById(R.id.function_edit)).setText("Common.GetInitData()");
        d.findViewById(R.id.execute_btn).performClick();
        assertEquals("Common.GetInitData()", sw.getLastEvaluatedJavascript());
        sw.getLastEvaluatedJavascriptCallback().onReceiveValue("\"ok\"");
        Looping.run(0.1);
        assertEquals("\"ok\"", ((TextView) d.findViewById(R.id.result_text)).getText().toString());
        // Copy puts the page URL on the clipboard, shows a toast and closes the dialog.
        d.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(EVENT, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        pref.setDeveloperMode(false);
        pref.setShowWebViewUrl(false);
    }
}
