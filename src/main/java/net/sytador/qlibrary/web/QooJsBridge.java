/*
 * Exposes a fixed set of native actions to JavaScript running in a WebView and forwards each one
 * to the single listener given at construction. A page call arrives on the WebView's bridge
 * thread. Every method that returns nothing logs its own name, wraps the page's arguments in a
 * Runnable and posts it to a Handler on the main looper, so it returns to the page before the
 * listener has run. The three methods that return a value, getSimHpNo, checkInstallQtalk and
 * getIframeId, call the listener directly on the bridge thread and hand its answer back to the
 * page. All calls share only the listener, that Handler and the static logging switch.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * The object a page reaches as window.{@value #NAME}. Each call is handed to the listener (the web
 * screen): calls without a result run on the main thread, calls with a result run at once on the
 * WebView's bridge thread.
 */
public class QooJsBridge {

    /**
     * A compile-time constant, which is what lets the class Javadoc show its value through the
     * value tag. Changing it changes the global name that page scripts must use to reach the
     * bridge, so every page calling the old name would have to change with it.
     */
    public static final String NAME = "sytador";

    /** When true every call from a page is written to logcat. */
    public static boolean sIsShowLogCat = false;

    /** What a page can ask of the web screen through the bridge. */
    public interface OnJsBridgeListener {
        /**
         * Each void method of this interface is called on the main thread, so an implementation
         * may update views directly. The three methods that return a value are called on the
         * bridge thread instead, and Android views must not be touched from there.
         */
        void isStyleHomeDetailsWebView(boolean isStyleHomeDetails);
        void openAllImageViews(String selectItemCode);
        void showTimeSaleButton(boolean showButton);
        void showTodayDealsButton(boolean showButton);
        void startMarketBrowser(String marketUrl);
        void startWebBrowser(String url);
        void shareLink(String title, String link);
        void showPremiumReviewImages(String thumbnailImages, String images);
        /**
         * The four uploadReviewImage overloads take zero, three, four and five arguments. The
         * bridge declares a matching method for each parameter list, so adding an overload here
         * also needs a bridge method with the same parameters, or pages cannot reach it.
         */
        void uploadReviewImage();
        void uploadReviewImage(String url, String callbackFunc, String itemCode);
        void uploadReviewImage(String url, String callbackFunc, String itemCode, String configJSON);
        void uploadReviewImage(String url, String callbackFunc, String itemCode, int referrer, String capture_mode);
        /**
         * Runs on the bridge thread while the page's script waits for the returned string, so a
         * slow implementation stalls that page. It must not touch views, which belong to the main
         * thread.
         */
        String getSimHpNo();
        /**
         * Also runs on the bridge thread, and the boolean goes straight back to the page as the
         * result of its call.
         */
        boolean checkInstallQtalk();
        void setDoNotShowAgainEventPopupHour(int hour);
        void closeEventPopupHour(int hour);
        void sendEQS(String playconId);
        void clearSearchKeyword();
        void autoCompleteSearchKeyword(boolean isAuto);
        void setIsLogin(boolean isLogin);
        void goPlayStoreDetail(String appPackageName);
        void goPlayStoreSearch(String searchKeyword);
        void keepWebViewTimer();
        void moveTab(int tabIndex, String openURL);
        void moveQStyleThemeSlot(String slotNumber);
        /**
         * Three overloads with one, two and three arguments. Each bridge overload forwards to the
         * one with the same parameter list, and none of them fills in defaults for the others
         * here.
         */
        void saveLoginKeyValue(String keyValue);
        void saveLoginKeyValue(String keyValue, boolean isKeep);
        void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJsonData);
        void closeAndAction(String url);
        void syncTodaysViewGoodsList(String jsonData);
        void clearContents();
        void changeSvcNationSetting(String nationUrl);
        void excuteRedeemNFC();
        void facebookLogin();
        void googleLogin();
        void pushPage(String url);
        /**
         * Three overloads taking three, one and two arguments. Any default for text size or
         * alignment is left to the implementation of each overload, because the bridge passes only
         * what the page sent.
         */
        void initTitle(String title, float textSize, boolean isCenterAlign);
        void initTitle(String title);
        void initTitle(String title, boolean isCenterAlign);
        void showTitle(boolean show);
        void initLeftButton(String text, String executeFunction);
        void showLeftButton(boolean show);
        void initRightButton(String text, String executeFunction);
        void showRightButton(boolean show);
        void initLiveTalkType(String type);
        void initFellowingYN(String isFellowingYN);
        void initCharityBadgeYN(String visibleYN);
        void copyClipboard(String text);
        void addTodaysViewSpecial(String jsonData);
        void procOpenerFunc(String className, String closeYn, String param1, String param2, String param3);
        void addCartCnt(int addCartCount);
        void resetCartCnt(int cartCount);
        void setListViewChangeButton(String listViewType, String executeFunction);
        void showListViewChangeButton(boolean show);
        void setReviewListChangeButton(String listViewType, String executeFunction);
        void showReviewListChangeButton(boolean show);
        void sendProductInfoToAlipay(String tradeNo, String subject, String body, String totalFee, String notifyUrl, String returnUrl);
        void showSelectAllButton(boolean isChecked, String executeFunction);
        void startWebBrowserWithLogin(String targetURLString);
        void syncTodaysView(String jsonData);
        void syncMultiOption();
        void openPopupWebView(String urlStr, String windowName, String windowFeatures);
        void closePopupWebView();
        void close();
        void openerControl(String openerJsonData, String closeJsonData);
        void goodsDetailWebUrl(String goodsDetailURL, boolean stackInit);
        void readyDocument();
        void showOptionView();
        void showOrderButton(String optionDataYN, String wishYN);
        void hideOptionView();
        void showTopButton(boolean isShow);
        /**
         * A void method despite its name. The bridge posts it, so the page gets no value back from
         * this call, and the string is only an input.
         */
        void getInventoryInfo(String str);
        void setSelectedOption(int step, String selectedNo, boolean finished);
        void setSelectedInventoryOption(String json);
        void showTodaysViewList();
        void hideTodaysViewList();
        void openPopup(String pageId, String popupType, String OptionalInfo);
        void logout();
        /**
         * The third method called on the bridge thread. Its string is returned to the page
         * synchronously, so the same threading rules as getSimHpNo apply.
         */
        String getIframeId();
        void openTab(String tabId, String closeYN);
        void appPayResult(int resultCode, String transactionNo, String sign);
        void setOpenAffiliateCode(String code);
        void setOpenAffiliateCode(String code, String reviewerInformation);
        void goHome();
        void shareSns(String url, String text, String snsType);
        void showShareDialog(String url, String title, String imageUrl);
        void executeScan();
        void loginWithQoo10App();
        void sendRedeemResultByNFC(String jsonString, String isSucess, String errorMsg);
        void openEticketList();
        void openEticketDetail(String orderNo);
        void showTodaysButton(boolean isShow);
        void showTodaysButton(boolean isShow, int index);
        void execApp(String scheme);
        void sendproductionInfoToLinePay(String scheme);
        void sendPurchaseInfoToTune(String version);
        void setEnablePageScroll(String enable);
        void showSelectNationDialog();
        void applySetting(String storeCode, String approvalCode, String merchantNo, String merchantName);
        void showAppSetting();
        void signOut();
        void setIsAbleRefresh(boolean isAble);
        /**
         * Void and posted like the rest, so the page receives nothing from the call itself.
         */
        void getLocation();
        void print(String jobInfo);
        void changeUserAgent(String currencyCode, String languageCode, String Nation);
        void showQsquareMngButton(boolean isShow);
        void setAbleSwipeRefresh(boolean isAble);
        void onRegisterComplete(String jsonData);
        void onSignInComplete(String jsonData);
        void canOpenScanner(String callback);
        void scanCreditCardInfo(String callback);
        void sendPurchaseConversionForGoogleAds(String jsonString);
        void sendPurchaseRemarketingForGoogleAds(String pageType, String price);
        void setCurrentAffiliatecode(String affilite_code);
        void openDeliveryConfirmPage(String json);
        void setLocationRequestSettings(String accuracy, String min, String meter);
        void changeWebSettingsForKcp(boolean isKcp);
        void startImageSearch(String imgPath, String category1, String category2, String category3, String category4);
        void startImageSearch(String imgPath, String category1, String category2, String category3, String category4, String pageNo);
        void openQsquareItem(String tabType, String userType, String postUrl, String myItemUrl, String callback, String folder, String basePath, String width, String height);
        void openQsquareMultiItem(String json);
        void changeCurrency(String jsonString);
        void loginWithWeixin(String callbackFunction);
        void requestWxPay(String jsonData);
        void notifyTodaysViewDataChanged();
        void checkEnableSamsungPay(String callbackFunction);
        void requestSamsungInAppPay(String jsonData);
        void checkEnableSamsungPass(String callbackFunction);
        void initiateSamsungPassAuthService(String jsonData);
        void showScrollTopButton(boolean show);
        void notifyLoginDataChanged();
        void updateUserAdultInfo(String value);
        void updateGenderInfoForMember(String value);
        void sendCriteoProductInfo(String id, double price);
        void sendCriteoTransactionInfo(String transactionId, String product);
        void resetLogin();
        void onJavascriptError(String msg);
        void setEnableBackButton(boolean enable);
        /**
         * Receives the HTML from the page as an argument. Like the other void methods, it returns
         * nothing to the page.
         */
        void getHtml(String html);
        void changeGender(String gender);
        void mobilePrint(String JobInfo);
    }

    /**
     * Set once in the constructor and never replaced. A null listener is not rejected here. For
     * void calls, the null would only surface as a NullPointerException inside the posted Runnable
     * on the main thread. For the three value-returning calls, it would surface directly on the
     * bridge thread.
     */
    private final OnJsBridgeListener mListener;
    /**
     * Bound to the main looper when the bridge is constructed, so the bridge can be built on any
     * thread and still deliver to the main thread. All void methods share this one queue, and
     * calls posted one after another from the same thread run in the order they were posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only stores the listener. Nothing happens until a page calls one of the bridge methods.
     */
    public QooJsBridge(OnJsBridgeListener listener) {
        mListener = listener;
    }

    /**
     * Writes only the method name, never the arguments. Overloads pass the same name, so a log
     * line cannot tell which overload the page called. It runs on whichever thread delivered the
     * page call.
     */
    private void log(String method) {
        // The static flag is read on every call. Switching it therefore affects every bridge
        // instance at once, from the next call onward.
        if (sIsShowLogCat) {
            Log.d("QooJsBridge", method);
        }
    }

    /**
     * Logs on the calling thread first and then enqueues the work, so the log line is written
     * before the listener runs. The method returns as soon as the Runnable is queued, which is why
     * each void bridge method returns to the page before its action has happened.
     */
    private void post(String method, Runnable call) {
        log(method);
        // Handler.post returns false when the main looper is exiting. The result is not checked,
        // so in that case the listener is simply not called and the page is not told.
        mHandler.post(call);
    }

    /**
     * Every posted method follows this shape. The lambda captures the arguments exactly as the
     * page passed them, so the listener later sees those values even though the page call has
     * already returned.
     */
    @JavascriptInterface
    public void isStyleHomeDetailsWebView(boolean isStyleHomeDetails) {
        post("isStyleHomeDetailsWebView", () -> mListener.isStyleHomeDetailsWebView(isStyleHomeDetails));
    }

    @JavascriptInterface
    public void openAllImageViews(String selectItemCode) {
        post("openAllImageViews", () -> mListener.openAllImageViews(selectItemCode));
    }

    @JavascriptInterface
    public void showTimeSaleButton(boolean showButton) {
        post("showTimeSaleButton", () -> mListener.showTimeSaleButton(showButton));
    }

    @JavascriptInterface
    public void showTodayDealsButton(boolean showButton) {
        post("showTodayDealsButton", () -> mListener.showTodayDealsButton(showButton));
    }

    @JavascriptInterface
    public void startMarketBrowser(String marketUrl) {
        post("startMarketBrowser", () -> mListener.startMarketBrowser(marketUrl));
    }

    @JavascriptInterface
    public void startWebBrowser(String url) {
        post("startWebBrowser", () -> mListener.startWebBrowser(url));
    }

    @JavascriptInterface
    public void shareLink(String title, String link) {
        post("shareLink", () -> mListener.shareLink(title, link));
    }

    @JavascriptInterface
    public void showPremiumReviewImages(String thumbnailImages, String images) {
        post("showPremiumReviewImages", () -> mListener.showPremiumReviewImages(thumbnailImages, images));
    }

    /**
     * The four uploadReviewImage bridge methods all log under the same name. Each forwards to the
     * listener overload with the identical parameter list, and their argument counts of zero,
     * three, four and five are all different.
     */
    @JavascriptInterface
    public void uploadReviewImage() {
        post("uploadReviewImage", () -> mListener.uploadReviewImage());
    }

    @JavascriptInterface
    public void uploadReviewImage(String url, String callbackFunc, String itemCode) {
        post("uploadReviewImage", () -> mListener.uploadReviewImage(url, callbackFunc, itemCode));
    }

    @JavascriptInterface
    public void uploadReviewImage(String url, String callbackFunc, String itemCode, String configJSON) {
        post("uploadReviewImage", () -> mListener.uploadReviewImage(url, callbackFunc, itemCode, configJSON));
    }

    @JavascriptInterface
    public void uploadReviewImage(String url, String callbackFunc, String itemCode, int referrer, String capture_mode) {
        post("uploadReviewImage", () -> mListener.uploadReviewImage(url, callbackFunc, itemCode, referrer, capture_mode));
    }

    /**
     * Not posted. A posted call would return before the listener ran, leaving nothing to hand
     * back, so the listener runs right here on the bridge thread and its string is returned to the
     * page.
     */
    @JavascriptInterface
    public String getSimHpNo() {
        log("getSimHpNo");
        return mListener.getSimHpNo();
    }

    /**
     * Handled like getSimHpNo: logged, then answered synchronously on the bridge thread, with the
     * listener's boolean returned as is.
     */
    @JavascriptInterface
    public boolean checkInstallQtalk() {
        log("checkInstallQtalk");
        return mListener.checkInstallQtalk();
    }

    /**
     * The int hour reaches the listener unchanged. There is no range check here, so zero or a
     * negative value is forwarded as it came.
     */
    @JavascriptInterface
    public void setDoNotShowAgainEventPopupHour(int hour) {
        post("setDoNotShowAgainEventPopupHour", () -> mListener.setDoNotShowAgainEventPopupHour(hour));
    }

    /**
     * Same path as setDoNotShowAgainEventPopupHour: the hour is captured and posted with no
     * checks.
     */
    @JavascriptInterface
    public void closeEventPopupHour(int hour) {
        post("closeEventPopupHour", () -> mListener.closeEventPopupHour(hour));
    }

    @JavascriptInterface
    public void sendEQS(String playconId) {
        post("sendEQS", () -> mListener.sendEQS(playconId));
    }

    @JavascriptInterface
    public void clearSearchKeyword() {
        post("clearSearchKeyword", () -> mListener.clearSearchKeyword());
    }

    @JavascriptInterface
    public void autoCompleteSearchKeyword(boolean isAuto) {
        post("autoCompleteSearchKeyword", () -> mListener.autoCompleteSearchKeyword(isAuto));
    }

    @JavascriptInterface
    public void setIsLogin(boolean isLogin) {
        post("setIsLogin", () -> mListener.setIsLogin(isLogin));
    }

    @JavascriptInterface
    public void goPlayStoreDetail(String appPackageName) {
        post("goPlayStoreDetail", () -> mListener.goPlayStoreDetail(appPackageName));
    }

    @JavascriptInterface
    public void goPlayStoreSearch(String searchKeyword) {
        post("goPlayStoreSearch", () -> mListener.goPlayStoreSearch(searchKeyword));
    }

    @JavascriptInterface
    public void keepWebViewTimer() {
        post("keepWebViewTimer", () -> mListener.keepWebViewTimer());
    }

    @JavascriptInterface
    public void moveTab(int tabIndex, String openURL) {
        post("moveTab", () -> mListener.moveTab(tabIndex, openURL));
    }

    @JavascriptInterface
    public void moveQStyleThemeSlot(String slotNumber) {
        post("moveQStyleThemeSlot", () -> mListener.moveQStyleThemeSlot(slotNumber));
    }

    /**
     * The three saveLoginKeyValue bridge methods take one, two and three arguments. Each forwards
     * to the listener overload with the same parameters rather than calling the others with
     * defaults.
     */
    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue) {
        post("saveLoginKeyValue", () -> mListener.saveLoginKeyValue(keyValue));
    }

    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue, boolean isKeep) {
        post("saveLoginKeyValue", () -> mListener.saveLoginKeyValue(keyValue, isKeep));
    }

    @JavascriptInterface
    public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJsonData) {
        post("saveLoginKeyValue", () -> mListener.saveLoginKeyValue(keyValue, isKeep, loginInfoJsonData));
    }

    @JavascriptInterface
    public void closeAndAction(String url) {
        post("closeAndAction", () -> mListener.closeAndAction(url));
    }

    @JavascriptInterface
    public void syncTodaysViewGoodsList(String jsonData) {
        post("syncTodaysViewGoodsList", () -> mListener.syncTodaysViewGoodsList(jsonData));
    }

    @JavascriptInterface
    public void clearContents() {
        post("clearContents", () -> mListener.clearContents());
    }

    @JavascriptInterface
    public void changeSvcNationSetting(String nationUrl) {
        post("changeSvcNationSetting", () -> mListener.changeSvcNationSetting(nationUrl));
    }

    @JavascriptInterface
    public void excuteRedeemNFC() {
        post("excuteRedeemNFC", () -> mListener.excuteRedeemNFC());
    }

    @JavascriptInterface
    public void facebookLogin() {
        post("facebookLogin", () -> mListener.facebookLogin());
    }

    @JavascriptInterface
    public void googleLogin() {
        post("googleLogin", () -> mListener.googleLogin());
    }

    @JavascriptInterface
    public void pushPage(String url) {
        post("pushPage", () -> mListener.pushPage(url));
    }

    /**
     * The float and boolean arrive already converted by the WebView and are passed on unchanged.
     * The one- and two-argument forms below do not supply a size or alignment of their own.
     */
    @JavascriptInterface
    public void initTitle(String title, float textSize, boolean isCenterAlign) {
        post("initTitle", () -> mListener.initTitle(title, textSize, isCenterAlign));
    }

    @JavascriptInterface
    public void initTitle(String title) {
        post("initTitle", () -> mListener.initTitle(title));
    }

    @JavascriptInterface
    public void initTitle(String title, boolean isCenterAlign) {
        post("initTitle", () -> mListener.initTitle(title, isCenterAlign));
    }

    @JavascriptInterface
    public void showTitle(boolean show) {
        post("showTitle", () -> mListener.showTitle(show));
    }

    @JavascriptInterface
    public void initLeftButton(String text, String executeFunction) {
        post("initLeftButton", () -> mListener.initLeftButton(text, executeFunction));
    }

    @JavascriptInterface
    public void showLeftButton(boolean show) {
        post("showLeftButton", () -> mListener.showLeftButton(show));
    }

    @JavascriptInterface
    public void initRightButton(String text, String executeFunction) {
        post("initRightButton", () -> mListener.initRightButton(text, executeFunction));
    }

    @JavascriptInterface
    public void showRightButton(boolean show) {
        post("showRightButton", () -> mListener.showRightButton(show));
    }

    @JavascriptInterface
    public void initLiveTalkType(String type) {
        post("initLiveTalkType", () -> mListener.initLiveTalkType(type));
    }

    /**
     * The YN value stays a string. It is not turned into a boolean here, so any interpretation is
     * up to the listener.
     */
    @JavascriptInterface
    public void initFellowingYN(String isFellowingYN) {
        post("initFellowingYN", () -> mListener.initFellowingYN(isFellowingYN));
    }

    @JavascriptInterface
    public void initCharityBadgeYN(String visibleYN) {
        post("initCharityBadgeYN", () -> mListener.initCharityBadgeYN(visibleYN));
    }

    @JavascriptInterface
    public void copyClipboard(String text) {
        post("copyClipboard", () -> mListener.copyClipboard(text));
    }

    @JavascriptInterface
    public void addTodaysViewSpecial(String jsonData) {
        post("addTodaysViewSpecial", () -> mListener.addTodaysViewSpecial(jsonData));
    }

    /**
     * All five strings are forwarded in the same positions. Values the page leaves out or sets to
     * null reach the listener as they are, with no checks here.
     */
    @JavascriptInterface
    public void procOpenerFunc(String className, String closeYn, String param1, String param2, String param3) {
        post("procOpenerFunc", () -> mListener.procOpenerFunc(className, closeYn, param1, param2, param3));
    }

    /**
     * The count is forwarded unchanged, with no sign or range check. Two quick calls are posted in
     * order, so the listener sees them one after another.
     */
    @JavascriptInterface
    public void addCartCnt(int addCartCount) {
        post("addCartCnt", () -> mListener.addCartCnt(addCartCount));
    }

    @JavascriptInterface
    public void resetCartCnt(int cartCount) {
        post("resetCartCnt", () -> mListener.resetCartCnt(cartCount));
    }

    @JavascriptInterface
    public void setListViewChangeButton(String listViewType, String executeFunction) {
        post("setListViewChangeButton", () -> mListener.setListViewChangeButton(listViewType, executeFunction));
    }

    @JavascriptInterface
    public void showListViewChangeButton(boolean show) {
        post("showListViewChangeButton", () -> mListener.showListViewChangeButton(show));
    }

    @JavascriptInterface
    public void setReviewListChangeButton(String listViewType, String executeFunction) {
        post("setReviewListChangeButton", () -> mListener.setReviewListChangeButton(listViewType, executeFunction));
    }

    @JavascriptInterface
    public void showReviewListChangeButton(boolean show) {
        post("showReviewListChangeButton", () -> mListener.showReviewListChangeButton(show));
    }

    /**
     * Six strings are forwarded in order. The fee stays a string and is not parsed here, so a
     * malformed amount reaches the listener unchanged.
     */
    @JavascriptInterface
    public void sendProductInfoToAlipay(String tradeNo, String subject, String body, String totalFee, String notifyUrl, String returnUrl) {
        post("sendProductInfoToAlipay", () -> mListener.sendProductInfoToAlipay(tradeNo, subject, body, totalFee, notifyUrl, returnUrl));
    }

    @JavascriptInterface
    public void showSelectAllButton(boolean isChecked, String executeFunction) {
        post("showSelectAllButton", () -> mListener.showSelectAllButton(isChecked, executeFunction));
    }

    @JavascriptInterface
    public void startWebBrowserWithLogin(String targetURLString) {
        post("startWebBrowserWithLogin", () -> mListener.startWebBrowserWithLogin(targetURLString));
    }

    @JavascriptInterface
    public void syncTodaysView(String jsonData) {
        post("syncTodaysView", () -> mListener.syncTodaysView(jsonData));
    }

    @JavascriptInterface
    public void syncMultiOption() {
        post("syncMultiOption", () -> mListener.syncMultiOption());
    }

    @JavascriptInterface
    public void openPopupWebView(String urlStr, String windowName, String windowFeatures) {
        post("openPopupWebView", () -> mListener.openPopupWebView(urlStr, windowName, windowFeatures));
    }

    @JavascriptInterface
    public void closePopupWebView() {
        post("closePopupWebView", () -> mListener.closePopupWebView());
    }

    /**
     * Posted like the rest. The page's script keeps running after calling close until the listener
     * acts on the main thread.
     */
    @JavascriptInterface
    public void close() {
        post("close", () -> mListener.close());
    }

    @JavascriptInterface
    public void openerControl(String openerJsonData, String closeJsonData) {
        post("openerControl", () -> mListener.openerControl(openerJsonData, closeJsonData));
    }

    @JavascriptInterface
    public void goodsDetailWebUrl(String goodsDetailURL, boolean stackInit) {
        post("goodsDetailWebUrl", () -> mListener.goodsDetailWebUrl(goodsDetailURL, stackInit));
    }

    @JavascriptInterface
    public void readyDocument() {
        post("readyDocument", () -> mListener.readyDocument());
    }

    @JavascriptInterface
    public void showOptionView() {
        post("showOptionView", () -> mListener.showOptionView());
    }

    @JavascriptInterface
    public void showOrderButton(String optionDataYN, String wishYN) {
        post("showOrderButton", () -> mListener.showOrderButton(optionDataYN, wishYN));
    }

    @JavascriptInterface
    public void hideOptionView() {
        post("hideOptionView", () -> mListener.hideOptionView());
    }

    @JavascriptInterface
    public void showTopButton(boolean isShow) {
        post("showTopButton", () -> mListener.showTopButton(isShow));
    }

    /**
     * Void despite its name. The string is the page's input, and no inventory data is returned
     * through this call.
     */
    @JavascriptInterface
    public void getInventoryInfo(String str) {
        post("getInventoryInfo", () -> mListener.getInventoryInfo(str));
    }

    @JavascriptInterface
    public void setSelectedOption(int step, String selectedNo, boolean finished) {
        post("setSelectedOption", () -> mListener.setSelectedOption(step, selectedNo, finished));
    }

    @JavascriptInterface
    public void setSelectedInventoryOption(String json) {
        post("setSelectedInventoryOption", () -> mListener.setSelectedInventoryOption(json));
    }

    @JavascriptInterface
    public void showTodaysViewList() {
        post("showTodaysViewList", () -> mListener.showTodaysViewList());
    }

    @JavascriptInterface
    public void hideTodaysViewList() {
        post("hideTodaysViewList", () -> mListener.hideTodaysViewList());
    }

    @JavascriptInterface
    public void openPopup(String pageId, String popupType, String OptionalInfo) {
        post("openPopup", () -> mListener.openPopup(pageId, popupType, OptionalInfo));
    }

    @JavascriptInterface
    public void logout() {
        post("logout", () -> mListener.logout());
    }

    /**
     * Not posted. The listener runs on the bridge thread and its string becomes the return value
     * the page sees.
     */
    @JavascriptInterface
    public String getIframeId() {
        log("getIframeId");
        return mListener.getIframeId();
    }

    @JavascriptInterface
    public void openTab(String tabId, String closeYN) {
        post("openTab", () -> mListener.openTab(tabId, closeYN));
    }

    /**
     * The int result code and the two strings are forwarded unchanged. Nothing is verified here,
     * so the listener receives them exactly as the page passed them.
     */
    @JavascriptInterface
    public void appPayResult(int resultCode, String transactionNo, String sign) {
        post("appPayResult", () -> mListener.appPayResult(resultCode, transactionNo, sign));
    }

    /**
     * Two overloads with one and two arguments. Each forwards to the listener method with the same
     * parameters.
     */
    @JavascriptInterface
    public void setOpenAffiliateCode(String code) {
        post("setOpenAffiliateCode", () -> mListener.setOpenAffiliateCode(code));
    }

    @JavascriptInterface
    public void setOpenAffiliateCode(String code, String reviewerInformation) {
        post("setOpenAffiliateCode", () -> mListener.setOpenAffiliateCode(code, reviewerInformation));
    }

    @JavascriptInterface
    public void goHome() {
        post("goHome", () -> mListener.goHome());
    }

    @JavascriptInterface
    public void shareSns(String url, String text, String snsType) {
        post("shareSns", () -> mListener.shareSns(url, text, snsType));
    }

    @JavascriptInterface
    public void showShareDialog(String url, String title, String imageUrl) {
        post("showShareDialog", () -> mListener.showShareDialog(url, title, imageUrl));
    }

    @JavascriptInterface
    public void executeScan() {
        post("executeScan", () -> mListener.executeScan());
    }

    @JavascriptInterface
    public void loginWithQoo10App() {
        post("loginWithQoo10App", () -> mListener.loginWithQoo10App());
    }

    @JavascriptInterface
    public void sendRedeemResultByNFC(String jsonString, String isSucess, String errorMsg) {
        post("sendRedeemResultByNFC", () -> mListener.sendRedeemResultByNFC(jsonString, isSucess, errorMsg));
    }

    @JavascriptInterface
    public void openEticketList() {
        post("openEticketList", () -> mListener.openEticketList());
    }

    @JavascriptInterface
    public void openEticketDetail(String orderNo) {
        post("openEticketDetail", () -> mListener.openEticketDetail(orderNo));
    }

    /**
     * Two overloads, one taking only the flag and one also taking an index. Each maps to the
     * listener overload with the same parameter list.
     */
    @JavascriptInterface
    public void showTodaysButton(boolean isShow) {
        post("showTodaysButton", () -> mListener.showTodaysButton(isShow));
    }

    @JavascriptInterface
    public void showTodaysButton(boolean isShow, int index) {
        post("showTodaysButton", () -> mListener.showTodaysButton(isShow, index));
    }

    @JavascriptInterface
    public void execApp(String scheme) {
        post("execApp", () -> mListener.execApp(scheme));
    }

    @JavascriptInterface
    public void sendproductionInfoToLinePay(String scheme) {
        post("sendproductionInfoToLinePay", () -> mListener.sendproductionInfoToLinePay(scheme));
    }

    @JavascriptInterface
    public void sendPurchaseInfoToTune(String version) {
        post("sendPurchaseInfoToTune", () -> mListener.sendPurchaseInfoToTune(version));
    }

    @JavascriptInterface
    public void setEnablePageScroll(String enable) {
        post("setEnablePageScroll", () -> mListener.setEnablePageScroll(enable));
    }

    @JavascriptInterface
    public void showSelectNationDialog() {
        post("showSelectNationDialog", () -> mListener.showSelectNationDialog());
    }

    @JavascriptInterface
    public void applySetting(String storeCode, String approvalCode, String merchantNo, String merchantName) {
        post("applySetting", () -> mListener.applySetting(storeCode, approvalCode, merchantNo, merchantName));
    }

    @JavascriptInterface
    public void showAppSetting() {
        post("showAppSetting", () -> mListener.showAppSetting());
    }

    @JavascriptInterface
    public void signOut() {
        post("signOut", () -> mListener.signOut());
    }

    @JavascriptInterface
    public void setIsAbleRefresh(boolean isAble) {
        post("setIsAbleRefresh", () -> mListener.setIsAbleRefresh(isAble));
    }

    /**
     * A void, posted call. The page receives no location from it directly.
     */
    @JavascriptInterface
    public void getLocation() {
        post("getLocation", () -> mListener.getLocation());
    }

    @JavascriptInterface
    public void print(String jobInfo) {
        post("print", () -> mListener.print(jobInfo));
    }

    @JavascriptInterface
    public void changeUserAgent(String currencyCode, String languageCode, String Nation) {
        post("changeUserAgent", () -> mListener.changeUserAgent(currencyCode, languageCode, Nation));
    }

    @JavascriptInterface
    public void showQsquareMngButton(boolean isShow) {
        post("showQsquareMngButton", () -> mListener.showQsquareMngButton(isShow));
    }

    @JavascriptInterface
    public void setAbleSwipeRefresh(boolean isAble) {
        post("setAbleSwipeRefresh", () -> mListener.setAbleSwipeRefresh(isAble));
    }

    @JavascriptInterface
    public void onRegisterComplete(String jsonData) {
        post("onRegisterComplete", () -> mListener.onRegisterComplete(jsonData));
    }

    @JavascriptInterface
    public void onSignInComplete(String jsonData) {
        post("onSignInComplete", () -> mListener.onSignInComplete(jsonData));
    }

    /**
     * Returns nothing, because the call is only posted. The callback name is handed to the
     * listener unchanged.
     */
    @JavascriptInterface
    public void canOpenScanner(String callback) {
        post("canOpenScanner", () -> mListener.canOpenScanner(callback));
    }

    @JavascriptInterface
    public void scanCreditCardInfo(String callback) {
        post("scanCreditCardInfo", () -> mListener.scanCreditCardInfo(callback));
    }

    @JavascriptInterface
    public void sendPurchaseConversionForGoogleAds(String jsonString) {
        post("sendPurchaseConversionForGoogleAds", () -> mListener.sendPurchaseConversionForGoogleAds(jsonString));
    }

    @JavascriptInterface
    public void sendPurchaseRemarketingForGoogleAds(String pageType, String price) {
        post("sendPurchaseRemarketingForGoogleAds", () -> mListener.sendPurchaseRemarketingForGoogleAds(pageType, price));
    }

    @JavascriptInterface
    public void setCurrentAffiliatecode(String affilite_code) {
        post("setCurrentAffiliatecode", () -> mListener.setCurrentAffiliatecode(affilite_code));
    }

    @JavascriptInterface
    public void openDeliveryConfirmPage(String json) {
        post("openDeliveryConfirmPage", () -> mListener.openDeliveryConfirmPage(json));
    }

    @JavascriptInterface
    public void setLocationRequestSettings(String accuracy, String min, String meter) {
        post("setLocationRequestSettings", () -> mListener.setLocationRequestSettings(accuracy, min, meter));
    }

    @JavascriptInterface
    public void changeWebSettingsForKcp(boolean isKcp) {
        post("changeWebSettingsForKcp", () -> mListener.changeWebSettingsForKcp(isKcp));
    }

    /**
     * The five- and six-argument forms differ only in the trailing page number. Each forwards to
     * its own listener overload.
     */
    @JavascriptInterface
    public void startImageSearch(String imgPath, String category1, String category2, String category3, String category4) {
        post("startImageSearch", () -> mListener.startImageSearch(imgPath, category1, category2, category3, category4));
    }

    @JavascriptInterface
    public void startImageSearch(String imgPath, String category1, String category2, String category3, String category4, String pageNo) {
        post("startImageSearch", () -> mListener.startImageSearch(imgPath, category1, category2, category3, category4, pageNo));
    }

    /**
     * Nine strings are forwarded strictly by position, so the page must pass them in this order.
     * Width and height stay strings and are not parsed here.
     */
    @JavascriptInterface
    public void openQsquareItem(String tabType, String userType, String postUrl, String myItemUrl, String callback, String folder, String basePath, String width, String height) {
        post("openQsquareItem", () -> mListener.openQsquareItem(tabType, userType, postUrl, myItemUrl, callback, folder, basePath, width, height));
    }

    @JavascriptInterface
    public void openQsquareMultiItem(String json) {
        post("openQsquareMultiItem", () -> mListener.openQsquareMultiItem(json));
    }

    @JavascriptInterface
    public void changeCurrency(String jsonString) {
        post("changeCurrency", () -> mListener.changeCurrency(jsonString));
    }

    /**
     * Posted, so no result is returned to the page. The callback function name is passed to the
     * listener as the page gave it.
     */
    @JavascriptInterface
    public void loginWithWeixin(String callbackFunction) {
        post("loginWithWeixin", () -> mListener.loginWithWeixin(callbackFunction));
    }

    @JavascriptInterface
    public void requestWxPay(String jsonData) {
        post("requestWxPay", () -> mListener.requestWxPay(jsonData));
    }

    @JavascriptInterface
    public void notifyTodaysViewDataChanged() {
        post("notifyTodaysViewDataChanged", () -> mListener.notifyTodaysViewDataChanged());
    }

    /**
     * Posted, so the bridge returns nothing. The callback function name goes to the listener
     * unchanged.
     */
    @JavascriptInterface
    public void checkEnableSamsungPay(String callbackFunction) {
        post("checkEnableSamsungPay", () -> mListener.checkEnableSamsungPay(callbackFunction));
    }

    @JavascriptInterface
    public void requestSamsungInAppPay(String jsonData) {
        post("requestSamsungInAppPay", () -> mListener.requestSamsungInAppPay(jsonData));
    }

    @JavascriptInterface
    public void checkEnableSamsungPass(String callbackFunction) {
        post("checkEnableSamsungPass", () -> mListener.checkEnableSamsungPass(callbackFunction));
    }

    @JavascriptInterface
    public void initiateSamsungPassAuthService(String jsonData) {
        post("initiateSamsungPassAuthService", () -> mListener.initiateSamsungPassAuthService(jsonData));
    }

    @JavascriptInterface
    public void showScrollTopButton(boolean show) {
        post("showScrollTopButton", () -> mListener.showScrollTopButton(show));
    }

    @JavascriptInterface
    public void notifyLoginDataChanged() {
        post("notifyLoginDataChanged", () -> mListener.notifyLoginDataChanged());
    }

    @JavascriptInterface
    public void updateUserAdultInfo(String value) {
        post("updateUserAdultInfo", () -> mListener.updateUserAdultInfo(value));
    }

    @JavascriptInterface
    public void updateGenderInfoForMember(String value) {
        post("updateGenderInfoForMember", () -> mListener.updateGenderInfoForMember(value));
    }

    /**
     * The double price is forwarded as received, with no rounding or range check here.
     */
    @JavascriptInterface
    public void sendCriteoProductInfo(String id, double price) {
        post("sendCriteoProductInfo", () -> mListener.sendCriteoProductInfo(id, price));
    }

    @JavascriptInterface
    public void sendCriteoTransactionInfo(String transactionId, String product) {
        post("sendCriteoTransactionInfo", () -> mListener.sendCriteoTransactionInfo(transactionId, product));
    }

    @JavascriptInterface
    public void resetLogin() {
        post("resetLogin", () -> mListener.resetLogin());
    }

    /**
     * The message reaches the listener but is not logged here. Only the method name is logged when
     * logging is on.
     */
    @JavascriptInterface
    public void onJavascriptError(String msg) {
        post("onJavascriptError", () -> mListener.onJavascriptError(msg));
    }

    @JavascriptInterface
    public void setEnableBackButton(boolean enable) {
        post("setEnableBackButton", () -> mListener.setEnableBackButton(enable));
    }

    /**
     * The HTML is passed in by the page as an argument, and nothing is returned to the page.
     */
    @JavascriptInterface
    public void getHtml(String html) {
        post("getHtml", () -> mListener.getHtml(html));
    }

    @JavascriptInterface
    public void changeGender(String gender) {
        post("changeGender", () -> mListener.changeGender(gender));
    }

    /**
     * A separate method from print, forwarding to its own listener method. Like every void method
     * in this class, it is posted to the main thread.
     */
    @JavascriptInterface
    public void mobilePrint(String JobInfo) {
        post("mobilePrint", () -> mListener.mobilePrint(JobInfo));
    }
}
