/*
 * Routes KCP payment page navigation: web, script and app-scheme URLs go to the base client, and
 * any other URL becomes an intent for a card app. A card app that started marks the shared
 * KcpConstants as in progress, which the payment screen checks when it comes back.
 */
package net.sytador.common.newweb.kcp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import java.net.URISyntaxException;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.web.QooWebviewClient;

/**
 * KCP 결제 페이지의 WebViewClient. 웹 주소는 웹뷰에서 열고, 카드 앱 주소(intent:, 카드사 스킴)는
 * 카드 앱을 열어 결제를 진행 중(KcpConstants.PROGRESS_STAT_IN)으로 둔다. 카드 앱이 없으면
 * 스토어로 보내거나 알린다.
 */
public class KcpWebViewClient extends QooWebviewClient {
    private Activity mActivity;

    public KcpWebViewClient(Activity activity) {
        super(activity, CommApplication.sApplicationInfo);
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Empty URLs and the app's own scheme, which carries the card app's result, also stay with
        // the base client.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("about:") || url.startsWith("javascript:")
                || AppUtils.getSchemeString(mActivity).equalsIgnoreCase(Uri.parse(url).getScheme())) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        Intent intent;
        try {
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Clearing the component and selector leaves the intent to be matched by action
                // and data only, so the URL cannot name an exact activity.
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
        } catch (URISyntaxException e) {
            // An unparsable URL is consumed without loading or opening anything.
            return true;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        try {
            mActivity.startActivity(intent);
            // Set only once the card app has started; checkResult then closes the screen as
            // canceled if no result comes back.
            KcpConstants.getInstance().m_nStat = KcpConstants.PROGRESS_STAT_IN;
        } catch (ActivityNotFoundException e) {
            // A package named in an intent URL leads to its store page; otherwise only a toast is
            // shown.
            if (!TextUtils.isEmpty(intent.getPackage())) {
                AppUtils.movePlayStoreForQShoppingAppDownload(mActivity, intent.getPackage());
            } else {
                Toast.makeText(mActivity, R.string.kcp_app_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    @Override
    public void _shouldOverrideUrlLoading(WebView view, String url) {
    }

    @Override
    public void _onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void _onPageFinished(WebView view, String url) {
    }
}
