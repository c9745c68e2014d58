package net.sytador.common.push.views;

import android.content.Context;

import net.sytador.common.R;

/**
 * Push popup body with a large image above the text.
 */
public class PushDailogType3View extends PushDailogType2View {

    public PushDailogType3View(Context context) {
        super(context, R.layout.push_dialog_type3);
    }
}
