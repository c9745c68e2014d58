/*
 * Contract for a TLV element that can check its own contents and serialize itself to bytes.
 */
package com.samsung.android.authfw.pass.sdk.tlv;

public interface Tlv {
    public void validate();

    public byte[] encode();
}
