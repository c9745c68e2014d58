package net.sytador.common.push;

import android.content.Context;

import com.gdm.push.GDMRegistrar;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * 푸시 서비스(GDM) 등록. 받은 등록 ID 를 PreferenceManager 에 푸시 키로 보관한다.
 */
public class SytadorPushServiceRegister {
    private static volatile SytadorPushServiceRegister sInstance;

    private SytadorPushServiceRegister() {
    }

    public static SytadorPushServiceRegister getInstance() {
        if (sInstance == null) {
            synchronized (SytadorPushServiceRegister.class) {
                if (sInstance == null)
                    sInstance = new SytadorPushServiceRegister();
            }
        }
        return sInstance;
    }

    /**
     * 푸시 서비스에 등록하고, 등록 ID 를 현재 푸시 종류(GDM)의 키로 저장한다.
     * @return 등록 ID
     */
    public String registration() {
        Context context = CommApplication.sAppContext;
        String registrationId = GDMRegistrar.register(context);

        PreferenceManager pref = PreferenceManager.getInstance(context);
        pref.setGDMRegKey(registrationId);
        pref.setCurrentPushType(PreferenceManager.PUSH_TYPE_GDM);
        return registrationId;
    }
}
