package net.sytador.common.shopping.main;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * Scroll and touch events of an observable scrolling view (list, recycler or web view).
 */
public interface ObservableScrollViewCallbacks {
    /**
     * @param scrollY  current vertical scroll position in pixels
     * @param firstScroll true for the first scroll event of a touch gesture
     * @param dragging true while the finger is on the screen
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    /**
     * @param scrollState direction of the gesture that just ended
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
