// Stand-in for the Samsung Pay SDK (not on this device): a control of the payment sheet.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

/**
 * A sheet control, found by its id.
 */
public abstract class SheetControl {
    private final String mControlId;

    protected SheetControl(String controlId) {
        mControlId = controlId;
    }

    public String getControlId() {
        return mControlId;
    }
}
