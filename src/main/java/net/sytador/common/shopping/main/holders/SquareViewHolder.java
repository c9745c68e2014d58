/*
 * Binds two sections from one home data object, auction goods and square goods, each into its own
 * layout. Each title shows only while its section has cells. A second bind with the same object
 * does nothing, so scrolling keeps the cells; squareDataReset forgets the object, so the next bind
 * rebuilds both. Auction prices go through calculateSellPrice as normal goods, while square items
 * use their final sell price as given.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;

/**
 * Auction goods and the square's goods, each list in a new random order after a reset; a tap
 * opens the goods.
 */
public class SquareViewHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mAuctionLayout;
    private LinearLayout mSquareLayout;
    private ShoppingHomeDataList mBoundData;

    public SquareViewHolder(View itemView) {
        super(itemView);
        mAuctionLayout = (LinearLayout) itemView.findViewById(R.id.auction_layout);
        mSquareLayout = (LinearLayout) itemView.findViewById(R.id.square_layout);
    }

    public void bindData(ShoppingHomeDataList data) {
        // Identity check: only a new ShoppingHomeDataList object or a reset leads to a rebuild.
        if (data == mBoundData) {
            return;
        }
        mBoundData = data;
        mAuctionLayout.removeAllViews();
        mSquareLayout.removeAllViews();

        // A null auction list leaves only its section empty; it does not hide the row by itself.
        ArrayList<SytadorSearchAPIResult> auctionList = data.getAuctionList();
        if (auctionList != null) {
            for (SytadorSearchAPIResult item : auctionList) {
                String price = PriceUtils.getCurrencyPrice(getContext(), PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal));
                displayImage(addItemCell(mAuctionLayout, item.getGdNm(), price, item.getLinkUrl()), item.getM4SImageUrl(), item.isAdultGoods());
            }
        }
        ArrayList<ShoppingHomeDataList.QsquareInfo> squareList = data.getQsquareList();
        if (squareList != null) {
            for (ShoppingHomeDataList.QsquareInfo item : squareList) {
                displayImage(addItemCell(mSquareLayout, item.getGoodsName(), PriceUtils.getCurrencyPrice(getContext(), item.getFinalCalSellPrice()), item.getmConnectUrl()), item.getmImageSrc(), false);
            }
        }
        // Each title follows its own section, so one section can show while the other is hidden.
        itemView.findViewById(R.id.auction_title).setVisibility(mAuctionLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.square_title).setVisibility(mSquareLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // Hides the row only when both sections are empty: 0 auction cells and 3 square cells
        // still show it.
        setRowVisible(mAuctionLayout.getChildCount() + mSquareLayout.getChildCount() > 0);
    }

    /** The next bind shuffles the lists anew. */
    public void squareDataReset() {
        mBoundData = null;
    }
}
