package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

/**
 * The Samsung Pay result handed back to the page as JSON. On success it is read from the payment
 * data and completed with the card and shipping address; on failure only the flag and code are set.
 */
public class SPAYPayResultInfo {

    @SerializedName("succ_yn")
    private boolean succYn;

    @SerializedName("result_code")
    private String resultCode;

    @SerializedName("card_info")
    private CardInfo cardInfo;

    @SerializedName("address_info")
    private CustomSheetPaymentInfo.Address addressInfo;

    public void setSuccYn(boolean succYn) {
        this.succYn = succYn;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setAddressInfo(CustomSheetPaymentInfo.Address addressInfo) {
        this.addressInfo = addressInfo;
    }
}
