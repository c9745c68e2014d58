/*
 * Checks UriChecker predicates on one mixed-case product URL and a few others. It also checks
 * UriHelper reading and changing query parameters, and finding the scheme. The page patterns and
 * the login URL come from CommApplication.sApplicationInfo.
 */
package net.sytador.qlibrary.utils;

import static org.junit.Assert.*;

import net.sytador.common.CommApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriCheckerTest {

    /** Host, path, pattern, query and scheme checks, and the login page. */
    @Test
    public void checks() {
        UriChecker c = new UriChecker("https://m.Example.com/Gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=5&bargain_item=Y");
        // Host matching ignores case and accepts the domain with or without a leading dot. It
        // matches only on a label boundary, so badexample.com does not match example.com.
        assertTrue(c.hasTargetHost(".example.com"));
        assertTrue(c.hasTargetHost("example.com"));
        assertFalse(new UriChecker("https://badexample.com/").hasTargetHost("example.com"));
        // Path comparison ignores case.
        assertTrue(c.hasTargetPath("/gmkt.inc/mobile/goods/goods.aspx"));
        // The URL fits the item page pattern but not the item detail pattern. A null pattern gives
        // false.
        assertTrue(c.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern()));
        assertFalse(c.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemDetailPagePattern()));
        assertFalse(c.hasTargetPatternPath(null));
        // A query check compares both key and value.
        assertTrue(c.hasTargetQuery("bargain_item=Y"));
        assertFalse(c.hasTargetQuery("bargain_item=N"));
        assertTrue(c.hasTargetQueryKey("goodscode"));
        assertFalse(c.hasTargetQueryKey("gd_no"));
        assertTrue(c.isWebProtocol());
        // Only the http, https and sytador schemes count, so mailto does not.
        assertFalse(new UriChecker("mailto:a@b.c").containHttpOrHttpsOrSytador());
        assertTrue(new UriChecker("sytador://open").containHttpOrHttpsOrSytador());
        String login = CommApplication.sApplicationInfo.getLoginUrl();
        // The login URL still counts when a query is added. The same URL with Logout.aspx does
        // not.
        assertTrue(new UriChecker(login + "?nextUrl=close").isLoginWebView());
        assertFalse(new UriChecker(login.replace("Login.aspx", "Logout.aspx")).isLoginWebView());
    }

    /** Parameters are read, kept or replaced; protocol-relative URLs have no scheme. */
    @Test
    public void helper() {
        UriHelper h = new UriHelper("http://127.0.0.1:8480/a?x=1&y=2");
        // With false the existing x keeps 1. With true it is replaced by 3.
        h.addParameter("x", "3", false);
        assertEquals("1", h.getParamterValue("x", ""));
        h.addParameter("x", "3", true);
        // A value holding a space and "&" reads back intact, so the encoding round-trips.
        h.addParameter("z", "a b&c", true);
        assertEquals("3", h.getParamterValue("x", ""));
        assertEquals("2", h.getParamterValue("y", ""));
        assertEquals("a b&c", h.getParamterValue("z", ""));
        // A missing key returns the given default.
        assertEquals("d", h.getParamterValue("w", "d"));
        // Protocol-relative URLs and a path with a colon after the slash both have no scheme.
        assertNull(new UriHelper("//127.0.0.1:8480/a").getProtocol());
        assertNull(new UriHelper("/a:b").getProtocol());
        assertEquals("https", new UriHelper("https://127.0.0.1/a").getProtocol());
    }
}
