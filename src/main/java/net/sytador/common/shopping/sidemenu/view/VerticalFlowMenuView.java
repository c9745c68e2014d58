package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * Vertical strip of the recently viewed drawer with the share and page history buttons. Share
 * can be switched off for pages that have nothing to share.
 */
public class VerticalFlowMenuView extends LinearLayout {
    private Button mShareButton;
    private todaysViewButtonClickListener mListener;

    public interface todaysViewButtonClickListener {
        void share();

        void history();
    }

    public VerticalFlowMenuView(Context context) {
        super(context);
        init();
    }

    public VerticalFlowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_vertical_flow_menu, this, true);
        mShareButton = (Button) findViewById(R.id.flow_menu_share);
        mShareButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.share();
            }
        });
        findViewById(R.id.flow_menu_history).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.history();
            }
        });
    }

    public void setOnTodaysViewButtonClickListener(todaysViewButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * false greys the share button out and ignores its taps.
     */
    public void shareButtonActivate(boolean isActive) {
        mShareButton.setEnabled(isActive);
        mShareButton.setAlpha(isActive ? 1f : 0.4f);
    }
}
