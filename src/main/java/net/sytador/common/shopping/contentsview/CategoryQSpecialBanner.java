/*
 * Shows up to a capped number of banner items in a looping pager, with two stacked banners per
 * page and a page navigator. Either constructor inflates the layout hidden, and it becomes visible
 * only when setContentsData receives a non-empty list. setContentsData picks random indices,
 * refills itemList with those items, creates the adapter on the first call and only notifies it
 * afterwards. Tapping a banner's title or image opens its action URL in ShoppingWebActivity
 * through popupActivity.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Q-SPECIAL Banner
 */
@SuppressWarnings("unchecked")
public class CategoryQSpecialBanner implements HomeContents{
	private Context mContext;
	
	private View mQspecialView;
	private TextView mQspecialTitle;
	private LoopViewPager mLoopViewPager;
	private GalleryNavigator mNavigation;
	private GroupQspecialPagerAdapter mAdapter;
	private LinearLayout mRootLayout;
	
	/**
	 * Cap passed to QMathUtils.getRandomIndex when choosing which items to show.
	 */
	private static final int MAX_BANNER_COUNT = 4;
	/**
	 * Width-to-height ratio for each banner image. For example, a width of 1050 px gives a height
	 * of 1050 / 2.15 = 488.37, truncated to 488.
	 */
	private float ratio = 2.15f;
	
	/**
	 * Reused across setContentsData calls, which clear and refill it before the adapter is created
	 * or notified.
	 */
	private ArrayList<BannerDataItem> itemList = new ArrayList<BannerDataItem>();
	
	Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	
	public CategoryQSpecialBanner(Context con) {
		mContext = con;
		init();
	}	
	
	public CategoryQSpecialBanner(ViewGroup parent, Context con) {
		mContext = con;
		init(parent);
	}


