/*
 * Decodes the picture at the intent's data URI, turns it upright from its EXIF orientation when
 * the URI maps to an existing file, cuts out the centred square and keeps that bitmap while the
 * screen is open. The search button writes the kept bitmap as a JPEG to a temp file and starts
 * ImageSearchResultActivity with a SearchInfo holding that file's URI. It forwards "imagePV" only
 * when it is not empty. A missing URI or any load failure finishes the activity before the image
 * or the button is set up.
 */
package net.sytador.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.ImageUtils;

/**
 * Crops the picture given as the intent data to its centre square and, on search, opens the
 * image search result with it (SearchInfo image URL = the cropped file's URI) and the "imagePV"
 * page number.
 */
public class ImageCropActivity extends Activity {
    private static final float MAX_SIDE = 720.0f;

    /**
     * Set once in onCreate, and never null once the search button is wired, because onCreate
     * returns early when loading fails.
     */
    private Bitmap mCropBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        Uri uri = getIntent().getData();
        mCropBitmap = uri == null ? null : loadCenterSquare(uri);
        if (mCropBitmap == null) {
            finish();
            return;
        }

        ((ImageView) findViewById(R.id.image_crop_image)).setImageBitmap(mCropBitmap);
        findViewById(R.id.image_crop_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startImageSearch();
            }
        });
    }

    private Bitmap loadCenterSquare(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, uri);
            Bitmap bmp;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bmp = BitmapFactory.decodeStream(in, null, options);
            }
            if (bmp == null) {
                return null;
            }
            String path = ImageUtils.getRealPathFromURI(getApplicationContext(), uri);
            // EXIF orientation is read from a file path, so a URI that does not resolve to an
            // existing file keeps the orientation it was decoded with.
            if (path != null && new File(path).isFile()) {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                bmp = ImageUtils.rotate(bmp, ImageUtils.exifOrientationToDegrees(orientation));
            }
            // E.g. a 1200x800 bitmap gives side 800, x offset (1200 - 800) / 2 = 200 and y offset
            // 0, so 200 pixels are dropped on the left and on the right.
            int side = Math.min(bmp.getWidth(), bmp.getHeight());
            Bitmap square = Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2, (bmp.getHeight() - side) / 2, side, side);
            return ImageUtils.resize(square, MAX_SIDE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void startImageSearch() {
        File file = ImageUtils.getReviewTempImageFile(getApplicationContext(), "imageSearchCrop.jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            mCropBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        } catch (Exception e) {
            e.printStackTrace();
            // When the JPEG cannot be written, no search starts and the crop screen stays open.
            return;
        }

        // Both keyword arrays of the SearchInfo hold four empty strings, and clone gives the
        // second one its own array.
        String[] empty = new String[]{"", "", "", ""};
        SearchInfo searches = new SearchInfo(empty, empty.clone());
        searches.setImageUrl(Uri.fromFile(file).toString());
        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        String imagePV = getIntent().getStringExtra("imagePV");
        if (!TextUtils.isEmpty(imagePV)) {
            intent.putExtra("imagePV", imagePV);
        }
        startActivity(intent);
        // Finishing here takes the crop screen off the back stack, so going back from the result
        // does not return to it.
        finish();
    }
}
