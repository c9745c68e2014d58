/*
 * Lets a tester override the website base URL. The edit box starts with the saved override, or
 * with the default website URL when none is saved, and the apply button saves the trimmed input,
 * adding a scheme if needed, then shows the URL in effect and closes.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceManager;

public class TestUrlChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_test_url_change);

        final EditText testUrlEdit = findViewById(R.id.test_url_edit);

        // An empty saved value counts as no override, so the default website URL is shown instead.
        String testUrl = !TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl()) ? PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl() : CommApplication.sApplicationInfo.getWebSiteUrl();

        testUrlEdit.setText(testUrl);

        Button testClearBtn = findViewById(R.id.test_clear_btn);
        Button testApplyBtn = findViewById(R.id.test_change_btn);

        testClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testUrlEdit.setText("");
            }
        });

        testApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputUrl = testUrlEdit.getText().toString().trim();

                // Empty input clears the override by saving an empty string, and the toast shows
                // the default URL instead of blank text.
                if (TextUtils.isEmpty(inputUrl)) {
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestUrl("");
                    inputUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                } else {
                    if (inputUrl.contains("http://") == false && inputUrl.contains("https://") == false)
                        inputUrl = "http://" + inputUrl;
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestUrl(inputUrl);
                }
                Toast.makeText(getApplicationContext(), inputUrl, Toast.LENGTH_LONG).show();

                finish();
            }
        });
    }
}
