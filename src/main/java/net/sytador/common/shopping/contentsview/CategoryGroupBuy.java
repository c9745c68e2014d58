/*
 * Wraps a MainSessionView in a padded LinearLayout that serves as home content. The constructor
 * builds both views through init, and setContents later fills the session with a group-buy pager
 * built from search results and then applies the group-category styling steps. loadContents and
 * refreshContentsIndex do nothing, so setContents is the only way content appears.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.keyword.CategoryGroupBuyPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class CategoryGroupBuy implements HomeContents{
	private Context context;
	
	private LinearLayout mContentLayout;
	private MainSessionView mMainSession;
	
	public CategoryGroupBuy (Context con) {
		this.context = con;
		init();
	}
	
	@Override
	public void init() {
		mMainSession = new MainSessionView(context);
		mContentLayout = new LinearLayout(context);
    	mMainSession.setPadding(0, 0, 0, 0);
   		mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
     	
    	// Padding is given in dp and converted to pixels for the screen density: 10dp at the
    	// sides, 20dp at the top and bottom.
    	final int padding = AppUtils.dipToPx(context, 10);
    	final int paddingVertical = AppUtils.dipToPx(context, 20);
    	mContentLayout.setPadding(padding, paddingVertical, padding, paddingVertical);
	}

	@Override
	public View getContentsView() {
		return mContentLayout;
	}

	@Override
	public void loadContents() {
		
	}

	@Override
	public void refreshContentsIndex() {
		
	}
	
	/**
	 * Each call builds a new pager adapter from the given list, passing 3 to it, and then
	 * reapplies the styling calls in this order.
	 */
	public void setContents(List<SytadorSearchAPIResult> list) {
		mContentLayout.setVisibility(View.VISIBLE);
    	mMainSession.initMainSessionView(R.string.menu_group_buy, "", new CategoryGroupBuyPagerAdapter(context, list, 3));
    	mMainSession.setGroupCategoryTitleOption();
    	mMainSession.changeGroupCategoryNaviPosition();
    	mMainSession.changeGroupCategoryViewPagerLaoyut();
    	mMainSession.hideUnderLine();
	}
	
	/**
	 * Hides both the inner session view and the outer layout.
	 */
	public void hide() {
		mMainSession.setVisibility(View.GONE);
		mContentLayout.setVisibility(View.GONE);
	}
}
