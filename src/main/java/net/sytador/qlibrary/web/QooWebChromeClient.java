package net.sytador.qlibrary.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client that shows the page load progress on an optional progress bar.
 */
public class QooWebChromeClient extends WebChromeClient {

    private ProgressBar mProgressBar;

    /**
     * @param context the screen or app the WebView belongs to
     */
    public QooWebChromeClient(Context context) {
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
