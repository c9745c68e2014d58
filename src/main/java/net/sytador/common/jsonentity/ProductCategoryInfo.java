package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The category of the goods page being shown, as the page reports it.
 */
public class ProductCategoryInfo {

    @SerializedName("group_cd")
    private String groupCd;

    public String getGroup_cd() {
        return groupCd;
    }
}
