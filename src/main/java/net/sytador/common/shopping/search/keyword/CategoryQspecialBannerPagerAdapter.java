/*
 * Each page is a single full-page ImageView for the banner at the page's first item position,
 * stretched with FIT_XY over a background colour. The last argument to displayImage is true only
 * when the banner's etc10 value is exactly "Y". A banner with an empty action is shown but ignores
 * taps.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * One special banner a page; a tap opens the banner's action.
 */
public class CategoryQspecialBannerPagerAdapter extends ViewPagerAdapter<BannerDataItem> {

    public CategoryQspecialBannerPagerAdapter(Context context, List<BannerDataItem> list) {
        super(context, list);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final BannerDataItem item = getItem(getFirstItemPosition(position));
        ImageView banner = new ImageView(getContext());
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        banner.setBackgroundResource(R.color.home_button_background);
        // A null item still yields an empty page with the background, so the pager always gets a
        // view for the position.
        if (item != null) {
            if (!TextUtils.isEmpty(item.getIconImage())) {
                CommApplication.getUniversalImageLoader().displayImage(getContext(), item.getIconImage(), banner,
                        CommApplication.getUniversalDisplayImageOptions(), "Y".equals(item.getEtc10()));
            }
            banner.setContentDescription(item.getTitle());
            banner.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(item.getAction())) {
                    Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                    webIntent.putExtra("url", item.getAction());
                    getContext().startActivity(webIntent);
                }
            });
        }
        // MATCH_PARENT in both directions makes the banner cover the whole page.
        container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return banner;
    }
}
