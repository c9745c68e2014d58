package net.sytador.common.newweb;

import android.content.DialogInterface;

/**
 * Holds no state, so lambdaFactory$ always returns one shared instance. Clicks go to the static
 * _lambda$confirmLineInstall$1.
 */
final class LineInstallStaticListener implements DialogInterface.OnClickListener {

    private static final LineInstallStaticListener instance = new LineInstallStaticListener();

    private LineInstallStaticListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ShoppingWebActivity._lambda$confirmLineInstall$1(dialog, which);
    }
}
