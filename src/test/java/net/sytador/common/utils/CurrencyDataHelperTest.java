/*
 * Checks two CurrencyDataHelper behaviours: currency lookup ignores case, and applyExchangeRate
 * stores rate 1 for a code that the loaded contents lack. tearDown clears the stored code and
 * reapplies the rate, so the singleton and preferences do not carry XYZ into other tests.
 */
package net.sytador.common.utils;

import static org.junit.Assert.*;

import android.content.Context;

import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrencyDataHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PreferenceManager.getInstance(context).setString("currentCurrencyCode", "");
        CurrencyDataHelper.getInstance().applyExchangeRate();
    }

    /** Codes match in any case; a currency the contents lack gets rate 1 (no conversion). */
    @Test
    public void unknownCurrencyHasRateOne() {
        CurrencyDataHelper helper = CurrencyDataHelper.getInstance();
        // Loads the currency table that getCurrencyData searches.
        helper.loadCurrencyContents();
        // The lower-case "sgd" still finds the entry and its symbol.
        assertEquals("S$", helper.getCurrencyData("sgd").getSymbol());
        PreferenceManager pm = PreferenceManager.getInstance(context);
        // The seed of 150 shows that the rate is overwritten, not left as it was.
        pm.putFloat("currencyExchangeRate", 150f);
        pm.setString("currentCurrencyCode", "XYZ");
        helper.applyExchangeRate();
        assertEquals(1f, pm.getFloat("currencyExchangeRate"), 0);
    }
}
