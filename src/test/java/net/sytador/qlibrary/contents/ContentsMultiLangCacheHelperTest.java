/*
 * Checks that ContentsMultiLangCacheHelper resolves a code in the CategoryMultiLang table in the
 * chosen language. It falls back to the site language and then to the default argument. The
 * language preference is saved when the test is built and restored in tearDown.
 */
package net.sytador.qlibrary.contents;

import static org.junit.Assert.assertEquals;

import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentsMultiLangCacheHelperTest {
    private final PreferenceManager pm = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Read when the test instance is created, before any test changes the language.
     */
    private String before = pm.getLanguageType();

    private String text(String code) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", code, "dflt");
    }

    @After
    public void tearDown() {
        pm.setLanguageType(before);
    }

    /** Category names follow the chosen language, else the site language, else the default text. */
    @Test
    public void multiLanguageCache() {
        pm.setLanguageType("ja");
        assertEquals("ビューティー", text("100000002"));
        pm.setLanguageType("en");
        assertEquals("Beauty", text("100000002"));
        // "ko" has no entry for this code, so the site language text, here English, is returned.
        pm.setLanguageType("ko");
        assertEquals("Beauty", text("100000002"));
        // Unknown and empty codes both return the default argument.
        assertEquals("dflt", text("999"));
        assertEquals("dflt", text(""));
        pm.setLanguageType("ja");
        // After the cache is refreshed, another code resolves in Japanese.
        ContentsManager.getInstance().updateMultiLangWithCache();
        assertEquals("デジタル", text("100000003"));
    }
}
