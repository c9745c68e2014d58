// Stand-in for the Alipay SDK: Alipay is not available on this device, so every payment fails,
// unpaid, with resultStatus 4000.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order through Alipay. Call it off the main thread.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * @return "resultStatus={code};memo={text};result={data}"
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
