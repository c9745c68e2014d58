/*
 * Rebuilds all its children from the adapter whenever the adapter reports a change, then hides the
 * items beyond the collapsed limit. onMeasure and onLayout walk the visible children with the same
 * wrapping rule. onMeasure adds up the rows to get the height, and onLayout places each child. The
 * two loops have to keep the same rule, or the children land outside the measured height.
 */
package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays out all views of an adapter in rows that wrap at the view's width (no scrolling, no
 * recycling). Collapsed, only the first COLLAPSED_COUNT items are shown; expanded, all.
 */
public class GridAdapterView extends ViewGroup {
    /** Items shown while collapsed. */
    private static final int COLLAPSED_COUNT = 10;

    private ListAdapter mAdapter;
    private boolean mExpanded = false;
    /**
     * The same 10dp gap is used between items in a row and between rows.
     */
    private final int mSpacing;

    /**
     * Only the current adapter holds this observer. setAdapter removes it from the old adapter, so
     * the old adapter can no longer rebuild this view.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public GridAdapterView(Context context) {
        this(context, null);
    }

    public GridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every child from the adapter.
     */
    public void notifyDataSetChanged() {
        // getView is always passed a null convertView, so every change builds new views for all
        // items.
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, null, this));
            }
        }
        // The new children start with their own visibility, so the collapsed limit has to be
        // applied again after each rebuild.
        updateChildVisibility();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        // Only visibility changes, so collapsing keeps the hidden children attached and expanding
        // does not call the adapter.
        updateChildVisibility();
    }

    /**
     * Whether the item at position is shown: always when expanded, else only the first
     * COLLAPSED_COUNT.
     */
    public boolean isVisibleChild(int position) {
        // With 15 children and the view collapsed, positions 0 to 9 are shown and 10 to 14 are
        // not. Positions below 0 or past the last child always give false.
        return position >= 0 && position < getChildCount() && (mExpanded || position < COLLAPSED_COUNT);
    }

    private void updateChildVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(isVisibleChild(i) ? View.VISIBLE : View.GONE);
        }
        // GONE children take no space in measuring or layout, so the rows must be computed again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // The child may be at most the full width, and its height is unspecified so it takes
            // its natural height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A row is only wrapped when it already holds an item. A child wider than the row gets
            // a row of its own and runs past the edge. At 300px wide with no padding, a 20px gap
            // and 120px children, the third child sees x = 280, wraps and starts row two.
            if (x + child.getMeasuredWidth() > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The loop adds a row's height only when it wraps, so the last row is added here. The gap
        // after the last item in a row does not count toward the height.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r - l is this view's width. Using the same wrap test as onMeasure, with the measured
        // sizes, puts each child in the row the measured height allowed for.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
