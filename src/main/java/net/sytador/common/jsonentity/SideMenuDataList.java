/*
 * Models a side menu read from a JSON array, up to three levels deep: top entries, second-level
 * items, and third-level items that may nest further. A top entry holds its children either as one
 * list or as per-language lists, which MultiLangItemList picks by a language code. Numeric and
 * flag fields stay as strings and become ints or booleans only in their getters.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.QMathUtils;

/**
 * Extends ArrayList so the root JSON array deserializes straight into this type, with one
 * SideMenuData per element.
 */
public class SideMenuDataList extends ArrayList<SideMenuDataList.SideMenuData>{

    public static class SideMenuData{
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Title")
        private String title;

        @SerializedName("Expandable")
        private String expandable;

        @SerializedName("SubItemList")
        private ArrayList<SecondDepthData> subItemList;

        @SerializedName("MultiLangItemList")
        private MultiLangItemList langSubItemList;

        public String getExpandable() {
            return expandable;
        }

        /**
         * Converts the raw string through QMathUtils.parseInt on every call and keeps the string
         * itself as received.
         */
        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<SecondDepthData> getSubItemList() {
            return subItemList;
        }

        /**
         * Returns null when the JSON had no MultiLangItemList. Otherwise it returns the list
         * getItemList picks for lanCd, which is itself null if that language key was absent.
         */
        public ArrayList<SecondDepthData> getMultiLangSubItemList(String lanCd) {
            return langSubItemList != null ? langSubItemList.getItemList(lanCd) : null;

        }
    }

    /**
     * Holds one optional list per language key, and any key missing from the JSON leaves its field
     * null.
     */
    public class MultiLangItemList {
        @SerializedName("EN")
        private ArrayList<SecondDepthData> enItemList;

        @SerializedName("JA")
        private ArrayList<SecondDepthData> jaItemList;

        @SerializedName("KO")
        private ArrayList<SecondDepthData> koItemList;

        @SerializedName("ZH_CN")
        private ArrayList<SecondDepthData> cnItemList;

        @SerializedName("ZH_HK")
        private ArrayList<SecondDepthData> hkItemList;

        @SerializedName("ID")
        private ArrayList<SecondDepthData> idItemList;

        @SerializedName("MS")
        private ArrayList<SecondDepthData> myItemList;

        /**
         * Matches lower-case codes with a hyphen, e.g. "zh-cn" picks the ZH_CN list and "ms" the
         * MS list. Any other code, including null or upper case, gets the EN list.
         */
        private ArrayList<SecondDepthData> getItemList(String lanCd) {
            return "ja".equals(lanCd) ? jaItemList
                    : "ko".equals(lanCd) ? koItemList
                    : "zh-cn".equals(lanCd) ? cnItemList
                    : "zh-hk".equals(lanCd) ? hkItemList
                    : "id".equals(lanCd) ? idItemList
                    : "ms".equals(lanCd) ? myItemList
                    : enItemList;
        }
    }

    /**
     * A second-level menu item, whose own children are ThirdDepthData.
     */
    public class SecondDepthData{
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Title")
        private String title;

        @SerializedName("Contents")
        private String contents;

        @SerializedName("Action")
        private String action;

        @SerializedName("isNew")
        private String isNew;

        @SerializedName("IconImage")
        private String iconImage;

        @SerializedName("Text")
        private String text;

        @SerializedName("Expandable")
        private String expandable;

        @SerializedName("SubItemList")
        private ArrayList<ThirdDepthData> subItemList;

        @SerializedName("Url")
        private String url;

        public String getExpandable() {
            return expandable;
        }

        public String getAction() {
            return action;
        }

        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        /**
         * True only for the exact lower-case string "true"; "True", "Y" or null give false.
         */
        public boolean isNew() {
            return "true".equals(isNew);
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getText() {
            return text;
        }

        public ArrayList<ThirdDepthData> getSubItemList() {
            return subItemList;
        }

        public String getContents() {
            return contents;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A third-level item whose subItemList holds more ThirdDepthData, so nesting can go as deep as
     * the JSON does.
     */
    public class ThirdDepthData{
        @SerializedName("SeqNo")
        private String seqNo;

        @SerializedName("Title")
        private String title;

        @SerializedName("Action")
        private String action;

        @SerializedName("Expandable")
        private String expandable;

        @SerializedName("ShowCustomerType")
        private String ShowCustomerType;

        @SerializedName("SubItemList")
        private ArrayList<ThirdDepthData> subItemList;

        public String getAction() {
            return action;
        }

        public int getSeqNo() {
            return QMathUtils.parseInt(seqNo);
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<ThirdDepthData> getSubItemList() {
            return subItemList;
        }

        public String getShowCustomerType() {
            return ShowCustomerType;
        }

        public String getExpandable() {
            return expandable;
        }

        /**
         * The other levels expose only the raw string, but this level also tests for the exact
         * value "Y"; getExpandable still returns the raw string.
         */
        public boolean isExpandable() {
            return "Y".equals(expandable);
        }
    }

    /**
     * The class inherits Serializable from ArrayList, so it declares a fixed version number.
     */
    private static final long serialVersionUID = 1L;
}
