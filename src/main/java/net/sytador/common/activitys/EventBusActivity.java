/*
 * Abstract base activity that wraps the context with LanguageContextWrapper, registers itself on
 * the EventBus for its lifetime, tints the status bar and loads the previous page's tracking data
 * when created. On each resume it checks how long it was paused. After 24 hours or more it clears
 * the session cookie and asks the web view holder for login info, and after an hour or more it
 * brings ShoppingMainActivity to the front. The static flag
 * AppInformationManager.isBackgroundState is set when focus changes while the app is in the
 * background; while it is set, each resume opens any stored badge URL and requests app info.
 * Subclasses also get helpers for the web view, keyword search, image crop and a network error
 * dialog.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.NetworkTimer;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.eventbus.EventBus;

public abstract class EventBusActivity extends Activity implements RefererRecordable{

    /**
     * Time in milliseconds of the last pause; onResume compares the current time with it before
     * onPause overwrites it.
     */
    private long mActivityPauseTime;

    //기본 액션 추적용 파라미터
    protected String mBeforePageNo = "";
    /**
     * Filled from the second comma-separated item of the stored tracking data, and stays empty
     * when there is none.
     */
    protected String mBeforePageValue = "";
    /**
     * The search and image crop starters clear both tracking fields to empty when asked to reset.
     */
    protected String mTrackingCode = "";
    protected String mTrackingValue = "";
    
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without this the field would be 0, so the first onResume would see a gap of decades,
        // clear the session cookie and jump to the main screen.
        mActivityPauseTime = System.currentTimeMillis();
        
        //EventBus 등록
        EventBus.getDefault().register(this);
        
        changeStatusBarColor(getResources().getColor(R.color.status_bar));
    	
    	setBeforeTrackingData();
    }
   
    /**
     * 이전 페이지 트래킹 데이터 설정
     */
    protected void setBeforeTrackingData(){
    	// Stored data has the form "pageNo,pageValue". For example, "12,abc" gives page 12 and
    	// value abc, while "12" or "12," yields one element because split drops trailing empty
    	// strings, so the value stays empty. An empty string splits into one empty element, which
    	// leaves both fields unchanged.
    	String[] trackingDatas = PreferenceManager.getInstance(getApplicationContext()).getTrackingData().split(",");
    	if(!TextUtils.isEmpty(trackingDatas[0])){
    		mBeforePageNo = trackingDatas[0];
    	}
    	if(trackingDatas.length > 1){
    		if(!TextUtils.isEmpty(trackingDatas[1])){
    			mBeforePageValue = trackingDatas[1];
        	}
    	}
    }
    

	/**
     * 상태바 색 지정 (안드로이드 5.0이상)
     * @param color 상태바 색
     */
    protected void changeStatusBarColor(int color){
    	// Window.setStatusBarColor exists only from API 21, so on older versions nothing changes.
    	// The color takes effect only when the window draws system bar backgrounds, which is why
    	// the flag is added first.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// 시스템 바 배경을 직접 그리도록 설정
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(color);
    	}
    }


    @Override
    protected void onResume() {

        // The static flag is shared by every activity built on this base, and onWindowFocusChanged
        // sets it when the app goes to the background.
        if(AppInformationManager.isBackgroundState){ //백그라운드에서 돌아왔는지 체크
            backFromBackground();
            AppInformationManager.getInstance(this).requestAppInfoData(false);
        }

        // Both checks run before super.onResume and read the time of the last pause. For example,
        // a 90-minute pause passes the one-hour limit but not 24 hours, so only the main screen
        // reopens, while a 25-hour pause triggers both.
        removeSessionCookie();      //최근접속으로 쿠키 체크 후 삭제
        goHomeFragmentWithOneHourPause();  //백그라운드에서 1시간 지난 후 돌아왔는지 체크 후 처리
        super.onResume();
        
        // The referer is recorded with true on resume and with false on pause.
        recodeReferer(true);
    }
    
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        // Saved before super.onPause so the next onResume can measure how long the activity was
        // away.
        mActivityPauseTime = System.currentTimeMillis();
        super.onPause();
        
        recodeReferer(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending Volley requests tagged with this activity, so their responses are not
        // delivered to a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        //EventBus 해제
        EventBus.getDefault().unregister(this);
        // The unregister above pairs with the register in onCreate, so the bus no longer delivers
        // events to this destroyed instance.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored once the activity is already finishing.
        if (isFinishing() == false) {
            super.onBackPressed();
        }
    }

    /**
     * Default handler for QshoppingEventObj bus events; it does nothing here, and subclasses
     * override it to react.
     */
    public void onEvent(QshoppingEventObj event) {

    }

    /**
     * 1시간이후에 앱 실행할때 홈으로 이동
     */
    private void goHomeFragmentWithOneHourPause() {
        long curruenTime = System.currentTimeMillis();

        // 3600000 ms is one hour. The start is posted to a Handler so it runs after the current
        // resume work, and CLEAR_TOP with SINGLE_TOP reuses a running ShoppingMainActivity and
        // drops the activities above it.
        if ((curruenTime - mActivityPauseTime) >= 3600000L) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(getApplicationContext(), ShoppingMainActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(mainIntent);
                }
            });
        }
    }
    
    /**
     * 24시간 이상 지난 후 돌아왔다면 세션 쿠키 삭제
     */
    private void removeSessionCookie(){
    	long curruenTime = System.currentTimeMillis();

        // 86400000 ms is 24 hours; after the cookie is cleared, the web view holder runs its
        // JavaScript to get login info.
        if ((curruenTime - mActivityPauseTime) >= 86400000L) {
        	CommApplicationUtils.removeSessionCookie(); //쿠키삭제
        	CommWebviewHoler.executeJavascriptGetLoginInfo();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only sets the shared flag; the next onResume reads it to run backFromBackground and
        // request app info.
        if (AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }

    }

    /**
     * 백그라운드에서 돌아왔을때 동작을처리.
     */
    protected void backFromBackground() {
        // Subclasses may override this to add work when the app returns from the background; the
        // base only handles the badge URL.
        doBadgeUrlAction();
    }


    /**
     * 저장된 배지 URL이 있으면 웹뷰로 이동하고 배지 카운트 초기화
     */
    private void doBadgeUrlAction() {
        String badgeUrl = PreferenceManager.getInstance(getApplicationContext()).getBadgeUrl();
        // Only a non-empty stored badge URL opens the web view, and only then is the launcher
        // badge count reset to 0.
        if (!TextUtils.isEmpty(badgeUrl)) {
            startWebViewActivity(badgeUrl);
            AppUtils.broadcastBadgeCount(getApplication(), 0);
        }
    }

    /**
     * Opens ShoppingWebActivity with the URL passed under the "url" extra.
     */
    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * 검색 (keyword 검색)
     *
     * @param isTrackingReset 트래킹에 필요한 key, value 값 리셋 여부
     */
    public void startSearchTotalActivity(String keyword,boolean isTrackingReset){
        if(isTrackingReset){
            mTrackingCode = "";
            mTrackingValue = "";
        }
        Intent keywordIntent = new Intent(getApplicationContext(), SearchTotalActivity.class);
        keywordIntent.putExtra("keyword",keyword);
        startActivity(keywordIntent);
    }
    
    /**
     * 검색 (이미지 검색)
     * 선택한 이미지 크롭후 검색
     * @param intent		select image Data
     * @param isTrackingReset 트래킹에 필요한 key, value 값 리셋 여부
     */
    public void startImageCropActivity(Intent intent,boolean isTrackingReset){
    	if(isTrackingReset){
    		mTrackingCode = "";
    		mTrackingValue = "";
    	}
    	Intent cropIntent = new Intent(getApplicationContext(), ImageCropActivity.class);
		// The selected image URI is copied only when present; otherwise the crop screen starts
		// without data.
		if (intent.getData() != null) {
			cropIntent.setData(intent.getData());
		}
		cropIntent.putExtra("imagePV", "2343");
		startActivity(cropIntent);
    }
    
    protected void showNetworkErrorDialog(){

        try {
            // The dialog is shown only while NetworkTimer allows it, and the timer starts right
            // after each shown dialog. The body is a gray, centered TextView, and the OK button
            // has no listener, so it only dismisses. Any exception while building or showing is
            // printed and swallowed.
            if (NetworkTimer.canVisibleNetworkDialog) {
                try {
                    TextView messageText = new TextView(this);
                    messageText.setTextColor(Color.GRAY);
                    messageText.setPadding(20, 20, 20, 20);
                    messageText.setGravity(Gravity.CENTER);
                    messageText.setText(R.string.network_connection_fail);

                    AlertDialog.Builder dlg = new AlertDialog.Builder(this);

                    dlg.setView(messageText)
                            .setPositiveButton(R.string.ok_text, null)
                            .show();
                    NetworkTimer.startTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
