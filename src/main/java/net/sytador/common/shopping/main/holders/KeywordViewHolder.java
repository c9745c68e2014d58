/*
 * Fills two layouts, hot and popular, with numbered keyword views and rebuilds both on every bind.
 * Both lists come from HotPopularKeyword getters that take the context. A tap starts
 * SearchTotalActivity with the word in the "keyword" extra. The row shows only when the two lists
 * together hold at least one keyword.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;

/**
 * Hot and popular keywords in the device/site language, ranked; a tap searches the keyword.
 */
public class KeywordViewHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mHotLayout;
    private LinearLayout mPopularLayout;

    public KeywordViewHolder(View itemView) {
        super(itemView);
        mHotLayout = (LinearLayout) itemView.findViewById(R.id.hot_keyword_layout);
        mPopularLayout = (LinearLayout) itemView.findViewById(R.id.popular_keyword_layout);
    }

    public void bindData(ShoppingHomeDataList.HotPopularKeyword keywords) {
        // Sum of both list sizes; a null keywords object leaves it at 0 and hides the row.
        int count = 0;
        if (keywords != null) {
            count += addKeywords(mHotLayout, keywords.getHotKeywordList(getContext()));
            count += addKeywords(mPopularLayout, keywords.getPopularKeywordList(getContext()));
        } else {
            mHotLayout.removeAllViews();
            mPopularLayout.removeAllViews();
        }
        setRowVisible(count > 0);
    }

    /**
     * Clears the layout first, then adds one view per entry and returns the entry count, which is
     * 0 for a null list, so the caller can total both lists.
     */
    private int addKeywords(LinearLayout layout, ArrayList<ShoppingHomeDataList.KeywordData> list) {
        layout.removeAllViews();
        if (list == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            final String keyword = list.get(i).getKeyword();
            // Inflated with the layout as parent but not attached, so the item's layout params
            // apply; addView attaches it below.
            TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.main_item_keyword, layout, false);
            // Ranks start at 1, so the third entry reads "3. " followed by its keyword.
            text.setText((i + 1) + ". " + keyword);
            text.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), SearchTotalActivity.class);
                intent.putExtra("keyword", keyword);
                getContext().startActivity(intent);
            });
            layout.addView(text);
        }
        return list.size();
    }
}
