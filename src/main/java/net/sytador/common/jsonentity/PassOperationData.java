package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A Samsung Pass operation requested by the page. The listener is set by the app (never read
 * from or written to JSON) and receives the result, which goes back to callback_func.
 */
public class PassOperationData {

    public enum OpType {
        BIND, UNBIND, AUTH
    }

    public interface CallbackListener {
        void onResult(PassResultData resultData);
    }

    @SerializedName("op_type")
    private OpType opType;

    @SerializedName("callback_func")
    private String callbackFunc;

    private transient CallbackListener callbackListener;

    public OpType getOpType() {
        return opType;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }

    public CallbackListener getCallbackListener() {
        return callbackListener;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }
}
