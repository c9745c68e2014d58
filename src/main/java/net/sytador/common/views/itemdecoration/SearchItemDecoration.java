/*
 * Reserves a 1px gap below each row and paints a light grey line into it.
 */
package net.sytador.common.views.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves 1px under every row of the search list and draws a light grey line there, except under
 * the last row.
 */
public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();

    public SearchItemDecoration() {
        mPaint.setColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, so each row sits 1px below the one above, leaving room for
        // the line drawn in onDraw.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops before the last attached child, so the bottom child on screen gets no line; left
        // and right follow the list padding.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + 1, mPaint);
        }
    }
}
