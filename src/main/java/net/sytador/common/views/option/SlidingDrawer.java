package net.sytador.common.views.option;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical drawer that slides up over the page in three states: closed (moved down out of
 * sight), half open (lower half shown) and fully open. Its first child is the handle: a tap on it
 * switches between half and full. Opening from closed and closing report to the
 * OnDrawerStateListener.
 */
public class SlidingDrawer extends LinearLayout {
    private static final int CLOSED = 0;
    private static final int HALF = 1;
    private static final int FULL = 2;
    private static final long DURATION = 200;

    private int mState = CLOSED;
    private OnDrawerStateListener mListener;

    public interface OnDrawerStateListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }

    public SlidingDrawer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnClickListener(v -> {
                if (mState == FULL) {
                    halfOpenDrawer();
                } else {
                    openDrawer();
                }
            });
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps each state's offset in step with the new height.
        setTranslationY(getStateOffset(mState));
    }

    public void setOnDrawerStateListener(OnDrawerStateListener listener) {
        mListener = listener;
    }

    public boolean isExpanded() {
        return mState != CLOSED;
    }

    public boolean isFullOpened() {
        return mState == FULL;
    }

    /**
     * Current distance of the drawer's top below its fully open position, in pixels.
     */
    public int getCurrentTop() {
        return (int) getTranslationY();
    }

    public void openDrawer() {
        moveTo(FULL);
    }

    public void halfOpenDrawer() {
        moveTo(HALF);
    }

    public void closeDrawer() {
        moveTo(CLOSED);
    }

    /**
     * Closes at once, out of a window shrunk to height by the keyboard, without telling the
     * listener: the caller does its own closing work and keeps the keyboard up.
     */
    public void closeDrawerWhenKeyboardOpened(int height) {
        animate().cancel();
        mState = CLOSED;
        setTranslationY(Math.max(getHeight(), height));
    }

    private float getStateOffset(int state) {
        switch (state) {
            case FULL:
                return 0;
            case HALF:
                return getHeight() / 2f;
            default:
                return getHeight();
        }
    }

    private void moveTo(int state) {
        int oldState = mState;
        mState = state;
        animate().cancel();
        animate().translationY(getStateOffset(state)).setDuration(DURATION).start();

        if (mListener == null || oldState == state) {
            return;
        }
        if (oldState == CLOSED) {
            mListener.onDrawerOpened();
        } else if (state == CLOSED) {
            mListener.onDrawerClosed();
        }
    }
}
