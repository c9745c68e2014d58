/*
 * Tests the Volley request helpers under Robolectric against open API methods. Two private helpers
 * queue a request, keep the first callback value in an AtomicReference and wait for it for up to
 * five seconds. The tests check that replies parse into entity classes and that a reply carrying a
 * notice is toasted and routed to onPm. They also check that cancelRequest on an API built from a
 * Context drops its pending request. The last test points URLs at a test API base, so a refused
 * connection reaches the network error listener and its dialog, which is shown at most once in a
 * short period.
 */
package net.sytador.common.utils.network;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.volley.VolleyError;

import java.util.concurrent.atomic.AtomicReference;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.KeywordSearchDataList;
import net.sytador.common.jsonentity.TodaysSaleResult;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.api.API;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Sends a Gson request for type to the full URL of method, with body as the JSON payload, and
     * returns the parsed entity. The error listener is null, so a failed request shows up only as
     * the five-second timeout failing the assertion.
     */
    private static <T> T gson(Class<T> type, String method, String body) throws Exception {
        // Null means no answer yet, so a callback that delivers null cannot be told apart from no
        // answer at all.
        AtomicReference<T> got = new AtomicReference<>();
        VolleyRequestHelper.getVolleyRequestQueue().add(VolleyRequestHelper.getInstance().createGsonRequest(type, VolleyRequestHelper.getOpenAPIFullUrl(method),
                new JSONObject(body), new GsonResponseListener<T>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onResult(T result) {
                        got.set(result);
                    }
                }, null));
        // Turns a timeout into a test failure instead of returning null to the caller.
        assertTrue(Looping.until(() -> got.get() != null, 5));
        return got.get();
    }

    /**
     * Works like gson but with a QooResponseListener. Returns the reply JSON as text, or the
     * marker "PM" when the listener gets onPm instead of onResult.
     */
    private static String json(String method, String body) throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        VolleyRequestHelper.getVolleyRequestQueue().add(VolleyRequestHelper.getInstance().createJsonRequest(VolleyRequestHelper.getOpenAPIFullUrl(method),
                new JSONObject(body), new QooResponseListener(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onResult(JSONObject json) {
                        got.set(json.toString());
                    }

                    @Override
                    public void onPm() {
                        // "PM" is not JSON, so callers comparing against it can tell the onPm path
                        // from a real reply.
                        got.set("PM");
                    }
                }, null));
        assertTrue(Looping.until(() -> got.get() != null, 5));
        return got.get();
    }

    /** Replies parse into their entities; the push flag round trip. */
    @Test
    public void replies() throws Exception {
        // The keyword "sh" must give a list headed by "shirt" that also holds "Running shoes",
        // with no notice attached.
        KeywordSearchDataList words = gson(KeywordSearchDataList.class, "ACKeywordSearch", "{\"keyword\":\"sh\"}");
        assertFalse(words.isExistNotice());
        assertEquals("shirt", words.getKeywordList().get(0));
        assertTrue(words.getKeywordList().contains("Running shoes"));
        TodaysSaleResult sale = gson(TodaysSaleResult.class, "GetTodaysSaleItemLists", "{}");
        assertEquals("1002", sale.getTimeSaleList().get(0).getGdNo());
        assertEquals(3, sale.getGroupBuyList().size());
        // Setting Y and then N, and reading the flag back after each, shows the value is stored
        // rather than fixed. The loop leaves the flag at N.
        for (String flag : new String[]{"Y", "N"}) {
            json("SetPushRecvFlag", "{\"auth_key\":\"T3-KEY\",\"recv_flag\":\"" + flag + "\"}");
            assertEquals(flag, new JSONObject(json("GetPushRecvFlag", "{\"auth_key\":\"T3-KEY\"}")).getString("GetPushRecvFlagResult"));
        }
    }

    /** A notice (ResultCode != 0) is toasted, flagged by isExistNotice and sent to onPm. */
    @Test
    public void notice() throws Exception {
        // An empty key_value makes the reply carry a notice. The entity reports it through
        // isExistNotice, and the listener shows its message as a toast.
        JsonBaseObject reply = gson(JsonBaseObject.class, "GetMyItemCount3", "{\"key_value\":\"\"}");
        assertTrue(reply.isExistNotice());
        assertEquals("Please sign in.", ShadowToast.getTextOfLatestToast());
        // For the JSON listener the same kind of notice calls onPm, so json returns "PM" instead
        // of the reply text.
        assertEquals("PM", json("SetMobileSchemeInfo", "{\"key_value\":\"\",\"scheme_info\":\"\"}"));
        assertEquals("No scheme to save.", ShadowToast.getTextOfLatestToast());
    }

    /** A request sent by an API built on a Context is dropped by its cancelRequest. */
    @Test
    public void contextApiCancels() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        // The request is queued from an instance initializer, so it is already pending while the
        // API is constructed, before cancelRequest runs.
        API api = new API(RuntimeEnvironment.getApplication()) {
            {
                startRequest(KeywordSearchDataList.class, getAPIUrl("ACKeywordSearch"), new JSONObject("{\"keyword\":\"sh\"}"),
                        new GsonResponseListener<Object>(null) {
                            @Override
                            public void onResult(Object result) {
                                got.set(result);
                            }
                        }, null);
            }
        };
        // Cancels right after construction, then runs the looper for two seconds. A null result
        // afterwards shows the answer was never delivered.
        api.cancelRequest();
        Looping.run(2);
        assertNull(got.get());
    }

    /** The test API setting points the requests elsewhere; a refused connection is a network error, shown once a while. */
    @Test
    public void networkError() throws Exception {
        PreferenceManager pref = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // Port 1 on the loopback address refuses the connection, which makes every request fail as
        // a network error.
        pref.setCurrentTestApi("http://127.0.0.1:1/api/");
        try {
            // The full URL is the test base, then the method name, then a key query parameter.
            assertTrue(VolleyRequestHelper.getOpenAPIFullUrl("ACKeywordSearch").startsWith("http://127.0.0.1:1/api/ACKeywordSearch?key="));
            // The error dialog needs a real Activity to show on.
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicReference<VolleyError> error = new AtomicReference<>();
            CommNetWorkErrorListener listener = new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError e) {
                    error.set(e);
                    showNetworkErrorDialog(a);
                }
            };
            // No response listener is passed, so only the error listener can end the wait.
            VolleyRequestHelper.getVolleyRequestQueue().add(VolleyRequestHelper.getInstance().createJsonRequest(VolleyRequestHelper.getOpenAPIFullUrl("GetPushRecvFlag"), new JSONObject(), null, listener));
            assertTrue(Looping.until(() -> error.get() != null, 5));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.network_connection_fail), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
            // A second call straight after the first leaves the same latest dialog, so no new
            // dialog appears inside the quiet period.
            listener.showNetworkErrorDialog(a);
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
            // After 3.1 seconds of looper time the next call shows a new dialog, so the quiet
            // period is at most about three seconds.
            Looping.run(3.1);
            listener.showNetworkErrorDialog(a);
            assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // An empty value returns requests to the normal host, even when an assertion above has
            // failed.
            pref.setCurrentTestApi("");
        }
    }
}
