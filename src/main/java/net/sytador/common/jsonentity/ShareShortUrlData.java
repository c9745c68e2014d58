package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetShareShortUrl2. Data is a JSON document sent as a string, read as ShortData.
 */
public class ShareShortUrlData extends JsonBaseObject {

    @SerializedName("Data")
    private String data;

    public String getData() {
        return data;
    }

    public static class ShortData {
        @SerializedName("ShortURL")
        private String shortURL;

        @SerializedName("AvailableCuratorRegister")
        private String availableCuratorRegister;

        @SerializedName("AffiliateContractCd")
        private String affiliateContractCd;

        public String getShortURL() {
            return shortURL;
        }

        /**
         * "Y" or "true" (any case) allow the curator sign-up.
         */
        public boolean isAvailableCuratorRegister() {
            return "Y".equalsIgnoreCase(availableCuratorRegister) || "true".equalsIgnoreCase(availableCuratorRegister);
        }

        public String getAffiliateContrackCd() {
            return affiliateContractCd;
        }
    }
}
