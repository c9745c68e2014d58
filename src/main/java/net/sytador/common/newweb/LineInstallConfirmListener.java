package net.sytador.common.newweb;

import android.content.DialogInterface;

/**
 * Holds the activity and forwards every click, with its dialog and button index, to
 * onLineInstallClick on it. Each factory call makes a new instance.
 */
final class LineInstallConfirmListener implements DialogInterface.OnClickListener {

    private final ShoppingWebActivity activity;

    private LineInstallConfirmListener(ShoppingWebActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(ShoppingWebActivity activity) {
        return new LineInstallConfirmListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onLineInstallClick(dialog, which);
    }
}
