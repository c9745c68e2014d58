/*
 * Hosts one shopping web page in an ObservableWebView and links it to native screens, drawers,
 * login, payment and sharing. The page calls the overridden bridge methods (titles, buttons,
 * option drawer, payments). Native code answers by running JavaScript through
 * executeJavascriptFunction, or through executeJavascriptForReturnValue and
 * executeJavascriptForReturnBool, whose numeric IDs come back into returnResult and
 * returnResultForBool. Each load runs onPageStartedForUi, which resets the header, shows the bars
 * and locks the drawers, and then onPageFinishedForUi, which measures the content and resizes
 * mRefreshLayout. A second instance opened on a goods-detail URL shares its parent's option
 * executor, and getCurrentActivity decides which instance's option drawer receives results.
 * Script-error counters are static on CommApplication, so they carry across instances.
 */
package net.sytador.common.newweb;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import java.net.URLDecoder;
import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.facebook.LoginCompleteListener;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.PassOperationData;
import net.sytador.common.jsonentity.PassResultData;
import net.sytador.common.jsonentity.ProductCategoryInfo;
import net.sytador.common.jsonentity.SPAYInAppPayInfo;
import net.sytador.common.jsonentity.SPAYPayResultInfo;
import net.sytador.common.jsonentity.WxPayData;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.newweb.kcp.KcpWebViewClient;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.sidemenu.view.QsquareSideMenuView;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.AppLocationManager;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CriteoManager;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.SamsungPassManager;
import net.sytador.common.utils.SamsungPayManager;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.managers.WeixinUtil;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.DeveloperUrlCopyDialog;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayListView;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.QExternalSDKHelper;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebviewClient;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings because the class calls deprecated platform APIs such as
 * CookieSyncManager, Resources.getColor(int), Resources.getDrawable(int),
 * WebSettings.setSavePassword, setAppCacheEnabled and the one-argument URLDecoder.decode.
 */
@SuppressWarnings("deprecation")
public class ShoppingWebActivity extends CommWebBaseActivity implements PageWritable, QLocationManager.OnLocationManagerEventListener, RefererRecordable {

    /**
     * Callbacks for the scroll-settle cycle on item pages. onTrackingStarted runs when a touch is
     * released (onUpOrCancelMotionEvent). onTrackingStopped runs once mScrollChecker sees the
     * scroll position stop changing. The listener is created only by initScrollStoppedListener, so
     * it stays null on other pages.
     */
    public interface ScrollStoppedListener {
        void onTrackingStarted();

        void onTrackingStopped();
    }

    /**
     * Header, bottom bar and right-side today's-view drawer, all assigned by findViewById in
     * initWidgets. Any code that touches them must run after initWidgets.
     */
    protected CommWebHeaderView mTopView;
    protected BottomNavigationView mBottomView;
    protected TodayListView mRightSideMenu;

    /**
     * Root container of the layout. Its height is the reference for every resize of mRefreshLayout
     * and for the 1.3× content check, and getPageContainer returns it.
     */
    private DoubleDrawerLayout mDrawerLayout;
    private NetworkErrorView mErrorView;
    private CommLoadingDialog mLoadingDialog;

    /**
     * Created only by checkEnableSamsungPay. While it is null, requestSamsungInAppPay and
     * onSamsungPayUpdateClick have no manager to work with.
     */
    private SamsungPayManager mSamsungPayManager;
    /**
     * Created only by checkEnableSamsungPass. Its ready flag is set in onSamsungPassStatus, and
     * initiateSamsungPassAuthService requires that flag.
     */
    private SamsungPassManager mSamsungPassManager;
    /**
     * The content view. initWebSettings registers scroll callbacks on it and initViewController
     * registers the hide/show controller on it.
     */
    private ObservableWebView mWebView;
    private QooWebChromeClient chromeClient;

    /**
     * Login helpers, created lazily on first use and reused for later logins. onActivityResult
     * routes results to them and onDestroy disconnects the Google one.
     */
    private GoogleLogin googleLogin;
    private FacebookLogin fbLogin;

    /**
     * Filled from the JSON result with ID 102. If it is null or has no group code, the header's
     * category button is hidden.
     */
    private ProductCategoryInfo categoryInfo;

    /**
     * Maps a list type ("list", "gallery", "qplay") to its header icon. getListViewTypeIconResID
     * accepts the map only when it holds exactly these three entries.
     */
    private HashMap<String, Integer> mRightListTypeButtonIconMap;
    /**
     * Maps each list type to the type that follows it in the toggle cycle. setNextListViewType
     * rebuilds it every time the page configures the list-type button.
     */
    private HashMap<String, String> mRightListTypeMap;

    private OptionDrawer mOptionDrawerView;
    private MiniOptionControlButton mMiniOptionBtn;
    private QsquareSideMenuView mLeftSideMenu;

    /**
     * Moves the header, the bottom bar and the attached option views as the page scrolls. It
     * starts disabled and is switched on only when the content is tall enough (see
     * checkWebContentsHeight).
     */
    private HideShowScrollController mViewController;
    private ScrollStoppedListener mScrollStoppedListener;
    /**
     * Runnables built in initScrollStoppedListener and posted on mScrollHandler. mScrollChecker
     * polls the scroll position every 100 ms until it stops changing.
     */
    private Runnable mScrollChecker;
    private Runnable mOptionDrawerChecker;

    private SwipeLayoutView mRefreshLayout;

    /**
     * Time in milliseconds when resetLogin last ran. It starts at 0, so the first call always
     * passes the 60-second throttle.
     */
    private long resetLoginClock;
    /**
     * Names of page functions that receive the Weixin login and pay results. mCallBackReceiver
     * reads them when the matching broadcast arrives.
     */
    private String mWeixinCallback;
    private String mWxPayCallback;
    /**
     * The nextUrl parameter of the last login page seen in shouldOverrideUrlLoadingForUi.
     * loadMobilePass uses it when the broadcast carries no nextUrl of its own.
     */
    private String mTargetUrlForLogin;
    /**
     * The URL after getAvailableUrl but before tracking parameters are added. It is set only in
     * onCreate, and getPageUri and recodeReferer report it.
     */
    private String mPageUri;
    /**
     * Referer tracking code and value taken from preferences in addTrackingParamsUrl.
     * recodeReferer(true) writes them back on every resume.
     */
    private String mTrackingCode = "";
    private String mTrackingValue = "";
    private String mPageTitle;
    private String mPageImgUrl;
    /**
     * Last console message that WebErrorReport accepted as a script error. It is sent with the
     * page HTML in getHtml, and if it is still empty at onDestroy the uncaught-error counter is
     * reset.
     */
    private String uncaughtScriptError;

    /**
     * Set from intent extras. They make startAgreeAccountActivity and sendAppPayResult act only
     * when the activity was launched for an external login or app-pay request.
     */
    private boolean loginFromScheme = false;
    private boolean appPayFromScheme = false;
    /**
     * Recomputed at every page start from the Square search-list path. It decides which left
     * header button appears and whether the start drawer stays unlocked.
     */
    private boolean isQsquarePage = false;
    /**
     * Becomes true at the first page finish and is not cleared in this class. It lets touch events
     * re-run checkWebContentsHeight, fixes mWebHeight once, and gates the error-counter reset in
     * onDestroy.
     */
    private boolean isPageLoadFinished = false;
    /**
     * Whether the page wants the option drawer. Scroll callbacks and onTrackingStopped show or
     * hide the drawer view from this flag.
     */
    private boolean mOptionDrawerVisible = false;

    /**
     * Created while the activity is constructed on the main thread, so posted checkers run on the
     * main thread and may touch views.
     */
    private Handler mScrollHandler = new Handler();
    private int mPrevScrolledY;
    /**
     * Set true by a drag with positive dy and false by any non-positive dy. It picks the sign in
     * onTranslateBottom and whether onTrackingStopped slides the option drawer back in.
     */
    private boolean isDirectionUp = true;

    private AppLocationManager mAppLocationManager;

    /**
     * Header height in pixels (44 dp through AppUtils.dipToPx), set in initViewController. Used as
     * the web content's translation offset and in most height calculations.
     */
    private int mHeaderHeight;
    /**
     * Height of mRefreshLayout at the first page finish, which is the drawer height minus two
     * header heights. Bottom-bar translations are added to this base.
     */
    private int mWebHeight;
    /**
     * Multiplier for bottom-bar translation in onTranslateBottom. It is 2 while the header is in
     * normal use, resets to 2 whenever the header translate reaches 0, and becomes 1 after
     * onScrollEnded.
     */
    private int mIncreaseRatio = 2;
    /**
     * True once the content has been judged tall enough, or after onScrollEnded. While it is true
     * and the controller is disabled, scrolling away from the bottom re-enables the controller.
     */
    private boolean mEnableController = false;
    /**
     * Number of checkWebContentsHeight runs since the last page finish. The check stops after 10,
     * and onPageFinishedForUi resets the count.
     */
    private int mHeightCheckCnt = 0;
    private ImageButton mScrollTopBtn;

