package net.sytador.common.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

import net.sytador.common.utils.managers.PreferenceManager;

/**
 * A context whose resources use the language saved in the settings.
 */
public class LanguageContextWrapper extends ContextWrapper {

    private LanguageContextWrapper(Context base) {
        super(base);
    }

    /**
     * Without a saved language the context comes back as it is. "zh" gives zh_TW, "zh-hk" zh_HK,
     * any other "zh..." gives zh_CN, and other tags keep the device's country, e.g. "ja" gives ja_US
     * on an en_US device.
     */
    public static Context wrap(Context context) {
        String lan = PreferenceManager.getInstance(context).getLanguageType();
        if (TextUtils.isEmpty(lan)) {
            return context;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        String country;
        if (lan.startsWith("zh")) {
            country = lan.equals("zh-hk") ? "HK" : lan.equals("zh") ? "TW" : "CN";
            lan = "zh";
        } else {
            country = config.locale.getCountry();
        }
        Locale locale = new Locale(lan, country);
        Locale.setDefault(locale);
        config.setLocale(locale);
        return new LanguageContextWrapper(context.createConfigurationContext(config));
    }
}
