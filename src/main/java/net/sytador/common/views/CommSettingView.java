/*
 * Builds a settings screen as a LinearLayout inflated from a layout resource, and wires its
 * buttons in init() to handlers kept in listener fields. On construction it shows the cached
 * promotion-push flag, then asks the server for the current flag and overwrites the checkbox when
 * the reply arrives. Toggling the checkbox sends a new flag; unchecking first goes through a
 * confirmation dialog. mSetPushStr is shared by the toggle path and the set-flag reply: it holds
 * the two-character flag last chosen, whose first character decides the checkbox once the server
 * reports success. Both requests are tagged with this view so onDestroyView() can cancel them.
 */
package net.sytador.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.jsonentity.PushSettingData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.QUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommSettingView extends LinearLayout {

    private ScrollView mScrollView;
    private RelativeLayout mLatestRelative;

    private TextView mCurrentVerText;
    private TextView mLanguageText;
    private TextView mCurrencyText;
    private CheckBox mPromoPushChk;  //프로모션 푸시 동의 CheckBox

    private Button mChangeLanBtn;
    private Button mCurrencyBtn;
    /**
     * Flag last chosen for promotion push: "YY" when opting in or when an opt-out is cancelled,
     * "NY" when an opt-out is confirmed; only its first character is read back.
     */
    private String mSetPushStr;

    private Button mCacheClearBtn;
    private Button mHistoryClearBtn;
    private Button mCertificationClearBtn;
    /**
     * Told only after developer mode is switched off from the hidden menu; null means nobody is
     * told.
     */
    private closeCountListener mListener;

    public CommSettingView(Context context) {
        super(context);
        init();
    }

    public CommSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Ignores any listener set on the whole view, so taps reach only the child controls wired in
     * init().
     */
    @Override
    public void setOnClickListener(android.view.View.OnClickListener l) {
        // DO Nothing
    }

    /**
     * Views are looked up before any listener is attached. setExistingCheckBox() starts a request
     * whose reply may arrive later and override the cached checkbox state.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_setting, this, true);

        mScrollView = (ScrollView) findViewById(R.id.setting_scroll);
        mLatestRelative = (RelativeLayout) findViewById(R.id.setting_latest_setting_relative);

        mCurrentVerText = (TextView) findViewById(R.id.setting_curversion_text);
        mLanguageText = (TextView) findViewById(R.id.setting_language_text);
        mCurrencyText = (TextView) findViewById(R.id.setting_currency_text);
        mPromoPushChk = (CheckBox) findViewById(R.id.setting_promo_push_check);

        mCacheClearBtn = (Button) findViewById(R.id.setting_cache_clear_image);
        mHistoryClearBtn = (Button) findViewById(R.id.setting_history_clear_image);

        mChangeLanBtn = (Button) findViewById(R.id.setting_language_change_btn);
        mCurrencyBtn = (Button) findViewById(R.id.setting_currency_change_btn);

        mCertificationClearBtn = (Button) findViewById(R.id.BtnClearCertification);
        mCertificationClearBtn.setOnClickListener(mClearCertificationListener);

        mPromoPushChk.setOnClickListener(mCheckedListener);
        // 네트워크 에러 상태 시 버튼 disable
        if (AppUtils.getNetworkState(getContext()).equals("None")) {
            // Nothing here enables the checkbox again, so with no network at construction it stays
            // disabled for this view's life.
            mPromoPushChk.setEnabled(false);
        }

        mChangeLanBtn.setOnClickListener(mChangeListener);
        mCurrencyBtn.setOnClickListener(mChangeListener);
        mCacheClearBtn.setOnClickListener(mClearListener);
        mHistoryClearBtn.setOnClickListener(mClearListener);

        setExistingCheckBox();

        // setVersion throws if the package lookup fails or a part of a version string is not
        // numeric. Either failure leaves the version row unset but lets the rest of
        // init() run.
        try {
            // A failure here leaves the version row unset but still lets the developer rows,
            // language and currency be filled.
            setVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The hidden developer rows appear only when the preference is already on; the confirm
        // dialog in showHiddenMenu hides them again.
        if (PreferenceManager.getInstance(getContext()).isDeveloperMode()) {
            showHiddenMenu();
        }

        setCurrentLanguage();
        setCurrentCurrency();
    }

    /**
     * Reads the language code from the device setting, stores it as the app language, and shows a
     * display name for it. For example "zh" and "zh-hk" both map to the traditional-Chinese label,
     * and any code not listed shows an empty text.
     */
    private void setCurrentLanguage() {
        String language = QUtils.getLangCodeByDeviceSetting(getContext());
        // The raw code is stored before language is reassigned to a label, so the preference never
        // holds a display name.
        PreferenceManager.getInstance(getContext()).setLanguageType(language);

        if (language.equals("ko")) {
            language = "한국어";

        } else if (language.equals("en")) {
            language = "English";

        } else if (language.equals("ja")) {
            language = "日本語";

        } else if (language.equals("zh-cn")) {
            language = "简体中文";

        } else if (language.equals("zh") || language.equals("zh-hk")) {
            language = "繁體中文";

        } else if (language.equals("id")) {
            language = "Bahasa Indonesia";
        } else {
            language = "";
        }

        mLanguageText.setText(language);
    }

    private void setCurrentCurrency() {
        // The currency title and row are made visible only under this one package name; otherwise
        // they keep whatever visibility the layout gives them.
        if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            findViewById(R.id.setting_title_curreny).setVisibility(VISIBLE);
            findViewById(R.id.curreny_layout).setVisibility(VISIBLE);

            // The label shows the currency code kept in the shared application info, the same
            // value the dismiss check below compares against.
            String currentCurrency = CommApplication.sApplicationInfo.getCurrencyCode();
            mCurrencyText.setText(currentCurrency);
        }
    }

    /**
     * Shared by the language and currency buttons; the clicked view picks which dialog opens.
     */
    OnClickListener mChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mChangeLanBtn) {
                showLanguageSelectDialog();
            } else if (v == mCurrencyBtn) {
                showCurrencyDialog();
            }
        }

        private void showLanguageSelectDialog() {
            SettingLanguageSelectView selectDialog = new SettingLanguageSelectView(getContext());
            selectDialog.show();
        }

        private void showCurrencyDialog() {
            SettingCurrencyDialog dialog = new SettingCurrencyDialog(getContext());
            dialog.show();
            // On dismiss the stored currency is compared with the label. No change does nothing; a
            // change updates the label and brings up the main activity. For example, label "USD"
            // with stored "JPY" triggers the move.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String currentCurrency = CommApplication.sApplicationInfo.getCurrencyCode();
                    if (!currentCurrency.equals(mCurrencyText.getText().toString())) {
                        mCurrencyText.setText(currentCurrency);
                        moveMainActivity();
                    }
                }
            });
        }
    };

    OnClickListener mCheckedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs after the CheckBox has already toggled itself, so isChecked() is the state the
            // user just asked for.
            if (v == mPromoPushChk) {
                // 네트워크체크
                String strNetworkState = AppUtils.getNetworkState(getContext());
                if (!strNetworkState.equals("None")) {
                    // Opting in goes straight to the server with "YY"; opting out first asks for
                    // confirmation through PromotionPushDialog.
                    if (mPromoPushChk.isChecked()) {
                        mSetPushStr = "YY";
                        requestSetPushRecvFlag(mSetPushStr);
                    } else {
                        PromotionPushDialog pushDialog = new PromotionPushDialog(getContext());
                        pushDialog.setPromotionDialogClick(mPromotionClickListener);
                        // Cancelling the dialog with back or an outside tap is handled like its
                        // cancel button, which checks the box again.
                        pushDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mPromotionClickListener.buttonClick(false);
                            }
                        });
                        pushDialog.show();
                    }
                } else {
                    // Nothing can be sent, so the tap is undone.
                    mPromoPushChk.setChecked(!mPromoPushChk.isChecked());
                }
            }
        }
    };

    OnClickListener mClearCertificationListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCertificationClearBtn) {
                CookieManager.getInstance().removeAllCookie(); //인증서 제거

                // After cookies are removed the user is logged out, and the shared web controller
                // is destroyed before being created again with this context.
                AppUtils.appLogOut(getContext());
                CommWebviewHoler.destroyWebController();
                CommWebviewHoler.initWebController(getContext(), true);
                showClearedToast();
            }
        }
    };
    OnClickListener mClearListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCacheClearBtn) {
                // Both buttons end in the same toast. The cache button clears the application
                // cache; the history button clears stored search keywords and image-search
                // history.
                AppUtils.clearApplicationCache(getContext());
            } else if (v == mHistoryClearBtn) {
                PreferenceManager.getInstance(getContext()).clearSearchKeyword();

                ImageSearchLogManager.getInstance(getContext()).clearHistory();
            }
            showClearedToast();
        }
    };

    /**
     * isOk is true when the opt-out is confirmed, which sends "NY". Otherwise the box is checked
     * again and mSetPushStr goes back to "YY" without any request.
     */
    PromotionPushDialog.PromotionDialogClick mPromotionClickListener = new PromotionPushDialog.PromotionDialogClick() {

        @Override
        public void buttonClick(boolean isOk) {
            if (isOk) {
                mSetPushStr = "NY";
                requestSetPushRecvFlag(mSetPushStr);
            } else {// 취소 클릭
                mSetPushStr = "YY";
                mPromoPushChk.setChecked(true);
            }
        }
    };

    /**
     * Public so the rows can be revealed from outside as well as from init(); each call attaches
     * new click handlers to both buttons.
     */
    public void showHiddenMenu() {
        final RelativeLayout hiddenDeveloperOn = (RelativeLayout) findViewById(R.id.hidden_developer_mode_on);
        final RelativeLayout hiddenDeveloperOff = (RelativeLayout) findViewById(R.id.hidden_developer_mode_off);
        final TextView hiddenTextView = (TextView) findViewById(R.id.hidden_developer_mode_text);

        hiddenTextView.setVisibility(VISIBLE);
        hiddenDeveloperOn.setVisibility(VISIBLE);
        hiddenDeveloperOff.setVisibility(VISIBLE);

        Button developerBtn = (Button) findViewById(R.id.setting_developer_mode);
        Button closeDeveloperBtn = (Button) findViewById(R.id.close_developer_mode);

        developerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent developerIntent = new Intent(getContext(), DeveloperModeActivity.class);
                getContext().startActivity(developerIntent);
            }
        });

        closeDeveloperBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setMessage("개발자 모드를 OFF 시키면, 설정한 값들이 모두 초기화됩니다.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The preference is switched off and its dependent settings reset
                                // before the rows are hidden and the outer listener is told, so
                                // the listener sees developer mode already off.
                                PreferenceManager.getInstance(getContext()).setDeveloperMode(false);
                                resetDevelopMode();
                                hiddenTextView.setVisibility(GONE);
                                hiddenDeveloperOn.setVisibility(GONE);
                                hiddenDeveloperOff.setVisibility(GONE);
                                if (mListener != null) {
                                    mListener.reset();
                                }
                            }
                        }).setNegativeButton(android.R.string.no, null).setCancelable(true).create().show();
            }
        });
    }

    /**
     * Puts each developer-only preference back to false and the test URL and test API back to
     * empty strings.
     */
    private void resetDevelopMode() {
        PreferenceManager.getInstance(getContext()).setWebViewDebuggingEnabled(false);
        PreferenceManager.getInstance(getContext()).setShowWebViewUrl(false);
        PreferenceManager.getInstance(getContext()).putBoolean("checkConsoleJsError", false);

        PreferenceManager.getInstance(getContext()).setFileLogOnOff(false);
        PreferenceManager.getInstance(getContext()).setLogcatShow(false);
        PreferenceManager.getInstance(getContext()).setShowErrorLog(false);

        PreferenceManager.getInstance(getContext()).setDirectPVEnabled(false);

        PreferenceManager.getInstance(getContext()).setCurrentTestUrl("");
        PreferenceManager.getInstance(getContext()).setCurrentTestApi("");
    }

    private void moveMainActivity() {
        Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front and finishes the
        // activities above it, instead of stacking a new copy.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(mainIntent);
    }

    /**
     * Builds a custom toast from a Button styled as a badge and centres it on screen.
     */
    private void showClearedToast() {
        Toast showToast = new Toast(getContext());
        Button clearedImage = new Button(getContext());
        clearedImage.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
        clearedImage.setText(getResources().getString(R.string.setting_cleared));
        clearedImage.setTextColor(Color.WHITE);
        clearedImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
        clearedImage.setTypeface(null, Typeface.BOLD);
        clearedImage.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // The bottom padding equals the text size, which lifts the label above the bottom edge of
        // the background.
        clearedImage.setPadding(10, 0, 10, (int) getResources().getDimension(R.dimen.setting_clear_text_size));
        showToast.setView(clearedImage);
        showToast.setDuration(Toast.LENGTH_SHORT);
        showToast.setGravity(Gravity.CENTER, 0, 0);
        showToast.show();
    }

    /**
     * 버전 셋팅
     */
    private void setVersion() throws Exception {
        // Reads the installed version name and the latest version kept in preferences. When the
        // stored one is greater, the row opens the store page and the text gets update icons;
        // otherwise the text gets a right margin instead.
        PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
        String strClientAppVersion = "";

        if (!TextUtils.isEmpty(packageInfo.versionName)) {
            strClientAppVersion = packageInfo.versionName;
        }

        String strLastAppVersion = PreferenceManager.getInstance(getContext()).getLatestVersion();

        // The dot-separated parts are compared as numbers, one by one, up to the first that
        // differs, e.g. "4.0" is greater than "3.9.1". A missing part or an empty value counts as 0.
        String[] lastParts = strLastAppVersion.equals("") ? new String[0] : strLastAppVersion.split("\\.");
        String[] clientParts = strClientAppVersion.equals("") ? new String[0] : strClientAppVersion.split("\\.");
        int lastAppVersion = 0;
        int clientAppVersion = 0;
        // For example "2.1" against "2.1.0" runs three rounds, all equal, and ends at 0 and 0, so
        // no update is shown.
        for (int i = 0; lastAppVersion == clientAppVersion && i < Math.max(lastParts.length, clientParts.length); i++) {
            lastAppVersion = i < lastParts.length ? Integer.valueOf(lastParts[i]) : 0;
            clientAppVersion = i < clientParts.length ? Integer.valueOf(clientParts[i]) : 0;
        }

        // The text is set before the styling below, even when it is empty.
        mCurrentVerText.setText(strClientAppVersion);

        if (lastAppVersion > clientAppVersion) {
            mLatestRelative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(getContext(), getContext().getPackageName());
                }
            });
            mCurrentVerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.version_new, 0, R.drawable.btn_update_version, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams();
            mCurrentVerText.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 5));
            mCurrentVerText.setLayoutParams(lp);
            mCurrentVerText.setTextColor(Color.parseColor("#646468"));
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams();
            // With no update drawables on this branch, a 30dp right margin is applied instead.
            lp.setMargins(0, 0, AppUtils.dipToPx(getContext(), 30), 0);
            mCurrentVerText.setLayoutParams(lp);
            mCurrentVerText.setTextColor(Color.parseColor("#646468"));
        }
    }

    /**
     * Shows the cached flag at once, then asks the server, whose answer replaces it when it
     * arrives.
     */
    private void setExistingCheckBox() {
        setNotifyCheckBox(PreferenceManager.getInstance(getContext()).getPushSettingResult());
        requestPushRecvFlag();
    }

    /**
     * Posts the login key to GetPushRecvFlag. A JSONException while building the body is only
     * logged, and the request is still sent.
     */
    private void requestPushRecvFlag() {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetPushRecvFlag");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("auth_key", authKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(url, jObject, new QooResponseListener(getContext()) {
            @Override
            public void onPm() {
            }

            @Override
            public void onResult(JSONObject jObect) {
                PushSettingData.GetPushRecvData jsonObject = new Gson().fromJson(jObect.toString(), PushSettingData.GetPushRecvData.class);
                // The reply updates only the checkbox, not the cached preference.
                setNotifyCheckBox(jsonObject.getPushResult);
            }
        }, null);

        // The tag lets onDestroyView() cancel this request.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Only the first character counts: "Y" checks the box and any other character unchecks it, so
     * "NY" unchecks. A null or empty value leaves the box as it is.
     */
    private void setNotifyCheckBox(String getPushResult) {
        if (!TextUtils.isEmpty(getPushResult)) {
            String pushResultString = String.valueOf(getPushResult.charAt(0));
            if (pushResultString.equals("Y")) {
                mPromoPushChk.setChecked(true);
            } else {
                mPromoPushChk.setChecked(false);
            }
        }
    }

    /**
     * Sends the chosen flag with the login key to SetPushRecvFlag; the reply is read from
     * mSetPushStr rather than from recvFlag.
     */
    private void requestSetPushRecvFlag(String recvFlag) {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        String url = VolleyRequestHelper.getOpenAPIFullUrl("SetPushRecvFlag");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("auth_key", authKey);
            jObject.put("recv_flag", recvFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(url, jObject, new QooResponseListener(getContext()) {
            @Override
            public void onPm() {
            }

            @Override
            public void onResult(JSONObject jObect) {
                PushSettingData.SetPushRecvData jsonObject = new Gson().fromJson(jObect.toString(), PushSettingData.SetPushRecvData.class);
                // On result code 0 the checkbox is set from mSetPushStr as it stands when the
                // reply arrives, and that value is cached for the next construction. Any other
                // code leaves both as they are.
                if (jsonObject.setPushResult.resultCode == 0) {
                    String pushResultString = String.valueOf(mSetPushStr.charAt(0));
                    if (pushResultString.equals("Y")) {
                        mPromoPushChk.setChecked(true);
                    } else {
                        mPromoPushChk.setChecked(false);
                    }
                    PreferenceManager.getInstance(CommSettingView.this.getContext()).setPushSettingResult(mSetPushStr);
                }
            }
        }, null);

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);

    }

    /**
     * Cancels every pending request tagged with this view, that is both push-flag requests.
     */
    public void onDestroyView() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Callback run after developer mode is switched off from the hidden menu.
     */
    public interface closeCountListener {
        public void reset();
    }

    /**
     * Counts calls to onCacheClearTextClick; only that method resets it.
     */
    int cacheClearTextClickCount = 0;

    /**
     * Takes a View so it can act as a click handler. On the 11th call the count exceeds 10: an
     * email with the contents version info is composed and the count returns to 0, so the next
     * email needs 11 more calls.
     */
    public void onCacheClearTextClick(View sender) {
        cacheClearTextClickCount++;

        if (cacheClearTextClickCount > 10) {
            String contentsVersionInfo = ContentsManager.getInstance().getContentsVersionInfo();
            QUtils.sendEmail(getContext(), null, null, "현재 컨텐츠 버전의 정보", contentsVersionInfo);
            cacheClearTextClickCount = 0;
        }
    }

    public void setSelectionFromTop() {
        if (mScrollView != null) {
            // post() defers the scroll until the view's message queue runs it, after any layout
            // already queued.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the reset callback off.
     */
    public void setCloseListener(closeCountListener listener) {
        mListener = listener;
    }
}
