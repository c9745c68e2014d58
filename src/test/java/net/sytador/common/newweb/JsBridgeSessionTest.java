/*
 * Checks how the JavaScript bridge moves sign-in state between web pages and the app's stored
 * login. Bridge calls from a page update PreferenceLoginManager and PreferenceManager. Both are
 * application-wide instances that the screens under test also read, so each test first sets or
 * clears the login key it depends on. Results that arrive asynchronously, such as the item counts
 * fetched after sign-in, are polled with Looping.until instead of being read after a fixed run.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import net.sytador.common.Looping;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeSessionTest {

    /**
     * These instances are fetched once for each test instance and are the same objects the screens
     * under test read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);

    /** The sign-in page hands over key and member info; the app keeps them and fetches the cart and message counts (GetMyItemCount3). */
    @Test
    public void signInPageSavesSession() throws Exception {
        // The test starts signed out with a message count of zero, so the values checked
        // afterwards can only come from this sign-in.
        AppUtils.appLogOut(app);
        PreferenceManager prefs = PreferenceManager.getInstance(app);
        prefs.setQpostMessageCount(0);
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Login/Login.aspx");
        String info = "{\"email\":\"alice@example.com\",\"cust_nm\":\"Alice Tan\",\"gender\":\"F\"}";
        // Member info is passed as Base64 JSON without line wraps, and the app decodes it into the
        // name and gender read below.
        p.bridge.saveLoginKeyValue("KEY-ALICE-0001", false, Base64.encodeToString(info.getBytes(), Base64.NO_WRAP));
        // The counts come from a fetch after sign-in, so the test polls until the cart count
        // reaches 3; Looping.until returns false if it gives up first.
        assertTrue(Looping.until(() -> prefs.getCurrentCartCount() == 3, 10));
        assertEquals(2, prefs.getQpostMessageCount());
        assertEquals("KEY-ALICE-0001", login.getLoginKeyValue());
        assertFalse(login.isKeepLogin());
        assertEquals("Alice Tan", login.getLoginInfoValue().getUserName());
        assertEquals("F", login.getLastLoginGenderValue());
    }

    /** ResetLogin reloads the page through MobilePass with the key at most once a minute, and not at all when signed out. */
    @Test
    public void resetLoginReloadsThroughMobilePass() throws Exception {
        login.setLoginKeyValue("KEY-ALICE-0001");
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1003");
        // The page is reloaded through MobilePass, carrying the stored key as key_value and the
        // page's own loaded URL as next_url.
        p.bridge.resetLogin();
        p.run();
        Uri pass = Uri.parse(shadowOf(p.web).getLastLoadedUrl());
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", pass.getPath());
        assertEquals("KEY-ALICE-0001", pass.getQueryParameter("key_value"));
        assertEquals(p.url, pass.getQueryParameter("next_url"));
        // A second call right after, even with a different key, loads nothing new, so the last
        // loaded URL is still the first MobilePass URL.
        login.setLoginKeyValue("KEY-BOB-0002");
        p.bridge.resetLogin();
        p.run();
        assertEquals(pass.toString(), shadowOf(p.web).getLastLoadedUrl());

        // With an empty key, resetLogin loads nothing, so the last loaded URL stays the page's own
        // URL.
        login.setLoginKeyValue("");
        JsPage q = JsPage.open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1005");
        q.bridge.resetLogin();
        q.run();
        assertEquals(q.url, shadowOf(q.web).getLastLoadedUrl());
    }

    /** A site page saying signed out signs the app out; another site's page cannot. */
    @Test
    public void pageSignOutOnlyFromSite() throws Exception {
        login.setLoginKeyValue("KEY-ALICE-0001");
        // This is a full URL on a different host; JsPage.open passes addresses that do not start
        // with "/" through unchanged.
        JsPage other = JsPage.open("http://127.0.0.2:8480/gmkt.inc/Mobile/Event/Event.aspx");
        other.bridge.setIsLogin(false);
        other.run();
        assertEquals("KEY-ALICE-0001", login.getLoginKeyValue());
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Event/Event.aspx");
        // Reporting signed in changes nothing; only false clears the key.
        p.bridge.setIsLogin(true);
        p.run();
        assertEquals("KEY-ALICE-0001", login.getLoginKeyValue());
        p.bridge.setIsLogin(false);
        p.run();
        assertEquals("", login.getLoginKeyValue());
        assertFalse(login.isLogin());
    }

    /** A sign-in started by another app hands the new key to the consent screen with that app's details. */
    @Test
    public void schemeSignInGoesToConsent() throws Exception {
        // The intent is built by hand so that it can carry the scheme sign-in extras. JsPage.open
        // then sets ShoppingWebActivity as its class, because no component is given.
        JsPage p = JsPage.open(new Intent().putExtra("url", JsPage.SITE + "/gmkt.inc/Mobile/Login/Login.aspx")
                .putExtra("loginFromScheme", true).putExtra("appPkg", "com.example.partner").putExtra("appKey", "APP-KEY-1"));
        // An empty key neither finishes the screen nor starts the consent screen.
        p.bridge.saveLoginKeyValue("", true);
        p.run();
        assertFalse(p.activity.isFinishing());
        p.bridge.saveLoginKeyValue("KEY-BOB-0002", true);
        p.run();
        Intent consent = JsPage.started();
        assertEquals(SdkLoginAgreeActivity.class.getName(), consent.getComponent().getClassName());
        assertEquals("com.example.partner", consent.getStringExtra("appPkg"));
        assertEquals("APP-KEY-1", consent.getStringExtra("appKey"));
        assertTrue(p.activity.isFinishing());
    }
}
