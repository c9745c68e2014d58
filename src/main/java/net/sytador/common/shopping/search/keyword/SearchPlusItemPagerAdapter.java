package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;

/**
 * Pages of the deals shown over search results; a tap opens the deal, by its redirect URL when it
 * has one.
 */
public class SearchPlusItemPagerAdapter extends CategoryGroupBuyPagerAdapter {

    public SearchPlusItemPagerAdapter(Context context, List<SytadorSearchAPIResult> list, int itemsPerPage) {
        super(context, list, itemsPerPage);
    }

    @Override
    protected String getGoodsUrl(SytadorSearchAPIResult item) {
        return TextUtils.isEmpty(item.getRedirectUrl()) ? item.getLinkUrl() : item.getRedirectUrl();
    }
}
