/*
 * Dialog-styled activity that shows a received push message over the lock screen, dims what is
 * behind it and turns the screen on. Its extras (pushMessage JSON, url, seqNo, msgNo, type) are
 * copied into fields, and the JSON is parsed with Gson into PushMessageInfo. The type then picks
 * one of three layouts: text only, small image or large image, with the image taken from
 * TotalMessageHelper.bitmapHolder. The left button forwards the message to PushRelayActivity; the
 * right button, screen off or loss of window focus closes the activity. A new intent repeats the
 * same steps and rebuilds the view.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.R;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.push.views.PushDailogType1View;
import net.sytador.common.push.views.PushDailogType2View;
import net.sytador.common.push.views.PushDailogType3View;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.qlibrary.Log.QLog;

public class PushAlarmDialogActivity extends Activity {
	String pushMessage;
	protected String url = "";
	String seqNo = "";
	String msgNo = "";
	/**
	 * Defaults to "2", which matches no layout type, so a message without a type closes the
	 * activity.
	 */
	String msgType = "2";
	String sImageUrl = "";
	String fImageUrl = "";
	String actionParam = null;			// 푸시 메시지의 ActionParam

	/**
	 * Registered in onCreate and unregistered in onDestroy; the pair must stay balanced, since
	 * unregistering a receiver that was never registered throws.
	 */
	BroadcastReceiver sleepBcr;			// Sleep 감지 Broadcast Receiver

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh LayoutParams replaces the window attributes, so only dim-behind at 0.7 is set
		// before the lock-screen and screen-on flags are added.
		WindowManager.LayoutParams winLP = new WindowManager.LayoutParams();
		winLP.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		winLP.dimAmount = 0.7f;
		getWindow().setAttributes(winLP);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		
		//android.intent.action.SCREEN_OFF Broadcast Receiver등록
		sleepBcr = new BroadcastReceiver() {
			@Override 
			public void onReceive(Context context, Intent intent) {
				QLog.d("PushAlarmActivity", "sleep");
				// Turning the screen off dismisses the dialog instead of leaving it for the next
				// unlock.
				finish();
			}
	     };
	     registerReceiver(sleepBcr, new IntentFilter(
	    		   Intent.ACTION_SCREEN_OFF));
	     
		// The fields must be filled first, because initTypeViewWithData reads pushMessage and
		// msgType.
		getIntentDatas(getIntent()); //푸시수신에 의한 데이터를 멤버변수에 할당 및 다이얼로그 노출
		initTypeViewWithData();
	}

	@Override
	protected void onNewIntent(Intent intent) { 
		super.onNewIntent(intent);
		// Same steps as onCreate, so a newer push replaces the one shown; if the new intent has no
		// extras, the previous values are shown again.
		getIntentDatas(intent);
		initTypeViewWithData();
	} 

	private void getIntentDatas(Intent intent){
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			pushMessage = bundle.getString("pushMessage");
			url = bundle.getString("url");
			seqNo = bundle.getString("seqNo");
			msgNo = bundle.getString("msgNo");
			// Bundle.getString with a default also returns "2" when the key is mapped to null.
			msgType = bundle.getString("type", "2");
		}
	}
	
	private void initTypeViewWithData(){
		Gson gson = new Gson();
		
		PushMessageInfo messageInfo = null;
		try {
			// Gson returns null for a null string, and malformed JSON throws JsonSyntaxException;
			// both leave messageInfo null, and the activity finishes.
			messageInfo = gson.fromJson(pushMessage, PushMessageInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		if (messageInfo != null) {
			String title = messageInfo.title;
			String content = messageInfo.content;
			actionParam = messageInfo.actionParam; 
			String confirmButtonText = messageInfo.confirmButtonText;
			String cancelButtonText = messageInfo.cancelButtonText;
			
			// "BS" uses type 1 with the app name as header; "SI" uses type 2 and "LI" uses type 3,
			// both with the shared bitmap. In every layout the left button confirms and the right
			// one cancels.
			if (msgType.equals("BS")) { //only Text
				
				PushDailogType1View type1View = new PushDailogType1View(getApplicationContext());
				type1View.setAppTitleText(getApplicationContext().getString(R.string.app_name));
				type1View.setContentTitleText(title);
				type1View.setContentText(content);
				type1View.setButtonsText(confirmButtonText, cancelButtonText);
				
				type1View.setOnLeftBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnConfirmDo();

					}
				});

				type1View.setOnRightBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnCancelDo();
					}
				});
				
				setContentView(type1View);
				
			}else if (msgType.equals("SI")) { //Small Image + TEXT
				
				PushDailogType2View type2View = new PushDailogType2View(getApplicationContext());
				type2View.setContentTitleText(title);
				type2View.setImageBitmap(TotalMessageHelper.bitmapHolder);
				type2View.setContentText(content);
				type2View.setButtonsText(confirmButtonText, cancelButtonText);
				
				type2View.setOnLeftBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnConfirmDo();
					}
				});

				type2View.setOnRightBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnCancelDo();
					}
				});
				setContentView(type2View);
				
			}else if (msgType.equals("LI")) { //Large Image + TEXT
				
				PushDailogType3View type3View = new PushDailogType3View(getApplicationContext());
				type3View.setContentTitleText(title);
				type3View.setImageBitmap(TotalMessageHelper.bitmapHolder);
				type3View.setContentText(content);
				type3View.setButtonsText(confirmButtonText, cancelButtonText);
				
				type3View.setOnLeftBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnConfirmDo();
					}
				});

				type3View.setOnRightBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnCancelDo();
					}
				});
				setContentView(type3View);
			} else {
				finish();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * Passes the raw JSON as RunPushMessage, along with url, seqNo, msgNo and ActionParam. This
	 * method does not call finish itself; the dialog closes when it loses focus to the started
	 * activity.
	 */
	protected void btnConfirmDo(){
		Intent intentForPushActionActivity;
		intentForPushActionActivity = new Intent(this, PushRelayActivity.class);
		intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
		intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intentForPushActionActivity.putExtra("RunPushMessage", pushMessage);
		intentForPushActionActivity.putExtra("url", url);
		intentForPushActionActivity.putExtra("seqNo", seqNo);
		intentForPushActionActivity.putExtra("msgNo", msgNo);
		intentForPushActionActivity.putExtra("ActionParam", actionParam);
		startActivity(intentForPushActionActivity);
	}
	
	private void btnCancelDo(){
		finish();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		QLog.d("hasFocus", "hasFocus : " + hasFocus);
		// Losing focus to any other window, including the relay started by confirm, finishes the
		// dialog.
		if(!hasFocus) {
			finish();
		} else {
			// When focus is gained, the keep-screen-on flag is cleared so the screen can sleep
			// normally.
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sleepBcr);
	}
}
