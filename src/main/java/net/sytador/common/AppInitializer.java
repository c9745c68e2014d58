package net.sytador.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Start-up work of the app: the app information from the "ContentsAppInfo" bundle, the push
 * service and the image loader.
 */
public class AppInitializer {

    private static AppInitializer sInstance;

    private final Context mContext;
    private DisplayImageOptions mDisplayImageOptions;

    private AppInitializer(Context context) {
        mContext = context;
    }

    public static synchronized AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInitializer(context);
        }
        return sInstance;
    }

    /**
     * Reads Contents.json of the "ContentsAppInfo" bundle into CommApplication.sApplicationInfo,
     * again when a newer version arrives. A missing or broken file keeps the current info.
     */
    public void initContentsAppResource(Context context) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(context, "ContentsAppInfo", "Contents.json",
                    AppResourceInfoData.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            if (parsingObject instanceof AppResourceInfoData) {
                                CommApplication.sApplicationInfo = (AppResourceInfoData) parsingObject;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the push service (GDM, which SytadorPushServiceRegister registers with) the one in
     * use when none is set yet; the registration itself follows from the intro.
     */
    public void initPushService(Context context) {
        PreferenceManager pref = PreferenceManager.getInstance(context);
        if (TextUtils.isEmpty(pref.getCurrentPushType())) {
            pref.setCurrentPushType(PreferenceManager.PUSH_TYPE_GDM);
        }
    }

    public AppResourceInfoData getApplicationInfo() {
        return CommApplication.sApplicationInfo;
    }

    /** The shared image loader; Qoo10ImageLoader.getInstance configures it on first use. */
    public Qoo10ImageLoader getUniversalImageLoader() {
        return Qoo10ImageLoader.getInstance();
    }

    /** The image loader set-up: 50 MB disk cache, newest request first, the options below. */
    public ImageLoaderConfiguration getImageLoaderConfiguration() {
        return new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getUniversalDisplayImageOptions())
                .build();
    }

    /** Memory and disk cached, decoded as RGB_565. */
    public synchronized DisplayImageOptions getUniversalDisplayImageOptions() {
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return mDisplayImageOptions;
    }
}
