package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list whose pages each show itemsPerPage consecutive items. With more than
 * one page the count is multiplied by LOOP_COUNT, so a LoopViewPager can keep scrolling either
 * way; positions map back to pages with position % getPageCount().
 */
public abstract class ViewPagerAdapter<T> extends PagerAdapter {
    /** Copies of the page set offered to a looping pager. */
    public static final int LOOP_COUNT = 1000;

    private final Context mContext;
    private final List<T> mItems;
    private final int mItemsPerPage;
    private final LayoutInflater mInflater;

    public ViewPagerAdapter(Context context, List<T> objects) {
        this(context, objects, 1);
    }

    /**
     * itemsPerPage below 1 counts as 1.
     */
    public ViewPagerAdapter(Context context, List<T> objects, int itemsPerPage) {
        mContext = context;
        mItems = objects;
        mItemsPerPage = Math.max(1, itemsPerPage);
        mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /** Number of items in the list. */
    public int getOrgCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /** Number of distinct pages: 5 items at 2 per page give 3. */
    public int getPageCount() {
        return (getOrgCount() + mItemsPerPage - 1) / mItemsPerPage;
    }

    /** Pages times LOOP_COUNT when there is more than one page, else the page count. */
    @Override
    public int getCount() {
        int pages = getPageCount();
        return pages > 1 ? pages * LOOP_COUNT : pages;
    }

    /** Index of the first item on the page shown at position: page 2 at 4 per page gives 8. */
    public int getFirstItemPosition(int position) {
        int pages = getPageCount();
        return pages == 0 ? 0 : (position % pages) * mItemsPerPage;
    }

    /** The item at index % size, so indexes past the end wrap to the start; null with no items. */
    public T getItem(int index) {
        if (getOrgCount() == 0) {
            return null;
        }
        return mItems.get(index % getOrgCount());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
