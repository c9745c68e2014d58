package net.sytador.common.newweb;


import net.sytador.common.utils.SamsungPassManager;

/**
 * The activity and callbackFunction are fixed at creation. Every onResult passes that same
 * callbackFunction, along with the enabled flag, to onSamsungPassStatus.
 */
final class SamsungPassStatusListener implements SamsungPassManager.StatusListener {
    private final ShoppingWebActivity activity;
    private final String callbackFunction;

    private SamsungPassStatusListener(ShoppingWebActivity activity, String callbackFunction) {
        this.activity = activity;
        this.callbackFunction = callbackFunction;
    }

    public static SamsungPassManager.StatusListener create(ShoppingWebActivity activity, String callbackFunction) {
        return new SamsungPassStatusListener(activity, callbackFunction);
    }

    @Override
    public void onResult(boolean enabled) {
        this.activity.onSamsungPassStatus(this.callbackFunction, enabled);
    }
}
