package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;

import net.sytador.common.utils.CommShareDialogHelper;

/**
 * Share fallback when the Weibo app is missing: opens its web share page with the message; the
 * encoded link follows after a space, as the share sheet sends it.
 */
public class ShareWeiboActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri.Builder ub = Uri.parse("http://v.t.sina.com.cn/share/share.php").buildUpon();
        ub.appendQueryParameter("title", getIntent().getStringExtra(CommShareDialogHelper.sMsgKey));
        ub.appendQueryParameter("appkey", "YOUR_WEIBO_APP_KEY");
        String link = getIntent().getStringExtra(CommShareDialogHelper.sLinkKey);
        startShareActionView(ub.build().toString() + " " + Uri.encode(link));
    }
}
