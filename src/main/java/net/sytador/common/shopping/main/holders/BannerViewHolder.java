package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

/**
 * The main banners (bundle ContentsBanner3) in a looping pager; a tap opens the banner's action.
 */
public class BannerViewHolder extends MainBaseRecyclerViewAdapter {
    private LoopViewPager mPager;
    private GalleryNavigator mNavigator;
    private BannerDataList mBoundList;

    public BannerViewHolder(View itemView) {
        super(itemView);
        mPager = (LoopViewPager) itemView.findViewById(R.id.main_banner_pager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.main_banner_navi);
    }

    /**
     * The pager is rebuilt only when a different list comes in, so scrolling the home list keeps
     * the banner page.
     */
    public void bindData(BannerDataList bannerList) {
        if (bannerList == null || bannerList == mBoundList) {
            return;
        }
        mBoundList = bannerList;
        mPager.setAdapter(new MainBannerPagerAdapter(getContext(), bannerList, bannerList.getContentsDirPath()) {
            @Override
            public void startWebActivity(String url) {
                BannerViewHolder.this.startWebActivity(url);
            }
        });
        mPager.setPageNavigation(mNavigator);
        mNavigator.setVisibility(bannerList.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** Goes back to the first banner. */
    public void bannerAdapterReset() {
        if (mPager.getAdapter() != null) {
            mPager.setCurrentItem(0, false);
        }
    }
}
