/*
 * Fills a right-hand drawer with one of two lists, recently viewed goods or recently viewed pages,
 * chosen by two tab labels. currentTabCheck is the single way to switch: it records the tab in a
 * static field shared by every instance, updates the highlight and reloads the adapter from the
 * matching store. Each row is bound by bindRow, and a tap goes through openItem, which closes the
 * drawer through the DoubleDrawerLayout given to setDrawerLayout and opens a URL in
 * ShoppingWebActivity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.TodaysViewDataManager;

/**
 * Right drawer: recently viewed goods (tab 0) and recently viewed pages (tab 1), beside the
 * share / history strip. The chosen tab is shared by all screens. Tapping a goods row opens its
 * page; tapping a page row opens it in the web screen. Both close the drawer.
 */
public class TodayListView extends LinearLayout {
    public static final int TAB_GOODS = 0;
    public static final int TAB_PAGES = 1;

    /** Tab shown last, on any screen. */
    private static int sCurrentTab = TAB_GOODS;

    /**
     * Set only through setDrawerLayout; closeDrawerSetting does nothing while it is null.
     */
    private DoubleDrawerLayout mDrawerLayout;
    private VerticalFlowMenuView mMenu;
    private TextView mGoodsTab;
    private TextView mPagesTab;
    private TextView mEmptyText;
    /**
     * Holds goods items or PageLogData entries but never a mix, since loadList clears it before
     * each fill.
     */
    private ArrayAdapter<Object> mAdapter;

    public TodayListView(Context context) {
        super(context);
        init();
    }

    public TodayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_today_list, this, true);
        mMenu = (VerticalFlowMenuView) findViewById(R.id.today_list_menu);
        mGoodsTab = (TextView) findViewById(R.id.today_tab_goods);
        mPagesTab = (TextView) findViewById(R.id.today_tab_pages);
        mEmptyText = (TextView) findViewById(R.id.today_list_empty);
        mGoodsTab.setOnClickListener(v -> currentTabCheck(TAB_GOODS));
        mPagesTab.setOnClickListener(v -> currentTabCheck(TAB_PAGES));

        ListView list = (ListView) findViewById(R.id.today_list);
        // Resource id 0 is passed because getView is overridden and inflates item_today_list
        // itself, reusing convertView when the list offers one.
        mAdapter = new ArrayAdapter<Object>(getContext(), 0, new ArrayList<>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_today_list, parent, false);
                bindRow(row, getItem(position));
                return row;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> openItem(mAdapter.getItem(position)));
        // Taps stop here instead of reaching the screen under the drawer.
        setClickable(true);
        // Restores the tab last chosen on any screen, so a new drawer opens on the tab the
        // previous one was left at.
        currentTabCheck(sCurrentTab);
    }

    public static int getCurrentTab() {
        return sCurrentTab;
    }

    public void setDrawerLayout(DoubleDrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    public VerticalFlowMenuView getMenu() {
        return mMenu;
    }

    /**
     * Back to the goods tab, as at app start.
     */
    public void setFirstCurrentTab() {
        currentTabCheck(TAB_GOODS);
    }

    /**
     * Shows tab (TAB_GOODS or TAB_PAGES) with fresh data and makes it the shared current tab.
     */
    public void currentTabCheck(int tab) {
        // Any value other than TAB_PAGES, such as 5 or -1, falls back to TAB_GOODS, so the shared
        // tab always holds one of the two constants.
        sCurrentTab = tab == TAB_PAGES ? TAB_PAGES : TAB_GOODS;
        mGoodsTab.setSelected(sCurrentTab == TAB_GOODS);
        mPagesTab.setSelected(sCurrentTab == TAB_PAGES);
        loadList();
    }

    public void closeDrawerSetting() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    private void loadList() {
        // Cleared first so an empty or missing store leaves no rows from the other tab.
        mAdapter.clear();
        if (sCurrentTab == TAB_GOODS) {
            TodaysViewData data = TodaysViewDataManager.getInstance(getContext()).getItemList();
            if (data != null && data.getItemList() != null) {
                mAdapter.addAll(data.getItemList());
            }
        } else {
            ArrayList<PageLogData> pages = PageLogPreference.getInstance(getContext()).getPageLogList();
            if (pages != null) {
                mAdapter.addAll(pages);
            }
        }
        // The empty message shows whenever the chosen store gave no rows, including when it
        // returned null.
        mEmptyText.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void bindRow(View row, Object item) {
        ImageView image = (ImageView) row.findViewById(R.id.today_item_image);
        TextView title = (TextView) row.findViewById(R.id.today_item_title);
        // Rows are recycled, so the placeholder is set on every bind; otherwise a reused row would
        // keep the previous image when the new goods item has none.
        image.setImageResource(R.drawable.page_log_no_image);
        if (item instanceof TodaysViewData.TodaysViewItem) {
            TodaysViewData.TodaysViewItem goods = (TodaysViewData.TodaysViewItem) item;
            // The goods number stands in when the name is empty; a page row likewise falls back to
            // its URI.
            title.setText(TextUtils.isEmpty(goods.getGd_nm()) ? goods.getGd_no() : goods.getGd_nm());
            if (!TextUtils.isEmpty(goods.getGd_image())) {
                Qoo10ImageLoader.getInstance().displayImage(getContext(), goods.getGd_image(), image,
                        CommApplication.getUniversalDisplayImageOptions(), goods.isAdult());
            }
        } else {
            // Any item that is not a goods item is treated as a page entry.
            PageLogData page = (PageLogData) item;
            title.setText(TextUtils.isEmpty(page.getTitle()) ? page.getUri() : page.getTitle());
        }
    }

    private void openItem(Object item) {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        if (item instanceof TodaysViewData.TodaysViewItem) {
            // A goods row builds its page URL from the site URL and the goods number, so goods
            // number 123 ends the URL with goodscode=123.
            intent.putExtra("url", CommApplication.sApplicationInfo.getWebSiteUrl()
                    + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + ((TodaysViewData.TodaysViewItem) item).getGd_no());
        } else {
            intent.putExtra("url", ((PageLogData) item).getUri());
        }
        // The context may not be an Activity, and starting an activity from such a context needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        closeDrawerSetting();
        getContext().startActivity(intent);
    }
}
