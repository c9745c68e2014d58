package net.sytador.common.newweb;

import android.content.DialogInterface;

/**
 * Holds the activity and forwards every click, with its dialog and button index, to
 * _lambda$requestSamsungInAppPay$2 on it. Each factory call makes a new instance.
 */
final class SamsungInAppPayListener implements DialogInterface.OnClickListener {

    private final ShoppingWebActivity activity;

    private SamsungInAppPayListener(ShoppingWebActivity activity) {
        this.activity = activity;
    }

    private static DialogInterface.OnClickListener get$Lambda(ShoppingWebActivity activity) {
        return new SamsungInAppPayListener(activity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(ShoppingWebActivity activity) {
        return new SamsungInAppPayListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity._lambda$requestSamsungInAppPay$2(dialog, which);
    }
}
