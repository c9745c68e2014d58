package net.sytador.common.newweb.kcp;

import android.net.Uri;
import android.text.TextUtils;

/**
 * KCP 카드 앱 결제의 진행 상태. 결제 페이지가 카드 앱을 열면 진행 중이 되고, 카드 앱은
 * "앱스킴://kcppay?res_cd=..&res_msg=..&next_url=.." 로 결과를 돌려준다 (hasResult, m_uriResult).
 * 결제 화면은 돌아왔을 때 checkResult 로 결과를 처리한다.
 */
public class KcpConstants {
    public static final int PROGRESS_STAT_NOT_START = 1;
    /** 카드 앱으로 나가 있음 */
    public static final int PROGRESS_STAT_IN = 2;
    public static final int PROGRESS_DONE = 3;
    /** 승인 결과 코드 */
    public static final String RESULT_CODE_APPROVED = "0000";

    /**
     * 결제 결과를 결제 화면에 알린다.
     */
    public interface ChangePaymentListener {
        /** 승인: 결제 페이지를 이어서 연다. */
        void webviewLoadUrl(String url);

        /** 결제 화면을 닫는다. str 이 null 이면 취소. */
        void onFinishActivity(String str);
    }

    private static volatile KcpConstants sInstance;

    /** 진행 상태 (PROGRESS_*) */
    public int m_nStat = PROGRESS_STAT_NOT_START;
    /** 카드 앱의 결과가 앱 스킴으로 돌아왔음 */
    public boolean hasResult = false;
    /** 돌아온 결과 URI */
    public Uri m_uriResult;

    private ChangePaymentListener mListener;

    private KcpConstants() {
    }

    public static KcpConstants getInstance() {
        if (sInstance == null) {
            synchronized (KcpConstants.class) {
                if (sInstance == null)
                    sInstance = new KcpConstants();
            }
        }
        return sInstance;
    }

    public void setChangePaymentListener(ChangePaymentListener listener) {
        mListener = listener;
    }

    /**
     * 돌아온 결과를 처리한다. 앱 스킴의 승인 결과는 next_url 을 열고, 그 밖의 결과나 결과 없이
     * 카드 앱에서 돌아온 경우는 결제 화면을 취소로 닫는다 (결제되지 않음).
     * @param appScheme 앱 스킴 (다른 스킴의 결과는 받지 않는다)
     */
    public void checkResult(String appScheme) {
        if (hasResult && m_uriResult != null) {
            Uri result = m_uriResult;
            hasResult = false;
            m_uriResult = null;
            m_nStat = PROGRESS_DONE;

            if (mListener == null || appScheme == null || !appScheme.equalsIgnoreCase(result.getScheme())) {
                return;
            }
            String nextUrl = result.getQueryParameter("next_url");
            if (RESULT_CODE_APPROVED.equals(result.getQueryParameter("res_cd")) && !TextUtils.isEmpty(nextUrl)) {
                mListener.webviewLoadUrl(nextUrl);
            } else {
                mListener.onFinishActivity(null);
            }
        } else if (m_nStat == PROGRESS_STAT_IN) {
            m_nStat = PROGRESS_DONE;
            if (mListener != null) {
                mListener.onFinishActivity(null);
            }
        }
    }
}
