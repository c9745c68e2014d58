/*
 * Carries share details for an item as Gson reads them from JSON. Price, page type and the two
 * flags are turned into typed values or defaults here. Every other getter returns its field
 * unchanged, or null if the key was absent.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShareInfoData {

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    @SerializedName("image")
    private String image;

    @SerializedName("final_price")
    private String finalPrice;

    @SerializedName("final_text")
    private String finalText;

    @SerializedName("rewards_info_text")
    private String rewardsInfoText;

    @SerializedName("curator_affiliate_reward")
    private String curatorAffiliateReward;

    @SerializedName("share_affiliate")
    private String shareAffiliate;

    @SerializedName("shoppingtalk_affiliate")
    private String shoppingtalkAffiliate;

    @SerializedName("seller_type")
    private String sellerType;

    @SerializedName("price_show_yn")
    private String priceShowYn;

    @SerializedName("available_curator_register")
    private String availableCuratorRegister;

    @SerializedName("open_page_type")
    private String openPageType;

    @SerializedName("customer_grade")
    private String customerGrade;

    @SerializedName("customer_grade_point")
    private String customerGradePoint;


    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getCustomerGrade() {
        return customerGrade;
    }

    public String getCustomerGradePoint() {
        return customerGradePoint;
    }

    /**
     * Null or empty gives 0.0. Otherwise the string is parsed, so "12.5" gives 12.5, and a
     * non-numeric value makes Double.parseDouble throw NumberFormatException.
     */
    public Double getFinalPrice() {
        return !TextUtils.isEmpty(finalPrice) ? Double.parseDouble(finalPrice) : 0;
    }

    public String getFinalText() {
        return finalText;
    }

    /**
     * Only the exact upper-case "Y" counts, so "y", null or any other value gives false.
     */
    public boolean isPriceShow() {
        return "Y".equals(priceShowYn);
    }

    public String getRewardsInfoText() {
        return rewardsInfoText;
    }

    public String getCuratorAffiliateReward() {
        return curatorAffiliateReward;
    }

    public String getShareAffiliate() {
        return shareAffiliate;
    }

    public String getShoppingtalkAffiliate() {
        return shoppingtalkAffiliate;
    }

    public String getSellerType() {
        return sellerType;
    }

    /**
     * Falls back to "2" when the field is null or empty, so callers always get a value.
     */
    public String getOpenPageType() {
        return (TextUtils.isEmpty(openPageType)) ? "2" : openPageType;
    }

    /**
     * The check is case-insensitive: "TRUE" or "True" lower-cases to "true" and gives true, while
     * null, empty or anything else gives false. The emptiness check runs first, so toLowerCase
     * never sees null.
     */
    public boolean isAvailableCuratorRegister() {
        return !TextUtils.isEmpty(availableCuratorRegister) ? "true".equals(availableCuratorRegister.toLowerCase()) : false;
    }
}
