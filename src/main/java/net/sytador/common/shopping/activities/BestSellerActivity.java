/*
 * Shows a two-column grid of best-selling goods for one category group, with a category header, a
 * bottom bar and a side menu. onCreate settles the starting gender and group from preferences,
 * login data and intent extras, then builds the views and calls loadBestSellersGoodsList. That
 * method logs a page view and loads the main list from local contents on a background thread. From
 * the loaded contents directory it then loads the best-value and global lists, and it requests
 * personal recommendations when the user is logged in; every result goes to the shared adapter.
 * The fields mSelectedGroupCode, mSelectedGender and mSelectedGoodsCode are read by each reload
 * and passed to the adapter, so any handler that changes them must reload or notify afterwards.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.pagelog.BestSellerPageData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.bestseller.BestSellerRecyclerViewAdapter;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BestSellerCategoryView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.GenderSelectView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayListView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements PageWritable through getPageUri, getPageContainer and getPageTitle, and also
 * overrides recodeReferer and startWebViewActivity from its parent type.
 */
public class BestSellerActivity extends EventBusActivity implements PageWritable {

    private DoubleDrawerLayout mDrawerLayout;

    private HeaderNavigationView mHeaderView;

    ObservableRecyclerView mItemListView;
    GridLayoutManager mLayoutManager;
    private BestSellerRecyclerViewAdapter mAdapter;
    /**
     * Stays null unless one of the package-name checks in onCreate, the restore data or a gender
     * tab change in the adapter sets it.
     */
    GenderSelectView.Type mSelectedGender;

    TodayListView mRightSideMenu;

    BottomNavigationView mBottomView;

    /**
     * Defaults to "0". Group "0" is the only group for which getContents adds a gender suffix to
     * the best-value and global file names.
     */
    private String mSelectedGroupCode = "0";
    /**
     * Read once from preferences in onCreate. After the first resume, a non-empty value makes
     * onResume clear the selection marker.
     */
    private String mSelectedGoodsCode;

    private CommLoadingView mLoadingLayout;
    private Button mRightButton;

    private BestSellerCategoryView mHeaderCategoryView;

    private SwipeLayoutView mRefreshLayout;
    private ImageButton mScrollTopBtn;

    /**
     * The first item of the last non-empty main list; bestsellerShare takes the share image from
     * it.
     */
    private SytadorSearchAPIResult mShareItem;
    /**
     * Lets onResume skip the selection reset on the resume that directly follows onCreate.
     */
    private boolean mIsFirst = true;

    HideShowScrollController mViewController;
    /**
     * The category header height can be measured before the adapter exists, so it is kept here and
     * applied when getAdapter creates the adapter; it is also the scroll offset used by
     * moveScrollToPosition.
     */
    int mHeaderMargin = 0;

