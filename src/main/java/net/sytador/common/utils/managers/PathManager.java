/*
 * Resolves the app-specific external storage folders used for page log images and deletes image
 * files in them. A single shared instance holds the Context passed on first use, and every path
 * lookup goes through that Context.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class PathManager {

		/** PageLog 이미지 폴더명 **/
		private static final String FLODER_PAGE_LOG = "PageLog";

		/** PageLog 원본리사이징(원본과 같게) 이미지 폴더명 **/
		private static final String FLODER_PAGE_LOG_IMG = "PageLog/Img";

		private Context mContext;




    private static volatile PathManager sInstance;


    private PathManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field builds one instance; the Context from the first
     * call is kept and contexts passed later are ignored.
     */
    public static PathManager getInstance(Context context) {
        if ( sInstance == null ) {
            synchronized ( PathManager.class ) {
                if ( sInstance == null ) {
                    sInstance = new PathManager(context);
                }
            }
        }
        return sInstance;
    }


	public boolean existsPath(String path) {
		File file = new File(path);
		if(file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * File.mkdir creates only the last path element, so nothing is made when the parent folder
	 * does not exist yet.
	 */
	public void makePathDir(String path) {
		File file = new File(path);
		if(file.exists() != true) {
			file.mkdir();
		}
	}


	// PageLog 전용 경로 가져오기
	public String getAllocatedPageLogDirPath() {
		return mContext.getExternalFilesDir(FLODER_PAGE_LOG).getAbsolutePath();
	}

	// PageLog 전용 원본 이미지 경로 가져오기
	public String getAllocatedPageLogImgDirPath() {
		// getExternalFilesDir returns null when external storage is unavailable, and that null is
		// passed on here; deleteFiles checks for it before touching the folder.
		File file = mContext.getExternalFilesDir(FLODER_PAGE_LOG_IMG);
		return  (file != null) ? file.getAbsolutePath() : null;
	}


	public void deleteFile(String imagePath) {
		File file = new File(imagePath);
		file.delete();
	}
	// PageLog 이미지 폴더 지우기
	public void deleteFiles() {
		String path = getAllocatedPageLogImgDirPath();

		if(!TextUtils.isEmpty(path)) {
			File images = new File(path);
			File[] files = images.listFiles();
			// listFiles gives null when the path is not a folder or cannot be read, and the loop
			// condition then skips the deletions.
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			// File.delete removes a folder only when it is empty, so the folder stays if any entry
			// above could not be deleted.
			images.delete();
		}
	}
}
