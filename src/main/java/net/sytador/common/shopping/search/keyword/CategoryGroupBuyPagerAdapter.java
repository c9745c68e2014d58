/*
 * Builds each pager page as a horizontal row of mItemsPerPage equal-width cells, filled from the
 * position getFirstItemPosition gives for that page. Cells past the end of the list are still
 * added but hidden, so a short last page keeps the same cell widths. Each filled cell shows the
 * image, name and computed sell price, and a tap opens the URL from getGoodsUrl in
 * ShoppingWebActivity; a subclass changes only that URL.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Pages of goods, itemsPerPage side by side (image, name, price); a tap opens the goods.
 */
public class CategoryGroupBuyPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    private int mItemsPerPage;

    public CategoryGroupBuyPagerAdapter(Context context, List<SytadorSearchAPIResult> list, int itemsPerPage) {
        super(context, list, itemsPerPage);
        mItemsPerPage = itemsPerPage;
    }

    /** The page a goods tap opens. */
    protected String getGoodsUrl(SytadorSearchAPIResult item) {
        return item.getLinkUrl();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.HORIZONTAL);
        int first = getFirstItemPosition(position);
        for (int i = 0; i < mItemsPerPage; i++) {
            View cell = getInflater().inflate(R.layout.main_item_icon_menu, page, false);
            // Width 0 with weight 1 splits the page evenly, e.g. three cells a page each take a
            // third.
            page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (first + i < getOrgCount()) {
                bindCell(cell, getItem(first + i));
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's width, so the filled cells of
                // a short page do not stretch.
                cell.setVisibility(View.INVISIBLE);
            }
        }
        container.addView(page);
        return page;
    }

    private void bindCell(View cell, final SytadorSearchAPIResult item) {
        // An empty image URL skips loading, leaving the icon view as the layout inflates it.
        if (!TextUtils.isEmpty(item.getM4SImageUrl())) {
            CommApplication.getUniversalImageLoader().displayImage(getContext(), item.getM4SImageUrl(), (ImageView) cell.findViewById(R.id.item_icon),
                    CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }
        ((TextView) cell.findViewById(R.id.item_title)).setText(item.getGdNm());
        // The price comes from the item through PriceUtils as normal goods, then is formatted in
        // the currency of the context.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
        ((TextView) cell.findViewById(R.id.item_sub)).setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        cell.setOnClickListener(v -> {
            // The URL is read at tap time, and an empty one makes the tap do nothing.
            String url = getGoodsUrl(item);
            if (!TextUtils.isEmpty(url)) {
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        });
    }
}
