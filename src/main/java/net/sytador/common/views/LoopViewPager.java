package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that scrolls endlessly over a ViewPagerAdapter. Raw positions run over the copies of
 * the page set the adapter offers; the pager starts in the middle copy on page 0. setCurrentItem
 * with a page number (below the page count) moves to that page within the current copy. A GalleryNavigator can
 * follow the page.
 */
public class LoopViewPager extends ViewPager {
    private GalleryNavigator mNavigator;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mNavigator != null) {
                    mNavigator.setCurrentPage(getPage(position));
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        int pages = getPageCount();
        if (adapter != null && pages > 0 && adapter.getCount() > pages) {
            // Middle copy, page 0: with 3 pages and 3000 positions, raw position 1500.
            int middle = adapter.getCount() / 2;
            super.setCurrentItem(middle - middle % pages, false);
        }
        updateNavigator();
    }

    /**
     * The navigator is sized to the page count and follows the current page.
     */
    public void setPageNavigation(GalleryNavigator navigator) {
        mNavigator = navigator;
        updateNavigator();
    }

    /**
     * Moves to page within the current copy: at raw position 1504 with 3 pages (page 1), page 0
     * gives 1503.
     */
    @Override
    public void setCurrentItem(int page) {
        super.setCurrentItem(toRawPosition(page));
    }

    @Override
    public void setCurrentItem(int page, boolean smoothScroll) {
        super.setCurrentItem(toRawPosition(page), smoothScroll);
    }

    /**
     * Values of the page count and above are already raw positions (the pager's own key and
     * accessibility paging pass current +- 1) and are kept.
     */
    private int toRawPosition(int page) {
        int pages = getPageCount();
        if (pages <= 0 || page >= pages) {
            return page;
        }
        int current = getCurrentItem();
        return current - current % pages + page;
    }

    private int getPage(int rawPosition) {
        int pages = getPageCount();
        return pages <= 0 ? 0 : rawPosition % pages;
    }

    private int getPageCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof ViewPagerAdapter) {
            return ((ViewPagerAdapter<?>) adapter).getPageCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private void updateNavigator() {
        if (mNavigator != null) {
            mNavigator.setPageCount(getPageCount());
            mNavigator.setCurrentPage(getPage(getCurrentItem()));
        }
    }
}
