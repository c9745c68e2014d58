package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.sytador.common.R;

/**
 * Full-size "network connection failed" screen with a Retry button.
 */
public class NetworkErrorView extends RelativeLayout {

    public NetworkErrorView(Context context) {
        super(context);
        init();
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_network_error, this, true);
        // Touches stop here instead of reaching the page underneath.
        setClickable(true);
    }

    public void setRefreshButtonCLickListener(OnClickListener listener) {
        findViewById(R.id.network_error_refresh_btn).setOnClickListener(listener);
    }
}
