package net.sytador.common.utils.network;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.R;

/**
 * Volley error listener of the open API requests.
 */
public abstract class CommNetWorkErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        onNetworkError(error);
    }

    public abstract void onNetworkError(VolleyError error);

    /**
     * Shows the connection failure dialog on the activity, at most once per NetworkTimer interval.
     */
    public void showNetworkErrorDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || !NetworkTimer.canVisibleNetworkDialog) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setMessage(R.string.network_connection_fail)
                .setPositiveButton(R.string.ok_text, null)
                .show();
        NetworkTimer.startTimer();
    }
}
