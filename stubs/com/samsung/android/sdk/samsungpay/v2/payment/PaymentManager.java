// Stand-in for the Samsung Pay SDK (not on this device): a payment always fails, unpaid, with
// SpaySdk.ERROR_SPAY_NOT_AVAILABLE.
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

/**
 * Starts a payment with a custom sheet.
 */
public class PaymentManager {

    public PaymentManager(Context context) {
    }

    /** Answers onFailure on the main thread: nothing is paid. */
    public void startInAppPayWithCustomSheet(CustomSheetPaymentInfo info, final CustomSheetTransactionInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(SpaySdk.ERROR_SPAY_NOT_AVAILABLE, new Bundle());
            }
        });
    }

    /**
     * Payment sheet events.
     */
    public interface CustomSheetTransactionInfoListener {
        void onCardInfoUpdated(CardInfo selectedCardInfo, CustomSheet customSheet);

        void onSuccess(CustomSheetPaymentInfo customSheetPaymentInfo, String resultData, Bundle extraPaymentData);

        void onFailure(int errorCode, Bundle errorData);
    }
}
