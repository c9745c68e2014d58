package net.sytador.common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.android.sdk.samsungpay.v2.SamsungPay;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.StatusListener;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

import net.sytador.common.jsonentity.SPAYInAppPayInfo;

/**
 * 삼성페이 상태 확인과 인앱 결제 요청.
 * 생성하면 바로 삼성페이 상태를 묻고, 그 결과를 보관한 뒤 호출자의 StatusListener 로 넘긴다.
 */
public class SamsungPayManager {
    /** 결제 시트의 배송지 컨트롤 ID */
    public static final String SHIPPING_ADDRESS_ID = "shippingAddressId";

    private Activity mActivity;
    private SamsungPay mSamsungPay;
    /** 마지막으로 받은 삼성페이 상태 (받기 전에는 SPAY_NOT_SUPPORTED) */
    private int mStatus = SpaySdk.SPAY_NOT_SUPPORTED;

    public SamsungPayManager(Activity activity, final StatusListener listener) {
        mActivity = activity;
        mSamsungPay = new SamsungPay(activity);
        mSamsungPay.getSamsungPayStatus(new StatusListener() {
            @Override
            public void onSuccess(int status, Bundle bundle) {
                mStatus = status;
                listener.onSuccess(status, bundle);
            }

            @Override
            public void onFail(int errorCode, Bundle errorData) {
                mStatus = SpaySdk.SPAY_NOT_SUPPORTED;
                listener.onFail(errorCode, errorData);
            }
        });
    }

    /** 결제를 시작할 수 있는 상태 (준비됨, 또는 업데이트가 필요함) */
    public boolean isPayReady() {
        return mStatus == SpaySdk.SPAY_READY || mStatus == SpaySdk.SPAY_NOT_READY;
    }

    /** 삼성페이 앱을 먼저 업데이트/설정해야 하는 상태 */
    public boolean hasUpdate() {
        return mStatus == SpaySdk.SPAY_NOT_READY;
    }

    /** 삼성페이 업데이트 화면으로 이동 */
    public void updateActivate() {
        mSamsungPay.goToUpdatePage();
    }

    /**
     * 배송지 컨트롤을 가진 결제 시트로 인앱 결제를 요청한다. 결과는 listener 로 온다.
     */
    public void requestInAppPay(SPAYInAppPayInfo requestInfo, PaymentManager.CustomSheetTransactionInfoListener listener) {
        CustomSheet customSheet = new CustomSheet();
        customSheet.addControl(new AddressControl(SHIPPING_ADDRESS_ID));

        PaymentManager paymentManager = new PaymentManager(mActivity);
        paymentManager.startInAppPayWithCustomSheet(new CustomSheetPaymentInfo(customSheet), listener);
    }
}
