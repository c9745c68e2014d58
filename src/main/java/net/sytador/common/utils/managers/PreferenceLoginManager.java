/*
 * Keeps the login state (auth key, keep-login flag, last gender and adult flag, and the decoded
 * login-info JSON) in the SharedPreferences file named after the package, and moves each value
 * over from an older preferences file the first time it is read. Each getter reads the current
 * file first; when it holds only the default, a non-default value in the old file is copied
 * across, reset in the old file, and read back. Every write uses commit, so it finishes before the
 * method returns. Being logged in is not a stored flag but depends on whether the stored JSON
 * parses to an object.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;

/**
 * 로그인 관련 환경설정값이 필요할 때 사용한다.
 */
public class PreferenceLoginManager {
	/**
	 * Key names are the same in both files, so migration reads the same key from the old file that
	 * it writes to the current one.
	 */
	class Constants {
		/** 로그인 인증키 항목값 */
		public static final String LOGIN_KEY_VALUE = "loginKeyValue";

		// 마지막 로그인 정보를 갖는 항목값
		/** 마지막 로그인 성별값 */
		public static final String LAST_LOGIN_GENDER = "lastLoginGender";
		/** 마지막 성인 로그인 여부값 */
		public static final String LAST_LOGIN_ADULT = "lastLoginAdult";

		/** 로그인 Gson Model 값 */
		public static final String LOGIN_INFO_JSON = "loginInfoJson";

		public static final String LOGIN_KEEP = "loginKeep";
	}

	/** 마지막 성인 로그인 여부값  boolean 형태*/
	public static final boolean LAST_LOGIN_ADULT_NO_MEMBER = false;
	/** 마지막 로그인 회원성별값  String 형태*/
	public static final String LAST_LOGIN_GENDER_NO_MEMBER = "";


	/** 현재 SharedPreferences 객체 */
	private SharedPreferences mPref;
	/**
	 * Opened under the package name plus "preferences" and only used to migrate values; each
	 * migrated key is reset to its default there afterwards.
	 */
	private SharedPreferences mOldPref;

	private static volatile PreferenceLoginManager sLoginInstance;

	/**
	 * Constructor
	 * @param context 현재 Context 객체
	 */
	private PreferenceLoginManager(Context context) {
		//환경설정값 불러오기
		mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

		//예전 환경설정값 불러오기
		mOldPref = context.getSharedPreferences(context.getPackageName() + "preferences", Context.MODE_PRIVATE);
	}

	// 중복방지 데이터 가져오기
	public static PreferenceLoginManager getInstance(Context context) {
		// The first Context passed in decides both preference files; later contexts are ignored.
		if ( sLoginInstance == null ) {
			synchronized ( PreferenceLoginManager.class ) {
				if ( sLoginInstance == null )
					sLoginInstance = new PreferenceLoginManager(context);
			}
		}
		return sLoginInstance;
	}


	/**
	 * 로그인 정보 관련 값(Base64 Encoding 된 String 형태로 들어오기 때문에 내부에서 디코딩 처리 후 보관한다.)
	 * @param loginInfoJson - base64로 Encoding된 로그인 정보 JSON
	 * @param isLogin - 로그인 상태인지 아닌지를 확인한다.
	 */
	public void setLoginInfoValue(String loginInfoJson, boolean isLogin) {
		// 전달인수가 갖는 디코딩한 결과값을 보관한다.
		String decodeLoginInfo = "";
		// A decode failure is swallowed and leaves decodeLoginInfo as "", which is then stored, so
		// later reads find no login info unless the old file still holds some.
		try {
			byte[] decodeByte = Base64.decode(loginInfoJson, Base64.DEFAULT);
			decodeLoginInfo = new String(decodeByte);
		}catch(Exception e){}

		// When logged out, the JSON is not parsed at all: the stored gender is kept and the adult
		// flag is forced to false.
		if ( isLogin == true )
		{
			// (1)마지막 로그인 회원 성별값
			String gender = getGenderWithLoginInfoJSON(decodeLoginInfo);
			// (2)마지막 로그인 회원 성인여부값
			boolean isAdult = getAdultWithLoginInfoJSON(decodeLoginInfo);

			// The new gender replaces the stored one only when nothing is stored yet or the new
			// value is M or F in any case; for example, stored "F" with new "U" keeps "F", while
			// stored "" with new "U" writes "U".
			String lastLoginGender = getLastLoginGenderValue();
			boolean isEdit = TextUtils.isEmpty(lastLoginGender);
			isEdit = isEdit || "M".equalsIgnoreCase(gender);
			isEdit = isEdit || "F".equalsIgnoreCase(gender);
			gender = isEdit? gender : lastLoginGender;
			setLastLoginValues(gender, isAdult);
		}
		else
		{
			String gender = getLastLoginGenderValue();
			boolean isAdult = false;
			setLastLoginValues(gender, isAdult);

		}

		// Written after the last-login values and before the event, so listeners to
		// "refresh_login_info" already see the new JSON.
		SharedPreferences.Editor e = mPref.edit();
		e.putString(Constants.LOGIN_INFO_JSON, decodeLoginInfo);
		e.commit();

		EventBusPostHelper.postEvent("refresh_login_info");
	}

