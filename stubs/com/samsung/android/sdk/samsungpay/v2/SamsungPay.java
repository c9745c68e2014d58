// Stand-in for the Samsung Pay SDK: Samsung Pay is not on this device, so the status is always
// SPAY_NOT_SUPPORTED (the page is told "N") and nothing can be opened or updated.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point for the Samsung Pay status.
 */
public class SamsungPay {

    public SamsungPay(Context context) {
    }

    /** Answers asynchronously on the main thread, like the real service would. */
    public void getSamsungPayStatus(final StatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(SpaySdk.SPAY_NOT_SUPPORTED, new Bundle());
            }
        });
    }

    /** Would open the Samsung Pay update page; there is no Samsung Pay app here. */
    public void goToUpdatePage() {
    }
}
