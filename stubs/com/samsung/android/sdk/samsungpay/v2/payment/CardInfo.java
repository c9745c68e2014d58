// Stand-in for the Samsung Pay SDK (not on this device): the card a payment was made with.
// No payment is ever made here, so it carries nothing.
package com.samsung.android.sdk.samsungpay.v2.payment;

/**
 * Card chosen in the payment sheet.
 */
public class CardInfo {
}
