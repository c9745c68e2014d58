package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The recently viewed goods, newest first, as the pages hand them over.
 */
public class TodaysViewData {

    @SerializedName("TodaysViewList")
    private ArrayList<TodaysViewItem> itemList;

    public ArrayList<TodaysViewItem> getItemList() {
        return itemList;
    }

    /**
     * The newest item, or null when the list is absent or empty.
     */
    public TodaysViewItem getFirstItem() {
        return (itemList != null && itemList.size() > 0) ? itemList.get(0) : null;
    }

    public static class TodaysViewItem {
        @SerializedName("gd_no")
        private String gd_no;

        @SerializedName("gd_nm")
        private String gd_nm;

        @SerializedName("gd_image")
        private String gd_image;

        @SerializedName("adult_yn")
        private String adult_yn;

        public String getGd_no() {
            return gd_no;
        }

        public String getGd_nm() {
            return gd_nm;
        }

        public String getGd_image() {
            return gd_image;
        }

        public boolean isAdult() {
            return "Y".equals(adult_yn);
        }
    }
}
