/*
 * Drives the developer settings screen and its two test-server screens in Robolectric: toggling
 * file logging, the contents info dialog, opening a typed web URL, deleting a chosen log
 * directory, and overriding and then clearing the API and web addresses. Screens are started with
 * setup, and the launches they make are read from the application's started-activity queue by
 * nextFromApp. tearDown turns logging off and clears every override so other tests use the
 * bundle's servers.
 */
package net.sytador.common.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.Log.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeveloperModeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager pm = PreferenceManager.getInstance(app);

    private DeveloperModeActivity start() {
        // setup runs the full create-to-resume lifecycle, so every view and listener is ready when
        // the test clicks.
        return Robolectric.buildActivity(DeveloperModeActivity.class, new Intent(app, DeveloperModeActivity.class)).setup().get();
    }

    private Intent nextFromApp() {
        // Consumes an intent from the application's started-activity queue, so each call returns a
        // different launch; it returns null when the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        pm.setFileLogOnOff(false);
        pm.setCurrentTestApi("");
        pm.setCurrentTestUrl("");
        pm.setCurrentTestWebUrl("");
    }

    /** Flags, contents info dialog, opening a typed URL, deleting a picked log directory. */
    @Test
    public void developerScreen() throws Exception {
        // Starts with logging off, so the single click must show a toggle to true.
        pm.setFileLogOnOff(false);
        DeveloperModeActivity d = start();
        d.findViewById(R.id.setting_file_log).performClick();
        assertTrue(pm.getFileLogOnOff());
        d.findViewById(R.id.setting_contents_version).performClick();
        // The info dialog is the latest dialog shown; its text must begin with the installed
        // contents version label.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_text)).getText().toString().startsWith("Installed : "));
        ((EditText) d.findViewById(R.id.setting_webview_url)).setText(" 127.0.0.1:8480/t6 ");
        d.findViewById(R.id.setting_webview_url_change_btn).performClick();
        Intent web = nextFromApp();
        assertEquals(ShoppingWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8480/t6", web.getStringExtra("url"));
        assertEquals("http://127.0.0.1:8480/t6", pm.getCurrentTestWebUrl());

        // Writes one log line under the directory name "T6", so that directory appears in the log
        // directory list.
        Logger.getInstance().log(false, true, 3, "T6", "t6", "line");
        assertTrue(Logger.getInstance().getLogDirList().contains("T6"));
        d.findViewById(R.id.setting_log_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the negative button with no directory picked only shows a toast asking the user
        // to pick a file, and nothing is deleted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper briefly so the posted toast and any deletion work can take place
        // before the checks.
        Looping.run(0.1);
        assertEquals("파일을 선택해 주세요", ShadowToast.getTextOfLatestToast());
        assertTrue(Logger.getInstance().getLogDirList().contains("T6"));
        d.findViewById(R.id.setting_log_delete).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's list is the second child of its LinearLayout.
        ListView list = (ListView) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
        // List positions sit one past the directory list index, so a directory at index 0 is at
        // position 1.
        int pos = Logger.getInstance().getLogDirList().indexOf("T6") + 1;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // With a directory now picked, the same negative button deletes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Looping.run(0.1);
        assertFalse(Logger.getInstance().getLogDirList().contains("T6"));
    }

    /** The test API and test URL screens override the bundle's addresses; empty resets them. */
    @Test
    public void testServerOverride() throws Exception {
        // Built without an explicit intent, and the controller is kept so the screen can be paused
        // and resumed later.
        ActivityController<DeveloperModeActivity> c = Robolectric.buildActivity(DeveloperModeActivity.class).setup();
        DeveloperModeActivity d = c.get();
        d.findViewById(R.id.setting_test_api_change_btn).performClick();
        Intent api = nextFromApp();
        assertEquals(TestApiChangeActivity.class.getName(), api.getComponent().getClassName());
        Activity t = Robolectric.buildActivity(TestApiChangeActivity.class, api).setup().get();
        EditText edit = t.findViewById(R.id.test_url_edit);
        // Before any override, the API field shows the bundle's address.
        assertEquals("http://127.0.0.1:8480/api", edit.getText().toString());
        edit.setText("http://127.0.0.1:1/api");
        t.findViewById(R.id.test_change_btn).performClick();
        assertTrue(t.isFinishing());
        // Once changed, every Open API URL is built from the override, followed by the method name
        // and a key parameter.
        assertEquals("http://127.0.0.1:1/api/GetAppInfo?key=sytador-local-key", VolleyRequestHelper.getOpenAPIFullUrl("GetAppInfo"));
        // Pausing and resuming refreshes the label that shows the current API.
        c.pause().resume();
        assertEquals("현재API : http://127.0.0.1:1/api", ((TextView) d.findViewById(R.id.setting_current_test_api)).getText().toString());
        d.findViewById(R.id.setting_test_url_change_btn).performClick();
        Intent url = nextFromApp();
        assertEquals(TestUrlChangeActivity.class.getName(), url.getComponent().getClassName());
        t = Robolectric.buildActivity(TestUrlChangeActivity.class, url).setup().get();
        ((EditText) t.findViewById(R.id.test_url_edit)).setText("127.0.0.1:8480/t6");
        // As with the web URL field, an address without a scheme gets http added, and it becomes
        // the site URL that the rest of the app reads.
        t.findViewById(R.id.test_change_btn).performClick();
        assertEquals("http://127.0.0.1:8480/t6", CommApplication.sApplicationInfo.getWebSiteUrl());
        // Reopens the API screen with the same intent as before, to clear the override.
        t = Robolectric.buildActivity(TestApiChangeActivity.class, api).setup().get();
        t.findViewById(R.id.test_clear_btn).performClick();
        // Saving the cleared field stores an empty override; the toast then shows the bundle's
        // address, which applies again.
        t.findViewById(R.id.test_change_btn).performClick();
        assertEquals("", pm.getCurrentTestApi());
        assertEquals("http://127.0.0.1:8480/api", ShadowToast.getTextOfLatestToast());
    }
}
