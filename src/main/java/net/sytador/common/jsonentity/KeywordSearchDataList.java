package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of ACKeywordSearch: the suggested keywords for the typed text, best match first.
 */
public class KeywordSearchDataList extends JsonBaseObject {

    @SerializedName("KeywordList")
    private ArrayList<String> keywordList;

    public ArrayList<String> getKeywordList() {
        return keywordList;
    }
}
