/*
 * Groups the items in pairs: getCount halves the item count, getView builds a two-cell horizontal
 * row once and binds items position*2 and position*2+1 into it, and bindCell fills each half with
 * image, name, shipping tag, prices and a click target. The title matched by isTitle also drives
 * changeHeader, which swaps the shared header's image on the first suitable row and clears that
 * header's flag.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.TodaySaleHeaderView;

/**
 * Today's sale two items a row. Each half is the cell layout passed in (list_image, title_text,
 * retailprice_text, sellprice_text, free_delivery). The title is the section's menu string and
 * decides pricing and the link: time sale and daily deal prefer the redirect URL.
 */
public class TodaysDealsTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    private int mCellResId;
    private String mTitle;
    private TodaySaleHeaderView mHeaderView;

    public TodaysDealsTwoArrayAdapter(Context context, int cellResId, ArrayList<SytadorSearchAPIResult> itemList, String title, TodaySaleHeaderView header) {
        // getView inflates mCellResId itself, so ArrayAdapter's own view building is never
        // reached.
        super(context, cellResId, itemList);
        mCellResId = cellResId;
        mTitle = title;
        mHeaderView = header;
    }

    /** Rows: 5 items give 3. */
    @Override
    public int getCount() {
        // Adding 1 before the integer division rounds up, so an odd last item still gets a row of
        // its own.
        return (super.getCount() + 1) / 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // The two cells are added only when the row is new; a recycled row from this adapter
        // already holds both, so getChildAt(0) and getChildAt(1) are present.
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 2; i++) {
                View cell = LayoutInflater.from(getContext()).inflate(mCellResId, row, false);
                // Width 0 with weight 1 gives each cell half of the row.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        // super.getCount is the real item count, as this class's getCount returns rows.
        int itemCount = super.getCount();
        for (int i = 0; i < 2; i++) {
            int index = position * 2 + i;
            View cell = row.getChildAt(i);
            // Position 2 with 5 items binds index 4 and hides index 5; INVISIBLE keeps the empty
            // half's space, so the lone item stays half width.
            if (index < itemCount) {
                cell.setVisibility(View.VISIBLE);
                bindCell(cell, getItem(index));
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
        changeHeader(position);
        return row;
    }

    private boolean isTitle(int resId) {
        return mTitle.equals(getContext().getResources().getString(resId));
    }

    private void bindCell(View cell, final SytadorSearchAPIResult item) {
        if (!TextUtils.isEmpty(item.getM4SImageUrl())) {
            CommApplication.getUniversalImageLoader().displayImage(getContext(), item.getM4SImageUrl(), (ImageView) cell.findViewById(R.id.list_image),
                    CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        } else {
            ImageView image = (ImageView) cell.findViewById(R.id.list_image);
            // Without a URL the pending load is cancelled and the image cleared, so a recycled
            // cell does not show the previous item's picture.
            CommApplication.getUniversalImageLoader().cancelDisplayTask(image);
            image.setImageDrawable(null);
        }
        ((TextView) cell.findViewById(R.id.title_text)).setText(item.getGdNm());
        ((ShippingPriceTag) cell.findViewById(R.id.free_delivery)).initTagWithTypeTimeSale(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

        // The menu title picks the pricing type; any other title prices as normal.
        PriceUtils.GoodsType type = isTitle(R.string.menu_time_sale) ? PriceUtils.GoodsType.timesale
                : isTitle(R.string.menu_daily_deal) ? PriceUtils.GoodsType.dailydeal : PriceUtils.GoodsType.normal;
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), item, type);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, type);
        ((CellItemTextView) cell.findViewById(R.id.retailprice_text)).setRetailPriceText(retailPrice, sellPrice);
        ((CellItemTextView) cell.findViewById(R.id.sellprice_text)).setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

        // Time sale and daily deal use the redirect URL when it is non-empty; otherwise, and for
        // normal items, the link URL.
        final boolean preferRedirect = type != PriceUtils.GoodsType.normal;
        // The click handler casts the context, so this adapter must be created with a
        // TodaysSaleActivity.
        cell.setOnClickListener(v -> {
            String url = preferRedirect && !TextUtils.isEmpty(item.getRedirectUrl()) ? item.getRedirectUrl() : item.getLinkUrl();
            ((TodaysSaleActivity) getContext()).startWebViewActivity(url);
        });
    }

    /**
     * Like the one-item list: the section's header image changes once, on a row before the last
     * two.
     */
    private void changeHeader(int position) {
        // With 5 rows, positions 0 to 2 may change the header; rows 3 and 4 never do.
        if (position >= getCount() - 2) {
            return;
        }
        // Clearing the flag right after the change makes each section's header switch only once,
        // whichever row triggers it.
        if (isTitle(R.string.menu_time_sale) && mHeaderView.isTimeSaleFlag()) {
            mHeaderView.changeHeaderImageText(mHeaderView.getmTimeSale());
            mHeaderView.setTimeSaleFlag(false);
        } else if (isTitle(R.string.menu_daily_deal) && mHeaderView.isDailyDealFlag()) {
            mHeaderView.changeHeaderImageText(mHeaderView.getmDailyDeal());
            mHeaderView.setDailyDealFlag(false);
        } else if (isTitle(R.string.menu_group_buy) && mHeaderView.isGroupBuyFlag()) {
            mHeaderView.changeHeaderImageText(mHeaderView.getmGroupBuy());
            mHeaderView.setGroupBuyFlag(false);
        }
    }
}
