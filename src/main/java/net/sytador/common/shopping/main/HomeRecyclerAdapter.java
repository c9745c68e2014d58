/*
 * Builds the shopping home screen as one RecyclerView whose rows are chosen from the sections
 * present in a ShoppingHomeDataList. The inner AdapterMap turns that data into an ordered list of
 * view-type codes, and getItemCount and getItemViewType read straight from it. onCreateViewHolder
 * inflates a layout per code, and onBindViewHolder hands each holder its slice of the data.
 * Callers must call setData before rows can bind, and any change to the data or to the theme
 * expansion needs refreshIndex before RecyclerView is notified. Holders for the banner, deals,
 * best seller, brand zone and square rows are cached so logoClickRandomAdapter can reset them
 * later.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.holders.AllCategoryViewHolder;
import net.sytador.common.shopping.main.holders.BannerViewHolder;
import net.sytador.common.shopping.main.holders.BestSellerViewHolder;
import net.sytador.common.shopping.main.holders.BrandZoneViewHolder;
import net.sytador.common.shopping.main.holders.DealsCnHkViewHolder;
import net.sytador.common.shopping.main.holders.DealsViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.FooterViewHolder;
import net.sytador.common.shopping.main.holders.GroupCategoryViewHolder;
import net.sytador.common.shopping.main.holders.HeaderViewHolder;
import net.sytador.common.shopping.main.holders.KeywordViewHolder;
import net.sytador.common.shopping.main.holders.LanCurrencyViewHolder;
import net.sytador.common.shopping.main.holders.ShopHolder;
import net.sytador.common.shopping.main.holders.SquareViewHolder;
import net.sytador.common.shopping.main.holders.ThemeMoreViewHolder;
import net.sytador.common.shopping.main.holders.ThemeViewHolder;
import net.sytador.common.shopping.main.holders.TopMenuHolder;
import net.sytador.common.utils.AppUtils;

/**
 * Subclasses supply requestAPI, which the deals row calls when it has no time sale data.
 */