	private void init(ViewGroup parent) {
		// The parent lets the layout's root params resolve against it, while attachToRoot false
		// leaves adding the view to the caller.
		mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, parent, false);
		mQspecialTitle = (TextView)mQspecialView.findViewById(R.id.title);
    	mLoopViewPager = (LoopViewPager)mQspecialView.findViewById(R.id.group_qspecial_pager);
    	mNavigation = (GalleryNavigator)mQspecialView.findViewById(R.id.group_qspecial_navi);
		mRootLayout = (LinearLayout)mQspecialView.findViewById(R.id.rootLayout);
    	mQspecialView.setVisibility(View.GONE);
    	
	}		
	
	/**
	 * Each page shows the item at getFirstItemPosition(position) on top and the next item below
	 * it, if that item exists.
	 */
	public class GroupQspecialPagerAdapter extends ViewPagerAdapter<BannerDataItem> {

		public GroupQspecialPagerAdapter(Context context, List<BannerDataItem> objects, int type) {
			super(context, objects, type);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View mView = getInflater().inflate(R.layout.shopping_item_category_qspecial, null);
			TextView mainTopTitle = (TextView)mView.findViewById(R.id.item_title_top);
			ImageView srcTop = (ImageView)mView.findViewById(R.id.banner_img_top);
			
			RelativeLayout bottomLayout = (RelativeLayout)mView.findViewById(R.id.group_bottom_special_layout);
			TextView mainBottomTitle = (TextView)mView.findViewById(R.id.item_title_bottom);
			ImageView srcBottom = (ImageView)mView.findViewById(R.id.banner_img_bottom);
			
			// The screen width minus 10dp sets the image width, and both images get the same
			// height so the two rows match.
			int width = getDispWidth() - AppUtils.dipToPx(getContext(), 10);
			int height = (int)((float)width / ratio);
			ViewGroup.LayoutParams params = srcTop.getLayoutParams();
			params.height = height;
			srcTop.setLayoutParams(params);
			
			ViewGroup.LayoutParams bottomParams = srcBottom.getLayoutParams();
			bottomParams.height = height;	
			srcBottom.setLayoutParams(bottomParams);
			
			int pos = getFirstItemPosition(position);
			setQspecialBanner(mainTopTitle, srcTop, pos);
			
			// The bottom row is hidden when the top item is the last one. With 3 items and pos 2,
			// 3 < 3 fails, so the bottom layout is gone.
			if(pos + 1 < getOrgCount()){
				setQspecialBanner(mainBottomTitle, srcBottom, pos + 1);
			}else{
				bottomLayout.setVisibility(View.GONE);
			}
			container.addView(mView);
			return mView;
		}
		
		/**
		 * The image loads only when the icon URL is non-null, and the last argument is true only
		 * when etc10 equals "Y". The title is always set, and the title and image share one
		 * listener.
		 */
		private void setQspecialBanner(TextView mainTitle, ImageView src, final int position){
    		if (((BannerDataItem) getItem(position)).getIconImage() != null) {
    			imageLoader.displayImage(mContext, ((BannerDataItem) getItem(position)).getIconImage(), src, CommApplication.getUniversalDisplayImageOptions(), "Y".equals(((BannerDataItem) getItem(position)).getEtc10()));
    		}
					
			mainTitle.setText(((BannerDataItem) getItem(position)).getTitle());	
			
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is looked up again from the adapter when the click happens, not
					// when the page is built.
					popupActivity(((BannerDataItem) getItem(position)).getAction());
					return;
				}
			};
			mainTitle.setOnClickListener(clickListener);
			src.setOnClickListener(clickListener);
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			super.destroyItem(container, position, object);
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}
		
		/**
		 * Returns the full width of the default display in pixels.
		 */
		private int getDispWidth(){
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			return  metrics.widthPixels;
		}


	}	
	
	@Override
	public void init() {
		// This path inflates with no parent. It starts hidden.
		mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, null, false);
		mQspecialTitle = (TextView)mQspecialView.findViewById(R.id.title);
    	mLoopViewPager = (LoopViewPager)mQspecialView.findViewById(R.id.group_qspecial_pager);
    	mNavigation = (GalleryNavigator)mQspecialView.findViewById(R.id.group_qspecial_navi);
		mRootLayout = (LinearLayout)mQspecialView.findViewById(R.id.rootLayout); 
    	mQspecialView.setVisibility(View.GONE);
    	
	}
	
	/**
	 * Nothing is loaded here, so content arrives only through setContentsData.
	 */
	@Override
	public void loadContents() {
	}


	public void setContentsData(List<BannerDataItem> result) {
		// A null or empty list returns early and leaves the view as it was, which is still hidden
		// if it was never shown.
		if (result == null || result.size() <= 0) {
			return;
		}
		
		mQspecialView.setVisibility(View.VISIBLE);
		mQspecialTitle.setText(R.string.menu_todays_special);
		mQspecialTitle.setTextColor(mContext.getResources().getColor(R.color.group_category_title_color));		
		
		itemList.clear();
				
		// banners are shown in pairs, so an odd count (other than a single item) drops one
		int itemCount = result.size();
		if (itemCount % 2 != 0 && itemCount != 1) {
			itemCount--;
		} 
		
		// With 5 results, itemCount becomes 4, and that count goes to getRandomIndex instead of
		// the list size. A single result stays 1.
		int[] randomPos = QMathUtils.getRandomIndex(itemCount, MAX_BANNER_COUNT);
		for (int i=0; i<randomPos.length; i++) {
			itemList.add(result.get(randomPos[i]));
		}
		
		// The navigator's visibility is decided only when the adapter is first created. itemCount
		// > 2 means there is more than one page of two.
		if (mAdapter == null) {
			mAdapter = new GroupQspecialPagerAdapter(mContext, itemList, 2);
			mLoopViewPager.setAdapter(mAdapter);
			mLoopViewPager.setPageNavigation(mNavigation);
			
			if (itemCount > 2) {
				mNavigation.setVisibility(View.VISIBLE);
			} else {
				mNavigation.setVisibility(View.GONE);
			}
		} else {
			// Later calls do not create a new adapter. They notify the existing one after itemList
			// has been refilled.
			mAdapter.notifyDataSetChanged();
		}
	}


	@Override
	public View getContentsView() {
		return mQspecialView;
	}


	@Override
	public void refreshContentsIndex() {
	}
	
	private void popupActivity(String openUrl) {
		// The banner's action is passed as the "url" extra.
		Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
		webIntent.putExtra("url", openUrl);

		mContext.startActivity(webIntent);
	}
	
	/**
	 * Hides the whole inflated view.
	 */
	public void hide() {
		mQspecialView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides only the inner rootLayout, leaving the outer inflated view as it is.
	 */
	public void hideRootLayout(){
		mRootLayout.setVisibility(View.GONE);
	}
}
