/*
 * Forwards each size change of this layout, after the base class has handled it, to one optional
 * listener, adding whether the view is currently shown.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, e.g. when the soft keyboard resizes the window.
 */
public class SizeCheckRelativeLayout extends RelativeLayout {
    private OnSizeChangeListener mListener;

    public interface OnSizeChangeListener {
        void onSizeChanged(boolean isShown, int width, int height, int oldWidth, int oldHeight);
    }

    public SizeCheckRelativeLayout(Context context) {
        super(context);
    }

    public SizeCheckRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            // isShown() is true only while this view and every ancestor are visible and it is
            // attached to a window; with no listener set, size changes are simply ignored.
            mListener.onSizeChanged(isShown(), w, h, oldw, oldh);
        }
    }
}
