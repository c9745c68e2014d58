package net.sytador.common.facebook;

/**
 * 소셜 로그인이 끝나면 사용자 정보와 토큰을 받는다.
 */
public interface LoginCompleteListener {
    void onLoginComplete(String userId, String userEmail, String userName, String userGender, String bsUids, String token);
}
