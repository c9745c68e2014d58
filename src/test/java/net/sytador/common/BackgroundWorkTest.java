/*
 * Exercises work the app does behind its screens, using Robolectric: the launch counter and
 * access-log ping on start, the push-restart alarm, the app-info version request, session
 * housekeeping on resume, and the read-time stamp for the message notice page. Each test drives
 * real activities and the PreferenceManager instance they share, then polls with Looping while
 * network and contents work runs in real time off the main looper. tearDown clears the test API
 * override and the background flag, so later tests see the bundle's server and an app in the
 * foreground.
 */
package net.sytador.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.facebook.internal.FacebookInitProvider;
import com.gdm.push.GDMRegistrar;

import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.push.GDMServiceRestarter;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Obtained through getInstance, so the test reads and writes the same preferences the
     * activities use.
     */
    private final PreferenceManager pm = PreferenceManager.getInstance(app);

    @Before
    public void setUp() {
        // Registers the Facebook SDK init provider under the authority the manifest uses, before
        // any activity starts, much as a process start would.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "net.sytador.shopping.id.FacebookInitProvider");
        // Volley only dispatches once its queue is started, so without this the finished-request
        // listener in the launch test would never see the access-log request.
        VolleyRequestHelper.getVolleyRequestQueue().start();
    }

    @After
    public void tearDown() {
        // Writing an empty string clears the override; testServerOverride shows that an empty
        // value falls back to the bundle's API address.
        pm.setCurrentTestApi("");
        AppInformationManager.isBackgroundState = false;
    }

    /** A main-screen start uncounts its launch, logs page 579 and pings once; the 4th unfinished launch clears contents. */
    @Test
    public void launchCounterTrackingAndPings() throws Exception {
        // Collects the URL plus body of every finished request, so a later poll can search them
        // for the access-log call.
        List<String> sent = new ArrayList<>();
        VolleyRequestHelper.getVolleyRequestQueue().addRequestFinishedListener(r -> {
            // Volley's getBody is declared to throw, and a null body makes new String fail, so the
            // error text is recorded instead and the listener never throws on the queue's thread.
            try {
                sent.add(r.getUrl() + new String(r.getBody()));
            } catch (Exception e) {
                sent.add(e.toString());
            }
        });
        // Seeds one unfinished launch; the main screen's start must bring the count back to 0.
        pm.setExcuteCount(app, 1);
        Robolectric.buildActivity(ShoppingMainActivity.class, new Intent(app, ShoppingMainActivity.class)).setup();
        // until returns false on timeout instead of hanging, so the assertion fails after 5
        // seconds when the count never resets.
        assertTrue(Looping.until(() -> pm.getExcuteCount(app) == 0, 5));
        // Matches the access-log request by its path in the URL and by the JSON page number in its
        // body.
        assertTrue(Looping.until(() -> sent.stream().anyMatch(s -> s.contains("/WriteAccessLog?") && s.contains("\"page_no\":\"579\"")), 10));
        // Mode 0 is MODE_PRIVATE; the conversion ping leaves its flag in the "external_sdk"
        // preferences file.
        assertTrue(app.getSharedPreferences("external_sdk", 0).getBoolean("google_install_conversion_pinged", false));

        // Installs contents first so that clearing them can be observed later; the install
        // callback is ignored and completion is polled instead.
        ContentsManager.getInstance().initializeContetns(null, installed -> { });
        assertTrue(Looping.until(() -> ContentsManager.getInstance().isContestsInstalled(), 10));
        // With 2 unfinished launches the intro raises the count to 3, and contents stay installed
        // because the threshold has not been reached.
        pm.setExcuteCount(app, 2);
        Robolectric.buildActivity(CommIntroActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertTrue(Looping.until(() -> pm.getExcuteCount(app) == 3, 5));
        assertTrue(ContentsManager.getInstance().isContestsInstalled());
        // The marker sits inside the contents directory; createNewFile returns true only when the
        // file did not exist yet.
        File marker = new File(app.getFilesDir(), "contents/marker");
        assertTrue(marker.createNewFile());
        // This is the fourth unfinished launch: starting from 3, the intro clears the contents
        // directory, removing the marker, and the count ends at 1.
        Robolectric.buildActivity(CommIntroActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertTrue(Looping.until(() -> pm.getExcuteCount(app) == 1, 5));
        assertFalse(marker.exists());
    }

    /** The exit alarm wakes the restarter, which registers with the push service again. */
    @Test
    public void pushRestartAlarmRegistersAgain() throws Exception {
        // Empties the key and the push type so that the values read afterwards can only have come
        // from the restarter.
        pm.setGDMRegKey("");
        pm.setCurrentPushType("");
        GDMServiceRestarter.registerRestartAlram(app);
        // Reads the alarm that registerRestartAlram placed; the test expects it to wake the device
        // on elapsed-realtime time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // The intent saved in the alarm's PendingIntent, i.e. what the alarm would deliver when it
        // fires.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // An intent with any other action must leave the stored key untouched, so the restarter
        // reacts only to its own alarm intent.
        new GDMServiceRestarter().onReceive(app, new Intent("other"));
        assertEquals("", pm.getGDMRegKey());
        new GDMServiceRestarter().onReceive(app, fired);
        // The expected key comes from a second call to register, so the test relies on register
        // yielding the same key each time.
        assertEquals(GDMRegistrar.register(app), pm.getGDMRegKey());
        assertEquals(PreferenceManager.PUSH_TYPE_GDM, pm.getCurrentPushType());
        // After re-registration the general push-message key mirrors the GDM key.
        assertEquals(pm.getGDMRegKey(), pm.getPushMessageRegKey());
    }

    /** Back from the background the app asks GetAppInfo for the latest version; a dead server keeps the old one. */
    @Test
    public void appInfoAgainstServer() throws Exception {
        pm.setLatestVersion("");
        // Marks the app as having been in the background; starting any screen must clear the flag
        // and request GetAppInfo.
        AppInformationManager.isBackgroundState = true;
        Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        assertFalse(AppInformationManager.isBackgroundState);
        // The server answers with version 3.9.2; polling allows up to 10 seconds for the real-time
        // request to finish.
        assertTrue(Looping.until(() -> "3.9.2".equals(pm.getLatestVersion()), 10));
        // Port 1 on loopback is not expected to accept connections, so the request fails and the
        // stored version must stay "1.0".
        pm.setCurrentTestApi("http://127.0.0.1:1/api");
        pm.setLatestVersion("1.0");
        AppInformationManager.getInstance(app).requestAppInfoData(false);
        Looping.run(1);
        assertEquals("1.0", pm.getLatestVersion());
    }

    /** After an hour away a screen returns to the main screen; after a day the session cookie goes too. */
    @Test
    public void sessionHousekeepingOnResume() throws Exception {
        // Sets a session cookie on the loopback host; only the day-long absence below may remove
        // it.
        CookieManager.getInstance().setCookie("http://127.0.0.1", "sid=t6");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        // A pause immediately followed by a resume is below the one-hour threshold, so no screen
        // may be started.
        c.pause().resume();
        Looping.run(0.1);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.pause();
        // Rewinds the recorded pause time by 2 hours, which is past the hour, so resuming starts
        // the main screen but keeps the cookie.
        pausedAgo(c.get(), 2);
        c.resume();
        Looping.run(0.1);
        assertEquals(ShoppingMainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(CookieManager.getInstance().getCookie("http://127.0.0.1"));
        c.pause();
        // 25 hours is over a day, so the cookie is removed as well; it is checked without looping,
        // so the removal has to happen during resume itself.
        pausedAgo(c.get(), 25);
        c.resume();
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1"));
    }

    /**
     * Backdates the pause timestamp in the EventBusActivity base class by reflection, since the
     * field is private there.
     */
    private static void pausedAgo(SettingActivity a, int hours) throws Exception {
        Field f = EventBusActivity.class.getDeclaredField("mActivityPauseTime");
        f.setAccessible(true);
        // The long literal keeps the product from overflowing int: 600 hours × 3,600,000 ms is
        // 2,160,000,000, which is above the int maximum of 2,147,483,647.
        f.setLong(a, System.currentTimeMillis() - hours * 3600000L);
    }

    /** Opening the message notice list stores when it was read, per signed-in member. */
    @Test
    public void messageListReadTime() throws Exception {
        // Stores empty login info before the notice page is opened.
        PreferenceLoginManager.getInstance(app).setLoginInfoValue("", false);
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
        ShoppingWebActivity a = Robolectric.buildActivity(ShoppingWebActivity.class, new Intent(app, ShoppingWebActivity.class).putExtra("url", url)).setup().get();
        WebView w = a.findViewById(R.id.webview);
        // Blanks the stored date so the assertion can only pass if onPageStarted writes a new one.
        pm.putString("qpostLastReadDate", "");
        // Calls the WebView client directly, as if the page had started loading; the stored value
        // must begin with a four-digit year.
        shadowOf(w).getWebViewClient().onPageStarted(w, url + "?page=1", null);
        assertTrue(pm.getString("qpostLastReadDate").matches("\\d{4}.*"));
        pm.putString("qpostLastReadDate", "");
        // Any other page, here a goods page on the same site, must leave the read date empty.
        shadowOf(w).getWebViewClient().onPageStarted(w, CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/Goods.aspx", null);
        assertEquals("", pm.getString("qpostLastReadDate"));
    }
}
