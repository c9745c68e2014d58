/*
 * Everything happens in onCreate: the intent URI is read once, MediaMetadataRetriever supplies the
 * length and a frame, and the file at the URI's resolved path supplies the name and size. The two
 * buttons then only set the result and finish.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.utils.ImageUtils;

/**
 * Shows the video picked from the album (intent data): a frame, its name, size and length.
 * Upload gives the same URI back with RESULT_OK; Cancel or Back gives RESULT_CANCELED, and the
 * caller lets the user pick again.
 */
public class VideoInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);

        final Uri uri = getIntent().getData();
        // Without data there is nothing to show, so the screen closes at once with
        // RESULT_CANCELED.
        if (uri == null) {
            finish();
            return;
        }

        File file = new File(ImageUtils.getRealPathFromURI(getApplicationContext(), uri));
        // Stays 0 when the retriever fails or reports no duration, so the text then reads 0:00.
        long durationMs = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getApplicationContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? 0 : Long.parseLong(duration);
            ((ImageView) findViewById(R.id.video_info_thumbnail)).setImageBitmap(retriever.getFrameAtTime());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally so the retriever is freed on failure too; its own try
                // keeps a failing release from ending onCreate.
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        // The metadata duration is in milliseconds: 125000 gives 125 seconds, shown as 2:05.
        long seconds = durationMs / 1000;
        ((TextView) findViewById(R.id.video_info_text)).setText(getString(R.string.video_info_format, file.getName(),
                Formatter.formatFileSize(this, file.length()), String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)));

        findViewById(R.id.video_info_upload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the final uri, so exactly the URI that came in goes back.
                setResult(RESULT_OK, new Intent().setData(uri));
                finish();
            }
        });
        findViewById(R.id.video_info_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
