package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import net.sytador.common.R;

/**
 * 구글 로그인 (결과 요청 코드 9001). 이 빌드에는 구글 로그인 서비스가 없으므로 로그인은 늘
 * "로그인 안 됨" 으로 끝나고 (listener 는 불리지 않는다) 사용자에게 그렇게 알린다.
 */
public class GoogleLogin {
    private Activity mActivity;
    private LoginCompleteListener mListener;

    public GoogleLogin(Activity activity, LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void signIn() {
        Toast.makeText(mActivity, R.string.social_login_unavailable, Toast.LENGTH_SHORT).show();
    }

    /** 로그인 화면(9001)의 결과. 로그인 화면을 열지 않으므로 받을 결과가 없다. */
    public void onActivityResult(Intent data) {
    }

    /** 로그인 연결을 끊는다. */
    public void disconnectGoogleApi() {
        mListener = null;
    }
}
