/*
 * Shows one level of option choices as a list inside the option panel, driven by an
 * OptionDetailAdapter. While the adapter is empty, a "please select" header row takes its place;
 * every data change re-checks that header. setListSettingData must run first: its option type and
 * data level decide whether resetListView only clears the selection or also empties the rows, and
 * its image flag sets how many rows the list is sized to show at once. Touches are kept from the
 * parent so the list can scroll inside the panel.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.option.OptionDetailData;
import net.sytador.common.utils.AppUtils;

public class OptionDetailListView extends ListView {

    private String selName;
    private int dataLevel;
    private boolean useImage;
    private OptionView.DetailOptionType optionType;
    private TextView mHeaderView;
    private OptionDetailAdapter mAdapter;
    private String selectedTitle;

    public OptionDetailListView(Context context) {
        super(context);
        init();
    }

    public OptionDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // While a finger is down the parent may not intercept; on lift it may again. The event is
        // always reported as consumed, but it reaches the list's own handling only while the list
        // is on screen.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(event.getAction() == MotionEvent.ACTION_DOWN);
                        break;
                }

                if (isShown()) {
                    v.onTouchEvent(event);
                }

                return true;
            }

        });

        LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(dlp);

        setDivider(null);

        setBackgroundResource(R.drawable.shopping_op_select_option_open_layer);
    }

    /**
     * Stores the settings read later by resetListView, getters and onMeasure.
     */
    public void setListSettingData(String selName, int dataLevel, OptionView.DetailOptionType optionType, boolean useImage) {
        this.selName = selName;
        this.dataLevel = dataLevel;
        this.optionType = optionType;
        this.useImage = useImage;
    }

    public String getSelName() {
        return selName;
    }

    public int getDataLevel() {
        return dataLevel;
    }

    public OptionView.DetailOptionType getDetailOptionType() {
        return optionType;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    /**
     * Built on demand by setListViewSize and kept in mHeaderView so it can be removed once rows
     * arrive.
     */
    private void setListHeaderView() {
        mHeaderView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_option_detail, this, false);
        mHeaderView.setBackgroundColor(Color.parseColor("#ecf8ff"));
        mHeaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_op_select_option_select_check, 0, 0, 0);
        mHeaderView.setText(R.string.option_please_select);

        addHeaderView(mHeaderView);
    }

    /**
     * A null adapter keeps the one already held, and any non-null adapter must be an
     * OptionDetailAdapter or the cast fails. The header is synced before the list is given the
     * adapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null) {
            mAdapter = (OptionDetailAdapter) adapter;
        }
        setListViewSize();
        super.setAdapter(mAdapter);
    }

    /**
     * The header is added only when the adapter is empty and the list has no header yet; every
     * other call removes the stored header if one was ever built.
     */
    private void setListViewSize() {
        int listLength = mAdapter.getCount();
        if (listLength == 0 && getHeaderViewsCount() == 0) {
            setListHeaderView();
        } else if (mHeaderView != null) {
            removeHeaderView(mHeaderView);
        }
    }

    public void changeData(List<OptionDetailData> detailList) {
        if (mAdapter != null) {
            mAdapter.setData(detailList);
        }
        setListViewSize();
    }

    @Override
    public OptionDetailAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A plain option list, or level 0 of an inventory option, keeps its rows and only loses the
     * selection; deeper inventory levels are emptied and get the header back.
     */
    public void resetListView() throws Exception {
        if ((optionType == OptionView.DetailOptionType.inventory && dataLevel == 0) || optionType == OptionView.DetailOptionType.option) {
            unselectedTitle();
        } else {
            removeAllData();
        }
    }

    public void removeAllData() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.clear();
        }
        unselectedTitle();
        setListViewSize();
    }

    /**
     * The selection is cleared only while an adapter is attached; the refresh redraws the rows.
     */
    public void unselectedTitle() {
        if (mAdapter != null) {
            selectedTitle = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectedTitle(String title) {
        selectedTitle = title;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With two or more rows, the measured height less 3 dp (4 dp with images) counts as one row,
     * times at most 5 rows (3 with images). Example: 48 px measured, 3 px at 1x density, 8 rows:
     * 45 × 5 = 225 px. heightMeasureSpec is reused here as a plain pixel value.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = mAdapter.getCount();

        if (count > 1) {
            final int dipSize = AppUtils.dipToPx(getContext(), useImage ? 4 : 3);
            int dividerHeight = getMeasuredHeight() - dipSize;
            heightMeasureSpec = dividerHeight * Math.min(count, useImage ? 3 : 5);
            setMeasuredDimension(getMeasuredWidth(), heightMeasureSpec);
        }
    }

    @Override
    protected void layoutChildren() {
        try {
            int adapterCount = mAdapter == null ? 0 : mAdapter.getCount();
            // The adapter's row count no longer matches the rows the list holds (headers
            // excluded), so the list is measured again before laying out.
            if (adapterCount > 0 && adapterCount != getCount() - getHeaderViewsCount()) {
                measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), getMeasuredHeight());
            }
            super.layoutChildren();
        } catch (IllegalStateException ex) {
            measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), getMeasuredHeight());
        }
    }
}
