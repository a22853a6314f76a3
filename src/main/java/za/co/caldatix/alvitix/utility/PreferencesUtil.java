package za.co.caldatix.alvitix.utility;

import android.content.SharedPreferences;

/**
 * Static access to the app's shared preferences; {@link #settings} is opened by
 * {@link za.co.caldatix.alvitix.ETNApplication#onCreate()}.
 */
public class PreferencesUtil {

    public static SharedPreferences settings;

    public static void clearPreferences() {
        settings.edit().clear().commit();
    }

    public static void putBoolean(String key, boolean value) {
        settings.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return settings.getBoolean(key, false);
    }

    public static boolean contains(String key) {
        return settings.contains(key);
    }

    public static void putString(String key, String value) {
        settings.edit().putString(key, value).commit();
    }

    /**
     * Null when the key is not set.
     */
    public static String getString(String key) {
        return settings.getString(key, null);
    }
}
