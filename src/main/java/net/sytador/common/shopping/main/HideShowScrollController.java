package net.sytador.common.shopping.main;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

import net.sytador.common.views.observablescrollview.ScrollState;

/**
 * Slides the header up and the bottom bar down while the content scrolls up, and back while it
 * scrolls down. Option views move with the bar they were added to. At the end of the content both
 * bars are shown again, or, with setEnableLastShow(false), the listener's onScrollEnded is called.
 */
public class HideShowScrollController implements ObservableScrollViewCallbacks {
    private static final int ANIM_DURATION = 200;

    private View mScrollable;
    private View mHeaderView;
    private View mBottomView;
    private ArrayList<View> mHeaderOptionViews = new ArrayList<>();
    private ArrayList<View> mBottomOptionViews = new ArrayList<>();

    private HideShowControlListener mListener;
    private boolean mEnable = true;
    private boolean mEnableLastShow = true;
    private int mHeaderHeight = 0;
    private int mPrevScrollY = 0;

    public HideShowScrollController(View scrollable, View header, View bottom) {
        mScrollable = scrollable;
        mHeaderView = header;
        mBottomView = bottom;
    }

    public void addHeaderOptionView(View view) {
        if (view != null) {
            mHeaderOptionViews.add(view);
        }
    }

    public void addBottomOptionView(View view) {
        if (view != null) {
            mBottomOptionViews.add(view);
        }
    }

    public void setControlListener(HideShowControlListener listener) {
        mListener = listener;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnableLastShow(boolean enableLastShow) {
        mEnableLastShow = enableLastShow;
    }

    /**
     * A height of 0 (the default) means the header's measured height.
     */
    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    private int getHeaderHeight() {
        if (mHeaderHeight > 0 || mHeaderView == null) {
            return mHeaderHeight;
        }
        return mHeaderView.getHeight();
    }

    private int getBottomHeight() {
        return mBottomView == null ? 0 : mBottomView.getHeight();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int dy = scrollY - mPrevScrollY;
        mPrevScrollY = scrollY;
        if (!mEnable) {
            return;
        }

        if (mScrollable != null && dy > 0 && !mScrollable.canScrollVertically(1)) {
            // reached the end of the content
            if (mEnableLastShow) {
                showHeader();
                showBottom();
            } else if (mListener != null) {
                mListener.onScrollEnded();
            }
            return;
        }

        if (dragging && dy != 0) {
            float header = clamp(getTranslationY(mHeaderView) - dy, -getHeaderHeight(), 0);
            float bottom = clamp(getTranslationY(mBottomView) + dy, 0, getBottomHeight());
            translate(mHeaderView, mHeaderOptionViews, header);
            translate(mBottomView, mBottomOptionViews, bottom);
            if (mListener != null) {
                mListener.onTranslateHeader(header);
                mListener.onTranslateBottom(bottom);
            }
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    /**
     * A bar left half way is finished in the direction of the gesture: up hides, down shows.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (!mEnable) {
            return;
        }
        if (scrollState == ScrollState.UP) {
            animateHeader(-getHeaderHeight(), false);
            animateBottom(getBottomHeight(), false);
        } else if (scrollState == ScrollState.DOWN || (mScrollable != null && !mScrollable.canScrollVertically(-1))) {
            animateHeader(0, false);
            animateBottom(0, false);
        }
    }

    public void showHeader() {
        animateHeader(0, true);
    }

    public void hideHeader() {
        animateHeader(-getHeaderHeight(), true);
    }

    public void showBottom() {
        animateBottom(0, true);
    }

    public void hideBottom() {
        animateBottom(getBottomHeight(), true);
    }

    private void animateHeader(float translate, boolean isAlone) {
        if (mHeaderView == null || getTranslationY(mHeaderView) == translate) {
            return;
        }
        animate(mHeaderView, mHeaderOptionViews, translate);
        if (mListener != null) {
            mListener.onAnimHeader(translate, isAlone);
        }
    }

    private void animateBottom(float translate, boolean isAlone) {
        if (mBottomView == null || getTranslationY(mBottomView) == translate) {
            return;
        }
        animate(mBottomView, mBottomOptionViews, translate);
        if (mListener != null) {
            mListener.onAnimBottom(translate, isAlone);
        }
    }

    private static void animate(View bar, ArrayList<View> options, float translate) {
        ViewPropertyAnimator.animate(bar).cancel();
        ViewPropertyAnimator.animate(bar).translationY(translate).setDuration(ANIM_DURATION).start();
        for (View v : options) {
            ViewPropertyAnimator.animate(v).cancel();
            ViewPropertyAnimator.animate(v).translationY(translate).setDuration(ANIM_DURATION).start();
        }
    }

    private static void translate(View bar, ArrayList<View> options, float translate) {
        if (bar == null) {
            return;
        }
        ViewHelper.setTranslationY(bar, translate);
        for (View v : options) {
            ViewHelper.setTranslationY(v, translate);
        }
    }

    private static float getTranslationY(View view) {
        return view == null ? 0 : ViewHelper.getTranslationY(view);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
