/*
 * Supplies the shared behaviour of the app's WebView screens. It registers each screen in the
 * application's activity stack, adds request headers to page loads, and implements callbacks the
 * base class declares, such as login-key storage, external browser and store links, sharing and
 * event popups. The largest path handles review uploads. An upload call stores the parameters,
 * callback name and item id in fields, and a chooser or permission check launches the camera or
 * gallery. onActivityResult then shrinks the image or transcodes the video into temp files, and
 * uploadFile posts the file and passes the server's fields back through a JavaScript callback.
 * WebView timers are paused five seconds after onPause through a shared static handler and resumed
 * in onResume.
 */
package net.sytador.common.newweb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.annotations.SerializedName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.VideoInfoActivity;
import net.sytador.common.camera.data.VideoFormatStrategy;
import net.sytador.common.camera.view.VideoProgressDialog;
import net.sytador.common.gallery.ImageGalleryActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.FileCopyTask;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.FileUploadResultMap;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseActivity;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.ypresto.androidtranscoder.MediaTranscoder;

/**
 * Subclasses supply refreshRootUrl, which runs after a failed key-value login; the rest is shared
 * by every screen that extends this class.
 */
public abstract class CommWebBaseActivity extends QooWebBaseActivity {

    /**
     * Request code for screens whose result may carry a script to run in this page;
     * showPremiumReviewImages uses it and onActivityResult runs the returned script.
     */
    public static final int INTENT_START_POPUP_WEBVIEW = 1;
    /**
     * Intent extra key under which a finished child screen returns that script.
     */
    public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";
    /**
     * Message what-code for the delayed WebView pause; startRunningWebviewTimer removes pending
     * messages with this code.
     */
    private static final int WEBVIEW_TIMER_PAUSE = 99999;
    /**
     * Taken from the application at creation; the Parent helpers cast and call it, so they need
     * existsParent() to be true first.
     */
    private Activity parentActivity;
    /**
     * Upload query string from the page. Its size, ext and video_size values drive the size limit,
     * media type and transcoding, and requestUploadVideoFile rewrites it in place.
     */
    private String mStrReviewImageUploadParams;
    /**
     * Name of the page's JavaScript function that receives the upload result.
     */
    private String mStrReviewImageUploadCallback;
    /**
     * Item id echoed back to the page as the third callback argument.
     */
    private String mStrReviewImageUploadID;
    /**
     * URL this screen loads; it decides the Referrer header, timer keeping and login checks, and
     * relative links resolve against it.
     */
    protected String mLoadUrl;
    /**
     * Created in onCreate, so onPause and onDestroy, which dismiss it without a null check, rely
     * on onCreate having run.
     */
    private CommLoadingDialog mLoadingDialog;
    /**
     * Static, so every instance shares it; it points at the temp JPEG target and is saved in
     * onSaveInstanceState so a rebuilt screen still finds it.
     */
    private static Uri mImageCaptureUri;
    /**
     * Handle of the running transcode, kept so the progress dialog's cancel button can stop it.
     */
    private Future<Void> mFuture;
    /**
     * One handler for all instances; it performs the delayed WebView pause.
     */
    private static Handler sWebViewTimerHandler = null;
    /**
     * Created lazily and reused for both transcode progress and upload progress.
     */
    private VideoProgressDialog mVideoProgressDialog;
    /**
     * Page URL whose scheme addProtocol borrows for scheme-relative links.
     */
    protected String mCurrentUrl;
    /**
     * When true, onPause skips scheduling the timer pause; set through keepWebViewTimer.
     */
    protected boolean keepWebviewTimer = false;
    /**
     * Stored strings are compared against this with equals to test for emptiness.
     */
    private String empty = "";

    static {
        // Built once when the class initializes; the no-argument Handler binds to the looper of
        // the thread that runs this initializer.
        if (sWebViewTimerHandler == null) {
            sWebViewTimerHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Only the pause message is handled; msg.obj carries the WebView found in
                    // stopRunningWebviewTimer.
                    if ((msg.what == WEBVIEW_TIMER_PAUSE)) {
                        if (msg.obj != null && (msg.obj instanceof WebView)) {
                            try {
                                // onPause is invoked by reflection, then pauseTimers; in the
                                // WebView API pauseTimers is global and stops JavaScript timers of
                                // every WebView in the process. Any reflection or invocation error
                                // is only printed.
                                WebView.class.getMethod("onPause").invoke(msg.obj, (Object[]) null);
                                ((WebView) msg.obj).pauseTimers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Wraps the base context before anything else uses it, so resources resolve in the language
     * LanguageContextWrapper selects.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // local setting apply
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Removing and then adding re-registers this activity in the application stack when an
        // existing instance receives a new intent.
        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cookie syncing stops while hidden; the timer pause is only scheduled here and takes
        // effect five seconds later unless onResume cancels it.
        CookieSyncManager.getInstance().stopSync();
        stopRunningWebviewTimer();

        mLoadingDialog.dismiss();

    }

    @Override
    public void onResume() {

        // The flag is set in onWindowFocusChanged when the app went to the background; on return a
        // stored badge URL is opened and app info is requested again.
        if (AppInformationManager.isBackgroundState) {
            doBadgeUrlAction();

            AppInformationManager.getInstance(this).requestAppInfoData(false);
        }

        // Removes any pause still queued from onPause, so returning within five seconds means the
        // WebView is never paused.
        startRunningWebviewTimer();

        CookieSyncManager.getInstance().startSync();
        // super.onResume runs last, after timers and cookie sync are restarted.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels every Volley request tagged with this activity, such as the key-value login
        // request, so no response handler runs against a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        // Removes the stack entry at the index the application reports as current; any exception
        // from that removal is only printed.
        int current = CommApplication.getCurrentActivityStackIndex();

        try {
            CommApplication.removeStack(current);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoadingDialog.dismiss();

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, restores the capture Uri and upload context written in
        // onSaveInstanceState under the same keys; a camera or gallery result delivered to a
        // rebuilt screen needs them to write the temp file and call the page back.
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri"); // 캡쳐이미지
            mStrReviewImageUploadParams = savedInstanceState.getString("mStrReviewImageUploadParams");
            mStrReviewImageUploadCallback = savedInstanceState.getString("mStrReviewImageUploadCallback");
            mStrReviewImageUploadID = savedInstanceState.getString("mStrReviewImageUploadID");

        }

        // Registers this screen in the application stack; onDestroy removes the current entry and
        // onNewIntent re-registers it.
        CommApplication.addStack(this);

        mLoadingDialog = new CommLoadingDialog(this);
        // The parent is fixed at creation and read by existsParent and the Parent helpers.
        parentActivity = CommApplication.getParentActivity();
    }

    /**
     * Reached from onResume after a background return; an empty stored URL does nothing, otherwise
     * the URL opens in a new screen and the badge count is broadcast as 0.
     */
    private void doBadgeUrlAction() {
        String url = PreferenceManager.getInstance(getApplicationContext()).getBadgeUrl();
        if (!TextUtils.isEmpty(url)) {
            startWebViewActivity(url);

            // !!! To initialize Badges Count
            AppUtils.broadcastBadgeCount(getApplication(), 0);
        }
    }


    /**
     * Starts ShoppingWebActivity with the URL in the url extra.
     */
    public void startWebViewActivity(String url) {
        Intent intent = new Intent(this, ShoppingWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones onCreate reads back.
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putString("mStrReviewImageUploadParams", mStrReviewImageUploadParams);
        outState.putString("mStrReviewImageUploadCallback", mStrReviewImageUploadCallback);
        outState.putString("mStrReviewImageUploadID", mStrReviewImageUploadID);
    }

    protected Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * Builds the load data passed to the base class: affiliate code, device language and currency
     * from the app info, plus extra headers. The location header is skipped for one package. The
     * Referrer header, taken from stored referer data, is added only when mLoadUrl is set and is
     * not a login page, so an empty mLoadUrl sends none.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(CommApplication.sApplicationInfo.getAffiliateCd());
        data.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));
        data.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<String, String>();

        // HK 앱은 위치 정보 헤더를 보내지 않음
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));

        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());

