/*
 * Tests the rules kept by three preference-backed singletons: PreferenceManager,
 * PreferenceLoginManager and TodaysViewDataManager. Each assertion depends on the writes before it
 * in the same test, so the order of calls matters. tearDown resets the search history, the
 * autocomplete flag, the push type and the login values for the tests that follow.
 */
package net.sytador.common.utils.managers;

import static org.junit.Assert.*;

import android.app.Application;
import android.util.Base64;

import net.sytador.common.jsonentity.TodaysViewData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager pm = PreferenceManager.getInstance(app);
    private final PreferenceLoginManager login = PreferenceLoginManager.getInstance(app);

    @After
    public void tearDown() {
        pm.clearSearchKeyword();
        pm.setAutoCompleteSearchKeyword(true);
        pm.setCurrentPushType("");
        login.setLoginInfoValue("", false);
        login.setKeepLogin(true);
        login.setLastLoginValues("", false);
    }

    /** PreferenceManager: search history dedupes and keeps 10, one-shot badge URL, clamped counters, push key by type. */
    @Test
    public void preferenceManagerRoundTrips() {
        pm.clearSearchKeyword();
        // A comma inside a keyword becomes a space, and adding "a" again moves it to the end
        // instead of duplicating it. The history goes from a, to a,b c, to b c,a.
        pm.setSearchKeyword("a");
        pm.setSearchKeyword("b,c");
        pm.setSearchKeyword("a");
        assertEquals("b c,a", pm.getSearchKeyword());
        // Twelve more keywords leave only the newest ten, oldest first, so everything up to k1
        // falls out.
        for (int i = 0; i < 12; i++) pm.setSearchKeyword("k" + i);
        assertEquals("k2,k3,k4,k5,k6,k7,k8,k9,k10,k11", pm.getSearchKeyword());
        // With autocomplete off, new keywords are not saved.
        pm.setAutoCompleteSearchKeyword(false);
        pm.setSearchKeyword("off");
        assertFalse(pm.getSearchKeyword().contains("off"));
        pm.setBadgeUrl("http://127.0.0.1:8480/badge");
        assertEquals("http://127.0.0.1:8480/badge", pm.getBadgeUrl());
        // The badge URL can be read once; the second read gives an empty string.
        assertEquals("", pm.getBadgeUrl());
        pm.setCurrentCartCount(2);
        // 2 - 5 is clamped to 0 rather than going negative.
        pm.addCartCount(-5);
        assertEquals(0, pm.getCurrentCartCount());
        pm.setExcuteCount(app, 0);
        // After storing 0, the non-numeric "-" leaves the execution count at 0.
        pm.setExcuteCount(app, "-");
        assertEquals(0, pm.getExcuteCount(app));
        // A null version reads back as an empty string, not null.
        pm.setLatestVersion(null);
        assertEquals("", pm.getLatestVersion());
        pm.setGDMRegKey("gdm-1");
        // The push key follows the push type: the GCM type returns the GCM key and the GDM type
        // returns the GDM key.
        pm.setCurrentPushType(PreferenceManager.PUSH_TYPE_GCM);
        assertEquals(pm.getGCMRegKey(), pm.getPushMessageRegKey());
        pm.setCurrentPushType(PreferenceManager.PUSH_TYPE_GDM);
        assertEquals("gdm-1", pm.getPushMessageRegKey());
    }

    /** PreferenceLoginManager: sign-in state from the stored info, last gender kept unless M/F, adult cleared on logout. */
    @Test
    public void loginManagerRules() {
        login.setLastLoginValues("", false);
        // Stored login info is Base64-encoded JSON. Valid info signs the user in and records
        // gender F and adult Y as the last values.
        login.setLoginInfoValue(b64("{\"email\":\"a@x\",\"gender\":\"F\",\"is_adult\":\"Y\"}"), true);
        assertTrue(login.isLogin());
        assertEquals("a@x", login.getLoginInfoValue().getUserEmail());
        assertEquals("F", login.getLastLoginGenderValue());
        assertEquals("Y", login.getLastLoginAdultValue());
        // A gender other than M or F leaves the last gender at F.
        login.setLoginInfoValue(b64("{\"gender\":\"U\"}"), true);
        assertEquals("F", login.getLastLoginGenderValue());
        login.setLoginInfoValue(b64("{\"gender\":\"M\"}"), true);
        assertEquals("M", login.getLastLoginGenderValue());
        // Logging out keeps the last gender but resets the adult value to N.
        login.setLoginInfoValue("", false);
        assertFalse(login.isLogin());
        assertEquals("M", login.getLastLoginGenderValue());
        assertEquals("N", login.getLastLoginAdultValue());
        // Base64 of non-JSON text gives null login info instead of throwing.
        login.setLoginInfoValue(b64("not json"), true);
        assertNull(login.getLoginInfoValue());
        // A lower-case "y" does not make the adult value Y.
        login.setAdultValue("y");
        assertEquals("N", login.getLastLoginAdultValue());
        // Storing a key with keep set to false reads the key back and turns keep-login off.
        login.setLoginKeyValue("KEY-1", false);
        assertEquals("KEY-1", login.getLoginKeyValue());
        assertFalse(login.isKeepLogin());
    }

    /** TodaysViewDataManager: the viewed goods moves to the front without a duplicate; the list keeps 30. */
    @Test
    public void todaysViewNewestFirstAndCapped() {
        TodaysViewDataManager m = TodaysViewDataManager.getInstance(app);
        // putData accepts JSON wrapped as an escaped JSON string and unwraps it, giving two goods.
        m.putData("\"{\\\"TodaysViewList\\\":[{\\\"gd_no\\\":\\\"1\\\",\\\"gd_nm\\\":\\\"One\\\"},{\\\"gd_no\\\":\\\"2\\\"}]}\"");
        // Unparsable data leaves the previous two goods in place.
        m.putData("{broken");
        assertEquals(2, m.getItemList().getItemList().size());
        // The quoted "2" matches goods 2. Adding 1 again moves it to the front with its name kept
        // and no duplicate.
        m.addGoodsCode("\"2\"");
        m.addGoodsCode("1");
        TodaysViewData list = m.getItemList();
        assertEquals("1", list.getItemList().get(0).getGd_no());
        assertEquals("One", list.getItemList().get(0).getGd_nm());
        assertEquals(2, list.getItemList().size());
        // Forty more codes cut the list to 30, from g39 at the front to g10 at the back, dropping
        // g0 to g9, 1 and 2.
        for (int i = 0; i < 40; i++) m.addGoodsCode("g" + i);
        list = m.getItemList();
        assertEquals(30, list.getItemList().size());
        assertEquals("g39", list.getItemList().get(0).getGd_no());
        assertEquals("g10", list.getItemList().get(29).getGd_no());
        // The text "null" is not added as a goods code.
        m.addGoodsCode("null");
        assertEquals("g39", m.getItemList().getItemList().get(0).getGd_no());
    }

    private static String b64(String s) {
        // NO_WRAP keeps the encoded text on one line, with no line breaks.
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }
}
