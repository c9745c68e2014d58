package net.sytador.common.newweb;


import net.sytador.common.jsonentity.PassOperationData;
import net.sytador.common.jsonentity.PassResultData;

/**
 * The activity and operationData are fixed at creation. Each result is handed to
 * onSamsungPassAuthResult together with the operationData the request started
 * with, so the activity can match the result to its operation.
 */
final class SamsungPassAuthListener implements PassOperationData.CallbackListener {

    private final ShoppingWebActivity activity;
    private final PassOperationData operationData;

    private SamsungPassAuthListener(ShoppingWebActivity activity, PassOperationData operationData) {
        this.activity = activity;
        this.operationData = operationData;
    }

    public static PassOperationData.CallbackListener create(ShoppingWebActivity activity, PassOperationData operationData) {
        return new SamsungPassAuthListener(activity, operationData);
    }

    @Override
    public void onResult(PassResultData resultData) {
        this.activity.onSamsungPassAuthResult(this.operationData, resultData);
    }
}
