package net.sytador.common.newweb;

import android.content.DialogInterface;

/**
 * Holds the activity and forwards every click, with its dialog and button index, to
 * onSamsungPayUpdateClick on it. Each factory call makes a new instance.
 */
final class SamsungInAppPayListener implements DialogInterface.OnClickListener {

    private final ShoppingWebActivity activity;

    private SamsungInAppPayListener(ShoppingWebActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(ShoppingWebActivity activity) {
        return new SamsungInAppPayListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onSamsungPayUpdateClick(dialog, which);
    }
}
