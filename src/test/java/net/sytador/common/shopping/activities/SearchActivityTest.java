/*
 * Covers the search screen and the screens it starts: keyword suggestions, QR scanning and image
 * search. Each test opens SearchActivity with an imagePV extra. It then follows a flow by building
 * the next activity from the intent the previous one started and checking results or further
 * starts. Scanner and camera input are simulated with files in the app's "device" folder:
 * qrcode.txt holds the scanned text and camera.jpg the picture. The screens read these files when
 * created or when their buttons are pressed.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The imagePV value is expected back on the keyword result and on the crop intent. Running the
     * loopers lets the initial list load.
     */
    private static ActivityController<SearchActivity> open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("imagePV", "2364");
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        Looping.run(0.5);
        return c;
    }

    /**
     * Lays the list out at 480 by 4000 so rows exist. Each child is treated as a TextView and
     * matched by exact text, and the method returns null when no row shows that text.
     */
    private static View row(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Typing merges matching history with ACKeywordSearch suggestions; a tap returns the keyword. */
    @Test
    public void typingSuggestsAndReturnsKeyword() throws Exception {
        PreferenceManager pref = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        // Clears the history and stores one keyword, so the shown history is known.
        pref.clearSearchKeyword();
        pref.setSearchKeyword("red shoe bag");
        SearchActivity a = open().get();
        // Before any typing, the saved history is shown.
        assertNotNull(row(a, "red shoe bag"));
        ((EditText) a.findViewById(R.id.search_input_edit)).setText("shoe");
        // Suggestions arrive asynchronously, so the test waits until "shoes" is shown.
        assertTrue(Looping.until(() -> row(a, "shoes") != null, 10));
        assertNotNull(row(a, "red shoe bag"));
        // History that does not match the typed text "shoe" is filtered out.
        assertNull(row(a, "shirt"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        String shown = "";
        for (int i = 0; i < list.getChildCount(); i++) shown += ((TextView) list.getChildAt(i)).getText() + ";";
        // Matching history comes first, followed by the suggestions, in this order.
        assertEquals("red shoe bag;shoes;Running shoes;", shown);
        row(a, "shoes").performClick();
        // A tap finishes the screen with RESULT_OK and returns the keyword, and the keyword is
        // appended to the stored history after a comma.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("shoes", shadowOf(a).getResultIntent().getStringExtra("keyword"));
        assertEquals("2364", shadowOf(a).getResultIntent().getStringExtra("imagePV"));
        assertTrue(pref.getSearchKeyword().endsWith(",shoes"));
        pref.clearSearchKeyword();
    }

    /** QR button opens the scanner; a link opens the web screen, text a search, nothing a message. */
    @Test
    public void qrScan() throws Exception {
        SearchActivity a = open().get();
        a.findViewById(R.id.search_qrcode_btn).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "device");
        // No qrcode.txt exists yet, so the scanner stays open and shows the not-found message.
        CaptureActivity none = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertEquals(none.getString(R.string.capture_not_found), ((TextView) none.findViewById(R.id.capture_message)).getText().toString());
        dir.mkdirs();
        File code = new File(dir, "qrcode.txt");
        Files.write(code.toPath(), "http://127.0.0.1:8480/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1001".getBytes());
        // Retry reads the file again. A link opens ShoppingWebActivity with that link as url and
        // finishes the scanner.
        none.findViewById(R.id.capture_retry_button).performClick();
        Intent web = shadowOf(none).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("goodscode=1001"));
        assertTrue(none.isFinishing());
        // The trailing newline is dropped, so the keyword is "green tea". Plain text read on
        // creation starts SearchTotalActivity instead of the web screen.
        Files.write(code.toPath(), "green tea\n".getBytes());
        CaptureActivity text = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Intent search = shadowOf(text).getNextStartedActivity();
        assertEquals(SearchTotalActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("green tea", search.getStringExtra("keyword"));
    }

    /** Image search: camera picture back to search, cropped to a square, then the result screen. */
    @Test
    public void imageSearch() throws Exception {
        SearchActivity a = open().get();
        a.findViewById(R.id.image_search_btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSearchActivity.class.getName(), pick.getComponent().getClassName());
        ImageSearchActivity is = Robolectric.buildActivity(ImageSearchActivity.class, pick).setup().get();
        is.findViewById(R.id.image_search_camera_button).performClick();
        // With no camera.jpg yet, the screen shows a message and returns no result.
        assertEquals(is.getString(R.string.camera_no_picture), ((TextView) is.findViewById(R.id.image_search_message)).getText().toString());
        File dir = new File(is.getFilesDir(), "device");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "camera.jpg"))) {
            // A 40 by 30 JPEG stands in as the camera picture; it is not square, so the crop step
            // has work to do.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        is.findViewById(R.id.image_search_camera_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(is).getResultCode());
        // Feeds the image search result back to SearchActivity as the result for the pick intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(is).getResultIntent());
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("2364", crop.getStringExtra("imagePV"));
        // SearchActivity starts the crop screen, passes imagePV along, and finishes.
        assertTrue(a.isFinishing());
        ImageCropActivity c = Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
        // With a picture available, the crop screen stays open.
        assertFalse(c.isFinishing());
        c.findViewById(R.id.image_crop_search_button).performClick();
        Intent result = shadowOf(c).getNextStartedActivity();
        assertEquals(ImageSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertNotNull(result.getSerializableExtra("searchHistory"));
        // A crop screen built without a picture intent finishes at once.
        assertTrue(Robolectric.buildActivity(ImageCropActivity.class).setup().get().isFinishing());
    }
}
