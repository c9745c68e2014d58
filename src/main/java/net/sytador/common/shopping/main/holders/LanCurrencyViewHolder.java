package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.Button;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

/**
 * Row of the hub build: the current language and currency; a tap opens the choice dialog, and a
 * closed currency dialog reloads the prices.
 */
public class LanCurrencyViewHolder extends MainBaseRecyclerViewAdapter {
    private Button mLanguageButton;
    private Button mCurrencyButton;

    public LanCurrencyViewHolder(View itemView) {
        super(itemView);
        mLanguageButton = (Button) itemView.findViewById(R.id.language_button);
        mCurrencyButton = (Button) itemView.findViewById(R.id.currency_button);
        mLanguageButton.setOnClickListener(v -> new SettingLanguageSelectView(getContext()).show());
        mCurrencyButton.setOnClickListener(v -> {
            SettingCurrencyDialog dialog = new SettingCurrencyDialog(getContext());
            // As on first run: prices are reloaded once the dialog closes.
            dialog.setOnDismissListener(d -> {
                if (getContext() instanceof ShoppingMainActivity) {
                    ((ShoppingMainActivity) getContext()).notifyChangePriceDisplay();
                }
            });
            dialog.show();
        });
    }

    public void bindData() {
        mLanguageButton.setText(new SettingLanguageSelectView(getContext()).getLanguageType());
        mCurrencyButton.setText(CommApplication.sApplicationInfo.getCurrencyCode());
    }
}
