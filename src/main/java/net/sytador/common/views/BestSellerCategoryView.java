/*
 * Shows a horizontal row of text tabs, with "All" always first and one tab added for each group
 * loaded from a content bundle. Every tab carries its group code as its tag. The selected tab is
 * whichever tag equals mGdGroup. setGdGroup and tab taps both change mGdGroup and then call
 * updateSelection, which restyles every tab. Only a tap that changes the group tells the category
 * listener. The height listener hears about each new height from onSizeChanged, and on
 * registration if the view is already laid out.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * Category tabs over the best seller list: "All" (group "0") and the groups of the
 * ContentsMainCategory5 bundle, in a horizontally scrolling row. A tap on another tab selects it
 * and reports its group code; the view's height is reported whenever it changes.
 */
public class BestSellerCategoryView extends RelativeLayout {
    /** Group code of the "All" tab. */
    private static final String ALL_GROUP = "0";

    private LinearLayout mTabContainer;
    /**
     * Starts as the "All" code, so the first tab is marked before any load. It may hold a code
     * that no tab has, and then no tab is highlighted.
     */
    private String mGdGroup = ALL_GROUP;
    private CategoryChangedListener mCategoryChangedListener;
    private MeasureCompleteListener mMeasureCompleteListener;

    public interface CategoryChangedListener {
        void onCategoryChanged(String groupNo);
    }

    public interface MeasureCompleteListener {
        void onMeasureComplete(int height);
    }

    public BestSellerCategoryView(Context context) {
        super(context);
        init();
    }

    public BestSellerCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById on the next line can find the container.
        LayoutInflater.from(getContext()).inflate(R.layout.view_best_seller_category, this, true);
        mTabContainer = (LinearLayout) findViewById(R.id.best_seller_category_container);
        // The "All" tab goes in at index 0, and the reload in loadCategoryListForBestSellers keeps
        // child 0 while removing the rest.
        addTab(ALL_GROUP, getContext().getString(R.string.best_seller_category_all));
        updateSelection();
    }

    /**
     * The group whose tab is selected.
     */
    public void setGdGroup(String groupNo) {
        // The code is not checked against the tabs, and the listener is not called. An unknown
        // code leaves every tab plain until a load adds a matching tab, because each load ends
        // with updateSelection.
        mGdGroup = groupNo;
        updateSelection();
    }

    public void setCategoryChangedListener(CategoryChangedListener listener) {
        mCategoryChangedListener = listener;
    }

    /**
     * A height already measured is reported at once.
     */
    public void setMeasureCompleteListener(MeasureCompleteListener listener) {
        mMeasureCompleteListener = listener;
        // getHeight() is 0 before the first layout, so a listener set that early is first called
        // from onSizeChanged.
        if (listener != null && getHeight() > 0) {
            listener.onMeasureComplete(getHeight());
        }
    }

    /**
     * Adds a tab per group of the category bundle after "All".
     */
    public void loadCategoryListForBestSellers() {
        ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsMainCategory5", "Contents.json",
                ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                    @Override
                    public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                        // A null result returns before the removal below, so the tabs already
                        // shown are kept.
                        ContentsMainCategoryDataList groups = (ContentsMainCategoryDataList) parsingObject;
                        if (groups == null) {
                            return;
                        }
                        // A later (newer) load replaces the tabs of an earlier one.
                        mTabContainer.removeViews(1, mTabContainer.getChildCount() - 1);
                        // Entries that are null or have a null code are skipped, so every tab tag
                        // is non-null, as the tag.equals call in updateSelection needs.
                        for (ContentsMainCategoryDataList.GroupData group : groups) {
                            if (group != null && group.getGroupCode() != null) {
                                addTab(group.getGroupCode(), group.getGroupName(getContext()));
                            }
                        }
                        updateSelection();
                    }
                });
    }

    private void addTab(final String groupNo, String name) {
        TextView tab = new TextView(getContext());
        // 12dp of side padding in pixels, truncated by the cast: 24px at density 2.0 and 18px at
        // density 1.5.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(14);
        tab.setText(name);
        tab.setTag(groupNo);
        tab.setOnClickListener(v -> {
            // Tapping the tab that is already selected does nothing. setGdGroup restyles the tabs
            // before the listener runs, so the listener sees the new selection.
            if (!groupNo.equals(mGdGroup)) {
                setGdGroup(groupNo);
                if (mCategoryChangedListener != null) {
                    mCategoryChangedListener.onCategoryChanged(groupNo);
                }
            }
        });
        // Each tab is as wide as its text and fills the container's height.
        mTabContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateSelection() {
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabContainer.getChildAt(i);
            // equals is called on the tag, so a null mGdGroup marks no tab instead of failing.
            boolean selected = tab.getTag().equals(mGdGroup);
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.parseColor("#ff565d") : Color.parseColor("#646468"));
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Comparing with oldh ignores changes in width only. On the first layout oldh is 0, so any
        // positive height is reported.
        if (mMeasureCompleteListener != null && h != oldh) {
            mMeasureCompleteListener.onMeasureComplete(h);
        }
    }
}
