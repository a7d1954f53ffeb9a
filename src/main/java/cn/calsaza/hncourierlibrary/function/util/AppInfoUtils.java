/*
 * Reads app options from the preferences file that AccountUtils opens, through a small wrapper
 * created fresh on each getAppConfigs call. Only the notice count is exposed, and nothing here
 * writes it.
 */
package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the HN_SETTING preferences.
 */
public class AppInfoUtils {
    public static final String KEY_COURIER_NOTICE_COUNT = "courierNoticeCount";

    public static AppConfigs getAppConfigs(Context context) {
        return new AppConfigs(AccountUtils.settings(context));
    }

    public static class AppConfigs {
        private final SharedPreferences settings;

        AppConfigs(SharedPreferences settings) {
            this.settings = settings;
        }

        /** How often a new-order notice sounds; 1 unless set. */
        public int getCourierNoticeCount() {
            return settings.getInt(KEY_COURIER_NOTICE_COUNT, 1);
        }
    }
}
