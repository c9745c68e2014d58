package net.sytador.common.utils.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

import net.sytador.common.CommApplication;

/**
 * 리뷰 사진/동영상 업로드. 페이지가 넘겨준 업로드 URL (파라미터 포함) 로 파일을 multipart POST 한다.
 */
public class FileUploadTaskManager {
    /** 업로드 파일의 multipart 항목 이름 */
    public static final String FILE_PARAM_NAME = "file";
    /** 업로드 제한 시간 (ms) */
    private static final int UPLOAD_TIMEOUT = 60 * 1000;
    /** 업로드할 수 있는 동영상 확장자 */
    private static final String[] SUPPORT_VIDEO_EXTENSIONS = {"mp4", "3gp", "m4v", "mov"};

    private static volatile FileUploadTaskManager sInstance;

    private Context mContext;

    private FileUploadTaskManager(Context context) {
        mContext = context;
    }

    public static FileUploadTaskManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (FileUploadTaskManager.class) {
                if (sInstance == null)
                    sInstance = new FileUploadTaskManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
        return sInstance;
    }

    /**
     * "http://host/path?ext=video&size=1024" 같은 URL 이나 "ext=video&size=1024" 같은 파라미터 문자열에서
     * key 의 값을 꺼낸다.
     * @return 값, 없으면 ""
     */
    public static String getValueString(String params, String key) {
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(key)) {
            return "";
        }
        String query = params;
        int queryStart = params.indexOf('?');
        if (queryStart >= 0) {
            query = params.substring(queryStart + 1);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }

    /** @return 파일이 있고 업로드할 수 있는 동영상 확장자이면 true */
    public static boolean isSupportVideoFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        String name = file.getName().toLowerCase(Locale.US);
        for (String ext : SUPPORT_VIDEO_EXTENSIONS) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 파일을 업로드한다. 상대 URL 은 사이트 URL 에 붙이고, 웹뷰의 쿠키(로그인 세션)를 함께 보낸다.
     * @param param 업로드 URL
     * @return 요청을 취소할 때 쓰는 client
     */
    public AsyncHttpClient requestUploadFile(String param, File targetFile, AsyncHttpResponseHandler handler) {
        String url = getUploadUrl(param);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(UPLOAD_TIMEOUT);
        try {
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                client.addHeader("Cookie", cookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        try {
            params.put(FILE_PARAM_NAME, targetFile);
        } catch (FileNotFoundException e) {
            handler.onFailure(e, e.getMessage());
            return client;
        }
        client.post(mContext, url, params, handler);
        return client;
    }

    private static String getUploadUrl(String param) {
        Uri uri = Uri.parse(param);
        if (uri.getScheme() != null) {
            return param;
        }
        String site = CommApplication.sApplicationInfo.getWebSiteUrl();
        if (site.endsWith("/") && param.startsWith("/")) {
            return site + param.substring(1);
        }
        return site + (param.startsWith("/") ? "" : "/") + param;
    }
}
