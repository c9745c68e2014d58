/*
 * Adds an image view to the text popup, looked up after the parent has inflated the given layout;
 * PushDailogType3View passes its own layout to reuse this.
 */
package net.sytador.common.push.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import net.sytador.common.R;

/**
 * Push popup body with a small image beside the text.
 */
public class PushDailogType2View extends PushDailogType1View {
    private final ImageView mImage;

    public PushDailogType2View(Context context) {
        this(context, R.layout.push_dialog_type2);
    }

    protected PushDailogType2View(Context context, int layoutId) {
        super(context, layoutId);
        mImage = (ImageView) findViewById(R.id.push_image);
    }

    /**
     * A null bitmap hides the image.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            // GONE rather than INVISIBLE, so the image takes no room in the layout.
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            mImage.setImageBitmap(bitmap);
        }
    }
}
