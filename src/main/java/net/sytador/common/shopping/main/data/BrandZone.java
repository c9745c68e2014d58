package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The brand zone bundle: a JSON array of brands. Image paths are relative to the contents
 * directory.
 */
public class BrandZone extends ArrayList<BrandZone.BrandZoneList> {

    public static class BrandZoneList {
        @SerializedName("BrandName")
        private String brandName;

        @SerializedName("ImagePath")
        private String imagePath;

        @SerializedName("Action")
        private String action;

        public String getBrandName() {
            return brandName;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getAction() {
            return action;
        }
    }

    private static final long serialVersionUID = 1L;
}