	/**
	 * 로그인 인증키 관련 값 가져오기(AutoLogin)
	 * @return loginKeyValue 로그인 인증키 값
	 */
	public String getLoginKeyValue() {
		// When the current key is empty but the old file has one, it is copied with
		// setLoginKeyValue, blanked in the old file, and read back from the current file.
		String returnVal = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
		if(TextUtils.isEmpty(returnVal) == true) {
			String oldValue = mOldPref.getString(Constants.LOGIN_KEY_VALUE, "");
			if(TextUtils.isEmpty(oldValue) == false) {
				setLoginKeyValue(oldValue);

				SharedPreferences.Editor oldEditor = mOldPref.edit();
				oldEditor.putString(Constants.LOGIN_KEY_VALUE, "");
				oldEditor.commit();

				returnVal = mPref.getString(Constants.LOGIN_KEY_VALUE, "");
			}
		}

		return returnVal;
	}

	/**
	 * 로그인 인증키 값 설정하기(AutoLogin)
	 * @param keyValue 로그인 인증키 값
	 */
	public void setLoginKeyValue(String keyValue) {
		SharedPreferences.Editor e = mPref.edit();
		e.putString(Constants.LOGIN_KEY_VALUE, keyValue);
		e.commit();
	}

	/**
	 * 예전 SharedPreference로 Login Key, Info를 초기화 한다.
	 */
	public void clearLoginInfoForOld() {
		SharedPreferences.Editor e = mOldPref.edit();
		e.putString(Constants.LOGIN_KEY_VALUE, "");
		e.putString(Constants.LOGIN_INFO_JSON, "");
		e.commit();
	}

	/**
	 * The default is true, so only a false in the old file counts as a value to migrate; the old
	 * entry is then set back to true so it is not migrated again.
	 */
	public boolean isKeepLogin() {
		boolean returnVal = mPref.getBoolean(Constants.LOGIN_KEEP, true);

		if(returnVal == true) {
			boolean oldValue = mOldPref.getBoolean(Constants.LOGIN_KEEP, true);

			if(oldValue == false) {
				setKeepLogin(oldValue);

				SharedPreferences.Editor oldEditor = mOldPref.edit();
				oldEditor.putBoolean(Constants.LOGIN_KEEP, true);
				oldEditor.commit();
				returnVal = mPref.getBoolean(Constants.LOGIN_KEEP, true);
			}
		}

		return returnVal;
	}

	public void setKeepLogin(boolean isKeep) {
		SharedPreferences.Editor e = mPref.edit();
		e.putBoolean(Constants.LOGIN_KEEP, isKeep);
		e.commit();
	}

	/**
	 * Writes the key and the keep flag in a single commit, so both are updated together.
	 */
	public void setLoginKeyValue(String keyValue, boolean isKeep) {
		SharedPreferences.Editor e = mPref.edit();
		e.putString(Constants.LOGIN_KEY_VALUE, keyValue);
		e.putBoolean(Constants.LOGIN_KEEP, isKeep);
		e.commit();
	}

