/*
 * Hands every caller the same private SharedPreferences file, opened by one fixed name, and reads
 * or writes the premium and analytics flags in it. Each key is a plain string written out at its
 * call, so a renamed key loses the value stored under the old name.
 */
package app.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. getPrefs and getPreferences are two names for the same store.
 */
public class AppPrefs {

    private static final String NAME = "unitconverter.prefs";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    /**
     * The purchase state as the store last reported it; nothing in the app grants it.
     */
    public static boolean isPremium(Context context) {
        // Returns false while the key has never been written.
        return getPreferences(context).getBoolean("IS_PREMIUM", false);
    }

    public static boolean isAnalyticsEnabled(Context context, boolean defaultValue) {
        // defaultValue is returned only while nothing has been stored under the key.
        return getPreferences(context).getBoolean("ANALYTICS_ENABLED", defaultValue);
    }

    public static void setAnalyticsEnabled(Context context, boolean enabled) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this already sees the new value.
        getPreferences(context).edit().putBoolean("ANALYTICS_ENABLED", enabled).apply();
    }
}
