// Stand-in for the ShPref library (not served): static access to the app's default SharedPreferences.
package net.alexandroid.shpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ShPref {
    private static SharedPreferences prefs;

    /** Mode 0 (the only one used) writes with apply(). */
    public static void init(Context context, int mode) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** Stores a String, Integer or Boolean; null removes the key. */
    public static void put(String key, Object value) {
        // Long and Float values throw here, though the library stores them.
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) editor.remove(key);
        else if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else throw new IllegalArgumentException("Unsupported type for " + key + ": " + value.getClass());
        editor.apply();
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void clear() {
        prefs.edit().clear().apply();
    }
}
