/*
 * Fills one row of a ranked best-seller list, with the list position passed to initCell deciding
 * the row's section. Positions 0 to 9 are the numbered top ranks. The next bestValueSize positions
 * form a best-value block. Positions from globalPosition onward form a global block, and the first
 * row of each block shows that block's header. Each bind also loads the image, prices, shipping
 * tag, review count and star rating, and highlights the selected item. The header "more" buttons
 * open web pages through startWebActivity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayBestSellerView extends RelativeLayout {

    private Qoo10ImageLoader imageLoader;

    private RelativeLayout background;
    private RelativeLayout bestValueHeader;
    private RelativeLayout globalHeader;

    private SquareImageView mSlideImage;

    private TextView sildeNumberText;
    private TextView gdNameText;
    private CellItemTextView gdCountText;
    private CellItemTextView sellPriceText;
    private CellItemTextView retailPriceText;
    private ShippingPriceTag mShipTag;
    private Button bvMoreBtn;

    private TextView reviewCount;
    private View mReviewDivider;
    private ImageView mRatingView;

    private View underDivider;

    private int bestValueSize;

    public QplayBestSellerView(Context context, int bestValueSize, final String currentGroupNo) {
        super(context);

        // bestvalue size
        this.bestValueSize = bestValueSize;

        // imageloader
        imageLoader = CommApplication.getUniversalImageLoader();

        init(currentGroupNo);
    }

    private void init(final String currentGroupNo) {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_best_seller_qplay, this, true);

        background = (RelativeLayout) findViewById(R.id.best_seller_background);
        bestValueHeader = (RelativeLayout) findViewById(R.id.best_value_header);
        globalHeader = (RelativeLayout) findViewById(R.id.global_header3);
        mSlideImage = (SquareImageView) findViewById(R.id.slide_image);
        sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);
        gdNameText = (TextView) findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        bvMoreBtn = (Button) findViewById(R.id.best_value_more);

        reviewCount = (TextView) findViewById(R.id.review_count);
        mReviewDivider = findViewById(R.id.review_divider);
        mRatingView = (ImageView) findViewById(R.id.star_image);

        underDivider = findViewById(R.id.view_divider);

        bvMoreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                String url = webServerUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";

                startWebActivity(url);
            }
        });
        // Setting a listener makes the header clickable, so taps on it are consumed here and do
        // not fall through to the row.
        globalHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        globalHeader.findViewById(R.id.global_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a group number the global "more" button does nothing.
                if (!TextUtils.isEmpty(currentGroupNo)) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    // The group number fills the g query parameter, and the fragment jumps to the
                    // best-item section of the page.
                    String url = webServerUrl + String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", currentGroupNo);

                    startWebActivity(url);
                }
            }
        });

    }

    private void displayImage(String imageUrl, boolean isAdultGoods) {

        // An empty URL leaves the image view untouched, so it keeps whatever it last showed.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(getContext(), imageUrl
                    , mSlideImage, CommApplication.getUniversalDisplayImageOptions(), isAdultGoods);
        }
    }


    /**
     * selectedItemNo must not be null, because equals is called on it. The selected item gets the
     * border drawable, and any other item gets the plain section color.
     */
    private void setSelectedItem(String selectedItemNo, String currentItemNo, int selectDrawable, int bgcolor) {
        background.setBackgroundResource(bgcolor);
        if (selectedItemNo.equals(currentItemNo)) {
            findViewById(R.id.best_seller_select_background).setBackgroundResource(selectDrawable);
        } else {
            findViewById(R.id.best_seller_select_background).setBackgroundResource(bgcolor);
        }
    }


    private void setPriceSetting(SytadorSearchAPIResult currentData) {
        // The sell price is computed once and passed to the retail price text as well, so that
        // view can compare the two.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
        retailPriceText.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal), sellPrice);
        sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut(), PriceUtils.isAuction(currentData));
        gdCountText.setSellCountText(currentData.getMonthContrCnt());
    }


    public void initCell(String selectedItemNo, int position, int globalPosition, SytadorSearchAPIResult currentData) {
        displayImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        setPriceSetting(currentData);
        gdNameText.setText(currentData.getName(getContext()));

        // divider
        if (position == 9 || position == globalPosition - 1) {
            underDivider.setVisibility(View.GONE);
        } else {
            underDivider.setVisibility(View.VISIBLE);
        }

        // With bestValueSize 5 this covers positions 10 to 14. It is tested before the global
        // range, so a position in both ranges is treated as best-value.
        if (position >= 10 && position < bestValueSize + 10) {
            globalHeader.setVisibility(View.GONE);
            sildeNumberText.setVisibility(View.GONE);
            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, R.color.best_seller_bestvalue);

            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#dfd2f1"));
            // The review divider's visibility here is still what the previous bind left, because
            // it is set further down; only a visible divider is recolored.
            if (mReviewDivider.getVisibility() == View.VISIBLE) {
                mReviewDivider.setBackgroundColor(Color.parseColor("#dfd2f1"));
            }

            if (position == 10) {
                bestValueHeader.setVisibility(View.VISIBLE);
            } else {
                bestValueHeader.setVisibility(View.GONE);
            }

        } else if (globalPosition > 0 && position >= globalPosition) {
            bestValueHeader.setVisibility(View.GONE);
            sildeNumberText.setVisibility(View.VISIBLE);
            sildeNumberText.setText(String.format(Locale.ENGLISH, "%d", position - globalPosition + 1));
            sildeNumberText.setBackgroundResource(R.drawable.globalqshop_flg);

            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, R.color.best_seller_global);
            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));
            if (mReviewDivider.getVisibility() == View.VISIBLE) {
                mReviewDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
            }

            if (position == globalPosition) {
                globalHeader.setVisibility(View.VISIBLE);
            } else {
                globalHeader.setVisibility(View.GONE);
            }

        } else {
            globalHeader.setVisibility(View.GONE);
            bestValueHeader.setVisibility(View.GONE);
            sildeNumberText.setVisibility(View.VISIBLE);
            sildeNumberText.setBackgroundResource(R.drawable.shopping_best_seller_number_b);

            setSelectedItem(selectedItemNo, currentData.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, android.R.color.white);
            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));
            if (mReviewDivider.getVisibility() == View.VISIBLE) {
                mReviewDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
            }

            // Top ranks show position + 1. Rows after the best-value block skip that block's size:
            // with bestValueSize 5, position 15 shows 15 + 1 - 5 = 11.
            if (position < 10) {
                sildeNumberText.setText(Integer.toString(position + 1));
            } else {
                sildeNumberText.setText(Integer.toString(position + 1 - bestValueSize));
            }
        }


        // This must run before the review block, which reads the tag's visibility to decide
        // whether to show the review divider.
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());

        // Reviews and pre-reviews are counted together. Counts above 999 show "999+", and smaller
        // counts are shown with grouping separators.
        int reviewCnt = currentData.getReviewCnt() + currentData.getPreReviewCnt();
        if (reviewCnt == 0) {
            mReviewDivider.setVisibility(INVISIBLE);
            reviewCount.setVisibility(INVISIBLE);
        } else {
            //delevery visible
            if (mShipTag.getVisibility() == View.VISIBLE) {
                mReviewDivider.setVisibility(View.VISIBLE);
            } else {
                mReviewDivider.setVisibility(INVISIBLE);
            }
            reviewCount.setVisibility(VISIBLE);
            if (reviewCnt > 999) {
                reviewCount.setText(String.format("999+"));
            } else {
                reviewCount.setText(String.format("%,d ", reviewCnt));
            }

        }
        // Relies on the star drawables having consecutive resource ids starting at p_starlvl0; a
        // star count of 3 selects p_starlvl0 + 3.
        mRatingView.setImageResource(R.drawable.p_starlvl0 + AppUtils.getGoodsAvgPointToStarCount(currentData.getGoodsAvgPoint()));

    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when this view's context is not an
        // Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(webIntent);
    }

}
