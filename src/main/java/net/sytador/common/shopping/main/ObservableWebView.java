package net.sytador.common.shopping.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * WebView that reports its scroll position and touch gestures to an
 * ObservableScrollViewCallbacks, and opens its protected scroll measures.
 */
public class ObservableWebView extends WebView {
    private ObservableScrollViewCallbacks mCallbacks;
    private boolean mFirstScroll;
    private boolean mDragging;
    private ScrollState mScrollState = ScrollState.STOP;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /** Sets the direction reported when the current gesture ends. */
    public void setScrollState(ScrollState scrollState) {
        mScrollState = scrollState;
    }

    public int getCurrentScrollY() {
        return getScrollY();
    }

    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    public int getComputeVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getComputeVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getComputeVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t > oldt) {
            mScrollState = ScrollState.UP;
        } else if (t < oldt) {
            mScrollState = ScrollState.DOWN;
        }
        if (mCallbacks != null) {
            mCallbacks.onScrollChanged(t, mFirstScroll, mDragging);
            mFirstScroll = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstScroll = mDragging = true;
                mScrollState = ScrollState.STOP;
                if (mCallbacks != null) {
                    mCallbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFirstScroll = mDragging = false;
                if (mCallbacks != null) {
                    mCallbacks.onUpOrCancelMotionEvent(mScrollState);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
