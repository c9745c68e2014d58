package net.sytador.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gdm.push.GDMRegistrar;

/**
 * The app's receiving end of the push service (GDM): each delivered message goes to
 * TotalMessageHelper.
 */
public class GDMMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TotalMessageHelper.newInstance(context, intent.getStringExtra(GDMRegistrar.EXTRA_MESSAGE)).run();
    }
}
