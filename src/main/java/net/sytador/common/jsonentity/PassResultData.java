package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The result of a Samsung Pass operation, sent to the page as JSON. Result code 0 is success.
 */
public class PassResultData {

    @SerializedName("op_type")
    private PassOperationData.OpType opType;

    @SerializedName("result_code")
    private int resultCode;

    @SerializedName("result_msg")
    private String resultMsg;

    public PassResultData(PassOperationData.OpType opType, int resultCode, String resultMsg) {
        this.opType = opType;
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }
}
