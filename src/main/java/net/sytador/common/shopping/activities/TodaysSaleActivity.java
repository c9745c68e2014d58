/*
 * Shows today's sale items from an open API, grouped into sections for time sale, daily deal,
 * group buy, deal plus and a banner list, all in one list view that can be drawn in three layouts.
 * onCreate builds the header, list, bottom bar and scroll controller, then calls requestData. Each
 * response rebuilds three sectioned adapters, and initByListMode swaps in the one matching
 * mCurrentListMode, which the header's right button cycles. Header tab taps jump the list to a
 * section through moveTab; during a fling the jump waits in pendingTabNumber until the scroll
 * listener sees the list go idle. One shared TimerView heads the time-sale section and is started
 * and stopped with the lifecycle and with fling state.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.adapter.TodaysDealsListArrayAdapter;
import net.sytador.common.adapter.TodaysDealsQplayArrayAdapter;
import net.sytador.common.adapter.TodaysDealsTwoArrayAdapter;
import net.sytador.common.adapter.home.QspecialListAdapter;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.TodaysSaleResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TimerView;
import net.sytador.common.views.TodayListView;
import net.sytador.common.views.TodaySaleHeaderView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.common.views.observablescrollview.ObservableListView;
import net.sytador.common.views.observablescrollview.ScrollState;

import org.json.JSONObject;

/**
 * 투데이스 세일 화면
 */
public class TodaysSaleActivity extends EventBusActivity implements PageWritable {

    /**
     * Cycles oneList, then twoList, then qPlayList, then back to oneList on each header button
     * tap. It picks the adapter in initByListMode and the adapter that moveTab measures.
     */
    private ListType mCurrentListMode = ListType.oneList; // 보기 모드
    private enum ListType {oneList, twoList, qPlayList};
    /**
     * Must be true for any of the header tab callbacks to move the list. It is set true again
     * after each layout switch.
     */
    private boolean isShowHeaderView = true;
    private boolean isTabClickMove = false;

    /**
     * Starts as qPlayList, which differs from the initial oneList, so the first onScroll call
     * records a baseline. The baseline is re-recorded whenever the layout mode changes.
     */
    private ListType preListMode = ListType.qPlayList;
    /**
     * Visible row count captured on the first scroll event after a mode change. The scroll-top
     * button shows once firstVisibleItem reaches it. For example, if 5 rows fit when a mode is
     * first shown, the button appears when position 5 is the top row.
     */
    private int preVisibleItemCount = 0;

    /**
     * Rebuilt on every successful response and null before the first one. All three share the
     * single mQspecialAdapter instance for the banner section.
     */
    private HeaderListAdapter mOneListAdapter;
    private HeaderListAdapter mTwoListAdapter;
    private HeaderListAdapter mQplayListAdapter;
    private QspecialListAdapter mQspecialAdapter;

    /**
     * One instance, created in onCreate if absent, is returned as the time-sale section header by
     * every HeaderListAdapter. It runs from onResume and on non-fling scroll states, and stops on
     * pause and on fling.
     */
    private TimerView mTimerHeader;
    private TodaySaleHeaderView mTodaysHeader;
    private HeaderNavigationView mHeaderView;
    private ObservableListView mItemListView;
    private DoubleDrawerLayout mDrawerLayout;
    private TodayListView mRightSideMenu;

    private BottomNavigationView mBottomView;
    private Button mRightButton;
    private CommLoadingView mLoadingLayout;
    private View mErrorView;

    private SwipeLayoutView mRefreshLayout;

    private ImageButton mScrollTopBtn;

    /**
     * Set only from a response without a notice. Both moveTab and the tab callbacks read section
     * sizes from it, and those callbacks are registered only after it is assigned.
     */
    private TodaysSaleResult resultData = null; // 결과 데이터
    /**
     * True from the start of a fling until the next idle state. While it is true, tab jumps are
     * queued instead of applied.
     */
    private boolean isScrolling = false; // 스크롤링 상태

