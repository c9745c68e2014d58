package net.sytador.common.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter made of sections: each section is a header row (from getHeaderView) followed by
 * the rows of its own adapter. Sections are numbered in the order they are added; an empty
 * section keeps its number but shows no rows.
 */
public abstract class AListViewWithHeaderAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;

    private final ArrayList<String> mCaptions = new ArrayList<>();
    private final ArrayList<Adapter> mAdapters = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * @param caption the header text, passed back to getHeaderView
     */
    public void addSection(String caption, Adapter adapter) {
        mCaptions.add(caption);
        mAdapters.add(adapter);
        adapter.registerDataSetObserver(mObserver);
        notifyDataSetChanged();
    }

    /**
     * Adds a section without rows, so the sections after it keep their numbers.
     */
    public void setEmptySection(String sectionNumber) {
        mCaptions.add(sectionNumber);
        mAdapters.add(null);
    }

    /**
     * Rows (headers included) of the sections 0 to sectionNumber: with a time sale section of 10
     * items first, getSectionItemCount(0) is 11, the position of the next section's header.
     */
    public int getSectionItemCount(int sectionNumber) {
        int count = 0;
        for (int i = 0; i <= sectionNumber && i < mAdapters.size(); i++) {
            count += getSectionRows(i);
        }
        return count;
    }

    public void clear() {
        for (Adapter adapter : mAdapters) {
            if (adapter != null) {
                adapter.unregisterDataSetObserver(mObserver);
            }
        }
        mCaptions.clear();
        mAdapters.clear();
        notifyDataSetChanged();
    }

    private int getSectionRows(int section) {
        Adapter adapter = mAdapters.get(section);
        return adapter == null ? 0 : adapter.getCount() + 1;
    }

    @Override
    public int getCount() {
        return getSectionItemCount(mAdapters.size() - 1);
    }

    /**
     * The caption for a header row, else the section adapter's item.
     */
    @Override
    public Object getItem(int position) {
        for (int i = 0; i < mAdapters.size(); i++) {
            int rows = getSectionRows(i);
            if (position < rows) {
                return position == 0 ? mCaptions.get(i) : mAdapters.get(i).getItem(position - 1);
            }
            position -= rows;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Adapter adapter : mAdapters) {
            if (adapter != null) {
                count += adapter.getViewTypeCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int typeOffset = 1;
        for (int i = 0; i < mAdapters.size(); i++) {
            Adapter adapter = mAdapters.get(i);
            int rows = getSectionRows(i);
            if (position < rows) {
                return position == 0 ? TYPE_HEADER : typeOffset + adapter.getItemViewType(position - 1);
            }
            position -= rows;
            if (adapter != null) {
                typeOffset += adapter.getViewTypeCount();
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < mAdapters.size(); i++) {
            int rows = getSectionRows(i);
            if (position < rows) {
                if (position == 0) {
                    return getHeaderView(mCaptions.get(i), i, convertView, parent);
                }
                return mAdapters.get(i).getView(position - 1, convertView, parent);
            }
            position -= rows;
        }
        return null;
    }

    /**
     * @param index the section's number
     */
    protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);
}
