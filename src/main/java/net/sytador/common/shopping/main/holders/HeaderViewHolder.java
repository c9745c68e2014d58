package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * First row: empty space the height of the home header, which lies over the list.
 */
public class HeaderViewHolder extends MainBaseRecyclerViewAdapter {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
