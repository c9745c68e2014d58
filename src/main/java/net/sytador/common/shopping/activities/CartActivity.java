/*
 * Cart screen built on ShoppingWebActivity that reloads its root URL whenever a new intent reaches
 * it. Once the web view moves to a page other than the one it first loaded, sharing is disabled
 * and the bottom cart button is armed to return to that page a single time.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;

import org.apache.http.util.EncodingUtils;

public class CartActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reloading the root page shows the cart fresh when the existing activity is reused.
        reLoadRootUrl();
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView webView, String url) {
        super.shouldOverrideUrlLoadingForUi(webView, url);

        // Fires only for navigation away from mLoadUrl, and each such navigation replaces the
        // listener.
        if (!TextUtils.isEmpty(mLoadUrl) && !mLoadUrl.equals(url)) {
            mRightSideMenu.getMenu().shareButtonActivate(false); // 공유하기 버튼 비활성화
            mBottomView.setOnCartButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String HUB_PACKAGE_NAME = "net.sytador.shopping.hub";
                    // Only the hub package posts an AppUrl form field built from the app's scheme;
                    // any other package simply reloads the page.
                    if (getApplicationContext().getPackageName().equals(HUB_PACKAGE_NAME)) {
                        String str = "AppUrl=" + AppUtils.getSchemeString(getApplicationContext()) + "://kcppay";
                        webviewPostUrl(mLoadUrl, EncodingUtils.getBytes(str, "BASE64"));
                    } else {
                        webviewLoadUrl(mLoadUrl);
                    }
                    // Clearing the listener makes the button work once per navigation away from
                    // the cart.
                    mBottomView.setOnCartButtonClickListener(null);
                }
            });
        }
    }
}
