/*
 * Flattens the recommended items, best sellers, best value items and global items into one row
 * list, held in three parallel lists (type, item, goods index), and rebuilds it with a full
 * refresh whenever data or the list type changes. Row types follow the list type: gallery keeps
 * the per-section gallery types, cards use one card type, and the plain list one list type.
 * Binding reads the rows back, works out best seller ranks from the goods index, and opens
 * ShoppingWebActivity with the goods link on a tap.
 */
package net.sytador.common.shopping.bestseller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.GalleryItemView;
import net.sytador.common.views.GenderSelectView;
import net.sytador.common.views.QplayBestSellerView;

/**
 * The best seller list: a space under the category header, the gender tabs, the personal
 * recommendations, then the goods as a list, a two-column gallery or cards. The goods run: top 10
 * best sellers, the best value items, the other best sellers, the global items. One-column view
 * types: 2 (best seller), 5 (recommended), 8 (best value), 15 (global). A tap opens the goods.
 */
public abstract class BestSellerRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum ListType {NORMAL, GALLERY, CARD}

    private static final int TYPE_HEADER_SPACE = 0;
    private static final int TYPE_GENDER = 1;
    public static final int TYPE_GALLERY = 2;
    private static final int TYPE_LIST = 3;
    private static final int TYPE_CARD = 4;
    public static final int TYPE_RECOMMEND = 5;
    private static final int TYPE_TITLE = 6;
    public static final int TYPE_BEST_VALUE = 8;
    public static final int TYPE_GLOBAL = 15;

    /**
     * The number of best sellers shown before the best value block; the card view also assumes the
     * block starts here.
     */
    private static final int TOP_COUNT = 10;
    /**
     * At most four recommended rows are shown, however many items are given.
     */
    private static final int RECOMMEND_COUNT = 4;

    private Context mContext;
    private ListType mListType = ListType.NORMAL;
    private int mHeaderMargin = 0;

    private GenderSelectView.Type mGender;
    private String mGroupCode;
    private String mSelectedGoodsCode;

    /**
     * Each list may be null until its setter runs; null and empty both leave the section out.
     */
    private List<SytadorSearchAPIResult> mBestSellers;
    private List<SytadorSearchAPIResult> mBestValues;
    private List<SytadorSearchAPIResult> mGlobalItems;
    private List<SytadorSearchAPIResult> mRecommendItems;

    /** Per row: view type, and the goods (or title string id) shown. */
    private ArrayList<Integer> mRowTypes = new ArrayList<>();
    private ArrayList<Object> mRowItems = new ArrayList<>();
    /** Per row: index of the goods in the goods order, -1 for other rows. */
    private ArrayList<Integer> mRowGoodsIndex = new ArrayList<>();
    /**
     * Goods index at which the global block starts, 0 when there are no global items; getRank
     * gives no rank from there on.
     */
    private int mGlobalPosition = 0;

    public BestSellerRecyclerViewAdapter(Context context) {
        mContext = context;
        // Built at once so the header space and gender rows exist before any data arrives.
        rebuildRows();
    }

    public abstract void onGenderTabChanged(GenderSelectView.Type type);

    /** Scrolls so the row at position shows. */
    public abstract void moveScrollToPosition(int position);

    /**
     * NORMAL, GALLERY, CARD, then NORMAL again.
     *
     * @return the new type
     */
    public ListType changeItemListType() {
        // Cycles by ordinal: CARD is ordinal 2, and (2 + 1) % 3 = 0 gives NORMAL. Every row is
        // rebuilt because row types and titles depend on the list type.
        mListType = ListType.values()[(mListType.ordinal() + 1) % ListType.values().length];
        refresh();
        return mListType;
    }

    public void setHeaderMargin(int height) {
        mHeaderMargin = height;
        // Row 0 is the header space row in every build, so only it needs rebinding.
        notifyItemChanged(0);
    }

    /**
     * goodsCode marks the goods to highlight and scroll to; empty for none.
     */
    public void setPageInfo(GenderSelectView.Type gender, String groupCode, String goodsCode) {
        // Only stores the values; they show when rows are next bound, and the goods code is
        // searched for by setBestSellerData.
        mGender = gender;
        mGroupCode = groupCode;
        mSelectedGoodsCode = goodsCode;
    }

    public void setBestSellerData(List<SytadorSearchAPIResult> list) {
        mBestSellers = list;
        refresh();
        // Scrolls to the first row holding the selected goods code; recommended rows come first,
        // so a recommended item with that code is found before the best seller.
        if (!TextUtils.isEmpty(mSelectedGoodsCode)) {
            for (int i = 0; i < mRowItems.size(); i++) {
                Object item = mRowItems.get(i);
                if (item instanceof SytadorSearchAPIResult && mSelectedGoodsCode.equals(((SytadorSearchAPIResult) item).getGdNo())) {
                    moveScrollToPosition(i);
                    break;
                }
            }
        }
    }

    public void setBestValueData(List<SytadorSearchAPIResult> list) {
        mBestValues = list;
        refresh();
    }

    public void setGlobalItemData(List<SytadorSearchAPIResult> list) {
        mGlobalItems = list;
        refresh();
    }

    public void setRecommendItems(ContentsBestSellerGoodsList list) {
        mRecommendItems = list;
        refresh();
    }

    private void refresh() {
        // The row lists are rebuilt before notifying, so the RecyclerView sees the new count and
        // types together; any change rebinds all rows.
        rebuildRows();
        notifyDataSetChanged();
    }

    private void rebuildRows() {
        mRowTypes.clear();
        mRowItems.clear();
        mRowGoodsIndex.clear();
        // Header space and gender rows always come first, so positions 0 and 1 hold them even with
        // no data.
        addRow(TYPE_HEADER_SPACE, null, -1);
        addRow(TYPE_GENDER, null, -1);

        if (mRecommendItems != null && !mRecommendItems.isEmpty()) {
            // A title row's item is a string resource id, read back as an Integer in
            // onBindViewHolder.
            addRow(TYPE_TITLE, R.string.home_recommend_title, -1);
            for (int i = 0; i < mRecommendItems.size() && i < RECOMMEND_COUNT; i++) {
                // Recommended rows keep goods index -1, so they get no rank and stay out of the
                // goods order.
                addRow(TYPE_RECOMMEND, mRecommendItems.get(i), -1);
            }
        }

        // goodsIndex counts goods across best sellers, best value and global items in display
        // order; titles and recommendations do not advance it.
        List<SytadorSearchAPIResult> best = mBestSellers == null ? new ArrayList<>() : mBestSellers;
        int goodsIndex = 0;
        // With 25 best sellers and 5 best value items, best sellers get indexes 0 to 9, best
        // values 10 to 14, and the other best sellers 15 to 29.
        int top = Math.min(TOP_COUNT, best.size());
        for (int i = 0; i < top; i++) {
            addGoods(TYPE_GALLERY, best.get(i), goodsIndex++);
        }
        if (mBestValues != null && !mBestValues.isEmpty()) {
            addTitle(R.string.home_best_value_title);
            for (SytadorSearchAPIResult item : mBestValues) {
                addGoods(TYPE_BEST_VALUE, item, goodsIndex++);
            }
        }
        for (int i = top; i < best.size(); i++) {
            addGoods(TYPE_GALLERY, best.get(i), goodsIndex++);
        }
        // Reset on each build so a removed global list also clears the rank cut-off.
        mGlobalPosition = 0;
        if (mGlobalItems != null && !mGlobalItems.isEmpty()) {
            // With 30 goods before it, the global block starts at index 30.
            mGlobalPosition = goodsIndex;
            addTitle(R.string.home_global_title);
            for (SytadorSearchAPIResult item : mGlobalItems) {
                addGoods(TYPE_GLOBAL, item, goodsIndex++);
            }
        }
    }

    /** Cards show their own section headers, so titles are added for the other types only. */
    private void addTitle(int titleResId) {
        if (mListType != ListType.CARD) {
            addRow(TYPE_TITLE, titleResId, -1);
        }
    }

    private void addGoods(int galleryType, SytadorSearchAPIResult item, int goodsIndex) {
        // Gallery keeps the section's own type; card and list views use one type for every goods
        // row.
        int type = mListType == ListType.GALLERY ? galleryType : mListType == ListType.CARD ? TYPE_CARD : TYPE_LIST;
        addRow(type, item, goodsIndex);
    }

    private void addRow(int type, Object item, int goodsIndex) {
        mRowTypes.add(type);
        mRowItems.add(item);
        mRowGoodsIndex.add(goodsIndex);
    }

    @Override
    public int getItemCount() {
        return mRowTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRowTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_GENDER) {
            GenderSelectView genderView = new GenderSelectView(mContext);
            // mGender is set before the callback so rebinding the gender row keeps the new tab
            // selected.
            genderView.setOnGenderChangeListener(type -> {
                mGender = type;
                onGenderTabChanged(type);
            });
            view = genderView;
        } else if (viewType == TYPE_TITLE) {
            TextView title = new TextView(mContext);
            int padding = AppUtils.dipToPx(mContext, 10);
            title.setPadding(padding, padding * 2, padding, padding);
            title.setTypeface(null, Typeface.BOLD);
            title.setTextColor(mContext.getResources().getColor(R.color.home_title_text));
            view = title;
        } else if (viewType == TYPE_LIST) {
            view = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_best_seller_list, parent, false);
        } else if (viewType == TYPE_CARD) {
            view = new FrameLayout(mContext);
        } else if (viewType == TYPE_HEADER_SPACE) {
            view = new View(mContext);
        } else {
            // Gallery, recommended, best value and global rows all become a GalleryItemView.
            view = new GalleryItemView(mContext);
        }
        // Views made in code have no layout params; giving them full width here also lets the
        // header row's height be set while binding.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        int type = getItemViewType(position);
        Object item = mRowItems.get(position);

        if (type == TYPE_HEADER_SPACE) {
            // The height comes from setHeaderMargin and is 0 until that is called.
            view.getLayoutParams().height = mHeaderMargin;
            view.requestLayout();
            return;
        } else if (type == TYPE_GENDER) {
            ((GenderSelectView) view).setSelectedType(mGender);
            return;
        } else if (type == TYPE_TITLE) {
            ((TextView) view).setText((Integer) item);
            return;
        }

        // Every remaining row type holds goods.
        final SytadorSearchAPIResult goods = (SytadorSearchAPIResult) item;
        int goodsIndex = mRowGoodsIndex.get(position);
        String selected = mSelectedGoodsCode == null ? "" : mSelectedGoodsCode;
        if (type == TYPE_CARD) {
            bindCard((FrameLayout) view, goods, goodsIndex, selected);
        } else if (type == TYPE_LIST) {
            bindListRow(view, goods, getRank(type, goodsIndex));
        } else {
            GalleryItemView galleryView = (GalleryItemView) view;
            galleryView.initCell(goods);
            String rank = getRank(type, goodsIndex);
            galleryView.getmNumber().setText(rank);
            // An empty rank, as for recommended, best value and global goods, hides the number
            // badge.
            galleryView.getmNumber().setVisibility(TextUtils.isEmpty(rank) ? View.GONE : View.VISIBLE);
        }
        // Set on every bind because a recycled view keeps the last row's background.
        view.setBackgroundResource(selected.equals(goods.getGdNo()) ? R.color.home_selected_background : R.color.home_row_background);
        view.setOnClickListener(v -> startWebActivity(goods.getLinkUrl()));
    }

    /**
     * Rank of a best seller, leaving out the best value block: with 5 best value items, goods 15
     * is rank 11. Other goods have none.
     */
    private String getRank(int galleryType, int goodsIndex) {
        int bestValueSize = mBestValues == null ? 0 : mBestValues.size();
        int top = Math.min(TOP_COUNT, mBestSellers == null ? 0 : mBestSellers.size());
        // Recommended rows (index -1) and goods from the global block on have no rank.
        if (goodsIndex < 0 || (mGlobalPosition > 0 && goodsIndex >= mGlobalPosition)) {
            return "";
        }
        if (goodsIndex < top) {
            return Integer.toString(goodsIndex + 1);
        }
        // Best value goods sit right after the top ten and get no rank, and later best sellers
        // skip over them: with 5 best value items, index 12 gives "" and index 16 gives rank 12.
        if (goodsIndex < top + bestValueSize) {
            return "";
        }
        return Integer.toString(goodsIndex + 1 - bestValueSize);
    }

    private void bindListRow(View row, SytadorSearchAPIResult goods, String rank) {
        ((TextView) row.findViewById(R.id.best_rank)).setText(rank);
        if (!TextUtils.isEmpty(goods.getM4SImageUrl())) {
            CommApplication.getUniversalImageLoader().displayImage(mContext, goods.getM4SImageUrl(), (ImageView) row.findViewById(R.id.best_image),
                    CommApplication.getUniversalDisplayImageOptions(), goods.isAdultGoods());
        }
        ((TextView) row.findViewById(R.id.best_name)).setText(goods.getName(mContext));
        // The sell price is worked out once and used for both the retail and sell price texts.
        double sellPrice = PriceUtils.calculateSellPrice(mContext, goods, PriceUtils.GoodsType.normal);
        ((CellItemTextView) row.findViewById(R.id.best_retail_price)).setRetailPriceText(PriceUtils.calculateRetailPrice(mContext, goods, PriceUtils.GoodsType.normal), sellPrice);
        ((CellItemTextView) row.findViewById(R.id.best_sell_price)).setSellPriceText(sellPrice, goods.isSoldOut(), PriceUtils.isAuction(goods));
    }

    /**
     * The card view takes the group and the best value count when made, so it is made again when
     * either changed.
     */
    private void bindCard(FrameLayout container, SytadorSearchAPIResult goods, int goodsIndex, String selected) {
        int bestValueSize = mBestValues == null ? 0 : mBestValues.size();
        // For example group "A" with 5 best value items gives key "A/5"; a container tagged with
        // any other key gets a new card.
        String key = mGroupCode + "/" + bestValueSize;
        QplayBestSellerView card;
        // A recycled container with a matching tag keeps its card, so only initCell runs.
        if (container.getChildCount() > 0 && key.equals(container.getTag())) {
            card = (QplayBestSellerView) container.getChildAt(0);
        } else {
            container.removeAllViews();
            card = new QplayBestSellerView(mContext, bestValueSize, mGroupCode);
            container.addView(card);
            container.setTag(key);
        }
        // The card places the best value block at 10 and on, so positions after fewer best sellers shift up.
        int top = Math.min(TOP_COUNT, mBestSellers == null ? 0 : mBestSellers.size());
        // With 6 best sellers the shift is 4: best value goods at indexes 6 to 10 reach the card
        // as 10 to 14, and a global start of 11 becomes 15.
        int shift = TOP_COUNT - top;
        card.initCell(selected, goodsIndex < top ? goodsIndex : goodsIndex + shift, mGlobalPosition > 0 ? mGlobalPosition + shift : 0, goods);
    }

    private void startWebActivity(String url) {
        // Goods without a link URL do nothing on a tap.
        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
            webIntent.putExtra("url", url);
            mContext.startActivity(webIntent);
        }
    }
}
