package net.sytador.common.utils;

import static org.junit.Assert.*;

import android.content.Context;

import net.sytador.common.R;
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

    /** Job 16: each currency the dialog offers has contents; the chosen one's rate is stored, 1 when unknown. */
    @Test
    public void ratesOfChoices() {
        CurrencyDataHelper helper = CurrencyDataHelper.getInstance();
        helper.loadCurrencyContents();
        for (String code : context.getResources().getStringArray(R.array.setting_currency_codes)) {
            assertNotNull(code, helper.getCurrencyData(code));
        }
        assertEquals("S$", helper.getCurrencyData("sgd").getSymbol());
        PreferenceManager pm = PreferenceManager.getInstance(context);
        pm.setString("currentCurrencyCode", "SGD");
        helper.applyExchangeRate();
        assertEquals(1.35f, pm.getFloat("currencyExchangeRate"), 0);
        pm.setString("currentCurrencyCode", "XYZ");
        helper.applyExchangeRate();
        assertEquals(1f, pm.getFloat("currencyExchangeRate"), 0);
    }
}
