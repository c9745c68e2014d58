package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One banner of the banner contents and of the QSpecial list. The Etc values are free slots whose
 * meaning depends on the banner kind (Qspecial: 2 page views, 3 likes, 4 pen profile image,
 * 7 live bazaar "Y", 9 live square "Y", 10 adult "Y", 12 pen name, 13 animated icon "Y",
 * 14 all flag).
 */
public class BannerDataItem {

    @SerializedName("Title")
    private String title;

    @SerializedName("IconImage")
    private String iconImage;

    @SerializedName("Action")
    private String action;

    @SerializedName("Etc2")
    private String etc2;

    @SerializedName("Etc3")
    private String etc3;

    @SerializedName("Etc4")
    private String etc4;

    @SerializedName("Etc7")
    private String etc7;

    @SerializedName("Etc9")
    private String etc9;

    @SerializedName("Etc10")
    private String etc10;

    @SerializedName("Etc12")
    private String etc12;

    @SerializedName("Etc13")
    private String etc13;

    @SerializedName("Etc14")
    private String etc14;

    public String getTitle() {
        return title;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getAction() {
        return action;
    }

    public String getEtc2() {
        return etc2;
    }

    public String getEtc3() {
        return etc3;
    }

    public String getEtc4() {
        return etc4;
    }

    public String getEtc7() {
        return etc7;
    }

    public String getEtc9() {
        return etc9;
    }

    public String getEtc10() {
        return etc10;
    }

    public String getEtc12() {
        return etc12;
    }

    public String getEtc13() {
        return etc13;
    }

    public String getEtc14() {
        return etc14;
    }
}
