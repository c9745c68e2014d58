/*
 * Keeps image search history in its own private SharedPreferences file, separate from the file
 * PreferenceManager uses, through one lazily created shared instance; clearHistory wipes every key
 * in that file.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 이미지 검색 기록. 기록은 별도의 SharedPreferences 파일에 보관한다.
 */
public class ImageSearchLogManager {
    private static final String PREF_NAME = "image_search_log";

    private static volatile ImageSearchLogManager sInstance;

    private SharedPreferences mPref;

    private ImageSearchLogManager(Context context) {
        // For a package "a.b" the file is named "a.b_image_search_log".
        mPref = context.getSharedPreferences(context.getPackageName() + "_" + PREF_NAME, Context.MODE_PRIVATE);
    }

    public static ImageSearchLogManager getInstance(Context context) {
        if (sInstance == null) {
            // Checked again under the lock with the volatile field, so threads racing here create
            // only one instance.
            synchronized (ImageSearchLogManager.class) {
                if (sInstance == null)
                    sInstance = new ImageSearchLogManager(context);
            }
        }
        return sInstance;
    }

    /** 이미지 검색 기록을 모두 지운다. */
    public void clearHistory() {
        // commit writes before returning.
        mPref.edit().clear().commit();
    }
}
