package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The intro banner bundle. ImgPath is relative to the contents directory; ExpireDate (as read by
 * QDateUtil.getMSTime) is optional, and empty means the banner never expires.
 */
public class IntroImageContents {

    @SerializedName("IntroData")
    private IntroData introData;

    public IntroData getIntroData() {
        return introData;
    }

    public static class IntroData {
        @SerializedName("ImgPath")
        private String imgPath;

        @SerializedName("ExpireDate")
        private String expireDate;

        public String getImgPath() {
            return imgPath;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }
}
