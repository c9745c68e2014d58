package net.sytador.common.activitys;

import android.os.Bundle;

import net.sytador.common.utils.AppUtils;

/**
 * Share fallback when the Qtalk app is missing (the text comes as EXTRA_TEXT): like the share
 * sheet, sends the user to the store page to install it.
 */
public class ShareQtalkActivity extends ShareBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
        finish();
    }
}
