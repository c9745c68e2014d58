/*
 * onCreate reads the request with readRequest, which sets the callback, the upload URL with folder
 * and basePath appended, and the longest allowed side. Each shutter press goes through
 * takePicture, which shoots, scales, previews and saves a JPEG, then upload, which posts it and
 * either finishes at once in function mode or collects the reply in mUploaded. The done button
 * returns the collected replies through finishWithResult.
 */
package net.sytador.common.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import net.sytador.common.R;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.device.CameraDevice;
import net.sytador.qlibrary.utils.FileUploadResultMap;

/**
 * Takes pictures for a page (extra "jsonData": postUrl, callback, folder, basePath, width, height)
 * and uploads each to postUrl. With extra "function" one upload ends the screen; otherwise Done
 * ends it. The result (RESULT_OK) carries "callBack" and "jsonData": the upload reply (a JSON
 * array of them without "function"), escaped for the caller's JS string literal. Without a
 * postUrl (the developer screen) pictures are only shown.
 */
public class CameraActivity extends Activity implements View.OnClickListener {
    private static final int DEFAULT_MAX_SIDE = 720;

    /**
     * Stays empty when jsonData is missing or has no callback, and is returned as is under
     * callBack.
     */
    private String mCallback = "";
    private String mUploadUrl = "";
    private int mMaxSide = DEFAULT_MAX_SIDE;
    private boolean mFunction;
    /**
     * Upload replies collected in order when not in function mode; their count is shown after each
     * upload and the array is the result on done.
     */
    private final JSONArray mUploaded = new JSONArray();

    private ImageView mPreview;
    private TextView mMessageText;
    private View mShutterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        mFunction = getIntent().getBooleanExtra("function", false);
        readRequest(getIntent().getStringExtra("jsonData"));

        mPreview = (ImageView) findViewById(R.id.camera_preview);
        mMessageText = (TextView) findViewById(R.id.camera_message);
        mShutterButton = findViewById(R.id.camera_shutter_button);
        mShutterButton.setOnClickListener(this);
        View doneButton = findViewById(R.id.camera_done_button);
        doneButton.setOnClickListener(this);
        doneButton.setVisibility(mFunction ? View.GONE : View.VISIBLE);
    }

    private void readRequest(String jsonData) {
        // Missing jsonData keeps the defaults: no callback, no upload URL, longest side 720.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonData);
            mCallback = json.optString("callback");
            String postUrl = json.optString("postUrl");
            if (!TextUtils.isEmpty(postUrl)) {
                Uri.Builder ub = Uri.parse(postUrl).buildUpon();
                // Only non-empty values are appended: postUrl p with folder a and no basePath
                // becomes p?folder=a.
                for (String key : new String[]{"folder", "basePath"}) {
                    if (!TextUtils.isEmpty(json.optString(key))) {
                        ub.appendQueryParameter(key, json.optString(key));
                    }
                }
                mUploadUrl = ub.build().toString();
            }
            // The longer of width and height bounds the picture: 1080 by 720 gives 1080; when both
            // are missing or 0 the 720 default stays.
            int side = Math.max(json.optInt("width"), json.optInt("height"));
            if (side > 0) {
                mMaxSide = side;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mShutterButton) {
            takePicture();
        } else if (mUploaded.length() > 0) {
            finishWithResult(mUploaded.toString());
        } else {
            finish();
        }
    }

    private void takePicture() {
        File shot = CameraDevice.takePicture(getApplicationContext());
        Bitmap bmp = shot == null ? null : BitmapFactory.decodeFile(shot.getPath());
        // A missing picture file or one that cannot be decoded shows a message and skips the
        // upload.
        if (bmp == null) {
            mMessageText.setText(R.string.camera_no_picture);
            return;
        }
        bmp = ImageUtils.resize(bmp, mMaxSide);
        mPreview.setImageBitmap(bmp);

        File file = ImageUtils.getReviewTempImageFile(getApplicationContext(), "camera.jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG at quality 85; if writing fails nothing is uploaded.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!TextUtils.isEmpty(mUploadUrl)) {
            upload(file);
        }
    }

    private void upload(File file) {
        // The shutter stays disabled while an upload runs and is re-enabled on both success and
        // failure, so one file is posted at a time.
        mShutterButton.setEnabled(false);
        mMessageText.setText(R.string.camera_uploading);
        FileUploadTaskManager.getInstance(getApplicationContext()).requestUploadFile(mUploadUrl, file, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                mShutterButton.setEnabled(true);
                // A reply counts only when its result field is OK; a null reply or any other value
                // is shown as a failure and nothing is collected.
                if (result == null || !new FileUploadResultMap(result).get("result").equals("OK")) {
                    mMessageText.setText(R.string.camera_upload_failed);
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(result);
                    // In function mode the first good reply ends the screen; otherwise it is added
                    // and the count shown.
                    if (mFunction) {
                        finishWithResult(reply.toString());
                        return;
                    }
                    mUploaded.put(reply);
                    mMessageText.setText(getString(R.string.camera_uploaded_count, mUploaded.length()));
                } catch (JSONException e) {
                    mMessageText.setText(R.string.camera_upload_failed);
                }
            }

            @Override
            public void onFailure(Throwable t, String content) {
                mShutterButton.setEnabled(true);
                mMessageText.setText(R.string.camera_upload_failed);
            }
        });
    }

    /** The caller puts jsonData inside '...' in JS, so backslashes and quotes are escaped. */
    private void finishWithResult(String jsonData) {
        Intent data = new Intent();
        data.putExtra("callBack", mCallback);
        // Backslashes are doubled first so the ones added before quotes stay single: a\b'c becomes
        // a\\b\'c.
        data.putExtra("jsonData", jsonData.replace("\\", "\\\\").replace("'", "\\'"));
        setResult(RESULT_OK, data);
        finish();
    }
}
