package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;

import net.sytador.common.utils.CommShareDialogHelper;

/**
 * Share fallback when the QQ app is missing: opens its web share page with the message and link.
 */
public class ShareQQActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri.Builder ub = Uri.parse("http://v.t.qq.com/share/share.php").buildUpon();
        ub.appendQueryParameter("title", getIntent().getStringExtra(CommShareDialogHelper.sMsgKey));
        ub.appendQueryParameter("url", getIntent().getStringExtra(CommShareDialogHelper.sLinkKey));
        ub.appendQueryParameter("appkey", "YOUR_QQ_APP_KEY");
        startShareActionView(ub.build().toString());
    }
}
