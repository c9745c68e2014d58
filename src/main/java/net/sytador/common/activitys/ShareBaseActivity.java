/*
 * Base for share entry activities: it applies the language-wrapped context, and
 * startShareActionView hands a URL to AppUtils.sendIntentActionView and closes the activity.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;

public class ShareBaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    protected void startShareActionView(String siteUrl) {
        AppUtils.sendIntentActionView(getApplicationContext(), siteUrl);
        finish();
    }
}
