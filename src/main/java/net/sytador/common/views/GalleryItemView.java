/*
 * Shows one search-result item as a gallery cell. init() inflates the layout and looks up the
 * child views, and initCell() fills them from a SytadorSearchAPIResult. Filling goes image, title,
 * shipping tag with review count and star rating, then prices, whose sizes depend on whether the
 * retail price view is left visible. The getters expose children so a caller can number the cell
 * or show and hide its dividers.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class GalleryItemView extends RelativeLayout {

    private QplayImageView mItemImage;
    private ImageTextView mTitle;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private TextView mNumber;
    private ShippingPriceTag mShipTag;
    private ImageView mRatingImage;
    private TextView mReviewCount;
    private View mReviewDivider;
    private View mDivider;

    public GalleryItemView(Context context) {
        super(context);
        init();
    }

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setTag(Object tag) {
        // Only forwards to the superclass, so tags behave as in View.
        super.setTag(tag);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_item_gallery, this, true);

        mItemImage = (QplayImageView) findViewById(R.id.item_image_imageButton);
        mTitle = (ImageTextView) findViewById(R.id.gdname_textview);
        mRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_textview);
        mSellPrice = (CellItemTextView) findViewById(R.id.sellprice_textview);
        mNumber = (TextView) findViewById(R.id.item_numbering_textview);

        mShipTag = (ShippingPriceTag) findViewById(R.id.price_tag_view);

        mRatingImage = (ImageView) findViewById(R.id.rating_view);
        mReviewCount = (TextView) findViewById(R.id.review_count_view);
        mReviewDivider = findViewById(R.id.review_divider);

        mDivider = findViewById(R.id.divider);
    }

    public View getmRootRelative() {
        // The cell is its own root layout, so it returns itself.
        return this;
    }

    public TextView getmNumber() {
        return mNumber;
    }

    public View getDivider() {
        return mDivider;
    }

    public View getmReviewDivider() {
        return mReviewDivider;
    }

    /**
     * item must be a SytadorSearchAPIResult. Any other type throws ClassCastException.
     */
    public <T> void initCell(T item) {

        SytadorSearchAPIResult currentData = (SytadorSearchAPIResult) item;

        // adult 인지 boolean 값 뿌려주기 위해 같이 넘겨준다!
        displayImage(currentData.getM4SImageUrl(), currentData.isAdultGoods());
        // The image's tag is set from the item's global flag even when displayImage skipped an
        // empty URL.
        mItemImage.initTag(currentData.isGlobal());

        mTitle.setText(currentData.getName(getContext()));

        setShipAndReviewCount(currentData);

        setPriceSetting(currentData);
    }

    private void displayImage(String imageUrl, boolean isAdultGoods) {
        // A null or empty URL leaves the image view as it was, so a reused cell keeps its previous
        // image.
        if (!TextUtils.isEmpty(imageUrl)) {
            mItemImage.setImage(imageUrl, isAdultGoods);
        }
    }

    private void setPriceSetting(SytadorSearchAPIResult item) {
        // The sell price is computed once and passed to both price views.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);

        mRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

        // The check comes after setRetailPriceText, which decides the retail view's visibility. If
        // it is INVISIBLE it is collapsed, and the sell price grows to 16dp with 14dp padding
        // above and below; otherwise both stack at 13dp.
        if (mRetailPrice.getVisibility() == View.INVISIBLE) {
            mRetailPrice.setVisibility(View.GONE);
            mSellPrice.setPadding(0, dpToPx(14), 0, dpToPx(14));
            mSellPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));
        } else {
            mRetailPrice.setPadding(0, dpToPx(7), 0, dpToPx(5));
            mSellPrice.setPadding(0, 0, 0, dpToPx(6));
            mSellPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13));
        }

    }

    private void setShipAndReviewCount(SytadorSearchAPIResult item) {
        mShipTag.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

        // Regular and pre-review counts are added, e.g. 600 + 500 gives 1100, which shows as
        // "999+"; a sum of 0 hides the count and its divider.
        int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
        if (reviewCnt == 0) {
            mReviewCount.setVisibility(View.INVISIBLE);
            mReviewDivider.setVisibility(View.INVISIBLE);
        } else {
            // Counts above 999 show "999+". Smaller counts get the locale's grouping separator,
            // e.g. 850 shows as "850".
            if (reviewCnt > 999) {
                mReviewCount.setText("999+");
            } else {
                mReviewCount.setText(String.format("%,d", reviewCnt));
            }
            mReviewCount.setVisibility(View.VISIBLE);
            mReviewDivider.setVisibility(View.VISIBLE);
        }

        // star rating drawables are consecutive resource ids, offset by the star count
        mRatingImage.setImageResource(R.drawable.p_starlvl0 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }
}
