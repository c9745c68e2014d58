package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * A JSON array of banners. The contents directory is not part of the JSON: the loader sets it so
 * relative image paths can be resolved.
 */
public class BannerDataList extends ArrayList<BannerDataItem> {

    private String contentsDirPath;

    public String getContentsDirPath() {
        return contentsDirPath;
    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }

    private static final long serialVersionUID = 1L;
}
