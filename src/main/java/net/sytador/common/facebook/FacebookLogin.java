/*
 * Wraps the Facebook SDK login. The constructor registers a callback on the shared LoginManager,
 * and login() starts the read-permission login. The host activity must pass its onActivityResult
 * on to this object's onActivityResult, because that is how the CallbackManager hands over the
 * outcome. On success a Graph "me" request asks for the FIELDS list in the background, and its
 * JSON is turned into the listener's six strings along with the token.
 */
package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 페이스북 로그인. 로그인 화면의 결과(onActivityResult)를 CallbackManager 로 넘기고, 로그인되면
 * 사용자 정보(id, email, name, gender, 비즈니스 id 들)와 토큰을 listener 에 준다.
 * 취소나 오류는 listener 를 부르지 않는다.
 */
public class FacebookLogin {
    /** 사용자 정보로 묻는 필드 */
    private static final String FIELDS = "id,email,name,gender,ids_for_business";

    private Activity mActivity;
    private LoginCompleteListener mListener;
    /**
     * Made for each instance; only results passed through onActivityResult reach the callback
     * registered with it.
     */
    private CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public FacebookLogin(Activity activity, LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                requestProfile(result.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email", "user_gender"));
    }

    /** 로그인 화면의 결과. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** 토큰으로 사용자 정보를 받아 listener 에 준다. bsUids 는 비즈니스 id 들을 쉼표로 잇는다. */
    private void requestProfile(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // A null object means the request returned no profile, and in that case the
                // listener is not called.
                if (me == null) {
                    return;
                }
                StringBuilder bsUids = new StringBuilder();
                JSONObject ids = me.optJSONObject("ids_for_business");
                JSONArray data = ids == null ? new JSONArray() : ids.optJSONArray("data");
                // The data != null check covers an ids_for_business object that has no "data"
                // array. E.g. data [{"id":"11"},{"id":"22"}] gives "11,22", and no business ids
                // gives an empty string.
                for (int i = 0; data != null && i < data.length(); i++) {
                    bsUids.append(i == 0 ? "" : ",").append(data.optJSONObject(i).optString("id"));
                }
                // optString turns each missing field into an empty string, so none of the profile
                // values passed here is null.
                mListener.onLoginComplete(me.optString("id"), me.optString("email"), me.optString("name"), me.optString("gender"), bsUids.toString(), token.getToken());
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", FIELDS);
        request.setParameters(parameters);
        request.executeAsync();
    }
}
