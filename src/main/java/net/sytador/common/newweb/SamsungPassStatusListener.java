package net.sytador.common.newweb;


import net.sytador.common.utils.SamsungPassManager;

/**
 * The activity and param are fixed at creation. Every onResult passes that same param, along with
 * the enabled flag, to _lambda$checkEnableSamsungPass$3.
 */
final class SamsungPassStatusListener implements SamsungPassManager.StatusListener {
    private final ShoppingWebActivity activity;
    private final String param;

    private SamsungPassStatusListener(ShoppingWebActivity activity, String param) {
        this.activity = activity;
        this.param = param;
    }

    private static SamsungPassManager.StatusListener get$Lambda(ShoppingWebActivity activity, String param) {
        return new SamsungPassStatusListener(activity, param);
    }

    public static SamsungPassManager.StatusListener lambdaFactory$(ShoppingWebActivity activity, String param) {
        return new SamsungPassStatusListener(activity, param);
    }

    @Override
    public void onResult(boolean enabled) {
        this.activity._lambda$checkEnableSamsungPass$3(this.param, enabled);
    }
}
