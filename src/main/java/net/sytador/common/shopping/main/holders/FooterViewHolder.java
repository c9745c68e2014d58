package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Last row: the shop's notice text, with room for the bottom menu below it.
 */
public class FooterViewHolder extends MainBaseRecyclerViewAdapter {
    public FooterViewHolder(View itemView) {
        super(itemView);
    }
}
