package net.sytador.common.camera.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Progress of a video upload in two steps: 0 encoding, 1 uploading. Shows the percentage and the
 * upload size limit. Back and the cancel button both go to the OnCancelListener.
 */
public class VideoProgressDialog extends Dialog {
    private final ProgressBar mProgressBar;
    private final TextView mPercentText;
    private final TextView mStepText;
    private final TextView mLimitText;
    private OnCancelListener mCancelListener;

    public interface OnCancelListener {
        void onCancel();
    }

    public VideoProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_progress);
        setCanceledOnTouchOutside(false);

        mProgressBar = (ProgressBar) findViewById(R.id.video_progress_bar);
        mPercentText = (TextView) findViewById(R.id.video_progress_percent);
        mStepText = (TextView) findViewById(R.id.video_progress_step);
        mLimitText = (TextView) findViewById(R.id.video_progress_limit);
        findViewById(R.id.video_progress_cancel).setOnClickListener(v -> cancelByUser());
        setOnCancelListener(dialog -> cancelByUser());
    }

    public void setCancelListener(OnCancelListener listener) {
        mCancelListener = listener;
    }

    private void cancelByUser() {
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        } else {
            dismiss();
        }
    }

    /**
     * Shows the dialog at 0% for the given step: 0 encoding, anything else uploading.
     */
    public void show(int step) {
        mStepText.setText(step == 0 ? R.string.video_progress_encoding : R.string.video_progress_uploading);
        setProgress(0);
        show();
    }

    /**
     * Limit in bytes; 0 or less hides the line. E.g. 52428800 shows "50 MB".
     */
    public void setUploadLimitSize(long limitBytes) {
        if (limitBytes > 0) {
            mLimitText.setText(getContext().getString(R.string.video_progress_limit, limitBytes / (1024 * 1024)));
            mLimitText.setVisibility(TextView.VISIBLE);
        } else {
            mLimitText.setVisibility(TextView.GONE);
        }
    }

    public void setProgress(int percent) {
        int value = Math.max(0, Math.min(100, percent));
        mProgressBar.setProgress(value);
        mPercentText.setText(value + "%");
    }

    /**
     * E.g. 512 of 2048 bytes shows 25%. A total of 0 or less is ignored.
     */
    public void setProgress(int bytesWritten, int totalSize) {
        if (totalSize > 0) {
            setProgress((int) (bytesWritten * 100L / totalSize));
        }
    }
}
