/*
 * Lets the user take a picture or pick one from the album, then returns it to the caller as the
 * result intent's data URI with RESULT_OK and finishes. If the camera gives no picture, a message
 * is shown and the screen stays open. A cancelled album pick, or one without a URI, sets no
 * result.
 */
package net.sytador.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import net.sytador.common.R;
import net.sytador.device.CameraDevice;

/**
 * Picks the picture for an image search, from the camera or the album, and hands it back to the
 * caller as the result data URI (RESULT_OK); the caller then opens ImageCropActivity.
 */
public class ImageSearchActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that marks the album pick among the results that reach onActivityResult.
     */
    private static final int REQUEST_ALBUM = 11;

    private TextView mMessageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search);

        mMessageText = (TextView) findViewById(R.id.image_search_message);
        findViewById(R.id.image_search_camera_button).setOnClickListener(this);
        findViewById(R.id.image_search_album_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_search_camera_button) {
            File picture = CameraDevice.takePicture(getApplicationContext());
            if (picture == null) {
                mMessageText.setText(R.string.camera_no_picture);
            } else {
                returnImage(Uri.fromFile(picture));
            }
        } else {
            // Only the camera and album buttons use this listener, so any click that is not the
            // camera button is the album button.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancellations and picks without a URI are ignored, and the screen
        // stays open.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            returnImage(data.getData());
        }
    }

    private void returnImage(Uri uri) {
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }
}
