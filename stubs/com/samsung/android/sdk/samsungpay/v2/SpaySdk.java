// Stand-in for the Samsung Pay SDK (not on this device): status and error values used by the app.
package com.samsung.android.sdk.samsungpay.v2;

/**
 * Status values reported to StatusListener.onSuccess, and the error this stand-in reports.
 */
public class SpaySdk {
    /** Samsung Pay is not on this device. */
    public static final int SPAY_NOT_SUPPORTED = 0;
    /** Samsung Pay is there but must be set up or updated first. */
    public static final int SPAY_NOT_READY = 1;
    /** Samsung Pay can pay. */
    public static final int SPAY_READY = 2;

    /** A payment was asked for but Samsung Pay is not available. */
    public static final int ERROR_SPAY_NOT_AVAILABLE = -1;
}
