package net.sytador.common.newweb;

import android.content.DialogInterface;

/**
 * Holds no state, so getInstance always returns one shared instance. Clicks go to the static
 * onLineInstallCancelClick.
 */
final class LineInstallStaticListener implements DialogInterface.OnClickListener {

    private static final LineInstallStaticListener instance = new LineInstallStaticListener();

    private LineInstallStaticListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShoppingWebActivity.onLineInstallCancelClick(dialog, which);
    }
}
