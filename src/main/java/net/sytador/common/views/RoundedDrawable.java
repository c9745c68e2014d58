/*
 * One Paint with a BitmapShader fills a rounded rectangle. onBoundsChange recomputes that
 * rectangle and the shader matrix whenever the bounds change, and draw only paints the rectangle.
 * Until bounds are set the rectangle is empty, so nothing is drawn.
 */
package net.sytador.common.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap with rounded corners, inset by margin pixels on every side.
 */
public class RoundedDrawable extends Drawable {
    private final float mCornerRadius;
    private final int mMargin;
    private final RectF mRect = new RectF();
    private final Paint mPaint;
    private final Bitmap mBitmap;

    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        mBitmap = bitmap;
        mCornerRadius = cornerRadius;
        mMargin = margin;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // CLAMP would repeat edge pixels, but they never show because the matrix maps the bitmap
        // onto the whole rectangle.
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only width and height are used, not the bounds' left and top: 100x80 bounds with margin
        // 4 give the rectangle 4,4 to 96,76.
        mRect.set(mMargin, mMargin, bounds.width() - mMargin, bounds.height() - mMargin);
        // The bitmap is stretched over the drawn area.
        Matrix matrix = new Matrix();
        // FILL scales each axis on its own, so the bitmap's aspect ratio is not kept.
        matrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), mRect, Matrix.ScaleToFit.FILL);
        mPaint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    /**
     * The intrinsic size is the bitmap size; the margin is not added.
     */
    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }
}
