package net.sytador.common.jsonentity.option;

import java.util.HashMap;

/**
 * The inventory choices made so far: the level of the latest choice, and for each level the
 * value its list is loaded for (the value chosen one level above).
 */
public class SelectInventoryData {

    private int mLevel = -1;
    private final HashMap<Integer, String> mSelValues = new HashMap<>();

    /**
     * The level of the latest choice, -1 before any.
     */
    public int getLevel() {
        return mLevel;
    }

    /**
     * The value the list at level is loaded for, i.e. the value chosen at level - 1; null if none.
     */
    public String getSelValue(int level) {
        return mSelValues.get(level);
    }

    /**
     * Records selValue as chosen at level. Values recorded for deeper levels stay until replaced.
     */
    void setSelValue(int level, String selValue) {
        mLevel = level;
        mSelValues.put(level + 1, selValue);
    }
}
