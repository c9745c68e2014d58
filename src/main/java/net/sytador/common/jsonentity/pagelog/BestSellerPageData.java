package net.sytador.common.jsonentity.pagelog;

import com.google.gson.annotations.SerializedName;

/**
 * The best seller page state kept with a page-log entry ("restoreInfo"), so the page reopens on
 * the same group and gender tab.
 */
public class BestSellerPageData {

    @SerializedName("group_no")
    private String groupNo;

    @SerializedName("gender")
    private String gender;

    public String getGroupNo() {
        return groupNo;
    }

    public String getGender() {
        return gender;
    }
}
