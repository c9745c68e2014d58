/*
 * Abstract base Activity for the main shopping screen. It works out whether the launch came from a
 * push message or a scheme link, and in that case it turns off the server version and app-info
 * requests. It then sets up shared singletons and either opens the pushed page and runs the
 * scheme, or opens any stored badge URL. The lifecycle methods share the pause timestamp
 * mActivityPauseTime: onResume brings ShoppingMainActivity back after an hour away and drops the
 * session cookie after a day away. Scheme links go to an anonymous ShoppingSchemeController whose
 * callbacks each start an activity, and subclasses may call loadExitBanner to fill the exit banner
 * fields asynchronously.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.utils.CriteoManager;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.SchemeActionController;
import net.sytador.common.utils.ShoppingSchemeController;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.CookieUtils;
import net.sytador.qlibrary.utils.QExternalSDKHelper;

/**
 * Subclasses must supply wakeUpAlarm, which runs right after the screen returns to
 * ShoppingMainActivity following a pause of an hour or more.
 */
public abstract class CommMainBaseActivity extends Activity {
    /**
     * When a result comes back with this request code and RESULT_OK, onActivityResult reads the
     * returned keyword and opens SearchTotalActivity with it.
     */
    public static final int SEARCH_REQUEST_CODE = 99;

    /**
     * onCreate seeds this with the current time, so the first onResume sees almost no elapsed time
     * and fires neither the one-hour nor the one-day action; onPause updates it.
     */
    private long mActivityPauseTime;
    /**
     * Used only to time the part of onCreate that ends at the first tracking call.
     */
    private long pageLoadingStartTime;

    /**
     * Action of the first exit banner; stays null until loadExitBanner's contents callback finds
     * at least one banner.
     */
    protected String exitBannerAction;
    /**
     * Set from the image loader's callback, which can arrive later than exitBannerAction, so it
     * can still be null while the action is already set.
     */
    protected Bitmap exitBannerBit;

    /**
     * True when the launch intent has a pushUrl extra or non-empty scheme_info_param data; it
     * switches onCreate to the push or scheme path.
     */
    protected boolean startFromPush = false;

    /**
     * Reset to empty when the screen is entered from a push, a search result or an album pick.
     */
    protected String mTrackingCode = "579";
    /**
     * Set only by doSchemeAction, and only when the scheme data is non-null.
     */
    protected boolean isSchemeExec = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before super so the resources this activity loads use the
        // language the app chose.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityPauseTime = System.currentTimeMillis();
        pageLoadingStartTime = System.currentTimeMillis();

        //Criteo
        CriteoManager.getInstance(this).sendAppLaunchEvent();

        Bundle bundle = getIntent().getExtras();
        String schemeData = getIntent().getStringExtra("scheme_info_param");
        // && binds tighter than ||, so either a pushUrl key in the extras or non-empty scheme data
        // alone is enough; for example, no pushUrl but scheme data present still gives true.
        startFromPush = bundle != null && bundle.containsKey("pushUrl") || !TextUtils.isEmpty(schemeData);
        // For push and scheme launches, the content version check and the app-info request are
        // both turned off.
        ContentsManager.getInstance().setEnableServerVersionRequest(!startFromPush);
        AppInformationManager.getInstance(this).setNeedToRequest(!startFromPush);

        initContentsAppResource();

        setExecuteCount();
        googleConversionPing();

        WriteAccessLogger.startingAppEndTime(this);
        // Milliseconds from pageLoadingStartTime, set at the top of onCreate, to this point; it is
        // sent with the tracking request below.
        String pageLoadingTime = Long.toString(System.currentTimeMillis() - pageLoadingStartTime);
        WriteAccessLogger.requestTrackingAPI(this, "579", "", "", "", pageLoadingTime);

        // Runs only while the application is not yet flagged as running: it loads the today URL
        // and clears the session cookie once per cold start.
        if (!CommApplication.sIsAppRunning) {
            CommWebviewHoler.loadAppViewTodayUrl(getApplicationContext());
            CommApplicationUtils.removeSessionCookie();
        }