	/**
	 * 마지막 로그인 성별을 들고 있는 항목값을 가져온다.
	 * @return lastLoginGender - 마지막 로그인 성별
	 */
	public String getLastLoginGenderValue() {
		// Same migration as the login key: an empty current value takes a non-empty old one, which
		// is then blanked in the old file.
		String returnVal = mPref.getString(Constants.LAST_LOGIN_GENDER, "");
		if(TextUtils.isEmpty(returnVal) == true) {
			String oldValue = mOldPref.getString(Constants.LAST_LOGIN_GENDER, "");

			if(TextUtils.isEmpty(oldValue) == false) {
				SharedPreferences.Editor e = mPref.edit();
				e.putString(Constants.LAST_LOGIN_GENDER, oldValue);
				e.commit();

				SharedPreferences.Editor oldEditor = mOldPref.edit();
				oldEditor.putString(Constants.LAST_LOGIN_GENDER, "");
				oldEditor.commit();

				returnVal = mPref.getString(Constants.LAST_LOGIN_GENDER, "");
			}
		}

		return returnVal;
	}

	/**
	 * 마지막 로그인 성별값과 성인여부값을 설정한다.
	 * @param gender 설정할 성별
	 * @param isAdult 설정할 성인 여부값
	 */
	public void setLastLoginValues(String gender, boolean isAdult) {
		SharedPreferences.Editor e = mPref.edit();
		e.putString(Constants.LAST_LOGIN_GENDER, gender);
		e.putBoolean(Constants.LAST_LOGIN_ADULT, isAdult);
		e.commit();
	}

	public void setGenderValue(String gender) {
		SharedPreferences.Editor e = mPref.edit();
		e.putString(Constants.LAST_LOGIN_GENDER, gender);
		e.commit();
	}

	/**
	 * Only the exact string "Y" gives true; "y", "N" and null all store false.
	 */
	public void setAdultValue(String isAdult) {
		SharedPreferences.Editor e = mPref.edit();
		e.putBoolean(Constants.LAST_LOGIN_ADULT, "Y".equals(isAdult)? true : false);
		e.commit();

		EventBusPostHelper.postEvent("refresh_adult_info");
	}

	/**
	 * 마지막 로그인 성인여부를 들고 있는 항목값을 가져온다.
	 * @return isAdult - 마지막 로그인 성인여부값
	 */
	public String getLastLoginAdultValue() {
		// The default is false, so only a true in the old file is migrated, after which the old
		// entry is reset to false.
		boolean returnVal = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
		if(returnVal == false) {
			boolean oldValue = mOldPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
			if(oldValue == true) {
				SharedPreferences.Editor e = mPref.edit();
				e.putBoolean(Constants.LAST_LOGIN_ADULT, oldValue);
				e.commit();

				SharedPreferences.Editor oldEditor = mOldPref.edit();
				oldEditor.putBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
				oldEditor.commit();

				returnVal = mPref.getBoolean(Constants.LAST_LOGIN_ADULT, LAST_LOGIN_ADULT_NO_MEMBER);
			}
		}
		// The boolean is returned as "Y" or "N" to match the string format that setAdultValue
		// accepts.
		return (returnVal) ? "Y" : "N";
	}

	/**
	 * 로그인 완료 후 최종 로그인 정보를 설정한다.
	 * @param loginInfoJson Base64 Encoding 된 로그인 정보 JSON
	 */
	public void setLastLoginValue(String loginInfoJson, boolean isLogin) {
		// 전달인수가 갖는 디코딩한 결과값을 보관한다.
		String decodeLoginInfo = "";
		try {
			byte[] decodeByte = Base64.decode(loginInfoJson, Base64.DEFAULT);
			decodeLoginInfo = new String(decodeByte);
		}catch(Exception e){}

		// Unlike setLoginInfoValue, the parsed gender is stored as it is, even "U", and no event
		// is posted afterwards.
		if ( isLogin == true )
		{
			// (1)마지막 로그인 회원 성별값
			String gender = getGenderWithLoginInfoJSON(decodeLoginInfo);
			// (2)마지막 로그인 회원 성인여부값
			boolean isAdult = getAdultWithLoginInfoJSON(decodeLoginInfo);
			setLastLoginValues(gender, isAdult);
		}
		else
		{
			String gender = getLastLoginGenderValue();
			boolean isAdult = false;
			setLastLoginValues(gender, isAdult);
		}

		SharedPreferences.Editor e = mPref.edit();
		e.putString(Constants.LOGIN_INFO_JSON, decodeLoginInfo);
		e.commit();
	}

