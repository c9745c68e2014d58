// Stand-in for the Samsung Pay SDK (not on this device): the status callback the app implements.
package com.samsung.android.sdk.samsungpay.v2;

import android.os.Bundle;

/**
 * Receives the Samsung Pay status: onSuccess with one of the SpaySdk.SPAY_* values, or onFail.
 */
public interface StatusListener {
    void onSuccess(int status, Bundle bundle);

    void onFail(int errorCode, Bundle errorData);
}
