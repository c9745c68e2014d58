/*
 * onMeasure lets ImageView measure first, then replaces the height with the measured width times
 * mHeightRatio, whatever the height spec asked for. onDraw paints the image and then, when
 * enabled, draws a one-dp grey outline over it.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: height = width * ratio (1 by default, a square).
 * Can draw a thin grey border.
 */
public class SquareImageView extends ImageView {
    private float mHeightRatio = 1f;
    private boolean mBorderVisible = false;
    private Paint mBorderPaint;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * E.g. 1.1f makes a 200px wide view 220px high.
     */
    public void changeHeightRatio(float ratio) {
        mHeightRatio = ratio;
        // requestLayout is needed because the ratio only takes effect in the next onMeasure.
        requestLayout();
    }

    public void setBorderVisible(boolean visible) {
        mBorderVisible = visible;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The cast truncates: width 199 with ratio 1.1 gives 218.9, stored as 218.
        setMeasuredDimension(width, (int) (width * mHeightRatio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderVisible) {
            // The paint is created the first time a border is drawn and reused after that.
            if (mBorderPaint == null) {
                mBorderPaint = new Paint();
                mBorderPaint.setStyle(Paint.Style.STROKE);
                mBorderPaint.setColor(Color.parseColor("#d5d5d5"));
                // The stroke is one density-independent pixel wide, for example 3px at density 3.
                mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
            }
            // Subtracting 1 keeps the right and bottom edges of the stroke inside the view.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mBorderPaint);
        }
    }
}
