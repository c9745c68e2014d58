package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the open API replies: {"ResultCode": 0, "ResultMsg": "SUCCESS", ...payload keys}.
 * Subclasses add the payload keys of their method.
 */
public class JsonBaseObject {

    @SerializedName("ResultCode")
    private int mResultCode;

    @SerializedName("ResultMsg")
    private String mResultMsg;

    /**
     * True when the server answered with a notice (any code but 0, ResultMsg its text) instead
     * of data; the payload fields are then empty.
     */
    public boolean isExistNotice() {
        return mResultCode != 0;
    }

    public String getResultMsg() {
        return mResultMsg;
    }
}
