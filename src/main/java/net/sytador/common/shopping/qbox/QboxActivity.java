package net.sytador.common.shopping.qbox;

import android.content.Intent;
import android.os.Bundle;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SettingActivity;

/**
 * Qbox (the user's own page). Callers bring an open one to the front, which loads the page again.
 */
public class QboxActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLoadUrl = getQboxUrl();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent.putExtra("url", getQboxUrl()));
    }

    /** The page's settings link opens the app settings. */
    @Override
    public void showAppSetting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    private static String getQboxUrl() {
        return CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/Default.aspx";
    }
}
