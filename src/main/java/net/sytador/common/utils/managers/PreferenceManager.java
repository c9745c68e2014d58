package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 앱 전반의 환경설정값(언어, 통화, 트래킹, 테스트 서버, 개발자 옵션, 푸시 키, 장바구니 수 등)을 보관한다.
 * PreferenceLoginManager 와 같은 SharedPreferences 파일(패키지명)을 쓴다.
 */
public class PreferenceManager {
	/**
	 * Key names of the preferences file.
	 */
	class Constants {
		/** 언어 설정값 */
		public static final String LANGUAGE_TYPE = "languageType";
		/** 검색어 기록 (쉼표로 연결) */
		public static final String SEARCH_KEYWORD = "searchKeyword";
		/** 검색어 자동 저장 여부 */
		public static final String AUTO_COMPLETE_SEARCH_KEYWORD = "autoCompleteSearchKeyword";
		/** 이전 페이지 트래킹 데이터 "pageNo,pageValue" */
		public static final String TRACKING_DATA = "trackingData";
		public static final String SELECTED_GENDER = "selectedGender";
		public static final String SELECTED_GDNO = "selectedGdNo";
		public static final String DEVELOPER_MODE = "developerMode";
		public static final String WEBVIEW_DEBUGGING = "webViewDebugging";
		public static final String SHOW_WEBVIEW_URL = "showWebViewUrl";
		public static final String SHOW_ERROR_LOG = "showErrorLog";
		public static final String FILE_LOG = "fileLogOnOff";
		public static final String LOGCAT_SHOW = "logcatShow";
		public static final String PUSH_DATE_SHOW = "pushDateShow";
		public static final String DIRECT_PV = "directPVEnabled";
		public static final String CURRENT_TEST_URL = "currentTestUrl";
		public static final String CURRENT_TEST_API = "currentTestApi";
		public static final String CURRENT_TEST_WEB_URL = "currentTestWebUrl";
		public static final String CURRENT_VERSION = "currentVersion";
		public static final String LATEST_VERSION = "latestVersion";
		public static final String BADGE_URL = "badgeUrl";
		public static final String CART_COUNT = "currentCartCount";
		public static final String QPOST_MESSAGE_COUNT = "qpostMessageCount";
		public static final String CURRENT_PUSH_TYPE = "currentPushType";
		public static final String GCM_REG_KEY = "gcmRegKey";
		public static final String GDM_REG_KEY = "gdmRegKey";
		public static final String PUSH_SETTING_RESULT = "pushSettingResult";
		public static final String EVENT_POPUP_DO_NOT_SHOW_MILLS = "eventPopupDoNotShowAgainMills";
		public static final String REFERER_URL = "refererUrl";
		public static final String EXCUTE_COUNT = "excuteCount";
		public static final String FIRST_INSTALL = "firstInstall";
	}

	/** 푸시 종류: GDM 푸시 서비스 */
	public static final String PUSH_TYPE_GDM = "GDM";
	/** 푸시 종류: GCM */
	public static final String PUSH_TYPE_GCM = "GCM";

	/** 보관하는 검색어 기록의 최대 개수 */
	private static final int SEARCH_KEYWORD_MAX = 10;

	/** 현재 SharedPreferences 객체 */
	private SharedPreferences mPref;

	private static volatile PreferenceManager sInstance;

