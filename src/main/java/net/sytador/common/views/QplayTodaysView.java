/*
 * Fills one cell of a sale list whose behaviour depends on the header title passed to the
 * constructor. The title is matched against the time sale, daily deal and group buy menu strings;
 * any other title gets normal pricing and no discount badge. initCell loads the image and wires
 * its click to open a goods URL, may update the header view, then sets prices, badges, name and
 * shipping tag, plus the origin nation in one app package. The title is compared with localized
 * resource strings on each call, so a null title throws NullPointerException.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class QplayTodaysView extends RelativeLayout {
    private QplayImageView mSlideImage;

    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;

    private ShippingPriceTag mShipTag;

    private TextView discountText;
    private TextView groupBuyFlag;
    private TodaySaleHeaderView mHeaderView;
    private TextView reviewCountText;

    private TextView mNationText;

    private String title;

    int groupBuyLimitFlag = 1;
    int groupBuyDealFlag = 2;

    /**
     * init reads neither title nor mHeaderView, so it can run before they are stored.
     * changeHeaderImage reads and clears the header's flags, so that state carries over between
     * initCell calls.
     */
    public QplayTodaysView(Context context, int layout, String headerTitle, TodaySaleHeaderView header) {
        super(context);
        init(layout);
        this.title = headerTitle;
        mHeaderView = header;
    }

    public void init(int resId) {
        LayoutInflater.from(getContext()).inflate(resId, this, true);

        mSlideImage = (QplayImageView) findViewById(R.id.slide_image);
        // The ratio is changed once here, before any initCell call sets an image.
        mSlideImage.changeImageViewRatio();
        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        discountText = (TextView) findViewById(R.id.item_discount);
        groupBuyFlag = (TextView) findViewById(R.id.item_group_buy_flag);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        reviewCountText = (TextView) findViewById(R.id.todays_review_count);
        mNationText = (TextView) findViewById(R.id.ship_nation);
    }

    /**
     * A new click listener is set on every call and captures this record. The URL is therefore
     * chosen when the user taps, from the last record bound.
     */
    private void displayImage(final SytadorSearchAPIResult currentData) {
        if (!TextUtils.isEmpty(currentData.getmSImageUrl())) {
            mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        }
        mSlideImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String url = "";
                // Time sale and daily deal use the redirect URL when it is non-empty and fall back
                // to the link URL otherwise. Every other title always opens the link URL.
                if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) ||
                        title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    if (!TextUtils.isEmpty(currentData.getRedirectUrl())) {
                        url = currentData.getRedirectUrl();
                    } else {
                        url = currentData.getLinkUrl();
                    }
                } else {
                    url = currentData.getLinkUrl();
                }

                goGoodsInfo(url);
            }
        });
    }

    private void setPriceSetting(SytadorSearchAPIResult currentData) {
        double rprice = 0;
        double sprice = 0;

        // The pricing type follows the title; group buy and unknown titles both use normal
        // pricing.
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            rprice = PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.timesale);
            sprice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.timesale);
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            rprice = PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.dailydeal);
            sprice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.dailydeal);
        } else {
            rprice = PriceUtils.calculateRetailPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
            sprice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
        }

        retailPriceText.setRetailPriceText(rprice, sprice);
        sellPriceText.setSellPriceText(sprice, currentData.isSoldOut(), PriceUtils.isAuction(currentData));
        // This count text may be overwritten below with the sold-out label when the title is one
        // of the three deal menus.
        gdCountText.setSellAndLeftCountText(currentData.getSoldCnt(), currentData.getTimeSaleLimitRemainCnt());

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) ||
                title.equals(getContext().getResources().getString(R.string.menu_daily_deal)) ||
                title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {

            //한정 수량이 모두 팔리면 품절 표시
            if (!TextUtils.isEmpty(currentData.getTimeSaleLimitRemainCnt())
                    && (Integer.parseInt(currentData.getTimeSaleLimitRemainCnt()) <= 0)
                    && !TextUtils.isEmpty(currentData.getTimeSaleLimitCnt())
                    && (Integer.parseInt(currentData.getTimeSaleLimitCnt()) > 0)) {
                // Reached only when a positive limit exists and nothing remains, e.g. limit "10"
                // with remaining "0"; a limit of "0" skips this. Integer.parseInt throws
                // NumberFormatException if either non-empty value is not a whole number.
                gdCountText.setTextColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
                gdCountText.setText(getContext().getResources().getString(R.string.timesale_soldout));
            }

            // Shown when either count is positive, with grouping separators and no trailing space,
            // e.g. 1200 plus 34 gives "1,234" in the default locale. Outside the three deal titles
            // this view is never touched.
            if (currentData.getReviewCnt() > 0 || currentData.getPreReviewCnt() > 0) {
                reviewCountText.setVisibility(View.VISIBLE);
                reviewCountText.setText(String.format("%,d", (currentData.getReviewCnt() + currentData.getPreReviewCnt())));
            } else {
                reviewCountText.setVisibility(View.INVISIBLE);
            }

            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale)) ||
                    title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {

                if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    // Only daily deal swaps the badge background; time sale keeps the one from the
                    // layout.
                    discountText.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);
                }

                int profitRate = PriceUtils.discountRateByNation(rprice, sprice);
                // setText resets the badge, then the spans are appended, so a rate of 30 becomes
                // "30%" over "OFF". The "%" and the "OFF" each get their own pixel size and normal
                // weight. A rate of 0 or less hides the badge with GONE.
                if (profitRate > 0) {
                    discountText.setVisibility(View.VISIBLE);
                    discountText.setText(Integer.toString(profitRate));

                    SpannableString sp = new SpannableString("%");
                    sp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountText.append(sp);

                    discountText.append("\n");

                    SpannableString sp1 = new SpannableString("OFF");
                    sp1.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp1.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    discountText.append(sp1);
                } else {
                    discountText.setVisibility(View.GONE);
                }
            } else if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                // Group buy shows its rate on groupBuyFlag, so the regular discount badge is
                // hidden.
                discountText.setVisibility(View.GONE);

                // A max quantity of 0 shows only the purchased count. Otherwise the limited text
                // gets the current count and the max is passed separately, e.g. now 1234 and max
                // 5000 give "1,234" and "5,000".
                if (currentData.getGroupPriceMaxQty() == 0) {
                    String dealText = String.format("%,d", currentData.getGroupPriceNowQty());
                    String resultPurchased = String.format(getContext().getResources().getString(R.string.group_buy_purchased), dealText);

                    gdCountText.setGroupBuySellPurchasedText(resultPurchased);
                } else {
                    String dealText = String.format("%,d", currentData.getGroupPriceNowQty());
                    String limitText = String.format("%,d", currentData.getGroupPriceMaxQty());
                    String resutlLimit = String.format(getContext().getResources().getString(R.string.group_buy_limited), dealText);

                    gdCountText.setGroupBuySellLimitedText(resutlLimit, limitText);
                }

                groupBuyFlag.setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);

                // Builds the same badge layout as discountText above, on groupBuyFlag.
                int profitRate = PriceUtils.discountRateByNation(rprice, sprice);
                if (profitRate > 0) {
                    groupBuyFlag.setVisibility(View.VISIBLE);

                    groupBuyFlag.setText(Integer.toString(profitRate));

                    SpannableString sp = new SpannableString("%");
                    sp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    groupBuyFlag.append(sp);

                    groupBuyFlag.append("\n");

                    SpannableString sp1 = new SpannableString("OFF");
                    sp1.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp1.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    groupBuyFlag.append(sp1);
                } else {
                    groupBuyFlag.setVisibility(View.GONE);
                }
            }
        } else {
            // groupBuyFlag and reviewCountText are not changed for other titles.
            discountText.setVisibility(View.GONE);
        }
    }

    /**
     * position and minus are used only by changeHeaderImage, which runs before any price text is
     * set.
     */
    public void initCell(SytadorSearchAPIResult currentData, int position, int minus) {
        displayImage(currentData);
        changeHeaderImage(position, minus);
        setPriceSetting(currentData);

        gdNameText.setText(currentData.getGdNm());

        // The time-sale variant of the ship tag is used for every title here.
        mShipTag.initTagWithTypeTimeSale(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());

        // Only the "net.sytador.shopping.hub" package fills the origin, with an empty caller code.
        // In other packages mNationText keeps whatever the layout gave it.
        if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            String shipNation = AppUtils.getShippingFromNation(getContext(), currentData.getShipFromNationCode(), "");
            mNationText.setText(shipNation);
        }
    }

    /**
     * For the matching title, the header switches once when its flag is still set and postion <
     * minus - 1, and the flag is then cleared. Later cells skip it while the flag stays false.
     * With minus 5, positions 0 to 3 qualify and 4 does not.
     */
    private void changeHeaderImage(int postion, int minus) {

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            if (mHeaderView.isTimeSaleFlag() && postion < minus - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmTimeSale());
                mHeaderView.setTimeSaleFlag(false);
            }
        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            if (mHeaderView.isDailyDealFlag() && postion < minus - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmDailyDeal());
                mHeaderView.setDailyDealFlag(false);
            }
        } else if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
            if (mHeaderView.isGroupBuyFlag() && postion < minus - 1) {
                mHeaderView.changeHeaderImageText(mHeaderView.getmGroupBuy());
                mHeaderView.setGroupBuyFlag(false);
            }
        }
    }

    /**
     * The cast throws ClassCastException if the view was built with any context other than a
     * TodaysSaleActivity.
     */
    private void goGoodsInfo(String openUrl) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(openUrl);
    }

}
