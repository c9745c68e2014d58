package net.sytador.common.utils.network.api;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonResponseListener;

/**
 * Fetches the signed-in member's cart and Qpost message counts into PreferenceManager, where the
 * bottom bar badges read them, then calls complete(). A network error leaves the counts as they
 * are and does not call complete().
 */
public abstract class GetMyItemCount3 extends API {

    public GetMyItemCount3(Activity act) {
        super(act);
    }

    public abstract void complete();

    public void request() {
        final Activity activity = getActivity();
        CommJsonObject jsonRequest = new CommJsonObject();
        jsonRequest.insert("key_value", PreferenceLoginManager.getInstance(activity.getApplicationContext()).getLoginKeyValue());

        startRequest(MyItemCount.class, getAPIUrl("GetMyItemCount3"), jsonRequest, new GsonResponseListener<MyItemCount>(activity) {
            @Override
            public void onResult(MyItemCount result) {
                if (!result.isExistNotice()) {
                    PreferenceManager preferenceManager = PreferenceManager.getInstance(activity.getApplicationContext());
                    preferenceManager.setCurrentCartCount(result.cartCount);
                    preferenceManager.setQpostMessageCount(result.qpostCount);
                }
                complete();
            }
        }, null);
    }

    static class MyItemCount extends JsonBaseObject {
        @SerializedName("CartCount")
        private int cartCount;

        @SerializedName("QpostCount")
        private int qpostCount;
    }
}
