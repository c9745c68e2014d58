package net.sytador.common.views.card;

import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps a list adapter so each row swings up from below the first time it is shown while
 * scrolling down. Rows already shown, and rows reached by scrolling back up, are not animated.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {
    private static final long DURATION = 300;

    private final BaseAdapter mAdapter;
    private AbsListView mListView;
    /** Highest position animated so far. */
    private int mLastAnimatedPosition = -1;

    public SwingBottomInAnimationAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mLastAnimatedPosition = -1;
                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * The list whose height sets how far rows travel. Without it nothing is animated.
     */
    public void setAbsListView(AbsListView listView) {
        mListView = listView;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return mAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mAdapter.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return mAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mAdapter.getView(position, convertView, parent);
        if (mListView != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            // A row that is the first child is at the top of a fresh list and stays still.
            if (mListView.getChildCount() > 0) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", mListView.getHeight(), 0);
                anim.setDuration(DURATION);
                anim.start();
            }
        }
        return view;
    }
}
