package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Replies of the promotion push flag APIs.
 */
public class PushSettingData {

    /**
     * GetPushRecvFlag: the flag text, "Y..." when promotion pushes are received.
     */
    public static class GetPushRecvData extends JsonBaseObject {
        @SerializedName("GetPushRecvFlagResult")
        public String getPushResult;
    }

    /**
     * SetPushRecvFlag: result code 0 means the flag was stored.
     */
    public static class SetPushRecvData extends JsonBaseObject {
        @SerializedName("SetPushRecvFlagResult")
        public SetPushResult setPushResult;
    }

    public static class SetPushResult {
        @SerializedName("ResultCode")
        public int resultCode;
    }
}