        if (!TextUtils.isEmpty(mLoadUrl)) {
            boolean isLoginPage = new UriChecker(mLoadUrl).isLoginWebView();

            if (!isLoginPage) {
                String referer = RefererDataManager.getInstance(getApplicationContext()).getRefererData();
                headerInfo.put("Referrer", referer);
            }
        }

        data.setHeaderInfo(headerInfo);

        return data;
    }

    // *****************************************
    // F_START : webview Javascript call
    // *****************************************
    protected void setLoginKeyValue(String keyValue) {
        // Stores the key only; unlike the other two overloads it does not request the item count.
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue);
    }

    protected void setLoginKeyValue(String keyValue, boolean isKeep) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue, isKeep);
        // After storing the key, GetMyItemCount3 is requested with an empty completion, so its own
        // handling is all that happens with the result.
        requestAPIForMyQpostCount();
    }

    protected void setLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue, isKeep);
        // The login-info JSON is stored after the key, with the flag set to true.
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfoJson, true);
        requestAPIForMyQpostCount();
    }

    /**
     * These three setters are called together by the uploadReviewImage overloads before any picker
     * opens; the values are read when the picked file is processed and uploaded.
     */
    public void setStrReviewImageUploadParams(String mStrReviewImageUploadParams) {
        this.mStrReviewImageUploadParams = mStrReviewImageUploadParams;
    }

    public void setStrReviewImageUploadCallback(String mStrReviewImageUploadCallback) {
        this.mStrReviewImageUploadCallback = mStrReviewImageUploadCallback;
    }

    public void setStrReviewImageUploadID(String mStrReviewImageUploadID) {
        this.mStrReviewImageUploadID = mStrReviewImageUploadID;
    }

    /**
     * Guard for the Parent helpers, which cast and call parentActivity.
     */
    protected boolean existsParent() {
        return parentActivity != null;
    }

    /**
     * Runs the script in the parent's WebView; needs a parent that is a CommWebBaseActivity,
     * otherwise the cast or the call throws.
     */
    protected void executeJavascriptFunctionParent(String js) {
        ((CommWebBaseActivity) parentActivity).executeJavascriptFunction(js);
    }

    // *****************************************
    // F_END : webview Javascript call
    // *****************************************

    // *****************************************
    // F_START : request API common module
    // *****************************************
    protected void addCartCount(int count) {
        // Adds count to the stored cart count, while resetCartCount replaces it.
        PreferenceManager.getInstance(getApplicationContext()).addCartCount(count);
    }

    protected void resetCartCount(int count) {
        PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(count);
    }

    protected void requestAPIForMyQpostCount() {
        // The anonymous subclass gives complete() an empty body; request() starts the call.
        GetMyItemCount3 api = new GetMyItemCount3(this) {
            @Override
            public void complete() {
            }
        };
        api.request();
    }
    // *****************************************
    // F_END : request API common module
    // *****************************************

    // *****************************************
    // F_START : goMobileWebBrowserApp
    // *****************************************

    protected void requestMobileAPIForKeyValueLogin(String url) {
        // Kept in a field because the response handler reads it later; a second call before the
        // first response overwrites it, so only the latest target is opened.
        targetUrlForGoMobileWebBrowserAppWithLogin = url;
        // Posts the stored key to the LoginByKeyValue open API.
        String apiUrl = VolleyRequestHelper.getOpenAPIFullUrl("LoginByKeyValue");
        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        CommJsonObject object = new CommJsonObject();
        object.insert("key_value", keyValue);

        // The handler dismisses the loading dialog and stops if the reply carries a notice. A
        // non-empty returned key replaces the stored one. A missing or N success flag, or an empty
        // key, clears session cookies and the stored key and reloads the root URL; otherwise the
        // target opens outside the app with the login attached.
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(LoginKeyByValueResult.class, apiUrl, object, new GsonResponseListener<LoginKeyByValueResult>(getApplicationContext()) {
            @Override
            public void onResult(LoginKeyByValueResult data) {
                if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();

                if (data.isExistNotice())
                    return;

                String keyValue = data.keyValue;
                String successYn = data.successYn;

                if (!TextUtils.isEmpty(keyValue))
                    PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue);

                // The flag comparison ignores case: SUCC_YN of n or N logs out locally, while Y
                // with a non-empty key opens the browser.
                if (successYn == null || successYn.equalsIgnoreCase("N") || TextUtils.isEmpty(keyValue)) {
                    removeCookieAll();
                    refreshRootUrl();
                } else
                    goMobileWebBrowserAppWithLogin();
            }
        }, null);

        // The tag lets onDestroy cancel this request with cancelAll(this).
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Shared between requestMobileAPIForKeyValueLogin and its response handler.
     */
    private String targetUrlForGoMobileWebBrowserAppWithLogin;

    private void goMobileWebBrowserAppWithLogin() {
        // Targets off the site cookie domain open unchanged, without the login key.
        boolean hasSiteDomain = (new UriChecker(targetUrlForGoMobileWebBrowserAppWithLogin)).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());

        if (!hasSiteDomain) {
            goMobileWebBrowserApp(targetUrlForGoMobileWebBrowserAppWithLogin);
        } else {
            // The custom open-scheme prefix becomes a slash, so a deep link ending in
            // open/page?x=1 becomes the site path /page?x=1.
            targetUrlForGoMobileWebBrowserAppWithLogin = targetUrlForGoMobileWebBrowserAppWithLogin.replace("sytador://open/", "/");
            String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
            String nextUrl = targetUrlForGoMobileWebBrowserAppWithLogin;
            // With an empty stored key nothing is opened.
            if (!keyValue.equals(empty)) {
                AppResourceInfoData data = CommApplication.sApplicationInfo;
                String testUrl = PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();
                Uri.Builder ub = new Uri.Builder();
                // Normally the site's SSL URI is the base; when a test URL is stored, plain http
                // on the web site host is used instead.
                if (TextUtils.isEmpty(testUrl)) {
                    ub = Uri.parse(data.getSiteSSLUri()).buildUpon();
                } else {
                    ub.scheme("http");
                    ub.authority(new UriHelper(data.getWebSiteUrl()).getHost());
                }
                // The path is fixed, and the key and the original target go in as query
                // parameters; Uri.Builder encodes them, so next_url arrives as one encoded value.
                ub.path("/gmkt.inc/Mobile/MobilePass.aspx");
                ub.appendQueryParameter("key_value", keyValue);
                ub.appendQueryParameter("next_url", nextUrl);

                goMobileWebBrowserApp(ub.build().toString());
            }
        }
    }

    /**
     * Hands the URL to AppUtils for a view intent outside the app.
     */
    protected void goMobileWebBrowserApp(String url) {
        AppUtils.sendIntentActionView(getApplicationContext(), url);
    }

    /**
     * Only session cookies are removed; persistent cookies stay. The calling thread then sleeps
     * 500 ms before the stored key is cleared with keep set to false.
     */
    private void removeCookieAll() {
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeSessionCookie();

        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue("", false);
    }

    /**
     * Gson fills these from the KEY_VALUE and SUCC_YN fields of the reply; JsonBaseObject supplies
     * isExistNotice.
     */
    class LoginKeyByValueResult extends JsonBaseObject {
        @SerializedName("KEY_VALUE")
        private String keyValue;
        @SerializedName("SUCC_YN")
        private String successYn;
    }

    // *****************************************
    // F_END : goMobileWebBrowserApp
    // *****************************************

    // *****************************************
    // F_START Get image file && get Video file
    // *****************************************
    protected void showSelectImageDialog() {
        // Set before the dialog opens so doCameraAction can pass it as EXTRA_OUTPUT.
        mImageCaptureUri = ImageUtils.getImageFileUri(this, "originTemp.jpg");

        ImageUtils.deleteTempImageFile(mImageCaptureUri); // 이전에 생성된 temp 파일 삭제

        ArrayList<String> selectItemsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items_upload_image)));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, selectItemsList);

        new AlertDialog.Builder(this)
                .setTitle(R.string.upload_image_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Row 0 of the string array means camera and row 1 album; any other
                        // position does nothing.
                        switch (which) {
                            case 0:
                                getPicFromCamera();
                                break;
                            case 1:
                                getPicFromAlbum();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Same chooser layout for video: row 0 records with the camera, row 1 picks from the gallery.
     * No capture Uri is set, since the video path reads the Uri returned in the result.
     */
    protected void showSelectVideoDialog() {
        ArrayList<String> selectItemsList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.items_upload_video)));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, selectItemsList);
        new AlertDialog.Builder(this)
                .setTitle(R.string.upload_video_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                getVideoFromCamera();
                                break;
                            case 1:
                                getVideoFromAlbum();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }
    // 카메라로 촬영한 사진 가져오기
    private void getPicFromCamera() {
        // Without the camera permission only the request with code 100 is made, and no capture
        // starts in this call.
        if (PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            doCameraAction();
        } else {
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA);
        }
    }

    private void doCameraAction() {
        try {
            // Request code 10 marks a photo capture in onActivityResult; any launch failure, such
            // as no camera app, is only printed.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares request code 100 with the photo camera path.
     */
    private void getVideoFromCamera() {
        if (PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            doVideoAction();
        } else {
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA);
        }
    }

    private void doVideoAction() {
        // Request code 15 sends the recorded video straight to transcoding, skipping the info
        // screen.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, 15);
    }
    // 앨범에서 사진 가져오기
    private void getPicFromAlbum() {
        // Album picking is gated on the storage write permission, requested with code 102 when
        // missing.
        if (PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doGalleryAction();
        } else {
            PermissionUtils.requestPermission(this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doGalleryAction() {
        // The chosen image's Uri comes back in data with request code 11.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 11); // 이미지를 가져온다
    }

    private void getVideoFromAlbum() {
        if (PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doVideoGalleryAction();
        } else {
            PermissionUtils.requestPermission(this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Request code 14 routes the picked video through VideoInfoActivity before transcoding.
     */
    private void doVideoGalleryAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        startActivityForResult(intent, 14);
    }

    /**
     * Dispatches on request code: 1 runs a script returned by a child screen, 10 and 11 prepare
     * and upload a photo, 14 opens the video info screen, and 15 and 16 transcode and upload a
     * video. Apart from a cancelled 16, non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // video info screen was cancelled: pick again from the album
        if (requestCode == 16 && resultCode == Activity.RESULT_CANCELED) {
            getVideoFromAlbum();
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // Returns here so a popup result is never treated as a media result.
            if (requestCode == INTENT_START_POPUP_WEBVIEW) {
                if (data != null) {
                    String openerSrcript = data.getStringExtra(INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);

                    if (!TextUtils.isEmpty(openerSrcript)) {
                        executeJavascriptFunction(openerSrcript);
                    }
                }

                return;
            }
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 10:
                    case 11:
                        // The processed photo is written to this review temp file whatever its
                        // source, and the upload later reads from it.
                        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg")); // 임시 저장된 파일을 가져온다
                        File bitmapFile = new File(mImageCaptureUri.getPath());
                        try {
                            Uri uri = mImageCaptureUri;
                            // Gallery results carry the picked Uri in data; when data has no Uri,
                            // the capture Uri is read instead.
                            if (data != null && data.getData() != null) {
                                uri = data.getData();
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes at a reduced size chosen by ImageUtils, so large photos are
                            // not loaded at full resolution; a sample size of 4 reads a 4000x3000
                            // image as 1000x750.
                            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, uri);
                            options.inJustDecodeBounds = false;

                            InputStream in = getContentResolver().openInputStream(uri);
                            Bitmap bmp = BitmapFactory.decodeStream(in, null, options);
                            if (in != null)
                                in.close();
                            // An undecodable source closes the screen instead of uploading.
                            if (bmp == null) {
                                finish();
                                return;
                            }
                            //Rotation
                            String uriPath = ImageUtils.getRealPathFromURI(getApplicationContext(), uri);
                            // an image with no readable file keeps the orientation it was decoded with
                            int exifOrientation = new File(uriPath).canRead() ? new ExifInterface(uriPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;

                            // The EXIF tag is turned into degrees and applied so the upload is
                            // upright, then the bitmap is passed to resize with 720.
                            int exifDegree = ImageUtils.exifOrientationToDegrees(exifOrientation);
                            bmp = ImageUtils.rotate(bmp, exifDegree);
                            bmp = ImageUtils.resize(bmp, 720.0f);

                            // Overwrites the temp file with the rotated, resized JPEG at quality
                            // 85.
                            FileOutputStream fos = new FileOutputStream(bitmapFile);

                            // 압축된 jpeg를 만듬 (파일)
                            bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            // Failures here are only printed; the code below still uploads
                            // whatever file exists at the temp path.
                            e.printStackTrace();
                        }

                        if (mImageCaptureUri == null) {
                            mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg")); // 임시 저장된 파일을 가져온다
                        }
                        File f = new File(mImageCaptureUri.getPath());
                        // Nothing is uploaded if the temp file does not exist.
                        if (f.exists()) {
                            requestUploadImageFile(f);
                        }
                        break;
                    case 14:
                    case 15:
                    case 16:
                        // Every video branch needs a Uri in data; without one the result is
                        // dropped.
                        if (data != null && data.getData() != null) {
                            // A gallery pick (14) goes to VideoInfoActivity first; its OK result
                            // comes back as 16 with the Uri and reaches the else branch.
                            if (requestCode == 14) {
                                Intent intent = new Intent(this, VideoInfoActivity.class);
                                intent.setData(data.getData());
                                startActivityForResult(intent, 16);

                            } else {
                                // 비디오 업로드 진행
                                File file = new File(ImageUtils.getRealPathFromURI(getApplicationContext(), data.getData()));
                                // The content Uri is turned into a file path because the copy and
                                // the transcoder below work on files.
                                encodingVideoFile(file);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Checks the format, copies the source to videoTemp.mp4, transcodes the copy into
     * videoEncodingTemp.mp4 using the video_size parameter, and uploads the result. If transcoding
     * fails, the original file is uploaded uncompressed and kept. Unsupported files only get a
     * warning dialog.
     */
    private void encodingVideoFile(final File originFile) {
        if (FileUploadTaskManager.isSupportVideoFile(originFile)) {
            // The dialog and its size limit are set on first use only; later calls reuse them
            // until uploadFile sets the limit again.
            if (mVideoProgressDialog == null) {
                mVideoProgressDialog = new VideoProgressDialog(this);
                String sizeValue = FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "size");
                long uploadSizeLimit = QMathUtils.parseLong(sizeValue);
                mVideoProgressDialog.setUploadLimitSize(uploadSizeLimit);
            }
            mVideoProgressDialog.show(0);
            // Cancelling dismisses the dialog and cancels the transcode through its Future, if one
            // has started.
            mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    mVideoProgressDialog.dismiss();
                    if (mFuture != null) {
                        mFuture.cancel(true);
                    }
                }
            });

            // Both temp files have fixed names, so each new encode reuses the same paths.
            final File copyFile = ImageUtils.getReviewTempImageFile(getApplicationContext(), "videoTemp.mp4");
            final File encodingFile = ImageUtils.getReviewTempImageFile(getApplicationContext(), "videoEncodingTemp.mp4");
            if (copyFile.exists()) {
                copyFile.delete();
            }

            if (encodingFile.delete()) {
                encodingFile.delete();
            }

            final MediaTranscoder.Listener listener = new MediaTranscoder.Listener() {
                @Override
                public void onTranscodeProgress(double progress) {
                    if (mVideoProgressDialog != null) {
                        // Progress arrives as a fraction and is rounded up: 0.423 shows as 43.
                        mVideoProgressDialog.setProgress((int) Math.ceil(progress * 100));
                    }
                }

                @Override
                public void onTranscodeCompleted() {
                    // The encoded file is uploaded with isEncoded true, which also marks it for
                    // deletion after the upload; the copy is deleted at once.
                    if (encodingFile.exists()) {
                        requestUploadVideoFile(encodingFile, true);
                    }
                    if (copyFile.exists()) {
                        copyFile.delete();
                    }
                }

                @Override
                public void onTranscodeCanceled() {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }
                    if (copyFile.exists()) {
                        copyFile.delete();
                    }
                    if (encodingFile.exists()) {
                        encodingFile.delete();
                    }
                }

                @Override
                public void onTranscodeFailed(Exception exception) {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }

                    // On failure the untouched source is uploaded instead, with isEncoded false,
                    // so the server is asked to compress it and the file is not deleted.
                    if (originFile.exists()) {
                        requestUploadVideoFile(originFile, false);
                    }

                    if (copyFile.exists()) {
                        copyFile.delete();
                    }
                    if (encodingFile.exists()) {
                        encodingFile.delete();
                    }
                }
            };

            // The copy runs first, and the transcode starts from onFinished, so the transcoder
            // reads a finished copy.
            FileCopyTask copyTask = new FileCopyTask(originFile, copyFile) {
                @Override
                public void onFinished() {
                    // video_size chooses the format strategy; an IOException while starting the
                    // transcoder goes to the same failure path, which falls back to uploading the
                    // original.
                    String resolution = FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "video_size");
                    try {
                        mFuture = MediaTranscoder.getInstance().transcodeVideo(copyFile.getAbsolutePath(), encodingFile.getAbsolutePath(),
                                VideoFormatStrategy.getVideoFormatStrategy(resolution), listener);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onTranscodeFailed(e);
                    }
                }

                // A failed copy starts no transcode, and the progress dialog stays until the user
                // cancels it.
                @Override
                public void onFailed() {
                }
            };
            copyTask.start();

        } else {
            // To warning dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.upload_file_unsupported);
            builder.setNegativeButton(getString(R.string.ok_text), null);
            builder.create().show();
        }
    }

    /**
     * Image uploads go ahead only when the page supplied parameters. Each backslash in them
     * becomes %5c, so a\b is sent as a%5cb, and the processed temp file is deleted after success.
     */
    private void requestUploadImageFile(File f) {
        if (!TextUtils.isEmpty(mStrReviewImageUploadParams)) {
            String params = mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");
            uploadFile(params, f, true);
        }
    }

    private void requestUploadVideoFile(File f, boolean isEncoded) {
        if (!TextUtils.isEmpty(mStrReviewImageUploadParams)) {
            // A file encoded on the device tells the server not to compress again (N); the
            // fallback original keeps Y. Because the field itself is rewritten, once it holds
            // video_compress=N a later call in this screen finds no Y to replace.
            String videoCompressParam = isEncoded ? "video_compress=N" : "video_compress=Y";
            mStrReviewImageUploadParams = mStrReviewImageUploadParams.replace("video_compress=Y", videoCompressParam);
            String params = mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");
            uploadFile(params, f, isEncoded);
        }
    }

    /**
     * Rejects files over the limit in the size parameter; otherwise starts the upload through
     * FileUploadTaskManager and shows the progress dialog in mode 1 for both images and videos,
     * with its cancel button aborting the request. needDeleteFile marks files this class created,
     * which are removed after success, cancel or rejection.
     */
    private void uploadFile(String param, final File targetFile, final boolean needDeleteFile) {
        String sizeValue = FileUploadTaskManager.getValueString(mStrReviewImageUploadParams, "size");
        long uploadSizeLimit = QMathUtils.parseLong(sizeValue);

        // Example: a size value of 5242880 with a 6000000-byte file fails this check and shows the
        // limit dialog.
        if (uploadSizeLimit < targetFile.length()) {
            if (mVideoProgressDialog != null) {
                mVideoProgressDialog.dismiss();
            }
            showSizeLimitDialog();

            if (targetFile.exists() && needDeleteFile) {
                targetFile.delete();
            }
        } else {
            // The spinner appears only for images; videos rely on the progress dialog's byte
            // counts.
            if (!isVideoType(mStrReviewImageUploadParams)) {
                mLoadingDialog.show();
            }
            final FileUploadTaskManager fileUploadTaskManager = FileUploadTaskManager.getInstance(getApplication());
            final AsyncHttpClient client = fileUploadTaskManager.requestUploadFile(param, targetFile, new AsyncHttpResponseHandler() {

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.setProgress(bytesWritten, totalSize);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (null != result) {
                        // The reply is parsed into key-value pairs; a result of OK reaches the
                        // page callback, and any other reply just closes the dialogs.
                        final FileUploadResultMap hmReturn = new FileUploadResultMap(result);

                        if (null != hmReturn && hmReturn.get("result").equals("OK")) {
                            if (!isVideoType(mStrReviewImageUploadParams)) {
                                // The page function gets nine quoted arguments: result, path, item
                                // id, converted size, width, height, source name, source path and
                                // log number. Each is escaped because it sits inside single
                                // quotes.
                                executeJavascriptFunction(String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');", mStrReviewImageUploadCallback, // 함수명
                                        escapeJsString(hmReturn.get("result")), escapeJsString(hmReturn.get("path")), escapeJsString(mStrReviewImageUploadID), escapeJsString(hmReturn.get("conv_file_size")), escapeJsString(hmReturn.get("conv_width")), escapeJsString(hmReturn.get("conv_height")), escapeJsString(hmReturn.get("src_file_name")),
                                        escapeJsString(hmReturn.get("src_file_full_path")), escapeJsString(hmReturn.get("log_no"))));

                                // Deletes the file behind mImageCaptureUri, which for photos from
                                // onActivityResult is the temp file that was just uploaded.
                                File f = new File(mImageCaptureUri.getPath());
                                if (f.exists() && needDeleteFile) {
                                    f.delete();
                                }

                                if (mVideoProgressDialog != null) {
                                    mVideoProgressDialog.dismiss();
                                }

                                if (mLoadingDialog != null) {
                                    mLoadingDialog.dismiss();
                                }
                            } else {
                                // Video send delay action
                                Handler handler = new Handler();
                                // The video callback runs 1500 ms later through a Handler bound to
                                // the current thread's looper. It adds duration, thumbnail path
                                // and vc_no, for twelve arguments.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        executeJavascriptFunction(String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');",
                                                mStrReviewImageUploadCallback, // 함수명
                                                escapeJsString(hmReturn.get("result")), escapeJsString(hmReturn.get("path")), escapeJsString(mStrReviewImageUploadID), escapeJsString(hmReturn.get("conv_file_size")), escapeJsString(hmReturn.get("conv_width")), escapeJsString(hmReturn.get("conv_height")), escapeJsString(hmReturn.get("src_file_name")),
                                                escapeJsString(hmReturn.get("src_file_full_path")), escapeJsString(hmReturn.get("log_no")), escapeJsString(hmReturn.get("video_duration")), escapeJsString(hmReturn.get("thumbnail_path")), escapeJsString(hmReturn.get("vc_no"))));

                                        if (targetFile.exists() && needDeleteFile) {
                                            targetFile.delete();
                                        }

                                        if (mVideoProgressDialog != null) {
                                            mVideoProgressDialog.dismiss();
                                        }

                                        if (mLoadingDialog != null) {
                                            mLoadingDialog.dismiss();
                                        }
                                    }
                                }, 1500);
                            }
                        } else {
                            if (mVideoProgressDialog != null) {
                                mVideoProgressDialog.dismiss();
                            }

                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                        }
                    }
                }

                // A transport failure closes both dialogs; the page callback is not called and the
                // file is kept.
                @Override
                public void onFailure(Throwable t, String content) {
                    if (mVideoProgressDialog != null) {
                        mVideoProgressDialog.dismiss();
                    }
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }
            });

            // For images the dialog may not exist yet, so it is created here before its cancel
            // button is wired to this upload.
            if (mVideoProgressDialog == null) {
                mVideoProgressDialog = new VideoProgressDialog(this);
            }

            mVideoProgressDialog.setCancelListener(new VideoProgressDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    mVideoProgressDialog.dismiss();

                    // Cancels this client's requests for the context, interrupting a running one,
                    // then removes the file if this class created it.
                    client.cancelRequests(getApplicationContext(), true);
                    if (targetFile.exists() && needDeleteFile) {
                        targetFile.delete();
                    }
                }
            });

            // Shown after the request is queued, with the limit set again for this upload.
            mVideoProgressDialog.show(1);
            mVideoProgressDialog.setUploadLimitSize(uploadSizeLimit);
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads ext from the upload parameters; ext=video or ext=MP4 counts as video because both are
     * compared in lower case.
     */
    private boolean isVideoType(String params) {
        String extValue = FileUploadTaskManager.getValueString(params, "ext");
        return (!TextUtils.isEmpty(extValue) && "video".equals(extValue.toLowerCase()) || "mp4".equals(extValue.toLowerCase()));
    }


    /**
     * Not cancellable, so the user must press OK to close it.
     */
    private void showSizeLimitDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.upload_file_size_limit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Both checks return false for an empty URL and otherwise test the path against a pattern from
     * the app info: this one uses the item-detail page pattern, the next one the item page
     * pattern.
     */
    protected boolean isGoodsDetailsWebView(String url) {
        if (TextUtils.isEmpty(url)) return false;

        return new UriChecker(url).hasTargetPatternPath(CommApplication.sApplicationInfo.getItemDetailPagePattern());
    }

    protected boolean isGoodsDetailWebURL(String url) {
        if (TextUtils.isEmpty(url)) return false;

        return (new UriChecker(url)).hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern());
    }

    // *****************************************
    // F_END : Get image file && get Video file
    // *****************************************
    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHomeDetails) {

    }

    /**
     * On a login page, the stored push registration id is written into the page's device-token
     * field with jQuery, escaped because it sits inside double quotes; an empty id leaves the
     * field alone.
     */
    @Override
    public void isLoginWebView(boolean isLoginPage) {
        if (isLoginPage) {
            String registration_id = PreferenceManager.getInstance(getApplicationContext()).getPushMessageRegKey();
            if (!registration_id.equals(empty)) {
                String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", escapeJsString(registration_id));
                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void openAllImageViews(String selectItemCode) {
        // Opens the gallery screen for the given item code, passed in the GoodsNO extra.
        Intent i = new Intent().setClass(getApplicationContext(), ImageGalleryActivity.class);
        i.putExtra("GoodsNO", selectItemCode);
        startActivity(i);
    }

    /**
     * Estimates the rendered width as 1.5 times the text bounds measured at size 14. If that
     * exceeds the button width minus 10, every space becomes a line break: bounds 120 wide give
     * 180, a 150-pixel button leaves 140, so Buy now splits into two lines. The button must
     * already be laid out, or its width reads 0.
     */
    protected void setButtonTextWithMultiLineCheck(Button button, String buttonText) {
        Paint testPaint = new Paint();
        Rect bounds = new Rect();

        testPaint.setTypeface(button.getTypeface());
        testPaint.setTextSize(14);
        testPaint.getTextBounds(buttonText, 0, buttonText.length(), bounds);

        int textWidth = (int) (bounds.width() * 1.5);
        int layoutWidth = button.getWidth();
        layoutWidth = layoutWidth - 10;
        String newString = buttonText;

        float newTextSize = 14;

        if (layoutWidth < textWidth) {
            newTextSize = 14;

            newString = newString.replace(" ", "\n");
        }

        button.setTextSize(newTextSize);
        button.setText(newString);
    }

    @Override
    public void showTimeSaleButton(boolean showButton) {
    }

    @Override
    public void showTodayDealsButton(boolean showButton) {
    }

    @Override
    public void startMarketBrowser(String marketUrl) {
        // The argument becomes the package id in a store details link; NEW_TASK is set here,
        // unlike goPlayStoreDetail.
        String goMarketWebviewURL = "market://details?id=" + marketUrl;
        Uri uri = Uri.parse(goMarketWebviewURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void startWebBrowser(String url) {
        Uri uri;
        Intent intent;
        try {
            // Web URLs get extra parameters from AppUtils first; other schemes pass through
            // unchanged.
            boolean isWebProtocol = new UriChecker(url).isWebProtocol();
            if (isWebProtocol) {
                url = AppUtils.getWebBrowserUrlWithParams(getApplicationContext(), url);
            }

            uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If no app handles the plain view intent, the URL is parsed as an intent: URI.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {

                Intent intentScheme = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                intentScheme.setAction(Intent.ACTION_VIEW);
                intentScheme.addCategory(Intent.CATEGORY_DEFAULT);
                intentScheme.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves resolution to the action, categories and
                // package named in the URI.
                intentScheme.setComponent(null);
                intentScheme.setSelector(null);
                // An installed target package opens directly, a named but missing package goes to
                // its store page, and with no package the URL is only reported.
                if (AppUtils.isInstalledApplication(getApplicationContext(), intentScheme.getPackage())) {
                    startActivity(intentScheme);
                } else if (intentScheme.getPackage() != null) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), intentScheme.getPackage());
                } else {
                    Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "startWebBrowser(url) : Not found intent package,can handle it", url, false);
                }
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(url) && url.contains("qtalk://")) {
                AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
            }

            e.printStackTrace();
        }
    }

    @Override
    public void shareLink(String title, String link) {
        // Nothing is shared without a title, and an empty link is passed as null; two specific
        // package names get a different share dialog.
        if (title != null && !title.equals(empty)) {
            link = (link == null || link.equals(empty)) ? null : link;

            if (getPackageName().equals("net.sytador.shopping.cn.nonepush") || getPackageName().equals("com.m18.mobile.android")) {
                CommShareDialogHelper.showShoppingShareDialogForCN(this, title, link);
            } else {
                CommShareDialogHelper.showShoppingShareDialog(this, title, link);
            }
        }
    }

    /**
     * Sizes the WebView to the full screen width at the document's aspect ratio, in integer
     * arithmetic: a 320x480 document on a 1080-pixel-wide screen gives 1080x1620. A documentWidth
     * of 0 throws ArithmeticException, which the throws clause passes to the caller.
     */
    protected void setWebViewSize(int documentWidth, int documentHeight) throws Exception {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth * documentHeight / documentWidth);

        setWebviewLayoutParam(lp);
    }

    @Override
    public void showPremiumReviewImages(String thumbnailImages, String images) {
        // Uses the popup request code, so a returned opener script is run in this page.
        Intent intent = new Intent(getApplicationContext(), ImageGalleryActivity.class);
        intent.putExtra("ThumbNailImages", thumbnailImages);
        intent.putExtra("Images", images);
        startActivityForResult(intent, INTENT_START_POPUP_WEBVIEW);
    }

    @Override
    public void uploadReviewImage() {
        // No upload context is set here; the fields keep whatever values they already had.
        showSelectImageDialog();
    }

    /**
     * Stores the upload context first, since onActivityResult and uploadFile read it after the
     * picker returns, then shows the video or image chooser depending on the ext parameter.
     */
    @Override
    public void uploadReviewImage(String url, String callbackFunc, String itemCode) {
        setStrReviewImageUploadCallback(callbackFunc);
        setStrReviewImageUploadParams(url);
        setStrReviewImageUploadID(itemCode);

        if (isVideoType(url)) {
            showSelectVideoDialog();
        } else {
            showSelectImageDialog();
        }
    }

    @Override
    public void uploadReviewImage(String url, String callbackFunc, String itemCode, String configJSON) {
        // The fourth argument is passed on as the capture mode, with referrer 0.
        uploadReviewImage(url, callbackFunc, itemCode, 0, configJSON);
    }

    @Override
    public void uploadReviewImage(String url, String callbackFunc, String itemCode, int referrer, String capture_mode) {
        setStrReviewImageUploadCallback(callbackFunc);
        setStrReviewImageUploadParams(url);
        setStrReviewImageUploadID(itemCode);
        // G goes straight to the gallery and C straight to the camera, skipping the chooser; any
        // other mode, including null, shows the chooser.
        if ("G".equals(capture_mode)) {
            if (isVideoType(url)) {
                getVideoFromAlbum();
            } else {
                getPicFromAlbum();
            }
        } else if ("C".equals(capture_mode)) {
            if (isVideoType(url)) {
                getVideoFromCamera();
            } else {
                // Sets the capture target that the chooser path would otherwise set, since the
                // camera intent writes to it.
                mImageCaptureUri = ImageUtils.getImageFileUri(this, "originTemp.jpg");
                getPicFromCamera();
            }
        } else {
            if (isVideoType(url)) {
                showSelectVideoDialog();
            } else {
                showSelectImageDialog();
            }
        }
    }
    /**
     * Splits a query-like string into a map, only when it contains an ampersand, so a lone a=1
     * yields an empty map. a=1&b&c= gives a to 1 and c to empty, skipping b; x=1=2 keeps only 1,
     * and a repeated key keeps its last value.
     */
    private Map<String, String> getMapFromParams(String params) {
        Map<String, String> data = new HashMap<>();
        if (!TextUtils.isEmpty(params) && params.contains("&")) {
            String[] arrParams = params.split("&");
            for (String str : arrParams) {
                if (str.contains("=")) {
                    String[] keyData = str.split("=");
                    if (keyData.length > 1) {
                        data.put(keyData[0], keyData[1]);
                    } else {
                        data.put(keyData[0], "");
                    }
                }
            }
        }
        return data;
    }
    @Override
    public String getSimHpNo() {
        // The permission request is asynchronous, so the value returned here is computed before
        // the user answers it.
        if (!PermissionUtils.permissionCheck(this, Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
        }
        return AppUtils.getSimHpNoJson(getApplicationContext());
    }

    @Override
    public boolean checkInstallQtalk() {
        return AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost");
    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {
        // The hour value is stored unchanged; closeEventPopupHour stores it the same way and then
        // closes this screen.
        PreferenceManager.getInstance(getApplicationContext()).setEventPopupDoNotShowAgainMills(hour);
    }

    @Override
    public void closeEventPopupHour(int hour) {
        PreferenceManager.getInstance(getApplicationContext()).setEventPopupDoNotShowAgainMills(hour);
        finish();
    }

    @Override
    public void sendEQS(String playconId) {
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getApplicationContext()).clearSearchKeyword();
    }

    @Override
    public void autoCompleteSearchKeyword(boolean isAuto) {
        PreferenceManager.getInstance(getApplicationContext()).setAutoCompleteSearchKeyword(isAuto);
    }

    @Override
    public void setIsLogin(boolean isLogin) {
        // Logs the app out only when the loaded page is on the site cookie domain and reports no
        // login; pages on other hosts cannot sign the app out.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            boolean hasCookieDomain = (new UriChecker(mLoadUrl)).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());

            if (hasCookieDomain && !isLogin) {
                AppUtils.appLogOut(getApplication());
            }
        }
    }

    @Override
    public void goPlayStoreDetail(String appPackageName) {
        // The package name and keyword are inserted as given into market: links, and no NEW_TASK
        // flag is set.
        final String appLink = String.format("market://details?id=%s", appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String searchKeyword) {
        final String appLink = String.format("market://search?q=%s", searchKeyword);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    //**********************************************************
    // F_START : define helper Method
    //**********************************************************
    protected void executeJavascriptForReturnBool(int requestType, String funcScript) {
        // Both helpers delegate to the base class's excuteJavascriptForReturnValue with the same
        // return object name; the bool variant names returnResultForBool, the other returnResult.
        excuteJavascriptForReturnValue(requestType, funcScript, "sytador_return", "returnResultForBool");
    }

    protected void executeJavascriptForReturnValue(int requestType, String funcScript) {
        excuteJavascriptForReturnValue(requestType, funcScript, "sytador_return", "returnResult");
    }

    /**
     * Runs in the parent screen, so the parent receives the returned value; needs existsParent()
     * to be true.
     */
    protected void executeJavascriptForReturnValueForParent(int requestType, String funcScript) {
        ((CommWebBaseActivity) parentActivity).executeJavascriptForReturnValue(requestType, funcScript);
    }

    /**
     * Cancels any pending pause, then resumes the WebView by reflection and restarts timers; a
     * missing webview view or a reflection error is only printed.
     */
    private void startRunningWebviewTimer() {
        if (sWebViewTimerHandler != null) {
            sWebViewTimerHandler.removeMessages(WEBVIEW_TIMER_PAUSE);
        }

        try {

            WebView.class.getMethod("onResume").invoke((WebView) findViewById(R.id.webview), (Object[]) null);
            ((WebView) findViewById(R.id.webview)).resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the pause 5000 ms ahead unless the flag or the URL asks to keep running. Example:
     * onPause at 0 s and onResume at 3 s removes the message, so the WebView never pauses.
     */
    private void stopRunningWebviewTimer() {
        if (keepWebviewTimer || keepRunningWebviewTimer())
            return;

        Message message = new Message();
        message.what = WEBVIEW_TIMER_PAUSE;
        message.obj = findViewById(R.id.webview);
        if (sWebViewTimerHandler != null) {
            sWebViewTimerHandler.sendMessageDelayed(message, 5 * 1000);
        }
    }

    /**
     * Keeps timers running for pages off the site cookie domain or with a __keeprunning query key;
     * an empty mLoadUrl returns false, so the pause goes ahead.
     */
    private boolean keepRunningWebviewTimer() {
        boolean isKeeping = false;
        String webViewUrl = mLoadUrl;
        if (!TextUtils.isEmpty(webViewUrl)) {
            UriChecker check = new UriChecker(webViewUrl);
            if (!check.hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain())
                    || check.hasTargetQueryKey("__keeprunning"))
                isKeeping = true;
        }

        return isKeeping;
    }


    @Override
    public void keepWebViewTimer() {
        // The no-argument form turns the flag on; only the boolean overload can turn it off again.
        keepWebviewTimer = true;
    }

    public void keepWebViewTimer(boolean isKeep) {
        keepWebviewTimer = isKeep;
    }


    @Override
    public void moveTab(int tabIndex, String openURL) {
    }

    @Override
    public void moveQStyleThemeSlot(String slotNumber) {
    }

    @Override
    public void saveLoginKeyValue(String keyValue) {
        // Each save stores the key through the matching setLoginKeyValue overload, then requests
        // the local-storage sync from CommWebviewHoler.
        setLoginKeyValue(keyValue);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep) {
        setLoginKeyValue(keyValue, isKeep);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJsonData) {
        setLoginKeyValue(keyValue, isKeep, loginInfoJsonData);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    @Override
    public void closeAndAction(String url) {
    }

    @Override
    public void syncTodaysViewGoodsList(String jsonData) {
    }

    @Override
    public void clearContents() {
        // Clears the contents version held by ContentsManager.
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void changeSvcNationSetting(String nationUrl) {
    }

    @Override
    public void excuteRedeemNFC() {
    }
    //**********************************************************
    // F_END : define helper Method
    //**********************************************************

    String getAvailableUrl(String openUrl) {
        String loadUrl = null;

        try {
            // A null argument throws here and is caught, so the method returns null.
            String url = openUrl.trim();
            UriHelper uriHelper = new UriHelper(url);
            if (!TextUtils.isEmpty(uriHelper.getProtocol())) {
                if (!(new UriChecker(url)).containHttpOrHttpsOrSytador())
                    startWebBrowser(url);
                else
                    loadUrl = url;
            } else {
                if (url.startsWith("//"))
                    loadUrl = addProtocol(url);
                else if (url.startsWith("/"))
                    loadUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + url;
                else {
                    if (!hasHost(url)) {
                        // When the link equals the loaded URL or nothing is loaded yet, it is
                        // placed under a fixed folder on the web site URL.
                        if (url.equals(mLoadUrl))
                            loadUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + url;
                        else if (TextUtils.isEmpty(mLoadUrl))
                            loadUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + url;
                        else {
                            String parentUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1);
                            loadUrl = parentUrl + url;
                        }
                    } else
                        loadUrl = "http://" + url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loadUrl;
    }

    private String addProtocol(String url) {
        String protocol = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            UriHelper uriHelper = new UriHelper(mCurrentUrl);
            if (!TextUtils.isEmpty(uriHelper.getProtocol())) {
                protocol = uriHelper.getProtocol() + ":";
            }
        }

        return protocol + url;
    }

    /**
     * The whole string must match: a scheme followed by ://, a dotted name ending in one of the
     * listed country or generic top-level domains, or a plus sign or digit followed by at least
     * six digits or dashes.
     */
    private boolean hasHost(String url) {
        String regex = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sets the shared flag that the next onResume of a screen reads to reopen the badge URL
        // and refresh app info.
        if (AppUtils.isAppBroughtToBackground(getApplicationContext()))
            AppInformationManager.isBackgroundState = true;
    }

    /**
     * Called after a failed key-value login, once session cookies and the stored key are cleared.
     */
    protected abstract void refreshRootUrl();

}
