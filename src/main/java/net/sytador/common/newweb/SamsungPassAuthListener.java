package net.sytador.common.newweb;


import net.sytador.common.jsonentity.PassOperationData;
import net.sytador.common.jsonentity.PassResultData;

/**
 * The activity and operationData are fixed at creation. Each result is handed to
 * _lambda$initiateSamsungPassAuthService$4 together with the operationData the request started
 * with, so the activity can match the result to its operation.
 */
final class SamsungPassAuthListener implements PassOperationData.CallbackListener {

    private final ShoppingWebActivity activity;
    private final PassOperationData operationData;

    private SamsungPassAuthListener(ShoppingWebActivity activity, PassOperationData operationData) {
        this.activity = activity;
        this.operationData = operationData;
    }

    private static PassOperationData.CallbackListener get$Lambda(ShoppingWebActivity activity, PassOperationData operationData) {
        return new SamsungPassAuthListener(activity, operationData);
    }

    public static PassOperationData.CallbackListener lambdaFactory$(ShoppingWebActivity activity, PassOperationData operationData) {
        return new SamsungPassAuthListener(activity, operationData);
    }

    @Override
    public void onResult(PassResultData resultData) {
        this.activity._lambda$initiateSamsungPassAuthService$4(this.operationData, resultData);
    }
}