public abstract class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of truth for row count and row order; rebuilt by refreshIndex whenever data or the
     * expansion flag changes.
     */
    private AdapterMap mAdapterMap;
    private Context mContext;

    /**
     * Null until setData is called; while null, rows still exist but onBindViewHolder leaves them
     * unbound.
     */
    private ShoppingHomeDataList data;

    /**
     * Each field holds the most recently created holder of its type, or null if none has been
     * created yet; logoClickRandomAdapter reads them.
     */
    private BannerViewHolder bannerViewHolder;
    private DealsViewHolder dealsViewHolder;
    private BestSellerViewHolder bestSellerViewHolder;
    private BrandZoneViewHolder brandZoneViewHolder;
    private DealsCnHkViewHolder dealsCnHkViewHolder;
    private SquareViewHolder squareViewHolder;

    /**
     * mContext must be assigned before the AdapterMap is built, because its constructor runs
     * refreshIndex, which calls mContext.getPackageName(). With data still null, the first map is
     * header, optional currency row, footer.
     */
    public HomeRecyclerAdapter(Context con) {
        mContext = con;
        mAdapterMap = new AdapterMap();
    }

    /**
     * Rebuilds the map first so the top menu position matches the current data, then redraws only
     * that row.
     */
    public void notifyTopMenuChanged() {
        mAdapterMap.refreshIndex();
        notifyItemChanged(mAdapterMap.getPosition(AdapterMap.VIEW_TYPE_TOP_MENU));
    }

    /**
     * Picks the layout from the view-type code and, for the five cached kinds, also stores the new
     * holder in its field. A code with no branch gets an EmptyViewHolder around a bare View.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainBaseRecyclerViewAdapter adapter;
        if (viewType == AdapterMap.VIEW_TYPE_HEADER) {
            adapter = new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header, parent));
        } else if (viewType == AdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            adapter = new GroupCategoryViewHolder(getInflatedView(R.layout.recycler_view_group_category, parent));
        } else if (viewType == AdapterMap.VIEW_TYPE_BANNER) {
            bannerViewHolder = new BannerViewHolder(getInflatedView(R.layout.recycler_view_banner, parent));
            adapter = bannerViewHolder;
        } else if (viewType == AdapterMap.VIEW_TYPE_TOP_MENU) {
            adapter = new TopMenuHolder(getInflatedView(R.layout.recycler_view_top_menu, parent));
        } else if (viewType == AdapterMap.VIEW_TYPE_DEALS) {
            // The same deals code maps to two holder classes depending on this check, and
            // onBindViewHolder casts using the same check, so both must agree.
            if (AppUtils.getPackageCNorHK(mContext)) {
                dealsCnHkViewHolder = new DealsCnHkViewHolder(getInflatedView(R.layout.main_item_deals_cn, parent));
                adapter = dealsCnHkViewHolder;
            } else {
                dealsViewHolder = new DealsViewHolder(getInflatedView(R.layout.main_item_deals, parent));
                adapter = dealsViewHolder;
            }
        } else if (viewType == AdapterMap.VIEW_TYPE_BEST_SELLER) {
            bestSellerViewHolder = new BestSellerViewHolder(getInflatedView(R.layout.recycler_view_best, parent));
            adapter = bestSellerViewHolder;
        } else if (viewType == AdapterMap.VIEW_TYPE_EXPRESS_SHOP) {
            adapter = new ShopHolder(getInflatedView(R.layout.view_main_shop, parent));
        } else if (viewType == AdapterMap.VIEW_TYPE_AUCTION) {
            squareViewHolder = new SquareViewHolder(getInflatedView(R.layout.recycler_view_square, parent));
            adapter = squareViewHolder;
        } else if (viewType == AdapterMap.VIEW_TYPE_BRAND_ZONE) {
            brandZoneViewHolder = new BrandZoneViewHolder(getInflatedView(R.layout.recycler_view_brand_zone, parent));
            adapter = brandZoneViewHolder;
        } else if (viewType == AdapterMap.VIEW_TYPE_QSPECIAL) {
            // The anonymous subclass routes the theme row's load-more action to
            // AdapterMap.loadMoreTheme, which adds the expansion row below it.
            adapter = new ThemeViewHolder(getInflatedView(R.layout.recycler_view_theme, parent)) {
                @Override
                public void loadMore() {
                    mAdapterMap.loadMoreTheme();
                }
            };
        } else if (viewType == AdapterMap.VIEW_TYPE_ALL_CATEGORY) {
            adapter = new AllCategoryViewHolder(getInflatedView(R.layout.recycler_view_all_category, parent));
        } else if (viewType == AdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            adapter = new KeywordViewHolder(getInflatedView(R.layout.recycler_view_keyword, parent));
        } else if (viewType == AdapterMap.VIEW_TYPE_FOOTER) {
            adapter = new FooterViewHolder(getInflatedView(R.layout.recycler_view_footer, parent));
        } else if (viewType == AdapterMap.VIEW_TYPE_THEME_EXPEND) {
            adapter = new ThemeMoreViewHolder(getInflatedView(R.layout.recycler_view_qspecial_more, parent));
        } else if (viewType == AdapterMap.VIEW_TYPE_CURRENCY) {
            adapter = new LanCurrencyViewHolder(getInflatedView(R.layout.recycler_view_lancurrency, parent));
        } else {
            adapter = new EmptyViewHolder(new View(mContext));
        }
        return adapter;
    }

    /**
     * Dispatches on the holder's view type and casts to the class onCreateViewHolder made for it.
     * Header, footer and all-category rows have no branch and get no data here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Before setData, every row is left as inflated.
        if (data == null)
            return;

        int viewType = holder.getItemViewType();
        if (viewType == AdapterMap.VIEW_TYPE_GROUP_CATEGORY) {
            GroupCategoryViewHolder viewHolder = (GroupCategoryViewHolder) holder;
            viewHolder.bindData(data.getCategoryList());

        } else if (viewType == AdapterMap.VIEW_TYPE_BANNER) {
            BannerViewHolder viewHolder = (BannerViewHolder) holder;
            viewHolder.bindData(data.getBannerDataItems());
        } else if (viewType == AdapterMap.VIEW_TYPE_TOP_MENU) {
            TopMenuHolder viewHolder = (TopMenuHolder) holder;
            viewHolder.setContentsDirPath(data.getTopMenuDirPath());
            viewHolder.bindData(data.getTopMenuList());
        } else if (viewType == AdapterMap.VIEW_TYPE_BEST_SELLER) {
            BestSellerViewHolder viewHolder = (BestSellerViewHolder) holder;
            viewHolder.bindData(data.getBestSeller());
        } else if (viewType == AdapterMap.VIEW_TYPE_DEALS) {

            if (AppUtils.getPackageCNorHK(mContext)) {
                DealsCnHkViewHolder viewHolder = (DealsCnHkViewHolder) holder;
                viewHolder.bindData(data);
            } else {
                // Outside CN/HK, an empty or missing time sale list makes the subclass fetch it
                // for this row; the holder is still bound right away with what the data holds now.
                List<SytadorSearchAPIResult> timeSaleData = data.getTimeSaleData();
                if (timeSaleData == null || timeSaleData.size() == 0) {
                    requestAPI(position);
                }
                DealsViewHolder viewHolder = (DealsViewHolder) holder;
                viewHolder.bindData(data);
            }

        } else if (viewType == AdapterMap.VIEW_TYPE_AUCTION) {
            SquareViewHolder viewHolder = (SquareViewHolder) holder;
            viewHolder.bindData(data);
        } else if (viewType == AdapterMap.VIEW_TYPE_BRAND_ZONE) {
            BrandZoneViewHolder viewHolder = (BrandZoneViewHolder) holder;
            viewHolder.setContentsDirPath(data.getBrandZoneDirPath());
            viewHolder.bindData(data.getBrandZondData());
        } else if (viewType == AdapterMap.VIEW_TYPE_QSPECIAL) {
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            viewHolder.bindData(data.getqSpecialDataList());
        } else if (viewType == AdapterMap.VIEW_TYPE_ALL_KEYWORD) {
            KeywordViewHolder viewHolder = (KeywordViewHolder) holder;
            viewHolder.bindData(data.getHotPopularKeyword());
        } else if (viewType == AdapterMap.VIEW_TYPE_THEME_EXPEND) { // theme 클릭시 expand 상태에서
            ThemeMoreViewHolder viewHolder = (ThemeMoreViewHolder) holder;
            viewHolder.bindData(data.getqSpecialDataList());
        } else if (viewType == AdapterMap.VIEW_TYPE_EXPRESS_SHOP) {
            ShopHolder viewHolder = (ShopHolder) holder;
            // The row is added when the express shop list or the global Qshop is present, but the
            // list bound depends on getPackageSGOrJP: the Qprime shop list when true, the express
            // shop list otherwise.
            if (AppUtils.getPackageSGOrJP(mContext)) {
                viewHolder.bindData(data.getQprimeShopList());
            } else {
                viewHolder.bindData(data.getExpressShopList());
            }
        } else if (viewType == AdapterMap.VIEW_TYPE_CURRENCY) {
            LanCurrencyViewHolder viewHolder = (LanCurrencyViewHolder) holder;
            viewHolder.bindData();
        }
    }

    /**
     * The id is the position, so a row's id changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches the size of the index map, e.g. 2 before any data is set outside the hub package.
     */
    @Override
    public int getItemCount() {
        return mAdapterMap.getCount();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current map.
     */
    @Override
    public int getItemViewType(int position) {
        return mAdapterMap.getViewType(position);
    }

    /**
     * Inflates with no parent, so the layout's root layout parameters are not applied.
     */
    private View getInflatedView(int resId) {
        View v = LayoutInflater.from(mContext).inflate(resId, null);
        return v;
    }

    /**
     * Passing the parent with attachToRoot false lets the XML layout parameters resolve against
     * the RecyclerView, which attaches the view itself.
     */
    private View getInflatedView(int resId, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(resId, parent, false);
        return v;
    }

    /**
     * Only rebuilds the index map; the caller must notify the RecyclerView afterwards or it keeps
     * showing the old row count.
     */
    public void setData(ShoppingHomeDataList data) {
        this.data = data;
        mAdapterMap.refreshIndex();
    }

    public ShoppingHomeDataList getData() {
        return data;
    }

    /**
     * Resets each cached holder that exists and reshuffles the shop list in the data. No notify
     * call is made here.
     */
    public void logoClickRandomAdapter() {
        if (bannerViewHolder != null) {
            bannerViewHolder.bannerAdapterReset();
        }

        if (AppUtils.getPackageCNorHK(mContext)) {
            if (dealsCnHkViewHolder != null) {
                dealsCnHkViewHolder.dealsAdapterReset();
            }
        } else {
            if (dealsViewHolder != null) {
                dealsViewHolder.dealsDataReset();
            }
        }


        if (brandZoneViewHolder != null) {
            brandZoneViewHolder.brandZoneAdapterReset();
        }

        if (squareViewHolder != null) {
            squareViewHolder.squareDataReset();
        }

        if (bestSellerViewHolder != null) {
            bestSellerViewHolder.bestsellerDataRest();
        }

        // Shuffles the same list that the express shop row binds for this package, so the row
        // shows the new order on its next bind.
        if (data != null) {
            if (AppUtils.getPackageSGOrJP(mContext)) {
                data.shuffleQprimeShopList();
            } else {
                data.shuffleExpressShopList();
            }
        }
    }

    /**
     * Called from onBindViewHolder with the deals row position when its time sale data is null or
     * empty.
     */
    public abstract void requestAPI(int position);

    // Maps adapter positions to view types, depending on which home data sections are present.
    private class AdapterMap {
        /**
         * Position-indexed list of view-type codes; its order is the visual order of the home
         * screen.
         */
        private ArrayList<Integer> indexMap;

        /**
         * These codes are shared by getItemViewType, onCreateViewHolder and onBindViewHolder, so
         * each must stay unique.
         */
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_GROUP_CATEGORY = 1;
        private static final int VIEW_TYPE_BANNER = 2;
        private static final int VIEW_TYPE_TOP_MENU = 3;
        private static final int VIEW_TYPE_DEALS = 4;
        private static final int VIEW_TYPE_BEST_SELLER = 5;
        private static final int VIEW_TYPE_EXPRESS_SHOP = 6;
        private static final int VIEW_TYPE_AUCTION = 7;
        private static final int VIEW_TYPE_BRAND_ZONE = 9;
        private static final int VIEW_TYPE_QSPECIAL = 10;
        private static final int VIEW_TYPE_THEME_EXPEND = 11;
        private static final int VIEW_TYPE_ALL_CATEGORY = 12;
        private static final int VIEW_TYPE_ALL_KEYWORD = 13;
        private static final int VIEW_TYPE_CURRENCY = 14;
        private static final int VIEW_TYPE_FOOTER = 15;

        /**
         * Set only by loadMoreTheme; the shown code never clears it, so every later rebuild keeps
         * the expansion row while theme data exists.
         */
        private boolean isThemeExpanded = false;

        public AdapterMap() {
            refreshIndex();
        }

        /**
         * Replaces the list rather than editing it. For example, data with categories, banners,
         * deals, nothing else optional, theme not expanded, outside the hub package gives header,
         * group category, banner, deals, auction, theme, all category, all keyword, footer: 9
         * rows.
         */
        private void refreshIndex() {
            indexMap = new ArrayList<Integer>();
            indexMap.add(VIEW_TYPE_HEADER);

            // With no data, only the header, optional currency row and footer are listed.
            if (data != null) {

                if (data.getCategoryList() != null)
                    indexMap.add(VIEW_TYPE_GROUP_CATEGORY);

                if (data.getBannerDataItems() != null)
                    indexMap.add(VIEW_TYPE_BANNER);

                if (data.getTopMenuList() != null)
                    indexMap.add(VIEW_TYPE_TOP_MENU);

                if (data.getDealsList() != null) {
                    indexMap.add(VIEW_TYPE_DEALS);
                }

                if (data.getBestSeller() != null) {
                    indexMap.add(VIEW_TYPE_BEST_SELLER);
                }

                if (data.getExpressShopList() != null || data.getGlobalQshop() != null)
                    indexMap.add(VIEW_TYPE_EXPRESS_SHOP);


                // Auction, theme, all-category and keyword rows are added whenever data exists,
                // even if their content is empty.
                indexMap.add(VIEW_TYPE_AUCTION);

                if (data.getBrandZondData() != null) {
                    indexMap.add(VIEW_TYPE_BRAND_ZONE);
                }

                indexMap.add(VIEW_TYPE_QSPECIAL);

                // Needs both theme data and the expanded flag; the row always sits right after the
                // theme row.
                if (data.getqSpecialDataList() != null && isThemeExpanded) {
                    indexMap.add(VIEW_TYPE_THEME_EXPEND);
                }

                indexMap.add(VIEW_TYPE_ALL_CATEGORY);
                indexMap.add(VIEW_TYPE_ALL_KEYWORD);
            }

            // The language/currency row is only shown in the hub app
            if (mContext.getPackageName().equals("net.sytador.shopping.hub")) {
                indexMap.add(VIEW_TYPE_CURRENCY);
            }

            // Footer is added last in every case, so the map always has at least two rows.
            indexMap.add(VIEW_TYPE_FOOTER);
        }

        public int getViewType(int position) {
            return indexMap.get(position);
        }

        /**
         * Returns the first match, or -1 when that row is not in the current map.
         */
        public int getPosition(int viewType) {
            return indexMap.indexOf(viewType);
        }

        public int getCount() {
            return indexMap.size();
        }

        /**
         * Stores the old count so that only a real growth of the map is announced to RecyclerView.
         */
        public void loadMoreTheme() {
            int count = getCount();
            // The flag must be set before refreshIndex, which reads it to decide whether to add
            // the expansion row.
            isThemeExpanded = true;
            refreshIndex();
            // The expansion row sits right after the theme row. For example, a map of header,
            // banner, deals, auction, theme has the theme row at index 4, so the insert is
            // announced at 5, and only when the row was added.
            if (getCount() > count) notifyItemInserted(getPosition(VIEW_TYPE_QSPECIAL) + 1);
        }
    }
}
