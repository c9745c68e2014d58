/*
 * Checks the best seller screen. Each test opens BestSellerActivity and uses Looping to wait until
 * its RecyclerView adapter has items. It then reads the list either as a string of adapter view
 * types or as the names shown in the laid-out rows. signIn writes a login key and encoded login
 * info through PreferenceLoginManager before the screen opens, and the recommendation rows depend
 * on that login state.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceLoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestSellerTest {

    /**
     * Signing in stores a key and Base64-encoded login JSON that includes a gender. Signing out
     * stores empty strings and passes false.
     */
    static void signIn(boolean in) {
        PreferenceLoginManager p = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        p.setLoginKeyValue(in ? "KEY-ALICE-0001" : "");
        p.setLoginInfoValue(in ? Base64.encodeToString("{\"email\":\"alice@example.com\",\"cust_nm\":\"Alice Tan\",\"gender\":\"F\"}".getBytes(), Base64.NO_WRAP) : "", in);
    }

    /**
     * Covers every adapter item, including ones not on screen; three items of types 0, 1 and 3
     * give "0 1 3".
     */
    private static String types(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            b.append(list.getAdapter().getItemViewType(i)).append(' ');
        }
        return b.toString().trim();
    }

    private static List<String> names(RecyclerView list) {
        // Lays the list out at 480 by 8000 so child views exist. Only laid-out children are read,
        // and rows without best_name are skipped.
        list.measure(0, 0);
        list.layout(0, 0, 480, 8000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.best_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static RecyclerView open() throws Exception {
        BestSellerActivity a = Robolectric.buildActivity(BestSellerActivity.class, new Intent()).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Waits until the adapter exists and holds more than two items, failing the test
        // otherwise.
        assertTrue(Looping.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2, 0.4));
        return list;
    }

    /** Bundle list of the gender (+_bv, _gb files), best value rows unranked (card view too), list/gallery/card views, gender tab. */
    @Test
    public void bestSellers() throws Exception {
        signIn(false);
        RecyclerView list = open();
        Activity a = (Activity) list.getContext();
        // A full load for this gender gives ten items.
        assertTrue(Looping.until(() -> list.getAdapter().getItemCount() == 10, 0.2));
        assertEquals("0 1 3 3 3 6 3 3 6 3", types(list));
        assertEquals("Cotton maxi dress", names(list).get(0));
        // The row at adapter position 6 has an empty rank.
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.best_rank)).getText().toString());
        // Each click on this button switches the view mode, which changes the view types the
        // adapter reports.
        a.findViewById(R.id.header_right_list_type_btn).performClick();
        assertEquals("0 1 2 2 2 6 8 8 6 15", types(list));
        a.findViewById(R.id.header_right_list_type_btn).performClick();
        assertEquals("0 1 4 4 4 4 4 4", types(list));
        // Called only for its layout step, so that findViewHolderForAdapterPosition below finds
        // bound holders.
        names(list);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.best_value_header).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.global_header3).getVisibility());
        a.findViewById(R.id.header_right_list_type_btn).performClick();
        // The second laid-out child holds the gender tab. Choosing male reloads the list with a
        // different first name.
        list.getChildAt(1).findViewById(R.id.gender_male).performClick();
        assertTrue(Looping.until(() -> names(list).get(0).equals("Linen summer shirt"), 0.2));
    }

    /** Signed in, GetPersonalRecommendItems adds four recommendations above the list. */
    @Test
    public void recommendations() throws Exception {
        signIn(true);
        RecyclerView list = open();
        // Recommendations come from a separate load, so the test waits for the type prefix that
        // includes them.
        assertTrue(Looping.until(() -> types(list).startsWith("0 1 6 5 5 5 5 3 3 3 6"), 0.3));
        // Signs out again, so later tests start from the signed-out state.
        signIn(false);
    }

    /** The drawer's share opens the share sheet with the best seller page. */
    @Test
    public void share() throws Exception {
        Activity a = (Activity) open().getContext();
        a.findViewById(R.id.flow_menu_share).performClick();
        Looping.run(0.25);
        // The share sheet is the first activity started from the drawer click.
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The "data" extra is a JSON string that carries the page url and title.
        JSONObject data = new JSONObject(share.getStringExtra("data"));
        assertEquals("http://127.0.0.1:8480/gmkt.inc/Mobile/BestSellers/Default.aspx", data.getString("url"));
        assertTrue(data.getString("title").endsWith(" Bestseller"));
    }
}
