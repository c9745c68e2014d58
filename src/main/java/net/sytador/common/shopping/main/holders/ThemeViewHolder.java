package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * The first THEME_COUNT themes; the more button (shown when there are more) calls loadMore once,
 * which adds the row with the rest (ThemeMoreViewHolder). A tap opens the theme.
 */
public abstract class ThemeViewHolder extends MainBaseRecyclerViewAdapter {
    public static final int THEME_COUNT = 4;

    private LinearLayout mLayout;
    private View mMoreButton;
    private boolean mExpanded = false;

    public ThemeViewHolder(View itemView) {
        super(itemView);
        mLayout = (LinearLayout) itemView.findViewById(R.id.theme_layout);
        mMoreButton = itemView.findViewById(R.id.theme_more_button);
        mMoreButton.setOnClickListener(v -> {
            mExpanded = true;
            mMoreButton.setVisibility(View.GONE);
            loadMore();
        });
    }

    public void bindData(List<MobileAppContents> themeList) {
        mLayout.removeAllViews();
        if (themeList == null || themeList.isEmpty()) {
            setRowVisible(false);
            return;
        }
        setRowVisible(true);
        for (int i = 0; i < themeList.size() && i < THEME_COUNT; i++) {
            MobileAppContents theme = themeList.get(i);
            displayImage(addItemCell(mLayout, theme.getTitle(), null, theme.getConnectUrl()), theme.getImageSrc(), false);
        }
        mMoreButton.setVisibility(!mExpanded && themeList.size() > THEME_COUNT ? View.VISIBLE : View.GONE);
    }

    /** Shows the rest of the themes. */
    public abstract void loadMore();
}
