package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;

/**
 * Today's deals: two time sale items, one daily deal and one group buy item. A tap opens the
 * item; time sale and daily deal items prefer their redirect URL.
 */
public class DealsViewHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mLayout;
    private ShoppingHomeDataList mBoundData;
    private String mBoundFinishTime;

    public DealsViewHolder(View itemView) {
        super(itemView);
        mLayout = (LinearLayout) itemView.findViewById(R.id.deals_layout);
    }

    /** The deal kinds of the slots getDeals returns, as string resources. */
    protected int[] getSlotTitles() {
        return new int[]{R.string.menu_time_sale, R.string.menu_time_sale, R.string.menu_daily_deal, R.string.menu_group_buy};
    }

    protected ArrayList<SytadorSearchAPIResult> getDeals(ShoppingHomeDataList data) {
        return data.getDealsList();
    }

    /**
     * The items are picked anew (the lists shuffle) only for new data or after a reset, not on
     * every scroll-in, except that a time sale list arriving later fills its slots.
     */
    public void bindData(ShoppingHomeDataList data) {
        if (data == mBoundData && TextUtils.equals(data.getTimeSaleFinishTime(), mBoundFinishTime)) {
            return;
        }
        mBoundData = data;
        mBoundFinishTime = data.getTimeSaleFinishTime();
        mLayout.removeAllViews();
        ArrayList<SytadorSearchAPIResult> deals = getDeals(data);
        int[] titles = getSlotTitles();
        for (int i = 0; i < deals.size() && i < titles.length; i++) {
            SytadorSearchAPIResult item = deals.get(i);
            if (item == null) {
                continue;
            }
            boolean preferRedirect = titles[i] != R.string.menu_group_buy;
            String url = preferRedirect && !TextUtils.isEmpty(item.getRedirectUrl()) ? item.getRedirectUrl() : item.getLinkUrl();
            PriceUtils.GoodsType type = titles[i] == R.string.menu_time_sale ? PriceUtils.GoodsType.timesale
                    : titles[i] == R.string.menu_daily_deal ? PriceUtils.GoodsType.dailydeal : PriceUtils.GoodsType.normal;
            String price = PriceUtils.getCurrencyPrice(getContext(), PriceUtils.calculateSellPrice(getContext(), item, type));
            String title = getContext().getString(titles[i]) + "\n" + item.getGdNm();
            displayImage(addItemCell(mLayout, title, price, url), item.getM4SImageUrl(), item.isAdultGoods());
        }
        setRowVisible(mLayout.getChildCount() > 0);
    }

    /** The next bind picks the deals anew. */
    public void dealsDataReset() {
        mBoundData = null;
    }
}
