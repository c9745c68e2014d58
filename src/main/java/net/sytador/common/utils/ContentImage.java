package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

import net.sytador.common.CommApplication;

/**
 * An image of a content bundle: a file in the bundle directory (stored as is or with ".dat"
 * appended), or a web address, which the image loader fetches.
 */
public class ContentImage {

    /** Receives the image on the main thread, null when it cannot be read. */
    public interface ImageListener {
        void getBitmap(Bitmap bitmap);
    }

    /** Decodes the image off the main thread and hands it to the listener. */
    public void loadImage(String contentsDir, String imageName, final ImageListener listener) {
        if (isWebImage(imageName)) {
            CommApplication.getUniversalImageLoader().loadImage(imageName, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                    listener.getBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
                    listener.getBitmap(null);
                }
            });
            return;
        }
        final File file = getImageFile(contentsDir, imageName);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
            handler.post(() -> listener.getBitmap(bitmap));
        }).start();
    }

    /** Shows the image in the view; a missing image leaves the view as it is. */
    public void display(final ImageView imageView, String contentsDir, String imageName) {
        if (isWebImage(imageName)) {
            CommApplication.getUniversalImageLoader().displayImage(imageName, imageView, CommApplication.getUniversalDisplayImageOptions());
            return;
        }
        loadImage(contentsDir, imageName, bitmap -> {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    private static boolean isWebImage(String imageName) {
        return imageName != null && (imageName.startsWith("http://") || imageName.startsWith("https://"));
    }

    private static File getImageFile(String contentsDir, String imageName) {
        if (TextUtils.isEmpty(contentsDir) || TextUtils.isEmpty(imageName)) {
            return null;
        }
        File file = new File(contentsDir, imageName);
        if (!file.exists()) {
            file = new File(contentsDir, imageName + ".dat");
        }
        return file.exists() ? file : null;
    }
}