    /**
     * Builds the page calls the option drawer needs. Arguments are pasted into the script text
     * with %s and no quoting, so each one must already be a valid JavaScript expression. IDs 89,
     * 90, 92, 93, 94 and 96 come back through returnResultForBool or returnResult.
     */
    private OptionDrawer.JavascriptExecutor jsExecutorForOption = new OptionDrawer.JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String level, String value1, String value2, String value3, String value4) {
            // Fire-and-forget: the page pushes the next inventory level back through the
            // getInventoryInfo bridge call rather than a return ID.
            executeJavascriptFunction(String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", level, value1, value2, value3, value4));
        }

        @Override
        public void checkSelectedQty(String index, int qty) {
            // Result 96 reaches returnResult, which passes the string to changeSelectedQty on the
            // drawer chosen by getCurrentActivity.
            executeJavascriptForReturnValue(96, String.format("checkSelectedQty(%s, %s)", index, Integer.toString(qty)));
        }

        @Override
        public void checkOption(String selectedNo) {
            // Results 92 and 93 are both handled by OptionDrawer.checkOptionResult with the
            // boolean the page returned.
            executeJavascriptForReturnBool(92, String.format("Common.Option.CheckOption(%s)", selectedNo));
        }

        @Override
        public void checkInventory(String selectedNo) {
            executeJavascriptForReturnBool(93, String.format("Common.Inventory.CheckInventory(%s)", selectedNo));
        }

        @Override
        public void addMultiOption(String qty, String couponNo, String invenSeqNo, String invenInfoName, String invenInfoValue, String invenInfoText, String invenInfoPrice, String selInfoName, String selInfoValue, String selInfoPrice, String selInfoText, String selNoT, String selNameT, String selValueT) {
            // On a true result 94, returnResultForBool resets the drawer, requests fresh option
            // data with ID 95 and scrolls the selected list.
            executeJavascriptForReturnBool(94, String.format("AddMultiOptionFromApp(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                    qty, couponNo, invenSeqNo, invenInfoName, invenInfoValue, invenInfoText, invenInfoPrice, selInfoName, selInfoValue, selInfoPrice, selInfoText, selNoT, selNameT, selValueT));
        }

        @Override
        public void appMoveCart() {
            // On a true result 89, a goods-detail child activity is finished, or else this drawer
            // is closed.
            executeJavascriptForReturnBool(89, "fnAppMoveCart()");
        }

        @Override
        public void removeMultiOption(String index) {
            // Boolean result 90 re-requests option data (ID 95). The string result 90 in
            // returnResult is a separate channel that stores today's special-item data.
            executeJavascriptForReturnBool(90, String.format("removeMultiOption(%s)", index));
        }

        @Override
        public void addWishList(String gdNo) {
            // The if(addWishList) guard keeps the call from throwing on pages that do not define
            // addWishList.
            executeJavascriptFunction(String.format("javascript:if(addWishList) addWishList(%s);", gdNo));
        }
    };

    /**
     * Reloads mLoadUrl. After onCreate this URL includes the tracking parameters added by
     * addTrackingParamsUrl.
     */
    protected void reLoadRootUrl() {
        webviewLoadUrl(mLoadUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_webactivity);
        changeStatusBarColor();

        // Reads the "url" extra only when nothing has assigned mLoadUrl before this point.
        if (mLoadUrl == null)
            mLoadUrl = getIntent().getStringExtra("url");

        // An app-scheme URL is never shown in the web view. PageUri turns it into a native Intent,
        // and the activity finishes even when no target Intent is found.
        if (!TextUtils.isEmpty(mLoadUrl) && mLoadUrl.contains("qoo10://")) {
            PageUri pageUri = new PageUri(mLoadUrl);
            Intent targetIntent = pageUri.getTargetIntent(this);
            if (targetIntent != null) {
                startActivity(targetIntent);
            }
            finish();
            return;
        }

        mLoadUrl = getAvailableUrl(mLoadUrl);

        // Captured before tracking parameters are added, so referer records and the bottom bar use
        // the URL without them.
        mPageUri = mLoadUrl;

        loginFromScheme = getIntent().getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        // An extra target URL is opened in an external browser, with key login where it applies.
        // Loading this activity's own page still continues.
        String targetUrlGoMobileWebBrowser = getIntent().getStringExtra("goMobileWebBrowser");
        if (!TextUtils.isEmpty(targetUrlGoMobileWebBrowser)) {
            startWebBrowserWithLogin(targetUrlGoMobileWebBrowser);
        }

        // With no usable URL the activity finishes at once. A browser launch from the extra above
        // may already have started.
        if (TextUtils.isEmpty(mLoadUrl)) {
            finish();
        } else {
            CookieSyncManager.createInstance(getApplicationContext());

            // Order matters: initWidgets must run before initWebSettings, because the chrome
            // client needs the header progress bar and the scroll callbacks touch the option
            // drawer. initViewController needs every view that initWidgets and initWebSettings
            // assign.
            initIcons();
            initWidgets();
            initLocation();
            initWebSettings();
            initViewController();

            UriHelper uriHelper = new UriHelper(mLoadUrl);
            UriChecker uriChecker = new UriChecker(mLoadUrl);

            // On item and item-detail pages the scroll-settle listener is installed, and the
            // scroll-top button gets a 12 dp right and 72 dp bottom margin so it sits above the
            // option drawer.
            if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())
                    || uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemDetailPagePattern())) {
                initScrollStoppedListener();
                ((ViewGroup.MarginLayoutParams) mScrollTopBtn.getLayoutParams()).setMargins(0, 0, AppUtils.dipToPx(getApplicationContext(), 12), AppUtils.dipToPx(getApplicationContext(), 72));
            }

            // The helpers were built from the URL without tracking data, so the tracking
            // parameters are added exactly once here.
            mLoadUrl = addTrackingParamsUrl(uriHelper, uriChecker);

            initLoadUrl();

            // A "title" extra replaces the header text straight away, before the page sets its own
            // title.
            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title) && mTopView.getTitleTextView() != null) {
                mTopView.getTitleTextView().setText(title);
            }
        }
    }

    /**
     * Colours the status bar on API 21 and later only. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
     * set for setStatusBarColor to take effect.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
    }

    /**
     * Runs only from onCreate. A reused instance keeps its first location manager, and onDestroy
     * releases it.
     */
    private void initLocation() {
        mAppLocationManager = new AppLocationManager(this);
        mAppLocationManager.init();
    }

    /**
     * Adds stored tracking data to the URL and caches it in mTrackingCode and mTrackingValue. For
     * "P1,V1" it adds referer_page_no=P1 and referer_page_value=V1, plus flowpath_page_no and
     * flowpath_page_value on item pages. For "P1," split drops the trailing empty part, which
     * leaves length 1, so only the code is added and the value is cleared. For ",V1" only
     * referer_page_value is added.
     */
    private String addTrackingParamsUrl(UriHelper uriHelper, UriChecker uriChecker) {
        String[] trackingDatas = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData().split(",");
        if (!TextUtils.isEmpty(trackingDatas[0])) {
            mTrackingCode = trackingDatas[0];
            uriHelper.addParameter("referer_page_no", trackingDatas[0], true);
        } else {
            mTrackingCode = "";
        }
        // The length check guards index 1, because String.split removes trailing empty strings and
        // can return a single element.
        if (trackingDatas.length > 1 && !TextUtils.isEmpty(trackingDatas[1])) {
            mTrackingValue = trackingDatas[1];
            uriHelper.addParameter("referer_page_value", trackingDatas[1], true);
        } else {
            mTrackingValue = "";
        }

        if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())) {
            if (!TextUtils.isEmpty(trackingDatas[0])) {
                uriHelper.addParameter("flowpath_page_no", trackingDatas[0], true);
            }
            if (trackingDatas.length > 1 && !TextUtils.isEmpty(trackingDatas[1])) {
                uriHelper.addParameter("flowpath_page_value", trackingDatas[1], true);
            }
        }
        // Returns the full URI string, including any added parameters.
        return uriHelper.getUri().toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        mLoadUrl = intent.getStringExtra("url");
        mLoadUrl = getAvailableUrl(mLoadUrl);

        loginFromScheme = intent.getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = intent.getBooleanExtra("appPayFromScheme", false);

        if (intent.getStringExtra("payResult") != null) {
            String payResult = intent.getStringExtra("payResult");
            // JSONObject.quote turns the result into an escaped JavaScript string literal, and the
            // call happens only if the page defines window.sytador.appPaymentCallback.
            executeJavascriptFunction("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback(" + JSONObject.quote(payResult) + ");");
        } else {
            CookieSyncManager.createInstance(getApplicationContext());

            initIcons();
            initWidgets();
            initWebSettings();
            initViewController();

            if (!TextUtils.isEmpty(mLoadUrl)) {
                // The page is loaded once with the URL as received, and then again after tracking
                // parameters are added below.
                initLoadUrl();

                UriHelper uriHelper = new UriHelper(mLoadUrl);
                UriChecker uriChecker = new UriChecker(mLoadUrl);

                if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())
                        || uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemDetailPagePattern())) {
                    initScrollStoppedListener();
                }
                mLoadUrl = addTrackingParamsUrl(uriHelper, uriChecker);
                initLoadUrl();
            }

            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title) && mTopView.getTitleTextView() != null) {
                mTopView.getTitleTextView().setText(title);
            }
        }
    }

    /**
     * Acts only when this activity was started by a login scheme and a non-empty key has just been
     * stored. It copies the caller's package, key, code, SDK version, signature and callback URI
     * from the launching Intent into SdkLoginAgreeActivity, starts it in a fresh task that clears
     * the current one and stays out of recents, then finishes.
     */
    private void startAgreeAccountActivity(final String keyValue) {
        if (loginFromScheme && !TextUtils.isEmpty(keyValue)) {
            Intent loginIntent = getIntent();
            String appPkg = loginIntent.getStringExtra("appPkg");
            String appKey = loginIntent.getStringExtra("appKey");
            String appCode = loginIntent.getStringExtra("appCode");
            String sdkVersion = loginIntent.getStringExtra("sdkVersion");
            String appSignature = loginIntent.getStringExtra("appSignature");
            String callbackUri = loginIntent.getStringExtra("callbackUri");

            Intent i = new Intent(getApplicationContext(), SdkLoginAgreeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.putExtra("appPkg", appPkg)
                    .putExtra("appKey", appKey)
                    .putExtra("appCode", appCode)
                    .putExtra("sdkVersion", sdkVersion)
                    .putExtra("callbackUri", callbackUri)
                    .putExtra("appSignature", appSignature);
            startActivity(i);
            finish();
        }
    }

    /**
     * Acts only for app-pay launches. It broadcasts the result code, transaction number, sign and
     * the original order number to the requesting package, which setPackage makes the only
     * receiver, and then finishes.
     */
    private void sendAppPayResult(int resultCode, String transactionNo, String sign) {
        if (appPayFromScheme) {
            String appPkg = getIntent().getStringExtra("appPkg");
            String orderNo = getIntent().getStringExtra("orderNo");

            Intent intent = new Intent();
            intent.setAction("com.qoo10.sdk.action.DELIVERY_PAY_RESULT");
            intent.putExtra("targetPkg", appPkg);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("transactionNo", transactionNo);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("sign", sign);
            intent.setPackage(appPkg);
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Exactly three entries. getListViewTypeIconResID returns 0 unless the map has size 3.
     */
    private void initIcons() {
        mRightListTypeButtonIconMap = new HashMap<String, Integer>();
        mRightListTypeButtonIconMap.put("list", R.drawable.viewtype_list);
        mRightListTypeButtonIconMap.put("gallery", R.drawable.viewtype_thum);
        mRightListTypeButtonIconMap.put("qplay", R.drawable.viewtype_big);
    }

    /**
     * Builds the scroll-settle cycle. A finger-up cancels any pending checks and posts
     * mScrollChecker. The checker compares getScrollY with the last sample every 100 ms until two
     * samples match, then calls onTrackingStopped.
     */
    private void initScrollStoppedListener() {
        mScrollStoppedListener = new ScrollStoppedListener() {
            @Override
            public void onTrackingStarted() {
                mScrollHandler.removeCallbacks(mScrollChecker);
                mScrollHandler.removeCallbacks(mOptionDrawerChecker);
                mScrollHandler.post(mScrollChecker);
            }

            @Override
            public void onTrackingStopped() {
                float translateY;
                if (mViewController.isEnable()) {
                    // The option drawer slides in from two header heights below when the bars can
                    // hide, otherwise from one. It ends mHeaderHeight higher: with a 132 px header
                    // that is 264→132 or 132→0, over 100 ms.
                    translateY = mHeaderHeight * 2;
                } else
                    translateY = mHeaderHeight;

                // The slide-in happens only when the last scroll had isDirectionUp set. Otherwise
                // the visibility set by the scroll callbacks stays as it is.
                if (isDirectionUp) {
                    if (mOptionDrawerVisible) {
                        mOptionDrawerView.setVisibility(View.VISIBLE);
                        ViewHelper.setTranslationY(mOptionDrawerView, translateY);
                        ViewPropertyAnimator.animate(mOptionDrawerView).translationY(translateY - mHeaderHeight).setDuration(100).start();
                    } else {
                        mOptionDrawerView.setVisibility(View.GONE);
                    }
                }
            }
        };

        mScrollChecker = new Runnable() {
            @Override
            public void run() {
                // The first run compares against the sample from the previous cycle, starting at
                // 0. If a tap moved nothing, the listener fires at once.
                int position = mWebView.getScrollY();
                if (mPrevScrolledY - position == 0) {
                    mScrollStoppedListener.onTrackingStopped();
                    // Removing callbacks after the stop ends the polling loop, so no stale checker
                    // remains queued.
                    mScrollHandler.removeCallbacks(mScrollChecker);
                } else {
                    mPrevScrolledY = position;
                    mScrollHandler.postDelayed(mScrollChecker, 100);
                }
            }
        };

        // Applies mOptionDrawerVisible to the drawer view once and removes itself from the
        // handler.
        mOptionDrawerChecker = new Runnable() {
            @Override
            public void run() {
                if (mOptionDrawerVisible) {
                    mOptionDrawerView.setVisibility(View.VISIBLE);
                } else {
                    mOptionDrawerView.setVisibility(View.GONE);
                }

                mScrollHandler.removeCallbacks(mOptionDrawerChecker);
            }
        };
    }

    private void initWebSettings() {
        // Reset on each rebuild, so a new page starts with no recorded uncaught error and
        // onDestroy can reset the static counter.
        uncaughtScriptError = "";

        mWebView = findViewById(R.id.webview);

        // Shows or hides the option drawer as the user scrolls. When the controller was turned off
        // at the end of the content, it turns back on once the viewport bottom is more than one
        // header height above the content end. With offset 1000, extent 1800, range 3000 and
        // header 132, 2800 < 2868, so it re-enables; at offset 1100 it does not.
        mWebView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int dy, boolean firstScroll, boolean dragging) {
                if (dy > 0) {
                    if (dragging) {
                        isDirectionUp = true;
                        mOptionDrawerView.setVisibility(View.GONE);
                    }
                } else {
                    isDirectionUp = false;
                    if (mOptionDrawerVisible) {
                        mOptionDrawerView.setVisibility(View.VISIBLE);
                    } else {
                        mOptionDrawerView.setVisibility(View.GONE);
                    }
                }

                if (mEnableController && !mViewController.isEnable() &&
                        mWebView.getComputeVerticalScrollOffset() + mWebView.getComputeVerticalScrollExtent() < mWebView.getComputeVerticalScrollRange() - mHeaderHeight) {
                    mViewController.setEnable(true);
                    mWebView.setScrollState(ScrollState.STOP);
                }
            }

            @Override
            public void onDownMotionEvent() {
                // Content can grow after the page finishes, so every touch re-checks the height
                // until the 10-check limit is reached.
                if (!mEnableController && isPageLoadFinished) {
                    checkWebContentsHeight();
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                // Null on pages other than item pages, so the settle cycle runs only there.
                if (mScrollStoppedListener != null) {
                    mScrollStoppedListener.onTrackingStarted();
                }
            }
        });
        setWebView(mWebView, getWebHeaderInfoData(getApplicationContext()), CommApplication.sApplicationInfo);
        setWebViewDebugingEnabled(PreferenceManager.getInstance(getApplicationContext()).isWebViewDebugginEnabled());

        chromeClient = new QooWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Activity context = ShoppingWebActivity.this;
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }
                try {
                    new AlertDialog.Builder(context)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();
                } catch (WindowManager.BadTokenException exception) {
                    exception.printStackTrace();
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : BadTokenException",
                                WebErrorReport.getDetailMsg(view.getContext(), 0, "BadTokenException : message = " + message, url) + "\n" + exception.getLocalizedMessage(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Activity context = ShoppingWebActivity.this;
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // Runs only when WebErrorReport.checkScriptError allows it. Messages that pass
                // checkConsoleMessage raise a counter shared by all instances. From the third
                // match on (0→1→2→3), the page HTML is requested through window.sytador.getHtml,
                // which calls back into getHtml.
                if (WebErrorReport.checkScriptError(ShoppingWebActivity.this.getApplicationContext())) {
                    String consoleLog = consoleMessage.message();
                    if (WebErrorReport.checkConsoleMessage(consoleLog)) {
                        uncaughtScriptError = consoleLog;

                        if (++CommApplication.sScriptUncaughtErrorCount >= 3) {
                            executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        };

        // The chrome client drives the header progress bar. onPageStartedForUi shows it and
        // onPageFinishedForUi hides it.
        chromeClient.setProgressBar(mTopView.getHeaderProgress());
        setWebChromeClient(chromeClient);
        setCustomUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
    }

    /**
     * A CartActivity in the hub package POSTs a body of the form "AppUrl=<app scheme>://kcppay" to
     * the URL. Every other case loads the URL and clears history, so Back cannot return to an
     * earlier page after onNewIntent.
     */
    private void initLoadUrl() {
        if (getApplicationContext().getPackageName().equals("net.sytador.shopping.hub") && this instanceof CartActivity) {
            String postData = "AppUrl=" + AppUtils.getSchemeString(getApplicationContext()) + "://kcppay";
            webviewPostUrl(mLoadUrl, EncodingUtils.getBytes(postData, "BASE64"));
        } else {
            webviewLoadUrlWithClearHistory(mLoadUrl);
        }
    }

    /**
     * Creates the hide/show controller. The listener callbacks keep mRefreshLayout aligned with
     * the header and sized to the space the bottom bar leaves.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mWebView, mTopView, mBottomView);
        mViewController.addHeaderOptionView(mMiniOptionBtn);
        mViewController.addBottomOptionView(mOptionDrawerView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        // Same 44 dp as the header's real height, and the same value given to the controller
        // through setHeaderHeight further down.
        mHeaderHeight = AppUtils.dipToPx(getApplicationContext(), 44);
        mViewController.setEnableLastShow(false);
        mViewController.setControlListener(new HideShowControlListener() {
            @Override
            public void onAnimHeader(float translate, boolean isAlone) {
                // The content sits mHeaderHeight plus the header translate below the top. A
                // translate equal to −mHeaderHeight puts it at the top edge, and 0 means the
                // header is fully shown, which restores ratio 2.
                float webTranslate = mHeaderHeight + translate;
                ViewPropertyAnimator.animate(mRefreshLayout).cancel();
                ViewPropertyAnimator.animate(mRefreshLayout).translationY(webTranslate).setDuration(200).start();

                if (translate == 0) {
                    mIncreaseRatio = 2;
                }
            }

            @Override
            public void onAnimBottom(float translate, boolean isAlone) {
                // Animates the content height from its current value to mWebHeight + 2×translate
                // over 200 ms. With mWebHeight 1500 and translate 132 the target is 1764.
                ValueAnimator anim = ValueAnimator.ofInt(mRefreshLayout.getHeight(), mWebHeight + (int) (2 * translate));
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        mRefreshLayout.getLayoutParams().height = value;
                        mRefreshLayout.requestLayout();
                    }
                });

                anim.setDuration(200);
                anim.start();
            }

            @Override
            public void onTranslateHeader(float translate) {
                // The unanimated, drag-time counterpart of onAnimHeader, with the same offset rule
                // and the same ratio reset.
                float webTranslate = mHeaderHeight + translate;
                ViewHelper.setTranslationY(mRefreshLayout, webTranslate);
                if (translate == 0) {
                    mIncreaseRatio = 2;
                }
            }

            @Override
            public void onTranslateBottom(float translate) {
                // Height follows the bottom-bar translate. With ratio 2 it is mWebHeight +
                // 2×translate. With ratio 1 (after onScrollEnded) it adds the header height and
                // then adds or subtracts translate by direction: for 1500, 132 and 50 that gives
                // 1600, 1682 (up) or 1632 (down). Layout params are set only when the height
                // changes, which avoids extra layout passes.
                if (mIncreaseRatio == 2) {
                    int height = mWebHeight + (int) (mIncreaseRatio * translate);
                    ViewGroup.LayoutParams params = mRefreshLayout.getLayoutParams();
                    if (params.height != height) {
                        params.height = height;
                        mRefreshLayout.setLayoutParams(params);
                    }
                } else {
                    if (isDirectionUp) {
                        int height = mWebHeight + mHeaderHeight + (int) (mIncreaseRatio * translate);
                        ViewGroup.LayoutParams params = mRefreshLayout.getLayoutParams();
                        if (params.height != height) {
                            params.height = height;
                            mRefreshLayout.setLayoutParams(params);
                        }
                    } else {
                        int height = mWebHeight + mHeaderHeight - (int) (mIncreaseRatio * translate);
                        ViewGroup.LayoutParams params = mRefreshLayout.getLayoutParams();
                        if (params.height != height) {
                            params.height = height;
                            mRefreshLayout.setLayoutParams(params);
                        }
                    }
                }
            }

            @Override
            public void onScrollEnded() {
                mViewController.setEnable(false);

                if (!mEnableController) {
                    mEnableController = true;
                }
                mWebView.setScrollState(ScrollState.STOP);
                mViewController.hideBottom();
                mViewController.hideHeader();

                // Captured now, plus one header height, so the scroll position can be restored
                // once the bottom bar has slid back.
                final int scrollY = mWebView.getCurrentScrollY() + mHeaderHeight;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIncreaseRatio = 1;
                        ViewPropertyAnimator.animate(mBottomView).translationY(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Restores the scroll only if the controller is still disabled. A
                                // scroll-driven re-enable during the delay keeps its own position.
                                if (!mViewController.isEnable()) {
                                    mWebView.scrollVerticallyTo(scrollY);
                                    if (ViewHelper.getTranslationY(mBottomView) != 0) {
                                        ViewHelper.setTranslationY(mBottomView, 0);
                                    }

                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();

                        // Animates from the drawer height to the drawer height minus one header,
                        // for example 1900→1768.
                        ValueAnimator anim = ValueAnimator.ofInt(mDrawerLayout.getHeight(), mDrawerLayout.getHeight() - mHeaderHeight);

                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int value = (Integer) valueAnimator.getAnimatedValue();
                                mRefreshLayout.getLayoutParams().height = value;
                                mRefreshLayout.requestLayout();

                            }
                        });
                        anim.setDuration(200);
                        anim.start();
                    }
                }, 500);

            }
        });
        mViewController.setHeaderHeight(AppUtils.dipToPx(getApplicationContext(), 44));
        // Bars stay fixed until checkWebContentsHeight decides the content is tall enough.
        mViewController.setEnable(false);

        mWebView.setScrollViewCallbacks(mViewController);
    }

    /**
     * Enables bar hiding only when the scroll range is at least 1.3 times the drawer height. With
     * a 1900 px drawer the threshold is 2470: a range of 3000 enables it and clears the bottom
     * margin, and 2000 disables it and sets a bottom margin of one header height. Each page load
     * allows at most 10 evaluations.
     */
    private void checkWebContentsHeight() {
        if (mHeightCheckCnt < 10) {
            if (mWebView.getComputeVerticalScrollRange() >= mDrawerLayout.getHeight() * 1.3) {
                mViewController.setEnable(true);
                mEnableController = true;
                ((ViewGroup.MarginLayoutParams) mRefreshLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            } else {
                mViewController.setEnable(false);
                mEnableController = false;
                ((ViewGroup.MarginLayoutParams) mRefreshLayout.getLayoutParams()).setMargins(0, 0, 0, mHeaderHeight);
            }
            mHeightCheckCnt++;
        }
    }

    /**
     * just show today's view page
     *
     * @param url : webpage's url
     */
    private void setTodaysViewVisibility(String url) {
        // Locks every drawer closed, then unlocks them when the URL matches the today's-view
        // button pattern. An empty URL leaves the lock state unchanged.
        if (!TextUtils.isEmpty(url)) {
            UriChecker uriChecker = new UriChecker(url);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getTodaysViewButtonPattern())) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    /**
     * just hide option view
     *
     * @param url : webpage's url
     */
    private void setOptionViewVisibility(String url) {
        // Hides the option view for any URL that is not a goods-details URL by either check. Goods
        // pages keep their current option state.
        if (!isGoodsDetailsWebView(url) && !isGoodsDetailWebURL(url)) {
            hideOptionView();
        }
    }

    private void initWidgets() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Only onDrawerClosed acts. It relocks the start drawer closed unless the page is a Square
        // page, so it cannot be swiped open elsewhere.
        mDrawerLayout.setWebDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (!isQsquarePage) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // Runs on every layout pass. If mRefreshLayout is at most half the drawer height, for
        // example at first layout, it is set to the drawer height minus one header: for a 1900 px
        // drawer, any height ≤950 becomes 1768.
        mDrawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRefreshLayout.getHeight() <= mDrawerLayout.getHeight() / 2) {
                    android.view.ViewGroup.LayoutParams params = mRefreshLayout.getLayoutParams();
                    params.height = mDrawerLayout.getHeight() - mHeaderHeight;
                    mRefreshLayout.setLayoutParams(params);
                }
            }
        });

        mLeftSideMenu = findViewById(R.id.qsquareLeftMenu);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);
        // Runs before tracking parameters are added, so the Square path is matched on the plain
        // URL.
        loadQsquareSideMenu(mLoadUrl);

        mRightSideMenu = findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        // The share and history actions run 200 ms after the right drawer starts closing.
        // mBottomView is assigned below, which is fine because it is read only when the runnable
        // runs.
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPageShareInfo("");
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });
        mErrorView = findViewById(R.id.errorView);
        mTopView = findViewById(R.id.header_layout);
        mBottomView = findViewById(R.id.bottom_layout);
        // In onCreate this is the fresh mPageUri. When onNewIntent rebuilds the widgets, it is the
        // URI from the first launch.
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                webActivityBack();
            }

            @Override
            public void openTodayList() {
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {
                getPageShareInfo("");
            }
        });
        // Shows the URL dialog only when both developer mode and the show-URL setting are on.
        // Returning false leaves the long click unconsumed.
        mBottomView.setOnLongButtonListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (PreferenceManager.getInstance(getApplicationContext()).isDeveloperMode()
                        && PreferenceManager.getInstance(getApplicationContext()).isShowWebViewUrl()) {
                    showUrlDialog(mCurrentUrl);
                }
                return false;
            }
        });
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the root URL and hides the error view, which onReceivedError had shown
                // over a blank page.
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });
        mTopView.getTitleMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps open the mini shop only when AppUtils.getPackageCNorHK returns false.
                if (!AppUtils.getPackageCNorHK(ShoppingWebActivity.this))
                    onClickMiniShopTitle();
            }
        });
        mTopView.getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.getPackageCNorHK(ShoppingWebActivity.this))
                    onClickMiniShopTitle();
            }
        });
        mTopView.getLiveTalkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLiveTalkButton();
            }
        });
        mTopView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the existing main activity. CLEAR_TOP removes the activities above it
                // and SINGLE_TOP reuses it instead of making a new one.
                Intent mainIntent = new Intent(getApplicationContext(), ShoppingMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });
        mTopView.getmSquareButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        mTopView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightButton();
            }
        });
        mTopView.getRightListTypeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In review mode the button alternates: "feedback" sets list type "list" with
                // review type "review", and "review" sets "gallery" with "feedback". Otherwise the
                // type moves one step through mRightListTypeMap, and the icon shows the type after
                // that: with the default map, "list" becomes "gallery" and the icon shows "qplay".
                // Either way, the page function stored by setListViewChangeButton runs afterwards.
                if (!TextUtils.isEmpty(getReviewCurrentListViewType())) {
                    if (getReviewCurrentListViewType().equals("feedback")) {
                        setCurrentListViewType("list");
                        setReviewCurrentListViewType("review");
                    } else if (getReviewCurrentListViewType().equals("review")) {
                        setCurrentListViewType("gallery");
                        setReviewCurrentListViewType("feedback");
                    }
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(getCurrentListViewType()));
                } else {
                    setCurrentListViewType(mRightListTypeMap.get(getCurrentListViewType()));
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
                }
                executeJavascriptFunction(getExecuteFunctionJsForRightListChange());
            }
        });
        mTopView.getRightMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightSeeTodayButton();
            }
        });
        mTopView.getRightCartSelectButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the selected flag are flipped before onClickRightCartSelectButton
                // runs, so the handler sees the new state.
                if (mTopView.isCartSelected()) {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.cart_all_off);
                    mTopView.setCartSelected(false);
                } else {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.cart_all_on);
                    mTopView.setCartSelected(true);
                }
                onClickRightCartSelectButton();
            }
        });
        mTopView.setOnRightCategoryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCategoryButton();
            }
        });
        mTopView.getmRightQsquareToSellButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightButton();
            }
        });
        mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
        // The right button stays hidden until the page configures it through initRightButton and
        // showRightButton.
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.setRightSearchButtonListener();
        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Reloads the page and stops the spinner after 500 ms, whether or not the reload has
        // finished.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webviewReload();
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });
        // The content starts one header height (44 dp) down, below the header. onAnimHeader and
        // onTranslateHeader move it from there.
        ViewHelper.setTranslationY(mRefreshLayout, AppUtils.dipToPx(getApplicationContext(), 44));

        mOptionDrawerView = findViewById(R.id.view_option);
        // Opening tells the drawer the bottom bar's height, requests current option data (ID 95)
        // and hides the bottom bar. Closing restores the bar and recomputes the drawer lock that
        // showOptionView had set.
        mOptionDrawerView.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                mOptionDrawerView.openedDrawer(mBottomView.getHeight());
                executeJavascriptForReturnValue(95, "Common.GetInitData()");
                mBottomView.hideBottom();
            }

            @Override
            public void onDrawerClosed() {
                mOptionDrawerView.closedDrawer(true);
                mBottomView.showBottom();
                setTodaysViewVisibility(mCurrentUrl);
            }
        });

        mMiniOptionBtn = (MiniOptionControlButton) findViewById(R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void topButtonClick() {
                // Uses the page's Common.GoTop when it exists. Otherwise the expression yields
                // 'moveTop', and result 101 scrolls the WebView natively.
                String javascript = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                executeJavascriptForReturnValue(101, javascript);
            }

            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }
        });

        // A child opened on a goods-details URL drives its parent page's scripts through the
        // parent's executor and copies whether option data exists. It also hides the detail button
        // and marks the drawer as wanted. The cast requires the parent to be a
        // ShoppingWebActivity.
        if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
            ShoppingWebActivity parentActivity = (ShoppingWebActivity) getParentActivity();
            mOptionDrawerView.setJavascriptExecutor(parentActivity.jsExecutorForOption);
            mOptionDrawerView.setExistOptionData(parentActivity.mOptionDrawerView.isExistOptionData());
            mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);

            mOptionDrawerVisible = true;
        } else
            mOptionDrawerView.setJavascriptExecutor(jsExecutorForOption);

        mScrollTopBtn = (ImageButton) findViewById(R.id.web_scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String javascript = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                executeJavascriptForReturnValue(101, javascript);
            }
        });
    }

    /**
     * Uses the goods code stored by result 100. With no code nothing happens. Otherwise a new
     * instance opens the original detail page for that code.
     */
    private void startGoodsDetailView() {
        String goodsCode = mOptionDrawerView.getOptionViewDataManager().getCurrentPageGoodsCode();

        if (!TextUtils.isEmpty(goodsCode)) {
            String rootUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + goodsCode;
            Intent intent = new Intent(getApplicationContext(),
                    ShoppingWebActivity.class);
            intent.putExtra("url", rootUrl);
            startActivity(intent);
        }
    }

    /**
     * Returns 0 when the map is missing, lacks exactly three entries, or has no icon for the type.
     * setBackgroundResource(0) then removes the button background.
     */
    private int getListViewTypeIconResID(String listType) {
        return (mRightListTypeButtonIconMap != null && mRightListTypeButtonIconMap.size() == 3
                && mRightListTypeButtonIconMap.get(listType) != null) ? mRightListTypeButtonIconMap.get(listType) : 0;
    }

    @Override
    protected void setLoginKeyValue(String keyValue) {
        // Each setLoginKeyValue overload lets the base class store the key first, then checks
        // whether an external login request should continue to the agreement screen.
        super.setLoginKeyValue(keyValue);
        startAgreeAccountActivity(keyValue);
    }

    @Override
    protected void setLoginKeyValue(String keyValue, boolean isKeep) {
        super.setLoginKeyValue(keyValue, isKeep);
        startAgreeAccountActivity(keyValue);
    }

    @Override
    protected void setLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        super.setLoginKeyValue(keyValue, isKeep, loginInfoJson);
        startAgreeAccountActivity(keyValue);
    }

    @Override
    public void facebookLogin() {
        // The helper is built once, and its completion callback passes the user data to the page
        // on the UI thread.
        if (fbLogin == null) {
            fbLogin = new FacebookLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids, final String token) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendFacebookLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids, token);
                        }
                    });
                }
            });
        }
        fbLogin.login();
        keepWebViewTimer(false);
    }

    @Override
    public void googleLogin() {
        if (googleLogin == null) {
            googleLogin = new GoogleLogin(this, new LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids, final String token) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendGoogleLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids, token);
                        }
                    });
                }
            });
        }
        googleLogin.signIn();
        keepWebViewTimer(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The sign-in request code goes to the Google helper. Every other code is offered to the
        // Facebook helper when it exists, and then handled below as well.
        if (requestCode == GoogleLogin.RC_SIGN_IN) {
            if (googleLogin != null) {
                googleLogin.onActivityResult(data);
            }
        } else {
            if (fbLogin != null)
                fbLogin.onActivityResult(requestCode, resultCode, data);
        }

        if (data != null) {
            if (resultCode == RESULT_OK) {
                // From search, a keyword wins over a section URI. A keyword clears the tracking
                // data, while a section records the current page's referer number before opening
                // its result screen.
                if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                    Bundle dataExtras = data.getExtras();
                    String keyword = dataExtras.getString("keyword");
                    String sectionUri = dataExtras.getString("sectionSearchInfo");

                    if (!TextUtils.isEmpty(keyword)) {
                        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("","");
                        Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
                        goodsListIntent.putExtra("keyword", keyword);
                        startActivity(goodsListIntent);
                    } else if (!TextUtils.isEmpty(sectionUri)) {
                        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(DealPageUtil.getRefererPageNoByUrl(webviewGetUrl()),"");
                        Intent keywordIntent = new Intent(this, SectionResultActivity.class);
                        keywordIntent.putExtra("sectionSearchInfo", sectionUri);
                        startActivity(keywordIntent);
                    }
                } else if (requestCode == 49) {
                    String callback = data.getStringExtra("callBack");
                    String jsonData = data.getStringExtra("jsonData");

                    executeImageUploadCallback(callback, jsonData);
                }
            }
        }
    }

    @Override
    public void pushPage(String url) {
        Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    @Override
    public void initTitle(String title, float textSize, boolean isCenterAlign) {
        mTopView.getTitleTextView().setText(title);
        mTopView.getTitleTextView().setTextSize(textSize);
        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
    }

    @Override
    public void initTitle(String title) {
        mTopView.visibleButtons();

        UriChecker uriChecker = new UriChecker(webviewGetUrl());
        if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())) {
            mTopView.getTitleTextView().setText("");
            mTopView.getTitleMiniShopButton().setText("");

            // On CN/HK packages or with an empty title, a fixed placeholder goes into the plain
            // title view. Otherwise the title goes into the mini-shop button and the plain view is
            // hidden.
            if (AppUtils.getPackageCNorHK(this)
                    || TextUtils.isEmpty(title)) {
                title = getResources().getString(R.string.no_title_item_detail_view);
                mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
                mTopView.getTitleTextView().setText(title);
            } else {
                mTopView.getTitleTextView().setVisibility(View.GONE);
                mTopView.getTitleMiniShopButton().setVisibility(View.VISIBLE);
                mTopView.getTitleMiniShopButton().setText(title);
            }

            mTopView.getRightMiniShopButton().setVisibility(View.INVISIBLE);
            mTopView.setCategoryButtonVisiblity(View.VISIBLE);
            mTopView.getRightButton().setVisibility(View.GONE);
            mTopView.getRightListTypeButton().setVisibility(View.GONE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);
            mTopView.getmRightSearchButton().setVisibility(View.VISIBLE);
            mTopView.getmSearchRightLine().setVisibility(View.VISIBLE);
            mTopView.setTitleMinishopButtonSize();
        } else {
            // Popup pages get their own header through initPopupHeader and skip the button resets
            // in the other branch.
            if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getPopupPagePattern())) {
                mTopView.initPopupHeader(title);
            } else {
                if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getMinishopPagePattern())) {
                    mTopView.getTitleTextView().setText("");
                    mTopView.getTitleMiniShopButton().setText("");

                    if (AppUtils.getPackageCNorHK(this)
                            || TextUtils.isEmpty(title)) {
                        title = getResources().getString(R.string.no_title_item_detail_view);
                        mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
                        mTopView.getTitleTextView().setText(title);
                    } else {
                        mTopView.getTitleTextView().setVisibility(View.GONE);
                        mTopView.getTitleMiniShopButton().setVisibility(View.VISIBLE);
                        mTopView.getTitleMiniShopButton().setText(title);
                    }
                } else {
                    mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
                    mTopView.getRightMiniShopButton().setVisibility(View.GONE);
                    mTopView.getTitleTextView().setText(title);
                }
                mTopView.getmRightSearchButton().setVisibility(View.VISIBLE);
                mTopView.getmRightQsquareToSellButton().setVisibility(View.GONE);
                mTopView.getmSearchRightLine().setVisibility(View.GONE);
                mTopView.getRightButton().setVisibility(View.GONE);
            }
            // Runs for both popup and non-popup pages. The search button gets the title and the
            // deal-page type worked out from the URL.
            mTopView.setRightSearchButtonClickEvent(title, DealPageUtil.getDealPageType(uriChecker));

            //popup or minishop header check end
            if (!TextUtils.isEmpty(title) && title.length() > 22) {
                mTopView.getTitleTextView().setTextSize(14);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            } else {
                mTopView.getTitleTextView().setTextSize(18);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void initTitle(String title, boolean isCenterAlign) {
        mTopView.getTitleTextView().setText(title);
        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
    }

    @Override
    public void showTitle(boolean show) {
        if (show) {
            mTopView.getTitleTextView().setVisibility(View.VISIBLE);
        } else {
            mTopView.getTitleTextView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initLeftButton(String text, String executeFunction) {
        setExecuteFunctionJsForLeft(executeFunction);
        if (isQsquarePage) {
            mTopView.getmSquareButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getLeftButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLeftButton(boolean show) {
        if (show) {
            if (isQsquarePage) {
                mTopView.getmSquareButton().setVisibility(View.VISIBLE);
                mTopView.getLeftButton().setVisibility(View.INVISIBLE);
            } else {
                mTopView.getLeftButton().setVisibility(View.VISIBLE);
                mTopView.getmSquareButton().setVisibility(View.INVISIBLE);
            }
        } else {
            if (isQsquarePage) {
                mTopView.getmSquareButton().setVisibility(View.INVISIBLE);
            } else {
                mTopView.getLeftButton().setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void initRightButton(String text, String executeFunction) {
        String decodeText = URLDecoder.decode(text);
        if (!decodeText.equals("QSQUARE-MNG")) {
            setButtonTextWithMultiLineCheck(mTopView.getRightButton(), decodeText);
        }
        setExecuteFunctionJsForRight(executeFunction);
    }

    @Override
    public void showRightButton(boolean show) {
        if (show) {
            mTopView.getRightButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initLiveTalkType(String type) {
    }

    @Override
    public void initFellowingYN(String isFellowingYN) {
        if (AppUtils.getPackageCNorHK(this) && isGoodsDetailWebURL(webviewGetUrl()))
            isFellowingYN = "";

        mTopView.getJoinFellowButton().setVisibility(View.VISIBLE);
        mTopView.getTalkLeftLine().setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(isFellowingYN)) {
            if (isFellowingYN.equals("Y")) {
                mTopView.getJoinFellowButton().setImageResource(R.drawable.btn_joinfollowing);

                Drawable shopImg = getResources().getDrawable(R.drawable.icon_shop_following);
                mTopView.getTitleMiniShopButton().setCompoundDrawablesWithIntrinsicBounds(shopImg, null, null, null);
            } else {
                mTopView.getJoinFellowButton().setImageResource(R.drawable.btn_joinfellow);
                mTopView.getJoinFellowButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickJoinFellowButton();
                    }
                });
            }
        } else {
            mTopView.getJoinFellowButton().setVisibility(View.GONE);
            mTopView.getTalkLeftLine().setVisibility(View.GONE);
        }
    }

    @Override
    public void initCharityBadgeYN(String visibleYN) {
        if (visibleYN.equals("Y") || visibleYN.equals("y")) {
            if (mTopView != null)
                mTopView.getBadgeImageView().setVisibility(View.VISIBLE);
        } else {
            if (mTopView != null)
                mTopView.getBadgeImageView().setVisibility(View.GONE);
        }
    }

    @Override
    public void copyClipboard(String text) {
        AppUtils.copyClipboard(this, text);
        Toast.makeText(this, R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void addTodaysViewSpecial(String jsonData) {
    }

    @Override
    public void procOpenerFunc(String className, String closeYn, String param1, String param2, String param3) {
        String openerFunctionScript = String.format("javascript:%s('%s', '%s', '%s');", className, param1, param2, param3);
        if (existsParent()) {
            executeJavascriptFunctionParent(openerFunctionScript);

            if (closeYn.equalsIgnoreCase("Y")) {
                finish();
            }
        } else {
            if (closeYn.equalsIgnoreCase("Y")) {
                finish();
            } else {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.parent_webview_call_error_text)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent mainIntent = new Intent(ShoppingWebActivity.this, ShoppingMainActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mainIntent);
                            }
                        }).show();
            }
        }
    }

    @Override
    public void addCartCnt(int addCartCount) {
        addCartCount(addCartCount);
    }

    @Override
    public void resetCartCnt(int cartCount) {
        resetCartCount(cartCount);
    }

    @Override
    public void setListViewChangeButton(String listViewType, String executeFunction) {
        setReviewCurrentListViewType("");
        setExecuteFunctionJsForRightListChange(executeFunction);
        setNextListViewType(listViewType);
        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showListViewChangeButton(boolean show) {
        if (show) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setReviewListChangeButton(String listViewType, String executeFunction) {
        setReviewCurrentListViewType(listViewType);
        setExecuteFunctionJsForRightListChange(executeFunction);
        String reviewNextListType = "";
        if (getReviewCurrentListViewType().equals("review")) {
            reviewNextListType = "list";
        } else if (getReviewCurrentListViewType().equals("feedback")) {
            reviewNextListType = "gallery";
        }

        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(reviewNextListType));
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showReviewListChangeButton(boolean show) {
        if (show) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void sendProductInfoToAlipay(String tradeNo, String subject, String body, String totalFee, String notifyUrl, String returnUrl) {
        ProductInfo productInfo = new ProductInfo(tradeNo, subject, body, totalFee, notifyUrl, returnUrl);
        Alipay alipay = new Alipay(this, new Alipay.PaymentCompleteListener() {
            @Override
            public void onComplete(String resultStatus, String memo, String result) {
                sendAlipayResult(resultStatus, memo, result);
            }
        });
        alipay.initProgress(productInfo);
    }

    @Override
    public void showSelectAllButton(boolean isChecked, String executeFunction) {
        setExecuteFunctionJsForRightCartSelect(executeFunction);
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightCartSelectButton().setVisibility(View.VISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);
        if (mTopView.isCartSelected()) {
            mTopView.setCartSelected(true);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.cart_all_on);
        } else {
            mTopView.setCartSelected(false);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.cart_all_off);
        }
    }

    @Override
    public void startWebBrowserWithLogin(String targetURLString) {
        if (!TextUtils.isEmpty(targetURLString)) {
            try {
                UriChecker uriChecker = new UriChecker(targetURLString);
                boolean hasCookieDomain = uriChecker.hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
                if (hasCookieDomain) {
                    String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                    if (keyValue != null && !keyValue.equals("")) {
                        requestMobileAPIForKeyValueLogin(targetURLString);
                    } else {
                        goMobileWebBrowserApp(targetURLString);
                    }
                } else {
                    goMobileWebBrowserApp(targetURLString);
                }

            } catch (Exception e) {
                e.printStackTrace();
                startWebBrowser(targetURLString);
            }
        }

    }

    @Override
    public void syncTodaysView(String jsonData) {
        TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getApplicationContext());
        manager.putDataForWeb(jsonData);
    }

    @Override
    public void syncMultiOption() {
        executeJavascriptForReturnValue(95, "Common.GetInitData()");
    }

    @Override
    public void openPopupWebView(String urlStr, String windowName, String windowFeatures) {
        UriChecker uriChecker = new UriChecker(urlStr);
        if (urlStr.startsWith("//") || !uriChecker.hasTargetHost("qq.com")) {
            urlStr = getAvailableUrl(urlStr);

            if ((!TextUtils.isEmpty(windowFeatures) && windowFeatures.contains("app_header_type=popup"))
                    || uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getPopupPagePattern())) {
                Intent intent = new Intent(getApplicationContext(), PopupWebViewActivity.class);
                intent.putExtra("url", urlStr);
                startActivity(intent);
            } else {
                startWebActivity(urlStr);
            }
            webviewStopLoading();
        } else {
            webviewStopLoading();
            webviewLoadUrl(urlStr);
        }
    }

    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void openerControl(String openerJsonData, String closeJsonData) {
        if (existsParent()) {
            executeJavascriptFunctionParent(openerJsonData);
            executeJavascriptFunction(closeJsonData);
        } else {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.parent_webview_call_error_text)
                    .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startMainActivity();
                        }
                    }).show();
        }
    }

    @Override
    public void goodsDetailWebUrl(String goodsDetailURL, boolean stackInit) {
        if (stackInit) {
            webviewLoadUrl(goodsDetailURL);
        } else {
            startWebActivity(goodsDetailURL);
        }
    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailWebView) {
        if (isGoodsDetailWebView) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
            if (existsParent() && mOptionDrawerView.isFirstDrawing) {
                executeJavascriptForReturnValueForParent(97,
                        "( window.Common ? Common.GetInitData() : null )");
            }
        }
    }

    @Override
    public void isGoodsUrl(boolean isGoodsUrl) {
        if (isGoodsUrl) {
            String javascript = "$('#gd_no').val();";
            executeJavascriptForReturnValue(100, javascript);

            if (mOptionDrawerView.isFirstDrawing) {
                executeJavascriptForReturnValue(97,
                        "( window.Common ? Common.GetInitData() : null )");
            }
        } else {
            if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
                mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {
        String s = url.toLowerCase();
        String compUrl = "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase();

        if (s.matches(".*" + compUrl + ".*")) {
            AppUtils.appLogOut(getApplication());
            finish();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        if (mTopView.getHeaderProgress().isShown()) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        if (CommApplication.sApplicationInfo.hasType(errorCode)) {
            TracePath tracer = new TracePath(this, errorCode, description, failingUrl);
            tracer.start();
        } else {
            try {
                Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description,
                        WebErrorReport.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void readyDocument() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                executeJavascriptForReturnBool(87, "false; if(window.getPageShareInfo)resultForApp = true");
            }
        });
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("ShoppingWebActivity", "shouldOverrideUrlLoadingForUi : " + url);
        PreferenceManager.getInstance(getApplicationContext()).setRefererUrl(url);
        mRightSideMenu.getMenu().shareButtonActivate(false);
        mBottomView.shareButtonActivate(false);
        mTopView.setCategoryButtonVisiblity(View.GONE);
        mTopView.getRightButton().setVisibility(View.GONE);
        mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);
        mTopView.getBadgeImageView().setVisibility(View.GONE);

        boolean isLoginPage = new UriChecker(url).isLoginWebView();
        if (isLoginPage) {
            UriHelper uriHelper = new UriHelper(url);
            mTargetUrlForLogin = uriHelper.getParamterValue("nextUrl", "");
            registerCallbackReceiver();
        }
        if (CommApplication.getChildActivity() instanceof ShoppingWebActivity) {
            ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();
            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                childActivity.finish();
            }
        }
    }

    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {

        UriChecker uriChecker = new UriChecker(url);
        isQsquarePage = uriChecker.hasTargetPath("/gmkt.inc/Mobile/Square/SquareSearchList.aspx");
        boolean isBargainItem = uriChecker.hasTargetQuery("bargain_item=Y");
        setQsquarePageCheck(isQsquarePage, isBargainItem);

        // Save the time the message notice list was last read
        if (uriChecker.hasTargetPath("/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx")) {
            // The key gets "_" plus the user's email when logged in, so each account keeps its own
            // last-read time.
            String key = "qpostLastReadDate";
            LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            if (loginInfo != null) {
                key += "_" + loginInfo.getUserEmail();
            }

            PreferenceManager.getInstance(getApplicationContext()).putString(key, QDateUtil.getCurrentGMTTime());
        }

        QLog.i("ShoppingWebActivity", "onPageStartedForUi : " + url);
        mRightSideMenu.getMenu().shareButtonActivate(false);
        mBottomView.shareButtonActivate(false);

        // Skipped while the option drawer is shown, because showOptionView has already locked the
        // drawers.
        if (!mOptionDrawerView.isShow) {
            setTodaysViewVisibility(url);
        }

        if (uriChecker.isLoginWebView()) {
            registerCallbackReceiver();
        }

        // Comes after setTodaysViewVisibility, so every drawer stays locked closed while the page
        // loads, whatever that call decided.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (mViewController != null) {
            mViewController.setEnable(false);
            mViewController.showHeader();
            mViewController.showBottom();
        }
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        QLog.i("ShoppingWebActivity", "onPageFinishedForUi : " + url);

        mHeightCheckCnt = 0;
        checkWebContentsHeight();

        android.view.ViewGroup.LayoutParams params = mRefreshLayout.getLayoutParams();
        params.height = (mDrawerLayout.getHeight() - mHeaderHeight * 2);
        mRefreshLayout.setLayoutParams(params);

        if (mTopView != null) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
            mTopView.enableButtons();
        }

        // The only place mCurrentUrl changes. Back handling, error reloads and share logic all
        // read it.
        mCurrentUrl = url;

        setOptionViewVisibility(url);
        getPageInfo();
        if (!isPageLoadFinished) {
            isPageLoadFinished = true;
            // Set only at the first finish, so later pages keep the first page's base height for
            // bar translations.
            mWebHeight = params.height;
        }
    }

    @Override
    public void returnResult(int functionID, final String result) {
        switch (functionID) {
            case 95:
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Applies option state here and to a goods-detail child's drawer, so
                            // both drawers show the same selection.
                            mOptionDrawerView.setSelectedOptionState(result);

                            Activity child = CommApplication.getChildActivity();
                            if (child != null && child instanceof ShoppingWebActivity) {
                                ShoppingWebActivity shoppingChild = ((ShoppingWebActivity) child);
                                if (isGoodsDetailsWebView(shoppingChild.mCurrentUrl))
                                    shoppingChild.mOptionDrawerView.setSelectedOptionState(result);
                            }
                        }
                    });
                }
                break;
            case 86:
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Expects JSON with both "title" and "image". With only {"title":"T"},
                        // mPageTitle becomes "T", getString throws for the missing image, and the
                        // old image URL stays.
                        JSONObject json = new JSONObject(result);
                        mPageTitle = json.getString("title");
                        mPageImgUrl = json.getString("image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 96:
                if (!TextUtils.isEmpty(result)) {
                    // The drawer is chosen before posting, so a detail child's drawer receives the
                    // quantity when one is open.
                    final OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.changeSelectedQty(result);
                        }
                    });
                }
                break;
            case 98:
                if (!TextUtils.isEmpty(result)) {
                    TodaysViewDataManager.getInstance(getApplicationContext()).putData(result);
                }
                break;
            case 99:
                try {
                    // Expects "width,height", so "360,2400" gives setWebViewSize(360, 2400). A
                    // malformed value hides the WebView.
                    String[] results = result.split(",");
                    int windowWidth = Integer.parseInt(results[0]);
                    int documentHeight = Integer.parseInt(results[1]);
                    setWebViewSize(windowWidth, documentHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                    findViewById(R.id.webview).setVisibility(View.GONE);
                }
                break;
            case 90:
                if (!TextUtils.isEmpty(result)) {
                    TodaysViewDataManager.getInstance(getApplicationContext()).putTodaysSpecialItemData(result);
                }
                break;
            case 97:
                if (!TextUtils.isEmpty(result)) {
                    final OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.setOptionView(result);
                            // After new option data is applied, a drawer already showing is shown
                            // again so it redraws.
                            if (optionDrawer.isShow) {
                                showOptionView();
                            }
                        }
                    });
                }
                break;
            case 100:
                // The goods code read from #gd_no is added to today's-view history and kept for
                // startGoodsDetailView.
                TodaysViewDataManager.getInstance(getApplicationContext()).addGoodsCode(result);
                mOptionDrawerView.getOptionViewDataManager().setCurrentPageGoodsCode(result);
                break;
            case 101:
                if (!TextUtils.isEmpty(result)) {
                    if (result.equals("moveTop"))
                        webviewMoveToScrollTop();
                }
                break;
            case 88:
                showShareDialog(result);
                break;
            case 102:
                Gson gson = new Gson();
                categoryInfo = gson.fromJson(result, ProductCategoryInfo.class);
                // A null parse or an empty group code hides the category button and resets the
                // right header widgets.
                if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
                    mTopView.setCategoryButtonVisiblity(View.GONE);
                    mTopView.initRightButtonWidgets();
                    mTopView.getmSearchRightLine().setVisibility(View.GONE);
                    return;
                }
                break;

            case 103:
                // Stores the login info Base64-encoded only when a login key exists.
                String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                if (!TextUtils.isEmpty(keyValue)) {
                    byte[] encodeByte = Base64.encode(result.getBytes(), Base64.DEFAULT);
                    String loginInfo = new String(encodeByte);
                    PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfo, true);
                }
                break;
        }
    }

    private void showShareDialog(String result) {
        // If a ShareActivity is already the child, its data is replaced instead of opening a
        // second share screen.
        Activity child = CommApplication.getChildActivity();
        if (child != null && child instanceof ShareActivity)
            ((ShareActivity) child).setChangeShareData(result);
        else {
            Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
            shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
            shareIntent.putExtra("data", result);
            startActivity(shareIntent);
        }
    }

    @Override
    public void returnResultForBool(int functionID, boolean result) {
        // Resolved once before the switch, so every case works on the same activity's drawer.
        final OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;

        switch (functionID) {
            case 92:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });

                break;
            case 93:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });

                break;
            case 94:
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            optionDrawer.resetView();
                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                            optionDrawer.moveScrollToSelectedListView(1);
                        }
                    });
                }
                break;
            case 89:
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();
                            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl))
                                childActivity.finish();
                            else
                                optionDrawer.getOptionDrawer().closeDrawer();
                        }
                    });
                }
                break;
            case 90:
                // remove option
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                        }
                    });
                }
                break;
            case 87:
                mRightSideMenu.getMenu().shareButtonActivate(result);
                mBottomView.shareButtonActivate(result);
                break;
        }
    }

    private void webActivityBack() {
        // When the page has disabled back, nothing happens. An error view finishes the activity.
        // An order-finished page also finishes instead of stepping back through payment pages.
        // Otherwise the WebView goes back, or the activity finishes when there is no history.
        if (backStepEnable) {
            if (mErrorView.isShown()) {
                finish();
            } else {
                boolean isFinishedPayment = false;

                if (!TextUtils.isEmpty(mCurrentUrl)) {
                    UriChecker uriChecker = new UriChecker(mCurrentUrl);
                    if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getOrderFinishPagePattern())) {
                        isFinishedPayment = true;
                    }
                }

                if (isFinishedPayment) {
                    finish();
                    return;
                }

                if (webviewCanGoBack()) {
                    if (mTopView.getRightListTypeButton().isShown()) {
                    }
                    webviewGoBack();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every exit path, including back, close, logout and payment, goes through this override,
        // so a push-started page always returns to the main screen.
        boolean startFromPush = getIntent().getBooleanExtra("startFromPush", false);
        // Opened from a push: refresh server data and return to the main screen
        if (startFromPush) {
            ContentsManager.getInstance().setEnableServerVersionRequest(true);
            AppInformationManager.getInstance(this).setNeedToRequest(true);

            startMainActivity();
        }

        super.finish();
    }

    private void startMainActivity() {
        // Reuses the existing main activity and clears everything above it.
        Intent mainIntent = new Intent(ShoppingWebActivity.this, ShoppingMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
    }

    private void startWebActivity(String urlStr) {
        Intent intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        intent.putExtra("url", urlStr);
        startActivity(intent);
    }

    /**
     * Returns the child activity when it is a ShoppingWebActivity on a goods-details URL, and this
     * instance otherwise. Option results then reach the drawer the user is looking at.
     */
    private ShoppingWebActivity getCurrentActivity() {

        Activity currentActivity = CommApplication.getChildActivity();
        if (currentActivity != null && currentActivity instanceof ShoppingWebActivity) {
            ShoppingWebActivity shoppingCurrent = (ShoppingWebActivity) currentActivity;
            if (!isGoodsDetailsWebView(shoppingCurrent.mCurrentUrl))
                currentActivity = this;
        } else {
            currentActivity = this;
        }

        return (ShoppingWebActivity) currentActivity;
    }

    /**
     * "a|b|c" gives the cycle a→b→c→a, with a as current. "list|gallery" gives list↔gallery. "a|"
     * splits to ["a"], so a maps to itself. Without "|", the fixed cycle
     * gallery→qplay→list→gallery is used and the input becomes current.
     */
    private void setNextListViewType(String currentListType) {
        mRightListTypeMap = new HashMap<String, String>();
        if (currentListType.contains("|")) {
            String[] listTypes = currentListType.split("\\|");
            for (int i = 0; i < listTypes.length; i++) {
                mRightListTypeMap.put(listTypes[i], listTypes[(i + 1) % listTypes.length]);
            }
            setCurrentListViewType(listTypes[0]);
        } else {
            mRightListTypeMap.put("gallery", "qplay");
            mRightListTypeMap.put("list", "gallery");
            mRightListTypeMap.put("qplay", "list");

            setCurrentListViewType(currentListType);
        }
    }

    private void setQsquareSideMenuLock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }

    private void setQsquareSideMenuUnLock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
    }

    /**
     * Resets the header to its loading state at each page start. Non-Square pages show the normal
     * left button and lock the start drawer; Square pages show the Square button.
     */
    private void setQsquarePageCheck(boolean isQsquarePage, boolean isBargainItem) {
        if (mTopView != null) {
            mTopView.setVisibility(View.VISIBLE);
            mTopView.invisibleButtons();
            mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
            mTopView.getLiveTalkButton().setVisibility(View.GONE);
            mTopView.getJoinFellowButton().setVisibility(View.GONE);
            mTopView.getTalkLeftLine().setVisibility(View.INVISIBLE);
            mTopView.getTalkRightLine().setVisibility(View.INVISIBLE);
            mTopView.getBadgeImageView().setVisibility(View.GONE);
            mTopView.disableButtons();
            if (!isQsquarePage) {
                mTopView.getLeftButton().setVisibility(View.VISIBLE);
                mTopView.getmSquareButton().setVisibility(View.INVISIBLE);
                setQsquareSideMenuLock();
            } else {
                mTopView.getLeftButton().setVisibility(View.INVISIBLE);
                mTopView.getmSquareButton().setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadQsquareSideMenu(String url) {
        // Loads the side menu contents only for the Square search-list path.
        if (new UriChecker(url).hasTargetPath("/gmkt.inc/Mobile/Square/SquareSearchList.aspx") && mLeftSideMenu != null) {
            mLeftSideMenu.loadSideContents();
        }
    }

    @Override
    protected void refreshRootUrl() {
        webviewClearHistory();
        initJsExecuteFunctions();
        webviewLoadUrl(mLoadUrl);
    }

    @Override
    public void showOptionView() {
        mOptionDrawerView.setOptionDrawerVisibility(true);
        executeJavascriptFunction("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void showOrderButton(String optionDataYN, String wishYN) {
        mOptionDrawerVisible = true;

        executeJavascriptFunction("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (mOptionDrawerView != null) {
            mOptionDrawerView.setHandleState(optionDataYN, wishYN);
        }
    }

    @Override
    public void hideOptionView() {
        mOptionDrawerVisible = false;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (!isQsquarePage) {
            setQsquareSideMenuLock();
        }
    }

    @Override
    public void showTopButton(boolean isShow) {
        if (mMiniOptionBtn != null) {
            if (isShow) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getInventoryInfo(String str) {
        OptionDrawer optionDrawer = getCurrentActivity().mOptionDrawerView;
        optionDrawer.setNextInventoryInfo(str);
    }

    @Override
    public void setSelectedOption(int step, String selectedNo, boolean finished) {
        if (!mOptionDrawerView.isShow) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedOption(step, selectedNo, finished);
    }

    @Override
    public void setSelectedInventoryOption(String json) {
        if (!mOptionDrawerView.isShow) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedInventoryOption(json);
    }

    @Override
    public void showTodaysViewList() {
        mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
        mDrawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void hideTodaysViewList() {
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                mDrawerLayout.closeDrawer(Gravity.END);
                return;
            } else if (mOptionDrawerView.isShow) {
                if (!mOptionDrawerView.onBackAction())
                    return;
            }
        }
        webActivityBack();
    }

    @Override
    public void onResume() {
        super.onResume();

        recodeReferer(true);

        if (isQsquarePage && mLeftSideMenu != null)
            mLeftSideMenu.refresh();

        if (mBottomView != null) {
            mBottomView.refreshTodaysView();
        }
    }

    /**
     * Bridge calls whose bodies are empty in this class are accepted and ignored.
     */
    @Override
    public void openPopup(String pageId, String popupType, String OptionalInfo) {

    }

    @Override
    public void logout() {

    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void openTab(String tabId, String closeYN) {

    }

    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign) {
        sendAppPayResult(resultCode, transactionNo, sign);
    }

    @Override
    public void setOpenAffiliateCode(String code) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateCode(code);
    }

    @Override
    public void setOpenAffiliateCode(String code, String reviewerInformation) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateInfo(code, reviewerInformation);
    }

    @Override
    public void goHome() {

    }

    @Override
    public void shareSns(String url, String text, String snsType) {
        if ("facebook".equals(snsType)) {
            if (isInstalledApp("com.facebook.katana")) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.facebook.katana");
                startActivity(targetIntent);
            } else {
                Uri.Builder ub = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon();
                ub.appendQueryParameter("u", url);
                ub.appendQueryParameter("t", text);
                AppUtils.sendIntentActionView(getApplicationContext(), ub.build().toString());
            }
        } else if ("twitter".equals(snsType)) {
            if (isInstalledApp("com.twitter.android")) {
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.twitter.android");
                startActivity(targetIntent);
            } else {
                Uri.Builder ub = Uri.parse("http://twitter.com/share").buildUpon();
                ub.appendQueryParameter("url", url);
                ub.appendQueryParameter("text", text);
                AppUtils.sendIntentActionView(getApplicationContext(), ub.build().toString());
            }
        }
    }

    @Override
    public void showShareDialog(String url, String title, String imageUrl) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", title);
        jsonObject.addProperty("image", imageUrl);
        showShareDialog(jsonObject.toString());
    }

    @Override
    public void executeScan() {
        Intent qrIntent = new Intent(ShoppingWebActivity.this, CaptureActivity.class);
        startActivity(qrIntent);
    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void sendRedeemResultByNFC(String jsonString, String isSucess, String errorMsg) {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openEticketDetail(String orderNo) {

    }

    public void getPageShareInfo(String reviewerInfo) {
        // Both values are placed inside single quotes in the call, so code "AB" and reviewer ""
        // give getPageShareInfo('AB', ''). The result returns as ID 88.
        String affiliateCode = "";
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null)
            affiliateCode = loginInfoData.getOpenAffiliateCode();
        executeJavascriptForReturnValue(88, "getPageShareInfo('" + affiliateCode + "', '" + reviewerInfo + "')");
    }

    @Override
    public void showTodaysButton(boolean isShow) {
    }

    @Override
    public void showTodaysButton(boolean isShow, int index) {
    }

    @Override
    public void execApp(String scheme) {
        boolean result = AppUtils.canOpenIntent(getApplicationContext(), scheme);
        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('" + scheme + "'," + result + ");");

        if (scheme.contains("dbspaylah://")) {
            registerCallbackReceiver();
        }

        if (result) {
            AppUtils.sendIntentActionView(getApplicationContext(), scheme);
        }
    }

    @Override
    public void sendproductionInfoToLinePay(final String scheme) {

        if (!TextUtils.isEmpty(scheme)) {
            int linePaySupportedVersion = 230;
            try {
                String decodeText = URLDecoder.decode(scheme, "utf-8");
                PackageInfo packageInfo = getPackageManager().getPackageInfo("jp.naver.line.android", 0);
                int versionCode = packageInfo.versionCode;

                if (linePaySupportedVersion <= versionCode) {
                    goMobileWebBrowserApp(decodeText);

                    finish();
                } else {
                    confirmLineInstall(this);
                }
            } catch (PackageManager.NameNotFoundException e) {
                confirmLineInstall(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void confirmLineInstall(Context context) {
        // A non-cancelable choice between opening the store page and dismissing the dialog.
        new AlertDialog.Builder(context)
                .setTitle("LINE Pay")
                .setMessage(getString(R.string.linepay_confirm))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.linepay_install), LineInstallConfirmListener.create(this))
                .setNegativeButton(getString(R.string.linepay_cancel), LineInstallStaticListener.getInstance())
                .show();
    }

    /**
     * Package-private, so other classes in this package can reach it. It opens the package's store
     * page.
     */
    void onLineInstallClick(DialogInterface dialog, int which) {
        startWebBrowser("market://details?id=jp.naver.line.android");
    }

    static void onLineInstallCancelClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private boolean isInstalledApp(String pkgName) {
        return AppUtils.isInstalledApplication(getApplicationContext(), pkgName);
    }

    private void registerCallbackReceiver() {
        // Listens for the Weixin login, Weixin pay, PayLah and app-login broadcasts. On API 33 and
        // later the receiver is registered as not exported. Earlier versions require senders to
        // hold the package-scoped permission.
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login_call_back");
        filter.addAction("wx_pay_call_back");
        filter.addAction("PAY_LAH_CALL_BACK");
        filter.addAction("Login_with_App");
        // the answers come from the app itself: closed to other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCallBackReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCallBackReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void unRegisterCallbackReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, which happens when no login or payment flow ran.
        try {
            unregisterReceiver(mCallBackReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private BroadcastReceiver mCallBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismisses the loading dialog opened by loginWithWeixin before any result is handled.
            if (mLoadingDialog != null && mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();

            if (intent.getAction().equals("PAY_LAH_CALL_BACK")) {
                final String payResult = intent.getStringExtra("payResult");

                // The payment result reaches the page after one second, quoted as a JavaScript
                // string literal.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback(" + JSONObject.quote(payResult) + ");");
                    }
                }, 1000);
            } else if (intent.getAction().equals("wx_login_call_back")) {
                if (!TextUtils.isEmpty(mWeixinCallback)) {
                    // Missing extras fall back to the defaults given here. The JSON data is quoted
                    // with JSONObject.quote before being passed to the stored page function.
                    int errCode = intent.getIntExtra("result", -6);
                    String jsonData = intent.getStringExtra("data");

                    String func = String.format("javascript:if(window.%s) window.%s(%d,%s);", mWeixinCallback, mWeixinCallback, errCode, JSONObject.quote(jsonData));
                    executeJavascriptFunction(func);
                }
            } else if (intent.getAction().equals("wx_pay_call_back")) {
                if (mWxPayCallback != null) {
                    int errCode = intent.getIntExtra("result", -1);

                    String func = String.format("javascript:if(window.sytador.%s) window.sytador.%s('%s');", mWxPayCallback, mWxPayCallback, errCode);
                    executeJavascriptFunction(func);
                }
            } else if (intent.getAction().equals("Login_with_App")) {
                String keyValue = intent.getStringExtra("key");
                String nextUrl = intent.getStringExtra("nextUrl");

                // Completes an app login by loading the mobile-pass page with the received key.
                loadMobilePass(keyValue, nextUrl);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        recodeReferer(false);
        ScreenShotManager.getInstance(getApplicationContext()).saveScreenWithUrlCheck(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        if (mAppLocationManager != null) {
            mAppLocationManager.destroy();
        }

        if (googleLogin != null) {
            googleLogin.disconnectGoogleApi();
        }

        unRegisterCallbackReceiver();
        WeixinUtil.unRegister();

        if (isPageLoadFinished) {
            // Loading finished without an error callback: reset the error counters
            if (!calledJavascriptError)
                CommApplication.sJavascriptErrorCount = 0;
            if (TextUtils.isEmpty(uncaughtScriptError))
                CommApplication.sScriptUncaughtErrorCount = 0;
        }
    }

    @Override
    public String getPageUri() {
        return mPageUri;
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        String title;
        if (!TextUtils.isEmpty(mPageTitle)) {
            title = mPageTitle;
        } else {
            title = mTopView.getTitleTextView().getText().toString();
            if (TextUtils.isEmpty(title)) {
                title = mTopView.getTitleMiniShopButton().getText().toString();
            }
            if (TextUtils.isEmpty(title)) {
                title = mLoadUrl;
            }
        }
        return title;
    }

    @Override
    public void sendPurchaseInfoToTune(String version) {

    }

    @Override
    public void setEnablePageScroll(String enable) {
    }

    @Override
    public void showSelectNationDialog() {
    }

    @Override
    public void applySetting(String storeCode, String approvalCode, String merchantNo, String merchantName) {
    }

    @Override
    public void showAppSetting() {
    }

    @Override
    public void signOut() {
    }

    @Override
    public void setIsAbleRefresh(boolean isAble) {
    }

    public void getPageInfo() {
        executeJavascriptForReturnValue(86, "window.getPageInfo ? getPageInfo() : null");
    }

    public void executeImageUploadCallback(String callback, String jsonData) {
        // Does nothing unless both values are present. jsonData goes inside single quotes as the
        // callback's only argument.
        if (!TextUtils.isEmpty(callback) && !TextUtils.isEmpty(jsonData)) {
            String func = String.format("javascript:if(window.%s)%s('%s');", callback, callback, jsonData);
            executeJavascriptFunction(func);
        }
    }

    @Override
    public void getLocation() {
        if (PermissionUtils.permissionCheck(this, "android.permission.ACCESS_FINE_LOCATION")) {
            requestLocation();
        } else {
            PermissionUtils.requestPermission(this, 101, "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    requestLocation();
                }
                break;
        }
    }

    @Override
    public void print(String jobInfo) {

    }

    @Override
    public void changeUserAgent(String currencyCode, String languageCode, String Nation) {

    }

    private void requestLocation() {
        // The first non-null location goes to the page, and then both cancel overloads stop
        // further updates.
        if (mAppLocationManager != null) {
            mAppLocationManager.requestLocation(new AppLocationManager.RequestCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        setAppLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                        mAppLocationManager.canCelUpdate();
                        mAppLocationManager.canCelUpdate(mAppLocationManager.getListener());
                    }
                }
            });
        }
    }

    private void setAppLocation(String lat, String lon) {
        String scriptFunction = "javascript:if(window.setAppLocation)setAppLocation('" + lat + "','" + lon + "');";
        executeJavascriptFunction(scriptFunction);
    }

    @Override
    public void showQsquareMngButton(boolean isShow) {
        if (isShow) {
            mTopView.getmRightQsquareToSellButton().setVisibility(View.VISIBLE);
            mTopView.getmSearchRightLine().setVisibility(View.VISIBLE);
        } else {
            mTopView.getmRightQsquareToSellButton().setVisibility(View.GONE);
            mTopView.getmSearchRightLine().setVisibility(View.GONE);
        }
    }

    @Override
    public void setAbleSwipeRefresh(boolean isAble) {
        if (mRefreshLayout != null)
            mRefreshLayout.setAbleRefresh(isAble);
    }

    @Override
    public void onRegisterComplete(String jsonData) {
    }

    @Override
    public void onSignInComplete(String jsonData) {
    }

    @Override
    public void canOpenScanner(String callback) {
    }

    @Override
    public void scanCreditCardInfo(String callback) {
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo searchAddressInfo) {
    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo geometryInfo) {
    }

    private void loadMobilePass(String key, String nextUrl) {
        // next_url is the broadcast's nextUrl, else the remembered login target, else "close". The
        // key is passed as oauth_key.
        String targetUrl = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MobilePass.aspx";
        UriHelper uriHelper = new UriHelper(targetUrl);
        if (TextUtils.isEmpty(nextUrl)) {
            uriHelper.addParameter("next_url", TextUtils.isEmpty(mTargetUrlForLogin) ? "close" : mTargetUrlForLogin, true);
        } else {
            uriHelper.addParameter("next_url", nextUrl, true);
        }

        uriHelper.addParameter("oauth_key", key, true);
        webviewLoadUrl(uriHelper.getUri().toString());
    }

    @Override
    public void sendPurchaseConversionForGoogleAds(String jsonString) {
        QExternalSDKHelper.purchaseConversionGoogleAds(getApplicationContext(), jsonString);
    }

    @Override
    public void sendPurchaseRemarketingForGoogleAds(String pageType, String price) {
        QExternalSDKHelper.purchaseRemarketingGoogleAds(getApplicationContext(), pageType, price);
    }

    @Override
    public void recodeReferer(boolean isTracking) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.WEB, getPageUri());
        if (isTracking)
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
    }

    @Override
    public void setCurrentAffiliatecode(final String affilite_code) {
        CommApplication.sApplicationInfo.setCurrentJaehuId(affilite_code);

    }

    @Override
    public void openDeliveryConfirmPage(String json) {
    }

    @Override
    public void setLocationRequestSettings(String accuracy, String min, String meter) {
    }

    @Override
    public void changeWebSettingsForKcp(boolean isKcp) {
        if (isKcp) {
            // WebView settings for the KCP payment page
            getWebView().getSettings().setSavePassword(false);
            getWebView().getSettings().setAppCacheEnabled(true);
            getWebView().getSettings().setDomStorageEnabled(true);
            getWebView().getSettings().setJavaScriptEnabled(true);
            getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            KcpWebViewClient webViewClient = new KcpWebViewClient(this);
            webViewClient.setOnWebClientListener(this);

            setWebViewClient(webViewClient);

        } else {
            getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

            QooWebviewClient webviewClient = new QooWebviewClient(getApplicationContext(), CommApplication.sApplicationInfo) {
                @Override
                public void _shouldOverrideUrlLoading(WebView view, String url) {
                    shouldOverrideUrlLoadingForUi(view, url);
                }

                @Override
                public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                    onPageStartedForUi(view, url, favicon);
                }

                @Override
                public void _onPageFinished(WebView view, String url) {
                    onPageFinishedForUi(view, url);
                }
            };

            webviewClient.setOnWebClientListener(this);
            setWebViewClient(webviewClient);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.d("pay", "[PayDemoActivity] called__onResume + INPROGRESS=[" + KcpConstants.getInstance().m_nStat + "]");

        KcpConstants kcpConstants = KcpConstants.getInstance();

        kcpConstants.setChangePaymentListener(new KcpConstants.ChangePaymentListener() {
            @Override
            public void webviewLoadUrl(String url) {
                ShoppingWebActivity.this.webviewLoadUrl(url);
            }

            @Override
            public void onFinishActivity(String str) {
                finishActivity(str);
            }
        });

        kcpConstants.checkResult(AppUtils.getSchemeString(getApplicationContext()));
    }

    public void finishActivity(String finishMsg) {
        // A non-null message returns RESULT_OK with an "ActivityResult" extra. Null returns
        // RESULT_CANCELED.
        Intent intent = new Intent();

        if (finishMsg != null) {
            intent.putExtra("ActivityResult", finishMsg);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    public void showUrlDialog(String url) {
        // Developer dialog that runs a named page function and shows the returned value, passed
        // back on the UI thread.
        DeveloperUrlCopyDialog dialog = new DeveloperUrlCopyDialog(this, url) {

            @Override
            public void executeJavaStript(String functionName) {
                executeWebFunction(functionName, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(final String value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCallBackValue(value);
                            }
                        });

                    }
                });
            }
        };
        dialog.show();
    }

    @Override
    public void startImageSearch(String imgPath, String category1, String category2, String category3, String category4) {
        String[] categories = new String[]{category1, category2, category3, category4};
        String[] categoryTexts = new String[]{ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category1, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category2, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category3, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category4, "")};
        SearchInfo searches = new SearchInfo(categories, categoryTexts);
        searches.setImageUrl(imgPath);
        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        intent.putExtra("imagePV", "2343");
        startActivity(intent);
    }


    @Override
    public void startImageSearch(String imgPath, String category1, String category2, String category3, String category4, String pageNo) {
        // Same as the other overload, except the page value extra is set only when pageNo is
        // non-empty.
        String[] categories = new String[]{category1, category2, category3, category4};
        String[] categoryTexts = new String[]{ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category1, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category2, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category3, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category4, "")};
        SearchInfo searches = new SearchInfo(categories, categoryTexts);
        searches.setImageUrl(imgPath);
        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        if (!TextUtils.isEmpty(pageNo)) {
            intent.putExtra("imagePV", pageNo);
        }
        startActivity(intent);
    }

    @Override
    public void openQsquareItem(String tabType, String userType, String postUrl, String myItemUrl, String callback, String folder, String basePath, String width, String height) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tabType", tabType);
            jsonObject.put("userType", userType);
            jsonObject.put("postUrl", postUrl);
            jsonObject.put("myItemUrl", myItemUrl);
            jsonObject.put("callback", callback);
            jsonObject.put("folder", folder);
            jsonObject.put("basePath", basePath);
            jsonObject.put("width", width);
            jsonObject.put("height", height);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        startCameraModuleActivity(jsonObject.toString(), true);
    }

    @Override
    public void openQsquareMultiItem(String json) {
        startCameraModuleActivity(json, false);
    }

    private void startCameraModuleActivity(String json, boolean function) {
        // Request code 49 is handled in onActivityResult, which passes the callback and JSON to
        // executeImageUploadCallback.
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        intent.putExtra("jsonData", json);
        intent.putExtra("function", function);
        startActivityForResult(intent, 49);
    }

    @Override
    public void changeCurrency(String jsonString) {
        PriceUtils.changeCurrencyInfo(getApplicationContext(), CurrencyDataHelper.getInstance(), jsonString, "");
    }

    @Override
    public void loginWithWeixin(String callbackFunction) {
        // supported only CN package
        if (getPackageName().equals("net.sytador.shopping.cn.nonepush") || getPackageName().equals("com.m18.mobile.android")) {
            if (WeixinUtil.regToWx(this)) {
                if (!TextUtils.isEmpty(callbackFunction)) mWeixinCallback = callbackFunction;
                if (mLoadingDialog == null) {
                    mLoadingDialog = new CommLoadingDialog(this);
                }
                mLoadingDialog.show();

                registerCallbackReceiver();
                WeixinUtil.requestLogIn();
            } else {
                if(!TextUtils.isEmpty(callbackFunction)) {
                    String func = String.format("javascript:if(window.%s) window.%s(%d,'%s');", callbackFunction, callbackFunction, -7, "");
                    executeJavascriptFunction(func);
                }
            }
        }
    }

    @Override
    public void requestWxPay(String jsonData) {
        WxPayData wxPayData = new Gson().fromJson(jsonData, WxPayData.class);

        if (wxPayData != null) {
            String appId = wxPayData.getAppId();
            WeixinUtil.regToWx(this, appId);

            if (WeixinUtil.isPaySupport()) {
                mWxPayCallback = wxPayData.getCallback();

                registerCallbackReceiver();
                WeixinUtil.requestPay(wxPayData.getPayReq());
            }
        }
    }

    @Override
    public void notifyTodaysViewDataChanged() {
        if (mBottomView != null) {
            mBottomView.requestTodaysViewData();
        }
    }

    @Override
    public void checkEnableSamsungPay(final String callbackFunction) {
        if (!TextUtils.isEmpty(callbackFunction)) {
            mSamsungPayManager = new SamsungPayManager(this, new StatusListener() {
                @Override
                public void onSuccess(final int status, final Bundle bundle) {
                    if (status == 2) {
                        String func = String.format("javascript:if(window.%s) window.%s('%s');", callbackFunction, callbackFunction, "Y");
                        executeJavascriptFunction(func);
                    } else if (status == 1) {
                        String func = String.format("javascript:if(window.%s) window.%s('%s');", callbackFunction, callbackFunction, "Y");
                        executeJavascriptFunction(func);
                    } else {
                        String func = String.format("javascript:if(window.%s) window.%s('%s');", callbackFunction, callbackFunction, "N");
                        executeJavascriptFunction(func);
                    }
                }

                @Override
                public void onFail(final int errCode, final Bundle error) {
                    String func = String.format("javascript:if(window.%s) window.%s('%s');", callbackFunction, callbackFunction, "N");
                    executeJavascriptFunction(func);
                }
            });
        }
    }

    @Override
    public void requestSamsungInAppPay(String jsonData) {
        if (!TextUtils.isEmpty(jsonData) && mSamsungPayManager != null && mSamsungPayManager.isPayReady()) {
            if (mSamsungPayManager.hasUpdate()) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.spay_update_alert_text)
                        .setPositiveButton(android.R.string.ok, SamsungInAppPayListener.create(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setCancelable(false).create().show();
            } else {
                SPAYInAppPayInfo requestInfo = new Gson().fromJson(jsonData, SPAYInAppPayInfo.class);

                if (requestInfo != null && requestInfo.getAmount() != null) {
                    final String resultCallback = requestInfo.getResultCallback();
                    if (!TextUtils.isEmpty(resultCallback)) {
                        mSamsungPayManager.requestInAppPay(requestInfo, new PaymentManager.CustomSheetTransactionInfoListener() {
                            @Override
                            public void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet customSheet) {
                            }

                            @Override
                            public void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String resultData, Bundle extraPaymentData) {
                                // Merges the card and shipping address into the server result and
                                // marks it successful with code "0". The JSON goes to the callback
                                // inside single quotes.
                                if (customSheetPaymentInfo != null && !TextUtils.isEmpty(resultData)) {
                                    try {
                                        CardInfo cardInfo = customSheetPaymentInfo.getCardInfo();
                                        AddressControl addressControl = ((AddressControl) customSheetPaymentInfo.getCustomSheet().getSheetControl(SamsungPayManager.SHIPPING_ADDRESS_ID));
                                        CustomSheetPaymentInfo.Address shippingAddress = addressControl.getAddress();

                                        SPAYPayResultInfo resultInfo = new Gson().fromJson(resultData, SPAYPayResultInfo.class);
                                        resultInfo.setCardInfo(cardInfo);
                                        resultInfo.setAddressInfo(shippingAddress);
                                        resultInfo.setSuccYn(true);
                                        resultInfo.setResultCode("0");

                                        String json = new Gson().toJson(resultInfo);

                                        String func = String.format("javascript:if(window.%s) window.%s('%s');", resultCallback, resultCallback, json);
                                        executeJavascriptFunction(func);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, Bundle errorData) {
                                try {
                                    SPAYPayResultInfo resultInfo = new SPAYPayResultInfo();
                                    resultInfo.setSuccYn(false);
                                    resultInfo.setResultCode(String.valueOf(errorCode));

                                    String json = new Gson().toJson(resultInfo);

                                    String func = String.format("javascript:if(window.%s) window.%s('%s');", resultCallback, resultCallback, json);
                                    executeJavascriptFunction(func);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void checkEnableSamsungPass(String callbackFunction) {
        if (!TextUtils.isEmpty(callbackFunction)) {
            mSamsungPassManager = new SamsungPassManager(getApplicationContext());
            mSamsungPassManager.initPassService(SamsungPassStatusListener.create(this, callbackFunction));
        }
    }

    /**
     * Starts the SDK update and finishes this activity.
     */
    void onSamsungPayUpdateClick(DialogInterface dialog, int which) {
        mSamsungPayManager.updateActivate();
        finish();
    }

    /**
     * Stores readiness, which initiateSamsungPassAuthService requires, and answers the page with
     * "Y" or "N".
     */
    void onSamsungPassStatus(String callbackFunction, boolean enableResult) {
        mSamsungPassManager.setIsReady(enableResult);
        String func = String.format("javascript:if(window.%s) window.%s('%s');", callbackFunction, callbackFunction, enableResult ? "Y" : "N");
        executeJavascriptFunction(func);
    }

    /**
     * The result is serialised with Gson and sent to the callback named in the request.
     */
    void onSamsungPassAuthResult(PassOperationData requestData, PassResultData result) {
        String resultJson = new Gson().toJson(result);
        String func = String.format("javascript:if(window.%s) window.%s('%s');", requestData.getCallbackFunc(), requestData.getCallbackFunc(), resultJson);
        executeJavascriptFunction(func);
    }

    @Override
    public void initiateSamsungPassAuthService(String jsonData) {
        if (!TextUtils.isEmpty(jsonData) && mSamsungPassManager != null && mSamsungPassManager.isReady()) {
            PassOperationData requestData = new Gson().fromJson(jsonData, PassOperationData.class);
            requestData.setCallbackListener(SamsungPassAuthListener.create(this, requestData));

            switch (requestData.getOpType()) {
                case BIND:
                    mSamsungPassManager.bindService(requestData);
                    break;
                case UNBIND:
                    mSamsungPassManager.unBindService(requestData);
                    break;
                case AUTH:
                    mSamsungPassManager.authService(requestData);
                    break;
            }
        }
    }

    @Override
    public void showScrollTopButton(boolean show) {
        if (mScrollTopBtn != null)
            if (show)
                mScrollTopBtn.setVisibility(View.VISIBLE);
            else
                mScrollTopBtn.setVisibility(View.GONE);
    }

    @Override
    public void notifyLoginDataChanged() {
    }

    @Override
    public void updateUserAdultInfo(String value) {
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null)
            PreferenceLoginManager.getInstance(this).setAdultValue(value);
    }

    @Override
    public void updateGenderInfoForMember(String value) {
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null)
            PreferenceLoginManager.getInstance(this).setGenderValue(value);
    }

    @Override
    public void sendCriteoProductInfo(String id, double price) {
        CriteoManager.getInstance(this).sendProductViewEvent(id, price);
    }

    @Override
    public void sendCriteoTransactionInfo(String transactionId, String product) {
        CriteoManager.getInstance(this).sendTransactionConfirmationEvent(transactionId, product);
    }

    @Override
    public void resetLogin() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - resetLoginClock > 60000L) {
            resetLoginClock = currentTime;
            try {
                Logger.getInstance().report(false, "Js interface", Log.INFO, "WebView resetLogin() called.",
                        mLoadUrl, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String key = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
            CookieUtils.removeCookie();
            if (!TextUtils.isEmpty(key)) {
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/MobilePass.aspx";
                UriHelper uriHelper = new UriHelper(url);
                uriHelper.addParameter("next_url", mCurrentUrl, true);
                uriHelper.addParameter("key_value", key, true);

                webviewLoadUrl(uriHelper.getUri().toString());
            }
        }
    }

    @Override
    public void onJavascriptError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            UriChecker uriChecker = new UriChecker(mCurrentUrl);
            boolean hasCookieDomain = uriChecker.hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
            if (hasCookieDomain) {
                calledJavascriptError = true;

                try {
                    Logger.getInstance().report(false, "JavascriptError", Log.ERROR, "JavascriptError : " + msg,
                            WebErrorReport.getDetailMsg(getApplicationContext(), ++CommApplication.sJavascriptErrorCount, msg, mCurrentUrl), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (CommApplication.sJavascriptErrorCount >= 3) {
                    CommApplicationUtils.clearWebViewCache(getWebView());
                    webviewLoadUrl(mCurrentUrl);
                    CommApplication.sJavascriptErrorCount = 0;
                }
            }
        }
    }

    /**
     * Read in onDestroy and webActivityBack. The page sets backStepEnable through
     * setEnableBackButton.
     */
    private boolean calledJavascriptError = false;
    private boolean backStepEnable = true;

    @Override
    public void setEnableBackButton(boolean enable) {
        this.backStepEnable = enable;
    }

    @Override
    public void getHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                Logger.getInstance().reportFile(Log.ERROR, "JavascriptError", WebErrorReport.getDetailMsg(getApplicationContext(), 0, uncaughtScriptError, mCurrentUrl), html);

                CommApplicationUtils.clearWebViewCache(getWebView());
                webviewLoadUrl(mCurrentUrl);
                CommApplication.sScriptUncaughtErrorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changeGender(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            PreferenceLoginManager pfLogin = PreferenceLoginManager.getInstance(getApplicationContext());
            final String lastGender = pfLogin.getLastLoginGenderValue();

            if (!pfLogin.isLogin() || (!"M".equalsIgnoreCase(lastGender) && !"F".equalsIgnoreCase(lastGender))) {
                pfLogin.setGenderValue(gender);
            }
        }
    }

    @Override
    public void mobilePrint(String JobInfo) {

    }
}
