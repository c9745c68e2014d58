/*
 * Checks the singleton Logger against two PreferenceManager flags. Files are written only while
 * file logging is on, reports are toasted while "show error" is on, each tag gets its own
 * directory, and a directory can be zipped or deleted. Both the Logger and the preferences are
 * shared across tests, so tearDown switches both flags off and deletes all logs.
 */
package net.sytador.qlibrary.Log;

import static org.junit.Assert.*;

import android.app.Application;

import net.sytador.common.Looping;
import net.sytador.common.utils.managers.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager pm = PreferenceManager.getInstance(app);
    /**
     * This is the shared singleton, so logs from other tests would be visible without the cleanup
     * in tearDown.
     */
    private final Logger logger = Logger.getInstance();

    @After
    public void tearDown() {
        pm.setFileLogOnOff(false);
        pm.setShowErrorLog(false);
        logger.deleteAll();
    }

    /** Logger: files only while the file-log flag is on, reports shown while "show error" is on, zips per directory. */
    @Test
    public void fileLoggingAndReport() throws Exception {
        logger.deleteAll();
        pm.setFileLogOnOff(false);
        // With file logging off nothing is written, so no log directory exists yet.
        logger.log(false, true, 3, "T6A", "t", "off");
        assertTrue(logger.getLogDirList().isEmpty());
        pm.setFileLogOnOff(true);
        logger.log(false, true, 3, "T6A", "t", "one");
        pm.setShowErrorLog(true);
        // With "show error" on, the report appears as a toast reading "tag : message". Half a
        // second of looper time lets that toast post.
        logger.report(false, "T6B", 6, "broken", "detail", true);
        Looping.run(0.5);
        assertEquals("T6B : broken", ShadowToast.getTextOfLatestToast());
        // Each tag gets its own directory, and both are listed, T6A before T6B.
        assertEquals("[T6A, T6B]", logger.getLogDirList().toString());
        // Zipping T6A with true gives one entry under "T6A/" and leaves that directory empty, as
        // the following checks show.
        File zip = logger.getLogZipFile("T6A", true);
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals(1, z.size());
            assertTrue(z.entries().nextElement().getName().startsWith("T6A/"));
        }
        assertEquals(0, new File(app.getFilesDir(), "log/T6A").list().length);
        // delete removes only the named directory.
        logger.delete("T6B");
        assertEquals("[T6A]", logger.getLogDirList().toString());
    }
}
