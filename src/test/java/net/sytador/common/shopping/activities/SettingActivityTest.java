/*
 * Robolectric tests that drive the settings screen the way a user reaches it: start() fires the
 * Qbox page's JavaScript bridge and then builds SettingActivity from the exact intent that bridge
 * started. The helpers next(), click() and ok() all act on the field a, so start() must run first
 * in every test. Each test clicks rows and dialogs and then checks the stored preferences, the
 * intents that were started, the files and the toasts. The preference and login singletons outlive
 * a single test, so tearDown clears every key these tests write, except the language, which its
 * own test restores.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.qlibrary.web.QooJsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Application context from Robolectric, shared by the preference singletons and the file
     * checks.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Singleton from getInstance. Values written through it stay visible to later tests unless
     * tearDown resets them.
     */
    private final PreferenceManager pm = PreferenceManager.getInstance(app);
    /**
     * Activity built by the most recent start(). It is null until start() runs, so the other
     * helpers need start() first.
     */
    private SettingActivity a;

    /** Opens the settings as the Qbox page's settings link does. */
    private SettingActivity start() throws Exception {
        // Qbox is built first because settings are opened through its web page's bridge; setup()
        // takes it through create, start and resume.
        QboxActivity qbox = Robolectric.buildActivity(QboxActivity.class).setup().get();
        ((QooJsBridge) shadowOf((WebView) qbox.findViewById(R.id.webview)).getJavascriptInterface(QooJsBridge.NAME)).showAppSetting();
        // Lets the work posted by the bridge call run, so the settings intent has been recorded
        // before it is read.
        Looping.run(0.1);
        // getNextStartedActivity removes the intent from the queue, so it is read only once.
        Intent settings = shadowOf(qbox).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Building from the captured intent gives the screen the same extras a real launch would.
        a = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Gives the screen's startup work time to finish before tests read its views.
        Looping.run(0.2);
        return a;
    }

    /**
     * Returns the class name for explicit intents and the data string for implicit ones, such as
     * the store link, or null when nothing was started. Each call consumes one intent.
     */
    private String next() {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Confirms whichever alert dialog was shown last, then runs the looper so the confirmed action
     * completes before assertions.
     */
    private void ok() throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.run(0.1);
    }

    @Before
    public void setUp() {
        // Starts the shared Volley queue so requests sent by the screens are actually processed in
        // the test.
        VolleyRequestHelper.getVolleyRequestQueue().start();
    }

    @After
    public void tearDown() {
        // Resets every value the tests below change, so each test starts from defaults no matter
        // which test ran before.
        pm.setDeveloperMode(false);
        pm.setLatestVersion("");
        pm.setString("currentCurrencyCode", "");
        pm.setCurrentTestApi("");
        PreferenceLoginManager.getInstance(app).setLoginKeyValue("");
    }

    /** Update link to the store (versions compared part by part: 4.0 is newer than 3.9.1); 11 title taps open the developer menu; OFF resets it. */
    @Test
    public void versionUpdateAndDeveloperMode() throws Exception {
        // Latest 4.0 against the installed 3.9.1 (asserted below) makes the update row send the
        // user to the store.
        pm.setLatestVersion("4.0");
        pm.setDeveloperMode(false);
        start();
        assertEquals("3.9.1", ((TextView) a.findViewById(R.id.setting_curversion_text)).getText().toString());
        click(R.id.setting_latest_setting_relative);
        // The store link is built from this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), next());
        TextView title = ((HeaderNavigationView) a.findViewById(R.id.header_layout)).getTitleTextView();
        View menu = a.findViewById(R.id.hidden_developer_mode_on);
        // Ten taps must leave the mode off, and the eleventh must turn it on, which pins the
        // threshold at exactly eleven.
        for (int i = 0; i < 10; i++) title.performClick();
        assertFalse(pm.isDeveloperMode());
        assertEquals(View.GONE, menu.getVisibility());
        title.performClick();
        // Turning the mode on also turns on WebView debugging.
        assertTrue(pm.isDeveloperMode() && pm.isWebViewDebugginEnabled());
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(R.id.setting_developer_mode);
        assertEquals(DeveloperModeActivity.class.getName(), next());
        // A test API is set first so the check below proves that closing developer mode clears it.
        pm.setCurrentTestApi("http://127.0.0.1:1/api");
        click(R.id.close_developer_mode);
        // Closing asks for confirmation; nothing is reset until the positive button is pressed.
        ok();
        assertFalse(pm.isDeveloperMode() || pm.isWebViewDebugginEnabled());
        assertEquals("", pm.getCurrentTestApi());
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** Picking a language and confirming restarts the main screen, whose settings keep it; the left button and back restore it. */
    @Test
    public void changeLanguageRestartsMain() throws Exception {
        start();
        // The starting language is kept so each cancel path can be checked against it and restored
        // at the end.
        String before = pm.getLanguageType();
        click(R.id.setting_language_change_btn);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lan_list);
        // Picking list position 2 stores "ja" at once, before any confirmation.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("ja", pm.getLanguageType());
        // The left button undoes the immediate store and brings back the earlier language.
        d.findViewById(R.id.btnLeft).performClick();
        assertEquals(before, pm.getLanguageType());
        click(R.id.setting_language_change_btn);
        d = ShadowDialog.getLatestDialog();
        list = d.findViewById(R.id.lan_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Back on the dialog also reverts; the looper run lets the revert finish before the check.
        d.onBackPressed();
        Looping.run(0.1);
        assertEquals(before, pm.getLanguageType());
        click(R.id.setting_language_change_btn);
        d = ShadowDialog.getLatestDialog();
        list = d.findViewById(R.id.lan_list);
        // Position 4 is the language asserted as "zh-hk" after the restart.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        // The right button asks for confirmation through an alert, which ok() accepts.
        d.findViewById(R.id.btnRight).performClick();
        ok();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(ShoppingMainActivity.class.getName(), main.getComponent().getClassName());
        // The restart intent carries isAppFinish=true.
        assertTrue(main.getBooleanExtra("isAppFinish", false));
        // A fresh settings screen must read back the confirmed language from preferences.
        start();
        assertEquals("zh-hk", pm.getLanguageType());
        // tearDown does not reset the language, so it is restored here by hand.
        pm.setLanguageType(before);
    }

    /** The currency row is hidden in this build; its dialog stores the pick and restarts main. */
    @Test
    public void changeCurrency() throws Exception {
        start();
        // The row is hidden, but performClick still triggers its button, which lets the dialog be
        // tested.
        assertEquals(View.GONE, a.findViewById(R.id.curreny_layout).getVisibility());
        click(R.id.setting_currency_change_btn);
        Dialog d = ShadowDialog.getLatestDialog();
        ((ListView) d.findViewById(R.id.currency_list)).performItemClick(null, 1, 1);
        // List position 1 maps to code SGD and symbol S$, as checked below.
        d.findViewById(R.id.btnRight).performClick();
        Looping.run(0.1);
        assertEquals("SGD", CommApplication.sApplicationInfo.getCurrencyCode());
        assertEquals("S$", pm.getString("currentCurrency"));
        assertEquals(ShoppingMainActivity.class.getName(), next());
    }

    /** The flag comes from GetPushRecvFlag; opting in sends YY, opting out asks, then sends NY. */
    @Test
    public void promotionPushOptIn() throws Exception {
        // nanoTime makes the login key differ on every run.
        PreferenceLoginManager.getInstance(app).setLoginKeyValue("KEY-T6-" + System.nanoTime());
        pm.setPushSettingResult("YN");
        start();
        CheckBox box = a.findViewById(R.id.setting_promo_push_check);
        // The stored result is YN, but the box only shows the flag once the server answer arrives,
        // so the test waits for it to be unchecked.
        assertTrue(Looping.until(() -> !box.isChecked(), 10));
        // Opting in needs no confirmation and sends YY.
        box.performClick();
        assertTrue(Looping.until(() -> "YY".equals(pm.getPushSettingResult()), 10));
        // Opting out opens a confirmation dialog; its left button cancels and leaves the box
        // checked.
        box.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnLeft).performClick();
        assertTrue(box.isChecked());
        box.performClick();
        // The right button confirms the opt-out, which is then sent as NY.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        assertTrue(Looping.until(() -> "NY".equals(pm.getPushSettingResult()), 10));
        assertFalse(box.isChecked());
    }

    /** Cache, history and certificate (cookies and sign-in) clearing. */
    @Test
    public void clearCacheHistoryCertificates() throws Exception {
        start();
        // A file in the cache directory shows whether clearing the cache really deletes files.
        File cached = new File(app.getCacheDir(), "t6.tmp");
        assertTrue(cached.createNewFile());
        click(R.id.setting_cache_clear_image);
        assertFalse(cached.exists());
        assertNotNull(ShadowToast.getLatestToast());
        // Auto-complete is switched on before a keyword is stored, so the history clear has
        // something to remove.
        pm.setAutoCompleteSearchKeyword(true);
        pm.setSearchKeyword("shoes");
        click(R.id.setting_history_clear_image);
        assertEquals("", pm.getSearchKeyword());
        // A cookie and a login key are set, so clearing certificates can be checked on both
        // sign-in and cookies.
        CookieManager.getInstance().setCookie("http://127.0.0.1", "sid=t6");
        PreferenceLoginManager.getInstance(app).setLoginKeyValue("KEY-ALICE-0001");
        click(R.id.BtnClearCertification);
        // Gives the clearing work time to finish before cookies and the login key are read.
        Looping.run(0.2);
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1"));
        assertEquals("", PreferenceLoginManager.getInstance(app).getLoginKeyValue());
        // Three toasts in total, one for each clear action above.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
