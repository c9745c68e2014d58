/*
 * List adapter for deal goods rows shown inside TodaysSaleActivity. Each row is inflated once with
 * its subviews cached in a ViewHolder tag, then filled from a search result on every bind. The
 * screen title given at construction is compared with the time sale, daily deal and group buy menu
 * strings. That comparison picks the price calculation, the discount or group buy flag, the sold
 * count text and the link a tap opens. getView also switches the shared header view once per
 * title, and a tap passes the chosen URL to the hosting activity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.TodaySaleHeaderView;

public class TodaysDealsListArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    /**
     * Layout id inflated for new rows; the same id is passed to the superclass.
     */
    private int resId;

    private LayoutInflater inflater;
    private Qoo10ImageLoader imageLoader;

    /**
     * Compared by equals with localized menu strings on every bind, so it must be non-null.
     */
    private String title;
    /**
     * getView reads and clears this header's per-title flags. It must be non-null whenever the
     * title is time sale, daily deal or group buy.
     */
    private TodaySaleHeaderView mHeaderView;

    public TodaysDealsListArrayAdapter(Context context, int viewResourceId, ArrayList<SytadorSearchAPIResult> itemList, String title, TodaySaleHeaderView header) {
        super(context, viewResourceId, itemList);
        this.imageLoader = CommApplication.getUniversalImageLoader();
        this.title = title;
        this.resId = viewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row is inflated without attaching it to the parent, and its subviews are looked up
        // once. A recycled row reuses the holder stored in its tag, so each field set below
        // carries over from the previous item unless it is set again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(resId, parent, false);

            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.todays_list_relative);
            viewHolder.listImage = (SquareImageView) convertView.findViewById(R.id.list_image);
            viewHolder.gdName = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = ((TextView) convertView.findViewById(R.id.reviewcount_text));
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.timeSaleDiscount = (TextView) convertView.findViewById(R.id.list_time_sale_discount_text);
            viewHolder.groupBuyFlag = (TextView) convertView.findViewById(R.id.list_time_sale_group_buy_text);
            viewHolder.soldCount = (TextView) convertView.findViewById(R.id.sold_count);
            viewHolder.qty = (TextView) convertView.findViewById(R.id.qty_count);
            viewHolder.nationText = (TextView) convertView.findViewById(R.id.ship_nation);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SytadorSearchAPIResult rowData = getItem(position);
        // A row with no item or no goods number is returned unchanged and keeps whatever its
        // recycled view last showed.
        if (rowData != null && rowData.getGdNo() != null) {
            String url = rowData.getM4SImageUrl();
            // Without an image URL, any pending load is cancelled and the image cleared, so a
            // recycled row does not show the previous item's picture.
            if (url != null) {
                imageLoader.displayImage(getContext(), url, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), rowData.isAdultGoods());
            } else {
                imageLoader.cancelDisplayTask(viewHolder.listImage);
                viewHolder.listImage.setImageDrawable(null);
            }

            viewHolder.gdName.setText(rowData.getGdNm());
            viewHolder.freeDelivery.initTagWithTypeTimeSale(rowData.getDeliveryFlag(), rowData.getDeleveryFee(), rowData.getGdType());

            String genSoldCount;
            // Fewer than five sales shows the new arrival label. Otherwise, for example, 1234 sold
            // becomes "1,234 " followed by the sold label, grouped by the default locale.
            if (rowData.getSoldCnt() < 5) {
                genSoldCount = getContext().getResources().getString(R.string.goods_new_arrival);
            } else {
                genSoldCount = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), rowData.getSoldCnt());
            }

            // The remaining limit count is appended only when it is positive; for example, 7 adds
            // " / " and the qty-left text formatted with 7. Zero or a negative number shows the
            // sold text alone. A non-numeric count makes parseInt throw NumberFormatException.
            if (TextUtils.isEmpty(rowData.getTimeSaleLimitRemainCnt())) {
                viewHolder.soldCount.setText(genSoldCount);
            } else {
                int remnQty = Integer.parseInt(rowData.getTimeSaleLimitRemainCnt());
                if (remnQty > 0) {
                    String qty = String.format(getContext().getResources().getString(R.string.qty_left), remnQty);
                    viewHolder.soldCount.setText(genSoldCount + " / " + qty);
                } else {
                    viewHolder.soldCount.setText(genSoldCount);
                }
            }

            int reviewCount = rowData.getReviewCnt();
            int preReviewCount = rowData.getPreReviewCnt();

            // Review and pre-review counts are added together; for example, 3 and 1200 give
            // "1,203" with English grouping. With no reviews the view is INVISIBLE, so it still
            // keeps its layout space.
            if (reviewCount > 0 || preReviewCount > 0) {
                viewHolder.gdReviewCount.setText(String.format(Locale.ENGLISH, "%,d", reviewCount + preReviewCount));
                viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            }

            double retailPrice;
            double sellPrice;

            // The title picks the price type. Time sale and daily deal each have their own, and
            // every other title, group buy included, uses normal pricing.
            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
                retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.timesale);
                sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.timesale);

                // The header switches at most once per title, because the flag is cleared after
                // the change. The position must also be below getCount() minus 2; for example,
                // with 10 items only positions 0 to 7 trigger it.
                if (mHeaderView.isTimeSaleFlag() && position < getCount() - 2) {
                    mHeaderView.changeHeaderImageText(mHeaderView.getmTimeSale());
                    mHeaderView.setTimeSaleFlag(false);
                }
            } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal);
                sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.dailydeal);

                if (mHeaderView.isDailyDealFlag() && position < getCount() - 2) {
                    mHeaderView.changeHeaderImageText(mHeaderView.getmDailyDeal());
                    mHeaderView.setDailyDealFlag(false);
                }
            } else {
                retailPrice = PriceUtils.calculateRetailPrice(getContext(), rowData, PriceUtils.GoodsType.normal);
                sellPrice = PriceUtils.calculateSellPrice(getContext(), rowData, PriceUtils.GoodsType.normal);

                if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                    if (mHeaderView.isGroupBuyFlag() && position < getCount() - 2) {
                        mHeaderView.changeHeaderImageText(mHeaderView.getmGroupBuy());
                        mHeaderView.setGroupBuyFlag(false);
                    }
                }
            }

            viewHolder.gdRetailPrice.setRetailPriceText(retailPrice, sellPrice);
            viewHolder.gdSellPrice.setSellPriceText(sellPrice, rowData.isSoldOut(), PriceUtils.isAuction(rowData));

            if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                    || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {

                if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                    viewHolder.timeSaleDiscount.setBackgroundResource(R.drawable.shopping_dailydeal_flg_red);
                }
                // The flag text is the rate, a smaller "%" and then "OFF" on a second line; for
                // example, 30 gives "30%\nOFF". The spans set the pixel sizes from dimension
                // resources and a normal style. A rate of zero or less hides the flag.
                int discountRate = PriceUtils.discountRateByNation(retailPrice, sellPrice);
                if (discountRate > 0) {
                    viewHolder.timeSaleDiscount.setVisibility(View.VISIBLE);
                    viewHolder.timeSaleDiscount.setText(Integer.toString(discountRate));

                    SpannableString persentSp = new SpannableString("%");
                    persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.timeSaleDiscount.append(persentSp);

                    viewHolder.timeSaleDiscount.append("\n");

                    SpannableString offSp = new SpannableString("OFF");
                    offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.timeSaleDiscount.append(offSp);

                } else {
                    viewHolder.timeSaleDiscount.setVisibility(View.GONE);
                }

            } else {
                if (title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
                    viewHolder.timeSaleDiscount.setVisibility(View.GONE);

                    int groupPriceMaxQty = rowData.getGroupPriceMaxQty();
                    // For group buy, this text replaces the sold count set above. A maximum of
                    // zero shows only the purchased count. Otherwise the limited text is formatted
                    // with the current count and the maximum is appended after it; for example, 12
                    // and 1000 give the limited text with 12 followed by "1,000".
                    if (groupPriceMaxQty == 0) {
                        String nowCount = String.format("%,d", rowData.getGroupPriceNowQty());
                        String itemString = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowCount);
                        viewHolder.soldCount.setText(itemString);
                    } else {
                        String nowCount = String.format("%,d", rowData.getGroupPriceNowQty());
                        String maxCount = String.format("%,d", rowData.getGroupPriceMaxQty());
                        String itemString = String.format(getContext().getResources().getString(R.string.group_buy_limited), nowCount);
                        viewHolder.soldCount.setText(itemString);
                        viewHolder.soldCount.append(maxCount);
                    }

                    // Uses the same rate, "%" and OFF layout as the time sale flag, and is hidden
                    // when the rate is not positive.
                    viewHolder.groupBuyFlag.setBackgroundResource(R.drawable.shopping_groupbuy_flg_orange);
                    int discount = PriceUtils.discountRateByNation(retailPrice, sellPrice);
                    if (discount > 0) {
                        viewHolder.groupBuyFlag.setVisibility(View.VISIBLE);
                        viewHolder.groupBuyFlag.setText(Integer.toString(discount));

                        SpannableString persentSp = new SpannableString("%");
                        persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.groupBuyFlag.append(persentSp);

                        viewHolder.groupBuyFlag.append("\n");

                        SpannableString offSp = new SpannableString("OFF");
                        offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.groupBuyFlag.append(offSp);
                    } else {
                        viewHolder.groupBuyFlag.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.timeSaleDiscount.setVisibility(View.GONE);
                }

            }

            // The quantity view is hidden on every bound row.
            viewHolder.qty.setVisibility(View.GONE);
            // A new listener on each bind captures this row's data, so a recycled row opens the
            // item it now shows. Time sale and daily deal rows prefer a non-empty redirect URL and
            // fall back to the link URL; all other titles use the link URL.
            viewHolder.listRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url;
                    if (!title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                            && !title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
                        url = rowData.getLinkUrl();
                    } else {
                        if (!TextUtils.isEmpty(rowData.getRedirectUrl())) {
                            url = rowData.getRedirectUrl();
                        } else {
                            url = rowData.getLinkUrl();
                        }
                    }

                    goGoodsInfo(url);
                }
            });

            // The shipping origin text is set only when running under one specific application
            // package; otherwise nationText is left untouched.
            if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
                String shipNationCode = rowData.getShipFromNationCode();
                String nation = AppUtils.getShippingFromNation(getContext(), shipNationCode, "");
                viewHolder.nationText.setText(nation);
            }
        }

        return convertView;
    }

    /**
     * Requires the adapter's context to be a TodaysSaleActivity; any other context throws
     * ClassCastException on tap.
     */
    private void goGoodsInfo(String url) {
        ((TodaysSaleActivity) getContext()).startWebViewActivity(url);
    }

    /**
     * Holds the row's subviews so a recycled row skips findViewById; it is stored in the row
     * view's tag.
     */
    class ViewHolder {
        public RelativeLayout listRelative;
        public SquareImageView listImage;
        public TextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ShippingPriceTag freeDelivery;
        public TextView timeSaleDiscount;
        public TextView groupBuyFlag;
        public TextView soldCount;
        public TextView qty;
        public TextView nationText;
    }
}
