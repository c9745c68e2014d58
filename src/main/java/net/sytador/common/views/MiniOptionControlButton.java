package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * Small floating pair of buttons on goods pages: back to the top of the page, and to the goods
 * detail (R.id.mini_detail_btn, which callers hide on detail pages).
 */
public class MiniOptionControlButton extends LinearLayout {
    private ButtonClickListener mListener;

    public interface ButtonClickListener {
        void topButtonClick();

        void detailButtonClick();
    }

    public MiniOptionControlButton(Context context) {
        super(context);
        init();
    }

    public MiniOptionControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_mini_option_control, this, true);
        findViewById(R.id.mini_top_btn).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.topButtonClick();
            }
        });
        findViewById(R.id.mini_detail_btn).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.detailButtonClick();
            }
        });
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }
}
