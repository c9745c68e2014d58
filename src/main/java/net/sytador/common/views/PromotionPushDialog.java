package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import net.sytador.common.R;

/**
 * Asks before the promotion push is switched off. OK reports true, Cancel false; both close the
 * dialog. Back and outside taps only cancel, which callers watch with an OnCancelListener.
 */
public class PromotionPushDialog extends Dialog {
    private PromotionDialogClick mListener;

    public interface PromotionDialogClick {
        void buttonClick(boolean isOk);
    }

    public PromotionPushDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promotion_push);

        findViewById(R.id.btnRight).setOnClickListener(v -> onButton(true));
        findViewById(R.id.btnLeft).setOnClickListener(v -> onButton(false));
    }

    public void setPromotionDialogClick(PromotionDialogClick listener) {
        mListener = listener;
    }

    private void onButton(boolean isOk) {
        if (mListener != null) {
            mListener.buttonClick(isOk);
        }
        dismiss();
    }
}
