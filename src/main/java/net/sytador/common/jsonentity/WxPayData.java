package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * A WeChat Pay request from the order page: the app id, the signed order fields and the page
 * function that receives the result.
 */
public class WxPayData {

    @SerializedName("app_id")
    private String appId;

    @SerializedName("partner_id")
    private String partnerId;

    @SerializedName("prepay_id")
    private String prepayId;

    @SerializedName("package")
    private String packageValue;

    @SerializedName("nonce_str")
    private String nonceStr;

    @SerializedName("timestamp")
    private String timeStamp;

    @SerializedName("sign")
    private String sign;

    @SerializedName("callback")
    private String callback;

    public String getAppId() {
        return appId;
    }

    public String getCallback() {
        return callback;
    }

    /**
     * A new pay request built from the order fields.
     */
    public PayReq getPayReq() {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        return req;
    }
}
