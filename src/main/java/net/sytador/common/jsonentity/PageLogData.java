/*
 * Gson maps one page-log record to and from the keys title, uri and img_path. Each field has a
 * plain setter, so a record can be built in code as well as parsed.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * One page-log entry: a visited page and the screenshot file saved for it.
 */
public class PageLogData {

    @SerializedName("title")
    private String title;

    @SerializedName("uri")
    private String uri;

    @SerializedName("img_path")
    private String imgPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Reads the img_path value; the getter and setter names differ for this field.
     */
    public String getImagePath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
