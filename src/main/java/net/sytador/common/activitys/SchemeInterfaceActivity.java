/*
 * Receives a deep-link intent, forwards its data URI string in a broadcast addressed to this app,
 * and closes at once without setting content. The broadcast uses the package name as both action
 * and target package, with the URI under INTENT_MESSAGE_SCHEME_INFO_PARAM. An empty URI sends
 * nothing.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.qlibrary.Log.QLog;

public class SchemeInterfaceActivity extends Activity {

    //스킴 데이터를 Broadcast로 넘기기 위한 INTENT extra 키
	public static final String INTENT_MESSAGE_SCHEME_INFO_PARAM = "scheme_info_param"; 

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		Intent schemeIntent = getIntent();
		if (schemeIntent != null) {
			String param = schemeIntent.getDataString();
			QLog.i(INTENT_MESSAGE_SCHEME_INFO_PARAM, "param = " + param);
			if (!TextUtils.isEmpty(param)) {
				Intent intent = new Intent();
				intent.setAction(getPackageName());
				intent.setPackage(getPackageName());
				intent.putExtra(INTENT_MESSAGE_SCHEME_INFO_PARAM, param);
				sendBroadcast(intent);
			}
		}
		
		// Finishes in every case, including a null intent.
		finish();
	}
	
}
