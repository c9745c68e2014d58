/*
 * Fills a product cell from one search result record. The constructor inflates a layout chosen by
 * the caller into this view and caches its children. initCell or initCellCnHk then sets the image,
 * prices, title tags, shipping tag, review count, star rating and shipping origin. Both fill
 * methods set up mShipTag before they read its visibility, so the review and ship dividers follow
 * whatever the tag decided for this record. Nothing here may be called before the constructor's
 * init has run, because the cached fields stay null until then.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class QplaySearchView extends RelativeLayout {

    private QplayImageView mSlideImage;

    private ImageTextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;

    private int gdCountTextColor;

    private ShippingPriceTag mShipTag;

    private TextView reviewCount;
    private TextView mShipNation;

    private View mReviewDivider;
    private View mShipDivider;

    private ImageView mRatingView;

    /**
     * The layout is inflated before countColor is stored. It must contain every id that init looks
     * up, each with a matching view class; otherwise a cast fails here, or a null field fails
     * later in initCell.
     */
    public QplaySearchView(Context context, int layout, int countColor) {
        super(context);
        init(layout);
        gdCountTextColor = countColor;
    }

    public void init(int resId) {

        // attachToRoot is true, so the inflated views become children of this RelativeLayout and
        // the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(resId, this, true);

        mSlideImage = (QplayImageView) findViewById(R.id.slide_image);
        gdNameText = (ImageTextView) findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);

        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        reviewCount = (TextView) findViewById(R.id.review_count);
        mShipNation = (TextView) findViewById(R.id.ship_nation);

        mReviewDivider = findViewById(R.id.review_divider);
        mShipDivider = findViewById(R.id.ship_divider);


        mRatingView = (ImageView) findViewById(R.id.star_image);
    }

    /**
     * The image is replaced only when the record has a non-empty URL; with an empty one,
     * mSlideImage keeps what it showed before. The coupon tag is set in both cases.
     */
    private void displayImage(SytadorSearchAPIResult currentData, boolean isForeign) {
        if (!TextUtils.isEmpty(currentData.getmSImageUrl())) {
            mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        }
        mSlideImage.initSearchTag(currentData.getSeller_coupon());
    }

    private void displayImageCnHk(SytadorSearchAPIResult currentData) {
        if (!TextUtils.isEmpty(currentData.getmSImageUrl())) {
            mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        }
        mSlideImage.initSearchTag(currentData.getSeller_coupon());
    }

    private void setPriceSetting(SytadorSearchAPIResult currentData) {
        // The sell price is computed once and passed to both price views, so each receives the
        // same value.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.normal);

        // Only the "net.sytador.shopping.id" package hides the retail price. INVISIBLE keeps its
        // space, so the cell layout does not shift.
        if (getContext().getPackageName().equals("net.sytador.shopping.id")) {
            retailPriceText.setVisibility(INVISIBLE);
        } else {
            retailPriceText.setVisibility(VISIBLE);
            retailPriceText.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal), sellPrice);
        }

        sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut(), PriceUtils.isAuction(currentData));
        gdCountText.setSellCountText(currentData.getMonthContrCnt());
    }

    public void initCell(SytadorSearchAPIResult currentData, String shipFromNationCode, String isForeign) {

        boolean isOsShop = false;

        // When isForeign is "Y", isOsShop is false; any other value, null included, takes
        // currentData.isGlobal().
        if("Y".equals(isForeign)) {
            isOsShop = false;
        } else {
            isOsShop = currentData.isGlobal();
        }

        displayImage(currentData, isOsShop);
        setPriceSetting(currentData);

        gdNameText.initTagText(currentData.getAuctionKind(), currentData.getBasisType(), currentData.getGdNm(), currentData.isGlobal());

        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());

        // Regular and pre-review counts are summed. At zero, INVISIBLE hides the count and its
        // divider but keeps their space.
        int reviewCnt = currentData.getReviewCnt() + currentData.getPreReviewCnt();

        if (reviewCnt == 0) {
            mReviewDivider.setVisibility(INVISIBLE);
            reviewCount.setVisibility(INVISIBLE);
        } else {
            reviewCount.setVisibility(VISIBLE);
            // Totals above 999 collapse to "999+". Smaller totals get grouping separators and a
            // trailing space, e.g. 850 gives "850 ".
            if (reviewCnt > 999) {
                reviewCount.setText(String.format("999+"));
            } else {
                reviewCount.setText(String.format("%,d ", reviewCnt));
            }

            // The review divider shows only when mShipTag is visible, which initTagWithType above
            // has already decided.
            if (mShipTag.getVisibility() == View.VISIBLE) {
                mReviewDivider.setVisibility(VISIBLE);
            } else {
                mReviewDivider.setVisibility(INVISIBLE);
            }
        }

        // The star drawable id is found by adding the star count to the id of
        // shopping_review_star_empty. The star drawables must therefore have consecutive resource
        // ids in ascending order, and a count of 0 selects the empty star itself.
        mRatingView.setImageResource(R.drawable.shopping_review_star_empty + AppUtils.getGoodsAvgPointToStarCount(currentData.getGoodsAvgPoint()));

        String shipNation = AppUtils.getShippingFromNation(getContext(), currentData.getShipFromNationCode(), shipFromNationCode);

        // When the resolved name is empty or equals the domestic shipping string, the origin is
        // hidden with GONE, so it takes no space.
        if (!TextUtils.isEmpty(shipNation) && !shipNation.equals(getContext().getResources().getString(R.string.shipping_domestic))) {
            // The divider only shows beside a visible ship tag.
            if (mShipTag.getVisibility() == View.VISIBLE) {
                mShipDivider.setVisibility(View.VISIBLE);
            } else {
                mShipDivider.setVisibility(View.GONE);
            }
            mShipNation.setText(shipNation);
            mShipNation.setVisibility(View.VISIBLE);
        } else {
            mShipNation.setVisibility(View.GONE);
            mShipDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same fill as initCell, with these differences: there is no isForeign choice, the
     * ship tag is set before the title, and the title tag's global flag is always false.
     */
    public void initCellCnHk(SytadorSearchAPIResult currentData, String shipFromNationCode) {
        displayImageCnHk(currentData);
        setPriceSetting(currentData);
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());
        gdNameText.initTagText(currentData.getAuctionKind(), currentData.getBasisType(), currentData.getGdNm(), false);
        int reviewCnt = currentData.getReviewCnt() + currentData.getPreReviewCnt();

        if(reviewCnt == 0) {
            mReviewDivider.setVisibility(INVISIBLE);
            reviewCount.setVisibility(INVISIBLE);
        } else {
            if (mShipTag.getVisibility() == VISIBLE) {
                mReviewDivider.setVisibility(VISIBLE);
            } else {
                mReviewDivider.setVisibility(INVISIBLE);
            }
            // There is no 999+ cap here, so 1500 reviews show as "1,500 " in the default locale.
            reviewCount.setText(String.format("%,d ", reviewCnt));
            reviewCount.setVisibility(VISIBLE);
        }

        mRatingView.setImageResource(R.drawable.shopping_review_star_empty + AppUtils.getGoodsAvgPointToStarCount(currentData.getGoodsAvgPoint()));

        String shipNation = AppUtils.getShippingFromNation(getContext(), currentData.getShipFromNationCode(), shipFromNationCode);

        if (!TextUtils.isEmpty(shipNation) && !shipNation.equals(getContext().getResources().getString(R.string.shipping_domestic))) {
            if(mShipTag.getVisibility() == View.VISIBLE)  {
                mShipDivider.setVisibility(VISIBLE);
            } else {
                mShipDivider.setVisibility(View.GONE);
            }
            mShipNation.setVisibility(View.VISIBLE);
            mShipNation.setText(shipNation);
        } else {
            mShipNation.setVisibility(View.GONE);
            mShipDivider.setVisibility(View.GONE);
        }
    }
}
