package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row for an unknown view type: shows nothing.
 */
public class EmptyViewHolder extends MainBaseRecyclerViewAdapter {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
