/*
 * Shows a consent screen for an outside app that asks to sign in with the current user's account,
 * and on approval broadcasts a JSON string of the user's profile fields to that app's package.
 * onCreate reads the caller's package and key from the intent, reads that package's installed
 * signing certificate, then asks the open API for the third-party app's record. The response
 * handler passes the record to setInfomation, which checks the certificate against the record's
 * release and debug signatures before it fills the screen and arms the agree button. The record's
 * private level decides, through getPrivateLoginInfo, which profile fields go out.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;

public class SdkLoginAgreeActivity extends Activity {

    private Button mAgreeBtn;
    private TextView mDescription;
    private ImageView mAppIcon;
    private TextView mAppTitle;
    private TextView mAppText;
    private TextView mUserIdText;

    private CommLoadingView mLoadingView;
    private View mEmptyView;

    /**
     * Installed signing certificate of the requesting package as a character string; it stays
     * empty when the lookup in onCreate fails, and then setInfomation refuses the request.
     */
    private String mAppSignature = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LanguageContextWrapper before the framework attaches it,
        // so resources of this screen are resolved through the wrapped context.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    /**
     * Gson model of the open API reply for one third-party app: the two signature fields gate the
     * screen, private_level picks the shared profile groups, and oauth_key and oauth_uid are
     * copied into the result sent back.
     */
    private class ThirdPartyAppInfo extends JsonBaseObject {
        @SerializedName("app_siguniture")
        private String appSiguniture;

        @SerializedName("app_debug_signature")
        private String appDebugSignature;

        @SerializedName("version")
        private String version;

        @SerializedName("app_description")
        private String appDescription;

        @SerializedName("app_id")
        private String appId;

        @SerializedName("app_name")
        private String appName;

        @SerializedName("app_icon")
        private String appIcon;

        @SerializedName("app_platform")
        private String appPlatform;

        @SerializedName("private_level")
        private String privateLevel;

        @SerializedName("thirdparty_affiliate")
        private String thirdPartyAffiliate;

        @SerializedName("thirdparty_no")
        private String thirdPartyNo;

        @SerializedName("thirdparty_cust_no")
        private String thirdPartyCustNo;

        @SerializedName("thirdparty_login_id")
        private String thirdPartyLoginId;

        @SerializedName("thirdparty_cust_nm")
        private String thirdPartyCustNm;

        @SerializedName("oauth_key")
        private String oauthKey;

        @SerializedName("oauth_uid")
        private String oauthUid;
    }

    /**
     * Returns null when no login info JSON is stored, otherwise a JSON string whose fields depend
     * on the groups named in privateLevel. For example "basic|email" adds gender, name, member
     * kind, image path and email, but no grade, prime club flag or adult flag.
     */
    private String getPrivateLoginInfo(String privateLevel, String oauthKey, String oauthUid) {
        String loginInfoJson = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoJson();

        if (TextUtils.isEmpty(loginInfoJson) == false) {
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            CommJsonObject jObject = new CommJsonObject();

            // An empty level and "all" both widen to every group; the checks below match by
            // substring, so any level text containing a group name turns that group on.
            if (TextUtils.isEmpty(privateLevel) || privateLevel.equals("all")) {
                privateLevel = "basic|email|option";
            }

            if (privateLevel.contains("basic")) {
                jObject.insert("gender", loginInfoData.getGender());
                jObject.insert("cust_nm", loginInfoData.getUserName());
                jObject.insert("member_kind", loginInfoData.getMemberKind());
                jObject.insert("cust_img_path", loginInfoData.getProfileImgPath());
            }

            if (privateLevel.contains("email")) {
                jObject.insert("email", loginInfoData.getUserEmail());
            }

            if (privateLevel.contains("option")) {
                jObject.insert("buyer_gr", loginInfoData.getUserGrade());
                jObject.insert("prime_club_yn", loginInfoData.getIsPrimeClub());
                // The adult flag is sent as the text "true" or "false", not as a JSON boolean.
                jObject.insert("is_adult", String.valueOf(loginInfoData.isAdult()));
            }

            // oauth values are always included, empty when missing
            oauthKey = oauthKey == null ? "" : oauthKey;
            oauthUid = oauthUid == null ? "" : oauthUid;
            jObject.insert("oauth_key", oauthKey);
            jObject.insert("oauth_uid", oauthUid);

            return jObject.toString();
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_agree);

        Intent intent = getIntent();
        // appPkg is final because the response callback below captures it and hands it to
        // setInfomation, which uses it as the broadcast target.
        final String appPkg = intent.getStringExtra("appPkg");
        String appKey = intent.getStringExtra("appKey");
        String appCode = intent.getStringExtra("appCode");
        String sdkVersion = intent.getStringExtra("sdkVersion");
        String appSignature = intent.getStringExtra("appSignature");
        intent.getStringExtra("callbackUri");

        mAgreeBtn = findViewById(R.id.agree_button);
        // The agree button stays hidden until setInfomation has checked the signature, so the user
        // can't approve before the app record is verified.
        mAgreeBtn.setVisibility(View.GONE);
        mDescription = findViewById(R.id.description_text);

        mAppIcon = findViewById(R.id.app_icon);
        mAppTitle = findViewById(R.id.app_title);
        mAppText = findViewById(R.id.app_text);

        mUserIdText = findViewById(R.id.user_id_text);

        mLoadingView = findViewById(R.id.loading_layout);
        mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        mLoadingView.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.loading_background);
        mEmptyView.setVisibility(View.GONE);

        // the installed signature of the app that gets the result, not the one the intent claims
        try {
            // Only the first certificate of the package is compared; if the package is not
            // installed or appPkg is null, the exception leaves mAppSignature empty and the check
            // in setInfomation fails.
            mAppSignature = getPackageManager().getPackageInfo(appPkg, PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        initHeaderView();

        // The loading view and the background cover the screen while the request runs; the
        // background is hidden again only on the success path in setInfomation.
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        request3rdPartyInfo(appKey, appCode, appPkg, sdkVersion, appSignature, new GsonResponseListener<ThirdPartyAppInfo>(this) {
            @Override
            public void onResult(ThirdPartyAppInfo model) {
                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);

                // When isExistNotice reports true, setInfomation is skipped, so the agree button
                // stays hidden.
                if (model.isExistNotice() == false)
                    setInfomation(model, appPkg);
            }
        });
    }

    private void initHeaderView() {
        HeaderNavigationView headerLayout = findViewById(R.id.header_layout);
        headerLayout.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.Login);
        headerLayout.getTitleTextView().setText(R.string.sdk_header);
        // The right header button is relabelled as a close button and ends the flow without
        // sending anything.
        headerLayout.getRLoginButton().setText(getApplicationContext().getString(R.string.close_text));
        headerLayout.getRLoginButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setInfomation(ThirdPartyAppInfo model, final String appPkg) {
        mLoadingView.setVisibility(View.GONE);
        // the receiving app's installed signature must match the release or debug signature
        if (TextUtils.isEmpty(mAppSignature) == true || model == null || (mAppSignature.equals(model.appSiguniture) == false && mAppSignature.equals(model.appDebugSignature) == false)) {
            // showErrorAlert finishes the activity when OK is tapped, so a mismatched or
            // unreadable signature never reaches the agree button.
            showErrorAlert();
            return;
        }

        mAppTitle.setText(model.appName);
        mAppText.setText(model.appDescription);
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The user line falls back to the email when the stored name is empty.
        String userText = loginInfoData.getUserName();
        if (TextUtils.isEmpty(userText))
            userText = loginInfoData.getUserEmail();
        mUserIdText.setText(userText);
        CommApplication.getUniversalImageLoader().displayImage(model.appIcon, mAppIcon);
        mAgreeBtn.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);

        // The result string is built once when the screen is filled, not at click time; it is null
        // when no login info is stored.
        final String privateLoginInfo = getPrivateLoginInfo(model.privateLevel, model.oauthKey, model.oauthUid);
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();
                intent.setAction("com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT");
                intent.putExtra("loginInfo", privateLoginInfo);
                intent.putExtra("targetPkg", appPkg);
                // setPackage limits delivery of the broadcast to appPkg's receivers; the same
                // package name also travels as the targetPkg extra.
                intent.setPackage(appPkg);
                SdkLoginAgreeActivity.this.sendBroadcast(intent);

                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Losing the foreground ends the flow with nothing sent, so the calling app must start the
        // screen again.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity in request3rdPartyInfo, so neither
        // callback touches views after the activity is gone.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    /**
     * Posts third_party_key taken from appKey and cust_key_value taken from the stored login key
     * to the Get3rdPartyAppInfo2 endpoint, and parses the reply into ThirdPartyAppInfo for
     * responseListener.
     */
    private void request3rdPartyInfo(String appKey, String appCode, String appPkg, String sdkVersion, String appSignature, GsonResponseListener responseListener) {
        String url = VolleyRequestHelper.getOpenAPIFullUrl("Get3rdPartyAppInfo2");

        CommJsonObject jsonObj = new CommJsonObject();
        jsonObj.insert("third_party_key", appKey);

        String q10Key = PreferenceLoginManager.getInstance(this.getApplicationContext()).getLoginKeyValue();
        jsonObj.insert("cust_key_value", q10Key);

        GsonRequest jsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(ThirdPartyAppInfo.class, url, jsonObj, responseListener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                // On a network error the loading view hides but the background stays, and the
                // error dialog is shown over it.
                if (mLoadingView != null)
                    mLoadingView.setVisibility(View.GONE);
                showNetworkErrorDialog(SdkLoginAgreeActivity.this);
            }
        });

        // The tag ties this request to the activity so onDestroy can cancel it.
        jsonRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(jsonRequest);
    }

    private void showErrorAlert() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.sdk_error_alert)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SdkLoginAgreeActivity.this.finish();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK) {
            // A search result brings back a keyword: tracking data is reset to empty values, then
            // SearchTotalActivity opens with that keyword.
            if (requestCode == CommMainBaseActivity.SEARCH_REQUEST_CODE) {
                Bundle extras = data.getExtras();
                String keyword = extras.getString("keyword");
                PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");
                Intent goodsListIntent = new Intent(this, SearchTotalActivity.class);
                goodsListIntent.putExtra("keyword", keyword);
                startActivity(goodsListIntent);
            }
        }
    }
}
