package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One search box suggestion. Type "KW" searches Title as a keyword, "LC" opens the category whose
 * code is Link, and "AD" opens Link as a page.
 */
public class SearchBoxKeyword {

    @SerializedName("Type")
    private String type;

    @SerializedName("Title")
    private String title;

    @SerializedName("Link")
    private String link;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
