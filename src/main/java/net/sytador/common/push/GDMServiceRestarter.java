/*
 * Schedules a broadcast to this receiver ten seconds ahead, so the push service registration runs
 * again after the app process has ended.
 */
package net.sytador.common.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 앱 프로세스가 끝난 뒤에도 푸시 서비스(GDM)가 다시 등록되도록 알람으로 자신을 깨운다.
 * (manifest 에 receiver 로 선언)
 */
public class GDMServiceRestarter extends BroadcastReceiver {
    public static final String ACTION_RESTART = "net.sytador.common.push.ACTION_RESTART_GDM";
    /** 알람까지의 시간 (ms) */
    private static final long RESTART_DELAY = 10 * 1000L;

    /** 프로세스를 끝내기 전에 부른다. */
    public static void registerRestartAlram(Context context) {
        Intent intent = new Intent(context, GDMServiceRestarter.class);
        intent.setAction(ACTION_RESTART);
        // Request code 0 and the same intent give the same PendingIntent on each call, and
        // FLAG_UPDATE_CURRENT reuses it, so a new alarm replaces the pending one instead of adding
        // another.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device when due.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RESTART_DELAY, sender);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_RESTART.equals(intent.getAction())) {
            SytadorPushServiceRegister.getInstance().registration();
        }
    }
}
