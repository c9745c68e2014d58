/*
 * Drives the web screen's JavaScript bridge through navigation calls and checks where each call
 * lands: in a new popup or web screen, in the same web view, or at home after an error dialog.
 * Each test opens a page with JsPage and calls bridge methods as the page script would. It then
 * lets the main looper run briefly and reads the next started intent, the last loaded URL or the
 * latest dialog. JsPage.started removes one intent per call, so each assertion sees only the
 * screen that the preceding bridge call opened.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeNavigationTest {

    /**
     * Returns the class name of the intent's explicit component. It throws if the intent names no
     * component, so it is only used on intents that are known to name a screen.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Window.open of a popup page opens PopupWebViewActivity on it, which the popup page closes again. */
    @Test
    public void pageOpensAndClosesPopup() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1003");
        p.bridge.openPopupWebView("/gmkt.inc/Mobile/Popup/Coupon.aspx", "coupon", "");
        // Bridge calls post their work to the main thread, so run() must follow each call before
        // its effect is read.
        p.run();
        Intent open = JsPage.started();
        assertEquals(PopupWebViewActivity.class.getName(), screen(open));
        assertEquals(JsPage.SITE + "/gmkt.inc/Mobile/Popup/Coupon.aspx", open.getStringExtra("url"));
        // The popup is built from the very intent the parent started, so it loads the URL that the
        // parent put in the "url" extra.
        JsPage popup = JsPage.child(open);
        popup.bridge.initTitle("Coupons");
        popup.bridge.closePopupWebView();
        popup.run();
        assertEquals("Coupons", popup.activity.mTopView.getTitleTextView().getText().toString());
        // Closing the popup finishes only the popup, while its opener stays open.
        assertTrue(popup.activity.isFinishing());
        assertFalse(p.activity.isFinishing());
    }

    /** Window.open goes to a popup by its features, else to a new web screen, and stays in place for a qq.com page; goods pages and pushed pages likewise. */
    @Test
    public void pagesOpenWhereThePageSays() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Event/Event.aspx");
        p.bridge.openPopupWebView("/gmkt.inc/Mobile/Event/Terms.aspx", "", "app_header_type=popup");
        p.run();
        assertEquals(PopupWebViewActivity.class.getName(), screen(JsPage.started()));
        // A host-relative URL ("//host/path") is completed with the site's scheme, which gives
        // SITE plus the path, as the assertion on the extra shows.
        p.bridge.openPopupWebView("//127.0.0.1:8480/gmkt.inc/Mobile/Event/Next.aspx", "", "");
        p.run();
        Intent next = JsPage.started();
        assertEquals(ShoppingWebActivity.class.getName(), screen(next));
        assertEquals(JsPage.SITE + "/gmkt.inc/Mobile/Event/Next.aspx", next.getStringExtra("url"));
        p.bridge.pushPage("/gmkt.inc/Mobile/Event/Pushed.aspx");
        p.run();
        // A pushed page keeps its path exactly as given, and no site prefix is added to the extra,
        // unlike window.open.
        assertEquals("/gmkt.inc/Mobile/Event/Pushed.aspx", JsPage.started().getStringExtra("url"));
        p.bridge.goodsDetailWebUrl(JsPage.SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1005", false);
        p.run();
        assertEquals(JsPage.SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1005", JsPage.started().getStringExtra("url"));

        // A qq.com address opens in place: no screen starts, and the same web view loads the URL
        // unchanged.
        p.bridge.openPopupWebView("https://pay.qq.com/cashier.html", "", "");
        p.run();
        assertNull(JsPage.started());
        assertEquals("https://pay.qq.com/cashier.html", shadowOf(p.web).getLastLoadedUrl());
        // With true as the second argument, the goods page loads in the current web view instead
        // of a new screen; compare the call with false above.
        p.bridge.goodsDetailWebUrl(JsPage.SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1013", true);
        p.run();
        assertNull(JsPage.started());
        assertEquals(JsPage.SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1013", shadowOf(p.web).getLastLoadedUrl());
    }

    /** A page without an opener that asks to close closes; one that asks to stay is told so and sent home. */
    @Test
    public void openerFunctionsWithoutOpener() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Event/Event.aspx");
        // The second argument "N" asks the screen to stay. With no opener to call, the app shows
        // an error dialog instead.
        p.bridge.procOpenerFunc("refreshCart", "N", "1003", "2", "");
        p.run();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.activity.getString(R.string.parent_webview_call_error_text), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts the home screen, and this screen itself is not finished.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        p.run();
        assertEquals(ShoppingMainActivity.class.getName(), screen(JsPage.started()));
        assertFalse(p.activity.isFinishing());
        // With "Y", the same call with no opener simply finishes the screen.
        p.bridge.procOpenerFunc("refreshCart", "Y", "1003", "2", "");
        p.run();
        assertTrue(p.activity.isFinishing());
    }
}
