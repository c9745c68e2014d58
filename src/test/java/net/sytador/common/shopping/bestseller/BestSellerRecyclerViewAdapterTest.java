/*
 * One test builds the best-seller adapter with no-op gender and scroll callbacks, switches it to
 * its gallery layout, and feeds it best-seller, best-value and global goods. It then walks every
 * position, recording the view type and, on gallery rows, the rank text shown. A single expected
 * string pins both the row order and which rows carry a rank.
 */
package net.sytador.common.shopping.bestseller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.GalleryItemView;
import net.sytador.common.views.GenderSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestSellerRecyclerViewAdapterTest {

    /**
     * Builds count goods numbered from to from+count-1 from minimal JSON, so only GD_NO and GD_NM
     * are set. For example, goods(100, 3) gives numbers 100, 101 and 102.
     */
    private static List<SytadorSearchAPIResult> goods(int from, int count) {
        List<SytadorSearchAPIResult> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            list.add(new Gson().fromJson("{\"GD_NO\":\"" + i + "\",\"GD_NM\":\"Goods " + i + "\"}", SytadorSearchAPIResult.class));
        }
        return list;
    }

    /** Gallery rows: top 10 ranked, best value unranked, the rest ranked on, global unranked. */
    @Test
    public void ranks() {
        // The two abstract callbacks are filled in with no-ops, since this test never triggers
        // them.
        BestSellerRecyclerViewAdapter adapter = new BestSellerRecyclerViewAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            public void onGenderTabChanged(GenderSelectView.Type type) {
            }

            @Override
            public void moveScrollToPosition(int position) {
            }
        };
        // Switches the adapter to the gallery layout that view types 2, 8 and 15 below belong to.
        adapter.changeItemListType();
        adapter.setBestSellerData(goods(1, 12));
        adapter.setBestValueData(goods(100, 3));
        adapter.setGlobalItemData(goods(200, 1));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        StringBuilder ranks = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            ranks.append(type).append(':');
            // Only the gallery types are bound. Each inflates a GalleryItemView whose number text
            // is recorded, so it is empty on unranked rows.
            if (type == 2 || type == 8 || type == 15) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, type);
                adapter.bindViewHolder(holder, i);
                ranks.append(((GalleryItemView) holder.itemView).getmNumber().getText());
                Drawable stars = ((ImageView) holder.itemView.findViewById(R.id.rating_view)).getDrawable();
                assertNotNull(stars);
                // Goods without rating data must show the zero-star drawable, checked by the
                // resource id it was created from.
                assertEquals(R.drawable.p_starlvl0, shadowOf(stars).getCreatedFromResId());
            }
            ranks.append(' ');
        }
        // Read each entry as type:rank. Rows 0 and 1 come first, then best sellers 1 to 10 ranked,
        // a type 6 row, and three unranked best-value rows of type 8. Best sellers 11 and 12
        // follow with the ranking carried on, then another type 6 row and the single global item,
        // unranked, as type 15.
        assertEquals("0: 1: 2:1 2:2 2:3 2:4 2:5 2:6 2:7 2:8 2:9 2:10 6: 8: 8: 8: 2:11 2:12 6: 15: ", ranks.toString());
    }
}