    @Override
    public void recodeReferer(boolean isUserSetTrackingData) {
        // Records the referer type. If the user set tracking data, the current tracking code is
        // saved with the group; otherwise only the in-memory tracking fields are set, to "580" and
        // the group, and nothing is saved.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.BESTSELLER);

        if (isUserSetTrackingData) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mSelectedGroupCode);
        } else {
            mTrackingCode = "580";
            mTrackingValue = mSelectedGroupCode;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_best_seller);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh reloads the list and stops the spinner after 500 ms, whether or not the
        // load has finished; the loading layout stays up until the load ends.
        mRefreshLayout.setOnRefreshListener(() -> {
            loadBestSellersGoodsList();
            mRefreshLayout.postDelayed(() -> mRefreshLayout.setRefreshing(false), 500);
        });

        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(view -> moveScrollTop());

        // The saved preference wins. Without it, a logged-in user gets the last login gender if it
        // is "F" or "M" and "A" for any other value, such as an empty one; a logged-out user gets
        // "F".
        String selectedGenderType = PreferenceManager.getInstance(getApplicationContext()).getSelectedGenderValue();
        if (TextUtils.isEmpty(selectedGenderType)) {
            if (PreferenceLoginManager.getInstance(this).isLogin()) {
                String gender = PreferenceLoginManager.getInstance(this).getLastLoginGenderValue();
                if ("F".equals(gender)) {
                    selectedGenderType = "F";
                } else if ("M".equals(gender)) {
                    selectedGenderType = "M";
                } else {
                    selectedGenderType = "A";
                }
            } else {
                selectedGenderType = "F";
            }
        }

        mSelectedGoodsCode = PreferenceManager.getInstance(getApplicationContext()).getSelectedGdnoValue();
        // The gender resolved above is applied only for these four application packages; for any
        // other package mSelectedGender stays null here.
        if (getApplicationContext().getPackageName().equals("net.sytador.shopping.sg") ||
                getApplicationContext().getPackageName().equals("net.sytador.shopping.jp") ||
                getApplicationContext().getPackageName().equals("net.sytador.shopping.id") ||
                getApplicationContext().getPackageName().equals("net.sytador.shopping.hub")) {
            mSelectedGender = GenderSelectView.getType(selectedGenderType);
        }

        // An intent group number replaces the default "0". Restore info, checked next, overrides
        // both the group and the gender.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("groupThirtyNo"))) {
            mSelectedGroupCode = getIntent().getStringExtra("groupThirtyNo");
        }

        String stateJson = getIntent().getStringExtra("restoreInfo");
        if (!TextUtils.isEmpty(stateJson)) {
            BestSellerPageData restoreData = new Gson().fromJson(stateJson, BestSellerPageData.class);
            mSelectedGroupCode = restoreData.getGroupNo();
            mSelectedGender = GenderSelectView.getType(restoreData.getGender());
        }

        // The category header is set up after the group is final because setGdGroup reads it. The
        // list view must exist before loadBestSellersGoodsList, since getAdapter attaches the
        // adapter to it. The header, bottom and list views must all exist before
        // initViewController builds the controller from them.
        initListHeaderView();
        initHeaderView();
        initListView();
        initBottomView();

        initViewController();

        loadBestSellersGoodsList();

        initSideMenu();

        // These preference values are used only once: they were copied into fields above and are
        // cleared so a later launch does not reuse them.
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGdNoValue("");
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGenderValue(null);
    }

    private void changeListViewType() {
        // The adapter moves to its next list type and returns it; the header button then shows the
        // icon that matches the new type.
        switch (getAdapter().changeItemListType()) {
            case NORMAL:
                mRightButton.setBackgroundResource(R.drawable.viewtype_thum);
                break;
            case GALLERY:
                mRightButton.setBackgroundResource(R.drawable.viewtype_big);
                break;
            case CARD:
                mRightButton.setBackgroundResource(R.drawable.viewtype_list);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On later resumes, a goods code that is still selected is cleared from the adapter's page
        // info so the list no longer marks that item.
        if (!mIsFirst && !TextUtils.isEmpty(mSelectedGoodsCode)) {
            unselectedItem();
            refreshList();
        }

        if (mBottomView != null) {
            mBottomView.refreshTodaysView();
        }

        mIsFirst = false;
    }

    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);

        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        // Both actions close the drawer first and run 200 ms later on a new Handler, so the share
        // screen or log popup opens after the drawer has started closing.
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(() -> bestsellerShare(), 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(() -> mBottomView.showLogPopup(), 200);
            }
        });
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        // The right header button is a list-type toggle. Its click cycles the adapter layout
        // through changeListViewType.
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType);
        mHeaderView.getTitleTextView().setText(R.string.tab_best_sellers);

        mHeaderView.setGuideVisible(true, getResources().getString(R.string.header_guide_title), getResources().getString(R.string.header_guide_contents));

        mRightButton = mHeaderView.getRListTypeButton();
        mRightButton.setOnClickListener(v -> changeListViewType());
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void openTodayList() {
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {
                bestsellerShare();
            }
        });
    }

    private void initListHeaderView() {
        mHeaderCategoryView = (BestSellerCategoryView) findViewById(R.id.list_header_view);
        mHeaderCategoryView.setGdGroup(mSelectedGroupCode);
        mHeaderCategoryView.loadCategoryListForBestSellers();
        // Picking a category stores the group, clears the goods selection, reloads every list for
        // the new group and jumps back to the top.
        mHeaderCategoryView.setCategoryChangedListener(groupNo -> {
            mSelectedGroupCode = groupNo;
            unselectedItem();
            loadBestSellersGoodsList();
            moveScrollTop();
        });

        // The adapter can still be null when the height arrives. The height is then kept only in
        // mHeaderMargin, and getAdapter applies it when it creates the adapter.
        mHeaderCategoryView.setMeasureCompleteListener(height -> {
            if (mAdapter != null) mAdapter.setHeaderMargin(height);
            mHeaderMargin = height;
        });
    }

    private void initListView() {
        mItemListView = (ObservableRecyclerView) findViewById(R.id.recycler_view);

        // Two spans, vertical. Items return a span of 1 to sit side by side, or 2 to fill the
        // whole row.
        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mItemListView.setLayoutManager(mLayoutManager);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Calls getAdapter, which creates and attaches the adapter if layout asks for span
                // sizes before any data has loaded.
                int viewType = getAdapter().getItemViewType(position);

                // these item view types take a single column of the two-column grid
                if (viewType == BestSellerRecyclerViewAdapter.TYPE_GALLERY || viewType == BestSellerRecyclerViewAdapter.TYPE_BEST_VALUE
                        || viewType == BestSellerRecyclerViewAdapter.TYPE_RECOMMEND || viewType == BestSellerRecyclerViewAdapter.TYPE_GLOBAL) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        // The scroll listener controls the scroll-to-top button. setChildView tells the swipe
        // layout which child's scroll position decides whether a pull starts a refresh.
        mItemListView.addOnScrollListener(mScrollListener);
        mRefreshLayout.setChildView(mItemListView);
    }

    private void initViewController() {
        // The controller hides and shows the header and bottom bar as the list scrolls, and moves
        // the category header and the scroll-top button with them. It acts as the list's scroll
        // callbacks.
        mViewController = new HideShowScrollController(mItemListView, mHeaderView, mBottomView);
        mViewController.addHeaderOptionView(mHeaderCategoryView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mItemListView.setScrollViewCallbacks(mViewController);
    }

    private BestSellerRecyclerViewAdapter getAdapter() {
        // Created lazily, the first time any caller needs it. The subclass sends gender tab
        // changes back into a full reload. It also runs scroll requests on the list's message
        // queue, so they happen after pending layout.
        if (mAdapter == null) {
            mAdapter = new BestSellerRecyclerViewAdapter(this) {
                @Override
                public void onGenderTabChanged(GenderSelectView.Type t) {
                    mSelectedGender = t;
                    loadBestSellersGoodsList();
                }

                @Override
                public void moveScrollToPosition(int pos) {
                    mItemListView.post(() -> {
                        // The header margin is used as the offset so the target item lands below
                        // the category header; both bars are then hidden so the item is not
                        // covered.
                        mLayoutManager.scrollToPositionWithOffset(pos, mHeaderMargin);
                        mViewController.hideHeader();
                        mViewController.hideBottom();
                    });
                }
            };
            mItemListView.setAdapter(mAdapter);
            mAdapter.setHeaderMargin(mHeaderMargin);
        }
        return mAdapter;
    }

    private void refreshList() {
    }

    private void unselectedItem() {
        // Clears the selected goods code and sends the current gender and group with the empty
        // code to the adapter, then redraws every item.
        mSelectedGoodsCode = "";
        getAdapter().setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Last known vertical scroll position of the list, updated on every scroll event and reset by
     * moveScrollTop.
     */
    protected int mScrollPointer = 0;

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            mScrollPointer = mItemListView.getCurrentScrollY();

            // At the end of the list (offset plus extent reaching the range) the button is hidden.
            // Otherwise it shows once the list has scrolled at least one list height. For a 1000
            // px tall list, scrollY 1500 short of the end shows it, and scrollY 400 hides it.
            if (mItemListView.computeVerticalScrollOffset() + mItemListView.computeVerticalScrollExtent() >= mItemListView.computeVerticalScrollRange()) {
                mScrollTopBtn.setVisibility(View.GONE);
            } else if (mScrollPointer >= mItemListView.getHeight()) {
                mScrollTopBtn.setVisibility(View.VISIBLE);
            } else if (mScrollPointer < mItemListView.getHeight()) {
                mScrollTopBtn.setVisibility(View.GONE);
            }
        }
    };

    private void writePV(String currentGroupNO) {
        // Only when the passed group differs from the one this page last tracked does this page
        // (580 plus the old group) become the previous page for tracking. The tracking data and
        // the current page values are then set to the new group.
        if ("580".equals(mTrackingCode) && !currentGroupNO.equals(mTrackingValue)) {
            mBeforePageNo = "580";
            mBeforePageValue = mTrackingValue;
        }

        WriteAccessLogger.requestTrackingAPI(this, "580", currentGroupNO, mBeforePageNo, mBeforePageValue, "");
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("580", currentGroupNO);

        mTrackingCode = "580";
        mTrackingValue = currentGroupNO;
    }

    private void loadQooboItemList() {
        // Logged-out users get no recommendation request. The request asks for 20 items with the
        // login key as cust_no, and any result is handed to the adapter. Network errors are
        // ignored, so the recommendation area keeps whatever it held before.
        if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
            String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetPersonalRecommendItems");
            String authKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

            CommJsonObject jObject = new CommJsonObject();
            jObject.insert("cust_no", authKey);
            jObject.insert("item_count", "20");

            GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(ContentsBestSellerGoodsList.class, openApiURL, jObject, new GsonResponseListener<ContentsBestSellerGoodsList>(getApplicationContext()) {
                @Override
                public void onResult(ContentsBestSellerGoodsList itemList) {
                    getAdapter().setRecommendItems(itemList);
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                }
            });

            // The activity is the tag, so cancelAll(this) in onPause and onDestroy drops this
            // request if it is still pending.
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
        }
    }

    final void loadBestSellersGoodsList() {
        // Every load, including refresh, category change and gender change, shows the loading
        // layout and logs a page view for the current group.
        mLoadingLayout.setVisibility(View.VISIBLE);

        writePV(mSelectedGroupCode);

        // The emitter runs on a new thread. The contents file name is built from the group, with
        // the gender string passed separately. The listener emits the parsed list and completes at
        // once, and only then starts the best-value and global loads from the directory the main
        // contents came from.
        Observable.<ContentsBestSellerGoodsList>create(subscriber -> {
            try {
                String groupNo = "Contents_" + mSelectedGroupCode + ".json";
                ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                        groupNo, GenderSelectView.getString(mSelectedGender),
                        ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                            @Override
                            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                                ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                                subscriber.onNext(parsingDataList);
                                subscriber.onCompleted();

                                // These loads read mSelectedGroupCode and mSelectedGender when the
                                // callback runs, not when the load began. Their results go to the
                                // adapter on the main thread, and their errors are ignored.
                                getBestValueObservable(mSelectedGroupCode, GenderSelectView.getString(mSelectedGender), loadedData.getContentsDir()).
                                        subscribe(new Subscriber<ContentsBestSellerGoodsList>() {
                                            @Override
                                            public void onCompleted() {
                                                unsubscribe();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                            }

                                            @Override
                                            public void onNext(ContentsBestSellerGoodsList sytadorSearchAPIResults) {
                                                getAdapter().setBestValueData(sytadorSearchAPIResults);
                                            }
                                        });

                                getGlobalItemObservable(mSelectedGroupCode, GenderSelectView.getString(mSelectedGender), loadedData.getContentsDir()).
                                        subscribe(new Subscriber<ContentsBestSellerGoodsList>() {
                                            @Override
                                            public void onCompleted() {
                                                unsubscribe();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                            }

                                            @Override
                                            public void onNext(ContentsBestSellerGoodsList sytadorSearchAPIResults) {
                                                getAdapter().setGlobalItemData(sytadorSearchAPIResults);
                                            }
                                        });
                            }
                        });
            } catch (Exception e) {
                // A failure inside the contents call reaches onError, which only hides the loading
                // layout and leaves the current list shown.
                e.printStackTrace();
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ContentsBestSellerGoodsList>() {
            @Override
            public void onCompleted() {
                mLoadingLayout.setVisibility(View.GONE);
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                mLoadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNext(ContentsBestSellerGoodsList sytadorSearchAPIResults) {
                // A null or empty list leaves the adapter data and mShareItem unchanged. Otherwise
                // the page info is sent before the data so the adapter has the current gender,
                // group and selection when it draws the list.
                if (sytadorSearchAPIResults != null && sytadorSearchAPIResults.size() > 0) {
                    mShareItem = sytadorSearchAPIResults.get(0);
                    getAdapter().setPageInfo(mSelectedGender, mSelectedGroupCode, mSelectedGoodsCode);
                    getAdapter().setBestSellerData(sytadorSearchAPIResults);
                }
            }
        });

        // Started right after the contents load is subscribed, without waiting for it to finish.
        loadQooboItemList();
    }

    private Observable<ContentsBestSellerGoodsList> getBestValueObservable(String currentGroupNO, String currentGenderTab, String path) {
        return Observable.<ContentsBestSellerGoodsList>create(subscriber -> {
            // The best-value file is the group's contents file name with the "_bv.json" suffix,
            // read from the directory passed in.
            String typeName = "_bv.json";
            ContentsBestSellerGoodsList bvList = getContents(currentGroupNO,
                    currentGenderTab, path, typeName);

            subscriber.onNext(bvList);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<ContentsBestSellerGoodsList> getGlobalItemObservable(String currentGroupNO, String currentGenderTab, String path) {
        return Observable.<ContentsBestSellerGoodsList>create(subscriber -> {
            // Same as the best-value load but with the "_gb.json" suffix; the result goes to the
            // adapter's global item data.
            String typeName = "_gb.json";
            ContentsBestSellerGoodsList globalList = getContents(currentGroupNO, currentGenderTab, path, typeName);

            subscriber.onNext(globalList);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    private ContentsBestSellerGoodsList getContents(String currentGroupNO, String currentGenderTab, String localFilePath, String typeName) {
        // Returns null when reading or parsing fails, and that null is still emitted by the
        // observables that call this method.
        ContentsBestSellerGoodsList parsingBestValue = null;
        StringBuilder fileName = new StringBuilder();
        fileName.append(localFilePath);
        fileName.append("Contents_");
        fileName.append(currentGroupNO);
        // Example: path "/c/", group "0", gender "F" and "_bv.json" give
        // "/c/Contents_0_F_bv.json"; group "12" gives "/c/Contents_12_bv.json" whatever the
        // gender.
        if (currentGroupNO.equals("0") && !TextUtils.isEmpty(currentGenderTab)) {
            fileName.append("_");
            fileName.append(currentGenderTab);
        }
        fileName.append(typeName);

        if (!TextUtils.isEmpty(fileName.toString())) {
            try {
                String rawString = ContentsUtils.readContentsFile(getApplicationContext(), fileName.toString());
                Gson gson = new Gson();
                parsingBestValue = gson.fromJson(rawString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException | IncompatibleClassChangeError e) {
                e.printStackTrace();
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parsingBestValue;
    }

    final void bestsellerShare() {
        // Builds the share link from the site URL. For an affiliate user the open affiliate code
        // is added as jaehuid, joined with "&" if the URL already has a query and with "?"
        // otherwise.
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/BestSellers/Default.aspx";

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            if (!url.contains("jaehuid")) {
                url += url.contains("?") ? "&" : "?";
                url += "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }

        // Uses the first loaded item's image, or a fixed default image when there is no item or
        // its image URL is empty.
        String imageUrl = null;
        if (mShareItem != null) {
            imageUrl = mShareItem.getmSImageUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.shop.example/share/share_logo.png";
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", getResources().getString(R.string.qoo10_name) + " Bestseller");
        jobj.addProperty("image", imageUrl);

        // The URL, title and image are passed to ShareActivity as one JSON string under "data",
        // with the normal share type.
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    @Override
    public void startWebViewActivity(String url) {
        // Opens the given URL in the in-app shopping web screen.
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves a screenshot of this page and cancels any of its pending network requests before
        // the activity leaves the foreground.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        // Clears the one-shot preferences again and the selection in the adapter before the bottom
        // view releases its own resources.
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGenderValue(null);
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGdNoValue("");

        unselectedItem();
        if (mBottomView != null) mBottomView.onDestroyView();
    }

    @Override
    public String getPageUri() {
        // This fixed URI is also given to the bottom view in initBottomView.
        return "qoo10://bestseller";
    }

    @Override
    public View getPageContainer() {
        // Returns the drawer layout. It is null until initSideMenu runs at the end of onCreate.
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return mHeaderView.getTitleTextView().getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful search screen result that carries data starts a total search, with the
        // returned keyword.
        if (data != null && resultCode == RESULT_OK && requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
            String keyword = data.getExtras().getString("keyword");
            startSearchTotalActivity(keyword, true);
        }
    }

    private void moveScrollTop() {
        if (mItemListView != null) {
            // mScrollPointer is reset here along with the jump, so it reads 0 right away, before
            // the scroll listener has updated it.
            mItemListView.scrollToPosition(0);
            mScrollPointer = 0;
        }
    }
}
