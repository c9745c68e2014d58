/*
 * Shows a splash screen while the app gets ready, then hands off to ShoppingMainActivity. onCreate
 * saves any push URL, counts the launch, sets up the WebView and version label, and checks the
 * keep-login setting. When that setting is off and login info is stored, it logs out before going
 * on. It then loads the intro banner image into the WebView, or a bundled splash image if that
 * fails. The first finished page load starts contents setup, which launches the main activity
 * after a one- or two-second delay, passing along the push URL and scheme data; onResume handles
 * push registration and Facebook app-event activation.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.IntroImageContents;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.contents.OnContentsPreInstalledListener;

/**
 * Intro play.
 */
public class CommIntroActivity extends Activity {

    public static final String TAG = "CommIntroActivity";
    WebView webView;


    /**
     * Starts empty so that startMainActivity's isEmpty check leaves out the extra when no push URL
     * arrived.
     */
    String pushUrl = "";
    /**
     * Set by registrationGCM so that later onResume calls on this instance don't register again.
     */
    boolean runPushRegistration = false;

    /**
     * Makes initContents act only once, even though onPageFinished fires for every load, such as a
     * banner reload after the default page.
     */
    private boolean isStart = false;
    /**
     * Filled in onResume from the launching intent; while it is null, startMainActivity adds no
     * scheme extra.
     */
    private String schemeData = null;
    /**
     * Path of the banner image now shown, compared against new paths to avoid reloading the same
     * image.
     */
    private String backgroundPath;
    private WebLogoutHelper logoutHelper;
    private AppInitializer mInitializer;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // LanguageContextWrapper.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_intro);

        Bundle bundle  = getIntent().getExtras();
        // getExtras() is null when the activity is started without extras, so it is checked before
        // reading.
        if(bundle != null && bundle.containsKey("pushUrl"))
        {
            pushUrl = bundle.getString("pushUrl");
            QLog.d(TAG, pushUrl);
        }

        // Must be set here, because onResume and the contents callback both use it.
        mInitializer = AppInitializer.getInstance(getApplicationContext());

        countExcuteApplication();

