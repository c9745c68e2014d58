/*
 * Lets a tester override the open API base URL. The edit box starts with the saved override, or
 * with the default from CommApplication.sApplicationInfo when none is saved, and the change button
 * saves the trimmed input and closes.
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

public class TestApiChangeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_test_url_change);

        final EditText testApiEdit = findViewById(R.id.test_url_edit);

        // An empty saved value counts as no override, so the default API URL is shown instead.
        String testApi = !TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi()) ? PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi() : CommApplication.sApplicationInfo.getOpenApiUrl();

        testApiEdit.setText(testApi);

        Button testClearBtn = findViewById(R.id.test_clear_btn);
        Button testChangeBtn = findViewById(R.id.test_change_btn);

        testClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testApiEdit.setText("");
            }
        });

        testChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputUrl = testApiEdit.getText().toString().trim();

                // Empty input clears the override by saving an empty string, and the toast then
                // shows the default URL now in effect instead of the blank text.
                if (TextUtils.isEmpty(inputUrl)) {
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestApi("");
                    inputUrl = CommApplication.sApplicationInfo.getOpenApiUrl();
                } else {
                    // The input is saved exactly as typed after trimming; unlike the website URL
                    // screen, no scheme is added.
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestApi(inputUrl);
                }
                Toast.makeText(getApplicationContext(), inputUrl, Toast.LENGTH_LONG).show();

                finish();
            }
        });
    }
}