    private HideShowScrollController mViewController;
    /**
     * Section index as a string ("0", "1" or "3"), stored when a tab is tapped mid-fling. It is
     * parsed and applied at the next idle state, then cleared, so a later tap overwrites an
     * earlier queued one.
     */
    private String pendingTabNumber = null;

    @Override
    public void recodeReferer(boolean isOpenAffiliate) {
        // Records this screen as the referrer. An affiliate open stores the current tracking code
        // with an empty value; otherwise the tracking code is reset to this screen's code.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.TODAYSSALE);
        if (isOpenAffiliate) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, "");
        } else {
            mTrackingCode = "1102";
        }
    }

    @Override
    public void onResume() {
        if (mBottomView != null) {
            mBottomView.refreshTodaysView();
        }
        super.onResume();
        // Clears the application-wide stop flag before restarting the header timer; onPause sets
        // it back. mTimerHeader is never null here because onCreate creates it before any resume.
        CommApplication.stopTimer = false;
        mTimerHeader.startTimer();
    }

    @Override
    public void onPause() {
        CommApplication.stopTimer = true;
        endTimeSaleTimer();
        super.onPause();
        // The screen is captured after super.onPause has run.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels every queued request tagged with this activity, which requestData does, so a
        // late response or error cannot touch the views of a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_sale);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh sends a new request and hides the spinner after 500 ms whether or not
        // the response has arrived. The list content is replaced only when the response comes in.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mErrorView = findViewById(R.id.error_view);

        // Order matters here. initViewController uses the header views, list, scroll-top button
        // and bottom bar, so it must follow initHeaderView, initListView and initBottomView. The
        // timer must exist before the list can scroll and before any response reaches addSection.
        initHeaderView();
        if (mTimerHeader == null) {
            mTimerHeader = new TimerView(getApplicationContext());
        }
        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveScrollTop();
            }
        });
        initListView();
        initBottomView();
        initViewController();
        // The response is delivered asynchronously through the request queue, so initSideMenu and
        // setPageUri still finish before the response handler runs.
        requestData();
        initSideMenu();
        mBottomView.setPageUri(getPageUri());

        mTrackingCode = "1102";
        // Sends the access-tracking call with this screen's code and the previous page's number
        // and value.
        WriteAccessLogger.requestTrackingAPI(this, "1102", "", mBeforePageNo, mBeforePageValue, "");
    }

    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        // Both menu actions close the drawer first, then run their action 200 ms after that call.
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        todaysSaleShare();
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });
    }

    private void initViewController() {
        // The controller receives the list, header bar and bottom bar, plus the tab header and
        // scroll-top button as extra views. It then becomes the list's scroll callbacks,
        // registered after the no-op callbacks set in initListView.
        mViewController = new HideShowScrollController(mItemListView, mHeaderView, mBottomView);
        mViewController.addHeaderOptionView(mTodaysHeader);
        mViewController.addBottomOptionView(mScrollTopBtn);

        mItemListView.setScrollViewCallbacks(mViewController);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open right drawer first and leaves the screen only when the drawer is
        // closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    private void initListView() {
        mItemListView = (ObservableListView) findViewById(R.id.itemListView);
        /* 스크롤 되는 중에는 어댑터내에 업데이트를 막기위해 PauseOnScrollListener 사용 */
        mItemListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER); //OverScroll 사용 안함.

        // 리스트 스크롤시
        mItemListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // A fling stops the timer and marks the list as scrolling. A touch scroll or idle
                // state restarts the timer.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mTimerHeader.stopTimer();
                    isScrolling = true;
                } else {
                    mTimerHeader.startTimer();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        isScrolling = false;

                        // Applies a tab jump queued during the fling. Doing it now avoids a
                        // position change while the fling is still moving the list.
                        if (pendingTabNumber != null) {
                            moveTab(Integer.parseInt(pendingTabNumber));
                        }

                        pendingTabNumber = null;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Re-baselines when the layout mode changed since the last record, or when no
                // count has been recorded yet.
                if (preListMode != mCurrentListMode || preVisibleItemCount == 0) {
                    preListMode = mCurrentListMode;
                    preVisibleItemCount = visibleItemCount;
                }

                // At the very bottom (offset plus extent reaching the range) the button is hidden.
                // Below that, it shows only once the first visible position has passed the
                // baseline row count.
                if (mItemListView.getVerticalScrollOffset() + mItemListView.getVerticalScrollExtent() >= mItemListView.getVerticalScrollRange()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else if (firstVisibleItem >= preVisibleItemCount) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        {
            // Adds two spacer headers of 78 dp and 44 dp and a 44 dp footer. They sit at list
            // positions 0 and 1 ahead of adapter rows, and they are added before any adapter is
            // set, as ListView on older platform versions requires.
            View view = new View(getApplicationContext());
            int height = AppUtils.dipToPx(getApplicationContext(), 78);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(lp);

            View emptyView = new View(getApplicationContext());
            AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getApplicationContext(), 44));
            emptyView.setLayoutParams(lp2);

            View footerView = new View(getApplicationContext());
            footerView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getApplicationContext(), 44)));

            mItemListView.addHeaderView(view);
            mItemListView.addHeaderView(emptyView);
            mItemListView.addFooterView(footerView);
        }

        // Empty callbacks. initViewController registers the scroll controller afterwards.
        mItemListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        // mRefreshLayout is set up in onCreate before initListView runs, so it is non-null here.
        mRefreshLayout.setChildView(mItemListView);
    }

    private void moveScrollTop() {
        if (mItemListView != null) {
            // A zero-distance smooth scroll halts any running fling, so the jump to the top is not
            // overridden by leftover motion.
            mItemListView.smoothScrollBy(0, 0);
            mItemListView.scrollVerticallyTo(0);
        }
    }

    /**
     * Slides the tab header vertically from start to end over 250 ms and keeps the final position.
     * It is called with minus the header height to 0, so the header slides in from just above.
     */
    private void startAnimation(float start, float end) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, start, end);
        anim.setDuration(250);
        anim.setFillAfter(true);
        mTodaysHeader.startAnimation(anim);
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void openTodayList() {
                // Syncs the side menu's selected tab with the current tab before the drawer opens.
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {
                todaysSaleShare();
            }
        });

    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType);
        mHeaderView.getTitleTextView().setText(R.string.tab_todays_sale);

        mTodaysHeader = (TodaySaleHeaderView) findViewById(R.id.list_header);
        mTodaysHeader.startFirstHeader();

        mRightButton = mHeaderView.getRListTypeButton();
        mRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Mode changes are ignored while the loading or error view is showing, so the
                // layout only switches once data has been loaded and shown.
                if (mLoadingLayout.getVisibility() != View.VISIBLE && mErrorView.getVisibility() != View.VISIBLE) {
                    switch (mCurrentListMode) {
                        case oneList:
                            mCurrentListMode = ListType.twoList;
                            break;
                        case twoList:
                            mCurrentListMode = ListType.qPlayList;
                            break;
                        case qPlayList:
                            mCurrentListMode = ListType.oneList;
                            break;
                        default:
                            break;
                    }
                    initByListMode();

                    // After a switch, the tab header slides back in and tab jumps are allowed
                    // again.
                    startAnimation(-mTodaysHeader.getMeasuredHeight(), 0);
                    isShowHeaderView = true;
                }
            }
        });
    }

    /**
     * 타이머 종료
     */
    public void endTimeSaleTimer() {
        mTimerHeader.stopTimer();
    }

    /**
     * 공통 타이틀 영역을 제외한 리스트를 그려준다.
     */
    protected void initByListMode() {
        // Each mode sets the button icon and attaches that mode's adapter. setAdapter also returns
        // the list to its first position.
        switch (mCurrentListMode) {
            case oneList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_thum);
                mItemListView.setAdapter(mOneListAdapter);
                break;
            case twoList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_big);
                mItemListView.setAdapter(mTwoListAdapter);
                break;
            case qPlayList:
                mRightButton.setBackgroundResource(R.drawable.viewtype_list);

                //애니메이션
                if (Build.VERSION.SDK_INT > 11) {
                    SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mQplayListAdapter);
                    swingBottomInAnimationAdapter.setAbsListView(mItemListView);
                    mItemListView.setAdapter(swingBottomInAnimationAdapter);
                } else {
                    mItemListView.setAdapter(mQplayListAdapter);
                }
                break;
        }
    }

    @Override
    public void startWebViewActivity(String goURL) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        // The target address is passed under the "url" extra.
        webIntent.putExtra("url", goURL);
        startActivity(webIntent);
    }

    /**
     * OpenAPI 데이터 조회
     */
    private void requestData() {
        // Requests the today's-sale lists with an empty JSON object as parameters.
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetTodaysSaleItemLists");
        GsonRequest request = VolleyRequestHelper.getInstance()
                .createGsonRequest(TodaysSaleResult.class, openApiURL,
                        new JSONObject(), new GsonResponseListener<TodaysSaleResult>(getApplicationContext()) {
                            @Override
                            public void onResult(TodaysSaleResult result) {

                                // A successful reply hides any error view left from an earlier
                                // failed request.
                                mErrorView.setVisibility(View.GONE);

                                // When the result reports a notice the rest is skipped. The
                                // previous adapters stay in place and the loading view keeps its
                                // current visibility.
                                if (!result.isExistNotice()) {
                                    resultData = result;

                                    // Fresh adapters on each response keep a refresh from
                                    // appending duplicate sections. They must exist before
                                    // addSection and setQspecialSection fill them.
                                    mOneListAdapter = new HeaderListAdapter();
                                    mTwoListAdapter = new HeaderListAdapter();
                                    mQplayListAdapter = new HeaderListAdapter();

                                    // Sections are added in a fixed order: time sale, daily deal,
                                    // group buy, deal plus, then the banner list. The numbers "0"
                                    // to "3" only label empty sections.
                                    addSection(getApplicationContext().getResources().getString(R.string.menu_time_sale), result.getTimeSaleList(), "0");
                                    addSection(getApplicationContext().getResources().getString(R.string.menu_daily_deal), result.getDailyDealList(), "1");
                                    addSection(getApplicationContext().getResources().getString(R.string.menu_group_buy), result.getGroupBuyList(), "2");
                                    addSection(getApplicationContext().getResources().getString(R.string.menu_deal_plus), result.getDealPlusList(), "3");
                                    // The banner section is added last, which lets moveTab(3) find
                                    // it by counting back from the adapter's end.
                                    setQspecialSection(result.getCategorySpecialList()); // 함수로 따로 처리

                                    initByListMode();
                                    mLoadingLayout.setVisibility(View.GONE);

                                    // Registered again on each response, with closures reading
                                    // resultData at tap time.
                                    mTodaysHeader.setMoveListener(new TodaySaleHeaderView.moveListItemListener() {
                                        @Override
                                        public void moveTimeSaleList() {

                                            // The time-sale tab jumps straight to position 0 even
                                            // during a fling; it is never queued.
                                            if (isShowHeaderView) {
                                                if (resultData.getTimeSaleList() != null) {
                                                    if (resultData.getTimeSaleList().size() > 0) {
                                                        mItemListView.setSelectionFromTop(0, 0);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void moveDailyDealList() {

                                            if (isShowHeaderView) {
                                                if (resultData.getDailyDealList() != null) {
                                                    if (resultData.getDailyDealList().size() > 0) {
                                                        // Moves now when the list is still, or queues the
                                                        // jump for the next idle state during a fling.
                                                        if (!isScrolling) {
                                                            moveTab(0);
                                                            mTodaysHeader.changeHeaderImageText(mTodaysHeader.getmDailyDeal());
                                                        } else {
                                                            pendingTabNumber = "0";// 스크롤링 중이면 멈춘 뒤 이동
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void moveGruopBuyList() {
                                            if (isShowHeaderView) {
                                                if (resultData.getGroupBuyList() != null) {
                                                    if (resultData.getGroupBuyList().size() > 0) {

                                                        if (!isScrolling) {
                                                            moveTab(1);
                                                            mTodaysHeader.changeHeaderImageText(mTodaysHeader.getmGroupBuy());
                                                        } else {
                                                            pendingTabNumber = "1";
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void moveQspecialList() {
                                            if (isShowHeaderView) {
                                                if (resultData.getCategorySpecialList() != null) {
                                                    if (resultData.getCategorySpecialList().size() > 0) {

                                                        if (!isScrolling) {
                                                            moveTab(3);
                                                            mTodaysHeader.changeHeaderImageText(mTodaysHeader.getmQspecial());
                                                        } else {
                                                            pendingTabNumber = "3";
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });

                                }
                            }
                        }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // A failed request swaps the loading view for the error view. The mode
                        // button stays disabled while the error view is shown.
                        mLoadingLayout.setVisibility(View.GONE);
                        mErrorView.setVisibility(View.VISIBLE);
                    }
                });
        // The tag lets onDestroy cancel this request.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * A non-empty list adds one section to each of the three adapters, each with its own row
     * adapter for that layout. A null or empty list marks sectionNumber as empty in all three
     * adapters instead.
     */
    private void addSection(String caption, ArrayList<SytadorSearchAPIResult> resultList, String sectionNumber) {
        if (resultList != null && resultList.size() > 0) {

            // Identifies the time-sale section by its caption, the same test getHeaderView uses.
            // The timer end time comes from the section's first item.
            if (caption.equals(getApplicationContext().getResources().getString(R.string.menu_time_sale))) {
                mTimerHeader.setEndTime(resultList.get(0).getTimeSaleEndDt());
            }

            mOneListAdapter.addSection(caption, new TodaysDealsListArrayAdapter(this, R.layout.comm_item_todays_sale_one, resultList, caption, mTodaysHeader));
            mTwoListAdapter.addSection(caption, new TodaysDealsTwoArrayAdapter(this, R.layout.comm_item_todays_sale_two, resultList, caption, mTodaysHeader));
            mQplayListAdapter.addSection(caption, new TodaysDealsQplayArrayAdapter(this, resultList, caption, mTodaysHeader));

        } else {
            mOneListAdapter.setEmptySection(sectionNumber);
            mTwoListAdapter.setEmptySection(sectionNumber);
            mQplayListAdapter.setEmptySection(sectionNumber);
        }
    }

    private void setQspecialSection(BannerDataList resultList) {
        if (resultList != null && resultList.size() > 0) {
            String qspecialCaption = getApplicationContext().getResources().getString(R.string.menu_todays_special);

            // Built once and refilled on later responses, so the same instance is added to all
            // three header adapters. addAll exists from API 11; older versions add items one at a
            // time.
            if (mQspecialAdapter == null) {
                mQspecialAdapter = new QspecialListAdapter(getApplicationContext(),
                        R.layout.shopping_item_contents_todays_qspecial, resultList, mTodaysHeader) {
                    @Override
                    public void startWebActivity(String gourl) {
                        TodaysSaleActivity.this.startWebViewActivity(gourl);
                    }
                };
            } else {
                mQspecialAdapter.clear();
                if (Build.VERSION.SDK_INT >= 11) {
                    mQspecialAdapter.addAll(resultList);
                } else {
                    for (BannerDataItem item : resultList) {
                        mQspecialAdapter.add(item);
                    }
                }
            }

            mOneListAdapter.addSection(qspecialCaption, mQspecialAdapter);
            mTwoListAdapter.addSection(qspecialCaption, mQspecialAdapter);
            mQplayListAdapter.addSection(qspecialCaption, mQspecialAdapter);
        }
    }

    /**
     * For tabs 0 to 2, the position is the section's item count from the current adapter plus 1.
     * For the banner tab it counts back from the adapter's total by the banner list size; for
     * example, a count of 40 with 6 banners selects position 34.
     */
    private void moveTab(int moveNumber) {

        if (moveNumber != 3) { // 3번 넘버 (특별히 예외처리 용)

            if (mCurrentListMode == ListType.oneList) {
                mItemListView.setSelection(mOneListAdapter.getSectionItemCount(moveNumber) + 1); // 헤더뷰를 감안해서 넘겨주도록 한다.
            } else if (mCurrentListMode == ListType.twoList) {
                mItemListView.setSelection(mTwoListAdapter.getSectionItemCount(moveNumber) + 1);
            } else if (mCurrentListMode == ListType.qPlayList) {
                mItemListView.setSelection(mQplayListAdapter.getSectionItemCount(moveNumber) + 1);
            }

        } else { // 탭이 큐스페셜일 경우

            // resultData is non-null here because tab callbacks exist only after a result is
            // stored, and pending jumps come from those callbacks.
            int qspecialSize = resultData.getCategorySpecialList().size(); // Qspecial size 값

            if (mCurrentListMode == ListType.oneList) {
                mItemListView.setSelection(mOneListAdapter.getCount() - qspecialSize);
            } else if (mCurrentListMode == ListType.twoList) {
                mItemListView.setSelection(mTwoListAdapter.getCount() - qspecialSize);
            } else if (mCurrentListMode == ListType.qPlayList) {
                mItemListView.setSelection(mQplayListAdapter.getCount() - qspecialSize);
            }
        }

        isTabClickMove = true;

    }

    /**
     * 투데이스세일화면공유
     */
    private void todaysSaleShare() {
        // Affiliate users get their code appended as a query parameter, once, using "?" or "&"
        // depending on whether the address already has a query.
        String todaysSaleURL = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/deal/todayssale.aspx";

        final LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if (!todaysSaleURL.contains("jaehuid")) {
                todaysSaleURL += (todaysSaleURL.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        // The share payload holds the address, title and image. It is sent as a JSON string in the
        // "data" extra with the normal share type.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", todaysSaleURL);
        jobj.addProperty("title", getResources().getString(R.string.tab_todays_sale));
        jobj.addProperty("image","http://img.shop.example/share/share_logo.png");

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    @Override
    public String getPageUri() {
        // Fixed page address, also handed to the bottom bar in onCreate.
        return "qoo10://todayssale";
    }

    @Override
    public String getPageTitle() {
        // Returns the header title text set in initHeaderView.
        return mHeaderView.getTitleTextView().getText().toString();
    }

    @Override
    public View getPageContainer() {
        // The drawer layout is the outermost container of this page.
        return mDrawerLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful search result's keyword opens the full search screen.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                String keyword = data.getExtras().getString("keyword");
                startSearchTotalActivity(keyword, true);
            }
        }
    }

    /**
     * Builds section header rows. The time-sale caption always gets the shared TimerView; other
     * captions get a styled, centered, bold TextView.
     */
    private class HeaderListAdapter extends AListViewWithHeaderAdapter {

        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {

            if (caption.equals(getApplicationContext().getResources().getString(R.string.menu_time_sale))) {
                return mTimerHeader;
            } else {
                // A recycled TimerView cannot be reused as a caption row, since it is the
                // time-sale section's shared header. In that case, or with no recycled view, a new
                // TextView is built.
                if (convertView == null || convertView instanceof TimerView) {
                    TextView tv = new TextView(getApplicationContext());
                    tv.setLayoutParams(new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.time_sale_title_size));
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setTextColor(Color.parseColor("#333333"));
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(0, AppUtils.dipToPx(getApplicationContext(), 50), 0, AppUtils.dipToPx(getApplicationContext(), 20));
                    convertView = tv;
                }
                ((TextView) convertView).setText(caption);
                return convertView;
            }
        }
    }
}