        // Must run before checkKeepLoginState, because loads into a null webView are skipped, no
        // onPageFinished follows and the main activity would never start.
        handleUi();
        checkKeepLoginState();
    }

    private void loadIntroContents() {
        try {
            String contentsName = "ContentsIntroBanner";
            // An entry with no expire date is always shown, one with an expire date is shown only
            // until that time passes, and missing data or loader output falls back to the default
            // banner.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", IntroImageContents.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean bFirstCall, int iEventCode, ContentsLoadData loadData, T objParsingData) {
                    if (objParsingData != null && loadData != null) {
                        IntroImageContents parsingDataList = (IntroImageContents) objParsingData;
                        if (parsingDataList.getIntroData() != null) {
                            if(TextUtils.isEmpty(parsingDataList.getIntroData().getExpireDate())) {
                                String imgPath = loadData.getContentsDir() + parsingDataList.getIntroData().getImgPath();
                                // If the listener fires again with the same path, the WebView is
                                // not reloaded.
                                if (TextUtils.isEmpty(backgroundPath) || !backgroundPath.equals(imgPath)) {
                                    backgroundPath = imgPath;

                                    if (webView != null) {
                                        // The base URL is the contents directory and ".dat" is
                                        // added to the image path, e.g. dir "/c/" plus imgPath
                                        // "intro/bg" gives "/c/intro/bg.dat".
                                        webView.loadDataWithBaseURL("file://" + loadData.getContentsDir(), getHtmlString(imgPath + ".dat"), "text/html", "utf-8", null);
                                    }
                                }
                            } else {
                                // compareExpireDate is true while the current time is at or before
                                // the expiry.
                                if (compareExpireDate(parsingDataList.getIntroData().getExpireDate())) {
                                    String imgPath = loadData.getContentsDir() + parsingDataList.getIntroData().getImgPath();
                                    if (TextUtils.isEmpty(backgroundPath) || !backgroundPath.equals(imgPath)) {
                                        backgroundPath = imgPath;

                                        if (webView != null) {
                                            webView.loadDataWithBaseURL("file://" + loadData.getContentsDir(), getHtmlString(imgPath + ".dat"), "text/html", "utf-8", null);
                                        }
                                    }
                                } else {
                                    showDefaultIntroBanner();
                                }
                            }
                        } else {
                            showDefaultIntroBanner();
                        }
                    } else {
                        showDefaultIntroBanner();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Falling back to the default page keeps the flow going, since its load still triggers
            // onPageFinished.
            showDefaultIntroBanner();
        }
    }

    private void handleUi() {
        webView = (WebView)findViewById(R.id.webview);
        TextView stateTextView = (TextView) findViewById(R.id.intro_state_text_view);
        TextView versionTextView = (TextView) findViewById(R.id.intro_version_text);
        try {
            // Shows e.g. "V 1.2.0"; if the lookup fails, the label keeps its layout text.
            versionTextView.setText("V "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For this one package, the status and version text are black instead of the layout
        // colors.
        if(getApplicationContext().getPackageName().equals("com.m18.mobile.android")) {
            stateTextView.setTextColor(Color.BLACK);
            versionTextView.setTextColor(Color.BLACK);
        }

        initWebView();
    }

    private void initWebView() {
        webView.setVerticalScrollbarOverlay(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // This client drives the handoff: each finished load shows intro_linear and calls
        // initContents, which acts only on the first call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.intro_linear).setVisibility(View.VISIBLE);

                initContents();
            }
        });
    }

    // Counts launches on a background thread; from the fourth launch on, clears all contents and resets the count
    private void countExcuteApplication() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Adds one to the stored launch count, then reads it back to decide whether to
                // clear.
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "+");
                int excuteCount = PreferenceManager.getInstance(getApplicationContext()).getExcuteCount(getApplicationContext());
                if(excuteCount >= 4) {
                    ContentsManager.getInstance().clearAllContents();

                    // Sets the count to 1 rather than 0 after the clear.
                    PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), 1);

                    try {
                        // A reporting failure is caught so it can't break the launch counter.
                        Logger.getInstance().report(false, "ClearAllContents", Log.DEBUG, "ClearAllContents : CommIntroActivity",
                                "ExecuteCount : "+excuteCount, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void checkKeepLoginState() {
        // keepLogin =true : if user select 'login keep'
        if (!PreferenceLoginManager.getInstance(getApplicationContext()).isKeepLogin()) {
            // A logout is only needed when login info is stored; otherwise the intro loads
            // directly.
            if (PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() != null) {
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                // Session cookies are removed, then this thread waits 500 ms before the web logout
                // starts.
                cookieManager.removeSessionCookie();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The intro is only loaded in logOutFinished, so it waits until logout has
                // finished and app login state has been cleared.
                logoutHelper = new WebLogoutHelper(getApplicationContext(), null) {
                    @Override
                    public void logOutFinished() {
                        AppUtils.appLogOut(getApplication());

                        loadIntroContents();
                    }
                };
                logoutHelper.logoutWithoutAlert();
            } else {
                loadIntroContents();
            }
        } else {
            loadIntroContents();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        if (webView != null) {
            // Removed from its parent before destroy; setting it to null makes the null checks in
            // the contents callbacks skip loading afterward.
            ViewGroup rootGroup = (ViewGroup)webView.getParent();
            rootGroup.removeView(webView); // Detach Webview

            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the callbacks registered with ContentsManager under this activity, so it no
        // longer reaches a destroyed screen.
        ContentsManager.getInstance().unRegisterCallbackObj(this);
    }

    private void registrationGCM() {
        SytadorPushServiceRegister gcmRegister = SytadorPushServiceRegister.getInstance();
        // The returned ID is only logged here.
        String registrationId = gcmRegister.registration();
        QLog.d("IntroActivity", "RegistrationID : " + registrationId);

        runPushRegistration = true;
    }

    private void initContents() {

        if (!isStart) {
            isStart = true;
            try {
                ContentsManager.getInstance().initializeContetns(this, new OnContentsPreInstalledListener() {
                    @Override
                    public void onPreInstalled(boolean bIsPreInstalled) {
                        // 1000 ms when contents came pre-installed, otherwise 2000 ms before the
                        // main activity starts.
                        long delayedTime = 2000;
                        if (bIsPreInstalled) {
                            delayedTime = 1000;
                        }

                        mInitializer.initContentsAppResource(getApplicationContext());

                        // Posting to the main looper runs startMainActivity on the UI thread,
                        // whatever thread calls onPreInstalled.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startMainActivity();
                            }
                        }, delayedTime);

                    }
                });
            } catch (Exception e) {
                QLog.e(TAG, e.toString());
                e.printStackTrace();
                // If setup fails, there is no delay and the main activity starts right away.
                startMainActivity();
            }
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent().setClass(CommIntroActivity.this, ShoppingMainActivity.class);

        if(!TextUtils.isEmpty(pushUrl))
            intent.putExtra("pushUrl", pushUrl);

        if(schemeData != null) {
            intent.putExtra("scheme_info_param", schemeData);
        }

        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
        // Finishing the intro means Back from the main activity won't return to it.
        CommIntroActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, unlike registrationGCM, which the flag limits to once.
        mInitializer.initPushService(getApplicationContext());

        if(runPushRegistration == false)
            registrationGCM();

        // Read here rather than in onCreate, so it holds the value for the intent at the time of
        // the last resume.
        schemeData = getIntent().getStringExtra("scheme_info_param");


        String facebookID = mInitializer.getApplicationInfo().getFacebookAppID();
        // These two package names override the app-info Facebook ID; an empty ID skips activation.
        if(getPackageName().equals("net.sytador.shopping.id"))
            facebookID = "YOUR_FACEBOOK_APP_ID_ID";
        if(getPackageName().equals("net.sytador.shopping.jp"))
            facebookID = "YOUR_FACEBOOK_APP_ID_JP";
        if(!TextUtils.isEmpty(facebookID))
            AppEventsLogger.activateApp(getApplicationContext(), facebookID);
    }

    private String getHtmlString(String htmlData)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<body  style=\"margin:0px; padding:0px\">");

        if(htmlData != null) {
            sb.append("<img src='file:////" + htmlData + "' width=\"100%\" height=\"100%\"/>");
        }
        else {
            sb.append("<img src='file:///android_asset/splash.png' width=\"100%\" height=\"100%\"/>");
        }

        sb.append("</body>");
        sb.append("</head>");
        sb.append("</html>");

        return sb.toString();
    }

    private boolean compareExpireDate(String expireDate) {
        // A time equal to the expiry still counts as valid: with expiry 1000 ms, now 1000 returns
        // true and now 1001 returns false.
        long expireMs = QDateUtil.getMSTime(expireDate);
        long nowMs = System.currentTimeMillis();

        if(nowMs <= expireMs) {
            return true;
        }
        return false;
    }

    private void showDefaultIntroBanner() {
        if (webView != null) {
            // The asset base URL matches the splash.png source that getHtmlString(null) produces.
            webView.loadDataWithBaseURL("file:///android_asset/", getHtmlString(null), "text/html", "utf-8", null);
        }
    }
}
