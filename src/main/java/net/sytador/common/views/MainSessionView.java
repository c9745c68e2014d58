/*
 * Builds one home-screen section: a title button, a looping image pager with a page navigator, and
 * a loading or error placeholder that is inflated on demand. init inflates the layout and caches
 * the child views. initMainSessionView then sets the title text and color, keeps a relative URL in
 * the title's tag, and attaches the pager adapter. With the default listener, tapping the title
 * joins that tag to the site's base URL and opens it in the shopping web activity. The state
 * methods switch the placeholder, the refresh view and the navigator together, and record whether
 * the error state is showing.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class MainSessionView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout mMainSessionRoot;
    private LoopViewPager mPager;
    private Button mTitle;

    private GalleryNavigator mNavi;
    private RefreshView mRefreshView;


    /**
     * Stays null until showLoadingStateView or showErrorStateView first inflates the ViewStub,
     * which is why the hide methods check it for null.
     */
    private View mTimeDefaultView;
    /**
     * Set to true only by showErrorStateView; every other state method clears it.
     */
    private boolean isErrorState = false;

    public MainSessionView(Context context) {
        super(context);
        init();
    }

    public MainSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching to this view makes the inflated children its own children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true);

        mMainSessionRoot = (RelativeLayout) findViewById(R.id.main_session_root);

        mTitle = (Button) findViewById(R.id.home_title_button);
        // The view handles its own title clicks until setOnTitleClickListener replaces this
        // listener.
        mTitle.setOnClickListener(this);

        mPager = (LoopViewPager) findViewById(R.id.home_session_gallery);
        mNavi = (GalleryNavigator) findViewById(R.id.home_session_gallery_navi);

        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
    }

    /**
     * The listener is attached to the refresh view, which only showErrorStateView makes visible.
     */
    public void setOnStateViewClickListener(OnClickListener onClickListener) {
        mRefreshView.setOnClickListener(onClickListener);
    }

    /**
     * A ViewStub can be inflated only once, and afterwards its id no longer resolves, so the null
     * check keeps a second call from failing. The first inflation also writes a zero price into
     * the placeholder and shows the refresh layout.
     */
    private void setTimeDefaultView(){
        if(mTimeDefaultView == null){
            ViewStub stub = (ViewStub) findViewById(R.id.time_sale_stub_view);
            mTimeDefaultView = stub.inflate();
            ((TextView)mTimeDefaultView.findViewById(R.id.home_time_sale_sell_price_text)).setText(PriceUtils.getCurrencyPrice(getContext(), 0));
            findViewById(R.id.refresh_layout).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Gives the same visibility and error flag as invisibleStateView: placeholder and refresh view
     * hidden, navigator shown.
     */
    public void hideLoadingStateView(){
        if(mTimeDefaultView != null){
            mTimeDefaultView.setVisibility(View.GONE);
        }
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.VISIBLE);
        isErrorState = false;
    }
    /**
     * Inflates the placeholder if needed and shows it without the refresh view, hiding the
     * navigator while content loads.
     */
    public void showLoadingStateView(){
        setTimeDefaultView();
        mTimeDefaultView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.GONE);
        isErrorState = false;
    }
    /**
     * Shows the placeholder together with the refresh view, whose click listener comes from
     * setOnStateViewClickListener.
     */
    public void showErrorStateView(){
        setTimeDefaultView();
        mTimeDefaultView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.VISIBLE);
        mNavi.setVisibility(View.GONE);
        isErrorState = true;
    }
    public void invisibleStateView(){
        if(mTimeDefaultView != null){
            mTimeDefaultView.setVisibility(View.GONE);
        }
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.VISIBLE);
        isErrorState = false;
    }

    public boolean isErrorState(){
        return isErrorState;
    }

    /**
     * Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for text it cannot parse.
     */
    public void setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setGroupCategoryTitleOption() {
        mTitle.setTextColor(getResources().getColor(R.color.group_category_title_color));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.group_category_title_size));
        mTitle.setTypeface(null, Typeface.NORMAL);

        // The cast assumes the title's parent is a RelativeLayout. Clearing both margins lets the
        // title use the full row width.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        titleParams.leftMargin = 0;
        titleParams.rightMargin = 0;
        mTitle.setLayoutParams(titleParams);
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
        findViewById(R.id.home_title_underline_image).setVisibility(View.GONE);
    }

    public void hideUnderLine() {
        findViewById(R.id.home_title_underline_image).setVisibility(INVISIBLE);
    }

    public void showUnderLine() {
        findViewById(R.id.home_title_underline_image).setVisibility(VISIBLE);
    }

    /**
     * addRule(BELOW, 0) clears the rule that put the navigator under the title. The navigator then
     * sits against the right edge, bottom-aligned with the title on the same line, with 7dp right
     * and 3dp bottom margins.
     */
    public void changeNaviPositionRight() {

        if (mNavi != null) {
            RelativeLayout.LayoutParams naviLp = (RelativeLayout.LayoutParams) mNavi.getLayoutParams();
            naviLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            naviLp.addRule(RelativeLayout.BELOW, 0);

            if (mTitle != null) {
                naviLp.addRule(RelativeLayout.ALIGN_BOTTOM, mTitle.getId());
            }
            naviLp.rightMargin = AppUtils.dipToPx(getContext(), 7);
            naviLp.bottomMargin = AppUtils.dipToPx(getContext(), 3);
            naviLp.topMargin = 0;
            mNavi.setLayoutParams(naviLp);
        }
    }

    /**
     * Repositions the navigator the same way as changeNaviPositionRight, but with no right margin
     * and a 6dp bottom margin.
     */
    public void changeGroupCategoryNaviPosition() {
        if (mNavi != null) {
            RelativeLayout.LayoutParams naviLp = (RelativeLayout.LayoutParams) mNavi.getLayoutParams();
            naviLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            naviLp.addRule(RelativeLayout.BELOW, 0);
            if (mTitle != null) {
                naviLp.addRule(RelativeLayout.ALIGN_BOTTOM, mTitle.getId());
            }
            naviLp.rightMargin = 0;
            naviLp.bottomMargin = AppUtils.dipToPx(getContext(), 6);
            naviLp.topMargin = 0;
            mNavi.setLayoutParams(naviLp);
        }
    }

    public void changeGroupCategoryViewPagerLaoyut() {

        if (mPager != null) {
            RelativeLayout.LayoutParams pagerLp = (RelativeLayout.LayoutParams) mPager.getLayoutParams();
            pagerLp.leftMargin = AppUtils.dipToPx(getContext(), 2);
            pagerLp.rightMargin = AppUtils.dipToPx(getContext(), 2);
            mPager.setLayoutParams(pagerLp);
        }
    }

    public void setNavigationType(int type) {
        if (mNavi != null) {
            mNavi.setNavigationType(type);
        }
    }

    public void setMaximumCircleSize(int size) {
        if (mNavi != null) {
            mNavi.setMaximumCircleSize(size);
        }
    }

    /**
     * stringValue is a string resource id, used both for the title text and for the color lookup
     * in getTitleColor.
     */
    public void initMainSessionView(int stringValue, String rootUrl, ViewPagerAdapter<?> adapter) {
        setVisibility(View.VISIBLE);
        mTitle.setText(getContext().getResources().getString(stringValue));
        mTitle.setTextColor(getTitleColor(stringValue));
        // The tag holds the relative URL that onClick appends to the site base URL.
        mTitle.setTag(rootUrl);

        // A null adapter leaves the pager and the navigator as they were.
        if (adapter != null) {
            setMainSessionViewPager(adapter);
        }

    }

    public void initMainSessionView(String title, String rootUrl, ViewPagerAdapter<?> adapter) {
        setVisibility(View.VISIBLE);
        mTitle.setText(title);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTag(rootUrl);

        if (adapter != null) {
            setMainSessionViewPager(adapter);
        }
    }

    /**
     * Maps a fixed set of menu string ids to brand colors; any other id falls back to black.
     */
    private int getTitleColor(int stringValue) {
        int color = Color.BLACK;
        if (stringValue == R.string.menu_time_sale || stringValue == R.string.menu_todays_special) {
            color = Color.parseColor("#ff565d");
        } else if (stringValue == R.string.menu_daily_deal || stringValue == R.string.menu_auction) {
            color = Color.parseColor("#87c300");
        } else if (stringValue == R.string.menu_group_buy || stringValue == R.string.home_loyalty) {
            color = Color.parseColor("#ff7e00");
        } else if (stringValue == R.string.menu_brand_zone) {
            color = Color.parseColor("#a55900");
        } else if (stringValue == R.string.home_qchance) {
            color = Color.parseColor("#34baff");
        }

        return color;
    }

    public void refreshIndex() {
        // Returning early on an empty adapter also keeps the modulo below from dividing by zero.
        if (getAdapter() == null || getAdapter().getPageCount() == 0) return;
        // The page is reset only when the position is not on a multiple of the page count: with 3
        // pages, item 4 gives 4 % 3 = 1 and jumps to 0, while item 6 gives 0 and is left alone.
        if (mPager.getCurrentItem() % getAdapter().getPageCount() != 0) {
            mPager.setCurrentItem(0);
        }
    }

    public void setMainSessionViewPager(ViewPagerAdapter<?> adapter) {
        mPager.setAdapter(adapter);
        // The pager receives the navigator so it can update it when pages change.
        mPager.setPageNavigation(mNavi);
        // The navigator is shown only when the adapter reports more than one item, since a single
        // page needs no indicator.
        if (adapter.getCount() > 1) {
            mNavi.setVisibility(View.VISIBLE);
        } else {
            mNavi.setVisibility(View.GONE);
        }
    }

    public LoopViewPager getmPager() {
        return mPager;
    }

    public ViewPagerAdapter<?> getAdapter() {
        return (ViewPagerAdapter<?>) mPager.getAdapter();
    }

    @Override
    public void onClick(View v) {
        // A null or non-String-free empty tag counts as empty here, so a title without a URL does
        // nothing on tap.
        if (!TextUtils.isEmpty((String) v.getTag())) {
            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
            // The tag is a relative path, and the site base URL comes from the application info,
            // e.g. base + "/path".
            String openUrl = webServerUrl + v.getTag();

            Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
            webIntent.putExtra("url", openUrl);
            getContext().startActivity(webIntent);
        }
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        mTitle.setOnClickListener(listener);
    }

    /**
     * state is a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setNavigationVisibility(int state) {
        if (mNavi != null) {
            mNavi.setVisibility(state);
        }
    }

    /**
     * Hides only the inner root layout; this view itself keeps its visibility.
     */
    public void hideRootLayout() {
        mMainSessionRoot.setVisibility(View.GONE);
    }
}
