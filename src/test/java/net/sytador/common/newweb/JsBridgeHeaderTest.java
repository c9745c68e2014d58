/*
 * Checks the page's control of the screen header through the bridge: the title, the left and right
 * buttons, the list-type and select-all buttons, and the back key. Each test opens a kind of page
 * with JsPage, calls the bridge and runs the queued work with p.run(). It then reads the
 * CommWebHeaderView held in mTopView. Button icons are told apart by icon(), and button clicks are
 * checked by the script they run in the page through p.js().
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.views.CommWebHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeHeaderTest {

    /**
     * Returns the drawable resource id that the button's background was created from, as recorded
     * by Robolectric.
     */
    private static int icon(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    /** The page titles the header and sets its buttons; the right button runs the page's function. */
    @Test
    public void pageControlsHeader() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Event/Event.aspx");
        CommWebHeaderView h = p.activity.mTopView;
        p.bridge.initTitle("Summer sale");
        // The label is URL-decoded ("%2B" becomes "+"), and the action's "javascript:" prefix is
        // dropped when it runs.
        p.bridge.initRightButton("Edit%2B", "javascript:editList()");
        p.bridge.showRightButton(true);
        p.bridge.showLeftButton(false);
        p.run();
        assertEquals("Summer sale", h.getTitleTextView().getText().toString());
        assertEquals("Edit+", h.getRightButton().getText().toString());
        assertEquals(View.VISIBLE, h.getRightButton().getVisibility());
        // A hidden left button is INVISIBLE, not GONE, so it keeps its place in the header.
        assertEquals(View.INVISIBLE, h.getLeftButton().getVisibility());
        h.getRightButton().performClick();
        assertEquals("editList()", p.js());
        p.bridge.showTitle(false);
        p.run();
        // A hidden title is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, h.getTitleTextView().getVisibility());
    }

    /** An item page titles its mini-shop button (or a default title), a popup page the popup header, a long title a smaller font. */
    @Test
    public void titleFollowsPageKind() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1003");
        p.bridge.initTitle("Red Shop");
        p.run();
        // On an item page the title goes to the mini-shop button, and the plain title view is
        // GONE.
        assertEquals("Red Shop", p.activity.mTopView.getTitleMiniShopButton().getText().toString());
        assertEquals(View.VISIBLE, p.activity.mTopView.getTitleMiniShopButton().getVisibility());
        assertEquals(View.GONE, p.activity.mTopView.getTitleTextView().getVisibility());
        // An empty title falls back to the item page's default title in the plain view, and the
        // mini-shop button is hidden.
        p.bridge.initTitle("");
        p.run();
        assertEquals(p.activity.getString(R.string.no_title_item_detail_view), p.activity.mTopView.getTitleTextView().getText().toString());
        assertEquals(View.GONE, p.activity.mTopView.getTitleMiniShopButton().getVisibility());

        JsPage popup = JsPage.open("/gmkt.inc/Mobile/Popup/Coupon.aspx");
        popup.bridge.initTitle("Coupons");
        popup.run();
        assertEquals("Coupons", popup.activity.mTopView.getTitleTextView().getText().toString());
        // A popup page titles the plain view and hides the left button.
        assertEquals(View.INVISIBLE, popup.activity.mTopView.getLeftButton().getVisibility());

        JsPage page = JsPage.open("/gmkt.inc/Mobile/Event/Event.aspx");
        // This title is 39 letters, longer than 22, so its font ends up smaller than the one for
        // "Short".
        page.bridge.initTitle("A title of more than twenty-two letters");
        page.run();
        float longSize = page.activity.mTopView.getTitleTextView().getTextSize();
        page.bridge.initTitle("Short");
        page.run();
        assertTrue(longSize < page.activity.mTopView.getTitleTextView().getTextSize());
    }

    /** The list-type button shows the next view type and cycles through the page's types; the cart button toggles select-all. */
    @Test
    public void rightButtonsCycleTheirStates() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Search/SearchResult.aspx?keyword=bag");
        Button list = p.activity.mTopView.getRightListTypeButton();
        p.bridge.setListViewChangeButton("list", "changeList()");
        p.run();
        assertEquals(View.VISIBLE, list.getVisibility());
        // The icon shows the next view type: for "list" it is thum, and after a click it is big.
        assertEquals(R.drawable.viewtype_thum, icon(list));
        list.performClick();
        assertEquals("changeList()", p.js());
        assertEquals(R.drawable.viewtype_big, icon(list));
        // With "gallery|list" the icon starts at list, and a click moves it to thum.
        p.bridge.setListViewChangeButton("gallery|list", "changeList()");
        p.run();
        assertEquals(R.drawable.viewtype_list, icon(list));
        list.performClick();
        assertEquals(R.drawable.viewtype_thum, icon(list));

        // The review button is the same Button. Its icon moves between list and thum on each
        // click, and the first click runs changeReview().
        p.bridge.setReviewListChangeButton("review", "changeReview()");
        p.run();
        assertEquals(R.drawable.viewtype_list, icon(list));
        list.performClick();
        assertEquals("changeReview()", p.js());
        assertEquals(R.drawable.viewtype_thum, icon(list));
        list.performClick();
        assertEquals(R.drawable.viewtype_list, icon(list));

        Button cart = p.activity.mTopView.getRightCartSelectButton();
        // false starts the select-all button unselected, with the off icon.
        p.bridge.showSelectAllButton(false, "selectAll()");
        p.run();
        assertEquals(View.VISIBLE, cart.getVisibility());
        assertEquals(R.drawable.cart_all_off, icon(cart));
        // Each click runs selectAll() and flips the icon between on and off.
        cart.performClick();
        assertEquals("selectAll()", p.js());
        assertEquals(R.drawable.cart_all_on, icon(cart));
        cart.performClick();
        assertEquals(R.drawable.cart_all_off, icon(cart));
    }

    /** Back does nothing while the page has it turned off, and closes the screen again once it is on. */
    @Test
    public void pageTurnsBackOffAndOn() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Order/Cart.aspx");
        p.bridge.setEnableBackButton(false);
        // p.run() returns the JsPage, so its activity is reached on the same line; back is ignored
        // while it is turned off.
        p.run().activity.onBackPressed();
        assertFalse(p.activity.isFinishing());
        p.bridge.setEnableBackButton(true);
        p.run().activity.onBackPressed();
        // With back turned on again, the same key closes the screen.
        assertTrue(p.activity.isFinishing());
    }
}
