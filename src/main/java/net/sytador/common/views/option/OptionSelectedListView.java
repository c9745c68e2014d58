/*
 * Shows one row per chosen option combination and turns quantity edits into requests to the page
 * through the JavascriptExecutor. initView rebuilds every row from scratch; changeSelectedQty
 * calls it again with the stored level and executor, so initView must run first to set them. The
 * rows never change a SelectedOptionData themselves: its quantity moves on only when the page
 * sends a new list.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.jsonentity.option.OptionViewData;
import net.sytador.common.R;
import net.sytador.common.utils.QMathUtils;

/**
 * The option combinations already chosen, one row each: name, price, quantity with - and +, and
 * a remove button. Quantity changes stay within the page's minimum and maximum (0 = none) and go
 * to the page through checkSelectedQty; the page answers with changeSelectedQty.
 */
public class OptionSelectedListView extends LinearLayout {
    private OptionDrawer.JavascriptExecutor mExecutor;
    private QtyFocusListener mQtyFocusListener;
    private int mLastLevel;

    public interface QtyFocusListener {
        void onFocused(View focusedView);
    }

    public OptionSelectedListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setQtyFocusListener(QtyFocusListener listener) {
        mQtyFocusListener = listener;
    }

    /**
     * Builds one row per selected option; lastLevel is the number of selected options.
     */
    public void initView(int lastLevel, OptionViewData.QtyData qtyData, ArrayList<OptionViewData.SelectedOptionData> list,
                         OptionDrawer.JavascriptExecutor executor) {
        mLastLevel = lastLevel;
        mExecutor = executor;
        // Old rows are removed even when list is null, which leaves the view empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        for (OptionViewData.SelectedOptionData data : list) {
            addView(createRow(data, qtyData));
        }
    }

    /**
     * Shows the quantities the page confirmed.
     */
    public void changeSelectedQty(ArrayList<OptionViewData.SelectedOptionData> list, OptionViewData.QtyData qtyData) {
        initView(mLastLevel, qtyData, list, mExecutor);
    }

    private View createRow(final OptionViewData.SelectedOptionData data, final OptionViewData.QtyData qtyData) {
        // Inflated with this as parent for layout params but not attached; initView adds it.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_option_selected, this, false);
        ((TextView) row.findViewById(R.id.option_selected_name)).setText(data.getName());
        ((TextView) row.findViewById(R.id.option_selected_price)).setText(data.getPrice());

        final EditText qtyEdit = (EditText) row.findViewById(R.id.option_selected_qty);
        qtyEdit.setText(String.valueOf(data.getQty()));
        qtyEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && mQtyFocusListener != null) {
                // The listener gets the whole row, not the EditText, when the quantity field gains
                // focus.
                mQtyFocusListener.onFocused(row);
            }
        });
        qtyEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Typed text is sent only on the Done action; returning false leaves the event
                // unconsumed, so the default Done handling still runs.
                requestQty(data, qtyData, QMathUtils.parseInt(qtyEdit.getText().toString()), qtyEdit);
            }
            return false;
        });
        // Minus and plus step from the quantity in data, not from the field's text, so a typed but
        // unsent value is ignored: with data at 3 and 7 typed, plus asks for 4.
        row.findViewById(R.id.option_selected_minus).setOnClickListener(v -> requestQty(data, qtyData, data.getQty() - 1, qtyEdit));
        row.findViewById(R.id.option_selected_plus).setOnClickListener(v -> requestQty(data, qtyData, data.getQty() + 1, qtyEdit));
        row.findViewById(R.id.option_selected_remove).setOnClickListener(v -> {
            if (mExecutor != null) {
                mExecutor.removeMultiOption(data.getIndex());
            }
        });
        return row;
    }

    /**
     * E.g. min 1, max 5: 0 becomes 1 and 9 becomes 5. An unchanged quantity sends nothing.
     */
    static int clampQty(int qty, OptionViewData.QtyData qtyData) {
        // The floor is never below 1, even when the minimum is 0 or negative: with min 0, max 0
        // and qty -2 the result is 1.
        int result = Math.max(qty, Math.max(1, qtyData.getMinQty()));
        // A maximum of 0 or less means no upper bound.
        if (qtyData.getMaxQty() > 0) {
            result = Math.min(result, qtyData.getMaxQty());
        }
        return result;
    }

    private void requestQty(OptionViewData.SelectedOptionData data, OptionViewData.QtyData qtyData, int qty, EditText qtyEdit) {
        int newQty = clampQty(qty, qtyData);
        // The field shows the clamped value at once, before the page confirms it.
        qtyEdit.setText(String.valueOf(newQty));
        // Nothing is sent without an executor or an option index, or when the clamped value equals
        // the current one, as with minus at the minimum.
        if (newQty != data.getQty() && mExecutor != null && !TextUtils.isEmpty(data.getIndex())) {
            mExecutor.checkSelectedQty(data.getIndex(), newQty);
        }
    }
}
