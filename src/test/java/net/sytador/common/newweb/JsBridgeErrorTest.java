/*
 * Follows a page's script and load errors through JsBridge and the web clients. JavaScript errors
 * are counted until the third clears the cache and reloads the page. Uncaught console errors fetch
 * the page's html for a report, and a load error writes a trace file. Developer settings turn on
 * toasts, logcat and file logging, and sent() then reads what the Logger sender wrote to the log.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.ConsoleMessage;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeErrorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Submits an empty task to Logger's private sender executor and waits up to 20 seconds for it.
     * It then runs the looper briefly and joins every message logged under "Logger"; an empty
     * result means none was logged.
     */
    private String sent() throws Exception {
        Field sender = Logger.class.getDeclaredField("mSender");
        sender.setAccessible(true);
        ((ExecutorService) sender.get(Logger.getInstance())).submit(() -> { }).get(20, TimeUnit.SECONDS);
        Looping.run(0.1);
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger")) {
            log.append(item.msg);
        }
        return log.toString();
    }

    /** Page script errors reported to the server; the third clears the cache and reloads; uncaught console errors send the html; a load error is traced. */
    @Test
    public void reportAndRepair() throws Exception {
        PreferenceManager pref = PreferenceManager.getInstance(app);
        pref.setShowErrorLog(true);
        pref.setLogcatShow(true);
        pref.setFileLogOnOff(true);
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100");
        // The counters are static on CommApplication and outlive each test, so they are zeroed
        // once the page is open.
        CommApplication.sJavascriptErrorCount = 0;
        CommApplication.sScriptUncaughtErrorCount = 0;
        for (int i = 0; i < 3; i++) {
            // Checked before each call, so the cache is untouched by the first two errors and
            // cleared only by the third.
            assertFalse(shadowOf(p.web).wasClearCacheCalled());
            p.bridge.onJavascriptError("x is not defined");
            p.run();
        }
        // The toast text carries the "JavascriptError : " prefix twice.
        assertEquals("JavascriptError : JavascriptError : x is not defined", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(p.web).wasClearCacheCalled());
        // The reload asks for the page's own URL again.
        assertEquals(p.url, shadowOf(p.web).getLastLoadedUrl());
        assertEquals("", sent());
        for (int i = 0; i < 3; i++) {
            shadowOf(p.web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("Uncaught TypeError: f", p.url, 1, ConsoleMessage.MessageLevel.ERROR));
        }
        // The third uncaught error makes the app ask the page for its html.
        assertTrue(p.js().startsWith("window.sytador.getHtml("));
        p.bridge.getHtml("<body>x</body>");
        p.run();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("[Description] Uncaught TypeError: f"));
        // Sending the report sets the uncaught count back to 0.
        assertEquals(0, CommApplication.sScriptUncaughtErrorCount);
        shadowOf(p.web).getWebViewClient().onReceivedError(p.web, -2, "net::ERR_NAME_NOT_RESOLVED", p.url);
        // A one-slot array, so the lambda can hand out the trace directory it found.
        File[] trace = new File[1];
        // Polls for up to 20 until the trace file holds its connection check line.
        assertTrue(Looping.until(() -> (trace[0] = new File(app.getFilesDir(), "log/TracePath")).list() != null
                && new String(Files.readAllBytes(trace[0].listFiles()[0].toPath())).contains("connect 8480 ok"), 20));
        assertTrue(new String(Files.readAllBytes(trace[0].listFiles()[0].toPath())).contains("[ErrorCode] -2"));
        assertEquals("", sent());
    }
}
