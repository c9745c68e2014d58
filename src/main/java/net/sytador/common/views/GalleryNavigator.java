/*
 * Draws a page indicator whose size depends on the type and the page count. Each setter stores its
 * value and asks for a redraw. The setters that can change the size also ask for a new layout. In
 * number mode onDraw writes a right-aligned label. In circle mode it maps the current page
 * proportionally onto at most getCircleCount() dots.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator for a LoopViewPager: a row of dots with the current one filled (TYPE_CIRCLE) or
 * a "current/total" label (TYPE_NUMBER).
 */
public class GalleryNavigator extends View {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_NUMBER = 1;

    private int mType = TYPE_CIRCLE;
    /**
     * While the count is 0 or less, onDraw draws nothing.
     */
    private int mPageCount = 0;
    private int mCurrentPage = 0;
    /** Most dots drawn; 0 means no limit. */
    private int mMaxCircles = 0;

    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public GalleryNavigator(Context context) {
        this(context, null);
    }

    public GalleryNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mOnPaint.setColor(Color.parseColor("#ff565d"));
        mOffPaint.setColor(Color.parseColor("#cccccc"));
        mOnPaint.setTextSize(11 * mDensity);
        // With right alignment, the x of getWidth() in onDraw puts the label's right edge on the
        // view's right edge.
        mOnPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setNavigationType(int type) {
        mType = type;
        requestLayout();
        invalidate();
    }

    /**
     * With more pages than size, size dots are drawn and the current dot is scaled: page 9 of 20
     * with 5 dots lights dot 2.
     */
    public void setMaximumCircleSize(int size) {
        mMaxCircles = size;
        requestLayout();
        invalidate();
    }

    public void setPageCount(int count) {
        mPageCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
        // Only a redraw is needed, because the measured size does not depend on the current page.
        invalidate();
    }

    private int getCircleCount() {
        // 20 pages with a limit of 5 gives 5 dots, and 3 pages with a limit of 5 gives 3.
        return mMaxCircles > 0 ? Math.min(mPageCount, mMaxCircles) : mPageCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (mType == TYPE_NUMBER) {
            width = (int) (40 * mDensity);
        } else {
            // Each dot gets a 10dp cell, so 5 dots at density 2.0 need 100px.
            width = (int) (getCircleCount() * 10 * mDensity);
        }
        int height = (int) ((mType == TYPE_NUMBER ? 14 : 10) * mDensity);
        // resolveSize lets an exact size from the parent win and caps the width and height at an
        // at-most limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageCount <= 0) {
            return;
        }
        if (mType == TYPE_NUMBER) {
            // The page is shown 1-based with its baseline 2dp above the bottom, so page index 0 of
            // 7 reads "1/7".
            canvas.drawText((mCurrentPage + 1) + "/" + mPageCount, getWidth(), getHeight() - 2 * mDensity, mOnPaint);
            return;
        }
        int circles = getCircleCount();
        // Integer division maps the page onto a dot: page 19 of 20 with 5 dots gives 95/20 = 4,
        // the last dot.
        int current = mCurrentPage * circles / mPageCount;
        float step = 10 * mDensity;
        float radius = 3 * mDensity;
        // The row is centred in the view.
        float start = (getWidth() - circles * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        // At 100px wide with 5 dots at density 2.0, step is 20 and start is 0 + 10, so the centres
        // fall at 10, 30, 50, 70 and 90.
        for (int i = 0; i < circles; i++) {
            canvas.drawCircle(start + i * step, cy, radius, i == current ? mOnPaint : mOffPaint);
        }
    }
}
