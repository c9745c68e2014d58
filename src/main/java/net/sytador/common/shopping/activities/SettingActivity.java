/*
 * Hosts the settings view with a header, a bottom navigation bar and a right-side today drawer.
 * Tapping the header title counts clicks toward turning on developer mode, and the settings view
 * can reset that count through its close listener. A search result returned with
 * SEARCH_REQUEST_CODE starts the total-search screen with the returned keyword.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommSettingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.TodayListView;

public class SettingActivity extends EventBusActivity {

    private CommSettingView mSettingView;
    private HeaderNavigationView mHeaderNavigationView;

    private TodayListView mRightSideMenu;
    private DoubleDrawerLayout mDrawerLayout;

    /**
     * Title-tap counter. It is reset to 0 by the settings view through closeDevListener and again
     * after developer mode is turned on.
     */
    int cacheClearTextClickCount = 0;
    private CommSettingView.closeCountListener closeDevListener = new CommSettingView.closeCountListener() {
        @Override
        public void reset() {
            cacheClearTextClickCount = 0;
        }

    };
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_qbox_setting);

        mSettingView = (CommSettingView) findViewById(R.id.settingView);
        // The listener lets the settings view zero the tap counter from its own code.
        mSettingView.setCloseListener(closeDevListener);


        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getTitleTextView().setText(R.string.setting_title);


        mHeaderNavigationView.getLBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each title tap goes to onCacheClearTextClick, which counts toward developer mode.
        mHeaderNavigationView.getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCacheClearTextClick();
            }
        });

        initBottomView();
    }


    @Override
    protected void onResume() {
        // Refreshes the bottom bar's today view every time the screen comes back to the front.
        if(mBottomView != null) {
            mBottomView.refreshTodaysView();
        }
        super.onResume();
    }

    protected void initBottomView() {

        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        //close&open Todays
        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.getMenu().shareButtonActivate(false);
        // Both drawer buttons close the drawer. History then waits 200 ms before showing the log
        // popup on the bottom bar.
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });

        //BottomView
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void openTodayList() {
                // Syncs the drawer to the current tab before opening it from the end edge.
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {

            }
        });
    }

    public void onCacheClearTextClick() {
        // The 11th tap (count above 10) turns on developer mode and WebView debugging, shows a
        // toast and reveals the hidden settings menu. It then resets the count, so another 11 taps
        // repeat this.
        cacheClearTextClickCount++;
        if (cacheClearTextClickCount > 10) {
            PreferenceManager.getInstance(getApplicationContext()).setDeveloperMode(true);
            PreferenceManager.getInstance(getApplicationContext()).setWebViewDebuggingEnabled(true);
            Toast.makeText(this, "개발자 모드를 시작합니다.", Toast.LENGTH_SHORT).show();
            mSettingView.showHiddenMenu();
            cacheClearTextClickCount = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // The settings view and bottom bar are released before the base class teardown.
        mSettingView.onDestroyView();
        if(mBottomView != null) {
            mBottomView.onDestroyView();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data returns before any extras are read. With RESULT_OK and the search code, the
        // keyword goes to startSearchTotalActivity with true.
        if(data == null) {
            return;
        }

        if ((resultCode == RESULT_OK)) {
            switch(requestCode) {
                case CommMainBaseActivity.SEARCH_REQUEST_CODE:
                    String keyword = data.getExtras().getString("keyword");
                    startSearchTotalActivity(keyword, true);
                break;
            }
        }
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {

    }
}
