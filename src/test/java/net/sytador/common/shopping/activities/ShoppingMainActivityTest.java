/*
 * Robolectric tests of the main shopping screen: home feed rows, header account and search, both
 * drawers, the exit dialog, the first-run currency dialog, the login event bus and the inner
 * search header. start() builds the activity and runs the looper, and next(), nextClass() and
 * nextUrl() each consume one started intent. row() finds a feed row by view type and scrolls it
 * into place so its views are bound. settle() draws the window between looper runs so drawer
 * slides finish. tearDown clears currency, login, recently viewed goods and the page log, then
 * reapplies the exchange rate so later tests start from defaults.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.HomeRecyclerAdapter;
import net.sytador.common.shopping.main.activities.HomeContentsView;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.PageLogPopup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShoppingMainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final PreferenceManager pm = PreferenceManager.getInstance(app);
    private ShoppingMainActivity main;

    private void start() throws Exception {
        // An explicit intent is passed so the screen gets a real launch intent; the looper run
        // afterwards lets its startup requests begin.
        main = Robolectric.buildActivity(ShoppingMainActivity.class, new Intent(app, ShoppingMainActivity.class)).setup().get();
        Looping.run(0.5);
    }

    /**
     * Consumes the next intent started by main. The two helpers below read it and assume one was
     * started.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private String nextClass() {
        return next().getComponent().getClassName();
    }

    private String nextUrl() {
        return next().getStringExtra("url");
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    @After
    public void tearDown() {
        pm.setCurrentTestApi("");
        pm.setString("currentCurrencyCode", "");
        pm.setString("currentCurrency", "");
        pm.setString("currentCurrencyPosition", "");
        // Reapplies the exchange rate after the currency keys are cleared, so the cleared values
        // take effect.
        CurrencyDataHelper.getInstance().applyExchangeRate();
        PreferenceLoginManager.getInstance(app).setLoginInfoValue("", false);
        TodaysViewDataManager.getInstance(app).putData("[]");
        PageLogPreference.getInstance(app).clearDatas();
    }

    private HomeRecyclerAdapter adapter() {
        // The home feed's RecyclerView is the scrollable view of HomeContentsView.
        return (HomeRecyclerAdapter) ((RecyclerView) ((HomeContentsView) main.findViewById(R.id.contents_view)).getScrollable()).getAdapter();
    }

    /**
     * Returns the item view of the first adapter position whose view type equals type. For
     * example, row(5) returns the best seller row used below.
     */
    private View row(int type) throws Exception {
        RecyclerView list = (RecyclerView) ((HomeContentsView) main.findViewById(R.id.contents_view)).getScrollable();
        int i = 0;
        while (adapter().getItemViewType(i) != type) {
            i++;
        }
        // A RecyclerView only binds holders near the visible area, so the position is scrolled to
        // before its holder is looked up.
        list.scrollToPosition(i);
        // Lets the scroll's layout pass run, so the holder exists for the lookup below.
        Looping.run(0.2);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Draws the screen while the looper runs, so drawer slides settle. */
    private void settle() throws Exception {
        View d = main.getWindow().getDecorView();
        // A bitmap the size of the decor view gives draw() a real target.
        Canvas c = new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 0.05 each, 1.0 in all, with a draw after each run so the animation
        // steps forward.
        for (int i = 0; i < 20; i++) {
            Looping.run(0.05);
            d.draw(c);
        }
    }

    /** Rows from the home API and bundles; a category opens SWA, best sellers BestSellerActivity, deals get time sale. */
    @Test
    public void homeFeed() throws Exception {
        start();
        HomeRecyclerAdapter adapter = adapter();
        // Waits until the best sellers, banners and top menu have all arrived from the home
        // request.
        assertTrue(Looping.until(() -> adapter.getData() != null && adapter.getData().getBestSeller() != null
                && adapter.getData().getBannerDataItems() != null && adapter.getData().getTopMenuList() != null, 10));
        // Row type 1 is the category group; its first cell must be "Fashion", and clicking it
        // opens group 1.
        View cell = ((ViewGroup) row(1).findViewById(R.id.group_category_layout)).getChildAt(0);
        assertEquals("Fashion", ((TextView) cell.findViewById(R.id.item_title)).getText().toString());
        cell.performClick();
        assertTrue(nextUrl().endsWith("/gmkt.inc/Mobile/Category/Group.aspx?g=1"));
        row(5).findViewById(R.id.home_best_title).performClick();
        assertEquals(BestSellerActivity.class.getName(), nextClass());
        // Scrolling to row type 4 alone starts the time sale load that the next line waits for.
        row(4);
        assertTrue(Looping.until(() -> adapter.getData().getTimeSaleData() != null, 10));
    }

    /** With the home API unreachable the feed shows the bundles alone. */
    @Test
    public void homeFeedOffline() throws Exception {
        // Port 1 on the local host cannot be reached, so every home request fails.
        pm.setCurrentTestApi("http://127.0.0.1:1/api");
        start();
        HomeRecyclerAdapter adapter = adapter();
        // Banners still arrive without the network because they come from the local bundles, while
        // best seller and category data stay null.
        assertTrue(Looping.until(() -> adapter.getData() != null && adapter.getData().getBannerDataItems() != null, 10));
        assertNull(adapter.getData().getBestSeller());
        assertNull(adapter.getData().getCategoryList());
    }

    /** Header sign-in, then (signed in by the page) Qbox, grade and prime club. */
    @Test
    public void headerAccount() throws Exception {
        // Login is cleared so the header shows the sign-in text at start.
        PreferenceLoginManager.getInstance(app).setLoginInfoValue("", false);
        start();
        click(R.id.sign_text);
        assertEquals(CommApplication.sApplicationInfo.getLoginUrl(), nextUrl());
        String json = "{\"cust_nm\":\"Alice\",\"member_kind\":\"M\",\"buyer_gr\":\"V1\",\"prime_club_yn\":\"Y\"}";
        // The header updates as soon as the login info is stored, with no restart or looper run.
        // The JSON gives a name, member kind, buyer grade and prime flag.
        PreferenceLoginManager.getInstance(app).setLoginInfoValue(Base64.encodeToString(json.getBytes(), Base64.DEFAULT), true);
        assertEquals(View.GONE, main.findViewById(R.id.sign_text).getVisibility());
        assertEquals("Alice", ((TextView) main.findViewById(R.id.user_info_text)).getText().toString());
        click(R.id.user_info_text);
        assertEquals(QboxActivity.class.getName(), nextClass());
        click(R.id.user_grade_icon);
        assertTrue(nextUrl().endsWith("/gmkt.inc/Mobile/Event/Funzone.aspx#reward"));
        click(R.id.user_qprime_icon);
        assertTrue(nextUrl().endsWith("/QPrimeClub/QPrimeClub.aspx"));
    }

    /** Box to SearchActivity and its keyword to SearchTotalActivity; each suggestion type; image search. */
    @Test
    public void headerSearch() throws Exception {
        start();
        EditText box = main.findViewById(R.id.search_input_edit);
        // The box is filled with suggestion text after startup, so the test waits for it before
        // focusing.
        assertTrue(Looping.until(() -> box.getText().length() > 0, 5));
        // Focusing the box opens the search screen with the box text as its hint.
        box.requestFocus();
        Intent search = next();
        assertEquals(box.getText().toString(), search.getStringExtra("hint"));
        // Feeding back a keyword result makes main start the total search with that keyword.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("keyword", "shirt"));
        Intent total = next();
        assertEquals(SearchTotalActivity.class.getName(), total.getComponent().getClassName());
        assertEquals("shirt", total.getStringExtra("keyword"));
        Set<String> seen = new HashSet<>();
        // Each logo click shows another suggestion. The loop runs at most 60 times and stops once
        // three different texts have been seen.
        for (int i = 0; i < 60 && seen.size() < 3; i++) {
            click(R.id.qoo10_logo);
            String text = box.getText().toString();
            seen.add(text);
            click(R.id.search_btn);
            Intent in = next();
            // "green tea" searches by keyword, "Beauty" opens the category screen, and any other
            // text opens the web screen.
            if (text.equals("green tea")) {
                assertEquals("green tea", in.getStringExtra("keyword"));
            } else {
                assertEquals(text.equals("Beauty") ? SearchCategoryActivity.class.getName() : ShoppingWebActivity.class.getName(), in.getComponent().getClassName());
            }
        }
        assertEquals(3, seen.size());
        click(R.id.image_search_btn);
        Intent image = next();
        assertEquals(ImageSearchActivity.class.getName(), image.getComponent().getClassName());
        // A successful image pick is passed on to the crop screen.
        shadowOf(main).receiveResult(image, Activity.RESULT_OK, new Intent());
        assertEquals(ImageCropActivity.class.getName(), nextClass());
    }

    /** Side menu entries open pages; the recently viewed drawer opens goods and pages, shares and shows the page log. */
    @Test
    public void drawers() throws Exception {
        start();
        DoubleDrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        click(R.id.home_left_menu_button);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView menu = main.findViewById(R.id.side_menu_list);
        // The side menu's second entry is "Best Sellers", and clicking it opens that page and
        // closes the drawer.
        assertEquals("Best Sellers", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
        menu.performItemClick(null, 1, 1);
        assertTrue(nextUrl().endsWith("/BestSellers/Default.aspx"));
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // A goods code is added so the recently viewed list has a first entry to click.
        TodaysViewDataManager.getInstance(app).addGoodsCode("1001");
        click(R.id.home_menu_history);
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        ((ListView) main.findViewById(R.id.today_list)).performItemClick(null, 0, 0);
        assertTrue(nextUrl().endsWith("Goods.aspx?goodscode=1001"));
        PageLogData page = new PageLogData();
        page.setUri(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/TodaysSale/todayssale.aspx");
        // A page log entry is inserted so the pages tab has one row, and its URI is expected as
        // the url extra.
        PageLogPreference.getInstance(app).insertItem(page);
        click(R.id.today_tab_pages);
        ((ListView) main.findViewById(R.id.today_list)).performItemClick(null, 0, 0);
        Intent opened = next();
        assertEquals(ShoppingWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page.getUri(), opened.getStringExtra("url"));
        click(R.id.today_tab_goods);
        click(R.id.flow_menu_share);
        settle();
        Intent share = next();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("data").contains("/gmkt.inc/Mobile"));
        // The share step closed the drawer, so it is reopened before the history button is tested.
        main.openTodayList();
        settle();
        click(R.id.flow_menu_history);
        settle();
        // The history button closes the drawer and shows the page log popup instead.
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PageLogPopup);
        // Gson reads this single-quoted JSON. A lower-case language code finds the list stored
        // under the upper-case key, so "ms" gives "Laman".
        SideMenuDataList lang = new Gson().fromJson(
                "[{'MultiLangItemList':{'EN':[{'Title':'Home'}],'MS':[{'Title':'Laman'}]}}]", SideMenuDataList.class);
        assertEquals("Laman", lang.get(0).getMultiLangSubItemList("ms").get(0).getTitle());
    }

    /** Back shows the exit dialog with the exit banner (plain one without); banner opens its page, OK ends the app. */
    @Test
    public void exitDialog() throws Exception {
        start();
        // The extra looper time lets the exit banner load before back is pressed.
        Looping.run(1);
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the banner opens its page and closes the dialog.
        dialog.findViewById(R.id.contentImageView).performClick();
        assertTrue(nextUrl().endsWith("/deal/todayssale.aspx"));
        assertFalse(dialog.isShowing());
        // Called directly, it shows the plain dialog without a banner, with the quit message
        // formatted with the app name.
        CommApplicationUtils.showExitDialog(main);
        AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.shopping_quit_message, "Sytad"), shadowOf(plain).getMessage().toString());
        plain.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Looping.run(0.1);
        assertFalse(plain.isShowing());
        main.onBackPressed();
        // The right button finishes the screen and kills the process, which ShadowProcess records.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A new version shows the currency dialog once; the choice is stored and its rate applied, the Shops and Q-square rows too. */
    @Test
    public void currencyChoice() throws Exception {
        // An empty stored version counts as a new version, so startup shows the currency dialog.
        pm.setCurrentVersion("");
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.currency_list)).performItemClick(null, 2, 2);
        dialog.findViewById(R.id.btnRight).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("JPY", CommApplication.sApplicationInfo.getCurrencyCode());
        assertTrue(Looping.until(() -> pm.getFloat("currencyExchangeRate") == 150f, 5));
        main.finish();
        start();
        // After the restart the latest dialog is still the old one, so the dialog was not shown
        // again.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(Looping.until(() -> adapter().getData() != null && adapter().getData().getQsquareList() != null, 10));
        for (int id : new int[]{R.id.shop_layout, R.id.square_layout}) {
            // Row type 6 holds the shops and type 7 the Q-square items; their prices must now end
            // in the yen sign.
            View cell = ((ViewGroup) row(id == R.id.shop_layout ? 6 : 7).findViewById(id)).getChildAt(0);
            assertTrue(((TextView) cell.findViewById(R.id.item_sub)).getText().toString().endsWith("円"));
        }
        // The wrapper overrides only the package name, so setDefaultCurrency follows that
        // package's rules; for "en-ph" the stored code is PHP.
        CommApplicationUtils.setDefaultCurrency(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "net.sytador.shopping.hub";
            }
        }, "en-ph");
        assertEquals("PHP", pm.getString("currentCurrencyCode"));
    }

    /** A closed main screen's header leaves the bus. */
    @Test
    public void headerLeavesBus() throws Exception {
        PreferenceLoginManager.getInstance(app).setLoginInfoValue("", false);
        ActivityController<ShoppingMainActivity> c = Robolectric.buildActivity(ShoppingMainActivity.class, new Intent(app, ShoppingMainActivity.class)).setup();
        Looping.run(0.5);
        View sign = c.get().findViewById(R.id.sign_text);
        // The screen is taken through pause, stop and destroy before the login changes.
        c.pause().stop().destroy();
        String json = "{\"cust_nm\":\"Alice\",\"member_kind\":\"M\"}";
        PreferenceLoginManager.getInstance(app).setLoginInfoValue(Base64.encodeToString(json.getBytes(), Base64.DEFAULT), true);
        // The sign-in text stays visible, which shows the destroyed header no longer receives
        // login updates.
        assertEquals(View.VISIBLE, sign.getVisibility());
    }

    /** The inner search header closes the category screen only when it starts a search. */
    @Test
    public void innerHeaderSearch() throws Exception {
        SearchCategoryActivity cat = Robolectric.buildActivity(SearchCategoryActivity.class).setup().get();
        // A header built on the category screen acts as its inner search header.
        MainSearchHeaderView header = new MainSearchHeaderView(cat);
        // With an empty search box, the button neither starts anything nor closes the screen.
        header.findViewById(R.id.search_btn).performClick();
        assertFalse(cat.isFinishing());
        header.loadSearchBoxAD();
        // After the search box ad loads, the box has text, so the button starts a search and
        // finishes the category screen.
        assertTrue(Looping.until(() -> header.getmSearchEdit().length() > 0, 5));
        header.findViewById(R.id.search_btn).performClick();
        assertNotNull(shadowOf(cat).getNextStartedActivity());
        assertTrue(cat.isFinishing());
    }
}
