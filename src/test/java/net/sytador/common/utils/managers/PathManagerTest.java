/*
 * Checks PathManager on a live app context. The page log image folder must lie inside the page log
 * folder, makePathDir and deleteFile must create and remove a subfolder, and deleteFiles must
 * remove the image folder together with a file in it.
 */
package net.sytador.common.utils.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathManagerTest {

    @Test
    public void pageLogImagesLiveUnderThePageLogFolderAndAreDeleted() throws Exception {
        PathManager manager = PathManager.getInstance(RuntimeEnvironment.getApplication());
        String images = manager.getAllocatedPageLogImgDirPath();
        // startsWith is a plain string prefix check on the two returned paths.
        assertTrue(images.startsWith(manager.getAllocatedPageLogDirPath()));
        String sub = images + "/day";
        manager.makePathDir(sub);
        assertTrue(manager.existsPath(sub));
        manager.deleteFile(sub);
        assertFalse(manager.existsPath(sub));
        // createNewFile returns true only if the file did not exist, and it needs the folder to be
        // present.
        assertTrue(new File(images, "Q1").createNewFile());
        manager.deleteFiles();
        // The image folder itself must be gone, not just emptied.
        assertFalse(new File(images).exists());
    }
}
