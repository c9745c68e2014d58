// End of the Samsung Pass service in the app's own code: the service is not here, so every operation
// answers "not available" (RESULT_NOT_AVAILABLE).
package net.sytador.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import net.sytador.common.jsonentity.PassOperationData;
import net.sytador.common.jsonentity.PassResultData;

/**
 * 삼성 패스(생체 인증) 확인과 등록/해제/인증 요청. 삼성 패스 앱이 기기에 없으면 쓸 수 없다고 답하고,
 * 요청은 실패 결과로 돌려준다.
 */
public class SamsungPassManager {
    /** 삼성 패스 앱 패키지 */
    private static final String PASS_PACKAGE = "com.samsung.android.samsungpass";
    /** 삼성 패스를 쓸 수 없을 때의 결과 코드 */
    public static final int RESULT_NOT_AVAILABLE = -1;

    /**
     * 삼성 패스를 쓸 수 있는지 받는다.
     */
    public interface StatusListener {
        void onResult(boolean enabled);
    }

    private Context mContext;
    private boolean mIsReady = false;

    public SamsungPassManager(Context context) {
        mContext = context;
    }

    /** 삼성 패스 앱이 있는지 확인해서 listener 로 알린다. */
    public void initPassService(StatusListener listener) {
        listener.onResult(isPassInstalled());
    }

    private boolean isPassInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(PASS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setIsReady(boolean isReady) {
        mIsReady = isReady;
    }

    public boolean isReady() {
        return mIsReady;
    }

    public void bindService(PassOperationData data) {
        requestOperation(data);
    }

    public void unBindService(PassOperationData data) {
        requestOperation(data);
    }

    public void authService(PassOperationData data) {
        requestOperation(data);
    }

    /**
     * 이 빌드에는 삼성 패스 서비스에 연결할 SDK 가 없으므로, 요청은 RESULT_NOT_AVAILABLE 결과로 끝난다.
     */
    private void requestOperation(PassOperationData data) {
        if (data.getCallbackListener() != null) {
            data.getCallbackListener().onResult(new PassResultData(data.getOpType(), RESULT_NOT_AVAILABLE, "Samsung Pass is not available"));
        }
    }
}
