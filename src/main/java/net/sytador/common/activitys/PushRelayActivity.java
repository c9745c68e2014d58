/*
 * Routes a tapped push message to the right entry screen and closes itself without setting any
 * content. It clears the notification that matches the seqNo extra, then passes the url extra on
 * as pushUrl. The target is ShoppingMainActivity when AppUtils.isBaseActivityRunning reports it
 * and the URL is non-empty, or when ContentsManager reports the contest component installed;
 * otherwise it is CommIntroActivity. Every path that has extras calls finish right after starting
 * its target. A separate helper builds and queues a Volley JSON request to the push notification
 * info API with the device token and login key, and only logs the reply or error.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRelayActivity extends Activity {
    public final static String TAG = "PushRelayActivity";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the relay appear over the lock screen and turn the screen on, like the push dialog.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		Bundle bundle = getIntent().getExtras();
		// Without extras there is nothing to route, so the activity just closes.
		if (bundle == null) {
			finish();
			return;
		}
		String url = bundle.getString("url");
		String seqNo = bundle.getString("seqNo");
		bundle.getString("msgNo");
		// Clears the status-bar notification for this message before routing; its id is looked up
		// from seqNo.
		AppUtils.clearNofitication(getApplicationContext(), AppUtils.getNotificationIdBySeqNm(seqNo));
		
		// Both conditions must hold. A running main screen with an empty URL falls to the else
		// branch, so url "" with the app open still reaches the contest check.
		if (AppUtils.isBaseActivityRunning(this, getPackageName(), ShoppingMainActivity.class.getName())
                && !TextUtils.isEmpty(url)) {

			Intent intentForPushActionActivity;
			intentForPushActionActivity = new Intent(this, ShoppingMainActivity.class);
			intentForPushActionActivity.putExtra("pushUrl", url);
			// NEW_TASK with CLEAR_TOP brings an existing ShoppingMainActivity forward with pushUrl
			// and removes the activities above it.
			intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
			intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentForPushActionActivity);
			finish();

		} else {
            //공모전 설치된 경우 비 설치와 다르게 분기 처리
            if (ContentsManager.getInstance().isContestsInstalled()) {
                Intent intentForPushActionActivity;
                intentForPushActionActivity = new Intent(this, ShoppingMainActivity.class);
                intentForPushActionActivity.putExtra("pushUrl", url);
                intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentForPushActionActivity);
            } else {
                // Without the contest component, the intro screen gets pushUrl with SINGLE_TOP and
                // CLEAR_TOP but no NEW_TASK flag.
                Intent introIntent = new Intent(this, CommIntroActivity.class);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                introIntent.putExtra("pushUrl", url);

                startActivity(introIntent);
            }
            // Finishes in both else cases, so the relay does not stay in the back stack.
            finish();
		}
    	
	}

    private void requestPushNotificationInfo(String messageSeqNo, String seqNo) {
        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue();
        String methodName = "GetPushNotificationInfo4";
        // The URL joins the open API base, the method name and the API key; for example, base B
        // and key K give B/GetPushNotificationInfo4?key=K.
        String apiUrl = String.format("%s/%s?key=%s",
                CommApplication.sApplicationInfo.getOpenApiUrl(),
                methodName, CommApplication.sApplicationInfo.getApiKey());

        String savedKeyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String registrationID = PreferenceManager.getInstance(getApplicationContext()).getPushMessageRegKey();

        JSONObject paramObj = new JSONObject();
        try {
            /* API Spec
             * {"MsgSeqNo" : "", "SeqNo" : "", "device_token" : "", "device_token_change" : "", "os_type" :"",
             * "login_id" : "", "enc_cust_no" : "", "device_code" : "", "already_chk" : "", "adv_id" : "", "platform" : "",
             * "timestamp" : "", "app_id" : "", "app_code" : "", "key_value" : ""}
             */
            paramObj.put("MsgSeqNo", messageSeqNo);
            // Every field in the spec above is sent. Those with no data here go as empty strings,
            // device_token_change is fixed to N and already_chk to Y.
            paramObj.put("SeqNo", seqNo);
            paramObj.put("device_token", registrationID);
            paramObj.put("device_token_change", "N");
            paramObj.put("os_type", "");
            paramObj.put("login_id", "");
            paramObj.put("enc_cust_no", "");
            paramObj.put("device_code", "");
            paramObj.put("already_chk", "Y");
            paramObj.put("adv_id", "");
            paramObj.put("platform", "");
            paramObj.put("timestamp", "");
            paramObj.put("app_id", "");
            paramObj.put("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            paramObj.put("key_value", savedKeyValue);

        } catch (JSONException e) {
            // If a put fails, the error is printed and the request still goes out with the fields
            // added so far.
            e.printStackTrace();
        }

        // On success the JSON reply is only logged and onPm does nothing; errors are logged when
        // present.
        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(apiUrl, paramObj, new QooResponseListener(this) {
            @Override
            public void onResult(JSONObject json) {
                String responseString = json.toString();
                QLog.d(TAG, responseString);
            }

            @Override
            public void onPm() {
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error != null){
                    QLog.e(TAG, error.toString());
                }
            }
        });
        // Tagged with this activity, so the request can be cancelled with cancelAll(this).
        request.setTag(this);
        requestQueue.add(request);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
