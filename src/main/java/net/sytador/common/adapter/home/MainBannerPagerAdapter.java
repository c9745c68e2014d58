/*
 * Shows banner images in a pager, one ImageView per page built in instantiateItem, with each tap
 * passed to the subclass's startWebActivity along with the banner's action URL. When the list is
 * empty, getCount still reports one page, so a single page with only the loading background
 * appears. Because getItemPosition always returns POSITION_NONE, a data change makes the pager
 * rebuild every page.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class MainBannerPagerAdapter extends ViewPagerAdapter<BannerDataItem> {
    private  String localContentsFilePath;

    public MainBannerPagerAdapter(Context context, ArrayList<BannerDataItem> objects, String localContentsFilePath) {
        super(context, objects);
        this.localContentsFilePath = localContentsFilePath;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every page is stale after notifyDataSetChanged,
        // so all banners are destroyed and recreated.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == obj;
    }

    public abstract void startWebActivity(String url);

    @Override
    public int getCount() {
        // An empty list still yields one page, for example 0 items gives a count of 1 and 3 items
        // gives 3.
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView banner = new ImageView(getContext());
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        // The loading drawable is the background, so it stays visible behind an image that has not
        // loaded, or alone when there is no item.
        banner.setBackgroundResource(R.drawable.loading_m);
        // With a null item only the loading background shows and no click listener is set.
        if(getItem(position) != null) {
            new ContentImage().display(banner, localContentsFilePath, getItem(position).getIconImage());
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(getItem(position).getAction());
                }
            });
        }
        container.addView(banner);
        return banner;
    }
}
