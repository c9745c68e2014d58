package net.sytador.common.utils.network.api;

import android.app.Activity;
import android.content.Context;

import java.util.Calendar;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * API 를 아래 형태로 상속 받아서 구현합니다.
 * <p/>
 * public class Hello_API  extends API  {
 * <p/>
 * public Hello_API(Activity act){ super(act); }
 * <p/>
 * public void request(org.json.JSONObject jsonRequest, GsonResponseListener responseListener,CommNetWorkErrorListener errorListener){
 * super.startRequest(CheckAppInfo.class,  getAPIUrl( RequestURL.APPINFO) ,jsonRequest, responseListener, errorListener);
 * }
 * }
 * <p/>
 * - 요청한 Activity가 Activity의 Life와 동일하면  액티비티에서 사용
 * - Fragment에서 Fragment의 생명주기를 같아서 Request를 보내는 입장에서 사용
 * - Activity 안에 Tab 처럼 Activity의 라이프와 별개로 동작하는 View 처리용
 */
public class API {


    /**
     * Exactly one of these is set, depending on which constructor was used.
     */
    private Activity mFromAct;
    private Context mContext;

    public API(Activity act) {
        mFromAct = act;
    }

    public API(Context context) {
        mContext = context;
    }

    protected Activity getActivity() {
        return mFromAct;
    }

    protected void startRequest(Class type,
                                String url,
                                JSONObject jsonObject,
                                GsonResponseListener responseListener,
                                CommNetWorkErrorListener errorListener) {

        GsonRequest gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(type, url, jsonObject, getResponseListener(responseListener), errorListener);
        // Requests are tagged with the Activity, or the Context, so cancelRequest can drop them by that tag.
        gsonRequest.setTag(mFromAct != null ? mFromAct : mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }


    /**
     * Cancels every queued request with this tag, including ones sent by other API instances
     * sharing the same Activity.
     */
    public void cancelRequest() {

        if (mFromAct == null) {
            VolleyRequestHelper.getVolleyRequestQueue().cancelAll(mContext);
        } else {
            VolleyRequestHelper.getVolleyRequestQueue().cancelAll(mFromAct);
        }
    }

    /**
     * Builds base + "/" + domain + "?key=" + key, e.g. domain "AppInfo" gives
     * "<base>/AppInfo?key=<key>". The domain must not carry its own query string.
     */
    protected String getAPIUrl(String apiRequestDomain) {
        String baseUrl = CommApplication.sApplicationInfo.getOpenApiUrl();
        String apiKey = "?key=" + CommApplication.sApplicationInfo.getApiKey();
        return baseUrl + "/" + apiRequestDomain + apiKey;
    }

    private GsonResponseListener getResponseListener(final GsonResponseListener listener) {
        // Records when the last successful result arrived, then forwards it. Errors do not go
        // through here and leave the times unchanged.
        return new GsonResponseListener(getActivity()) {

            @Override
            public void onResult(Object result) {
                mMsTimeCalled = System.currentTimeMillis();
                mHourTimeCalled = getCurrentHour();
                listener.onResult(result);
            }
        };
    }

    private long mMsTimeCalled;
    private int mHourTimeCalled;

    private int getCurrentHour() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public void initRequestConditions() {
        mMsTimeCalled = 0;
        mHourTimeCalled = 0;
    }

    /**
     * Compares only the hour of day. A call made exactly 24 hours later counts as the same hour.
     * After initRequestConditions, calls made between 00:00 and 00:59 also count as the same hour.
     */
    protected boolean isDifferentHour() {
        return mHourTimeCalled != getCurrentHour();
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
