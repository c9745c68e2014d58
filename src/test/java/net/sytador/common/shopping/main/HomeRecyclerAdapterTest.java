/*
 * Tests the row list that HomeRecyclerAdapter builds from ShoppingHomeDataList. The adapter
 * subclass records each requestAPI position, and a data observer records the start of each
 * inserted range, both into this test's lists. Rows are compared as the list of view types at
 * every position.
 */
package net.sytador.common.shopping.main;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.holders.ThemeViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeRecyclerAdapterTest {
    /**
     * Positions passed to requestAPI, in call order.
     */
    private final List<Integer> requested = new ArrayList<>();
    /**
     * Start position of each onItemRangeInserted notification, one entry per call.
     */
    private final List<Integer> inserted = new ArrayList<>();

    private HomeRecyclerAdapter adapter() {
        HomeRecyclerAdapter adapter = new HomeRecyclerAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            public void requestAPI(int position) {
                requested.add(position);
            }
        };
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });
        return adapter;
    }

    private static List<Integer> types(HomeRecyclerAdapter adapter) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    private static ShoppingHomeDataList data(String json) {
        return new Gson().fromJson(json, ShoppingHomeDataList.class);
    }

    /** One row per present section, in display order; fixed rows always there once data is. */
    @Test
    public void rowsPerSection() {
        HomeRecyclerAdapter adapter = adapter();
        // With no data set, only the type 0 and type 15 rows exist.
        assertEquals(Arrays.asList(0, 15), types(adapter));
        adapter.setData(data("{}"));
        // Even empty data adds rows 4, 7, 10, 12 and 13 between the two fixed ends.
        assertEquals(Arrays.asList(0, 4, 7, 10, 12, 13, 15), types(adapter));
        adapter.setData(data("{\"CategoryArea\":[],\"BestSeller\":{},\"GlobalQshop\":[]}"));
        // Adding the three keys, even with empty values, adds rows of types 1, 5 and 6 in their
        // display slots. The presence of a key decides, not its content.
        assertEquals(Arrays.asList(0, 1, 4, 5, 6, 7, 10, 12, 13, 15), types(adapter));
        // The id of the row at position 3 (type 5) is 3.
        assertEquals(3, adapter.getItemId(3));
    }

    /** Theme "more" adds the expanded row after the theme row; deals row asks for time sale items. */
    @Test
    public void themeMoreAndTimeSale() {
        HomeRecyclerAdapter adapter = adapter();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ShoppingHomeDataList data = data("{}");
        data.setThemeData(new ArrayList<>());
        adapter.setData(data);
        // The theme holder is created directly, and loadMore is called without binding it.
        RecyclerView.ViewHolder theme = adapter.createViewHolder(parent, 10);
        ((ThemeViewHolder) theme).loadMore();
        // The first loadMore inserts the expanded type 11 row right after the theme row, at
        // position 4.
        assertEquals(Arrays.asList(0, 4, 7, 10, 11, 12, 13, 15), types(adapter));
        ((ThemeViewHolder) theme).loadMore();
        // The second loadMore notifies no new insertion, so only the insert at 4 is recorded.
        assertEquals(Arrays.asList(4), inserted);
        adapter.setData(data("{}"));
        // Setting fresh data drops the expanded row.
        assertFalse(types(adapter).contains(11));
        RecyclerView.ViewHolder deals = adapter.createViewHolder(parent, 4);
        // Binding the deals row (type 4) at position 1 must call requestAPI with that position.
        adapter.bindViewHolder(deals, 1);
        assertEquals(Arrays.asList(1), requested);
    }
}
