/*
 * Each row is a QplayTodaysView built with the adapter's title and shared header view, then filled
 * by initCell with the item, its position and the last index.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.QplayTodaysView;
import net.sytador.common.views.TodaySaleHeaderView;

/**
 * Today's sale in large cards, one item a row (QplayTodaysView). The title is the section's menu
 * string and decides pricing and badges.
 */
public class TodaysDealsQplayArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    private String mTitle;
    private TodaySaleHeaderView mHeaderView;

    public TodaysDealsQplayArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> itemList, String title, TodaySaleHeaderView header) {
        // Resource 0 is passed because getView builds every row itself and never reaches
        // ArrayAdapter's own inflation.
        super(context, 0, itemList);
        mTitle = title;
        mHeaderView = header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplayTodaysView view;
        // Only a QplayTodaysView is reused; anything else gets a new view, and a reused view keeps
        // the title it was built with.
        if (convertView instanceof QplayTodaysView) {
            view = (QplayTodaysView) convertView;
        } else {
            view = new QplayTodaysView(getContext(), R.layout.comm_item_todays_sale_qplay, mTitle, mHeaderView);
        }
        SytadorSearchAPIResult item = getItem(position);
        if (item != null) {
            // The last index lets the cell tell whether it is the final one: 5 items give 4.
            view.initCell(item, position, getCount() - 1);
        }
        return view;
    }
}
