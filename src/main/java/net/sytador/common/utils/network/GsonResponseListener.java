package net.sytador.common.utils.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;

import net.sytador.common.jsonentity.JsonBaseObject;

/**
 * Listener of a GsonRequest. A notice from the server is shown as a toast before onResult, which
 * still runs (callers check isExistNotice).
 */
public abstract class GsonResponseListener<T> implements Response.Listener<T> {

    private Context mContext;

    /**
     * @param context shows notices; may be null (no toast)
     */
    public GsonResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(T response) {
        if (response instanceof JsonBaseObject && ((JsonBaseObject) response).isExistNotice()) {
            showNotice(mContext, ((JsonBaseObject) response).getResultMsg());
        }
        onResult(response);
    }

    public abstract void onResult(T result);

    static void showNotice(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
