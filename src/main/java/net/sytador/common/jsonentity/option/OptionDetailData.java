package net.sytador.common.jsonentity.option;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of an option or inventory level, as the goods page sends it.
 */
public class OptionDetailData {

    @SerializedName("sel_no")
    private String selNo;

    @SerializedName("sel_value")
    private String selValue;

    @SerializedName("sel_client_value")
    private String selClientValue;

    @SerializedName("sel_keyword")
    private String selKeyword;

    @SerializedName("inventory_yn")
    private String inventoryYn;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("price")
    private String price;

    public String getSelNo() {
        return selNo;
    }

    public String getSelValue() {
        return selValue;
    }

    /**
     * The text shown for the choice.
     */
    public String getSelClientValue() {
        return selClientValue;
    }

    public String getSelKeyword() {
        return selKeyword;
    }

    /**
     * "N" means out of stock; empty means not tracked.
     */
    public String getInventoryYn() {
        return inventoryYn;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The extra price of the choice as text; may be empty.
     */
    public String getPrice() {
        return price;
    }
}
