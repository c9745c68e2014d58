package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row with one button that opens the site's page of all categories.
 */
public class AllCategoryViewHolder extends MainBaseRecyclerViewAdapter {
    public AllCategoryViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.all_category_button).setOnClickListener(v ->
                startWebActivity(CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Default.aspx"));
    }
}
