package net.sytador.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * The app's image loader (Universal Image Loader) that hides adult goods from users who are not
 * signed in as adults. It is configured with AppInitializer's set-up on first use.
 */
public class Qoo10ImageLoader extends ImageLoader {

    private static volatile Qoo10ImageLoader sInstance;

    protected Qoo10ImageLoader() {
    }

    public static Qoo10ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (Qoo10ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new Qoo10ImageLoader();
                }
            }
        }
        if (!sInstance.isInited() && CommApplication.sAppContext != null) {
            synchronized (Qoo10ImageLoader.class) {
                if (!sInstance.isInited()) {
                    sInstance.init(AppInitializer.getInstance(CommApplication.sAppContext).getImageLoaderConfiguration());
                }
            }
        }
        return sInstance;
    }

    /**
     * An adult item shows the adult placeholder unless the last signed-in user is an adult
     * (stored value "Y").
     */
    public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options, boolean isAdultGoods) {
        if (isAdultGoods && !"Y".equals(PreferenceLoginManager.getInstance(context).getLastLoginAdultValue())) {
            cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.adult_image);
        } else {
            displayImage(uri, imageView, options);
        }
    }
}
