/*
 * Holds one response of sale sections on top of the fields JsonBaseObject supplies, with each
 * section read by Gson from its own JSON key. Getters return the stored lists as they are, so a
 * missing key gives null, not an empty list.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TodaysSaleResult extends JsonBaseObject {

    /**
     * This is the only section typed as a BannerDataList; the other four are lists of
     * SytadorSearchAPIResult.
     */
    @SerializedName("QSpecial")
    private BannerDataList categorySpecialList;

    @SerializedName("DailyDeal")
    private ArrayList<SytadorSearchAPIResult> dailyDealList;

    @SerializedName("TimeSale")
    private ArrayList<SytadorSearchAPIResult> timeSaleList;

    @SerializedName("GroupBuy")
    private ArrayList<SytadorSearchAPIResult> groupBuyList;

    @SerializedName("DealPlus")
    private ArrayList<SytadorSearchAPIResult> dealPlusList;

    public ArrayList<SytadorSearchAPIResult> getDealPlusList() {
        return dealPlusList;
    }

    public ArrayList<SytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    public ArrayList<SytadorSearchAPIResult> getGroupBuyList() {
        return groupBuyList;
    }

    public ArrayList<SytadorSearchAPIResult> getTimeSaleList() {
        return timeSaleList;
    }

    public BannerDataList getCategorySpecialList() {
        return categorySpecialList;
    }
}
