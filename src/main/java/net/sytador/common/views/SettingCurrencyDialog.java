/*
 * Loads the currency list once in the constructor and stores in mSelected the index of the row
 * whose code matches the app's current currency; each row view reads mSelected to style itself.
 * Row taps only change mSelected and redraw the list. Storing happens in saveSelectedCurrency,
 * which the right button calls before dismiss.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.CurrencyDataHelper.CurrencyData;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Currency picker over the currency contents (CurrencyDataHelper). A row tap only marks the
 * choice; the right button stores it (code, symbol and symbol position, the keys
 * CommApplicationUtils.setDefaultCurrency writes) and tells the web side, the left button closes
 * without a change. Callers watch the dismissal.
 */
public class SettingCurrencyDialog extends Dialog {
    private final List<CurrencyData> mCurrencies;
    /**
     * -1 means no row is chosen; it stays -1 when the current code matches no entry, and then
     * saving writes nothing.
     */
    private int mSelected = -1;

    public SettingCurrencyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setting_currency);

        mCurrencies = CurrencyDataHelper.getInstance().getCurrencyList();
        String current = CommApplication.sApplicationInfo.getCurrencyCode();
        // The loop has no break, so if a code appears twice the last match wins.
        for (int i = 0; i < mCurrencies.size(); i++) {
            if (mCurrencies.get(i).getCode().equals(current)) {
                mSelected = i;
            }
        }

        final ListView list = (ListView) findViewById(R.id.currency_list);
        list.setAdapter(new ArrayAdapter<CurrencyData>(context, 0, mCurrencies) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are plain TextViews made in code, so the resource id 0 given to the adapter
                // is never inflated.
                TextView tv = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                // 15dp of padding, for example 30px at density 2.
                int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
                tv.setPadding(padding, padding, padding, padding);
                tv.setGravity(Gravity.CENTER);
                tv.setText(getItem(position).getCode() + " (" + getItem(position).getSymbol() + ")");
                // The chosen row is red and bold, the others grey.
                tv.setTextColor(getContext().getResources().getColor(position == mSelected ? R.color.setting_currency_selected : R.color.setting_currency_normal));
                tv.setTypeface(null, position == mSelected ? Typeface.BOLD : Typeface.NORMAL);
                return tv;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Only the index changes here; the data-set notification redraws every row, so both
            // the old and the new choice change style.
            mSelected = position;
            ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        });

        findViewById(R.id.btnLeft).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnRight).setOnClickListener(v -> {
            // Saving comes before dismiss, so whoever watches the dismissal already finds the new
            // values stored.
            saveSelectedCurrency();
            dismiss();
        });
    }

    private void saveSelectedCurrency() {
        // With no row chosen nothing is written and the web side is not told.
        if (mSelected < 0) {
            return;
        }
        Context context = getContext();
        CurrencyData data = mCurrencies.get(mSelected);
        // Code, symbol position and symbol are written as three separate entries through the same
        // preference manager.
        PreferenceManager.getInstance(context).setString("currentCurrencyCode", data.getCode());
        PreferenceManager.getInstance(context).setString("currentCurrencyPosition", data.getPosition());
        PreferenceManager.getInstance(context).setString("currentCurrency", data.getSymbol());
        // The web side is told the new code only after the values are stored.
        CommWebviewHoler.executeChangeCurrency(data.getCode());
    }
}
