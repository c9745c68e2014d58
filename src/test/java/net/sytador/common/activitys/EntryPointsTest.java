package net.sytador.common.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.gdm.push.GDMRegistrar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    /**
     * Launches drained from the queue but not yet matched; JUnit builds a new instance for each
     * test, so nothing carries over between tests.
     */
    private final List<Intent> mStarted = new ArrayList<>();

    static final String ALICE = "KEY-ALICE-0001";
    /**
     * Member info as Base64 of a JSON object; NO_WRAP keeps it on one line without a trailing
     * newline.
     */
    static final String ALICE_INFO = Base64.encodeToString("{\"email\":\"alice@example.com\",\"cust_nm\":\"Alice Tan\",\"gender\":\"F\"}".getBytes(), Base64.NO_WRAP);

    /** The host's part of the process start: the Facebook SDK's init provider that the manifest declares. */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "net.sytador.shopping.id.FacebookInitProvider");
    }

    /** Launch shows the version and the shipped banner, registers for push, ignores Back, then opens the main screen. */
    @Test
    public void launchOpensMainScreen() throws Exception {
        // Started the way the launcher would start it, with only ACTION_MAIN.
        Activity intro = Robolectric.buildActivity(CommIntroActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals("V 3.9.1", ((TextView) intro.findViewById(R.id.intro_version_text)).getText().toString());
        WebView page = intro.findViewById(R.id.webview);
        // The banner page is loaded as data with a base URL and refers to the shipped banner file
        // from the contents.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("ContentsIntroBanner/intro_banner.png.dat"));
        // The intro only moves on once its banner page has finished loading.
        finishPage(page);
        // Back must be ignored during launch, so the intro is still not finishing afterwards.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        // Waits up to 3 seconds for the main screen to be started; only after that is the intro
        // expected to be finishing.
        assertTrue(started(ShoppingMainActivity.class, 3) != null && intro.isFinishing());
        assertEquals(GDMRegistrar.register(intro), PreferenceManager.getInstance(intro).getPushMessageRegKey());
    }

    /** With "keep login" off the intro signs out through the logout page before going on. */
    @Test
    public void launchSignsOutWhenNotKept() throws Exception {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        // The key is saved with its flag false, the case the test's title calls "keep login" off.
        login.setLoginKeyValue(ALICE, false);
        login.setLoginInfoValue(ALICE_INFO, true);
        Activity intro = Robolectric.buildActivity(CommIntroActivity.class).setup().get();
        // Reaches the logout helper's private WebView through two nested objects; field searches
        // superclasses as well.
        WebView logoutPage = (WebView) field(field(field(intro, "logoutHelper"), "mWebController"), "mWebView");
        assertTrue(shadowOf(logoutPage).getLastLoadedUrl().endsWith("/Logout.aspx?noalert=Y"));
        // The banner page must not load until the logout has finished.
        assertNull(shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
        // Finishing the logout page clears the stored key and info, and only then is the banner
        // loaded.
        finishPage(logoutPage);
        assertEquals("", login.getLoginKeyValue());
        assertNull(login.getLoginInfoValue());
        assertTrue(shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
    }

    /** A sytador:// link goes through the receiver and the intro to the main screen, which searches. */
    @Test
    public void deepLinkReachesSearch() throws Exception {
        // The receiving screen finishes at once, having passed the link on to the intro.
        Activity link = Robolectric.buildActivity(SchemeInterfaceActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("sytador://search?keyword=green%20tea"))).setup().get();
        assertTrue(link.isFinishing());
        // Starts the intro with the exact intent the receiver launched, so the link data travels
        // on with it.
        Activity intro = Robolectric.buildActivity(CommIntroActivity.class, started(CommIntroActivity.class, 2)).setup().get();
        finishPage(intro.findViewById(R.id.webview));
        // The intro forwards the link to the main screen, which then opens the search.
        Robolectric.buildActivity(ShoppingMainActivity.class, started(ShoppingMainActivity.class, 3)).setup();
        // %20 in the link is decoded, so the keyword arrives as "green tea".
        assertEquals("green tea", started(SearchTotalActivity.class, 2).getStringExtra("keyword"));
    }

    /** The main screen routes each deep link action; unknown ones open nothing. */
    @Test
    public void mainScreenRoutesDeepLinkActions() throws Exception {
        ActivityController<ShoppingMainActivity> main = Robolectric.buildActivity(ShoppingMainActivity.class).setup();
        // Lets the main screen's start-up launches happen, then the empty loop drains them so they
        // cannot match the links below.
        Looping.run(1);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // index=2 opens the deal screen, and the encoded url parameter is decoded before it is
        // handed to a web screen.
        link(main, "sytador://MoveTab?index=2&url=http%3A%2F%2F127.0.0.1%3A8480%2Fdeal");
        assertTrue(started(DailyDealActivity.class, 1) != null);
        assertEquals("http://127.0.0.1:8480/deal", started(ShoppingWebActivity.class, 1).getStringExtra("url"));
        link(main, "sytador://execute?type=Qbox");
        assertTrue(started(QboxActivity.class, 1) != null);
        link(main, "sytador://scanqr");
        assertTrue(started(CaptureActivity.class, 1) != null);
        link(main, "sytador://searchcategory?codes=100,200&names=Tea,Cups&keyword=mug");
        SearchInfo search = (SearchInfo) started(SearchCategoryActivity.class, 1).getSerializableExtra("searchHistory");
        // The codes "100,200" are split on commas, so index 1 is "200"; the keyword is carried
        // alongside.
        assertEquals("200 mug", search.getCategoryCodes()[1] + " " + search.getKeyword());
        link(main, "sytador://kcppay?res_cd=0000");
        // The payment result link is kept on the KcpConstants instance, where its query parameters
        // can be read.
        assertEquals("0000", KcpConstants.getInstance().m_uriResult.getQueryParameter("res_cd"));
        // An unknown host and a non-sytador scheme must start nothing; started with null matches
        // any launch within half a second.
        link(main, "sytador://nothing?url=x");
        link(main, "mailto:a@b.c");
        assertNull(started(null, 0.5));
    }

    /** An outside app's payment opens MobilePayment, and the page's result is broadcast back. */
    @Test
    public void appPayReturnsResultToCaller() throws Exception {
        // The params value is URL-encoded ("amt%3D5" stands for amt=5) and is expanded into the
        // payment URL.
        Intent scheme = new Intent().putExtra("scheme_info_param", "sytador://apppay?app_pkg=com.partner&order_no=77&params=amt%3D5&sign=s1");
        Robolectric.buildActivity(ShoppingMainActivity.class, scheme).setup();
        Intent pay = started(ShoppingWebActivity.class, 2);
        assertTrue(pay.getBooleanExtra("appPayFromScheme", false)); // the link is no push: no other web screen opens
        while (!pay.getBooleanExtra("appPayFromScheme", false)) pay = started(ShoppingWebActivity.class, 2);
        // The decoded params come first, then the sign, then from_where=APP.
        assertTrue(pay.getStringExtra("url").endsWith("/AppPayment/MobilePayment.aspx?amt=5&sign=s1&from_where=APP"));
        Activity web = Robolectric.buildActivity(ShoppingWebActivity.class, pay).setup().get();
        // Plays the page reporting its result: code 1 with transaction number TX9.
        bridge(web).appPayResult(1, "TX9", "sg");
        Looping.run(0.2);
        // Finds the result broadcast by the end of its action, then checks the caller's package,
        // order number, transaction number and code.
        Intent result = broadcast(".sdk.action.DELIVERY_PAY_RESULT");
        assertEquals("com.partner 77 TX9 1", result.getStringExtra("targetPkg") + " " + result.getStringExtra("orderNo")
                + " " + result.getStringExtra("transactionNo") + " " + result.getIntExtra("resultCode", -1));
        // The broadcast is limited to the calling package, so it is delivered only to that app.
        assertEquals("com.partner", result.getPackage());
        assertTrue(web.isFinishing());
    }

    /** Sign-in from an outside app's link leads to consent; agreeing sends the member's data to that app; an app signed otherwise is refused. */
    @Test
    public void outsideAppSignInNeedsConsentAndSignature() throws Exception {
        // Two outside apps with different signing certificates; only the first matches the
        // signature in the link.
        install("com.partner", "3f2a9c0d");
        install("com.copycat", "0badc0de");
        Robolectric.buildActivity(ShoppingMainActivity.class, new Intent().putExtra("scheme_info_param",
                "sytador://login?app_pkg=com.partner&app_key=TP-KEY-DEMO&app_signature=3f2a9c0d")).setup();
        Intent login = started(ShoppingWebActivity.class, 2);
        while (login != null && !login.getBooleanExtra("loginFromScheme", false)) login = started(ShoppingWebActivity.class, 2);
        assertEquals(CommApplication.sApplicationInfo.getLoginUrl(), login.getStringExtra("url"));
        Activity web = Robolectric.buildActivity(ShoppingWebActivity.class, login).setup().get();
        // Saving the login through the bridge, as the page would after sign-in, leads on to the
        // consent screen.
        bridge(web).saveLoginKeyValue(ALICE, true, ALICE_INFO);
        Activity agree = Robolectric.buildActivity(SdkLoginAgreeActivity.class, started(SdkLoginAgreeActivity.class, 1)).create().start().resume().get();
        View button = agree.findViewById(R.id.agree_button);
        // The agree button stays hidden until a check of the calling app completes; it is polled
        // for up to 10 seconds.
        assertTrue(Looping.until(() -> button.getVisibility() == View.VISIBLE, 10));
        button.performClick();
        Intent result = broadcast(".sdk.action.DELIVERY_LOGIN_RESULT");
        assertEquals("com.partner", result.getStringExtra("targetPkg"));
        assertEquals("com.partner", result.getPackage());
        // The result carries the member's info and an oauth_key, sent only to the partner package.
        assertTrue(result.getStringExtra("loginInfo").contains("alice@example.com") && result.getStringExtra("loginInfo").contains("oauth_key"));

        // Reuses the sign-in intent but names the other package, whose certificate does not match
        // the link's signature; the screen must show the error alert and hide the agree button.
        Activity forged = Robolectric.buildActivity(SdkLoginAgreeActivity.class, login.putExtra("appPkg", "com.copycat")).create().start().resume().get();
        assertTrue(Looping.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10));
        assertEquals(forged.getString(R.string.sdk_error_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, forged.findViewById(R.id.agree_button).getVisibility());
    }

    /** Without share apps a page's share sheet offers the app's fallbacks, which open the web share pages or the store. */
    @Test
    public void shareFallbacksOpenWebPages() throws Exception {
        Activity web = Robolectric.buildActivity(ShoppingWebActivity.class, new Intent().putExtra("url", CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Event/Tea.aspx")).setup().get();
        // The bridge's share call opens the system chooser, which is taken from the queue straight
        // away.
        bridge(web).shareLink("Tea", "http://s.io/1");
        Intent sheet = started(Intent.ACTION_CHOOSER, 1);
        // The second chooser comes from the dialog helper's variant, with its own set of
        // fallbacks.
        CommShareDialogHelper.showShoppingShareDialogForCN(web, "Tea", "http://s.io/1");
        StringBuilder opened = new StringBuilder();
        // For each chooser, its initial intents are opened first and its main intent last, which
        // fixes the order of the expected lines.
        for (Intent chooser : new Intent[]{sheet, started(Intent.ACTION_CHOOSER, 0)}) {
            for (Object o : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
                open((Intent) o, opened);
            }
            open(chooser.getParcelableExtra(Intent.EXTRA_INTENT), opened);
        }
        assertEquals("market://details?id=net.sytador.qpost\n"
                + "http://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2Fs.io%2F1\n"
                + "http://twitter.com/share?url=http%3A%2F%2Fs.io%2F1\n"
                + "market://details?id=net.sytador.qpost\n"
                + "http://v.t.qq.com/share/share.php?title=Tea&url=http%3A%2F%2Fs.io%2F1&appkey=YOUR_QQ_APP_KEY\n"
                + "http://v.t.sina.com.cn/share/share.php?title=Tea&appkey=YOUR_WEIBO_APP_KEY http%3A%2F%2Fs.io%2F1\n", opened.toString());
    }

    private void open(Intent share, StringBuilder opened) throws Exception {
        // Starts the fallback's target screen by class name; that screen is expected to start an
        // ACTION_VIEW at once, whose data string is recorded.
        Robolectric.buildActivity(Class.forName(share.getComponent().getClassName()).asSubclass(Activity.class), share).setup();
        opened.append(started(Intent.ACTION_VIEW, 0).getDataString()).append('\n');
    }

    /** Installs an outside app signed with the certificate (hex). */
    private static void install(String pkg, String certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // One Signature built from the hex string stands for the package's signing certificate.
        info.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void link(ActivityController<ShoppingMainActivity> main, String uri) {
        // newIntent delivers the link to the running main screen through onNewIntent, under the
        // same extra key that the other entry paths use.
        main.newIntent(new Intent().putExtra("scheme_info_param", uri));
    }

    static void finishPage(WebView page) {
        // Reports the last loaded URL as finished, which is what the intro and logout flows wait
        // for.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    }

    static QooJsBridge bridge(Activity web) {
        // Fetches the object registered on the page's WebView under the bridge's name, so tests
        // can call its methods as the page would.
        return (QooJsBridge) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface(QooJsBridge.NAME);
    }

    static Intent broadcast(String actionEnd) {
        // Returns the first broadcast, in sent order, whose action ends with the suffix; a missing
        // one fails the test with its name.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (i.getAction() != null && i.getAction().endsWith(actionEnd)) {
                return i;
            }
        }
        throw new AssertionError("no broadcast " + actionEnd);
    }

    /** The next activity started (after those taken already) of the class or action (any when null), within the seconds, or null. */
    Intent started(Object what, double seconds) throws Exception {
        // A Class is matched by component class name and a String by action; null stays null and
        // matches any launch.
        String name = what instanceof Class ? ((Class<?>) what).getName() : (String) what;
        Intent[] found = new Intent[1];
        Looping.until(() -> {
            // getNextStartedActivity returns the most recent launch first, so inserting each one
            // at the same index restores launch order: launches A then B are drained as B, A and
            // stored as [A, B].
            int at = mStarted.size();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                mStarted.add(at, i);
            }
            // Buffered launches are taken from the front; non-matching ones are discarded, so they
            // cannot match a later call.
            while (found[0] == null && !mStarted.isEmpty()) {
                Intent i = mStarted.remove(0);
                if (name == null || name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            // With 0 seconds, until loops zero times and checks this condition once without
            // running the looper.
            return found[0] != null;
        }, seconds);
        return found[0];
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the object's class up its superclasses until one declares the field; a name
        // declared nowhere ends in a NullPointerException once the superclass above Object, which
        // is null, is reached.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
    }
}
