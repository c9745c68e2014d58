/*
 * Rebuilds the category row on every bind and hides it for a null or empty list. A copy of the
 * list is sorted by ascending priority, so the caller's list is left alone. Each cell shows the
 * group's name, opens its custom URL and gets its image path.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row of category groups in priority order; a tap opens the group's page.
 */
public class GroupCategoryViewHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mLayout;

    public GroupCategoryViewHolder(View itemView) {
        super(itemView);
        mLayout = (LinearLayout) itemView.findViewById(R.id.group_category_layout);
    }

    public void bindData(ArrayList<ShoppingHomeDataList.DummyCategory> categoryList) {
        mLayout.removeAllViews();
        if (categoryList == null || categoryList.isEmpty()) {
            setRowVisible(false);
            return;
        }
        setRowVisible(true);
        ArrayList<ShoppingHomeDataList.DummyCategory> sorted = new ArrayList<>(categoryList);
        // Ascending order: priorities 3, 1, 2 become 1, 2, 3. Collections.sort is stable, so equal
        // priorities keep their incoming order.
        Collections.sort(sorted, (a, b) -> a.getPriority() - b.getPriority());
        for (ShoppingHomeDataList.DummyCategory category : sorted) {
            displayImage(addItemCell(mLayout, category.getName(getContext()), null, category.getCustomUrl()), category.getImgPath(), false);
        }
    }
}
