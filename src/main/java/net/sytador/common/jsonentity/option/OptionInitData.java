package net.sytador.common.jsonentity.option;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One option, inventory or text-option level: its names, its level number and its choices.
 * Deeper inventory levels come without choices; they are loaded once the level above is chosen.
 */
public class OptionInitData {

    @SerializedName("sel_name")
    private String selName;

    @SerializedName("sel_client_name")
    private String selClientName;

    @SerializedName("level")
    private int level;

    @SerializedName("use_image")
    private String useImage;

    @SerializedName("detail_list")
    private ArrayList<OptionDetailData> optionDetailList;

    public String getSelName() {
        return selName;
    }

    /**
     * The title shown for the level.
     */
    public String getSelClientName() {
        return selClientName;
    }

    public int getLevel() {
        return level;
    }

    /**
     * "Y" shows the choices with their images.
     */
    public boolean useImage() {
        return "Y".equals(useImage);
    }

    public ArrayList<OptionDetailData> getOptionDatailList() {
        return optionDetailList;
    }
}
