package net.sytador.common.views.observablescrollview;

/**
 * Direction of the last scroll gesture, passed to onUpOrCancelMotionEvent.
 */
public enum ScrollState {
    /** No scroll happened. */
    STOP,
    /** Content moved up (the finger went up). */
    UP,
    /** Content moved down (the finger went down). */
    DOWN
}
