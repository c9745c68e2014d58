/*
 * getTargetIntent maps a page URI to a native screen by its host, giving an intent for that
 * activity. It gives null for a host with no screen and for a null URI.
 */
package net.sytador.common.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageUriTest {

    /** The page URI's host picks the native screen; other pages have none. */
    @Test
    public void targets() {
        Context c = RuntimeEnvironment.getApplication();
        Intent home = new PageUri("sytador://HOME?url=home").getTargetIntent(c);
        assertEquals(ShoppingMainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly clear-top plus single-top, so an existing main screen is
        // brought forward rather than stacked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        // The host resolves in lower case here and in upper case (HOME) above.
        assertEquals(BestSellerActivity.class.getName(), new PageUri("sytador://bestseller").getTargetIntent(c).getComponent().getClassName());
        // Leading and trailing spaces around the URI are tolerated.
        assertEquals(TodaysSaleActivity.class.getName(), new PageUri(" sytador://todayssale ").getTargetIntent(c).getComponent().getClassName());
        // cart has no native screen, so the caller gets null and must handle it.
        assertNull(new PageUri("sytador://cart").getTargetIntent(c));
        assertNull(new PageUri(null).getTargetIntent(c));
    }
}
