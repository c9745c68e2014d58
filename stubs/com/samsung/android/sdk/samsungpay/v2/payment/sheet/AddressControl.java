// Stand-in for the Samsung Pay SDK (not on this device): the shipping address control of the sheet.
package com.samsung.android.sdk.samsungpay.v2.payment.sheet;

import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

/**
 * Holds the address the user entered; null until then.
 */
public class AddressControl extends SheetControl {
    private CustomSheetPaymentInfo.Address mAddress;

    public AddressControl(String controlId) {
        super(controlId);
    }

    public CustomSheetPaymentInfo.Address getAddress() {
        return mAddress;
    }
}
