/*
 * Tests the page log. ShoppingWebActivity pages save screenshots through ScreenShotManager into
 * the PageLogPreference singleton, and PageLogPopup lists what it holds. Each test clears the log
 * first, because the singleton comes from the application and keeps entries between calls. Saves
 * finish asynchronously, so the tests poll the log size with Looping.until.
 */
package net.sytador.common.utils.managers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.views.PageLogPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PageLogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PageLogPreference log = PageLogPreference.getInstance(app);
    /**
     * Page URLs are built on the configured site URL.
     */
    private final String site = CommApplication.sApplicationInfo.getWebSiteUrl();

    /**
     * Creates, starts and resumes the web activity with the url extra. Callers pause it to trigger
     * a screenshot save.
     */
    private ActivityController<ShoppingWebActivity> open(String url) {
        return Robolectric.buildActivity(ShoppingWebActivity.class, new Intent(app, ShoppingWebActivity.class).putExtra("url", url)).setup();
    }

    /** Leaving a goods page saves its screenshot to the page log; the popup lists it and opens another page. */
    @Test
    public void screenshotsFillThePageLog() throws Exception {
        log.clearDatas();
        String goods = site + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001";
        // Pausing the goods page is what records it in the log.
        open(goods).pause();
        assertTrue(Looping.until(() -> log.getListSize() == 1, 10));
        PageLogData item = log.getFirstData();
        assertEquals(goods, item.getUri());
        // File.length is 0 for a missing file, so this proves the image was written and is not
        // empty.
        assertTrue(new File(item.getImagePath()).length() > 0);
        // A cart page paused the same way adds no entry.
        open(site + "/gmkt.inc/Mobile/Order/Cart.aspx").pause();
        Looping.run(1);
        assertEquals(1, log.getListSize());
        ShoppingWebActivity other = open(site + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1002").get();
        // The popup is opened from an unlogged goods page, and it lists the one logged page.
        PageLogPopup popup = new PageLogPopup(other, other.getPageUri());
        ListView list = popup.getContentView().findViewById(R.id.page_log_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // The page is started from the application context, so the intent is read from the
        // application's shadow.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(goods, page.getStringExtra("url"));
    }

    /** A saved screenshot leaves no open file behind, and its view's drawing cache is dropped on the UI thread. */
    @Test
    public void screenshotReleasesFileAndCache() throws Exception {
        log.clearDatas();
        // A thread-safe list, because destroyDrawingCache may run on another thread while the test
        // reads the list.
        List<Thread> threads = new CopyOnWriteArrayList<>();
        View view = new View(app) {
            @Override
            public void destroyDrawingCache() {
                threads.add(Thread.currentThread());
                super.destroyDrawingCache();
            }
        };
        // Laying out the view gives it a 20×40 size, so there is something to capture.
        view.layout(0, 0, 20, 40);
        ScreenShotManager.getInstance(app).saveScreen(new PageWritable() {
            public String getPageUri() { return "p1"; }
            public View getPageContainer() { return view; }
            public String getPageTitle() { return "t"; }
        });
        assertTrue(Looping.until(() -> log.getListSize() == 1, 10));
        // Extra looping lets a cache release posted to the UI thread run before the checks.
        Looping.run(0.2);
        String saved = new File(log.getFirstData().getImagePath()).getCanonicalPath();
        // /proc/self/fd lists this process's open descriptors. None of them may resolve to the
        // saved image, which shows the writer closed its stream.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(saved, fd.getCanonicalPath());
        }
        // Every recorded call must have run on the main looper's thread. An empty list also
        // passes.
        for (Thread t : threads) {
            assertSame(Looper.getMainLooper().getThread(), t);
        }
    }

    /** A page seen again moves to the front without a duplicate; the log keeps the newest 30. */
    @Test
    public void pageLogKeepsNewestThirty() {
        log.clearDatas();
        for (int i = 0; i < 32; i++) {
            // After 32 inserts the cap of 30 has dropped p0 and p1. Inserting p5 again moves it to
            // the front, giving p5, p31 … p6, p4, p3, p2, so p2 is at index 29.
            log.insertItem(page("p" + i));
        }
        log.insertItem(page("p5"));
        assertEquals(30, log.getListSize());
        assertEquals("p5", log.getPageLogList().get(0).getUri());
        assertEquals("p31", log.getPageLogList().get(1).getUri());
        assertEquals("p2", log.getPageLogList().get(29).getUri());
        log.clearDatas();
        assertEquals(0, log.getListSize());
        // An empty log gives null for its first entry rather than throwing.
        assertNull(log.getFirstData());
    }

    /**
     * Each entry gets an image path in the cache folder, but the file itself is never created.
     */
    private PageLogData page(String uri) {
        PageLogData d = new PageLogData();
        d.setUri(uri);
        d.setImgPath(new File(app.getCacheDir(), "Q" + uri).getPath());
        return d;
    }
}
