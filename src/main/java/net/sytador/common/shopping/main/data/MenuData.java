package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

/**
 * One top menu entry. IconImage is relative to the contents directory; Action is the URL opened.
 */
public class MenuData {

    @SerializedName("Title")
    private String title;

    @SerializedName("IconImage")
    private String iconImage;

    @SerializedName("Action")
    private String action;

    public String getTitle() {
        return title;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getAction() {
        return action;
    }
}