	/**
	 * JSON 데이터로부터 성별값만 분리해서 반환한다.
	 * @param loginInfoJson
	 * @return 성별값 (알 수 없으면 "U")
	 */
	private static String getGenderWithLoginInfoJSON(String loginInfoJson) {
		// Empty or blank input, a JSON null, and a JsonSyntaxException or
		// IncompatibleClassChangeError all give "U"; otherwise the parsed gender is returned
		// unchanged.
		String gender = "U";	// 성별값 반환값 셋팅
		if(loginInfoJson == null || loginInfoJson.trim().equals("")) {
			gender = "U";
			return gender;
		}

		Gson gson = new Gson();

		try {
			LoginInfoData loginInfoData = gson.fromJson(loginInfoJson, LoginInfoData.class);
			if(loginInfoData == null) {
				gender = "U";
			}else {
				gender = loginInfoData.getGender();
			}
		}catch(JsonSyntaxException e) {
			e.printStackTrace();
			gender = "U";
		}catch(IncompatibleClassChangeError e) {
			e.printStackTrace();
			gender = "U";
		}
		return gender;
	}

	/**
	 * JSON 데이터로부터 성인 여부값만 분리해서 반환한다.
	 * @param loginInfoJson
	 * @return 성인 여부값
	 */
	private static boolean getAdultWithLoginInfoJSON(String loginInfoJson) {
		// Follows the same fallbacks as the gender parser, with false in place of "U".
		boolean isAdult = false;	// 성인여부값 반환값 셋팅
		if(loginInfoJson == null || loginInfoJson.trim().equals("")) {
			isAdult = false;
			return isAdult;
		}
		Gson gson = new Gson();
		try {
			LoginInfoData loginInfoData = gson.fromJson(loginInfoJson, LoginInfoData.class);
			if(loginInfoData == null) {
				isAdult = false;
			}else {
				isAdult = loginInfoData.isAdult();
			}
		}catch(JsonSyntaxException e) {
			e.printStackTrace();
			isAdult = false;
		}catch(IncompatibleClassChangeError e) {
			e.printStackTrace();
			isAdult = false;
		}
		return isAdult;
	}

	/**
	 *
	 * @return LoginInfoData Gson Model 반환값
	 */
	public LoginInfoData getLoginInfoValue() {
		// Runs the same migration from the old file before parsing, so a first call may write to
		// both files.
		String returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
		if(TextUtils.isEmpty(returnVal) == true) {
			String oldValue = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");

			if(TextUtils.isEmpty(oldValue) == false) {
				SharedPreferences.Editor e = mPref.edit();
				e.putString(Constants.LOGIN_INFO_JSON, oldValue);
				e.commit();

				SharedPreferences.Editor oldEditor = mOldPref.edit();
				oldEditor.putString(Constants.LOGIN_INFO_JSON, "");
				oldEditor.commit();

				returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
			}
		}

		String loginInfoJson = returnVal;
		LoginInfoData loginInfoData = null;

		// An empty string or a parse failure gives null, which isLogin reads as logged out.
		if( loginInfoJson.equals("") ) {
			loginInfoData = null;
		}else {
			Gson gson = new Gson();

			try {
				loginInfoData = gson.fromJson(loginInfoJson, LoginInfoData.class);

			}catch(JsonSyntaxException e) {
				e.printStackTrace();
				loginInfoData = null;
			}catch(IncompatibleClassChangeError e) {
				e.printStackTrace();
				loginInfoData = null;
			}
		}
		return loginInfoData;
	}

	/**
	 *
	 * @return 로그인 정보 JSON 문자열
	 */
	public String getLoginInfoJson() {
		// Runs the same migration as getLoginInfoValue but returns the raw string without parsing
		// it, so a stored value that is not valid JSON still comes back.
		String returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
		if(TextUtils.isEmpty(returnVal) == true) {
			String oldValue = mOldPref.getString(Constants.LOGIN_INFO_JSON, "");

			if(TextUtils.isEmpty(oldValue) == false) {
				SharedPreferences.Editor e = mPref.edit();
				e.putString(Constants.LOGIN_INFO_JSON, oldValue);
				e.commit();

				SharedPreferences.Editor oldEditor = mOldPref.edit();
				oldEditor.putString(Constants.LOGIN_INFO_JSON, "");
				oldEditor.commit();

				returnVal = mPref.getString(Constants.LOGIN_INFO_JSON, "");
			}
		}

		return returnVal;
	}

