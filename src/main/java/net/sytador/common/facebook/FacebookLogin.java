package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import net.sytador.common.R;

/**
 * 페이스북 로그인. 이 빌드에는 페이스북 로그인 SDK 가 없으므로 로그인은 늘 "로그인 안 됨" 으로 끝나고
 * (listener 는 불리지 않는다) 사용자에게 그렇게 알린다.
 */
public class FacebookLogin {
    private Activity mActivity;
    private LoginCompleteListener mListener;

    public FacebookLogin(Activity activity, LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void login() {
        Toast.makeText(mActivity, R.string.social_login_unavailable, Toast.LENGTH_SHORT).show();
    }

    /** 로그인 화면의 결과. 로그인 화면을 열지 않으므로 받을 결과가 없다. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
