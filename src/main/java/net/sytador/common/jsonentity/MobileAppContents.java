/*
 * Gson fills one home-screen theme entry from the keys Title, ImageSrc and ConnectURL. There are
 * getters and no setters, so the three strings are only read after parsing.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One theme (special) entry of the home screen.
 */
public class MobileAppContents {

    @SerializedName("Title")
    private String title;

    @SerializedName("ImageSrc")
    private String imageSrc;

    @SerializedName("ConnectURL")
    private String connectUrl;

    public String getTitle() {
        return title;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public String getConnectUrl() {
        return connectUrl;
    }
}
