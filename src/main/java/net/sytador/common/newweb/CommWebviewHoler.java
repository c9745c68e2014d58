package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;
import net.sytador.qlibrary.web.QooWebviewController;

/**
 * 화면 밖의 웹뷰 하나(앱용 "오늘 본 상품" 페이지)를 들고, 화면들이 그 페이지의 스크립트를 부르게 한다:
 * 언어/통화 변경, 최근 본 상품 동기화와 목록 읽기, 로그인 정보 갱신.
 * 모든 작업은 메인 스레드에서 돌고, 페이지가 다 뜨기 전의 요청은 뜬 뒤에 차례로 실행한다.
 */
public class CommWebviewHoler {
    /** 앱용 오늘 본 상품 페이지 (사이트 URL 뒤) */
    private static final String APP_VIEW_TODAY_PATH = "/gmkt.inc/Mobile/App/AppViewToday.aspx";
    /** 페이지의 앱용 스크립트 객체 */
    private static final String PAGE_OBJECT = "window.AppViewToday";

    /**
     * 페이지에서 데이터를 받으면 불린다.
     */
    public interface DataReceivedListener {
        void onReceived(String data);
    }

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static QooWebviewController sWebController;
    /** 페이지가 다 떴을 때의 웹뷰, 뜨기 전에는 null */
    private static WebView sLoadedWebView;
    /** 페이지가 뜨기를 기다리는 작업 */
    private static final List<Runnable> sPendingTasks = new ArrayList<Runnable>();

    private CommWebviewHoler() {
    }

    /**
     * 웹뷰를 만든다 (이미 있으면 그대로 둔다).
     * @param isLoadPage true 이면 바로 페이지를 연다
     */
    public static void initWebController(final Context context, final boolean isLoadPage) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sWebController == null) {
                    createWebController(context.getApplicationContext());
                }
                if (isLoadPage) {
                    loadPage();
                }
            }
        });
    }

    /** 웹뷰를 버린다. 기다리던 작업도 버린다. */
    public static void destroyWebController() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sWebController != null) {
                    sWebController.destroyWebview();
                    sWebController = null;
                }
                sLoadedWebView = null;
                sPendingTasks.clear();
            }
        });
    }

    /** 페이지를 (다시) 연다. 웹뷰가 없으면 만든다. */
    public static void loadAppViewTodayUrl(Context context) {
        initWebController(context, true);
    }

    public static void executeChangeLang(String langCode) {
        executePageFunction("ChangeLang", langCode);
    }

    public static void executeChangeCurrency(String currencyCode) {
        executePageFunction("ChangeCurrency", currencyCode);
    }

    /** 로그인 뒤, 페이지의 최근 본 상품(localStorage)을 서버와 맞춘다. */
    public static void requestSyncTodaysViewItemLocalStorage() {
        executePageFunction("SyncTodaysViewItem", null);
    }

    /** 세션 쿠키를 지운 뒤, 페이지가 로그인 정보를 다시 받게 한다. */
    public static void executeJavascriptGetLoginInfo() {
        executePageFunction("GetLoginInfo", null);
    }

    /**
     * 페이지에서 최근 본 상품 목록(JSON)을 읽어 TodaysViewDataManager 에 넣고 listener 에 넘긴다.
     * 웹뷰가 없으면 만들어 페이지를 연다.
     */
    public static void getTodaysViewGoodsList(Context context, final DataReceivedListener listener) {
        initWebController(context, sWebController == null);
        runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                String script = "(function(){ return (" + PAGE_OBJECT + " && " + PAGE_OBJECT + ".GetTodaysViewList) ? JSON.stringify("
                        + PAGE_OBJECT + ".GetTodaysViewList()) : null; })()";
                sLoadedWebView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (value != null && !"null".equals(value)) {
                            TodaysViewDataManager.getInstance(CommApplication.sAppContext).putData(value);
                        }
                        if (listener != null) {
                            listener.onReceived(value);
                        }
                    }
                });
            }
        });
    }

    /**
     * 페이지 함수 AppViewToday.name(arg) 를 (있으면) 부른다. arg 가 null 이면 인자 없이 부른다.
     */
    private static void executePageFunction(String name, String arg) {
        String args = arg == null ? "" : "'" + arg.replace("\\", "\\\\").replace("'", "\\'") + "'";
        final String script = "javascript:if(" + PAGE_OBJECT + " && " + PAGE_OBJECT + "." + name + ") "
                + PAGE_OBJECT + "." + name + "(" + args + ");";
        runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                sWebController.loadUrl(script);
            }
        });
    }

    /** 페이지가 떠 있으면 바로, 아니면 뜬 뒤에 실행한다. 웹뷰가 없으면 버린다. */
    private static void runWhenLoaded(final Runnable task) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sWebController == null) {
                    return;
                }
                if (sLoadedWebView != null) {
                    task.run();
                } else {
                    sPendingTasks.add(task);
                }
            }
        });
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sHandler.post(task);
        }
    }

    private static void createWebController(final Context context) {
        sWebController = new QooWebviewController(context);
        sWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(context));
        sWebController.setWebLoadInfoData(getWebLoadInfoData(context));
        sWebController.setWebViewClient(new QooWebviewClient(context, CommApplication.sApplicationInfo) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url != null && url.contains(APP_VIEW_TODAY_PATH)) {
                    sLoadedWebView = null;
                }
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                if (url == null || !url.contains(APP_VIEW_TODAY_PATH)) {
                    return;
                }
                sLoadedWebView = view;
                List<Runnable> tasks = new ArrayList<Runnable>(sPendingTasks);
                sPendingTasks.clear();
                for (Runnable task : tasks) {
                    task.run();
                }
            }
        });
    }

    private static void loadPage() {
        sLoadedWebView = null;
        sWebController.loadUrl(CommApplication.sApplicationInfo.getWebSiteUrl() + APP_VIEW_TODAY_PATH);
    }

    private static QooWebLoadInfoData getWebLoadInfoData(Context context) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(CommApplication.sApplicationInfo.getAffiliateCd());
        data.setLangCode(AppUtils.getLangCodeByDeviceSetting(context));
        data.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());
        return data;
    }
}
