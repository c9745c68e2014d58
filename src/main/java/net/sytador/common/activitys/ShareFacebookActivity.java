package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;

import net.sytador.common.utils.CommShareDialogHelper;

/**
 * Share fallback when the Facebook app is missing: opens its web share page for the link.
 */
public class ShareFacebookActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri.Builder ub = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon();
        ub.appendQueryParameter("u", getIntent().getStringExtra(CommShareDialogHelper.sLinkKey));
        startShareActionView(ub.build().toString());
    }
}
