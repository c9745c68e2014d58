/*
 * Joins two JSON sources of search box keywords into one list: a plain premium array, and a
 * language-keyed block whose chosen element Gson parses on demand.
 */
package net.sytador.common.jsonentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchBoxKeywordList {

    @SerializedName("PremiumADSearchBanner")
    private ArrayList<SearchBoxKeyword> premiumADList;

    @SerializedName("ADSearchBanner")
    private ContentsLanguage adContentsLanguage;

    /**
     * Returns a new list on each call, with premium entries first and then the ad entries for the
     * given languages. The list is empty, never null, when both sources are absent or yield
     * nothing.
     */
    public ArrayList<SearchBoxKeyword> getTotalList(String deviceLan, String siteLan) {

        ArrayList<SearchBoxKeyword> list = new ArrayList<SearchBoxKeyword>();

        if (premiumADList != null && premiumADList.size() > 0) {
            list.addAll(premiumADList);
        }

        if (adContentsLanguage != null) {
            ArrayList<SearchBoxKeyword> adList = new Gson().fromJson(adContentsLanguage.getContentsElement(deviceLan, siteLan), new TypeToken<List<SearchBoxKeyword>>(){}.getType());
            if (adList != null && adList.size() > 0) {
                list.addAll(adList);
            }
        }

        return list;
    }
}
