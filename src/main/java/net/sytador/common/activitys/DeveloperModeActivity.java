/*
 * Developer settings screen that ties checkboxes to stored preference flags, shows diagnostic info
 * dialogs, opens the test URL and API screens or a web view on an entered address, and lets log
 * directories be deleted, uploaded or mailed. onCreate inflates the layout, wires the home and
 * close buttons, then calls initHiddenMenu, which looks up the views, loads each checkbox state
 * from PreferenceManager and registers one of two shared listeners. mHiddenClickListener routes
 * button clicks by view identity, and mCheckedListener writes each checkbox's new state back to
 * its matching preference. setCurrentTestText runs at setup and again on every onResume, so the
 * labels pick up changes made in the launched test screens. Log actions go through
 * showLogfileList, whose dialog stores the picked entry in the logFileName field before OK acts on
 * it.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SendContentsInfoDialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;

public class DeveloperModeActivity extends Activity {
    /**
     * Selects what the OK button of the log dialog does; the constant name itself is shown as the
     * dialog message through toString().
     */
    private enum LoggerAction {
        reportLogToServer, reportLogToMail, delete;
    }

    /**
     * These checkbox fields are compared by reference in mCheckedListener, so each must hold the
     * exact view that was registered with that listener.
     */
    private CheckBox mShowAlartChk;
    private CheckBox mShowFileLogChk;
    private CheckBox mShowPushDateChk;
    private CheckBox mShowLogcat;

    private CheckBox mConsoleErrorChk;
    private CheckBox mDirectPVChk;
    
    /**
     * These button fields are the identity keys for mHiddenClickListener; a button registered
     * there that matches no branch does nothing when clicked.
     */
    private Button mWebviewOpenBtn;
    private Button mTestUrlChangeBtn;    
    private Button mTestApiChangeBtn;
    private Button mContentsBtn;
    private Button mLoginBtn;
    private Button mDelLogBtn;
    private Button mReportLogServerBtn;
    private Button mReportLogMailBtn;
    private TextView mDebugText;
    private TextView mCurrentTestUrlText;
    private EditText mWebviewUrlEdit;

    private CheckBox mWebViewDebuggingChk;
    private CheckBox mShowWebViewUrlChk;
    private TextView mCurrentTestApiText;
    /**
     * Logger singleton, fetched in onCreate before any log dialog can open; it supplies the log
     * directory names, zip files, delete, upload and mail operations.
     */
    private Logger mLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_developer);

        mLogger = Logger.getInstance();

        Button btnHome = (Button) findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(DeveloperModeActivity.this,ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing main screen and finishes the
                // activities above it, including this one, instead of stacking a new copy.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });

        Button btnClose = (Button) findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run after setContentView, because every findViewById inside it needs the inflated
        // layout.
        initHiddenMenu();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the labels on return from TestUrlChangeActivity or TestApiChangeActivity,
        // which may have changed the stored test URL or API.
        setCurrentTestText();
    }

    /**
     * 개발자용 메뉴 초기화
     */
    private void initHiddenMenu() {

        mContentsBtn = (Button) findViewById(R.id.setting_contents_version);
        mContentsBtn.setOnClickListener(mHiddenClickListener);
        mLoginBtn = (Button) findViewById(R.id.setting_login_info);
        mLoginBtn.setOnClickListener(mHiddenClickListener);

        mDebugText = (TextView) findViewById(R.id.setting_debug_info);
        // Shows the literal text false; nothing in this class updates it afterwards.
        mDebugText.setText(String.valueOf(false));

        mCurrentTestUrlText = (TextView) findViewById(R.id.setting_current_test_url);
        mCurrentTestApiText = (TextView) findViewById(R.id.setting_current_test_api);
        // Called once both label fields are assigned; the onResume that follows onCreate runs it a
        // second time.
        setCurrentTestText();

        mTestUrlChangeBtn = (Button) findViewById(R.id.setting_test_url_change_btn);
        mTestUrlChangeBtn.setOnClickListener(mHiddenClickListener);
        mTestApiChangeBtn = (Button) findViewById(R.id.setting_test_api_change_btn);
        mTestApiChangeBtn.setOnClickListener(mHiddenClickListener);

        mShowAlartChk = (CheckBox) findViewById(R.id.setting_show_alart);
        // Click listeners fire only on user taps, so the setChecked calls below load the stored
        // state without writing it back to preferences.
        mShowAlartChk.setOnClickListener(mCheckedListener);
        if(PreferenceManager.getInstance(getApplicationContext()).getShowErrorLog()) {
            mShowAlartChk.setChecked(true);
        } else {
            mShowAlartChk.setChecked(false);
        }
        
        mShowPushDateChk = (CheckBox) findViewById(R.id.setting_push_date);
        mShowPushDateChk.setOnClickListener(mCheckedListener);
        if(PreferenceManager.getInstance(getApplicationContext()).isPushDateShow()) {
            mShowPushDateChk.setChecked(true);
        } else {
            mShowPushDateChk.setChecked(false);
        }
        
        mShowLogcat = (CheckBox) findViewById(R.id.setting_logcat);
        mShowLogcat.setOnClickListener(mCheckedListener);
        if(PreferenceManager.getInstance(getApplicationContext()).isShowLogcat()) {
            mShowLogcat.setChecked(true);
        } else {
            mShowLogcat.setChecked(false);
        }

        mShowFileLogChk = (CheckBox) findViewById(R.id.setting_file_log);
        mShowFileLogChk.setOnClickListener(mCheckedListener);
        if(PreferenceManager.getInstance(getApplicationContext()).getFileLogOnOff()) {
            mShowFileLogChk.setChecked(true);
        } else {
            mShowFileLogChk.setChecked(false);
        }

        mWebviewUrlEdit = (EditText) findViewById(R.id.setting_webview_url);
        String url  = "";
        // Prefers the last URL opened through openWebview; an empty or null stored value falls
        // back to the application's site URL.
        if(!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestWebUrl())) {
            url =PreferenceManager.getInstance(getApplicationContext()).getCurrentTestWebUrl();
        } else {
            url = CommApplication.sApplicationInfo.getWebSiteUrl();
        }
        mWebviewUrlEdit.setText(url);

        mWebviewOpenBtn = (Button) findViewById(R.id.setting_webview_url_change_btn);
        mWebviewOpenBtn.setOnClickListener(mHiddenClickListener);

        mWebViewDebuggingChk = (CheckBox) findViewById(R.id.setting_webview_debugging);
        mWebViewDebuggingChk.setOnClickListener(mCheckedListener);
        mWebViewDebuggingChk.setChecked(PreferenceManager.getInstance(getApplicationContext()).isWebViewDebugginEnabled());

        mShowWebViewUrlChk = (CheckBox) findViewById(R.id.setting_show_webview_url);
        mShowWebViewUrlChk.setOnClickListener(mCheckedListener);
        mShowWebViewUrlChk.setChecked(PreferenceManager.getInstance(getApplicationContext()).isShowWebViewUrl());

        mConsoleErrorChk = (CheckBox) findViewById(R.id.setting_check_js_error);
        mConsoleErrorChk.setOnClickListener(mCheckedListener);
        // This flag has no dedicated accessor and is read under a raw key, so mCheckedListener
        // must write the same checkConsoleJsError key for the two to stay in step.
        mConsoleErrorChk.setChecked(PreferenceManager.getInstance(getApplicationContext()).getBoolean("checkConsoleJsError"));

        mDirectPVChk = (CheckBox) findViewById(R.id.setting_pv_log);
        mDirectPVChk.setOnClickListener(mCheckedListener);
        if(PreferenceManager.getInstance(getApplicationContext()).isDirectPVEnabled()) {
            mDirectPVChk.setChecked(true);
        } else {
            mDirectPVChk.setChecked(false);
        }

        

        mDelLogBtn = (Button) findViewById(R.id.setting_log_delete);
        mReportLogServerBtn = (Button) findViewById(R.id.setting_log_server);
        mReportLogMailBtn = (Button) findViewById(R.id.setting_log_mail);

        // All three log buttons share one listener; the branch they hit decides which LoggerAction
        // the log dialog is opened with.
        mDelLogBtn.setOnClickListener(mHiddenClickListener);
        mReportLogServerBtn.setOnClickListener(mHiddenClickListener);
        mReportLogMailBtn.setOnClickListener(mHiddenClickListener);
    }

    /**
     * 개발자용 메뉴 버튼 클릭 이벤트
     */
    View.OnClickListener mHiddenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Branches compare view references, not ids, so each button field must be assigned
            // before a click can arrive, which initHiddenMenu ensures.
            if (v == mContentsBtn) {
                String infoTxt = ContentsManager.getInstance().getContentsVersionInfo();
                SendContentsInfoDialog dialog = new SendContentsInfoDialog(DeveloperModeActivity.this);
                dialog.setInfoText(infoTxt);
                dialog.show();
            } else if (v == mLoginBtn) {
                SendContentsInfoDialog dialog = new SendContentsInfoDialog(DeveloperModeActivity.this);
                dialog.setInfoText(getLoginPushInfo());
                dialog.show();
            } else if (v == mTestUrlChangeBtn) {
                changeTestUrl();
            } else if (v == mTestApiChangeBtn) {
                changeTestApi();
            }else if (v == mWebviewOpenBtn) {
                openWebview();
            } else if(v == mDelLogBtn) {
                showLogfileList(LoggerAction.delete);
            } else if(v == mReportLogServerBtn) {
                showLogfileList(LoggerAction.reportLogToServer);
            } else if(v == mReportLogMailBtn) {
                showLogfileList(LoggerAction.reportLogToMail);
            }
        }
    };
    
      View.OnClickListener mCheckedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A CheckBox toggles its state before onClick runs, so isChecked() here is already the
            // new value that gets stored.
            if (v == mShowAlartChk) {
                PreferenceManager.getInstance(getApplicationContext()).setShowErrorLog(mShowAlartChk.isChecked());
            } else if (v == mShowFileLogChk) { 
                PreferenceManager.getInstance(getApplicationContext()).setFileLogOnOff(mShowFileLogChk.isChecked());
            } else if (v == mShowPushDateChk) { 
                PreferenceManager.getInstance(getApplicationContext()).setPushDateShow(mShowPushDateChk.isChecked());
            } else if (v == mShowLogcat) { 
                PreferenceManager.getInstance(getApplicationContext()).setLogcatShow(mShowLogcat.isChecked());
            } else if ( v == mWebViewDebuggingChk) {
                PreferenceManager.getInstance(getApplicationContext()).setWebViewDebuggingEnabled(mWebViewDebuggingChk.isChecked());
            } else if ( v == mShowWebViewUrlChk) {
                PreferenceManager.getInstance(getApplicationContext()).setShowWebViewUrl(mShowWebViewUrlChk.isChecked());
            } else if ( v == mConsoleErrorChk) {
                PreferenceManager.getInstance(getApplicationContext()).putBoolean("checkConsoleJsError",mConsoleErrorChk.isChecked());
            }else if ( v == mDirectPVChk) {
                PreferenceManager.getInstance(getApplicationContext()).setDirectPVEnabled(mDirectPVChk.isChecked());
            } 
        }
    };

    /**
     * 현재 토큰등의 로그인 정보 가져오기
     */
    private String getLoginPushInfo() {
        // Builds a plain text report of labelled sections, each title on its own line followed by
        // its value, for SendContentsInfoDialog; values are concatenated as returned, so a null
        // value appears as the text null.
        return "[LoginInfoJson] : \n" + PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoJson()
                + " \n\n [LoginKeyValue] : \n" + PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue()
                + " \n\n [Current Push Type] : \n" + PreferenceManager.getInstance(getApplicationContext()).getCurrentPushType()
                + " \n\n [GCM RegKey] : \n" + PreferenceManager.getInstance(getApplicationContext()).getGCMRegKey()
                + " \n\n [GDM RegKey] : \n" + PreferenceManager.getInstance(getApplicationContext()).getGDMRegKey()
                + " \n\n [UUID] : \n" + AppUtils.getUUID(getApplicationContext())
                + " \n\n [User Agent] : \n" + AppUtils.getCustomUserAgent(getApplicationContext()) + " \n\n";
    }

    // 테스트 URL 설정
    private void changeTestUrl() {
        // TestUrlChangeActivity 실행
        Intent testIntent = new Intent(this, TestUrlChangeActivity.class);
        // Started from the application context rather than this activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is launched from a non-activity context.
        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(testIntent);
    }

    private void changeTestApi() {
        // TestApiChangeActivity 실행
        Intent testIntent = new Intent(this, TestApiChangeActivity.class );
        // Same launch pattern as changeTestUrl, so NEW_TASK is needed here for the same reason.
        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(testIntent);
    }

    private void openWebview() {
        // CurrentTest - Webview URL 설정
        String path ="";
        // Trimmed edit text wins; blank input falls back to the site URL, and the toast below
        // shows only when that is empty as well.
        if(!TextUtils.isEmpty(mWebviewUrlEdit.getText().toString().trim()) ) {
            path =mWebviewUrlEdit.getText().toString().trim();
        } else {
            path = CommApplication.sApplicationInfo.getWebSiteUrl();
        }
        if (!TextUtils.isEmpty(path)) {
            // The exact word camera, after trimming, opens CameraActivity instead of a web page;
            // it is neither prefixed with a scheme nor stored.
            if (path.equals("camera")) {
                Intent camera = new Intent(getApplicationContext(), CameraActivity.class);
                startActivity(camera);
            } else {
                Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if ( !path.contains("http://") && !path.contains("https://")) {
                    path = "http://" + path;
                }
                webIntent.putExtra("url", path);
                // Stores the final, prefixed URL, so the edit field shows it the next time
                // initHiddenMenu runs.
                PreferenceManager.getInstance(getApplicationContext()).setCurrentTestWebUrl(path);
                getApplicationContext().startActivity(webIntent);
            }
        } else
            Toast.makeText(getApplicationContext(), "URL 을 입력해주세요.", Toast.LENGTH_SHORT).show();
    }

    /**
     * 현재 사용되어지고 있는 테스트 URL 정보 갱신
     */
    public void setCurrentTestText() {
        // The null checks let this public method run safely before initHiddenMenu has assigned the
        // labels.
        if (mCurrentTestUrlText != null) {
            String url ="";
            // Reads getCurrentTestUrl, a different preference from the web view URL that
            // openWebview stores; an empty value falls back to the site URL.
            if (!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl())) {
                url = PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl();
            } else {
                url = CommApplication.sApplicationInfo.getWebSiteUrl();
            }
            mCurrentTestUrlText.setText("현재URL : " + url);
        }

        if (mCurrentTestApiText != null) {
            String api =  "";
            if (!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi())) {
                api = PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi();
            } else {
                // An empty stored API value falls back to the application's open API URL.
                api =CommApplication.sApplicationInfo.getOpenApiUrl();
            }
            mCurrentTestApiText.setText("현재API : " + api);
        }
    }

    /**
     * Builds a custom toast whose whole view is a styled Button carrying msg; it confirms log
     * deletion and server reports.
     */
    private void showToast(String msg) {
        // Show the toast.
        Toast toastView = new Toast(getApplicationContext());
        Button messageButton = new Button(getApplicationContext());
        messageButton.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
        messageButton.setText(msg);
        messageButton.setTextColor(Color.WHITE);
        // Uses COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the dimension
        // to pixels, and a scaled unit would apply density a second time.
        messageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
        messageButton.setTypeface(null, Typeface.BOLD);
        messageButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The bottom padding reuses the text size dimension, so the bottom-aligned text sits one
        // text height above the button's lower edge.
        messageButton.setPadding(10, 0, 10, (int) getResources().getDimension(R.dimen.setting_clear_text_size));
        toastView.setView(messageButton);
        toastView.setDuration(Toast.LENGTH_SHORT);
        toastView.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
        toastView.show();
    }

    /**
     * Shared between this method and the dialog's listeners; it is reset on each showLogfileList
     * call so a pick made in an earlier dialog cannot carry over.
     */
    String logFileName = "";
    private void showLogfileList(final LoggerAction action) {

        logFileName = "";
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeveloperModeActivity.this);
        alertDialog.setMessage(action.toString());
        LinearLayout linear = new LinearLayout(getApplicationContext());
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(getApplicationContext());
        input.setHint("Leave the comment");
        linear.addView(input);

        final ListView list = new ListView(getApplicationContext());
        ArrayList<String> logDirList = new ArrayList<>();
        logDirList.add("All");
        // A null or empty directory list leaves All as the only row; otherwise the directory names
        // follow All in their returned order.
        if(mLogger.getLogDirList() != null && mLogger.getLogDirList().size() > 0 ) {
            logDirList.addAll( mLogger.getLogDirList());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(DeveloperModeActivity.this, android.R.layout.simple_list_item_1, logDirList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list tag holds the previously highlighted row, which is reset to black
                    // before the new row is marked, so only one row looks selected at a time.
                    if (list.getTag() != null) {
                        ((View) list.getTag()).setBackgroundColor(0xFF000000);
                    }
                    view.setBackgroundColor(0xFF444444);
                    list.setTag(view);
                    // The row text becomes the selection; the cast works because
                    // simple_list_item_1 rows are TextViews.
                    logFileName = ((TextView)view).getText().toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Cancel sits in the positive slot and OK in the negative slot, which only affects where
        // each button is placed.
        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Without a selection the toast shows and the handler returns, but AlertDialog
                // dismisses itself after any button click, so the user has to reopen the dialog to
                // try again.
                if(TextUtils.isEmpty(logFileName)) {
                    Toast.makeText(getApplicationContext(), "파일을 선택해 주세요", Toast.LENGTH_SHORT).show();
                    return;
                }
                String comment = input.getText().toString();
                String detailMsg = null ;
                try {
                    // The detail message bundles the comment for report or mail; if the package
                    // lookup throws, it stays null and is passed on unchanged.
                    detailMsg = WebErrorReport.getDetailMsg(getApplicationContext(), 0, comment, "");
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
                if(action == LoggerAction.delete) {
                    // All removes every log through deleteAll; any other row deletes only the
                    // directory with that name.
                    if(logFileName.equals("All")) {
                        mLogger.deleteAll();
                    } else {
                        mLogger.delete(logFileName);
                    }
                    showToast("Delete");
                }else if(action == LoggerAction.reportLogToServer){
                    // Uploads through reportWithAllLogFile with the detail message; the selected
                    // name is not passed, it only has to be non-empty for this branch to run.
                    mLogger.reportWithAllLogFile(detailMsg);
                    showToast("report");

                }else if(action == LoggerAction.reportLogToMail) {
                    try {
                        ArrayList<Uri> fileList = new ArrayList<Uri>();
                        if(logFileName.equals("All")) {
                            // For All, one zip per directory is attached, e.g. three directories
                            // give three Uris; a single name attaches just that directory's zip.
                            for(int i = 0   ; i <  mLogger.getLogDirList().size() ; i++ ) {
                                fileList.add(Uri.fromFile(mLogger.getLogZipFile(mLogger.getLogDirList().get(i),false)));
                            }
                        } else {
                            fileList.add(Uri.fromFile(mLogger.getLogZipFile( logFileName,false)));
                        }
                        
                        // Any failure while zipping or sending is caught and printed, in which
                        // case no mail is started and no toast appears.
                        mLogger.sendMail(DeveloperModeActivity.this, null, "로그 리포트 보내기", detailMsg, fileList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
            }
        });
        // The list is added after the comment field, so the vertical layout shows the input above
        // the log choices inside the dialog.
        linear.addView(list);
        alertDialog.setView(linear);
        alertDialog.show();
    }

}
