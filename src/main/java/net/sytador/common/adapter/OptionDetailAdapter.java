/*
 * Array adapter for option values that lets the base ArrayAdapter build each row and then restyles
 * it. A row whose client value equals the title selected in the parent OptionDetailListView gets a
 * highlight background, and a value whose inventory flag is "N" is shown grey and struck through.
 * A row layout that is a plain TextView gets only this text styling. Any other layout also gets an
 * option image, a selected badge, and extra vertical padding at the list edges. setData replaces
 * the contents in one call.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.option.OptionDetailData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.option.OptionDetailListView;

public class OptionDetailAdapter extends ArrayAdapter<OptionDetailData> {
    /**
     * Base padding of 5dp converted to pixels. getView doubles it on the first and last rows.
     */
    private int paddingTop = AppUtils.dipToPx(getContext(), 5);
    private int paddingBottom = AppUtils.dipToPx(getContext(), 5);

    public OptionDetailAdapter(Context context, int resId, int textViewResId, ArrayList<OptionDetailData> optionDetailList) {
        super(context, resId, textViewResId, optionDetailList);
    }

    /**
     * Clearing first means a null or empty list leaves the adapter empty instead of keeping the
     * old items.
     */
    public void setData(List<OptionDetailData> list) {
        this.clear();
        if(list != null && list.size() > 0) {
            this.addAll(list);
        }

        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        OptionDetailData item = getItem(position);
        if (item != null) {
            // Requires the parent to be an OptionDetailListView; any other parent throws
            // ClassCastException here.
            String selTitle = ((OptionDetailListView) parent).getSelectedTitle();
            String curTitle = item.getSelClientValue();

            boolean selected = false;
            // A null or empty value is never treated as selected, even when the selected title is
            // also empty.
            if (!TextUtils.isEmpty(curTitle) && curTitle.equals(selTitle)) {
                selected = true;
            }

            if (selected) {
                view.setBackgroundColor(Color.parseColor("#ecf8ff"));
            } else {
                view.setBackgroundResource(R.drawable.bg_item_option);
            }
            // A layout that is itself a TextView gets only text and background. Any other layout
            // must contain the option_detail, image and badge views, or the lookups below return
            // null.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String inventoryYn = item.getInventoryYn();
                setTextState(textView, curTitle, inventoryYn);

                return textView;
            } else {
                TextView textView = (TextView) view.findViewById(R.id.option_detail);
                String inventoryYn = item.getInventoryYn();
                setTextState(textView, curTitle, inventoryYn);

                SquareImageView imageView = (SquareImageView) view.findViewById(R.id.image);
                String url = item.getImgUrl();
                imageView.setBorderVisible(true);
                if (!TextUtils.isEmpty(url)) {
                    Qoo10ImageLoader.getInstance().displayImage(url, imageView, CommApplication.getUniversalDisplayImageOptions());
                } else {
                    // A recycled row drops the previous option's image, loaded or still loading.
                    Qoo10ImageLoader.getInstance().cancelDisplayTask(imageView);
                    imageView.setImageDrawable(null);
                }

                ImageView badge = (ImageView) view.findViewById(R.id.badge);
                badge.setVisibility(selected ? View.VISIBLE : View.GONE);

                // Local copies, so the doubling does not change the fields. For example, if 5dp is
                // 10px, row 0 gets a 20px top and the last row a 20px bottom; a single-row list
                // gets both.
                int paddingTop = this.paddingTop;
                int paddingBottom = this.paddingBottom;
                if (position == 0) {
                    paddingTop *= 2;
                }
                if (position == getCount() - 1) {
                    paddingBottom *= 2;
                }

                view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), paddingBottom);
            }
        }

        return view;
    }

    /**
     * Only the stock flag "N" marks an item sold out. A null, empty or any other value shows
     * normal text.
     */
    private void setTextState(TextView textView, String value,String inventoryYn){
        textView.setText(value);

        boolean isSoldOut = !TextUtils.isEmpty(inventoryYn) && inventoryYn.equals("N");
        if (isSoldOut) {
            textView.setTextColor(Color.parseColor("#b1b1b1"));
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setTextColor(Color.parseColor("#474343"));
            // XOR is applied only after checking that the bit is set. On a cleared bit, XOR would
            // turn strike-through on for a recycled view.
            if((textView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) > 0)
                textView.setPaintFlags(textView.getPaintFlags() ^ Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

}
