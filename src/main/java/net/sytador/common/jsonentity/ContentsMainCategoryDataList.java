package net.sytador.common.jsonentity;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.qlibrary.utils.QUtils;

/**
 * The main category bundle: a JSON array of category groups. DummyCategoryData (a link entry) and
 * GdlcData (a large category) are the rows a group's category view shows.
 */
public class ContentsMainCategoryDataList extends ArrayList<ContentsMainCategoryDataList.GroupData> {

    public static class GroupData {
        @SerializedName("GroupCode")
        private String groupCode;

        @SerializedName("GroupName")
        private HashMap<String, String> groupName;

        public String getGroupCode() {
            return groupCode;
        }

        public String getGroupName(Context con) {
            return getLangText(con, groupName);
        }
    }

    /**
     * A category entry that opens ConnectUrl instead of a category search.
     */
    public static class DummyCategoryData {
        @SerializedName("GdlcCode")
        private String gdlcCode;

        @SerializedName("Name")
        private HashMap<String, String> name;

        @SerializedName("ConnectUrl")
        private String connectUrl;

        public String getGdlcCode() {
            return gdlcCode;
        }

        public String getName(Context con) {
            return getLangText(con, name);
        }

        public String getConnectUrl() {
            return connectUrl;
        }
    }

    public static class GdlcData {
        @SerializedName("GdlcCode")
        private String gdlcCode;

        @SerializedName("GdlcName")
        private String gdlcName;

        public String getGdlcCode() {
            return gdlcCode;
        }

        public String getGdlcName() {
            return gdlcName;
        }
    }

    /**
     * Names are keyed "EN", "JA", "KO", "ZH_CN", "ZH_HK", "ID", "MS". The device language picks
     * one, falling back to "EN"; null when the map is absent.
     */
    private static String getLangText(Context con, HashMap<String, String> texts) {
        if (texts == null) {
            return null;
        }
        String lang = QUtils.getLangCodeByDeviceSetting(con);
        String text = lang == null ? null : texts.get(lang.toUpperCase().replace('-', '_'));
        return text != null ? text : texts.get("EN");
    }

    private static final long serialVersionUID = 1L;
}
