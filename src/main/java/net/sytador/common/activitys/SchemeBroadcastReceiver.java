package net.sytador.common.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;

/**
 * Hands the URI that SchemeInterfaceActivity broadcasts on under the same extra: to the main screen
 * when it runs (onNewIntent), else to the intro, which forwards it.
 */
public class SchemeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isMainRunning = AppUtils.isBaseActivityRunning(context, context.getPackageName(), ShoppingMainActivity.class.getName());
        Intent next = new Intent(context, isMainRunning ? ShoppingMainActivity.class : CommIntroActivity.class);
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        next.putExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM,
                intent.getStringExtra(SchemeInterfaceActivity.INTENT_MESSAGE_SCHEME_INFO_PARAM));
        context.startActivity(next);
    }
}
