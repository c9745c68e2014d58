package net.sytador.common.shopping.main.holders;

import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;

/**
 * Today's deals for the CN/HK builds: one daily deal and one group buy item, no time sale.
 */
public class DealsCnHkViewHolder extends DealsViewHolder {

    public DealsCnHkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected int[] getSlotTitles() {
        return new int[]{R.string.menu_daily_deal, R.string.menu_group_buy};
    }

    @Override
    protected ArrayList<SytadorSearchAPIResult> getDeals(ShoppingHomeDataList data) {
        return data.getDealsListCnHk();
    }

    public void dealsAdapterReset() {
        dealsDataReset();
    }
}
