// Stand-in for the Samsung Pay SDK (not on this device): the payment request with its sheet.
package com.samsung.android.sdk.samsungpay.v2.payment;

import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

/**
 * Payment request: the sheet and (after payment) the card used.
 */
public class CustomSheetPaymentInfo {
    private final CustomSheet mCustomSheet;

    public CustomSheetPaymentInfo(CustomSheet customSheet) {
        mCustomSheet = customSheet;
    }

    public CustomSheet getCustomSheet() {
        return mCustomSheet;
    }

    /** Null until a card has paid, which never happens with this stand-in. */
    public CardInfo getCardInfo() {
        return null;
    }

    /**
     * Shipping address entered in the sheet.
     */
    public static class Address {
    }
}
