/*
 * Builds a padded, looping banner slider with a page navigator from a layout, and it starts
 * hidden. setContents shows the slider and attaches a new CategoryQspecialBannerPagerAdapter for
 * each list it receives. The navigator is then shown only when that adapter reports more than one
 * page.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.shopping.search.keyword.CategoryQspecialBannerPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class CategoryQSpecialBannerSlide {
	private Context mContext;
	
	private View mView;
	private LoopViewPager mIvHomeBanner;
	private GalleryNavigator mBannerNavi;
	
	public CategoryQSpecialBannerSlide(Context con) {
		this.mContext = con;
		init();
	}	
	
	public void init() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_category_qspecial, null, false);
		mIvHomeBanner = (LoopViewPager)mView.findViewById(R.id.home_banner_pager);
		mBannerNavi = (GalleryNavigator)mView.findViewById(R.id.home_banner_navi);
		
    	// This visibility is only a starting value, because setContents resets it from the
    	// adapter's page count.
    	mBannerNavi.setVisibility(View.VISIBLE);

    	// 8dp at the sides and 20dp at the top and bottom, converted to pixels for the screen
    	// density.
    	final int paddingHorizontal = AppUtils.dipToPx(mContext, 8);
    	final int paddingVertical = AppUtils.dipToPx(mContext, 20);
    	mView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			
		// Hiding last keeps the view gone until setContents makes it visible.
		hide();
	}
	
	public void setContents(List<BannerDataItem> list) {	
		mView.setVisibility(View.VISIBLE);
    	mIvHomeBanner.setVisibility(View.VISIBLE);
    	
    	CategoryQspecialBannerPagerAdapter adapter = new CategoryQspecialBannerPagerAdapter(mContext, list);
    	mIvHomeBanner.setAdapter(adapter);
    	mIvHomeBanner.setPageNavigation(mBannerNavi);

    	// With zero or one page the navigator is hidden.
    	if (adapter.getCount() > 1) {
    		mBannerNavi.setVisibility(View.VISIBLE);
    	} else {
    		mBannerNavi.setVisibility(View.GONE);
    	}

    	mView.invalidate();
	}
	
	public View getContentsView() {
		return mView;
	}
	
	
	public void hide() {
		mView.setVisibility(View.GONE);
	}
	
	/**
	 * The color is a packed ARGB int, not a resource id.
	 */
	public void setContentsViewBackground(int color) {
		mView.setBackgroundColor(color);
	}
	
}
