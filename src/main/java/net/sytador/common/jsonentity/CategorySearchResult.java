/*
 * Gson data class for one category row of a search result: four fields read from the reply, plus a
 * selection state that only the screen sets.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One category row of a search result. The selected state is set by the screen for sorting and
 * check marks, not sent by the server.
 */
public class CategorySearchResult {

    @SerializedName("CategoryCode")
    private String categoryCode;

    @SerializedName("CategoryName")
    private String categoryName;

    /**
     * If ResultCount is absent from the reply, the value stays 0 after parsing.
     */
    @SerializedName("ResultCount")
    private int resultCount;

    @SerializedName("ConnectUrl")
    private String connectUrl;

    /**
     * Transient, so Gson neither reads nor writes it; every parsed row starts at 0 until the
     * screen sets it.
     */
    private transient int selectedState;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public int getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(int selectedState) {
        this.selectedState = selectedState;
    }
}
