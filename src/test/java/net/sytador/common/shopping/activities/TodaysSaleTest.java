/*
 * Robolectric tests drive TodaysSaleActivity from start to finish. They wait for the loading
 * layout or the error view with Looping.until, then inspect the list adapter, the header tab, the
 * list-type button and the swipe-refresh listener. The network error test points the API at an
 * unreachable local port through PreferenceManager and restores it in finally. The share test
 * reads the intent started by the drawer's share button. The last test checks CommLoadingView's
 * scheduled tasks on the main looper.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CommLoadingView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TodaysSaleTest {

    /**
     * The list wraps its real adapter in a HeaderViewListAdapter, so identity checks must unwrap
     * it first. The cast throws ClassCastException if the list holds an unwrapped adapter.
     */
    private static ListAdapter adapter(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** GetTodaysSaleItemLists sections, countdown header, view types, tab move, refresh. */
    @Test
    public void todaysSale() throws Exception {
        Activity a = Robolectric.buildActivity(TodaysSaleActivity.class, new Intent()).setup().get();
        ListView list = a.findViewById(R.id.itemListView);
        // The loading layout going to GONE marks the first data load as finished. The assert fails
        // if that does not happen within the given limit.
        assertTrue(Looping.until(() -> a.findViewById(R.id.loadingLayout).getVisibility() == View.GONE, 0.4));
        // The first adapter is kept so later checks can tell, by identity, when the list-type
        // button or a refresh has swapped it.
        ListAdapter one = adapter(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(99999, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 99999); // all rows at once: the spacer rows above and below are views of their own
        // Child 1 and the last child are compared by identity, so one view reused for both spacers
        // fails the test.
        assertNotSame(list.getChildAt(1), list.getChildAt(list.getChildCount() - 1));
        // Position 2 in the header-wrapped adapter is the countdown row. getView with a null
        // convertView inflates a fresh row.
        View timer = list.getAdapter().getView(2, null, list);
        // The regex needs hours of 00 and minutes and seconds from 00 to 59. For example
        // "00:37:05" passes, while "01:00:00" and "00:60:00" fail.
        assertTrue(((TextView) timer.findViewById(R.id.timer_text)).getText().toString().matches("00:[0-5]\\d:[0-5]\\d"));
        // Position 6 is a plain TextView row whose text is the daily deal title.
        assertEquals(a.getString(R.string.menu_daily_deal), ((TextView) list.getAdapter().getView(6, null, list)).getText().toString());
        a.findViewById(R.id.header_daily_deal).performClick();
        assertTrue(a.findViewById(R.id.header_daily_deal).isSelected());
        // The button cycles through three adapters. The first click gives a different one, the
        // second gives the animation wrapper, and the third gives back the same first instance, so
        // the activity must reuse it rather than build a new one.
        a.findViewById(R.id.header_right_list_type_btn).performClick();
        assertNotSame(one, adapter(list));
        a.findViewById(R.id.header_right_list_type_btn).performClick();
        assertEquals("SwingBottomInAnimationAdapter", adapter(list).getClass().getSimpleName());
        a.findViewById(R.id.header_right_list_type_btn).performClick();
        assertSame(one, adapter(list));
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener field. If that field is renamed, getDeclaredField throws NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // The refresh reload is detected by the list holding an adapter other than the first one.
        assertTrue(Looping.until(() -> adapter(list) != one, 0.3));
    }

    /** A network error shows the error view instead of the list. */
    @Test
    public void networkError() throws Exception {
        PreferenceManager pref = PreferenceManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Nothing normally listens on port 1 of the loopback address, so the load cannot connect
        // and the activity takes its error path.
        pref.setCurrentTestApi("http://127.0.0.1:1/api");
        try {
            Activity a = Robolectric.buildActivity(TodaysSaleActivity.class, new Intent()).setup().get();
            assertTrue(Looping.until(() -> a.findViewById(R.id.error_view).getVisibility() == View.VISIBLE, 0.4));
            // The loading layout must be hidden as well, not left showing over the error view.
            assertEquals(View.GONE, a.findViewById(R.id.loadingLayout).getVisibility());
        } finally {
            // This runs even when an assertion fails, so later tests that build activities do not
            // inherit the unreachable address.
            pref.setCurrentTestApi("");
        }
    }

    /** The drawer's share opens the share sheet with the today's sale page. */
    @Test
    public void share() throws Exception {
        Activity a = Robolectric.buildActivity(TodaysSaleActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.flow_menu_share).performClick();
        // The click's work is posted to the looper, so the looper runs before the started intent
        // is read.
        Looping.run(0.25);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share payload is a JSON string in the "data" extra, holding the page url and title.
        JSONObject data = new JSONObject(share.getStringExtra("data"));
        assertEquals("http://127.0.0.1:8480/gmkt.inc/Mobile/deal/todayssale.aspx", data.getString("url"));
        assertEquals(a.getString(R.string.tab_todays_sale), data.getString("title"));
    }

    /** A hidden loading view stops retrying; shown again, it schedules its spin again. */
    @Test
    public void loadingView() throws Exception {
        // A bare Activity gives the view a window with no screen logic of its own posting tasks.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CommLoadingView loading = new CommLoadingView(a);
        ((ViewGroup) a.findViewById(android.R.id.content)).addView(loading);
        Looping.run(1);
        // Duration.ZERO means the main looper has nothing queued, so after a second of looping the
        // view is not rescheduling itself.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        loading.setVisibility(View.VISIBLE);
        // Showing the view must post its next spin exactly 500 ms past the current uptime. The
        // exact equality holds because Robolectric's clock only moves when the looper is run.
        assertEquals(SystemClock.uptimeMillis() + 500, shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
        // The view is hidden again so it stops rescheduling after the test.
        loading.setVisibility(View.GONE);
    }
}
