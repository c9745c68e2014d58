/*
 * Keeps its rows in three parallel lists (text, view type, match start) that clearRows and addRow
 * always change together, so index i in each describes the same row. setDisplayData and
 * setResultData each rebuild every row and set the single span size that the grid's lookup returns
 * for all positions. onCreateViewHolder builds a plain TextView styled by type, and
 * onBindViewHolder adds the highlight and the tap.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

/**
 * Keyword list of the search screen on a two-column grid. Before typing it shows the recent
 * searches and the recommended keywords (side by side when both exist, else full width); while
 * typing, the suggestions with the typed part in bold. A tap hands the keyword to sendKeyword.
 */
public abstract class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_KEYWORD = 1;

    private Context mContext;
    private ArrayList<String> mTexts = new ArrayList<>();
    private ArrayList<Integer> mTypes = new ArrayList<>();
    /** Start of the typed part in each keyword row, -1 for none. */
    private ArrayList<Integer> mMatchStarts = new ArrayList<>();
    /**
     * Length of the typed part; 0 turns highlighting off for every row, which is why
     * setDisplayData resets it.
     */
    private int mMatchLength = 0;
    /**
     * Columns each row spans on the two-column grid: 2 gives one row per line, 1 puts two rows
     * side by side.
     */
    private int mSpanSize = 2;

    public SearchResultAdapter(Context context, GridLayoutManager layoutManager) {
        mContext = context;
        // The lookup reads mSpanSize on every call, so a new value takes effect on the next layout
        // without replacing the lookup.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mSpanSize;
            }
        });
    }

    public abstract void sendKeyword(String keyword);

    /**
     * Recent searches and recommended keywords; either may be null. With both, row i holds the
     * i-th of each.
     */
    public void setDisplayData(ArrayList<String> historyList, ArrayList<String> recommendList) {
        clearRows();
        mMatchLength = 0;
        if (historyList != null && recommendList != null) {
            mSpanSize = 1;
            addRow(mContext.getString(R.string.search_recent_title), TYPE_HEADER, -1);
            addRow(mContext.getString(R.string.search_recommend_title), TYPE_HEADER, -1);
            // Rows fill the grid left to right, so history and recommendations alternate, and the
            // shorter list is padded with "" to keep each in its own column. E.g. 3 history and 1
            // recommended keyword give 2 headers plus 6 rows, with the right cell blank in the
            // last two lines.
            for (int i = 0; i < Math.max(historyList.size(), recommendList.size()); i++) {
                addRow(i < historyList.size() ? historyList.get(i) : "", TYPE_KEYWORD, -1);
                addRow(i < recommendList.size() ? recommendList.get(i) : "", TYPE_KEYWORD, -1);
            }
        } else {
            mSpanSize = 2;
            // With only one list the other is null; with neither, no rows are added, not even a
            // header.
            ArrayList<String> list = historyList != null ? historyList : recommendList;
            if (list != null) {
                addRow(mContext.getString(historyList != null ? R.string.search_recent_title : R.string.search_recommend_title), TYPE_HEADER, -1);
                for (String keyword : list) {
                    addRow(keyword, TYPE_KEYWORD, -1);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Suggestions for the typed text; matchStarts.get(i) is where it starts in keyword i (-1 for
     * nowhere), matchLength its length.
     */
    public void setResultData(ArrayList<String> keywordList, ArrayList<Integer> matchStarts, int matchLength) {
        clearRows();
        mSpanSize = 2;
        mMatchLength = matchLength;
        for (int i = 0; i < keywordList.size(); i++) {
            // A row past the end of matchStarts gets -1 and is shown without highlight.
            addRow(keywordList.get(i), TYPE_KEYWORD, i < matchStarts.size() ? matchStarts.get(i) : -1);
        }
        notifyDataSetChanged();
    }

    private void clearRows() {
        mTexts.clear();
        mTypes.clear();
        mMatchStarts.clear();
    }

    private void addRow(String text, int type, int matchStart) {
        mTexts.add(text);
        mTypes.add(type);
        mMatchStarts.add(matchStart);
    }

    @Override
    public int getItemCount() {
        return mTexts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mTypes.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(mContext);
        int padding = AppUtils.dipToPx(mContext, 10);
        text.setPadding(padding, padding, padding, padding);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        // Headers and keywords use separate view types, so a recycled view only ever carries the
        // styling of its own type.
        text.setTextColor(viewType == TYPE_HEADER ? 0xff888888 : 0xff333333);
        if (viewType == TYPE_HEADER) {
            text.setTypeface(null, Typeface.BOLD);
        }
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        final String keyword = mTexts.get(position);
        int start = mMatchStarts.get(position);
        // The range check keeps both spans inside the keyword; e.g. start 3 with length 4 on a
        // five-letter keyword falls back to plain text.
        if (start >= 0 && mMatchLength > 0 && start + mMatchLength <= keyword.length()) {
            SpannableString span = new SpannableString(keyword);
            span.setSpan(new StyleSpan(Typeface.BOLD), start, start + mMatchLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(0xffff565d), start, start + mMatchLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(span);
        } else {
            text.setText(keyword);
        }
        // Headers and blank padding cells get no listener; clearing it matters because a recycled
        // view would otherwise keep the listener of its previous row.
        if (getItemViewType(position) == TYPE_KEYWORD && !TextUtils.isEmpty(keyword)) {
            text.setOnClickListener(v -> sendKeyword(keyword));
        } else {
            text.setOnClickListener(null);
        }
    }
}
