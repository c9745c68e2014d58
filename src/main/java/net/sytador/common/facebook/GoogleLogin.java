package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import net.sytador.common.R;

/**
 * 구글 로그인 (결과 요청 코드 9001). 로그인되면 계정 정보(id, email, name)와 id 토큰을 listener 에 준다.
 * 취소나 실패는 listener 를 부르지 않는다.
 */
public class GoogleLogin {
    /** 로그인 화면의 결과 요청 코드 */
    public static final int RC_SIGN_IN = 9001;

    private Activity mActivity;
    private LoginCompleteListener mListener;
    private GoogleSignInClient mClient;

    public GoogleLogin(Activity activity, LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id)).requestEmail().build();
        mClient = GoogleSignIn.getClient(activity, options);
    }

    public void signIn() {
        mActivity.startActivityForResult(mClient.getSignInIntent(), RC_SIGN_IN);
    }

    /** 로그인 화면(9001)의 결과. */
    public void onActivityResult(Intent data) {
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            if (mListener != null && account != null) {
                mListener.onLoginComplete(account.getId(), account.getEmail(), account.getDisplayName(), null, null, account.getIdToken());
            }
        } catch (ApiException e) {
            // 취소되었거나 실패했다
        }
    }

    /** 로그인 연결을 끊는다: 화면이 닫힌 뒤의 결과는 받지 않는다. */
    public void disconnectGoogleApi() {
        mListener = null;
    }
}
