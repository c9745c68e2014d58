/*
 * Builds a title-less dialog from its layout; setInfoText fills the text view. The send button
 * copies the text it holds into a plain-text ACTION_SEND intent, opens the chooser and closes the
 * dialog, while close only dismisses.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Developer dialog that shows an info text (contents versions, login and push data) and can send
 * it on through the system share sheet.
 */
public class SendContentsInfoDialog extends Dialog {
    private TextView mInfoText;

    public SendContentsInfoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_send_contents_info);

        mInfoText = (TextView) findViewById(R.id.info_text);
        Button sendBtn = (Button) findViewById(R.id.send_btn);
        Button closeBtn = (Button) findViewById(R.id.close_btn);

        sendBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.send_contents_info_subject));
            // The text is read at tap time, so the most recent setInfoText value is what gets
            // sent.
            intent.putExtra(Intent.EXTRA_TEXT, mInfoText.getText().toString());
            // createChooser shows the app picker every time, even when a default share app has
            // been set.
            getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.send_contents_info_send)));
            dismiss();
        });
        closeBtn.setOnClickListener(v -> dismiss());
    }

    public void setInfoText(String text) {
        mInfoText.setText(text);
    }
}
