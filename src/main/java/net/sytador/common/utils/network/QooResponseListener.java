package net.sytador.common.utils.network;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Listener of a CommJsonObjectRequest. onResult gets the whole reply envelope when ResultCode is 0;
 * otherwise the notice (ResultMsg) is shown and onPm runs instead.
 */
public abstract class QooResponseListener implements Response.Listener<JSONObject> {

    private Context mContext;

    public QooResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response.optInt("ResultCode") == 0) {
            onResult(response);
        } else {
            GsonResponseListener.showNotice(mContext, response.optString("ResultMsg"));
            onPm();
        }
    }

    public abstract void onResult(JSONObject json);

    /**
     * The server posted a notice instead of a result.
     */
    public abstract void onPm();
}
