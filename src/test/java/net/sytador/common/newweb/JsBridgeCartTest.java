/*
 * Exercises the goods page's cart features end to end in Robolectric: JsPage.open builds a
 * ShoppingWebActivity on a page URL, and the test calls the page's bridge and the activity's
 * returnResult methods in the page's place. It then reads the views, and the script the app last
 * ran in the page through p.js(). Covered are the option drawer with its cart and wish buttons,
 * recycling of option rows, the cart badge count and the recently viewed list. That list is kept
 * by the TodaysViewDataManager singleton across tests, so it is emptied after each one. Bridge
 * calls that change views are followed by p.run() before the views are read.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.jsonentity.option.OptionDetailData;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.views.option.OptionDetailListView;
import net.sytador.common.views.option.OptionView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeCartTest {
    /**
     * The goods code 100 here reappears in the wish-list call and as the item "Bag" in the synced
     * recently viewed list.
     */
    private static final String GOODS = "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100";
    /**
     * Single-quoted JSON with one option group "Color" at level 0 and one choice (sel_value red,
     * client value Red, price 0), coupon C1 and an empty selected_list. That selected_list holds
     * the only "[]" in the string, so the replace in optionCartWish fills just it.
     */
    private static final String OPTIONS = "{'goods_data':{'coupon_no':'C1'},'option_list':[{'sel_name':'Color','sel_client_name':'Color','level':0,"
            + "'detail_list':[{'sel_no':'11','sel_value':'red','sel_client_value':'Red','price':'0'}]}],'multi_option':{'selected_list':[]}}";

    @After
    public void reset() {
        // Empties the shared list so each test starts with no recently viewed goods, whichever
        // test ran before.
        TodaysViewDataManager.getInstance(RuntimeEnvironment.getApplication()).putData("[]");
    }

    /** Option drawer, adding a chosen option, cart and wish list. */
    @Test
    public void optionCartWish() throws Exception {
        JsPage p = JsPage.open(GOODS);
        ShoppingWebActivity a = p.activity;
        // Answers arrive as the page would send them: "100" under code 100 and the options JSON
        // under 97, both before the drawer is shown.
        a.returnResult(100, "100");
        a.returnResult(97, OPTIONS);
        p.bridge.showOrderButton("Y", "N");
        p.bridge.showOptionView();
        p.run();
        Button wish = a.findViewById(R.id.wish_btn), cart = a.findViewById(R.id.option_cart_btn);
        assertEquals("Wish list", wish.getText().toString());
        // Before any option is chosen, this click runs addWishList with the goods code 100.
        wish.performClick();
        assertTrue(p.js().contains("addWishList(100)"));
        // A cart click with nothing selected opens option selection instead of adding: the button
        // turns to "Add to cart" and the wish button goes away.
        cart.performClick();
        // Lets the drawer's posted work finish before its labels are read.
        Looping.run(0.5);
        assertEquals("Add to cart", cart.getText().toString());
        assertEquals(View.GONE, wish.getVisibility());
        OptionView options = a.findViewById(R.id.optionView);
        // Clicking the first child opens the choices held by the second child, a ListView; row 0
        // is the one choice, red.
        options.getChildAt(0).performClick();
        ((ListView) options.getChildAt(1)).performItemClick(null, 0, 0);
        // Each argument traces to OPTIONS: count 1, coupon C1, group Color, value red, price 0,
        // client value Red, the rest empty.
        assertTrue(p.js().contains("AddMultiOptionFromApp(1, 'C1', '', '', '', '', '', 'Color', 'red', '0', 'Red', '', '', '')"));
        // A true answer under 94 makes the app ask the page for its data again through
        // Common.GetInitData().
        a.returnResultForBool(94, true);
        assertTrue(p.js().contains("Common.GetInitData()"));
        // The reread data has one selected entry, so the handle's label gains the count (1).
        a.returnResult(95, OPTIONS.replace("[]", "[{'index':'0','name':'Red','qty':1}]"));
        assertEquals("Select an option (1)", ((TextView) a.findViewById(R.id.handleText)).getText().toString());
        // With an option selected, the cart click hands the order to the page through
        // fnAppMoveCart().
        cart.performClick();
        assertTrue(p.js().contains("fnAppMoveCart()"));
        // A true answer under 89 puts the drawer back in its first state, with "Order now" and the
        // wish button shown.
        a.returnResultForBool(89, true);
        p.run();
        assertEquals("Order now", cart.getText().toString());
        assertEquals(View.VISIBLE, wish.getVisibility());
    }

    /** An option row with an image, reused for an option without one, shows no image. */
    @Test
    public void optionRowImageCleared() {
        // Two options, of which only the first has an img_url.
        ArrayList<OptionDetailData> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{'sel_client_value':'Red','img_url':'http://127.0.0.1:8480/red.png'},{'sel_client_value':'Blue'}]", OptionDetailData[].class)));
        ListView parent = new OptionDetailListView(RuntimeEnvironment.getApplication());
        OptionDetailAdapter adapter = new OptionDetailAdapter(parent.getContext(), R.layout.item_option_detail_img, R.id.option_detail, list);
        View row = adapter.getView(0, null, parent);
        ImageView image = row.findViewById(R.id.image);
        // Gives the row's image a drawable, so there is something the reuse must clear.
        image.setImageDrawable(new ColorDrawable(0xffff0000));
        // The row handed back as convertView for position 1, which has no img_url, must lose the
        // drawable set for position 0.
        adapter.getView(1, row, parent);
        assertNull(image.getDrawable());
    }

    /** Cart count from the page, on the badge; the recently viewed list synced, opened by the page, headed by the open goods, shown and opened. */
    @Test
    public void cartCountAndRecentlyViewed() throws Exception {
        PreferenceManager pref = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // Starts from a stored count of 2 so the bridge's add can be checked: 2 + 3 = 5.
        pref.setCurrentCartCount(2);
        JsPage p = JsPage.open(GOODS);
        p.bridge.addCartCnt(3);
        p.run();
        assertEquals(5, pref.getCurrentCartCount());
        // The badge's count text is the second child of the badge view's parent.
        assertEquals("5", ((TextView) ((ViewGroup) p.activity.findViewById(R.id.tab_cart_badge_view).getParent()).getChildAt(1)).getText());
        // resetCartCnt sets the count outright, replacing 5 with 1, where addCartCnt added to it.
        p.bridge.resetCartCnt(1);
        // Synced in page order: Lamp (7) first, Bag (100) second.
        p.bridge.syncTodaysView("{'TodaysViewList':[{'gd_no':'7','gd_nm':'Lamp'},{'gd_no':'100','gd_nm':'Bag'}]}");
        p.run();
        assertEquals(1, pref.getCurrentCartCount());
        p.bridge.showTodaysViewList();
        p.run();
        ListView list = p.activity.findViewById(R.id.today_list);
        assertEquals("Lamp", ((TodaysViewData.TodaysViewItem) list.getItemAtPosition(0)).getGd_nm());
        // A quoted JSON string answer, read as goods code 100. The history button then moves Bag
        // to the head without adding a third row, because 100 is already listed.
        p.activity.returnResult(100, "\"100\"");
        p.activity.findViewById(R.id.btnHistory).performClick();
        Looping.run(0.5);
        assertEquals(2, list.getCount());
        assertEquals("Bag", ((TodaysViewData.TodaysViewItem) list.getItemAtPosition(0)).getGd_nm());
        // Row 1 is now Lamp, so the new screen opens goods 7.
        list.performItemClick(null, 1, 0);
        assertTrue(JsPage.started().getStringExtra("url").endsWith("Goods.aspx?goodscode=7"));
        // After the answer 555 a second goods screen opens. The stored list, shared by all
        // screens, is then headed by 555, though that screen's URL carries 100.
        p.activity.returnResult(100, "555");
        JsPage.child(new Intent(RuntimeEnvironment.getApplication(), ShoppingWebActivity.class).putExtra("url", JsPage.SITE + GOODS));
        assertEquals("555", TodaysViewDataManager.getInstance(RuntimeEnvironment.getApplication()).getItemList().getFirstItem().getGd_no());
    }

    /** Recently viewed rules through the page: a JSON string answer is read, unreadable data and "null" codes are ignored, a known code is not doubled. */
    @Test
    public void recentlyViewedRules() throws Exception {
        ShoppingWebActivity a = JsPage.open(GOODS).activity;
        TodaysViewDataManager list = TodaysViewDataManager.getInstance(RuntimeEnvironment.getApplication());
        // The answer is a JSON string whose content is itself a JSON array, so it is read twice
        // over; it holds goods 1 and 2.
        a.returnResult(98, "\"[{\\\"gd_no\\\":\\\"1\\\"},{\\\"gd_no\\\":\\\"2\\\"}]\"");
        // Unreadable data leaves the two items as they are.
        a.syncTodaysView("not json");
        // A "null" code is not added.
        a.returnResult(100, "null");
        // Code 2 is already listed, so it moves to the head: the list goes from 1, 2 to 2, 1 and
        // stays at two items.
        a.returnResult(100, "2");
        assertEquals(2, list.getItemList().getItemList().size());
        assertEquals("2", list.getItemList().getFirstItem().getGd_no());
    }
}
