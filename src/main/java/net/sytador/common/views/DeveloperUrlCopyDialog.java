package net.sytador.common.views;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;

/**
 * Developer dialog: shows the current page URL, copies it to the clipboard, and runs a script
 * function typed by the developer through executeJavaStript; the page's answer comes back
 * through setCallBackValue.
 */
public abstract class DeveloperUrlCopyDialog extends Dialog {
    private final String mUrl;
    private final TextView mResultText;

    public DeveloperUrlCopyDialog(Context context, String url) {
        super(context);
        mUrl = url;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_developer_url_copy);

        ((TextView) findViewById(R.id.url_text)).setText(url);
        final EditText functionEdit = (EditText) findViewById(R.id.function_edit);
        mResultText = (TextView) findViewById(R.id.result_text);

        findViewById(R.id.copy_btn).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", mUrl == null ? "" : mUrl));
            Toast.makeText(getContext(), R.string.views_url_copied, Toast.LENGTH_SHORT).show();
            dismiss();
        });
        findViewById(R.id.execute_btn).setOnClickListener(v -> {
            String function = functionEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(function)) {
                executeJavaStript(function);
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());
    }

    /**
     * Runs the given script (e.g. "Common.GetInitData()") in the page.
     */
    public abstract void executeJavaStript(String functionName);

    /**
     * Shows the value the script returned.
     */
    public void setCallBackValue(String value) {
        mResultText.setText(value);
    }
}
