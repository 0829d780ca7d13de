package vallevik.findacat.services;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsService {
    private static final SettingsService instance = new SettingsService();
    private static final String KEY_SHOW_NOTIFICATION_PERMISSION = "show_notification_permission_screen";
    private SharedPreferences localStorage;

    public static SettingsService getInstance() {
        return instance;
    }

    private SettingsService() {

    }

    public void init(Context context) {
        localStorage = context.getSharedPreferences("settings_data", Context.MODE_PRIVATE);
    }

    public String getSettingValue(String key, String defaultValue) {
        return localStorage.getString(key, defaultValue);
    }

    public void saveSettingsValue(String key, String value) {
        localStorage.edit().putString(key, value).apply();
    }

    /**
     * True until the notification permission screen is closed with its close button.
     */
    public boolean getSettingShowNotificationPermissionScreen() {
        return localStorage.getBoolean(KEY_SHOW_NOTIFICATION_PERMISSION, true);
    }

    public void saveSettingShowNotificationPermissionScreen(boolean show) {
        localStorage.edit().putBoolean(KEY_SHOW_NOTIFICATION_PERMISSION, show).apply();
    }
}
