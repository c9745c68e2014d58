/*
 * Shows the tail of the theme list, from index ThemeViewHolder.THEME_COUNT to the end, and
 * rebuilds it on each bind. With THEME_COUNT themes or fewer nothing is left over, so the row
 * hides.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * The themes after the first ThemeViewHolder.THEME_COUNT, shown once the theme row was expanded.
 */
public class ThemeMoreViewHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mLayout;

    public ThemeMoreViewHolder(View itemView) {
        super(itemView);
        mLayout = (LinearLayout) itemView.findViewById(R.id.theme_more_layout);
    }

    public void bindData(List<MobileAppContents> themeList) {
        mLayout.removeAllViews();
        if (themeList == null || themeList.size() <= ThemeViewHolder.THEME_COUNT) {
            setRowVisible(false);
            return;
        }
        setRowVisible(true);
        // For example, with 10 themes and a THEME_COUNT of 6, this makes cells for indexes 6
        // through 9 only.
        for (MobileAppContents theme : themeList.subList(ThemeViewHolder.THEME_COUNT, themeList.size())) {
            displayImage(addItemCell(mLayout, theme.getTitle(), null, theme.getConnectUrl()), theme.getImageSrc(), false);
        }
    }
}
