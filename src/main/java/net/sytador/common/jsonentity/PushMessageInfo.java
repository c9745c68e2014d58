/*
 * Holds one push payload as Gson reads it from JSON, with each short key mapped to a named field.
 * There is no logic here. Every field is a public String, so numbers, flags and colors arrive
 * unparsed and callers convert them.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class PushMessageInfo {
    @SerializedName("type")
    public String messageType;
    @SerializedName("stype")
    public String subType;
    @SerializedName("mn")
    public String messageNumber;
    @SerializedName("t")
    public String title;
    @SerializedName("ct")
    public String content;
    @SerializedName("sn")
    public String seqNumber;
    @SerializedName("img")
    public String imageUrl;
    /**
     * Kept as a String rather than a boolean, so any parsing of its value is left to the reader.
     */
    @SerializedName("isScreenOn")
    public String isScreenOn;
    @SerializedName("ap")
    public String actionParam;
    @SerializedName("b1")
    public String cancelButtonText;
    @SerializedName("b2")
    public String confirmButtonText;
    @SerializedName("otype")
    public String oType;
    @SerializedName("launcher_badge_count")
    public String badgeCount;
    @SerializedName("bc")
    public String backgroundColor;
    @SerializedName("tc")
    public String titleTextColor;
    @SerializedName("cc")
    public String contentsTextColor;
}
