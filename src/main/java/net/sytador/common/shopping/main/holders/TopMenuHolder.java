/*
 * Fills a horizontal row with one cell per menu entry, and a null or empty list hides the row
 * instead. Each cell's icon is loaded by ContentImage from the directory set through
 * setContentsDirPath, so that setter is meant to run before bindData; a later call affects only
 * later binds.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.utils.ContentImage;

/**
 * The top menu (bundle ContentsTopMenu2): icons read from the bundle's directory; a tap opens the
 * menu's action.
 */
public class TopMenuHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mLayout;
    /**
     * Directory handed with each icon name to ContentImage; null until setContentsDirPath is
     * called.
     */
    private String mContentsDirPath;

    public TopMenuHolder(View itemView) {
        super(itemView);
        mLayout = (LinearLayout) itemView.findViewById(R.id.top_menu_layout);
    }

    public void setContentsDirPath(String contentsDirPath) {
        mContentsDirPath = contentsDirPath;
    }

    public void bindData(ArrayList<MenuData> menuList) {
        // Cells from an earlier bind are dropped first, so binding again replaces the row rather
        // than appending to it.
        mLayout.removeAllViews();
        if (menuList == null || menuList.isEmpty()) {
            setRowVisible(false);
            return;
        }
        setRowVisible(true);
        for (MenuData menu : menuList) {
            new ContentImage().display(addItemCell(mLayout, menu.getTitle(), null, menu.getAction()), mContentsDirPath, menu.getIconImage());
        }
    }
}
