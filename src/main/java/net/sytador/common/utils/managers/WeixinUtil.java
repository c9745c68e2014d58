package net.sytador.common.utils.managers;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.sytador.common.R;

/**
 * 위챗(Weixin) 로그인과 위챗페이. regToWx 로 위챗 앱과 연결한 뒤 요청을 보낸다.
 * 결과는 위챗 앱이 앱으로 돌려준다.
 */
public class WeixinUtil {
    /** 로그인 요청 범위 */
    private static final String LOGIN_SCOPE = "snsapi_userinfo";
    /** 로그인 요청 상태값 (응답에 그대로 돌아온다) */
    private static final String LOGIN_STATE = "sytador_wx_login";

    private static IWXAPI sApi;

    private WeixinUtil() {
    }

    /** 앱의 위챗 App ID 로 연결한다. */
    public static boolean regToWx(Context context) {
        return regToWx(context, context.getString(R.string.weixin_app_id));
    }

    /**
     * @return 위챗 앱이 설치되어 있고 등록에 성공하면 true
     */
    public static boolean regToWx(Context context, String appId) {
        sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        return sApi.isWXAppInstalled() && sApi.registerApp(appId);
    }

    /** 위챗페이를 쓸 수 있으면 true (regToWx 뒤에 부른다) */
    public static boolean isPaySupport() {
        return sApi != null && sApi.isWXAppInstalled();
    }

    public static void requestLogIn() {
        if (sApi != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = LOGIN_SCOPE;
            req.state = LOGIN_STATE;
            sApi.sendReq(req);
        }
    }

    /** 페이지가 넘긴 서명된 주문으로 위챗페이를 요청한다. */
    public static void requestPay(PayReq payReq) {
        if (sApi != null && payReq != null) {
            sApi.sendReq(payReq);
        }
    }

    public static void unRegister() {
        if (sApi != null) {
            sApi.unregisterApp();
            sApi = null;
        }
    }
}
