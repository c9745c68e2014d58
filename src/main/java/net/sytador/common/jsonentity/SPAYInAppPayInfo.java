package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * A Samsung Pay in-app payment request from the order page. result_callback names the page
 * function that receives the SPAYPayResultInfo JSON.
 */
public class SPAYInAppPayInfo {

    @SerializedName("amount")
    private String amount;

    @SerializedName("result_callback")
    private String resultCallback;

    /**
     * The total as text; null when the page sent none.
     */
    public String getAmount() {
        return amount;
    }

    public String getResultCallback() {
        return resultCallback;
    }
}
