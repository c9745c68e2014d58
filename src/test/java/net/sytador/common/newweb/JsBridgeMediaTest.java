/*
 * Checks the bridge's media flows: photo and video upload from the album, direct camera upload,
 * the app's camera screen, goods galleries, image search, QR scan and the search screen's answer.
 * Robolectric plays the system pickers: the started intent is read with
 * getNextStartedActivityForResult, and its answer is fed back with receiveResult. App screens such
 * as VideoInfoActivity, CameraActivity and CaptureActivity are built from the intent and driven
 * directly. The tests poll p.js() until the page's callback runs with 'OK' and an /upload/ path.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.activitys.VideoInfoActivity;
import net.sytador.common.camera.activity.CameraActivity;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeMediaTest {
    private static final String GOODS = "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=100";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 40 by 30 JPEG at quality 90 to the file, making its folders first, and returns the
     * file.
     */
    private File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Starts a review upload in mode "G" and answers the picker with the given URI. It returns the
     * picker's intent so that its type can be checked.
     */
    private Intent pick(JsPage p, String url, String callback, Uri picked) throws Exception {
        p.bridge.uploadReviewImage(url, callback, "100", 0, "G");
        p.run();
        ShadowActivity.IntentForResult pick = shadowOf(p.activity).getNextStartedActivityForResult();
        shadowOf(p.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return pick.intent;
    }

    /** A photo from the album is uploaded and handed to the page's callback; one over the size limit is refused. */
    @Test
    public void photoUpload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = jpeg(new File(app.getCacheDir(), "p.jpg"));
        JsPage p = JsPage.open(GOODS);
        // The size parameter of the upload URL sets the limit, here 500000 bytes, which is above
        // the small JPEG.
        assertEquals("image/*", pick(p, JsPage.SITE + "/upload?size=500000", "onUp", Uri.fromFile(photo)).getType());
        assertTrue(Looping.until(() -> p.js().startsWith("onUp('OK', '/upload/"), 10));
        assertTrue(p.js().contains("'100'"));
        // A limit of 10 bytes is below the file's size, so an alert refuses it.
        pick(p, JsPage.SITE + "/upload?size=10", "onUp", Uri.fromFile(photo));
        assertEquals(app.getString(R.string.upload_file_size_limit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // a picked image that has no file of its own is uploaded too
        Uri picked = Uri.parse("content://media.example/picked/7");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // Serves the bytes for the content URI through the content resolver, since no file exists
        // for it.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(bytes));
        pick(p, JsPage.SITE + "/upload?size=500000", "onPick", picked);
        assertTrue(Looping.until(() -> p.js().startsWith("onPick('OK', '/upload/"), 10));
    }

    /** A page's direct camera upload hands the camera a file to write, and the photo is uploaded. */
    @Test
    public void directCameraUpload() throws Exception {
        Field capture = CommWebBaseActivity.class.getDeclaredField("mImageCaptureUri");
        capture.setAccessible(true);
        capture.set(null, null); // as in a new process, before any upload dialog
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        JsPage p = JsPage.open(GOODS);
        p.bridge.uploadReviewImage(JsPage.SITE + "/upload?size=500000", "onShot", "100", 0, "C");
        p.run();
        Intent shoot = shadowOf(p.activity).getNextStartedActivityForResult().intent;
        // The camera is told to write to the URI of originTemp.jpg.
        assertEquals(ImageUtils.getImageFileUri(app, "originTemp.jpg"), shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        jpeg(ImageUtils.getReviewTempImageFile(app, "originTemp.jpg")); // the camera writes its picture there
        // The camera's answer carries no data, so the app reads the file it named.
        shadowOf(p.activity).receiveResult(shoot, Activity.RESULT_OK, null);
        assertTrue(Looping.until(() -> p.js().startsWith("onShot('OK', '/upload/"), 10));
    }

    /** A video from the album is confirmed on VideoInfoActivity; the transcoder fails, so the original is uploaded. */
    @Test
    public void videoUpload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getCacheDir(), "v.mp4");
        // 64 zero bytes, so the size shows in the callback.
        Files.write(video.toPath(), new byte[64]);
        JsPage p = JsPage.open(GOODS);
        // video_compress=Y sends the picked video through VideoInfoActivity before upload.
        assertEquals("video/*", pick(p, JsPage.SITE + "/upload?ext=video&size=500000&video_compress=Y", "onVid", Uri.fromFile(video)).getType());
        Intent info = shadowOf(p.activity).getNextStartedActivityForResult().intent;
        // Built from the app's own intent, so the screen shows the picked file.
        VideoInfoActivity screen = Robolectric.buildActivity(VideoInfoActivity.class, info).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.video_info_text)).getText().toString().contains("v.mp4"));
        screen.findViewById(R.id.video_info_upload_button).performClick();
        // The screen's result goes back to the page's activity, as the system would deliver it.
        shadowOf(p.activity).receiveResult(info, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(Looping.until(() -> p.js().startsWith("onVid('OK', '/upload/"), 10));
        // The goods code, the size 64, two zeros and the file name reach the page.
        assertTrue(p.js().contains("'100', '64', '0', '0', 'v.mp4'"));
        // Uploading the original leaves the picked file in place.
        assertTrue(video.exists());
    }

    /** Pictures for a page: CameraActivity shoots the device's picture, uploads it and the page gets the reply; gallery of a goods. */
    @Test
    public void cameraAndGallery() throws Exception {
        JsPage p = JsPage.open(GOODS);
        // Opens the app's camera, with onCam as the page's callback.
        p.bridge.openQsquareItem("T", "U", JsPage.SITE + "/upload", "", "onCam", "f", "b", "100", "100");
        p.run();
        Intent shoot = shadowOf(p.activity).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shoot).setup().get();
        camera.findViewById(R.id.camera_shutter_button).performClick();
        // There is no picture in the files folder yet, so the shutter shows a message and the
        // screen stays open.
        assertEquals(app.getString(R.string.camera_no_picture), ((TextView) camera.findViewById(R.id.camera_message)).getText().toString());
        // The camera screen takes its picture from this file.
        jpeg(new File(app.getFilesDir(), "device/camera.jpg"));
        camera.findViewById(R.id.camera_shutter_button).performClick();
        // With a picture present, the upload runs and the screen finishes.
        assertTrue(Looping.until(camera::isFinishing, 10));
        shadowOf(p.activity).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The callback runs only if the page defines onCam, and it gets a JSON reply with result
        // OK.
        assertTrue(p.js().startsWith("if(window.onCam)onCam('{\"result\":\"OK\""));
        p.bridge.openAllImageViews("100");
        p.run();
        // The gallery opens as a child page on the original-size goods detail for goods 100.
        assertTrue(JsPage.child(JsPage.started()).url.contains("/GoodsDetailOriginal.aspx?gd_no=100"));
    }

    /** Image search, QR scan and the search screen's answer, all from a page. */
    @Test
    public void searchFromPage() throws Exception {
        JsPage p = JsPage.open(GOODS);
        p.bridge.startImageSearch(JsPage.SITE + "/i/a.jpg", "100000001", "", "", "", "77");
        p.run();
        // The image URL is passed to the image search page as a parameter.
        assertTrue(JsPage.child(JsPage.started()).url.contains("/Search/ImageSearch.aspx?image_url=http"));
        p.bridge.executeScan();
        p.run();
        Intent scan = JsPage.started();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // With no code to read, the scan screen stays open.
        assertFalse(capture.isFinishing());
        new File(app.getFilesDir(), "device").mkdirs();
        // The scan screen reads its code from this file.
        Files.write(new File(app.getFilesDir(), "device/qrcode.txt").toPath(), "lamp".getBytes());
        // A new scan screen now reads "lamp", starts the total search with it as the keyword, and
        // closes.
        capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Intent search = JsPage.started();
        assertEquals(SearchTotalActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("lamp", search.getStringExtra("keyword"));
        assertTrue(capture.isFinishing());
        // A keyword answer under 99 starts a new search with that keyword.
        p.activity.onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("keyword", "bag"));
        assertEquals("bag", JsPage.started().getStringExtra("keyword"));
        // A section answer under 99 opens the section results screen instead.
        p.activity.onActivityResult(99, Activity.RESULT_OK, new Intent().putExtra("sectionSearchInfo", "s"));
        assertEquals(SectionResultActivity.class.getName(), JsPage.started().getComponent().getClassName());
    }
}
