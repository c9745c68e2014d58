/*
 * Decides what the inherited web screen loads before that screen is created: the original detail
 * page when "GoodsNO" is set, otherwise the first parsed image URL. With no goods number and more
 * than one image, it then replaces the page with generated HTML that shows every image at full
 * width, one under another. The image list comes from parseImages on "Images", and on
 * "ThumbNailImages" when that list is empty.
 */
package net.sytador.common.gallery;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Image viewer of the web screens. Extra "GoodsNO" shows the item's original detail page with
 * all its images; extras "Images" (else "ThumbNailImages"), a JSON array or a comma separated
 * list of image URLs, are shown one under another.
 */
public class ImageGalleryActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String goodsNo = getIntent().getStringExtra("GoodsNO");
        List<String> images = parseImages(getIntent().getStringExtra("Images"));
        if (images.isEmpty()) {
            images = parseImages(getIntent().getStringExtra("ThumbNailImages"));
        }

        if (!TextUtils.isEmpty(goodsNo)) {
            mLoadUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx?gd_no=" + goodsNo;
        } else if (!images.isEmpty()) {
            mLoadUrl = images.get(0);
        }
        // mLoadUrl is assigned before this call, so it is already set while the superclass
        // creation runs.
        super.onCreate(savedInstanceState);

        // isFinishing skips the gallery HTML when the superclass has already closed the screen
        // during creation.
        if (TextUtils.isEmpty(goodsNo) && images.size() > 1 && !isFinishing()) {
            StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
            for (String image : images) {
                html.append("<img style=\"display:block;width:100%;margin-bottom:4px\" src=\"")
                        .append(TextUtils.htmlEncode(image)).append("\"/>");
            }
            html.append("</body></html>");
            // The first image is the base URL, so relative image paths resolve against it.
            getWebView().loadDataWithBaseURL(images.get(0), html.toString(), "text/html", "utf-8", null);
        }
    }

    private static List<String> parseImages(String images) {
        List<String> urls = new ArrayList<String>();
        if (TextUtils.isEmpty(images)) {
            return urls;
        }
        try {
            // A leading "[" chooses JSON parsing. Otherwise "a.jpg, ,b.jpg" is split on commas,
            // each part is trimmed and blank parts are dropped, which gives [a.jpg, b.jpg].
            JSONArray array = images.trim().startsWith("[") ? new JSONArray(images) : new JSONArray(Arrays.asList(images.split(",")));
            for (int i = 0; i < array.length(); i++) {
                String url = array.getString(i).trim();
                if (!url.isEmpty()) {
                    urls.add(url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }
}