	/**
	 * Constructor
	 * @param context 현재 Context 객체
	 */
	private PreferenceManager(Context context) {
		mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	// 중복방지 데이터 가져오기
	public static PreferenceManager getInstance(Context context) {
		if ( sInstance == null ) {
			synchronized ( PreferenceManager.class ) {
				if ( sInstance == null )
					sInstance = new PreferenceManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
			}
		}
		return sInstance;
	}

	// *****************************************
	// 일반 값
	// *****************************************
	public void putString(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}

	/** putString 과 같다. */
	public void setString(String key, String value) {
		putString(key, value);
	}

	/** @return 저장된 값, 없으면 "" */
	public String getString(String key) {
		return mPref.getString(key, "");
	}

	public void putBoolean(String key, boolean value) {
		mPref.edit().putBoolean(key, value).commit();
	}

	/** @return 저장된 값, 없으면 false */
	public boolean getBoolean(String key) {
		return mPref.getBoolean(key, false);
	}

	public void putFloat(String key, float value) {
		mPref.edit().putFloat(key, value).commit();
	}

	/** @return 저장된 값, 없으면 0 */
	public float getFloat(String key) {
		return mPref.getFloat(key, 0f);
	}

	// *****************************************
	// 언어
	// *****************************************
	/** @return 저장된 언어 코드, 저장된 적이 없으면 null */
	public String getLanguageType() {
		return mPref.getString(Constants.LANGUAGE_TYPE, null);
	}

	public void setLanguageType(String languageType) {
		mPref.edit().putString(Constants.LANGUAGE_TYPE, languageType).commit();
	}

	// *****************************************
	// 검색어 기록
	// *****************************************
	/**
	 * @return 쉼표로 연결된 검색어 기록, 오래된 것부터. 없으면 ""
	 */
	public String getSearchKeyword() {
		return mPref.getString(Constants.SEARCH_KEYWORD, "");
	}

	/**
	 * 검색어를 기록 끝에 더한다. 같은 검색어는 앞의 것을 지우고, 최대 10개를 남긴다. 쉼표는 구분자이므로
	 * 공백으로 바꾼다. 자동 저장이 꺼져 있으면 저장하지 않는다.
	 */
	public void setSearchKeyword(String keyword) {
		if (TextUtils.isEmpty(keyword) || !mPref.getBoolean(Constants.AUTO_COMPLETE_SEARCH_KEYWORD, true)) {
			return;
		}
		String word = keyword.replace(",", " ").trim();
		if (word.length() == 0) {
			return;
		}

		List<String> words = new ArrayList<String>();
		String saved = getSearchKeyword();
		if (saved.length() > 0) {
			words.addAll(Arrays.asList(saved.split(",")));
		}
		words.remove(word);
		words.add(word);
		while (words.size() > SEARCH_KEYWORD_MAX) {
			words.remove(0);
		}
		mPref.edit().putString(Constants.SEARCH_KEYWORD, TextUtils.join(",", words)).commit();
	}

	public void clearSearchKeyword() {
		mPref.edit().putString(Constants.SEARCH_KEYWORD, "").commit();
	}

	/** 검색어 자동 저장 여부 (기본 true) */
	public void setAutoCompleteSearchKeyword(boolean isAuto) {
		mPref.edit().putBoolean(Constants.AUTO_COMPLETE_SEARCH_KEYWORD, isAuto).commit();
	}

	// *****************************************
	// 트래킹
	// *****************************************
	/**
	 * 이전 페이지 트래킹 데이터를 "pageNo,pageValue" 로 보관한다. pageValue 가 비면 "pageNo" 만,
	 * 둘 다 비면 "" 를 보관해서 split(",") 이 늘 한 개 이상의 원소를 돌려준다.
	 */
	public void setTrackingData(String pageNo, String pageValue) {
		String no = pageNo == null ? "" : pageNo;
		String data = TextUtils.isEmpty(pageValue) ? no : no + "," + pageValue;
		mPref.edit().putString(Constants.TRACKING_DATA, data).commit();
	}

	/** @return "pageNo,pageValue", 없으면 "" */
	public String getTrackingData() {
		return mPref.getString(Constants.TRACKING_DATA, "");
	}

	/** 현재 웹뷰가 이동하려는 URL */
	public void setRefererUrl(String url) {
		mPref.edit().putString(Constants.REFERER_URL, url).commit();
	}

	// *****************************************
	// 베스트셀러 선택값
	// *****************************************
	/** @return 선택한 성별, 없으면 null */
	public String getSelectedGenderValue() {
		return mPref.getString(Constants.SELECTED_GENDER, null);
	}

	/** null 이면 지운다. */
	public void setSelectedGenderValue(String gender) {
		mPref.edit().putString(Constants.SELECTED_GENDER, gender).commit();
	}

	/** @return 선택한 상품번호, 없으면 "" */
	public String getSelectedGdnoValue() {
		return mPref.getString(Constants.SELECTED_GDNO, "");
	}

	public void setSelectedGdNoValue(String gdNo) {
		mPref.edit().putString(Constants.SELECTED_GDNO, gdNo).commit();
	}

	// *****************************************
	// 개발자 옵션
	// *****************************************
	public boolean isDeveloperMode() {
		return mPref.getBoolean(Constants.DEVELOPER_MODE, false);
	}

	public void setDeveloperMode(boolean isOn) {
		mPref.edit().putBoolean(Constants.DEVELOPER_MODE, isOn).commit();
	}

	public boolean isWebViewDebugginEnabled() {
		return mPref.getBoolean(Constants.WEBVIEW_DEBUGGING, false);
	}

	public void setWebViewDebuggingEnabled(boolean isOn) {
		mPref.edit().putBoolean(Constants.WEBVIEW_DEBUGGING, isOn).commit();
	}

	public boolean isShowWebViewUrl() {
		return mPref.getBoolean(Constants.SHOW_WEBVIEW_URL, false);
	}

	public void setShowWebViewUrl(boolean isOn) {
		mPref.edit().putBoolean(Constants.SHOW_WEBVIEW_URL, isOn).commit();
	}

	public boolean getShowErrorLog() {
		return mPref.getBoolean(Constants.SHOW_ERROR_LOG, false);
	}

	public void setShowErrorLog(boolean isOn) {
		mPref.edit().putBoolean(Constants.SHOW_ERROR_LOG, isOn).commit();
	}

	public boolean getFileLogOnOff() {
		return mPref.getBoolean(Constants.FILE_LOG, false);
	}

	public void setFileLogOnOff(boolean isOn) {
		mPref.edit().putBoolean(Constants.FILE_LOG, isOn).commit();
	}

	public boolean isShowLogcat() {
		return mPref.getBoolean(Constants.LOGCAT_SHOW, false);
	}

	public void setLogcatShow(boolean isOn) {
		mPref.edit().putBoolean(Constants.LOGCAT_SHOW, isOn).commit();
	}

	public boolean isPushDateShow() {
		return mPref.getBoolean(Constants.PUSH_DATE_SHOW, false);
	}

	public void setPushDateShow(boolean isOn) {
		mPref.edit().putBoolean(Constants.PUSH_DATE_SHOW, isOn).commit();
	}

	public boolean isDirectPVEnabled() {
		return mPref.getBoolean(Constants.DIRECT_PV, false);
	}

	public void setDirectPVEnabled(boolean isOn) {
		mPref.edit().putBoolean(Constants.DIRECT_PV, isOn).commit();
	}

	// *****************************************
	// 테스트 서버
	// *****************************************
	/** @return 테스트 웹 서버 URL, 없으면 "" (사이트 URL 을 쓴다) */
	public String getCurrentTestUrl() {
		return mPref.getString(Constants.CURRENT_TEST_URL, "");
	}

	public void setCurrentTestUrl(String url) {
		mPref.edit().putString(Constants.CURRENT_TEST_URL, url).commit();
	}

	/** @return 테스트 Open API URL, 없으면 "" (앱 정보의 API URL 을 쓴다) */
	public String getCurrentTestApi() {
		return mPref.getString(Constants.CURRENT_TEST_API, "");
	}

	public void setCurrentTestApi(String url) {
		mPref.edit().putString(Constants.CURRENT_TEST_API, url).commit();
	}

	/** @return 개발자 화면에서 마지막으로 연 웹뷰 URL, 없으면 "" */
	public String getCurrentTestWebUrl() {
		return mPref.getString(Constants.CURRENT_TEST_WEB_URL, "");
	}

	public void setCurrentTestWebUrl(String url) {
		mPref.edit().putString(Constants.CURRENT_TEST_WEB_URL, url).commit();
	}

	// *****************************************
	// 버전
	// *****************************************
	/** @return 통화 선택을 보여준 마지막 앱 버전, 없으면 "" */
	public String getCurrentVersion() {
		return mPref.getString(Constants.CURRENT_VERSION, "");
	}

	public void setCurrentVersion(String version) {
		mPref.edit().putString(Constants.CURRENT_VERSION, version).commit();
	}

	/** @return 서버가 알려준 최신 앱 버전, 없으면 "" */
	public String getLatestVersion() {
		return mPref.getString(Constants.LATEST_VERSION, "");
	}

	public void setLatestVersion(String version) {
		mPref.edit().putString(Constants.LATEST_VERSION, version == null ? "" : version).commit();
	}

	// *****************************************
	// 배지, 장바구니, 메시지 수
	// *****************************************
	/**
	 * 배지 푸시의 URL 을 한 번만 돌려준다. 읽으면 지워지므로 다음 호출은 "" 이다.
	 */
	public String getBadgeUrl() {
		String url = mPref.getString(Constants.BADGE_URL, "");
		if (!TextUtils.isEmpty(url)) {
			mPref.edit().putString(Constants.BADGE_URL, "").commit();
		}
		return url;
	}

	public void setBadgeUrl(String url) {
		mPref.edit().putString(Constants.BADGE_URL, url).commit();
	}

	public int getCurrentCartCount() {
		return mPref.getInt(Constants.CART_COUNT, 0);
	}

	/** 음수는 0 으로 보관하고, 하단 바 배지에 알린다. */
	public void setCurrentCartCount(int count) {
		mPref.edit().putInt(Constants.CART_COUNT, Math.max(count, 0)).commit();
		EventBusPostHelper.postEvent("event_action_cart_badge_change");
	}

	/** 현재 장바구니 수에 count 를 더한다 (결과가 음수면 0). */
	public void addCartCount(int count) {
		setCurrentCartCount(getCurrentCartCount() + count);
	}

	public int getQpostMessageCount() {
		return mPref.getInt(Constants.QPOST_MESSAGE_COUNT, 0);
	}

	public void setQpostMessageCount(int count) {
		mPref.edit().putInt(Constants.QPOST_MESSAGE_COUNT, count).commit();
		EventBusPostHelper.postEvent("event_action_qbox_badge_change");
	}

	// *****************************************
	// 푸시
	// *****************************************
	/** @return 현재 푸시 종류 (GDM, GCM), 없으면 "" */
	public String getCurrentPushType() {
		return mPref.getString(Constants.CURRENT_PUSH_TYPE, "");
	}

	public void setCurrentPushType(String pushType) {
		mPref.edit().putString(Constants.CURRENT_PUSH_TYPE, pushType).commit();
	}

	public String getGCMRegKey() {
		return mPref.getString(Constants.GCM_REG_KEY, "");
	}

	public String getGDMRegKey() {
		return mPref.getString(Constants.GDM_REG_KEY, "");
	}

	public void setGDMRegKey(String regKey) {
		mPref.edit().putString(Constants.GDM_REG_KEY, regKey == null ? "" : regKey).commit();
	}

	/**
	 * @return 현재 푸시 종류의 등록 키 (GCM 이면 GCM 키, 아니면 GDM 키), 없으면 ""
	 */
	public String getPushMessageRegKey() {
		if (PUSH_TYPE_GCM.equals(getCurrentPushType())) {
			return getGCMRegKey();
		}
		return getGDMRegKey();
	}

	/** @return 프로모션 푸시 수신 설정 ("YY", "NY" ...), 없으면 "" */
	public String getPushSettingResult() {
		return mPref.getString(Constants.PUSH_SETTING_RESULT, "");
	}

	public void setPushSettingResult(String result) {
		mPref.edit().putString(Constants.PUSH_SETTING_RESULT, result).commit();
	}

	// *****************************************
	// 이벤트 팝업
	// *****************************************
	/**
	 * 이벤트 팝업을 지금부터 hour 시간 동안 보이지 않도록 그 끝 시각(ms)을 보관한다.
	 */
	public void setEventPopupDoNotShowAgainMills(int hour) {
		long until = System.currentTimeMillis() + hour * DateUtils.HOUR_IN_MILLIS;
		mPref.edit().putLong(Constants.EVENT_POPUP_DO_NOT_SHOW_MILLS, until).commit();
	}

	// *****************************************
	// 실행 횟수, 첫 설치
	// *****************************************
	/**
	 * 앱 실행 횟수. 인트로에서 올리고 메인 화면이 뜨면 내린다.
	 * @param op "+" 는 1 올리고 "-" 는 1 내린다 (0 미만으로는 내리지 않는다).
	 */
	public synchronized void setExcuteCount(Context context, String op) {
		int count = getExcuteCount(context);
		if ("+".equals(op)) {
			count++;
		} else if ("-".equals(op)) {
			count = Math.max(count - 1, 0);
		}
		setExcuteCount(context, count);
	}

	public synchronized void setExcuteCount(Context context, int count) {
		mPref.edit().putInt(Constants.EXCUTE_COUNT, count).commit();
	}

	public int getExcuteCount(Context context) {
		return mPref.getInt(Constants.EXCUTE_COUNT, 0);
	}

	/** @return 첫 설치 후 appFirstInstalled 가 불리기 전이면 true */
	public boolean isFirstInstall() {
		return mPref.getBoolean(Constants.FIRST_INSTALL, true);
	}

	public void appFirstInstalled() {
		mPref.edit().putBoolean(Constants.FIRST_INSTALL, false).commit();
	}
}
