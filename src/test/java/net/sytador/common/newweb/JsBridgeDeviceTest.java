/*
 * Checks the bridge calls that reach device services and outside services: location, the SIM
 * number, currency and contents, and ad pings. Each test opens a goods page with JsPage, calls the
 * bridge and runs the queued work with p.run(). It then reads p.js() for the script sent back, or
 * reads Robolectric shadows for permissions, location, telephony and logs. Criteo's event service
 * is swapped by reflection so its events can be read instead of sent.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.criteo.events.EventService;

import net.sytador.common.utils.CriteoManager;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeDeviceTest {
    private static final String GOODS = "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a GPS fix at the given coordinates, with a time set on it.
     */
    private static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(1);
        return l;
    }

    /** The page's location request (permission asked first, updates stop after the first fix) and SIM number. */
    @Test
    public void deviceData() throws Exception {
        JsPage p = JsPage.open(GOODS);
        // Without location permission, the request stops at asking for it under code 101.
        p.bridge.getLocation();
        p.run();
        assertEquals(101, shadowOf(p.activity).getLastRequestedPermission().requestCode);
        // Without READ_PHONE_STATE the number comes back empty, inside the same JSON shape.
        assertEquals("{\"hp_no\":\"\"}", p.bridge.getSimHpNo());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ShadowLocationManager lm = shadowOf(p.activity.getSystemService(LocationManager.class));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(1.5, 103.8));
        // Delivers the user's grant for code 101, which lets the app go on to read the location.
        p.activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        p.run();
        // The first fix comes from the last known location; it is sent as strings, and only if the
        // page defines setAppLocation.
        assertEquals("if(window.setAppLocation)setAppLocation('1.5','103.8');", p.js());
        // A new fix after the first does not reach the page, so the last script still carries 1.5.
        lm.simulateLocation(at(2, 2));
        p.run();
        assertTrue(p.js().contains("'1.5'"));
        // With the permission granted, the number set on the telephony shadow is returned.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+6591234567");
        assertEquals("{\"hp_no\":\"+6591234567\"}", p.bridge.getSimHpNo());
    }

    /** A page changes the currency (symbol and place from the currency contents) and resets the contents versions. */
    @Test
    public void currencyAndContents() throws Exception {
        JsPage p = JsPage.open(GOODS);
        p.bridge.changeCurrency("{\"currency_code\":\"JPY\"}");
        p.run();
        // 1234.9 comes out as "1,234円": the fraction is dropped rather than rounded, a thousands
        // comma is added, and the symbol follows the number, as set by the JPY contents.
        assertEquals("1,234円", PriceUtils.getCurrencyPrice(app, 1234.9));
        p.bridge.clearContents();
        p.run();
        // After clearing, the app contents version reads 0.
        assertTrue(ContentsManager.getInstance().getContentsVersionInfo().contains("ContentsAppInfo : 0 /"));
    }

    /** Google Ads pings checked and logged (developer logcat on); Criteo events built from the page's data. */
    @Test
    public void adPings() throws Exception {
        // QExternalSDKHelper logs its pings only with the developer logcat on, and the checks
        // below read those logs.
        PreferenceManager.getInstance(app).setLogcatShow(true);
        Map<String, Map<String, Object>> sent = new HashMap<>();
        // Puts a recording EventService into CriteoManager's private field; send keeps the last
        // data for each event type.
        Field service = CriteoManager.class.getDeclaredField("mEventService");
        service.setAccessible(true);
        service.set(CriteoManager.getInstance(app), new EventService(app) {
            @Override
            public void send(String eventType, Map<String, Object> data) {
                sent.put(eventType, data);
            }
        });
        JsPage p = JsPage.open(GOODS);
        p.bridge.sendPurchaseConversionForGoogleAds("{\"value\":\"12.5\",\"currency\":\"USD\"}");
        // Data that is not JSON is logged as bad data, and the calls after it still run.
        p.bridge.sendPurchaseConversionForGoogleAds("oops");
        p.bridge.sendPurchaseRemarketingForGoogleAds("purchase", "12.5");
        p.bridge.sendCriteoProductInfo("100", 12.5);
        p.bridge.sendCriteoTransactionInfo("T1", "{\"id\":\"100\",\"price\":12.5,\"quantity\":2}");
        p.run();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QExternalSDKHelper")) {
            log.append(item.msg).append('|');
        }
        // Log messages appear in call order, joined with '|'.
        assertEquals("conversion ping : purchase value=12.5 currency=USD|conversion ping : bad purchase data oops|remarketing ping : page=purchase price=12.5|", log.toString());
        assertEquals(12.5, sent.get("viewProduct").get("price"));
        // products is a list of maps, and the first one holds the bought item.
        Map<?, ?> bought = (Map<?, ?>) ((List<?>) sent.get("trackTransaction").get("products")).get(0);
        // The values are compared as objects, so quantity must be an Integer 2; a Long or Double
        // would not be equal.
        assertEquals(2, bought.get("quantity"));
        assertEquals("T1", sent.get("trackTransaction").get("id"));
    }
}
