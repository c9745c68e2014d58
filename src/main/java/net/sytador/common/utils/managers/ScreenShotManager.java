/*
 * Captures a page's container view as a square JPEG on a background thread and stores the file
 * path, with the page title and URI, as an item in PageLogPreference. saveScreenWithUrlCheck
 * filters the page URI through canWriteLog before calling saveScreen. saveScreen builds the view's
 * drawing cache, keeps its top square and hands it to a BitmapSaveThread. That thread writes the
 * image under the directory PathManager allocates, and its callbacks post a drawing-cache cleanup
 * back to the main looper. clearCache deletes the files in that same directory.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.PageWritable;
import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriChecker;

public class ScreenShotManager {

    /**
     * Volatile so the double-checked lock in getInstance never gives another thread a partly built
     * instance.
     */
    private static volatile ScreenShotManager sInstance;

    /**
     * Kept from the first getInstance call only, and contexts passed on later calls are ignored.
     * The save thread also reads it for PathManager and PageLogPreference lookups.
     */
    private Context mContext;

    private ScreenShotManager(Context context) {
        mContext = context;
    }

    public static ScreenShotManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenShotManager.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShotManager(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * PageLog를 기록해야 하는 url인지 체크
     *
     * @param url 검사할 url
     * @return true - 저장가능, false - 저장불가능
     */
    private boolean canWriteLog(String url) {
        if (!TextUtils.isEmpty(url)) {
            UriChecker uriChecker = new UriChecker(url);
            ContentsAppResource.PageLogPattern patterns = CommApplication.sApplicationInfo.getPageLogPattern();

            if (patterns != null) {
                // The valid pattern is tested first, so a URL matching both the valid and an
                // invalid pattern is still logged. A non-empty URL that matches none of the three
                // patterns is logged, as is any non-empty URL when no pattern set is configured;
                // only an empty or null URL is rejected outright.
                if (uriChecker.hasTargetPatternPath(patterns.getValidLogPattern())) {
                    return true;
                } else if (uriChecker.hasTargetPatternPath(patterns.getInvalidLogPattern())) {
                    return false;
                } else if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getPopupPagePattern())) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * PageLog를 기록 해야하는 페이지인지 체크하고 맞으면 ScreenShot을 저장한다.
     */
    public void saveScreenWithUrlCheck(PageWritable page) {
        if (canWriteLog(page.getPageUri())) {
            saveScreen(page);
        }
    }

    /**
     * 현재 화면에 대해 ScreenShot을 저장한다.
     */
    public void saveScreen(PageWritable page) {
        View container = page.getPageContainer();
        final String uri = page.getPageUri();
        // An empty URI ends the call before the view is touched, so nothing is captured or stored
        // for it.
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        final String title = page.getPageTitle();
        if (container != null) {
            try {
                // Dropping any earlier cache first makes buildDrawingCache render the view as it
                // looks now instead of reusing an old bitmap.
                container.destroyDrawingCache();
                container.setDrawingCacheEnabled(true);
                container.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                container.buildDrawingCache();
                Bitmap screenShot = container.getDrawingCache();
                if (screenShot != null) {
                    // Both branches keep only the top square whose side is the bitmap width. On
                    // KitKat and later the height of the cache bitmap is shrunk in place, and on
                    // older versions a cropped copy is made; for example, a 1080x1920 cache
                    // becomes 1080x1080.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        screenShot.setHeight(screenShot.getWidth());
                    } else {
                        try {
                            screenShot = Bitmap.createBitmap(screenShot, 0, 0, screenShot.getWidth(), screenShot.getWidth());
                        } catch (OutOfMemoryError oom) {
                            oom.printStackTrace();
                            screenShot.recycle();
                            try {
                                Logger.getInstance().report(false, "ScreenShotManager", Log.ERROR, "Out of memory", oom.getLocalizedMessage(), false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }
                    }
                    // The thread's constructor copies the bitmap and recycles the one passed in,
                    // on this thread, before start. The callbacks run on the save thread, not the
                    // UI thread, so they drop the view's drawing cache on the UI thread.
                    new BitmapSaveThread(title, uri, screenShot) {
                        @Override
                        public void onSaveSuccess(String t, String u, String path) {
                            PageLogData item = new PageLogData();
                            item.setImgPath(path);
                            item.setTitle(t);
                            item.setUri(u);

                            PageLogPreference.getInstance(mContext).insertItem(item);
                            new Handler(Looper.getMainLooper()).post(container::destroyDrawingCache);
                        }

                        @Override
                        public void onSaveFail(Exception e) {
                            new Handler(Looper.getMainLooper()).post(container::destroyDrawingCache);
                        }
                    }.start();
                }
            } catch (Exception e) {
                // Any failure during capture clears the cache here and reports the page URI with
                // the full stack trace; a failure inside report itself is only printed.
                container.destroyDrawingCache();
                e.printStackTrace();
                try {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    Logger.getInstance().report(false, "ScreenShotManager", Log.ERROR,
                            "Save screen ", page.getPageUri()
                                    + "\n" + e.getLocalizedMessage() + "\n" + sw.toString(), false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void clearCache() {

        // This is the directory BitmapSaveThread writes into, so this call removes the saved
        // screenshot files, while the PageLogPreference items that point at them are left as they
        // are.
        String imagePath = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath();

        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            File files[] = file.listFiles();

            try {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A non-static inner class so that run can use the outer mContext; subclasses supply the two
     * callbacks, which run on this thread.
     */
    public abstract class BitmapSaveThread extends Thread {

        private Bitmap mBitmap;
        private String mTitle;
        private String mUri;

        public BitmapSaveThread(String title, String uri, Bitmap bitmap) {
            if (bitmap != null) {
                try {
                    // If the copy throws OutOfMemoryError, mBitmap stays null and the source
                    // bitmap is not recycled; a null bitmap argument also leaves mBitmap null, and
                    // run then reports failure.
                    mBitmap = bitmap.copy(bitmap.getConfig(), false);
                    mTitle = new String(title);
                    mUri = new String(uri);
                    bitmap.recycle();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    mBitmap = null;
                }
            }
        }

        public abstract void onSaveSuccess(String title, String uri, String path);

        public abstract void onSaveFail(Exception e);

        @Override
        public void run() {

            // A missing copy is reported to onSaveFail as a NullPointerException.
            if (mBitmap == null) {
                onSaveFail(new NullPointerException());
            } else {
                try {
                    String path;
                    path = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath();
                    path += "/";
                    PathManager.getInstance(mContext).makePathDir(path);
                    // The name is "Q" followed by the current time in milliseconds, with no
                    // extension, under the allocated directory; makePathDir runs first so the
                    // directory exists before the stream opens.
                    String fileName = "Q" + System.currentTimeMillis();
                    fileName = path + fileName;
                    // JPEG at quality 85; the stream is closed whether or not compress succeeds.
                    try (FileOutputStream fos = new FileOutputStream(fileName)) {
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                    }

                    // With an empty URI the file is still written, but neither callback runs.
                    if (!TextUtils.isEmpty(mUri)) {
                        onSaveSuccess(mTitle, mUri, fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onSaveFail(e);
                }
            }
        }
    }
}
