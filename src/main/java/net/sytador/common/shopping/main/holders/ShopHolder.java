/*
 * Rebuilds the row from the given shop list on every bind and hides it for null or empty input.
 * Each entry becomes one cell with its goods name, its final sell price passed through
 * PriceUtils.getCurrencyPrice, its image and its connect URL as the tap target, all in the list's
 * order.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;

/**
 * Shop goods (express or prime shop list, as the adapter picks) in the list's order; a tap opens
 * the goods.
 */
public class ShopHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mLayout;

    public ShopHolder(View itemView) {
        super(itemView);
        mLayout = (LinearLayout) itemView.findViewById(R.id.shop_layout);
    }

    public void bindData(ArrayList<ShoppingHomeDataList.QsquareInfo> shopList) {
        mLayout.removeAllViews();
        if (shopList == null || shopList.isEmpty()) {
            setRowVisible(false);
            return;
        }
        setRowVisible(true);
        for (ShoppingHomeDataList.QsquareInfo shop : shopList) {
            // Always passes false as the adult flag for these images.
            displayImage(addItemCell(mLayout, shop.getGoodsName(), PriceUtils.getCurrencyPrice(getContext(), shop.getFinalCalSellPrice()), shop.getmConnectUrl()), shop.getmImageSrc(), false);
        }
    }
}
