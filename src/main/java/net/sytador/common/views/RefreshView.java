package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.sytador.common.R;

/**
 * "Tap to reload" marker shown in a home section whose data failed to load. The whole view is the
 * tap target.
 */
public class RefreshView extends LinearLayout {

    public RefreshView(Context context) {
        super(context);
        init();
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_refresh, this, true);
    }
}
