package net.sytador.qlibrary.contents;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.utils.managers.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Code-to-text tables from multi-language bundles (e.g. "CategoryMultiLang": a Contents.json with
 * one {"<code>": "<text>"} object per language, see ContentsLanguage), kept in memory.
 */
public enum ContentsMultiLangCacheHelper {
    INSTANCE;

    private static final String MAIN_FILE = "Contents.json";

    /** Bundle name to its languages; a newer bundle version replaces the entry. */
    private final Map<String, ContentsLanguage> mContents = new ConcurrentHashMap<>();
    /** "<bundle>|<device language>|<site language>" to the parsed table. */
    private final Map<String, Map<String, String>> mTexts = new ConcurrentHashMap<>();

    /**
     * The text for the code in the device language (else the site language), from the bundle;
     * defaultText when the code is empty or has none.
     */
    public String getMultiLangTextByCode(String contentsName, String code, String defaultText) {
        if (TextUtils.isEmpty(code)) {
            return defaultText;
        }
        if (!mContents.containsKey(contentsName)) {
            loadMultiLang(contentsName);
        }
        Map<String, String> texts = getTexts(contentsName);
        String text = texts != null ? texts.get(code) : null;
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    /** (Re)reads the bundle; a newer version downloaded later replaces the cache again. */
    void loadMultiLang(final String contentsName) {
        ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, MAIN_FILE, ContentsLanguage.class, new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                if (parsingObject != null) {
                    mContents.put(contentsName, (ContentsLanguage) parsingObject);
                    mTexts.clear();
                }
            }
        });
    }

    private Map<String, String> getTexts(String contentsName) {
        ContentsLanguage contents = mContents.get(contentsName);
        if (contents == null) {
            return null;
        }
        String deviceLan = PreferenceManager.getInstance(CommApplication.sAppContext).getLanguageType();
        String siteLan = CommApplication.sApplicationInfo != null ? CommApplication.sApplicationInfo.getSiteLangCode() : null;
        String key = contentsName + "|" + deviceLan + "|" + siteLan;

        Map<String, String> texts = mTexts.get(key);
        if (texts == null) {
            String json = contents.getContentsElement(deviceLan, siteLan);
            try {
                texts = json != null ? new Gson().<Map<String, String>>fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType()) : null;
            } catch (Exception e) {
                texts = null;
            }
            texts = texts != null ? texts : new HashMap<String, String>();
            mTexts.put(key, texts);
        }
        return texts;
    }
}
