package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;

import net.sytador.common.utils.CommShareDialogHelper;

/**
 * Share fallback when the Twitter app is missing: opens its web share page for the link.
 */
public class ShareTwitterActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri.Builder ub = Uri.parse("http://twitter.com/share").buildUpon();
        ub.appendQueryParameter("url", getIntent().getStringExtra(CommShareDialogHelper.sLinkKey));
        startShareActionView(ub.build().toString());
    }
}
