/*
 * Each call opens the named private preference file and either reads one key with a fallback
 * default or writes one key through a new editor. Reads give def when the key is absent. Writes
 * use apply, which updates the in-memory values at once and saves to disk in the background
 * without reporting failure.
 */
package com.bridaria.todayhot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one value in the preference file named prefName (see MuuPrefConstants).
 */
public class MuuPreferenceUtils {

    private static SharedPreferences prefs(Context ctx, String prefName) {
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context ctx, String prefName, String key, boolean def) {
        // Reading a key that was stored under another type throws ClassCastException rather than
        // returning def.
        return prefs(ctx, prefName).getBoolean(key, def);
    }

    public static void putBoolean(Context ctx, String prefName, String key, boolean value) {
        prefs(ctx, prefName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context ctx, String prefName, String key, int def) {
        return prefs(ctx, prefName).getInt(key, def);
    }

    public static void putInt(Context ctx, String prefName, String key, int value) {
        prefs(ctx, prefName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context ctx, String prefName, String key, long def) {
        return prefs(ctx, prefName).getLong(key, def);
    }

    public static void putLong(Context ctx, String prefName, String key, long value) {
        prefs(ctx, prefName).edit().putLong(key, value).apply();
    }

    public static String getString(Context ctx, String prefName, String key, String def) {
        return prefs(ctx, prefName).getString(key, def);
    }

    public static void putString(Context ctx, String prefName, String key, String value) {
        prefs(ctx, prefName).edit().putString(key, value).apply();
    }
}
