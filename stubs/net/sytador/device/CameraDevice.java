// Stand-in for the device camera and QR scanner (no camera is rebuilt): a shot is the picture file
// <files dir>/device/camera.jpg, a scan is the text of <files dir>/device/qrcode.txt. Whoever plays
// the device (a test, adb push) puts them there; with no file the device gives nothing.
package net.sytador.device;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the camera sees.
 */
public class CameraDevice {

    private CameraDevice() {
    }

    /** @return the picture file just taken, or null when the camera gives none */
    public static File takePicture(Context context) {
        File picture = new File(getDeviceDir(context), "camera.jpg");
        return picture.isFile() ? picture : null;
    }

    /** @return the text of the code in front of the camera, or null when none is found */
    public static String scanCode(Context context) {
        File code = new File(getDeviceDir(context), "qrcode.txt");
        if (!code.isFile()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(code.toPath()), StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? null : text;
        } catch (IOException e) {
            return null;
        }
    }

    private static File getDeviceDir(Context context) {
        return new File(context.getFilesDir(), "device");
    }
}
