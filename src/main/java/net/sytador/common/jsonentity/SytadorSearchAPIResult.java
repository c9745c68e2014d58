/*
 * Gson fills one goods record of a search-style list straight from the upper-case JSON keys,
 * keeping every value as the text sent. The getters then shape that text for the views. Plain
 * strings pass through, and Y flags become booleans by exact match. Prices and counts go through
 * the two private parsers, which turn missing, blank or unparsable text into 0 instead of
 * throwing. getName adds a device-language choice between the two names, and nothing is set after
 * parsing, so each read sees the parsed fields.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.qlibrary.utils.QUtils;

/**
 * One goods item as the search, best seller and deal lists send it. Numbers arrive as text and are
 * parsed by the getters (empty or missing reads as 0); "Y" flags are read as booleans.
 */
public class SytadorSearchAPIResult {

    /**
     * The identifier and names are returned unchanged; GD_NM_EN is read only by getName.
     */
    @SerializedName("GD_NO")
    private String gdNo;

    @SerializedName("GD_NM")
    private String gdNm;

    @SerializedName("GD_NM_EN")
    private String gdNmEn;

    @SerializedName("GD_TYPE")
    private String gdType;

    @SerializedName("CTG")
    private String ctg;

    @SerializedName("M_S_IMAGE_URL")
    private String mSImageUrl;

    @SerializedName("M4_S_IMAGE_URL")
    private String m4SImageUrl;

    @SerializedName("LINK_URL")
    private String linkUrl;

    @SerializedName("REDIRECT_URL")
    private String redirectUrl;

    /**
     * Price and count fields stay as raw text, and each getter parses again on every call with
     * nothing cached, so a value like " 1500 " reads as 1500.0.
     */
    @SerializedName("RETAIL_PRICE")
    private String retailPrice;

    @SerializedName("SELL_PRICE")
    private String sellPrice;

    @SerializedName("DISCOUNT_PRICE")
    private String discountPrice;

    @SerializedName("DEAL_PRICE")
    private String dealPrice;

    @SerializedName("AUCTION_KIND")
    private String auctionKind;

    @SerializedName("BASIS_TYPE")
    private String basisType;

    @SerializedName("DELIVERY_FLAG")
    private String deliveryFlag;

    @SerializedName("DELIVERY_FEE")
    private String deliveryFee;

    @SerializedName("SHIP_FROM_NATION_CODE")
    private String shipFromNationCode;

    /**
     * Flags also stay as text. The boolean getters compare with an exact, case-sensitive "Y", so
     * "y", "N", empty or missing all read as false.
     */
    @SerializedName("GLOBAL_YN")
    private String globalYn;

    @SerializedName("ADULT_YN")
    private String adultYn;

    @SerializedName("SOLD_OUT_YN")
    private String soldOutYn;

    @SerializedName("SELLER_COUPON_YN")
    private String sellerCouponYn;

    @SerializedName("REVIEW_CNT")
    private String reviewCnt;

    @SerializedName("PRE_REVIEW_CNT")
    private String preReviewCnt;

    @SerializedName("GOODS_AVG_POINT")
    private String goodsAvgPoint;

    @SerializedName("MONTH_CONTR_CNT")
    private String monthContrCnt;

    @SerializedName("SOLD_CNT")
    private String soldCnt;

    @SerializedName("TIME_SALE_END_DT")
    private String timeSaleEndDt;

    @SerializedName("TIME_SALE_LIMIT_CNT")
    private String timeSaleLimitCnt;

    @SerializedName("TIME_SALE_LIMIT_REMAIN_CNT")
    private String timeSaleLimitRemainCnt;

    @SerializedName("GROUP_PRICE_NOW_QTY")
    private String groupPriceNowQty;

    @SerializedName("GROUP_PRICE_MAX_QTY")
    private String groupPriceMaxQty;

    public String getGdNo() {
        return gdNo;
    }

    public String getGdNm() {
        return gdNm;
    }

    /**
     * The English name when the device language is English and one was sent, else GD_NM.
     */
    public String getName(Context con) {
        // The emptiness check runs first, so the language lookup is skipped when no English name
        // was sent; only the exact code "en" picks gdNmEn.
        if (!TextUtils.isEmpty(gdNmEn) && "en".equals(QUtils.getLangCodeByDeviceSetting(con))) {
            return gdNmEn;
        }
        return gdNm;
    }

    public String getGdType() {
        return gdType;
    }

    public String getCtg() {
        return ctg;
    }

    public String getmSImageUrl() {
        return mSImageUrl;
    }

    public String getM4SImageUrl() {
        return m4SImageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public double getRetailPrice() {
        return parseDouble(retailPrice);
    }

    public double getSellPrice() {
        return parseDouble(sellPrice);
    }

    /**
     * The amount taken off the sell price, not the resulting price.
     */
    public double getDiscountPrice() {
        return parseDouble(discountPrice);
    }

    /**
     * The time-sale or daily-deal price; 0 when the item is not on a deal.
     */
    public double getDealPrice() {
        return parseDouble(dealPrice);
    }

    public String getAuctionKind() {
        return auctionKind;
    }

    public String getBasisType() {
        return basisType;
    }

    public String getDeliveryFlag() {
        return deliveryFlag;
    }

    /**
     * parseDouble yields a primitive that is boxed here, so this Double is never null, and a
     * missing fee reads as 0.0.
     */
    public Double getDeleveryFee() {
        return parseDouble(deliveryFee);
    }

    public String getShipFromNationCode() {
        return shipFromNationCode;
    }

    public boolean isGlobal() {
        return "Y".equals(globalYn);
    }

    public boolean isAdultGoods() {
        return "Y".equals(adultYn);
    }

    public boolean isSoldOut() {
        return "Y".equals(soldOutYn);
    }

    public boolean getSeller_coupon() {
        return "Y".equals(sellerCouponYn);
    }

    /**
     * Review counts share parseInt, so a count sent as "" or left out cannot be told apart from a
     * real 0.
     */
    public int getReviewCnt() {
        return parseInt(reviewCnt);
    }

    public int getPreReviewCnt() {
        return parseInt(preReviewCnt);
    }

    /**
     * Average review point on a 0-100 scale.
     */
    public int getGoodsAvgPoint() {
        return parseInt(goodsAvgPoint);
    }

    public int getMonthContrCnt() {
        return parseInt(monthContrCnt);
    }

    public int getSoldCnt() {
        return parseInt(soldCnt);
    }

    public String getTimeSaleEndDt() {
        return timeSaleEndDt;
    }

    /**
     * Raw text: callers parse it only when not empty.
     */
    public String getTimeSaleLimitCnt() {
        return timeSaleLimitCnt;
    }

    public String getTimeSaleLimitRemainCnt() {
        return timeSaleLimitRemainCnt;
    }

    public int getGroupPriceNowQty() {
        return parseInt(groupPriceNowQty);
    }

    /**
     * 0 means the group buy has no upper limit.
     */
    public int getGroupPriceMaxQty() {
        return parseInt(groupPriceMaxQty);
    }

    private static int parseInt(String value) {
        try {
            // TextUtils.isEmpty covers null and "", and trimming comes after it. Blank text such
            // as "  " therefore trims to "", fails parsing and lands in the catch, giving 0. "12"
            // gives 12, while "12.5" or an overflowing "3000000000" also give 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseDouble(String value) {
        try {
            // Works the same way as parseInt, but Double.parseDouble accepts decimals, so "19.90"
            // gives 19.9, while grouped text such as "1,200" throws and reads as 0.
            return TextUtils.isEmpty(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
