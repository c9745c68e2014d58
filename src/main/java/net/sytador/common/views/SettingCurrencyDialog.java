package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * Currency picker. A row tap only marks the choice; the right button stores it (code, symbol and
 * symbol position, the keys CommApplicationUtils.setDefaultCurrency writes) and tells the web
 * side, the left button closes without a change. Callers watch the dismissal.
 */
public class SettingCurrencyDialog extends Dialog {
    private final String[] mCodes;
    private int mSelected = -1;

    public SettingCurrencyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setting_currency);

        mCodes = context.getResources().getStringArray(R.array.setting_currency_codes);
        String current = CommApplication.sApplicationInfo.getCurrencyCode();
        for (int i = 0; i < mCodes.length; i++) {
            if (mCodes[i].equals(current)) {
                mSelected = i;
            }
        }

        final ListView list = (ListView) findViewById(R.id.currency_list);
        final String[] names = context.getResources().getStringArray(R.array.setting_currency_names);
        list.setAdapter(new ArrayAdapter<String>(context, 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
                tv.setPadding(padding, padding, padding, padding);
                tv.setGravity(Gravity.CENTER);
                tv.setText(getItem(position));
                // The chosen row is red and bold, the others grey.
                tv.setTextColor(position == mSelected ? Color.parseColor("#ff6161") : Color.parseColor("#646468"));
                tv.setTypeface(null, position == mSelected ? Typeface.BOLD : Typeface.NORMAL);
                return tv;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            mSelected = position;
            ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        });

        findViewById(R.id.btnLeft).setOnClickListener(v -> dismiss());
        findViewById(R.id.btnRight).setOnClickListener(v -> {
            saveSelectedCurrency();
            dismiss();
        });
    }

    private void saveSelectedCurrency() {
        if (mSelected < 0) {
            return;
        }
        Context context = getContext();
        String code = mCodes[mSelected];
        PreferenceManager.getInstance(context).setString("currentCurrencyCode", code);
        PreferenceManager.getInstance(context).setString("currentCurrencyPosition",
                context.getResources().getStringArray(R.array.setting_currency_positions)[mSelected]);
        PreferenceManager.getInstance(context).setString("currentCurrency",
                context.getResources().getStringArray(R.array.setting_currency_symbols)[mSelected]);
        CommWebviewHoler.executeChangeCurrency(code);
    }
}
