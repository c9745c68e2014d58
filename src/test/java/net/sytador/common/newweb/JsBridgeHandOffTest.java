/*
 * Checks how the bridge hands a page's links to other apps: to the browser, either signed in
 * through MobilePass or plain, and to the store and app schemes. opened() waits for the next
 * ACTION_VIEW intent the app starts and returns its URI. JsPage.viewer registers an app for a
 * scheme, so a scheme with no viewer can be tested as one no app opens. The login key lives in
 * PreferenceLoginManager and is shared across the calls.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandOffTest {

    /**
     * An absolute site URL, passed as the link to open by the sign-in and fallback tests.
     */
    private static final String EVENT = JsPage.SITE + "/gmkt.inc/Mobile/Event/Event.aspx";

    /**
     * Waits up to 10 for a started activity; the one-slot array carries it out of the lambda.
     */
    private static Uri opened() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(Looping.until(() -> (next[0] = JsPage.started()) != null, 10));
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        return next[0].getData();
    }

    /** A signed-in member's site page opens in the browser signed in, through LoginByKeyValue and MobilePass. */
    @Test
    public void signedInPageOpensInBrowserThroughMobilePass() throws Exception {
        PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication()).setLoginKeyValue("KEY-ALICE-0001");
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1003");
        p.bridge.startWebBrowserWithLogin(EVENT);
        Uri pass = opened();
        // The browser goes to MobilePass rather than straight to EVENT, with the stored key and
        // EVENT as next_url.
        assertEquals("/gmkt.inc/Mobile/MobilePass.aspx", pass.getPath());
        assertEquals("KEY-ALICE-0001", pass.getQueryParameter("key_value"));
        assertEquals(EVENT, pass.getQueryParameter("next_url"));
    }

    /** An unknown key is dropped and the page reloaded instead; signed out or off the site, the URL opens as it is. */
    @Test
    public void browserWithLoginFallsBack() throws Exception {
        PreferenceLoginManager login = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        login.setLoginKeyValue("KEY-NOBODY-0000");
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1003");
        // Loads another page first, so a reload shows as the page URL being loaded again.
        p.web.loadUrl("about:blank");
        p.bridge.startWebBrowserWithLogin(EVENT);
        // The key is unknown, so the app drops it; the wait ends once it is empty.
        assertTrue(Looping.until(() -> login.getLoginKeyValue().isEmpty(), 10));
        p.run();
        assertEquals(p.url, shadowOf(p.web).getLastLoadedUrl());
        // No browser is started in this case.
        assertNull(JsPage.started());
        p.bridge.startWebBrowserWithLogin(EVENT);
        // Now signed out, the link opens unchanged.
        assertEquals(EVENT, opened().toString());
        login.setLoginKeyValue("KEY-ALICE-0001");
        // Signed in again, but a host off the site is opened as it is, without MobilePass.
        p.bridge.startWebBrowserWithLogin("http://127.0.0.2:8480/help.html");
        assertEquals("http://127.0.0.2:8480/help.html", opened().toString());
    }

    /** The browser gets site pages with the app's currency, an app link without its app goes to the store, a scheme no app opens is reported to the page. */
    @Test
    public void browserStoreAndAppSchemes() throws Exception {
        // Registers apps for http and market links so those intents resolve.
        JsPage.viewer("http");
        JsPage.viewer("market");
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Event/Event.aspx");
        p.bridge.startWebBrowser(EVENT);
        Uri page = opened();
        assertEquals("/gmkt.inc/Mobile/Event/Event.aspx", page.getPath());
        // A site page gets the app's currency code as its currency parameter.
        assertEquals(CommApplication.sApplicationInfo.getCurrencyCode(), page.getQueryParameter("currency"));
        p.bridge.startWebBrowser("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
        // The intent URL names a package with no installed app, so the store page for it opens.
        assertEquals("market://details?id=com.example.scanner", opened().toString());
        p.bridge.goPlayStoreSearch("bag");
        assertEquals("market://search?q=bag", opened().toString());

        p.bridge.execApp("partnerapp://open?x=1");
        p.run();
        // No app takes partnerapp yet, so nothing is started and the page is told false.
        assertEquals("if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('partnerapp://open?x=1',false);", p.js().trim());
        assertNull(JsPage.started());
        JsPage.viewer("partnerapp");
        p.bridge.execApp("partnerapp://open?x=1");
        assertEquals("partnerapp://open?x=1", opened().toString());
        // Once an app is registered, the link opens and the page is told true.
        assertTrue(p.js().endsWith("('partnerapp://open?x=1',true);"));
    }
}
