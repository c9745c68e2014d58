/*
 * Scans a code each time the screen comes to the front and again on the retry button. A null
 * result shows a not-found message and keeps the screen open. Any other result starts the web
 * screen, with the text as its "url" extra, or the search screen, with it as "keyword", and then
 * finishes this screen.
 */
package net.sytador.common.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.device.CameraDevice;

/**
 * QR code scanner. A link found is opened in a web screen (which routes the app's own page
 * links too), any other text is searched for; then the scanner closes.
 */
public class CaptureActivity extends Activity {
    private TextView mMessageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        mMessageText = (TextView) findViewById(R.id.capture_message);
        findViewById(R.id.capture_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        scan();
    }

    private void scan() {
        String code = CameraDevice.scanCode(getApplicationContext());
        if (code == null) {
            mMessageText.setText(R.string.capture_not_found);
            return;
        }

        Intent intent;
        if (code.contains("://")) {
            intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
            intent.putExtra("url", code);
        } else {
            intent = new Intent(getApplicationContext(), SearchTotalActivity.class);
            intent.putExtra("keyword", code);
        }
        startActivity(intent);
        // Finishing after a result means onResume will not scan again for this instance.
        finish();
    }
}
