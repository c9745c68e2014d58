package net.sytador.common.views.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;

/**
 * ListView that reports its scroll position in pixels and its touch gestures to an
 * ObservableScrollViewCallbacks. The scroll position adds up the row heights seen so far; rows
 * never laid out count with the height of the first visible row.
 */
public class ObservableListView extends ListView {
    private ObservableScrollViewCallbacks mCallbacks;
    private OnScrollListener mOriginalScrollListener;

    /** Measured height of every row laid out so far, by adapter position. */
    private final SparseIntArray mChildHeights = new SparseIntArray();
    private int mScrollY;
    private int mPrevScrollY;
    private boolean mFirstScroll;
    private boolean mDragging;
    private ScrollState mScrollState = ScrollState.STOP;

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mOriginalScrollListener != null) {
                mOriginalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            onScrollChanged();
        }
    };

    public ObservableListView(Context context) {
        super(context);
        super.setOnScrollListener(mScrollListener);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mScrollListener);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * The listener is kept and still called; the view's own tracking stays in place.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOriginalScrollListener = listener;
    }

    public int getCurrentScrollY() {
        return mScrollY;
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    /**
     * Scrolls so that pixel y of the list is at the top, using the first row's height as the row
     * height: rows of 100px and y 250 select row 2 at 50px above the top.
     */
    public void scrollVerticallyTo(int y) {
        View first = getChildAt(0);
        int rowHeight = first == null ? 0 : first.getHeight();
        if (y <= 0 || rowHeight <= 0) {
            setSelection(0);
        } else {
            setSelectionFromTop(y / rowHeight, -(y % rowHeight));
        }
    }

    private void onScrollChanged() {
        if (getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            mChildHeights.put(first + i, getChildAt(i).getHeight());
        }
        int defaultHeight = getChildAt(0).getHeight();
        int skipped = 0;
        for (int pos = 0; pos < first; pos++) {
            skipped += mChildHeights.get(pos, defaultHeight);
        }
        mScrollY = skipped - getChildAt(0).getTop();

        if (mPrevScrollY < mScrollY) {
            mScrollState = ScrollState.UP;
        } else if (mScrollY < mPrevScrollY) {
            mScrollState = ScrollState.DOWN;
        }
        if (mPrevScrollY != mScrollY && mCallbacks != null) {
            mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
            mFirstScroll = false;
        }
        mPrevScrollY = mScrollY;
    }

    /**
     * The down event is taken here, since a row may consume it before onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mFirstScroll = mDragging = true;
            mScrollState = ScrollState.STOP;
            if (mCallbacks != null) {
                mCallbacks.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mFirstScroll = mDragging = false;
            if (mCallbacks != null) {
                mCallbacks.onUpOrCancelMotionEvent(mScrollState);
            }
        }
        return super.onTouchEvent(ev);
    }
}
