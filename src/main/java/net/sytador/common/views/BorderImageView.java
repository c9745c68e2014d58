/*
 * Lets ImageView draw the image, then strokes a rectangle outline over it with a paint set up once
 * in init.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws a 1dp light grey border over its image.
 */
public class BorderImageView extends ImageView {
    private final Paint mBorderPaint = new Paint();

    public BorderImageView(Context context) {
        super(context);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#e1e1e1"));
        // The stroke width is the display density, which is 1dp: 2px on a density 2.0 screen.
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The right and bottom edges sit at width-1 and height-1, which are the last pixel column
        // and row of the view.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mBorderPaint);
    }
}