        // Init
        NationHashMap.getInstance();
        CurrencyDataHelper.getInstance();
        // Must come after the currency helper is created above, since it may set and push the
        // default currency.
        setDefaultCurrencyByLanguage();

        changeStatusBarColor();

        if (startFromPush) {
            mTrackingCode = "";
            // The bundle is non-null here: a scheme-only start implies extras exist. pushUrl may
            // still be missing, and the empty-URL check below covers that.
            String url = bundle.getString("pushUrl");
            Intent webIntent = new Intent(this, ShoppingWebActivity.class);
            webIntent.putExtra("url", url);
            webIntent.putExtra("startFromPush", startFromPush);
            // a scheme launch without a push page opens no web screen
            if (!TextUtils.isEmpty(url))
                startActivity(webIntent);
            // doSchemeAction does nothing for null data, so a push without scheme data only opens
            // the web page.
            doSchemeAction(schemeData);
        } else {
            // The badge URL check runs only on a normal launch.
            doBadgeUrlAction();
        }
    }

    /**
     * Runs only while the preferences still report a first install; marking the app as installed
     * makes this a one-time step, and the chosen currency is then sent to the web layer.
     */
    private void setDefaultCurrencyByLanguage() {
        // On first install, set the default currency from the language
        if (PreferenceManager.getInstance(getApplicationContext()).isFirstInstall()) {
            String lan = PreferenceManager.getInstance(this).getLanguageType();
            CommApplicationUtils.setDefaultCurrency(this, lan);
            PreferenceManager.getInstance(getApplicationContext()).appFirstInstalled();
            CommWebviewHoler.executeChangeCurrency(CommApplication.sApplicationInfo.getCurrencyCode());
        }
    }

    private void changeStatusBarColor() {
        // setStatusBarColor exists from Lollipop on; on older devices the status bar stays as the
        // theme sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar));
        }
    }

    protected void initContentsAppResource() {
        try {
            String contentsName = "ContentsAppInfo";

            // The listener ignores everything it is given, so only what getContentsDirPath does
            // itself matters here.
            ContentsManager.getInstance().getContentsDirPath(this, contentsName, "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                }
            });
        } catch (Exception e) {
            // Exceptions are printed and swallowed so that a contents failure cannot stop
            // onCreate.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Must run before onPause updates mActivityPauseTime; it compares against the time of the
        // last pause.
        goHomeFragmentWithOneHourPause();
        // The flag set in onWindowFocusChanged marks a return from the background: it reopens any
        // badge URL and refreshes the app info.
        if (AppInformationManager.isBackgroundState) {
            doBadgeUrlAction();
            AppInformationManager.getInstance(this).requestAppInfoData(false);
        }
        removeSessionCookie();

        super.onResume();
    }

    @Override
    protected void onPause() {
        mActivityPauseTime = System.currentTimeMillis();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels every queued Volley request tagged with this activity, so no response arrives
        // after it is gone.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    private void removeSessionCookie() {
        long currentTime = System.currentTimeMillis();
        // paused for a day or longer
        if (currentTime - mActivityPauseTime >= 86400000L) {
            CommApplicationUtils.removeSessionCookie();
            CommWebviewHoler.executeJavascriptGetLoginInfo();
        }
    }

    private void setExecuteCount() {
        // The handler is bound to the main thread; the execute count is written two seconds after
        // onCreate, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getInstance(CommMainBaseActivity.this.getApplicationContext()).setExcuteCount(CommMainBaseActivity.this.getApplicationContext(), "-");
            }
        }, 2000);
    }

    private void googleConversionPing() {
        QExternalSDKHelper.initGoogleConversionPing(getApplicationContext());
    }

    private void goHomeFragmentWithOneHourPause() {
        long currentTime = System.currentTimeMillis();
        // paused for an hour or longer
        if (currentTime - mActivityPauseTime >= 3600000L) {

            // The launch is posted, so it runs after the current onResume has finished rather than
            // during it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(CommMainBaseActivity.this.getApplicationContext(), ShoppingMainActivity.class);
                    // SINGLE_TOP with CLEAR_TOP reuses an existing ShoppingMainActivity and
                    // finishes any activities stacked above it.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                    wakeUpAlarm();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When the app has gone to the background, the flag onResume checks is set and cookies are
        // synced.
        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
            CookieUtils.syncCookie();
        }
    }

    protected void doBadgeUrlAction() {
        String badgeUrl = PreferenceManager.getInstance(getApplicationContext()).getBadgeUrl();
        if (!TextUtils.isEmpty(badgeUrl)) {
            startWebViewActivity(badgeUrl);
        }

        // The launcher badge is reset to zero whether or not a badge URL was opened.
        AppUtils.broadcastBadgeCount(getApplication(), 0);
    }

    protected void doSchemeAction(String schemeData) {
        if (schemeData != null) {
            isSchemeExec = true;
            // Each callback maps one parsed scheme action to an activity launch; init below parses
            // the data and calls them.
            ShoppingSchemeController controller = new ShoppingSchemeController() {
                @Override
                public void _moveTab(String index, String url) {
                    // Only "1", "2" and "3" open the time sale, daily deal and group buy screens;
                    // any other digits open nothing.
                    if (!TextUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
                        Intent i = null;

                        if ("1".equals(index)) {
                            i = new Intent(getApplication(), TimeSaleActivity.class);

                        } else if ("2".equals(index)) {
                            i = new Intent(getApplication(), DailyDealActivity.class);

                        } else if ("3".equals(index)) {
                            i = new Intent(getApplication(), GroupBuyActivity.class);
                        }

                        if (i != null) {
                            startActivity(i);
                        }
                    }

                    // The URL is handled separately from the tab, so one link can open both a tab
                    // screen and a web page.
                    if (!TextUtils.isEmpty(url)) {
                        CriteoManager.getInstance(getApplicationContext()).sendDeepLinkEvent(url);
                        startWebViewActivity(url);
                    }
                }

                @Override
                public void _search(String keyword) {
                    if (!TextUtils.isEmpty(keyword)) {
                        Intent searchIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
                        searchIntent.putExtra("keyword", keyword);
                        startActivity(searchIntent);
                    }
                }

                @Override
                public void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri) {
                    // Opens the site login URL in the web activity and passes the caller's
                    // package, key, code, SDK version, signature and callback URI through as
                    // extras.
                    startActivity(new Intent(getApplicationContext(), ShoppingWebActivity.class).putExtra("url", CommApplication.sApplicationInfo.getLoginUrl())
                            .putExtra("loginFromScheme", true).putExtra("appPkg", appPkg).putExtra("appKey", appKey).putExtra("appCode", appCode)
                            .putExtra("sdkVersion", sdkVersion).putExtra("appSignature", appSignature).putExtra("callbackUri", callbackUri));
                }

                @Override
                public void _executeScanQR() {
                    Intent capture = new Intent(getApplicationContext(), CaptureActivity.class);
                    startActivity(capture);
                }

                @Override
                public void _searchCategory(SchemeActionController.CategoryInfoEntity entity) {
                    Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                    SearchInfo search = new SearchInfo(entity.getCategoryCodes(), entity.getCategoryNames(), entity.getKeyword());
                    goodsListIntent.putExtra("searchHistory", search);
                    startActivity(goodsListIntent);
                }

                @Override
                public void _execute(String moveType, String moveUrl) {
                    // The match ignores case, so "Category" or "QBOX" also match; any other type
                    // opens nothing, but moveUrl is still handled.
                    if (!TextUtils.isEmpty(moveType)) {
                        if (moveType.equalsIgnoreCase("category")) {
                            Intent nextIntent = new Intent(getApplicationContext(), CategoryActivity.class);
                            startActivity(nextIntent);
                        } else if (moveType.equalsIgnoreCase("Qbox")) {
                            Intent nextIntent = new Intent(getApplicationContext(), QboxActivity.class);
                            startActivity(nextIntent);
                        }
                    }

                    if (!TextUtils.isEmpty(moveUrl)) {
                        startWebViewActivity(moveUrl);
                    }
                }

                @Override
                public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    String openUrl = webServerUrl + "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx";
                    // params is appended as given; for example params "a=1" and sign "s" give
                    // ".../MobilePayment.aspx?a=1&sign=s&from_where=APP".
                    openUrl = openUrl + "?" + params + "&sign=" + sign + "&from_where=APP";

                    Intent webViewIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
                    webViewIntent.putExtra("appPkg", appPkg);
                    webViewIntent.putExtra("appKey", appKey);
                    webViewIntent.putExtra("appCode", appCode);
                    webViewIntent.putExtra("sdkVersion", sdkVersion);
                    webViewIntent.putExtra("callbackUri", callbackUri);
                    webViewIntent.putExtra("appSignature", appSignature);
                    webViewIntent.putExtra("orderNo", orderNo);
                    webViewIntent.putExtra("url", openUrl);
                    webViewIntent.putExtra("appPayFromScheme", true);

                    startActivity(webViewIntent);
                }

                @Override
                public void appLoginResult(String key, String nextUrl) {

                }

                @Override
                public void appPaymentCallback(String id) {

                }

                @Override
                public void kcpCardPay(Uri uri) {
                    // The card payment result is only stored on the shared KcpConstants instance,
                    // with hasResult marking that m_uriResult is set, for another part of the app
                    // to read.
                    KcpConstants kcpConstants = KcpConstants.getInstance();
                    kcpConstants.hasResult = true;
                    kcpConstants.m_uriResult = uri;
                }
            };

            controller.init(schemeData);
        }
    }

    protected void startWebViewActivity(String url) {
        // Shared by the badge and scheme paths; the URL is the only extra it sends.
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data or a code other than RESULT_OK are ignored.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == SEARCH_REQUEST_CODE) {
                    mTrackingCode = "";

                    String keyword = data.getExtras().getString("keyword");
                    Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
                    goodsListIntent.putExtra("keyword", keyword);
                    startActivity(goodsListIntent);
                } else if (requestCode == 12) {
                    // image picked from the album
                    mTrackingCode = "";

                    // An album pick goes to ImageCropActivity; the picked URI is attached only
                    // when the result carries one.
                    Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                    intent.putExtra("imagePV", "2364");
                    if (data.getData() != null) {
                        intent.setData(data.getData());
                    }
                    this.startActivity(intent);
                }
            }
        }
    }

    protected void loadExitBanner() {
        try {
            // Deserializes ContentsExitBanner.json as ContentsLanguage; the listener then parses
            // the language-specific banner list.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBanner3", "ContentsExitBanner.json", ContentsLanguage.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (parsingObject != null) {
                        String deviceLan = PreferenceManager.getInstance(getApplicationContext()).getLanguageType();
                        String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();

                        // The element is chosen by both the device language and the site language
                        // code, then parsed as a JSON list of BannerDataItem.
                        String json = ((ContentsLanguage) parsingObject).getContentsElement(deviceLan, siteLan);
                        List<BannerDataItem> banners = new Gson().fromJson(json, new TypeToken<List<BannerDataItem>>() {
                        }.getType());

                        // An empty or missing list leaves both exit banner fields unchanged; only
                        // the first banner is used.
                        if (banners != null && banners.size() > 0) {
                            BannerDataList bannerDataItems = new BannerDataList();
                            bannerDataItems.addAll(banners);

                            // The image is loaded from the downloaded contents directory, and the
                            // bitmap is stored whenever the listener returns it.
                            new ContentImage().loadImage(loadedData.getContentsDir(), bannerDataItems.get(0).getIconImage(), new ContentImage.ImageListener() {
                                @Override
                                public void getBitmap(Bitmap bitmap) {
                                    exitBannerBit = bitmap;
                                }
                            });
                            exitBannerAction = bannerDataItems.get(0).getAction();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures are printed and swallowed, so the exit banner fields simply stay unset.
            e.printStackTrace();
        }
    }

    protected abstract void wakeUpAlarm();
}
