package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import net.sytador.common.R;

/**
 * Transparent, non-cancelable dialog with a spinner, shown while a web task (e.g. an upload) runs.
 */
public class CommLoadingDialog extends Dialog {

    public CommLoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comm_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
}
