/*
 * Runs the shopping home screen: a scrolling contents view framed by a header and a bottom menu, a
 * left HomeSideMenuView drawer, a right TodayListView drawer, a floating event view and a
 * scroll-to-top button. onCreate finds and wires the views in initWidgets and only then calls
 * initViewController, because the HideShowScrollController it builds takes the header, bottom
 * menu, scroll button and contents scrollable that initWidgets has found. Later lifecycle calls
 * keep the screen in step: onResume refreshes login state and reloads prices when the currency
 * code changed, onPause and onResume record referer data, and onNewIntent handles scheme or badge
 * actions before resetting the home view.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.JsonObject;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.activities.HomeContentsView;
import net.sytador.common.shopping.main.floatingevent.FloatingEventView;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.HomeBottomMenuView;
import net.sytador.common.views.HomeHeaderView;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.TodayListView;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.CookieUtils;

public class ShoppingMainActivity extends CommMainBaseActivity implements RefererRecordable, PageWritable {

    /**
     * Static reference set to the current instance in onCreate, so code that reads it gets the
     * latest home activity created.
     */
    public static Context mainContext;

    private HomeContentsView mContentsView;
    private DoubleDrawerLayout mDrawerLayout;

    private HomeHeaderView mHeaderView;
    private HomeBottomMenuView mBottomView;
    private FloatingEventView mFloatingEventView;

    private HomeSideMenuView mLeftSideMenu;
    private TodayListView mRightSideMenu;

    private ImageButton mScrollTopBtn;
    private HideShowScrollController mViewController;

    /**
     * Built in code rather than found in the layout, and separate from mBottomView; it is used
     * here only for its page-log popup, which wakeUpAlarm and the history action show and
     * onNewIntent hides.
     */
    private BottomNavigationView bottomView;

    /**
     * The logo resets the home view and restarts the header ad; the header's left button opens the
     * START drawer, the same one onBackPressed closes first.
     */
    private View.OnClickListener mHeaderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mHeaderView.getLogo()) {
                resetHome();
                if (mHeaderView != null) {
                    mHeaderView.startDisplayAd();
                }
            } else if (v == mHeaderView.getLeftButton()) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        }
    };

    /**
     * Cached values from the last onResume; a currency code that differs from mCurrentCurrency
     * triggers a price reload.
     */
    private String mCurrentGender = "";
    private String mCurrentCurrency = "";
    /**
     * One-shot flag: wakeUpAlarm sets it after showing the log popup so the next onNewIntent keeps
     * the popup up, and onNewIntent then clears it.
     */
    private boolean isNeedToShowPageLog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.shopping_activity_main);
        mainContext = this;

        initWidgets();

        initViewController();

        showCurrencyDialog();
    }

    /**
     * Looks up and wires every view; when started from a push, startFromPush turns off the initial
     * request of the contents view and bottom menu.
     */
    private void initWidgets() {
        mContentsView = (HomeContentsView) findViewById(R.id.contents_view);
        mContentsView.setNeedToRequest(!startFromPush);
        mContentsView.loadMainContents(false);

        // An empty listener makes the header layout clickable, so taps on it are consumed there
        // instead of reaching views beneath it.
        findViewById(R.id.headerLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mHeaderView = (HomeHeaderView) findViewById(R.id.toolBar);
        mHeaderView.getLogo().setOnClickListener(mHeaderOnClickListener);
        mHeaderView.getLeftButton().setOnClickListener(mHeaderOnClickListener);

        mBottomView = (HomeBottomMenuView) findViewById(R.id.bottom_menu);
        mBottomView.requestData(!startFromPush);
        mBottomView.setOnHistoryButtonListener(new HomeBottomMenuView.OnClickHistoryButtonListener() {
            @Override
            public void onClick() {
                openTodayList();
            }
        });

        mFloatingEventView = (FloatingEventView) findViewById(R.id.floating_event_view);
        mFloatingEventView.loadEventInfo();

        // The event view is handed to AppInformationManager before the app-info request is sent.
        AppInformationManager.getInstance(this).setEventView(mFloatingEventView);
        AppInformationManager.getInstance(this).requestAppInfoData(true);

        bottomView = new BottomNavigationView(this);
        bottomView.setPageUri(getPageUri());

        mLeftSideMenu = (HomeSideMenuView) findViewById(R.id.mainLeftMenu);

        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setFirstCurrentTab();
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(getTodaysViewListener());

        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        // Each time this drawer finishes opening, the left menu asks again for user nation data.
        mDrawerLayout.setMainDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mLeftSideMenu.requestUserNationData();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        mScrollTopBtn = (ImageButton) findViewById(R.id.main_scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContentsView.scrollTop();
            }
        });

        loadExitBanner();
    }

    /**
     * Scroll events from the contents view go to the controller, which hides or shows the header,
     * bottom menu and scroll-top button together.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mContentsView.getScrollable(), mHeaderView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mContentsView.setScrollCallbackListener(mViewController);
    }

    /**
     * Brings the screen back to its starting state: reloads the floating event, resets the
     * contents and forces the header and bottom menu visible even if scrolling had hidden them.
     */
    private void resetHome() {
        if (mFloatingEventView != null) {
            mFloatingEventView.loadEventInfo();
        }
        if (mContentsView != null) {
            mContentsView.resetHome();
        }

        showHeader();
        showBottom();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mDrawerLayout != null) {
            if(mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
            if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("isAppFinish", false)) {
            CommApplicationUtils.requestKillProcess(this);
            finish();
        }

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
            mLeftSideMenu.loadContents();
        }

        // The page-log popup is hidden unless wakeUpAlarm just showed it.
        if (bottomView != null && !isNeedToShowPageLog) {
            bottomView.hidePageLog();
        }
        isNeedToShowPageLog = false;

        String schemeData = intent.getStringExtra("scheme_info_param");

        if (!TextUtils.isEmpty(schemeData)) {
            doSchemeAction(schemeData);
        } else {
            doBadgeUrlAction();
        }

        resetHome();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            } else if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawer(Gravity.END);
                return;
            }
        }

        if (exitBannerBit != null) {
            CommApplicationUtils.showExitDialogWithAd(this, exitBannerBit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner opens the web view only when the banner has a non-empty
                    // action URL.
                    if (!TextUtils.isEmpty(exitBannerAction)) {
                        startWebViewActivity(exitBannerAction);
                    }
                }
            });
        } else {
            CommApplicationUtils.showExitDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        CommApplication.stopTimer = false;
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        if (loginInfo != null) {
            // Keeps mCurrentGender in step with the stored last-login gender while a user is
            // logged in.
            if (!mCurrentGender.equals(PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue())) {
                mCurrentGender = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
            }
        }

        if (mHeaderView != null) {
            mHeaderView.setLoginState(loginInfo);
            mHeaderView.onResumeActiviry();
        }

        if (mLeftSideMenu != null) {
            mLeftSideMenu.refresh();
        }

        String currency = CommApplication.sApplicationInfo.getCurrencyCode();
        // Example: with "USD" cached and the stored code now "JPY", prices are reloaded and "JPY"
        // is cached, so the next resume with "JPY" does nothing.
        if (!mCurrentCurrency.equals(currency)) {
            notifyChangePriceDisplay();
            mCurrentCurrency = currency;
        }

        if (mBottomView != null) {
            // A push launch skips the bottom menu refresh, in line with its request being turned
            // off in initWidgets.
            if (!startFromPush) {
                mBottomView.refresh();
            }
        }

        recodeReferer(true);

        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    @Override
    protected void onPause() {
        super.onPause();

        recodeReferer(false);

        // Saves a screenshot of this screen each time it is paused.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void wakeUpAlarm() {
        if (bottomView != null) {
            if (!isSchemeExec) {
                bottomView.showLogPopup();
                isNeedToShowPageLog = true;
            }

            isSchemeExec = false;
        }
    }

    /**
     * Shows the currency dialog once per app version: the stored version is compared with the
     * package versionName and, on a mismatch, is overwritten before the dialog appears, so a later
     * launch of the same version skips it.
     */
    private void showCurrencyDialog() {
        String currentVersion = PreferenceManager.getInstance(getApplicationContext()).getCurrentVersion();

        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String strClientAppVersion = info.versionName;

            if (!currentVersion.equals(strClientAppVersion)) {
                PreferenceManager.getInstance(getApplicationContext()).setCurrentVersion(strClientAppVersion);
                SettingCurrencyDialog dialog = new SettingCurrencyDialog(this);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Prices are reloaded when the dialog closes, since a new currency may
                        // have been picked.
                        notifyChangePriceDisplay();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending Volley requests tagged with this activity so their responses don't
        // arrive after it is gone.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        CookieUtils.syncCookie();
    }

    @Override
    public void finish() {
        // Cookies are synced both here and in onDestroy, so they are written whether the activity
        // ends through finish or is destroyed another way.
        CookieUtils.syncCookie();
        super.finish();
    }

    /**
     * 통화단위 변경 list 를 새로 요청한다.
     */
    public void notifyChangePriceDisplay() {
        // Reloads currency contents, then asks the contents view for a fresh main list with
        // loadMainContents(true), unlike the false passed at start-up.
        CurrencyDataHelper.getInstance().loadCurrencyContents();
        // 메인 쪽 price display 를 위해 메인 list 를 새로 요청
        if (mContentsView != null) {
            mContentsView.loadMainContents(true);
        }
    }

    private void showBottom() {
        if (mViewController != null) {
            mViewController.showBottom();
        }
    }

    public void showHeader() {
        if (mViewController != null) {
            mViewController.showHeader();
        }
    }

    private void hideHeader() {
        if (mViewController != null) {
            mViewController.hideHeader();
        }
    }

    public void hideBottom() {
        if (mViewController != null) {
            mViewController.hideBottom();
        }
    }

    public void hideScrollButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.GONE);
        }
    }

    public void showScrollButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererType.HOME, "home");
        if(setTrackingData) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, "");
        }else{
            mTrackingCode = "579";
        }
    }

    @Override
    public String getPageUri() {
        return "qoo10://home?url=qoo10://home?url=home";
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return "Home";
    }

    /**
     * Both actions close the right drawer and wait 200 ms before acting, letting the drawer close
     * before a new screen or popup appears.
     */
    public VerticalFlowMenuView.todaysViewButtonClickListener getTodaysViewListener() {
        return new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override public void share() {
                mRightSideMenu.closeDrawerSetting();
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The share URL is the site URL plus a fixed mobile path; affiliate users
                        // get their open affiliate code added once as a query parameter.
                        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile";

                        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
                        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
                            if (!url.contains("jaehuid")) {
                                // Uses "&" when the URL already has a query and "?" otherwise; for
                                // a site URL without a query the code is appended as the first
                                // parameter.
                                url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
                            }
                        }

                        JsonObject jobj = new JsonObject();
                        jobj.addProperty("url", url);
                        jobj.addProperty("title", getResources().getString(R.string.qoo10_name));
                        jobj.addProperty("image", "http://dp.image-gmkt.com/GMKT.IMG/share/share_qoo10_logo.png");

                        // The share screen receives the link, the app name and a logo image as one
                        // JSON string in the data extra.
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
                        intent.putExtra("data", jobj.toString());
                        startActivity(intent);
                    }
                }, 200L);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomView.showLogPopup();
                    }
                }, 200L);
            }
        };
    }

    /**
     * Syncs the right menu to the stored current tab before opening the END drawer, so it opens on
     * that tab.
     */
    public void openTodayList() {
        mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
        mDrawerLayout.openDrawer(Gravity.END);
    }

}
