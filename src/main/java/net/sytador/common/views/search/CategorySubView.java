/*
 * Shows search-result categories as a collapsible grid of text labels with an expand button.
 * Callers build the list from group category data through setCategoryResultForGroup or from server
 * results through sortCategoryResult. Both convert the entries into new result objects and pass
 * them to setList, which collapses the grid, shows the expand button only above ten entries and
 * fills the single adapter. Tapping a label collapses the grid and forwards the code and the name,
 * or the connect URL for dummy entries, to the hosting context. The expand button toggles the grid
 * between open and closed.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.activities.CategoryMoveListener;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * 검색결과 제목 및 카테고리 결과 Layout
 */
public class CategorySubView extends RelativeLayout implements View.OnClickListener {

    /**
     * Marks the entry whose code matches the selected code. sortCategoryResult gives every other
     * entry its position index, so this value sorts first while fewer than 1000 entries are
     * passed, and getView underlines entries that carry it.
     */
    private final int CHECKED_STATE = 999;

    private ImageButton mExpandBtn;
    private GridAdapterView mCategoryListView;
    /**
     * Null until the first setList call creates it; later calls reuse it.
     */
    private CategoryAdapter mAdapter;

    public CategorySubView(Context context) {
        super(context);
        init();
    }

    public CategorySubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view itself, with attach set to true, and both constructors
     * run it, so the fields are set before any public method is called.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sub_category, this, true);
        mExpandBtn = (ImageButton) findViewById(R.id.category_expand_btn);
        mCategoryListView = (GridAdapterView) findViewById(R.id.category_list);
        mExpandBtn.setOnClickListener(this);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mCategoryListView.setBackgroundColor(color);
    }

    /**
     * 그룹카테고리 Category Result 변환.
     */
    public void setCategoryResultForGroup(List<ContentsMainCategoryDataList.DummyCategoryData> dummyList,
            List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        // Dummy entries are added first and group categories after them, each in the order given.
        // Either list may be null or empty. No selected state or result count is set here, so
        // nothing is underlined.
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();
        if (dummyList != null && dummyList.size() > 0) {
            for (ContentsMainCategoryDataList.DummyCategoryData dummy : dummyList) {
                CategorySearchResult data = new CategorySearchResult();
                data.setCategoryCode(dummy.getGdlcCode());
                data.setCategoryName(dummy.getName(getContext()));
                // Only dummy entries carry a connect URL. When the code is "dummy", a label tap
                // sends this URL in place of the name.
                data.setConnectUrl(dummy.getConnectUrl());
                underCategoryList.add(data);
            }
        }

        if (gdlcList != null && gdlcList.size() > 0) {
            for (ContentsMainCategoryDataList.GdlcData category : gdlcList) {
                CategorySearchResult data = new CategorySearchResult();
                data.setCategoryCode(category.getGdlcCode());
                // The display name is looked up in the "CategoryMultiLang" cache by code, with the
                // group name passed alongside.
                data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                        category.getGdlcCode(), category.getGdlcName()));
                underCategoryList.add(data);
            }
        }

        setList(underCategoryList);
    }

    /**
     * 서버에서 응답된 Category Result list 표기<br/>
     * <p/>
     * gdscCode : 선택된 카테고리 코드, 비어 있으면 정렬하지 않는다<br/>
     */
    public void sortCategoryResult(List<CategorySearchResult> categorySearchResult, String gdscCode) {
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();

        // index counts only the entries actually added, and it becomes the selected state of each
        // unselected entry.
        int index = 0;
        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();

            // An empty code stops the loop. The entries gathered so far are still shown and later
            // ones are dropped.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode())) {
                break;
            }

            // A code with exactly two comma-separated parts also stops the loop. Other codes keep
            // only their first part, so "A,B,C" becomes "A", while "A,B" ends processing.
            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2) {
                break;
            }
            data.setCategoryCode(temp[0]);

            // By this point only an empty name can pass this test. It leaves the method without
            // calling setList, so the grid keeps its previous contents.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) {
                return;
            }

            // The lookup uses the full server code, not the trimmed first part stored above.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                    categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());

            // Matching uses the trimmed code, so a gdscCode of "A" selects the server code
            // "A,B,C".
            if (!TextUtils.isEmpty(gdscCode) && gdscCode.equals(data.getCategoryCode())) {
                data.setSelectedState(CHECKED_STATE);
            } else {
                data.setSelectedState(index);
            }
            underCategoryList.add(data);
            index++;
        }

        // 선택 상태 값이 큰 순서(선택된 카테고리가 먼저)로 정렬한다.
        if (!TextUtils.isEmpty(gdscCode)) {
            // Unselected entries carry ascending indices, so the descending sort also reverses
            // their order: A(0), B(999), C(2) becomes B, C, A. With an empty gdscCode the server
            // order is kept.
            Collections.sort(underCategoryList, new Comparator<CategorySearchResult>() {
                @Override
                public int compare(CategorySearchResult lhs, CategorySearchResult rhs) {
                    return lhs.getSelectedState() > rhs.getSelectedState()
                            ? -1 : (lhs.getSelectedState() == rhs.getSelectedState()) ? 0 : 1;
                }
            });
        }

        setList(underCategoryList);
    }

    public void setList(ArrayList<CategorySearchResult> list) {

        // Collapses the grid on every new list, so an earlier expanded state does not carry over.
        close();

        // 만약 10개가 넘을 경우 더보기 버튼을 활성화 한다.
        setExpanedBtnVisibility(list != null && list.size() > 10);

        // The first call creates the adapter over the given list. Later calls replace the
        // adapter's contents and refresh the grid instead of creating a new adapter.
        if (mAdapter == null) {
            mAdapter = new CategoryAdapter(getContext(), 0, list);
            mCategoryListView.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(list);
            mCategoryListView.notifyDataSetChanged();
        }
    }

    public void setExpanedBtnVisibility(boolean isShow) {
        if (isShow) {
            mExpandBtn.setVisibility(VISIBLE);
        } else {
            mExpandBtn.setVisibility(GONE);
        }
    }

    // ExpanedBtn click
    @Override
    public void onClick(View v) {
        // Only the expand button is registered with this listener in init.
        if (v == mExpandBtn) {

            if (mCategoryListView != null) {
                // Toggles on the grid's own expanded flag, so open and close keep the button image
                // in step with it.
                if (!mCategoryListView.isExpanded()) {
                    open();
                } else {
                    close();
                }
            }
        }
    }

    /**
     * Sets the close image and expands the grid; close does the reverse.
     */
    public void open() {
        mExpandBtn.setImageResource(R.drawable.comm_btn_category_close);
        mCategoryListView.setExpanded(true);
    }

    public void close() {
        mExpandBtn.setImageResource(R.drawable.comm_btn_category_open);
        mCategoryListView.setExpanded(false);
    }

    private class CategoryAdapter extends ArrayAdapter<CategorySearchResult> {

        public CategoryAdapter(Context context, int textViewResourceId, ArrayList<CategorySearchResult> underCategoryList) {
            super(context, textViewResourceId, underCategoryList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is never reused. A null item
            // yields a bare, unstyled label.
            final TextView text = new TextView(getContext());
            CategorySearchResult item = getItem(position);
            if (item != null) {
                text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.category_history_text_size));

                // Dummy entries get the group_dummy colour and all others get a fixed grey.
                if ("dummy".equals(item.getCategoryCode())) {
                    text.setTextColor(getResources().getColor(R.color.group_dummy));
                } else {
                    text.setTextColor(Color.parseColor("#646468"));
                }
                text.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Text is bold only while the finger is down; any other action, including
                        // a move, restores normal weight. Returning false lets the click listener
                        // still fire.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            text.setTypeface(null, Typeface.BOLD);
                        } else {
                            text.setTypeface(null, Typeface.NORMAL);
                        }
                        return false;
                    }
                });
                text.setText(item.getCategoryName());
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on positions that the grid does not report as visible are ignored.
                        if (mCategoryListView.isVisibleChild(position)) {
                            if (mCategoryListView.isExpanded()) {
                                close();
                            }
                            // The hosting context must be a CategoryMoveListener, or the cast below
                            // throws.
                            String categoryCode = item.getCategoryCode();
                            String categoryName = item.getCategoryName();
                            // For dummy entries the connect URL travels in the name argument.
                            if ("dummy".equals(categoryCode)) {
                                categoryName = item.getConnectUrl();
                            }
                            ((CategoryMoveListener) getContext()).moveDownCategory(categoryCode, categoryName);
                        }
                    }
                });

                // Only the entry marked as selected by sortCategoryResult is underlined.
                if (item.getSelectedState() == CHECKED_STATE) {
                    text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            return text;
        }
    }
}