	public void setOpenAffiliateCode(String openAffiliateCode) {
		// Rebuilds the stored JSON from the listed fields only, the reviewer fields written by
		// setOpenAffiliateInfo included. Nothing is written when no login info is stored, and no
		// event is posted.
		LoginInfoData loginInfoData = getLoginInfoValue();
		if(loginInfoData != null) {
			JsonObject jObj = new JsonObject();
			jObj.addProperty("email", loginInfoData.getUserEmail());
			jObj.addProperty("cust_nm", loginInfoData.getUserName());
			jObj.addProperty("gender", loginInfoData.getGender());
			jObj.addProperty("is_adult", loginInfoData.isAdult());
			jObj.addProperty("buyer_gr", loginInfoData.getUserGrade());
			jObj.addProperty("prime_club_yn", loginInfoData.isPrimeClubUser());
			jObj.addProperty("member_kind", loginInfoData.getMemberKind());
			jObj.addProperty("cust_img_path", loginInfoData.getProfileImgPath());
			// Only the affiliate code comes from the argument; every other field is copied from
			// the stored login info.
			jObj.addProperty("open_affiliate_code", openAffiliateCode);
			jObj.addProperty("reviwer_grade", loginInfoData.getReviewerGrade());
			jObj.addProperty("reviwer_penname", loginInfoData.getReviewerPanname());
			jObj.addProperty("reviwer_profile_img", loginInfoData.getReviewerProfileImage());
			jObj.addProperty("cust_ctg", loginInfoData.getUserCtg());
			jObj.addProperty("cust_type", loginInfoData.getCustType());
			jObj.addProperty("qpay_use_yn", loginInfoData.getQpayUseYn());
			SharedPreferences.Editor e = mPref.edit();
			e.putString(Constants.LOGIN_INFO_JSON, jObj.toString());
			e.commit();
		}
	}

	/**
	 * Reviewer grade, pen name and image come from reviewerAuth, the affiliate code from the
	 * argument, and the rest from the stored info. Nothing is written if either object is null. A
	 * malformed reviewerAuth string throws JsonSyntaxException out of this method, and no event is
	 * posted.
	 */
	public void setOpenAffiliateInfo(String openAffiliateCode, String reviewerAuth) {
		Gson gson = new Gson();
		LoginInfoData reviewerAuthInfo = gson.fromJson(reviewerAuth, LoginInfoData.class);

		LoginInfoData loginInfoData = getLoginInfoValue();
		if(loginInfoData != null && reviewerAuthInfo != null) {
			JsonObject jObj = new JsonObject();
			jObj.addProperty("email", loginInfoData.getUserEmail());
			jObj.addProperty("cust_nm", loginInfoData.getUserName());
			jObj.addProperty("gender", loginInfoData.getGender());
			jObj.addProperty("is_adult", loginInfoData.isAdult());
			jObj.addProperty("buyer_gr", loginInfoData.getUserGrade());
			jObj.addProperty("prime_club_yn", loginInfoData.isPrimeClubUser());
			jObj.addProperty("member_kind", loginInfoData.getMemberKind());
			jObj.addProperty("cust_img_path", loginInfoData.getProfileImgPath());
			jObj.addProperty("open_affiliate_code", openAffiliateCode);
			jObj.addProperty("reviwer_grade", reviewerAuthInfo.getReviewerGrade());
			jObj.addProperty("reviwer_penname", reviewerAuthInfo.getReviewerPanname());
			jObj.addProperty("reviwer_profile_img", reviewerAuthInfo.getReviewerProfileImage());
			jObj.addProperty("cust_ctg", loginInfoData.getUserCtg());
			jObj.addProperty("cust_type", loginInfoData.getCustType());
			jObj.addProperty("qpay_use_yn", loginInfoData.getQpayUseYn());

			SharedPreferences.Editor e = mPref.edit();
			e.putString(Constants.LOGIN_INFO_JSON, jObj.toString());
			e.commit();
		}
	}

	/**
	 * True whenever the stored JSON parses to an object, whatever fields that object holds.
	 */
	public boolean isLogin() {
		LoginInfoData loginInfoData = getLoginInfoValue();
		if(loginInfoData != null) {
			return true;
		} else {
			return false;
		}
	}

}
