/*
 * Builds one shared map from the code and name pairs below, once, on the first getInstance call;
 * the synchronized getInstance keeps concurrent first calls from building two.
 */
package net.sytador.common.utils;

import java.util.HashMap;

/**
 * Nation codes (ISO 3166 alpha-2, upper case) to the nation names shown for "ships from".
 */
public class NationHashMap extends HashMap<String, String> {

    /**
     * Each row is {code, name}; get returns null for codes not listed, including lower-case forms
     * such as "sg".
     */
    private static final String[][] NATIONS = {
            {"SG", "Singapore"}, {"JP", "Japan"}, {"KR", "Korea"}, {"CN", "China"}, {"HK", "Hong Kong"},
            {"TW", "Taiwan"}, {"MY", "Malaysia"}, {"ID", "Indonesia"}, {"PH", "Philippines"},
            {"TH", "Thailand"}, {"VN", "Vietnam"}, {"IN", "India"}, {"AU", "Australia"},
            {"NZ", "New Zealand"}, {"US", "USA"}, {"CA", "Canada"}, {"GB", "UK"}, {"DE", "Germany"},
            {"FR", "France"}, {"IT", "Italy"}, {"ES", "Spain"}
    };

    private static NationHashMap sInstance;

    private NationHashMap() {
        for (String[] nation : NATIONS) {
            put(nation[0], nation[1]);
        }
    }

    public static synchronized NationHashMap getInstance() {
        if (sInstance == null) {
            sInstance = new NationHashMap();
        }
        return sInstance;
    }
}
